/*
 * Shows the signed-in member's profile page. loadData fetches the profile and posts it as an INFO
 * event, and getMsg then fills in the name, ID, points, level and voucher balance. The
 * order-status badges are fetched again when the view is set up, each time the fragment becomes
 * visible, and on every ORDER_TAG event. Each row opens another screen, and the order rows pass a
 * tab index through Session. The exit row clears the credentials held in Hawk and in the
 * application singleton, then posts DEFAULT. Static reflection helpers copy values between
 * objects, JSON and maps.
 */
package com.allen.ccb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.activity.AddressActivity;
import com.allen.ccb.activity.LevelActivity;
import com.allen.ccb.activity.OrderActivity;
import com.allen.ccb.activity.RefundActivity;
import com.allen.ccb.activity.RewardActivity;
import com.allen.ccb.activity.VoucherActivity;
import com.allen.ccb.bean.LevelBean;
import com.allen.ccb.bean.UserBean;
import com.allen.ccb.bean.VoucherBean;
import com.allen.ccb.utils.AppUtils;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.RoundImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseFragment;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ThreadUtils;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;

/**
 * State passes from network callbacks to the views through two fields: user, set by loadData and
 * getMsg, and levels, filled by getLevelInfo.
 */
public class NewMyFragment extends BaseFragment {

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_my, container, false);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the text views are written
     * directly here. Message ids other than ORDER_TAG and INFO are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(EventMessage msg){
        // ORDER_TAG only refreshes the order badges. INFO carries the user just loaded, by loadData
        // or by the main screen's refresh, and this branch shows that user.
        if(msg.getMsgId().equals(EventMessage.MsgId.ORDER_TAG)) {
            getOrderLabel();
        } else if(msg.getMsgId().equals(EventMessage.MsgId.INFO)){
            // The cast relies on INFO events carrying a UserBean, which is what loadData posts.
            user = (UserBean) msg.getData();
            getLevelInfo();
            getVoucherDetail();
            tvUser.setText(AppUtils.formatPhone(user.username));
            tvId.setText("ID："+user.id);
            tvJifen.setText(""+user.integration);
            // This is the default level label, the same one getLevelString falls back to;
            // getLevelInfo's response overwrites it once levels arrive.
            tvLevel.setText("普通");
        }
    }

    /**
     * Linear search that compares the string form of each level's id with id and returns the first
     * matching name, or the default label when levels is empty or nothing matches. Example: for
     * levels with ids 1 and 2, id "2" returns the second name and id "5" returns the default. A
     * null memberLevelId reaches here as "null" and also gets the default.
     */
    public String getLevelString(String id){
        for(int i = 0; i < levels.size(); i++){
            if((""+levels.get(i).id).equals(id)){
                return levels.get(i).name;
            }
        }
        return "普通";
    }

    /**
     * Each successful getLevelInfo response appends to this list, and getLevelString reads it.
     */
    ArrayList<LevelBean> levels = new ArrayList<>();

    /**
     * In this class it is reached only from the INFO branch, after a user was loaded with the
     * login, so head, token and user are set when the header and URL are built.
     */
    public void getLevelInfo() {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json; charset=utf-8");
        header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        Map<String, String> params = new HashMap<>();
        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(),
                MyApplication.getServerAddress() + "/memberLevel/"+ MyApplication.getInstance().user.userType, params, header, jsonObject -> {
                    if (jsonObject.getInteger("code") == 200) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for(int i = 0; i < array.size(); i++){
                            levels.add(JSONArray.toJavaObject(array.getJSONObject(i), LevelBean.class));
                        }
                        // The label update is posted to the UI thread, after levels has been
                        // filled from this response.
                        ThreadUtils.runOnUiThread(() -> {
                            tvLevel.setText(getLevelString(user.memberLevelId + ""));
                        });

                    }
                    // The response is logged whatever its code.
                    LogTool.error(JSON.toJSONString(jsonObject));
                }, volleyError -> {
                    LogTool.error(JSON.toJSONString(volleyError));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /**
     * Fetches five order counts and sets one badge per count. A count above zero shows the number,
     * and zero or less hides the badge with GONE so it takes no space. Example: obligationCount 3
     * shows "3" on tvOrderNum1, and 0 hides it.
     */
    public void getOrderLabel() {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json; charset=utf-8");
        // Authorization is added only when both head and token are non-empty, so after logout the
        // request goes out without it.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> params = new HashMap<>();
        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(),
                MyApplication.getServerAddress() + "/order/countLabel", params, header, jsonObject -> {
                    if (jsonObject.getInteger("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Badges 1 to 4 match orderType values 0 to 3 in initView's click
                        // handlers, and badge 5 matches the refund screen.
                        if(data.getInteger("obligationCount") > 0){
                            tvOrderNum1.setText(""+data.getInteger("obligationCount"));
                            tvOrderNum1.setVisibility(View.VISIBLE);
                        } else {
                            tvOrderNum1.setVisibility(View.GONE);
                        }
                        if(data.getInteger("consignmentCount") > 0){
                            tvOrderNum2.setText(""+data.getInteger("consignmentCount"));
                            tvOrderNum2.setVisibility(View.VISIBLE);
                        } else {
                            tvOrderNum2.setVisibility(View.GONE);
                        }
                        if(data.getInteger("shippedCount") > 0){
                            tvOrderNum3.setText(""+data.getInteger("shippedCount"));
                            tvOrderNum3.setVisibility(View.VISIBLE);
                        } else {
                            tvOrderNum3.setVisibility(View.GONE);
                        }
                        if(data.getInteger("completedCount") > 0){
                            tvOrderNum4.setText(""+data.getInteger("completedCount"));
                            tvOrderNum4.setVisibility(View.VISIBLE);
                        } else {
                            tvOrderNum4.setVisibility(View.GONE);
                        }
                        if(data.getInteger("returnAppCount") > 0){
                            tvOrderNum5.setText(""+data.getInteger("returnAppCount"));
                            tvOrderNum5.setVisibility(View.VISIBLE);
                        } else {
                            tvOrderNum5.setVisibility(View.GONE);
                        }
                    }
                    LogTool.error(JSON.toJSONString(jsonObject));
                }, volleyError -> {
                    LogTool.error(JSON.toJSONString(volleyError));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /**
     * Requests page 1 with a page size of 1, reads the data object as a VoucherBean and shows its
     * balance in tvVoucher.
     */
    public void getVoucherDetail() {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "1");
        params.put("pageNum", "1");
        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(),
                MyApplication.getServerAddress() + "/member/voucher/detail", params, header, jsonObject -> {
                    // Here the response is logged before the code check, so failed responses are
                    // logged too.
                    LogTool.error(JSON.toJSONString(jsonObject));
                    if (jsonObject.getInteger("code") == 200) {
                        VoucherBean bean = JSONObject.toJavaObject(jsonObject.getJSONObject("data"), VoucherBean.class);
                        tvVoucher.setText("" + bean.balance);
                    }
                }, volleyError -> {
                    LogTool.error(JSON.toJSONString(volleyError));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /**
     * Binds the views, wires every click handler, then fetches the order badges once, since the
     * badge views exist only after the bindings above.
     */
    @Override
    public void initView(View view) {
        tvUser = findViewById(R.id.tvUser);
        tvId = findViewById(R.id.tvId);
        tvJifen = findViewById(R.id.tvJifen);
        tvVoucher = findViewById(R.id.tvVoucher);
        tvLevel = findViewById(R.id.tvLevel);
        tvOrderNum1 = findViewById(R.id.tvOrderNum1);
        tvOrderNum2 = findViewById(R.id.tvOrderNum2);
        tvOrderNum3 = findViewById(R.id.tvOrderNum3);
        tvOrderNum4 = findViewById(R.id.tvOrderNum4);
        tvOrderNum5 = findViewById(R.id.tvOrderNum5);
        ivIcon = findViewById(R.id.ivIcon);
        // Tapping the avatar opens the image picker. Its result comes back in onActivityResult
        // under CHOOSE_ALBUM.
        ivIcon.setOnClickListener(v -> showAlbum());
        // The level line opens the level list with the member's points, once the profile is in.
        tvLevel.setOnClickListener(v -> {
            if (user != null) {
                Session.getSession().put("integration", user.integration);
                startActivity(new Intent(getActivity(), LevelActivity.class));
            }
        });
        // The points value and the reward row both open RewardActivity. The voucher value and the
        // voucher row both open VoucherActivity.
        findViewById(R.id.tvJifen).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), RewardActivity.class));
        });
        findViewById(R.id.tvVoucher).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), VoucherActivity.class));
        });
        findViewById(R.id.cl_reward).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), RewardActivity.class));
        });
        findViewById(R.id.cl_voucher).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), VoucherActivity.class));
        });
        findViewById(R.id.cl_location).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AddressActivity.class));
        });
        // logout() runs first because it builds its Authorization header from head and token
        // before they are cleared below. Both the persisted Hawk entries and the in-memory fields
        // are cleared whatever the server answers. The DEFAULT event lets other subscribers react
        // to the sign-out.
        findViewById(R.id.cl_exit).setOnClickListener(v -> {
            logout();
            Hawk.delete("head");
            Hawk.delete("token");
            Hawk.delete("user");
            MyApplication.getInstance().head = null;
            MyApplication.getInstance().token = null;
            MyApplication.getInstance().user = null;
            EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.DEFAULT));
        });
        // Opens OrderActivity without writing orderType to Session.
        findViewById(R.id.tvOrderMore).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), OrderActivity.class));
        });
        // Each status icon and its badge write the same orderType value, 0 to 3, to Session before
        // opening OrderActivity.
        findViewById(R.id.ivOrder1).setOnClickListener(v -> {
            Session.getSession().put("orderType", 0);
            startActivity(new Intent(getActivity(), OrderActivity.class));
        });
        tvOrderNum1.setOnClickListener(v -> {
            Session.getSession().put("orderType", 0);
            startActivity(new Intent(getActivity(), OrderActivity.class));
        });
        findViewById(R.id.ivOrder2).setOnClickListener(v -> {
            Session.getSession().put("orderType", 1);
            startActivity(new Intent(getActivity(), OrderActivity.class));
        });
        tvOrderNum2.setOnClickListener(v -> {
            Session.getSession().put("orderType", 1);
            startActivity(new Intent(getActivity(), OrderActivity.class));
        });
        findViewById(R.id.ivOrder3).setOnClickListener(v -> {
            Session.getSession().put("orderType", 2);
            startActivity(new Intent(getActivity(), OrderActivity.class));
        });
        tvOrderNum3.setOnClickListener(v -> {
            Session.getSession().put("orderType", 2);
            startActivity(new Intent(getActivity(), OrderActivity.class));
        });
        findViewById(R.id.ivOrder4).setOnClickListener(v -> {
            Session.getSession().put("orderType", 3);
            startActivity(new Intent(getActivity(), OrderActivity.class));
        });
        tvOrderNum4.setOnClickListener(v -> {
            Session.getSession().put("orderType", 3);
            startActivity(new Intent(getActivity(), OrderActivity.class));
        });
        // The fifth status, both icon and badge, opens RefundActivity and writes no orderType.
        findViewById(R.id.ivOrder5).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), RefundActivity.class));
        });
        tvOrderNum5.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), RefundActivity.class));
        });
        getOrderLabel();
    }

    @Override
    public void initListener() {

    }

    /**
     * Sends the profile request only when both head and token are non-empty. Otherwise nothing is
     * sent, and the views keep their layout values.
     */
    @Override
    public void loadData() {
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            Map<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json; charset=utf-8");
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
            Map<String, String> params = new HashMap<>();
            // This overload is called with the header map only.
            VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(),
                    MyApplication.getServerAddress() + "/sso/info", header, jsonObject -> {
                        LogTool.error(JSON.toJSONString(jsonObject));
                        if (jsonObject.getInteger("code") == 200) {
                            // INFO hands the new user to the INFO branch of getMsg, which shows it.
                            user = JSONObject.toJavaObject(jsonObject.getJSONObject("data"), UserBean.class);
                            EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.INFO).setData(user));
                        }
                    }, volleyError -> {
                        LogTool.error(JSON.toJSONString(volleyError));
                        ToastUtils.showToast("网络异常，请检查网络连接情况！");
                    });
        }

    }

    /**
     * Tells the server about the sign-out. Both callbacks dismiss the progress dialog, and the
     * result is only logged. Local state is cleared by the exit handler, not here.
     */
    public void logout() {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> params = new HashMap<>();
        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(),
                MyApplication.getServerAddress() + "/sso/logout", params, header, jsonObject -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(jsonObject));
                    if (jsonObject.getInteger("code") == 200) {
                    }
                }, volleyError -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(volleyError));
                });
    }

    @Override
    protected void onVisible() {
        // Refreshing on every visibility change makes counts changed on other screens show up when
        // the user returns.
        getOrderLabel();
    }

    /**
     * @return
     * @desc JSONObject转Object
     * @param obj:类对象 jsonObject:JSONObject对象
     */
    public static Object jsonToObject(Object obj, JSONObject jsonObject) {
        // For each JSON key, looks up a field with that name declared on obj's own class and sets
        // the raw JSON value into it. A key with no such field, or a value of the wrong type,
        // throws, and the method returns null. Fields set before the failure keep their new values
        // in obj.
        try {
            Class<?> cls = obj.getClass();
            Iterator<String> it = jsonObject.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                Field field = cls.getDeclaredField(key);
                field.setAccessible(true);
                String fieldName = field.getName();
                if (fieldName.equals(key)) {
                    field.set(obj, jsonObject.get(key));
                }
            }
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return
     * @throws Exception
     * @desc 方法说明:对象转为Map
     */
    public static Map object2Map(Object obj) throws Exception {
        // For each field declared on obj's class, calls a no-argument getter built from the field
        // name and maps the name to the returned value. A field with no matching getter throws
        // NoSuchMethodException to the caller.
        Map map = new HashMap();
        Class<?> cls = obj.getClass();
        // 获取f对象对应类中的所有属性域
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0, len = fields.length; i < len; i++) {
            String varName = fields[i].getName();
            // 获取各个属性对应的值，并且保存到Map中
            Object o = cls.getDeclaredMethod("get" + varName.substring(0, 1).toUpperCase() + varName.substring(1, varName.length())).invoke(obj);
            map.put(varName, o);
        }
        return map;
    }

    /**
     * @param clazz 对象class
     * @param map   map数据
     * @return
     * @throws Exception
     * @desc 方法说明:Map转为对象
     */
    public static Object map2Object(Class<?> clazz, Map map) throws Exception {
        // Creates the instance with clazz.newInstance, which needs an accessible no-argument
        // constructor. Each map entry then goes through a setter named after its key.
        Object obj = null;
        obj = clazz.newInstance();
        Iterator<Map.Entry> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // The field is looked up only to learn its type, which picks the setter overload.
            // Example: key id with an int field calls setId(int). A value that does not fit that
            // type makes invoke throw.
            Field field = clazz.getDeclaredField(key);

            Method setMethod = clazz.getDeclaredMethod("set" + key.substring(0, 1).toUpperCase() + key.substring(1, key.length()), field.getType());
            setMethod.invoke(obj, value);
        }
        return obj;
    }

    /**
     * ivIcon shows the picked avatar. user stays null until an INFO event arrives, which the level
     * click checks for. CHOOSE_ALBUM is the request code matched in onActivityResult.
     */
    RoundImageView ivIcon;
    TextView tvUser, tvId, tvJifen, tvVoucher, tvLevel, tvOrderNum1, tvOrderNum2, tvOrderNum3, tvOrderNum4, tvOrderNum5;
    UserBean user;
    public static final int CHOOSE_ALBUM = 0x1031;

    private void showAlbum() {
        // Minimum and maximum are both 1, so exactly one image is returned even in MULTIPLE mode.
        // The camera entry is also offered.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .isZoomAnim(true)
                .forResult(CHOOSE_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful CHOOSE_ALBUM result is handled. Other request codes, and cancelled
        // picks, leave the avatar unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        //获取头像
        if (requestCode == CHOOSE_ALBUM && resultCode == Activity.RESULT_OK) {
            String iconPath = null;
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            // An empty result list leaves the avatar unchanged.
            if (localMedia.size() > 0) {
                // Path choice: cut and not compressed gives the cut path. Not compressed and not
                // cut gives the original path, since the second clause is always true when the
                // image is not compressed. Any compressed image, whether cut or not, gives the
                // compressed path.
                if (localMedia.get(0).isCut() && !localMedia.get(0).isCompressed()) {
                    // 裁剪过
                    iconPath = localMedia.get(0).getCutPath();
                } else if (!localMedia.get(0).isCompressed() && !(localMedia.get(0).isCut() && localMedia.get(0).isCompressed())) {
                    // 未压缩 / 未裁剪
                    iconPath = localMedia.get(0).getPath();
                } else {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    iconPath = localMedia.get(0).getCompressPath();
                }
                GlideImageUtils.display(getActivity(), iconPath, ivIcon);
            }
        }
    }

}
