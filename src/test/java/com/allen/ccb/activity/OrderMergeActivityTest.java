/*
 * Exercises the screen that picks further completed orders to invoice together with a main order.
 * The main order goes in through Session under orderBean and any earlier picks under mergeList. On
 * submit the screen finishes and leaves the picks under orderList, with RESULT_OK after a pick and
 * RESULT_CANCELED once the only pick is dropped. The footer total is checked against the main
 * order's pay amount plus the net of each picked order, as net works it out.
 */
package com.allen.ccb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.allen.ccb.R;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.utils.Session;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J31: completed orders picked to be invoiced together with the order being invoiced.
 */
public class OrderMergeActivityTest extends OrdersTestCase {

    /**
     * mergeList is only put when given, so a null leaves whatever the Session already holds under
     * that key.
     */
    private OrderMergeActivity open(OrderListBean.ListBean main, ArrayList<OrderListBean.ListBean> merged) {
        Session.getSession().put("orderBean", main);
        if (merged != null) Session.getSession().put("mergeList", merged);
        OrderMergeActivity screen = Robolectric.buildActivity(OrderMergeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvOrder);
        // Setup returns before the candidates arrive; the wait ends at the first non-empty page.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return screen;
    }

    private static String total(double amount) {
        // Matches the footer's wording with two decimals: 120.5 gives 已选择订单金额 120.50 元.
        return "已选择订单金额 " + String.format("%.2f", amount) + " 元";
    }

    /** What an order adds to the invoice: paid, less the refunds already made. */
    private static double net(OrderListBean.ListBean order) {
        double amount = order.payAmount;
        for (OrderListBean.ListBean.ReturnApplyListBean apply : order.returnApplyList) {
            // Only refunds of type 1 or 2 with status 2 are taken off. For example, a pay amount
            // of 100 with a type-1 refund of 20 at status 2 and a type-2 refund of 15 at status 1
            // nets 80.
            if ((apply.type == 1 || apply.type == 2) && apply.status == 2) amount -= apply.returnAmount;
        }
        return amount;
    }

    @Test
    public void picksACompletedOrderAndHandsItBack() {
        login();
        OrderListBean.ListBean main = order(8);
        OrderListBean.ListBean other = order(9);
        OrderMergeActivity screen = open(main, null);
        RecyclerView list = screen.findViewById(R.id.rvOrder);
        TextView sum = screen.findViewById(R.id.zongjia);

        // Invoiced, points-paid and in-service orders are left out: only order 9 can join.
        assertEquals(1, list.getAdapter().getItemCount());
        // The single candidate row shows order 9's number, and before any pick the total is the
        // main order alone.
        assertEquals(other.orderSn, ((TextView) row(list, 0).findViewById(R.id.tvNum)).getText().toString());
        assertEquals(total(main.payAmount), sum.getText().toString());

        row(list, 0).findViewById(R.id.cb_order).performClick();
        // Order 9 carries a refund that counts, so the next check proves the screen takes it off
        // instead of adding the full pay amount.
        assertTrue(other.payAmount > net(other));
        assertEquals(total(main.payAmount + net(other)), sum.getText().toString());
        // With the only candidate picked, the select-all box turns checked by itself.
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_all)).isChecked());

        screen.findViewById(R.id.tvSubmit).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<OrderListBean.ListBean> picked = (ArrayList<OrderListBean.ListBean>) Session.getSession().get("orderList");
        assertEquals(1, picked.size());
        assertEquals(other.id, picked.get(0).id);
    }

    @Test
    public void anEarlierPickStaysAcrossAnEmptyNextPageAndCanBeDropped() {
        login();
        OrderListBean.ListBean main = order(8);
        OrderListBean.ListBean other = order(9);
        // An order already flagged and passed in mergeList shows checked and counts in the total
        // from the start.
        other.isSelectOrder = true;
        ArrayList<OrderListBean.ListBean> merged = new ArrayList<>();
        merged.add(other);
        OrderMergeActivity screen = open(main, merged);
        RecyclerView list = screen.findViewById(R.id.rvOrder);
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_order)).isChecked());
        assertEquals(total(main.payAmount + net(other)), ((TextView) screen.findViewById(R.id.zongjia)).getText().toString());

        // The next page (as scrolling asks for it) is empty: the list keeps only the orders that can join.
        boolean[] changed = {false};
        // The observer flags the adapter refresh after the next-page reply, since the item count
        // stays at 1 and cannot be waited on.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Asks for the following page directly, as scrolling to the end of the list would.
        screen.getOrderList();
        waitFor(() -> changed[0]);
        assertEquals(1, list.getAdapter().getItemCount());

        // Unpicking the only order clears select-all, and submitting with nothing picked cancels
        // and leaves an empty orderList.
        row(list, 0).findViewById(R.id.cb_order).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_all)).isChecked());
        screen.findViewById(R.id.tvSubmit).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(((ArrayList<?>) Session.getSession().get("orderList")).isEmpty());
    }

    @Test
    public void anItemWithoutAttributesShowsNone() {
        login();
        OrderMergeActivity screen = open(order(8), null);
        RecyclerView list = screen.findViewById(R.id.rvOrder);
        ((BaseQuickAdapter<OrderListBean.ListBean, ?>) list.getAdapter()).getData().get(0).orderItemList.get(0).productAttr = "[]";
        list.getAdapter().notifyDataSetChanged();
        RecyclerView goods = row(list, 0).findViewById(R.id.rl);
        assertEquals("", ((TextView) row(goods, 0).findViewById(R.id.tv_jifen)).getText().toString());
    }
}
