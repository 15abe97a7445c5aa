/*
 * Scans each interactor's own declared methods once at construction and keys those carrying
 * @INVOKE by the annotation value, so each prompt is a single map lookup. handleJsPrompt then
 * calls the matched method reflectively with the paras object. The chrome client is shared with
 * onActivityResult, which reads the photo uri and the pending file callbacks from it.
 */
package com.belrinex.litehybird;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.Matisse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页引擎：持有页面所在的 Activity（mContext），创建 WebView 并装上 LHWebChromeClient。
 * 网页通过 prompt 发来 {invoke, paras}，转给 javaInteractor 中带同名 @INVOKE 注解的方法；
 * Activity 把 onActivityResult 转给 onActivityResult，拍照或选图的结果交回网页的文件选择。
 */
public class SystemWebViewEngine {
    protected final Context mContext;
    private final WebView webView;
    private final LHWebChromeClient chromeClient;
    private Map<String, Target> methodCache = new LinkedHashMap<>();

    @SuppressLint("SetJavaScriptEnabled")
    public SystemWebViewEngine(Activity activity, Object... javaInteractor) {
        mContext = activity;
        for (Object target : javaInteractor) {
            // Only methods declared on the object's own class are scanned, not inherited ones. A
            // later interactor using the same value replaces an earlier entry.
            for (Method method : target.getClass().getDeclaredMethods()) {
                INVOKE annotation = method.getAnnotation(INVOKE.class);
                if (annotation != null)
                    methodCache.put(annotation.value(), new Target(target, method));
            }
        }
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        chromeClient = new LHWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
    }

    public WebView getView() {
        return webView;
    }

    public void handleJsPrompt(String data) {
        // 纯文字的普通 prompt 不是对应用的调用
        if (!JSONObject.isValidObject(data)) {
            return;
        }
        JSONObject jsonObj = JSONObject.parseObject(data);
        String invoke = jsonObj.getString("invoke");
        JSONObject paras = jsonObj.getJSONObject("paras");
        // An invoke name with no registered method is ignored without a reply to the page.
        Target target = methodCache.get(invoke);
        if (target != null) {
            try {
                // The target method is called with the single JSONObject argument, which is null
                // when the page sent no paras. Exceptions thrown inside it arrive wrapped in
                // InvocationTargetException and are only printed.
                target.method.invoke(target.owner, paras);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拍照（PHO）记入相册数据库后把照片交给网页，选图（PIC）交回所选图片；取消时告诉网页未选择
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LHWebChromeClient.PHO && requestCode != LHWebChromeClient.PIC) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled capture or pick goes to CleanValueCallBack, and no result is delivered.
            chromeClient.CleanValueCallBack();
            return;
        }
        Uri[] result;
        if (requestCode == LHWebChromeClient.PHO) {
            chromeClient.setPic(true);
            // A photo result is the uri the chrome client stored when it started the camera, not
            // anything read from data.
            result = new Uri[]{chromeClient.uri};
        } else {
            List<Uri> uris = Matisse.obtainResult(data);
            result = uris.toArray(new Uri[0]);
        }
        // Both the multi-file and the single-file callback are served. Each is cleared after use
        // so a later result is not delivered to it twice.
        if (chromeClient.uploadFiles != null) {
            chromeClient.uploadFiles.onReceiveValue(result);
            chromeClient.uploadFiles = null;
        }
        if (chromeClient.uploadFile != null) {
            // The single-file callback receives the first uri, or null when nothing was picked.
            chromeClient.uploadFile.onReceiveValue(result.length > 0 ? result[0] : null);
            chromeClient.uploadFile = null;
        }
    }
}
