/*
 * Value holder for an over-speed event, formatted as a labeled one-line log string.
 */
package com.dorbevan.drivinganalysis.event;

import android.text.TextUtils;

import com.dorbevan.ailbs.bean.AILocation;

public class OverSpeedRecord extends DrivingRecord {

    public AILocation location;
    /**
     * Not printed by toString.
     */
    public int speedLimit;
    public int currentSpeed; // 当前速度
    public String roadName; // 道路名字, 有可能为空


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("超速记录[");
        // TextUtils.isEmpty treats null and empty alike, so the road label is skipped in both
        // cases.
        if (!TextUtils.isEmpty(roadName)) {
            sb.append(" 当前道路:");
            sb.append(roadName);
        }
        sb.append(" 当时时速:").append(currentSpeed);
        // location must be set before toString is called, or it throws NullPointerException.
        sb.append(" 当前位置:").append(location.toString()).append("]");
        return sb.toString();
    }
}
