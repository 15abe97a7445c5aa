/*
 * Stand-in for UpdateManager of the XUpdate library (com.xuexiang.xupdate), which the registry
 * does not serve: prompts for a new version through the app's prompter, fetches the apk over HTTP
 * and hands it to the system installer.
 */
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.OnFileDownloadListener;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager implements IUpdateProxy {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final IUpdatePrompter updatePrompter;
    private final PromptEntity promptEntity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdateManager(Builder builder) {
        context = builder.context;
        updatePrompter = builder.updatePrompter;
        promptEntity = new PromptEntity(builder.promptWidthRatio, builder.supportBackgroundUpdate);
    }

    /**
     * Shows the prompter only when the entity says there is an update; a null entity or one
     * without an update does nothing.
     */
    public void update(UpdateEntity updateEntity) {
        if (updateEntity != null && updateEntity.isHasUpdate() && updatePrompter != null) {
            updatePrompter.showPrompt(updateEntity, this, promptEntity);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startDownload(final UpdateEntity updateEntity, final OnFileDownloadListener listener) {
        final Context app = context.getApplicationContext();
        if (listener != null) {
            listener.onStart();
        }
        new Thread(() -> {
            try {
                File apk = download(updateEntity.getDownloadUrl(), new File(app.getCacheDir(), "update"), listener);
                mainHandler.post(() -> install(app, apk, listener));
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        }, "update-download").start();
    }

    private File download(String url, File dir, OnFileDownloadListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLength();
            String name = Uri.parse(url).getLastPathSegment();
            if (name == null || !name.endsWith(".apk")) {
                name = "update.apk";
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, name);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Progress is reported once per whole percent.
                    if (listener != null && total > 0 && done * 100 / total > percent) {
                        percent = (int) (done * 100 / total);
                        final float progress = percent / 100f;
                        mainHandler.post(() -> listener.onProgress(progress));
                    }
                }
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Opens the apk with the system installer through the app's file provider.
     */
    private void install(Context app, File apk, OnFileDownloadListener listener) {
        try {
            Uri uri = FileProvider.getUriForFile(app, app.getApplicationInfo().processName + ".my_image_provider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, APK_MIME_TYPE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(e);
            }
            return;
        }
        if (listener != null) {
            listener.onCompleted(apk);
        }
    }

    public static class Builder {

        private final Context context;
        private float promptWidthRatio;
        private boolean supportBackgroundUpdate;
        private IUpdatePrompter updatePrompter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder promptWidthRatio(float promptWidthRatio) {
            this.promptWidthRatio = promptWidthRatio;
            return this;
        }

        public Builder supportBackgroundUpdate(boolean supportBackgroundUpdate) {
            this.supportBackgroundUpdate = supportBackgroundUpdate;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter updatePrompter) {
            this.updatePrompter = updatePrompter;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }
    }
}
