/*
 * Holds the current user's details in process-wide static state, with every value stored as a
 * string in one map. The setters write the values, the int getters parse them back, and getUser
 * builds a Users object from them once and caches it. The setters must run before the first
 * getUser, because unset int keys make Integer.parseInt throw.
 */
package com.dorbevan.aitelcomm.ipmsg.util;

import com.dorbevan.aitelcomm.ipmsg.bean.Users;

import java.util.HashMap;

public class UserSession {


    /**
     * Int values are stored as their decimal text and parsed on each read.
     */
    private static HashMap<String, String> infoMap = new HashMap<>(15);
    private static Users user;


    public static Users getUser() {
        if (null == user) {
            // The object is built only on the first call, so later changes to the IMEI, online
            // state or versions do not reach the cached user.
            user = new Users(getOnlineState(), getImei(), getDevice(), getIpAddress(), getLoginTime());
            user.setSoftVersion(getSoftVersion());
            user.setRomVersion(getRomVersion());
        } else {
            // Only the IP address is refreshed on later calls.
            user.setIpaddress(getIpAddress());
        }

        return user;
    }

    public static String getIpAddress() {
        return infoMap.get("Ipaddress");
    }


    public static String getImei() {
        return infoMap.get("IMEI");
    }


    public static String getDevice() {
        return infoMap.get("Device");
    }


    public static int getOnlineState() {
        // This throws NumberFormatException if setOnlineState was never called, because the map
        // returns null.
        return Integer.parseInt(infoMap.get("OnlineStateInt"));
    }


    public static int getSoftVersion() {
        return Integer.parseInt(infoMap.get("SoftVersion"));
    }


    public static int getRomVersion() {
        return Integer.parseInt(infoMap.get("RomVersion"));
    }


    public static String getLoginTime() {
        return infoMap.get("LoginTime");
    }

    public static void setIpAddress(String ipAddress) {
        infoMap.put("Ipaddress", ipAddress);
    }

    public static void setServerIpAddress(String serverIpAddress) {
        infoMap.put("serverIPaddress", serverIpAddress);
    }

    public static void setImei(String imei) {
        infoMap.put("IMEI", imei);
    }

    public static void setOnlineState(int onLineState) {
        infoMap.put("OnlineStateInt", String.valueOf(onLineState));
    }

    public static void setSoftVersion(int softVersion) {
        infoMap.put("SoftVersion", String.valueOf(softVersion));
    }

    public static void setRomVersion(int romVersion) {
        infoMap.put("RomVersion", String.valueOf(romVersion));
    }

    /**
     * 判断 imei 是否与本机保存的 imei 相同
     *
     * @param imei 待比较的 imei
     * @return 两者都不为空且相等时返回 true
     */
    public static boolean isImei(String imei) {
        String myImei = getImei();
        return null != imei && null != myImei && myImei.equals(imei);
    }
}
