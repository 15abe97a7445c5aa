package com.allen.ccb.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.CategoryBean;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import www.ccb.com.common.base.BaseFragment;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

/**
 * The classify tab: the top categories on the left, and ClassifyRightFragment on the right with
 * the children of the picked one.
 */
public class ClassifyFragment extends BaseFragment {
    private static Listeners listeners;
    private RecyclerView rvLeft;
    private LeftAdapter leftAdapter;
    private ClassifyRightFragment rightFragment;
    private final ArrayList<CategoryBean> categoryBeans = new ArrayList<>();
    private int selected = -1;

    /**
     * Told when the picked category changes, after the pane's arguments and Session
     * "childrenBeans" hold the new one.
     */
    public interface Listeners {
        void onClick();
    }

    public static void setonListeners(Listeners l) {
        listeners = l;
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classify, container, false);
    }

    @Override
    public void initView(View root) {
        rvLeft = root.findViewById(R.id.rv_left);
        rvLeft.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        leftAdapter = new LeftAdapter(R.layout.item_classify_left);
        rvLeft.setAdapter(leftAdapter);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void loadData() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/product/categoryTreeList",
                new HashMap<String, String>(), headers, response -> {
                    LogTool.error(JSON.toJSONString(response));
                    if (response.getInteger("code") == 200) {
                        JSONArray datas = response.getJSONArray("data");
                        categoryBeans.clear();
                        for (int i = 0; i < datas.size(); i++) {
                            categoryBeans.add(JSONArray.toJavaObject(datas.getJSONObject(i), CategoryBean.class));
                        }
                        leftAdapter.setNewData(categoryBeans);
                        if (categoryBeans.size() > 0) {
                            select(0);
                        }
                    }
                }, error -> {
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /**
     * Hands the category to the right pane: a fresh copy of its children under Session
     * "childrenBeans" (the pane clears and consumes it), its name and id in the pane's arguments.
     */
    private void select(int position) {
        selected = position;
        leftAdapter.notifyDataSetChanged();
        CategoryBean bean = categoryBeans.get(position);
        List<CategoryBean.ChildrenBean> children = new ArrayList<>();
        if (bean.children != null) {
            children.addAll(bean.children);
        }
        Session.getSession().put("childrenBeans", children);
        if (rightFragment == null) {
            Bundle args = new Bundle();
            args.putString("Name", bean.name);
            args.putInt("CateId", bean.id);
            rightFragment = new ClassifyRightFragment();
            rightFragment.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.fl_right, rightFragment).commitAllowingStateLoss();
        } else {
            rightFragment.getArguments().putString("Name", bean.name);
            rightFragment.getArguments().putInt("CateId", bean.id);
            if (listeners != null) {
                listeners.onClick();
            }
        }
    }

    class LeftAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

        public LeftAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryBean item) {
            int position = getData().indexOf(item);
            TextView tvTitle = helper.getView(R.id.tvTitle);
            tvTitle.setText(item.name);
            // The picked category is white with the main colour, the others grey.
            tvTitle.setBackgroundColor(position == selected ? Color.WHITE : Color.parseColor("#F2F2F2"));
            tvTitle.setTextColor(position == selected ? getResources().getColor(R.color.mainColor) : Color.parseColor("#424242"));
            helper.itemView.setOnClickListener(v -> {
                if (position != selected) {
                    select(position);
                }
            });
        }
    }
}
