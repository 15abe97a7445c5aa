package com.allen.ccb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allen.ccb.activity.LoginActivity;
import com.allen.ccb.custom.CustomUpdateParser;
import com.allen.ccb.fragment.ClassifyFragment;
import com.allen.ccb.fragment.NewHomeFragment;
import com.allen.ccb.fragment.NewSpcFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher screen: start, tab bar, customer service popup, leaving, expired login (J1 to J5).
 */
public class MainActivityTest extends MallTestCase {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper past the second in which the tab bar stays disabled after a switch. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl && !f.isHidden()) return f;
        }
        return null;
    }

    private static boolean checked(MainActivity main, int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    // J1
    @Test
    public void startShowsHomeAndRefreshesUserTokenAndCategories() {
        login();
        String oldToken = MyApplication.getInstance().token;
        MyApplication.getInstance().user = null;
        MainActivity main = start();
        waitFor(() -> main.categoryBeans.size() == 4 && MyApplication.getInstance().user != null
                && !oldToken.equals(MyApplication.getInstance().token));
        assertTrue(checked(main, R.id.rb_home));
        assertTrue(shown(main) instanceof NewHomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_kefu).getVisibility());
        assertEquals(PHONE, MyApplication.getInstance().user.username);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Hawk.get("refreshToken"));
        assertEquals(MyApplication.getInstance().token, Hawk.get("token"));
        RecyclerView menu = main.findViewById(R.id.menuRecyclerView);
        waitFor(() -> menu.getAdapter() != null && ((BaseQuickAdapter<?, ?>) menu.getAdapter()).getData().size() == 4);
        // No other version on the server, so no update prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // J1: another version on the server brings up the update prompt; confirming downloads it.
    @Test
    public void otherVersionOnServerPromptsForUpdate() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();
        assertFalse(dialog.isShowing());
        // The stand-in server gives no package to fetch.
        waitFor(() -> "下载失败，请稍后重试".equals(lastToast()));
    }

    // J1: an installed build newer than the server's is not offered the older one.
    @Test
    public void newerInstalledBuildIsNotOfferedTheServersOlderOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        String data = request("/app/getUpgradeInfo?apkType=0", null).getString("data");
        assertFalse(new CustomUpdateParser().parseJson(data).isHasUpdate());
    }

    // J2
    @Test
    public void tabsSwitchAndCartAndMyAskForLogin() {
        MainActivity main = start();
        settle();
        main.findViewById(R.id.rb_classify).performClick();
        settle();
        assertTrue(shown(main) instanceof ClassifyFragment);
        assertEquals(View.GONE, main.findViewById(R.id.rl_kefu).getVisibility());

        main.findViewById(R.id.rb_shoppingcart).performClick();
        settle();
        assertTrue(checked(main, R.id.rb_classify));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rb_my).performClick();
        settle();
        assertTrue(checked(main, R.id.rb_classify));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.rb_home).performClick();
        settle();
        assertTrue(shown(main) instanceof NewHomeFragment);
        // The home menu's last cell ("更多") goes to the classify tab.
        RecyclerView menu = main.findViewById(R.id.menuRecyclerView);
        waitFor(() -> menu.getAdapter() != null && ((BaseQuickAdapter<?, ?>) menu.getAdapter()).getData().size() == 4);
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        settle();
        assertTrue(checked(main, R.id.rb_classify));
        assertTrue(shown(main) instanceof ClassifyFragment);

        login();
        main.findViewById(R.id.rb_shoppingcart).performClick();
        settle();
        assertTrue(checked(main, R.id.rb_shoppingcart));
        assertTrue(shown(main) instanceof NewSpcFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // J3
    @Test
    public void customerServicePopupDimsTheScreenUntilClosed() {
        MainActivity main = start();
        main.findViewById(R.id.rl_kefu).performClick();
        assertTrue(main.customPicPopupWindow.isShowing());
        assertEquals(0.8f, main.getWindow().getAttributes().alpha, 0.001f);
        main.customPicPopupWindow.getContentView().findViewById(R.id.tvCancel).performClick();
        assertFalse(main.customPicPopupWindow.isShowing());
        assertEquals(1.0f, main.getWindow().getAttributes().alpha, 0.001f);
    }

    // J4
    @Test
    public void backTwiceLeaves() {
        MainActivity main = start();
        main.onBackPressed();
        assertEquals("再按一次退出商城", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // J5: the server drops the login while the my tab loads; logged in again, the main screen's
    // refresh shows the member on that tab.
    @Test
    public void expiredLoginIsClearedAndLoginOpens() {
        login();
        MyApplication app = MyApplication.getInstance();
        MainActivity main = start();
        // The start's user refresh and then the tab bar's one a second later are both in before
        // the logout, so no late answer of theirs reaches the my tab.
        waitFor(() -> Hawk.contains("token") && Hawk.contains("user"));
        Hawk.delete("user");
        settle();
        waitFor(() -> Hawk.contains("user"));
        request("/sso/logout", null);
        main.findViewById(R.id.rb_my).performClick();
        // The tab's two first requests (order counts, user) are both refused, each opening Login.
        List<Intent> opened = new ArrayList<>();
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) opened.add(next);
            return opened.size() == 2;
        });
        assertNull(app.token);
        assertNull(app.head);
        assertFalse(Hawk.contains("token"));
        assertEquals(LoginActivity.class.getName(), opened.get(1).getComponent().getClassName());

        login();
        settle();
        TextView name = main.findViewById(R.id.tvUser);
        TextView level = main.findViewById(R.id.tvLevel);
        waitFor(() -> "138****8000".equals(name.getText().toString()) && "白银会员".equals(level.getText().toString()));
    }
}
