/*
 * Runs a password-reset screen where the user enters a phone number, requests a verification code,
 * then submits a new password twice along with that code. initView binds every view and listener.
 * The SMS button checks the phone number, starts its countdown and calls verify. The confirm
 * button runs a chain of field checks and stops at the first failure with a toast; if all pass, it
 * calls resetPwd. Both network methods build the same headers, adding Authorization only when the
 * application singleton holds both a head and a token, and a code-200 reply to resetPwd closes the
 * screen.
 */
package com.allen.ccb.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.utils.AppUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.view.countdown.CountDownM;

import java.util.HashMap;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

public class ResetPwdActivity extends BaseActivity {

    /**
     * These are bound in initView; the click listeners read their text at click time, not when
     * wired.
     */
    EditText et_repassword, et_password, et_phone, et_code;
    TextView btn_confirm;
    ImageView clear_phone;
    CountDownM btn_sms;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_reset;
    }

    @Override
    protected void initList() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("忘记密码");
        findViewById(R.id.searchBack).setOnClickListener(v -> {
            finish();
        });

        et_repassword = findViewById(R.id.et_repassword);
        et_password = findViewById(R.id.et_password);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);

        clear_phone = findViewById(R.id.clear_phone);
        // Starts hidden because the phone field is empty at first; afterTextChanged then shows the
        // clear button only while the field holds text.
        clear_phone.setVisibility(View.INVISIBLE);
        //添加监听事件
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                // clearPhone sets empty text, which fires the watcher above and hides this button
                // again.
                clearPhone();
            }
        });

        CheckBox swich_pwd = findViewById(R.id.swich_pwd);
        swich_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked swaps in a transformation that shows the password as plain text;
                // unchecked restores the masking dots.
                if (isChecked) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // The confirmation field has its own toggle, so each field can be revealed separately.
        CheckBox swich_repwd = findViewById(R.id.swich_repwd);
        swich_repwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_repassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_repassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        btn_sms = findViewById(R.id.btn_sms);
        btn_sms.setMOnClickListener(v -> {

            // Trimmed, so a field holding only spaces counts as empty and gets the empty-number
            // toast.
            String phone = et_phone.getText().toString().trim();

            if (phone.length() == 0) {
                ToastUtils.showToast("手机号码不能为空");
                return;
            }
            if (!AppUtils.isValidateMobile(phone)) {
                ToastUtils.showToast("手机号码格式不正确");
                return;
            }

            // The countdown starts before the request is sent, so it runs whether or not the code
            // request succeeds.
            btn_sms.start();
            verify(phone);
        });

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(v -> {

            String phone = et_phone.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            String repassword = et_repassword.getText().toString().trim();
            String code = et_code.getText().toString().trim();

            // Checks run in this order and each returns at its first failure, so only one toast
            // shows; e.g. a valid phone with password "abc12" (5 chars) stops at the length check
            // before the match and code checks.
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
            // Length is measured after trimming, so "  abcdef " passes as "abcdef", and the
            // trimmed value is what gets sent.
            if (password.length() < 6) {
                ToastUtils.showToast("密码格式不正确");
                return;
            }
            if (!password.equals(repassword)) {
                ToastUtils.showToast("2次密码不一致");
                return;
            }
            if (code.length() == 0) {
                ToastUtils.showToast("验证码不能为空");
                return;
            }
            // Only a minimum of 4 characters is enforced here; there is no upper bound or digit
            // check.
            if (code.length() < 4) {
                ToastUtils.showToast("验证码格式不正确");
                return;
            }

            // The dialog stays up until one of resetPwd's reply or error callbacks dismisses it.
            showProgressDialog("请稍候....");
            resetPwd(phone, password, code);
        });
    }

    private void clearPhone() {
        et_phone.setText("");
    }

    /**
     * Asks the server to send a code to phone, passing register as the string "false". A reply
     * with code 200 gives a success toast, any other code shows the server's message text, and a
     * transport error shows a generic network toast.
     */
    public void verify(String phone) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // Authorization is head and token joined by one space, e.g. head "Bearer" and token "abc"
        // give "Bearer abc"; it is left out when either is empty.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("register", "false");
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/sso/getVerificationCode", params, headers, response -> {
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

    /**
     * Sends phone, new password and verification code. On code 200 it toasts success and finish()
     * leaves the screen. On any other code it stays open with the entered values so the user can
     * retry.
     */
    public void resetPwd(String phone, String password, String code) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("verificationCode", code);
        // Uses the VolleyByPost helper, whereas verify goes through VolleyByGet.
        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/sso/findPassword", params, headers, response -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                ToastUtils.showToast("重置密码成功！");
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
}
