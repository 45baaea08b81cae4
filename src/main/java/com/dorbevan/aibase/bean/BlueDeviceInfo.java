/*
 * Extends the base device record with a BLE name, a classic Bluetooth name and a MAC address. Its
 * Parcel layout is the base layout followed by these three strings, in that order. Equality
 * requires the base comparison plus equal values for all three. This class has no JSON form of its
 * own, so the inherited toJson and fromJson carry only the base fields.
 */
package com.dorbevan.aibase.bean;

import android.os.Parcel;
import android.text.TextUtils;

/**
 * 蓝牙设备的bean类
 *
 */

public class BlueDeviceInfo extends BaseDeviceInfo {

    /**
     * Both names start as empty strings rather than null; the MAC address has no default.
     */
    private String bleName = ""; // ble 名

    private String classicName = ""; // 经典蓝牙名

    private String macAddr; // 蓝牙mac

    public BlueDeviceInfo() {

    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getClassicName() {
        return classicName;
    }

    public void setClassicName(String classicName) {
        this.classicName = classicName;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    @Override
    public String toString() {
        // This class's own fields print first, followed by the base record's text.
        return "BlueDeviceInfo {" +
                "bleName='" + bleName + '\'' +
                ", classicName='" + classicName + '\'' +
                ", macAddr='" + macAddr + '\'' +
                '}' + ", " + super.toString();
    }

    /***********************
     // -- parcel
     ***********************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Base fields must go first because the Parcel constructor calls super(in) before reading
        // these three strings in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.bleName);
        dest.writeString(this.classicName);
        dest.writeString(this.macAddr);
    }

    protected BlueDeviceInfo(Parcel in) {
        super(in);

        this.bleName = in.readString();
        this.classicName = in.readString();
        this.macAddr = in.readString();
    }

    public static final Creator<BlueDeviceInfo> CREATOR = new Creator<BlueDeviceInfo>() {

        @Override
        public BlueDeviceInfo createFromParcel(Parcel source) {
            return new BlueDeviceInfo(source);
        }

        @Override
        public BlueDeviceInfo[] newArray(int size) {
            return new BlueDeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        } else {
            if (null != o) {
                if (getClass() != o.getClass()) {
                    return false;
                }
            } else {
                return false;
            }
        }

        if (!super.equals(o)) {
            return false;
        }

        BlueDeviceInfo that = (BlueDeviceInfo) o;
        // TextUtils.equals treats two nulls as equal, so two devices that both lack a MAC address
        // still match on that field.
        return TextUtils.equals(bleName, that.bleName) &&
                TextUtils.equals(classicName, that.classicName) &&
                TextUtils.equals(macAddr, that.macAddr);
    }

}
