/*
 * Tests the login screen and the my tab by driving real activities under Robolectric against the
 * server the base class starts for each test. Taps and typing go through AccountTest's helpers,
 * and replies that arrive off the main thread are awaited with waitFor. Login and request reach
 * the server directly to set up a session or read expected values. The next helper reads which
 * screen a tap launched, so each launch assertion follows the tap that caused it.
 */
package com.allen.ccb;

import static com.allen.ccb.AccountTest.tap;
import static com.allen.ccb.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allen.ccb.activity.AddressActivity;
import com.allen.ccb.activity.BaseWebViewActivity;
import com.allen.ccb.activity.LevelActivity;
import com.allen.ccb.activity.LoginActivity;
import com.allen.ccb.activity.OrderActivity;
import com.allen.ccb.activity.RefundActivity;
import com.allen.ccb.activity.RewardActivity;
import com.allen.ccb.activity.VoucherActivity;
import com.allen.ccb.utils.Session;
import com.orhanobut.hawk.Hawk;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Logging in (J14) and the my tab (J17).
 */
public class LoginAndMyTabTest extends MallTestCase {

    /**
     * Returns the class name of the next activity the screen started, or null if none. Robolectric
     * removes each intent as it is read, so back-to-back calls see back-to-back launches.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loginChecksFieldsKeepsTheLoginAndLinksTheAgreements() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Checks run in this order: empty phone, then a 10-digit phone, then empty password, then
        // a 5-character password. Only the sixth tap, with a wrong 6-character password, reaches
        // the server.
        tap(activity, R.id.login_btn);
        assertEquals("请输入手机号", lastToast());
        type(activity, R.id.et_phone, "1380013800");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clear_phone).getVisibility());
        tap(activity, R.id.login_btn);
        assertEquals("请输入正确的手机号", lastToast());
        type(activity, R.id.et_phone, PHONE);
        tap(activity, R.id.login_btn);
        assertEquals("请输入密码", lastToast());
        type(activity, R.id.et_password, "12345");
        tap(activity, R.id.login_btn);
        assertEquals("请输入正确的密码", lastToast());
        type(activity, R.id.et_password, "654321");
        tap(activity, R.id.login_btn);
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        // A refused login must leave no token behind.
        assertNull(MyApplication.getInstance().token);

        TextView hint = activity.findViewById(R.id.tv_hint);
        // The agreement text carries two clickable spans. The second opens the privacy policy,
        // putting its title and url in Session before the web view starts.
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(hint);
        assertEquals(BaseWebViewActivity.class.getName(), next(activity));
        assertEquals("隐私政策", Session.getSession().get("title"));
        assertTrue(((String) Session.getSession().get("url")).endsWith("/user/privacyP/index"));

        // With the right password, the token and its head are saved to Hawk as well as the
        // application, and the screen finishes.
        type(activity, R.id.et_password, PASSWORD);
        tap(activity, R.id.login_btn);
        waitFor(() -> "登录成功".equals(lastToast()));
        assertEquals(MyApplication.getInstance().token, Hawk.get("token"));
        assertEquals(MyApplication.getInstance().head, Hawk.get("head"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myTabShowsTheMemberOpensItsEntriesAndLogsOut() throws Exception {
        login();
        // The header is kept now because logging out clears the token, and it is needed at the end
        // to ask the server about the old login.
        String auth = MyApplication.getInstance().head + " " + MyApplication.getInstance().token;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves past the second in which the tab bar stays disabled after a switch, so the tap on
        // the my tab takes effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tap(main, R.id.rb_my);
        shadowOf(Looper.getMainLooper()).idle();
        TextView level = main.findViewById(R.id.tvLevel);
        TextView voucher = main.findViewById(R.id.tvVoucher);
        waitFor(() -> "白银会员".equals(level.getText().toString()) && "50.0".equals(voucher.getText().toString()));
        // The phone 13800138000 shows its first three and last four digits: 138****8000.
        assertEquals("138****8000", ((TextView) main.findViewById(R.id.tvUser)).getText().toString());
        assertEquals("1200", ((TextView) main.findViewById(R.id.tvJifen)).getText().toString());
        // The badge's expected count is read from the server itself, so the test follows whatever
        // orders the server holds.
        int unpaid = request("/order/countLabel", null).getJSONObject("data").getIntValue("obligationCount");
        TextView badge = main.findViewById(R.id.tvOrderNum1);
        waitFor(() -> (unpaid + "").equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        level.performClick();
        assertEquals(LevelActivity.class.getName(), next(main));
        assertEquals(1200, Session.getSession().get("integration"));
        tap(main, R.id.cl_reward);
        assertEquals(RewardActivity.class.getName(), next(main));
        tap(main, R.id.cl_voucher);
        assertEquals(VoucherActivity.class.getName(), next(main));
        tap(main, R.id.cl_location);
        assertEquals(AddressActivity.class.getName(), next(main));
        tap(main, R.id.ivOrder3);
        assertEquals(OrderActivity.class.getName(), next(main));
        // The third order icon opens the order list with orderType 2 in Session.
        assertEquals(2, Session.getSession().get("orderType"));
        tap(main, R.id.ivOrder5);
        assertEquals(RefundActivity.class.getName(), next(main));
        tap(main, R.id.ivIcon);
        // Tapping the avatar asks for content to be picked, started for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // Exiting clears the token in both the application and Hawk, then switches back to the
        // home tab.
        tap(main, R.id.cl_exit);
        assertNull(MyApplication.getInstance().token);
        assertNull(Hawk.get("token"));
        waitFor(() -> ((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        // The server has dropped the old login.
        waitFor(() -> {
            // A 401 with the saved header shows the server dropped that login. Any other answer
            // makes waitFor try again. An I/O failure fails the test at once instead of retrying.
            try {
                HttpURLConnection info = (HttpURLConnection) new URL(MyApplication.getServerAddress() + "/sso/info").openConnection();
                info.setRequestProperty("Authorization", auth);
                return info.getResponseCode() == 401;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
