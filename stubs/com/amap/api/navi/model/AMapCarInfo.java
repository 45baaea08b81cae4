// Stand-in for the AMap navigation SDK (not served in a fitting version): the car that routes are planned for.
package com.amap.api.navi.model;

public class AMapCarInfo {
    private String carNumber;
    private String carType;
    private boolean restriction;

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setRestriction(boolean restriction) {
        this.restriction = restriction;
    }

}
