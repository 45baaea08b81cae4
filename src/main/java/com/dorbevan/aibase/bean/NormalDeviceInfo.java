/*
 * A plain device record that adds a serial number to the base fields and defaults its model to
 * DEVICE_NEWMAN. Its Parcel layout is the base layout followed by the serial number. Equality adds
 * the serial number to the base comparison.
 */
package com.dorbevan.aibase.bean;

import android.os.Parcel;

import java.util.Objects;

/**
 * 普通蓝牙设备
 */

public class NormalDeviceInfo extends BaseDeviceInfo {

    private String serialNumber; // 设备SN号

    public String getSerialNumber() {

        // Callers get an empty string instead of null when no serial number is set.
        if (serialNumber == null) {
            return "";
        }

        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.serialNumber);
    }

    public NormalDeviceInfo() {
        super();
        // Only this constructor applies the default model; the Parcel constructor restores
        // whatever model was written.
        setEquipModel(EquipModel.DEVICE_NEWMAN);
    }

    protected NormalDeviceInfo(Parcel in) {
        super(in);
        this.serialNumber = in.readString();
    }

    public static final Creator<NormalDeviceInfo> CREATOR = new Creator<NormalDeviceInfo>() {
        @Override
        public NormalDeviceInfo createFromParcel(Parcel source) {
            return new NormalDeviceInfo(source);
        }

        @Override
        public NormalDeviceInfo[] newArray(int size) {
            return new NormalDeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        return "NormalDeviceInfo{" +
                "sn='" + serialNumber + '\'' +
                "}, \n" + super.toString();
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

        NormalDeviceInfo that = (NormalDeviceInfo) o;
        // This compares the raw field, not the getter. A null serial number and an empty one are
        // therefore unequal, even though getSerialNumber returns "" for both.
        return Objects.equals(serialNumber, that.serialNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
