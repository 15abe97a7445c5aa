/*
 * Builds a shop home screen with a banner carousel, a grid of up to eight category shortcuts and
 * three product strips (recommended, hot and price), each strip filtered by a row of tabs.
 * initView creates the three product adapters and fires three independent POST requests: the
 * category tree, the recommended categories and the banner content. Each successful reply stores
 * its data in a field and posts an EventBus message. getMsg handles those messages on the main
 * thread and builds the views that need that data, and each strip's first tab then triggers a
 * product request that refills its adapter. Taps pass their arguments to the next screen through
 * shared Session keys before starting that activity.
 */
package com.allen.ccb.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.activity.BaseWebViewActivity;
import com.allen.ccb.activity.CatesActivity;
import com.allen.ccb.activity.GoodsInfoActivity;
import com.allen.ccb.activity.RecommActivity;
import com.allen.ccb.activity.SearchActivity;
import com.allen.ccb.bean.BannerBean;
import com.allen.ccb.bean.CategoryBean;
import com.allen.ccb.bean.GoodBean;
import com.allen.ccb.utils.DeepCopyUtil;
import com.allen.ccb.utils.GlideImageLoader;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xw.banner.Banner;
import com.xw.banner.Transformer;
import com.xw.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;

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

import www.ccb.com.common.base.BaseFragment;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

/**
 * Fragment hosting the home sections; loadData is empty, so all loading starts from initView.
 */
public class NewHomeFragment extends BaseFragment {
    private int scrollNum = 0, height;
    private ImageView ivAd, vSearch;
    private RelativeLayout llChange;
    private MagicIndicator priceIndicator, hotIndicator, recommIndicator;
    private RecyclerView menuRecyclerView, priceRecyclerview, hotRecyclerview, recommRecyclerview;
    /**
     * Top-level categories from the category tree, filled by getCategorayList and shown in the
     * menu grid; the field is public, hence the null checks before reuse.
     */
    public ArrayList<CategoryBean> categoryBeans = new ArrayList<>();
    /**
     * Categories that label both the recommended and the hot tab strips; the same list is handed
     * to RecommActivity through Session.
     */
    public ArrayList<CategoryBean> categoryRecommendBeans = new ArrayList<>();
    /**
     * Children of the matching top-level categories; they label the price tabs.
     */
    public ArrayList<CategoryBean.ChildrenBean> categoryChildBeans = new ArrayList<>();
    private CommonNavigator priceNavigator, recommNavigator, hotNavigator;
    /**
     * Latest home content; set only by a successful /home/content reply and read when HOME_BANNER
     * is handled.
     */
    BannerBean bannerBean;
    private Banner banner;
    TextView recommMore, hotMore;
    /**
     * Backing lists for the three product adapters; each fetch clears and refills its own list
     * instead of replacing it.
     */
    ArrayList<GoodBean> goodRecommBeans = new ArrayList<>();
    ArrayList<GoodBean> goodHotBeans = new ArrayList<>();
    ArrayList<GoodBean> goodPriceBeans = new ArrayList<>();
    /**
     * Callback an adapter runs when a product tile is tapped, just before the detail screen opens.
     */
    interface GoodsChangeListener{
        void onChange();
    }

    /**
     * Product tile adapter shared by all three strips; type is the grid's column count (2 or 3)
     * and decides which side spacer views are visible.
     */
    class GoodsAdapter extends BaseQuickAdapter<GoodBean, BaseViewHolder>
    {
        int type;
        GoodsChangeListener listener;

        public void setListener(GoodsChangeListener listener) {
            this.listener = listener;
        }

        public GoodsAdapter(int layoutResId, int type) {
            super(layoutResId);
            this.type = type;
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodBean item) {
            // 根据列数和位置显示左右视图
            if(type == 2)
            {
                // The column comes from the item's list position: with two columns, even positions
                // (0, 2, 4) are left tiles and show only the left spacer, odd ones only the right.
                if(getData().indexOf(item) % 2 == 0)
                {
                    helper.setVisible(R.id.v_left, true);
                    helper.setVisible(R.id.v_right, false);
                }
                else
                {
                    helper.setVisible(R.id.v_left, false);
                    helper.setVisible(R.id.v_right, true);
                }
            }
            else if(type == 3)
            {
                // With three columns, position 4 gives 4 % 3 = 1, a middle tile, so both spacers
                // show; remainder 0 is the left column and 2 the right.
                if(getData().indexOf(item) % 3 == 0)
                {
                    helper.setVisible(R.id.v_left, true);
                    helper.setVisible(R.id.v_right, false);
                }
                else if(getData().indexOf(item) % 3 == 1)
                {
                    helper.setVisible(R.id.v_left, true);
                    helper.setVisible(R.id.v_right, true);
                }
                else
                {
                    helper.setVisible(R.id.v_left, false);
                    helper.setVisible(R.id.v_right, true);
                }
            }
            TextView tvDiscount = helper.getView(R.id.tv_discount);
            // Only a fraction strictly between 0 and 1 counts as a discount, shown multiplied by
            // ten, so 0.5 shows 5.0; a value of 0, or 1 and above, hides the label.
            if(item.memberDiscount > 0.00 && item.memberDiscount < 1.00)
            {
                tvDiscount.setText("享" + (item.memberDiscount * 10.0) + "折");
                tvDiscount.setVisibility(View.VISIBLE);
            }
            else
            {
                tvDiscount.setVisibility(View.GONE);
            }
            helper.setText(R.id.tvTitle, item.name);
            // Price label precedence: offline purchase first, then a points price as a whole
            // number via formatDouble2, else currency with two decimals, so a price of 12.5 shows
            // as ￥ 12.50.
            if(item.offlineBuy == 1)
            {
                helper.setText(R.id.tvPrice, "线下购买");
            }
            else if(item.integrationBuy == 1)
            {
                helper.setText(R.id.tvPrice, formatDouble2(item.price) + "积分");
            }
            else
            {
                helper.setText(R.id.tvPrice, "￥ " + formatDouble1(item.price));
            }
            GlideImageUtils.display(getActivity(), item.pic, helper.getView(R.id.iv_photo));
            // Taps do nothing unless a listener was set; the product id is stored in Session under
            // productId for GoodsInfoActivity to read.
            helper.itemView.setOnClickListener(v -> {
                if(listener != null)
                {
                    listener.onChange();
                    Session.getSession().put("productId", item.id);
                    startActivity(new Intent(getActivity(), GoodsInfoActivity.class));
                }
            });
        }
    }

    @Override
    public void loadData() {
    }


    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void initView(View rootView) {
        banner = rootView.findViewById(R.id.hBanner);
        ivAd = rootView.findViewById(R.id.ivImg);
        vSearch = rootView.findViewById(R.id.vSearch);
        // Tints the search icon gray.
        vSearch.setColorFilter(Color.GRAY);
        llChange = rootView.findViewById(R.id.llChange);
        hotMore = rootView.findViewById(R.id.hotMore);
        recommMore = rootView.findViewById(R.id.recommMore);
        menuRecyclerView = rootView.findViewById(R.id.menuRecyclerView);
        hotRecyclerview = rootView.findViewById(R.id.hotRecyclerview);
        priceRecyclerview = rootView.findViewById(R.id.priceRecyclerview);
        recommRecyclerview = rootView.findViewById(R.id.recommRecyclerview);
        hotIndicator = rootView.findViewById(R.id.hotIndicator);
        priceIndicator = rootView.findViewById(R.id.priceIndicator);
        recommIndicator = rootView.findViewById(R.id.recommIndicator);

        // The recommended and hot strips use three columns, matching the adapter's type 3 and the
        // page size of 3 requested for them.
        recommRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 3));
        goodRecommAp = new GoodsAdapter(R.layout.item_home_recomm, 3);
        recommRecyclerview.setAdapter(goodRecommAp);
        // Shown while the adapter has no data, which includes the time before the first product
        // reply arrives.
        goodRecommAp.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.item_classify_empty, null, false));
        // The empty callback is still needed: without a listener, GoodsAdapter ignores tile taps
        // and no detail screen opens.
        goodRecommAp.setListener(() -> {

        });

        hotRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 3));
        goodHotAp = new GoodsAdapter(R.layout.item_home_hot, 3);
        hotRecyclerview.setAdapter(goodHotAp);
        goodHotAp.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.item_classify_empty, null, false));
        goodHotAp.setListener(() -> {

        });

        // The price strip is a two-column grid, matching type 2.
        priceRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 2));
        goodPriceAp = new GoodsAdapter(R.layout.item_home_price, 2);
        priceRecyclerview.setAdapter(goodPriceAp);
        goodPriceAp.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.item_classify_empty, null, false));
        goodPriceAp.setListener(() -> {

        });

        // The three requests run independently and may finish in any order; each success posts its
        // own EventBus message, so no step waits on another.
        getCategorayList();
        getRecommendCategorayList();
        getBannerList();
    }

    /**
     * Created in initView; the fetch callbacks below use them without a null check, so they must
     * exist before any reply is handled.
     */
    private GoodsAdapter goodRecommAp, goodHotAp, goodPriceAp;

    /**
     * Category shortcut grid showing at most eight tiles; the last tile shown is a More tile.
     */
    public class MenuAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

        public MenuAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public int getItemCount() {
            // Caps the grid at eight: with 10 categories only positions 0 to 7 are bound, and with
            // a null or empty list nothing is shown.
            return getData() == null ? 0 : getData().size() > 8 ? 8 : getData().size();
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryBean item) {
            // With eight or more categories, positions 0 to 6 are real categories and position 7
            // becomes More; with fewer, the last category's slot becomes More, so 5 categories
            // show four real tiles plus More.
            if(getData().size() >= 8 ? getData().indexOf(item) < 7 : getData().indexOf(item) < getData().size() - 1)
            {
                helper.setText(R.id.tvTitle, item.name);
                GlideImageUtils.display(mContext, item.icon, helper.getView(R.id.ivIcon));
                helper.itemView.setOnClickListener(v -> {
                    // The children are deep-copied before being shared; CatesActivity reads them
                    // together with the title and id from Session.
                    Session.getSession().put("categoryBeans", DeepCopyUtil.deepCopyJson(item.children));
                    Session.getSession().put("title", item.name);
                    Session.getSession().put("cateId", item.id);
                    startActivity(new Intent(getActivity(), CatesActivity.class));
                });
            }
            else
            {
                helper.setText(R.id.tvTitle, "更多");
                GlideImageUtils.display(mContext, R.drawable.more, helper.getView(R.id.ivIcon));
                helper.itemView.setOnClickListener(v -> {
                    // The More tile does not navigate by itself; it posts a CATEGORY message on
                    // the default EventBus, and getMsg here has no branch for that id.
                    EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.CATEGORY));
                });

            }

        }
    }


    @Override
    public void initListener() {
      // Tapping the search bar opens SearchActivity.
      llChange.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              startActivity(new Intent(mContext, SearchActivity.class));
          }
      });

      ivAd.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          }
      });
    }

    /**
     * Main-thread subscriber that builds each section once its data has arrived; messages with
     * other ids match no branch and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void getMsg(EventMessage invokeMsg)
    {
        if(invokeMsg.getMsgId().equals(EventMessage.MsgId.HOME_BANNER))
        {
            //设置轮播样式
            banner.setBannerStyle(6);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            // URLs are collected in advertiseList order, so the carousel position passed to the
            // click listener indexes the same advertisement; a null list yields an empty carousel.
            ArrayList<String> urls = new ArrayList<>();
            if (bannerBean.advertiseList != null)
            {
                for (int i = 0; i < bannerBean.advertiseList.size(); i ++)
                {
                    urls.add(bannerBean.advertiseList.get(i).pic);
                }
            }
            //设置图片网址或地址的集合
            banner.setImages(urls);
            //设置点击事件
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Ads with an empty url are not clickable; the others open the web view with
                    // that url and a visible title, both passed through Session.
                    if(!TextUtils.isEmpty(bannerBean.advertiseList.get(position).url))
                    {
                        Session.getSession().put("url", bannerBean.advertiseList.get(position).url);
                        Session.getSession().put("hideTitle", false);
                        startActivity(new Intent(getActivity(), BaseWebViewActivity.class));
                    }
                }
            });
            banner.setBannerAnimation(Transformer.Default);
            //设置是否自动轮播
            banner.isAutoPlay(true);
            //设置轮播图片间隔时间
            banner.setDelayTime(3000);
            //设置指示器位置
            banner.setIndicatorGravity(6);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
        else if(invokeMsg.getMsgId().equals(EventMessage.MsgId.HOME_RECOMMEND))
        {
            // Rebuilt on every HOME_RECOMMEND so that the tab count follows the refreshed
            // categoryRecommendBeans.
            recommNavigator = new CommonNavigator(mContext);
            recommNavigator.setAdjustMode(false);
            recommNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return categoryRecommendBeans == null ? 0 : categoryRecommendBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int i) {
                    ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                    clipPagerTitleView.setText(categoryRecommendBeans.get(i).name);
                    clipPagerTitleView.setTextColor(Color.parseColor("#424242"));
                    clipPagerTitleView.setClipColor(Color.parseColor("#FF294C"));

                    clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No pager is bound to this indicator, so a tab tap loads that
                            // category's products and then moves the highlight itself by reporting
                            // page i as selected with a zero scroll offset.
                            getRecommList(i, categoryRecommendBeans.get(i).id + "");
                            recommIndicator.onPageSelected(i);
                            recommIndicator.onPageScrolled(i, 0, 0);
                        }
                    });
                    return clipPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // Underline sized to the title's content, drawn in the highlight color.
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    indicator.setColors(Color.parseColor("#FF294C"));
                    return indicator;
                }
            });
            // Attaching the navigator asks the adapter for its count and titles, so
            // categoryRecommendBeans must already be filled, which holds when this message follows
            // a successful reply.
            recommIndicator.setNavigator(recommNavigator);


            hotNavigator = new CommonNavigator(mContext);
            hotNavigator.setAdjustMode(false);
            hotNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return categoryRecommendBeans == null ? 0 : categoryRecommendBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int i) {
                    ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                    clipPagerTitleView.setText(categoryRecommendBeans.get(i).name);
                    clipPagerTitleView.setTextColor(Color.parseColor("#424242"));
                    clipPagerTitleView.setClipColor(Color.parseColor("#FF294C"));

                    clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same tab wiring as the recommended strip but it loads the hot list;
                            // both strips share categoryRecommendBeans yet keep their own selected
                            // tab.
                            getHotList(i, categoryRecommendBeans.get(i).id + "");
                            hotIndicator.onPageSelected(i);
                            hotIndicator.onPageScrolled(i, 0, 0);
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
            hotIndicator.setNavigator(hotNavigator);


            // Both tab strips start on the first recommended category; with none, both stay
            // empty.
            if(categoryRecommendBeans.size() > 0)
            {
                getRecommList(0, categoryRecommendBeans.get(0).id + "");
                getHotList(0, categoryRecommendBeans.get(0).id + "");
            }
        }
        else if(invokeMsg.getMsgId().equals(EventMessage.MsgId.HOME_REFRESH))
        {
            //创建布局管理
            menuRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            //创建适配器
            MenuAdapter menuAdapter = new MenuAdapter(R.layout.item_homemenu);
            //设置Adapter
            menuRecyclerView.setAdapter(menuAdapter);
            // Hands the category list to the menu grid; the adapter's item cap trims it to eight
            // tiles.
            menuAdapter.setNewData(categoryBeans);

            // The price tabs are labeled with the child categories gathered in getCategorayList.
            priceNavigator = new CommonNavigator(mContext);
            priceNavigator.setAdjustMode(false);
            priceNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return categoryChildBeans == null ? 0 : categoryChildBeans.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int i) {
                    ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                    clipPagerTitleView.setText(categoryChildBeans.get(i).name);
                    clipPagerTitleView.setTextColor(Color.parseColor("#424242"));
                    clipPagerTitleView.setClipColor(Color.parseColor("#FF294C"));

                    clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Price requests take no position, since the price strip has no More
                            // link that would reopen a tab.
                            getPriceList(categoryChildBeans.get(i).id + "");
                            priceIndicator.onPageSelected(i);
                            priceIndicator.onPageScrolled(i, 0, 0);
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
            priceIndicator.setNavigator(priceNavigator);
            // The price tabs also open on the first child category, when there is one.
            if(categoryChildBeans.size() > 0)
                getPriceList(categoryChildBeans.get(0).id + "");
        }
    }


    /**
     * Fetches the first page of three recommended products for one category into the recommended
     * strip; pos is the tab index, kept only for the More link.
     */
    public void getRecommList(int pos, String cateId) {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/json; charset=utf-8");

        // The Authorization header is added only when both the scheme and the token are non-empty,
        // joined by a space; otherwise the request goes out without it.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("pageNum", "" + 1);
        // Three items fill exactly one row of the three-column grid.
        parms.put("pageSize", "" + 3);
        parms.put("type", "" + 2);
        parms.put("productCategoryId", "" +  cateId);

        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/product/searchRecommend", parms, header,
                response -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(response));
                    // Any code other than 200 leaves the previous products and the More link as
                    // they were.
                    if (response.getInteger("code") == 200) {
                        JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
                        ArrayList<GoodBean> beans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++)
                        {
                            LogTool.error(" ----- Recommend ----- " + JSONObject.toJSONString(jsonArray.get(i)));
                            beans.add(JSONArray.toJavaObject(jsonArray.getJSONObject(i), GoodBean.class));
                        }
                        // The shared list is cleared and refilled before it is handed to the
                        // adapter.
                        goodRecommBeans.clear();
                        goodRecommBeans.addAll(beans);
                        goodRecommAp.setNewData(goodRecommBeans);
                        // The More link shows only when the category returned products.
                        if(beans.size() > 0)
                            recommMore.setVisibility(View.VISIBLE);
                        else
                            recommMore.setVisibility(View.GONE);
                        // Rebound on each success so the link opens RecommActivity on the latest
                        // tab, with the tab position, category id and full tab list shared through
                        // Session; type 0 here versus 1 in getHotList tells the two strips apart.
                        recommMore.setOnClickListener(v-> {
                            Session.getSession().put("type", 0);
                            Session.getSession().put("position", pos);
                            Session.getSession().put("categoryId", cateId);
                            Session.getSession().put("categoryBeans", categoryRecommendBeans);
                            startActivity(new Intent(getActivity(), RecommActivity.class));
                        });

                    }
                },
                error -> {
                    // On a network error the More link is hidden while the current products stay
                    // on screen.
                    dismissProgressDialog();
                    recommMore.setVisibility(View.GONE);
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }


    /**
     * Mirrors getRecommList against the hot-product endpoint, with the same page of three, into
     * the hot strip.
     */
    public void getHotList(int pos, String cateId) {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/json; charset=utf-8");

        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("pageNum", "" + 1);
        parms.put("pageSize", "" + 3);
        parms.put("type", "" + 2);
        parms.put("productCategoryId", "" +  cateId);

        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/product/searchHotProduct", parms, header,
                response -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(response));
                    if (response.getInteger("code") == 200) {
                        JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
                        ArrayList<GoodBean> beans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++)
                        {
                            LogTool.error(" ----- Hot ----- " + JSONObject.toJSONString(jsonArray.get(i)));
                            beans.add(JSONArray.toJavaObject(jsonArray.getJSONObject(i), GoodBean.class));
                        }
                        goodHotBeans.clear();
                        goodHotBeans.addAll(beans);
                        goodHotAp.setNewData(goodHotBeans);
                        if(beans.size() > 0)
                            hotMore.setVisibility(View.VISIBLE);
                        else
                            hotMore.setVisibility(View.GONE);
                        hotMore.setOnClickListener(v-> {
                            // Type 1 marks the hot list, as opposed to type 0 from the recommended
                            // strip.
                            Session.getSession().put("type", 1);
                            Session.getSession().put("position", pos);
                            Session.getSession().put("categoryId", cateId);
                            Session.getSession().put("categoryBeans", categoryRecommendBeans);
                            startActivity(new Intent(getActivity(), RecommActivity.class));
                        });
                    }
                },
                error -> {
                    dismissProgressDialog();
                    hotMore.setVisibility(View.GONE);
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }


    /**
     * Loads up to 500 products of one child category, with the recommend flag set, into the
     * two-column price strip.
     */
    public void getPriceList(String cateId) {
        HashMap<String, String> header = new HashMap<String, String>();

        header.put("Content-Type", "application/json; charset=utf-8");

        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("pageNum", "" + 1);
        parms.put("pageSize", "" + 500);
        parms.put("type", "" + 2);
        parms.put("productCategoryId", "" + cateId);
        parms.put("recommandStatus", "" + 1);

        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/product/search", parms, header,
                response -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(response));
                    if (response.getInteger("code") == 200) {
                        JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
                        ArrayList<GoodBean> beans = new ArrayList<>();
                        // Builds a query string from the returned ids: ids 4 and 9 give
                        // ?ids=4&ids=9 once the trailing character is dropped, and with no items
                        // only the leading ? is removed.
                        StringBuilder sb = new StringBuilder();
                        sb.append("?");
                        for (int i = 0; i < jsonArray.size(); i++)
                        {
                            LogTool.error(" ----- Price ----- " + JSONObject.toJSONString(jsonArray.get(i)));
                            GoodBean bean = JSONArray.toJavaObject(jsonArray.getJSONObject(i), GoodBean.class);
                            sb.append("ids=" + bean.id + "&");
                            beans.add(bean);
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        goodPriceBeans.clear();
                        goodPriceBeans.addAll(beans);
                        goodPriceAp.setNewData(goodPriceBeans);
                    }
                },
                error -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }


    /**
     * Loads the category tree; on success it fills categoryBeans and the price-tab children, then
     * posts HOME_REFRESH.
     */
    public void getCategorayList() {
        if(categoryBeans == null)
        {
            categoryBeans = new ArrayList<>();
        }
        // Cleared before the request, so the menu data stays empty until the reply arrives, and a
        // failed request leaves it empty.
        categoryBeans.clear();
        HashMap<String, String> header = new HashMap<String, String>();

        header.put("Content-Type", "application/json; charset=utf-8");

        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> parms = new HashMap<String, String>();

        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/product/categoryTreeList", parms, header,
                response -> {
                    LogTool.error(JSON.toJSONString(response));
                    if (response.getInteger("code") == 200) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // The child list is reset only on success, then refilled from every
                        // top-level category whose name contains the fixed marker text; several
                        // matches add their children one after another in reply order.
                        categoryChildBeans.clear();
                        for (int i = 0; i < jsonArray.size(); i++)
                        {
                            CategoryBean bean = JSONArray.toJavaObject(jsonArray.getJSONObject(i), CategoryBean.class);
                            if(bean.name.contains("司法鉴定"))
                                categoryChildBeans.addAll(bean.children);
                            categoryBeans.add(bean);
                        }
                        // Posted only after the whole list is built, so the menu and price tabs
                        // see the complete data.
                        EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.HOME_REFRESH));
                    }
                },
                error -> {
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }


    /**
     * Loads the categories used by the recommended and hot tabs, then posts HOME_RECOMMEND.
     */
    public void getRecommendCategorayList() {
        if(categoryRecommendBeans == null)
        {
            categoryRecommendBeans = new ArrayList<>();
        }
        // Emptied before the request, so both tab strips see no categories until a successful
        // reply, and a failure leaves them empty.
        categoryRecommendBeans.clear();
        HashMap<String, String> header = new HashMap<String, String>();

        header.put("Content-Type", "application/json; charset=utf-8");

        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> parms = new HashMap<String, String>();

        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/product/categoryTreeRecommendList", parms, header,
                response -> {
                    LogTool.error(JSON.toJSONString(response));
                    if (response.getInteger("code") == 200) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.size(); i++)
                        {
                            LogTool.error("Recommend ----- " + JSONObject.toJSONString(jsonArray.get(i)));
                            categoryRecommendBeans.add(JSONArray.toJavaObject(jsonArray.getJSONObject(i), CategoryBean.class));
                        }
                        EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.HOME_RECOMMEND));
                    }
                },
                error -> {
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }


    /**
     * Two-decimal price text in the default locale: 12.5 becomes 12.50.
     */
    public static String formatDouble1(double d) {
        return String.format("%.2f", d);
    }

    /**
     * Whole-number points text; the int cast truncates toward zero, so 99.9 becomes 99.
     */
    public static String formatDouble2(double d) {
        return String.format("%d", (int)d);
    }


    /**
     * Fetches home content with type 2, stores it in bannerBean and posts HOME_BANNER so getMsg
     * can build the carousel.
     */
    public void getBannerList() {
        HashMap<String, String> header = new HashMap<String, String>();

        header.put("Content-Type", "application/json; charset=utf-8");

        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> parms = new HashMap<String, String>();

        parms.put("type", "" + 2);



        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/home/content", parms, header,
                response -> {
                    LogTool.error(JSON.toJSONString(response));
                    if (response.getInteger("code") == 200) {
                        // bannerBean is replaced only on a successful reply; errors keep the
                        // previous value.
                        bannerBean = JSONObject.toJavaObject(response.getJSONObject("data"), BannerBean.class);
                        EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.HOME_BANNER));
                    }
                },
                error -> {
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }
}
