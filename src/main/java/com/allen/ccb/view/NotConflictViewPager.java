package com.allen.ccb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a screen's tabs; a page that scrolls sideways keeps its own drag, as in ViewPager.
 */
public class NotConflictViewPager extends ViewPager {

    public NotConflictViewPager(Context context) {
        super(context);
    }

    public NotConflictViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
