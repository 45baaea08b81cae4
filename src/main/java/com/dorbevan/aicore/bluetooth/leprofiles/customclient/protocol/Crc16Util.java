/*
 * Computes a 16-bit CRC bit by bit, most significant bit first, over the first length bytes; empty
 * input returns 0xFFFF.
 */
package com.dorbevan.aicore.bluetooth.leprofiles.customclient.protocol;

/**
 * CRC-16/CCITT (polynomial 0x1021, start value 0xFFFF) over the Meebot's command packets.
 */
public class Crc16Util {

    public static int calculate(byte[] data) {
        return calculate(data, data.length);
    }

    public static int calculate(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                // Bits above 16 pile up in crc but never reach bit 15, which is the only bit
                // tested, and the final mask drops them.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
