/*
 * Shows products from the /product/search endpoint in two two-column grids: recyclerView1 holds
 * the full list and recyclerView2 the keyword results, and their visibility is swapped as the
 * search box changes. A keyword passed in through Session, the search button, the keyboard search
 * action and clearing the box all lead to search or getGoodsList. getGoodsList keeps paging state
 * (pageNum, keyword, isCanLoadMore, loadId) that both scroll listeners also read. Each reply
 * either replaces or extends the list of the grid that isSearch picks. GoodsAdapter binds each
 * GoodBean and opens GoodsInfoActivity with the product id put in Session.
 */
package com.allen.ccb.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.GoodBean;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

public class GoodsActivity extends BaseActivity {
    private static final DecimalFormat df = new DecimalFormat("0.0%");
    /**
     * Gives one decimal place to the scaled counts that getNumString builds, e.g. 1500 sold
     * becomes 1.5 and then "1.5千".
     */
    private static final DecimalFormat df2 = new DecimalFormat("0.0");
    /**
     * Grid of all products, shown while no keyword is active.
     */
    private RecyclerView recyclerView1;
    /**
     * Grid of keyword results, shown once a non-empty keyword is searched.
     */
    private RecyclerView recyclerView2;
    private EditText etSearch;
    GoodsAdapter goodsAp1;
    GoodsAdapter goodsAp2;
    /**
     * Picks which grid and backing list a reply of getGoodsList fills; search and initData set it,
     * and emptying the box clears it.
     */
    boolean isSearch = false;
    /**
     * True only after a reply brought a full page of pageSize items. The scroll listeners clear it
     * before asking for the next page, so one burst of scrolling sends a single request.
     */
    boolean isCanLoadMore = false;

    NumberFormat nf = NumberFormat.getNumberInstance();
    /**
     * Backing list of goodsAp1, kept across pages so that later pages are appended to it.
     */
    ArrayList<GoodBean> goodBeans1 = new ArrayList<>();
    ArrayList<GoodBean> goodBeans2 = new ArrayList<>();

    @Override
    protected void initView() {
        UpTitle("全部");
        // The keyword is read before cleanUpSession runs; a non-empty one starts the screen on the
        // result grid with the box pre-filled.
        String search = (String) Session.getSession().get("search");
        Session.getSession().cleanUpSession();
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        etSearch = findViewById(R.id.etSearch);

        recyclerView1.setVisibility(View.VISIBLE);
        recyclerView2.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(search)) {
            recyclerView1.setVisibility(View.GONE);
            recyclerView2.setVisibility(View.VISIBLE);
            etSearch.setText(search);
        } else {
            etSearch.setText("");
            recyclerView1.setVisibility(View.VISIBLE);
            recyclerView2.setVisibility(View.GONE);
        }

        // Both branches call search with the trimmed text, so an empty box reloads the full list
        // from page one.
        findViewById(R.id.vSearch).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                search(etSearch.getText().toString().trim());
            } else {
                search("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box switches back to the full grid and reloads it from page one, so
                // that its paging no longer follows the keyword of the search.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    isSearch = false;
                    recyclerView1.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.GONE);
                    search("");
                }
            }
        });

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearch.getText().toString().trim());
            }
            return false;
        });

        recyclerView1.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView2.setLayoutManager(new GridLayoutManager(mContext, 2));

        goodsAp1 = new GoodsAdapter(R.layout.item_main_goods);
        goodsAp2 = new GoodsAdapter(R.layout.item_main_goods);

        View empty1 = LayoutInflater.from(this).inflate(R.layout.item_classify_empty, null, false);
        View empty2 = LayoutInflater.from(this).inflate(R.layout.item_classify_empty, null, false);
        goodsAp1.setEmptyView(empty1);
        goodsAp2.setEmptyView(empty2);

        recyclerView1.setAdapter(goodsAp1);
        recyclerView2.setAdapter(goodsAp2);

        // Endless scrolling: while scrolling down, once the last visible position reaches half of
        // the item count and the last reply was a full page, the next page is requested with the
        // stored keyword. With 50 items loaded, reaching position 25 (50 / 2) requests page 2.
        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (dy > 0 && lastVisibleItem >= layoutManager.getItemCount() / 2 && isCanLoadMore) {
                    isCanLoadMore = false;
                    getGoodsList(!TextUtils.isEmpty(keyword) ? keyword : "");
                }
            }
        });

        // Applies the same rule to the result grid; both listeners share pageNum, keyword and
        // isCanLoadMore.
        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (dy > 0 && lastVisibleItem >= layoutManager.getItemCount() / 2 && isCanLoadMore) {
                    isCanLoadMore = false;
                    getGoodsList(!TextUtils.isEmpty(keyword) ? keyword : "");
                }
            }
        });
    }

    /**
     * Starts a query from page one. Resetting pageNum makes the reply replace the grid's list
     * instead of appending to it, and clearing isCanLoadMore stops scroll paging until that reply
     * arrives. An empty key only sets isSearch to false; it does not switch which grid is visible.
     */
    public void search(String key) {
        pageNum = 1;
        isCanLoadMore = false;
        if (!TextUtils.isEmpty(key)) {
            recyclerView1.setVisibility(View.GONE);
            recyclerView2.setVisibility(View.VISIBLE);
            isSearch = true;
        } else {
            isSearch = false;
        }
        showProgressDialog("加载ing");
        getGoodsList(TextUtils.isEmpty(key) ? "" : key);
    }

    @Override
    protected void initData() {
        // Reads the text that initView may have put into etSearch, so initView must already have
        // found the view.
        if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            recyclerView1.setVisibility(View.GONE);
            recyclerView2.setVisibility(View.VISIBLE);
            isSearch = true;
        } else {
            isSearch = false;
        }
        getGoodsList(etSearch.getText().toString().trim());
    }

    String keyword;
    int pageNum = 1;
    int pageSize = 50;
    /**
     * Counts the list requests. Only the reply of the latest one is shown; an earlier reply, of a
     * page or a query that was left since, is dropped.
     */
    int loadId = 0;

    /**
     * Posts one page request. The query is stored in keyword so that pages triggered by scrolling
     * reuse it. The Authorization header is sent only when both head and token are non-empty, and
     * the keyword field is left out for an empty query.
     */
    public void getGoodsList(String q) {
        keyword = q;
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headMap.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> bodyMap = new HashMap<>();
        if (!TextUtils.isEmpty(q)) {
            bodyMap.put("keyword", q);
        }
        bodyMap.put("pageNum", "" + pageNum);
        bodyMap.put("pageSize", "" + pageSize);
        // The id is captured as final so the reply handler below can compare it with loadId.
        final int id = ++loadId;
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/product/search", bodyMap, headMap, response -> {
            // The dialog is dismissed before the staleness check, so a dropped reply still closes
            // it.
            dismissProgressDialog();
            if (id != loadId) return;
            LogTool.error(JSON.toJSONString(response));
            // A code other than 200 leaves pageNum, both lists and isCanLoadMore unchanged.
            if (response.getInteger("code") == 200) {
                // After this step pageNum names the next page to ask for, so a value of 2 below
                // means this reply held page one. For example, search("x") sets pageNum to 1 and
                // the reply raises it to 2 and replaces goodBeans2; the next reply from scrolling
                // raises it to 3 and appends.
                pageNum++;
                JSONArray data = response.getJSONObject("data").getJSONArray("list");
                ArrayList<GoodBean> goodList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    GoodBean goodBean = JSONArray.toJavaObject(data.getJSONObject(i), GoodBean.class);
                    goodList.add(goodBean);
                }

                if (isSearch) {
                    if (pageNum == 2) {
                        goodBeans2.clear();
                        goodBeans2.addAll(goodList);
                        goodsAp2.setNewData(goodBeans2);
                    } else {
                        goodBeans2.addAll(goodList);
                        goodsAp2.setNewData(goodBeans2);
                    }
                } else {
                    if (pageNum == 2) {
                        goodBeans1.clear();
                        goodBeans1.addAll(goodList);
                        goodsAp1.setNewData(goodBeans1);
                    } else {
                        goodBeans1.addAll(goodList);
                        goodsAp1.setNewData(goodBeans1);
                    }
                }

                // A short page, e.g. 30 of 50, marks the end of the results and stops scroll
                // paging; a full page of 50 allows the next request.
                if (data.size() < pageSize) {
                    isCanLoadMore = false;
                } else {
                    isCanLoadMore = true;
                }
            }
        }, error -> {
            // On a network error pageNum and isCanLoadMore stay as they were, so scroll paging
            // stays off until the next search.
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    @Override
    protected void initList() {
        // Shows the progress dialog for the first load; the reply handler in getGoodsList
        // dismisses it.
        showProgressDialog("加载ing");
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_goods;
    }


    /**
     * Binds one GoodBean per grid cell. Each grid has its own instance, and both use the same item
     * layout.
     */
    class GoodsAdapter extends BaseQuickAdapter<GoodBean, BaseViewHolder> {
        GoodsChangeListener listener;

        public void setListener(GoodsChangeListener listener) {
            this.listener = listener;
        }

        public GoodsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodBean item) {
            // Even positions in the adapter's data show v_left and odd positions show v_right,
            // following the column of the two-column grid.
            if (getData().indexOf(item) % 2 == 0) {
                helper.setVisible(R.id.v_left, true);
                helper.setVisible(R.id.v_right, false);
            } else {
                helper.setVisible(R.id.v_left, false);
                helper.setVisible(R.id.v_right, true);
            }

            TextView tvDiscount = helper.getView(R.id.tv_discount);
            // A discount of 0 hides the label; otherwise the value is multiplied by ten, e.g. 0.8
            // shows "享8.0折".
            if (item.memberDiscount != 0) {
                tvDiscount.setText("享" + item.memberDiscount * 10.0 + "折");
                tvDiscount.setVisibility(View.VISIBLE);
            } else {
                tvDiscount.setVisibility(View.GONE);
            }

            helper.setText(R.id.spc_tv_shop_name_msg, item.name);

            // offlineBuy is checked before integrationBuy. Points are shown with the fraction cut
            // off by formatDouble2 (99.9 gives "99积分"), and money with two decimals by
            // formatDouble1 (12.5 gives "￥ 12.50").
            if (item.offlineBuy == 1) {
                helper.setText(R.id.spc_tv_price, "线下购买");
            } else if (item.integrationBuy == 1) {
                helper.setText(R.id.spc_tv_price, GoodsActivity.formatDouble2(item.price) + "积分");
            } else {
                helper.setText(R.id.spc_tv_price, "￥ " + (GoodsActivity.formatDouble1(item.price)));
            }

            helper.setText(R.id.spc_tv_sale, getNumString(item.sale) + "人购买");

            // The product id is passed through Session for GoodsInfoActivity to read.
            helper.getConvertView().setOnClickListener(v -> {
                Session.getSession().put("productId", item.id);
                startActivity(new Intent(GoodsActivity.this, GoodsInfoActivity.class));
            });

            ImageView imageView = helper.getView(R.id.spc_iv_page);
            GlideImageUtils.display(mContext, item.pic, imageView);
        }
    }

    public static String formatDouble1(double d) {
        return String.format("%.2f", d);
    }

    public static String formatDouble2(double d) {
        return String.format("%d", (int) d);
    }

    interface GoodsChangeListener {
        void onChange();
    }

    //    每满1000就换位:千 2000->（千）    每满1W转万位：万 2W->（万）      每满100W转百万：百万 200W->（百万）   每满1000W转千万：千万 2000W->（千万）  每满1亿转亿位： 2亿->（亿）
    public String getNumString(int num) {
        // Picks a unit band by range, divides by that band's base and formats the result with one
        // decimal. For example, 999 stays "999", 12345 gives 1.2345 and then "1.2万", and 2500000
        // gives "2.5百万". Every value from 10000 below one million uses 万, and every value from one
        // hundred million up uses 亿.
        String num_string;
        if (num < 1000) {
            num_string = num + "";
        } else if (num >= 1000 && num < 10000) {
            num_string = df2.format(num / 1000f) + "千";
        } else if (num >= 10000 && num < 1000000) {
            num_string = df2.format(num / 10000f) + "万";
        } else if (num >= 1000000 && num < 10000000) {
            num_string = df2.format(num / 1000000f) + "百万";
        } else if (num >= 10000000 && num < 100000000) {
            num_string = df2.format(num / 10000000f) + "千万";
        } else {
            num_string = df2.format(num / 100000000f) + "亿";
        }
        return num_string;
    }
}
