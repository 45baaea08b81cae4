/*
 * Value holder for one position sample that DrivingPositionStore and LastPositionStore persist.
 */
package com.dorbevan.drivinganalysis.event;

import android.text.TextUtils;

import com.dorbevan.ailbs.bean.AILocation;

public class PositionRecord{

    public AILocation location;
    /**
     * Stored by DrivingPositionStore; LastPositionStore uses the location's own speed instead.
     */
    public int speed;       // 速度
    public String roadName; // 道路名字, 有可能为空



    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("位置记录[");
        if (!TextUtils.isEmpty(roadName)) {
            sb.append(" 当前道路:");
            sb.append(roadName);
        }
        // location must be non-null here, or toString throws NullPointerException.
        sb.append(" 当前位置:").append(location.toString()).append("]");
        return sb.toString();
    }
}
