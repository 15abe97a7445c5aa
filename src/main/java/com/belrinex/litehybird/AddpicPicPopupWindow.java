/*
 * Shows a full-width, bottom-aligned popup whose content is inflated from one layout, with two
 * item buttons and two cancel views. The constructor hands everything to init, which wires the
 * listeners, makes the content view focusable and sets size, focus, animation and background. The
 * back key is handled in two places: the content view's key listener runs the cancel listener, and
 * the dismiss override checks its caller. If dismiss was called from dispatchKeyEvent, it forwards
 * to the optional OnBackPressListener. Every other dismiss closes the window through
 * dismissWindow.
 */
package com.belrinex.litehybird;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class AddpicPicPopupWindow extends PopupWindow {
    private Button btn_cancel;
    private Button btn_photo;
    public Button btn_picture;
    private RelativeLayout mMenuView;
    private OnBackPressListener mOnBackPressListener;
    private View top;

    /**
     * Both item buttons share itemsOnClick, so that listener must tell them apart by the clicked
     * view. The top view and the cancel button share cancelListener, which must not be null
     * because the back key also calls it.
     */
    private void init(Activity activity, View.OnClickListener itemsOnClick, final View.OnClickListener cancelListener) {
        this.mMenuView = (RelativeLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_picpop_dialog_layout, null);
        this.btn_cancel = this.mMenuView.findViewById(R.id.btn_cancel);
        this.btn_picture = this.mMenuView.findViewById(R.id.btn_pick_photo);
        this.btn_photo = this.mMenuView.findViewById(R.id.btn_take_photo);
        this.top = this.mMenuView.findViewById(R.id.btn_top);
        this.top.setOnClickListener(cancelListener);
        this.btn_cancel.setOnClickListener(cancelListener);
        this.btn_picture.setOnClickListener(itemsOnClick);
        this.btn_photo.setOnClickListener(itemsOnClick);
        setContentView(this.mMenuView);
        // The key listener only receives the back key while the content view can hold focus.
        this.mMenuView.setFocusable(true);
        this.mMenuView.setFocusableInTouchMode(true);
        this.mMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming the back key here runs the cancel listener instead of the default back
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelListener.onClick(v);
                    return true;
                }
                return false;
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void dismiss() {
        // A dismiss triggered by the back key is routed to the back-press listener when one is set
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        // Frame 0 is dismiss itself, so frame 1 is its direct caller. A stack with fewer than two
        // frames, or any other caller, closes the window at once.
        if (stackTraceElements.length < 2 || !"dispatchKeyEvent".equals(stackTraceElements[1].getMethodName())) {
            dismissWindow();
        } else if (this.mOnBackPressListener != null) {
            this.mOnBackPressListener.onBack();
        } else {
            dismissWindow();
        }
    }

    /**
     * Calls the base dismiss directly, skipping the caller check in the override.
     */
    private void dismissWindow() {
        super.dismiss();
    }

    /**
     * The listeners passed here are fixed for the popup's lifetime, because init runs only once.
     */
    public AddpicPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, View.OnClickListener imgcancel) {
        super(context);
        init(context, itemsOnClick, imgcancel);
    }

    public OnBackPressListener getOnBackPressListener() {
        return this.mOnBackPressListener;
    }

    /**
     * Null restores plain dismissal for back-key dismisses.
     */
    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.mOnBackPressListener = onBackPressListener;
    }

    public interface OnBackPressListener {
        void onBack();
    }
}
