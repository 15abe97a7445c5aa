// Stand-in for the yhy widget step view (com.yhy.widget.core.step): a step that has a status.
package com.yhy.widget.core.step.entity;

public interface StepAble {
    Status getStatus();

    enum Status {
        COMPLETE, CURRENT, ATTENTION
    }
}
