package com.allen.ccb;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allen.ccb.activity.FapiaoDetailActivity;
import com.allen.ccb.utils.Session;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class FapiaoDetailTest extends MallTestCase {

    /** J37: the invoice issued for a received order shows its title and e-mail. */
    @Test
    public void showsIssuedInvoice() {
        login();
        int id = request("/invoice/getLast?invoiceType=1", null).getJSONObject("data").getIntValue("id");
        Session.getSession().put("invoiceId", id + "");
        FapiaoDetailActivity activity = Robolectric.buildActivity(FapiaoDetailActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("已开发票信息", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList("发票抬头 个人", "邮箱 demo@example.com"), rowTexts(rows));
    }

    static List<String> rowTexts(RecyclerView rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv1)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.tv2)).getText());
        }
        return texts;
    }
}
