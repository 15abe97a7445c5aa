/*
 * Hosts the app's four bottom tabs (home, category, cart and my) and the network loads around
 * them. initView wires the service button and starts the upgrade check, the category load and the
 * user load; initData refreshes the token at most once a day; and initList wires tab switching and
 * then clicks the home tab. Results flow through EventBus: the upgrade reply is posted as UPGRADE,
 * which getMsg turns into an update prompt, and every tab switch ends by posting REFRESH, which
 * reloads the user. The head and token held in MyApplication gate the cart and my tabs and add the
 * Authorization header to requests.
 */
package com.allen.ccb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.activity.LoginActivity;
import com.allen.ccb.bean.CategoryBean;
import com.allen.ccb.bean.UserBean;
import com.allen.ccb.custom.CustomUpdateParser;
import com.allen.ccb.custom.CustomUpdatePrompter;
import com.allen.ccb.fragment.ClassifyFragment;
import com.allen.ccb.fragment.NewHomeFragment;
import com.allen.ccb.fragment.NewMyFragment;
import com.allen.ccb.fragment.NewSpcFragment;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.view.CustomPicPopupWindow;
import com.allen.ccb.view.CustomRadioButton;
import com.allen.ccb.view.CustomRadioGroup;
import com.android.volley.RequestQueue;
import com.orhanobut.hawk.Hawk;
import com.xuexiang.xupdate.UpdateManager;
import com.xuexiang.xupdate.XUpdate;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ThreadUtils;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.StringRequest;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

/**
 * <pre>
 *  @Description:主Activity
 * </pre>
 */
public class MainActivity extends BaseActivity{

    private CustomRadioGroup rg;
    CustomRadioButton rb_home,rb_classify,rb_shoppingcart,rb_my;
    /**
     * Holds the current instance of each tab's fragment, or null if that tab has not been opened.
     * Home, cart and my are rebuilt on every visit, while the category fragment is created once
     * and then only hidden and shown.
     */
    private Fragment HomeFm = null, SpcFm = null, ClassifyFm = null,MyFm = null;
    LinearLayout rl_kefu;
    /**
     * Holds the view id of the last tab that was actually opened, not a position. When a
     * login-gated tab is refused, the listener clicks this id to return to that tab.
     */
    public int currentIndex = 0;
    CustomPicPopupWindow customPicPopupWindow;

    public ArrayList<CategoryBean> categoryBeans = new ArrayList<>();
    UserBean user;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Built as a field initializer, so it uses the looper of the thread that constructs the
     * activity. The tab listener sends 0x1011 right away and 0x1010 one second later, so the four
     * tab buttons are locked for about a second after each switch. This keeps a fast double tap
     * from starting overlapping fragment transactions.
     */
    Handler mHand = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0x1010){
                // Posting REFRESH before the buttons are re-enabled makes getMsg reload the user
                // info after every tab switch.
                EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.REFRESH));
                rb_my.setEnabled(true);
                rb_classify.setEnabled(true);
                rb_shoppingcart.setEnabled(true);
                rb_home.setEnabled(true);
            }else if (msg.what==0x1011){
                rb_my.setEnabled(false);
                rb_classify.setEnabled(false);
                rb_shoppingcart.setEnabled(false);
                rb_home.setEnabled(false);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(EventMessage message) {
        // Routes each message id to one action. DEFAULT, CATEGORY and SHOP switch tabs by clicking
        // the matching radio button, so they go through the same listener and login check as a
        // real tap.
        if (message.getMsgId().equals(EventMessage.MsgId.DEFAULT)) {
            findViewById(R.id.rb_home).performClick();
        } else if (message.getMsgId().equals(EventMessage.MsgId.CATEGORY)) {
            findViewById(R.id.rb_classify).performClick();
        } else if (message.getMsgId().equals(EventMessage.MsgId.SHOP)) {
            findViewById(R.id.rb_shoppingcart).performClick();
        } else if (message.getMsgId().equals(EventMessage.MsgId.UPGRADE)) {
            // The update dialog is sized to 70% of the screen width, allows background download
            // and uses the custom prompter. The message data must be the JSON string placed there
            // by getResultForHttpGet.
            UpdateManager.Builder builderapp = XUpdate.newBuild(MainActivity.this);
            builderapp.promptWidthRatio(0.7f);
            builderapp.supportBackgroundUpdate(true);
            builderapp.updatePrompter(new CustomUpdatePrompter());
            UpdateManager manager = builderapp.build();
            try {
                manager.update(new CustomUpdateParser().parseJson((String) message.getData()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (message.getMsgId().equals(EventMessage.MsgId.REFRESH)){
            getUserInfo();
        }
    }

    @Override
    protected void initView()
    {
        UpTitle(null);
        rg = findViewById(R.id.rg);
        rb_home = findViewById(R.id.rb_home);
        rb_classify = findViewById(R.id.rb_classify);
        rb_shoppingcart = findViewById(R.id.rb_shoppingcart);
        rb_my = findViewById(R.id.rb_my);
        rl_kefu = findViewById(R.id.rl_kefu);
        rl_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on the first tap and reused afterwards. On later taps it is
                // dismissed first, which also runs its dismiss listener and restores full opacity
                // before it is shown and dimmed again.
                if (customPicPopupWindow==null){
                    customPicPopupWindow = new CustomPicPopupWindow(MainActivity.this,v1 -> customPicPopupWindow.dismiss());
                    customPicPopupWindow.setOnBackPressListener(() -> {

                    });
                }else{
                    customPicPopupWindow.dismiss();
                }
                customPicPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Dims the whole activity window to 80% while the popup is open. The dismiss
                // listener set just below puts it back to 1.0.
                backgroundAlpha(0.8f);
                customPicPopupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
            }
        });
        getResultForHttpGet();
        getCategorayList();
        getUserInfo();
    }

    /**
     * Starts a thread whose only work is to queue the request. The reply goes to the callbacks
     * below and is passed on as an UPGRADE message.
     */
    public void getResultForHttpGet() {
        //启动一个子现程来访问
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestQueue rQueue = VolleyByPost.getRequestQueue(MainActivity.this);
                StringRequest stringRequest = new StringRequest(
                        MyApplication.getServerAddress() + "/app/getUpgradeInfo?apkType=0",
                        response -> {
                            LogTool.error("XJW", "------------------------Success------------------------");
                            LogTool.error("XJW", "strResult:" + response);
                            JSONObject jsonObject = null;
                            try {
                                // Treats each char of the response as one ISO-8859-1 byte and
                                // decodes those bytes as UTF-8. This recovers Chinese text that
                                // arrived decoded as Latin-1.
                                jsonObject = JSONObject.parseObject(new String(response.getBytes("iso-8859-1"), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.UPGRADE).setData(jsonObject.getString("data")));
                        }, error -> LogTool.error("XJW", "------------------------Failed------------------------\n" + error.toString()));
                rQueue.add(stringRequest);
            }
        }).start();
    }

    //获取分类列表
    public void getCategorayList(){
        // categoryBeans is public, so it is null-checked here before the reply is written into it.
        if (categoryBeans==null)categoryBeans=new ArrayList<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The Authorization header is added only when both the head and the token are non-empty,
        // as "head token". Without them, the request goes out unauthenticated.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head)&&!TextUtils.isEmpty(MyApplication.getInstance().token)){
            headers.put("Authorization",MyApplication.getInstance().head+" "+MyApplication.getInstance().token);
        }
        final String url = MyApplication.getServerAddress() + "/product/categoryTreeList";//接口网址（POST方式）
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, url, headers, response -> {
            // isInit is set on success and on error alike, so once the first category request has
            // answered, later onResume calls are allowed to reload.
            isInit = true;
            LogTool.error(JSON.toJSONString(response));
            // If the code is anything other than 200, the previous list is left as it was.
            if(response.getInteger("code")==200){
                // Each reply replaces the whole tree, so overlapping reloads do not add it twice.
                categoryBeans.clear();
                JSONArray datas = response.getJSONArray("data");
                for (int i = 0; i < datas.size(); i++) {
                    CategoryBean categoryBean = JSONArray.toJavaObject(datas.getJSONObject(i), CategoryBean.class);
                    categoryBeans.add(categoryBean);
                }
            }
        }, error -> {
            isInit = true;
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }



    @Override
    protected void initData()
    {
        refreshToken();
    }

    //每天刷新一次Token
    public void refreshToken(){
        ThreadUtils.runOnSubThread(() -> {
            // Compares the stored day stamp in yyyy-MM-dd form with today's date. Only an empty
            // stamp or a different day goes on to the request.
            if (TextUtils.isEmpty((String) Hawk.get("refreshToken")) || !Hawk.get("refreshToken").equals(formatter.format(new Date()))) {
                // The stamp is written before the request is sent, so a failed refresh is not
                // retried until the next calendar day.
                Hawk.put("refreshToken", formatter.format(new Date()));
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
                    headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
                }
                final HashMap<String, String> params = new HashMap<>();
                final String url = MyApplication.getServerAddress() + "/sso/refreshToken";//接口网址（POST方式）
                VolleyByGet.requestByPostJSONObjectAddHeaders(this, url, params, headers, response -> {
                    dismissProgressDialog();
                    LogTool.error("refreshToken code:" + response.getInteger("code"));
                    if (response.getInteger("code") == 200) {
                        // The head is trimmed before it is joined to the token with one space in
                        // the Authorization header. The new pair is saved both in memory and in
                        // Hawk.
                        MyApplication.getInstance().head = response.getJSONObject("data").getString("tokenHead").trim();
                        MyApplication.getInstance().token = response.getJSONObject("data").getString("token");
                        Hawk.put("head", MyApplication.getInstance().head);
                        Hawk.put("token", MyApplication.getInstance().token);
                        LogTool.error("Token刷新成功！");
                    }
                }, error -> {
                    LogTool.error(JSON.toJSONString(error));
                });
            }
        });

    }

    @Override
    protected void initList()
    {
        // Each selection first hides every fragment that exists, then shows or builds the chosen
        // one in R.id.fl.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (HomeFm != null){
                getSupportFragmentManager().beginTransaction().hide(HomeFm).commitAllowingStateLoss();
            }
            if (SpcFm != null){
                getSupportFragmentManager().beginTransaction().hide(SpcFm).commitAllowingStateLoss();
            }
            if (ClassifyFm != null){
                getSupportFragmentManager().beginTransaction().hide(ClassifyFm).commitAllowingStateLoss();
            }
            if (MyFm != null){
                getSupportFragmentManager().beginTransaction().hide(MyFm).commitAllowingStateLoss();
            }
            switch(checkedId){
                case R.id.rb_home:
                    // The home tab always throws away its old fragment and adds a new one.
                    // transactionRemove then drops the cart and my fragments, so only the category
                    // fragment lives on across switches.
                    currentIndex = checkedId;
                    if (HomeFm!=null){
                        getSupportFragmentManager().beginTransaction().remove(HomeFm).commit();
                    }
                    HomeFm = new NewHomeFragment();
                    rl_kefu.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().add(R.id.fl, HomeFm).commitAllowingStateLoss();
                    transactionRemove(HomeFm);
                    mHand.sendEmptyMessage(0x1011);
                    mHand.sendEmptyMessageDelayed(0x1010,1000);
                    break;
                case R.id.rb_classify:
                    currentIndex = checkedId;
                    // This is the only tab that keeps its fragment: it is added on the first visit
                    // and only shown after that.
                    if (ClassifyFm == null){
                        ClassifyFm = new ClassifyFragment();
                        rl_kefu.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction().add(R.id.fl, ClassifyFm).commitAllowingStateLoss();
                    }else{
                        rl_kefu.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction().show(ClassifyFm).commitAllowingStateLoss();
                    }
                    mHand.sendEmptyMessage(0x1011);
                    mHand.sendEmptyMessageDelayed(0x1010,1000);
                    break;
                case R.id.rb_shoppingcart:
                    // The cart needs both the head and the token. Without them, the listener
                    // clicks the last opened tab again and opens the login screen, so the
                    // selection returns to where it was.
                    if (!TextUtils.isEmpty(MyApplication.getInstance().head)&&!TextUtils.isEmpty(MyApplication.getInstance().token)){
                        currentIndex = checkedId;
                        if (SpcFm!=null){
                            getSupportFragmentManager().beginTransaction().remove(SpcFm).commit();
                        }
                        SpcFm = new NewSpcFragment();
                        rl_kefu.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction().add(R.id.fl, SpcFm).commitAllowingStateLoss();
                        transactionRemove(SpcFm);
                    }else {
                        findViewById(currentIndex).performClick();
                        startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    }
                    mHand.sendEmptyMessage(0x1011);
                    mHand.sendEmptyMessageDelayed(0x1010,1000);
                    break;
                case R.id.rb_my:
                    // The same login check as the cart. With tokens present, the old my fragment
                    // is removed and a new one is added, so its content reloads on each visit.
                    if (!TextUtils.isEmpty(MyApplication.getInstance().head)&&!TextUtils.isEmpty(MyApplication.getInstance().token)){
                        currentIndex = checkedId;
                        if (MyFm!=null){
                            getSupportFragmentManager().beginTransaction().remove(MyFm).commit();
                        }
                        MyFm = new NewMyFragment();
                        rl_kefu.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction().add(R.id.fl, MyFm).commitAllowingStateLoss();
                        transactionRemove(MyFm);
                    }else {
                        findViewById(currentIndex).performClick();
                        startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    }
                    mHand.sendEmptyMessage(0x1011);
                    mHand.sendEmptyMessageDelayed(0x1010,1000);
                    break;
                default:break;
            }
        });
        // Clicking the home button fires the listener, which builds the first fragment and sets
        // currentIndex to the home id.
        findViewById(R.id.rb_home).performClick();
    }

    /**
     * Removes the home, cart and my fragments other than the one just added. The category fragment
     * is left alone because the listener only hides and shows it.
     */
    private void transactionRemove(Fragment currentFragment) {
        if (HomeFm!=null&&currentFragment!=HomeFm)getSupportFragmentManager().beginTransaction().remove(HomeFm).commit();
        if (SpcFm!=null&&currentFragment!=SpcFm)getSupportFragmentManager().beginTransaction().remove(SpcFm).commit();
        if (MyFm!=null&&currentFragment!=MyFm)getSupportFragmentManager().beginTransaction().remove(MyFm).commit();
    }

    @Override
    public int getContentViewResource()
    {
        return R.layout.activity_main;
    }

    boolean isInit = false;
    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume, isInit is still false unless the first category reply has already
        // come back, so the loads started in initView are not repeated right away.
        if (isInit){
            getCategorayList();
            getUserInfo();
        }
    }

    public void getUserInfo(){
        // Without a head and token, the method returns without a request or an INFO message.
        if (TextUtils.isEmpty(MyApplication.getInstance().head)||TextUtils.isEmpty(MyApplication.getInstance().token)){
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization",MyApplication.getInstance().head+" "+MyApplication.getInstance().token);
        final String url = MyApplication.getServerAddress() + "/sso/info";//接口网址（POST方式）
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, url, headers,response -> {
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code")==200){
                // The user is kept on the activity and on the application, and is also written to
                // Hawk. INFO hands the new user to subscribers.
                user = JSONObject.toJavaObject(response.getJSONObject("data"),UserBean.class);
                MyApplication.getInstance().user = user;
                Hawk.put("user",object2String(MyApplication.getInstance().user));
                EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.INFO).setData(user));

            }
        }, error -> {
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }
    long clickTime = 0;
    @Override
    public void onBackPressed() {
        // 是否退出应用
        if (System.currentTimeMillis() - clickTime <= 2000) {
            MyApplication.getInstance().AppExit();
        } else {
            ToastUtils.showToast(this,"再按一次退出"+getResources().getString(R.string.app_name));
            clickTime = System.currentTimeMillis();
        }
    }
}
