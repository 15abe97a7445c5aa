/*
 * Shows the signed-in user's return, refund and exchange applications as a paged list with a
 * three-tab strip on top. A tab click stores the tab's id in refundType and posts an ORDER_LIST
 * event. getMsg handles that event by resetting to page 1 and calling getRefundList, which picks
 * the endpoint from refundType and fills RefundAdapter. Each order row nests a GoodsAdapter with
 * one row per application, filtered to the current type. pageNum, isCanLoadMore and loadId are
 * shared between the scroll listener and the reply handler to page the list and drop stale
 * replies.
 */
package com.allen.ccb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.RefundBean;
import com.allen.ccb.utils.DeepCopyUtil;
import com.allen.ccb.utils.DimenUtils;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.LinearDividerItemDecoration;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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

public class RefundActivity extends BaseActivity {

    /**
     * Tab strip with no pager attached, so tab clicks push page selection and scroll offsets to it
     * by hand.
     */
    private MagicIndicator indicator;

    @Override
    protected void initView() {
        indicator = findViewById(R.id.Indicator);
        findViewById(R.id.refundBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Builds one clip title per entry of mDataList plus a wrap-content underline in the same
        // red as the selected text.
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);//是否充满屏幕
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            long currentTime = 0;

            @Override
            public int getCount() {
                // Three tabs, from the fixed mDataList.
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
                        // The tab's id, not its index, becomes refundType: index 0 maps to 1, and
                        // so on up to index 2 mapping to 3.
                        refundType = mDataList.get(index).id;
                        showProgressDialog("加载ing");
                        // The reload itself runs in getMsg, which clears the list and fetches page
                        // 1 for the new type.
                        EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.ORDER_LIST));
                        // Both calls are needed: onPageSelected switches the title colours and
                        // onPageScrolled with offset 0 moves the underline under the tab.
                        indicator.onPageSelected(index);
                        indicator.onPageScrolled(index, 0, 0);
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
        // Highlights tab index 0 while refundType is still 0; the increment then turns it into
        // that tab's id 1.
        indicator.onPageSelected(refundType);
        refundType++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void getMsg(EventMessage msg) {
        // Every ORDER_LIST event restarts paging: a fresh list, page 1 and a new request whose
        // loadId makes any reply still in flight stale.
        if (msg.getMsgId().equals(EventMessage.MsgId.ORDER_LIST)) {
            showProgressDialog("加载ing");
            orderList = new ArrayList<>();
            pageNum = 1;
            getRefundList();
        }
    }

    private RecyclerView rvOrder;
    /**
     * Rows shown by refundAp; replaced with an empty list whenever paging restarts from page 1.
     */
    private ArrayList<RefundBean.ListBean> orderList;
    private RefundAdapter refundAp;

    @Override
    protected void initData() {
        rvOrder = findViewById(R.id.rvOrder);
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refundAp = new RefundAdapter(R.layout.item_refund_main);
        rvOrder.setAdapter(refundAp);
        // The scroll listener drives paging; only getRefundList turns isCanLoadMore back on, after
        // a full page.
        rvOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Loads the next page while scrolling down once half of the loaded rows have come
                // into view; for example, with 20 rows loaded, row 10 must be visible. Clearing
                // isCanLoadMore first blocks repeat requests until a full page comes back.
                if (dy > 0 && lastVisibleItemPosition >= linearLayoutManager.getItemCount() / 2 && isCanLoadMore) {
                    isCanLoadMore = false;
                    getRefundList();
                }
            }
        });

    }

    /**
     * Loads the first page for the current refundType.
     */
    @Override
    protected void initList() {
        showProgressDialog("加载ing");
        orderList = new ArrayList<>();
        pageNum = 1;
        getRefundList();
    }

    /**
     * Next page to request; advanced only when a reply brings at least one row.
     */
    int pageNum = 1;
    /**
     * A page shorter than this marks the end of the list.
     */
    int pageSize = 20;
    /**
     * Counts the list requests. Only the reply of the latest one is shown; an earlier reply, of a
     * page or a tab that was left since, is dropped.
     */
    int loadId = 0;

    /**
     * Posts a JSON body with pageNum and pageSize to the list endpoint for refundType. On success
     * it replaces or extends orderList and decides whether more pages may be loaded.
     */
    public void getRefundList() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The Authorization header is sent only when both parts are set, as "head token" joined by
        // a space.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        String url = MyApplication.getServerAddress();
        // 1 lists returns and 2 lists refunds; 3, and any other value including the initial 0,
        // lists exchanges.
        switch (refundType) {
            case 1:
                url += "/returnApply/listReturn";
                break;
            case 2:
                url += "/returnApply/listRefund";
                break;
            default:
                url += "/returnApply/listExchange";
                break;
        }
        final int id = ++loadId;
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, url, map, headers, (JSONObject response) -> {
            // The progress dialog is closed before the staleness check, so even a dropped reply
            // hides it.
            dismissProgressDialog();
            if (id != loadId) return;
            LogTool.error(JSON.toJSONString(response));
            // Marks that a reply has come back, which lets onResume reload the list from then on.
            isInit = true;
            if (response.getInteger("code") == 200) {
                JSONArray array = response.getJSONObject("data").getJSONArray("list");
                if (array != null && array.size() > 0) {
                    // After this increment, pageNum is 2 exactly when the reply was for page 1.
                    pageNum++;
                    ArrayList<RefundBean.ListBean> pageList = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        RefundBean.ListBean listBean = JSONArray.toJavaObject(array.getJSONObject(i), RefundBean.ListBean.class);
                        pageList.add(listBean);
                    }
                    // Page 1 replaces the rows of the earlier type or load; later pages append to
                    // them.
                    if (pageNum == 2) {
                        orderList.clear();
                        orderList.addAll(pageList);
                        refundAp.setNewData(orderList);
                    } else {
                        orderList.addAll(pageList);
                        refundAp.setNewData(orderList);
                    }
                    // With pageSize 20, a reply of 20 rows allows another scroll-triggered load,
                    // while 7 rows ends paging.
                    if (array.size() < pageSize) {
                        isCanLoadMore = false;
                    } else {
                        isCanLoadMore = true;
                    }
                } else {
                    // An empty page leaves pageNum and the rows as they are, and isCanLoadMore
                    // stays false after the scroll listener cleared it.
                    refundAp.setNewData(orderList);
                }
            } else {
                refundAp.setNewData(orderList);
                ToastUtils.showToast(response.getString("message"));
            }
        }, (VolleyError error) -> {
            // The error path sets isInit too but does not check loadId, so a late error still
            // shows the network toast.
            isInit = true;
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    /**
     * Two decimals, for example 12.5 gives "12.50".
     */
    public static String formatDouble1(double d) {
        return String.format("%.2f", d);
    }

    /**
     * Casts to int, dropping the fraction toward zero: 3.9 gives "3" and -3.9 gives "-3".
     */
    public static String formatDouble2(double d) {
        return String.format("%d", (int) d);
    }

    /**
     * Binds one order row: order number, creation time, total for the current tab, and a nested
     * list of its applications.
     */
    class RefundAdapter extends BaseQuickAdapter<RefundBean.ListBean, BaseViewHolder> {

        public RefundAdapter(int layoutResId) {
            super(layoutResId);

        }

        @Override
        protected void convert(BaseViewHolder helper, RefundBean.ListBean item) {
            TextView tvState = helper.getView(R.id.tvState);
            TextView tvNum = helper.getView(R.id.tvNum);
            tvNum.setText(item.orderSn);
            tvState.setText(item.createTime);
            TextView spc_tv_zong_price = helper.getView(R.id.spc_tv_zong_price);
            TextView spc_tv_price_money = helper.getView(R.id.spc_tv_price_money);
            // Applications of type 0 are always kept; those with another type that differs from
            // refundType are removed.
            ArrayList<RefundBean.ListBean.ReturnApplyListBean> removeList = new ArrayList<>();
            for (RefundBean.ListBean.ReturnApplyListBean bean : item.returnApplyList) {
                LogTool.error("bean  -----------  " + JSON.toJSONString(bean));
                if (bean.type != 0 && bean.type != refundType) {
                    removeList.add(bean);
                }
            }
            // 若全部申请都不属于当前类型，则移除后补回第一条的副本
            if (removeList.size() == item.returnApplyList.size()) {
                // The copy is taken through a JSON round trip before removal, so the row keeps one
                // application line even when none match the tab.
                RefundBean.ListBean.ReturnApplyListBean firstApplyCopy = JSONObject.toJavaObject(JSONObject.parseObject(JSONObject.toJSONString(item.returnApplyList.get(0))), RefundBean.ListBean.ReturnApplyListBean.class);
                for (RefundBean.ListBean.ReturnApplyListBean bean : removeList) {
                    item.returnApplyList.remove(bean);
                }
                // The re-added copy keeps its other type, so it shows as a line but adds nothing
                // to the total below.
                item.returnApplyList.add(firstApplyCopy);
            } else {
                for (RefundBean.ListBean.ReturnApplyListBean bean : removeList) {
                    item.returnApplyList.remove(bean);
                }
            }
            LogTool.error("item.returnApplyList  -----------  " + JSON.toJSONString(item.returnApplyList));
            // The exchange tab sums payAmount under an order-amount label; the other tabs sum
            // returnAmount under a refund-amount label. Only entries whose type equals refundType
            // count. For example, on tab 2 with types [1, 2, 0], the type 1 entry is removed and
            // only the type 2 amount is summed.
            if (refundType == 3) {
                spc_tv_price_money.setText("订单金额    ￥ ");
                double payAmount = 0.0;
                for (RefundBean.ListBean.ReturnApplyListBean bean : item.returnApplyList) {
                    if (bean.type == refundType) {
                        payAmount += bean.payAmount;
                    }
                }
                spc_tv_zong_price.setText("" + (item.returnApplyList.size() > 0 ? formatDouble1(payAmount) : "0.00"));
            } else {
                spc_tv_price_money.setText("退款金额    ￥ ");
                double payAmount = 0.0;
                for (RefundBean.ListBean.ReturnApplyListBean bean : item.returnApplyList) {
                    if (bean.type == refundType) {
                        payAmount += bean.returnAmount;
                    }
                }
                spc_tv_zong_price.setText("" + (item.returnApplyList.size() > 0 ? formatDouble1(payAmount) : "0.00"));
            }

            RecyclerView rl = helper.getView(R.id.rl);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();//取控件当前的布局参数
            // The nested list gets 125 dp per application, for example 2 applications give 250 dp,
            // converted to pixels.
            params.height = DimenUtils.dp2px(MyApplication.getInstance(), item.returnApplyList.size() * 125);// 按条目数设置控件的高
            rl.setLayoutParams(params); //使设置好的布局参数应用到控件
            rl.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // Recycled rows keep their decorations, so the divider is added only once instead of
            // stacking on each bind.
            if (rl.getItemDecorationCount() == 0) rl.addItemDecoration(new LinearDividerItemDecoration(LinearLayoutManager.VERTICAL, 1));
            rl.setHasFixedSize(true);
            // Nested scrolling is off so that scroll gestures move the outer order list.
            rl.setNestedScrollingEnabled(false);
            GoodsAdapter goodsAdapter = new GoodsAdapter(R.layout.item_refund_goods_detail, item);
            rl.setAdapter(goodsAdapter);
            goodsAdapter.setNewData(item.returnApplyList);
        }
    }

    /**
     * Binds one application line, taking the product shown from the order's items.
     */
    class GoodsAdapter extends BaseQuickAdapter<RefundBean.ListBean.ReturnApplyListBean, BaseViewHolder> {

        /**
         * The order that owns the applications, used to look up the product of each one.
         */
        private RefundBean.ListBean listBean;

        public GoodsAdapter(int layoutResId, RefundBean.ListBean listBean) {
            super(layoutResId);
            this.listBean = listBean;
        }

        @Override
        protected void convert(BaseViewHolder helper, RefundBean.ListBean.ReturnApplyListBean item) {
            RefundBean.ListBean.OrderItemListBean orderItemListBean = null;
            // An orderItemId of 0 shows the order's first item; otherwise the item with that id is
            // used.
            if (item.orderItemId != 0) {
                for (RefundBean.ListBean.OrderItemListBean bean : listBean.orderItemList) {
                    if (bean.id == item.orderItemId) {
                        orderItemListBean = bean;
                        break;
                    }
                }
            } else {
                orderItemListBean = listBean.orderItemList.get(0);
            }
            LogTool.error(JSON.toJSONString(item));
            LogTool.error(JSON.toJSONString(listBean));
            // A null picture is passed as an empty string.
            GlideImageUtils.display(RefundActivity.this, orderItemListBean.productPic == null ? "" : orderItemListBean.productPic, helper.getView(R.id.iv_refund));
            helper.setText(R.id.tv_title, orderItemListBean.productName);
            helper.setText(R.id.tv_price, "￥ " + formatDouble1(orderItemListBean.productPrice));
            helper.setText(R.id.tv_count, "x" + orderItemListBean.productQuantity);
            // productAttr is read as a JSON array of objects whose "value" fields are joined by
            // commas, for example [{"value":"Red"},{"value":"XL"}] gives "Red,XL"; when no array
            // is parsed the label is hidden.
            JSONArray jsonArray = JSONArray.parseArray(orderItemListBean.productAttr);
            if (jsonArray != null) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < jsonArray.size(); i++) {
                    builder.append(jsonArray.getJSONObject(i).get("value") + ",");
                }
                // Drops the trailing comma left by the loop; an empty array leaves an empty label.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                helper.setText(R.id.tv_cate, builder.toString());
                helper.setVisible(R.id.tv_cate, true);
            } else {
                helper.setText(R.id.tv_cate, "");
                helper.setVisible(R.id.tv_cate, false);
            }
            helper.setOnClickListener(R.id.tv_detail, v -> {
                // The detail screen gets a deep copy of the application and the current refundType
                // through Session, so edits there do not change the bound row.
                Session.getSession().put("returnApplyListBean", DeepCopyUtil.deepCopyJson(item));
                Session.getSession().put("refundType", refundType);
                startActivity(new Intent(RefundActivity.this, RefundDetailActivity.class));
            });
        }
    }

    /**
     * Stays false until a reply brings a full page, so the scroll listener makes no request before
     * the first load.
     */
    boolean isCanLoadMore = false;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_refund;
    }

    /**
     * One tab: its title and the refundType it selects.
     */
    class Bean {
        String name;
        int id;

        public Bean(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * Tab order fixes the ids: index 0 is 1, index 1 is 2 and index 2 is 3.
     */
    private List<Bean> mDataList = Arrays.asList(new Bean("退货", 1), new Bean("退款", 2), new Bean("换货", 3));
    /**
     * Current list type; it picks the endpoint, filters applications in RefundAdapter and chooses
     * the amount shown.
     */
    private int refundType = 0;

    /**
     * Set by the first reply, success or error.
     */
    boolean isInit = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume, before any reply, starts no second load; later resumes post
        // ORDER_LIST, so returning from another screen reloads page 1.
        if (isInit) {
            EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.ORDER_LIST));
        }
    }

    @Override
    public void finish() {
        // Posts ORDER_TAG to other subscribers before the activity closes.
        EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.ORDER_TAG));
        super.finish();
    }
}
