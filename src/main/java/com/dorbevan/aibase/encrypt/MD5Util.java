/*
 * Hashes strings (as UTF-8), byte arrays and files with MD5 and renders the 16-byte digest as 32
 * lower-case hex characters. Each call builds its own MessageDigest through newDigest, so calls on
 * different threads share no state, and toHex does the formatting for all of them.
 */
package com.dorbevan.aibase.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String md5(String text) {
        // A null text throws NullPointerException here.
        return getByteArrayMD5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] bytes) {
        return getByteArrayMD5(bytes);
    }

    public static String getStringMD5(String text) {
        return md5(text);
    }

    public static String getByteArrayMD5(byte[] bytes) {
        MessageDigest digest = newDigest();
        digest.update(bytes);
        return toHex(digest.digest());
    }

    /** The file's digest, or null when it can't be read. */
    public static String getFileMD5(File file) {
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            // A missing or unreadable file, or a read error partway through, gives null rather
            // than the digest of a partial read.
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is turned into an
            // unchecked exception so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps the leading zero, and for a negative byte such as -1 it gives "ff",
            // because the formatter treats a byte as unsigned in hex.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
