/*
 * Reads a frame as two big-endian ints followed by bytes. The second int is taken as the whole
 * frame length, including that 8-byte header. Only the payload between the header and that length
 * goes to the listener, and any failure while parsing is reported to the listener as error 2.
 */
package com.lanrovio.transport;

import com.lanrovio.common.AppLogger;
import com.lanrovio.link.ReadCallback;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// Parses length-prefixed response frames and forwards payloads to the listener.
class ResponseParser implements ReadCallback {
    private LpTransport listener;

    ResponseParser(LpTransport transport) {
        this.listener = transport;
    }

    @Override
    // Strips frame header and forwards payload bytes.
    public void onRead(byte[] resp) {
        if (resp == null) {
            AppLogger.info("LPTransportImpl", "onRead with: resp = null");
            return;
        }
        try {
            ByteBuffer buf = ByteBuffer.wrap(resp);
            // The first header int is read only to move past it, and its value is not used.
            buf.getInt();
            // For example, a 20-byte frame whose second int is 20 yields a 12-byte payload. Bytes
            // past the declared length are ignored.
            int total = buf.getInt() - 8;
            // A negative length, or one longer than the bytes left, goes to the catch block and is
            // reported as error 2. A frame shorter than 8 bytes also ends there, because getInt
            // throws.
            if (total < 0 || total > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] payload = new byte[total];
            buf.get(payload);
            if (listener.responseListener != null) {
                listener.responseListener.onRead(payload);
            }
        } catch (Exception e) {
            AppLogger.error("LPTransportImpl", "onRead with: parse error ", e);
            if (listener.responseListener != null) {
                listener.responseListener.onError(2, "parse error");
            }
        }
    }

    @Override
    // Forwards error to the response listener.
    public void onError(int err, String msg) {
        if (listener.responseListener != null) {
            listener.responseListener.onError(err, msg);
        }
    }
}
