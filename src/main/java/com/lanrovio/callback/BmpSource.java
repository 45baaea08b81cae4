/*
 * Lets implementers supply getBitmap, which then serves the base interface's provide.
 */
package com.lanrovio.callback;

import android.graphics.Bitmap;

public interface BmpSource extends com.lanrovio.api.BmpSource {
    Bitmap getBitmap();

    @Override
    default Bitmap provide() {
        return getBitmap();
    }
}
