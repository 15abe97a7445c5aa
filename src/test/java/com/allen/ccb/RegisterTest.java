/*
 * Drives the registration screen under Robolectric against the mall server. It checks the
 * validation toasts in the order the form raises them, the SMS code round trip, and the person
 * flow and the two-page agent flow. After each registration the test logs the new member in
 * directly over the server API and checks the stored profile. Codes come from the SmsConsole rule,
 * which reads what the server printed during the test. One test stops the shared server so the
 * member-type load fails, and starts it again on port 8085 before it returns.
 */
package com.allen.ccb;

import static com.allen.ccb.AccountTest.layout;
import static com.allen.ccb.AccountTest.tap;
import static com.allen.ccb.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.activity.RegisterActivity;

import java.io.File;

import mallserver.MallServer;
import org.angmarch.views.NiceSpinner;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registering as a person or as an agent (J15).
 */
public class RegisterTest extends MallTestCase {

    /**
     * JUnit applies a rule only through a public field. Before each test it tees System.out, so
     * sms.code sees only codes printed during that test's instance.
     */
    @Rule
    public SmsConsole sms = new SmsConsole();

    /**
     * Builds and sets up the screen, then waits until the member-type spinner has a selected item.
     * Without a type, confirm stops at the member-type toast, as the test with the server stopped
     * shows.
     */
    private static RegisterActivity start() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        NiceSpinner types = activity.findViewById(R.id.ns);
        waitFor(() -> types.getSelectedItem() != null);
        return activity;
    }

    /**
     * Logs the new member in straight at the server and returns its profile.
     */
    private static JSONObject loginAs(String phone, String password) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("password", password);
        // Only the data object of the login reply is used, and tokenHead is trimmed before it is
        // kept.
        JSONObject data = request("/sso/login", body).getJSONObject("data");
        // Head and token are set on the application instance before the /sso/info call, which then
        // returns the new member's profile. They stay set for the rest of the test.
        MyApplication.getInstance().head = data.getString("tokenHead").trim();
        MyApplication.getInstance().token = data.getString("token");
        return request("/sso/info", null).getJSONObject("data");
    }

    @Test
    public void personRegistersWithSmsCode() {
        RegisterActivity activity = start();
        // The spinner starts on the person type, so the person fields are the ones in use.
        assertEquals("个人", ((TextView) activity.findViewById(R.id.ns)).getText().toString());
        // Validation reports one field at a time. An empty phone comes first, a five-digit
        // password such as 12345 fails the format check, and only with six digits and a matching
        // repeat does it reach the missing code.
        tap(activity, R.id.btn_confirm);
        assertEquals("手机号码不能为空", lastToast());
        type(activity, R.id.et_phone, "13900139001");
        type(activity, R.id.et_password, "12345");
        tap(activity, R.id.btn_confirm);
        assertEquals("密码格式不正确", lastToast());
        type(activity, R.id.et_password, "123456");
        type(activity, R.id.et_repassword, "123456");
        tap(activity, R.id.btn_confirm);
        assertEquals("验证码不能为空", lastToast());

        tap(activity, R.id.btn_sms);
        waitFor(() -> "验证码获取成功！".equals(lastToast()));
        // Right after a successful send, the button turns into a countdown that starts at 60s.
        assertEquals("60s", ((TextView) activity.findViewById(R.id.btn_sms)).getText().toString());
        // The code is read from what the server printed for this phone; if several were sent, the
        // last match wins.
        type(activity, R.id.et_code, sms.code("13900139001"));
        tap(activity, R.id.btn_confirm);
        waitFor(() -> "注册成功！".equals(lastToast()));
        // Success finishes the screen, and the server stores user type 1 for a person.
        assertTrue(activity.isFinishing());
        assertEquals(1, loginAs("13900139001", "123456").getIntValue("userType"));
    }

    @Test
    public void personFormWithoutMemberTypesSendsNothing() {
        // With the server down, the member-type load fails and its failure toast is what the wait
        // sees, which leaves the spinner with no type.
        server.stop();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitFor(() -> lastToast() != null);
        type(activity, R.id.et_phone, "13900139001");
        type(activity, R.id.et_password, "123456");
        type(activity, R.id.et_repassword, "123456");
        type(activity, R.id.et_code, "1234");
        // Every field is valid, so the only refusal left is the missing member type, and no dialog
        // is left showing.
        tap(activity, R.id.btn_confirm);
        assertEquals("请选择会员类型", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restarted on the same port the other tests use.
        server = MallServer.start(8085);
    }

    @Test
    public void agentRegistersOverTwoPagesWithCompany() {
        RegisterActivity activity = start();
        tap(activity, R.id.ns);
        // Item 1 of the spinner's list dialog is the agent type. Choosing it hides the person
        // layout and shows the first agent page.
        ListView types = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_person).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_agent1).getVisibility());

        // Agent page one uses ids ending in one underscore; page two uses ids ending in two.
        type(activity, R.id.et_phone_, "13900139002");
        type(activity, R.id.et_password_, "123456");
        type(activity, R.id.et_repassword_, "123456");
        tap(activity, R.id.btn_sms_);
        waitFor(() -> "验证码获取成功！".equals(lastToast()));
        type(activity, R.id.et_code_, sms.code("13900139002"));
        // Valid page-one fields move on to page two instead of registering.
        tap(activity, R.id.btn_confirm_);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_agent2).getVisibility());
        // Back on the second page returns to the first one instead of closing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_agent1).getVisibility());
        // Confirming page one again brings page two back.
        tap(activity, R.id.btn_confirm_);

        // Page two checks the contact first and then the contact phone. The ten-digit 1390013900
        // is refused and the eleven-digit 13900139003 passes.
        tap(activity, R.id.btn_confirm__);
        assertEquals("联系人不能为空", lastToast());
        // The ids are used as they stand: et_phone__ takes the contact name, et_code__ the contact
        // phone, et_password__ the company and et_repassword__ the address. The profile checks
        // below confirm this for company and linkPhone.
        type(activity, R.id.et_phone__, "王五");
        type(activity, R.id.et_code__, "1390013900");
        tap(activity, R.id.btn_confirm__);
        assertEquals("联系人手机号码格式不正确", lastToast());
        type(activity, R.id.et_code__, "13900139003");
        type(activity, R.id.et_password__, "长沙某某商贸公司");
        type(activity, R.id.et_repassword__, "长沙市雨花区");

        // The licence cell opens the gallery.
        layout(activity);
        // The layout pass just before this gives the RecyclerView a laid-out child 0, the licence
        // cell, to click.
        RecyclerView licence = activity.findViewById(R.id.rv_main);
        licence.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.CHOOSE_ALBUM, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A real image file from the source tree is returned as the picked content, through a file
        // Uri with RESULT_OK.
        Uri image = Uri.fromFile(new File("src/main/res/drawable/kdgs.png").getAbsoluteFile());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

        tap(activity, R.id.btn_confirm__);
        waitFor(() -> "注册成功！".equals(lastToast()));
        JSONObject member = loginAs("13900139002", "123456");
        // An agent is stored as user type 2, with the company and contact phone typed on page two.
        assertEquals(2, member.getIntValue("userType"));
        assertEquals("长沙某某商贸公司", member.getString("company"));
        assertEquals("13900139003", member.getString("linkPhone"));
        // The picked licence is uploaded and its url registered.
        assertTrue(member.getString("businessLicense").contains("/files/"));
    }
}
