/*
 * Holds typed references to the views of the product SKU dialog layout, plus static factories that
 * either inflate R.layout.dialog_product_sku or bind a view already inflated from it. Each factory
 * that takes no component argument fills in DataBindingUtil's default component and delegates to
 * the deprecated overload. That overload calls the ViewDataBinding helpers with this layout id and
 * casts the result. The class only declares the fields, and a concrete subclass such as
 * DialogProductSkuBindingImpl supplies the view instances through the protected constructor.
 */
package com.allen.ccb.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.allen.ccb.R;

public abstract class DialogProductSkuBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView btnSkuQuantityMinus;
    @NonNull
    public final android.widget.TextView btnSkuQuantityPlus;
    @NonNull
    public final android.widget.Button btnSubmit;
    @NonNull
    public final android.widget.EditText etSkuQuantityInput;
    @NonNull
    public final android.widget.ImageButton ibSkuClose;
    @NonNull
    public final android.widget.ImageView ivSkuLogo;
    @NonNull
    public final android.widget.LinearLayout llSkuPrice;
    @NonNull
    public final com.allen.ccb.view.skuview.CustomSkuSelectScrollView scrollSkuList;
    @NonNull
    public final android.widget.TextView tvSkuInfo;
    @NonNull
    public final android.widget.TextView tvSkuQuantity;
    @NonNull
    public final android.widget.TextView tvSkuQuantityLabel;
    @NonNull
    public final android.widget.TextView tvSkuSellingPrice;
    @NonNull
    public final android.widget.TextView tvSkuSellingPriceUnit;
    /**
     * Parameters follow the field order, so a subclass must pass each view in exactly this
     * position. _localFieldCount is handed to ViewDataBinding as the number of observable fields
     * it should track.
     */
    protected DialogProductSkuBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.TextView btnSkuQuantityMinus, android.widget.TextView btnSkuQuantityPlus, android.widget.Button btnSubmit
        , android.widget.EditText etSkuQuantityInput, android.widget.ImageButton ibSkuClose, android.widget.ImageView ivSkuLogo
        , android.widget.LinearLayout llSkuPrice, com.allen.ccb.view.skuview.CustomSkuSelectScrollView scrollSkuList, android.widget.TextView tvSkuInfo
        , android.widget.TextView tvSkuQuantity, android.widget.TextView tvSkuQuantityLabel, android.widget.TextView tvSkuSellingPrice
        , android.widget.TextView tvSkuSellingPriceUnit) {
        // The base constructor must run first so the root view and binding component are
        // registered before any field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSkuQuantityMinus = btnSkuQuantityMinus;
        this.btnSkuQuantityPlus = btnSkuQuantityPlus;
        this.btnSubmit = btnSubmit;
        this.etSkuQuantityInput = etSkuQuantityInput;
        this.ibSkuClose = ibSkuClose;
        this.ivSkuLogo = ivSkuLogo;
        this.llSkuPrice = llSkuPrice;
        this.scrollSkuList = scrollSkuList;
        this.tvSkuInfo = tvSkuInfo;
        this.tvSkuQuantity = tvSkuQuantity;
        this.tvSkuQuantityLabel = tvSkuQuantityLabel;
        this.tvSkuSellingPrice = tvSkuSellingPrice;
        this.tvSkuSellingPriceUnit = tvSkuSellingPriceUnit;
    }
    /**
     * The root argument supplies layout parameters for the inflated view, and with attachToRoot
     * true the view is also added to root, as with LayoutInflater.
     */
    @NonNull
    public static DialogProductSkuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogProductSkuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if inflateInternal returns the binding registered for
        // dialog_product_sku, which must be a subclass of this type.
        return (DialogProductSkuBinding)inflateInternal(inflater, R.layout.dialog_product_sku, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with a null root and no attaching, so the layout's root is created without parent
     * layout parameters.
     */
    @NonNull
    public static DialogProductSkuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogProductSkuBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Uses the same inflateInternal call as the four-argument overload, fixed to null root and
        // attachToRoot false.
        return (DialogProductSkuBinding)inflateInternal(inflater, R.layout.dialog_product_sku, null, false, bindingComponent);
    }
    /**
     * The given view must be the root of a dialog_product_sku layout, because the binding is
     * looked up by that layout id.
     */
    public static DialogProductSkuBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogProductSkuBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The argument order here is bindingComponent, view, layout id, which differs from the
        // public overload's order.
        return (DialogProductSkuBinding)bind(bindingComponent, view, R.layout.dialog_product_sku);
    }
}
