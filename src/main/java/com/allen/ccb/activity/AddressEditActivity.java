/*
 * Screen for adding or editing a delivery address, with a three-level province/city/district
 * picker and a save button that checks the form and POSTs it as JSON to a create or an update
 * endpoint. initData reads the views bound in initView, so it must run after them; if the Session
 * holds an "address" bean, it fills the form, copies that bean's region IDs and puts the screen in
 * update mode. The picker callback writes the chosen names into the area row and keeps their IDs
 * in provinceId, cityId and regionId, which both requests send. On a code 200 reply, an
 * ADDRESS_REFRESH event is posted on EventBus and the screen closes.
 */
package com.allen.ccb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.AddressBean;
import com.allen.ccb.utils.AppUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.SwitchButton;
import com.allen.ccb.view.row.RowEdit;
import com.allen.ccb.view.row.RowText;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByPost;

public class AddressEditActivity extends BaseActivity {
    RowText mArea;
    RowEdit mAddress;
    RowEdit mConsignee;
    RowEdit mPhone;
    Button save_btn;
    SwitchButton switchButton;
    /**
     * Produces the createTime and updateTime strings sent to the server, in local time, for
     * example "2024-01-05 09:30:00" in the pattern's form.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    CityPickerView mCityPickerView = new CityPickerView();
    /**
     * Non-null only when initData found a bean in the Session, and then a save goes to update
     * instead of create.
     */
    AddressBean mEditAddress;
    /**
     * Filled from mEditAddress in initData or by the picker callback, and sent as they are, so
     * they stay null in create mode until a region is picked.
     */
    String provinceId, cityId, regionId;

    /**
     * Three-level wheel, which is why the area text always holds three space-separated names.
     */
    public CityConfig.WheelType mWheelType = CityConfig.WheelType.PRO_CITY_DIS;

    @Override
    protected void initView() {
        UpTitle(null);
        ((TextView) findViewById(R.id.tvTitle)).setText("收货地址");
        findViewById(R.id.searchBack).setOnClickListener(v->finish());

        mArea = findViewById(R.id.area);
        mAddress = findViewById(R.id.address);
        mConsignee = findViewById(R.id.consignee);
        mPhone = findViewById(R.id.phone);

        switchButton = findViewById(R.id.sb_default);
        // Starts off here, and initData may switch it on from the edited bean's defaultStatus.
        switchButton.setChecked(false);
        //开启弹性效果
        switchButton.setShadowEffect(true);
        //切换效果是否可用
        switchButton.setEnabled(true);
        switchButton.setEnableEffect(true);
        // The listener does nothing; the switch state is only read at save time through isChecked.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            }
        });

        // The area row and the save button share one listener that tells them apart by view id.
        this.findViewById(R.id.area).setOnClickListener(ocl);
        save_btn = findViewById(R.id.save_btn);
        save_btn.setOnClickListener(ocl);

        // The picker needs this activity as its context before wheel() can configure and show it.
        mCityPickerView.init(this);
    }

    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.area:
                    AddressEditActivity.this.wheel();
                    break;
                case R.id.save_btn:
                    String address = mAddress.getText();
                    String consignee = mConsignee.getText();
                    String phone = mPhone.getText();
                    String area = mArea.getText();
                    // The checks run in this order, and the first one that fails shows its toast
                    // and returns before any request is made.
                    if(consignee.length() == 0){
                        ToastUtils.showToast("收货人不能为空");
                        return;
                    }
                    if(phone.length() == 0){
                        ToastUtils.showToast("手机号码不能为空");
                        return;
                    }
                    if(!AppUtils.isValidateMobile(phone)){
                        ToastUtils.showToast("手机号码格式不正确");
                        return;
                    }
                    if(area.length() == 0){
                        ToastUtils.showToast("省份，城市，区县不能为空");
                        return;
                    }
                    if(address.length() == 0){
                        ToastUtils.showToast("地址不能为空");
                        return;
                    }

                    // The dialog stays up until the success or the error callback of the request
                    // dismisses it.
                    AddressEditActivity.this.showProgressDialog("请稍候....");
                    if(mEditAddress != null){
                        updateAddress(consignee, phone, area, address);
                    }else {
                        createAddress(consignee, phone, area, address);
                    }
                    break;
            }
        }
    };

    private void wheel() {
        // 设置配置
        String area = mArea.getText().trim();
        // An empty area gives an empty array, so the picker opens on the fixed default names. A
        // filled one such as "湖南省 长沙市 雨花区 " is trimmed and split into three names that preselect
        // the wheels.
        String[] areaArr = area.isEmpty() ? new String[0] : area.split(" ");
        CityConfig cityConfig = new CityConfig.Builder().title("选择城市").visibleItemsCount(5)
                .province(areaArr.length > 0 ? areaArr[0] : "湖南省").city(areaArr.length > 1 ? areaArr[1] : "长沙市")
                .district(areaArr.length > 2 ? areaArr[2] : "雨花区").provinceCyclic(false).cityCyclic(false)
                .districtCyclic(false).setCityWheelType(mWheelType).setCustomItemLayout(R.layout.item_city)
                .setCustomItemTextViewId(R.id.item_city_name_tv).showBackground(true).build();

        mCityPickerView.setConfig(cityConfig);
        //监听选择点击事件及返回结果
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                StringBuilder sb = new StringBuilder();
                sb.append("选择的结果：\n");
                // 省份province
                if (province != null) {
                    sb.append(province.getName() + " " + province.getId() + "\n");
                    provinceId = province.getId();
                }
                // 城市city
                if (city != null) {
                    sb.append(city.getName() + " " + city.getId() + "\n");
                    cityId = city.getId();
                }
                // 地区district
                if (district != null) {
                    sb.append(district.getName() + " " + district.getId() + "\n");
                    regionId = district.getId();
                }
                LogTool.error(sb.toString());
                // The names are joined with single spaces, the same format that wheel(),
                // createAddress and updateAddress split on.
                mArea.setText(province.getName() + " " + city.getName() + " " + district.getName());
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(AddressEditActivity.this, "已取消");
            }
        });

        // 显示
        mCityPickerView.showCityPicker();
    }

    public void createAddress(String consignee, String phone, String area, String address){
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The Authorization header is added only when both head and token are non-empty, as "head
        // token".
        if(!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> params = new HashMap<>();
        // Area text from the picker always has three parts. The edit form's trailing space leaves
        // only an empty last piece, which split drops, so "A B C " still gives three elements for
        // indexes 0 to 2.
        String[] areaArr = area.split(" ");
        params.put("optionPhone", "");
        params.put("id", "");
        params.put("memberId", "");
        params.put("phoneNumber", phone);
        params.put("name", consignee);
        // A new address gets the same current time for createTime and updateTime.
        params.put("createTime", formatter.format(new Date()));
        params.put("updateTime", formatter.format(new Date()));
        params.put("detailAddress", address);
        params.put("postCode", regionId);
        params.put("defaultStatus", switchButton.isChecked() ? "1":"0");

        params.put("province", areaArr[0]);
        params.put("provinceId", provinceId);
        params.put("city", areaArr[1]);
        params.put("cityId", cityId);
        params.put("region", areaArr[2]);
        params.put("regionId", regionId);
        params.put("town", "");
        params.put("townId", "");

        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/member/address/create", params,
                headers, response -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(response));
                    // Any code other than 200 shows the server's message and leaves the form open,
                    // so the user can change it and save again.
                    if (response.getInteger("code") == 200) {
                        // Posting ADDRESS_REFRESH lets any EventBus subscriber reload its address
                        // data before this screen finishes.
                        EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.ADDRESS_REFRESH));
                        ToastUtils.showToast("地址添加成功！");
                        finish();
                    } else {
                        ToastUtils.showToast(response.getString("message"));
                    }
                }, error -> {
                    // A network or HTTP failure only dismisses the dialog and shows a generic
                    // toast, and the form stays as it was.
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(error));
                    ToastUtils.showToast("网络异常，请检查网络连接情况！");
                });
    }

    public void updateAddress(String consignee, String phone, String area, String address){
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if(!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, String> params = new HashMap<>();
        String[] areaArr = area.split(" ");
        params.put("optionPhone", "");
        params.put("name", consignee);
        params.put("phoneNumber", phone);
        params.put("id", "");
        params.put("memberId", "");
        // The edited address keeps its original createTime, and only updateTime is set to now.
        params.put("createTime", mEditAddress.createTime);
        params.put("updateTime", formatter.format(new Date()));
        params.put("detailAddress", address);
        params.put("postCode", regionId);
        params.put("defaultStatus", switchButton.isChecked() ? "1":"0");

        params.put("province", areaArr[0]);
        params.put("provinceId", provinceId);
        params.put("city", areaArr[1]);
        params.put("cityId", cityId);
        params.put("region", areaArr[2]);
        params.put("regionId", regionId);
        params.put("town","");
        params.put("townId","");

        // The address is identified by the id in the URL path, while the body's id field is sent
        // empty.
        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/member/address/update/"+mEditAddress.id,
                params, headers, response -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(response));
                    // On success, the same refresh event and finish run as after a create.
                    if (response.getInteger("code") == 200) {
                        EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.ADDRESS_REFRESH));
                        ToastUtils.showToast("地址更新成功！");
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
     * No list to set up on this screen.
     */
    @Override
    protected void initList() {

    }

    @Override
    protected void initData() {
        // The bean is taken from the Session and the Session is cleaned up straight away, so the
        // hand-off from the caller is used up here.
        if (Session.getSession().get("address") != null) {
            mEditAddress = (AddressBean)Session.getSession().get("address");
            Session.getSession().cleanUpSession();
            // Region names are joined with single spaces plus a trailing one, and wheel() and the
            // save methods both cope with that ending.
            mArea.setText(mEditAddress.province + " " + mEditAddress.city + " "+mEditAddress.region+" ");
            mAddress.setText(mEditAddress.detailAddress);
            mConsignee.setText(mEditAddress.name);
            mPhone.setText(mEditAddress.phoneNumber);
            // A defaultStatus of 1 marks the default address and turns the switch on.
            switchButton.setChecked(mEditAddress.defaultStatus == 1);

            save_btn.setText("保存地址");
            // Joining with "" turns the bean's ID fields into the Strings that the request maps
            // hold. Without a new pick, these IDs are sent back unchanged.
            provinceId = mEditAddress.provinceId+"";
            cityId = mEditAddress.cityId+"";
            regionId = mEditAddress.regionId+"";
        }else {
            // Without a Session bean, mEditAddress stays null and saving creates a new address.
            save_btn.setText("添加地址");
        }
    }

    @Override
    public int getContentViewResource() {
        // Layout that holds the area, address, consignee and phone rows, the default switch and
        // the save button bound in initView.
        return R.layout.activity_address_edit;
    }
}
