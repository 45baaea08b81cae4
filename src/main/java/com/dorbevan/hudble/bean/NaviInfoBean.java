/*
 * Mutable carrier for one navigation guidance update. It covers distances, estimated hour and
 * minute, icon type, road name, camera and speed-limit state, lane count and heading. Every field
 * is a plain get/set pair except the two noted below, and toString prints most but not all of
 * them.
 */
package com.dorbevan.hudble.bean;

/**
 * 导航信息,传递引导数据到hud
 */
public class NaviInfoBean {
    private int allLength;
    private int distance;       //道路长度
    private int remainDistance; //剩余距离
    private int hour;           //小时
    private int minute;         //分钟
    private int iconType;       //地图引导图标
    /**
     * Has neither getter nor setter, so it stays 0 and only appears in toString.
     */
    private int iconTypeSub;

    /**
     * Not included in toString, so logged beans do not show the road name.
     */
    private String roadName;    //道路名称

    private int curStepRetainDistance;  //当前道路剩余距离
    private int animControl;  //动画控制
    private int cameraShow;  // 测速显示
    private int cameraDistanceNow;  // 相机距离

    private int limitSpeed;  // 限速值
    private int limitSpeedShine;  // 超速闪烁
    /**
     * Also missing from toString, like roadName.
     */
    private int laneCount;         //当前车道的数量
    /**
     * No accessor exists, so toString always prints 0 for it.
     */
    private int trafficIcon;         //车流量

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    /**
     * Field declarations are split around the methods, but Java initialises all of them to 0
     * before any setter runs, so their order does not matter.
     */
    private int averageSpeed;  //平均限速
    private int showingInterval;  //摄像头区段开关
    private int limitSpeedInterval;  //限速区段开关

    public int getAllLength() {
        return allLength;
    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getIconType() {
        return iconType;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getLaneCount() {
        return laneCount;
    }

    public void setLaneCount(int laneCount) {
        this.laneCount = laneCount;
    }

    public int getAnimControl() {
        return animControl;
    }

    public void setAnimControl(int animControl) {
        this.animControl = animControl;
    }

    public int getCameraShow() {
        return cameraShow;
    }

    public void setCameraShow(int cameraShow) {
        this.cameraShow = cameraShow;
    }

    public int getCameraDistanceNow() {
        return cameraDistanceNow;
    }

    public void setCameraDistanceNow(int cameraDistanceNow) {
        this.cameraDistanceNow = cameraDistanceNow;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public int getLimitSpeedShine() {
        return limitSpeedShine;
    }

    public void setLimitSpeedShine(int limitSpeedShine) {
        this.limitSpeedShine = limitSpeedShine;
    }

    public int getShowingInterval() {
        return showingInterval;
    }

    public void setShowingInterval(int showingInterval) {
        this.showingInterval = showingInterval;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getLimitSpeedInterval() {
        return limitSpeedInterval;
    }

    public void setLimitSpeedInterval(int limitSpeedInterval) {
        this.limitSpeedInterval = limitSpeedInterval;
    }


    public int getRemainDistance() {
        return remainDistance;
    }

    /**
     * The parameter is named distance but fills remainDistance, not the distance field.
     */
    public void setRemainDistance(int distance) {
        this.remainDistance = distance;
    }

    public int getCarHeading() {
        return carHeading;
    }

    public void setCarHeading(int carHeading) {
        this.carHeading = carHeading;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    /**
     * Declared after its accessors. This is legal in Java and has no effect on behaviour.
     */
    private int carHeading;

    /**
     * Fields are printed in a fixed order that differs from their declaration order. roadName and
     * laneCount are left out.
     */
    @Override
    public String toString() {
        return "NaviInfoBean{" +
                "allLength=" + allLength +
                ", distance=" + distance +
                ", hour=" + hour +
                ", minute=" + minute +
                ", iconType=" + iconType +
                ", iconTypeSub=" + iconTypeSub +
                ", curStepRetainDistance=" + curStepRetainDistance +
                ", animControl=" + animControl +
                ", cameraShow=" + cameraShow +
                ", cameraDistanceNow=" + cameraDistanceNow +
                ", limitSpeed=" + limitSpeed +
                ", limitSpeedShine=" + limitSpeedShine +
                ", trafficIcon=" + trafficIcon +
                ", showingInterval=" + showingInterval +
                ", averageSpeed=" + averageSpeed +
                ", limitSpeedInterval=" + limitSpeedInterval +
                ", remainDistance=" + remainDistance +
                ", carHeading=" + carHeading +
                '}';
    }
}
