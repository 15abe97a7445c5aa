/*
 * A LinearLayout that turns its StateRadioButton children into a single-choice or multi-choice
 * question. Shortly after inflation, a click listener is attached to each direct StateRadioButton
 * child. Each click toggles that button, records it in a selection list and notifies the listener.
 * setShowAnswer disables every such child and switches it to its answer look.
 */
package com.allen.ccb.view.stateradio;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class StateRadioGroup extends LinearLayout {
    private boolean singleChoose = false;
    /**
     * Created on the first click. It holds the buttons that were checked through clicks, with no
     * duplicates.
     */
    private List<StateRadioButton> mSelectedRadioButtonList;
    private OnCheckedChangeListener mCheckedChangeListener;

    public StateRadioGroup(Context context) {
        super(context);
        init();
    }

    public StateRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StateRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isSingleChoose() {
        return singleChoose;
    }

    public void setSingleChoose(boolean singleChoose) {
        this.singleChoose = singleChoose;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mCheckedChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners are attached 150 ms later through a Handler on the current thread's looper,
        // not at once. Children that are not StateRadioButton are skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    final View view = getChildAt(i);
                    if (view instanceof StateRadioButton) {
                        final StateRadioButton radioButton = (StateRadioButton) view;
                        // This replaces any click listener the button already had.
                        radioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectRadioButton(radioButton);
                            }
                        });
                    }
                }
            }
        }, 150L);
    }

    private void selectRadioButton(StateRadioButton radioButton) {
        // The flag is read before clearing. In single-choice mode, clearing also unchecks this
        // button when it was selected, and the saved true value makes the toggle below leave it
        // unchecked instead of checking it again.
        boolean isCheck = radioButton.isChecked();
        if (singleChoose) {
            clearSelectedRadioButtons();
        }
        radioButton.setChecked(!isCheck);
        if (mSelectedRadioButtonList == null) {
            mSelectedRadioButtonList = new ArrayList<StateRadioButton>();
        }
        // Membership follows the button's flag after the toggle, so a button is added once and
        // removed when it is unchecked.
        if (radioButton.isChecked()) {
            if (!mSelectedRadioButtonList.contains(radioButton)) {
                mSelectedRadioButtonList.add(radioButton);
            }
        } else {
            mSelectedRadioButtonList.remove(radioButton);
        }
        if (mCheckedChangeListener != null) {
            // The listener fires on both check and uncheck and receives the button's view id,
            // which is View.NO_ID if no id was set.
            mCheckedChangeListener.onCheckedChanged(StateRadioGroup.this, radioButton.getId());
        }
    }

    private void clearSelectedRadioButtons() {
        if (mSelectedRadioButtonList != null) {
            for (StateRadioButton radioButton : mSelectedRadioButtonList) {
                // On a disabled button this only clears the flag, and the button's look stays the
                // same.
                radioButton.setChecked(false);
            }
            mSelectedRadioButtonList.clear();
        }
    }

    /**
     * Returns a new list of checked buttons, and it is empty when nothing was ever
     * clicked. setChecked(true) re-applies the checked style to enabled buttons.
     */
    public List<StateRadioButton> getSelectedButtons() {
        List<StateRadioButton> selectedButtons = new ArrayList<>();
        if (mSelectedRadioButtonList != null) {
            for (StateRadioButton button : mSelectedRadioButtonList) {
                // Results are filtered by the current flag, because a button can be unchecked
                // directly through setChecked without leaving the list.
                if (button.isChecked()) {
                    selectedButtons.add(button);
                    button.setChecked(true);
                }
            }
        }
        return selectedButtons;
    }

    public void setShowAnswer() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view instanceof StateRadioButton) {
                StateRadioButton radioButton = (StateRadioButton) view;
                // Disabling comes first, so later setChecked calls keep the answer look that
                // setAfterSubmit applies.
                radioButton.setEnabled(false);
                radioButton.setAfterSubmit();
            }
        }
    }

    private void init() {

    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(StateRadioGroup radioGroup,
                              int checkedId);
    }
}
