package com.allen.ccb.utils;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 缩放动画模拟添加进购物车动画
 */
public class AddToCartAnimation extends AnimationSet {

    public AddToCartAnimation(int[] start_location, int[] end_location) {

        // Passing false lets each child keep its own interpolator instead of sharing one from the
        // set.
        super(false);

        // The pivot is relative to the view, so the scaling is centred on the middle of the view.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(350L);

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0F, 0.2F, 1.0F, 0.2F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation1.setDuration(700L);
        // The grow phase ends at 350 ms. From then on, the shrink, both moves and the fade all run
        // from 350 to 1050 ms.
        scaleAnimation1.setStartOffset(350);

        // Both arrays need at least two elements. For example, start (100, 800) and end (600, 120)
        // move the view 500 right and 680 up.
        int x = end_location[0] - start_location[0];
        int y = end_location[1] - start_location[1];
        TranslateAnimation translate1 = new TranslateAnimation(0.0F, x, 0.0F, 0.0F);
        translate1.setInterpolator(new LinearInterpolator());
        translate1.setRepeatCount(0);
        translate1.setDuration(700L);
        translate1.setStartOffset(350);

        // A linear horizontal move combined with an eased vertical move bends the path into a
        // curve.
        TranslateAnimation translate2 = new TranslateAnimation(0.0F, 0.0F, 0.0F, y);
        translate2.setInterpolator(new AccelerateDecelerateInterpolator());
        translate2.setRepeatCount(0);
        translate2.setDuration(700L);
        translate2.setStartOffset(350);
        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.8F);
        alpha.setDuration(700L);
        alpha.setStartOffset(350);

        this.setFillAfter(false);
        this.addAnimation(scaleAnimation);
        this.addAnimation(scaleAnimation1);
        this.addAnimation(translate1);
        this.addAnimation(translate2);
        this.addAnimation(alpha);
    }
}
