// Stand-in for the city picker (com.lljjcoder): a dialog of three wheels (province, city,
// district) read from res/raw/lljjcoder_city_data.txt, one "code name" line each with real
// administrative codes; a code ending in 0000 is a province, one ending in 00 a city of the
// province above it, any other a district of the city above it. The wheels start at the
// configured names (the first entry where a name is not found). Confirming reports the three
// beans; cancelling reports onCancel. Wheel types PRO and PRO_CITY hide the later wheels and
// report null for them.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.R;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    private Context mContext;
    private CityConfig mConfig = new CityConfig.Builder().build();
    private OnCityItemClickListener mListener;
    private List<ProvinceBean> mProvinces = new ArrayList<>();

    public void init(Context context) {
        mContext = context;
        mProvinces = load(context);
    }

    public void setConfig(CityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        if (mProvinces.isEmpty()) {
            return;
        }
        CityConfig.WheelType type = mConfig.getWheelType();
        final WheelView provinceWheel = wheel(mConfig.isProvinceCyclic(), true);
        final WheelView cityWheel = wheel(mConfig.isCityCyclic(), type != CityConfig.WheelType.PRO);
        final WheelView districtWheel = wheel(mConfig.isDistrictCyclic(), type == CityConfig.WheelType.PRO_CITY_DIS);
        LinearLayout wheels = new LinearLayout(mContext);
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(districtWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, mProvinces));
        provinceWheel.setCurrentItem(indexOf(mProvinces, mConfig.getDefaultProvinceName()));
        List<CityBean> cities = mProvinces.get(provinceWheel.getCurrentItem()).getCityList();
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, cities));
        cityWheel.setCurrentItem(indexOf(cities, mConfig.getDefaultCityName()));
        List<DistrictBean> districts = city(provinceWheel, cityWheel).getDistrictList();
        districtWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, districts));
        districtWheel.setCurrentItem(indexOf(districts, mConfig.getDefaultDistrict()));

        provinceWheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
            cityWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, mProvinces.get(newValue).getCityList()));
            cityWheel.setCurrentItem(0);
            districtWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, city(provinceWheel, cityWheel).getDistrictList()));
            districtWheel.setCurrentItem(0);
        });
        cityWheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
            districtWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, city(provinceWheel, cityWheel).getDistrictList()));
            districtWheel.setCurrentItem(0);
        });

        new AlertDialog.Builder(mContext)
                .setTitle(mConfig.getTitle())
                .setView(wheels)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mListener == null) {
                        return;
                    }
                    ProvinceBean province = mProvinces.get(provinceWheel.getCurrentItem());
                    CityBean city = type == CityConfig.WheelType.PRO ? null : city(provinceWheel, cityWheel);
                    DistrictBean district = null;
                    if (type == CityConfig.WheelType.PRO_CITY_DIS && !city.getDistrictList().isEmpty()) {
                        district = city.getDistrictList().get(districtWheel.getCurrentItem());
                    }
                    mListener.onSelected(province, city, district);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                })
                .show();
    }

    private WheelView wheel(boolean cyclic, boolean shown) {
        WheelView wheel = new WheelView(mContext);
        wheel.setCyclic(cyclic);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        return wheel;
    }

    private CityBean city(WheelView provinceWheel, WheelView cityWheel) {
        return mProvinces.get(provinceWheel.getCurrentItem()).getCityList().get(cityWheel.getCurrentItem());
    }

    private static int indexOf(List<?> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toString().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private static List<ProvinceBean> load(Context context) {
        List<ProvinceBean> provinces = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.lljjcoder_city_data), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(" ", 2);
                if (parts.length < 2) {
                    continue;
                }
                String code = parts[0];
                if (code.endsWith("0000")) {
                    provinces.add(new ProvinceBean(code, parts[1]));
                } else if (code.endsWith("00")) {
                    provinces.get(provinces.size() - 1).getCityList().add(new CityBean(code, parts[1]));
                } else {
                    List<CityBean> cities = provinces.get(provinces.size() - 1).getCityList();
                    cities.get(cities.size() - 1).getDistrictList().add(new DistrictBean(code, parts[1]));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("city data unreadable", e);
        }
        return provinces;
    }
}
