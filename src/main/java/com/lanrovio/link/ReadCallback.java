package com.lanrovio.link;

/**
 * Reply read from a link after a write.
 */
public interface ReadCallback {
    void onRead(byte[] data);

    void onError(int code, String msg);
}
