// Stand-in for the yhy widget step view (com.yhy.widget.core.step): one row per adapter step,
// top to bottom, each a marker coloured by the step's status (complete green, current orange,
// other grey) beside the adapter's item view.
package com.yhy.widget.core.step;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.yhy.widget.core.step.adapter.StepAdapter;
import com.yhy.widget.core.step.entity.StepAble;

public class StepView<T extends StepAble> extends LinearLayout {

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(StepAdapter<T> adapter) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int markerSize = (int) (10 * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            T step = adapter.getStep(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(step.getStatus() == StepAble.Status.COMPLETE ? Color.parseColor("#00beaf")
                    : step.getStatus() == StepAble.Status.CURRENT ? Color.parseColor("#ff7500") : Color.parseColor("#dcdcdc"));
            View marker = new View(getContext());
            marker.setBackground(dot);
            LayoutParams markerParams = new LayoutParams(markerSize, markerSize);
            markerParams.setMargins(markerSize, 0, markerSize, 0);
            row.addView(marker, markerParams);
            row.addView(adapter.getItem(this, i, step), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
