/*
 * Base for fragments. It is an EventBus subscriber from onCreate to onDestroy. onCreateView stores
 * the view and runs the init hooks every time the view is built, and onVisible reports a return to
 * view.
 */
package www.ccb.com.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.bean.EventMessage;

/**
 * Builds the view through initContentView, then runs initView, initListener and loadData.
 * onVisible runs each time the fragment comes back into view: shown again after being hidden, or
 * its screen resumed again.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View rootView;
    /**
     * False until the first onResume, so the fragment's first appearance does not count as coming
     * back.
     */
    private boolean resumedOnce;

    protected abstract View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View root);

    public abstract void loadData();

    public abstract void initListener();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps the fragment subscribed while its
        // view is destroyed and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is replaced and all three hooks run again each time the view is rebuilt, unless
        // a subclass returns the cached view instead.
        rootView = initContentView(inflater, container, savedInstanceState);
        initView(rootView);
        initListener();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(EventMessage message) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to shown calls onVisible; hiding does nothing.
        if (!hidden) onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is hidden when its screen resumes does not report itself visible.
        if (resumedOnce && !isHidden()) onVisible();
        resumedOnce = true;
    }

    protected void onVisible() {
    }

    public <T extends View> T findViewById(int id) {
        // rootView is null before onCreateView, so a call that early throws NullPointerException.
        return rootView.findViewById(id);
    }

    public void showProgressDialog(String msg) {
        // Nothing is shown when the host screen is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showProgressDialog(msg);
    }

    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).dismissProgressDialog();
    }
}
