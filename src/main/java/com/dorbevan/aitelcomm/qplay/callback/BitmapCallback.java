/*
 * Callback that receives an album-cover image as an Android Bitmap.
 */
package com.dorbevan.aitelcomm.qplay.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap albumCoverBitmap);
}
