/*
 * Presenter base that holds its view only through a weak reference, so holding the presenter does
 * not by itself keep the view reachable. attachView resets the inflate flag, stores the reference,
 * then calls the subclass start hook. detachView calls the end hook first, while getView can still
 * return the view, and only then clears the reference and the flag. The handler posts to the main
 * looper for subclasses.
 */
package com.dorbevan.lanrovio.base;

import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.AILog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class AIBasePresenter<V> {
    private static final String TAG = "AIBasePresenter";

    protected Reference<V> mViewRef;
    //default the task run in the main thread
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected boolean isViewInflate = false;

    public abstract void start();

    public abstract void end();

    public void attachView(V view) {
        isViewInflate = false;
        mViewRef = new WeakReference<V>(view);
        start();
        AILog.d(TAG, "attachView view:" + view + " ,isViewInflate:" + isViewInflate);
    }

    protected V getView(){
        // Returns null before attach, after detach, and once the view has been collected, so
        // callers need a null check on every use.
        return mViewRef != null ? mViewRef.get() : null;
    }

    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    public void onViewInflateFinish() {
        isViewInflate = true;
        AILog.d(TAG, "onViewInflateFinish view:" + (mViewRef == null ? null : mViewRef.get()) + " ,isViewInflate:" + isViewInflate);
    }

    public void onShowMirrorTip(boolean isShow){
        AILog.d(TAG, "showMirrorVoictTip view:" + (mViewRef == null ? null : mViewRef.get()) + " ,isShow:" + isShow);
    }

    public void detachView() {
        end();
        AILog.d(TAG, "detachView view:" + (mViewRef == null ? null : mViewRef.get())
                        + " ,isViewInflate:" + isViewInflate);
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
        isViewInflate = false;
    }

}
