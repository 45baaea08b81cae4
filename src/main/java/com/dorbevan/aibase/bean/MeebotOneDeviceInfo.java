/*
 * A Bluetooth device record fixed to model MEEBOT_ONE when constructed, adding a mode and an FM
 * frequency as strings. Its Parcel layout appends these two fields after the Bluetooth and base
 * fields. Equality is inherited unchanged from the Bluetooth record.
 */
package com.dorbevan.aibase.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MeebotOne 设备信息
 * <p>
 * 继承设备
 */

public class MeebotOneDeviceInfo extends BlueDeviceInfo {

    private String mode; // 当前模式
    private String fmFrequency; // 当前FM频段

    /**
     * The implicit BlueDeviceInfo constructor runs first and sets both names to empty strings.
     * This constructor then sets the model, overwrites the BLE name and sets the MAC address.
     */
    public MeebotOneDeviceInfo(String bleName, String macAddress) {
        setEquipModel(EquipModel.MEEBOT_ONE);
        setBleName(bleName);
        setMacAddr(macAddress);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFmFrequency() {
        return fmFrequency;
    }

    public void setFmFrequency(String fmFrequency) {
        this.fmFrequency = fmFrequency;
    }

    /**********************
     // -- parcel
     **********************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must stay first, because the Parcel constructor reads through super(in) before
        // reading mode and fmFrequency.
        super.writeToParcel(dest, flags);

        dest.writeString(this.mode);
        dest.writeString(this.fmFrequency);
    }

    protected MeebotOneDeviceInfo(Parcel in) {
        super(in);
        this.mode = in.readString();
        this.fmFrequency = in.readString();
    }

    public static final Parcelable.Creator<MeebotOneDeviceInfo> CREATOR = new Parcelable.Creator<MeebotOneDeviceInfo>() {

        @Override
        public MeebotOneDeviceInfo createFromParcel(Parcel source) {
            return new MeebotOneDeviceInfo(source);
        }

        @Override
        public MeebotOneDeviceInfo[] newArray(int size) {
            return new MeebotOneDeviceInfo[size];
        }
    };

    @Override
    public String toString() {

        return "MeebotOneDeviceInfo {" +
                "mode='" + mode + '\'' +
                ", fm='" + fmFrequency + '\'' +
                '}' + ", " + super.toString();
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

        // BlueDeviceInfo.equals decides the result. Mode and FM frequency take no part, so two
        // devices that differ only in mode compare equal.
        if (!super.equals(o)) {
            return false;
        }

        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
