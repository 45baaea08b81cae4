/*
 * Base type that OverSpeedRecord extends; it holds no fields.
 */
package com.dorbevan.drivinganalysis.event;

public class DrivingRecord {

    @Override
    public String toString() {
        return null;
    }

}
