/*
 * Shows a parcel's tracking history. initView takes the delivery company, tracking number and
 * receiver phone out of Session, removing each key, and calls expressQuery. expressQuery posts the
 * three values to the server's /kuaidi100/query endpoint. A successful answer is stored in
 * expressBean and announced with an EXPRESS EventMessage. getMsg, run on the main thread, turns
 * each tracking entry into a step and sets a fresh VerticalAdapter on stepView.
 */
package com.allen.ccb.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.CustomStep;
import com.allen.ccb.bean.ExpressBean;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.baoyachi.stepview.VerticalStepView;
import com.yhy.widget.core.step.StepView;
import com.yhy.widget.core.step.adapter.StepAdapter;
import com.yhy.widget.core.step.entity.StepAble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByPost;

public class ExpressActivity extends BaseActivity {
    String deliveryCompany;
    String deliverySn;
    String receiverPhone;
    VerticalStepView mStepview;
    private List<CustomStep> mStepVerticalList = new ArrayList<>();
    private VerticalAdapter mVerticalAdapter;
    private StepView stepView;
    ExpressBean expressBean;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_express;
    }

    @Override
    protected void initView() {
        // Each value stays null when its Session key is missing, and it is then sent as null in
        // the query.
        if (Session.getSession().get("com") != null) {
            deliveryCompany = (String) Session.getSession().get("com");
            Session.getSession().remove("com");
        }

        if (Session.getSession().get("num") != null) {
            deliverySn = (String) Session.getSession().get("num");
            Session.getSession().remove("num");
        }

        if (Session.getSession().get("phone") != null) {
            receiverPhone = (String) Session.getSession().get("phone");
            Session.getSession().remove("phone");
        }

        UpTitle(null);
        ((TextView) findViewById(R.id.tvTitle)).setText("查看物流");
        findViewById(R.id.searchBack).setOnClickListener(v -> finish());
        mStepview = findViewById(R.id.step_view);
        stepView = findViewById(R.id.stepView);

        expressQuery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //订阅事件   在主线程中执行
    @Override
    public void getMsg(EventMessage event) {
        // The step list is cleared before it is refilled, so a repeated EXPRESS event does not
        // duplicate entries. Every entry is marked COMPLETE with its context text and time.
        if (event.getMsgId().equals(EventMessage.MsgId.EXPRESS)) {
            mStepVerticalList.clear();
            for (ExpressBean.DataBean dataBean : expressBean.data) {
                CustomStep customStep = new CustomStep(dataBean.context, dataBean.time, StepAble.Status.COMPLETE);
                mStepVerticalList.add(customStep);
            }
            // A new adapter is built around the refilled list and set on stepView, so the new
            // steps are drawn.
            mVerticalAdapter = new VerticalAdapter(mStepVerticalList);
            stepView.setAdapter(mVerticalAdapter);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initList() {

    }

    public void expressQuery() {
        showProgressDialog("请稍候....");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("com", deliveryCompany);
        params.put("num", deliverySn);
        params.put("phone", receiverPhone);
        // The callbacks close the dialog opened at the start of this method, whether the call
        // succeeds or fails.
        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/kuaidi100/query", params, headers, response -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                // A reply can carry code 200 while its data holds a "returnCode". That case is
                // treated as a failure, and the toast shows the "message" inside data, not the
                // outer one.
                if (!response.getJSONObject("data").containsKey("returnCode")) {
                    expressBean = JSON.toJavaObject(response.getJSONObject("data"), ExpressBean.class);
                    EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.EXPRESS));
                }else{
                    ToastUtils.showToast(response.getJSONObject("data").getString("message"));
                }
            } else {
                ToastUtils.showToast(response.getString("message"));
            }
        }, error -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    private class VerticalAdapter extends StepAdapter<CustomStep> {

        /**
         * Keeps the same list reference that was handed to the superclass.
         */
        List<CustomStep> mStepVerticalList;

        public VerticalAdapter(List<CustomStep> datum) {
            super(datum);
            this.mStepVerticalList = datum;
        }

        @Override
        public View getItem(StepView<CustomStep> stepView, int position, CustomStep data) {
            View view = LayoutInflater.from(ExpressActivity.this).inflate(R.layout.item_step_vertical, null);
            TextView tv_context = view.findViewById(R.id.tv_context);
            TextView tv_time = view.findViewById(R.id.tv_time);
            tv_time.setText(data.time);
            tv_context.setText(data.text);
            // A null or empty time hides the time view with GONE, so the entry takes no space for
            // it.
            if (!TextUtils.isEmpty(data.time)) {
                tv_time.setVisibility(View.VISIBLE);
            } else {
                tv_time.setVisibility(View.GONE);
            }
            // COMPLETE, CURRENT and every other status each get their own text colour. Since
            // getMsg marks every step COMPLETE, only the first colour shows on this screen.
            if (data.getStatus() == StepAble.Status.COMPLETE) {
                tv_context.setTextColor(Color.parseColor("#00beaf"));
            } else if (data.getStatus() == StepAble.Status.CURRENT) {
                tv_context.setTextColor(Color.parseColor("#ff7500"));
            } else {
                tv_context.setTextColor(Color.parseColor("#dcdcdc"));
            }
            return view;
        }
    }
}
