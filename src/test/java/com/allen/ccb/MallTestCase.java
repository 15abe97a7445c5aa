package com.allen.ccb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.bean.UserBean;
import com.allen.ccb.utils.Session;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh stand-in server on the address the app is set to, and helpers
 * to wait for the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestCase {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";
    protected MallServer server;

    @Before
    public void startServer() {
        server = MallServer.start(8085);
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        server.stop();
        Session.getSession().cleanUpSession();
        // The event bus outlives the test: screens it left behind would answer the next test's events.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper half a second more, so that replies still on their way come in.
     */
    protected static void drain() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The text of the last toast the app showed, or null.
     */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView text = toast.getView().findViewById(R.id.toast_text);
        return text.getText().toString();
    }

    /**
     * Logs the demo member in as the login screen does, and loads the user as the main screen does.
     */
    protected void login() {
        JSONObject body = new JSONObject();
        body.put("phone", PHONE);
        body.put("password", PASSWORD);
        JSONObject data = request("/sso/login", body).getJSONObject("data");
        MyApplication app = MyApplication.getInstance();
        app.head = data.getString("tokenHead").trim();
        app.token = data.getString("token");
        app.user = request("/sso/info", null).getJSONObject("data").toJavaObject(UserBean.class);
    }

    /**
     * A request straight to the server (GET without a body, else a JSON POST), with the login if there is one.
     */
    protected static JSONObject request(String path, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(MyApplication.getServerAddress() + path).openConnection();
            MyApplication app = MyApplication.getInstance();
            if (app.token != null) connection.setRequestProperty("Authorization", app.head + " " + app.token);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
            return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
