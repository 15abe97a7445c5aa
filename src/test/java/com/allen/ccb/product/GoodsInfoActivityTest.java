package com.allen.ccb.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MallTestCase;
import com.allen.ccb.R;
import com.allen.ccb.activity.GoodsInfoActivity;
import com.allen.ccb.activity.OrderCreateSkuActivity;
import com.allen.ccb.bean.GoodDetailBean;
import com.allen.ccb.utils.Session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import www.ccb.com.common.bean.EventMessage;

/** J11: the product page, its SKU dialog, add to cart, buy now and the cart button. */
public class GoodsInfoActivityTest extends MallTestCase {

    private GoodsInfoActivity open(int productId) {
        Session.getSession().put("productId", productId);
        GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_name)).length() > 0 || lastToast() != null);
        return activity;
    }

    private static Dialog skuDialog(GoodsInfoActivity activity, int button) {
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int cartQuantity(int skuId) {
        JSONArray rows = request("/cart/list", null).getJSONArray("data");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getIntValue("productSkuId") == skuId) return row.getIntValue("quantity");
        }
        return 0;
    }

    @Test
    public void addsTheChosenSkuAndQuantityToTheCart() {
        login();
        int before = cartQuantity(1012);
        GoodsInfoActivity activity = open(101);
        assertEquals("中性笔 0.5mm 12支装", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥15.00", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_detail)).getText().toString().contains("顺滑书写"));

        Dialog dialog = skuDialog(activity, R.id.tv_add_cart);
        withText(dialog.findViewById(R.id.scroll_sku_list), "蓝色").performClick();
        assertEquals("已选：蓝色", ((TextView) dialog.findViewById(R.id.tv_sku_info)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_sku_quantity_input)).setText("2");
        dialog.findViewById(R.id.btn_sku_quantity_plus).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "已加入购物车".equals(lastToast()));
        assertEquals(before + 3, cartQuantity(1012));
    }

    @Test
    public void buyNowHandsProductSkuAndQuantityToCheckout() {
        GoodsInfoActivity activity = open(102);
        Dialog dialog = skuDialog(activity, R.id.tv_buy);
        dialog.findViewById(R.id.btn_submit).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderCreateSkuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, ((GoodDetailBean) Session.getSession().get("goodDetailBean")).product.id);
        assertEquals(1021, ((GoodDetailBean.SkuStockListBean) Session.getSession().get("sku")).id);
        assertEquals(1, (int) Session.getSession().get("quantity"));
    }

    public static class ShopListener {
        boolean shop;

        @Subscribe
        public void onMessage(EventMessage message) {
            shop |= message.getMsgId() == EventMessage.MsgId.SHOP;
        }
    }

    @Test
    public void cartButtonAsksForTheCartTabAndCloses() {
        ShopListener listener = new ShopListener();
        EventBus.getDefault().register(listener);
        try {
            GoodsInfoActivity activity = open(101);
            activity.findViewById(R.id.tv_cart).performClick();
            assertTrue(listener.shop);
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void dialogChecksTheSkuTheMinimumAndTheStock() {
        // 103 sells at least 2; its one SKU is picked in advance.
        GoodsInfoActivity activity = open(103);
        Dialog dialog = skuDialog(activity, R.id.tv_add_cart);
        EditText quantity = dialog.findViewById(R.id.et_sku_quantity_input);
        assertEquals("2", quantity.getText().toString());
        dialog.findViewById(R.id.btn_sku_quantity_minus).performClick();
        assertEquals("2", quantity.getText().toString());
        quantity.setText("1");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("该商品最少购买2件", lastToast());
        quantity.setText("100000");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("库存不足", lastToast());
        withText(dialog.findViewById(R.id.scroll_sku_list), "B5 60页").performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择规格", lastToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        open(999);
        assertEquals("商品不存在或已下架", lastToast());
    }
}
