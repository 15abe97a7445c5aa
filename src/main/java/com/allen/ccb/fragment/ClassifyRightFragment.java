/*
 * Shows the right-hand pane of a category screen. loadData reads a name and category id from the
 * fragment arguments and takes the child category list from the shared Session, using a single
 * "其他" placeholder row when the list is absent or empty. Each child becomes a titled row with a
 * nested three-column grid, filled by a /product/search request for that child's id. Tapping a row
 * title writes a deep copy of the children, the title, the id and the row position to Session,
 * then opens CatesActivity. Tapping a product writes its id and opens GoodsInfoActivity. A
 * ClassifyFragment click reloads the pane and scrolls to the top.
 */
package com.allen.ccb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.activity.CatesActivity;
import com.allen.ccb.activity.GoodsInfoActivity;
import com.allen.ccb.bean.CategoryBean;
import com.allen.ccb.bean.GoodBean;
import com.allen.ccb.utils.DeepCopyUtil;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.ccb.com.common.base.BaseFragment;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

public class ClassifyRightFragment extends BaseFragment {
    private RecyclerView rv1;
    private Rv1Adapter rv1Adapter;
    /**
     * Replaced by the Session's own list object whenever Session holds "childrenBeans", so it is
     * not always the list created here.
     */
    List<CategoryBean.ChildrenBean> childrenBeans = new ArrayList<>();
    private String mTitle;
    /**
     * Kept only so that a row-title click can pass it to CatesActivity through Session.
     */
    private int mCateId;

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classify_right, container, false);
    }

    @Override
    public void initView(View view) {
        rv1 = view.findViewById(R.id.rv1);
        rv1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv1Adapter = new Rv1Adapter(R.layout.item_classify_rv1);

        rv1.setAdapter(rv1Adapter);
    }

    /**
     * Uses rv1Adapter, so initView must have run before this method is called.
     */
    @Override
    public void loadData() {
        mTitle = getArguments().getString("Name");
        mCateId = getArguments().getInt("CateId");
        // Empties the list from the previous load, so the fallback branch starts with an empty
        // list before adding the placeholder.
        childrenBeans.clear();
        // Session is shared static state: the list must be put there before each reload, and
        // cleanUpSession runs right after reading it.
        if (Session.getSession().get("childrenBeans") != null) {
            childrenBeans = (List<CategoryBean.ChildrenBean>) Session.getSession().get("childrenBeans");
            // An empty list from Session gets the same single "其他" placeholder as a missing one,
            // so rv1 always has at least one row.
            if (childrenBeans.size() == 0) {
                CategoryBean.ChildrenBean mChildrenBean = new CategoryBean.ChildrenBean();
                mChildrenBean.name = "其他";
                childrenBeans.add(mChildrenBean);
            }
            Session.getSession().cleanUpSession();
        } else {
            CategoryBean.ChildrenBean mChildrenBean = new CategoryBean.ChildrenBean();
            mChildrenBean.name = "其他";
            childrenBeans.add(mChildrenBean);
        }
        rv1Adapter.setNewData(childrenBeans);
    }

    @Override
    public void initListener() {
        // The listener is registered through a static ClassifyFragment method. Each click reruns
        // loadData and then scrolls rv1 back to its first row.
        ClassifyFragment.setonListeners(new ClassifyFragment.Listeners() {
            @Override
            public void onClick() {
                loadData();
                rv1.scrollToPosition(0);
            }
        });

    }

    class Rv1Adapter extends BaseQuickAdapter<CategoryBean.ChildrenBean, BaseViewHolder> {

        public Rv1Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryBean.ChildrenBean item) {
            helper.setText(R.id.tvTitle, item.name);
            // Every bind creates a new grid adapter and empty view, and for a nonzero id sends a
            // new request, so a recycled row fetches its products again.
            RecyclerView rv2 = helper.getView(R.id.rv2);
            rv2.setLayoutManager(new GridLayoutManager(mContext, 3));
            Rv2Adapter rv2adapter = new Rv2Adapter(R.layout.item_classify_rv2, new ArrayList<>());
            rv2.setAdapter(rv2adapter);
            rv2adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.item_main_empty, null, false));
            // A row whose id is 0 keeps its empty view; the placeholder gets only a name and no
            // id.
            if (item.id != 0) {
                getCategorayList(rv2adapter, item.id + "");
            }
            helper.setOnClickListener(R.id.tvTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CatesActivity receives a deep copy, so changes it makes do not reach this
                    // fragment's list. The position comes from indexOf: for example, the third row
                    // passes 2.
                    Session.getSession().put("categoryBeans", DeepCopyUtil.deepCopyJson(childrenBeans));
                    Session.getSession().put("title", mTitle);
                    Session.getSession().put("cateId", mCateId);
                    Session.getSession().put("position", getData().indexOf(item));
                    startActivity(new Intent(getActivity(), CatesActivity.class));
                }
            });

        }
    }

    class Rv2Adapter extends BaseQuickAdapter<GoodBean, BaseViewHolder> {

        public Rv2Adapter(int layoutResId, List<GoodBean> datas) {
            super(layoutResId, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodBean item) {
            // The column comes from the item's index mod 3. Column 0 shows only the left view,
            // column 1 shows both, and column 2 shows only the right. For example, index 4 gives 4
            // % 3 = 1, so both views show. indexOf uses equals, so equal items share the first
            // match's index.
            if (getData().indexOf(item) % 3 == 0) {
                helper.setVisible(R.id.v_left, true);
                helper.setVisible(R.id.v_right, false);
            } else if (getData().indexOf(item) % 3 == 1) {
                helper.setVisible(R.id.v_left, true);
                helper.setVisible(R.id.v_right, true);
            } else {
                helper.setVisible(R.id.v_left, false);
                helper.setVisible(R.id.v_right, true);

            }
            helper.setText(R.id.tvTitle, item.name);
            GlideImageUtils.display(getActivity(), item.pic, helper.getView(R.id.iv_photo));
            helper.itemView.setOnClickListener(v -> {
                Session.getSession().put("productId", item.id);
                startActivity(new Intent(getActivity(), GoodsInfoActivity.class));
            });

        }
    }

    /**
     * Posts a JSON request for page 1 with a page size of 3 for the given category. The
     * Authorization header is sent as "head token" only when both values are non-empty. On code
     * 200, each element of data.list is converted to a GoodBean and replaces the adapter's data.
     * Any other code leaves the grid as it was, and a network error shows a toast.
     */
    public void getCategorayList(BaseQuickAdapter adapter, String cateId) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headMap.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNum", "1");
        paramMap.put("pageSize", "3");
        paramMap.put("productCategoryId", cateId);
        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(),
                MyApplication.getServerAddress() + "/product/search",
                paramMap, headMap, (result) -> {
                    // The progress dialog is dismissed on both the success and the error path.
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(result));
                    if (result.getInteger("code") == 200) {
                        JSONArray list = result.getJSONObject("data").getJSONArray("list");

                        List<GoodBean> goods = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            goods.add(JSONArray.toJavaObject(list.getJSONObject(i), GoodBean.class));
                        }
                        adapter.setNewData(goods);
                    }
                }, (error) -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /**
     * Rounds to two decimals in the default locale; for example, 3.456 becomes "3.46".
     */
    public static String formatDouble1(double d) {
        return String.format("%.2f", d);
    }

    /**
     * The int cast truncates toward zero, so 3.9 becomes "3" and -3.9 becomes "-3".
     */
    public static String formatDouble2(double d) {
        return String.format("%d", (int) d);
    }
}
