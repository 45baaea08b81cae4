/*
 * Plain holder for one discovered device. The serial number is fixed at construction, the other
 * fields are filled in later through setters, and equality depends on the serial number alone.
 */
package com.dorbevan.hudble;

import com.dorbevan.fastble.data.BleDevice;

public class DeviceInfo {

    private String serialNumber;
    private String uuid;
    private int rssi;
    private String alias;
    private String version;
    private int type;
    /**
     * Stored through setBleDevice, but no getter is shown, so only this class reads it.
     */
    private BleDevice bleDevice;

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * The serial number has no setter, so it is the stable key that equals compares.
     */
    public DeviceInfo(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * 获取设备名
     *
     * @return 设备名
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 设置设备uuid
     */
    public void setUuid(String mac) {
        this.uuid = mac;
    }


    /**
     * 获取设备别名
     *
     * @return 别名
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 设置设备别名
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 获取设备型号
     *
     * @return 型号
     */
    public int getType() {
        return type;
    }

    /**
     * 获取设备软件版本
     *
     * @return 软件版本
     */
    public String getVersion() {
        return version;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * Two instances are equal when their serial numbers match, whatever their rssi, alias or
     * version. A non-DeviceInfo or null argument gives false. The other object's serialNumber must
     * be non-null, or the equals call throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof DeviceInfo) {
            result = ((DeviceInfo) obj).serialNumber.equals(serialNumber);
        }
        return result;
    }
}
