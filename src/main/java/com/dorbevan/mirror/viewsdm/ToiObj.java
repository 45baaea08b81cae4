/*
 * Holds a contact's name, number and address, replacing each null with DataManager.DEFAULT_STRING.
 */
package com.dorbevan.mirror.viewsdm;

/**
 * Tel数据
 */
public class ToiObj {

    String mstrName = DataManager.DEFAULT_STRING;
    String mstrTelNum = DataManager.DEFAULT_STRING;
    String mstrAddress = DataManager.DEFAULT_STRING;

    /**
     * The two-argument set leaves the address alone, so an earlier address stays when only the
     * name and number change.
     */
    public void set(String strName, String strTelNum) {
        mstrName = strName != null ? strName : DataManager.DEFAULT_STRING;
        mstrTelNum = strTelNum != null ? strTelNum : DataManager.DEFAULT_STRING;
    }

    public void set(String strName, String strTelNum, String strAddress) {
        set(strName, strTelNum);
        mstrAddress = strAddress != null ? strAddress : DataManager.DEFAULT_STRING;
    }

    public String getName() {
        return mstrName;
    }

    public String getTelNum() {
        return mstrTelNum;
    }

    public String getAddress() {
        return mstrAddress;
    }

    /**
     * Name over number, as the call page shows them.
     */
    public String getFormatInfo() {
        // For example, name "Office" and number "5550100" give "Office\n5550100".
        return mstrName + "\n" + mstrTelNum;
    }
}
