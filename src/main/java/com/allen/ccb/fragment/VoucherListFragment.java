/*
 * Shows the member's voucher history, loaded page by page from the voucher detail endpoint.
 * initListener empties the list and requests page 1 through getVoucherDetail. The scroll listener
 * requests later pages once the user scrolls down past half of the loaded rows. The two share
 * isCanLoadMore and pageNum, so the next page is requested only after the previous response
 * returned a full page of pageSize entries. VoucherAdapter renders each entry's remark, signed
 * amount, time and source label.
 */
package com.allen.ccb.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.VoucherBean;
import com.allen.ccb.utils.LogTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import www.ccb.com.common.base.BaseCacheFragment;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

/**
 * 我的代金券列表
 */

public class VoucherListFragment extends BaseCacheFragment {
    private RecyclerView rv;
    VoucherAdapter voucherAp;

    public static VoucherListFragment getInstance() {
        return new VoucherListFragment();
    }

    @Override
    public void loadData() {

    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void initView(View contentView) {
        rv = contentView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        voucherAp = new VoucherAdapter(R.layout.item_voucher_detail);
        rv.setAdapter(voucherAp);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 表示向下滑动
                if (dy > 0 && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount() / 2) {
                    // Fires when the last visible position is at least half the item count, e.g.
                    // position 50 of 100 rows. Setting the flag false first blocks duplicate
                    // requests from further scroll events until the response arrives.
                    if (isCanLoadMore) {
                        isCanLoadMore = false;
                        getVoucherDetail();
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        // Clearing the rows and resetting pageNum means each call reloads from page 1 instead of
        // adding to earlier results.
        listBeans.clear();
        voucherAp.notifyDataSetChanged();
        pageNum = 1;
        getVoucherDetail();
    }

    /**
     * Only a successful full-page response turns this on. Errors and non-200 codes leave it false,
     * so paging stops.
     */
    boolean isCanLoadMore = false;
    int pageNum = 1;
    /**
     * Doubles as the end-of-data test: a returned page shorter than 100 entries disables further
     * loading.
     */
    int pageSize = 100;
    ArrayList<VoucherBean.PageBean.ListBean> listBeans = new ArrayList<>();

    public void getVoucherDetail() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // Authorization is added only when both head and token are non-empty, formatted as head, a
        // space, then token.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("pageSize", "" + pageSize);
        param.put("pageNum", "" + pageNum);
        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/member/voucher/detail", param, headers, jsonObject -> {
            LogTool.error(JSON.toJSONString(jsonObject));
            if (jsonObject.getInteger("code") == 200) {
                // Incremented only on success, so a failed page is never skipped but also not
                // retried by scrolling.
                pageNum++;
                VoucherBean voucherBean = JSONObject.toJavaObject(jsonObject.getJSONObject("data"), VoucherBean.class);
                // For example, 100 returned entries keep loading enabled, while 12 entries end it.
                if (voucherBean.page.list.size() < pageSize) {
                    isCanLoadMore = false;
                } else {
                    isCanLoadMore = true;
                }
                listBeans.addAll(voucherBean.page.list);
                // listBeans itself is passed to the adapter and holds all pages loaded so far, in
                // request order.
                voucherAp.setNewData(listBeans);
            }
        }, volleyError -> {
            LogTool.error(JSON.toJSONString(volleyError));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    class VoucherAdapter extends BaseQuickAdapter<VoucherBean.PageBean.ListBean, BaseViewHolder> {

        public VoucherAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoucherBean.PageBean.ListBean item) {
            helper.setText(R.id.tv_voucher_content, item.remark);
            // A tab precedes the amount. Positive amounts get an explicit plus sign and the first
            // color. Zero or negative amounts are printed as they are, in the second color.
            helper.setText(R.id.tv_voucher_price, "\t" + (item.amount > 0 ? "+" + item.amount : item.amount));
            helper.setTextColor(R.id.tv_voucher_price, Color.parseColor(item.amount > 0 ? "#FF294C" : "#222222"));
            helper.setText(R.id.tv_voucher_time, item.createTime);
            helper.setText(R.id.tv_voucher_jifen, getTypeString(item.source));
        }

        /**
         * Maps source codes 0 to 3 to fixed labels. Any other value yields the unknown label.
         */
        public String getTypeString(int source) {
            String typeString = "";
            switch (source) {
                case 0:
                    typeString = "系统发放";
                    break;
                case 1:
                    typeString = "订单结算抵扣";
                    break;
                case 2:
                    typeString = "退货返还";
                    break;
                case 3:
                    typeString = "订单取消返还";
                    break;
                default:
                    typeString = "未知";
                    break;
            }
            return typeString;
        }

    }

}
