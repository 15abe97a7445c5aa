/*
 * Moves work onto the main thread through a main-looper Handler, or onto a shared cached pool of
 * background threads.
 */
package www.ccb.com.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService subThread = Executors.newCachedThreadPool();

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; on any other thread it
        // is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnSubThread(Runnable runnable) {
        subThread.execute(runnable);
    }
}
