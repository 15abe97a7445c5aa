/*
 * Wraps a view's click listener so a click is forwarded only when at least one second has passed
 * since the last accepted click.
 */
package com.allen.ccb.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * action快速点击，间隔太短事件不触发
 */
public class FastClickHelper {

    /**
     * Static, so it is shared by every wrapped view: an accepted click on one view mutes all of
     * them for a second.
     */
    private static long beforeTime;

    public static void setOnClickListener(View view, View.OnClickListener listener) {

        // The view's own wrapper holds its listener, so nothing static keeps the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = SystemClock.elapsedRealtime();
                // Example: accepted at 5000 ms, a click at 5600 is dropped, one at 6000 passes.
                if (beforeTime == 0 || currentTime - beforeTime >= 1000) { //大于1s
                    beforeTime = currentTime;

                    if (listener != null) {
                        listener.onClick(v);
                    }
                }

            }
        });
    }

}
