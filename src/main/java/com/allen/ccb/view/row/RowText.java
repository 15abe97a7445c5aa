package com.allen.ccb.view.row;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.ccb.R;

/**
 * A form row that shows a value: its label (android:text) on the left and the value, or its hint
 * (android:hint) while empty, filling the rest. The screen sets the value, e.g. from a picker
 * opened by tapping the row.
 */
public class RowText extends LinearLayout {

    private final TextView value;

    public RowText(Context context) {
        this(context, null);
    }

    public RowText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RowText);
        TextView label = new TextView(context);
        label.setText(ta.getText(R.styleable.RowText_android_text));
        label.setTextColor(getResources().getColor(R.color.color_222222));
        addView(label, new LayoutParams((int) (90 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
        value = new TextView(context);
        value.setHint(ta.getText(R.styleable.RowText_android_hint));
        value.setTextColor(getResources().getColor(R.color.color_222222));
        addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ta.recycle();
    }

    public String getText() {
        return value.getText().toString();
    }

    public void setText(String text) {
        value.setText(text);
    }
}
