/*
 * Converts between Java integers and byte arrays. The writers put the least significant byte
 * first, while bytesToShort reads its two bytes most significant first.
 */
package com.dorbevan.aicore.bluetooth.leprofiles.customclient.protocol;

public class ByteConverter {

    public static byte[] shortToBytes(short value) {
        byte[] byte1 = new byte[2];
        // Low byte first: 0x1234 gives {0x34, 0x12}.
        byte1[1] = (byte) ((value >> 8) & 0xFF);
        byte1[0] = (byte) (value & 0xFF);
        return byte1;
    }


    public static byte[] intToBytes(int value) {
        byte[] byte1 = new byte[4];
        byte1[3] = (byte) ((value >> 24) & 0xFF);
        byte1[2] = (byte) ((value >> 16) & 0xFF);
        byte1[1] = (byte) ((value >> 8) & 0xFF);
        byte1[0] = (byte) (value & 0xFF);

        return byte1;

    }

    public static byte[] intToByte(int value) {
        byte[] byte1 = new byte[1];
        byte1[0] = (byte) (value & 0xFF);
        return byte1;
    }

    public static short bytesToShort(byte[] buff) {

        byte[] outBuff = new byte[2];

        int buffLen = buff.length - 1;

        // Copies the last two bytes of buff right-aligned and pads with zero when buff is shorter,
        // so {0x01, 0x02, 0x03} gives 0x0203, {0x05} gives 0x0005 and an empty array gives 0.
        for (int i = outBuff.length - 1; i >= 0; i--, buffLen--
                ) {
            if (buffLen >= 0) {
                outBuff[i] = buff[buffLen];
            } else {
                outBuff[i] = 0;
            }
        }

        return (short) (((outBuff[0] & 0xFF) << 8) + (outBuff[1] & 0xFF));
    }
}
