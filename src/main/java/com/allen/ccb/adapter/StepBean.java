package com.allen.ccb.adapter;

/**
 * One node of the step bar: its place in the bar, a time line and a title.
 */
public class StepBean {
    private int index;
    private String time;
    private String title;

    public StepBean(int index, String time, String title) {
        this.index = index;
        this.time = time;
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
