/*
 * Runs a product search entry screen with a history of past queries and a row of hot tags from
 * ResDatas.searchLists, and opens GoodsActivity for the chosen query. The history is restored from
 * Hawk under "search_list" in initView, grows on each search and is written back in onPause. Every
 * path, whether the keyboard action, the search icon, a history tag or a hot tag, goes through
 * search(). search() passes the query on through Session under "search" rather than as an Intent
 * extra.
 */
package com.allen.ccb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.ccb.R;
import com.allen.ccb.utils.ResDatas;
import com.allen.ccb.utils.Session;
import com.allen.ccb.utils.StableArray;
import com.orhanobut.hawk.Hawk;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import www.ccb.com.common.base.BaseActivity;

/**
 * 搜索商品
 */
public class SearchActivity extends BaseActivity {
    private TagFlowLayout tagFlowLayout1;
    private TagFlowLayout tagFlowLayout2;
    private TagAdapter<String> tagAdapter1;
    private TagAdapter<String> tagAdapter2;
    /**
     * History store; tagAdapter1 is built from its getData() result, and new entries appear after
     * tagFlowLayout1.onChanged().
     */
    private StableArray<String> searchList;
    private EditText etSearch;

    @Override
    protected void initView() {
        // History is saved as a string from object2String and restored with string2Object; when
        // nothing is saved or conversion yields null, a new history of capacity 15 is created.
        String search_list = Hawk.get("search_list", null);
        if (TextUtils.isEmpty(search_list)) {
            searchList = new StableArray<>(15);
        } else {
            searchList = (StableArray<String>) string2Object(search_list);
            if (searchList == null) {
                searchList = new StableArray<>(15);
            }
        }
        searchList.setFilter(true);

        etSearch = findViewById(R.id.search_content);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard search action with non-blank text searches; returning false
                // leaves the event unconsumed.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(etSearch.getText().toString().trim()))
                        search(etSearch.getText().toString().trim());
                }
                return false;
            }
        });
        findViewById(R.id.searchBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tagFlowLayout1 = findViewById(R.id.flowlayout1);
        tagFlowLayout2 = findViewById(R.id.flowlayout2);

        // The history row is hidden while empty; search() makes it visible once a query is added.
        if (searchList.getSize() > 0) {
            tagFlowLayout1.setVisibility(View.VISIBLE);
        } else {
            tagFlowLayout1.setVisibility(View.GONE);
        }
    }

    /**
     * Stores content in Session before GoodsActivity starts so that screen can read it. Only
     * non-empty content enters the history, but the next screen opens either way; e.g. tapping
     * ivSearch with a blank field passes "".
     */
    public void search(String content) {
        Intent intent = new Intent(this, GoodsActivity.class);
        Session.getSession().put("search", content);
        if (!TextUtils.isEmpty(content))
            searchList.addFirst(content);
        tagFlowLayout1.setVisibility(View.VISIBLE);
        // Redraws the history tags so the entry just added first shows at once.
        tagFlowLayout1.onChanged();
        startActivity(intent);
    }

    @Override
    protected void initData() {
        //历史搜索
        tagAdapter1 = new TagAdapter<String>(searchList.getData()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_flow_tv, tagFlowLayout1, false);
                tv.setText(s);
                return tv;
            }
        };
        tagFlowLayout1.setAdapter(tagAdapter1);

        //热门标签
        tagAdapter2 = new TagAdapter<String>(ResDatas.searchLists) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_flow_tv, tagFlowLayout2, false);
                tv.setText(s);
                return tv;
            }
        };
        tagFlowLayout2.setAdapter(tagAdapter2);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_search;
    }

    @Override
    protected void initList() {
        tagFlowLayout1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // getItem returns the tag text at that spot; returning true marks the click as
                // handled.
                search(tagAdapter1.getItem(position));
                return true;
            }
        });

        tagFlowLayout2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                search(tagAdapter2.getItem(position));
                return true;
            }
        });

        findViewById(R.id.ivSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the keyboard action, the icon searches even when the trimmed text is
                // empty.
                search(etSearch.getText().toString().trim());
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause catches entries added just before GoodsActivity opens, since starting
        // it pauses this screen.
        Hawk.put("search_list", object2String(searchList));
    }
}
