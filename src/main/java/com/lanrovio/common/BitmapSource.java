/*
 * Supplies bitmaps on demand; a null return means there is nothing to capture.
 */
package com.lanrovio.common;

import android.graphics.Bitmap;

public interface BitmapSource {
    Bitmap provide();
}
