// Stand-in for StepView (com.baoyachi.stepview): the app only finds this view by id and calls
// nothing on it, so it is a plain empty view.
package com.baoyachi.stepview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VerticalStepView extends View {
    public VerticalStepView(Context context) {
        super(context);
    }

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
