/*
 * Binds the native sbc decoder and encoder entry points, but implements init, decode and release
 * for the decoder only. The static block loads the library and records the outcome in mLoadSoOk.
 * init creates a decoder handle and stores it in mEngineId; dec and release then use that handle,
 * and release sets it back to zero.
 */
package com.quavador.kernel;

import android.util.Log;

import com.quavador.NativeCodecBase;

import java.util.Arrays;

/**
 * sbc jni
 *
 */
public class Sbc extends NativeCodecBase{
    static {
        try {
            Log.d("Sbc", "before load sbc library");
            System.loadLibrary("sbc");
            Log.d("Sbc", "after load sbc library");
            mLoadSoOk = true;
        } catch (UnsatisfiedLinkError | Exception e) {
            Log.e("Sbc", "load sbc library error!");
            mLoadSoOk = false;
        }
    }

    public static native long sbc_decode_new2(String config);

    public static native int sbc_decode_del2(long handler);

    public static native int sbc_decode_dec2(long handler, byte[] input, byte[] output);

    public static native long sbc_encode_new2(String config);

    public static native int sbc_encode_del2(long handler);

    public static native int sbc_encode_enc2(long handler, byte[] input, byte[] output);

    @Override
    public long init() {
        if (!isSoValid()) {
            Log.e("Opus", "load sbc library error! init -> return!");
            return 0;
        }
        Log.d("Opus", "init ...");
        // The JSON config asks the native decoder for msbc mode, and the returned handle is kept
        // for dec and release.
        mEngineId = sbc_decode_new2("{\"msbc\":1}");
        Log.d("Opus", "init result = " + mEngineId);
        return mEngineId;
    }

    /**
     * decode
     *
     * @param input encoded data
     * @param iptSize number of bytes of input to decode
     * @param output buffer for the decoded data
     * @return outSize from jni
     */
    @Override
    public int dec(byte[] input, int iptSize, byte[] output) {
        if (!checkCore("dec")) {
            return -1;
        }
        Log.d("Opus", "dec input.size = " + input.length + ", iptSize = "
                + iptSize);
        // The native call receives the whole array, so a longer buffer is cut down to iptSize
        // first: a 60-byte array with iptSize 57 is copied to 57 bytes. An array no longer than
        // iptSize is passed unchanged.
        if (input.length > iptSize) {
            input = Arrays.copyOf(input, iptSize);
        }
        int outSize = sbc_decode_dec2(mEngineId, input, output);
        Log.d("Opus", "outSize = " + outSize);
        return outSize;
    }

    @Override
    public void release() {
        if (!checkCore("release")) {
            return;
        }
        Log.d("Opus", "release");
        sbc_decode_del2(mEngineId);
        mEngineId = 0;
    }
}
