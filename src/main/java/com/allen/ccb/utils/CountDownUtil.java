package com.allen.ccb.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * 倒计时
 */

public class CountDownUtil {

    long timeMi;
    TextView textView;
    //支付倒计时handler
    Handler payDownTimeH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                textView.setText(payDownTime(timeMi, textView));
                payDownTimeH.removeMessages(0);
                payDownTimeH.sendEmptyMessageDelayed(0, 1000);
            } else if (msg.what == 1) {
                textView.setText(payDownTime2(timeMi, textView));
                payDownTimeH.removeMessages(1);
                payDownTimeH.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * 待支付倒计时
     */
    public String payDownTime(long timeMi)  {
        long l;
        l = timeMi - System.currentTimeMillis();
        LogTool.error("========", "==payDownTime:  l == " + String.valueOf(l));
        // A deadline that has already passed yields an empty string.
        if (l < 0) {
            return "";
        }
        // Leftover milliseconds are truncated, so 90,500 ms shows as 00:01:30.
        l = l / 1000;

        return countTime((int) l);

    }

    /**
     * 待支付倒计时，并重新刷新
     */
    public String payDownTime(long timeMi, TextView textView) {
        long l;
        l = timeMi - System.currentTimeMillis();
        LogTool.error("========", "==payDownTime:  l == " + String.valueOf(l));
        if (l < 0) {
            return "";
        }
        // Keeping the deadline means each tick recomputes from the clock, so delays in message
        // delivery do not pile up.
        this.textView = textView;
        this.timeMi = timeMi;
        payDownTimeH.removeMessages(0);
        payDownTimeH.sendEmptyMessageDelayed(0, 1000);
        l = l / 1000;
        return countTime((int) l);
    }


    /**
     * 待收货倒计时，并重新刷新
     */
    public String payDownTime2(long timeMi, TextView textView) {
        long l;
        l = timeMi - System.currentTimeMillis();
        LogTool.error("========", "==payDownTime:  l == " + String.valueOf(l));
        if (l < 0) {
            return "";
        }
        this.textView = textView;
        this.timeMi = timeMi;
        payDownTimeH.removeMessages(1);
        payDownTimeH.sendEmptyMessageDelayed(1, 1000);
        l = l / 1000;
        return countTime2((int) l);
    }


    /**
     * @param l 秒
     */
    private String countTime(int l) {

        String days;
        String hour;
        String minute;
        String s;
        // Example: 93784 s gives 1 day, 2 h, 3 min, 4 s, shown as "支付剩余时间  1天 02:03:04". The day
        // part is omitted when it is 0.
        days = String.valueOf(l / (60 * 60 * 24));
        hour = String.valueOf(l % (60 * 60 * 24) / (60 * 60));
        minute = String.valueOf(l % (60 * 60 * 24) % (60 * 60) / 60);
        s = String.valueOf(l % (60 * 60 * 24) % (60 * 60) % 60);
        s = "支付剩余时间  " + (days.equals("0") ? "" : days + "天 ")
                + (hour.length() == 2 ? hour : ("0" + hour)) +
                ":" + (minute.length() == 2 ? minute : ("0" + minute)) +
                ":" + (s.length() == 2 ? s : ("0" + s));
        return s;
    }

    /**
     * @param l 秒
     */
    private String countTime2(int l) {

        String days;
        String hour;
        String s;
        // Minutes and seconds are dropped and hours truncated, so 7199 s shows "01时后自动收货".
        days = String.valueOf(l / (60 * 60 * 24));
        hour = String.valueOf(l % (60 * 60 * 24) / (60 * 60));
        s = (days.equals("0") ? "" : days + "天 ")
                + (hour.length() == 2 ? hour : ("0" + hour)) + "时后自动收货";
        return s;
    }

    public void release(){
        payDownTimeH.removeMessages(0);
        payDownTimeH.removeMessages(1);
        textView = null;
        // Once the handler is nulled, the refreshing methods can no longer be used on this
        // instance.
        payDownTimeH = null;
    }
}
