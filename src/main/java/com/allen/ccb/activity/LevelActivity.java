/*
 * Lists the membership levels for the current user's type and marks those whose point threshold
 * the member's points reach. initView takes the points from Session and prepares the list view.
 * getLevelInfo then fetches the levels, appends one Level row per entry to the shared levels list
 * and posts a LEVEL event, after which getMsg attaches a LevelAdapter over that list. Reached and
 * unreached rows get different layouts through their item type, and closing the screen posts
 * ORDER_TAG.
 */
package com.allen.ccb.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.LevelBean;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

/**
 * 等级说明
 */
public class LevelActivity extends BaseActivity {
    /**
     * Holds the member's points passed in through Session; it stays 0 when none were given, so
     * only thresholds of 0 or less count as reached.
     */
    public int integration = 0;
    RecyclerView recyclerView;

    /**
     * Runs on the main thread after getLevelInfo posts LEVEL. The adapter is built only then, over
     * the filled levels list.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(EventMessage eventMessage) {
        if (eventMessage.getMsgId().equals(EventMessage.MsgId.LEVEL)) {
            levelAp = new LevelAdapter(levels);
            recyclerView.setAdapter(levelAp);
        }
    }

    @Override
    protected void initView() {
        UpTitle(null);

        // The value is removed after reading so that it is used only once; the cast expects an
        // Integer to have been stored.
        if (Session.getSession().get("integration") != null) {
            integration = (Integer) Session.getSession().get("integration");
            Session.getSession().remove("integration");
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("等级说明");
        findViewById(R.id.searchBack).setOnClickListener(v -> {
            finish();
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initData() {
        // Empties the list that getLevelInfo appends to, so rows are not stacked on top of an
        // earlier load.
        levels.clear();
    }

    @Override
    protected void initList() {
        getLevelInfo();
    }

    public void getLevelInfo() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        HashMap<String, String> params = new HashMap<>();
        // The path ends with the user's userType, so each user type gets its own level table; the
        // request sends no body fields, and the Authorization header is always added here.
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/memberLevel/" + MyApplication.getInstance().user.userType, params, headers, response -> {
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                JSONArray array = response.getJSONArray("data");
                for (int i = 0; i < array.size(); i++) {
                    LevelBean levelBean = JSONArray.toJavaObject(array.getJSONObject(i), LevelBean.class);
                    Level level = new Level();
                    level.title = levelBean.name;
                    level.threshold = levelBean.integration + "";
                    // A threshold equal to the points counts as reached: with 500 points,
                    // thresholds of 0 and 500 are reached and 1000 is not.
                    if (integration >= levelBean.integration) {
                        level.reached = true;
                    } else {
                        level.reached = false;
                    }
                    // The ratio is shown as a percentage, e.g. 0.1 gives "返10.0%".
                    level.subTitle = "返" + (levelBean.rebateRatio * 100.0) + "%";
                    levels.add(level);
                }
                // The event is posted only after every row has been added, so the adapter built in
                // getMsg sees the full list; a code other than 200 posts nothing and leaves the
                // list without an adapter.
                EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.LEVEL));
            }
        }, error -> {
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    @Override
    public void finish() {
        // ORDER_TAG is posted before super.finish on every path that closes through finish,
        // including the back button in the title bar.
        EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.ORDER_TAG));
        super.finish();
    }

    /**
     * One row of the level list; reached decides which layout the row uses.
     */
    public class Level implements MultiItemEntity {
        public String title;
        public String threshold;
        public String subTitle;
        public boolean reached;

        @Override
        public int getItemType() {
            // TYPE_REACHED maps to item_level_text2 and TYPE_NOT_REACHED to item_level_text1.
            return reached ? LevelAdapter.TYPE_REACHED : LevelAdapter.TYPE_NOT_REACHED;
        }
    }

    final List<LevelActivity.Level> levels = new ArrayList<>();
    LevelActivity.LevelAdapter levelAp;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_level;
    }

    public class LevelAdapter extends BaseMultiItemQuickAdapter<LevelActivity.Level, BaseViewHolder> {
        //        判断符合的等级
        public final static int TYPE_REACHED = 1;
        public final static int TYPE_NOT_REACHED = 0;

        public LevelAdapter(List<LevelActivity.Level> data) {
            super(data);
            addItemType(TYPE_NOT_REACHED, R.layout.item_level_text1);
            addItemType(TYPE_REACHED, R.layout.item_level_text2);
        }

        /**
         * Both layouts receive the same three texts; only the layout chosen by type differs.
         */
        @Override
        protected void convert(BaseViewHolder helper, LevelActivity.Level item) {
            helper.setText(R.id.time, item.threshold)
                    .setText(R.id.title, item.title)
                    .setText(R.id.subtitle, item.subTitle);
        }
    }
}
