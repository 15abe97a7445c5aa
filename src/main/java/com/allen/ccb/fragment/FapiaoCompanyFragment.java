/*
 * Collects a company's special invoice request (type 3) for one order, optionally merged with
 * other orders, and posts it to the server's /invoice/add endpoint. The order arrives through the
 * shared Session under "companyOrderBean" before the view is built. initView fills the recipient
 * fields from it, shows the amount panel cl_two first, and starts fetching the last type-3 invoice
 * for the "last used" option. The shared field count is set for display by initView and
 * onActivityResult, and the confirm button rebuilds it from this order and any merged orders, each
 * less its completed refunds, before applyInvoice sends it. A total below 10000 is refused both in
 * the confirm handler and in applyInvoice, and the step counter lets the back key return from the
 * form panel cl_one to the amount panel before leaving.
 */
package com.allen.ccb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.activity.FapiaoActivity;
import com.allen.ccb.activity.OrderMergeActivity;
import com.allen.ccb.bean.InvoiceBean;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.CustomRadioGroup;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.util.ArrayList;
import java.util.HashMap;

import www.ccb.com.common.base.BaseCacheFragment;
import www.ccb.com.common.utils.BackHandlerHelper;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

public class FapiaoCompanyFragment extends BaseCacheFragment {
    /**
     * Each call builds a new fragment with no arguments, because the order reaches it through the
     * Session, not through a Bundle.
     */
    public static FapiaoCompanyFragment getInstance(){
        return new FapiaoCompanyFragment();
    }
    ConstraintLayout cl_one,cl_two;
    TextView btn_confirm_,btn_confirm,tv_three,tv_two;
    FrameLayout frameLayout1,frameLayout2,frameLayout3,frameLayout4,frameLayout1_,frameLayout2_,frameLayout3_,frameLayout4_,frameLayout5_,frameLayout6_;

    InvoiceBean invoiceBean;

    OrderListBean.ListBean orderBean;

    /**
     * Request code for OrderMergeActivity, matched in onActivityResult to tell its result apart
     * from others.
     */
    public final static int ORDER_MERGE_SHOW = 0x2011;
    /**
     * Orders chosen to merge into this invoice, set from the "orderList" session value after
     * OrderMergeActivity returns OK. It is null until then, and it is handed back to that activity
     * through the session each time it is opened again.
     */
    ArrayList<OrderListBean.ListBean> mergeList;

    /**
     * When set, onBackPressed first steps back through the panels before handing the key to
     * BackHandlerHelper.
     */
    boolean backHandled = true;

    TextView btn_next;

    /**
     * One picker is reused for every address selection, and initContentView initialises it with
     * the host activity.
     */
    CityPickerView mCityPickerView = new CityPickerView();
    /**
     * A three-level wheel (province, city, district), matching the three space-separated parts of
     * the address text.
     */
    public CityConfig.WheelType mWheelType = CityConfig.WheelType.PRO_CITY_DIS;

    /**
     * Kept per fragment instance, so a new invoice screen starts on the first panel. 1 means the
     * amount panel (cl_two) is showing, and each forward or back click moves it by one.
     */
    private int step = 1;

    /**
     * Invoice total shared by initView, onActivityResult, the confirm handler and applyInvoice,
     * and rebuilt from scratch each time. discount is only scratch space for one order's refunds
     * within those loops.
     */
    double count = 0;
    double discount = 0;

    /**
     * Formats with two decimals in the default locale, e.g. 10500.456 gives "10500.46". This is
     * the form shown in the amount label.
     */
    public static String formatDouble1(double d) {
        return String.format("%.2f", d);
    }

    /**
     * Casting to int drops the fraction toward zero before formatting, e.g. 12.9 gives "12" and
     * -3.7 gives "-3".
     */
    public static String formatDouble2(double d) {
        return String.format("%d", (int)d);
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The picker needs the activity before wheel() can configure and show it.
        mCityPickerView.init(getActivity());
        // Takes the order handed over through the Session and removes the key so a later screen
        // does not pick up a stale order. initView reads orderBean without a check, so the key
        // must be set before this view is built.
        if(Session.getSession().get("companyOrderBean") != null){
            orderBean = (OrderListBean.ListBean) Session.getSession().get("companyOrderBean");
            Session.getSession().remove("companyOrderBean");
        }
        return inflater.inflate(R.layout.fragment_fapiao_company,container,false);
    }

    @Override
    public void loadData() {

    }


    @Override
    public void initView(View view) {
        // Starts on the amount panel (cl_two), which matches the initial step of 1. The company
        // form panel cl_one stays hidden until the forward button is pressed.
        cl_one = findViewById(R.id.cl_one);
        cl_two = findViewById(R.id.cl_two);
        cl_one.setVisibility(View.GONE);
        cl_two.setVisibility(View.VISIBLE);
        btn_confirm_ = findViewById(R.id.btn_confirm_);
        btn_confirm = findViewById(R.id.btn_confirm);

        frameLayout1 = findViewById(R.id.frameLayout1);
        frameLayout2 = findViewById(R.id.frameLayout2);
        frameLayout3 = findViewById(R.id.frameLayout3);
        frameLayout4 = findViewById(R.id.frameLayout4);

        frameLayout1_ = findViewById(R.id.frameLayout1_);
        frameLayout2_ = findViewById(R.id.frameLayout2_);
        frameLayout3_ = findViewById(R.id.frameLayout3_);
        frameLayout4_ = findViewById(R.id.frameLayout4_);
        frameLayout5_ = findViewById(R.id.frameLayout5_);
        frameLayout6_ = findViewById(R.id.frameLayout6_);

        tv_three = findViewById(R.id.tv_three);
        tv_two = findViewById(R.id.tv_two);


        et_company_name = findViewById(R.id.et_company_name);
        et_company_num = findViewById(R.id.et_company_num);
        et_register_phone = findViewById(R.id.et_register_phone);
        et_register_address= findViewById(R.id.et_register_address);

        et_bank_name = findViewById(R.id.et_bank_name);
        et_bank_num = findViewById(R.id.et_bank_num);



        et_detail = findViewById(R.id.et_detail);
        et_name = findViewById(R.id.et_name);
        et_address = findViewById(R.id.et_address);
        et_phone = findViewById(R.id.et_phone);

        // The address is a TextView picked from the city wheel, not typed text, so a click opens
        // the picker.
        et_address.setOnClickListener(v -> {
            wheel();
        });


        // Prefills the recipient from the order. The address is stored as province, city and
        // region joined by single spaces, and wheel() and applyInvoice split it on those spaces,
        // so this format has to hold.
        et_name.setText(orderBean.receiverName);
        et_phone.setText(orderBean.receiverPhone);
        et_detail .setText(orderBean.receiverDetailAddress);
        et_address.setText(orderBean.receiverProvince + " " + orderBean.receiverCity +" "+ orderBean.receiverRegion);

        // Passes the current order and any earlier merge selection to OrderMergeActivity through
        // the Session. The result comes back under ORDER_MERGE_SHOW and is handled in
        // onActivityResult.
        tv_three.setOnClickListener(v -> {
            Session.getSession().put("orderBean",orderBean);
            if(mergeList != null){
                Session.getSession().put("mergeList",mergeList);
            }
            startActivityForResult(new Intent(getActivity(), OrderMergeActivity.class), ORDER_MERGE_SHOW);
        });

        // Resets both totals so the sums below start from zero each time the view is built.
        count = 0;
        discount = 0;

        // Only refunds of type 1 or 2 with status 2 reduce the amount. For example, a type 1
        // refund of 1500 with status 2 counts, while a type 2 refund of 500 with status 1 does
        // not, giving a discount of 1500.
        for (OrderListBean.ListBean.ReturnApplyListBean bean : orderBean.returnApplyList) {
            if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                discount += bean.returnAmount;
            }
        }

        // With payAmount 12000 and the discount of 1500 above, count is 10500. At this point count
        // covers this order only, because mergeList is still null.
        count += (orderBean.payAmount - discount);


        // The label shows the single-order total until onActivityResult replaces it with the
        // merged total.
        tv_two.setText("当前订单金额"+formatDouble1(count)+"元");


        // Moves forward to the company form panel. step becomes 2, so a back press returns here
        // instead of leaving.
        btn_confirm_.setOnClickListener(v -> {
            step++;
            cl_one.setVisibility(View.VISIBLE);
            cl_two.setVisibility(View.GONE);
        });

        // Checks each required field in order and stops at the first empty one (after trimming)
        // with its own toast, so only one message shows per click.
        btn_confirm.setOnClickListener(v -> {

            if(et_company_name.getText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入单位名称！");
                return;
            }


            if(et_company_num.getText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入纳税人识别号！");
                return;
            }

            if(et_register_address.getText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入注册地址！");
                return;
            }

            if(et_register_phone.getText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入注册电话！");
                return;
            }

            if(et_bank_name.getText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入开户银行！");
                return;
            }

            if(et_bank_num.getText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入银行账户！");
                return;
            }


            if(et_name.getText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入姓名！");
                return;
            }

            if(et_phone.getText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入手机号！");
                return;
            }

            if(et_address.getText().toString().trim().length() == 0){
                ToastUtils.showToast("请选择所在地址！");
                return;
            }
            if(et_detail.getText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入详细地址！");
                return;
            }
            // Rebuilds the total from scratch so that repeated clicks do not add to an old sum.
            count = 0;
            discount = 0;
            for (OrderListBean.ListBean.ReturnApplyListBean bean : orderBean.returnApplyList) {
                if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                    discount += bean.returnAmount;
                }
            }

            count += (orderBean.payAmount - discount);

            // discount is reset for each merged order so its refunds come only off its own
            // payAmount. For example, 10500 for this order plus a merged order of 3000 with no
            // completed refunds gives 13500.
            for(int i = 0 ; mergeList != null && i < mergeList.size(); i++){
                discount = 0;
                for (OrderListBean.ListBean.ReturnApplyListBean bean : mergeList.get(i).returnApplyList) {
                    if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                        discount += bean.returnAmount;
                    }
                }
                count += (mergeList.get(i).payAmount - discount);
            }
            // A special invoice needs a combined total of at least 10000. Exactly 10000 passes,
            // and 9999.99 is refused here before any request is made.
            if(count < 10000){
                ToastUtils.showToast("开具专用发票的需订单金额至少累计10000！");
                return;
            }

            // applyInvoice reads the count just computed, so this call must come after the sum.
            applyInvoice();
        });


        CustomRadioGroup customRadioGroup = findViewById(R.id.rg);
        // "Same as order" copies the order's receiver into the recipient fields. "Last" copies the
        // company and recipient fields from the last type-3 invoice, but only once getLastList has
        // filled invoiceBean. Before that, or if the request failed, the fields stay as they are.
        customRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.rb_same){
                et_name.setText(orderBean.receiverName);
                et_phone.setText(orderBean.receiverPhone);
                et_detail .setText(orderBean.receiverDetailAddress);
                et_address.setText(orderBean.receiverProvince + " " + orderBean.receiverCity +" "+ orderBean.receiverRegion);
            }else if(checkedId == R.id.rb_last){
                if(invoiceBean != null){
                    et_name.setText(invoiceBean.recipient);
                    et_phone.setText(invoiceBean.recipientPhone);
                    et_detail.setText(invoiceBean.detailAddress);
                    et_address.setText(invoiceBean.province + " " + invoiceBean.city +" "+ invoiceBean.region);
                    et_company_name.setText(invoiceBean.invoiceTitle);
                    et_company_num.setText(invoiceBean.taxpayerId);
                    et_register_address.setText(invoiceBean.companyAddress);
                    et_register_phone.setText(invoiceBean.telphone);
                    et_bank_name.setText(invoiceBean.bankName);
                    et_bank_num.setText(invoiceBean.bankAccount);
                }
            }

        });
        // Goes back from the form panel to the amount panel and undoes the step taken by
        // btn_confirm_.
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            cl_one.setVisibility(View.GONE);
            cl_two.setVisibility(View.VISIBLE);
            step--;
        });
        // Selects the "same as order" option at start so the group's checked state matches the
        // order fields filled above.
        findViewById(R.id.rb_same).performClick();

        // Fetches the last invoice in the background. The "last" option has nothing to copy until
        // this returns code 200.
        getLastList();
    }

    EditText et_name,et_phone,et_detail;
    TextView et_address;

    /**
     * Opens the city picker preset to the current address text and writes the chosen province,
     * city and district back as three space-separated parts.
     */
    private void wheel() {

        // Parts missing from the address text fall back to fixed defaults. For example, text with
        // two parts has length 2, so only the district default is used.
        String[] ss = et_address.getText().toString().trim().split(" ");
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .visibleItemsCount(5)
                .province(ss.length >0 ? ss[0]:"湖南省")
                .city(ss.length >1 ? ss[1]:"长沙市")
                .district(ss.length >2 ? ss[2]:"雨花区")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .setCityWheelType(mWheelType)
                .setCustomItemLayout(R.layout.item_city)
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .showBackground(true)
                .build();

        mCityPickerView.setConfig(cityConfig);
        // Setting the listener here replaces the previous one each time the picker opens, so only
        // one handler updates the field.
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                StringBuilder sb = new StringBuilder();
                sb.append("选择的结果：\n");
                if (province != null) {
                    sb.append(province.getName() + " " + province.getId() + "\n");
                }
                if (city != null) {
                    sb.append(city.getName() + " " + city.getId() + "\n");
                }
                if (district != null) {
                    sb.append(district.getName() + " " + district.getId() + "\n");
                }

                // The names and ids of the selection are only logged. The field keeps the names
                // alone.
                LogTool.error(sb.toString());

                // Writes the same space-separated three-part form that applyInvoice splits into
                // province, city and region.
                et_address.setText(province.getName() + " " + city.getName() +" "+ district.getName());

            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(getActivity(),"已取消");
            }
        });
        //显示
        mCityPickerView.showCityPicker();
    }

    /**
     * Builds the request as a top-level orderId plus a nested orderInvoice map and posts it. On
     * code 200 it marks the host FapiaoActivity RESULT_OK and finishes it. Any other code shows
     * the server's message.
     */
    public void applyInvoice() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        // The Authorization header is added only when both the scheme prefix and the token are
        // non-empty. It is sent as "head token".
        if(!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)){
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> orderInvoice = new HashMap<>();

        params.put("orderId",orderBean.id);
        orderInvoice.put("type",3); //发票类型（3-专票）
        orderInvoice.put("invoiceTitle",et_company_name.getText().toString());  //发票抬头

        // count is the total that the confirm button has just checked: this order and the merged
        // ones, each less its completed refunds.
        orderInvoice.put("invoiceAmount",count);  //发票金额
        // The same 10000 floor as the confirm handler, so a direct call with a low total returns
        // before the progress dialog opens.
        if(count < 10000){
            ToastUtils.showToast("专用发票开票金额不得低于10000元！");
            return;
        }
        // The dialog opens only after the check, so the early return above leaves nothing to
        // dismiss. Both callbacks below dismiss it.
        showProgressDialog("请稍候....");
        orderInvoice.put("taxpayerId",et_company_num.getText().toString().trim()); //纳税人识别号
        orderInvoice.put("companyAddress",et_register_address.getText().toString().trim()); //注册地址
        orderInvoice.put("telphone",et_register_phone.getText().toString().trim()); //注册电话
        orderInvoice.put("bankAccount",et_bank_num.getText().toString().trim()); //开户银行账号
        orderInvoice.put("bankName",et_bank_name.getText().toString().trim()); //开户银行

        orderInvoice.put("detailAddress",et_detail.getText().toString().trim()); //详细地址

        orderInvoice.put("recipient",et_name.getText().toString().trim()); //收件人
        orderInvoice.put("recipientPhone",et_phone.getText().toString().trim()); //收件人手机号
        // Splits the address text back into province, city and region, with the same fixed
        // defaults as wheel() for missing parts.
        String[] ss = et_address.getText().toString().trim().split(" ");
        orderInvoice.put("province", ss.length >0 ? ss[0]:"湖南省"); //省
        orderInvoice.put("city",ss.length >1 ? ss[1]:"长沙市");  //市
        orderInvoice.put("region",ss.length >2 ? ss[2]:"雨花区");  //区


        // Joins the merged order ids with commas and drops the trailing one. For example, ids 7
        // and 9 give "7,9". With no merged orders the value is an empty string. The current order
        // is sent separately as orderId.
        StringBuilder stringBuilder = new StringBuilder();
        if(mergeList != null && !mergeList.isEmpty()){
            for (OrderListBean.ListBean bean : mergeList) {
                stringBuilder.append(bean.id+",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        orderInvoice.put("orderIds",stringBuilder.toString());
        params.put("orderInvoice",orderInvoice);
        VolleyByPost.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/invoice/add", params, headers, object -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(object));
            // Only code 200 counts as success, and the host activity is cast to FapiaoActivity to
            // return the result.
            if(object.getInteger("code") == 200){
                ((FapiaoActivity)mContext).setResult(Activity.RESULT_OK);
                ToastUtils.showToast("开票成功！");
                ((FapiaoActivity)mContext).finish();
            }else{
                ToastUtils.showToast(object.getString("message"));
            }

        }, error -> {
            // A transport failure shows a generic network toast. Server-side errors arrive in the
            // success callback with a non-200 code.
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    EditText et_company_name,et_company_num,et_register_phone,et_register_address,et_bank_name,et_bank_num;

    /**
     * Asks for the most recent type-3 invoice. On code 200 it stores it in invoiceBean for the
     * "last" radio option, and it does not change any field itself.
     */
    public void getLastList() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        if(!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)){
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, String> params = new HashMap<>();
        // The invoice type is passed in the query string, so the params map is not sent.
        VolleyByGet.requestByPostJSONObjectAddHeaders(getActivity(), MyApplication.getServerAddress() + "/invoice/getLast?invoiceType=3", headers, object -> {
            LogTool.error(JSON.toJSONString(object));
            if(object.getInteger("code") ==200){
                invoiceBean = JSONObject.toJavaObject(object.getJSONObject("data"),InvoiceBean.class);
            }
        }, error -> {
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    @Override
    public void initListener() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that left "orderList" in the Session replaces mergeList. A cancel or a
        // missing value keeps the earlier selection and total.
        if (requestCode == ORDER_MERGE_SHOW) {
            if (resultCode == Activity.RESULT_OK) {
                if(Session.getSession().get("orderList") != null){
                    mergeList = (ArrayList<OrderListBean.ListBean>) Session.getSession().get("orderList");
                    // The key is removed after reading so the same list is not applied twice.
                    Session.getSession().remove("orderList");

                    // Recomputes the merged total the same way as the confirm handler, so the
                    // label matches what will be checked and sent.
                    count = 0;
                    discount = 0;
                    for (OrderListBean.ListBean.ReturnApplyListBean bean : orderBean.returnApplyList) {
                        if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                            discount += bean.returnAmount;
                        }
                    }

                    count += (orderBean.payAmount - discount);
                    // mergeList was just read as non-null, so unlike the confirm handler this loop
                    // needs no null check.
                    for(int i = 0 ; i < mergeList.size(); i++){
                        discount = 0;
                        for (OrderListBean.ListBean.ReturnApplyListBean bean : mergeList.get(i).returnApplyList) {
                            if ((bean.type == 1 || bean.type == 2) && bean.status == 2) {
                                discount += bean.returnAmount;
                            }
                        }
                        count += (mergeList.get(i).payAmount - discount);
                    }
                    tv_two.setText("当前订单金额"+formatDouble1(count)+"元");
                }

            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the form panel is showing (step above 1), back returns to the amount panel and
        // consumes the key.
        if(backHandled && step != 1){
            cl_one.setVisibility(View.GONE);
            cl_two.setVisibility(View.VISIBLE);
            step--;
            return true;
        }
        // On the first panel, BackHandlerHelper decides whether the back key is consumed.
        return BackHandlerHelper.handleBackPress(this);
    }
}
