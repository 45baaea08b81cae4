/*
 * Collects eight navigation values through chained setters. Each setter assigns its field and
 * returns this, so calls can be strung together. Only icon type, hour and limit speed can be read
 * back through getters.
 */
package com.dorbevan.hudble.bean;

public class NaviInfoBuilder {
    private int allLength;
    private int distance;       //道路长度
    private int remainDistance; //剩余距离
    private int hour;       //小时
    private int minute;     //分钟
    private int iconType;   //地图引导图标
    private int animControl;//动画控制
    private int limitSpeed; //限速

    public int getIconType() {
        return iconType;
    }

    /**
     * Example: new NaviInfoBuilder().setHour(2).setIconType(5).getIconType() returns 5, because
     * each setter returns the same instance.
     */
    public NaviInfoBuilder setIconType(int iconType) {
        this.iconType = iconType;
        return this;
    }

    public NaviInfoBuilder setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public int getHour() {
        return hour;
    }

    public NaviInfoBuilder setHour(int hour) {
        this.hour = hour;
        return this;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public NaviInfoBuilder setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
        return this;
    }


    /**
     * The argument named distance is stored in remainDistance, separate from setDistance's field.
     */
    public NaviInfoBuilder setRemainDistance(int distance) {
        this.remainDistance = distance;
        return this;
    }

    public NaviInfoBuilder setMinute(int minute) {
        this.minute = minute;
        return this;
    }

    public NaviInfoBuilder setAllLength(int allLength) {
        this.allLength = allLength;
        return this;
    }

    public NaviInfoBuilder setAnimControl(int animControl) {
        this.animControl = animControl;
        return this;
    }
}
