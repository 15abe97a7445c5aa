/*
 * Stand-in for IUpdatePrompter of the XUpdate library (com.xuexiang.xupdate), which the registry
 * does not serve: the prompt an app shows for a new version.
 */
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdatePrompter {

    /**
     * Shows the new version. Confirming calls updateProxy.startDownload, which fetches the apk and
     * hands it to the installer.
     */
    void showPrompt(UpdateEntity updateEntity, IUpdateProxy updateProxy, PromptEntity promptEntity);
}
