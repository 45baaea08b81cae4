/*
 * Wraps a decoder created reflectively with a mode value and passes encoded bytes through its
 * syncFeed method, returning the decoded bytes or null.
 */
package com.quavador.dui.dds.nodes.codec;

import com.quavador.ailog.AILog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Loads com.quavador.kernel.InitAudio by reflection, so there is no compile-time dependency on it.
 */
public class DecoderProxy {

    /**
     * Passed to the decoder constructor; OpusPcmProxy uses 1 and SbcPcmProxy uses 0.
     */
    private int mode;

    private Object decoder;
    private Class decoderClass;
    private Method feedMethod;
    private Method startMethod;
    private Method stopMethod;
    private Method releaseMethod;

    public DecoderProxy(int mode) {
        this.mode = mode;
        createDecoder();
    }

    /**
     * A failure here is only logged, leaving the decoder and method handles null; feed then fails
     * inside its try block and returns null on every call.
     */
    private void createDecoder() {
        try {
            AILog.d("DecoderProxy", "createDecoder");

            decoderClass = Class.forName("com.quavador.kernel.InitAudio");

            Constructor decoderCons = decoderClass.getDeclaredConstructor(int.class);
            decoder = decoderCons.newInstance(mode);

            AILog.d("DecoderProxy", "createDecoder success");
            feedMethod = decoderClass.getMethod("syncFeed", byte[].class);
            this.startMethod = decoderClass.getMethod("start");
            stopMethod = decoderClass.getMethod("stop");
            releaseMethod = decoderClass.getMethod("release");
        } catch (Exception e) {
            AILog.e("DecoderProxy", "createDecoder error -> " + e.getMessage());
        }
    }

    /**
     * Returns the array from syncFeed, or null when that call yields null or throws, which covers
     * a null input and a decoder that was never created.
     */
    public byte[] feed(byte[] encodes) {

        try {
            AILog.d("DecoderProxy", "syncFeed = " + encodes.length);
            Object result = feedMethod.invoke(decoder, new Object[] { encodes });
            if (result != null) {
                byte[] decoded = (byte[]) result;
                AILog.d("DecoderProxy", "syncFeed result = " + decoded.length);
                return decoded;
            } else {
                AILog.w("DecoderProxy", "syncFeed result = null");
            }
        } catch (Exception e) {
            AILog.w("DecoderProxy", "syncFeed error -> " + e.getMessage());
        }

        return null;
    }

}
