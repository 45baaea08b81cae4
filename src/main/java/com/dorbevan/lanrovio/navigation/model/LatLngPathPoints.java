/*
 * Holds a route point: coordinates plus the index of its route step and its position within that
 * step. Equality compares all four fields exactly, and hashCode agrees with it, so fields must not
 * change while an instance is a hash key.
 */
package com.dorbevan.lanrovio.navigation.model;

public class LatLngPathPoints {

    public double latitude;//纬度
    public double longitude;//经度
    public int curStepIndex;//位置路线step下标
    public int curStepPoint;//step中的点位置

    public LatLngPathPoints(double la, double lon,int curStepIndex,int curStepPoint) {
        this.latitude = la;
        this.longitude = lon;
        this.curStepIndex = curStepIndex;
        this.curStepPoint = curStepPoint;
    }

    @Override
    public String toString() {
        // Omits both step indices, so two unequal points at the same coordinates print alike.
        return " latitude:"+latitude + " ,longitude:"+longitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
        {
            return true;
        }
        if (obj==null || (!(obj instanceof LatLngPathPoints)))
        {
            return false;
        }
        LatLngPathPoints latlng = (LatLngPathPoints)obj;
        // Doubles compare with ==, so 0.0 equals -0.0, while a NaN coordinate never matches
        // another instance.
        return latitude == latlng.latitude && longitude == latlng.longitude
                && curStepIndex == latlng.curStepIndex && curStepPoint == latlng.curStepPoint;
    }

    @Override
    public int hashCode() {
        int result = hashDouble(latitude);
        // Each field is multiplied in by 31, so order matters: swapping latitude and longitude
        // usually changes the hash.
        result = 31 * result + hashDouble(longitude);
        result = 31 * result + curStepIndex;
        result = 31 * result + curStepPoint;
        return result;
    }

    private static int hashDouble(double value) {
        // 0.0 and -0.0 are equal under ==, so they must hash alike.
        long bits = Double.doubleToLongBits(value == 0.0 ? 0.0 : value);
        // Folds the 64 bits into an int by XORing the high half into the low half.
        return (int) (bits ^ (bits >>> 32));
    }
}
