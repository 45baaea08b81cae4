/*
 * Holds one Handler bound to the main Looper, built lazily on the first getHandler call through a
 * holder class.
 */
package com.dorbevan.lanrovio.utils;

import android.os.Handler;
import android.os.Looper;

public class UITaskRunner {
    private Handler mHandler;

    private UITaskRunner() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    private static class SingletonHolder {
        static UITaskRunner sRunner = new UITaskRunner();
    }

    public static Handler getHandler() {
        return SingletonHolder.sRunner.mHandler;
    }
}
