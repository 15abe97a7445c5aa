/*
 * Shows a payment screen for one order that an earlier screen left in the Session map, either as
 * an OrderPayBean or as an OrderListBean.ListBean. initView reads and removes both entries, shows
 * the amount, and shows a countdown that ends 24 hours after the order was created. It also tracks
 * the chosen payment method from the radio group. Confirm does one of three things: it hands the
 * order back through the Session and opens CorporatePaymentsActivity for a result, it shows a
 * notice for WeChat, or it posts to the Alipay endpoint through payOrder. A RESULT_OK from the
 * corporate screen is passed on and this screen closes.
 */
package com.allen.ccb.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.bean.OrderPayBean;
import com.allen.ccb.jpay.IPayLogic;
import com.allen.ccb.utils.CountDownUtil;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.CustomRadioGroup;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByPost;

public class PaymentsActivity extends BaseActivity {
    /**
     * Request code for the corporate payment screen; onActivityResult compares against it, so both
     * places must use the same value.
     */
    public static final int ORDER_PAYMENT_CORPORATE_SHOW = 12307;
    TextView tv_timedown;
    CountDownUtil cdu;
    /**
     * Payment method picked in the radio group: 0 is corporate transfer, 1 is WeChat, 2 is Alipay.
     * It starts at 0, so confirming without touching the group goes to the corporate screen.
     */
    private int currentType = 0;
    private OrderPayBean orderPayBean;
    private OrderListBean.ListBean orderBean;
    private CustomRadioGroup rg;
    /**
     * The pattern must match the createTime strings of either bean, or parsing throws
     * ParseException.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    @Override
    public int getContentViewResource() {
        return R.layout.activity_payments;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        //订单信息
        if (Session.getSession().get("orderPayBean") != null) {
            // Entries are removed once read, so a later screen cannot pick up this order from the
            // Session by mistake.
            orderPayBean = (OrderPayBean) Session.getSession().get("orderPayBean");
            Session.getSession().remove("orderPayBean");
        }

        if (Session.getSession().get("orderBean") != null) {
            orderBean = (OrderListBean.ListBean) Session.getSession().get("orderBean");
            Session.getSession().remove("orderBean");
        }

        // With neither bean there is no amount, time or order number, so the screen closes before
        // any view is wired up.
        if (orderPayBean == null && orderBean == null) {
            ToastUtils.showToast("数据错误，请重新进入！");
            finish();
            return;
        }

        rg = findViewById(R.id.rg);

        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_corp) {
                currentType = 0;
            } else if (checkedId == R.id.rb_wx) {
                currentType = 1;
            } else if (checkedId == R.id.rb_ali) {
                currentType = 2;
            }
        });

        findViewById(R.id.searchBack).setOnClickListener(view -> finish());

        // createTime is taken from orderPayBean first; orderBean is used only when orderPayBean is
        // absent. A ParseException is only printed.
        Date date = null;
        try {
            if (orderPayBean != null) {
                date = formatter.parse(orderPayBean.order.createTime);
            } else {
                date = formatter.parse(orderBean.createTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (orderPayBean != null) {
            ((TextView) findViewById(R.id.tv_orderprice)).setText("￥ " + orderPayBean.order.payAmount);
        } else {
            ((TextView) findViewById(R.id.tv_orderprice)).setText("￥ " + orderBean.payAmount);
        }

        tv_timedown = (TextView) findViewById(R.id.tv_timedown);
        cdu = new CountDownUtil();
        // The deadline is the creation time plus 24*3600*1000 = 86,400,000 ms, which still fits in
        // an int before it is added to the long. An order created at 10:00:00 counts down to
        // 10:00:00 on the next day.
        tv_timedown.setText(cdu.payDownTime(date.getTime() + 24 * 3600 * 1000, tv_timedown));


        findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            if (currentType == 0) {
                if (orderPayBean != null) {
                    // initView removed these entries, so the order is put back under the same key
                    // for the corporate screen to read.
                    Session.getSession().put("orderPayBean", orderPayBean);
                } else if (orderBean != null) {
                    Session.getSession().put("orderBean", orderBean);
                }
                startActivityForResult(new Intent(PaymentsActivity.this, CorporatePaymentsActivity.class), ORDER_PAYMENT_CORPORATE_SHOW);
            } else if (currentType == 1) {
                ToastUtils.showToast("暂不支持微信支付");
            } else {
                // The dialog is closed by both the success and the error listener in payOrder.
                showProgressDialog("请稍候....");
                payOrder(2);
            }

        });
    }


    @Override
    protected void initList() {
    }

    /**
     * Builds the headers, the JSON body and the URL, then posts. Type 2 targets aliAppPay and any
     * other type targets wxAppPay. On code 200, type 1 reads the WeChat signing fields and type 2
     * hands the data string to startAliPay. This screen only calls it with 2.
     */
    public void payOrder(int type) {
        Map<String, String> tempHeaders = new HashMap<String, String>();
        tempHeaders.put("Content-Type", "application/json; charset=utf-8");
        // Authorization is sent only when both head and token are non-empty, joined by one space.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            tempHeaders.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, Object> map = new HashMap<String, Object>();

        //2表示支付宝支付
        if (type == 2) {
            map.put("payChannel", 1);
        } else {
            map.put("payChannel", 1);
        }
        // The order number comes from orderPayBean when it is present, otherwise from orderBean,
        // in the same order of preference as in initView.
        if (orderPayBean != null) {
            map.put("orderSn", orderPayBean.order.orderSn);
        } else {
            map.put("orderSn", orderBean.orderSn);
        }
        String payUrl = MyApplication.getServerAddress() + "/order/wxAppPay";
        if (type == 2) {
            payUrl = MyApplication.getServerAddress() + "/order/aliAppPay";
        }
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext, payUrl, map, tempHeaders, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(response));
                if (response.getInteger("code") == 200) {
                    if (type == 1) {
                        JSONObject jsonObj = response.getJSONObject("data");
                        // WeChat parameters are read only when data.code is non-empty. Otherwise
                        // the server's message is logged and shown.
                        if (!TextUtils.isEmpty(jsonObj.getString("code"))) {
                            String sign = jsonObj.getString("sign");
                            String timestamp = jsonObj.getString("timestamp");
                            String noncestr = jsonObj.getString("noncestr");
                            String partnerid = jsonObj.getString("partnerid");
                            String prepayid = jsonObj.getString("prepayid");
                            String appid = jsonObj.getString("appid");
                            Toast.makeText(mContext, "正在调起支付", Toast.LENGTH_SHORT).show();
                            IPayLogic.getIntance(PaymentsActivity.this).startWXPay(appid, partnerid, prepayid, noncestr, timestamp, sign);
                        } else {
                            String message = jsonObj.getString("message");
                            Log.d("PAY_GET", "返回错误" + message);
                            Toast.makeText(mContext, "返回错误:" + message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 2) {
                        // The whole data string is passed unchanged as the Alipay order info.
                        String result = response.getString("data");
                        Toast.makeText(mContext, "正在调起支付", Toast.LENGTH_SHORT).show();
                        IPayLogic.getIntance(PaymentsActivity.this).startAliPay(result);
                    }
                } else {
                    // Any code other than 200 shows the server's message, and the screen stays
                    // open.
                    ToastUtils.showToast(response.getString("message"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(error));
                ToastUtils.showToast("网络异常，请检查网络连接情况！");
            }
        });
    }


    @Override
    protected void onDestroy() {
        // cdu is null when initView closed the screen early, before the countdown was created.
        if (cdu != null) {
            cdu.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("支付回调>>", requestCode + " " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the corporate screen closes this one and passes RESULT_OK back to
        // the caller. Any other result leaves the screen open to choose again.
        if (requestCode == ORDER_PAYMENT_CORPORATE_SHOW && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


}
