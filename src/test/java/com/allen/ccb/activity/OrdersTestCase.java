package com.allen.ccb.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.allen.ccb.MallTestCase;
import com.allen.ccb.bean.OrderListBean;

/**
 * Helpers of the order screens' tests: the member's orders as the list screen hands them on, and
 * the rows of a list as the user sees them.
 */
abstract class OrdersTestCase extends MallTestCase {

    /** The seeded order with this id, as a row of the order list. */
    static OrderListBean.ListBean order(int id) {
        return JSON.toJavaObject(request("/order/detail/" + id, null).getJSONObject("data"), OrderListBean.ListBean.class);
    }

    /** The row at this position of a list, laid out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
