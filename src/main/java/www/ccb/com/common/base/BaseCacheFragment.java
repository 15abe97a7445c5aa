package www.ccb.com.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager page that builds its view once and keeps it when the pager drops and re-adds the page.
 */
public abstract class BaseCacheFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Loads the page again.
     */
    public void onRefresh() {
        initListener();
        loadData();
    }

    /**
     * @return true when the page used the back key itself
     */
    public boolean onBackPressed() {
        return false;
    }
}
