/*
 * Encrypts and decrypts byte arrays with RC4 under a built-in key held as a Base64 string. encrypt
 * and decrypt both run the same crypt routine, since RC4 XORs data with a keystream and applying
 * it twice restores the input.
 */
package com.tencent.wxop.stat.util;

import android.util.Base64;

public class Rc4Cipher
{
    static byte[] getKey() {
        return Base64.decode("MDNhOTc2NTExZTJjYmUzYTdmMjY4MDhmYjdhZjNjMDU=", 0);
    }
    
    public static byte[] encrypt(final byte[] array) {
        return crypt(array, getKey());
    }
    
    // RC4: key scheduling followed by keystream XOR; the same routine encrypts and decrypts
    static byte[] crypt(final byte[] array, final byte[] array2) {
        final int[] array3 = new int[256];
        final int[] array4 = new int[256];
        final int length = array2.length;
        // Keys must be 1 to 256 bytes, and the key is repeated cyclically to fill the 256-entry
        // schedule; for example, a 16-byte key fills it 16 times.
        if (length <= 0 || length > 256) {
            throw new IllegalArgumentException("key must be between 1 and 256 bytes");
        }
        for (int i = 0; i < 256; ++i) {
            array3[i] = i;
            array4[i] = array2[i % length];
        }
        int n = 0;
        for (int j = 0; j < 256; ++j) {
            // Key scheduling: j walks the permutation and mixes in key bytes to pick each swap
            // partner. Key bytes may be negative once widened to int, but masking with 0xFF keeps
            // every index within 0 to 255.
            n = ((n + array3[j] & 0xFF) + array4[j] & 0xFF);
            final int n2 = array3[j];
            array3[j] = array3[n];
            array3[n] = n2;
        }
        final byte[] array5 = new byte[array.length];
        int n3 = 0;
        int n4 = 0;
        // Each output byte uses one keystream byte, so the output length equals the input length
        // and an empty input gives an empty array.
        for (int k = 0; k < array.length; ++k) {
            n3 = (n3 + 1 & 0xFF);
            n4 = (n4 + array3[n3] & 0xFF);
            final int n5 = array3[n3];
            array3[n3] = array3[n4];
            array3[n4] = n5;
            array5[k] = (byte)(array[k] ^ array3[(array3[n3] + array3[n4] & 0xFF)]);
        }
        return array5;
    }
    
    public static byte[] decrypt(final byte[] array) {
        return decryptWithKey(array, getKey());
    }
    
    static byte[] decryptWithKey(final byte[] array, final byte[] array2) {
        return crypt(array, array2);
    }
}
