/*
 * Drives the cart tab hosted in a bare activity against the mall server. Lines are added through
 * the cart API, and both the fragment's views and the server's cart list are checked. The test
 * covers checking lines, the total, changing quantity, deleting in edit mode, and checkout, which
 * hands the checked lines to the order screen through Session. It ends by stopping the server to
 * show that rows keep their data while a reload fails. It then starts the server again on port
 * 8085 for later tests.
 */
package com.allen.ccb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MallTestCase;
import com.allen.ccb.R;
import com.allen.ccb.activity.OrderCreateSpcActivity;
import com.allen.ccb.bean.CarListBean;
import com.allen.ccb.utils.Session;

import java.util.ArrayList;

import mallserver.MallServer;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import www.ccb.com.common.bean.EventMessage;

/**
 * J23: the cart tab.
 */
public class NewSpcFragmentTest extends MallTestCase {

    private static final String PEN = "中性笔 0.5mm 12支装";
    private static final String TEA = "安溪铁观音 250g";
    private static final String CUP = "不锈钢保温杯";

    private static void add(int skuId, int quantity) {
        JSONObject body = new JSONObject();
        body.put("productSkuId", skuId);
        body.put("quantity", quantity);
        // Any code other than 200 fails the test at setup rather than later on the screen.
        assertEquals(200, (int) request("/cart/add", body).getInteger("code"));
    }

    private static JSONObject line(String name) {
        for (Object o : request("/cart/list", null).getJSONArray("data")) {
            // The server's cart line with this product name, or null once it is gone.
            if (name.equals(((JSONObject) o).getString("productName"))) return (JSONObject) o;
        }
        return null;
    }

    /** What a cart line costs, as the cart sums it. */
    private static double cost(String name) {
        JSONObject l = line(name);
        // This is the per-unit price minus the reduction, times the quantity. For example, 2 at
        // 10.00 with 1.00 off costs 18.00.
        return l.getIntValue("quantity") * (l.getDoubleValue("price") - l.getDoubleValue("reduceAmount"));
    }

    private static View row(RecyclerView list, String name) {
        // The list is measured and laid out tall enough that every row becomes a child, since only
        // laid-out rows can be found by getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.spc_tv_shop_name_msg)).getText().toString())) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void checksCountsDeletesAndChecksOut() {
        login();
        add(1011, 2);
        add(1051, 1);
        add(1091, 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewSpcFragment cart = new NewSpcFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cart).commitNow();
        View root = cart.getView();
        RecyclerView list = root.findViewById(R.id.rvShop);
        TextView total = root.findViewById(R.id.zongjia);
        CheckBox all = root.findViewById(R.id.spc_cb_all);
        // Three rows alone are not enough, because the total may still read zero until the sums
        // are done.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && !"￥ 0.00".equals(total.getText().toString()));

        // The points-purchase cup cannot be checked and counts for nothing.
        assertEquals(View.VISIBLE, row(list, CUP).findViewById(R.id.spc_cb_goods_).getVisibility());
        assertFalse(((CheckBox) row(list, CUP).findViewById(R.id.spc_cb_goods)).isChecked());
        // The total counts only the checked pen and tea, never the cup.
        assertEquals("￥ " + String.format("%.2f", cost(PEN) + cost(TEA)), total.getText().toString());
        assertTrue(all.isChecked());

        all.performClick();
        assertEquals("￥ 0.00", total.getText().toString());
        root.findViewById(R.id.jiesuan).performClick();
        assertEquals("请选择需要购买的商品！", lastToast());
        // Unchecking all is also written to the server, each line's checked flag going to 0.
        waitFor(() -> line(PEN).getIntValue("checked") == 0);
        all.performClick();
        // Checking all again still leaves the cup unchecked.
        assertFalse(((CheckBox) row(list, CUP).findViewById(R.id.spc_cb_goods)).isChecked());
        waitFor(() -> line(TEA).getIntValue("checked") == 1);

        row(list, PEN).findViewById(R.id.spc_btn_comm_count_jia).performClick();
        // The row shows the new count at once, and the server catches up afterward.
        assertEquals("3", ((TextView) row(list, PEN).findViewById(R.id.spc_et_comm_count)).getText().toString());
        waitFor(() -> line(PEN).getIntValue("quantity") == 3);
        assertEquals("￥ " + String.format("%.2f", cost(PEN) + cost(TEA)), total.getText().toString());
        row(list, PEN).findViewById(R.id.spc_btn_comm_count_jian).performClick();
        waitFor(() -> line(PEN).getIntValue("quantity") == 2);

        // Delete the checked tea only.
        row(list, PEN).findViewById(R.id.spc_cb_goods).performClick();
        root.findViewById(R.id.tvEdit).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.shanchu).getVisibility());
        root.findViewById(R.id.shanchu).performClick();
        waitFor(() -> line(TEA) == null);
        assertEquals(2, list.getAdapter().getItemCount());
        // A second tap on edit leaves edit mode before checkout.
        root.findViewById(R.id.tvEdit).performClick();

        row(list, PEN).findViewById(R.id.spc_cb_goods).performClick();
        root.findViewById(R.id.jiesuan).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderCreateSpcActivity.class.getName(), next.getComponent().getClassName());
        // Only the checked pen is handed on. The unchecked cup is left behind.
        ArrayList<CarListBean> picked = (ArrayList<CarListBean>) Session.getSession().get("carListBeans");
        assertEquals(1, picked.size());
        assertEquals(PEN, picked.get(0).productName);

        // While a reload is pending, the rows shown keep their data.
        server.stop();
        // The refresh event asks for a reload that cannot reach the stopped server.
        EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.CART_REFRESH));
        row(list, PEN).findViewById(R.id.spc_btn_comm_count_jia).performClick();
        // The row still answers the plus tap from its own data while the reload is failing.
        assertEquals("3", ((TextView) row(list, PEN).findViewById(R.id.spc_et_comm_count)).getText().toString());
        waitFor(() -> "网络异常，请检查网络连接情况！".equals(lastToast()));
        // The field is given a fresh server on the same port for the tests that follow.
        server = MallServer.start(8085);
    }
}
