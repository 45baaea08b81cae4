/*
 * Value holder for one acceleration between two locations, printed as a labeled log line; it has
 * the same fields as SlowDownRecord.
 */
package com.dorbevan.drivinganalysis.event;

import android.text.TextUtils;

import com.dorbevan.ailbs.bean.AILocation;

public class SpeedUpRecord {

    public AILocation startLocation;
    public AILocation endLocation;
    public int startSpeed;
    public int endSpeed;
    /**
     * Set by the caller; nothing here derives it from startSpeed and endSpeed.
     */
    public float speedDiff;
    public String roadName;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("加速记录[");
        if (!TextUtils.isEmpty(roadName)) {
            sb.append("当前道路:");
            sb.append(roadName);
        }
        sb.append(" 起始速度:").append(startSpeed);
        sb.append(" 结束速度:").append(endSpeed);
        sb.append(" 速度差:").append(speedDiff);
        // Both locations must be set before toString is called, or it throws NullPointerException.
        sb.append(" 起始位置:").append(startLocation.toString());
        sb.append(" 结束位置:").append(endLocation.toString()).append("]");
        return sb.toString();
    }
}
