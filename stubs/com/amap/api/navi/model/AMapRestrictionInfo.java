// Stand-in for the AMap navigation SDK (not served in a fitting version): route restriction notice (engine data).
package com.amap.api.navi.model;

public class AMapRestrictionInfo {
    private String restrictionTitle;
    private String restrictionDesc;
    private int titleLen;
    private int descLen;
    private int titleType;

    public String getRestrictionTitle() {
        return restrictionTitle;
    }

    public String getRestrictionDesc() {
        return restrictionDesc;
    }

    public int getTitleLen() {
        return titleLen;
    }

    public int getDescLen() {
        return descLen;
    }

    public int getTitleType() {
        return titleType;
    }
}
