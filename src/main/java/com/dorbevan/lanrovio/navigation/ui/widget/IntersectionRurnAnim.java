/*
 * Pulses an ImageView's alpha by chaining two AlphaAnimations whose end listeners start each
 * other: one fades from 1.0 to 0.4 on an accelerating curve, and the other fades back on a
 * decelerating curve. startAnimation binds the view and starts the fade-out. stopAnimation cancels
 * both animations and drops the view, which is the shared state both listeners check before
 * restarting.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 路口转向动画工具：
 *
 */

public class IntersectionRurnAnim {
    /** log tag */
    private static final String TAG = "IntersectionRurnAnim";

    /** 渐变时长（ms） */
    private final int ACC_TIME = 208;
    /** 每次渐变开始前的停顿时长（ms） */
    private final int PAUSE_TIME = 42;

    /** 交替动画观察者 */
    private Animation.AnimationListener accAnimationListener;
    private Animation.AnimationListener decAnimationListener;

    /** 渐变动画 */
    private AlphaAnimation accAlphaAnim;
    private AlphaAnimation decAlphaAnim;

    private ImageView mAnimView;

    /**
     * 路口转向动画工具类构造函数
     */
    public IntersectionRurnAnim (Context context) {
        // When the fade-out ends, this hands the view to the fade-in so the loop goes on, unless
        // stopAnimation has already cleared the view.
        accAnimationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mAnimView != null) {
                    mAnimView.setAnimation(decAlphaAnim);
                    decAlphaAnim.start();
                }
            }
        };

        decAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mAnimView != null) {
                    mAnimView.setAnimation(accAlphaAnim);
                    accAlphaAnim.start();
                }
            }
        };

        // Each phase waits 42 ms and then fades for 208 ms, so one full dim-and-brighten cycle
        // takes (42 + 208) × 2 = 500 ms.
        accAlphaAnim = new AlphaAnimation(1.0f, 0.4f);
        decAlphaAnim = new AlphaAnimation(0.4f, 1.0f);

        accAlphaAnim.setInterpolator(context, android.R.anim.accelerate_interpolator);
        decAlphaAnim.setInterpolator(context, android.R.anim.decelerate_interpolator);

        accAlphaAnim.setAnimationListener(accAnimationListener);
        decAlphaAnim.setAnimationListener(decAnimationListener);

        accAlphaAnim.setStartOffset(PAUSE_TIME);
        decAlphaAnim.setStartOffset(PAUSE_TIME);

        accAlphaAnim.setDuration(ACC_TIME);
        decAlphaAnim.setDuration(ACC_TIME);

        // Each phase's final alpha stays applied after it ends, so the view is not restored to
        // full opacity between phases.
        accAlphaAnim.setFillAfter(true);
        decAlphaAnim.setFillAfter(true);
    }

    /**
     * 开始动画
     */
    public void startAnimation(ImageView view) {
        mAnimView = view;
        // Both animations are reset so that a restart always begins from the fade-out's start,
        // even if the last run stopped mid-phase.
        accAlphaAnim.reset();
        decAlphaAnim.reset();
        if (mAnimView != null) {
            mAnimView.setAnimation(accAlphaAnim);
            accAlphaAnim.start();
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        decAlphaAnim.cancel();
        accAlphaAnim.cancel();
        // With the view cleared, any later end callback skips the restart, so the alternating loop
        // stops.
        if (mAnimView != null) {
            mAnimView.setAnimation(null);
            mAnimView = null;
        }
    }
}
