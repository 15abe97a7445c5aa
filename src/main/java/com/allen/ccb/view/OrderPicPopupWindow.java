/*
 * A bottom-anchored popup lets the user pick one of two cancellation reasons on a wheel and submit
 * it for an order. Submitting posts the order id, reason text and reason id to the cancel-order
 * endpoint. On a success code it finishes the order detail screen or posts an ORDER_LIST event;
 * otherwise it shows the server message. The constructor stores orderId and the context before
 * init builds the view, because the submit handler reads both. The back key and key-driven
 * dismissals are routed to caller-supplied callbacks instead of always closing.
 */
package com.allen.ccb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.activity.OrderDetailActivity;
import com.allen.ccb.utils.LogTool;
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByPost;

public class OrderPicPopupWindow extends PopupWindow {
    private ConstraintLayout rootView;
    private OnBackPressListener mOnBackPressListener;
    public Context mContext;
    /**
     * Read when submit is tapped, not when the view is built, so a later change alters which order
     * is cancelled.
     */
    public int orderId;
    /**
     * Builds the wheel, wires both buttons and the back key, and sets the popup to full width with
     * height wrapping its content.
     */
    private void init(Activity context, View.OnClickListener cancelListener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = (ConstraintLayout) inflater.inflate(R.layout.order_picpop_dialog_layout, null);
        final WheelView wv_reason=rootView.findViewById(R.id.order_wv);
        wv_reason.setCyclic(false);
        wv_reason.setDrawShadows(true);
        // Three rows are visible although the wheel holds only two entries.
        wv_reason.setVisibleItems(3);
        TextView tvCancel=rootView.findViewById(R.id.tvCancel);
        TextView tvSubmit=rootView.findViewById(R.id.tvSubmit);
        tvCancel.setOnClickListener(cancelListener);
        tvSubmit.setOnClickListener(v -> {
            // The wheel index picks both the reason text and its id: index 0 sends the first entry
            // with 17, any other index sends the second with 19, so this must follow the order of
            // reasonList.
            cancelOrder(orderId,wv_reason.getCurrentItem()==0?"信息填写错误":"其他原因",wv_reason.getCurrentItem()==0?17:19);
        });
        List<String> reasonList = Arrays.asList("信息填写错误", "其他原因");
        wv_reason.setViewAdapter(new ArrayWheelAdapter<>(context, reasonList));
        this.setContentView(rootView);
        // The root must be focusable in touch mode so that the key listener below receives the
        // back key.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        // The back key runs the same listener as the cancel button, and returning true consumes
        // the event.
        rootView.setOnKeyListener((view, keyCode, keyEvent) -> {
            if(keyCode==KeyEvent.KEYCODE_BACK){
                cancelListener.onClick(view);
                return true;
            }
            return false;
        });
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Requires mContext to be a BaseActivity, since it is cast for the progress dialog in every
     * path.
     */
    public void cancelOrder( int id,String reason,int reasonId){
        ((BaseActivity)mContext).showProgressDialog("请稍候....");
        Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/json; charset=utf-8");
        // Authorization is added only when both parts are non-empty; with head "Bearer" and token
        // "abc" the header is "Bearer abc".
        if(!TextUtils.isEmpty(MyApplication.getInstance().head)&&!TextUtils.isEmpty(MyApplication.getInstance().token)){
            headers.put("Authorization",MyApplication.getInstance().head+" "+MyApplication.getInstance().token);
        }

        Map<String,String> params = new HashMap<>();
        // Integers are sent as strings, so orderId 42 becomes "42".
        params.put("orderId", id+"");
        params.put("reason", reason);
        params.put("reasonId", reasonId+"");

        VolleyByPost.requestByPostJSONObject(mContext, MyApplication.getServerAddress() + "/order/cancelUserOrder", params, headers, jsonObject -> {
            ((BaseActivity)mContext).dismissProgressDialog();
            LogTool.error(JSON.toJSONString(jsonObject));
            if(jsonObject.getInteger("code")==200){
                if(mContext instanceof OrderDetailActivity){
                    ((OrderDetailActivity) mContext).finish();
                }else {
                    EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.ORDER_LIST));
                }
            }else {
                ToastUtils.showToast(jsonObject.getString("message"));
            }
            // Closes after both success and a non-200 code, but the network-error branch leaves
            // the popup open so the user can retry.
            dismiss();
        }, volleyError -> {
            ((BaseActivity)mContext).dismissProgressDialog();
            LogTool.error(JSON.toJSONString(volleyError));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    /**
     * A dismiss triggered by the back key goes to the back-press listener when one is set.
     */
    @Override
    public void dismiss() {
        // Index 0 is this method, so index 1 is its direct caller; a caller named dispatchKeyEvent
        // marks a dismissal from key handling.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        if (stackTrace.length >= 2 && "dispatchKeyEvent".equals(stackTrace[1].getMethodName())) {
            // With a listener set, the popup is not closed here; the listener must close it, for
            // example through a non-key path.
            if (mOnBackPressListener != null) {
                mOnBackPressListener.onBack();
            } else {
                dismissWindow();
            }
        } else {
            dismissWindow();
        }
    }

    /**
     * Closes the window directly, without the caller check in dismiss.
     */
    private void dismissWindow() {
        super.dismiss();
    }

    public OrderPicPopupWindow(Activity context, View.OnClickListener cancelListener, int orderId) {
        super(context);
        this.orderId=orderId;
        this.mContext=context;
        init(context,cancelListener);
    }
    public OnBackPressListener getOnBackPressListener() {
        return mOnBackPressListener;
    }

    public void setOnBackPressListener(OnBackPressListener mOnBackPressListener) {
        this.mOnBackPressListener = mOnBackPressListener;
    }
    /**
     * Callback for key-driven dismissals; it replaces the default close.
     */
    public interface OnBackPressListener {
        void onBack();
    }

}
