// Stand-in for the speech SDK's native audio decoder (not rebuilt): inert, it decodes nothing.
package com.quavador;

public class AudioUtil {
    public AudioUtil(int type) {
    }

    public byte[] process(byte[] data) {
        return null;
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }
}
