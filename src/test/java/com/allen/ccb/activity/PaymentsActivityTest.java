/*
 * Tests the payment choice screen and the corporate transfer screen. Both take their order from
 * Session under orderBean and finish during setup without it. The choice screen refuses one method
 * with a toast, stays open when the payment service reports the order unpaid, and passes the order
 * on when it opens the transfer screen for a result. The transfer screen needs a voucher image,
 * picked through the system picker that pickImage answers, and an amount above 0 and no more than
 * what is still owed after confirmed vouchers. It then uploads, and the server records the
 * voucher.
 */
package com.allen.ccb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.R;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.utils.Session;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * J26 the choice of payment, J27 the corporate transfer with its voucher images.
 */
public class PaymentsActivityTest extends OrdersTestCase {

    /**
     * The cast is unchecked, so the id must name a TextView on the screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void offersTransferAlipayAndNoWechat() {
        login();
        OrderListBean.ListBean unpaid = order(1);
        Session.getSession().put("orderBean", unpaid);
        PaymentsActivity screen = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        // The price label shows the pay amount, and a payment countdown is running.
        assertEquals("￥ " + unpaid.payAmount, text(screen, R.id.tv_orderprice));
        assertTrue(text(screen, R.id.tv_timedown).startsWith("支付剩余时间"));

        // rb_wx can be selected, but confirming with it only shows the not-supported toast.
        screen.findViewById(R.id.rb_wx).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("暂不支持微信支付", lastToast());

        // The payment service stand-in answers unpaid: the order stays unpaid and the screen stays.
        screen.findViewById(R.id.rb_ali).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "支付服务不可用，订单未支付".equals(lastToast()));
        // Status 0, read back from the server, shows the order was not marked paid.
        assertEquals(0, order(1).status);

        // The transfer option opens the transfer screen for a result and leaves the same order in
        // Session; the choice screen stays open to receive that result.
        screen.findViewById(R.id.rb_corp).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CorporatePaymentsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(unpaid.orderSn, ((OrderListBean.ListBean) Session.getSession().get("orderBean")).orderSn);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void withoutAnOrderThePaymentScreensClose() {
        PaymentsActivity payments = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        assertTrue(payments.isFinishing());
        assertEquals("数据错误，请重新进入！", lastToast());
        CorporatePaymentsActivity transfer = Robolectric.buildActivity(CorporatePaymentsActivity.class).setup().get();
        assertTrue(transfer.isFinishing());
    }

    /** The add cell asks for the permissions, then the system's picker; it answers one image. */
    private static File pickImage(CorporatePaymentsActivity screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so no permission prompt stands between the click on the add cell and
        // the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        RecyclerView images = screen.findViewById(R.id.rv_main);
        row(images, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(pick);
        File image = new File(app.getCacheDir(), "voucher.png");
        // Copies a PNG from the app's resources into the cache, so the returned file URI points at
        // an existing image; the relative path depends on the tests running from the module
        // directory.
        Files.copy(Paths.get("src/main/res/mipmap/emptyimage.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Delivers the picker's result as if the user had chosen that file.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return image;
    }

    @Test
    public void aTransferNeedsAVoucherImageAndAFittingAmount() throws Exception {
        login();
        OrderListBean.ListBean unpaid = order(1);
        Session.getSession().put("orderBean", unpaid);
        CorporatePaymentsActivity screen = Robolectric.buildActivity(CorporatePaymentsActivity.class).setup().get();
        // With no confirmed vouchers, the amount due is the full pay amount at two decimals.
        assertEquals(String.format("%.2f", unpaid.payAmount), text(screen, R.id.tv_price));
        EditText amount = screen.findViewById(R.id.et_pay);
        amount.setText(String.valueOf(unpaid.payAmount));
        // A valid amount alone is refused while no image is picked.
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请上传转账凭证！", lastToast());

        pickImage(screen);

        // Each pair is an input and its expected toast: empty text and a lone dot both count as
        // unfilled, 0 is too small, and one more than the amount due is too much. The input
        // doubles as the assertion message, so a failure names its case.
        String[][] refused = {{"", "请填写付款金额！"}, {".", "请填写付款金额！"}, {"0", "付款金额需要大于0！"},
                {String.valueOf(unpaid.payAmount + 1), "付款金额大于待付金额！"}};
        for (String[] c : refused) {
            amount.setText(c[0]);
            screen.findViewById(R.id.btn_confirm).performClick();
            assertEquals(c[0], c[1], lastToast());
        }

        amount.setText(String.valueOf(unpaid.payAmount));
        screen.findViewById(R.id.btn_confirm).performClick();
        // A valid submit uploads and finishes with RESULT_OK. The server then holds a voucher with
        // confirm 0, the committed amount and a path under /files/.
        waitFor(screen::isFinishing);
        assertEquals("支付成功！", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject voucher = request("/order/detail/1", null).getJSONObject("data").getJSONArray("payVoucherList").getJSONObject(0);
        assertEquals(0, voucher.getIntValue("confirm"));
        assertEquals(unpaid.payAmount, voucher.getDoubleValue("commitAmount"), 0.001);
        assertTrue(voucher.getString("payVoucher").contains("/files/"));
    }

    @Test
    public void aTransferIsCappedByWhatIsLeftAndAFailedUploadCanBeRetried() throws Exception {
        login();
        OrderListBean.ListBean unpaid = order(1);
        // The merchant has confirmed a first transfer of 30.
        OrderListBean.ListBean.PayVoucherListBean first = new OrderListBean.ListBean.PayVoucherListBean();
        // Only confirmed vouchers count against what is due: confirm 1 with confirmAmount 30
        // lowers it by 30, so a pay amount of 100 shows 70.00.
        first.confirm = 1;
        first.confirmAmount = 30;
        unpaid.payVoucherList = Collections.singletonList(first);
        Session.getSession().put("orderBean", unpaid);
        CorporatePaymentsActivity screen = Robolectric.buildActivity(CorporatePaymentsActivity.class).setup().get();
        assertEquals(String.format("%.2f", unpaid.payAmount - 30), text(screen, R.id.tv_price));
        File image = pickImage(screen);
        EditText amount = screen.findViewById(R.id.et_pay);
        // The full pay amount is now more than what is left, so it is refused.
        amount.setText(String.valueOf(unpaid.payAmount));
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("付款金额大于待付金额！", lastToast());

        // The picked image is gone by the time of the upload: the server refuses it and the screen is free again.
        assertTrue(image.delete());
        // The amount just fits what is left, so the upload is tried; once it fails, the error
        // toast shows, the latest dialog is no longer showing and the screen stays open for
        // another try.
        amount.setText(String.format("%.2f", unpaid.payAmount - 30));
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> lastToast().startsWith("请选择要上传的文件"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }
}
