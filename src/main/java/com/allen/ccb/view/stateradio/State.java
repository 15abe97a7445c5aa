/*
 * Base for the four button looks. Each subclass paints its colours, and possibly an icon, through
 * applyStyle. The shared helpers set layout margins, padding and a rounded-rectangle background.
 * setMargin and setPadding read a TypedArray that must not be null, so they are reached only
 * through the two-argument setState used when the button is inflated with attributes.
 */
package com.allen.ccb.view.stateradio;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.allen.ccb.R;

public abstract class State {

    abstract void applyStyle(StateRadioButton radioButton);

    public void setMargin(StateRadioButton radioButton, TypedArray ta) {
        // The params are LinearLayout params, matching StateRadioGroup as the parent. The one
        // itemMargin value, which defaults to dp8, is used on all four sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = ta.getDimensionPixelOffset(R.styleable.StateRadioButton_itemMargin, radioButton.getContext().getResources().getDimensionPixelSize(R.dimen.dp8));
        params.setMargins(margin, margin, margin, margin);
        radioButton.setLayoutParams(params);
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setPadding(StateRadioButton radioButton, TypedArray ta) {
        int paddingVertical = ta.getDimensionPixelOffset(R.styleable.StateRadioButton_paddingVertical, radioButton.getContext().getResources().getDimensionPixelSize(R.dimen.dp8));
        // The paddingVertical value is applied to all four sides, not just the top and bottom.
        radioButton.setPadding(paddingVertical, paddingVertical, paddingVertical, paddingVertical);
    }

    Drawable createBackgroundDrawable(int backgroundColor, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        // Stroke width 2 and corner radius 20 are raw pixels and are not scaled by screen density.
        drawable.setStroke(2, borderColor);
        drawable.setCornerRadius(20);
        return drawable;
    }
}
