/*
 * Opens the tracking screen with the carrier, number and phone placed in the session, and checks
 * the steps it loads from the mall server. The parcel of order 3 lists three steps, newest first.
 * An unknown parcel gives the no-result toast and no steps.
 */
package com.allen.ccb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.ccb.R;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.utils.Session;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J32: the tracking steps of a parcel.
 */
public class ExpressActivityTest extends OrdersTestCase {

    /**
     * The values are put in the session before the activity is built, so they are there during
     * setup.
     */
    private ExpressActivity open(String company, String number, String phone) {
        Session.getSession().put("com", company);
        Session.getSession().put("num", number);
        Session.getSession().put("phone", phone);
        return Robolectric.buildActivity(ExpressActivity.class).setup().get();
    }

    @Test
    public void showsTheStepsOfTheShippedParcel() {
        login();
        OrderListBean.ListBean shipped = order(3);
        ExpressActivity screen = open(shipped.deliveryCompany, shipped.deliverySn, shipped.receiverPhone);
        ViewGroup steps = screen.findViewById(R.id.stepView);
        // Steps arrive with the network reply, so the wait comes before any count.
        waitFor(() -> steps.getChildCount() > 0);

        assertEquals("查看物流", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, steps.getChildCount());
        TextView latest = steps.getChildAt(0).findViewById(R.id.tv_context);
        assertTrue(latest.getText().toString().contains("派送员正在派送"));
        assertTrue(((TextView) steps.getChildAt(0).findViewById(R.id.tv_time)).getText().length() > 0);
    }

    @Test
    public void anUnknownParcelShowsTheServiceMessage() {
        login();
        ExpressActivity screen = open("jd", "JD404", "13800138000");
        waitFor(() -> "查询无结果，请隔段时间再查".equals(lastToast()));
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.stepView)).getChildCount());
    }
}
