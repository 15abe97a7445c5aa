/*
 * Shows two invoice forms, electronic and special, as fragments in a swipeable pager under a tab
 * header built with MagicIndicator. initView reads an order bean from the shared Session and
 * builds the tab navigator. initData puts that same bean back into the Session under a person key
 * and a company key, then fetches the two fragment instances. initList attaches the pager adapter
 * and forwards pager scroll events to the indicator. The pager adapter and the tab double-tap
 * handler both index into mFragmentList, so it must be filled before either one runs.
 */
package com.allen.ccb.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.allen.ccb.R;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.fragment.FapiaoCompanyFragment;
import com.allen.ccb.fragment.FapiaoPersonFragment;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.NotConflictViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.base.BaseCacheFragment;

public class FapiaoActivity extends BaseActivity {
    private MagicIndicator indicator;
    private NotConflictViewPager mPager;
    private List<BaseCacheFragment> mFragmentList;
    /**
     * Tab titles. The list's size sets the tab count, and title index i is also used as the page
     * and fragment index, so this order must match the order of the adds in initData.
     */
    private List<String> mDataList = Arrays.asList("电子发票", "专用发票");
    /**
     * Stays null when the Session holds no "orderBean"; that null is then stored under both
     * fragment keys.
     */
    OrderListBean.ListBean orderBean;


    @Override
    protected void initView() {
        UpTitle(null);
        indicator = findViewById(R.id.Indicator);
        mPager = findViewById(R.id.vp);

        if (Session.getSession().get("orderBean")!=null){
            orderBean= (OrderListBean.ListBean) Session.getSession().get("orderBean");
            Session.getSession().cleanUpSession();

        }

        findViewById(R.id.orderBack).setOnClickListener(view -> finish());


        CommonNavigator navigator = new CommonNavigator(mContext);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            // One field for the whole adapter, so it records the last tap on any tab, not a time
            // per tab.
            long currentTime = 0L;

            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 12));
                clipPagerTitleView.setText(mDataList.get(i));
                clipPagerTitleView.setTextColor(Color.parseColor("#424242"));
                clipPagerTitleView.setClipColor(Color.parseColor("#FF294C"));
                // Tapping the current tab twice within 300 ms refreshes its fragment
                clipPagerTitleView.setOnClickListener(view -> {
                    // Select the tapped tab. A second tap on the tab already shown, within 300 ms
                    // of the previous tap, calls onRefresh on that tab's fragment.
                    if (mPager.getCurrentItem() == i) {
                        // Example: tapping the shown tab at t=1000 sets currentTime to 1000, and a
                        // second tap at t=1250 gives 250 < 300, so it refreshes. Because the time
                        // is shared, tapping tab 0 at 1000 and tab 1 at 1100 also refreshes tab 1:
                        // after the first tap the pager is already on 1.
                        if (System.currentTimeMillis() - currentTime < 300) {
                            mFragmentList.get(i).onRefresh();
                            currentTime = 0;
                        }
                    }
                    // Runs on every tap, refresh or not, so a tap on another tab always switches
                    // pages.
                    mPager.setCurrentItem(i);
                    currentTime = System.currentTimeMillis();
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local indicator hides the MagicIndicator field of the same name; it only
                // styles the line under the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#FF294C"));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
    }

    @Override
    protected void initData() {
        mFragmentList = new ArrayList<>();
        // Both keys hold the same bean reference, or null, before the fragment instances are
        // obtained.
        Session.getSession().put("personOrderBean",orderBean);
        mFragmentList.add(FapiaoPersonFragment.getInstance());
        Session.getSession().put("companyOrderBean",orderBean);
        mFragmentList.add(FapiaoCompanyFragment.getInstance());

    }

    @Override
    protected void initList() {
        // The adapter hands back the fragment instances already stored in mFragmentList rather
        // than creating new ones.
        mPager.setAdapter(new Myadapter(getSupportFragmentManager()));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The indicator has no pager of its own, so these three forwards are what keep the
                // tab highlight in step with swipes.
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

    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_fapiao;
    }

    /**
     * Page i is mFragmentList.get(i), so the page count follows the list's size.
     */
    class Myadapter extends FragmentPagerAdapter {
        public Myadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }


}
