package com.lanrovio.link;

/**
 * One physical link to the HUD: 1 for USB accessory, 2 for the hotspot.
 */
public interface DaoSession {
    void open();

    void close();

    byte[] read();

    boolean write(byte[] data);

    boolean writeWithLength(byte[] data, int len);

    boolean writeWithListener(byte[] data, int len, ReadCallback listener);

    int getLinkId();
}
