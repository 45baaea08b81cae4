package com.norrenia.ble.crypto;

import android.util.Base64;

/**
 * Encrypts the caller-identity time stamp for QQ Music with its RSA public key.
 */
public class CryptoUtil {
    private static final String QQMUSIC_PUBLIC_KEY = "YOUR_QQMUSIC_PUBLIC_KEY";

    /**
     * Base64 of the RSA-encrypted text; "" when it cannot be encrypted.
     */
    public static String encrypt(String text) {
        try {
            return Base64.encodeToString(RsaCrypto.encrypt(text.getBytes("UTF-8"), QQMUSIC_PUBLIC_KEY), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
