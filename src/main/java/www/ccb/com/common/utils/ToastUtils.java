/*
 * Shows a toast through ToastTools; the one-argument form takes the application context from
 * BaseApplication, so callers need no Context.
 */
package www.ccb.com.common.utils;

import android.content.Context;

import www.ccb.com.common.BaseApplication;

/**
 * Short toasts through ToastTools, without an icon.
 */
public final class ToastUtils {

    public static void showToast(String msg) {
        showToast(BaseApplication.get(), msg);
    }

    public static void showToast(Context context, String msg) {
        ToastTools.toastMessage(context, 0, msg);
    }
}
