/*
 * Lets implementers supply captureBitmap, which feeds getBitmap and through it provide.
 */
package com.lanrovio.capture;

import android.graphics.Bitmap;

public interface BmpSource extends com.lanrovio.callback.BmpSource {
    Bitmap captureBitmap();

    @Override
    default Bitmap getBitmap() {
        return captureBitmap();
    }
}
