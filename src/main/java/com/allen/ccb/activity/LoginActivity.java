/*
 * Runs the phone-and-password login screen. initView wires every widget: it checks input locally,
 * posts the credentials to the server's /sso/login endpoint and, on a 200 code, stores the
 * returned token head and token both in MyApplication and in Hawk. It then posts a REFRESH event
 * and calls finishAllOther with MainActivity. The same method also toggles password visibility and
 * shows or hides the clear-phone icon. It builds the agreement hint, whose two clickable spans put
 * a page url and title into Session before opening BaseWebViewActivity.
 */
package com.allen.ccb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MainActivity;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.RegexUtils;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByPost;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    EditText et_phone;
    EditText et_password;
    CheckBox swich_pwd;
    ImageView clear_phone;
    TextView tv_hint;
    TextView login_btn;
    @Override
    protected void initView() {
        findViewById(R.id.searchBack).setOnClickListener(view -> finish());
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        swich_pwd = findViewById(R.id.swich_pwd);
        tv_hint = findViewById(R.id.tv_hint);
        clear_phone = findViewById(R.id.clear_phone);
        // Starts hidden because the phone field is empty at first; INVISIBLE keeps the icon's
        // layout space, so the field does not shift when it appears.
        clear_phone.setVisibility(View.INVISIBLE);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is visible exactly while the field has any text, including whitespace,
                // since s is not trimmed here.
                if (TextUtils.isEmpty(s.toString())) {
                    clear_phone.setVisibility(View.INVISIBLE);
                } else {
                    clear_phone.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.login_btn).setOnClickListener(view -> {
            //手机号
            String phone = et_phone.getText().toString().trim();
            // Checks run in order and stop at the first failure, so an empty field gets its own
            // message before the format check.
            if (phone.length() == 0) {
                ToastUtils.showToast("请输入手机号");
                return;
            }
            // Besides RegexUtils.isMobileSimple, the trimmed number must be exactly 11 characters;
            // for example, a 10-digit entry fails here.
            if (phone.length() != 11 || !RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showToast("请输入正确的手机号");
                return;
            }

            //密码
            String password = et_password.getText().toString().trim();
            if (password.length() == 0) {
                ToastUtils.showToast("请输入密码");
                return;
            }
            // After trimming, passwords need at least 6 characters; "12345" is rejected while
            // "123456" passes on to the request.
            if (password.length() < 6) {
                ToastUtils.showToast("请输入正确的密码");
                return;
            }

            // The request sends the phone and password in the params map, with a JSON content-type
            // header in a separate map.
            HashMap<String, String> headMap = new HashMap<String, String>();
            headMap.put("Content-Type", "application/json; charset=utf-8");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("password", password);
            // The dialog opened here is dismissed first in both the success and the error
            // listener, so every finished request closes it.
            showProgressDialog("正在登录....");
            VolleyByPost.requestByPostJSONObjectAddHeaders(LoginActivity.this, MyApplication.getServerAddress() + "/sso/login", params, headMap, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(response));
                    // Only code 200 counts as success; any other code shows the server's message
                    // field and leaves the stored token untouched.
                    if(response.getInteger("code") == 200) {
                        // The head is trimmed but the token is not. Both are written to
                        // MyApplication for use now and to Hawk, in that order, so they are also
                        // kept in persistent storage.
                        MyApplication.getInstance().head = response.getJSONObject("data").getString("tokenHead").trim();
                        MyApplication.getInstance().token = response.getJSONObject("data").getString("token");
                        Hawk.put("head", MyApplication.getInstance().head);
                        Hawk.put("token", MyApplication.getInstance().token);
                        ToastUtils.showToast("登录成功");
                        // The refresh event is posted after the new token is stored, so any
                        // handler that reads it sees the logged-in values.
                        EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.REFRESH));
                        MyApplication.getInstance().finishAllOther(MainActivity.class);
                    }else {
                        ToastUtils.showToast(response.getString("message"));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(error));
                    // Any Volley failure, whatever its cause, shows the same network message; the
                    // error itself only goes to the log.
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                }
            });

        });
        findViewById(R.id.forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this,ResetPwdActivity.class));
            }
        });
        findViewById(R.id.register_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
            }
        });
        clear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPhone();
            }
        });
        swich_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it again.
                if (isChecked) {
                    // 选择状态 显示明文--设置为可见的密码
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 默认状态 隐藏密码
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        tv_hint.setText("继续即代表你同意");
        SpannableString spannableString = new SpannableString("《用户协议》");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF294C"));
        // The span saves the page url, title and hideTitle flag in Session before it starts
        // BaseWebViewActivity.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Session.getSession().put("url", "https://shop.example/user/userAgm/index");
                Session.getSession().put("title", "用户协议");
                Session.getSession().put("hideTitle", true);
                startActivity(new Intent(LoginActivity.this, BaseWebViewActivity.class));
            }

            // Overriding without calling super leaves out the default link styling, so the text
            // gets no underline and takes its color from the ForegroundColorSpan instead.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The range 0 to 6 covers the whole of "《用户协议》", which has six characters.
        // INCLUSIVE_EXCLUSIVE widens the span for text inserted at its start but not at its end.
        spannableString.setSpan(clickableSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_hint.append(spannableString);
        tv_hint.append("和");
        SpannableString spannableString1 = new SpannableString("《隐私政策》");
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#FF294C"));
        // Works the same way as the user-agreement span but opens the privacy-policy page, and it
        // is appended after "和".
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Session.getSession().put("url", "https://shop.example/user/privacyP/index");
                Session.getSession().put("title", "隐私政策");
                Session.getSession().put("hideTitle", true);
                startActivity(new Intent(LoginActivity.this, BaseWebViewActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // "《隐私政策》" is also six characters, so 0 to 6 again covers the whole string.
        spannableString1.setSpan(clickableSpan1, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(foregroundColorSpan1, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_hint.append(spannableString1);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans, and
        // neither link would open.
        tv_hint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void clearPhone() {
        // Setting empty text fires afterTextChanged, which hides the clear icon again.
        et_phone.setText("");
    }
    @Override
    protected void initData() {

    }

    @Override
    public int getContentViewResource() {
        // Supplies the layout that holds every view id that initView looks up.
        return R.layout.activity_login;
    }

    @Override
    protected void initList() {

    }

}
