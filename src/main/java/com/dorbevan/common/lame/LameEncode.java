/*
 * The static block loads the native mp3lame library when the class initializes. The native methods
 * set up, feed, drain and release the encoder.
 */
package com.dorbevan.common.lame;

public class LameEncode {
    static {
        System.loadLibrary("mp3lame");
    }

    public native void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality, boolean isEnableVBR, float left_volume, float right_volume, float allValume);

    public native void close();

    /**
     * 转码
     */
    public native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    /**
     * 写入结束数据
     */
    public native int flush(byte[] mp3buf);
}
