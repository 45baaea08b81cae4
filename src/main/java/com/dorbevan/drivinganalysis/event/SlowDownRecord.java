/*
 * Value holder for one deceleration between two locations, printed as a labeled log line; unlike
 * OverSpeedRecord it does not extend DrivingRecord.
 */
package com.dorbevan.drivinganalysis.event;

import android.text.TextUtils;

import com.dorbevan.ailbs.bean.AILocation;

public class SlowDownRecord {
    public AILocation startLocation;    // 记录的起始位置
    public AILocation endLocation;   // 记录的结束位置
    public int startSpeed;          // 减速的起始速度
    public int endSpeed;            // 减速的结束速度
    /**
     * Kept apart from the two integer speeds and printed as a float; nothing here computes it from
     * them.
     */
    public float speedDiff;         // 减速的速度差
    public String roadName;         // 当前道路名字， 有可能为空

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("减速记录[");
        if (!TextUtils.isEmpty(roadName)) {
            sb.append(" 当前道路:");
            sb.append(roadName);
        }
        sb.append(" 起始速度:").append(startSpeed);
        sb.append(" 结束速度:").append(endSpeed);
        sb.append(" 速度差:").append(speedDiff);
        // Both locations must be non-null before toString is called, or it throws
        // NullPointerException.
        sb.append(" 起始位置:").append(startLocation.toString());
        sb.append(" 结束位置:").append(endLocation.toString()).append("]");
        return sb.toString();
    }
}
