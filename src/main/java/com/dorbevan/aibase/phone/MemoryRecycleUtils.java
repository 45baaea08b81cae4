/*
 * Null-tolerant helpers that recycle a bitmap's pixel memory and request a garbage collection.
 */
package com.dorbevan.aibase.phone;

import android.graphics.Bitmap;

public class MemoryRecycleUtils {

    public static void recycle(Bitmap bitmap) {
        if (null != bitmap) {
            bitmap.recycle();
        }
    }

    public static void gc() {
        Runtime.getRuntime().gc();
    }


}
