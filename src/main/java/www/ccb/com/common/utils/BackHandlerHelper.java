package www.ccb.com.common.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

import www.ccb.com.common.base.BaseCacheFragment;

/**
 * Offers the back key to the fragments on screen, the last added first.
 */
public final class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * Offers it to the fragment's children, not to the fragment itself.
     */
    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseCacheFragment && fragment.isVisible() && fragment.getUserVisibleHint()
                    && ((BaseCacheFragment) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
