package com.norrenia.blehud.model;

/**
 * Settings are all ints and setters accept any value unchecked.
 */
public class HudDeviceEvent {

    private int showInstantOil;
    private int showWaterTemp;
    private int light;
    private int showSpeed;
    private int odb;
    private int deviceSpeed;
    private int theme;
    private int volume;
    private int speedLimit;
    private int angle;
    private int autoBrightness;
    private int showRemainTime;
    private int showClock;
    private int showRoadName;

    public int getShowInstantOil() {
        return showInstantOil;
    }

    public void setShowInstantOil(int showInstantOil) {
        this.showInstantOil = showInstantOil;
    }

    public int getShowWaterTemp() {
        return showWaterTemp;
    }

    public void setShowWaterTemp(int showWaterTemp) {
        this.showWaterTemp = showWaterTemp;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getShowSpeed() {
        return showSpeed;
    }

    public void setShowSpeed(int showSpeed) {
        this.showSpeed = showSpeed;
    }

    public int getOdb() {
        return odb;
    }

    public void setOdb(int odb) {
        this.odb = odb;
    }

    public int getDeviceSpeed() {
        return deviceSpeed;
    }

    public void setDeviceSpeed(int deviceSpeed) {
        this.deviceSpeed = deviceSpeed;
    }

    /**
     * Prints all fourteen fields, including those without accessors here, under the label
     * HudDevice.
     */
    @Override
    public String toString() {
        return "HudDevice{" +
                "light=" + light +
                ", volume=" + volume +
                ", theme=" + theme +
                ", autoBrightness=" + autoBrightness +
                ", angle=" + angle +
                ", speedLimit=" + speedLimit +
                ", showSpeed=" + showSpeed +
                ", deviceSpeed=" + deviceSpeed +
                ", odb=" + odb +
                ", isShowRoadName=" + showRoadName +
                ", isShowClock=" + showClock +
                ", isShowRemainTime=" + showRemainTime +
                ", isShowInstantOil=" + showInstantOil +
                ", isShowWaterTemp=" + showWaterTemp +
                '}';
    }
}
