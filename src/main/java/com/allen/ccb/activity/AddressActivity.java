/*
 * Shows the signed-in member's delivery addresses from the server and lets the user delete one,
 * make one the default, open one for editing or add a new one. When a caller puts "isSelect" in
 * the Session, tapping a row returns a copy of that address instead. getAddressList refills the
 * shared address list and posts ADDRESS, which getMsg handles on the main thread by giving that
 * list to the adapter. A failed delete and a successful default change post ADDRESS_REFRESH, which
 * starts a new fetch, so server state wins over local edits. getMsg uses mAdapter, so the adapter
 * must exist before the first ADDRESS event arrives.
 */
package com.allen.ccb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.AddressBean;
import com.allen.ccb.utils.DeepCopyUtil;
import com.allen.ccb.utils.DimenUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.LinearDividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ThreadUtils;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

public class AddressActivity extends BaseActivity {
   
    /**
     * Found in initView, but its layout manager, divider and adapter are set in initData.
     */
    RecyclerView mRecyclerView;

    AddressAdapter mAdapter;

    LinearLayoutManager linearLayoutManager;

    /**
     * True only when the caller stored "isSelect" in the Session. It turns a row tap into
     * returning that address.
     */
    boolean isSelect = false;
    /**
     * The row object last tapped in select mode, while the Session receives a deep copy of it.
     */
    AddressBean mSelectAddress;

    /**
     * The same instance is given to the adapter on every ADDRESS event, and getAddressList
     * rebuilds it in place.
     */
    ArrayList<AddressBean> address = new ArrayList<>();

    /**
     * HH gives 24-hour time, used only for the updateTime sent when changing the default.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public int getContentViewResource() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {
        UpTitle(null);
        // The flag is read once and the whole Session is then cleared, so any other entries stored
        // in it are dropped too.
        if (Session.getSession().get("isSelect") != null) {
            isSelect = (boolean) Session.getSession().get("isSelect");
            Session.getSession().cleanUpSession();
        }

        ((TextView) findViewById(R.id.tvTitle)).setText("收货地址");
        // Back goes through the overridden finish, so ORDER_TAG is posted here as well.
        findViewById(R.id.searchBack).setOnClickListener(view -> finish());


        //recyclerView初始化加载
        mRecyclerView = findViewById(R.id.recycler_view);

        // Adding puts nothing in the Session, unlike the edit arrow, which stores the row under
        // "address".
        findViewById(R.id.add_btn).setOnClickListener(view -> {
            startActivity(new Intent(AddressActivity.this, AddressEditActivity.class));
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(EventMessage eventMessage) {
        // ADDRESS shows the list that was just fetched, and ADDRESS_REFRESH fetches it again.
        if (eventMessage.getMsgId().equals(EventMessage.MsgId.ADDRESS)) {
            mAdapter.setNewData(address);
        } else if (eventMessage.getMsgId().equals(EventMessage.MsgId.ADDRESS_REFRESH)) {
            getAddressList();
        }
    }

    //获取用户地址
    public void getAddressList() {
        //拼写参数
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json; charset=utf-8");
        // Authorization is sent only when both parts are non-empty. For example, head "H" with
        // token "T" gives "H T".
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {

            headParams.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        // Both callbacks close the progress dialog that initData opens before the first fetch.
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/member/address/list", headParams, jsonObject -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(jsonObject));
            int code =  jsonObject.getInteger("code");
            // Any other code leaves the list and adapter unchanged and shows no message.
            if (code == 200) {
                // The same list instance is handed to the adapter on ADDRESS, so it is emptied
                // only here, when the new rows are in, and the rows stay shown until then.
                address.clear();
                JSONArray jsonArray =  jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.size(); i++) {
                    AddressBean addressBean =  JSONArray.toJavaObject(jsonArray.getJSONObject(i), AddressBean.class);
                    address.add(addressBean);
                }
                // The list is not set on the adapter here, because the event delivers it through
                // getMsg on the main thread.
                EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.ADDRESS));
            }
        }, volleyError -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(volleyError));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    @Override
    protected void initData() {
        showProgressDialog("加载ing");
        getAddressList();
        // Kept in a field so onTop can check the first visible row.
        mRecyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(LinearLayoutManager.VERTICAL, DimenUtils.dp2px(MyApplication.getInstance(),10)));
        mAdapter = new AddressAdapter(R.layout.item_address);
        // Outside select mode a row tap does nothing. In select mode a deep copy goes into the
        // Session under "addressBean", so the caller's changes cannot reach the list row, and the
        // activity then returns RESULT_OK.
        mAdapter.setNoDoubleClickListener(bean -> {
            if (isSelect) {
                mSelectAddress = bean;
                AddressBean addressBean = DeepCopyUtil.deepCopyJson(bean);
                LogTool.error("-------------------------", addressBean + " ---------" + mSelectAddress);
                Session.getSession().put("addressBean", addressBean);
                setResult(RESULT_OK);
                finish();
            }
        });

        mAdapter.setOnDelListener(new onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // The bounds check also rejects -1, which getAdapterPosition can report for a row
                // that is leaving the list.
                if (pos >= 0 && pos < mAdapter.getData().size()) {
                    String id = mAdapter.getData().get(pos).id+"";
                    // The row disappears before the server answers, and a failure reloads the list
                    // so the row comes back.
                    mAdapter.getData().remove(pos);
                    mAdapter.notifyItemRemoved(pos);
                    deleteAddress(id);
                }
            }

            @Override
            public void onTop(int pos) {
                // pos 0 is excluded because a row that is already first needs no move.
                if (pos > 0 && pos < mAdapter.getData().size()) {
                    AddressBean item = mAdapter.getData().get(pos);
                    // The adapter is told of an insert at 0 and then a removal at pos+1, because
                    // the insert shifts the old slot down by one. For example, moving row 3
                    // reports an insert at 0 and a removal at 4.
                    mAdapter.getData().remove(item);
                    mAdapter.notifyItemInserted(0);
                    mAdapter.getData().add(0, item);
                    mAdapter.notifyItemRemoved(pos + 1);
                    // Scrolls only when the top is already showing, so the new first row stays in
                    // view without pulling a scrolled-down user upward.
                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                        mRecyclerView.scrollToPosition(0);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    //删除用户地址
    public void deleteAddress(String id) {

        Map<String, String> headParams = new HashMap<>();
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {

            headParams.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        // The id goes both into the URL path and into the "id" form parameter.
        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/member/address/delete/"+id, params, headParams, jsonObject -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(jsonObject));
            int code =  jsonObject.getInteger("code");
            if (code == 200) {
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.showToast("删除成功！");
                });
            } else {
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.showToast("删除失败！");
                    // Reloading restores the row that onDel removed before the request.
                    EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.ADDRESS_REFRESH));
                });
            }
        }, volleyError -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(volleyError));
            ThreadUtils.runOnUiThread(() -> {
                ToastUtils.showToast("网络异常，请检查网络连接情况！");
                EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.ADDRESS_REFRESH));
            });
        });
    }

    /**
     * Binds each AddressBean to a row and passes taps and deletes to the listeners that the
     * activity sets.
     */
    class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {
        private onSwipeListener mOnSwipeListener;
        OnNoDoubleClickListener onNoDoubleClickListener;

        public AddressAdapter(int layoutResId) {
            super(layoutResId);
        }

        public void setNoDoubleClickListener(OnNoDoubleClickListener onNoDoubleClickListener) {
            this.onNoDoubleClickListener = onNoDoubleClickListener;
        }

        @Override
        protected void convert(BaseViewHolder helper, AddressBean item) {
            TextView consignee = helper.itemView.findViewById(R.id.consignee);
            TextView phone = helper.itemView.findViewById(R.id.phone);
            TextView address = helper.itemView.findViewById(R.id.address);
            ImageView iv_Check = helper.itemView.findViewById(R.id.iv_Check);
            ImageView right_image = helper.itemView.findViewById(R.id.right_image);

            consignee.setText(item.name);
            phone.setText(item.phoneNumber);
            // Province, city, region and detail are joined with single spaces, and a null field
            // prints as "null".
            address.setText(String.format("%s %s %s %s", item.province, item.city, item.region, item.detailAddress));

            helper.itemView.findViewById(R.id.root_layout).setOnClickListener(view -> {
                if (null != onNoDoubleClickListener) {
                    onNoDoubleClickListener.onNoDoubleClick(item);
                }
            });

            helper.itemView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // The position is read when the click happens rather than at bind time, so
                        // it stays correct after rows move.
                        mOnSwipeListener.onDel(helper.getAdapterPosition());
                    }
                }
            });

            iv_Check.setTag(false);
            // A filled radio marks the row whose defaultStatus is 1.
            iv_Check.setImageResource(item.defaultStatus == 1 ? R.drawable.radio : R.drawable.radio_gray);

            iv_Check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the current default does nothing, and any other row is sent to the
                    // server as the new default.
                    if (item.defaultStatus != 1) {
                        updateAddress(item);
                    }
                }
            });

            right_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands this row object to the editor through the Session.
                    Session.getSession().put("address", item);
                    startActivity(new Intent(AddressActivity.this, AddressEditActivity.class));
                }
            });
        }

        public onSwipeListener getOnDelListener() {
            return mOnSwipeListener;
        }

        public void setOnDelListener(onSwipeListener onDelListener) {
            mOnSwipeListener = onDelListener;
        }
    }

    //修改用户地址
    public void updateAddress(AddressBean item) {

        //拼写参数
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {

            headParams.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        // Every field is sent as a string, with defaultStatus forced to "1". The id, memberId,
        // town, townId and optionPhone fields are empty, and the address id travels in the URL
        // path instead.
        Map<String, String> params = new HashMap<>();
        params.put("optionPhone","");
        params.put("name", item.name);
        params.put("phoneNumber", item.phoneNumber);
        params.put("id", "");
        params.put("memberId", "");
        // createTime is copied from the row unchanged, while updateTime below is set to the
        // current local time.
        params.put("createTime",  item.createTime);
        params.put("updateTime", formatter.format(new Date()));
        params.put("detailAddress", item.detailAddress);
        params.put("postCode", item.postCode);
        params.put("defaultStatus", "1");
        params.put("province", item.province);
        // Numeric ids become strings through concatenation, so 42 is sent as "42".
        params.put("provinceId", item.provinceId + "");
        params.put("city", item.city);
        params.put("cityId", item.cityId + "");
        params.put("region", item.region);
        params.put("regionId", item.regionId + "");
        params.put("town", "");
        params.put("townId", "");

        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/member/address/update/"+item.id, params, headParams, jsonObject -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(jsonObject));
            int code =  jsonObject.getInteger("code");
            if (code == 200) {
                // Reloading lets every row's radio reflect the server's default, including the row
                // that was the default before.
                EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.ADDRESS_REFRESH));
            } else {
                // On failure the server's own "message" text is shown.
                ToastUtils.showToast(jsonObject.getString("message"));
            }
        }, volleyError -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(volleyError));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });

    }


    /**
     * Row actions addressed by adapter position, and the delete button triggers onDel.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(AddressBean item);
    }

    /**
     * Row-tap callback carrying the bound item.
     */
    public interface OnNoDoubleClickListener {
        void onNoDoubleClick(AddressBean item);
    }

    @Override
    protected void initList() {

    }


    @Override
    public void finish() {
        // Each close, including back and the return from select mode, posts ORDER_TAG before the
        // activity ends.
        EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.ORDER_TAG));
        super.finish();
    }
}
