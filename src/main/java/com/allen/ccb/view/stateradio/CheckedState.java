/*
 * Holds the colours and text size a StateRadioButton shows while it is checked, and paints them
 * onto the button on request. Values start from app resources and are replaced by any matching
 * styled attributes. StateRadioButton builds one instance in init and makes it current whenever
 * setChecked(true) runs on an enabled button.
 */
package com.allen.ccb.view.stateradio;

import android.content.Context;
import android.content.res.TypedArray;

import com.allen.ccb.R;

class CheckedState extends State {

    int mCheckedTextColor;
    int mCheckedBorderColor;
    int mCheckedBackgroundColor;
    int mTextSize;


    public CheckedState(Context context) {
        this(context, null);
    }

    public CheckedState(Context context, TypedArray ta) {
        // Resource defaults are read first, so every field has a value even when ta is null, as it
        // is with the one-argument constructor.
        mCheckedTextColor = context.getResources().getColor(R.color.checked_text_color);
        mCheckedBorderColor = context.getResources().getColor(R.color.checked_border_color);
        mCheckedBackgroundColor = context.getResources().getColor(R.color.checked_background_color);
        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.dp12);
        if (ta != null) {
            // The text size attribute is shared by all four states.
            mCheckedTextColor = ta.getColor(R.styleable.StateRadioButton_checkedTextColor, mCheckedTextColor);
            mCheckedBorderColor = ta.getColor(R.styleable.StateRadioButton_checkedBorderColor, mCheckedBorderColor);
            mCheckedBackgroundColor = ta.getColor(R.styleable.StateRadioButton_checkedBackgroundColor, mCheckedBackgroundColor);
            mTextSize = ta.getDimensionPixelSize(R.styleable.StateRadioButton_buttonTextSize, mTextSize);
        }
    }

    @Override
    public void applyStyle(StateRadioButton radioButton) {
        // The int overload of setTextSize treats mTextSize as pixels, which matches the value
        // getDimensionPixelSize returned.
        radioButton.setTextSize(mTextSize);
        radioButton.setTextColor(mCheckedTextColor);
        radioButton.setBackground(createBackgroundDrawable(mCheckedBackgroundColor, mCheckedBorderColor));
    }
}
