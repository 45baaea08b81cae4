// Stand-in for the AMap navigation SDK (not served in a fitting version): traffic of a stretch of the path.
package com.amap.api.navi.model;

public class AMapTrafficStatus {
    private final int length;
    private final int status;
    private final int linkIndex;

    public AMapTrafficStatus(int length, int status, int linkIndex) {
        this.length = length;
        this.status = status;
        this.linkIndex = linkIndex;
    }

    public int getLength() {
        return length;
    }

    public int getStatus() {
        return status;
    }

    public int getLinkIndex() {
        return linkIndex;
    }
}
