/*
 * Stand-in for IUpdateProxy of the XUpdate library (com.xuexiang.xupdate), which the registry
 * does not serve: what a prompter needs to go on with an update.
 */
package com.xuexiang.xupdate.proxy;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.OnFileDownloadListener;

public interface IUpdateProxy {

    Context getContext();

    /**
     * Fetches the apk from updateEntity's download URL on a background thread, then starts the
     * installer with it. The listener may be null.
     */
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener listener);
}
