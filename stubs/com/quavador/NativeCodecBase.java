// Stand-in for the speech SDK's base of its JNI codecs: the loaded flag and the engine handle.
package com.quavador;

public abstract class NativeCodecBase {
    protected static boolean mLoadSoOk;
    protected long mEngineId;

    public abstract long init();

    public abstract int dec(byte[] input, int iptSize, byte[] output);

    public abstract void release();

    protected boolean isSoValid() {
        return mLoadSoOk;
    }

    protected boolean checkCore(String tag) {
        return isSoValid() && mEngineId != 0;
    }
}
