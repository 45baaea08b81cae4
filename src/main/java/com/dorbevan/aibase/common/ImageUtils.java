/*
 * Decodes a drawable resource with BitmapFactory defaults, the same call
 * BitmapUtils.decodeResource makes.
 */
package com.dorbevan.aibase.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
