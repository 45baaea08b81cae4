/*
 * Plain holder for a device's basic details: link address, id, name, type, extension text, maker,
 * model and image address. It has no logic beyond the constructor and accessors.
 */
package com.dorbevan.lanrovio.bean;

/**
 *
 * 设备基本信息bean
 */
public class BleHudInfo {
    // adr地址
    private String androidLinkAddr;
    // 设备id
    private String deviceId;
    // 设备名字
    private String deviceName;
    // 设备类型
    private int deviceType;
    // 扩展信息
    private String ext;
    // 厂家
    private String fm;
    // 型号
    private String model;
    // 设备图片地址
    private String deviceImageAddr;

    public BleHudInfo() {
    }

    /**
     * The arguments are assigned in declaration order. Callers that swap two String arguments get
     * no error, because six of them share the same type.
     */
    public BleHudInfo(String androidLinkAddr, String deviceId, String deviceName, int deviceType,
                      String ext, String fm, String model, String deviceImageAddr) {
        this.androidLinkAddr = androidLinkAddr;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.ext = ext;
        this.fm = fm;
        this.model = model;
        this.deviceImageAddr = deviceImageAddr;
    }

    /**
     * Getters return fields as stored, so any field never set comes back null, or 0 for
     * deviceType.
     */
    public String getAndroidLinkAddr() {
        return androidLinkAddr;
    }

    public void setAndroidLinkAddr(String androidLinkAddr) {
        this.androidLinkAddr = androidLinkAddr;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * MyDeviceInfo holds the same field as a String; no conversion between the two exists here.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFm() {
        return fm;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceImageAddr() {
        return deviceImageAddr;
    }

    public void setDeviceImageAddr(String deviceImageAddr) {
        this.deviceImageAddr = deviceImageAddr;
    }
}
