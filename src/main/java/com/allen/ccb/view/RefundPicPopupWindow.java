/*
 * Builds a full-width popup whose cancel and submit views run the caller's click listeners, with a
 * bottom animation style. The constructor calls init once to inflate and configure the window.
 * Every dismiss request goes through the overridden dismiss, which checks the call stack to tell a
 * back-key dismissal from others. If a back listener is set, it hands the back-key case to that
 * listener instead of closing.
 */
package com.allen.ccb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.allen.ccb.R;

public class RefundPicPopupWindow extends PopupWindow{
    private ConstraintLayout rootView;

    private void init(Activity activity, View.OnClickListener cancelListener, View.OnClickListener submitListener) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null parent the layout root's own layout params are not applied, so the width and
        // height set below decide the popup's size.
        rootView = (ConstraintLayout) inflater.inflate(R.layout.refund_picpop_dialog_layout, null);

        View tvCancel = rootView.findViewById(R.id.tvCancel);

        tvCancel.setOnClickListener(cancelListener);
        View buttonOk = rootView.findViewById(R.id.tvSubmit);
        buttonOk.setOnClickListener(submitListener);

        setContentView(rootView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //---------------------------------与下方背景一起实现点击外部区域可消失--------------------------------//
        setFocusable(true);
        //----------------------------------↑↑↑------------------------------------//

        setAnimationStyle(R.style.AnimBottom); // 设置动画
        setBackgroundDrawable(new BitmapDrawable()); // 设置空背景
    }

    public interface OnBackPressListener{
        void onBack();
    }
    //----------------------------------按返回键消失的关键代码↓↓↓------------------------------------//
    @Override
    public void dismiss() {
        // In a fresh exception's stack trace, index 0 is this method and index 1 its direct
        // caller; a caller named dispatchKeyEvent marks a key-driven dismissal.
        StackTraceElement[] elements=new Exception().getStackTrace();
        if (elements.length>=2 && "dispatchKeyEvent".equals(elements[1].getMethodName())) {    //点击了返回键
            if(mOnBackPressListener!=null){
                // The window stays open here; the listener can close it by calling dismiss, whose
                // caller is then onBack rather than dispatchKeyEvent.
                mOnBackPressListener.onBack();
            }else{
                dismissWindow();
            }
        } else {
            dismissWindow();
        }
    }
    private void dismissWindow() {
        // Skips the stack check and always closes the window.
        super.dismiss();
    }

    public RefundPicPopupWindow(Activity activity,View.OnClickListener cancelListener, View.OnClickListener submitListener) {
        super(activity);
        init(activity,cancelListener,submitListener);
    }

    //----------------------------------按返回键消失的关键代码↑↑↑------------------------------------//
    private OnBackPressListener mOnBackPressListener;

    public OnBackPressListener getOnBackPressListener() {
        return mOnBackPressListener;
    }

    /**
     * Passing null makes the back key close the window again.
     */
    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.mOnBackPressListener = onBackPressListener;
    }

}
