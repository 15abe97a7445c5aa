/*
 * Runs a registration screen with two paths, picked by member type: a one-page personal form and a
 * two-page agent form. On start, initList fetches the member type list. The response handler
 * stores it in memberTypeBean and posts a MEMBER_TYPE event, and getMsg then fills the spinner and
 * wires the listener that swaps the layouts. The step field, 1 or 2, records which agent page is
 * showing and is shared by the spinner listener, the title-bar back button, the next button and
 * onBackPressed. The personal submit validates and calls register directly; the agent submit
 * validates, then postFile uploads the optional licence image before register posts everything.
 */
package com.allen.ccb.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.adapter.GridImageAdapter;
import com.allen.ccb.bean.MemberTypeBean;
import com.allen.ccb.utils.AppUtils;
import com.allen.ccb.utils.FullyGridLayoutManager;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.view.CustomRadioGroup;
import com.allen.ccb.view.countdown.CountDownM;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

public class RegisterActivity extends BaseActivity {

    /**
     * btn_confirm sends the personal form, btn_confirm_ moves from agent page one to page two, and
     * btn_confirm__ validates and sends the agent form.
     */
    TextView btn_confirm, btn_confirm_, btn_confirm__;

    private CustomRadioGroup rg;

    /**
     * The unsuffixed fields are read by the personal submit; the trailing-underscore ones are read
     * by the agent submit, even while the second agent page is showing.
     */
    EditText et_repassword, et_password, et_code, et_phone, et_repassword_, et_password_, et_code_, et_phone_;
    /**
     * Read only by the agent submit, where each must pass a minimum length or a mobile-number
     * check before anything is uploaded.
     */
    EditText et_linkman, et_linkman_phone, et_company_address, et_company_name;
    /**
     * Clear icons start invisible and are shown by their text watcher only while the matching
     * phone field holds text.
     */
    ImageView clear_phone, clear_phone_;

    /**
     * Countdown buttons that request an SMS code; start() is called only after the phone passes
     * both checks, so a rejected number never starts the countdown.
     */
    CountDownM btn_sms, btn_sms_;

    /**
     * 1 while the personal form or agent page one is in use, 2 after btn_confirm_ opens agent page
     * two; both back handlers set it to 1, and the spinner listener reads it to pick the agent
     * page.
     */
    int step = 1;

    /**
     * linearLayout2 is visible with the personal form and agent page one and hidden on agent page
     * two.
     */
    FrameLayout linearLayout2;
    ConstraintLayout cl_person, cl_agent1, cl_agent2;

    /**
     * Null until the member type response is parsed; getMsg reads its list, so the assignment has
     * to happen before the MEMBER_TYPE event is posted.
     */
    MemberTypeBean memberTypeBean;

    /**
     * Holds MemberTypeBean.ListBean items once getMsg attaches them; the selected item's id drives
     * both the visible layout and the extra fields register sends.
     */
    NiceSpinner niceSpinner;

    RecyclerView rv_main;
    GridImageAdapter gridImageAdapter;
    /**
     * Used both as the adapter's select limit and the gallery's maxSelectNum, so at most one image
     * is ever picked and postFile uploads only item 0.
     */
    int maxImgCount = 1;

    /**
     * Posts the registration. userType comes from the spinner's selected item; while the member
     * type list has not come in, nothing is sent. The contact, address, licence and company fields
     * are sent only when that id is 2; for other types they are dropped, whatever the caller passed.
     */
    public void register(String phone, String password, String verificationCode, String linkPhone, String linkman, String address, String businessLicense, String company) {
        if (niceSpinner.getSelectedItem() == null) {
            // Both callers show the progress dialog before calling, so every exit from here,
            // including this early one, has to dismiss it.
            dismissProgressDialog();
            ToastUtils.showToast("请选择会员类型");
            return;
        }
        // The same headers are built for each request: Authorization is added only when both head
        // and token are non-empty, joined by one space, so head "H" and token "T" give "H T".
        HashMap<String, String> header = new HashMap<String, String>();//head中放自定义请求头
        header.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("verificationCode", verificationCode);
        // The cast holds because getMsg attaches only MemberTypeBean.ListBean items to the
        // spinner.
        map.put("userType", ((MemberTypeBean.ListBean) niceSpinner.getSelectedItem()).id);
        if (((MemberTypeBean.ListBean) niceSpinner.getSelectedItem()).id == 2) {
            map.put("linkPhone", linkPhone);
            map.put("linkman", linkman);
            map.put("address", address);
            map.put("businessLicense", businessLicense);
            map.put("company", company);
        }
        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/sso/register", map, header,
                response -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(response));
                    // Only code 200 counts as success and closes the screen; any other code leaves
                    // the form filled in and shows the server's message.
                    if (response.getInteger("code") == 200) {
                        ToastUtils.showToast("注册成功！");
                        finish();
                    } else {
                        ToastUtils.showToast(response.getString("message"));
                    }
                }, error -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /**
     * Asks the server to send a code to the phone, flagged with register=true. The caller has
     * already started its countdown, and nothing here resets it when the request fails; only a
     * toast is shown.
     */
    public void verify(String phone) {
        HashMap<String, String> header = new HashMap<String, String>();//head中放自定义请求头
        header.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("register", "true");
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/sso/getVerificationCode", map, header,
                response -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(response));
                    if (response.getInteger("code") == 200) {
                        ToastUtils.showToast("验证码获取成功！");
                    } else {
                        ToastUtils.showToast(response.getString("message"));
                    }
                }, error -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void getMsg(EventMessage msg) {
        // Reacts only to MEMBER_TYPE, which getMemberType posts right after storing
        // memberTypeBean. ThreadMode.MAIN keeps the spinner updates on the UI thread.
        if (msg.getMsgId().equals(EventMessage.MsgId.MEMBER_TYPE)) {
            // Both formatters render an item by its name, so the dropdown and the selected text
            // show the type name rather than the object's string form.
            niceSpinner.setSpinnerTextFormatter(item -> {
                return new SpannableString(((MemberTypeBean.ListBean)item).name);
            });
            niceSpinner.setSelectedTextFormatter(item->{
                return new SpannableString(((MemberTypeBean.ListBean)item).name);
            });
            // Id 2 hides the personal form and shows the agent page for the current step; any
            // other id shows the personal form. Switching away does not reset step, so a user on
            // agent page two (step 2) who picks another type and then returns to id 2 lands on
            // page two again.
            niceSpinner.setOnSpinnerItemSelectedListener((parent, view, position, id) -> {
                if (((MemberTypeBean.ListBean) parent.getSelectedItem()).id == 2) {//代理商或商户
                    cl_person.setVisibility(View.GONE);
                    if (step == 1) {
                        linearLayout2.setVisibility(View.VISIBLE);
                        cl_agent1.setVisibility(View.VISIBLE);
                        cl_agent2.setVisibility(View.GONE);
                    } else {
                        linearLayout2.setVisibility(View.GONE);
                        cl_agent1.setVisibility(View.GONE);
                        cl_agent2.setVisibility(View.VISIBLE);
                    }
                } else {//普通用户
                    linearLayout2.setVisibility(View.VISIBLE);
                    cl_person.setVisibility(View.VISIBLE);
                    cl_agent1.setVisibility(View.GONE);
                    cl_agent2.setVisibility(View.GONE);
                }

            });
            // Attached last, after the formatters and listener are installed.
            niceSpinner.attachDataSource(memberTypeBean.list);
        }
    }

    /**
     * Fetches the member types with no parameters; until this succeeds the spinner is empty and
     * register refuses to send.
     */
    public void getMemberType() {
        HashMap<String, String> header = new HashMap<String, String>();//head中放自定义请求头
        header.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            header.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/memberType/list", new HashMap<>(), header,
                response -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(response));
                    if (response.getInteger("code") == 200) {
                        // Assigned before the event is posted, because the subscriber reads
                        // memberTypeBean.list as soon as it handles the event.
                        memberTypeBean = JSON.toJavaObject(response.getJSONObject("data"), MemberTypeBean.class);
                        EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.MEMBER_TYPE));
                    } else {
                        ToastUtils.showToast(response.getString("message"));
                    }
                }, error -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    /**
     * Uploads the picked licence image under the form field "file", then sends the agent
     * registration with its url as the business licence. With no image picked it registers with
     * an empty licence.
     */
    public void postFile(String phone, String password, String verificationCode, String linkPhone, String linkman, String address, String company) {
        if (gridImageAdapter.getData().size() == 0) {
            register(phone, password, verificationCode, linkPhone, linkman, address, "", company);
            return;
        }
        // The upload is sent as a file part; on success the chain continues into register, which
        // dismisses the dialog itself, so this handler dismisses only on failure.
        VolleyByPost.requestByPostFile(this
                , MyApplication.getServerAddress() + "/minio/upload"
                , response -> {
                    LogTool.error(JSON.toJSONString(response));
                    // The response is re-parsed from its string form to read code, message and
                    // data.url.
                    JSONObject resultJson = JSON.parseObject(response.toString());
                    if (resultJson.getInteger("code") == 200) {
                        // The uploaded file's url is passed in the businessLicense position, which
                        // comes before company in register's parameters.
                        register(phone, password, verificationCode, linkPhone, linkman, address, resultJson.getJSONObject("data").getString("url"), company);
                    } else {
                        dismissProgressDialog();
                        ToastUtils.showToast(resultJson.getString("message"));
                    }
                }, error -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                }
                , "file"
                , new File(gridImageAdapter.getData().get(0).getPath()));
    }

    @Override
    protected void initList() {
        // The member type fetch is the only list loaded at start; the spinner and layouts wait on
        // it.
        getMemberType();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ((TextView) (findViewById(R.id.tvTitle))).setText("注册账号");

        // The title-bar back checks only step: at 1 it closes the screen, otherwise it returns to
        // agent page one.
        findViewById(R.id.searchBack).setOnClickListener(v -> {
            if (step == 1) {
                finish();
            } else {
                step = 1;
                linearLayout2.setVisibility(View.VISIBLE);
                cl_agent1.setVisibility(View.VISIBLE);
                cl_agent2.setVisibility(View.GONE);
            }
        });
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm_ = findViewById(R.id.btn_confirm_);
        btn_confirm__ = findViewById(R.id.btn_confirm__);
        niceSpinner = findViewById(R.id.ns);
        btn_sms = findViewById(R.id.btn_sms);
        // Validates the personal phone before starting the countdown and requesting the code; an
        // empty or malformed number shows a toast and does nothing else.
        btn_sms.setMOnClickListener(v -> {
            String phone = et_phone.getText().toString().trim();
            if (phone.length() == 0) {
                ToastUtils.showToast("手机号码不能为空");
                return;
            }
            if (!AppUtils.isValidateMobile(phone)) {
                ToastUtils.showToast("手机号码格式不正确");
                return;
            }
            btn_sms.start();
            verify(phone);
        });
        btn_sms_ = findViewById(R.id.btn_sms_);
        // Same flow as the personal SMS button, but it reads the agent phone field and drives the
        // agent countdown.
        btn_sms_.setMOnClickListener(v -> {
            String phone = et_phone_.getText().toString().trim();
            if (phone.length() == 0) {
                ToastUtils.showToast("手机号码不能为空");
                return;
            }
            if (!AppUtils.isValidateMobile(phone)) {
                ToastUtils.showToast("手机号码格式不正确");
                return;
            }
            btn_sms_.start();
            verify(phone);
        });

        // Checks run in order and the first failure shows its toast and stops. Minimums are six
        // characters for the password and four for the code, so a password of "12345" stops at the
        // length check before the match check runs.
        btn_confirm.setOnClickListener(v -> {
            String phone = et_phone.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            String rePassword = et_repassword.getText().toString().trim();
            String code = et_code.getText().toString().trim();
            if (phone.length() == 0) {
                ToastUtils.showToast("手机号码不能为空");
                return;
            }
            if (!AppUtils.isValidateMobile(phone)) {
                ToastUtils.showToast("手机号码格式不正确");
                return;
            }
            if (password.length() == 0) {
                ToastUtils.showToast("密码不能为空");
                return;
            }
            if (password.length() < 6) {
                ToastUtils.showToast("密码格式不正确");
                return;
            }
            if (!password.equals(rePassword)) {
                ToastUtils.showToast("2次密码不一致");
                return;
            }
            if (code.length() == 0) {
                ToastUtils.showToast("验证码不能为空");
                return;
            }
            if (code.length() < 4) {
                ToastUtils.showToast("验证码格式不正确");
                return;
            }
            // Dismissed by register's callbacks or its early return when no member type is
            // selected.
            showProgressDialog("请稍候....");
            // Empty agent fields are passed; register drops them anyway unless the selected type
            // id is 2.
            register(phone, password, code, "", "", "", "", "");
        });

        // Moving to page two runs no checks; page-one fields are validated only at the final agent
        // submit.
        btn_confirm_.setOnClickListener(v -> {
            step = 2;
            linearLayout2.setVisibility(View.GONE);
            cl_agent1.setVisibility(View.GONE);
            cl_agent2.setVisibility(View.VISIBLE);
        });

        // Final agent submit. Reads fields from both pages. The layout ids of the contact and
        // company fields do not match their contents; the lookups below map them.
        btn_confirm__.setOnClickListener(v -> {
            // The phone, password and code come from page one; its views are hidden, not cleared,
            // so their text is still there.
            String phone = et_phone_.getText().toString().trim();
            String password = et_password_.getText().toString().trim();
            String rePassword = et_repassword_.getText().toString().trim();
            String code = et_code_.getText().toString().trim();

            String companyName = et_company_name.getText().toString().trim();
            String companyAddress = et_company_address.getText().toString().trim();
            String linkman_phone = et_linkman_phone.getText().toString().trim();
            String linkman = et_linkman.getText().toString().trim();

            if (phone.length() == 0) {
                ToastUtils.showToast("手机号码不能为空");
                return;
            }
            if (!AppUtils.isValidateMobile(phone)) {
                ToastUtils.showToast("手机号码格式不正确");
                return;
            }
            if (password.length() == 0) {
                ToastUtils.showToast("密码不能为空");
                return;
            }
            if (password.length() < 6) {
                ToastUtils.showToast("密码格式不正确");
                return;
            }
            if (!password.equals(rePassword)) {
                ToastUtils.showToast("2次密码不一致");
                return;
            }
            if (code.length() == 0) {
                ToastUtils.showToast("验证码不能为空");
                return;
            }
            if (code.length() < 4) {
                ToastUtils.showToast("验证码格式不正确");
                return;
            }
            // Detail minimums are two characters for the contact, three for the company name and
            // two for the address, so a company name "AB" stops with the name format toast.
            if (linkman.length() == 0) {
                ToastUtils.showToast("联系人不能为空");
                return;
            }
            if (linkman.length() < 2) {
                ToastUtils.showToast("联系人格式不正确");
                return;
            }
            if (linkman_phone.length() == 0) {
                ToastUtils.showToast("联系人手机号码不能为空");
                return;
            }
            if (!AppUtils.isValidateMobile(linkman_phone)) {
                ToastUtils.showToast("联系人手机号码格式不正确");
                return;
            }
            if (companyName.length() == 0) {
                ToastUtils.showToast("公司名称不能为空");
                return;
            }
            if (companyName.length() < 3) {
                ToastUtils.showToast("公司名称格式不正确");
                return;
            }
            if (companyAddress.length() == 0) {
                ToastUtils.showToast("公司地址不能为空");
                return;
            }
            if (companyAddress.length() < 2) {
                ToastUtils.showToast("公司地址格式不正确");
                return;
            }

            showProgressDialog("请稍候....");
            // Arguments go in postFile's order: contact phone, contact, address, then company
            // name.
            postFile(phone, password, code, linkman_phone, linkman, companyAddress, companyName);
        });

        // These lookups come after the listeners above, which is fine because the lambdas read the
        // fields only when clicked, after initView has finished.
        linearLayout2 = findViewById(R.id.linearLayout2);
        cl_person = findViewById(R.id.cl_person);

        cl_agent1 = findViewById(R.id.cl_agent1);
        cl_agent2 = findViewById(R.id.cl_agent2);

        et_repassword = findViewById(R.id.et_repassword);
        et_password = findViewById(R.id.et_password);
        et_code = findViewById(R.id.et_code);
        et_phone = findViewById(R.id.et_phone);
        clear_phone = findViewById(R.id.clear_phone);
        clear_phone.setVisibility(View.INVISIBLE);

        et_repassword_ = findViewById(R.id.et_repassword_);
        et_password_ = findViewById(R.id.et_password_);
        et_phone_ = findViewById(R.id.et_phone_);
        et_code_ = findViewById(R.id.et_code_);
        clear_phone_ = findViewById(R.id.clear_phone_);
        clear_phone_.setVisibility(View.INVISIBLE);

        et_company_address = findViewById(R.id.et_repassword__);
        et_company_name = findViewById(R.id.et_password__);
        et_linkman = findViewById(R.id.et_phone__);
        et_linkman_phone = findViewById(R.id.et_code__);

        // Toggles the clear icon after each edit; clearPhone1's setText("") also fires this
        // watcher, which hides the icon again.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clear_phone.setVisibility(View.INVISIBLE);
                } else {
                    clear_phone.setVisibility(View.VISIBLE);
                }
            }
        });
        clear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPhone1();
            }
        });
        ((CheckBox) findViewById(R.id.swich_pwd)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        ((CheckBox) findViewById(R.id.swich_repwd)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_repassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_repassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        et_phone_.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clear_phone_.setVisibility(View.INVISIBLE);
                } else {
                    clear_phone_.setVisibility(View.VISIBLE);
                }
            }
        });
        clear_phone_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPhone2();
            }
        });
        ((CheckBox) findViewById(R.id.swich_pwd_)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_password_.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password_.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        ((CheckBox) findViewById(R.id.swich_repwd_)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_repassword_.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_repassword_.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        rv_main = findViewById(R.id.rv_main);

        // Four columns with 8dp spacing, matching the gallery's imageSpanCount.
        int spanCount = 4;
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                spanCount, GridLayoutManager.VERTICAL, false);
        rv_main.setLayoutManager(manager);
        rv_main.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                ScreenUtils.dip2px(this, 8), false));
        // Tapping the add cell opens the gallery for the licence image.
        gridImageAdapter = new GridImageAdapter(this, () -> {
            showAlbum();
        });
        gridImageAdapter.setSelectMax(maxImgCount);
        rv_main.setAdapter(gridImageAdapter);
        // Opens a full-screen preview of the picked images at the tapped position; the size check
        // skips the preview when nothing is picked.
        gridImageAdapter.setOnItemClickListener((v, position) -> {
            if (gridImageAdapter.getData().size() > 0) {
                PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(position, gridImageAdapter.getData());
            }
        });

        // Starts on the personal form, the same state the spinner listener gives any type other
        // than 2, since the member types have not arrived yet.
        linearLayout2.setVisibility(View.VISIBLE);
        cl_person.setVisibility(View.VISIBLE);
        cl_agent1.setVisibility(View.GONE);
        cl_agent2.setVisibility(View.GONE);

        // Each of the three hint links closes the screen.
        findViewById(R.id.tv_hint).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_hint_).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_hint__).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // On the second agent page, back returns to the first page with step reset to 1 and does
        // not close the screen. On the personal form it closes the screen.
        if (step == 1 || cl_person.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            step = 1;
            linearLayout2.setVisibility(View.VISIBLE);
            cl_agent1.setVisibility(View.VISIBLE);
            cl_agent2.setVisibility(View.GONE);
        }
    }

    private void clearPhone1() {
        et_phone.setText("");
    }

    private void clearPhone2() {
        et_phone_.setText("");
    }


    /**
     * Request code passed to forResult and matched in onActivityResult, so only the gallery's
     * result updates the grid.
     */
    public static final int CHOOSE_ALBUM = 4129;

    /**
     * Opens the image-only gallery with the camera allowed, limited to maxImgCount. The current
     * picks are passed back in, so reopening it shows the existing selection.
     */
    private void showAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxImgCount)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .isZoomAnim(true)
                .selectionMedia(gridImageAdapter.getData())
                .forResult(CHOOSE_ALBUM);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK changes the grid; a cancelled pick leaves the
        // adapter's list as it was.
        if (requestCode == CHOOSE_ALBUM && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : selectList) {
                LogTool.error("是否压缩:" + media.isCompressed());
                LogTool.error("压缩:" + media.getCompressPath());
                LogTool.error("原图:" + media.getPath());
                LogTool.error("是否裁剪:" + media.isCut());
                LogTool.error("裁剪:" + media.getCutPath());
                LogTool.error("宽高: " + media.getWidth() + "x" + media.getHeight());
            }
            // Replaces the list rather than appending, then refreshes the grid; postFile later
            // uploads item 0 of this list.
            gridImageAdapter.setList(selectList);
            gridImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a folder path under external storage, creates the folder if it does not exist, and
     * returns the path with a trailing separator.
     */
    private String createCustomCameraOutPath() {
        File externalFilesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "CustomPictureCamera");
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        return externalFilesDir.getAbsolutePath() + File.separator;
    }

    @Override
    public int getContentViewResource() {
        // Layout holding both forms; every view looked up in initView comes from it.
        return R.layout.activity_register;
    }
}
