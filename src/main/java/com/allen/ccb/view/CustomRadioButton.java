package com.allen.ccb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.allen.ccb.R;

/**
 * A radio button whose drawables (top, bottom, left, right) are all drawn at one size, the
 * drawableSize attribute (25px when absent).
 */
public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioButton);
        try {
            int size = ta.getDimensionPixelSize(R.styleable.CustomRadioButton_drawableSquareSize, 25);
            Drawable left = sized(ta.getDrawable(R.styleable.CustomRadioButton_drawableLeft), size);
            Drawable top = sized(ta.getDrawable(R.styleable.CustomRadioButton_drawableTop), size);
            Drawable right = sized(ta.getDrawable(R.styleable.CustomRadioButton_drawableRight), size);
            Drawable bottom = sized(ta.getDrawable(R.styleable.CustomRadioButton_drawableBottom), size);
            setCompoundDrawables(left, top, right, bottom);
        } finally {
            ta.recycle();
        }
    }

    private static Drawable sized(Drawable drawable, int size) {
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }
}
