/*
 * Shows the detail screen for one order that an earlier screen hands over through Session under
 * "orderBean", and closes at once if none is there. initView fills the address and sets the status
 * text, state icon and button groups from that list bean. initData builds the product rows from
 * it, and initList requests the full detail from the server. A successful reply is stored in
 * orderDetailBean and announced with an EventBus ORDER_DETAIL message, which getMsg handles by
 * filling the amount and time fields. The buttons hand data to other screens through Session keys
 * and startActivityForResult, and a RESULT_OK from any of those screens closes this one.
 */
package com.allen.ccb.activity;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.OrderDetailBean;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.bean.RefundBean;
import com.allen.ccb.utils.CountDownUtil;
import com.allen.ccb.utils.DeepCopyUtil;
import com.allen.ccb.utils.DimenUtils;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.utils.TextViewUtil;
import com.allen.ccb.view.CustomAlertDialog;
import com.allen.ccb.view.LinearDividerItemDecoration;
import com.allen.ccb.view.OrderPicPopupWindow;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

/**
 * initData, initList and the adapter all read orderBean, which only initView assigns, so they can
 * only run after initView has stored it.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * The order entry taken from Session in initView. It drives the status layout, the button
     * listeners and every adapter row, and it is never replaced by the server detail.
     */
    OrderListBean.ListBean orderBean;
    /**
     * Null until getOrderDetail gets a code 200 reply. getMsg reads it, and the pay button falls
     * back to orderBean while it is still null.
     */
    OrderDetailBean orderDetailBean;

    private ImageView ivCheck;
    private RecyclerView rv;

    ImageView ivState;
    TextView tvNum;

    TextView tvLocationBase;
    TextView tvLocationInfo;

    TextView tvState;

    TextView tvStateTitle;
    TextView tvStateDescript;

    TextView tvJisuanCount;
    TextView tvJisuanDiscount;
    TextView tvJisuanUnit;
    TextView tvJisuanJifen;
    TextView tv_voucher;
    TextView tv_youhui;
    TextView tv_zhekou;
    TextView tv_yunfei;
    TextView tv_zongjia;

    TextView tvOrderNum;
    TextView tvOrderTimeCreate;
    TextView tvOrderTimePay;
    TextView tvOrderTimeSend;
    TextView tvOrderTimeDelivery;
    TextView tvOrderNote;

    /**
     * ll_submit is the bottom bar. account, delivery and complet are the button groups for
     * statuses 0, 2 and 3, and each of those statuses shows only its own group.
     */
    LinearLayout ll_submit;
    RelativeLayout account;
    RelativeLayout delivery;
    RelativeLayout complet;

    TextView quxiao;
    TextView fukuan;
    TextView wuliu;
    TextView shouhuo;
    TextView kaipiao;

    TextView delete;
    /**
     * Created on the first tap of the cancel button and reused on later taps.
     */
    OrderPicPopupWindow orderPicPopupWindow;

    /**
     * Set only when status is 2, and released in onDestroy when present.
     */
    CountDownUtil cdu;

    ConstraintLayout cl_order;

    @Override
    protected void initView() {


        // Reads the order stored under "orderBean". cleanUpSession runs only when an entry was
        // found, after it has been cast and kept.
        if (Session.getSession().get("orderBean") != null) {
            orderBean = (OrderListBean.ListBean) Session.getSession().get("orderBean");
            Session.getSession().cleanUpSession();
        }


        // Returns before any view lookup, so no listener is wired and no field is filled for a
        // missing order.
        if (orderBean == null) {
            ToastUtils.showToast("订单数据错误，请重新进入！");
            finish();
            return;
        }


        findViewById(R.id.orderBack).setOnClickListener(v -> finish());

        ivState = findViewById(R.id.ivState);
        tvNum = findViewById(R.id.tvNum);

        tvLocationBase = findViewById(R.id.tvLocationBase);
        tvLocationInfo = findViewById(R.id.tvLocationInfo);

        tvState = findViewById(R.id.tvState);

        tvStateTitle = findViewById(R.id.tvStateTitle);
        tvStateDescript = findViewById(R.id.tvStateDescript);

        tvJisuanCount = findViewById(R.id.tvJisuanCount);
        tvJisuanDiscount = findViewById(R.id.tvJisuanDiscount);
        tvJisuanUnit = findViewById(R.id.tvJisuanUnit);
        tvJisuanJifen = findViewById(R.id.tvJisuanJifen);

        tv_voucher = findViewById(R.id.tv_voucher);
        tv_youhui = findViewById(R.id.tv_youhui);
        tv_zhekou = findViewById(R.id.tv_zhekou);
        tv_yunfei = findViewById(R.id.tv_yunfei);
        tv_zongjia = findViewById(R.id.tv_zongjia);

        tvOrderNum = findViewById(R.id.tvOrderNum);
        tvOrderTimeCreate = findViewById(R.id.tvOrderTimeCreate);
        tvOrderTimePay = findViewById(R.id.tvOrderTimePay);
        tvOrderTimeSend = findViewById(R.id.tvOrderTimeSend);
        tvOrderTimeDelivery = findViewById(R.id.tvOrderTimeDelivery);

        tvOrderNote = findViewById(R.id.tvOrderNote);
        ll_submit = findViewById(R.id.ll_submit);

        account = findViewById(R.id.account);
        quxiao = findViewById(R.id.quxiao);
        fukuan = findViewById(R.id.fukuan);

        delivery = findViewById(R.id.delivery);
        wuliu = findViewById(R.id.wuliu);
        shouhuo = findViewById(R.id.shouhuo);

        complet = findViewById(R.id.complet);
        kaipiao = findViewById(R.id.kaipiao);

        delete = findViewById(R.id.delete);
        // The confirm button deletes the order, passing its numeric id as a string. The cancel
        // button's handler is empty.
        delete.setOnClickListener(v -> new CustomAlertDialog(OrderDetailActivity.this).builder()
                .setTitle("温馨提示")
                .setMsg("是否确认删除订单？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOrder(orderBean.id + "");
                    }
                }).show());
        // Same dialog pattern as delete, but the confirm button calls confirmOrder for this
        // order's id.
        shouhuo.setOnClickListener(v -> new CustomAlertDialog(OrderDetailActivity.this).builder()
                .setTitle("温馨提示")
                .setMsg("是否确定收货？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmOrder(orderBean.id + "");
                    }
                }).show());

        // ExpressActivity receives the carrier, the tracking number and the receiver phone through
        // the Session keys "com", "num" and "phone".
        wuliu.setOnClickListener(v -> {
            Session.getSession().put("com", orderBean.deliveryCompany);
            Session.getSession().put("num", orderBean.deliverySn);
            Session.getSession().put("phone", orderBean.receiverPhone);
            startActivity(new Intent(this, ExpressActivity.class));
        });

        // A nonzero invoiceId means an invoice already exists, so its id is passed as a string to
        // the detail screen. Otherwise the whole orderBean is handed to the application screen,
        // which is started for a result.
        kaipiao.setOnClickListener(v -> {
            if (orderBean.invoiceId != 0) {
                Session.getSession().put("invoiceId", orderBean.invoiceId + "");
                startActivity(new Intent(this, FapiaoDetailActivity.class));
            } else {
                Session.getSession().put("orderBean", orderBean);
                startActivityForResult(new Intent(this, FapiaoActivity.class), INVOICE_APPLY_SHOW);
            }
        });

        // Empty or null parts become "" so the text never shows "null", and the parts are joined
        // by two spaces. For example, name "A" with an empty phone gives "A  ".
        tvLocationBase.setText((TextUtils.isEmpty(orderBean.receiverName) ? "" : orderBean.receiverName) + "  "
                + (TextUtils.isEmpty(orderBean.receiverPhone) ? "" : orderBean.receiverPhone));
        tvLocationInfo.setText((TextUtils.isEmpty(orderBean.receiverProvince) ? "" : orderBean.receiverProvince) + "  "
                + (TextUtils.isEmpty(orderBean.receiverCity) ? "" : orderBean.receiverCity) + "  "
                + (TextUtils.isEmpty(orderBean.receiverRegion) ? "" : orderBean.receiverRegion) + "  "
                + (TextUtils.isEmpty(orderBean.receiverDetailAddress) ? "" : orderBean.receiverDetailAddress));
        tvNum.setText("" + orderBean.orderSn);

        // Handles status values 0 to 4 only. Any other value leaves the views in their layout
        // defaults.
        if (orderBean.status == 0) {
            ivState.setImageResource(R.drawable.shopbasket);
            tvState.setText("待付款");
            account.setVisibility(View.VISIBLE);
            delivery.setVisibility(View.GONE);
            complet.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            // the latest payment voucher is still waiting for review
            if (orderBean.payVoucherList != null && !orderBean.payVoucherList.isEmpty()
                    && orderBean.payVoucherList.get(orderBean.payVoucherList.size() - 1).confirm == 0) {
                // In this branch neither fukuan nor quxiao gets a click listener.
                fukuan.setText("审核中");
                fukuan.setEnabled(false);
            } else {
                fukuan.setEnabled(true);
                fukuan.setText("立即付款");
                fukuan.setOnClickListener(v -> {
                    List<OrderListBean.ListBean.PayVoucherListBean> payVoucherList = orderBean.payVoucherList;
                    // any confirmed voucher leads to the corporate payment screen
                    boolean confirmed = false;
                    // With a null or empty voucher list, confirmed stays false and
                    // PaymentsActivity is opened.
                    if (payVoucherList != null && !payVoucherList.isEmpty()) {
                        for (OrderListBean.ListBean.PayVoucherListBean voucher : payVoucherList) {
                            if (voucher.confirm == 1) {
                                confirmed = true;
                                break;
                            }
                        }
                    }
                    // Converts the detail bean into the list-bean type by a JSON round trip. Only
                    // fields with matching names carry over. Until the detail has loaded, the
                    // handed list bean goes instead. The payment screens are started after this
                    // object is stored under "orderBean".
                    Session.getSession().put("orderBean", orderDetailBean == null ? orderBean : JSONObject.toJavaObject(
                            JSONObject.parseObject(JSONObject.toJSONString(orderDetailBean)), OrderListBean.ListBean.class));
                    if (confirmed) {
                        startActivityForResult(new Intent(this, CorporatePaymentsActivity.class), PAYMENT_APPLY_SHOW);
                    } else {
                        startActivityForResult(new Intent(this, PaymentsActivity.class), PAYMENT_APPLY_SHOW);
                    }
                });
                // The popup is built once with the order id and a close callback. On later taps it
                // is dismissed and then shown again. The window is dimmed to 0.8 while it is open,
                // and the dismiss listener restores 1.0.
                quxiao.setOnClickListener(v -> {
                    if (orderPicPopupWindow == null) {
                        orderPicPopupWindow = new OrderPicPopupWindow(this, view -> orderPicPopupWindow.dismiss(), orderBean.id);
                        orderPicPopupWindow.setOnBackPressListener(() -> {
                        });
                    } else {
                        orderPicPopupWindow.dismiss();
                    }
                    orderPicPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    backgroundAlpha(0.8f);
                    orderPicPopupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
                });
            }
        } else if (orderBean.status == 1) {
            ivState.setImageResource(R.drawable.shop);
            tvState.setText("待发货");
            account.setVisibility(View.GONE);
            delivery.setVisibility(View.GONE);
            complet.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            ll_submit.setVisibility(View.GONE);
        } else if (orderBean.status == 2) {
            ivState.setImageResource(R.drawable.shop);
            tvState.setText("待收货");
            account.setVisibility(View.GONE);
            delivery.setVisibility(View.VISIBLE);
            complet.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            ll_submit.setVisibility(View.VISIBLE);
        } else if (orderBean.status == 3) {
            ivState.setImageResource(R.drawable.cardboard);
            tvState.setText("已完成");
            account.setVisibility(View.GONE);
            delivery.setVisibility(View.GONE);
            complet.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
            // For payType 5 the bottom bar is hidden whatever the return requests say.
            if (orderBean.payType == 5) {
                ll_submit.setVisibility(View.GONE);
            } else if (orderBean.returnApplyList != null && !orderBean.returnApplyList.isEmpty()) {
                // only show the bottom bar when every after-sale request is closed
                boolean allClosed = true;
                // Only statuses 3 and 2 count as closed. For example, requests with statuses [3,
                // 1] make allClosed false, which hides the bar.
                for (OrderListBean.ListBean.ReturnApplyListBean bean : orderBean.returnApplyList) {
                    if (bean.status != 3 && bean.status != 2) {
                        allClosed = false;
                        break;
                    }
                }
                if (allClosed) {
                    ll_submit.setVisibility(View.VISIBLE);
                } else {
                    ll_submit.setVisibility(View.GONE);
                }
            } else {
                ll_submit.setVisibility(View.VISIBLE);
            }
            // A nonzero invoiceId switches the label to the already-applied text. The click
            // behaviour is chosen separately in the kaipiao listener.
            if (orderBean.invoiceId != 0) {
                kaipiao.setText("已申请开票");
            } else {
                kaipiao.setText("申请开票");
            }
        } else if (orderBean.status == 4) {
            ivState.setImageResource(R.drawable.cardboard);
            tvState.setText("已取消");
            account.setVisibility(View.GONE);
            delivery.setVisibility(View.GONE);
            complet.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
            ll_submit.setVisibility(View.VISIBLE);
        }

        // The second pass sets the title and description texts. For status 0 this pass checks the
        // first voucher, while the pay button above checks the last one. With a single voucher
        // both checks agree.
        if (orderBean.status == 0) {
            if (orderBean.payVoucherList != null && !orderBean.payVoucherList.isEmpty()
                    && orderBean.payVoucherList.get(0).confirm == 0) {
                tvStateTitle.setText("等待买家付款");
                tvStateDescript.setText("等待商家审核");
            } else {
                tvStateTitle.setText("等待买家付款");
                tvStateDescript.setText("请在24小时内完成支付");
            }
        } else if (orderBean.status == 1) {
            tvStateTitle.setText("等待卖家发货");
            tvStateDescript.setVisibility(View.GONE);
        } else if (orderBean.status == 2) {
            tvStateTitle.setText("卖家已发货");
            // deliveryTime is parsed with formatter's "yyyy-MM-dd HH:mm:ss" pattern. A
            // ParseException is only printed.
            Date date = null;
            try {
                date = formatter.parse(orderBean.deliveryTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // count down to the automatic receipt confirmation
            cdu = new CountDownUtil();
            // The deadline is the delivery time plus autoConfirmDay days in milliseconds. The 24L
            // makes the whole product long. For 30 days that is 2,592,000,000 ms, which would
            // exceed the int maximum of 2,147,483,647.
            tvStateDescript.setText(cdu.payDownTime2(date.getTime() + orderBean.autoConfirmDay * 24L * 60 * 60 * 1000, tvStateDescript));
        } else if (orderBean.status == 3) {
            tvStateTitle.setText("订单已完成");
            tvStateDescript.setText("");
            tvStateDescript.setVisibility(View.GONE);
        } else if (orderBean.status == 4) {
            tvStateTitle.setText("订单已取消");
            tvStateDescript.setText("");
            tvStateDescript.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

        cl_order = findViewById(R.id.cl_order);

        rv = findViewById(R.id.recyclerView);
        // The list gets a fixed height of 110 dp per item, so 3 items give 330 dp converted to
        // pixels. Together with nested scrolling turned off, every row is laid out inside the
        // outer page.
        ConstraintLayout.LayoutParams rvParams = (ConstraintLayout.LayoutParams) rv.getLayoutParams();
        rvParams.height = DimenUtils.dp2px(MyApplication.getInstance(), orderBean.orderItemList.size() * 110);
        rv.setLayoutParams(rvParams);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new LinearDividerItemDecoration(LinearLayoutManager.VERTICAL, 1));
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        GoodsAdapter adapter = new GoodsAdapter(R.layout.item_order_goods_normal);
        rv.setAdapter(adapter);
        // Rows come from the list bean handed over in Session, not from the detail reply.
        adapter.setNewData(orderBean.orderItemList);

    }


    @Override
    protected void initList() {

        // Runs once, 1000 ms after initList, and scrolls sv_main to its top.
        mHandler.postDelayed(() -> {
            ScrollView sv = findViewById(R.id.sv_main);
            sv.fullScroll(ScrollView.FOCUS_UP);
        }, 1000);


        // getOrderDetail closes this dialog in both its success and error callbacks.
        showProgressDialog("请稍候....");
        getOrderDetail(orderBean.id + "");



    }


    @Override
    public int getContentViewResource() {
        return R.layout.activity_order_details;
    }


    /**
     * Created with the instance, so it is ready before initView parses deliveryTime. It is used
     * only there, on the UI thread.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Sends a POST with an empty body and the order id in the query string. The Authorization
     * header is "head token" and is added only when both values are non-empty. A code of 200
     * closes the screen. Any other code shows the server's message, and a network error shows a
     * generic toast. The progress dialog is closed on each path.
     */
    public void deleteOrder(String orderId) {
        showProgressDialog("请稍候....");
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/order/deleteOrder?orderId=" + orderId, map, headers, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(response));
                if (response.getInteger("code") == 200) {
                    finish();
                } else {
                    ToastUtils.showToast(response.getString("message"));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(volleyError));
                ToastUtils.showToast("网络异常，请检查网络连接情况！");
            }
        });
    }

    /**
     * Built the same way as deleteOrder, with the same header and result handling, but calls the
     * receipt confirmation endpoint. On code 200 it also closes the screen.
     */
    public void confirmOrder(String orderId) {
        showProgressDialog("请稍候....");
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/order/confirmReceiveOrder?orderId=" + orderId, map, headers, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(response));
                if (response.getInteger("code") == 200) {
                    finish();
                } else {
                    ToastUtils.showToast(response.getString("message"));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(volleyError));
                ToastUtils.showToast("网络异常，请检查网络连接情况！");
            }
        });

    }

    /**
     * Unlike the other two calls, this one does not show a progress dialog itself; initList does
     * that. On code 200 the "data" object is parsed into OrderDetailBean before the ORDER_DETAIL
     * event is posted, so getMsg finds the field set. Other codes are only logged.
     */
    public void getOrderDetail(String orderId) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/order/detail/" + orderId, map, headers, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                if (response.getInteger("code") == 200) {
                    orderDetailBean = JSONObject.toJavaObject(response.getJSONObject("data"), OrderDetailBean.class);
                    EventBus.getDefault().post(new EventMessage<String>().setMsgId(EventMessage.MsgId.ORDER_DETAIL));
                }
                LogTool.error(JSON.toJSONString(response));
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(volleyError));
                ToastUtils.showToast("网络异常，请检查网络连接情况！");
            }
        });
    }

    /**
     * Binds one order item per row and reads the outer orderBean for the status, payType and
     * return requests that decide the after-sale button.
     */
    class GoodsAdapter extends BaseQuickAdapter<OrderListBean.ListBean.OrderItemListBean, BaseViewHolder> {

        public GoodsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListBean.ListBean.OrderItemListBean item) {
            ImageView iv = helper.getView(R.id.iv_order);
            GlideImageUtils.display(OrderDetailActivity.this, item.productPic, iv);

            helper.setText(R.id.tv_title, item.productName);
            helper.setText(R.id.tv_jifen, item.promotionName);
            // productAttr is parsed as a JSON array of objects, and their "value" entries are
            // joined with commas once the trailing comma is removed. For example,
            // [{"value":"Red"},{"value":"XL"}] gives "Red,XL". A null parse result shows empty
            // text. An empty array leaves the builder empty, so the deletion is skipped.
            JSONArray jar = JSONArray.parseArray(item.productAttr);
            if (jar != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < jar.size(); i++) {
                    sb.append(jar.getJSONObject(i).get("value") + ",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                helper.setText(R.id.tv_cate, sb.toString());
            } else {
                helper.setText(R.id.tv_cate, "");
            }
            helper.setText(R.id.tv_price, "￥ " + item.productPrice);
            helper.setText(R.id.tv_count, "x" + item.productQuantity);

            // The button is visible for status 3 or 1, or for status 4 when return requests exist.
            // In each of these cases a payType of 5 hides it.
            if (orderBean.status == 3 || orderBean.status == 1 || (orderBean.status == 4 && orderBean.returnApplyList != null && !orderBean.returnApplyList.isEmpty())) {
                if (orderBean.payType == 5) {
                    helper.setVisible(R.id.tv_apply, false);
                } else {
                    helper.setVisible(R.id.tv_apply, true);
                }
            } else {
                helper.setVisible(R.id.tv_apply, false);
            }


            // Collects this row's return requests. canApplyAgain becomes true when the matched
            // request is finished and a new application is allowed.
            ArrayList<OrderListBean.ListBean.ReturnApplyListBean> listBeans = null;
            boolean canApplyAgain = false;
            if (orderBean.returnApplyList != null && !orderBean.returnApplyList.isEmpty()) {
                listBeans = new ArrayList<>();
                for (OrderListBean.ListBean.ReturnApplyListBean bean : orderBean.returnApplyList) {
                    // A request with orderItemId 0 is written back onto the shared bean with the
                    // first item's id, so later rows and later rebinds see the assigned id. For
                    // item ids [11, 12], such a request becomes 11 and matches only row 11.
                    if (bean.orderItemId == 0) {
                        bean.orderItemId = orderBean.orderItemList.get(0).id;
                        if (bean.orderItemId == item.id) {
                            listBeans.add(bean);
                        }
                    } else {
                        if (bean.orderItemId == item.id) {
                            listBeans.add(bean);
                        }
                    }
                }
                OrderListBean.ListBean.ReturnApplyListBean returnBean = null;
                boolean found = false;
                // If several requests match this item, the last one in the list decides both
                // canApplyAgain and returnBean. Earlier matches are overwritten.
                for (OrderListBean.ListBean.ReturnApplyListBean apply : listBeans) {
                    if (apply.orderItemId == item.id) {
                        LogTool.error("OrderListBean.ListBean.ReturnApplyListBean  --------  " + JSON.toJSONString(apply));
                        // a finished after-sale request allows applying again
                        if ((orderBean.status == 1 && apply.type == 2 && apply.status == 3) || (orderBean.status == 3 && apply.type == 1 && apply.status == 3) || (orderBean.status == 3 && apply.type == 2 && apply.status == 3) || (orderBean.status == 3 && apply.type == 3 && apply.status == 3)) {
                            canApplyAgain = true;
                        } else {
                            canApplyAgain = false;
                        }
                        found = true;
                        returnBean = apply;
                    }
                }
                // When a request matches and a new application is not allowed, the row opens the
                // request detail. When a request is found but a new one is allowed, or when none
                // matched, including an empty listBeans, the row opens a new application.
                if (found) {
                    if (!canApplyAgain) {
                        helper.setText(R.id.tv_apply, "查看售后");
                        OrderListBean.ListBean.ReturnApplyListBean finalReturnBean = returnBean;
                        helper.setOnClickListener(R.id.tv_apply, v -> {
                            // The request is converted to the RefundBean type by a JSON round
                            // trip, so only fields with matching names carry over. Its type is
                            // stored separately under "refundType".
                            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(finalReturnBean));
                            Session.getSession().put("returnApplyListBean", JSONObject.toJavaObject(jsonObject, RefundBean.ListBean.ReturnApplyListBean.class));
                            Session.getSession().put("refundType", finalReturnBean.type);
                            startActivityForResult(new Intent(OrderDetailActivity.this, RefundDetailActivity.class), REFUND_DETAIL_SHOW);
                        });
                    } else {
                        helper.setText(R.id.tv_apply, "申请售后");
                        helper.setOnClickListener(R.id.tv_apply, v -> {
                            // The application screen receives a deep copy of the item, so edits
                            // there do not touch the bound row, plus the order status.
                            Session.getSession().put("orderItemListBean", DeepCopyUtil.deepCopyJson(item));
                            Session.getSession().put("orderStatus", orderBean.status);
                            startActivityForResult(new Intent(OrderDetailActivity.this, RefundApplyActivity.class), ORDER_REFUND_APPLY_SHOW);
                        });
                    }
                } else {
                    helper.setText(R.id.tv_apply, "申请售后");
                    helper.setOnClickListener(R.id.tv_apply, v -> {
                        Session.getSession().put("orderItemListBean", DeepCopyUtil.deepCopyJson(item));
                        Session.getSession().put("orderStatus", orderBean.status);
                        startActivityForResult(new Intent(OrderDetailActivity.this, RefundApplyActivity.class), ORDER_REFUND_APPLY_SHOW);
                    });
                }

            } else {
                helper.setText(R.id.tv_apply, "申请售后");
                helper.setOnClickListener(R.id.tv_apply, v -> {
                    Session.getSession().put("orderItemListBean", DeepCopyUtil.deepCopyJson(item));
                    Session.getSession().put("orderStatus", orderBean.status);
                    startActivityForResult(new Intent(OrderDetailActivity.this, RefundApplyActivity.class), ORDER_REFUND_APPLY_SHOW);
                });
            }



        }
    }

    /**
     * Changes the alpha of the whole window's attributes. A value of 1.0 restores full opacity
     * after the popup closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        // The countdown exists only when status was 2, hence the null check before releasing it.
        if (cdu != null) {
            cdu.release();
        }
        super.onDestroy();
    }

    /**
     * These request codes are distinct and are matched in onActivityResult.
     */
    public static final int ORDER_REFUND_APPLY_SHOW = 0x1011;
    public static final int REFUND_DETAIL_SHOW = 0x2011;
    public static final int PAYMENT_APPLY_SHOW = 0x3011;
    public static final int INVOICE_APPLY_SHOW = 0X4011;

    /**
     * Every request code is handled the same way: RESULT_OK closes this screen, and any other
     * result, unknown codes included, leaves it open. Every result is logged first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("支付回调>>", requestCode + " " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ORDER_REFUND_APPLY_SHOW) {
            if (resultCode == RESULT_OK) {
                finish();

            }
        } else if (requestCode == INVOICE_APPLY_SHOW) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == PAYMENT_APPLY_SHOW) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == REFUND_DETAIL_SHOW) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Ignores every message id except ORDER_DETAIL. This is the only place that fills the amounts,
     * item count, order number, times and note.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(EventMessage msg) {
        if (msg.getMsgId().equals(EventMessage.MsgId.ORDER_DETAIL)) {

            int count = 0;
            // Counts units, not rows. For example, rows with quantities 2 and 3 give "共5件".
            for (OrderDetailBean.OrderItemListBean bean : orderDetailBean.orderItemList) {
                count += bean.productQuantity;
            }
            // The saving is promotion + discount + voucher. The bold span starts at index 3, after
            // the three-character prefix, and covers the formatted number. With 5 + 2.5 + 0 the
            // number is "7.50", so characters 3 to 7 are bold.
            TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(orderDetailBean.promotionAmount + orderDetailBean.discountAmount + orderDetailBean.voucherAmount) + "元", 3, (3 + formatDouble6(orderDetailBean.promotionAmount + orderDetailBean.discountAmount + orderDetailBean.voucherAmount).length()), getResources().getColor(R.color.mainColor));
            tvJisuanUnit.setText("共" + count + "件");
            // The bold span runs from 0 to 1 + the number's length, covering the currency sign and
            // the digits. For example, 99.9 gives "¥99.90元" with characters 0 to 6 bold.
            TextViewUtil.setPartBold(this, tvJisuanCount, "¥" + formatDouble6(orderDetailBean.payAmount) + "元", 0, (1 + formatDouble6(orderDetailBean.payAmount).length()), getResources().getColor(R.color.mainColor));
            // Points are the paid amount minus freight, truncated by formatDouble7. For example,
            // 99.9 − 10 = 89.9 shows as 89.
            tvJisuanJifen.setText("可获得积分：" + formatDouble7(orderDetailBean.payAmount - orderDetailBean.freightAmount));

            tv_yunfei.setText("￥ " + formatDouble6(orderDetailBean.freightAmount));
            tv_voucher.setText("-￥ " + formatDouble6(orderDetailBean.voucherAmount));
            tv_youhui.setText("-￥ " + formatDouble6(orderDetailBean.discountAmount));
            tv_zhekou.setText("-￥ " + formatDouble6(orderDetailBean.promotionAmount));


            // For payType 5 the total is shown as a whole number of points from useIntegration
            // instead of a currency amount.
            if (orderDetailBean.payType == 5) {
                tv_zongjia.setText(formatDouble7(orderDetailBean.useIntegration) + "积分");
            } else {
                tv_zongjia.setText("￥ " + formatDouble6(orderDetailBean.totalAmount));
            }

            tvOrderNum.setText("订单编号：" + orderDetailBean.orderSn);
            tvOrderTimeCreate.setText("创建时间：" + orderDetailBean.createTime);
            // The pay time is taken from the last voucher's createTime. With no vouchers only the
            // label is shown.
            if (orderDetailBean.payVoucherList != null && !orderDetailBean.payVoucherList.isEmpty()) {
                tvOrderTimePay.setText("付款时间：" + (orderDetailBean.payVoucherList.get(orderDetailBean.payVoucherList.size() - 1).createTime));
            } else {
                tvOrderTimePay.setText("付款时间：");
            }

            tvOrderNote.setText("订单备注：" + (TextUtils.isEmpty(orderDetailBean.note) ? "" : orderDetailBean.note));
        }
    }

    /**
     * Rounds to two decimals with Math.round on d × 100, so 1.234 becomes 123.4, then 123, then
     * 1.23. bg2 is only printed, and bg is returned.
     */
    public static double formatDouble(double d) {

        double bg = Math.round(d * 100) / 100.0;
        double bg2 = Math.round(d * 100) / 100.0 + 0.1;
        System.out.println("round:" + bg);
        System.out.println("round2:" + bg2);

        return bg;
    }

    /**
     * new BigDecimal(d) keeps the exact binary value, and UP rounds away from zero. So 0.1, stored
     * slightly above 0.1, becomes 0.11. Converting back to double drops trailing zeros, so 2.5
     * gives "2.5".
     */
    public static String formatDouble2(double d) {
        return "" + new BigDecimal(d).setScale(2, RoundingMode.UP).doubleValue();
    }

    /**
     * Uses the default locale's grouping and separators with at most two decimals, rounded away
     * from zero. For example, 1234.561 gives "1,234.57" in an English locale.
     */
    public static String formatDouble3(double d) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.UP);
        return nf.format(d);
    }

    /**
     * DecimalFormat rounds half-even and the text is then read back as a double, so trailing zeros
     * vanish and 1.5 returns 1.5.
     */
    public static double formatDouble4(double d) {
        DecimalFormat df = new DecimalFormat("0.00");
        return Double.valueOf(df.format(d));
    }

    /**
     * Half-even rounding with two fixed decimals. For example, 0.125, which is exact in binary,
     * gives "0.12", and 3 gives "3.00".
     */
    public static String formatDouble5(double d) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(d);
    }

    /**
     * Always prints two decimals using the default locale. Every amount in getMsg goes through
     * this, so 7.5 shows as "7.50".
     */
    public static String formatDouble6(double d) {
        return String.format("%.2f", d);
    }

    /**
     * The int cast truncates toward zero, so 89.9 gives "89" and -0.5 gives "0".
     */
    public static String formatDouble7(double d) {
        return String.format("%d", (int) d);
    }
}
