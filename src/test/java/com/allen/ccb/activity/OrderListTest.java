/*
 * Drives the order list and order detail screens under Robolectric against the seeded server that
 * the base case logs into. It then checks both what the screens show and the order status the
 * server reports afterwards. The screens take their input from the shared Session: the tab under
 * orderType and the order under orderBean. They pass results on the same way, so each test puts
 * values there before building an activity and reads them back after a click. Replies arrive
 * asynchronously, so each check that follows a request waits with waitFor instead of asserting at
 * once.
 */
package com.allen.ccb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.R;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.utils.Session;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J29 the order list, J30 the order detail.
 */
public class OrderListTest extends OrdersTestCase {

    /**
     * The cast is unchecked, so the id must name a TextView inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the next activity started with a plain startActivity, or null when
     * there is none; Robolectric takes the intent off its queue, so a second call sees the one
     * after it.
     */
    private static String next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Reads the status from the server's detail endpoint, not from any bean a screen holds, so it
     * shows what a click changed on the server.
     */
    private static int status(int id) {
        return order(id).status;
    }

    /**
     * A negative tab leaves orderType in the Session untouched, so the screen opens on whatever
     * tab is already set or its default. Setup returns before the first page arrives, and the wait
     * only ends once at least one order is listed.
     */
    private static OrderActivity list(int tab) {
        if (tab >= 0) Session.getSession().put("orderType", tab);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
        waitFor(() -> orders(screen).getAdapter().getItemCount() > 0);
        return screen;
    }

    private static RecyclerView orders(OrderActivity screen) {
        return screen.findViewById(R.id.rvOrder);
    }

    /** The position of an order in the list. */
    private static int at(OrderActivity screen, int id) {
        // Searches the adapter's data rather than the laid-out rows, so the position holds even
        // for orders outside the visible area; the cast assumes the list's adapter is a
        // BaseQuickAdapter of ListBean.
        List<OrderListBean.ListBean> shown = ((BaseQuickAdapter<OrderListBean.ListBean, ?>) orders(screen).getAdapter()).getData();
        for (int i = 0; i < shown.size(); i++) if (shown.get(i).id == id) return i;
        throw new AssertionError("order " + id + " not listed");
    }

    /**
     * Clicks the positive or the negative button of the most recent dialog, so it must come right
     * after the click that opened the confirmation.
     */
    private static void answer(boolean yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(yes ? R.id.btn_pos : R.id.btn_neg).performClick();
    }

    @Test
    public void tabsFilterAndTheCancelReasonGoesToTheTappedOrder() {
        login();
        // Places a second order through the API before the list opens, so the unpaid tab then
        // holds two orders: seeded order 1 and this new one.
        JSONObject body = new JSONObject();
        body.put("productSkuId", 1051);
        body.put("quantity", 1);
        body.put("memberReceiveAddressId", 1);
        int second = request("/order/generateOrderBySku", body).getJSONObject("data").getJSONObject("order").getIntValue("id");
        OrderActivity screen = list(-1);
        // The first page on screen must hold as many orders as the API's listing of up to 20 with
        // status -1.
        assertEquals(request("/order/list?pageNum=1&pageSize=20&status=-1", null).getJSONObject("data").getJSONArray("list").size(),
                orders(screen).getAdapter().getItemCount());

        List<View> tabs = new ArrayList<>();
        // findViewsWithText only takes an ArrayList, hence the double cast; it collects the views
        // under the indicator whose text contains the unpaid tab label, and the first match is
        // clicked.
        screen.findViewById(R.id.Indicator).findViewsWithText((ArrayList<View>) (List<?>) tabs, "待付款", View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        waitFor(() -> orders(screen).getAdapter().getItemCount() == 2);

        // The cancel popup is opened for the new order and dismissed with tvCancel, then opened
        // for order 1 and submitted; the reason must reach order 1 and not the order the popup was
        // first opened for.
        row(orders(screen), at(screen, second)).findViewById(R.id.item_order_cancel).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCancel).performClick();
        row(orders(screen), at(screen, 1)).findViewById(R.id.item_order_cancel).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSubmit).performClick();
        // The cancelled order leaves the unpaid tab, so two rows drop to one.
        waitFor(() -> orders(screen).getAdapter().getItemCount() == 1);
        // On the server, order 1 now has status 4, while the order whose popup was dismissed still
        // has 0.
        assertEquals(4, status(1));
        assertEquals(0, status(second));
    }

    @Test
    public void rowsPayTrackConfirmDeleteAndOpen() {
        login();
        OrderActivity screen = list(-1);
        RecyclerView list = orders(screen);

        // Seeded order 3 is shipped; its delivery button opens tracking and leaves the order's
        // delivery number in Session under num.
        View shipped = row(list, at(screen, 3));
        assertEquals("待收货", text(shipped, R.id.tvState));
        shipped.findViewById(R.id.item_delivery_confirm).performClick();
        assertEquals(ExpressActivity.class.getName(), next(screen));
        assertEquals(order(3).deliverySn, Session.getSession().get("num"));
        // The same row view shown again for the cancelled order offers no tracking.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(shipped);
        // Binding order 6's data into order 3's holder checks that the adapter resets the tracking
        // button for each state instead of relying on a fresh view.
        list.getAdapter().bindViewHolder(holder, at(screen, 6));
        assertEquals("已取消", text(shipped, R.id.tvState));
        assertEquals(View.GONE, shipped.findViewById(R.id.item_delivery_confirm).getVisibility());
        // Rebinds every row, so later lookups find each order in its own holder again.
        list.getAdapter().notifyDataSetChanged();

        // The unpaid order's pay button hands the whole bean on under orderBean; a tap on order
        // 2's row body does the same for the detail screen.
        row(list, at(screen, 1)).findViewById(R.id.item_order_confirm).performClick();
        assertEquals(PaymentsActivity.class.getName(), next(screen));
        assertEquals(1, ((OrderListBean.ListBean) Session.getSession().get("orderBean")).id);
        row(list, at(screen, 2)).performClick();
        assertEquals(OrderDetailActivity.class.getName(), next(screen));
        assertEquals(2, ((OrderListBean.ListBean) Session.getSession().get("orderBean")).id);

        // Confirming receipt asks first: no must leave order 3 shipped with status 2, and yes must
        // make it completed with status 3 once the row's label changes.
        row(list, at(screen, 3)).findViewById(R.id.item_process_confirm).performClick();
        answer(false);
        assertEquals(2, status(3));
        row(list, at(screen, 3)).findViewById(R.id.item_process_confirm).performClick();
        answer(true);
        waitFor(() -> "已完成".equals(text(row(list, at(screen, 3)), R.id.tvState)));
        assertEquals(3, status(3));

        // The count is taken before the delete because the only sign of success on screen is one
        // row fewer.
        int before = list.getAdapter().getItemCount();
        row(list, at(screen, 6)).findViewById(R.id.item_process_cancel).performClick();
        answer(true);
        waitFor(() -> list.getAdapter().getItemCount() == before - 1);
    }

    /**
     * The detail screen reads its order from Session under orderBean; the wait ends once the order
     * number label carries its prefix.
     */
    private static OrderDetailActivity detail(OrderListBean.ListBean order) {
        Session.getSession().put("orderBean", order);
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tvOrderNum).startsWith("订单编号："));
        return screen;
    }

    @Test
    public void detailOfAShippedOrderTracksAndConfirmsReceipt() {
        login();
        OrderDetailActivity screen = detail(order(3));
        View page = screen.getWindow().getDecorView();
        assertEquals("待收货", text(page, R.id.tvState));
        assertEquals("卖家已发货", text(page, R.id.tvStateTitle));
        assertTrue(text(page, R.id.tvStateDescript).endsWith("时后自动收货"));
        // Seeded order 3 holds three items in all, shows the delivery section and hides the
        // account section.
        assertEquals("共3件", text(page, R.id.tvJisuanUnit));
        assertEquals(View.VISIBLE, page.findViewById(R.id.delivery).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.account).getVisibility());

        // wuliu opens tracking; shouhuo confirms receipt after the dialog, and the screen closes
        // itself once that is done.
        page.findViewById(R.id.wuliu).performClick();
        assertEquals(ExpressActivity.class.getName(), next(screen));
        page.findViewById(R.id.shouhuo).performClick();
        answer(true);
        waitFor(screen::isFinishing);
        assertEquals(3, status(3));
    }

    @Test
    public void detailCountsLongReceiptPeriodsAndOffersEachStatesActions() {
        login();
        // Thirty days to confirm, shipped two days ago: about 28 days are left.
        OrderListBean.ListBean shipped = order(3);
        // Raising autoConfirmDay on the handed bean only changes the countdown the screen works
        // out. The display cuts down to whole days and hours, so a remainder a little under 28
        // days reads 27 days 23 hours.
        shipped.autoConfirmDay = 30;
        assertTrue(text(detail(shipped).getWindow().getDecorView(), R.id.tvStateDescript).startsWith("27天 23时"));

        OrderDetailActivity unpaid = detail(order(1));
        // For unpaid order 1, fukuan starts payment for a result, while quxiao plus the popup's
        // submit cancels the order (status 4) and closes the screen.
        unpaid.findViewById(R.id.fukuan).performClick();
        assertEquals(PaymentsActivity.class.getName(), shadowOf(unpaid).getNextStartedActivityForResult().intent.getComponent().getClassName());
        unpaid.findViewById(R.id.quxiao).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSubmit).performClick();
        waitFor(unpaid::isFinishing);
        assertEquals(4, status(1));

        // Completed order 8 offers an invoice request on the page and an after-sales request on
        // each item, each opened for a result.
        OrderDetailActivity completed = detail(order(8));
        assertEquals("申请开票", text(completed.getWindow().getDecorView(), R.id.kaipiao));
        completed.findViewById(R.id.kaipiao).performClick();
        assertEquals(FapiaoActivity.class.getName(), shadowOf(completed).getNextStartedActivityForResult().intent.getComponent().getClassName());
        View goods = row(completed.findViewById(R.id.recyclerView), 0);
        assertEquals("申请售后", text(goods, R.id.tv_apply));
        goods.findViewById(R.id.tv_apply).performClick();
        assertEquals(RefundApplyActivity.class.getName(), shadowOf(completed).getNextStartedActivityForResult().intent.getComponent().getClassName());

        OrderDetailActivity cancelled = detail(order(6));
        // Deleting cancelled order 6 from its detail closes the screen, and the server then
        // answers 404 for that order.
        cancelled.findViewById(R.id.delete).performClick();
        answer(true);
        waitFor(cancelled::isFinishing);
        assertEquals(404, (int) request("/order/detail/6", null).getInteger("code"));
    }

    @Test
    public void detailWithoutAnOrderCloses() {
        // Nothing is logged in or handed over, so the screen finishes during setup and shows the
        // order-data error toast.
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("订单数据错误，请重新进入！", lastToast());
    }

    @Test
    public void detailActsOnTheHandedOrderWhileItsDetailCannotLoad() {
        login();
        // One order for each state is handed over, and the server is then stopped, so every detail
        // load fails with the network toast while the buttons must still act on the handed beans.
        // Order 8's first item gets an empty attribute list.
        OrderListBean.ListBean[] orders = {order(1), order(3), order(6), order(8)};
        orders[3].orderItemList.get(0).productAttr = "[]";
        server.stop();
        OrderDetailActivity[] screens = new OrderDetailActivity[orders.length];
        for (int i = 0; i < orders.length; i++) {
            Session.getSession().put("orderBean", orders[i]);
            screens[i] = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        }
        waitFor(() -> "网络异常，请检查网络连接情况！".equals(lastToast()));

        screens[0].findViewById(R.id.fukuan).performClick();
        assertEquals(1, ((OrderListBean.ListBean) Session.getSession().get("orderBean")).id);
        screens[0].findViewById(R.id.quxiao).performClick();
        // The cancel popup carries the handed order's id even though the detail never loaded.
        assertEquals(1, screens[0].orderPicPopupWindow.orderId);
        screens[1].findViewById(R.id.shouhuo).performClick();
        answer(true);
        screens[2].findViewById(R.id.delete).performClick();
        answer(true);
        // The invoice request still starts for a result and leaves order 8 in Session.
        screens[3].findViewById(R.id.kaipiao).performClick();
        assertEquals(FapiaoActivity.class.getName(), shadowOf(screens[3]).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(8, ((OrderListBean.ListBean) Session.getSession().get("orderBean")).id);
        // An item without attributes shows none.
        assertEquals("", text(row(screens[3].findViewById(R.id.recyclerView), 0), R.id.tv_cate));
    }
}
