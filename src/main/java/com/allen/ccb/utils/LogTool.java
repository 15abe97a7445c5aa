/*
 * Logs under the shared tag "magic", but only the two-argument error writes anything; the debug,
 * info and one-argument error bodies are empty.
 */
package com.allen.ccb.utils;

import android.util.Log;

public class LogTool {

    public static final String TAG = "magic";

    private LogTool() {
    }

    public static void debug(String msg) {
        debug(TAG, "" + msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void error(String msg) {
    }

    public static void error(String tag, String msg) {
        // Prepending the empty string turns a null message into the text "null".
        Log.e(tag, "" + msg);
    }

}
