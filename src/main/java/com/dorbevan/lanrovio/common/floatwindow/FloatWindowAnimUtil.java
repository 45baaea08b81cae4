/*
 * Two static helpers start an animation over a group of views at once and return the running set.
 * The first builds one property animator per view that moves translationY and fades alpha, then
 * plays them together in an AnimatorSet. The second loads a view-animation resource once per view,
 * attaches each copy to its view and starts them as one AnimationSet. Both reuse the shared
 * accelerate interpolator, and both start playing before they return.
 */
package com.dorbevan.lanrovio.common.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowAnimUtil
{
    /**
     * Default show values: 200 ms, with a translationY offset going from 100 to 0 pixels, so the
     * view slides 100 pixels up into its place.
     */
    public static final int DEFAULT_SHOW_ANIM_TIME = 200;
    public static final int DEFAULT_SHOW_START_Y = 100;
    public static final int DEFAULT_SHOW_END_Y = 0;

    public static final float DEFAULT_SHOW_ALPHA_START = 0.5f;
    public static final float DEFAULT_SHOW_ALPHA_END = 1.0f;

    public static final float DEFAULT_DISMISS_ALPHA_START = 1.0f;
    public static final float DEFAULT_DISMISS_ALPHA_END = 0F;

    /**
     * Shared interpolator instances, kept in public static mutable fields and reused by every
     * call.
     */
    public static AccelerateInterpolator sAccelerateInterpolator = new AccelerateInterpolator();
    public static DecelerateInterpolator sDecelerateInterpolator = new DecelerateInterpolator();

    /**
     * The duration and interpolator are set on the AnimatorSet, so every child animator uses them.
     * A null views array throws in the for-each loop. An empty array still starts a set that has
     * no children.
     */
    public static AnimatorSet startWindownAnim(Animator.AnimatorListener listener,
                                               View[] views,
                                               int startY, int endY,
                                               float alphaStart, float alphaEnd,
                                               int animTime)
    {
        AnimatorSet animatorSet = new AnimatorSet();

        // The capacity of 1 is only an initial size; the list grows by one animator per view.
        List<Animator> animList = new ArrayList<Animator>(1);

        for (View wv : views)
        {
            // Each view gets new holders that animate from startY to endY and from alphaStart to
            // alphaEnd in the same animator.
            PropertyValuesHolder pvht = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY);
            PropertyValuesHolder pvha = PropertyValuesHolder.ofFloat(View.ALPHA, alphaStart, alphaEnd);

            ObjectAnimator oa =
                    ObjectAnimator.ofPropertyValuesHolder(wv, pvht, pvha);

            animList.add(oa);
        }

        animatorSet.setInterpolator(sAccelerateInterpolator);
        animatorSet.setDuration(animTime);
        if (listener != null)
        {
            animatorSet.addListener(listener);
        }
        // playTogether makes all views move in step, so a single listener on the set covers the
        // whole group.
        animatorSet.playTogether(animList);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * A listener, if given, goes only on the animation of the last view in the array. With an
     * empty array no listener is attached, but the empty set is still started.
     */
    public static AnimationSet startWindowAnim(Animation.AnimationListener listener,
                                          View[] views,
                                          Context context, int animResId)
    {
        AnimationSet allAnimationSet = new AnimationSet(true);
        Animation lastAnimation = null;

        for (View wv : views)
        {
            // Each view loads its own Animation from the resource because an Animation instance
            // holds its own timing state.
            Animation animation = AnimationUtils.loadAnimation(context, animResId);
            animation.setInterpolator(sAccelerateInterpolator);
            lastAnimation = animation;
            wv.setAnimation(animation);
            allAnimationSet.addAnimation(animation);
        }

        allAnimationSet.setInterpolator(sAccelerateInterpolator);
        // Since all copies share one resource and start together, the last one stands in for the
        // group's end.
        if (listener != null && lastAnimation != null)
        {
            lastAnimation.setAnimationListener(listener);
        }
        allAnimationSet.start();
        return allAnimationSet;
    }
}
