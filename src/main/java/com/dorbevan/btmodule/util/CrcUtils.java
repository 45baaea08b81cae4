package com.dorbevan.btmodule.util;

/**
 * CRC-16/CCITT (polynomial 0x1021, start value 0xFFFF) of the Meebot II command frames.
 */
public class CrcUtils {

    public static short calcCrc(byte[] data, short length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (short) crc;
    }
}
