/*
 * Pairs an OBD device name with its MAC address.
 */
package com.dorbevan.car.obd.bean;

import android.text.TextUtils;

public class ObdBean {

    private String obdName;
    private String obdMacAddr;

    public String getObdName() {
        return obdName;
    }

    public void setObdName(String obdName) {
        this.obdName = obdName;
    }

    public String getObdMacAddr() {
        return obdMacAddr;
    }

    public void setObdMacAddr(String obdMacAddr) {
        this.obdMacAddr = obdMacAddr;
    }

    /**
     * True only when both name and address are non-null and non-empty; a bean with just one of
     * them set counts as empty.
     */
    public boolean isNotEmpty() {
        return !TextUtils.isEmpty(obdName) && !TextUtils.isEmpty(obdMacAddr);
    }
}
