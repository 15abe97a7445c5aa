/*
 * Shows a short, centered toast with an optional icon beside a line of text. One Toast and its
 * inflated view are kept in static fields and reused across calls. Each call cancels the previous
 * toast, updates the icon and text, and shows the toast both at once and again 200 ms later from
 * the main looper.
 */
package www.ccb.com.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import www.ccb.com.common.R;

public final class ToastTools {
    private static Toast mToast;
    private static View mView;
    private static ImageView iconImageView;
    private static TextView titleTextView;
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every call but read only while the toast is first built.
     */
    private static WeakReference<Context> contextWeakReference;

    public static void toastMessage(Context context, int resId, String msg) {
        contextWeakReference = new WeakReference<>(context);
        // The toast and its view are built once, from the application of the first caller's
        // context, so that they hold no screen, and reused by every later call.
        if (mToast == null) {
            // With a null context nothing is built or shown.
            if (contextWeakReference.get() == null) return;
            mToast = new Toast(contextWeakReference.get().getApplicationContext());
            LayoutInflater inflate = (LayoutInflater) contextWeakReference.get().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflate.inflate(R.layout.toast_layout, null);
            iconImageView = mView.findViewById(R.id.toast_img);
            titleTextView = mView.findViewById(R.id.toast_text);
        } else {
            // Hides any toast still showing from an earlier call before its view is changed.
            mToast.cancel();
        }
        // A zero or negative id hides the icon, and GONE frees its layout space.
        if (resId > 0) {
            iconImageView.setImageResource(resId);
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            iconImageView.setVisibility(View.GONE);
        }
        titleTextView.setText(msg);
        mToast.setGravity(Gravity.CENTER, 12, 20);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(mView);
        mHandler.postDelayed(() -> mToast.show(), 200L);
        mToast.show();
    }
}
