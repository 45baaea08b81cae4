// Stand-in for AndroidUtilCode's Utils (com.blankj:utilcode, not served for the support library): the app and its top activity.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class Utils {
    private static Application sApp;
    private static WeakReference<Activity> sTop = new WeakReference<>(null);

    private Utils() {
    }

    public static void init(Context context) {
        if (sApp == null && context != null) {
            sApp = (Application) context.getApplicationContext();
            sApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { sTop = new WeakReference<>(a); }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) { sTop = new WeakReference<>(a); }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) {
                    // Only one activity is remembered, so once it is destroyed this gives null,
                    // whereas AndroidUtilCode keeps a stack and falls back to the activity
                    // beneath.
                    if (sTop.get() == a) sTop.clear();
                }
            });
        }
    }

    public static Application getApp() {
        if (sApp == null) init(ActivityThread.currentApplication());
        return sApp;
    }

    static Activity getTopActivity() {
        getApp();
        Activity a = sTop.get();
        return a == null || a.isFinishing() ? null : a;
    }
}
