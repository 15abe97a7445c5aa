/*
 * Stand-in for the XUpdate entry point of the XUpdate library (com.xuexiang.xupdate), which the
 * registry does not serve.
 */
package com.xuexiang.xupdate;

import android.content.Context;

public final class XUpdate {

    private XUpdate() {
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }
}
