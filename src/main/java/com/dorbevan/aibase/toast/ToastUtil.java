/*
 * Shows toast messages through one shared Toast and the application context stored by init, which
 * must run before any show or post call because both the resource lookup and Toast creation use
 * that context. The show and showLong overloads run on the caller's thread, while the postLong
 * overloads queue the same work onto the main looper. All paths end in showWithDuration, which
 * either cancels and rebuilds the shared toast or updates it in place, depending on the flag given
 * to init.
 */
package com.dorbevan.aibase.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Bound to the main looper, so posted runnables always run on the UI thread whatever thread
     * calls postLong.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static boolean cancelPrevious;
    private static Toast currentToast;

    public static void init(boolean cancelWhenShowToast, Context context) {
        cancelPrevious = cancelWhenShowToast;
        // Only the application context is kept, so the static field does not hold on to the
        // Context passed in.
        appContext = context.getApplicationContext();
    }

    /**
     * Can be called from a worker thread; the text is captured now and the toast shown later on
     * the main thread.
     */
    public static void postLong(final CharSequence msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showWithDuration(msg, Toast.LENGTH_LONG);
            }
        });
    }

    public static void postLong(final @StringRes int msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showResource(msg, Toast.LENGTH_LONG);
            }
        });
    }

    public static void postLong(final String format, final Object... params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showFormatted(format, Toast.LENGTH_LONG, params);
            }
        });
    }

    public static void show(final CharSequence msg) {
        showWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void show(final @StringRes int msg) {
        showResource(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String format, Object... params) {
        showFormatted(format, Toast.LENGTH_SHORT, params);
    }

    public static void showLong(CharSequence msg) {
        showWithDuration(msg, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes int msg) {
        showResource(msg, Toast.LENGTH_LONG);
    }

    public static void showLong(String format, Object... params) {
        showFormatted(format, Toast.LENGTH_LONG, params);
    }

    private static void showResource(@StringRes int msg, int duration) {
        // Resource text is converted with toString, so any styling in the string resource is
        // dropped.
        CharSequence text = appContext.getResources().getText(msg);
        showWithDuration(text.toString(), duration);
    }

    private static void showFormatted(String format, int duration, Object... params) {
        // Formats with the default locale; a format that does not match params throws here before
        // any toast is touched.
        String msg = String.format(format, params);
        showWithDuration(msg, duration);
    }

    private static void showWithDuration(CharSequence msg, int duration) {
        // With cancelPrevious set, the visible toast is hidden and currentToast cleared, so a
        // brand-new Toast is created below on every call.
        if (cancelPrevious) {
            cancelToast();
        }
        if (currentToast == null) {
            currentToast = Toast.makeText(appContext, "", duration);
            currentToast.setText(msg);
        } else {
            currentToast.setText(msg);
            currentToast.setDuration(duration);
        }
        currentToast.show();
    }

    private static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

}
