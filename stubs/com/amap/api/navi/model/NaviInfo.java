// Stand-in for the AMap navigation SDK (not served in a fitting version): guidance info at the current position.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class NaviInfo {
    /**
     * Coordinate, current link, point and step, speed, icon and navi type have no setter here, so
     * they stay null or 0, whereas in the SDK the engine fills them.
     */
    private NaviLatLng coord;
    private int curLink;
    private int curPoint;
    private int curStep;
    private int currentSpeed;
    private Bitmap iconBitmap;
    private int iconType;
    private int naviType;
    private int curStepRetainDistance;
    private int curStepRetainTime;
    private String currentRoadName;
    private String nextRoadName;
    private int direction;
    private int pathRetainDistance;
    private int pathRetainTime;
    private int serviceAreaDistance;

    public NaviLatLng getCoord() {
        return coord;
    }

    public int getCurLink() {
        return curLink;
    }

    public int getCurPoint() {
        return curPoint;
    }

    public int getCurStep() {
        return curStep;
    }

    public int getCurrentSpeed() {
        return currentSpeed;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public int getIconType() {
        return iconType;
    }

    public int getNaviType() {
        return naviType;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public int getCurStepRetainTime() {
        return curStepRetainTime;
    }

    public void setCurStepRetainTime(int curStepRetainTime) {
        this.curStepRetainTime = curStepRetainTime;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public void setCurrentRoadName(String currentRoadName) {
        this.currentRoadName = currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(int pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }

    public int getServiceAreaDistance() {
        return serviceAreaDistance;
    }

    public void setServiceAreaDistance(int serviceAreaDistance) {
        this.serviceAreaDistance = serviceAreaDistance;
    }
}
