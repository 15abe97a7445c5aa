/*
 * Shows the member's reward record list, loaded page by page from the member info endpoint.
 * initListener clears the list and requests page 1 through getMemberDetail, which is the only
 * loader. Further pages are requested by the scroll listener once the user scrolls down past the
 * middle of the loaded rows. The scroll listener and the response callback share isCanLoadMore and
 * pageNum, so a new page is asked for only after the previous response returned a full page.
 * RewardAdapter formats each entry's note, signed change, time and source label.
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
import com.allen.ccb.bean.MemberBean;
import com.allen.ccb.utils.LogTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import www.ccb.com.common.base.BaseCacheFragment;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

/**
 * 我的奖励列表
 */

public class RewardListFragment extends BaseCacheFragment {
    private RecyclerView rv;
    RewardAdapter rewardAp;

    public static RewardListFragment getInstance() {
        return new RewardListFragment();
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
        rewardAp = new RewardAdapter(R.layout.item_reward_detail);
        rv.setAdapter(rewardAp);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 表示向下滑动
                if (dy > 0 && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount() / 2) {
                    // The condition is met once the last visible row reaches half the loaded
                    // count, e.g. with 100 rows at position 50. Clearing the flag before the
                    // request stops later scroll events from sending duplicates while this one is
                    // pending. Only a full-page response sets the flag back.
                    if (isCanLoadMore) {
                        isCanLoadMore = false;
                        getMemberDetail();
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        // Resets the paging state before the first request, so a repeated call starts again from
        // page 1 with an empty list rather than appending to old rows.
        listBeans.clear();
        rewardAp.notifyDataSetChanged();
        pageNum = 1;
        getMemberDetail();
    }

    ArrayList<MemberBean.PageBean.ListBean> listBeans = new ArrayList<>();
    /**
     * Stays false until a response returns a full page. A failed request or a non-200 code leaves
     * it false, so scrolling then requests nothing more.
     */
    boolean isCanLoadMore = false;
    int pageNum = 1;
    /**
     * Also the end-of-data threshold: a page with fewer than 100 entries stops further paging.
     */
    int pageSize = 100;

    public void getMemberDetail() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The Authorization header is sent only when both head and token are non-empty, joined by
        // a single space.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("pageSize", "" + pageSize);
        param.put("pageNum", "" + pageNum);
        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/member/info", param, headers, jsonObject -> {
            LogTool.error(JSON.toJSONString(jsonObject));
            if (jsonObject.getInteger("code") == 200) {
                // pageNum advances only on success, so the next scroll-triggered request asks for
                // the following page.
                pageNum++;
                MemberBean memberBean = JSONObject.toJavaObject(jsonObject.getJSONObject("data"), MemberBean.class);
                // For example, 100 entries allow another page, while 37 entries mark this as the
                // last page.
                if (memberBean.page.list.size() < pageSize) {
                    isCanLoadMore = false;
                } else {
                    isCanLoadMore = true;
                }
                listBeans.addAll(memberBean.page.list);
                // The adapter receives listBeans itself, which by now holds every page loaded so
                // far in request order.
                rewardAp.setNewData(listBeans);
            }
        }, volleyError -> {
            LogTool.error(JSON.toJSONString(volleyError));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    class RewardAdapter extends BaseQuickAdapter<MemberBean.PageBean.ListBean, BaseViewHolder> {

        public RewardAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, MemberBean.PageBean.ListBean item) {
            helper.setText(R.id.tv_reward_content, item.operateNote + " 订单号:" + item.sourceCode);
            // The text starts with a tab. changeType 0 shows changeCount with a plus sign in the
            // first color; any other changeType shows it with a minus sign in the second color.
            helper.setText(R.id.tv_reward_price, "\t" + (item.changeType == 0 ? "+" + item.changeCount : "-" + item.changeCount));
            helper.setTextColor(R.id.tv_reward_price, Color.parseColor(item.changeType == 0 ? "#FF294C" : "#222222"));
            helper.setText(R.id.tv_reward_time, item.createTime);
            helper.setText(R.id.tv_reward_jifen, getTypeString(item.sourceType));
        }

        /**
         * Maps sourceType codes 1 to 9 to fixed labels. Any other value, including 0, yields the
         * unknown label.
         */
        public String getTypeString(int type) {
            String typeString = "";
            switch (type) {
                case 1:
                    typeString = "购买商品";
                    break;
                case 2:
                    typeString = "返代金券";
                    break;
                case 3:
                    typeString = "退货退款扣减";
                    break;
                case 4:
                    typeString = "过期作废";
                    break;
                case 5:
                    typeString = "会员升级";
                    break;
                case 6:
                    typeString = "会员降级";
                    break;
                case 7:
                    typeString = "差额调整";
                    break;
                case 8:
                    typeString = "积分购买";
                    break;
                case 9:
                    typeString = "退还积分";
                    break;
                default:
                    typeString = "未知";
                    break;
            }
            return typeString;
        }
    }

}
