// Stand-in for the AMap navigation SDK (not served in a fitting version): a camera on the route (engine data).
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
    private int cameraType;
    private int cameraDistance;
    private int cameraSpeed;
    private double x;
    private double y;
    private int[] speed;
    private int averageSpeed;
    private int reasonableSpeedInRemainDist;

    public int getCameraType() {
        return cameraType;
    }

    public int getCameraDistance() {
        return cameraDistance;
    }

    public int getCameraSpeed() {
        return cameraSpeed;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int[] getSpeed() {
        return speed;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public int getReasonableSpeedInRemainDist() {
        return reasonableSpeedInRemainDist;
    }
}
