/*
 * Builds and shows the dialog for each new version offered by the updater, with "立即更新" starting
 * the download through the proxy.
 */
package com.allen.ccb.custom;

import com.allen.ccb.view.CustomAlertDialog;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.OnFileDownloadListener;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

import java.io.File;

import www.ccb.com.common.utils.ToastUtils;

/**
 * The app's update dialog: the new version and its log, "立即更新" starts the download, and an
 * ignorable version can be put off.
 */
public class CustomUpdatePrompter implements IUpdatePrompter {

    @Override
    public void showPrompt(UpdateEntity updateEntity, IUpdateProxy updateProxy, PromptEntity promptEntity) {
        CustomAlertDialog dialog = new CustomAlertDialog(updateProxy.getContext()).builder()
                .setTitle("发现新版本 " + updateEntity.getVersionName())
                .setMsg(updateEntity.getUpdateContent())
                .setPositiveButton("立即更新", v -> updateProxy.startDownload(updateEntity, new OnFileDownloadListener() {
                    @Override
                    public void onStart() {
                        ToastUtils.showToast("开始下载新版本");
                    }

                    // Progress and completion show nothing here; only the start and a failure are
                    // reported, by toast.
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onCompleted(File file) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showToast("下载失败，请稍后重试");
                    }
                }));
        // Only an ignorable version gets "以后再说", whose handler does nothing of its own; otherwise
        // the update button is the dialog's only button.
        if (updateEntity.isIgnorable()) {
            dialog.setNegativeButton("以后再说", v -> {
            });
        }
        dialog.show();
    }
}
