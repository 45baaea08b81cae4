/*
 * Two speed units, each with a short code string that is stored but has no accessor.
 */
package com.dorbevan.hudble.bean;

public enum SpeedUnit {
    /**
     * 千米/时
     */
    KM("km"),

    /**
     * 英里/時
     */
    MILE("mile");

    @SuppressWarnings("unused")
    private String val;

    private SpeedUnit(String val){
        this.val = val;
    }
}
