/*
 * Device entry with public fields that callers may read or write directly. It also has accessors
 * for the connection and ROM-update flags, and a toString that prints every field.
 */
package com.dorbevan.lanrovio.bean;

public class MyDeviceInfo {
    public String androidLinkAddr;
    public String deviceId;
    public String deviceName;
    /**
     * Held as a String here, while BleHudInfo stores the same detail as an int.
     */
    public String deviceType;
    public String ext;
    public String fm;
    public String model;
    public String deviceImageAddr;

    /**
     * Both flags start false; the constructor does not set them.
     */
    public boolean connState;
    public boolean romUpdate;

    /**
     * The constructor sets only the eight descriptive fields.
     */
    public MyDeviceInfo(String androidLinkAddr, String deviceId, String deviceName, String deviceType, String ext, String fm, String model, String deviceImageAddr) {
        this.androidLinkAddr = androidLinkAddr;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.ext = ext;
        this.fm = fm;
        this.model = model;
        this.deviceImageAddr = deviceImageAddr;
    }

    public boolean isConnState() {
        return connState;
    }

    public void setConnState(boolean connState) {
        this.connState = connState;
    }

    public boolean isRomUpdate() {
        return romUpdate;
    }

    public void setRomUpdate(boolean romUpdate) {
        this.romUpdate = romUpdate;
    }

    @Override
    public String toString() {
        return "MyDeviceInfo{" +
                "androidLinkAddr='" + androidLinkAddr + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", ext='" + ext + '\'' +
                ", fm='" + fm + '\'' +
                ", model='" + model + '\'' +
                ", deviceImageAddr='" + deviceImageAddr + '\'' +
                ", connState=" + connState +
                ", romUpdate=" + romUpdate +
                '}';
    }
}
