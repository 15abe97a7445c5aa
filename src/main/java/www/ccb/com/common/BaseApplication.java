package www.ccb.com.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities, so that the login reset of the request helpers can close every
 * screen but the main one and open the login screen.
 */
public class BaseApplication extends Application {

    public interface InitListener {
        void init();
    }

    private static BaseApplication instance;
    /**
     * Run first by a request whose login the server refuses; clears the saved login.
     */
    public InitListener initListener;
    public Class<?> mainAcitvity;
    public Class<?> loginAcitvity;
    protected final List<Activity> activities = new ArrayList<>();

    public static BaseApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Finishes every live activity that is not of the given class.
     */
    public void finishAllOther(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }
}
