/*
 * Shows a member's level and points above two tabbed pages, a points list and a points
 * explanation, switched by a ViewPager linked to a MagicIndicator tab strip. initView sets
 * placeholder values and builds the tab titles from mDataList, and initData creates the fragment
 * list. initList attaches the pager adapter, forwards pager events to the indicator and fetches
 * member details to replace the placeholders. Tapping the current tab again within 300 ms asks its
 * fragment to refresh, and finish posts an event before closing.
 */
package com.allen.ccb.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.MemberBean;
import com.allen.ccb.fragment.RewardDetailFragment;
import com.allen.ccb.fragment.RewardListFragment;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.view.NotConflictViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.EventBus;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.base.BaseCacheFragment;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

public class RewardActivity extends BaseActivity {

    /**
     * tvLevel is bound to R.id.tv_balance and tvPoints to R.id.tv_amount.
     */
    TextView tvLevel, tvPoints;

    private NotConflictViewPager mPager;
    /**
     * Tab titles by index; each index must match mFragmentList, where entry 0 is
     * RewardListFragment and entry 1 is RewardDetailFragment.
     */
    private List<String> mDataList = Arrays.asList("积分明细", "积分说明");
    private MagicIndicator indicator;

    /**
     * Read by Myadapter and the tab click handler, so it must be filled by initData before either
     * runs.
     */
    private List<BaseCacheFragment> mFragmentList;

    @Override
    protected void initView() {
        UpTitle(null);
        indicator = findViewById(R.id.Indicator);
        mPager = findViewById(R.id.vp);
        tvLevel = findViewById(R.id.tv_balance);
        tvPoints = findViewById(R.id.tv_amount);

        // Placeholders that stay if the member request fails or returns a code other than 200.
        tvLevel.setText("普通");
        tvPoints.setText("0");

        findViewById(R.id.orderBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles evenly across the strip width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            // Time of the last tab click, held in the adapter and so shared by every title view.
            long currentTime = 0;

            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 12));
                clipPagerTitleView.setText(mDataList.get(position));
                clipPagerTitleView.setTextColor(Color.parseColor("#424242"));
                clipPagerTitleView.setClipColor(Color.parseColor("#FF294C"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: tap tab 0 at t=1000 ms, which stores 1000; tap it again at 1200
                        // while page 0 is showing, so 200 < 300 and fragment 0 refreshes. Tapping
                        // a different tab never refreshes, because getCurrentItem differs from
                        // position. The reset to 0 is then overwritten by the assignment below.
                        if (mPager.getCurrentItem() == position && System.currentTimeMillis() - currentTime < 300) {
                            BaseCacheFragment baseCacheFragment = mFragmentList.get(position);
                            baseCacheFragment.onRefresh();
                            currentTime = 0;
                        }
                        mPager.setCurrentItem(position);
                        currentTime = System.currentTimeMillis();
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline wraps the title text rather than spanning the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#FF294C"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
    }

    @Override
    protected void initData() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(RewardListFragment.getInstance());
        mFragmentList.add(RewardDetailFragment.getInstance());
    }

    /**
     * Fetches member info with page size and page number both "1". On code 200 it maps "data" to
     * MemberBean and shows its current points and level; other codes leave the placeholders
     * without a toast, and transport errors show a network toast.
     */
    public void getMemberDetail() {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "1");
        params.put("pageNum", "1");

        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/member/info", params, headers, response -> {
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                MemberBean bean = JSONObject.toJavaObject(response.getJSONObject("data"), MemberBean.class);
                // Concatenating with "" hands setText a String built from current, whatever its
                // numeric type.
                tvPoints.setText("" + bean.current);
                tvLevel.setText(bean.memberLevel);
            }
        }, error -> {
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    @Override
    protected void initList() {
        //ViewPager和指示器的关联
        mPager.setAdapter(new Myadapter(getSupportFragmentManager()));
        // Forwarding every pager callback keeps the indicator's underline and highlighted title in
        // step with swipes; title clicks drive the pager in the other direction.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                indicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                indicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                indicator.onPageScrollStateChanged(i);
            }
        });
        // Always opens on the points list tab.
        mPager.setCurrentItem(0);

        getMemberDetail();
    }

    /**
     * Pages come straight from mFragmentList, so page count and order follow that list.
     */
    class Myadapter extends FragmentPagerAdapter {

        public Myadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragmentList.get(pos);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * Posts an ORDER_TAG message on the default EventBus before closing; this runs for the
     * orderBack button as well as any other finish() call.
     */
    @Override
    public void finish() {
        EventMessage<String> msg = new EventMessage<>();
        msg.setMsgId(EventMessage.MsgId.ORDER_TAG);
        EventBus.getDefault().post(msg);
        super.finish();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_reward;
    }
}
