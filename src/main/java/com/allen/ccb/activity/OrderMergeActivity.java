/*
 * Lets the user pick completed orders to merge with a main order and passes the picked ones back
 * to the caller. initView takes the main order and any earlier picks out of Session, and
 * getOrderList fetches completed orders page by page, filters them into showList and gives that
 * list to OrdersAdapter. Each checkbox change, single or select-all, recomputes the total of the
 * main order plus every selected order, each less its approved refunds, and shows it in zongjia.
 * On submit the selected orders go into Session under "orderList" and the activity finishes.
 */
package com.allen.ccb.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.utils.DimenUtils;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.LinearDividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

public class OrderMergeActivity extends BaseActivity {

    private RecyclerView rvOrder;
    private OrdersAdapter ordersAp;
    /**
     * Every parsed order from the fetched pages, before filtering; the first page replaces its
     * contents and later pages append to it.
     */
    private ArrayList<OrderListBean.ListBean> orderList;
    /**
     * Only the orders that pass the merge filters in getOrderList; it is the adapter's data, and
     * its isSelectOrder flags drive both the total and the submitted result.
     */
    private ArrayList<OrderListBean.ListBean> showList;
    /**
     * Main order, which the caller must put in Session under "orderBean" before launch, because
     * initView reads its returnApplyList and payAmount with no null check.
     */
    OrderListBean.ListBean orderBean;
    /**
     * Orders picked on an earlier visit; they add to the opening total, and fetched orders with a
     * matching id start out checked.
     */
    ArrayList<OrderListBean.ListBean> mergeList;
    //是否能够加载更多
    boolean isCanLoadMore = false;
    //当前页码
    int pageNum = 1;
    //每页20条
    int pageSize = 20;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_order_merge;
    }

    @Override
    protected void initData() {
        orderList = new ArrayList<>();
        showList = new ArrayList<>();
        // Paging starts at page 1; getOrderList advances it only after a non-empty page.
        pageNum = 1;
    }

    @Override
    protected void initList() {
        // Loads the first page; later pages come from the scroll listener.
        getOrderList();
    }

    CheckBox cb_all;
    TextView zongjia;
    TextView tvSubmit;

    @Override
    protected void initView() {
        //订单
        if (Session.getSession().get("orderBean") != null) {
            orderBean = (OrderListBean.ListBean) Session.getSession().get("orderBean");
            Session.getSession().remove("orderBean");
        }
        //合并的订单
        if (Session.getSession().get("mergeList") != null) {
            mergeList = (ArrayList<OrderListBean.ListBean>) Session.getSession().get("mergeList");
            Session.getSession().remove("mergeList");
        }
        cb_all = findViewById(R.id.cb_all);
        zongjia = findViewById(R.id.zongjia);
        tvSubmit = findViewById(R.id.tvSubmit);
        // Select-all copies the box state onto every shown order; with an empty showList the box
        // is forced back to unchecked first.
        cb_all.setOnClickListener(v -> {
            if (showList == null || showList.size() == 0) {
                cb_all.setChecked(false);
            }
            boolean checked = cb_all.isChecked();
            for (int i = 0; i < showList.size(); i++) {
                showList.get(i).isSelectOrder = checked;
            }
            //计算金额
            if (showList != null) {
                // An order's refund is the sum of returnAmount over its return applications with
                // type 1 or 2 and status 2. Example: main payAmount 100 with one such refund of 30
                // gives 70; one selected order paying 50 with no refunds brings the total to 120,
                // shown as "已选择订单金额 120.00 元".
                total = 0;
                discount = 0;
                for (OrderListBean.ListBean.ReturnApplyListBean bean : orderBean.returnApplyList) {
                    if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                        discount += bean.returnAmount;
                    }
                }
                //主订单
                total += orderBean.payAmount - discount;
                //合并过来的订单
                for (int i = 0; i < showList.size(); i++) {
                    if (showList.get(i).isSelectOrder) {
                        //如果有退款，需要把退款部分减掉
                        discount = 0;
                        for (OrderListBean.ListBean.ReturnApplyListBean bean : showList.get(i).returnApplyList) {
                            if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                                discount += bean.returnAmount;
                            }
                        }
                        total += showList.get(i).payAmount - discount;
                    }
                }
                zongjia.setText("已选择订单金额 " + formatDouble1(total) + " 元");
            } else {
                total = 0;
                discount = 0;
                for (OrderListBean.ListBean.ReturnApplyListBean bean : orderBean.returnApplyList) {
                    if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                        discount += bean.returnAmount;
                    }
                }
                zongjia.setText("已选择订单金额 " + formatDouble1(total) + " 元");
            }
            ordersAp.notifyDataSetChanged();
        });
        // The opening total uses mergeList's flags, since showList stays empty until the first
        // page arrives.
        total = 0;
        discount = 0;
        //计算金额
        //主订单
        for (OrderListBean.ListBean.ReturnApplyListBean bean : orderBean.returnApplyList) {
            if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                discount += bean.returnAmount;
            }
        }
        total += orderBean.payAmount - discount;
        //合并过来的订单
        if (mergeList != null && !mergeList.isEmpty()) {
            for (int i = 0; i < mergeList.size(); i++) {
                if (mergeList.get(i).isSelectOrder) {
                    //如果有退款，需要把退款部分减掉
                    discount = 0;
                    for (OrderListBean.ListBean.ReturnApplyListBean bean : mergeList.get(i).returnApplyList) {
                        if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                            discount += bean.returnAmount;
                        }
                    }
                    total += mergeList.get(i).payAmount - discount;
                }
            }
        }
        zongjia.setText("已选择订单金额 " + formatDouble1(total) + " 元");
        // Collects the checked orders from showList. RESULT_OK is set only when at least one is
        // checked, while "orderList" is put in Session whenever showList is non-empty, even as an
        // empty list; with an empty showList nothing is stored and no result is set.
        tvSubmit.setOnClickListener(v -> {
            if (showList.size() > 0) {
                ArrayList<OrderListBean.ListBean> orderList = new ArrayList<>();
                for (OrderListBean.ListBean bean : showList) {
                    if (bean.isSelectOrder) {
                        orderList.add(bean);
                    }
                }
                if (orderList.size() > 0) {
                    setResult(RESULT_OK);
                }
                Session.getSession().put("orderList", orderList);
            }
            finish();
        });
        rvOrder = findViewById(R.id.rvOrder);
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ordersAp = new OrdersAdapter(R.layout.item_order_merge);
        rvOrder.setAdapter(ordersAp);
        // Called by a row checkbox after it updates its order's flag; it repeats the select-all
        // total with the same refund rule.
        ordersAp.setListener(() -> {
            if (showList != null) {
                total = 0;
                discount = 0;
                //计算金额
                //主订单
                for (OrderListBean.ListBean.ReturnApplyListBean bean : orderBean.returnApplyList) {
                    if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                        discount += bean.returnAmount;
                    }
                }
                total += orderBean.payAmount - discount;
                for (int i = 0; i < showList.size(); i++) {
                    if (showList.get(i).isSelectOrder) {
                        //如果有退款，需要把退款部分减掉
                        discount = 0;
                        for (OrderListBean.ListBean.ReturnApplyListBean bean : showList.get(i).returnApplyList) {
                            if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                                discount += bean.returnAmount;
                            }
                        }
                        total += showList.get(i).payAmount - discount;
                    }
                }
                zongjia.setText("已选择订单金额 " + formatDouble1(total) + " 元");
            } else {
                total = 0;
                discount = 0;
                //计算金额
                for (OrderListBean.ListBean.ReturnApplyListBean bean : orderBean.returnApplyList) {
                    if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                        discount += bean.returnAmount;
                    }
                }
                zongjia.setText("已选择订单金额 " + formatDouble1(total) + " 元");
            }

        });
        rvOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当页面滑动一定位置时执行
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // dy is the pixel distance of this scroll event, compared with half the last
                // visible position; for example, with position 10 visible, a scroll of 5 pixels or
                // more asks for the next page.
                if (dy >= lastVisibleItem / 2) {
                    if (isCanLoadMore) {
                        // The flag is cleared before the request so further scroll events cannot
                        // start a second load of the same page; the response sets it again.
                        isCanLoadMore = false;
                        getOrderList();
                    }
                }
            }
        });
    }

    double total = 0;
    //折扣金额
    double discount = 0;

    public static String formatDouble1(double d) {
        // Two decimal places in the default locale, e.g. 120 gives "120.00" and 9.999 gives
        // "10.00".
        return String.format("%.2f", d);
    }

    public static String formatDouble2(double d) {
        // The cast truncates toward zero, e.g. 99.9 gives "99".
        return String.format("%d", (int) d);
    }

    /***
     * 获取订单列表
     */
    public void getOrderList() {
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json; charset=utf-8");
        // The Authorization header is "head token" and is sent only when both parts are non-empty.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headMap.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> map = new HashMap<>();
        // Page number and size are sent as strings in the JSON body, with status "3" selecting
        // completed orders.
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        //已完成
        map.put("status", "3");
        VolleyByGet.requestByPostJSONObjectAddHeaders(this,
                MyApplication.getServerAddress() + "/order/list",
                map,
                headMap,
                (JSONObject object) -> {
                    LogTool.error(JSON.toJSONString(object));
                    if (object.getInteger("code") == 200) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("list");
                        if (array != null && array.size() > 0) {
                            // pageNum moves forward only after a page that has rows, so a value of
                            // 2 below means the first page has just loaded.
                            pageNum += 1;
                            ArrayList<OrderListBean.ListBean> orderList = new ArrayList<>();
                            for (int i = 0; i < array.size(); i++) {
                                OrderListBean.ListBean bean = JSONArray.toJavaObject(array.getJSONObject(i), OrderListBean.ListBean.class);
                                LogTool.error("invoiceId = " + bean.invoiceId);
                                LogTool.error(JSON.toJSONString(bean));
                                orderList.add(bean);
                                //是否能显示：有退款申请（状态-1、2除外）的订单不能合并，只有已完成的订单能合并
                                if (!bean.orderSn.equals(orderBean.orderSn)) {
                                    //积分支付的订单不能合并，invoiceId != 0 的订单也不能合并
                                    if (bean.payType != 5 && bean.invoiceId == 0) {
                                        //是否申请过退款
                                        boolean isShow = true;
                                        if (bean.returnApplyList != null && !bean.returnApplyList.isEmpty()) {
                                            //有其他状态的退款申请则不显示
                                            for (OrderListBean.ListBean.ReturnApplyListBean apply : bean.returnApplyList) {
                                                if (apply.status == -1 || apply.status == 2) {

                                                } else {
                                                    isShow = false;
                                                    break;
                                                }
                                            }
                                        }
                                        // Fetched orders whose id matches an earlier pick are
                                        // pre-checked so the selection survives reopening the
                                        // screen.
                                        if (mergeList != null && !mergeList.isEmpty()) {
                                            boolean wasMerged = false;
                                            for (OrderListBean.ListBean merge : mergeList) {
                                                if (merge.id == bean.id) {
                                                    wasMerged = true;
                                                    break;
                                                }
                                            }
                                            if (wasMerged) {
                                                bean.isSelectOrder = true;
                                            }
                                        }
                                        if (isShow) {
                                            showList.add(bean);
                                        }
                                    }
                                }
                            }
                            // The adapter is always handed the whole accumulated showList, not
                            // just the new page.
                            if (pageNum == 2) {
                                this.orderList.clear();
                                this.orderList.addAll(orderList);
                                ordersAp.setNewData(showList);
                            } else {
                                this.orderList.addAll(orderList);
                                ordersAp.setNewData(showList);
                            }
                            // A page shorter than pageSize is the last one; with pageSize 20, a
                            // page of 13 stops further loads, while a full page of 20 allows
                            // another.
                            if (array.size() < pageSize) {
                                //数据已加载完成
                                isCanLoadMore = false;
                            } else {
                                //数据没有加载完
                                isCanLoadMore = true;
                            }
                        } else {
                            // An empty page leaves pageNum and isCanLoadMore unchanged and just
                            // rebinds the current list.
                            ordersAp.setNewData(showList);
                        }
                    } else {
                        // Any code other than 200 shows the server's message field.
                        ToastUtils.showToast(object.getString("message"));
                    }
                },
                volleyError -> {
                    LogTool.error(JSON.toJSONString(volleyError));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                }
        );

    }

    /**
     * Binds one order row: checkbox, order number, item count, pay amount and a nested goods list.
     */
    class OrdersAdapter extends BaseQuickAdapter<OrderListBean.ListBean, BaseViewHolder> {
        OrderChangeListener listener;

        public void setListener(OrderChangeListener orderChangeListener) {
            this.listener = orderChangeListener;
        }

        public OrdersAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(final BaseViewHolder helper, OrderListBean.ListBean listBean) {

            CheckBox cbOrder = helper.getView(R.id.cb_order);
            cbOrder.setChecked(listBean.isSelectOrder);
            cbOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's data is showList, so the row position indexes straight into
                    // it; select-all ends up checked only when no shown order is unselected.
                    showList.get(helper.getAdapterPosition()).isSelectOrder = cbOrder.isChecked();
                    List<Boolean> selections = new ArrayList<>();
                    for (int i = 0; i < showList.size(); i++) {
                        selections.add(showList.get(i).isSelectOrder);
                    }
                    if (selections.contains(false)) {
                        cb_all.setChecked(false);
                    } else {
                        cb_all.setChecked(true);
                    }
                    if (listener != null) {
                        listener.onChange();
                    }
                    // The whole list is rebound so every row shows the new flags.
                    notifyDataSetChanged();
                }
            });

            ConstraintLayout cl_pay, cl_process;
            TextView tvState = helper.getView(R.id.tvState);
            TextView tv_orderSn = helper.getView(R.id.tvNum);
            tv_orderSn.setText(listBean.orderSn);
            tvState.setText("已完成");

            cl_pay = helper.getView(R.id.cl_pay);
            cl_process = helper.getView(R.id.cl_process);
            TextView tvOrderConfirm = helper.getView(R.id.item_order_confirm);
            TextView tvOrderCancel = helper.getView(R.id.item_order_cancel);

            TextView tv_shop_count = helper.getView(R.id.spc_tv_shop_count);
            TextView tv_order_price = helper.getView(R.id.spc_tv_zong_price);
            int allCount = 0;
            // Adds up productQuantity over the order's items, e.g. quantities 2 and 3 give
            // "共5件商品".
            for (int i = 0; i < listBean.orderItemList.size(); i++) {
                allCount += listBean.orderItemList.get(i).productQuantity;
            }
            tv_shop_count.setText("共" + allCount + "件商品");
            tv_order_price.setText(listBean.payAmount + "");

            TextView itemProcessConfirm = helper.getView(R.id.item_process_confirm);
            TextView itemProcessCancel = helper.getView(R.id.item_process_cancel);
            RecyclerView rl = helper.getView(R.id.rl);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams(); //取列表当前的布局参数
            // The nested list is sized to 110dp per item, e.g. 3 items give 330dp, so it shows in
            // full inside the row with its own nested scrolling turned off.
            params.height = DimenUtils.dp2px(MyApplication.getInstance(), 110 * listBean.orderItemList.size());// 每个商品高110dp

            rl.setLayoutParams(params); //使设置好的布局参数应用到列表

            rl.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // A recycled row keeps its divider, so it is added once.
            if (rl.getItemDecorationCount() == 0) {
                rl.addItemDecoration(new LinearDividerItemDecoration(1, 1));
            }
            rl.setHasFixedSize(true);
            rl.setNestedScrollingEnabled(false);
            // A new GoodsAdapter is made on every bind and given the order so it can choose how to
            // show prices.
            GoodsAdapter goodsAdapter = new GoodsAdapter(R.layout.item_order_merge_goods, listBean);
            rl.setAdapter(goodsAdapter);
            goodsAdapter.setNewData(listBean.orderItemList);
        }

    }

    interface OrderChangeListener {
        void onChange();
    }

    /**
     * Binds one product line of an order: image, name, price, quantity and attribute text.
     */
    class GoodsAdapter extends BaseQuickAdapter<OrderListBean.ListBean.OrderItemListBean, BaseViewHolder> {
        OrderListBean.ListBean listBean;

        public GoodsAdapter(int layoutResId, OrderListBean.ListBean listBean) {
            super(layoutResId);
            this.listBean = listBean;
        }

        @Override
        protected void convert(final BaseViewHolder helper, OrderListBean.ListBean.OrderItemListBean orderItemListBean) {
            //数据解析
            GlideImageUtils.display(OrderMergeActivity.this, orderItemListBean.productPic, helper.getView(R.id.iv_order));
            helper.setText(R.id.tv_title, orderItemListBean.productName);
            // Orders with payType 5 show the price as a whole number followed by "积分"; all others
            // show "￥ " and two decimals.
            if (listBean.payType != 5) {
                helper.setText(R.id.tv_price, "￥ " + formatDouble1(orderItemListBean.productPrice));
            } else {
                helper.setText(R.id.tv_price, formatDouble2(orderItemListBean.productPrice) + "积分");
            }
            helper.setText(R.id.tv_count, "x" + orderItemListBean.productQuantity);

            // productAttr is read as a JSON array of objects whose "value" fields are joined by
            // commas, e.g. values Red and XL give "Red,XL"; the trailing comma is removed, and
            // when parsing yields null the text is cleared.
            JSONArray array = JSONArray.parseArray(orderItemListBean.productAttr);
            if (array != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < array.size(); i++) {
                    sb.append(array.getJSONObject(i).get("value") + ",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                helper.setText(R.id.tv_jifen, sb.toString());
            } else {
                helper.setText(R.id.tv_jifen, "");
            }


        }
    }
}
