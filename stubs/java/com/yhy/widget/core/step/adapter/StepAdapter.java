// Stand-in for the yhy widget step view (com.yhy.widget.core.step): gives the StepView one item
// view per step of its list.
package com.yhy.widget.core.step.adapter;

import android.view.View;

import com.yhy.widget.core.step.StepView;
import com.yhy.widget.core.step.entity.StepAble;

import java.util.List;

public abstract class StepAdapter<T extends StepAble> {
    private final List<T> mSteps;

    public StepAdapter(List<T> steps) {
        mSteps = steps;
    }

    public int getCount() {
        return mSteps == null ? 0 : mSteps.size();
    }

    public T getStep(int position) {
        return mSteps.get(position);
    }

    public abstract View getItem(StepView<T> stepView, int position, T data);
}
