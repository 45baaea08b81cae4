/*
 * Computes a file's MD5 as 32 lowercase hex digits by streaming it through MessageDigest in
 * 1024-byte reads. It returns null for a null or missing file, or if reading or hashing throws.
 */
package com.dorbevan.lanrovio.download;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Md5Util
 * md5方法
 *
 */

public class Md5Util {

    /**
     * 计算文件的MD5值
     *
     * @param file 要计算的文件
     * @return md5计算值
     */
    public static String computeMd5(File file) {
        if (file == null || !file.exists())
            return null;
        FileInputStream fis = null;
        String md5 = null;

        byte[] buffer = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            while ((len = fis.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            fis.close();

            // Signum 1 keeps the value non-negative, and %032x restores the leading zeros
            // BigInteger drops, so a digest starting with byte 0x0a prints as "0a…" rather than
            // "a…".
            BigInteger bigInt = new BigInteger(1, digest.digest());
            md5 = String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

}
