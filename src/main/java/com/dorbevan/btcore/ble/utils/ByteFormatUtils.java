package com.dorbevan.btcore.ble.utils;

/**
 * Bytes as text for logs: two hex digits a byte, separated by spaces ("0A FF").
 */
public class ByteFormatUtils {

    public static String toReadableString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
