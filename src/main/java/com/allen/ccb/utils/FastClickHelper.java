package com.allen.ccb.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * action快速点击，间隔太短事件不触发
 */
public class FastClickHelper {

    private static long beforeTime;

    private static Map<View, View.OnClickListener> map = new HashMap<>();

    public static void setOnClickListener(View view, View.OnClickListener listener) {

        map.put(view, listener);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // elapsedRealtime is monotonic, so changing the device clock does not affect the
                // 1000 ms window.
                long currentTime = SystemClock.elapsedRealtime();
                // beforeTime is static, so a click on any registered view blocks every registered
                // view for one second.
                if (beforeTime == 0 || currentTime - beforeTime >= 1000) { //大于1s
                    beforeTime = currentTime;

                    View.OnClickListener listener = map.get(v);
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }

            }
        });
    }

}
