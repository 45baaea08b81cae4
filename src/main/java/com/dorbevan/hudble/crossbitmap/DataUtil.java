/*
 * Static byte helpers: hex and spaced-hex encoding, decoding from hex and Base64, whole-file
 * reads, and version formatting. base64ToHex decodes into bytes and reuses bytesToHex for its
 * output. BleUpdateManager uses readFile and formatVersion to load and label an update image.
 */
package com.dorbevan.hudble.crossbitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class DataUtil {


    /**
     * bytes to hex string with space
     */
    public static String bytesToSpacedHex(byte[] bytes) {
        // For example, {0x0A, (byte) 0xFF} gives "0A FF".
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            str += hex + " ";
        }
        return str.toUpperCase().trim();
    }

    public static String bytesToHex(byte[] bytes) {
        // Null or empty input returns null.
        if (bytes == null || bytes.length <= 0) return null;
        char[] buf = new char[2 * bytes.length];
        int index = 0;
        char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
                'b', 'c', 'd', 'e', 'f'};
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift handles negative bytes: 0xFF is -1, and (-1 >> 4) & 0xf is
            // 15, giving "ff". The output is lowercase.
            buf[index++] = HEX_CHAR[(bytes[i] >> 4) & 0xf];
            buf[index++] = HEX_CHAR[bytes[i] & 0xf];
        }
        return new String(buf);
    }

    /**
     * hex string to bytes
     */
    public static byte[] hexToBytes(String mHexString) {
        if (mHexString != null && !mHexString.equals("")) {
            // Uppercased so that charToByte's table also matches lowercase digits.
            mHexString = mHexString.toUpperCase();
            // An odd trailing character is dropped, so "ABC" yields the single byte 0xAB.
            int length = mHexString.length() / 2;
            char[] hexChars = mHexString.toCharArray();
            byte[] d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
            }
            return d;
        } else {
            return null;
        }
    }

    private static byte charToByte(char c) {
        // Returns the digit value 0–15, or -1 for a character not in the table.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * base64字符串转十六进制字符串
     */
    public static String base64ToHex(String base64Str) {
        String alpabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        // Capacity is three quarters of the input length (8 chars give 6 bytes). Padding means
        // fewer bytes may be written.
        ByteBuffer storage = ByteBuffer.allocate(base64Str.length() - base64Str.length() / 4);

        int length = base64Str.length();
        // Strips up to two '=' padding characters. The input must be non-empty.
        if (base64Str.charAt(length - 1) == '=') length--;
        if (base64Str.charAt(length - 1) == '=') length--;

        int i = 0;
        // Each full group of four 6-bit values becomes three bytes.
        for (int box = 1; box <= length / 4; box++) {
            int a = alpabet.indexOf(base64Str.charAt(i));
            i++;
            int b = alpabet.indexOf(base64Str.charAt(i));
            i++;
            int c = alpabet.indexOf(base64Str.charAt(i));
            i++;
            int d = alpabet.indexOf(base64Str.charAt(i));
            i++;

            byte w = (byte) ((a << 2 & 255) | ((b >> 4) & 3));
            storage.put(w);
            byte x = (byte) ((b << 4 & 255) | ((c >> 2) & 15));
            storage.put(x);
            byte y = (byte) ((c << 6 & 255) | d);
            storage.put(y);
        }

        // A 2-character tail holds one byte and a 3-character tail holds two. For example, "TWE="
        // strips to 3 characters, skips the loop and yields 0x4d and 0x61, giving "4d61".
        if (length % 4 == 2) {
            int a = alpabet.indexOf(base64Str.charAt(i));
            i++;
            int b = alpabet.indexOf(base64Str.charAt(i));

            byte w = (byte) ((a << 2 & 255) | ((b >> 4) & 3));
            storage.put(w);
        }

        if (length % 4 == 3) {
            int a = alpabet.indexOf(base64Str.charAt(i));
            i++;
            int b = alpabet.indexOf(base64Str.charAt(i));
            i++;
            int c = alpabet.indexOf(base64Str.charAt(i));

            byte w = (byte) ((a << 2 & 255) | ((b >> 4) & 3));
            storage.put(w);
            byte x = (byte) ((b << 4 & 255) | ((c >> 2) & 15));
            storage.put(x);
        }

        // Converts only the bytes actually written. If none were, as for "==", bytesToHex returns
        // null.
        return bytesToHex(Arrays.copyOf(storage.array(), storage.position()));
    }

    /**
     * 以字节为单位读取文件，常用于读二进制文件，如图片、声音、影像等文件
     */
    public static byte[] readFile(String filePath) {
        // Stays null when the file is missing or a read fails. The exception is only printed, so
        // callers must check for null.
        byte[] result = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads in 1 KB chunks and writes only the n bytes each read returned.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }

            fis.close();
            bos.close();
            result = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 转换版本号字节为 字符串  x.xx
     *
     * @param versionA 头字节
     * @param versionB 尾字节
     */
    public static String formatVersion(int versionA, int versionB) {
        StringBuilder builder = new StringBuilder();
        // The minor part is zero-padded to two digits: (1, 5) gives "1.05" and (2, 12) gives
        // "2.12". Values above 99 keep three digits.
        builder.append(versionA).append(".").append(versionB < 10 ? ("0" + versionB) : String.valueOf(versionB));
        return builder.toString();
    }
}
