// Stand-in for the AMap navigation SDK (not served in a fitting version): 3D junction model (engine data).
package com.amap.api.navi.model;

public class AMapModelCross {
    private byte[] picBuf1;

    public byte[] getPicBuf1() {
        return picBuf1;
    }
}
