/*
 * Pulses an ImageView between full opacity and 40% by chaining two alpha animations, where the end
 * listener of each one starts the other on the held view. start() stores the view, rewinds both
 * animations and begins with the fade-out. stop() cancels both animations, clears the view's
 * animation and drops the reference, so later end callbacks find a null view and stop the chain.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 渐隐渐现动画
 */
public class FadeAnimator {

    private AlphaAnimation fadeOut;
    private AlphaAnimation fadeIn;

    /**
     * Each phase runs 208 ms after a 42 ms start offset, so one full dim-and-brighten cycle takes
     * (42 + 208) * 2 = 500 ms.
     */
    private final int duration = 208;
    private final int startOffset = 42;

    private ImageView imageView;

    private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The null check is what ends the loop: once stop() clears imageView, this callback no
            // longer restarts fade-in.
            if(imageView != null) {
                imageView.setAnimation(fadeIn);
                fadeIn.start();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(imageView != null) {
                imageView.setAnimation(fadeOut);
                fadeOut.start();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public FadeAnimator(Context context) {
        // Fade-out accelerates from 1 down to 0.4 and fade-in decelerates back to 1. Fill-after
        // holds each end alpha, so the view does not jump back to full opacity during the offset
        // gap before the next phase.
        fadeOut = new AlphaAnimation(1F, 0.4F);
        fadeIn = new AlphaAnimation(0.4F, 1F);
        fadeOut.setInterpolator(context, android.R.anim.accelerate_interpolator);
        fadeIn.setInterpolator(context, android.R.anim.decelerate_interpolator);
        fadeOut.setAnimationListener(fadeOutListener);
        fadeIn.setAnimationListener(fadeInListener);
        fadeOut.setStartOffset(startOffset);
        fadeIn.setStartOffset(startOffset);
        fadeOut.setDuration(duration);
        fadeIn.setDuration(duration);
        fadeOut.setFillAfter(true);
        fadeIn.setFillAfter(true);
    }

    public void start(ImageView imageView) {
        this.imageView = imageView;
        // Rewinding both animations makes a second start(), or a start after stop(), begin again
        // from the first frame of fade-out.
        fadeOut.reset();
        fadeIn.reset();
        if(imageView != null) {
            imageView.setAnimation(fadeOut);
            fadeOut.start();
        }
    }

    public void stop() {
        fadeIn.cancel();
        fadeOut.cancel();
        if(imageView != null) {
            imageView.setAnimation(null);
            imageView = null;
        }
    }
}
