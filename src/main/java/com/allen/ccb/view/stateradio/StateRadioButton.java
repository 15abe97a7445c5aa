/*
 * A text view that acts as a selectable answer option and restyles itself from one of four State
 * objects: normal, checked, correct or wrong. The states are built once in init. setChecked
 * switches between normal and checked while the view is enabled, and setAfterSubmit picks correct,
 * wrong or normal from the isCorrect and isChecked flags. Compound drawables from the
 * CustomRadioButton attributes, plus any state icon, are kept in fields and set again at a square
 * size on every draw. setText re-applies the current state so that text changes keep the styling.
 */
package com.allen.ccb.view.stateradio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.allen.ccb.R;

public class StateRadioButton extends AppCompatTextView {

    /**
     * The size attribute, or its own default of 25 px when it is not set, so that an icon shows.
     */
    private int mDrawableSize = 25;
    /**
     * This is the current look. It stays null until init has run, which is why the setText
     * override checks it: a TextView constructor may call setText before init.
     */
    private State mState;
    private boolean isChecked = false;
    private boolean isCorrect = false;

    /**
     * One instance per look, created in init and reused. setState only changes which one is
     * current.
     */
    NormalState normalState;
    CheckedState checkedState;
    CorrectState correctState;
    WrongState wrongState;

    private Drawable drawableLeft = null;
    private Drawable drawableRight = null;
    private Drawable drawableBottom = null;
    private Drawable drawableTop = null;

    public StateRadioButton(Context context) {
        super(context);
        init(context);
    }

    public StateRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StateRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stored drawable fields are set again after every draw at the square size, so
        // whatever setIcon or the attributes placed there is what shows.
        setCompoundDrawablesWithIntrinsicBounds(drawableTop, drawableBottom, drawableLeft, drawableRight);
    }

    // Arguments are taken in the order top, bottom, left, right.
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable top, Drawable bottom, Drawable left, Drawable right) {
        if (left != null) {
            // Each non-null drawable gets a square box from the origin, mDrawableSize wide, and
            // its intrinsic size is ignored. For example, with the default of 25, a 48x48 icon is
            // drawn at 25x25.
            left.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        if (right != null) {
            right.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        if (top != null) {
            top.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Called only from the attribute-based init. Besides the style, it applies margin and padding,
     * which need the TypedArray.
     */
    private void setState(State state, TypedArray ta) {
        mState = state;
        mState.applyStyle(this);
        mState.setMargin(this, ta);
        mState.setPadding(this, ta);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Re-applying the state keeps its text colour and size after the text changes.
        if (mState != null) {
            mState.applyStyle(this);
        }
    }

    /**
     * Applies the style only, so margins and padding set at inflation stay as they were.
     */
    private void setState(State state) {
        mState = state;
        mState.applyStyle(this);
    }

    private void init(Context context, AttributeSet attrs) {
        // recycle runs in finally so the array is returned even if a state constructor throws. The
        // states keep only the values they extracted, not the array itself.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateRadioButton);
        try {
            normalState = new NormalState(context, typedArray);
            checkedState = new CheckedState(context, typedArray);
            correctState = new CorrectState(context, typedArray);
            wrongState = new WrongState(context, typedArray);
            setState(normalState, typedArray);
        } finally {
            typedArray.recycle();
        }

        // A second pass over the same attrs, against a different styleable, collects the compound
        // drawables and their square size.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioButton);
        try {
            // Visits only the attributes actually present.
            for (int i = 0; i < ta.getIndexCount(); i++) {
                int index = ta.getIndex(i);
                switch (index) {
                    case R.styleable.CustomRadioButton_drawableLeft:
                        drawableLeft = ta.getDrawable(index);
                        break;
                    case R.styleable.CustomRadioButton_drawableRight:
                        drawableRight = ta.getDrawable(index);
                        break;
                    case R.styleable.CustomRadioButton_drawableTop:
                        drawableTop = ta.getDrawable(index);
                        break;
                    case R.styleable.CustomRadioButton_drawableBottom:
                        drawableBottom = ta.getDrawable(index);
                        break;
                    case R.styleable.CustomRadioButton_drawableSquareSize:
                        // This reads with the fixed styleable index, which names the same
                        // attribute as index here. The 25 fallback matters little, because this
                        // case is reached only when the attribute is present.
                        mDrawableSize = ta.getDimensionPixelSize(R.styleable.CustomRadioButton_drawableSquareSize, 25);
                        break;
                }
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * Used when the view is created from code: the states take only resource defaults, and no
     * margins or padding are set.
     */
    private void init(Context context) {
        normalState = new NormalState(context);
        checkedState = new CheckedState(context);
        correctState = new CorrectState(context);
        wrongState = new WrongState(context);
        setState(normalState);
    }

    void setTextSize(int textSize) {
        // An int argument picks this overload, while a float goes to TextView's sp-based
        // setTextSize.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    void setIcon(Drawable drawable) {
        // Kept in the field that onDraw sets again, so the next draw does not erase it.
        drawableTop = drawable;
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        // A disabled button records the flag but keeps its look. So after setShowAnswer disables
        // the buttons, the setChecked(true) calls in getSelectedButtons leave the answer colours
        // in place.
        if (isEnabled()) {
            if (isChecked) {
                setState(checkedState);
            } else {
                setState(normalState);
            }
        }
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    /**
     * This only sets a flag. The look changes when setAfterSubmit is called.
     */
    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setAfterSubmit() {
        // Correct takes priority over checked: a correct button shows the correct look even when
        // it is unchecked. A checked but incorrect button shows the wrong look, and every other
        // button returns to normal.
        if (isCorrect) {
            setState(correctState);
        } else if (isChecked) {
            setState(wrongState);
        } else {
            setState(normalState);
        }
    }
}
