/*
 * A `FrameLayout` drawer moved only through `translationY`. `open()` places it one full height
 * below its position and animates it up to 0. A downward drag that is intercepted from the
 * children makes the layout follow the finger. On release it either closes with an animation,
 * which also resets `opened`, or snaps back to 0. `DrawerListener` hears only the end of an open
 * or a close animation.
 */
package com.dorbevan.lanrovio.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 语音提示抽屉: open 时内容从底部滑入, 下滑超过四分之一高度则滑出并关闭.
 */
public class VoiceTipLayout extends FrameLayout {

    public interface DrawerListener {
        void drawerOpened();

        void drawerClosed();
    }

    /**
     * Length of every open, close and snap-back animation, in milliseconds.
     */
    private static final long DURATION = 300;

    private DrawerListener drawerListener;
    private boolean opened;
    private float downY;
    /**
     * The platform's scaled touch slop; a move must exceed this before the layout takes the drag
     * from its children.
     */
    private final int touchSlop;

    public VoiceTipLayout(Context context) {
        this(context, null);
    }

    public VoiceTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDrawerListener(DrawerListener listener) {
        this.drawerListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Same result as `isOpened`, under the `DrawerLayout`-style name.
     */
    public boolean isDrawerOpen() {
        return isOpened();
    }

    public void openDrawer() {
        open();
    }

    public void open() {
        // A second `open()` while already open is ignored, so the slide-in does not restart from
        // the bottom.
        if (opened) {
            return;
        }
        opened = true;
        // Starts one full height below the resting place, so with a height of 600 px it slides
        // from 600 to 0.
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (drawerListener != null) {
                    drawerListener.drawerOpened();
                }
            }
        }).start();
    }

    private void close() {
        // Cleared at once, not when the animation ends, so `open()` can run again while the
        // slide-out is still going.
        opened = false;
        animate().translationY(getHeight()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (drawerListener != null) {
                    drawerListener.drawerClosed();
                }
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // `downY` is recorded on every DOWN, even when a child later takes the gesture, so the
        // slop check below has a start point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        }
        // Only a downward move longer than the slop is intercepted; upward or small moves stay
        // with the children.
        return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getRawY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped at 0, so dragging above the start point never moves the layout up. On DOWN this
        // uses the old `downY`, but that branch does not use `dy`.
        float dy = Math.max(0, event.getRawY() - downY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes only past a quarter of the height: with a height of 800 px, a 250 px drag
                // closes and a 150 px drag snaps back.
                if (opened && dy > getHeight() / 4f) {
                    close();
                } else {
                    // The listener is cleared, because a `ViewPropertyAnimator` keeps its last
                    // listener and the open listener would otherwise call `drawerOpened` again.
                    animate().translationY(0).setDuration(DURATION).setListener(null).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
