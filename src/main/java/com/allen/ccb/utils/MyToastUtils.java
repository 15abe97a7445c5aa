/*
 * Shows a short, centered custom toast with an optional icon and a text, reusing one shared Toast
 * and inflated view across calls. The first call builds both from the application context and
 * finds the icon and text views. Later calls cancel the toast still on screen, update the same
 * views and show it again.
 */
package com.allen.ccb.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.ccb.R;

import java.lang.ref.WeakReference;

public final class MyToastUtils {

    /**
     * Bound to the main looper, so the delayed show below runs on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static Toast mToast;                   //Toast
    private static WeakReference<Context> contextWeakReference;

    private static View mView;                      //View
    private static ImageView iconImageView;         //Icon
    private static TextView titleTextView;




    public static void toastMessage(Context context, int img, String message) {
        contextWeakReference = new WeakReference<>(context);
        if (mToast == null) {
            // A null context gives a reference that returns null, so the first call then returns
            // without building or showing anything.
            if (contextWeakReference.get() == null){
                return;
            }
            // Built from the application, so the shared toast and view hold no screen.
            mToast = new Toast(contextWeakReference.get().getApplicationContext());

            mView = ((LayoutInflater) contextWeakReference.get().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
            iconImageView = mView.findViewById(R.id.toast_img);
            titleTextView = mView.findViewById(R.id.toast_text);
        } else{
            mToast.cancel();
        }

        // Zero or negative means no icon, and the image view is hidden.
        if(img > 0) {
            iconImageView.setImageResource(img);
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            iconImageView.setVisibility(View.GONE);
        }

        titleTextView.setText(message);

        // Centered, then shifted 12 pixels horizontally and 20 vertically.
        mToast.setGravity(Gravity.CENTER, 12, 20);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(mView);
        // The toast is shown once right away and once more after 200 ms.
        mHandler.postDelayed(() -> mToast.show(),200);  //200毫秒之后再触发
        mToast.show();
    }

}
