/*
 * Marks every descendant of a ViewGroup with a 0/1 flag and lets only the first touch-down per
 * view through. The touch listener sets the flag to 1, and a task posted on a background
 * HandlerThread resets it to 0 one second later. Call init before touches arrive and onDestroy
 * when done.
 */
package com.allen.ccb.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FastGroupClickHelper {

    /*可以批量使用这个方法*/
    private Map<View, Integer> map;
    private HandlerThread mThread;

    public void init(ViewGroup host) {

        // A concurrent map, because the main thread and the background thread both write the
        // flags.
        map = new ConcurrentHashMap<>();
        initThread();
        loopAddView(host);
        // Only views present at init get the listener, and it replaces any touch listener they
        // already had.
        for (final View v : map.keySet()) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        final int b = map.get(v);
                        if (b == 1) {
                            // Returning true consumes the down event, so the view's normal click
                            // handling never starts.
                            return true;
                        }
                        map.put(v, 1);
                        block(v);
                    }
                    return false;
                }
            });
        }
    }

    private void initThread() {
        mThread = new HandlerThread("LAZY_CLOCK");
        mThread.start();
    }

    private void block(final View v) {
        Handler handler = new Handler(mThread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset can fire after onDestroy has nulled the map.
                if (map != null) {
                    map.put(v, 0);
                }
            }
        }, 1000);
    }

    /*排除单个view  可以批量排除*/
    private void exclude(View... views) {
        for (View v : views) {
            map.remove(v);
        }
    }

    private void loopAddView(ViewGroup host) {
        int defaultV = 0;
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i) instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) host.getChildAt(i);
                // Nested groups are flagged too, not just leaf views.
                map.put(childGroup, defaultV);
                loopAddView(childGroup);
            } else {
                map.put(host.getChildAt(i), defaultV);
            }
        }
    }

    public void onDestroy() {
        try {
            map.clear();
            map = null;
            mThread.quit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
