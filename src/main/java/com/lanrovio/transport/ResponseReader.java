/*
 * Unwraps a framed reply for LpTransport. It skips a 4-byte type, reads a 4-byte length, and hands
 * the following length-minus-8 bytes to the transport's current responseListener. Any parse
 * failure becomes onError with code 2.
 */
package com.lanrovio.transport;

import java.nio.ByteBuffer;

import com.lanrovio.common.AppLogger;
import com.lanrovio.link.ReadCallback;

/**
 * 获取返回值
 */

class ResponseReader implements ReadCallback {
    private LpTransport transport;

    ResponseReader(LpTransport transport) {
        this.transport = transport;
    }

    @Override
    public void onRead(byte[] buf) {
        if (buf == null) {
            AppLogger.info("LPTransportImpl", "onRead with: resp = null");
            return;
        }

        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
            byteBuffer.getInt(); // type 用不到
            int dataLen = byteBuffer.getInt();

            // The length field counts the 8 header bytes too, so a length of 20 yields 12 payload
            // bytes. A length under 8, or one running past the end of the buffer, throws and lands
            // in the catch below.
            byte[] dataBuf = new byte[dataLen-8];
            byteBuffer.get(dataBuf);

            String results = new String(dataBuf);
            AppLogger.info("LPTransportImpl", "-----------dataStr = " + results);

            // Round-trips through String with the default charset before handing the bytes on.
            byte[] resp = results.getBytes();
            if (transport.responseListener != null) {
                transport.responseListener.onRead(resp);
            }

        } catch (Exception e) {
            AppLogger.error("LPTransportImpl", "onRead with: parse error ", e);
            if (transport.responseListener != null) {
                transport.responseListener.onError(2, "parse error");
            }
        }
    }

    @Override
    public void onError(int nCode, String strMsg) {
        if (transport.responseListener != null) {
            transport.responseListener.onError(nCode, strMsg);
        }
    }
}
