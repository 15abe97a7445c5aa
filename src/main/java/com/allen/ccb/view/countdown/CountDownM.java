/*
 * A text button that hands taps to a separately set listener only while no countdown is running.
 * start() shows a 60-second countdown that a self-reposting Runnable updates once a second, and
 * detaching the view from its window cancels any pending tick.
 */
package com.allen.ccb.view.countdown;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The SMS code button: a tap reaches the listener only while no countdown runs; start() counts 60
 * seconds down on the button and then offers the code again.
 */
public class CountDownM extends AppCompatTextView {

    private static final int SECONDS = 60;

    /**
     * Seconds still to show. It is 0 before the first start() and after a countdown ends, and taps
     * pass through only then.
     */
    private int left;
    private View.OnClickListener mOnClickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // When left drops from 1 to 0, the else branch shows the retry text instead of "0s"
            // and stops reposting.
            left--;
            if (left > 0) {
                setText(left + "s");
                postDelayed(this, 1000);
            } else {
                setText("重新获取");
            }
        }
    };

    public CountDownM(Context context) {
        this(context, null);
    }

    public CountDownM(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("获取验证码");
        }
        // The view's own click listener is taken by this gate, so callers must register through
        // setMOnClickListener; a plain setOnClickListener call would replace the gate.
        setOnClickListener(v -> {
            if (left <= 0 && mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        });
    }

    public void setMOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void start() {
        // Removing any pending tick first keeps a repeated start() from running two chains that
        // both decrement left.
        removeCallbacks(tick);
        left = SECONDS;
        setText(left + "s");
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
