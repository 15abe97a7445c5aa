/*
 * Describes how a StateRadioButton looks once answers are shown and it is the right answer: text
 * colour, border, background, text size and an icon. StateRadioButton.setAfterSubmit picks this
 * state whenever isCorrect is set, whether or not the button was checked. Attribute values
 * override the resource defaults, as in the other states.
 */
package com.allen.ccb.view.stateradio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.allen.ccb.R;

public class CorrectState extends State {
    int mCorrectTextColor;
    int mCorrectBorderColor;
    int mCorrectBackgroundColor;
    /**
     * Never null once construction ends, because it falls back to the bundled ic_correct drawable.
     */
    private Drawable mCorrectIcon;

    int mTextSize;

    public CorrectState(Context context) {
        this(context, null);
    }

    public CorrectState(Context context, TypedArray ta) {
        mCorrectTextColor = context.getResources().getColor(R.color.correct_text_color);
        mCorrectBorderColor = context.getResources().getColor(R.color.correct_border_color);
        mCorrectBackgroundColor = context.getResources().getColor(R.color.correct_background_color);
        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.dp12);
        if (ta != null) {
            mCorrectTextColor = ta.getColor(R.styleable.StateRadioButton_correctTextColor, mCorrectTextColor);
            mCorrectBorderColor = ta.getColor(R.styleable.StateRadioButton_correctBorderColor, mCorrectBorderColor);
            mCorrectBackgroundColor = ta.getColor(R.styleable.StateRadioButton_correctBackgroundColor, mCorrectBackgroundColor);
            mTextSize = ta.getDimensionPixelSize(R.styleable.StateRadioButton_buttonTextSize, mTextSize);

            // TypedArray.getDrawable returns null when the attribute is absent, and the check
            // below catches that case.
            mCorrectIcon = ta.getDrawable(R.styleable.StateRadioButton_correctIcon);
        }
        if (mCorrectIcon == null) {
            mCorrectIcon = context.getResources().getDrawable(R.drawable.ic_correct);
        }
    }


    @Override
    public void applyStyle(StateRadioButton radioButton) {
        radioButton.setTextSize(mTextSize);
        radioButton.setTextColor(mCorrectTextColor);
        radioButton.setBackground(createBackgroundDrawable(mCorrectBackgroundColor, mCorrectBorderColor));
        // setIcon also stores the icon in the button's top drawable field, so it survives the
        // drawables being set again on every draw.
        radioButton.setIcon(mCorrectIcon);
    }
}
