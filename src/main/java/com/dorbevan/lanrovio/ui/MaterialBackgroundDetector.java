/*
 * Draws a touch ripple: a see-through circle that grows from the touch point while the view is
 * pressed and drifts toward the view's centre, then grows to full size and fades out on release.
 * The owning view passes in touches through handleTouch, its size through setSize and its canvas
 * through draw. The radius and alpha animators reach setRadius and setAlpha by property name. The
 * down, up and fade animators share the drawn and animating flags, which decide what draw paints
 * and how much of the view is invalidated. Clicks and cancels requested during the fade are held
 * back and sent to the callback when the fade ends.
 */
package com.dorbevan.lanrovio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.dorbevan.aibase.common.Logger;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class MaterialBackgroundDetector {
    private int currentColor;

    private int color, width, height, alpha;
    private float maxRadius;
    private float startX, startY, centerX, centerY, radius;
    private Paint paint;

    /**
     * Set by draw once the circle has been painted. After that, setRadius invalidates only the
     * circle's bounds instead of the whole view.
     */
    boolean drawn;
    boolean downAnimating;
    boolean upAnimating;
    private boolean pendingCancel, pendingClick;

    /**
     * Duration in milliseconds of the last release animation. While it is above zero, performClick
     * and handleCancel hold the callback until the fade ends.
     */
    private int alphaDuration;
    private int edgeSlop;
    private boolean pressed;

    View view;

    private ObjectAnimator radiusAnimator;


    /**
     * Ends the press animation by clearing both flags, after which draw paints only while the view
     * is still pressed.
     */
    private Animator.AnimatorListener downListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            downAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            drawn = false;
            downAnimating = false;
            view.invalidate();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };
    /**
     * When the release growth finishes, this calls startUpAnimation again. The radius now sits at
     * maxRadius, so the computed duration is zero, no new animator starts, and alphaDuration drops
     * to zero.
     */
    private Animator.AnimatorListener upListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            upAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            drawn = false;
            upAnimating = false;
            startUpAnimation();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public interface DetectorCallback {
        void onClick();

        void onCancel();
    }

    DetectorCallback callback;

    public MaterialBackgroundDetector(Context context, View view, DetectorCallback callback,int colorResId) {
        this.view = view;
        this.callback = callback;
        // The colour is applied at alpha level 50, the same level the fade later starts from.
        onColorChanged(skin.support.content.res.SkinCompatResources.getColor(context, colorResId));
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    /**
     * Rebuilds the paint at alpha level 50 only when the colour differs from the one already held.
     */
    private void onColorChanged(int newColor) {
        if (currentColor != newColor) {
            Log.d("MaterialBackgroundDetector","ColorChanged");
            currentColor = newColor;
            setAlpha(50);
        }
    }

    private void updatePaint() {
        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(color);
    }

    private int blendColor(int color2, int alpha) {
        return ColorUtils.withAlpha(color2, alpha);
    }

    private int blendAlpha(int color, int alpha) {
        return ColorUtils.withAlpha(color, alpha);
    }

    /**
     * maxRadius is half the longer side; for example, 200 by 80 gives 100. The animations read
     * maxRadius, width and height, so the view must report its size before touches arrive.
     */
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;

        maxRadius = Math.max(width, height) / 2.0f;
    }

    /**
     * Returns the caller's result, but forces it to true on ACTION_DOWN so Android keeps sending
     * the rest of the gesture to this view. A repeated down while the press animation is running
     * keeps the existing animator.
     */
    public boolean handleTouch(MotionEvent event, boolean result) {
        final float x;
        final float y;
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                if (!downAnimating) {
                    startDownAnimation(event);
                }
                if (!result) {
                    result = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startUpAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                // Leaving the view's bounds counts as a release. Inside the bounds, a drag only
                // moves the origin the circle is pulled from.
                if (x < 0 || x > width || y < 0 || y > height) {
                    startUpAnimation();
                    return result;
                }
                setCenter(x, y);
                break;
            case MotionEvent.ACTION_OUTSIDE:
            default:
                break;
        }
        return result;
    }

    /**
     * The radius starts at the system edge slop rather than zero and grows to maxRadius over 1200
     * ms. Each step calls setRadius by reflection on the property name.
     */
    private void startDownAnimation(final MotionEvent event) {
        startX = event.getX();
        startY = event.getY();
        radiusAnimator = ObjectAnimator.ofFloat(this, "radius", new float[]{edgeSlop, maxRadius});
        radiusAnimator.setDuration(1200);
        radiusAnimator.setInterpolator(interpolator);
        radiusAnimator.addListener(downListener);
        radiusAnimator.start();
        Log.i("MaterialBackgroundDetector", "startShadowAnimation Down,from:0,to:" + maxRadius);
    }

    /**
     * Does nothing while a release animation is already running, so up, cancel and out-of-bounds
     * moves do not restart it.
     */
    private void startUpAnimation() {
        Log.d("MaterialBackgroundDetector", "cancelShadowAnimation isCancelAnimation:" + upAnimating);
        if (upAnimating) {
            return;
        }
        pressed = false;
        // Stops the press animator, whose listener then clears downAnimating. Growth then restarts
        // from the circle's current centre.
        cancelAnimation();
        startX = centerX;
        startY = centerY;
        // Sets a floor of a tenth of maxRadius, so a quick tap still shows a visible circle and
        // the duration is at most 270 ms.
        radius = Math.max(radius, 0.1f * maxRadius);
        // The remaining distance is scaled to 300 ms. With maxRadius 100 and radius 40 this gives
        // (100 - 40) * 300 / 100 = 180 ms. A circle already at full size gives 0, which skips both
        // the growth and the fade.
        int upDuration = (int) ((maxRadius - radius) * 300 / maxRadius);
        if (upDuration > 0) {
            final float from = radius;
            final float to = maxRadius;
            radiusAnimator = ObjectAnimator.ofFloat(this, "radius", new float[]{radius, maxRadius});
            radiusAnimator.setDuration(upDuration);
            radiusAnimator.setInterpolator(interpolator);
            radiusAnimator.addListener(upListener);
            radiusAnimator.start();
            Log.i("MaterialBackgroundDetector", "UP,from:" + from + ",to:" + to);
        }

        if (upDuration > 0) {
            startFadeAnimation();
        }
        // Recorded after the fade starts. performClick and handleCancel read it to decide whether
        // to wait for the fade.
        alphaDuration = upDuration;
        view.invalidate();
    }


    /**
     * Fades alpha from 50 to 0 over 300 ms through setAlpha. This runs apart from the radius
     * animator, so it can last longer than a short growth.
     */
    private void startFadeAnimation() {
        final ObjectAnimator fadeAnimator = ObjectAnimator.ofInt(MaterialBackgroundDetector.this, "alpha", new int[]{50, 0});
        fadeAnimator.setDuration(300L);
        fadeAnimator.setInterpolator(new AccelerateInterpolator());
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Reuses downAnimating to keep draw painting while the circle fades, even after
                // the growth animator has ended.
                downAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d("MaterialBackgroundDetector", "onAnimationEnd = " + pendingClick);
                drawn = false;
                downAnimating = false;
                // Restores the normal alpha for the next press before firing any click or cancel
                // held back during the fade.
                setAlpha(50);
                if (pendingClick) {
                    if (callback != null) {
                        Logger.d("MaterialBackgroundDetector","perform click");
                        callback.onClick();
                    }
                    pendingClick = false;
                }

                if (pendingCancel) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    pendingCancel = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.d("MaterialBackgroundDetector", "animation cancel");
            }
        });
        fadeAnimator.start();
    }

    /**
     * Clearing drawn makes the next setRadius invalidate the whole view, since the circle may jump
     * to the new origin.
     */
    private void setCenter(float x, float y) {
        drawn = false;
        startX = x;
        startY = y;
    }


    public void cancelAnimation() {
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
        }
    }

    /**
     * Paints while the view is pressed or an animation is running, and marks drawn so later radius
     * steps redraw only the circle's bounding box.
     */
    public void draw(final Canvas canvas) {
        if (pressed || downAnimating || upAnimating) {
            Log.d("MaterialBackgroundDetector","DrawFocusColor");
            drawn = true;
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    /**
     * Animator setter for the radius property. The centre moves from the start point toward the
     * view's centre by the animator's fraction, then is pulled back so it stays within one radius
     * of the start point.
     */
    public void setRadius(float value) {

        float factor = 0;
        if (radiusAnimator != null)
            factor = radiusAnimator.getAnimatedFraction();
        radius = value;
        centerX = startX + factor * (width / 2 - startX);
        centerY = startY + factor * (height / 2 - startY);
        // Example with start (20, 30), a 200 by 100 view, fraction 0.5 and edge slop 8: the centre
        // goes to (60, 40), the distance is about 41.2 + 8 = 49.2, and a radius of 30 rescales the
        // centre to about (44.4, 36.1).
        float distance = (float) (Math.sqrt((centerX - startX) * (centerX - startX) + (centerY - startY) * (centerY - startY)) + edgeSlop);
        if (distance > radius) {
            centerX = startX + radius * (centerX - startX) / distance;
            centerY = startY + radius * (centerY - startY) / distance;
        }

        // ViewGroups skip their own drawing by default, which would leave the circle unpainted.
        if (view instanceof ViewGroup) {
            view.setWillNotDraw(false);
        }
        if (drawn) {
            view.invalidate((int) (centerX - radius), (int) (centerY - radius), (int) (centerX + radius), (int) (centerY + radius));
        } else {
            view.invalidate();
        }
    }

    /**
     * Animator setter for the alpha property. It rebuilds the paint colour from the current colour
     * and the given alpha level, then redraws the view.
     */
    public void setAlpha(int a2) {
        alpha = blendAlpha(currentColor, a2);
        color = blendColor(currentColor, a2);
        updatePaint();
        if (view instanceof ViewGroup) {
            view.setWillNotDraw(false);
        }
        view.invalidate();
    }

    /**
     * Holds the click while a release fade is pending, so it lands after the ripple finishes;
     * otherwise it calls back at once. It always returns true.
     */
    public boolean performClick() {
        Logger.d("MaterialBackgroundDetector", "handle perform click,  mAlphaDuration = " + alphaDuration);
        if (alphaDuration > 0) {
            pendingClick = true;
            return true;
        }
        if (callback != null)
            callback.onClick();
        pendingClick = false;
        return true;
    }

    /**
     * Same holding rule as performClick, applied to the cancel callback.
     */
    public boolean handleCancel() {
        if (alphaDuration > 0) {
            pendingCancel = true;
            return true;
        }

        if (callback != null) {
            callback.onCancel();
        }
        pendingCancel = false;
        return true;
    }
}
