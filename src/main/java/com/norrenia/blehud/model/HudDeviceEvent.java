package com.norrenia.blehud.model;

/**
 * Mutable holder of HUD device settings as integers. Several accessors read or write fields other
 * than the ones their names suggest. Some fields are shared by more than one getter, so writing
 * one property changes what several getters return. Change an accessor only after checking which
 * field it really backs.
 */
public class HudDeviceEvent {

    /**
     * getShowInstantOil and getFlag both read this field.
     */
    private int showInstantOil;
    /**
     * getShowWaterTemp, getChecked and getState all read this field.
     */
    private int showWaterTemp;
    private int light;
    private int showSpeed;
    private int odb;
    /**
     * This field backs getDeviceSpeed, getBrightness, getSpeed, getRed and getValue, and both
     * setDeviceSpeed and setBrightness write to it.
     */
    private int deviceSpeed;
    /**
     * No accessor uses the name theme. This field is read through getLightMode and getLevel, and
     * written through setLightMode.
     */
    private int theme;
    private int volume;
    private int speedLimit;
    /**
     * getAngle and getMode both read this field.
     */
    private int angle;
    /**
     * Only getSpeedCorrection and setSpeedCorrection reach this field.
     */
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
     * This reads theme, the same field getLevel returns.
     */
    public int getLightMode() {
        return theme;
    }

    public void setLightMode(int lightMode) {
        this.theme = lightMode;
    }

    public int getSpeedCorrection() {
        return autoBrightness;
    }

    /**
     * This stores into autoBrightness, so toString prints the value under that name.
     */
    public void setSpeedCorrection(int speedCorrection) {
        this.autoBrightness = speedCorrection;
    }

    /**
     * The speed correction in percent, as the settings pages show it.
     */
    public int getBrightness() {
        return deviceSpeed;
    }

    /**
     * This writes deviceSpeed. After setBrightness(40), getDeviceSpeed, getSpeed, getRed and
     * getValue all return 40 as well.
     */
    public void setBrightness(int brightness) {
        this.deviceSpeed = brightness;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    // The settings presenters read the same values under their own names.
    public int getLevel() {
        return theme;
    }

    public int getSpeed() {
        return deviceSpeed;
    }

    public int getRed() {
        return deviceSpeed;
    }

    public int getValue() {
        return deviceSpeed;
    }

    public int getMode() {
        return angle;
    }

    public int getFlag() {
        return showInstantOil;
    }

    public int getChecked() {
        return showWaterTemp;
    }

    public int getState() {
        return showWaterTemp;
    }

    /**
     * Fields are printed under their own names, not the accessor names, and the show flags get an
     * is prefix. A value set through setLightMode shows up as theme.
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
