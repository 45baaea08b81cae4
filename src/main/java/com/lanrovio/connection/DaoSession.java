/*
 * A channel that can be opened and closed, read synchronously, and written plainly, by length or
 * while waiting for a reply.
 */
package com.lanrovio.connection;

/**
 * A USB accessory channel.
 */
public interface DaoSession {
    void open();

    void close();

    byte[] readSync();

    boolean write(byte[] data);

    boolean writeWithLength(byte[] data, int len);

    boolean writeSync(byte[] data, int len, ReadListener listener);

    int available();
}
