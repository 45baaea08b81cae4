/*
 * Holds process-wide status flags for music, traffic, navigation and phone, plus a navigation
 * status string, as public static fields with static getters and setters. The fields are public,
 * so code can write them directly and skip the setters. Nothing here sends a notice when a value
 * changes, so readers must read the current value each time they need it.
 */
package com.dorbevan.module;

public class ModuleStatusModel {

    public static boolean musicRunning = false;

    public static boolean trafficRunning = false;

    public static boolean naviRunning = false;

    public static boolean phoneRunning = false;


    /**
     * Starts as STATUS_IDLE; the shown code holds no check that a new value is one of the
     * NaviStatus constants.
     */
    public static String naviStatus = NaviStatus.STATUS_IDLE;

    /**
     * naviWorking is kept apart from naviRunning and naviStatus, and no code here keeps the three
     * consistent.
     */
    public static boolean naviWorking=false;


    public static String getNaviStatus() {
        return naviStatus;
    }

    public static void setNaviStatus(String naviStatus) {
        ModuleStatusModel.naviStatus = naviStatus;
    }

    public static boolean isMusicRunning() {
        return musicRunning;
    }

    public static void setMusicRunning(boolean musicRunning) {
        ModuleStatusModel.musicRunning = musicRunning;
    }

    public static boolean isTrafficRunning() {
        return trafficRunning;
    }

    public static void setTrafficRunning(boolean trafficRunning) {
        ModuleStatusModel.trafficRunning = trafficRunning;
    }

    public static boolean isNaviRunning() {
        return naviRunning;
    }

    public static void setNaviRunning(boolean naviRunning) {
        ModuleStatusModel.naviRunning = naviRunning;
    }

    public static boolean isNaviWorking() {
        return naviWorking;
    }

    public static void setNaviWorking(boolean naviWorking) {
        ModuleStatusModel.naviWorking = naviWorking;
    }

    public static boolean isPhoneRunning() {
        return phoneRunning;
    }

    public static void setPhoneRunning(boolean running) {
        phoneRunning = running;
    }

    /**
     * STATUS_IDLE is the four-character text "null", not a null reference, so compare status
     * values with equals and never test naviStatus == null.
     */
    public interface NaviStatus{
        /**
         * 非导航状态
         */
        String STATUS_IDLE = "null";
        // 导航状态
        String STATUS_ROUTE = "route";


        /**
         * 停车场状态
         */
        String STATUS_PARK = "park";
    }
}
