/*
 * Shows the details of one issued invoice as label/value rows. initView takes the invoice id from
 * the Session and removes it there, and builds an empty list adapter. initList requests
 * "/invoice/" plus that id. On a 200 code the callback parses the response's data into
 * invoiceDetailBean and posts an INVOICE event. getMsg receives that event on the main thread and
 * rebuilds the rows from invoiceDetailBean according to its type, so the rows depend on the bean
 * that the callback set.
 */
package com.allen.ccb.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.InvoiceDetailBean;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

public class FapiaoDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Each element is a map with one entry, one row: the key is the label and the value is the
     * shown text.
     */
    List<HashMap<String, String>> maps = new ArrayList<>();

    MyAdapter myAp;

    String invoiceId;
    InvoiceDetailBean invoiceDetailBean;

    @Override
    protected void initView() {
        UpTitle("已开发票信息");
        if (Session.getSession().get("invoiceId") != null) {
            invoiceId = (String) Session.getSession().get("invoiceId");
            Session.getSession().remove("invoiceId");
        }

        findViewById(R.id.tvTitleBack).setOnClickListener(view -> finish());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Starts with no data; rows appear only after getMsg calls setNewData.
        myAp = new MyAdapter(R.layout.item_invoice_main);
        recyclerView.setAdapter(myAp);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void getMsg(EventMessage msg) {
        // Events with other message ids are ignored.
        if (msg.getMsgId().equals(EventMessage.MsgId.INVOICE)) {
            // Cleared first, so a repeated INVOICE event replaces the rows instead of appending a
            // second copy.
            maps.clear();
            // Type 3 yields nine rows, type 2 three and type 1 two. Any other type leaves the list
            // empty, and the adapter then shows no rows.
            if (invoiceDetailBean.type == 3) {
                maps.add(new HashMap<String, String>() {{
                    put("单位名称", invoiceDetailBean.invoiceTitle);
                }});
                maps.add(new HashMap<String, String>() {{
                    // Appending "" turns any value into text, so a null field shows as "null". The
                    // title rows pass invoiceTitle as it is, without this.
                    put("纳税人识别号", invoiceDetailBean.taxpayerId + "");
                }});
                maps.add(new HashMap<String, String>() {{
                    put("注册地址", invoiceDetailBean.companyAddress + "");
                }});

                maps.add(new HashMap<String, String>() {{
                    put("注册电话", invoiceDetailBean.telphone + "");
                }});
                maps.add(new HashMap<String, String>() {{
                    put("开户银行", invoiceDetailBean.bankName + "");
                }});
                maps.add(new HashMap<String, String>() {{
                    put("银行账户", invoiceDetailBean.bankAccount + "");
                }});
                maps.add(new HashMap<String, String>() {{
                    put("姓名", invoiceDetailBean.recipient + "");
                }});
                maps.add(new HashMap<String, String>() {{
                    put("手机号", invoiceDetailBean.recipientPhone + "");
                }});
                maps.add(new HashMap<String, String>() {{
                    // Joins three fields with single spaces into one row. For example, "A", "B"
                    // and "C" give "A B C".
                    put("所在详细地址", invoiceDetailBean.province + " " + invoiceDetailBean.city + " " + invoiceDetailBean.region);
                }});

            } else if (invoiceDetailBean.type == 2) {
                maps.add(new HashMap<String, String>() {{
                    put("发票抬头", invoiceDetailBean.invoiceTitle);
                }});
                maps.add(new HashMap<String, String>() {{
                    put("纳税人识别号", invoiceDetailBean.taxpayerId + "");
                }});
                maps.add(new HashMap<String, String>() {{
                    put("邮箱", invoiceDetailBean.email + "");
                }});


            } else if (invoiceDetailBean.type == 1) {
                maps.add(new HashMap<String, String>() {{
                    put("发票抬头", invoiceDetailBean.invoiceTitle);
                }});
                maps.add(new HashMap<String, String>() {{
                    put("邮箱", invoiceDetailBean.email + "");
                }});

            }
            // Hands the adapter this same list instance, which later events clear and refill.
            myAp.setNewData(maps);
        }
    }


    @Override
    protected void initList() {
        getInvoiceDetail();
    }

    public void getInvoiceDetail() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The header is added only when both parts are non-empty, joined by one space. For
        // example, head "H" and token "T" give "H T".
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        // Sent empty; the invoice id travels only in the URL path.
        HashMap<String, String> params = new HashMap<>();

        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/invoice/" + invoiceId, params, headers, response -> {
            // Dismissed in both callbacks, so a failed request also closes the progress dialog.
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(response));
            // Only code 200 sets the bean and posts the event. Any other code leaves the list
            // empty, with no toast.
            if (response.getInteger("code") == 200) {
                invoiceDetailBean = JSONObject.toJavaObject(response.getJSONObject("data"), InvoiceDetailBean.class);
                // The rows are built in getMsg, which its subscription puts on the main thread,
                // not here in the network callback.
                EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.INVOICE));
            }
        }, error -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }


    /**
     * Binds one label/value map to the item_invoice_main layout.
     */
    class MyAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> {

        public MyAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, HashMap<String, String> item) {
            // Every entry writes the same two views, so with several entries only the last would
            // be shown. The maps built in getMsg each hold exactly one entry.
            Set<Map.Entry<String, String>> entries = item.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                helper.setText(R.id.tv1, entry.getKey());
                helper.setText(R.id.tv2, entry.getValue());
            }
        }
    }


    @Override
    public int getContentViewResource() {
        return R.layout.activity_fapiao_detail;
    }

    @Override
    protected void initData() {
    }
}
