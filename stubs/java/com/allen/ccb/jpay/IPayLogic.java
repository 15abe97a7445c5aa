/*
 * Stand-in for the app's payment front (com.allen.ccb.jpay.IPayLogic), which hands orders to the
 * WeChat and Alipay payment SDKs, a billing service that cannot be had here. It always answers
 * unpaid and tells the user so.
 */
package com.allen.ccb.jpay;

import android.app.Activity;

import www.ccb.com.common.utils.ToastUtils;

public class IPayLogic {

    public static IPayLogic getIntance(Activity activity) {
        return new IPayLogic();
    }

    public void startWXPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp,
                           String sign) {
        answer();
    }

    public void startAliPay(String orderInfo) {
        answer();
    }

    /**
     * Unpaid: the user is told and stays on the payment screen.
     */
    private void answer() {
        ToastUtils.showToast("支付服务不可用，订单未支付");
    }
}
