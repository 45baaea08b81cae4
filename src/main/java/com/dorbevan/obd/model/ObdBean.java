/*
 * Plain holder pairing an OBD name with a MAC address, whose equality and hash rest on the name
 * alone.
 */
package com.dorbevan.obd.model;

import android.text.TextUtils;

/**
 * Obd Bean 对象
 */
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
     * True only when both fields are null or empty; either one set makes the bean non-empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(obdName) && TextUtils.isEmpty(obdMacAddr);
    }

    @Override
    public String toString() {
        return "ObdBean{" +
                "obdName='" + obdName + '\'' +
                ", obdMacAddr='" + obdMacAddr + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof ObdBean)) return false;

        ObdBean obdBean = (ObdBean) obj;
        // Only obdName is compared, so beans that differ just in obdMacAddr are equal, and a bean
        // with a null name equals no instance but itself.
        return !(obdName == null || !obdName.equals(obdBean.getObdName()));
    }

    @Override
    public int hashCode() {
        return obdName == null ? 0 : obdName.hashCode();
    }
}
