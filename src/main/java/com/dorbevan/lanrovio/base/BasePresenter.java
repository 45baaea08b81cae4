package com.dorbevan.lanrovio.base;

import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.Logger;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * The view is held through a SoftReference, so getAttachedView can return null even while attached;
 * callers must check.
 */
public abstract class BasePresenter<V> {

    protected Reference<V> viewRef;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected boolean isViewInflated = false;
    private final String logTag = this.getClass().getSimpleName();

    public void attachView(V view) {
        // Reset on every attach; only onViewInflateFinish sets it, and detachView clears it.
        this.isViewInflated = false;
        viewRef = new SoftReference<>(view);
        onViewAttached();
        Logger.v(logTag, "attachView view:" + view + " ,isViewInflate:" + isViewInflated);
    }

    protected V getAttachedView() {
        return viewRef != null ? viewRef.get() : null;
    }

    protected V getView() {
        return getAttachedView();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Called by the fragment once its view is created.
     */
    public void onViewCreated() {
        onViewInflateFinish();
    }

    /**
     * Called each time the page comes back to the front.
     */
    public void onViewResumed() {
        onResume();
    }

    public void onResume() {
    }

    public void onViewInflateFinish() {
        this.isViewInflated = true;
        Logger.v(logTag, "onViewInflateFinish view:" + (viewRef != null ? viewRef.get() : null ) + " ,isViewInflate:" + isViewInflated);
    }

    public void showMirrorVoiceTip(boolean isShow) { // 这个方法不要加抽象
        Logger.v(logTag, "showMirrorVoictTip view:" + (viewRef != null ? viewRef.get() : null) + " ,isShow:" + isShow);
    }

    public abstract void onViewAttached();

    public abstract void onViewDetached();

    /**
     * Called by a screen as it is destroyed, after detachView. Presenters that hold work override it.
     */
    public void onDestroy() {
    }

    public void detachView() {
        // Called before the reference is cleared, so onViewDetached can still reach the view.
        onViewDetached();
        Logger.v(logTag, "detachView view:" + (viewRef == null ? null : viewRef.get()) + " ,isViewInflate:" + isViewInflated);
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        this.isViewInflated = false;
    }
}
