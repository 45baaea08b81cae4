// Stand-in for the OkSocket library (no registry serves it): one received frame.
package com.xuhao.didi.core.pojo;

public class OriginalData {
    private byte[] bodyBytes;

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }
}
