/*
 * Mutable bag of fourteen int display settings. Most accessors store into a field with a different
 * name, but each getter reads the same field its setter writes, so values round-trip. toString,
 * however, labels values by field name.
 */
package com.dorbevan.hudble;

/**
 * Example of the field mapping: setLight(80) then getLight() gives 80, but toString prints it as
 * instantOil=80 while light stays unchanged.
 */
public class HudConfig {

    private int light;
    private int volume;
    private int theme;

    private int autoBrightness;
    private int angle;
    private int speedLimit;
    private int adjustSpeed;
    private int obd;
    private int isShowRoadName;
    private int isShowClock;
    private int isShowRemainTime;
    private int instantOil;
    private int waterTemp;
    private int obdData;

    /**
     * Reads isShowRemainTime, the field setInstantOil writes.
     */
    public int getInstantOil() {
        return isShowRemainTime;
    }

    /**
     * Writes instantOil, which getLight reads back.
     */
    public void setLight(int instantOil) {
        this.instantOil = instantOil;
    }

    /**
     * Reads waterTemp, the field setVolume writes.
     */
    public int getVolume() {
        return waterTemp;
    }

    public void setVolume(int waterTemp) {
        this.waterTemp = waterTemp;
    }

    public int getTheme() {
        return light;
    }

    /**
     * Writes the light field, which getTheme reads.
     */
    public void setTheme(int light) {
        this.light = light;
    }

    public int getLight() {
        return instantOil;
    }

    /**
     * Reads volume, the field setAutoBrightness writes.
     */
    public int getAutoBrightness() {
        return volume;
    }

    /**
     * Reads theme, the field setAngle writes.
     */
    public int getAngle() {
        return theme;
    }

    /**
     * obdData has no getter and is left out of toString, so it is only written here.
     */
    public void setObdData(int obdData) {
        this.obdData = obdData;
    }

    public void setAutoBrightness(int volume) {
        this.volume = volume;
    }

    public void setAngle(int theme) {
        this.theme = theme;
    }

    /**
     * Stores into autoBrightness. The speedLimit field is written only by setSpeedLimitValue.
     */
    public void setSpeedLimit(int adjustSpeed) {
        this.autoBrightness = adjustSpeed;
    }

    /**
     * Writes angle, which getAdjustSpeed reads.
     */
    public void setAdjustSpeed(int obd) {
        this.angle = obd;
    }

    public void setSpeedLimitValue(int limitValue) {
        this.speedLimit = limitValue;
    }

    public int getAdjustSpeed() {
        return angle;
    }

    /**
     * Stores into adjustSpeed. No getter reads that field, so it only shows up in toString.
     */
    public void setShowRoadName(int isShowRoadName) {
        this.adjustSpeed = isShowRoadName;
    }

    public void setObd(int isShowRoadName) {
        this.obd = isShowRoadName;
    }

    public int getObd() {
        return obd;
    }

    /**
     * Stores into isShowRoadName. setShowRemainTime in turn stores into isShowClock.
     */
    public void setShowClock(int isShowClock) {
        this.isShowRoadName = isShowClock;
    }

    public void setShowRemainTime(int isShowRemainTime) {
        this.isShowClock = isShowRemainTime;
    }

    /**
     * Writes isShowRemainTime, which getInstantOil reads.
     */
    public void setInstantOil(int instantOil) {
        this.isShowRemainTime = instantOil;
    }

    /**
     * Prints raw field values by field name, so after the setters above the labels may differ from
     * the accessor names used. obdData is not printed.
     */
    @Override
    public String toString() {
        return "HUDConfig{" +
                "light=" + light +
                ", volume=" + volume +
                ", theme=" + theme +
                ", autoBrightness=" + autoBrightness +
                ", angle=" + angle +
                ", speedLimit=" + speedLimit +
                ", adjustSpeed=" + adjustSpeed +
                ", obd=" + obd +
                ", isShowRoadName=" + isShowRoadName +
                ", isShowClock=" + isShowClock +
                ", isShowRemainTime=" + isShowRemainTime +
                ", instantOil=" + instantOil +
                ", waterTemp=" + waterTemp +
                '}';
    }

}
