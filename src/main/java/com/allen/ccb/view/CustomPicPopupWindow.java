package com.allen.ccb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.allen.ccb.R;

/**
 * Bottom popup of the customer service (客服) button, closed through its cancel button.
 */
public class CustomPicPopupWindow extends PopupWindow {
    private LinearLayout rootView;

    private void init(Activity activity, View.OnClickListener onClickListener) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = (LinearLayout) inflater.inflate(R.layout.custom_picpop_dialog_layout, null);

        View tvCancel = rootView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(onClickListener);

        setContentView(rootView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable with a background, so a touch outside closes the popup.
        setFocusable(true);

        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public interface OnBackPressListener {
        void onBack();
    }

    @Override
    public void dismiss() {
        // elements[1] is the direct caller: dispatchKeyEvent means the back key closed the popup,
        // and the listener then decides.
        StackTraceElement[] elements = new Exception().getStackTrace();
        if (elements.length >= 2 && "dispatchKeyEvent".equals(elements[1].getMethodName()) && mOnBackPressListener != null) {
            mOnBackPressListener.onBack();
        } else {
            super.dismiss();
        }
    }

    public CustomPicPopupWindow(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        init(activity, onClickListener);
    }

    private OnBackPressListener mOnBackPressListener;

    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.mOnBackPressListener = onBackPressListener;
    }
}
