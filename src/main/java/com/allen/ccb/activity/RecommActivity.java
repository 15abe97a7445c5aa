/*
 * Lists the goods of one category in a two-column grid, from the recommended endpoint when type is
 * 0 and from the hot-product endpoint otherwise, under a strip of category tabs. initView takes
 * the categories, the type and the starting tab from the Session, leaves out the entry named 其他
 * with id 0, and picks the starting category. initData fetches the first page. Tapping a tab goes
 * through search, which restarts paging. Scrolling down past the middle of the loaded items
 * fetches the next page when the previous reply was full. Both loaders share pageNum,
 * isCanLoadMore, goodsBeans and loadId.
 */
package com.allen.ccb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.CategoryBean;
import com.allen.ccb.bean.GoodBean;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

public class RecommActivity extends BaseActivity {
    CommonNavigator commonNavigator;
    private RecyclerView recyclerView;
    private MagicIndicator indicator;
    private List<CategoryBean> mDataList = new ArrayList<>();
    /**
     * Sent as productCategoryId. It is set from the starting tab, and again on each tab tap.
     */
    int currentCategoryId = 0;
    /**
     * Index of the starting tab in mDataList, the filtered list; it stays 0 when the Session has
     * no position.
     */
    int position = 0;
    int type = 0;// 0-新品推荐 1-特价专区
    GoodsAdapter goodsAp;
    /**
     * One decimal place, used by getNumString for values of 1000 and up.
     */
    private static final DecimalFormat df2 = new DecimalFormat("0.0");

    @Override
    public int getContentViewResource() {
        return R.layout.activity_recomm;
    }

    @Override
    protected void initView() {
        // Cleared first so the tab list is rebuilt only from the current Session entry.
        mDataList.clear();
        if (Session.getSession().get("categoryBeans") != null) {
            ArrayList<CategoryBean> categoryBeans = (ArrayList<CategoryBean>) Session.getSession().get("categoryBeans");
            for (int i = 0; i < categoryBeans.size(); i++) {
                // An entry is skipped only when both its name is 其他 and its id is 0. The position
                // read below indexes the list left after this filter.
                if (categoryBeans.get(i).name.equals("其他") && categoryBeans.get(i).id == 0) {
                    continue;
                } else {
                    mDataList.add(categoryBeans.get(i));
                }
            }
            Session.getSession().remove("categoryBeans");
        }

        if (Session.getSession().get("type") != null) {
            // Type 0 gets the 新品推荐 title, and any other value gets 特价专区. The same test picks the
            // endpoint in every loader call.
            type = (int) Session.getSession().get("type");
            if (type == 0) {
                UpTitle("新品推荐");
            } else {
                UpTitle("特价专区");
            }
            Session.getSession().remove("type");
        }

        if (Session.getSession().get("position") != null) {
            position = (int) Session.getSession().get("position");
            Session.getSession().remove("position");
        }

        // mDataList must be non-empty and position must be in range here, or get throws.
        currentCategoryId = mDataList.get(position).id;

        indicator = findViewById(R.id.Indicator);
        findViewById(R.id.tvTitleBack).setOnClickListener(view -> finish());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.VISIBLE);

        commonNavigator = new CommonNavigator(mContext);
        // With adjust mode off, the titles keep their own widths instead of being stretched to
        // fill the strip.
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
                        // With no pager behind the strip, a tap sets the category, reloads from
                        // page 1 through search, and then moves the highlight and the line by
                        // hand.
                        currentCategoryId = mDataList.get(index).id;
                        search();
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
        // Highlights the starting tab so it matches currentCategoryId.
        indicator.onPageSelected(position);
        // Two columns. convert picks the left or right decoration from the parity of each item's
        // index.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        goodsAp = new GoodsAdapter(R.layout.item_main_goods);
        View empty_view = LayoutInflater.from(this).inflate(R.layout.item_classify_empty, null, false);
        goodsAp.setEmptyView(empty_view);
        recyclerView.setAdapter(goodsAp);
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Loads more when scrolling down and the last visible position reaches
                        // half the item count (integer division). With 50 items the threshold is
                        // 25. isCanLoadMore is cleared before the request, so later scroll events
                        // send no second request until a reply sets it again.
                        if (dy > 0 && ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= recyclerView.getLayoutManager().getItemCount() / 2) {
                            if (isCanLoadMore) {
                                isCanLoadMore = false;
                                if (type == 0) {
                                    getRecommList();
                                } else {
                                    getHotList();
                                }
                            }

                        }
                    }
                }
        );

    }

    /**
     * Binds each GoodBean to one grid cell: side decoration, discount badge, name, price text,
     * sales count, a click that opens the detail screen, and the image.
     */
    class GoodsAdapter extends BaseQuickAdapter<GoodBean, BaseViewHolder> {

        public void setListener(GoodsChangeListener listener) {
            this.listener = listener;
        }

        GoodsChangeListener listener;

        public GoodsAdapter(int layoutResId) {
            super(layoutResId);

        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, final GoodBean bean) {

            // indexOf finds the item's place in the data. Index 0 sits in the left column and
            // index 1 in the right, so even indexes show v_left and odd ones show v_right.
            if (this.getData().indexOf(bean) % 2 == 0) {
                helper.setVisible(R.id.v_left, true);
                helper.setVisible(R.id.v_right, false);
            } else {
                helper.setVisible(R.id.v_left, false);
                helper.setVisible(R.id.v_right, true);
            }
            TextView textView = helper.getView(R.id.tv_discount);
            // A discount of 0 or 1 hides the badge. Otherwise the factor is shown times ten, so
            // 0.8 becomes 享8.0折.
            if (bean.memberDiscount == 0 || bean.memberDiscount == 1) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText("享" + bean.memberDiscount * 10.0 + "折");
                textView.setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.spc_tv_shop_name_msg, bean.name);

            // Offline purchase takes precedence over points. A points price is cut to a whole
            // number, and any other price is shown in yuan with two decimals.
            if (bean.offlineBuy == 1) {//1-线下购买
                helper.setText(R.id.spc_tv_price, "线下购买");
            } else if (bean.integrationBuy == 1) {//1-积分购买
                helper.setText(R.id.spc_tv_price, formatDouble2(bean.price) + "积分");
            } else {//0-非线下购买
                helper.setText(R.id.spc_tv_price, "￥ " + formatDouble1(bean.price));
            }

            helper.setText(R.id.spc_tv_sale, getNumString(bean.sale) + "人购买");

            // The product id travels to GoodsInfoActivity through the Session, not the Intent.
            helper.getConvertView().setOnClickListener(v -> {
                Session.getSession().put("productId", bean.id);
                startActivity(new Intent(RecommActivity.this, GoodsInfoActivity.class));
            });
            // 通过Glide加载网络图片
            GlideImageUtils.display(mContext, bean.pic, helper.getView(R.id.spc_iv_page));
        }

    }

    interface GoodsChangeListener {
        public void onChange();
    }

    /**
     * Restarts from page 1 and blocks scroll loading until the reply arrives. The reply then
     * replaces the list, because pageNum becomes 2.
     */
    public void search() {
        pageNum = 1;
        isCanLoadMore = false;
        showProgressDialog("加载ing");
        if (type == 0) {
            getRecommList();
        } else {
            getHotList();
        }
    }

    @Override
    protected void initData() {
        // Loads page 1 with the current pageNum, which is still 1 at this point.
        if (type == 0) {
            getRecommList();
        } else {
            getHotList();
        }
    }

    /**
     * The adapter is given this same list on every page, and each later page is appended to it.
     */
    ArrayList<GoodBean> goodsBeans = new ArrayList<>();
    int pageNum = 1;
    /**
     * A reply with fewer than 50 items is taken as the last page.
     */
    int pageSize = 50;
    boolean isCanLoadMore = false;
    /**
     * Counts the list requests of both endpoints. Only the reply of the latest one is shown; an
     * earlier reply, of a page or a tab that was left since, is dropped.
     */
    int loadId = 0;

    /**
     * Fetches one page of recommended goods for currentCategoryId. On success it advances pageNum,
     * replaces or extends goodsBeans, and decides whether more pages may be loaded.
     */
    public void getRecommList() {
        Map<String, String> tempHeaders = new HashMap<String, String>();
        tempHeaders.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            tempHeaders.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> map = new HashMap<String, String>();
        // Parameters are sent as strings, and both endpoints get the same fixed type of 2.
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("type", "2");
        map.put("productCategoryId", currentCategoryId + "");

        // The id is taken before sending, so any request sent after this one makes this reply
        // stale.
        final int id = ++loadId;
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/product/searchRecommend", map, tempHeaders, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed before the stale check, so it also closes when the reply is
                // dropped.
                dismissProgressDialog();
                if (id != loadId) return;
                LogTool.error(JSON.toJSONString(response));
                if (response.getInteger("code") == 200) {
                    // pageNum is advanced before the check below, so a value of 2 means this reply
                    // was page 1. Page 1 replaces the list, and a later page is appended. For
                    // example, a second scroll load raises pageNum from 2 to 3 and appends.
                    pageNum++;
                    JSONObject jsonobj = response.getJSONObject("data");
                    JSONArray array = jsonobj.getJSONArray("list");
                    List<GoodBean> goodsList = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        GoodBean goodsBeanTemp = JSONArray.toJavaObject(array.getJSONObject(i), GoodBean.class);
                        goodsList.add(goodsBeanTemp);
                    }
                    if (pageNum == 2) {
                        goodsBeans.clear();
                        goodsBeans.addAll(goodsList);
                        goodsAp.setNewData(goodsBeans);
                    } else {
                        goodsBeans.addAll(goodsList);
                        goodsAp.setNewData(goodsBeans);
                    }

                    // Only a full page of 50 lets the scroll listener ask for the next one.
                    if (array.size() < pageSize) {
                        isCanLoadMore = false;
                    } else {
                        isCanLoadMore = true;
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isCanLoadMore stays false after an error, so scrolling asks for no more pages
                // until a tab is tapped.
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(error));

                ToastUtils.showToast("网络异常，请检查网络连接情况！");
            }
        });
    }

    /**
     * Same flow as getRecommList against the hot-product endpoint. It shares pageNum, loadId and
     * goodsBeans with it, so switching type needs no other reset.
     */
    public void getHotList() {
        Map<String, String> tempHeaders = new HashMap<String, String>();
        tempHeaders.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            tempHeaders.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("type", "2");
        map.put("productCategoryId", currentCategoryId + "");

        final int id = ++loadId;
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/product/searchHotProduct", map, tempHeaders, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                if (id != loadId) return;
                LogTool.error(JSON.toJSONString(response));
                if (response.getInteger("code") == 200) {
                    pageNum++;
                    JSONObject jsonobj = response.getJSONObject("data");
                    JSONArray array = jsonobj.getJSONArray("list");
                    List<GoodBean> goodsList = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        GoodBean goodsBeanTemp = JSONArray.toJavaObject(array.getJSONObject(i), GoodBean.class);
                        goodsList.add(goodsBeanTemp);
                    }

                    if (pageNum == 2) {
                        goodsBeans.clear();
                        goodsBeans.addAll(goodsList);
                        goodsAp.setNewData(goodsBeans);
                    } else {
                        goodsBeans.addAll(goodsList);
                        goodsAp.setNewData(goodsBeans);
                    }

                    if (array.size() < pageSize) {
                        isCanLoadMore = false;
                    } else {
                        isCanLoadMore = true;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                LogTool.error(JSON.toJSONString(error));

                ToastUtils.showToast("网络异常，请检查网络连接情况！");
            }
        });
    }


    @Override
    protected void initList() {
        // This dialog is closed by the dismiss call in the first loader reply.
        showProgressDialog("加载ing");
    }


    /**
     * Two decimal places, so 12.5 becomes 12.50.
     */
    public static String formatDouble1(double d) {
        return String.format("%.2f", d);
    }

    public static String formatDouble2(double d) {
        // The cast cuts toward zero, so 99.9 becomes 99.
        return String.format("%d", (int) d);

    }

    /**
     * Shortens a count for display. Below 1000 the number is shown as it is. Higher values are
     * divided by the unit of their range and shown with one decimal: 1500 becomes 1.5千, 25000
     * becomes 2.5万, 1234567 becomes 1.2百万.
     */
    public String getNumString(int value) {
        if (value < 1000) {
            return value + "";
        } else if (value >= 1000 && value < 10000) {
            return df2.format(value / 1000f) + "千";
        } else if (value >= 10000 && value < 1000000) {
            return df2.format(value / 10000f) + "万";
        } else if (value >= 1000000 && value < 10000000) {
            return df2.format(value / 1000000f) + "百万";
        } else if (value >= 10000000 && value < 100000000) {
            return df2.format(value / 10000000f) + "千万";
        } else {
            // The cast to float comes before the division so the decimal is kept; 150000000
            // becomes 1.5亿.
            return df2.format((float) value / 100000000) + "亿";
        }
    }

}
