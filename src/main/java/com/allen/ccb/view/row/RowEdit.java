/*
 * Builds a horizontal form row in code: a fixed-width label read from android:text, and an
 * EditText that takes the remaining width, with its hint and input type also read from the layout
 * attributes. getText and setText go straight to the EditText.
 */
package com.allen.ccb.view.row;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.ccb.R;

/**
 * A form row: its label (android:text) on the left and an input field (android:hint,
 * android:inputType) filling the rest.
 */
public class RowEdit extends LinearLayout {

    private final EditText editText;

    public RowEdit(Context context) {
        this(context, null);
    }

    public RowEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RowEdit);
        TextView label = new TextView(context);
        label.setText(ta.getText(R.styleable.RowEdit_android_text));
        label.setTextColor(getResources().getColor(R.color.color_222222));
        // The label width is 90 dp converted to pixels by the screen density, for example 270 px
        // at density 3, so the fields of stacked rows line up.
        addView(label, new LayoutParams((int) (90 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setHint(ta.getText(R.styleable.RowEdit_android_hint));
        // Without android:inputType in the layout, the field falls back to plain text.
        editText.setInputType(ta.getInt(R.styleable.RowEdit_android_inputType, InputType.TYPE_CLASS_TEXT));
        // Zero width with weight 1 makes the field fill whatever width the label leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The TypedArray is recycled only after every attribute has been read.
        ta.recycle();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
