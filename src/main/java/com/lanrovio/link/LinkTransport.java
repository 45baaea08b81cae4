/*
 * Typed packet writes over one link, which is opened asynchronously with an optional reset; raw
 * writes carry the chunk length and the total length.
 */
package com.lanrovio.link;

/**
 * Frames packets for a DaoSession.
 */
public interface LinkTransport {
    void openAsync(boolean resetLink);

    void close();

    int getLinkId();

    boolean write(byte[] data, int type);

    boolean writeWithListener(byte[] request, int type, ReadCallback listener);

    boolean writeRawData(byte[] data, int len, int totalLen, int type, ReadCallback listener);
}
