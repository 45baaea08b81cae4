/*
 * Holds one process-wide AIAreaCode built from a Context. init creates it, getInstance throws
 * IllegalStateException until then, and destroy releases it and clears the field so a later init
 * can build a new one.
 */
package com.dorbevan.ailbs.city;

import android.annotation.SuppressLint;
import android.content.Context;

public class AreaCodeHolder {

    @SuppressLint("StaticFieldLeak")
    private static AIAreaCode instance;

    /**
     * 初始化
     */
    public static void init(Context context) {
        // A null context leaves the holder uninitialized, so a later getInstance still throws.
        if (instance == null && context != null) {
            synchronized (AreaCodeHolder.class) {
                instance = new AIAreaCode(context);
            }
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * 获取实例
     */
    public static AIAreaCode getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AdCode need to be init first!");
        }

        return instance;
    }

    /**
     * 销毁资源
     */
    public static void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
