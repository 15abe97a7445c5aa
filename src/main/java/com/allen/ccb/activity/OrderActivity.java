/*
 * Shows a paged list of orders filtered by status, with a row of tabs whose ids double as the
 * status query value (-1 for all). Tab clicks, a successful delete or receipt confirmation, and
 * onResume all reload the same way: they post an ORDER_LIST event, and getMsg resets orderList and
 * pageNum to 1 before calling getOrderList. initList does the same reset directly. getOrderList
 * fills orderList and pushes it into OrdersAdapter, and the scroll listener asks for the next page
 * while isCanLoadMore is set. Each order row builds its own nested GoodsAdapter for its products,
 * and row buttons pass data to other screens through Session before starting them.
 */
package com.allen.ccb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.utils.DeepCopyUtil;
import com.allen.ccb.utils.DimenUtils;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.CustomAlertDialog;
import com.allen.ccb.view.LinearDividerItemDecoration;
import com.allen.ccb.view.OrderPicPopupWindow;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

/**
 * Paging state lives in fields shared by the request callbacks, the scroll listener and the event
 * handler, so a reload has to reset orderList and pageNum together.
 */
public class OrderActivity extends BaseActivity {

    private MagicIndicator indicator;
    /**
     * Status sent as the status parameter; -1 selects all orders. It can be preset through the
     * Session key orderType before the tabs are built.
     */
    private int orderType = -1;
    /**
     * Tabs in display order; each id is its index minus one, which initView relies on when it
     * selects tab orderType + 1.
     */
    private List<Bean> mDataList = Arrays.asList(new Bean("全部", -1), new Bean("待付款", 0), new Bean("待发货", 1), new Bean("待收货", 2), new Bean("已完成", 3), new Bean("已取消", 4));
    private RecyclerView rvOrder;
    private OrdersAdapter ordersAp;
    private ArrayList<OrderListBean.ListBean> orderList;
    /**
     * Set only after a full page arrives; the scroll listener clears it before requesting, so a
     * burst of scroll callbacks triggers at most one page load.
     */
    boolean isCanLoadMore = false;
    /**
     * pageNum is the next 1-based page to request; getOrderList advances it on each non-empty
     * page, so it equals 2 right after the first page loads.
     */
    int pageNum = 1, pageSize = 20;
    /**
     * Becomes true after the first list response or error, and gates the reload in onResume.
     */
    boolean isInit = false;

    @Override
    protected void initView() {

        // A status preset by the caller through Session overrides the default -1; cleanUpSession
        // is called right after reading it.
        if (Session.getSession().get("orderType") != null) {
            orderType = (int) Session.getSession().get("orderType");
            Session.getSession().cleanUpSession();
        }

        indicator = findViewById(R.id.Indicator);
        findViewById(R.id.orderBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Adjust mode is off, so the tabs scroll horizontally instead of being stretched to fit
        // the width.
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index).name);
                clipPagerTitleView.setTextColor(Color.parseColor("#424242"));
                clipPagerTitleView.setClipColor(Color.parseColor("#FF294C"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The filter changes first so the reload triggered below queries the
                        // tapped tab's status.
                        orderType = mDataList.get(index).id;

                        showProgressDialog("加载ing");
                        // The reload goes through the event bus so getMsg resets orderList and
                        // pageNum to 1 before fetching.
                        EventBus.getDefault().post(new EventMessage<Object>().setMsgId(EventMessage.MsgId.ORDER_LIST));
                        // No pager drives the indicator, so it is moved by hand: selecting the tab
                        // and reporting a finished scroll with zero offset moves the line under
                        // it.
                        indicator.onPageSelected(index);
                        indicator.onPageScrolled(index, 0.0f, 0);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#FF294C"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Highlights the tab for the preset status; for example, orderType 2 selects index 3 and
        // the default -1 selects index 0.
        indicator.onPageSelected((orderType + 1));
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_order;
    }

    @Override
    protected void initData() {
        rvOrder = findViewById(R.id.rvOrder);
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ordersAp = new OrdersAdapter(R.layout.item_order_main);

        rvOrder.setAdapter(ordersAp);

        rvOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads the next page when the scroll delta in pixels is at least half the last
                // visible item position; with item 9 last visible, 9 / 2 is 4, so any step of 4 px
                // or more qualifies.
                if (dy >= ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() / 2) {
                    if (isCanLoadMore) {
                        // Cleared before the request so further scroll callbacks don't start
                        // duplicate loads; getOrderList sets it again only when a full page comes
                        // back.
                        isCanLoadMore = false;
                        getOrderList();
                    }
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void getMsg(EventMessage eventMessage) {
        // Any ORDER_LIST message, whether from a tab, a delete, a receipt confirmation or
        // onResume, restarts from page 1 with a fresh list.
        if (eventMessage.getMsgId().equals(EventMessage.MsgId.ORDER_LIST)) {
            showProgressDialog("加载ing");
            // A new list object is made here; it reaches the adapter only when the response
            // arrives.
            orderList = new ArrayList<>();
            pageNum = 1;
            getOrderList();
        }
    }

    @Override
    protected void initList() {
        // Same first-page load as the ORDER_LIST handler, run directly during setup.
        showProgressDialog("加载ing");
        orderList = new ArrayList<>();
        pageNum = 1;
        getOrderList();
    }


    // ----------------------------------------网络请求----------------------------------------

    public void getOrderList() {
        // Requests page pageNum of orders with status orderType; the response either replaces
        // orderList or extends it.
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json; charset=utf-8");
        // The Authorization header is added only when both head and token are non-empty, joined by
        // one space.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("pageNum", pageNum + "");
        param.put("pageSize", pageSize + "");
        // -1 is sent as is for the all-orders tab.
        param.put("status", orderType + "");
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/order/list", param, header, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(response));
                isInit = true;
                if (response.getInteger("code") == 200) {
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // pageNum advances only on a non-empty page, so an empty page asks for the
                        // same number again next time.
                        pageNum++;
                        ArrayList<OrderListBean.ListBean> orderLists = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            OrderListBean.ListBean orderBean = JSONArray.toJavaObject(jsonArray.getJSONObject(i), OrderListBean.ListBean.class);
                            if (orderType == 3) {
                                LogTool.error(JSON.toJSONString(orderBean));
                            }
                            orderLists.add(orderBean);
                        }

                        // pageNum is 2 only when this response was page 1, so the list is replaced
                        // instead of appended. For example, page 1 returns 20 orders, pageNum goes
                        // from 1 to 2, and orderList holds those 20.
                        if (pageNum == 2) {
                            orderList.clear();
                            orderList.addAll(orderLists);
                            ordersAp.setNewData(orderList);
                        } else {
                            orderList.addAll(orderLists);
                            // setNewData gets the same orderList object on both paths, after it
                            // has been updated.
                            ordersAp.setNewData(orderList);
                        }

                        // A short page marks the end. For example, 20 items with pageSize 20 allow
                        // another load, while 7 items do not.
                        if (jsonArray.size() < pageSize) {
                            isCanLoadMore = false;
                        } else {
                            isCanLoadMore = true;
                        }
                    } else {
                        // An empty page leaves isCanLoadMore as it was and shows orderList as it
                        // stands, which is empty right after a reset.
                        ordersAp.setNewData(orderList);
                    }

                } else {
                    ordersAp.setNewData(orderList);
                    // On a non-200 code the server's message is shown and the current list is
                    // kept.
                    ToastUtils.showToast(response.getString("message"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isCanLoadMore is not touched here, so after a failed scroll-triggered load,
                // scrolling makes no new request until a later load returns a full page.
                isInit = true;
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(error));
                ToastUtils.showToast("网络异常，请检查网络连接情况！");
            }
        });
    }

    /**
     * Posts a delete for one order, with the id in the query string and an empty parameter map. On
     * code 200 it posts ORDER_LIST so the list reloads from page 1; on any other code it shows the
     * server message.
     */
    public void deleteOrder(String orderId) {
        showProgressDialog("请稍候....");
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> param = new HashMap<>();
        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/order/deleteOrder?orderId=" + orderId, param, header, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgressDialog();
                        LogTool.error(JSON.toJSONString(response));
                        if (response.getInteger("code") == 200) {
                            EventBus.getDefault().post(new EventMessage<Object>().setMsgId(EventMessage.MsgId.ORDER_LIST));
                        } else {
                            ToastUtils.showToast(response.getString("message"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        LogTool.error(JSON.toJSONString(error));
                        ToastUtils.showToast("网络异常，请检查网络连接情况！");
                    }
                }

        );
    }

    /**
     * Same request and reload flow as deleteOrder, against the confirmReceiveOrder endpoint; the
     * receipt dialog in OrdersAdapter calls it.
     */
    public void confirmOrder(String orderId) {
        showProgressDialog("请稍候....");
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> param = new HashMap<>();
        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/order/confirmReceiveOrder?orderId=" + orderId, param, header, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgressDialog();
                        LogTool.error(JSON.toJSONString(response));
                        if (response.getInteger("code") == 200) {
                            EventBus.getDefault().post(new EventMessage<Object>().setMsgId(EventMessage.MsgId.ORDER_LIST));
                        } else {
                            ToastUtils.showToast(response.getString("message"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        LogTool.error(JSON.toJSONString(error));
                        ToastUtils.showToast("网络异常，请检查网络连接情况！");
                    }
                }

        );
    }


    // ----------------------------------------数据、自定义类----------------------------------------

    class Bean {
        /**
         * Tab label and the status id sent for that tab.
         */
        String name;
        int id;

        public Bean(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * Binds one order per row. Rows are recycled, so the branches below set button visibility and
     * listeners explicitly, including null or empty listeners, so an earlier order's handlers
     * don't stay on a reused row.
     */
    class OrdersAdapter extends BaseQuickAdapter<OrderListBean.ListBean, BaseViewHolder> {

        public OrdersAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListBean.ListBean item) {

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen reads the order from the Session key orderBean; here it
                    // receives a deepCopyJson result, not the row's item.
                    Session.getSession().put("orderBean", DeepCopyUtil.deepCopyJson(item));
                    startActivity(new Intent(OrderActivity.this, OrderDetailActivity.class));
                }
            });

            TextView tvState = helper.getView(R.id.tvState);
            TextView tvNum = helper.getView(R.id.tvNum);
            tvNum.setText(item.orderSn);
            // Status 0 shows the pending-review label when the latest voucher has confirm 0, and
            // the to-pay label otherwise; statuses 1 to 4 use the same names as the tabs.
            if (item.status == 0) {
                // 如果上次打款记录为空, 则是未付款状态
                if (item.payVoucherList != null && !item.payVoucherList.isEmpty() &&
                        item.payVoucherList.get(item.payVoucherList.size() - 1).confirm == 0) {
                    tvState.setText("待审核");
                } else {
                    tvState.setText("待付款");
                }
            } else if (item.status == 1) {
                tvState.setText("待发货");
            } else if (item.status == 2) {
                tvState.setText("待收货");
            } else if (item.status == 3) {
                tvState.setText("已完成");
            } else if (item.status == 4) {
                tvState.setText("已取消");
            }
            ConstraintLayout cl_pay = helper.getView(R.id.cl_pay);
            ConstraintLayout cl_process = helper.getView(R.id.cl_process);

            TextView item_order_confirm = helper.getView(R.id.item_order_confirm);
            TextView item_order_cancel = helper.getView(R.id.item_order_cancel);
            TextView spc_tv_shop_count = helper.getView(R.id.spc_tv_shop_count);
            TextView spc_tv_zong_price = helper.getView(R.id.spc_tv_zong_price);

            int countNum = 0;
            // Totals quantities, not lines; for example, two lines with quantities 2 and 3 give 5.
            for (int i = 0; i < item.orderItemList.size(); i++) {
                countNum += item.orderItemList.get(i).productQuantity;
            }
            spc_tv_shop_count.setText("共" + countNum + "件商品");
            // Shown with two decimals; for example, 99.5 becomes 99.50.
            spc_tv_zong_price.setText("" + formatDouble1(item.payAmount));

            TextView item_process_confirm = helper.getView(R.id.item_process_confirm);
            TextView item_delivery_confirm = helper.getView(R.id.item_delivery_confirm);
            TextView item_process_cancel = helper.getView(R.id.item_process_cancel);

            // Any status other than 0 or 1 uses the process button area; statuses 0 and 1 use the
            // payment area.
            if (item.status != 0 && item.status != 1) {
                cl_pay.setVisibility(View.GONE);
                cl_process.setVisibility(View.VISIBLE);

                if (item.status == 2) {
                    item_process_confirm.setVisibility(View.VISIBLE);
                    item_delivery_confirm.setVisibility(View.VISIBLE);
                    item_process_cancel.setVisibility(View.GONE);

                    // Hidden buttons also lose their listeners, so a reused row can't fire the
                    // previous order's action.
                    item_process_cancel.setOnClickListener(null);
                    item_delivery_confirm.setOnClickListener(view -> {
                        // ExpressActivity is started after the carrier, tracking number and phone
                        // are stored under these Session keys.
                        Session.getSession().put("com", item.deliveryCompany);
                        Session.getSession().put("num", item.deliverySn);
                        Session.getSession().put("phone", item.receiverPhone);
                        startActivity(new Intent(OrderActivity.this, ExpressActivity.class));
                    });

                    item_process_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // confirmOrder runs only from the positive button; the negative
                            // button's handler does nothing.
                            new CustomAlertDialog(OrderActivity.this).builder().setTitle("温馨提示").setMsg("是否确定收货？").setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmOrder(item.id + "");
                                }
                            }).show();
                        }
                    });
                } else if (item.status == 3) {
                    item_process_confirm.setVisibility(View.GONE);
                    item_process_cancel.setVisibility(View.GONE);

                    item_process_confirm.setOnClickListener(null);
                    item_process_cancel.setOnClickListener(null);

                    // Completed orders hide the whole process area, so the delivery button's
                    // visibility is not reset in this branch.
                    cl_process.setVisibility(View.GONE);
                } else {
                    item_process_confirm.setVisibility(View.GONE);
                    item_delivery_confirm.setVisibility(View.GONE);
                    // The remaining statuses show only the delete button, which asks for
                    // confirmation before calling deleteOrder.
                    item_process_cancel.setVisibility(View.VISIBLE);

                    item_process_confirm.setOnClickListener(null);
                    item_process_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new CustomAlertDialog(OrderActivity.this).builder().setTitle("温馨提示").setMsg("是否确认删除订单？").setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteOrder(item.id + "");
                                }
                            }).show();
                        }
                    });
                }
            } else {
                cl_process.setVisibility(View.GONE);
                if (item.status == 0) {
                    cl_pay.setVisibility(View.VISIBLE);

                    // 如果上次打款记录为空, 则是未付款状态
                    if (item.payVoucherList != null && !item.payVoucherList.isEmpty() &&
                            item.payVoucherList.get(item.payVoucherList.size() - 1).confirm == 0) {
                        // While the latest voucher awaits review, the pay button is disabled and
                        // relabelled, and both buttons get empty listeners that replace any left
                        // from a recycled row.
                        item_order_confirm.setEnabled(false);
                        item_order_confirm.setVisibility(View.VISIBLE);
                        item_order_cancel.setVisibility(View.VISIBLE);

                        item_order_confirm.setText("审核中");
                        item_order_confirm.setOnClickListener(view -> {

                        });
                        item_order_cancel.setOnClickListener(view -> {

                        });
                    } else {
                        item_order_confirm.setEnabled(true);
                        item_order_confirm.setVisibility(View.VISIBLE);
                        item_order_cancel.setVisibility(View.VISIBLE);

                        item_order_confirm.setText("立即付款");
                        item_order_confirm.setOnClickListener(view -> {
                            // 有已确认的打款记录时走对公付款
                            boolean confirm = false;
                            // Any voucher with confirm 1, not only the latest, routes the payment
                            // to the corporate screen.
                            if (item.payVoucherList != null && !item.payVoucherList.isEmpty()) {
                                for (OrderListBean.ListBean.PayVoucherListBean payVoucher : item.payVoucherList) {
                                    if (payVoucher.confirm == 1) {
                                        confirm = true;
                                        break;
                                    }
                                }
                            }
                            if (confirm) {
                                // Both payment paths put the row's item itself in Session, not a
                                // deepCopyJson copy as the row click does.
                                Session.getSession().put("orderBean", item);
                                startActivity(new Intent(OrderActivity.this, CorporatePaymentsActivity.class));
                            } else {
                                Session.getSession().put("orderBean", item);
                                startActivity(new Intent(OrderActivity.this, PaymentsActivity.class));
                            }
                        });

                        item_order_cancel.setOnClickListener(view -> {
                            // The popup is built on first use and kept in orderPicPopupWindow.
                            // Later clicks dismiss that same instance and show it again for the
                            // tapped order.
                            if (orderPicPopupWindow == null) {
                                orderPicPopupWindow = new OrderPicPopupWindow(OrderActivity.this, v -> orderPicPopupWindow.dismiss(), item.id);
                                orderPicPopupWindow.setOnBackPressListener(() -> {
                                });
                            } else {
                                orderPicPopupWindow.dismiss();
                                orderPicPopupWindow.orderId = item.id;
                            }
                            // The popup is anchored to the decor view at bottom center while
                            // backgroundAlpha dims the window; the dismiss listener set just below
                            // restores full opacity.
                            orderPicPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            //设置背景色，使layout变灰
                            backgroundAlpha(0.8f);
                            orderPicPopupWindow.setOnDismissListener(() -> {
                                //设置layout恢复原色
                                backgroundAlpha(1f);
                            });
                        });
                    }
                } else {
                    // Status 1 offers no actions, so the payment area and both of its buttons are
                    // hidden.
                    cl_pay.setVisibility(View.GONE);
                    item_order_confirm.setVisibility(View.GONE);
                    item_order_cancel.setVisibility(View.GONE);

                }
            }

            RecyclerView rl = helper.getView(R.id.rl);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
            // Height is 110 dp per product line before conversion to pixels; for example, 3 lines
            // give 330 dp, so the inner list needs no scrolling of its own.
            linearParams.height = DimenUtils.dp2px(MyApplication.getInstance(), item.orderItemList.size() * 110);
            rl.setLayoutParams(linearParams);

            rl.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // A recycled row keeps its divider, so it is added once.
            if (rl.getItemDecorationCount() == 0) {
                rl.addItemDecoration(new LinearDividerItemDecoration(LinearLayoutManager.VERTICAL, 1));
            }
            rl.setHasFixedSize(true);
            // With nested scrolling off, touch scrolling goes to the outer order list.
            rl.setNestedScrollingEnabled(false);

            // A new adapter is built on each bind and carries the parent order, which GoodsAdapter
            // needs for the pay type, the return records and the click target.
            GoodsAdapter goodsAdapter = new GoodsAdapter(R.layout.item_order_goods_custom, item);

            rl.setAdapter(goodsAdapter);
            goodsAdapter.setNewData(item.orderItemList);
        }
    }

    /**
     * Binds one product line of an order; listBean is the parent order passed in by OrdersAdapter.
     */
    class GoodsAdapter extends BaseQuickAdapter<OrderListBean.ListBean.OrderItemListBean, BaseViewHolder> {

        OrderListBean.ListBean listBean;

        public GoodsAdapter(int layoutResId, OrderListBean.ListBean listBean) {
            super(layoutResId);
            this.listBean = listBean;
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListBean.ListBean.OrderItemListBean item) {

            GlideImageUtils.display(OrderActivity.this, item.productPic, (ImageView) helper.getView(R.id.iv_order));
            helper.setText(R.id.tv_title, item.productName);

            // payType 5 shows the price as points, truncated to a whole number (150.9 gives 150);
            // other pay types show currency with two decimals.
            if (listBean.payType != 5) {
                helper.setText(R.id.tv_price, "￥ " + formatDouble1(item.productPrice));
            } else {
                helper.setText(R.id.tv_price, formatDouble2(item.productPrice) + "积分");
            }

            helper.setText(R.id.tv_count, "x" + item.productQuantity);

            // productAttr holds a JSON array of objects whose value fields are joined with commas,
            // so values Red and XL give Red,XL; a null parse result clears the text.
            JSONArray jar = JSONArray.parseArray(item.productAttr);
            if (jar != null) {
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < jar.size(); i++) {
                    JSONObject jobj = jar.getJSONObject(i);
                    s.append(jobj.get("value") + ",");
                }
                if (s.length() > 0) {
                    // Drops the trailing comma; this is skipped when the array was empty.
                    s.deleteCharAt(s.length() - 1);
                }
                helper.setText(R.id.tv_jifen, s.toString());
            } else {
                helper.setText(R.id.tv_jifen, "");
            }

            // Orders paid in points never show the return tag.
            if (listBean.payType == 5) {
                helper.setVisible(R.id.tv_apply, false);
            } else {
                if (listBean.returnApplyList != null) {
                    if (!listBean.returnApplyList.isEmpty()) {
                        // 需要找到该 item 的退货 退款 换货 类型
                        boolean show = false;
                        ArrayList<OrderListBean.ListBean.ReturnApplyListBean> returnApplyListBeans = new ArrayList<>();
                        for (OrderListBean.ListBean.ReturnApplyListBean bean : listBean.returnApplyList) {
                            // 无 orderItemId 时, 归到订单的第一个商品
                            if (bean.orderItemId != 0) {
                                if (bean.orderItemId == item.id) {
                                    returnApplyListBeans.add(bean);
                                }
                            } else {
                                // Writes the first product's id into the record on the shared
                                // parent order, so later binds of the same order see it as
                                // nonzero.
                                bean.orderItemId = listBean.orderItemList.get(0).id;
                                if (bean.orderItemId == item.id) {
                                    returnApplyListBeans.add(bean);
                                }
                            }
                        }
                        // When several records match, the last one with type 1 to 3 and a status
                        // other than 3 sets the label; for example, a type 1 record followed by a
                        // type 2 record shows the refund label.
                        for (OrderListBean.ListBean.ReturnApplyListBean bean : returnApplyListBeans) {
                            LogTool.error(" OrderListBean.ListBean.ReturnApplyListBean ------ " + JSONObject.toJSONString(bean));
                            if (bean.orderItemId == item.id) {
                                if (bean.type == 3 && bean.status != 3) {
                                    helper.setText(R.id.tv_apply, "换货");
                                    show = true;
                                } else if (bean.type == 2 && bean.status != 3) {
                                    helper.setText(R.id.tv_apply, "退款");
                                    show = true;
                                } else if (bean.type == 1 && bean.status != 3) {
                                    helper.setText(R.id.tv_apply, "退货");
                                    show = true;
                                }
                            }

                        }
                        // The tag is shown only if some matching record set a label.
                        if (show) {
                            helper.setVisible(R.id.tv_apply, true);
                        } else {
                            helper.setVisible(R.id.tv_apply, false);
                        }
                    }
                } else {
                    helper.setVisible(R.id.tv_apply, false);
                }
            }

            helper.itemView.setOnClickListener(view -> {
                // Clicking a product opens the whole parent order, the same as clicking the order
                // row.
                Session.getSession().put("orderBean", DeepCopyUtil.deepCopyJson(listBean));
                startActivity(new Intent(OrderActivity.this, OrderDetailActivity.class));
            });
        }
    }

    /**
     * One popup shared by all rows, created on the first cancel click and reused afterwards.
     */
    OrderPicPopupWindow orderPicPopupWindow;

    private static String getFixLengthString(int strLength) {
        if (strLength < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // 获得随机数
        String fixLengthString = String.valueOf(new Random().nextDouble()).split("\\.")[1];
        if (strLength <= 10) {
            return fixLengthString.substring(0, strLength);
        } else {
            int i = strLength / 10;
            for (int j = 0; j < i; j++) {
                sb.append(getFixLengthString(10));
            }
            if ((i = strLength % 10) >= 1) {
                sb.append(getFixLengthString(i));
            }
        }
        return sb.toString();
    }

    public static String formatDouble1(double d) {
        // String.format uses the default locale, so the decimal separator may not be a dot; 3
        // gives 3.00 in a dot locale.
        return String.format("%.2f", d);
    }

    public static String formatDouble2(double d) {
        // Casts to int first, truncating toward zero; for example, 12.9 gives 12 and -2.7 gives
        // -2.
        return String.format("%d", (int) d);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole window; 0.8 dims it behind the popup and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes back to the foreground, such as after the
        // payment or detail screens, but never before the first response has arrived.
        if (isInit) {
            EventBus.getDefault().post(new EventMessage<Object>().setMsgId(EventMessage.MsgId.ORDER_LIST));
        }
    }

    @Override
    public void finish() {
        // Every exit through finish, including the back button in initView, posts ORDER_TAG before
        // the activity closes.
        EventBus.getDefault().post(new EventMessage<Object>().setMsgId(EventMessage.MsgId.ORDER_TAG));
        super.finish();
    }
}
