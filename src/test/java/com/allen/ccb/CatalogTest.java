/*
 * Exercises the home, search, classify, category and recommendation screens. Each test builds an
 * activity or hosts a fragment, then waits for lists that asynchronous requests fill. It then taps
 * views and checks which Intent started and which Session keys were left for the next screen. The
 * helpers size, texts and item read lists, tabs walks a view tree for tab titles, and next takes
 * the next started Intent. These screens receive their input through Session values written before
 * the activity is built, and one test stops the server and restarts it on port 8085.
 */
package com.allen.ccb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.ccb.activity.BaseWebViewActivity;
import com.allen.ccb.activity.CatesActivity;
import com.allen.ccb.activity.GoodsActivity;
import com.allen.ccb.activity.GoodsInfoActivity;
import com.allen.ccb.activity.RecommActivity;
import com.allen.ccb.activity.SearchActivity;
import com.allen.ccb.bean.CategoryBean;
import com.allen.ccb.fragment.ClassifyFragment;
import com.allen.ccb.fragment.NewHomeFragment;
import com.allen.ccb.utils.Session;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mallserver.MallServer;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The home, search, classify and catalogue screens against the stand-in server.
 */
public class CatalogTest extends MallTestCase {

    /** Hosts a tab fragment in a bare activity, as the main screen hosts it. */
    private static AppCompatActivity host(Fragment fragment) {
        // setup() resumes the bare activity, and commitNow adds the fragment at once, so its view
        // exists when this method returns.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static int size(RecyclerView list) {
        // Returns -1 before any adapter is set, so a wait on a count cannot pass for a list that
        // has not loaded; the adapter must be a BaseQuickAdapter.
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The texts of one view id in the laid-out items of a list. */
    private static List<String> texts(RecyclerView list, int id) {
        // Pending main-looper work, such as posted adapter updates, runs first; only attached rows
        // are read, so rows off screen are missing.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Rows without that id are skipped, so an index in the result may not match the row's
            // position.
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    private static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // The view holder is null for a position that is not laid out, which fails with a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tab titles of a tab strip. */
    private static List<TextView> tabs(View view) {
        List<TextView> out = new ArrayList<>();
        // The walk is depth-first with parents before children, so titles come back in child
        // order.
        if (view instanceof ClipPagerTitleView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(tabs(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static List<String> names(View strip) {
        List<String> out = new ArrayList<>();
        for (TextView t : tabs(strip)) out.add(t.getText().toString());
        return out;
    }

    private static void tapTab(View strip, String name) {
        for (TextView t : tabs(strip)) {
            if (t.getText().toString().equals(name)) {
                t.performClick();
                return;
            }
        }
        // Fails the test, naming the missing tab.
        throw new AssertionError("no tab " + name);
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Robolectric removes the Intent it returns, so each call sees the next started activity;
        // it returns null when none was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Object session(String key) {
        return Session.getSession().get(key);
    }

    // J6
    @Test
    public void homeFillsBannerMenuAndSectionsAndOpensTheirScreens() {
        NewHomeFragment home = new NewHomeFragment();
        AppCompatActivity activity = host(home);
        View root = home.getView();
        RecyclerView menu = root.findViewById(R.id.menuRecyclerView);
        RecyclerView recomm = root.findViewById(R.id.recommRecyclerview);
        RecyclerView hot = root.findViewById(R.id.hotRecyclerview);
        RecyclerView price = root.findViewById(R.id.priceRecyclerview);
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.hBanner)).getChildAt(0);
        // The menu holds four entries, the three sections must be non-empty, and the banner must
        // have three pages.
        waitFor(() -> size(menu) == 4 && size(recomm) > 0 && size(hot) > 0 && size(price) > 0
                && banner.getAdapter() != null && banner.getAdapter().getCount() == 3);

        // Three categories plus a trailing 更多 entry.
        assertEquals(Arrays.asList("办公用品", "食品饮料", "司法鉴定服务", "更多"), texts(menu, R.id.tvTitle));
        assertEquals(Arrays.asList("中性笔 0.5mm 12支装"), texts(recomm, R.id.tvTitle));
        assertEquals(Arrays.asList("A4复印纸 500张/包"), texts(hot, R.id.tvTitle));
        assertEquals(Arrays.asList("文书鉴定", "痕迹鉴定"), names(root.findViewById(R.id.priceIndicator)));
        assertEquals(Arrays.asList("笔迹鉴定（单份检材）"), texts(price, R.id.tvTitle));
        // The recommended section shows its "more" link.
        assertEquals(View.VISIBLE, root.findViewById(R.id.recommMore).getVisibility());

        item(recomm, 0).performClick();
        next(activity, GoodsInfoActivity.class);
        // The tapped product's id, 101, is passed on through the session.
        assertEquals(101, session("productId"));

        item(menu, 0).performClick();
        next(activity, CatesActivity.class);
        assertEquals("办公用品", session("title"));
        // The category and its two children reach CatesActivity through "title" and
        // "categoryBeans".
        assertEquals(2, ((List<?>) session("categoryBeans")).size());

        // The second banner has a link, the first has none.
        banner.getChildAt(0).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        banner.getChildAt(1).performClick();
        next(activity, BaseWebViewActivity.class);
        // The linked banner opens a web view on its image URL with the title shown, since
        // hideTitle is false.
        assertTrue(((String) session("url")).endsWith("/img/009688.png"));
        assertEquals(false, session("hideTitle"));

        root.findViewById(R.id.llChange).performClick();
        next(activity, SearchActivity.class);

        // A view made again loads the categories again, and the price tabs are not repeated.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // The fragment's view was recreated, so it is looked up again.
        View prices = home.getView().findViewById(R.id.priceIndicator);
        waitFor(() -> !names(prices).isEmpty());
        assertEquals(Arrays.asList("文书鉴定", "痕迹鉴定"), names(prices));
    }

    // The "more" links hand RecommActivity the tab strip they come from.
    @Test
    public void homeMoreOpensRecommWithTheRecommendedTabs() {
        NewHomeFragment home = new NewHomeFragment();
        AppCompatActivity activity = host(home);
        View root = home.getView();
        RecyclerView hot = root.findViewById(R.id.hotRecyclerview);
        waitFor(() -> size(hot) > 0);
        View hotIndicator = root.findViewById(R.id.hotIndicator);
        // The hot section's tabs are the three product categories.
        assertEquals(Arrays.asList("办公用品", "食品饮料", "司法鉴定服务"), names(hotIndicator));

        tapTab(hotIndicator, "食品饮料");
        // Tapping a tab reloads the hot list with that category's products.
        waitFor(() -> texts(hot, R.id.tvTitle).equals(Arrays.asList("每日坚果礼盒")));
        root.findViewById(R.id.hotMore).performClick();
        next(activity, RecommActivity.class);

        // The started Intent is not run; the screen is built directly and reads what the "more"
        // tap left in the session.
        RecommActivity recomm = Robolectric.buildActivity(RecommActivity.class).setup().get();
        RecyclerView list = recomm.findViewById(R.id.recyclerView);
        waitFor(() -> size(list) > 0);
        // "特价专区" is the title for the hot section.
        assertEquals("特价专区", ((TextView) recomm.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList("办公用品", "食品饮料", "司法鉴定服务"), names(recomm.findViewById(R.id.Indicator)));
        // The screen opens on the tab that was selected on the home screen.
        assertEquals(Arrays.asList("每日坚果礼盒"), texts(list, R.id.spc_tv_shop_name_msg));
    }

    private static List<String> history(SearchActivity search) {
        TagFlowLayout flow = search.findViewById(R.id.flowlayout1);
        List<String> out = new ArrayList<>();
        // The chips are read in child order, newest first.
        for (int i = 0; i < flow.getChildCount(); i++) out.add(((TextView) flow.getChildAt(i)).getText().toString());
        return out;
    }

    // J7
    @Test
    public void searchOpensResultsAndKeepsTheTermInHistory() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout hotTags = search.findViewById(R.id.flowlayout2);
        // This is the first hot-search tag, and the history stays hidden while it is empty.
        assertEquals("中性笔", ((TextView) hotTags.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.flowlayout1).getVisibility());

        ((EditText) search.findViewById(R.id.search_content)).setText(" 笔记本 ");
        // The padded term is trimmed before it is searched and stored.
        search.findViewById(R.id.ivSearch).performClick();
        next(search, GoodsActivity.class);
        assertEquals(Arrays.asList("笔记本"), history(search));

        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class).setup().get();
        RecyclerView results = goods.findViewById(R.id.recyclerView2);
        waitFor(() -> size(results) > 0);
        assertEquals(View.VISIBLE, results.getVisibility());
        // The results screen shows the searched term in its own box.
        assertEquals("笔记本", ((EditText) goods.findViewById(R.id.etSearch)).getText().toString());
        assertEquals(Arrays.asList("B5软面笔记本"), texts(results, R.id.spc_tv_shop_name_msg));

        item(results, 0).performClick();
        next(goods, GoodsInfoActivity.class);
        // Product id 103 goes to the detail screen through the session.
        assertEquals(103, session("productId"));
    }

    // J7: the history is newest first, without repeats, at most 15, and outlives the screen.
    @Test
    public void searchHistoryRules() {
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = first.get();
        // Sixteen distinct terms hit the cap of 15, which drops the oldest, 词1, and leaves 词16
        // down to 词2.
        for (int i = 1; i <= 16; i++) search.search("词" + i);
        // A repeat moves 词5 to the front instead of adding a copy, which gives the order asserted
        // below.
        search.search("词5");
        // An empty search opens the results but adds nothing.
        search.search("");
        next(search, GoodsActivity.class);
        // The first screen is destroyed before the second is built, which shows the history
        // outlives the screen.
        first.pause().stop().destroy();

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        List<String> expected = new ArrayList<>(Arrays.asList("词5", "词16", "词15", "词14", "词13", "词12", "词11",
                "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2"));
        assertEquals(expected, history(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.flowlayout1).getVisibility());
        ((TextView) ((ViewGroup) again.findViewById(R.id.flowlayout1)).getChildAt(2)).performClick();
        next(again, GoodsActivity.class);
        // The third chip, 词15, is the one tapped, and its term is handed over as "search".
        assertEquals("词15", session("search"));
    }

    // J8
    @Test
    public void classifyListsCategoriesAndFillsTheRightPane() {
        ClassifyFragment classify = new ClassifyFragment();
        AppCompatActivity activity = host(classify);
        RecyclerView left = classify.getView().findViewById(R.id.rv_left);
        // The right pane is found through the activity, and both it and the left list must exist
        // before they are read.
        waitFor(() -> size(left) == 4 && activity.findViewById(R.id.rv1) != null);
        RecyclerView right = activity.findViewById(R.id.rv1);
        assertEquals(Arrays.asList("办公用品", "食品饮料", "司法鉴定服务", "积分商城"), texts(left, R.id.tvTitle));
        // The right pane starts with the first category's children.
        assertEquals(Arrays.asList("书写工具", "纸张本册"), texts(right, R.id.tvTitle));
        // The second child's row holds its own product list, which loads separately.
        RecyclerView products = item(right, 1).findViewById(R.id.rv2);
        waitFor(() -> size(products) == 2);

        item(left, 1).performClick();
        // Picking the second category swaps the right pane to that category's children.
        waitFor(() -> texts(right, R.id.tvTitle).equals(Arrays.asList("休闲零食", "茶叶冲调")));
        item(right, 1).findViewById(R.id.tvTitle).performClick();
        next(activity, CatesActivity.class);
        assertEquals("食品饮料", session("title"));
        assertEquals(2, session("cateId"));
        // The title is the parent category, cateId 2 is its id, and position 1 is the tapped
        // child's index.
        assertEquals(1, session("position"));

        // Picking a category again shows its children again.
        item(left, 0).performClick();
        item(left, 1).performClick();
        // This is asserted without polling; idling the main looper inside texts is enough.
        assertEquals(Arrays.asList("休闲零食", "茶叶冲调"), texts(right, R.id.tvTitle));
        RecyclerView snacks = item(right, 0).findViewById(R.id.rv2);
        waitFor(() -> size(snacks) == 1);
        item(snacks, 0).performClick();
        next(activity, GoodsInfoActivity.class);
        // The snack's id, 104, reaches the detail screen.
        assertEquals(104, session("productId"));
    }

    @Test
    public void classifyWithoutServerSaysSo() {
        // With the server down, the fragment's first load fails.
        server.stop();
        ClassifyFragment classify = new ClassifyFragment();
        host(classify);
        waitFor(() -> lastToast() != null);
        assertEquals("网络异常，请检查网络连接情况！", lastToast());
        // The server is restarted on port 8085 for the tests that follow.
        server = MallServer.start(8085);
    }

    private static ArrayList<CategoryBean.ChildrenBean> children(String... names) {
        ArrayList<CategoryBean.ChildrenBean> out = new ArrayList<>();
        // Ids start at 11 and rise by one, so 书写工具 gets 11 and 纸张本册 gets 12.
        int id = 11;
        for (String name : names) {
            CategoryBean.ChildrenBean bean = new CategoryBean.ChildrenBean();
            bean.name = name;
            bean.id = id++;
            out.add(bean);
        }
        return out;
    }

    // J9
    @Test
    public void catesShowsTheCategoryWithTabsAndSearch() {
        Session.getSession().put("categoryBeans", children("书写工具", "纸张本册"));
        Session.getSession().put("title", "办公用品");
        Session.getSession().put("cateId", 1);
        // Position 1 chooses the child category the screen opens on; the opening list matches what
        // tapping 纸张本册 shows later.
        Session.getSession().put("position", 1);
        CatesActivity cates = Robolectric.buildActivity(CatesActivity.class).setup().get();
        RecyclerView browse = cates.findViewById(R.id.recyclerView1);
        RecyclerView found = cates.findViewById(R.id.recyclerView2);
        waitFor(() -> size(browse) > 0);
        assertEquals("办公用品", ((TextView) cates.findViewById(R.id.tvTitle)).getText().toString());
        View strip = cates.findViewById(R.id.Indicator);
        // A 全部 tab comes before the children.
        assertEquals(Arrays.asList("全部", "书写工具", "纸张本册"), names(strip));
        assertEquals(Arrays.asList("A4复印纸 500张/包", "B5软面笔记本"), texts(browse, R.id.spc_tv_shop_name_msg));
        // Two tabs tapped in a row: only the last one's products show.
        tapTab(strip, "书写工具");
        tapTab(strip, "纸张本册");
        // drain gives a late reply for 书写工具 its chance to land, and the list must still show
        // 纸张本册's products.
        drain();
        assertEquals(Arrays.asList("A4复印纸 500张/包", "B5软面笔记本"), texts(browse, R.id.spc_tv_shop_name_msg));

        tapTab(strip, "全部");
        // 全部 shows all four products of the category.
        waitFor(() -> size(browse) == 4);
        ((EditText) cates.findViewById(R.id.etSearch)).setText("公文包");
        // The search tap fills the separate results list and makes it visible.
        cates.findViewById(R.id.vSearch).performClick();
        waitFor(() -> size(found) > 0);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(Arrays.asList("真皮公文包"), texts(found, R.id.spc_tv_shop_name_msg));
        ((EditText) cates.findViewById(R.id.etSearch)).setText("");
        // Clearing the text swaps the lists back without another tap.
        assertEquals(View.VISIBLE, browse.getVisibility());
        assertEquals(View.GONE, found.getVisibility());

        item(browse, 0).performClick();
        next(cates, GoodsInfoActivity.class);

        // The position is taken once: a category from the home menu, which sets none, opens on its
        // first child.
        Session.getSession().put("categoryBeans", children("书写工具", "纸张本册"));
        Session.getSession().put("cateId", 1);
        RecyclerView again = Robolectric.buildActivity(CatesActivity.class).setup().get().findViewById(R.id.recyclerView1);
        waitFor(() -> texts(again, R.id.spc_tv_shop_name_msg).contains("中性笔 0.5mm 12支装"));
    }

    // J10
    @Test
    public void recommShowsRecommendedProductsByTab() {
        ArrayList<CategoryBean> tabs = new ArrayList<>();
        // The tabs come from the server's recommended category tree, converted to CategoryBean.
        for (Object o : request("/product/categoryTreeRecommendList", null).getJSONArray("data")) {
            tabs.add(((com.alibaba.fastjson.JSONObject) o).toJavaObject(CategoryBean.class));
        }
        // Type 0 is the new-products screen, titled 新品推荐; type 1, used below, is the hot one.
        Session.getSession().put("type", 0);
        // Position 2 opens on the third tab, 司法鉴定服务, whose product is 笔迹鉴定.
        Session.getSession().put("position", 2);
        Session.getSession().put("categoryBeans", tabs);
        RecommActivity recomm = Robolectric.buildActivity(RecommActivity.class).setup().get();
        RecyclerView list = recomm.findViewById(R.id.recyclerView);
        waitFor(() -> size(list) > 0);
        assertEquals("新品推荐", ((TextView) recomm.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList("笔迹鉴定（单份检材）"), texts(list, R.id.spc_tv_shop_name_msg));

        // Two tabs tapped in a row: only the last one's products show.
        tapTab(recomm.findViewById(R.id.Indicator), "办公用品");
        tapTab(recomm.findViewById(R.id.Indicator), "食品饮料");
        // Waiting for the second tab's list, then draining and checking again, catches a late
        // reply for the first tab overwriting it.
        waitFor(() -> texts(list, R.id.spc_tv_shop_name_msg).equals(Arrays.asList("安溪铁观音 250g")));
        drain();
        assertEquals(Arrays.asList("安溪铁观音 250g"), texts(list, R.id.spc_tv_shop_name_msg));
        item(list, 0).performClick();
        next(recomm, GoodsInfoActivity.class);
        // Product id 105 goes to the detail screen through the session.
        assertEquals(105, session("productId"));

        // The same on the hot products.
        Session.getSession().put("type", 1);
        // The tab list is put again for the second screen, and position is left unset.
        Session.getSession().put("categoryBeans", tabs);
        RecommActivity hot = Robolectric.buildActivity(RecommActivity.class).setup().get();
        RecyclerView hotList = hot.findViewById(R.id.recyclerView);
        waitFor(() -> size(hotList) > 0);
        tapTab(hot.findViewById(R.id.Indicator), "食品饮料");
        tapTab(hot.findViewById(R.id.Indicator), "办公用品");
        drain();
        // The later tap, 办公用品, wins and shows its hot product.
        assertEquals(Arrays.asList("A4复印纸 500张/包"), texts(hotList, R.id.spc_tv_shop_name_msg));
    }
}
