package com.allen.ccb;

import android.content.Context;
import android.content.pm.PackageManager;

import com.allen.ccb.activity.LoginActivity;
import com.allen.ccb.bean.UserBean;
import com.orhanobut.hawk.Hawk;

import www.ccb.com.common.BaseApplication;
import www.ccb.com.common.base.BaseActivity;

/**
 * Holds the login (head, token and user), restored from Hawk at start and cleared when the server
 * refuses the token.
 */
public class MyApplication extends BaseApplication {

    private static MyApplication instance;
    public String head;
    public String token;
    public UserBean user;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * The base of every request: the server address setting, without a trailing slash.
     */
    public static String getServerAddress() {
        return instance.getString(R.string.server_address);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).build();
        head = Hawk.get("head");
        token = Hawk.get("token");
        user = (UserBean) BaseActivity.string2Object(Hawk.get("user"));
        mainAcitvity = MainActivity.class;
        loginAcitvity = LoginActivity.class;
        initListener = () -> {
            Hawk.delete("head");
            Hawk.delete("token");
            Hawk.delete("user");
            head = null;
            token = null;
            user = null;
        };
    }

    /**
     * Closes every screen and ends the process.
     */
    public void AppExit() {
        finishAllOther(null);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The installed versionCode, or 0 when it cannot be read.
     */
    public static int packageCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
