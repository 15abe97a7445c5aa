/*
 * Shows the voucher balance above a two-tab pager of voucher history and voucher rules. initView
 * builds the tab strip, initData creates the two fragments, and initList attaches the pager
 * adapter, forwards page changes to the strip and asks for the balance. The strip and the pager
 * match titles and fragments by index, and a quick second tap on a tab refreshes its fragment.
 * Closing the screen posts ORDER_TAG.
 */
package com.allen.ccb.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.VoucherBean;
import com.allen.ccb.fragment.VoucherDetailFragment;
import com.allen.ccb.fragment.VoucherListFragment;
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

/**
 * Voucher screen: the voucher balance at the top, and two tabs below for the voucher history and
 * the voucher rules.
 */
public class VoucherActivity extends BaseActivity {

    /**
     * Shows "0" until the balance arrives; it stays "0" when the reply's code is not 200.
     */
    TextView tvAmount;

    private NotConflictViewPager mPager;
    /**
     * Tab titles, matched by index with mFragmentList.
     */
    private List<String> mDataList = Arrays.asList("代金券明细", "代金券说明");
    private MagicIndicator indicator;

    /**
     * Filled in initData in the same order as the titles; the pager adapter and the tab refresh
     * read it by index.
     */
    private List<BaseCacheFragment> mFragmentList;

    @Override
    protected void initView() {
        UpTitle(null);
        indicator = findViewById(R.id.Indicator);
        mPager = findViewById(R.id.vp);
        tvAmount = findViewById(R.id.tv_amount);
        tvAmount.setText("0");
        findViewById(R.id.orderBack).setOnClickListener(view -> finish());

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode splits the strip's width between the two titles.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            // Time of the last tab tap; a second tap on the shown tab within 300 ms refreshes it.
            long currentTime = 0;

            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 12));
                clipPagerTitleView.setText(mDataList.get(position));
                clipPagerTitleView.setTextColor(Color.parseColor("#424242"));
                clipPagerTitleView.setClipColor(Color.parseColor("#FF294C"));
                // currentTime is shared by both tabs, so any two taps less than 300 ms apart
                // refresh the tab tapped second.
                clipPagerTitleView.setOnClickListener(v -> {
                    mPager.setCurrentItem(position);
                    // After the switch above, the shown tab is the tapped one, so the test rests
                    // on the time since the last tap, e.g. taps 200 ms apart refresh and taps 400
                    // ms apart do not.
                    if (mPager.getCurrentItem() == position && System.currentTimeMillis() - currentTime < 300) {
                        mFragmentList.get(position).onRefresh();
                        currentTime = 0;
                    }
                    currentTime = System.currentTimeMillis();
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line under the chosen title is as wide as its text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#FF294C"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
    }

    @Override
    protected void initData() {
        // Index 0 is the history and index 1 the rules, matching the titles in mDataList.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(VoucherListFragment.getInstance());
        mFragmentList.add(VoucherDetailFragment.getInstance());
    }

    /**
     * The balance comes with the first page of the history, asked for with one entry.
     */
    public void getVoucherBalance() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> params = new HashMap<>();
        // One entry on page one keeps the reply small; only data.balance is used.
        params.put("pageSize", "1");
        params.put("pageNum", "1");
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/member/voucher/detail", params, headers, response -> {
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                VoucherBean bean = JSONObject.toJavaObject(response.getJSONObject("data"), VoucherBean.class);
                // The balance is shown as the server sends it, with no formatting.
                tvAmount.setText("" + bean.balance);
            }
        }, error -> {
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    @Override
    protected void initList() {
        mPager.setAdapter(new Myadapter(getSupportFragmentManager()));
        // The indicator is not tied to the pager itself, so every scroll, select and state change
        // is passed on for the line to follow swipes.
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
        mPager.setCurrentItem(0);

        getVoucherBalance();
    }

    class Myadapter extends FragmentPagerAdapter {

        public Myadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // The adapter serves the fragments built in initData, so the list must be filled
            // before the pager asks for a page.
            return mFragmentList.get(pos);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * Posts ORDER_TAG on every close, so the my tab refreshes as it does after the points screen.
     */
    @Override
    public void finish() {
        EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.ORDER_TAG));
        super.finish();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_voucher;
    }
}
