/*
 * Checks that the generated binding for the SKU dialog layout holds the views of its root, returns
 * its existing binding when bound to that root again, and rejects a root tagged as a different
 * layout with an error naming dialog_product_sku.
 */
package com.allen.ccb.databinding;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.allen.ccb.MallTestCase;
import com.allen.ccb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J40: the SKU dialog's binding, made through the app's DataBinderMapperImpl. */
public class DialogProductSkuBindingTest extends MallTestCase {

    @Test
    public void skuDialogBindsItsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogProductSkuBinding binding = DialogProductSkuBinding.inflate(activity.getLayoutInflater());
        View root = binding.getRoot();
        assertSame(root.findViewById(R.id.scroll_sku_list), binding.scrollSkuList);
        assertSame(root.findViewById(R.id.et_sku_quantity_input), binding.etSkuQuantityInput);
        assertSame(root.findViewById(R.id.btn_submit), binding.btnSubmit);
        assertSame(root.findViewById(R.id.tv_sku_selling_price), binding.tvSkuSellingPrice);
        // binding the same root again gives the binding it already has
        assertSame(binding, DialogProductSkuBinding.bind(root));

        View other = activity.getLayoutInflater().inflate(R.layout.toast_layout, null);
        // This tag marks the view as the root of toast_layout, so bind must refuse it.
        other.setTag("layout/toast_layout_0");
        try {
            DialogProductSkuBinding.bind(other);
            throw new AssertionError("bound a view of another layout");
        } catch (IllegalArgumentException e) {
            // The error names the expected layout, so a mismatch can be traced from the message.
            assertTrue(e.getMessage().contains("dialog_product_sku"));
        }
    }
}
