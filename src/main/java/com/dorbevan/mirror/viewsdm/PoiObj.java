/*
 * Holds one POI row: its index, name, distance text and address. On set, each null string is
 * replaced with DataManager.DEFAULT_STRING.
 */
package com.dorbevan.mirror.viewsdm;

/**
 * Poi数据
 */
public class PoiObj {

    /**
     * nID is public and every set call overwrites it; it is 0 until the first set.
     */
    public int nID = 0; // index

    String mstrName = DataManager.DEFAULT_STRING;
    String mstrDis = DataManager.DEFAULT_STRING;
    String mstrAddr = DataManager.DEFAULT_STRING;

    public void set(int nid, String strName, String strDis, String strAddr) {
        this.nID = nid;
        mstrName = strName != null ? strName : DataManager.DEFAULT_STRING;
        mstrDis = strDis != null ? strDis : DataManager.DEFAULT_STRING;
        mstrAddr = strAddr != null ? strAddr : DataManager.DEFAULT_STRING;
    }

    public String getName() {
        return mstrName;
    }

    public String getDis() {
        return mstrDis;
    }

    public String getAddr() {
        return mstrAddr;
    }
}
