/*
 * Builds the two order-creation screens from values put in the session. The cart checkout reads
 * carListBeans; the single-SKU screen reads the product bean, the chosen sku and the quantity.
 * Each test reads the freight, totals or points the screen shows and settles with jiesuan. It then
 * checks which activity started next and the newest order fetched from the server, so the screen's
 * figures and the stored figures must agree. A cash order leaves orderPayBean for
 * PaymentsActivity, and a points order leaves intergationOrderBean for PaySuccessActivity. The
 * last test repeats settling under a locale with a decimal comma.
 */
package com.allen.ccb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.R;
import com.allen.ccb.bean.AddressBean;
import com.allen.ccb.bean.CarListBean;
import com.allen.ccb.bean.GoodDetailBean;
import com.allen.ccb.bean.IntergationOrderBean;
import com.allen.ccb.bean.OrderPayBean;
import com.allen.ccb.utils.Session;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * J24 checkout from the cart, J25 buying one SKU (cash and points), J28 the pay-success screen.
 */
public class OrderCreateTest extends OrdersTestCase {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the next activity the screen started, or null when none was
     * started.
     */
    private static String next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The product page's hand-over: the product, the chosen SKU and the quantity. */
    private static OrderCreateSkuActivity buy(int productId, int skuId, int quantity) {
        // The product is fetched from the server and converted to a GoodDetailBean. If no SKU has
        // skuId, nothing is put under sku.
        GoodDetailBean product = JSON.toJavaObject(request("/product/detail/" + productId, null).getJSONObject("data"), GoodDetailBean.class);
        for (GoodDetailBean.SkuStockListBean sku : product.skuStockList) {
            if (sku.id == skuId) Session.getSession().put("sku", sku);
        }
        Session.getSession().put("goodDetailBean", product);
        Session.getSession().put("quantity", quantity);
        OrderCreateSkuActivity screen = Robolectric.buildActivity(OrderCreateSkuActivity.class).setup().get();
        // Waits until the list has an adapter, which the tests take as the screen being ready.
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        return screen;
    }

    /** The cart's checkout of one line. */
    private static OrderCreateSpcActivity checkout(int skuId) {
        JSONObject body = new JSONObject();
        body.put("productSkuId", skuId);
        body.put("quantity", 1);
        // Adds one unit of the SKU, then hands over every line the server's cart holds, not only
        // this one.
        request("/cart/add", body);
        Session.getSession().put("carListBeans", new ArrayList<>(JSON.parseArray(request("/cart/list", null).getString("data"), CarListBean.class)));
        OrderCreateSpcActivity screen = Robolectric.buildActivity(OrderCreateSpcActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        return screen;
    }

    private static JSONObject newestOrder() {
        // Returns the first entry of the first page of the order list, which the tests take as the
        // order just created.
        return request("/order/list?pageNum=1&pageSize=20&status=-1", null).getJSONObject("data").getJSONArray("list").getJSONObject(0);
    }

    @Test
    public void checksOutTheCartToAnotherAddressWithTheVoucher() {
        login();
        // Two cart lines: four of SKU 1011 and two of SKU 1031.
        for (int[] line : new int[][]{{1011, 4}, {1031, 2}}) {
            JSONObject body = new JSONObject();
            body.put("productSkuId", line[0]);
            body.put("quantity", line[1]);
            request("/cart/add", body);
        }
        Session.getSession().put("carListBeans", new ArrayList<>(JSON.parseArray(request("/cart/list", null).getString("data"), CarListBean.class)));
        OrderCreateSpcActivity screen = Robolectric.buildActivity(OrderCreateSpcActivity.class).setup().get();
        // Freight for the default address, in Hunan, is 8.00, and both cart lines show.
        waitFor(() -> text(screen, R.id.tv_order_freight).equals("￥ 8.00"));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(text(screen, R.id.tvLocationInfo).startsWith("湖南省"));

        // Another address, in a province with another freight.
        screen.findViewById(R.id.cl_location).performClick();
        // The address screen is started for a result, with isSelect set to true in the session.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(true, Session.getSession().get("isSelect"));
        JSONArray addresses = request("/member/address/list", null).getJSONArray("data");
        // Entry 1 of the address list is the Guangdong address, given back to the screen through
        // addressBean.
        AddressBean guangdong = addresses.getJSONObject(1).toJavaObject(AddressBean.class);
        Session.getSession().put("addressBean", guangdong);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null);
        // The Guangdong address's freight is 10.00.
        waitFor(() -> text(screen, R.id.tv_order_freight).equals("￥ 10.00"));
        assertTrue(text(screen, R.id.tvLocationInfo).startsWith("广东省"));

        // The voucher turned on and off again: the points are those of the goods alone.
        String points = text(screen, R.id.tvJisuanJifen);
        // Three clicks turn the voucher on, off and on again. The points must be back to their
        // first value after the second click, and the order is placed with the voucher on.
        screen.findViewById(R.id.ivCheck).performClick();
        assertFalse(points.equals(text(screen, R.id.tvJisuanJifen)));
        screen.findViewById(R.id.ivCheck).performClick();
        assertEquals(points, text(screen, R.id.tvJisuanJifen));
        screen.findViewById(R.id.ivCheck).performClick();
        // The total is kept as shown, with two decimals, to compare with payAmount.
        String shown = text(screen, R.id.zongjia);
        ((EditText) screen.findViewById(R.id.etNotesContext)).setText("工作日送货");
        screen.findViewById(R.id.jiesuan).performClick();
        waitFor(screen::isFinishing);

        // Settling finishes the screen, opens PaymentsActivity and leaves the created order in the
        // session under orderPayBean.
        assertEquals(PaymentsActivity.class.getName(), next(screen));
        OrderPayBean handed = (OrderPayBean) Session.getSession().get("orderPayBean");
        JSONObject order = newestOrder();
        assertEquals(order.getString("orderSn"), handed.order.orderSn);
        assertEquals(shown, String.format("%.2f", order.getDoubleValue("payAmount")));
        // The order keeps a 50.00 voucher, the Guangdong freight, the picked address and the note.
        assertEquals(50.0, order.getDoubleValue("voucherAmount"), 0.001);
        assertEquals(10.0, order.getDoubleValue("freightAmount"), 0.001);
        assertEquals(guangdong.detailAddress, order.getString("receiverDetailAddress"));
        assertEquals("工作日送货", order.getString("note"));
        // The ordered lines are gone from the cart.
        assertTrue(request("/cart/list", null).getJSONArray("data").isEmpty());
    }

    @Test
    public void buysOneSkuAtThePriceShown() {
        login();
        // One unit of SKU 1051 of product 105, at the default address's freight.
        OrderCreateSkuActivity screen = buy(105, 1051, 1);
        waitFor(() -> text(screen, R.id.tv_order_freight).equals("￥ 8.00"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_goods).getVisibility());
        String shown = text(screen, R.id.zongjia);
        screen.findViewById(R.id.jiesuan).performClick();
        waitFor(screen::isFinishing);
        assertEquals(PaymentsActivity.class.getName(), next(screen));
        JSONObject order = newestOrder();
        assertEquals(shown, String.format("%.2f", order.getDoubleValue("payAmount")));
        // A cash order is still at status 0 after creation, while the points order below is at 1
        // at once.
        assertEquals(0, order.getIntValue("status"));
    }

    @Test
    public void aPointsProductIsPaidInPointsAndShowsSuccess() {
        login();
        // Product 109 is paid in points. The goods panel is hidden and the points panel shows 1200
        // available, 500 needed and 700 left (1200 − 500).
        OrderCreateSkuActivity screen = buy(109, 1091, 1);
        waitFor(() -> text(screen, R.id.tv_intergation_can).length() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.cl_goods).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_intergation).getVisibility());
        assertEquals("立即结算", text(screen, R.id.jiesuan));
        assertEquals("1200.00", text(screen, R.id.tv_intergation_can));
        assertEquals("500.00", text(screen, R.id.tv_intergation_need));
        assertEquals("700.00", text(screen, R.id.tv_intergation_residue));
        screen.findViewById(R.id.jiesuan).performClick();
        waitFor(screen::isFinishing);
        // No payment screen follows: settling goes straight to PaySuccessActivity, and the
        // member's points drop to 700.
        assertEquals(PaySuccessActivity.class.getName(), next(screen));
        assertEquals(700, request("/member/info", null).getJSONObject("data").getIntValue("current"));
        assertEquals(1, newestOrder().getIntValue("status"));

        // J28: the success screen shows the order number and leaves for the main screen.
        String sn = ((IntergationOrderBean) Session.getSession().get("intergationOrderBean")).order.orderSn;
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
        assertEquals("订单编号:" + sn, text(done, R.id.tv_orderSn));
        done.findViewById(R.id.btn_confirm).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void aNotebookBelowItsMinimumIsRefusedAndItsSavingIsBoldedWhole() {
        login();
        OrderCreateSkuActivity screen = buy(103, 1031, 1);
        waitFor(() -> text(screen, R.id.tv_order_freight).equals("￥ 8.00"));
        // The voucher covers the goods: the saving shown is the goods' amount, bolded whole.
        screen.findViewById(R.id.ivCheck).performClick();
        Spanned saving = (Spanned) ((TextView) screen.findViewById(R.id.tvJisuanDiscount)).getText();
        StyleSpan bold = saving.getSpans(0, saving.length(), StyleSpan.class)[0];
        // The text is split into a three-character prefix, the number and a one-character suffix.
        // The first bold span must cover exactly that number.
        String number = saving.toString().substring(3, saving.length() - 1);
        assertEquals(number, saving.subSequence(saving.getSpanStart(bold), saving.getSpanEnd(bold)).toString());

        screen.findViewById(R.id.jiesuan).performClick();
        // One unit is below this notebook's minimum of two, so the refusal is shown and the screen
        // stays open.
        waitFor(() -> "B5软面笔记本最少购买2件".equals(lastToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withoutAnAddressSettlingAsksForOne() {
        login();
        // Every saved address is deleted first, so no screen has one to preselect.
        for (Object address : request("/member/address/list", null).getJSONArray("data")) {
            request("/member/address/delete/" + ((JSONObject) address).getIntValue("id"), null);
        }
        // Both SKU screens and the cart screen refuse to settle, each with the same toast.
        Activity[] screens = {buy(105, 1051, 1), buy(109, 1091, 1), checkout(1011)};
        for (Activity screen : screens) {
            screen.findViewById(R.id.jiesuan).performClick();
            assertEquals("请选择收货地址", lastToast());
            assertFalse(screen.isFinishing());
        }
    }

    /**
     * The de qualifier switches the locale to one that writes decimals with a comma.
     */
    @Test
    @Config(qualifiers = "de")
    public void aCommaLocaleStillSettles() {
        login();
        Activity[] screens = {buy(105, 1051, 1), checkout(1011)};
        for (Activity screen : screens) {
            // startsWith accepts the freight with either decimal sign. Settling must still reach
            // PaymentsActivity.
            waitFor(() -> text(screen, R.id.tv_order_freight).startsWith("￥ 8"));
            screen.findViewById(R.id.jiesuan).performClick();
            waitFor(screen::isFinishing);
            assertEquals(PaymentsActivity.class.getName(), next(screen));
        }
    }
}
