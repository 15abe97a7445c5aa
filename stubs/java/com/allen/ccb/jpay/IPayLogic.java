/*
 * Stand-in for the app's payment front (com.allen.ccb.jpay.IPayLogic), which hands orders to the
 * WeChat and Alipay payment SDKs, a billing service that cannot be had here. It answers unpaid and
 * tells the user so; only code among the tests may set it to paid.
 */
package com.allen.ccb.jpay;

import android.app.Activity;

import www.ccb.com.common.utils.ToastUtils;

public class IPayLogic {

    /**
     * Set only through setPaidForTests, which no main code calls.
     */
    private static boolean paidForTests;

    private final Activity activity;

    private IPayLogic(Activity activity) {
        this.activity = activity;
    }

    public static IPayLogic getIntance(Activity activity) {
        return new IPayLogic(activity);
    }

    public void startWXPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp,
                           String sign) {
        answer();
    }

    public void startAliPay(String orderInfo) {
        answer();
    }

    /**
     * Unpaid: the user is told and stays on the payment screen. Paid (tests only): the screen
     * closes with RESULT_OK, as it does after a corporate payment.
     */
    private void answer() {
        if (paidForTests) {
            ToastUtils.showToast("支付成功");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils.showToast("支付服务不可用，订单未支付");
        }
    }

    /**
     * Test-only hook: a test in package com.allen.ccb.jpay sets the answer to paid, and back.
     */
    static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }
}
