/*
 * Gives a StateRadioButton the look of a chosen but incorrect answer: colours, text size and an
 * incorrect icon. setAfterSubmit picks this state for a checked button whose isCorrect flag is
 * false. Attribute values override the resource defaults, and the icon falls back to ic_incorrect
 * when the incorrectIcon attribute is absent.
 */
package com.allen.ccb.view.stateradio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.allen.ccb.R;

public class WrongState extends State {
    int mWrongTextColor;
    int mWrongBorderColor;
    int mWrongBackgroundColor;
    /**
     * Never null once construction ends, because of the fallback below.
     */
    private Drawable mWrongIcon;

    int mTextSize;

    public WrongState(Context context) {
        this(context, null);
    }

    public WrongState(Context context, TypedArray ta) {
        mWrongTextColor = context.getResources().getColor(R.color.wrong_text_color);
        mWrongBorderColor = context.getResources().getColor(R.color.wrong_border_color);
        mWrongBackgroundColor = context.getResources().getColor(R.color.wrong_background_color);
        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.dp12);
        if (ta != null) {
            mWrongTextColor = ta.getColor(R.styleable.StateRadioButton_wrongTextColor, mWrongTextColor);
            mWrongBorderColor = ta.getColor(R.styleable.StateRadioButton_wrongBorderColor, mWrongBorderColor);
            mWrongBackgroundColor = ta.getColor(R.styleable.StateRadioButton_wrongBackgroundColor, mWrongBackgroundColor);
            // Unlike the colours, a missing attribute here yields null rather than a default, and
            // the null check after this block handles it.
            mWrongIcon = ta.getDrawable(R.styleable.StateRadioButton_incorrectIcon);
            mTextSize = ta.getDimensionPixelSize(R.styleable.StateRadioButton_buttonTextSize, mTextSize);
        }
        if (mWrongIcon == null) {
            mWrongIcon = context.getResources().getDrawable(R.drawable.ic_incorrect);
        }
    }

    @Override
    public void applyStyle(StateRadioButton radioButton) {
        radioButton.setTextSize(mTextSize);
        radioButton.setTextColor(mWrongTextColor);
        radioButton.setBackground(createBackgroundDrawable(mWrongBackgroundColor, mWrongBorderColor));
        // The icon replaces the top compound drawable, including any icon an earlier state put
        // there.
        radioButton.setIcon(mWrongIcon);
    }
}
