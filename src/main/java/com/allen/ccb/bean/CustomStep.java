/*
 * Represents a step item for the imported step widget, holding a label, a Status and an optional
 * time; getStatus returns the stored status.
 */
package com.allen.ccb.bean;

import com.yhy.widget.core.step.entity.StepAble;

public class CustomStep implements StepAble {
    public String text;
    public Status status;
    public String time;

    /**
     * Delegates with Status.COMPLETE and, like the two-argument form, leaves time null.
     */
    public CustomStep(String text){
        this(text, Status.COMPLETE);
    }

    public CustomStep(String text, Status status) {
        this.text = text;
        this.status = status;
    }

    public CustomStep(String text, String time, Status status) {
        this.text = text;
        this.time = time;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
