/*
 * Drives the after-sales screens and checks them against the server records that request reads
 * back. It covers the list of applications by tab, the apply screen for refunds, returns and
 * exchanges, and the detail screen with the return parcel and the exchange's new parcel. Screens
 * are built with Robolectric after their inputs are put into Session. Activities they start are
 * caught as intents and then built from those intents. Each test logs in first, and checks wait on
 * a condition wherever a screen's data arrives after setup.
 */
package com.allen.ccb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.R;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.bean.RefundDetailBean;
import com.allen.ccb.utils.Session;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureExternalPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * J33 to J35: the after-sales list, applying for a refund, return or exchange, and the
 * application's detail with the return parcel.
 */
public class RefundTest extends OrdersTestCase {

    /** The TextView under root showing exactly this text. */
    static TextView text(View root, String text) {
        // The search is depth first in child order, so the first matching view wins. A view
        // matches only on its whole text, not on a substring.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when nothing under root matches, so a caller that taps the result fails fast on a
        // missing label.
        return null;
    }

    /**
     * Reads a TextView's text by id. A wrong id or a view that is not a TextView fails here rather
     * than in the assertion.
     */
    static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list screen on a tab, once that tab's orders are in. */
    private RefundActivity list(String tab, int rows) {
        RefundActivity screen = Robolectric.buildActivity(RefundActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvOrder);
        // The returns tab loads first.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Tabs are picked by their label inside the Indicator view. The returns tab needs no tap
        // since it is already showing.
        if (!tab.equals("退货")) text(screen.findViewById(R.id.Indicator), tab).performClick();
        // A row count alone is the signal that the chosen tab has loaded, so callers must pass the
        // exact count that tab holds.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return screen;
    }

    /** The detail of the first application on the order's row of a tab, opened from the list. */
    private RefundDetailActivity detail(String tab, int rows, int orderId) {
        RefundActivity screen = list(tab, rows);
        RecyclerView list = screen.findViewById(R.id.rvOrder);
        View order = row(list, 0);
        // Only the first two rows are tried. If row 0 is not the wanted order's number, row 1 is
        // taken without checking it.
        if (!order(orderId).orderSn.equals(((TextView) order.findViewById(R.id.tvNum)).getText().toString())) order = row(list, 1);
        // Each order row holds its own list (rl) of applications. The detail link of that list's
        // first entry is the one opened.
        row(order.findViewById(R.id.rl), 0).findViewById(R.id.tv_detail).performClick();
        // Robolectric records the start instead of launching it, so the detail screen is built by
        // hand from the recorded intent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class, next).setup().get();
        // A non-empty state title shows that the detail has arrived from the server.
        waitFor(() -> shown(detail, R.id.tvStateTitle).length() > 0);
        return detail;
    }

    private static JSONObject apply(String orderSn, int type) {
        JSONObject found = null;
        // Scans every application of the order and keeps the last one of the given type, or null
        // if none has it. Below, type 1 is read after a return, 2 after a refund and 3 after an
        // exchange.
        for (Object a : request("/returnApply/" + orderSn, null).getJSONArray("data")) {
            if (((JSONObject) a).getIntValue("type") == type) found = (JSONObject) a;
        }
        return found;
    }

    @Test
    public void listsApplicationsByTabAndOpensTheDetail() {
        login();
        RefundActivity screen = list("退货", 1);
        RecyclerView list = screen.findViewById(R.id.rvOrder);
        View order = row(list, 0);
        assertEquals(order(4).orderSn, ((TextView) order.findViewById(R.id.tvNum)).getText().toString());
        // The label has trailing spaces and a currency sign, and is compared verbatim.
        assertEquals("退款金额    ￥ ", ((TextView) order.findViewById(R.id.spc_tv_price_money)).getText().toString());
        // The shown amount is the server's returnAmount with two decimals. For example, 59.9 would
        // show as 59.90.
        assertEquals(String.format("%.2f", apply(order(4).orderSn, 1).getDoubleValue("returnAmount")),
                ((TextView) order.findViewById(R.id.spc_tv_zong_price)).getText().toString());

        text(screen.findViewById(R.id.Indicator), "退款").performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        text(screen.findViewById(R.id.Indicator), "换货").performClick();
        // Both the refund and exchange tabs hold two rows, so the count cannot tell them apart.
        // Instead the wait is on the label changing to the order amount.
        waitFor(() -> "订单金额    ￥ ".equals(((TextView) row(list, 0).findViewById(R.id.spc_tv_price_money)).getText().toString()));
        assertEquals(2, list.getAdapter().getItemCount());
        // Two tabs tapped in a row: only the last one's applications show.
        text(screen.findViewById(R.id.Indicator), "退款").performClick();
        text(screen.findViewById(R.id.Indicator), "换货").performClick();
        // Everything pending is let through before counting, so a late answer for the first tap
        // would show up here.
        drain();
        assertEquals(2, list.getAdapter().getItemCount());

        row(row(list, 0).findViewById(R.id.rl), 0).findViewById(R.id.tv_detail).performClick();
        assertEquals(RefundDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Opening from the exchange tab leaves 3 in Session under refundType.
        assertEquals(3, Session.getSession().get("refundType"));
    }

    /** A completed order's item with the picker answering with one image. */
    private RefundApplyActivity applyScreen(OrderListBean.ListBean.OrderItemListBean item, int orderStatus) {
        // The apply screen reads the item and order status from Session when it is set up, so both
        // must be in place before building it. Below, status 1 is a paid order not yet shipped and
        // 3 a received one.
        Session.getSession().put("orderItemListBean", item);
        Session.getSession().put("orderStatus", orderStatus);
        return Robolectric.buildActivity(RefundApplyActivity.class).setup().get();
    }

    private static void pickImage(RefundApplyActivity screen) {
        pickImage(screen, new File("src/main/res/drawable/kdgs.png").getAbsoluteFile());
    }

    private static void pickImage(RefundApplyActivity screen, File file) {
        // Storage, phone and camera permissions are granted first so that tapping the image slot
        // reaches the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        RecyclerView images = screen.findViewById(R.id.rv_main);
        // The first cell of rv_main is the add-image slot. Its tap starts an activity for a
        // result, which is answered with the file's Uri as if picked.
        row(images, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static OrderListBean.ListBean.OrderItemListBean item(OrderListBean.ListBean order, int skuId) {
        for (OrderListBean.ListBean.OrderItemListBean item : order.orderItemList) {
            if (item.productSkuId == skuId) return item;
        }
        // A missing SKU fails the test with the SKU id as the message.
        throw new AssertionError(skuId);
    }

    @Test
    public void returnsAReceivedItemWithAProofImage() {
        login();
        OrderListBean.ListBean order = order(9);
        OrderListBean.ListBean.OrderItemListBean tea = item(order, 1051);
        // Bought 6 days 18 hours ago at 12:30 on the clock: 6 whole days, so a return is still
        // allowed. Read on a 12-hour clock, 12:30 is 00:30 and the count would be 7.
        long bought = System.currentTimeMillis() - (6 * 24 + 18) * 3600000L;
        TimeZone zone = TimeZone.getDefault();
        RefundApplyActivity screen;
        try {
            // The zone's offset puts the wall clock of bought at exactly 12:30. The value
            // 45,000,000 ms is 12 h 30 min. For example, if bought falls 11,400,000 ms (03:10)
            // into its UTC day, the offset is 33,600,000 ms (+9:20), and 03:10 plus 9:20 gives
            // 12:30.
            TimeZone.setDefault(new SimpleTimeZone((int) (45000000L - Math.floorMod(bought, 86400000L)), "test"));
            // The format picks up the default zone at construction, so it must run while the test
            // zone is set.
            tea.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bought));
            screen = applyScreen(tea, 3);
        } finally {
            // The previous zone is put back even when setup throws, so later tests read times in
            // the usual zone.
            TimeZone.setDefault(zone);
        }
        assertTrue(tea.createTime.contains(" 12:30:"));
        // The quantity row stays hidden on a plain return.
        assertEquals(View.GONE, screen.findViewById(R.id.cl_quantitys).getVisibility());
        pickImage(screen);

        // Tapping the chosen image previews it.
        row(screen.findViewById(R.id.rv_main), 0).performClick();
        assertEquals(PictureExternalPreviewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ((EditText) screen.findViewById(R.id.etNotesContext)).setText(" 口味不对 ");
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor(screen::isFinishing);
        assertEquals("申请退货成功！", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject made = apply(order.orderSn, 1);
        assertEquals(tea.id, made.getIntValue("orderItemId"));
        assertEquals("口味不对", made.getString("reason"));
        // The proof is uploaded first, and the application stores the server's file path for it.
        assertTrue(made.getString("proofPics").contains("/files/"));
    }

    @Test
    public void refundsBeforeShippingAndExchangesAChosenQuantity() {
        login();
        // Paid, not shipped: a refund, with no type choice and no proof.
        OrderListBean.ListBean paid = order(2);
        RefundApplyActivity refund = applyScreen(item(paid, 1051), 1);
        // Before shipping there is no image area, and the exchange choice is disabled.
        assertEquals(View.GONE, refund.findViewById(R.id.cl_images).getVisibility());
        assertFalse(refund.findViewById(R.id.rb_wx).isEnabled());
        ((EditText) refund.findViewById(R.id.etNotesContext)).setText("不想要了");
        refund.findViewById(R.id.btn_confirm).performClick();
        waitFor(refund::isFinishing);
        assertEquals("申请退款成功！", lastToast());
        assertEquals(item(paid, 1051).id, apply(paid.orderSn, 2).getIntValue("orderItemId"));

        // Received, two notebooks: an exchange of at most two.
        OrderListBean.ListBean received = order(8);
        RefundApplyActivity exchange = applyScreen(received.orderItemList.get(0), 3);
        exchange.findViewById(R.id.rb_wx).performClick();
        assertEquals(View.VISIBLE, exchange.findViewById(R.id.cl_quantitys).getVisibility());
        ((EditText) exchange.findViewById(R.id.et_sku_quantity_input)).setText("");
        exchange.findViewById(R.id.btn_sku_quantity_plus).performClick();
        assertEquals("1", shown(exchange, R.id.et_sku_quantity_input));
        // Three more taps stop at 2, the number of notebooks on the order line.
        for (int i = 0; i < 3; i++) exchange.findViewById(R.id.btn_sku_quantity_plus).performClick();
        assertEquals("2", shown(exchange, R.id.et_sku_quantity_input));
        ((EditText) exchange.findViewById(R.id.etNotesContext)).setText("换个颜色");
        pickImage(exchange);
        exchange.findViewById(R.id.btn_confirm).performClick();
        waitFor(exchange::isFinishing);
        assertEquals("申请换货成功！", lastToast());
        assertEquals(2, apply(received.orderSn, 3).getIntValue("productCount"));
    }

    @Test
    public void aRefusedProofUploadFreesTheScreen() throws Exception {
        login();
        RefundApplyActivity screen = applyScreen(order(8).orderItemList.get(0), 3);
        ((EditText) screen.findViewById(R.id.etNotesContext)).setText("坏了");
        // The picked image is gone by the time of the upload, so the server refuses it.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        // A copy in the cache directory can be deleted after picking without touching the
        // project's own drawable.
        Files.copy(Paths.get("src/main/res/drawable/kdgs.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        pickImage(screen, image);
        // Deleting the file after it is picked but before the upload makes the upload fail.
        assertTrue(image.delete());
        screen.findViewById(R.id.btn_confirm).performClick();
        // The toast only has to start with the server's message, since text may follow it.
        waitFor(() -> lastToast() != null && lastToast().startsWith("请选择要上传的文件"));
        // After the refusal, the progress dialog is closed and the screen stays open for another
        // try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void applyNeedsAReasonAProofAndAnOrderOfTheLastSevenDays() {
        login();
        // Received 13 days ago.
        RefundApplyActivity screen = applyScreen(item(order(4), 1031), 3);
        // The checks run in a fixed order: reason, then proof, then the seven-day limit. Each tap
        // shows only the first one that fails.
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写退款/退货/换货的理由！", lastToast());
        ((EditText) screen.findViewById(R.id.etNotesContext)).setText("坏了");
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请上传退/换货的凭证！", lastToast());
        pickImage(screen);
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("7天之后无法申请退款/退货！", lastToast());
        assertFalse(screen.isFinishing());
    }

    /** The ship-back dialog, filled and confirmed. */
    private static void ship(RefundDetailActivity screen, int courier, String number) {
        screen.findViewById(R.id.submit).performClick();
        // Tapping submit opens the dialog, which is then taken as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(courier);
        ((EditText) dialog.findViewById(R.id.et_more)).setText(number);
        dialog.findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void sendsTheReturnParcelOfAnAllowedReturn() {
        login();
        RefundDetailActivity screen = detail("退货", 1, 4);
        assertEquals("商家已经允许退货", shown(screen, R.id.tvStateTitle));
        assertEquals("收货地址: 湖南省 长沙市 雨花区 劳动东路88号售后仓", shown(screen, R.id.tvSuccessAddress));
        assertEquals("退货编号：" + apply(order(4).orderSn, 1).getString("returnCode"), shown(screen, R.id.tvOrderRefundNum));
        // Three steps, the second one current.
        RecyclerView steps = screen.findViewById(R.id.ln_recycler_view);
        assertEquals(3, steps.getAdapter().getItemCount());
        TextView current = row(steps, 1).findViewById(R.id.title_txt);
        assertEquals("卖家处理退货申请", current.getText().toString());
        // The current step's title is drawn in mainColor.
        assertEquals(screen.getResources().getColor(R.color.mainColor), current.getCurrentTextColor());

        // The number is the server's to check.
        ship(screen, 4, "");
        waitFor(() -> "请填写快递单号".equals(lastToast()));
        assertFalse(screen.isFinishing());

        // 京东物流 is sent as its code.
        ship(screen, 4, "JD0000000000099");
        waitFor(screen::isFinishing);
        assertEquals("发货成功！", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject sent = apply(order(4).orderSn, 1);
        assertEquals("jd", sent.getString("deliveryCompany"));
        assertEquals("JD0000000000099", sent.getString("deliverySn"));
    }

    @Test
    public void showsEachKindOfApplicationInItsState() {
        login();
        RefundDetailActivity refunded = detail("退款", 2, 2);
        assertEquals("退款成功", shown(refunded, R.id.tvStateTitle));
        assertEquals("退款金额", shown(refunded, R.id.tvJisuanCountHint));
        assertEquals(View.VISIBLE, refunded.findViewById(R.id.tvOrderTimeUpdate).getVisibility());
        // A product without specifications shows an empty specification line.
        RecyclerView goods = refunded.findViewById(R.id.recyclerView);
        ((BaseQuickAdapter<RefundDetailBean.OrderDetailBean.OrderItemListBean, ?>) goods.getAdapter()).getData().get(0).productAttr = "[]";
        goods.getAdapter().notifyDataSetChanged();
        assertEquals("", ((TextView) row(goods, 0).findViewById(R.id.tv_cate)).getText().toString());

        RefundDetailActivity exchange = detail("换货", 2, 5);
        assertEquals("换货信息", shown(exchange, R.id.tvOrderTitle));
        assertEquals(View.GONE, exchange.findViewById(R.id.cl_jisuan).getVisibility());
        assertEquals("等待商家处理", shown(exchange, R.id.tvStateTitle));
        assertEquals(View.GONE, exchange.findViewById(R.id.ll_submit).getVisibility());
    }

    @Test
    public void tracksTheNewParcelOfAnExchangeAndConfirmsItsReceipt() {
        login();
        OrderListBean.ListBean resent = order(3);
        RefundDetailActivity screen = detail("换货", 2, 10);
        assertEquals("商家已发货", shown(screen, R.id.tvStateTitle));
        TextView parcel = screen.findViewById(R.id.tvOrderTimeDelivery);
        assertEquals("快递单号：" + resent.deliverySn + "\t顺丰快递", parcel.getText().toString());
        ((Spanned) parcel.getText()).getSpans(0, parcel.length(), ClickableSpan.class)[0].onClick(parcel);
        assertEquals(ExpressActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("shunfengkuaiyun", Session.getSession().get("com"));
        assertEquals(resent.deliverySn, Session.getSession().get("num"));

        assertEquals("确认收货", shown(screen, R.id.submit));
        screen.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(screen::isFinishing);
        assertEquals("收货成功！", lastToast());
        // After receipt is confirmed, order 3's status reads 3 again on the server.
        assertEquals(3, order(3).status);
    }
}
