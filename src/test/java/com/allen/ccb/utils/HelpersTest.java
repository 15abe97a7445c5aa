package com.allen.ccb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allen.ccb.MallTestCase;
import com.allen.ccb.bean.UserBean;
import com.allen.ccb.custom.CustomResult;
import com.allen.ccb.custom.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** J41 to J43: money, number, file, JSON and copy helpers and the click throttles. */
public class HelpersTest extends MallTestCase {

    @Test
    public void moneyAndNumbers() {
        assertEquals("0.3", BigDecimalUtils.add("0.1", "0.2"));
        assertEquals("0.9", BigDecimalUtils.sub("1.0", "0.1"));
        assertEquals("0.06", BigDecimalUtils.mul("0.2", "0.3"));
        assertEquals("0.67", BigDecimalUtils.div("2", "3", 2));
        assertEquals("2.35", BigDecimalUtils.scale("2.345", 2));
        assertTrue(BigDecimalUtils.equalTo(new BigDecimal("2.0"), new BigDecimal("2.00")));
        assertFalse(BigDecimalUtils.equalTo(null, BigDecimal.ONE));

        assertEquals("3.14", NumberUtils.formatNumber(3.14159));
        assertEquals("1,234.50", NumberUtils.formatNumber(1234.5, "#,##0.00"));
        assertEquals("", NumberUtils.formatNumber(null, "0"));
        assertEquals(3, NumberUtils.formatNumberReturnInteger(2.6, "0"));
        assertEquals(3.0, NumberUtils.formatNumberReturnDouble(2.5, "0"), 0);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.3, NumberUtils.formatNumberReturnDouble(1.25, "0.0"), 0);
        } finally {
            Locale.setDefault(locale);
        }

        double[] x = {2}, y = {3};
        assertEquals(19, CipherTextComputeUtil.c1(2, x, y, 1), 1e-9);
        assertEquals(2, CipherTextComputeUtil.c2(18, 2, x, y, 1), 1e-9);
        assertEquals(9, CipherTextComputeUtil.c3(10, 2, new double[]{1}, new double[]{4}, 8), 1e-9);
        assertEquals(20, CipherTextComputeUtil.result(2, 19, 9), 1e-9);
        double[][] split = CipherTextComputeUtil.paramSplit(new double[]{5, 7});
        for (int i = 0; i < 2; i++) {
            assertTrue(split[1][i] >= 0 && split[1][i] < 1e10);
            if (split[1][i] != 0) assertEquals(i == 0 ? 5 : 7, split[0][i] / split[1][i], 1e-6);
        }
    }

    @Test
    public void filesJsonAndCopies() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File file = new File(dir, "notes/a.txt");
        assertTrue(String2FileUtil.string2File("甲\nb", file.getPath()));
        String sep = System.lineSeparator();
        assertEquals("甲" + sep + "b" + sep, String2FileUtil.file2String(file, "UTF-8"));
        assertNull(String2FileUtil.file2String(new File(dir, "none.txt"), null));

        String txt = new File(dir, "b.txt").getPath();
        WriteStringToTxt.WriteStringToFile3(txt, "one");
        WriteStringToTxt.WriteStringToFile2(txt, "\ntwo");
        assertEquals("one\ntwo", WriteStringToTxt.readStringFromFile(txt));
        WriteStringToTxt.WriteStringToFile5(txt, "five");
        assertEquals("five", WriteStringToTxt.readStringFromFile(txt));
        WriteStringToTxt.writeStringToFile(txt, "bytes".getBytes());
        assertEquals("bytes", WriteStringToTxt.readStringFromFile(txt));
        WriteStringToTxt.WriteStringToFile5(txt, "");
        assertEquals("", WriteStringToTxt.readStringFromFile(txt));
        assertNull(WriteStringToTxt.readStringFromFile(new File(dir, "none.txt").getPath()));

        CustomResult result = JsonUtil.fromJson("{\"versionCode\":3,\"versionName\":\"1.2\",\"hasUpdate\":true}", CustomResult.class);
        assertEquals(3, result.versionCode);
        assertTrue(result.hasUpdate);
        List<CustomResult> list = JsonUtil.fromJson("[{\"versionCode\":4}]", new TypeToken<List<CustomResult>>() {}.getType());
        assertEquals(4, list.get(0).versionCode);
        assertEquals("1.2", JsonUtil.toJSONObject(result).optString("versionName"));
        assertNull(JsonUtil.toJSONObject("[1]"));

        UserBean user = new UserBean();
        user.id = 7;
        user.city = "杭州";
        UserBean copy = DeepCopyUtil.deepCopy(user);
        assertNotSame(user, copy);
        assertEquals("杭州", copy.city);
        List<UserBean> users = new ArrayList<>();
        users.add(user);
        List<UserBean> copies = DeepCopyUtil.deepCopyJson(users);
        copies.get(0).city = "上海";
        assertEquals("杭州", user.city);
        assertEquals(7, DeepCopyUtil.deepCopyJson(user).id);
        assertEquals(7, DeepCopyUtil.deepCopy(users).get(0).id);
        assertEquals("上海", DeepCopyUtil.deepCopyArray("[{\"city\":\"上海\"}]", user).get(0).city);
    }

    private static boolean down(Button button) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        boolean consumed = button.dispatchTouchEvent(down);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return consumed;
    }

    @Test
    public void clicksWithinASecondAreDropped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout host = new LinearLayout(activity);
        Button a = new Button(activity), b = new Button(activity);
        host.addView(a);
        host.addView(b);
        activity.setContentView(host);
        shadowOf(Looper.getMainLooper()).idle();
        int[] clicks = new int[2];

        // FastClickHelper: one second for all its views together
        SystemClock.sleep(1000);
        FastClickHelper.setOnClickListener(a, v -> clicks[0]++);
        FastClickHelper.setOnClickListener(b, v -> clicks[1]++);
        a.performClick();
        a.performClick();
        b.performClick();
        assertEquals(1, clicks[0]);
        assertEquals(0, clicks[1]);
        SystemClock.sleep(1000);
        b.performClick();
        assertEquals(1, clicks[1]);

        // FastGroupClickHelper: one second for each view of the group
        clicks[0] = clicks[1] = 0;
        a.setOnClickListener(v -> clicks[0]++);
        b.setOnClickListener(v -> clicks[1]++);
        FastGroupClickHelper group = new FastGroupClickHelper();
        group.init(host);
        down(a);
        assertTrue(down(a));
        down(b);
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        long end = System.currentTimeMillis() + 5000;
        while (clicks[0] < 2 && System.currentTimeMillis() < end) {
            down(a);
            Thread.sleep(20);
        }
        assertEquals(2, clicks[0]);
        group.onDestroy();
    }
}
