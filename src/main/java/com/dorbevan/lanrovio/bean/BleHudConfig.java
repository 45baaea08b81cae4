/*
 * Parcelable record of a device's address, name, serial number, version fields and upload flag, so
 * it can pass between Android components. writeToParcel and the Parcel constructor must handle the
 * eight fields in the same order. CREATOR is how Android rebuilds an instance from a parcel.
 */
package com.dorbevan.lanrovio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BleHudConfig implements Parcelable {


    private String version; // 版本名称
    private String name; // 设备名
    private String mac; // 蓝牙地址
    private String sn; // SN

    private int versionId; // 版本号
    private int softType; // 软件类型
    private String deviceVersion; // 设备版本

    private boolean isUpload;

    public BleHudConfig() {
    }

    /**
     * The argument order (mac, name, sn, version, …) differs from the field declaration order but
     * matches the parcel order.
     */
    public BleHudConfig(String mac, String name, String sn, String version, int versionId, int softType, String deviceVersion, boolean isUpload) {
        this.mac = mac;
        this.name = name;
        this.sn = sn;

        this.version = version;
        this.versionId = versionId;
        this.softType = softType;
        this.deviceVersion = deviceVersion;
        this.isUpload = isUpload;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getSoftType() {
        return softType;
    }

    public void setSoftType(int softType) {
        this.softType = softType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    @Override
    public String toString() {
        return "BleHudConfig{" +
                "mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", sn='" + sn + '\'' +
                ", version='" + version + '\'' +
                ", versionId=" + versionId +
                ", softType=" + softType +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is mac, name, sn, version, versionId, softType, deviceVersion, isUpload. A new
        // field must be appended here and in the Parcel constructor at the same position, or every
        // later value is read into the wrong field.
        dest.writeString(this.mac);
        dest.writeString(this.name);
        dest.writeString(this.sn);
        dest.writeString(this.version);
        dest.writeInt(this.versionId);
        dest.writeInt(this.softType);
        dest.writeString(this.deviceVersion);
        // The flag goes out as byte 1 or 0.
        dest.writeByte(this.isUpload ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    protected BleHudConfig(Parcel in) {
        this.mac = in.readString();
        this.name = in.readString();
        this.sn = in.readString();
        this.version = in.readString();
        this.versionId = in.readInt();
        this.softType = in.readInt();
        this.deviceVersion = in.readString();
        // Any non-zero byte reads back as true.
        this.isUpload = in.readByte() != 0;
    }

    /**
     * Android requires this static creator. newArray lets Parcel build typed arrays of this class.
     */
    public static final Parcelable.Creator<BleHudConfig> CREATOR = new Parcelable.Creator<BleHudConfig>() {
        @Override
        public BleHudConfig createFromParcel(Parcel source) {
            return new BleHudConfig(source);
        }

        @Override
        public BleHudConfig[] newArray(int size) {
            return new BleHudConfig[size];
        }
    };
}
