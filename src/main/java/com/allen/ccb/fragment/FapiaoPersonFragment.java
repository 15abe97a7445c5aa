/*
 * Collects invoice details for one order and submits them as either a personal or a company
 * invoice. initContentView takes the order from the shared Session under "personOrderBean".
 * initView then wires the radio group, which sets type and shows one of two form panels. The
 * confirm button checks the fields of the visible panel before calling applyInvoice. applyInvoice
 * posts a JSON body to /invoice/add and, on code 200, finishes the hosting FapiaoActivity with
 * RESULT_OK.
 */
package com.allen.ccb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.activity.FapiaoActivity;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.CustomRadioGroup;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import www.ccb.com.common.base.BaseCacheFragment;
import www.ccb.com.common.utils.RegexUtils;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByPost;

public class FapiaoPersonFragment extends BaseCacheFragment {

    ConstraintLayout cl_person;
    ConstraintLayout cl_company;
    EditText et_company_num;
    EditText et_company_name;
    EditText et_company_email;
    EditText et_email;
    TextView et_name;
    TextView btn_confirm;
    /**
     * Order being invoiced; its id and payAmount feed the request, and it is only ever assigned in
     * initContentView.
     */
    OrderListBean.ListBean orderBean;
    private CustomRadioGroup rg;
    /**
     * type is shared by the radio listener, the confirm check and applyInvoice, and decides which
     * form fields are read.
     */
    int type = 1; // 1 个人   2 单位

    /**
     * Takes no arguments; the order reaches the fragment through Session rather than a Bundle.
     */
    public static FapiaoPersonFragment getInstance() {
        return new FapiaoPersonFragment();
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Session entry is removed right after it is read, so one handed-over order is used by
        // one fragment instance only; when the key is absent, orderBean keeps its current value.
        if(Session.getSession().get("personOrderBean")!=null){
            orderBean = (OrderListBean.ListBean) Session.getSession().get("personOrderBean");
            Session.getSession().remove("personOrderBean");
        }
        return inflater.inflate(R.layout.fragment_fapiao_person, container, false);
    }

    @Override
    public void loadData() {

    }

    /**
     * An Authorization header is added only when both head and token are non-empty, sent as head,
     * a space, then token.
     */
    public void applyInvoice(){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if(!TextUtils.isEmpty(MyApplication.getInstance().head)&& !TextUtils.isEmpty(MyApplication.getInstance().token)){
            headers.put("Authorization",MyApplication.getInstance().head+" "+MyApplication.getInstance().token);
        }
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> map = new HashMap<>();
        // orderId goes at the top level of the body, while the invoice fields go in a nested map
        // under orderInvoice.
        params.put("orderId",orderBean.id);
        // Type 1 uses the fixed title "个人" and an empty taxpayerId with the personal email; type 2
        // reads title, taxpayer number and email from the company panel. Both send payAmount as
        // the amount and an empty orderIds.
        if(type==1) {
            map.put("type", 1);
            map.put("invoiceTitle", "个人");
            map.put("invoiceAmount", orderBean.payAmount);
            map.put("taxpayerId","");
            map.put("email",et_email.getText().toString().trim());
            map.put("orderIds","");
        }else{
            map.put("type", 2);
            map.put("invoiceTitle", et_company_name.getText().toString().trim());
            map.put("invoiceAmount", orderBean.payAmount);
            map.put("taxpayerId",et_company_num.getText().toString().trim());
            map.put("email",et_company_email.getText().toString().trim());
            map.put("orderIds","");
        }
        params.put("orderInvoice",map);
        VolleyByPost.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/invoice/add", params, headers, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgressDialog();
                        LogTool.error(JSON.toJSONString(response));
                        // Only code 200 counts as success; any other code shows the server's
                        // message and leaves the screen open so the user can resubmit.
                        if (response.getInteger("code") == 200) {
                            ((FapiaoActivity)mContext).setResult(Activity.RESULT_OK);
                            ToastUtils.showToast("开票成功！");
                            ((FapiaoActivity)mContext).finish();
                        } else {
                            ToastUtils.showToast(response.getString("message"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport failure a generic network toast is shown and the form
                        // stays as filled in.
                        dismissProgressDialog();
                        LogTool.error(JSON.toJSONString(error));
                        ToastUtils.showToast("网络异常，请检查网络连接情况！");
                    }
                }
        );
    }

    @Override
    public void initView(View view) {
        cl_person = findViewById(R.id.cl_person);
        cl_company = findViewById(R.id.cl_company);
        rg = findViewById(R.id.rg);
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_person){
                type = 1;
                cl_person.setVisibility(View.VISIBLE);
                cl_company.setVisibility(View.GONE);
            }else if(checkedId == R.id.rb_company){
                type = 2;
                cl_person.setVisibility(View.GONE);
                cl_company.setVisibility(View.VISIBLE);
            }

        });
        // Clicking rb_person checks it so the group starts on the personal option; the three lines
        // after it set the same state directly, so the person panel shows whether or not the
        // listener fired.
        findViewById(R.id.rb_person).performClick();
        type = 1;
        cl_person.setVisibility(View.VISIBLE);
        cl_company.setVisibility(View.GONE);

        et_company_num = findViewById(R.id.et_company_num);
        et_company_email = findViewById(R.id.et_company_email);
        et_company_name = findViewById(R.id.et_company_name);
        et_email = findViewById(R.id.et_email);
        et_name = findViewById(R.id.et_name);
        // The name field is display-only and is not sent in the request.
        et_name.setEnabled(false);
        btn_confirm = findViewById(R.id.btn_confirm);
        // Checks run in field order and stop at the first failure with a toast; applyInvoice is
        // reached only when every check on the active panel passes.
        btn_confirm.setOnClickListener(v -> {
            if(type==1){
                // Emptiness is checked before the email pattern so the two cases get different
                // messages.
                if(et_email.getText().toString().trim().length()==0) {
                    ToastUtils.showToast("请输入邮箱！");
                    return;
                }else{
                    if(RegexUtils.isEmail(et_email.getText().toString().trim())){
                        applyInvoice();
                    }else{
                        ToastUtils.showToast("请输入正确的邮箱！");
                    }
                }
            }else{
                if(et_company_name.getText().toString().trim().length()==0){
                    ToastUtils.showToast("请输入发票抬头！");
                    return;
                }else{
                    // The length is taken after trimming, so "ABC" (3) is rejected and "ABCD" (4)
                    // passes; the taxpayer number below uses the same rule.
                    if(et_company_name.getText().toString().trim().length()<4){
                        ToastUtils.showToast("请输入正确的发票抬头！");
                        return;
                    }
                }
                if(et_company_num.getText().toString().trim().length()==0){
                    ToastUtils.showToast("请输入纳税人识别号！");
                    return;
                }else{
                    if(et_company_num.getText().toString().trim().length()<4){
                        ToastUtils.showToast("请输入正确的纳税人识别号！");
                        return;
                    }
                }
                // No return is needed here because the email check is the last step of the company
                // branch.
                if(et_company_email.getText().toString().trim().length()==0){
                    ToastUtils.showToast("请输入邮箱！");
                }else{
                    if(RegexUtils.isEmail(et_company_email.getText().toString().trim())){
                        applyInvoice();
                    }else{
                        ToastUtils.showToast("请输入正确的邮箱！");
                    }
                }

            }
        });
    }

    @Override
    public void initListener() {


    }

    /**
     * Maps the checked id to type and panel visibility in the same way as the lambda in initView;
     * any other id leaves the state unchanged.
     */
    private final class RadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_person){
                type = 1;
                cl_person.setVisibility(View.VISIBLE);
                cl_company.setVisibility(View.GONE);
            }else if(checkedId == R.id.rb_company){
                type = 2;
                cl_person.setVisibility(View.GONE);
                cl_company.setVisibility(View.VISIBLE);
            }
        }
    }


}
