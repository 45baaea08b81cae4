/*
 * Shared base for widgets that each own one view. It keeps the context, a log tag taken from the
 * runtime class name, a lock that subclasses also take, and a Handler on the main looper. show
 * makes the view visible and then has WidgetManager hide the others, hide only makes it invisible,
 * and destroy drops every pending post.
 */
package com.dorbevan.mirror.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanrovio.common.AppLogger;

public abstract class BaseWidget implements ChildWidget {

    protected final Object lock = new Object();
    protected Context context;
    protected String tag;

    public BaseWidget(Context context) {
        this.context = context;
        tag = getClass().getSimpleName();
    }

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread, where views may be
     * changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }

    public void hide() {
        synchronized (lock) {
            AppLogger.info(tag, "hide");
            View v = getView();
            if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void show() {
        synchronized (lock) {
            View v = getView();
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }

            // Runs while holding the lock, after this widget's own view has been made visible.
            WidgetManager.getInstance().hideOthers(BaseWidget.this);
        }
    }

    protected void onShow() {
        show();
    }

    @Override
    public void destroy() {
        // A null token removes every callback and message still queued on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public abstract int getPriority();

    public abstract View getView();
}
