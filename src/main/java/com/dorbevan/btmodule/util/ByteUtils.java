/*
 * Static helpers that pack short and int values into little-endian byte arrays and back, and
 * format bytes as uppercase hex text.
 */
package com.dorbevan.btmodule.util;

import java.util.Locale;

public class ByteUtils {
    /**
     * Low byte goes to index 0. For example 0x1234 gives {0x34, 0x12}.
     */
    public static byte[] shortToBytes(short s) {
        byte[] writeBuffer = new byte[2];
        writeBuffer[1] = (byte) ((s >> 8) & 0xff);
        writeBuffer[0] = (byte) (s & 0xff);
        return writeBuffer;
    }

    public static short bytesToShort(byte[] bytes) {
        // Reads only indexes 0 and 1, so the array needs at least two elements. Masking the low
        // byte stops its sign from spreading, and the short cast drops the sign-extended upper
        // bits of bytes[1].
        return (short) ((bytes[1] << 8) | (bytes[0] & 0xff));
    }

    public static byte[] intToBytes(int value) {
        byte[] writeBuffer = new byte[4];
        // Stores the value least significant byte first, the same order bytesToInt reads.
        writeBuffer[3] = (byte) ((value >> 24) & 0xff);
        writeBuffer[2] = (byte) ((value >> 16) & 0xff);
        writeBuffer[1] = (byte) ((value >> 8) & 0xff);
        writeBuffer[0] = (byte) (value & 0xff);
        return writeBuffer;
    }

    public static int bytesToInt(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < 4; ++i) {
            // Each byte is masked before shifting so a negative byte adds 0..255 rather than a
            // negative int. Needs at least four elements. Extra elements are ignored.
            result += ((bytes[i] & 0xff) << (i * 8));
        }
        return result;
    }

    public static String byteToHex(byte b) {
        // The mask makes (byte) -1 print as "FF" instead of a sign-extended value.
        return String.format("%02X", b & 0xFF);
    }

    public static String bytesToHex(byte[] data) {
        String hexData = "";
        // Null or empty input returns the empty string.
        if (data != null && data.length != 0) {
            for (byte byteChar : data) {
                String hex = Integer.toHexString(255 & byteChar);
                // Pads single digits and joins with no separator. For example {0x0A, (byte) 0xFF}
                // gives "0AFF".
                hexData = hexData + (hex.length() == 1 ? "0" + hex : hex).toUpperCase(Locale.getDefault());
            }
        }

        return hexData;
    }

}
