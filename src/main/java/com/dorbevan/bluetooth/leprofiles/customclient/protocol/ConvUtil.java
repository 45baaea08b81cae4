package com.dorbevan.bluetooth.leprofiles.customclient.protocol;

/**
 * Number to byte conversions of the command protocol, low byte first.
 */
public class ConvUtil {

    public static byte[] shortTobyteArr(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToByteArr(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * Only the low 8 bits, as the single check byte of a packet.
     */
    public static byte[] intToByteArr1(int value) {
        return new byte[]{(byte) value};
    }

    /**
     * The two length bytes as written by shortTobyteArr.
     */
    public static short byteArrToShort(byte[] bytes) {
        return (short) ((bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8);
    }
}
