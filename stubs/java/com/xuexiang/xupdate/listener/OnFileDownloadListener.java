/*
 * Stand-in for the download listener of the XUpdate library (com.xuexiang.xupdate), which the
 * registry does not serve. Every call comes on the main thread.
 */
package com.xuexiang.xupdate.listener;

import java.io.File;

public interface OnFileDownloadListener {

    void onStart();

    /**
     * @param progress from 0 to 1; stays 0 when the server gives no length
     */
    void onProgress(float progress);

    /**
     * The apk is saved and the installer has been started with it.
     */
    void onCompleted(File file);

    void onError(Throwable throwable);
}
