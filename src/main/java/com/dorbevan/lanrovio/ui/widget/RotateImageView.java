/*
 * An ImageView that spins its drawable in steps while a caller has asked for it and the view is
 * actually visible. requestStart and requestStop set the request flag. Each visibility or
 * window-visibility change checks that flag again, together with the visibility of the view and
 * its ancestors, and the result starts or stops a main-thread Handler loop. Each message turns the
 * angle by 20 degrees, redraws, and schedules the next message 50 ms later; onDraw applies the
 * angle as a canvas rotation.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.ui.R;

@SuppressLint("AppCompatCustomView")
public class RotateImageView extends ImageView implements Handler.Callback {

    private boolean visible;
    private boolean animationRequested = false;
    /**
     * Guards against a second message chain; two chains would each add 20 degrees per tick and
     * double the speed.
     */
    private boolean animating;
    private Handler handler;
    private Drawable drawable;
    private float rotationAngle = 0;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bound to the main looper with this view as the callback, so handleMessage runs on the UI
        // thread whichever thread built the view.
        handler = new Handler(Looper.getMainLooper(), this);
        setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music_loading));
    }

    public RotateImageView(Context context) {
        this(context, null);
    }

    // Rotates only while requested and the view and all its parents are visible
    private void refreshRotation() {
        this.visible = getVisibility() == View.VISIBLE && getWindowVisibility() == View.VISIBLE;
        if (this.visible) {
            ViewParent parent = getParent();
            View rootView = getRootView();
            // Walks up to the root view. A null parent, as when the view is not attached, ends the
            // walk, and any ancestor that is not VISIBLE counts the view as hidden.
            while (parent != rootView) {
                ViewGroup group = (ViewGroup) parent;
                if (group == null) {
                    break;
                }
                if (group.getVisibility() != View.VISIBLE) {
                    this.visible = false;
                    break;
                }
                parent = parent.getParent();
            }
        }
        if (!this.visible || !this.animationRequested) {
            stopRotation();
        } else if (!animating) {
            startRotation();
        }
    }

    public void stopRotation() {
        Logger.log("RotateImage", "stopAnim");
        cancelRotation();
        animating = false;
    }

    private void startRotation() {
        if (!animating) {
            scheduleRotation();
            Logger.log("RotateImage", "startAnim");
            animating = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        this.drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
        } else {
            // Stretches the drawable over the whole view, ignoring scaleType and padding, and
            // rotates it about the center.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            canvas.save();
            canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        refreshRotation();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        refreshRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop before detaching, so no rotation messages stay queued for a detached
        // view.
        stopRotation();
        super.onDetachedFromWindow();
    }

    public void requestStart() {
        if (!animationRequested) {
            animationRequested = true;
            refreshRotation();
        }
    }

    public void requestStop() {
        if (animationRequested) {
            animationRequested = false;
            refreshRotation();
        }
    }

    private void scheduleRotation() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    private void cancelRotation() {
        if (handler != null) {
            // Removes every pending message, which ends the loop because each tick schedules the
            // next one.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 20 degrees every 50 ms is 18 ticks, about 0.9 s, per turn; the angle wraps to 0 at 360.
        rotationAngle += 20f;
        if (rotationAngle >= 360) {
            rotationAngle = 0;
        }
        postInvalidate(0, 0, getWidth(), getHeight());
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 50);
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }
}
