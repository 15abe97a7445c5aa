/*
 * Drives the invoice screen for an order put in the session. A tab is chosen by clicking its title
 * in the indicator, and the form is the attached fragment of the wanted class. Each test fills
 * fields directly, confirms, and reads the result back from the server as the newest invoice of a
 * type: 1 for the electronic form, 3 for the special one. The special-invoice test needs order 10
 * to reach 10000 on its own, adds order 9 through the merge screen's result, and picks a district
 * in the city picker. It then checks that a form for order 8 refills from that invoice.
 */
package com.allen.ccb.activity;

import static com.allen.ccb.activity.RefundTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.R;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.fragment.FapiaoCompanyFragment;
import com.allen.ccb.fragment.FapiaoPersonFragment;
import com.allen.ccb.utils.Session;
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J36 and J37: applying for an invoice on a received order, and the issued invoice's detail.
 */
public class FapiaoTest extends OrdersTestCase {

    private FapiaoActivity open(int orderId) {
        // The order bean goes into the session before the screen is built.
        Session.getSession().put("orderBean", order(orderId));
        return Robolectric.buildActivity(FapiaoActivity.class).setup().get();
    }

    /** The page of the tab, shown. */
    private static View page(FapiaoActivity screen, String tab, Class<? extends Fragment> type) {
        // Clicks the indicator's child that carries the tab text, then looks for the wanted class
        // among the attached fragments. If none is attached, it throws an AssertionError naming
        // the class.
        text(screen.findViewById(R.id.Indicator), tab).performClick();
        waitFor(() -> true);
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type);
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static String shown(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Formats with two decimals in the default locale, so 12345.6 gives 当前订单金额12345.60元.
     */
    private static String amount(double amount) {
        return "当前订单金额" + String.format("%.2f", amount) + "元";
    }

    /** Paid, less completed returns and refunds. */
    private static double net(OrderListBean.ListBean order) {
        // Example: payAmount 100 with a type-1 apply at status 2 for 30 and a type-2 apply at
        // status 1 for 20 gives 70, because only status 2 is deducted.
        double amount = order.payAmount;
        for (OrderListBean.ListBean.ReturnApplyListBean apply : order.returnApplyList) {
            if ((apply.type == 1 || apply.type == 2) && apply.status == 2) amount -= apply.returnAmount;
        }
        return amount;
    }

    private static JSONObject lastInvoice(int type) {
        // Returns the data of the reply: the newest invoice of the given type.
        return request("/invoice/getLast?invoiceType=" + type, null).getJSONObject("data");
    }

    @Test
    public void issuesAnElectronicInvoiceToAnEmail() {
        login();
        // Order 8 is used for the electronic invoice, and its id alone becomes orderIds.
        FapiaoActivity screen = open(8);
        View person = page(screen, "电子发票", FapiaoPersonFragment.class);
        type(person, R.id.et_email, "buyer@example.com");
        person.findViewById(R.id.btn_confirm).performClick();
        // Issuing finishes the screen with RESULT_OK.
        waitFor(screen::isFinishing);
        assertEquals("开票成功！", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject invoice = lastInvoice(1);
        assertEquals("buyer@example.com", invoice.getString("email"));
        assertEquals(order(8).id + "", invoice.getString("orderIds"));
    }

    @Test
    public void eachFormChecksItsFieldsAndTheSpecialOneItsAmount() {
        login();
        FapiaoActivity screen = open(8);
        View person = page(screen, "电子发票", FapiaoPersonFragment.class);
        // The person form checks the e-mail first, empty and then malformed as buyer@. With the
        // company title chosen, the three-letter title ABC is refused.
        person.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入邮箱！", lastToast());
        type(person, R.id.et_email, "buyer@");
        person.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入正确的邮箱！", lastToast());
        person.findViewById(R.id.rb_company).performClick();
        assertEquals(View.VISIBLE, person.findViewById(R.id.cl_company).getVisibility());
        type(person, R.id.et_company_name, "ABC");
        person.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入正确的发票抬头！", lastToast());

        View company = page(screen, "专用发票", FapiaoCompanyFragment.class);
        // confirm_ on the amount panel opens the form panel cl_one. The form's own confirm then
        // checks the company name first.
        company.findViewById(R.id.btn_confirm_).performClick();
        assertEquals(View.VISIBLE, company.findViewById(R.id.cl_one).getVisibility());
        company.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入单位名称！", lastToast());
        // With every field filled, the only refusal left is the amount, because order 8 is below
        // the 10000 needed.
        fillCompany(company, "长沙市岳麓区麓谷大道1号");
        company.findViewById(R.id.btn_confirm).performClick();
        assertEquals("开具专用发票的需订单金额至少累计10000！", lastToast());

        // Back from the form shows the amount panel again and keeps the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, company.findViewById(R.id.cl_one).getVisibility());
        assertEquals(View.VISIBLE, company.findViewById(R.id.cl_two).getVisibility());
        assertFalse(screen.isFinishing());
    }

    private static void fillCompany(View company, String registerAddress) {
        // Every field except the register address is fixed, so a test can check that one by value.
        type(company, R.id.et_company_name, "长沙麓谷科技有限公司");
        type(company, R.id.et_company_num, "91430100MA4L000000");
        type(company, R.id.et_register_address, registerAddress);
        type(company, R.id.et_register_phone, "0731-88880000");
        type(company, R.id.et_bank_name, "建设银行长沙分行");
        type(company, R.id.et_bank_num, "4300000000000000");
    }

    /**
     * Collects wheels depth-first in view order, so index 2 is the third wheel of the picker.
     * Setting it to item 0 changes only the last part of the address, from 雨花区 to 芙蓉区.
     */
    private static List<WheelView> wheels(View root, List<WheelView> found) {
        if (root instanceof WheelView) found.add((WheelView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) wheels(((ViewGroup) root).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void issuesASpecialInvoiceForMergedOrdersAndOffersItsValuesNextTime() {
        login();
        OrderListBean.ListBean big = order(10);
        OrderListBean.ListBean merged = order(9);
        FapiaoActivity screen = open(10);
        View company = page(screen, "专用发票", FapiaoCompanyFragment.class);
        // Precondition, with the amount as its failure message: order 10 alone reaches the
        // special-invoice minimum.
        assertTrue(String.valueOf(big.payAmount), big.payAmount >= 10000);
        // The panel shows the net of order 10: the amount paid less completed returns.
        assertEquals(amount(net(big)), shown(company, R.id.tv_two));

        company.findViewById(R.id.tv_three).performClick();
        // The merge link starts OrderMergeActivity for a result. The test plays its part by
        // putting the chosen order under orderList and returning RESULT_OK with no data.
        ShadowActivity.IntentForResult merge = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(OrderMergeActivity.class.getName(), merge.intent.getComponent().getClassName());
        Session.getSession().put("orderList", new ArrayList<>(Arrays.asList(merged)));
        shadowOf(screen).receiveResult(merge.intent, Activity.RESULT_OK, null);
        // The shown amount becomes the sum of both nets.
        assertEquals(amount(net(big) + net(merged)), shown(company, R.id.tv_two));

        company.findViewById(R.id.btn_confirm_).performClick();
        // The form starts with a preset province, city and district.
        assertEquals("湖南省 长沙市 雨花区", shown(company, R.id.et_address));
        company.findViewById(R.id.et_address).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        wheels(picker.getWindow().getDecorView(), new ArrayList<>()).get(2).setCurrentItem(0);
        // The positive button applies the wheels' choice to the address field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "湖南省 长沙市 芙蓉区".equals(shown(company, R.id.et_address)));
        // The street is kept as shown, so the stored detailAddress can be compared with it.
        String street = shown(company, R.id.et_detail);
        fillCompany(company, "长沙市岳麓区麓谷大道1号");
        company.findViewById(R.id.btn_confirm).performClick();
        waitFor(screen::isFinishing);
        assertEquals("开票成功！", lastToast());

        // The register address and the street go under their own names.
        JSONObject invoice = lastInvoice(3);
        assertEquals("长沙市岳麓区麓谷大道1号", invoice.getString("companyAddress"));
        assertEquals(street, invoice.getString("detailAddress"));
        // Order ids are joined with a comma: the opened order first, then the merged one.
        assertEquals(big.id + "," + merged.id, invoice.getString("orderIds"));

        Session.getSession().put("invoiceId", invoice.getIntValue("id") + "");
        FapiaoDetailActivity detail = Robolectric.buildActivity(FapiaoDetailActivity.class).setup().get();
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // A special invoice's detail has 9 rows. rowTexts joins each row's label and value with a
        // space.
        waitFor(() -> rows.getAdapter().getItemCount() == 9);
        List<String> texts = rowTexts(rows);
        assertTrue(texts.toString(), texts.contains("注册地址 长沙市岳麓区麓谷大道1号"));
        // The row for the detailed address shows the picked region, not the street.
        assertTrue(texts.contains("所在详细地址 湖南省 长沙市 芙蓉区"));

        // Another order's form takes them back from the last invoice.
        FapiaoActivity again = open(8);
        View next = page(again, "专用发票", FapiaoCompanyFragment.class);
        // Each poll clicks rb_same and then rb_last, so rb_last is selected afresh every time
        // until the company name fills from the last invoice.
        waitFor(() -> {
            next.findViewById(R.id.rb_same).performClick();
            next.findViewById(R.id.rb_last).performClick();
            return shown(next, R.id.et_company_name).length() > 0;
        });
        assertEquals("长沙市岳麓区麓谷大道1号", shown(next, R.id.et_register_address));
        assertEquals(street, shown(next, R.id.et_detail));
        // The new screen starts on its amount panel, whatever panel the last one ended on.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /** J37: the invoice issued for a received order shows its title and e-mail. */
    @Test
    public void showsIssuedInvoice() {
        // Reads the newest type-1 invoice; its detail screen lists two rows, the title and the
        // e-mail.
        login();
        Session.getSession().put("invoiceId", lastInvoice(1).getIntValue("id") + "");
        FapiaoDetailActivity screen = Robolectric.buildActivity(FapiaoDetailActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("已开发票信息", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList("发票抬头 个人", "邮箱 demo@example.com"), rowTexts(rows));
    }

    /**
     * Returns the label and value of every adapter row, in order, each as "label value". It is
     * static and package-visible, so other tests in the package can use it.
     */
    static List<String> rowTexts(RecyclerView rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            texts.add(((TextView) row.findViewById(R.id.tv1)).getText() + " " + ((TextView) row.findViewById(R.id.tv2)).getText());
        }
        return texts;
    }
}
