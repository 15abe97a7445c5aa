/*
 * Shows the signed-in user's shopping cart as a list, keeps the chosen rows and their totals in
 * step with the server, and hands the chosen rows to the order screen. getCartList fills carList
 * from the server and, on success, posts CART_PROMOTION. getMsg answers that event: it unchecks
 * rows that cannot be bought, recomputes the total and saving labels, and asks for promotions,
 * which GoodsAdapter then shows as discount tags. carList is shared by the adapter, the click
 * handlers and the request builders, and each handler works out the totals and the select-all box
 * again from it. Row taps, select-all and deletion change carList first and then send the change
 * to the server without waiting for the reply.
 */
package com.allen.ccb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.activity.GoodsInfoActivity;
import com.allen.ccb.activity.OrderCreateSpcActivity;
import com.allen.ccb.bean.CarListBean;
import com.allen.ccb.bean.PromotionBean;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseFragment;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

/**
 * The overridden hooks are called by BaseFragment. initListener sets listeners on cbAll and
 * jiesuan, so it needs initView to have looked those views up first.
 */
public class NewSpcFragment extends BaseFragment {

    private RecyclerView rvShop;
    /**
     * Cart rows in server order. The adapter is handed this same list in getCartList, and every
     * total, select-all check and request id list is built from it. It starts empty, and
     * getCartList recreates it only if it is null.
     */
    private ArrayList<CarListBean> carList = new ArrayList<>();
    private TextView tvEdit;
    private CheckBox cbAll;
    private TextView jiesuan;
    private TextView zongjia;
    private TextView youhui;
    private RelativeLayout account;
    private TextView shanchu;
    /**
     * Built in initView with the row layout. Its listener is the onChange below, which recomputes
     * the totals after a row's check box or quantity changes.
     */
    private GoodsAdapter goodsAp;
    /**
     * True while the bottom bar shows the delete button instead of the totals and checkout bar.
     * Only the tvEdit click changes it.
     */
    boolean isEdit = false;

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_spc, container, false);
    }

    @Override
    public void initView(View inflate) {
        rvShop = inflate.findViewById(R.id.rvShop);
        account = inflate.findViewById(R.id.account);
        shanchu = inflate.findViewById(R.id.shanchu);
        tvEdit = inflate.findViewById(R.id.tvEdit);
        cbAll = inflate.findViewById(R.id.spc_cb_all);
        jiesuan = inflate.findViewById(R.id.jiesuan);
        zongjia = inflate.findViewById(R.id.zongjia);
        youhui = inflate.findViewById(R.id.youhui);
        rvShop.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvShop.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL));
        // The adapter needs its listener before any row is clicked, so the listener is attached
        // here, before the adapter is set on rvShop at the end of initView.
        goodsAp = new GoodsAdapter(R.layout.item_spc_goods);
        goodsAp.setListener(new GoodsChangeListener() {
            @Override
            public void onChange() {
                // The totals count only checked rows. Each one adds quantity × (price −
                // reduceAmount) to zj and quantity × reduceAmount to yh. For example, a checked
                // row with quantity 2, price 50.0 and reduceAmount 5.0 adds 90.0 to zj and 10.0 to
                // yh.
                double zj = 0.00;
                double yh = 0.00;
                if (carList != null) {
                    for (int i = 0; i < carList.size(); i++) {
                        if (carList.get(i).checked == 1) {
                            zj = zj + carList.get(i).quantity * (carList.get(i).price - carList.get(i).reduceAmount);
                            yh = yh + carList.get(i).quantity * carList.get(i).reduceAmount;
                        }
                    }
                    //选中判断是否全部选中
                    ArrayList<Boolean> flag = new ArrayList<>();
                    // Only rows that pass the purchase rule add an entry to flag, so unbuyable
                    // rows never clear the select-all box. If no row passes, flag stays empty,
                    // contains(false) is false, and the box ends up checked.
                    for (int i = 0; i < carList.size(); i++) {
                        // A row whose memberProductList is non-empty belongs to the user only if
                        // one of its entries has the user's memberLevelId. A null or empty list
                        // leaves the row open to every level.
                        boolean productBelongUser = true;
                        if (carList.get(i).memberProductList != null && !carList.get(i).memberProductList.isEmpty()) {
                            productBelongUser = false;
                            for (CarListBean.MemberProductListBean memberProduct : carList.get(i).memberProductList) {
                                if (memberProduct.memberLevelId == MyApplication.getInstance().user.memberLevelId) {
                                    productBelongUser = true;
                                    break;
                                }
                            }
                        }
                        // This is the purchase rule used throughout the class: published (status
                        // 1), integrationBuy not 1, offlineBuy not 1, quantity within
                        // minimumNum..realStock inclusive, and a matching member level.
                        if (carList.get(i).publishStatus == 1
                                && carList.get(i).integrationBuy != 1
                                && carList.get(i).offlineBuy != 1
                                && carList.get(i).quantity >= carList.get(i).minimumNum
                                && carList.get(i).quantity <= carList.get(i).realStock
                                && productBelongUser) {
                            flag.add(carList.get(i).checked == 1);
                        }
                    }
                    // The select-all box is checked only when every buyable row is checked. One
                    // unchecked buyable row is enough to clear it.
                    if (flag.contains(false)) {
                        cbAll.setChecked(false);
                    } else {
                        cbAll.setChecked(true);
                    }
                } else {
                    cbAll.setChecked(false);
                }
                // Amounts are shown with two decimals after a currency sign, so 90.0 becomes "￥
                // 90.00".
                zongjia.setText("￥ " + formatDouble1(zj));
                youhui.setText("￥ " + formatDouble1(yh));
            }
        });
        // Flips edit mode. Entering it hides the totals and checkout bar (account), shows the
        // delete button and sets the label to 取消. Leaving it restores the bar and the label 编辑.
        tvEdit.setOnClickListener(v -> {
            if (isEdit) {
                isEdit = false;
                tvEdit.setText("编辑");
                account.setVisibility(View.VISIBLE);
                shanchu.setVisibility(View.GONE);
            } else {
                isEdit = true;
                tvEdit.setText("取消");
                account.setVisibility(View.GONE);
                shanchu.setVisibility(View.VISIBLE);
            }
        });
        // Deletes only rows that are both checked and buyable. Checked rows that fail the purchase
        // rule stay in the cart.
        shanchu.setOnClickListener(v -> {
            ArrayList<CarListBean> deleteList = new ArrayList<>();
            for (int i = 0; i < carList.size(); i++) {
                boolean productBelongUser = true;
                if (carList.get(i).memberProductList != null
                        && !carList.get(i).memberProductList.isEmpty()) {
                    productBelongUser = false;
                    for (CarListBean.MemberProductListBean memberProduct : carList.get(i).memberProductList) {
                        if (memberProduct.memberLevelId == MyApplication.getInstance().user.memberLevelId) {
                            productBelongUser = true;
                            break;
                        }
                    }
                }
                if (carList.get(i).publishStatus == 1
                        && carList.get(i).integrationBuy != 1
                        && carList.get(i).offlineBuy != 1
                        && carList.get(i).quantity >= carList.get(i).minimumNum
                        && carList.get(i).quantity <= carList.get(i).realStock
                        && productBelongUser
                        && carList.get(i).checked == 1) {
                    //收集可购买且已选中的商品
                    deleteList.add(carList.get(i));
                }
            }
            // With nothing to delete, no request is sent and the list is left as it is. The early
            // return also keeps the trailing-comma removal below from running on an empty builder.
            if (deleteList.size() == 0) {
                return;
            }
            //拼串
            StringBuilder keys = new StringBuilder();
            // Rows leave carList at once, without waiting for deleteProduct's reply. A later
            // getCartList brings back whatever the server still holds. For ids 12 and 15, keys
            // becomes "12,15," at this point.
            for (int i = 0; i < deleteList.size(); i++) {
                keys.append(deleteList.get(i).id + ",");
                carList.remove(deleteList.get(i));
            }
            // deleteList is non-empty here, so keys ends with a comma, and dropping it turns
            // "12,15," into "12,15".
            keys.deleteCharAt(keys.length() - 1);
            deleteProduct(keys.toString());
            // After deletion the totals and the select-all box are worked out the same way as in
            // onChange. Then the adapter is redrawn so the removed rows disappear.
            double zj = 0.00;
            double yh = 0.00;
            if (carList != null) {
                for (int i = 0; i < carList.size(); i++) {
                    if (carList.get(i).checked == 1) {
                        zj = zj + carList.get(i).quantity * (carList.get(i).price - carList.get(i).reduceAmount);
                        yh = yh + carList.get(i).quantity * carList.get(i).reduceAmount;
                    }
                }
                //选中判断是否全部选中
                ArrayList<Boolean> flag = new ArrayList<>();
                for (int i = 0; i < carList.size(); i++) {
                    boolean productBelongUser = true;
                    if (carList.get(i).memberProductList != null && !carList.get(i).memberProductList.isEmpty()) {
                        productBelongUser = false;
                        for (CarListBean.MemberProductListBean memberProduct : carList.get(i).memberProductList) {
                            if (memberProduct.memberLevelId == MyApplication.getInstance().user.memberLevelId) {
                                productBelongUser = true;
                                break;
                            }
                        }
                    }
                    if (carList.get(i).publishStatus == 1
                            && carList.get(i).integrationBuy != 1
                            && carList.get(i).offlineBuy != 1
                            && carList.get(i).quantity >= carList.get(i).minimumNum
                            && carList.get(i).quantity <= carList.get(i).realStock
                            && productBelongUser) {
                        flag.add(carList.get(i).checked == 1);
                    }
                }
                if (flag.contains(false)) {
                    cbAll.setChecked(false);
                } else {
                    cbAll.setChecked(true);
                }
            } else {
                cbAll.setChecked(false);
            }
            zongjia.setText("￥ " + formatDouble1(zj));
            youhui.setText("￥ " + formatDouble1(yh));
            goodsAp.notifyDataSetChanged();
        });
        // Both labels start at "￥ 0.00" until the first cart load and the CART_PROMOTION pass fill
        // them in.
        zongjia.setText("￥ " + formatDouble1(0.00));
        youhui.setText("￥ " + formatDouble1(0.00));
        rvShop.setHasFixedSize(true);
        rvShop.setNestedScrollingEnabled(false);//解决滑动不流畅问题
        rvShop.setAdapter(goodsAp);
    }

    @Override
    public void loadData() {
        // First load of the cart. Its success posts CART_PROMOTION, which starts the total and
        // promotion pass in getMsg.
        getCartList();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(EventMessage msg) {
        // CART_REFRESH asks for a full reload from the server. CART_PROMOTION is posted by
        // getCartList after each successful load.
        if (msg.getMsgId().equals(EventMessage.MsgId.CART_REFRESH)) {//更新购物车
            getCartList();
        } else if (msg.getMsgId().equals(EventMessage.MsgId.CART_PROMOTION)) {//更新交易汇总
            double zj = 0.00;
            double yh = 0.00;
            if (carList == null) {
                cbAll.setChecked(false);
            } else {
                for (int i = 0; i < carList.size(); i++) {
                    boolean productBelongUser = true;
                    if (carList.get(i).memberProductList != null
                            && !carList.get(i).memberProductList.isEmpty()) {
                        productBelongUser = false;
                        for (CarListBean.MemberProductListBean memberProduct : carList.get(i).memberProductList) {
                            if (memberProduct.memberLevelId == MyApplication.getInstance().user.memberLevelId) {
                                productBelongUser = true;
                                break;
                            }
                        }
                    }
                    // Unlike the other handlers, this pass writes checked = 0 onto every row that
                    // fails the purchase rule. After it, the totals below and the checkout list
                    // built in jiesuan see only buyable rows as checked.
                    if (carList.get(i).publishStatus != 1 ||
                            carList.get(i).integrationBuy == 1 ||
                            carList.get(i).offlineBuy == 1 ||
                            carList.get(i).quantity < carList.get(i).minimumNum ||
                            carList.get(i).quantity > carList.get(i).realStock ||
                            !productBelongUser) {
                        //未发布、积分商品、到店购、低于最少、高于实际库存、不同会员等级的为未选中
                        carList.get(i).checked = 0;
                    }
                }
                // Sums as in onChange. For example, checked rows 1 × (30.0 − 0.0) and 3 × (10.0 −
                // 2.0) give zj 54.0 and yh 6.0.
                for (int i = 0; i < carList.size(); i++) {
                    if (carList.get(i).checked == 1) {
                        zj = zj + carList.get(i).quantity * (carList.get(i).price - carList.get(i).reduceAmount);
                        yh = yh + carList.get(i).quantity * carList.get(i).reduceAmount;
                    }
                }
                //选中判断是否全部选中
                ArrayList<Boolean> flag = new ArrayList<>();
                for (int i = 0; i < carList.size(); i++) {
                    boolean productBelongUser = true;
                    if (carList.get(i).memberProductList != null && !carList.get(i).memberProductList.isEmpty()) {
                        productBelongUser = false;
                        for (CarListBean.MemberProductListBean memberProduct : carList.get(i).memberProductList) {
                            if (memberProduct.memberLevelId == MyApplication.getInstance().user.memberLevelId) {
                                productBelongUser = true;
                                break;
                            }
                        }
                    }
                    if (carList.get(i).publishStatus == 1
                            && carList.get(i).integrationBuy != 1
                            && carList.get(i).offlineBuy != 1
                            && carList.get(i).quantity >= carList.get(i).minimumNum
                            && carList.get(i).quantity <= carList.get(i).realStock
                            && productBelongUser) {
                        flag.add(carList.get(i).checked == 1);
                    }
                }
                if (flag.contains(false)) {
                    cbAll.setChecked(false);
                } else {
                    cbAll.setChecked(true);
                }
            }
            zongjia.setText("￥ " + formatDouble1(zj));
            youhui.setText("￥ " + formatDouble1(yh));
            // getPromotion runs after the labels are set. Its reply only changes the discount tags
            // in the rows, never zongjia or youhui.
            getPromotion();
        }
    }

    /**
     * 购物车删除商品
     *
     * @param ids
     */
    public void deleteProduct(String ids) {
        // Each request in this class sends a JSON content type. It adds an Authorization header of
        // the form "head token" only when both values in MyApplication are non-empty.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> params = new HashMap<>();
        // The comma-joined ids are sent as repeated query parameters: "12,15" becomes
        // "?ids=12&ids=15" once the last & is dropped. The POST body is an empty map.
        String[] idArr = ids.split(",");
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        for (int i = 0; i < idArr.length; i++) {
            sb.append("ids=" + idArr[i] + "&");
        }
        sb.deleteCharAt(sb.length() - 1);
        //强制JSONObject请求
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext,
                MyApplication.getServerAddress() + "/cart/delete" + sb.toString(),
                new HashMap<String, String>(),
                headers,
                response -> {
                    LogTool.error(JSON.toJSONString(response));
                    // A non-200 code only shows the server's message. Rows already removed from
                    // carList are not put back.
                    if (response.getInteger("code") != 200) {
                        ToastUtils.showToast(response.getString("message"));
                    }
                },
                error -> {
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /**
     * 请求购物车数据
     */
    public synchronized void getCartList() {
        // The list is emptied only when the new rows are in, so the rows shown stay when the
        // request fails or returns a code other than 200, and overlapping reloads do not add them
        // twice. This runs on the first load, on every onVisible and on CART_REFRESH.
        if (carList == null) {
            carList = new ArrayList<>();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> params = new HashMap<>();
        //强制JSONObject请求
        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(),
                MyApplication.getServerAddress() + "/cart/list",
                headers,
                response -> {
                    LogTool.error(JSON.toJSONString(response));
                    // Only a 200 reply replaces the rows. Each element of data is converted to a
                    // CarListBean in order.
                    if (response.getInteger("code") == 200) {
                        JSONArray dataArr = response.getJSONArray("data");
                        carList.clear();
                        for (int i = 0; i < dataArr.size(); i++) {
                            carList.add(JSONArray.toJavaObject(dataArr.getJSONObject(i), CarListBean.class));
                        }
                        // The adapter is handed carList itself. Then CART_PROMOTION is posted, so
                        // getMsg recomputes the totals, clears unbuyable checks and asks for
                        // promotions.
                        goodsAp.setNewData(carList);
                        //获取成功刷新付款信息
                        EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.CART_PROMOTION));
                    }
                },
                error -> {
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /*
     * 获取促销活动信息 优惠金额
     */
    public void getPromotion() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        //拼串
        StringBuilder sb = new StringBuilder();
        // Builds "?ids=a&ids=b…" from every row in carList, buyable or not. With an empty cart the
        // builder holds only "?", which deleteCharAt removes, so the URL carries no query.
        sb.append("?");
        for (int i = 0; i < carList.size(); i++) {
            sb.append("ids=" + carList.get(i).id + "&");
        }
        sb.deleteCharAt(sb.length() - 1);
        VolleyByGet.requestByPostJSONObjectAddHeaders(mContext,
                MyApplication.getServerAddress() + "/cart/list/promotion" + sb.toString(),
                new HashMap<String, String>(),
                headers,
                response -> {
                    LogTool.error(JSON.toJSONString(response));
                    // On 200, each data element becomes a PromotionBean, and the whole list
                    // replaces the adapter's list, which redraws every row. Otherwise the server
                    // message is shown and the previous tags stay.
                    if (response.getInteger("code") == 200) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        ArrayList<PromotionBean> promotionBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            promotionBeans.add(JSONArray.toJavaObject(jsonArray.getJSONObject(i), PromotionBean.class));
                        }
                        goodsAp.setPromotionBeans(promotionBeans);
                    } else {
                        ToastUtils.showToast(response.getString("message"));
                    }
                },
                error -> {
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    @Override
    public void initListener() {
        cbAll.setOnClickListener(v -> {
            // An empty cart forces the box back to unchecked, so the value taken below is 0.
            if (carList == null || carList.size() == 0) {
                cbAll.setChecked(false);
            }
            // The server is told first. changeChecked(int) picks its ids from the purchase rule
            // alone, so it does not depend on the local checked values the loop below sets.
            int checked = cbAll.isChecked() ? 1 : 0;
            changeChecked(checked);
            //修改数据
            for (int i = 0; i < carList.size(); i++) {
                boolean productBelongUser = true;
                if (carList.get(i).memberProductList != null
                        && !carList.get(i).memberProductList.isEmpty()) {
                    productBelongUser = false;
                    for (CarListBean.MemberProductListBean memberProduct : carList.get(i).memberProductList) {
                        if (memberProduct.memberLevelId == MyApplication.getInstance().user.memberLevelId) {
                            productBelongUser = true;
                            break;
                        }
                    }
                }
                if (carList.get(i).publishStatus == 1
                        && carList.get(i).integrationBuy != 1
                        && carList.get(i).offlineBuy != 1
                        && carList.get(i).quantity >= carList.get(i).minimumNum
                        && carList.get(i).quantity <= carList.get(i).realStock
                        && productBelongUser) {
                    //可购买的商品跟随全选状态，其余为未选中
                    carList.get(i).checked = checked;
                } else {
                    carList.get(i).checked = 0;
                }
            }
            // Totals are recomputed here, but the select-all box is not, because the user's click
            // has just set it.
            double zj = 0.00;
            double yh = 0.00;
            if (carList != null) {
                for (int i = 0; i < carList.size(); i++) {
                    if (carList.get(i).checked == 1) {
                        zj = zj + carList.get(i).quantity * (carList.get(i).price - carList.get(i).reduceAmount);
                        yh = yh + carList.get(i).quantity * carList.get(i).reduceAmount;
                    }
                }
            }
            zongjia.setText("￥ " + formatDouble1(zj));
            youhui.setText("￥ " + formatDouble1(yh));
            goodsAp.notifyDataSetChanged();
        });
        jiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects every row whose checked is 1, without testing the purchase rule again.
                // Rows that fail it get checked = 0 in getMsg on each CART_PROMOTION and in the
                // select-all handler.
                ArrayList<CarListBean> toShopping = new ArrayList<>();
                for (int i = 0; i < carList.size(); i++) {
                    CarListBean carListBean = carList.get(i);
                    if (carListBean.checked == 1) {
                        toShopping.add(carListBean);
                    }
                }
                if (toShopping.isEmpty()) {
                    ToastUtils.showToast("请选择需要购买的商品！");
                } else {
                    // The chosen rows reach OrderCreateSpcActivity through the Session store under
                    // "carListBeans", not through the Intent.
                    Session.getSession().put("carListBeans", toShopping);
                    startActivity(new Intent(getActivity(), OrderCreateSpcActivity.class));
                }
            }
        });
    }

    /**
     * Binds each cart row: its name, picture, a clickable check box or a second non-clickable box,
     * quantity buttons, line total, attributes, reward points and discount tag. Clicks write to
     * carList at the row's adapter position and then call listener, so the fragment's totals
     * follow.
     */
    class GoodsAdapter extends BaseQuickAdapter<CarListBean, BaseViewHolder> {

        /**
         * Set once in initView to the fragment's total recompute. The null checks cover clicks
         * that arrive before it is set.
         */
        GoodsChangeListener listener;
        /**
         * Promotions from getPromotion. It is null until the first 200 reply, and while it is null
         * or empty every discount tag is hidden.
         */
        ArrayList<PromotionBean> promotionBeans;

        public void setListener(GoodsChangeListener listener) {
            this.listener = listener;
        }

        public GoodsAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Replaces the promotions and redraws all rows, so each discount tag matches the new list.
         */
        public void setPromotionBeans(ArrayList<PromotionBean> promotionBeans) {
            this.promotionBeans = promotionBeans;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, CarListBean bean) {
            //设置数据
            helper.setText(R.id.spc_tv_shop_name_msg, bean.productName)
                    .setOnClickListener(R.id.rl, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Session.getSession().put("productId", bean.productId);
                            mContext.startActivity(new Intent(mContext, GoodsInfoActivity.class));
                        }
                    });
            // 图片
            GlideImageUtils.display(getActivity(), bean.productPic, helper.getView(R.id.spc_iv_page));
            //复选框选中事件
            CheckBox cb = helper.getView(R.id.spc_cb_goods);//可点击
            CheckBox cb2 = helper.getView(R.id.spc_cb_goods_);//不可选时显示
            // Same membership test as the fragment's handlers, except that a null user skips it
            // and the row counts as the user's.
            boolean productBelongUser = true;
            if (bean.memberProductList != null && !bean.memberProductList.isEmpty()
                    && MyApplication.getInstance().user != null) {
                productBelongUser = false;
                for (CarListBean.MemberProductListBean memberProduct : bean.memberProductList) {
                    if (memberProduct.memberLevelId == MyApplication.getInstance().user.memberLevelId) {
                        productBelongUser = true;
                        break;
                    }
                }
            }
            // Buyable rows get the clickable box. Others hide it with INVISIBLE, which keeps its
            // space in the layout, and show cb2 instead.
            if (bean.publishStatus == 1
                    && bean.integrationBuy != 1
                    && bean.offlineBuy != 1
                    && bean.quantity >= bean.minimumNum
                    && bean.quantity <= bean.realStock
                    && productBelongUser) {
                cb.setEnabled(true);
                cb.setVisibility(View.VISIBLE);
                cb2.setVisibility(View.GONE);
            } else {
                cb.setEnabled(false);
                cb.setVisibility(View.INVISIBLE);
                cb2.setVisibility(View.VISIBLE);
            }
            // Rows are recycled, so the box is reset from the row's state on every bind, and its
            // click listener is replaced each time too.
            cb.setChecked(bean.checked == 1);
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs, the CheckBox has already toggled itself, so
                    // cb.isChecked() is the new state.
                    boolean productBelongUser = true;
                    if (bean.memberProductList != null && !bean.memberProductList.isEmpty()) {
                        productBelongUser = false;
                        for (CarListBean.MemberProductListBean memberProduct : bean.memberProductList) {
                            if (memberProduct.memberLevelId == MyApplication.getInstance().user.memberLevelId) {
                                productBelongUser = true;
                                break;
                            }
                        }
                    }
                    if (bean.publishStatus == 1
                            && bean.integrationBuy != 1
                            && bean.offlineBuy != 1
                            && bean.quantity >= bean.minimumNum
                            && bean.quantity <= bean.realStock
                            && productBelongUser) {
                        // The new state is written to the row at the holder's current adapter
                        // position. bean.checked is then read as the value sent to the server.
                        carList.get(helper.getAdapterPosition()).checked = cb.isChecked() ? 1 : 0;
                        changeChecked(bean.id, bean.checked);
                        //判断全选状态
                        List<Boolean> cbList = new ArrayList<>();
                        // The select-all box set from cbList is set again right after by
                        // listener.onChange, which applies the full purchase rule to each row.
                        for (int i = 0; i < carList.size(); i++) {
                            if (bean.publishStatus == 1
                                    && bean.integrationBuy != 1
                                    && bean.offlineBuy != 1) {
                                cbList.add(carList.get(i).checked == 1);
                            }
                        }
                        if (cbList.contains(false)) {
                            cbAll.setChecked(false);
                        } else {
                            cbAll.setChecked(true);
                        }
                        if (listener != null) {
                            listener.onChange();
                        }
                        //刷新数据
                        notifyDataSetChanged();
                    } else {
                        // For a row that fails the rule, the click is undone by toggling back, so
                        // the box shows its old state.
                        cb.toggle();
                    }
                }
            });
            TextView lineTotal = helper.getView(R.id.spc_tv_zong_price);
            TextView shuxing = helper.getView(R.id.spc_tv_pinlei);
            TextView jifen = helper.getView(R.id.spc_tv_jifen);
            Button sub = helper.getView(R.id.spc_btn_comm_count_jian);
            Button add = helper.getView(R.id.spc_btn_comm_count_jia);
            TextView shuzi = helper.getView(R.id.spc_et_comm_count);
            TextView zhekou = helper.getView(R.id.spc_tv_discount);
            // A row shows a discount tag only when a promotion has the same id and a positive
            // memberDiscount. The text is ten times the rate, so 0.9 gives "享9.0折". If several
            // promotions match, the last one sets the text.
            if (promotionBeans != null && !promotionBeans.isEmpty()) {
                boolean isDiscount = false;
                for (PromotionBean promotionBean : promotionBeans) {
                    if (promotionBean.id == bean.id && promotionBean.memberDiscount > 0) {
                        isDiscount = true;
                        zhekou.setText("享" + promotionBean.memberDiscount * 10 + "折");
                    }
                }
                if (isDiscount == false) {
                    zhekou.setVisibility(View.GONE);
                } else {
                    zhekou.setVisibility(View.VISIBLE);
                }
            } else {
                zhekou.setVisibility(View.GONE);
            }
            shuzi.setText(bean.quantity + "");
            // The line total uses the same formula as the fragment totals: quantity 3, price 10.0
            // and reduceAmount 2.0 show "￥ 24.00".
            lineTotal.setText("￥ " + formatDouble1(bean.quantity * (bean.price - bean.reduceAmount)));
            // productAttr is parsed as a JSON array of objects, and their "value" fields are
            // joined with commas, so [{"value":"Red"},{"value":"XL"}] shows "Red,XL". A null parse
            // result hides the text but keeps its space. An empty array shows an empty string.
            JSONArray jsonArray = JSONArray.parseArray(bean.productAttr);
            if (jsonArray != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < jsonArray.size(); i++) {
                    sb.append(jsonArray.getJSONObject(i).get("value") + ",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                shuxing.setText(sb.toString());
                shuxing.setVisibility(View.VISIBLE);
            } else {
                shuxing.setVisibility(View.INVISIBLE);
            }
            // Reward points are the line total truncated to an integer, so a total of 24.9 shows
            // "赠送24积分".
            jifen.setText("赠送"
                    + formatDouble2(bean.quantity * (bean.price - bean.reduceAmount))
                    + "积分");
            jifen.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plus raises the quantity only while it is below realStock. Each step updates
                    // carList, sends changeQuantity without waiting, recomputes the totals through
                    // listener and redraws.
                    if (carList.get(helper.getAdapterPosition()).quantity < bean.realStock) {
                        carList.get(helper.getAdapterPosition()).quantity++;
                        changeQuantity(bean.id + "", carList.get(helper.getAdapterPosition()).quantity + "");
                        if (listener != null) {
                            listener.onChange();
                        }
                        //刷新数据
                        notifyDataSetChanged();
                    }
                }
            });
            sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus lowers the quantity only while it is above minimumNum. Together with
                    // the plus check, a quantity that starts within minimumNum..realStock stays
                    // there.
                    if (carList.get(helper.getAdapterPosition()).quantity > bean.minimumNum) {
                        carList.get(helper.getAdapterPosition()).quantity--;
                        changeQuantity(bean.id + "", carList.get(helper.getAdapterPosition()).quantity + "");
                        if (listener != null) {
                            listener.onChange();
                        }
                        //刷新数据
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Callback from the adapter to the fragment after a row's check or quantity changes. Its one
     * implementation is in initView.
     */
    interface GoodsChangeListener {
        void onChange();
    }

    //保留两位小数
    public static String formatDouble1(double d) {
        // String.format without a Locale uses the default locale, so the decimal separator follows
        // the device. 90.0 gives "90.00" where the decimal mark is a point.
        return String.format("%.2f", d);
    }

    //整数
    public static String formatDouble2(double d) {
        // The cast truncates toward zero before formatting: 24.9 gives "24" and -1.5 gives "-1".
        // Values beyond int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        return String.format("%d", (int) d);
    }

    /**
     * Reloads the cart from the server each time BaseFragment reports the fragment visible, in
     * addition to the load from loadData.
     */
    @Override
    protected void onVisible() {
        //请求列表数据
        getCartList();
    }

    /**
     * 数量修改
     *
     * @param id
     */
    private void changeQuantity(String id, String quantity) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("quantity", quantity);
        // The query is built from a HashMap, so the order of id and quantity, as in
        // "?id=12&quantity=3", is not fixed. The server gets the same pair either way, and the
        // POST body is empty.
        StringBuilder params = new StringBuilder();
        params.append("?");
        for (Map.Entry entry : param.entrySet()) {
            params.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        params.deleteCharAt(params.length() - 1);
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext,
                MyApplication.getServerAddress() + "/cart/update/quantity" + params.toString(),
                new HashMap<String, String>(),
                headers,
                response -> {
                    LogTool.error(JSON.toJSONString(response));
                    // A refused change only shows the server's message. The quantity already
                    // changed in carList stays as it is.
                    if (response.getInteger("code") != 200) {
                        ToastUtils.showToast(response.getString("message"));
                    }
                },
                error -> {
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /**
     * 选中与取消
     *
     * @param checked
     */
    private void changeChecked(int id, int checked) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> param = new HashMap<>();
        param.put("ids", id + "");
        param.put("checked", checked + "");
        // The select change is sent both as the query "ids=…&checked=…" and as a body map in which
        // ids is a one-element int array and checked a number. For id 12 and checked 1, the body
        // holds ids [12] and checked 1.
        StringBuilder params = new StringBuilder();
        params.append("?");
        for (Map.Entry entry : param.entrySet()) {
            params.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        params.deleteCharAt(params.length() - 1);
        Map<String, Object> params_body = new HashMap<>();
        int[] idArr = new int[]{id};
        params_body.put("ids", idArr);
        params_body.put("checked", checked);
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext,
                MyApplication.getServerAddress() + "/cart/checked" + params.toString(),
                params_body,
                headers,
                response -> {
                    // The reply is only logged. Whatever the server answers, the local checked
                    // value set by the caller stays.
                    LogTool.error(JSON.toJSONString(response));
                },
                error -> {
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /**
     * 全选与全部取消
     *
     * @param checked
     */
    private void changeChecked(int checked) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> param = new HashMap<>();
        StringBuilder keys = new StringBuilder();
        // The first pass joins the ids of buyable rows with commas for the query, giving for
        // example "12,15,". Here a null user counts as having no matching level.
        for (CarListBean bean : carList) {
            boolean productBelongUser = true;
            if (bean.memberProductList != null
                    && !bean.memberProductList.isEmpty()) {
                productBelongUser = false;
                for (CarListBean.MemberProductListBean memberProduct : bean.memberProductList) {
                    if (MyApplication.getInstance().user != null
                            && memberProduct.memberLevelId == MyApplication.getInstance().user.memberLevelId) {
                        productBelongUser = true;
                        break;
                    }
                }
            }
            if (bean.publishStatus == 1
                    && bean.integrationBuy != 1
                    && bean.offlineBuy != 1
                    && bean.quantity >= bean.minimumNum
                    && bean.quantity <= bean.realStock
                    && productBelongUser) {
                keys.append(bean.id + ",");
            }
        }
        // With no buyable rows, keys is empty, nothing is removed, and the query carries "ids="
        // with no value. Otherwise the trailing comma is dropped.
        if (keys.length() > 1) {
            keys.deleteCharAt(keys.length() - 1);
        }
        param.put("ids", keys.toString());
        param.put("checked", checked + "");
        StringBuilder params = new StringBuilder();
        params.append("?");
        for (Map.Entry entry : param.entrySet()) {
            params.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        params.deleteCharAt(params.length() - 1);
        Map<String, Object> params_body = new HashMap<>();
        //存储的keys
        List<Integer> keyArr = new ArrayList<>();
        // The second pass collects the buyable rows' ids again, this time as integers for the
        // body's ids list.
        for (int i = 0; i < carList.size(); i++) {
            boolean productBelongUser = true;
            if (carList.get(i).memberProductList != null
                    && !carList.get(i).memberProductList.isEmpty()) {
                productBelongUser = false;
                for (CarListBean.MemberProductListBean memberProduct : carList.get(i).memberProductList) {
                    if (memberProduct.memberLevelId == MyApplication.getInstance().user.memberLevelId) {
                        productBelongUser = true;
                        break;
                    }
                }
            }
            if (carList.get(i).publishStatus == 1
                    && carList.get(i).integrationBuy != 1
                    && carList.get(i).offlineBuy != 1
                    && carList.get(i).quantity >= carList.get(i).minimumNum
                    && carList.get(i).quantity <= carList.get(i).realStock
                    && productBelongUser) {
                //未发布、积分商品、到店购、低于最少、高于实际库存、不同会员等级的筛选
                keyArr.add(carList.get(i).id);
            }
        }
        params_body.put("ids", keyArr);
        params_body.put("checked", checked);
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext,
                MyApplication.getServerAddress() + "/cart/checked" + params.toString(),
                params_body,
                headers,
                response -> {
                    // The reply is only logged. The checked values the select-all handler writes
                    // into carList stay whatever the server answers.
                    LogTool.error(JSON.toJSONString(response));
                },
                error -> {
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }
}
