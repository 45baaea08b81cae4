/*
 * Supplies bitmaps by reading the session's bmpSource on each call and delegating to it, returning
 * null while none is set, so a source swapped on the session takes effect at once.
 */
package com.lanrovio.transport;

import android.graphics.Bitmap;

import com.lanrovio.common.BitmapSource;

class SessionBitmapSource implements BitmapSource {
    private Transport session;

    SessionBitmapSource(Transport session) {
        this.session = session;
    }

    @Override
    public Bitmap provide() {
        if (session.bmpSource != null) {
            return session.bmpSource.provide();
        } else {
            return null;
        }
    }
}
