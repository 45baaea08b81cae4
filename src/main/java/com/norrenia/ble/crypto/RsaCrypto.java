/*
 * Static RSA helpers for two jobs. One encrypts a byte array with a Base64-encoded public key, in
 * PKCS#1 v1.5 chunks. The other signs data with SHA256withRSA using a Base64-encoded private key.
 * Both methods build the key from its encoded form on every call and share no state.
 */
package com.norrenia.ble.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCrypto {

    /**
     * Expects the Base64 text of an X.509 SubjectPublicKeyInfo key, and returns the ciphertext
     * blocks joined end to end. An empty srcBytes skips the loop and returns an empty array.
     */
    public static byte[] encrypt(byte[] srcBytes, String publicKeyString)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyString, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int pos = 0;
        int length = srcBytes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encrypt in blocks of at most 117 bytes
        while (length - pos > 0) {
            byte[] tmp;
            if (length - pos > 117) {
                // doFinal is called once per chunk, so each chunk is padded and encrypted as its
                // own RSA block.
                tmp = cipher.doFinal(srcBytes, pos, 117);
            } else {
                tmp = cipher.doFinal(srcBytes, pos, length - pos);
            }
            out.write(tmp, 0, tmp.length);
            // This rounds pos up to the next multiple of 117, which is the same as adding 117. For
            // 250 bytes, the chunks are 117, 117 and 16, pos goes 117, 234, 351, and the loop
            // stops.
            pos = (pos / 117 + 1) * 117;
        }
        byte[] destBytes = out.toByteArray();
        out.close();
        return destBytes;
    }

    /**
     * Expects the Base64 text of a PKCS#8 private key. The signature comes back Base64-encoded
     * with the DEFAULT flag, which adds line breaks to the text.
     */
    public static String sign(byte[] data, String privateKeyString) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyString, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(data);
        return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
    }
}
