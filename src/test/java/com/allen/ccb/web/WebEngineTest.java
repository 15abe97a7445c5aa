package com.allen.ccb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MallTestCase;
import com.allen.ccb.R;
import com.belrinex.litehybird.INVOKE;
import com.belrinex.litehybird.ImgSQLdm;
import com.belrinex.litehybird.LHWebChromeClient;
import com.belrinex.litehybird.SystemWebViewEngine;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** J38: the web engine's prompt bridge, its file-input popup and the taken photo kept in SQLite. */
public class WebEngineTest extends MallTestCase {

    public static class Page {
        final List<JSONObject> shared = new ArrayList<>();

        @INVOKE("share")
        public void share(JSONObject paras) {
            shared.add(paras);
        }
    }

    private static JsPromptResult promptResult(List<String> answers) throws Exception {
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object onDone = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver},
                (proxy, method, args) -> answers.add(method.getName()));
        return (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(onDone);
    }

    @Test
    public void promptBridgeAndPhotoInput() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        SystemWebViewEngine engine = new SystemWebViewEngine(activity, page);
        WebView webView = engine.getView();
        LHWebChromeClient client = (LHWebChromeClient) shadowOf(webView).getWebChromeClient();

        List<String> answers = new ArrayList<>();
        assertTrue(client.onJsPrompt(webView, "", "{\"invoke\":\"share\",\"paras\":{\"title\":\"新品\"}}", "", promptResult(answers)));
        client.onJsPrompt(webView, "", "{\"invoke\":\"unknown\",\"paras\":{}}", "", promptResult(answers));
        assertEquals(1, page.shared.size());
        assertEquals("新品", page.shared.get(0).getString("title"));
        assertEquals(2, answers.size());
        // an ordinary prompt with plain text is answered and calls nothing
        client.onJsPrompt(webView, "", "请输入数量", "1", promptResult(answers));
        assertEquals(3, answers.size());
        assertEquals(1, page.shared.size());

        // the page's file input: the popup's camera button starts the camera with a file to write
        List<Uri[]> chosen = new ArrayList<>();
        client.onShowFileChooser(webView, chosen::add, null);
        assertTrue(client.addpicPicPopupWindow.isShowing());
        client.addpicPicPopupWindow.getContentView().findViewById(R.id.btn_take_photo).performClick();
        assertFalse(client.addpicPicPopupWindow.isShowing());
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(LHWebChromeClient.PHO, camera.requestCode);
        try (FileOutputStream out = new FileOutputStream(client.file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        engine.onActivityResult(LHWebChromeClient.PHO, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(client.file), chosen.get(0)[0]);
        ImgSQLdm images = new ImgSQLdm();
        images.openDatabase(activity);
        List<Map<String, String>> rows = images.getData();
        assertEquals(1, rows.size());
        assertEquals(client.filename, rows.get(0).get("imageStoreName"));
        assertEquals(client.uuid, rows.get(0).get("imageSourceId"));
        assertEquals(1, images.getData().size());

        // cancelling the popup tells the page that nothing was chosen
        client.onShowFileChooser(webView, chosen::add, null);
        client.addpicPicPopupWindow.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(client.addpicPicPopupWindow.isShowing());
        assertEquals(2, chosen.size());
        assertNull(chosen.get(1));

        // an older WebView's file input gets the photo too
        List<Uri> one = new ArrayList<>();
        client.openFileChooser(one::add);
        client.addpicPicPopupWindow.getContentView().findViewById(R.id.btn_take_photo).performClick();
        try (FileOutputStream out = new FileOutputStream(client.file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        engine.onActivityResult(LHWebChromeClient.PHO, Activity.RESULT_OK, null);
        assertEquals(List.of(Uri.fromFile(client.file)), one);
    }
}
