package com.lanrovio.api;

import android.graphics.Bitmap;

/**
 * Gives the frame to project; null when there is none.
 */
public interface BmpSource {
    Bitmap provide();
}
