/*
 * Receives one captured frame both as encoded bytes and as its source bitmap.
 */
package com.lanrovio.common;

import android.graphics.Bitmap;

public interface BitmapSink {
    boolean consume(byte[] buffer, Bitmap bitmap);
}
