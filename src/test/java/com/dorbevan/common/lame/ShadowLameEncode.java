package com.dorbevan.common.lame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libmp3lame, the native library that the app's APK carries and Robolectric can't load: the encoder
 * accepts the app's calls and writes no MP3 bytes.
 */
@Implements(LameEncode.class)
public class ShadowLameEncode {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality,
                        boolean isEnableVBR, float leftVolume, float rightVolume, float allVolume) {
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    @Implementation
    protected int flush(byte[] mp3buf) {
        return 0;
    }
}
