package com.allen.ccb.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.R;
import com.allen.ccb.utils.Session;
import com.belrinex.litehybird.INVOKE;
import com.belrinex.litehybird.LHWebChromeClient2;
import com.belrinex.litehybird.loadstatus.ILoadingView;

import www.ccb.com.common.base.BaseActivity;

/**
 * 网页
 * Session "url", "title" and "hideTitle" are read once and removed. With hideTitle the bar keeps
 * the given title; without it the page's own title replaces it once received.
 */
public class BaseWebViewActivity extends BaseActivity implements ILoadingView {

    private WebView webView;
    private ProgressBar pb_loading;
    private LHWebChromeClient2 chromeClient;
    private boolean hideTitle;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_base_web_view;
    }

    @Override
    protected void initView() {
        String url = (String) Session.getSession().get("url");
        Session.getSession().remove("url");
        String title = (String) Session.getSession().get("title");
        Session.getSession().remove("title");
        hideTitle = Session.getSession().get("hideTitle") != null && (boolean) Session.getSession().get("hideTitle");
        Session.getSession().remove("hideTitle");
        UpTitle(title);

        pb_loading = findViewById(R.id.pb_loading);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // This screen is the page's loading view and its prompt() bridge.
        chromeClient = new LHWebChromeClient2(this, this, null, this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!hideTitle) {
                    UpTitle(title);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initList() {

    }

    @Override
    public void show() {
        pb_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        pb_loading.setVisibility(View.GONE);
    }

    /**
     * prompt('{"invoke":"close"}') from the page closes this screen.
     */
    @INVOKE("close")
    public void close(JSONObject paras) {
        finish();
    }

    /**
     * The photo taken or the images picked for the page's file input go back to it; a cancel
     * answers it with nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != LHWebChromeClient2.PIC && requestCode != LHWebChromeClient2.PHO) {
            return;
        }
        if (resultCode != RESULT_OK || (chromeClient.uploadFiles == null && chromeClient.uploadFile == null)) {
            chromeClient.CleanValueCallBack();
            return;
        }
        Uri[] result;
        if (requestCode == LHWebChromeClient2.PHO) {
            chromeClient.setPic(true);
            result = new Uri[]{chromeClient.uri};
        } else if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            result = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                result[i] = clipData.getItemAt(i).getUri();
            }
        } else {
            result = new Uri[]{data.getData()};
        }
        // An older WebView's file input takes the first image alone.
        if (chromeClient.uploadFile != null) {
            chromeClient.uploadFile.onReceiveValue(result[0]);
            chromeClient.uploadFile = null;
            return;
        }
        chromeClient.uploadFiles.onReceiveValue(result);
        chromeClient.uploadFiles = null;
    }
}
