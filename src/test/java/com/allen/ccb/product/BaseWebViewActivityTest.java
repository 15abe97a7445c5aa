/*
 * Opens the web screen with its url, title and hideTitle flag taken from Session, and checks what
 * the screen does with them. The screen loads the url, clears those keys, and keeps a given title
 * over the page's own. The test then drives the chrome client directly: progress updates toggle
 * the loading view, a JSON prompt calls into the page bridge, and the file inputs are answered
 * with picked images, with null on cancel, or with null when no camera app can be started.
 */
package com.allen.ccb.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.allen.ccb.MallTestCase;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.activity.BaseWebViewActivity;
import com.allen.ccb.utils.Session;
import com.belrinex.litehybird.LHWebChromeClient2;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** J12: the web page of the Session url, through LHWebChromeClient2. */
public class BaseWebViewActivityTest extends MallTestCase {
    private String url;

    private BaseWebViewActivity open(String title, boolean hideTitle) {
        // The page is a file served by the app's own server address, kept in a field so later
        // checks can compare the loaded url.
        url = MyApplication.getServerAddress() + "/files/agreement.html";
        Session.getSession().put("url", url);
        // Leaving the title out lets the page's own title take over.
        if (title != null) Session.getSession().put("title", title);
        Session.getSession().put("hideTitle", hideTitle);
        return Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** A prompt answer as the WebView makes it (its constructor is hidden). */
    private static JsPromptResult promptResult() {
        try {
            Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
            // The receiver is a hidden interface, so a proxy that returns null for every call
            // stands in for it.
            Object ignored = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (proxy, method, args) -> null);
            // The constructor is not public and is reached by reflection. Any reflection failure
            // fails the test.
            return (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(ignored);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTheSessionPageWithItsTitleAndBridge() {
        BaseWebViewActivity activity = open("用户协议", true);
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("用户协议", title(activity));
        // The screen removes the keys it read, so they do not leak into the next page opened.
        assertNull(Session.getSession().get("url"));
        assertNull(Session.getSession().get("title"));
        assertNull(Session.getSession().get("hideTitle"));

        LHWebChromeClient2 chrome = (LHWebChromeClient2) shadowOf(webView).getWebChromeClient();
        // A title received from the page does not replace the one given in Session.
        chrome.onReceivedTitle(webView, "Agreement");
        assertEquals("用户协议", title(activity));
        // The loading view shows while the page loads and goes at 100.
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_loading).getVisibility());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());

        // an ordinary prompt with plain text calls nothing
        chrome.onJsPrompt(webView, url, "请输入数量", "1", promptResult());
        assertFalse(activity.isFinishing());
        // A prompt holding invoke and paras as JSON is taken as a bridge call, and close finishes
        // the screen.
        chrome.onJsPrompt(webView, url, "{\"invoke\":\"close\",\"paras\":{}}", "", promptResult());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBannerPageTakesThePageTitle() {
        BaseWebViewActivity activity = open(null, false);
        WebView webView = activity.findViewById(R.id.webView);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "新品活动");
        assertEquals("新品活动", title(activity));
    }

    @Test
    public void aFileInputGetsThePickedImagesOrNothingOnCancel() {
        BaseWebViewActivity activity = open("用户协议", true);
        WebView webView = activity.findViewById(R.id.webView);
        LHWebChromeClient2 chrome = (LHWebChromeClient2) shadowOf(webView).getWebChromeClient();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The lambdas cannot assign locals, so arrays hold what each callback got. answered tells
        // a null answer apart from no answer.
        Uri[][] answers = new Uri[2][];
        boolean[] answered = new boolean[2];

        chrome.onShowFileChooser(webView, value -> { answers[0] = value; answered[0] = true; }, null);
        // The popup's picture button starts a content picker for a result.
        chrome.addpicPicPopupWindow.btn_picture.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers[0]);

        chrome.onShowFileChooser(webView, value -> { answers[1] = value; answered[1] = true; }, null);
        chrome.addpicPicPopupWindow.btn_picture.performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel with no data still calls the callback, with null.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[1]);
        assertNull(answers[1]);

        // an older WebView's file input gets the picked image too
        Uri[] older = new Uri[1];
        // The older single-file callback gets one Uri rather than an array.
        chrome.openFileChooser(value -> older[0] = value);
        chrome.addpicPicPopupWindow.btn_picture.performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, older[0]);

        // with no camera app to start, the file input is answered with nothing
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With checkActivities on, starting an activity that nothing can handle fails. Mounted
        // storage lets the take-photo path get as far as starting the camera.
        shadowOf(activity.getApplication()).checkActivities(true);
        boolean[] noCamera = new boolean[1];
        chrome.onShowFileChooser(webView, value -> noCamera[0] = value == null, null);
        chrome.addpicPicPopupWindow.getContentView().findViewById(R.id.btn_take_photo).performClick();
        assertTrue(noCamera[0]);
    }
}
