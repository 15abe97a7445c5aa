/*
 * Drives the account screens under Robolectric. Each test types into and taps views, then waits
 * for the asynchronous server replies that show up as toasts or list rows. It then asks the server
 * directly through request to confirm what changed. The static helpers type, tap, layout, text and
 * rules are shared by the tests, and layout must run before any getChildAt on a list. One test
 * stops the server and starts it again on port 8085 at its end.
 */
package com.allen.ccb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.activity.AddressActivity;
import com.allen.ccb.activity.AddressEditActivity;
import com.allen.ccb.activity.LevelActivity;
import com.allen.ccb.activity.ResetPwdActivity;
import com.allen.ccb.activity.RewardActivity;
import com.allen.ccb.activity.VoucherActivity;
import com.allen.ccb.bean.AddressBean;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.SwitchButton;
import com.allen.ccb.view.row.RowEdit;
import com.allen.ccb.view.row.RowText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.barteksc.pdfviewer.PDFView;

import mallserver.MallServer;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account screens: password reset, levels, points, vouchers, the address list and the address
 * editor.
 */
public class AccountTest extends MallTestCase {

    /**
     * Supplies the verification code sent to a phone, which the tests read back with sms.code.
     */
    @Rule
    public SmsConsole sms = new SmsConsole();

    /**
     * Replaces the whole text of the EditText with the given id.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        // Runs the click listener synchronously, so a validation toast can be asserted right after
        // the tap.
        activity.findViewById(id).performClick();
    }

    /**
     * Measures and lays out the screen so its lists show their rows.
     */
    static void layout(Activity activity) {
        // Measures the window at exactly 1080 by 1920 and lays it out; until then a RecyclerView
        // has no child rows and getChildAt returns null.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static JSONArray addresses() {
        // Reads the address list straight from the server, independent of what the screen shows.
        return request("/member/address/list", null).getJSONArray("data");
    }

    @Test
    public void resetPassword() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist.
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        assertEquals("忘记密码", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        tap(activity, R.id.btn_sms);
        // The toast is asserted without waiting, so the empty-phone check runs on the screen
        // itself.
        assertEquals("手机号码不能为空", lastToast());
        // Ten digits, one short of a mobile number, so the format check refuses it.
        type(activity, R.id.et_phone, "1380013800");
        tap(activity, R.id.btn_sms);
        assertEquals("手机号码格式不正确", lastToast());

        type(activity, R.id.et_phone, PHONE);
        tap(activity, R.id.btn_sms);
        // The code request answers asynchronously, so the test polls for the success toast.
        waitFor(() -> "验证码获取成功！".equals(lastToast()));
        // Once a code is sent, the button counts down from 60 seconds.
        assertEquals("60s", ((TextView) activity.findViewById(R.id.btn_sms)).getText().toString());

        type(activity, R.id.et_password, "654321");
        type(activity, R.id.et_repassword, "654320");
        // Fetches the code that the sms rule saw for this phone.
        type(activity, R.id.et_code, sms.code(PHONE));
        tap(activity, R.id.btn_confirm);
        // The mismatch is caught on the screen, since the toast shows without waiting.
        assertEquals("2次密码不一致", lastToast());
        type(activity, R.id.et_repassword, "654321");
        tap(activity, R.id.btn_confirm);
        waitFor(() -> "重置密码成功！".equals(lastToast()));
        // A successful reset closes the screen.
        assertTrue(activity.isFinishing());

        JSONObject login = new JSONObject();
        login.put("phone", PHONE);
        login.put("password", "654321");
        // Logging in with the new password returns code 200, which shows the server stored it.
        assertEquals(200, (int) request("/sso/login", login).getInteger("code"));
    }

    @Test
    public void levelsShowWhichThePointsReach() {
        login();
        // Set before the activity is built, so the screen sees 1200 points when it starts.
        Session.getSession().put("integration", 1200);
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is attached asynchronously, so the test waits for it.
        waitFor(() -> list.getAdapter() != null);
        layout(activity);
        // The personal levels need 0, 1000 and 5000 points: 1200 reaches the first two.
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 (the 1000-point level) has view type 1 and row 2 (the 5000-point level) has view
        // type 0, so the two levels use different row layouts.
        assertEquals(1, list.getAdapter().getItemViewType(1));
        assertEquals(0, list.getAdapter().getItemViewType(2));
        // getChildAt works here only because layout ran just before.
        TextView title = list.getChildAt(2).findViewById(R.id.title);
        assertEquals("黄金会员", title.getText().toString());
        assertEquals("返3.0%", ((TextView) list.getChildAt(2).findViewById(R.id.subtitle)).getText().toString());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the second tab of a points or voucher screen and waits for its rules document.
     */
    static PDFView rules(Activity activity) {
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(1);
        // Laying out creates the second page, whose PDF view is looked up next.
        layout(activity);
        PDFView pdf = activity.findViewById(R.id.pfd_view);
        // The rules document loads asynchronously; a page count of one means it has finished.
        waitFor(() -> pdf.getPageCount() == 1);
        return pdf;
    }

    @Test
    public void rewardsShowPointsHistoryAndRules() {
        login();
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
        TextView amount = activity.findViewById(R.id.tv_amount);
        // The points total loads asynchronously and shows as "1200".
        waitFor(() -> "1200".equals(amount.getText().toString()));
        // The balance field shows the member level that the server reports in /member/info.
        assertEquals(request("/member/info", null).getJSONObject("data").getString("memberLevel"),
                text(activity.getWindow().getDecorView(), R.id.tv_balance));
        RecyclerView list = activity.findViewById(R.id.rv);
        // There are three history rows: the spend is at the top and the earned 1000 points are in
        // the last row.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layout(activity);
        View spent = list.getChildAt(0);
        // Amounts start with a tab and a sign; spending is drawn in #222222 and earning in
        // #FF294C.
        assertEquals("\t-500", text(spent, R.id.tv_reward_price));
        assertEquals("积分购买", text(spent, R.id.tv_reward_jifen));
        // The content begins with the reason, followed by 订单号 and the order number.
        assertTrue(text(spent, R.id.tv_reward_content).startsWith("积分购买 订单号:"));
        assertEquals(Color.parseColor("#222222"), ((TextView) spent.findViewById(R.id.tv_reward_price)).getCurrentTextColor());
        View earned = list.getChildAt(2);
        assertEquals("\t+1000", text(earned, R.id.tv_reward_price));
        assertEquals("购买商品", text(earned, R.id.tv_reward_jifen));
        assertEquals(Color.parseColor("#FF294C"), ((TextView) earned.findViewById(R.id.tv_reward_price)).getCurrentTextColor());

        // The title comes from the PDF metadata of the rules tab.
        assertEquals("积分说明", rules(activity).getDocumentMeta().getTitle());
    }

    @Test
    public void vouchersShowBalanceHistoryAndRules() {
        login();
        VoucherActivity activity = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        TextView amount = activity.findViewById(R.id.tv_amount);
        // The voucher balance is shown with one decimal place.
        waitFor(() -> "50.0".equals(amount.getText().toString()));
        RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(activity);
        // The list shows -50.0 spent on an order settlement, then +100.0 granted by the system.
        assertEquals("\t-50.0", text(list.getChildAt(0), R.id.tv_voucher_price));
        assertEquals("订单结算抵扣", text(list.getChildAt(0), R.id.tv_voucher_jifen));
        assertEquals("\t+100.0", text(list.getChildAt(1), R.id.tv_voucher_price));
        assertEquals("系统发放", text(list.getChildAt(1), R.id.tv_voucher_jifen));

        assertEquals("代金券说明", rules(activity).getDocumentMeta().getTitle());
    }

    @Test
    public void addressListSetsDefaultDeletesAndPicks() {
        login();
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(activity);
        // Each row joins province, city, region and street with single spaces.
        assertEquals("湖南省 长沙市 雨花区 韶山南路100号",
                ((TextView) list.getChildAt(0).findViewById(R.id.address)).getText().toString());

        // Making the second address the default sends its region ids back unchanged.
        list.getChildAt(1).findViewById(R.id.iv_Check).performClick();
        BaseQuickAdapter<AddressBean, ?> rows = (BaseQuickAdapter<AddressBean, ?>) list.getAdapter();
        // Waits until the list has reloaded with the second row marked as default.
        waitFor(() -> rows.getData().size() == 2 && rows.getData().get(1).defaultStatus == 1);
        JSONObject second = addresses().getJSONObject(1);
        assertEquals(440000, second.getIntValue("provinceId"));
        assertEquals(440100, second.getIntValue("cityId"));
        assertEquals(440106, second.getIntValue("regionId"));
        // Only one address stays default, because the first one lost its flag.
        assertEquals(0, addresses().getJSONObject(0).getIntValue("defaultStatus"));

        // Lays out again so that the reloaded rows exist as children.
        layout(activity);
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> "删除成功！".equals(lastToast()));
        // Both the server and the screen drop to one address.
        assertEquals(1, addresses().size());
        assertEquals(1, list.getAdapter().getItemCount());

        // Browsing: a tap on a row picks nothing. Picking for an order hands the address back.
        layout(activity);
        list.getChildAt(0).findViewById(R.id.root_layout).performClick();
        assertFalse(activity.isFinishing());
        // The flag is set before a second screen is built, so that screen starts in picking mode.
        Session.getSession().put("isSelect", true);
        AddressActivity picker = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView pickList = picker.findViewById(R.id.recycler_view);
        waitFor(() -> pickList.getAdapter().getItemCount() == 1);
        layout(picker);
        pickList.getChildAt(0).findViewById(R.id.root_layout).performClick();
        assertTrue(picker.isFinishing());
        // The picked row is handed back through the session under "addressBean"; it is the address
        // left after the delete.
        assertEquals("天河路200号", ((AddressBean) Session.getSession().get("addressBean")).detailAddress);
    }

    @Test
    public void addressListKeepsItsRowsWhileAReloadFails() {
        login();
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The rows from the first load are in place before the server is stopped.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The failed delete reloads the list, which fails too.
        server.stop();
        layout(activity);
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // Any toast means the failed delete has been reported.
        waitFor(() -> lastToast() != null);
        drain();
        assertEquals(1, list.getAdapter().getItemCount());
        // The server is started again on the same port and replaces the server field, so later
        // tests can reach it.
        server = MallServer.start(8085);
    }

    @Test
    public void newAddressIsCheckedThenSavedAsDefault() {
        login();
        AddressEditActivity activity = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        assertEquals("添加地址", ((TextView) activity.findViewById(R.id.save_btn)).getText().toString());
        tap(activity, R.id.save_btn);
        // The checks run in the order consignee, phone, area, street, and each tap reports only
        // the first gap.
        assertEquals("收货人不能为空", lastToast());
        ((RowEdit) activity.findViewById(R.id.consignee)).setText("李四");
        ((RowEdit) activity.findViewById(R.id.phone)).setText("12345678901");
        tap(activity, R.id.save_btn);
        // 12345678901 has eleven digits yet is refused, so the phone rule is stricter than a
        // leading 1 followed by ten digits.
        assertEquals("手机号码格式不正确", lastToast());
        ((RowEdit) activity.findViewById(R.id.phone)).setText("13900139000");
        tap(activity, R.id.save_btn);
        assertEquals("省份，城市，区县不能为空", lastToast());

        tap(activity, R.id.area);
        // The area row opens an AlertDialog picker; accepting its default choice fills in
        // province, city and region.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the posted selection reach the row before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String area = ((RowText) activity.findViewById(R.id.area)).getText();
        // The area has three space-separated parts: province, city and region.
        assertEquals(3, area.split(" ").length);
        tap(activity, R.id.save_btn);
        assertEquals("地址不能为空", lastToast());

        ((RowEdit) activity.findViewById(R.id.address)).setText("解放路1号");
        // Tapping turns the default switch on.
        tap(activity, R.id.sb_default);
        assertTrue(((SwitchButton) activity.findViewById(R.id.sb_default)).isChecked());
        tap(activity, R.id.save_btn);
        waitFor(() -> "地址添加成功！".equals(lastToast()));
        assertTrue(activity.isFinishing());

        JSONArray all = addresses();
        // The new address is third, after the two that were already there.
        JSONObject added = all.getJSONObject(2);
        assertEquals("李四", added.getString("name"));
        // The saved names match the picked area, and a positive regionId shows that the ids were
        // sent too.
        assertEquals(area, added.getString("province") + " " + added.getString("city") + " " + added.getString("region"));
        assertTrue(added.getIntValue("regionId") > 0);
        assertEquals(1, added.getIntValue("defaultStatus"));
        // Saving as default clears the flag on the first address.
        assertEquals(0, all.getJSONObject(0).getIntValue("defaultStatus"));
    }

    @Test
    public void existingAddressIsUpdatedInPlace() {
        login();
        // Converting the server JSON to an AddressBean and putting it under "address" opens the
        // editor in edit mode.
        AddressBean bean = addresses().getJSONObject(1).toJavaObject(AddressBean.class);
        Session.getSession().put("address", bean);
        AddressEditActivity activity = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        assertEquals("保存地址", ((TextView) activity.findViewById(R.id.save_btn)).getText().toString());
        // The switch mirrors the address's defaultStatus, which is off for this address.
        assertFalse(((SwitchButton) activity.findViewById(R.id.sb_default)).isChecked());
        ((RowEdit) activity.findViewById(R.id.address)).setText("天河路201号");
        tap(activity, R.id.save_btn);
        waitFor(() -> "地址更新成功！".equals(lastToast()));

        JSONArray all = addresses();
        // There are still two addresses, so the edit replaced the record instead of adding a new
        // one.
        assertEquals(2, all.size());
        assertEquals("天河路201号", all.getJSONObject(1).getString("detailAddress"));
        // Region id 440106 is kept, even though only the street changed.
        assertEquals(440106, all.getJSONObject(1).getIntValue("regionId"));
    }
}
