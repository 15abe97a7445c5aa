/*
 * Binds the SKU dialog layout to DialogProductSkuBinding. A static table gives each child view id
 * a slot from 1 to 13 in a bindings array, and slot 0 holds the root LinearLayout. mapBindings
 * walks the view tree to fill that array, and the private constructor passes each slot to the
 * superclass in its parameter order. The layout has no variables or observable fields, so the
 * dirty flag only marks a pending rebind, and executeBindings just clears it.
 */
package com.allen.ccb.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.allen.ccb.R;

public class DialogProductSkuBindingImpl extends DialogProductSkuBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings resolves only the views listed in sViewsWithIds.
        sIncludes = null;
        // Each value is an index into the bindings array; for example, R.id.btn_submit lands in
        // bindings[12].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ib_sku_close, 1);
        sViewsWithIds.put(R.id.tv_sku_info, 2);
        sViewsWithIds.put(R.id.ll_sku_price, 3);
        sViewsWithIds.put(R.id.tv_sku_selling_price, 4);
        sViewsWithIds.put(R.id.tv_sku_selling_price_unit, 5);
        sViewsWithIds.put(R.id.scroll_sku_list, 6);
        sViewsWithIds.put(R.id.tv_sku_quantity_label, 7);
        sViewsWithIds.put(R.id.tv_sku_quantity, 8);
        sViewsWithIds.put(R.id.btn_sku_quantity_minus, 9);
        sViewsWithIds.put(R.id.et_sku_quantity_input, 10);
        sViewsWithIds.put(R.id.btn_sku_quantity_plus, 11);
        sViewsWithIds.put(R.id.btn_submit, 12);
        sViewsWithIds.put(R.id.iv_sku_logo, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogProductSkuBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 14 covers slots 0 to 13; adding a view id would need both a new slot
        // and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DialogProductSkuBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, so no observables are tracked. The slots are reordered to match
        // the superclass parameters, with the minus button at bindings[9] first and the price unit
        // text at bindings[5] last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.EditText) bindings[10]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[3]
            , (com.allen.ccb.view.skuview.CustomSkuSelectScrollView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's view tag before setRootTag stores this binding on the root, so a later
        // bind call on the root can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules a first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit stands for "everything dirty", because there are no variables to
                // track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings resets the flag to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and stores nothing, since the layout has no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, a change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to apply, so the pass only clears the flag under the same
            // lock that hasPendingBindings reads.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
