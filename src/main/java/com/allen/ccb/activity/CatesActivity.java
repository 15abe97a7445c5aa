/*
 * Shows a two-column grid of goods for a product category, with a scrolling strip of category tabs
 * and a search field above it. initView reads the category list, a tab position, a category id and
 * a title from the shared Session, then builds the tabs and both grids. Tab taps, the search
 * button, the keyboard search action and emptying the field all go through search(), which resets
 * paging and calls getGoodsList to post to /product/search. Each reply fills the browse grid
 * (recyclerView1) or the search grid (recyclerView2), chosen by isSearch at the time the reply
 * arrives. Scrolling past half a grid asks for the next page while isCanLoadMore is set, and
 * loadId makes sure only the newest reply is shown.
 */
package com.allen.ccb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class CatesActivity extends BaseActivity {
    /**
     * Tab entries. initView always puts a "全部" entry with id 0 at index 0, then the Session
     * categories, so tab indices are one ahead of the Session list.
     */
    private List<CategoryBean.ChildrenBean> mDataList = new ArrayList<>();
    /**
     * Picks which grid a reply fills. It is read when the reply arrives, not when the request is
     * sent.
     */
    boolean isSearch =false;
    /**
     * Id of the tapped or preselected tab. The value 0 makes getGoodsList fall back to mCateId.
     */
    int currentCategoryId =0;
    int mCateId =0;
    /**
     * Tab index taken from the Session. The tab selected is position+1, because of the leading
     * "全部" entry.
     */
    int position =0;
    CommonNavigator commonNavigator;
    private MagicIndicator indicator;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    GoodsAdapter goodsAp1,goodsAp2;
    /**
     * Guards paging. It is true only after a full page came back, and it is cleared before each
     * load-more request and each search so scrolling cannot send duplicate requests.
     */
    boolean isCanLoadMore =false;
    /**
     * Keeps one decimal place for the shortened counts that getNumString builds.
     */
    private static final DecimalFormat df2 = new DecimalFormat("0.0");
    NumberFormat nf = NumberFormat.getNumberInstance();
    /**
     * goodBeans1 backs goodsAp1 (browse) and goodBeans2 backs goodsAp2 (search). Each list is
     * replaced on a first page and appended to on later pages.
     */
    ArrayList<GoodBean> goodBeans1 = new ArrayList<>(),goodBeans2 = new ArrayList<>();
    private EditText etSearch;
    /**
     * pageNum is the next page to request. Each successful reply raises it, so after the first
     * page comes back it reads 2.
     */
    int pageNum =1,pageSize =50;
    /**
     * Counts the list requests. Only the reply of the latest one is shown; an earlier reply, of a
     * page or a query that was left since, is dropped.
     */
    int loadId =0;

    @Override
    protected void initView() {
         // Rebuilds the tab list from scratch, so running initView again cannot stack up a second
         // "全部" entry.
         mDataList.clear();
         CategoryBean.ChildrenBean categoryBean = new CategoryBean.ChildrenBean();
         categoryBean.name ="全部";
         categoryBean.id =0;
        mDataList.add(categoryBean);
        if (Session.getSession().get("categoryBeans") !=null) {
            ArrayList<CategoryBean.ChildrenBean> categoryBeans = (ArrayList<CategoryBean.ChildrenBean>) Session.getSession().get("categoryBeans");
            for (int i = 0; i < categoryBeans.size(); i++) {
                // An entry is dropped only when its name is "其他" and its id is also 0. A "其他"
                // entry with a real id still gets a tab.
                if (!(categoryBeans.get(i).name.equals("其他") && categoryBeans.get(i).id == 0)) {
                    mDataList.add(categoryBeans.get(i));
                }
            }
            // categoryBeans, title and position are taken from the session once. cateId is read
            // but stays in the session.
            Session.getSession().remove("categoryBeans");
        }
         if (Session.getSession().get("cateId") !=null){
             mCateId = (int) Session.getSession().get("cateId");
         }
        if (Session.getSession().get("position") !=null) {
            position = (int)Session.getSession().get("position");
            Session.getSession().remove("position");
        }
        if (Session.getSession().get("title") !=null){
            UpTitle((String) Session.getSession().get("title"));
            Session.getSession().remove("title");
        }else {
            UpTitle("全部");
        }
        indicator = findViewById(R.id.Indicator);
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        etSearch = findViewById(R.id.etSearch);
        recyclerView1.setVisibility(View.VISIBLE);
        recyclerView2.setVisibility(View.GONE);
       // The search button sends the trimmed text, or "" when the field is blank. search("")
       // clears isSearch but leaves the visible grid unchanged.
       findViewById(R.id.vSearch).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (!TextUtils.isEmpty(etSearch.getText().toString().trim())){
                   search(etSearch.getText().toString().trim());
               }else {
                   search("");

               }
           }
       });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field switches back to the browse grid and reloads it from page 1,
                // so that its paging no longer follows the keyword or tab of the search.
                if (TextUtils.isEmpty(editable.toString().trim())){
                    isSearch = false;
                    recyclerView1.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.GONE);
                    search("");
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false lets the editor go on with its own handling of the action after
                // the search has started.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search(etSearch.getText().toString().trim());
                }
                return false;
            }
        });
        commonNavigator = new CommonNavigator(mContext);
        // With adjust mode off, tabs keep their natural width and the strip scrolls instead of
        // squeezing them in.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
               long currentTime = 0;

               @Override
               public int getCount() {
                  return mDataList == null ? 0 : mDataList.size();
                       }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {
                        ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                        simplePagerTitleView.setText(mDataList.get(index).name);
                        simplePagerTitleView.setTextColor(Color.parseColor("#424242"));
                        simplePagerTitleView.setClipColor(Color.parseColor("#FF294C"));
                        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tap records the category and reruns the current keyword, so
                                // changing tabs keeps the search. The indicator is then moved by
                                // hand, because no pager drives it.
                                currentCategoryId = mDataList.get(index).id;
                                search(TextUtils.isEmpty(etSearch.getText().toString().trim())?"":etSearch.getText().toString().trim());
                                indicator.onPageSelected(index);
                                indicator.onPageScrolled(index, 0, 0);
                            }
                        });
                        return simplePagerTitleView;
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
        // Preselects tab position+1 only if that tab exists. For example, with 3 Session
        // categories there are 4 tabs, so position 2 selects tab 3, while position 3 selects
        // nothing and currentCategoryId stays 0.
        if (position+1 <mDataList.size()) {
            currentCategoryId = mDataList.get(position + 1).id;
            indicator.onPageSelected(position + 1);
        }

        recyclerView1.setLayoutManager(new GridLayoutManager(mContext,2));
        recyclerView2.setLayoutManager(new GridLayoutManager(mContext,2));
         goodsAp1 = new GoodsAdapter(R.layout.item_main_goods);
        goodsAp2 = new GoodsAdapter(R.layout.item_main_goods);
        // Each adapter gets its own inflated empty view, since one view can have only one parent.
        View viewEmpty = LayoutInflater.from(this).inflate(R.layout.item_classify_empty,null,false);
        View viewEmpty2 = LayoutInflater.from(this).inflate(R.layout.item_classify_empty,null,false);
        goodsAp1.setEmptyView(viewEmpty);
        goodsAp2.setEmptyView(viewEmpty2);
        recyclerView1.setAdapter(goodsAp1);
        recyclerView2.setAdapter(goodsAp2);
        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads more when scrolling down and the last visible item is at or past half of
                // the items. With 50 loaded, that happens once item 25 shows. The saved keyword is
                // reused so the next page matches the last query, and clearing the flag first
                // blocks repeat requests.
                if (dy > 0 && ((GridLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= recyclerView.getLayoutManager().getItemCount()/2){
                    if (isCanLoadMore) {
                        isCanLoadMore = false;
                        getGoodsList(!TextUtils.isEmpty(keyword)?keyword:"");
                    }
                }
            }
        });
        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && ((GridLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= recyclerView.getLayoutManager().getItemCount()/2){
                    if (isCanLoadMore) {
                        isCanLoadMore = false;
                        getGoodsList(!TextUtils.isEmpty(keyword)?keyword:"");
                    }
                }
            }
        });
    }
    /**
     * Starts a query from page 1. A non-empty keyword shows the search grid and sets isSearch. The
     * progress dialog is closed by either callback of getGoodsList.
     */
    public void search(String str){
        pageNum =1;
        isCanLoadMore = false;
        if (!TextUtils.isEmpty(str)) {
            recyclerView1.setVisibility(View.GONE);
            recyclerView2.setVisibility(View.VISIBLE);
            isSearch = true;
        }else {
            isSearch = false;
        }
        showProgressDialog("加载ing");
        getGoodsList(TextUtils.isEmpty(str)?"":str);
    }
    @Override
    protected void initData() {
        // The first load follows whatever text the field already holds, switching to the search
        // grid if it is not empty.
        if (!TextUtils.isEmpty(etSearch.getText().toString().trim())){
            recyclerView1.setVisibility(View.GONE);
            recyclerView2.setVisibility(View.VISIBLE);
            isSearch = true;
        }else {
            isSearch = false;

        }
        getGoodsList(etSearch.getText().toString().trim());

    }

    /**
     * Keyword of the latest request, read back by the load-more scroll listeners.
     */
    String keyword ;
    /**
     * Stores the keyword, builds the JSON request and posts it. The reply is handled on a
     * callback, so this method returns before any data arrives.
     */
    public void getGoodsList(String keyword){
        this.keyword = keyword;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type","application/json; charset=utf-8");
        // Authorization is sent only when both parts are present, joined by one space.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token))
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(keyword)){
            params.put("keyword",keyword);
        }
        params.put("pageNum",""+pageNum);
        params.put("pageSize",""+pageSize);
        params.put("type","2");
        // The tapped tab wins. Tab id 0 ("全部", or no selection) sends mCateId instead.
        if (currentCategoryId !=0){
            params.put("productCategoryId",""+currentCategoryId);
        }else {
            params.put("productCategoryId",""+mCateId);
        }
        // Tags this request as the newest. A later request raises loadId, and the older reply then
        // fails the check below.
        final int id = ++loadId;
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/product/search", params, headers,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The dialog is closed before the staleness check, so a stale reply still
                        // clears it.
                        dismissProgressDialog();
                        if (id != loadId) return;
                        LogTool.error(JSON.toJSONString(response));
                        // Only code 200 changes state. Any other code leaves the lists as they
                        // were, and isCanLoadMore stays false, so paging halts until the next
                        // search.
                        if (response.getInteger("code") == 200) {
                          pageNum ++;
                            JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
                           ArrayList<GoodBean> goodBeans =new ArrayList<>();
                           for (int i=0;i<jsonArray.size();i++){
                               GoodBean goodBean = JSONArray.toJavaObject(jsonArray.getJSONObject(i),GoodBean.class);
                               goodBeans.add(goodBean);
                           }
                           if (isSearch){
                               // pageNum equal to 2 right after the increment means page 1 just
                               // came back, so the list is replaced. Later pages are appended.
                               if (pageNum ==2){
                                   goodBeans2.clear();
                                   goodBeans2.addAll(goodBeans);
                                   goodsAp2.setNewData(goodBeans2);
                               }else {
                                   goodBeans2.addAll(goodBeans);
                                   goodsAp2.setNewData(goodBeans2);
                               }

                           }else {
                               if (pageNum ==2){
                                   goodBeans1.clear();
                                   goodBeans1.addAll(goodBeans);
                                   goodsAp1.setNewData(goodBeans1);
                               }else {
                                   goodBeans1.addAll(goodBeans);
                                   goodsAp1.setNewData(goodBeans1);
                               }
                           }
                            // Only a full page means more may follow. With pageSize 50, a 50-row
                            // page turns paging on and a 37-row page turns it off.
                            if (jsonArray.size() < pageSize){
                                isCanLoadMore = false;
                            }else {
                                isCanLoadMore = true;
                            }
                        }

                    }
                }, volleyError -> {
                    // On failure isCanLoadMore stays false, so scrolling will not retry. A new
                    // search or tab tap is needed.
                    dismissProgressDialog();
                  LogTool.error(JSON.toJSONString(volleyError));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");

                }
        );

    }

    @Override
    protected void initList() {
        // Shows the loading dialog, which the first reply or failure of getGoodsList closes.
        showProgressDialog("加载ing");
    }

    /**
     * Two decimal places using the default locale, so 12.5 gives "12.50".
     */
    public static String formatDouble1(double d) {
        return String.format("%.2f", d);
    }
    /**
     * Casting drops the fraction toward zero, so 99.9 gives "99".
     */
    public static String formatDouble2(double d) {
        return String.format("%d", (int)d);
    }
    /**
     * Each range divides by its own unit and keeps one decimal. For example, 1500 gives "1.5千" and
     * 12345 gives 1.2345, shown as "1.2万". Numbers below 1000, negatives included, come back
     * unchanged, and anything from 100000000 up is shown in 亿.
     */
    public String getNumString(int num) {
        if (num < 1000) {
            return num + "";
        } else if (num >= 1000 && num < 10000) {
            return df2.format(num / 1000f) + "千";
        } else if (num >= 10000 && num < 1000000) {
            return df2.format(num / 10000f) + "万";
        } else if (num >= 1000000 && num < 10000000) {
            return df2.format(num / 1000000f) + "百万";
        } else if (num >= 10000000 && num < 100000000) {
            return df2.format(num / 10000000f) + "千万";
        }
        return df2.format(num / 100000000f) + "亿";
    }
    @Override
    public int getContentViewResource() {
        return R.layout.activity_cates;
    }
    interface GoodsChangeListener {
        void onChange();
    }
    class GoodsAdapter extends BaseQuickAdapter<GoodBean, BaseViewHolder> {
        GoodsChangeListener listener;
        public void setListener(GoodsChangeListener listener) {
            this.listener = listener;
        }

        public GoodsAdapter(int id) {
            super(id);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, final GoodBean item) {

            // The item's index parity picks its column in the two-span grid: even indices sit on
            // the left, odd on the right.
            if (getData().indexOf(item) % 2 == 0){
                viewHolder.setVisible(R.id.v_left, true);
                viewHolder.setVisible(R.id.v_right, false);
            }else {
                viewHolder.setVisible(R.id.v_left, false);
                viewHolder.setVisible(R.id.v_right, true);
            }
            TextView tvDiscount = viewHolder.getView(R.id.tv_discount);
            // A discount of 0 hides the badge. Otherwise the value is scaled by ten, so 0.5 shows
            // as "享5.0折".
            if (item.memberDiscount !=0) {
                tvDiscount.setText("享" + item.memberDiscount * 10.0 + "折");
                tvDiscount.setVisibility(View.VISIBLE);
            }else {
                tvDiscount.setVisibility(View.GONE);
            }
            viewHolder.setText(R.id.spc_tv_shop_name_msg, item.name);
            // The price text is chosen in order: offline-only goods show a label, goods bought
            // with points show a whole-number points price, and the rest show ¥ with two decimals.
            if (item.offlineBuy ==1) {
                viewHolder.setText(R.id.spc_tv_price,  "线下购买");
            }else if (item.integrationBuy ==1){
                viewHolder.setText(R.id.spc_tv_price,  formatDouble2(item.price)+"积分");
            }else {
                viewHolder.setText(R.id.spc_tv_price,"￥ "+formatDouble1(item.price));
            }
            viewHolder.setText(R.id.spc_tv_sale,getNumString(item.sale)+"人购买");
            viewHolder.getConvertView().setOnClickListener(view -> {
                // The product id reaches GoodsInfoActivity through the Session under "productId",
                // not through the Intent.
                Session.getSession().put("productId",item.id);
                startActivity(new Intent(CatesActivity.this,GoodsInfoActivity.class));
            });
            GlideImageUtils.display(mContext, item.pic, viewHolder.getView(R.id.spc_iv_page));
        }
    }
}
