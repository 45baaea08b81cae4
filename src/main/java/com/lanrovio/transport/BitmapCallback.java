/*
 * Forwards the header of each consumed bitmap frame to the Transport session's send and ignores
 * the bitmap itself, reporting success every time, even with a null header.
 */
package com.lanrovio.transport;

import android.graphics.Bitmap;

import com.lanrovio.common.BitmapSink;

class BitmapCallback implements BitmapSink {
    private Transport session;

    BitmapCallback(Transport session) {
        this.session = session;
    }

    @Override
    public boolean consume(byte[] header, Bitmap bitmap) {
        if (header != null) {
            session.send(header);
        }

        // 这里直接返回成功
        return true;
    }
}
