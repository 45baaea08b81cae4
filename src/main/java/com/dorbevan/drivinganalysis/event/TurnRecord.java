/*
 * Value holder for one turn, from entry to exit; DrivingTurningStore persists its entry location,
 * speeds, radius and road.
 */
package com.dorbevan.drivinganalysis.event;

import android.text.TextUtils;

import com.dorbevan.ailbs.bean.AILocation;

public class TurnRecord {
    public int startSpeed;  //转弯起始位置速度
    public int endSpeed;    //转弯结束位置速度
    public AILocation startLocation; //进入转弯点位置记录
    public AILocation endLocation;   // 结束转弯点位置记录
    /**
     * The directions are printed by toString but not persisted by DrivingTurningStore.
     */
    public int startDirection;  //进入转弯时方向
    public int endDirection;  //退出转弯时方向
    /**
     * Not printed by toString; DrivingTurningStore stores it and squares it into the status
     * column.
     */
    public int radius;
    public String roadName;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("转弯记录[");
        if (!TextUtils.isEmpty(roadName)) {
            sb.append(" 当前道路:");
            sb.append(roadName);
        }
        sb.append(" 起始速度:").append(startSpeed);
        sb.append(" 结束速度:").append(endSpeed);
        sb.append(" 起始方向:").append(startDirection);
        sb.append(" 结束方向:").append(endDirection);
        // Both locations must be non-null before toString is called, or it throws
        // NullPointerException.
        sb.append(" 起始位置:").append(startLocation.toString());
        sb.append(" 结束位置:").append(endLocation.toString()).append("]");
        return sb.toString();
    }
}
