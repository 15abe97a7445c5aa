/*
 * Supplies the look a StateRadioButton has by default and whenever it is unchecked: text colour,
 * border and background colours, and text size. Resource values are read first, then overridden by
 * any matching styled attributes. Unlike the correct and wrong states it sets no icon, so an icon
 * placed earlier stays on the button.
 */
package com.allen.ccb.view.stateradio;

import android.content.Context;
import android.content.res.TypedArray;

import com.allen.ccb.R;

class NormalState extends State {

    int mNormalTextColor;
    int mNormalBorderColor;
    int mNormalBackgroundColor;
    int mTextSize;

    public NormalState(Context context) {
        this(context, null);
    }

    public NormalState(Context context, TypedArray ta) {
        mNormalTextColor = context.getResources().getColor(R.color.normal_text_color);
        mNormalBorderColor = context.getResources().getColor(R.color.normal_border_color);
        mNormalBackgroundColor = context.getResources().getColor(R.color.normal_background_color);
        // This uses the same dp12 default and the same shared buttonTextSize attribute as the
        // other three states.
        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.dp12);
        if (ta != null) {
            mNormalTextColor = ta.getColor(R.styleable.StateRadioButton_normalTextColor, mNormalTextColor);
            mNormalBorderColor = ta.getColor(R.styleable.StateRadioButton_normalBorderColor, mNormalBorderColor);
            mNormalBackgroundColor = ta.getColor(R.styleable.StateRadioButton_normalBackgroundColor, mNormalBackgroundColor);
            mTextSize = ta.getDimensionPixelSize(R.styleable.StateRadioButton_buttonTextSize, mTextSize);
        }
    }

    @Override
    public void applyStyle(StateRadioButton radioButton) {
        radioButton.setTextSize(mTextSize);
        radioButton.setTextColor(mNormalTextColor);
        // A new GradientDrawable is built on each call, so no two buttons or states share one
        // background instance.
        radioButton.setBackground(createBackgroundDrawable(mNormalBackgroundColor, mNormalBorderColor));
    }
}
