/*
 * Receives the reply after a write, or an error code and message.
 */
package com.lanrovio.connection;

public interface ReadListener {
    void onDataReceived(byte[] data);

    void onError(int code, String msg);
}
