/*
 * Plain data holder for one device on the hotspot, carried inside an IPMSGProtocol under its
 * "user" key. The five-argument constructor leaves softVersion and romVersion at 0, so callers
 * that need them must set them afterwards.
 */
package com.dorbevan.aitelcomm.ipmsg.bean;

/**
 * A device on the hotspot, as announced in online, answer and heartbeat messages.
 */
public class Users extends Entity {
    /**
     * Stored as a raw int; no values or range are defined or checked here.
     */
    private int onlineState;
    private String IMEI;
    private String device;
    /**
     * Kept as text; nothing here validates the address format.
     */
    private String ipaddress;
    private String loginTime;
    private int softVersion;
    private int romVersion;

    public Users() {
    }

    public Users(int onlineState, String imei, String device, String ipaddress, String loginTime) {
        this.onlineState = onlineState;
        this.IMEI = imei;
        this.device = device;
        this.ipaddress = ipaddress;
        this.loginTime = loginTime;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String imei) {
        this.IMEI = imei;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public int getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(int softVersion) {
        this.softVersion = softVersion;
    }

    public int getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(int romVersion) {
        this.romVersion = romVersion;
    }
}
