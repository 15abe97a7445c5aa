/*
 * Builds one titled row of tappable values per SKU attribute, parsing each SKU's spData JSON, and
 * keeps at most one picked value per attribute. setSkuList collects the attributes and clears the
 * picks. Every tap on a value changes the picks, rebuilds all rows through showAttributes, and
 * then reports getSelectedSku to the listener. While rows are rebuilt, isAvailable disables any
 * value that no in-stock SKU combines with the picks in the other rows. A SKU is reported only
 * once every attribute has a pick and the picks equal that SKU's attributes exactly.
 */
package com.allen.ccb.view.skuview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.R;
import com.allen.ccb.bean.GoodDetailBean;
import com.allen.ccb.utils.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品规格选择：按规格名列出各规格值，选齐后给出对应的 SKU
 * A value is offered only while some SKU in stock has it together with the values picked in the
 * other rows.
 */
public class CustomSkuSelectScrollView extends ScrollView {
    private LinearLayout skuContainerLayout;
    private List<GoodDetailBean.SkuStockListBean> skuList = new ArrayList<>();
    // Attribute name -> its values, both in the order they first appear in the SKU list.
    private Map<String, List<String>> attributes = new LinkedHashMap<>();
    /**
     * Attribute name to its picked value. A name is absent while its row has no pick, so the map's
     * size counts the rows that have a pick.
     */
    private Map<String, String> selected = new HashMap<>();
    private OnSkuListener listener;

    public CustomSkuSelectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        skuContainerLayout = new LinearLayout(context);
        skuContainerLayout.setOrientation(LinearLayout.VERTICAL);
        addView(skuContainerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnSkuListener listener) {
        this.listener = listener;
    }

    /**
     * 设置SKU列表
     */
    public void setSkuList(List<GoodDetailBean.SkuStockListBean> skuList) {
        // A null list becomes an empty one, so the loops here and in the other methods need no
        // null check.
        this.skuList = skuList == null ? new ArrayList<>() : skuList;
        attributes.clear();
        // Picks from an earlier list are dropped, because their names or values may not exist in
        // the new one.
        selected.clear();
        for (GoodDetailBean.SkuStockListBean sku : this.skuList) {
            for (Map.Entry<String, String> attr : attributesOf(sku).entrySet()) {
                if (!attributes.containsKey(attr.getKey())) {
                    attributes.put(attr.getKey(), new ArrayList<>());
                }
                List<String> values = attributes.get(attr.getKey());
                // Each value is kept once even when many SKUs share it. For example, SKUs
                // {color:red, size:S} and {color:red, size:M} give color [red] and size [S, M].
                if (!values.contains(attr.getValue())) {
                    values.add(attr.getValue());
                }
            }
        }
        showAttributes();
    }

    /**
     * 设置选中的SKU
     */
    public void setSelectedSku(GoodDetailBean.SkuStockListBean sku) {
        selected.clear();
        // The picks become exactly the given SKU's values, and its stock is not checked. A null
        // SKU yields an empty map, which clears every pick.
        selected.putAll(attributesOf(sku));
        showAttributes();
    }

    /**
     * @return the SKU whose values are all picked, or null while a row has no value picked
     */
    public GoodDetailBean.SkuStockListBean getSelectedSku() {
        for (GoodDetailBean.SkuStockListBean sku : skuList) {
            // The size check requires a pick in every row. Map.equals ignores order, so the SKU
            // matches whatever order its JSON lists the attributes in.
            if (selected.size() == attributes.size() && attributesOf(sku).equals(selected)) {
                return sku;
            }
        }
        return null;
    }

    /**
     * @return the attribute names that have no value picked yet
     */
    public List<String> getUnselectedAttributes() {
        List<String> names = new ArrayList<>();
        for (String name : attributes.keySet()) {
            if (!selected.containsKey(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private void showAttributes() {
        // All rows are rebuilt from scratch on each call, so the selected and enabled states
        // always reflect the current picks.
        skuContainerLayout.removeAllViews();
        int padding = DimenUtils.dp2px(getContext(), 8);
        for (Map.Entry<String, List<String>> attribute : attributes.entrySet()) {
            String name = attribute.getKey();
            TextView title = new TextView(getContext());
            title.setText(name);
            title.setTextColor(getResources().getColor(R.color.color_222222));
            title.setPadding(0, padding, 0, padding);
            skuContainerLayout.addView(title);

            LinearLayout valueLayout = new LinearLayout(getContext());
            for (String value : attribute.getValue()) {
                TextView valueView = new TextView(getContext());
                valueView.setText(value);
                valueView.setGravity(Gravity.CENTER);
                valueView.setPadding(padding * 2, padding, padding * 2, padding);
                valueView.setBackgroundResource(R.drawable.sku_value_bg);
                valueView.setTextColor(getResources().getColorStateList(R.color.sku_value_text));
                // The selected state drives the sku_value_bg drawable and the sku_value_text color
                // state list.
                valueView.setSelected(value.equals(selected.get(name)));
                valueView.setEnabled(isAvailable(name, value));
                valueView.setOnClickListener(v -> {
                    // Tapping the picked value clears that row's pick, and tapping another value
                    // in the row replaces it.
                    if (v.isSelected()) {
                        selected.remove(name);
                    } else {
                        selected.put(name, value);
                    }
                    // The rows are rebuilt before the listener runs, so the listener sees a view
                    // that matches the new picks.
                    showAttributes();
                    if (listener != null) {
                        listener.onSkuChanged(getSelectedSku());
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = padding;
                valueLayout.addView(valueView, params);
            }
            HorizontalScrollView row = new HorizontalScrollView(getContext());
            row.addView(valueLayout);
            skuContainerLayout.addView(row);
        }
    }

    /**
     * A value is available when some SKU with stock above 0 carries it and agrees with every pick
     * in the other rows. The row's own pick is ignored, so the values of a picked row stay
     * switchable. For example, with picks {color:red}, size M is enabled only if an in-stock SKU
     * is both red and M.
     */
    private boolean isAvailable(String name, String value) {
        for (GoodDetailBean.SkuStockListBean sku : skuList) {
            Map<String, String> values = attributesOf(sku);
            if (sku.stock <= 0 || !value.equals(values.get(name))) {
                continue;
            }
            boolean matches = true;
            for (Map.Entry<String, String> picked : selected.entrySet()) {
                if (!picked.getKey().equals(name) && !picked.getValue().equals(values.get(picked.getKey()))) {
                    matches = false;
                }
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    /**
     * spData is a JSON array of {key, value} objects, one per attribute.
     */
    private static Map<String, String> attributesOf(GoodDetailBean.SkuStockListBean sku) {
        // A LinkedHashMap keeps the JSON order, which sets the order of the rows in setSkuList. A
        // null SKU or empty spData gives an empty map.
        Map<String, String> values = new LinkedHashMap<>();
        if (sku != null && !TextUtils.isEmpty(sku.spData)) {
            JSONArray array = JSONArray.parseArray(sku.spData);
            for (int i = 0; i < array.size(); i++) {
                JSONObject attr = array.getJSONObject(i);
                values.put(attr.getString("key"), attr.getString("value"));
            }
        }
        return values;
    }

    /**
     * The listener receives null whenever the picks do not yet name one complete SKU.
     */
    public interface OnSkuListener {
        void onSkuChanged(GoodDetailBean.SkuStockListBean sku);
    }
}
