/*
 * Carries one snapshot of navigation values between Android components as a Parcelable: current
 * speed, next camera distance and type, remaining distance and time for the current step and for
 * the whole path, direction, icon type, speed limit and next road name. Callers build it with the
 * no-argument constructor, fill it through setters, then put it into a Parcel or Bundle. CREATOR
 * rebuilds it on the other side through the Parcel constructor, which must read fields in the same
 * order writeToParcel writes them.
 */
package com.dorbevan.mirror.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class HudNaviInfo implements Parcelable {

    /**
     * Every int field starts at 0 and nextRoadName at null, and no setter checks its argument, so
     * unset values travel through the parcel as 0.
     */
    private int speed;
    // 距离下一个摄像头的距离
    private int cameraDistance;
    // 摄像头类型
    private int cameraType;
    // 当前路段剩余距离
    private int curStepRetainDistance;
    // 当前路段剩余时间
    private int curStepRetainTime;
    private int direction;
    private int iconType;
    // 道路限速
    private int limitSpeed;
    // 下一道路名
    private String nextRoadName;
    // 总剩余距离
    private int pathRetainDistance;
    // 总剩余时间
    private int pathRetainTime;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getCameraDistance() {
        return cameraDistance;
    }

    public void setCameraDistance(int cameraDistance) {
        this.cameraDistance = cameraDistance;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public void setCurStepRetainTime(int curStepRetainTime) {
        this.curStepRetainTime = curStepRetainTime;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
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

    /**
     * Only nextRoadName is wrapped in single quotes, so a null name prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "HudNaviInfo{" +
                "speed=" + speed +
                ", cameraDistance=" + cameraDistance +
                ", cameraType=" + cameraType +
                ", curStepRetainDistance=" + curStepRetainDistance +
                ", curStepRetainTime=" + curStepRetainTime +
                ", direction=" + direction +
                ", iconType=" + iconType +
                ", limitSpeed=" + limitSpeed +
                ", nextRoadName='" + nextRoadName + '\'' +
                ", pathRetainDistance=" + pathRetainDistance +
                ", pathRetainTime=" + pathRetainTime +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor, the only special content this flag reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.speed);
        dest.writeInt(this.cameraDistance);
        dest.writeInt(this.cameraType);
        dest.writeInt(this.curStepRetainDistance);
        dest.writeInt(this.curStepRetainTime);
        dest.writeInt(this.direction);
        dest.writeInt(this.iconType);
        dest.writeInt(this.limitSpeed);
        dest.writeString(this.nextRoadName);
        dest.writeInt(this.pathRetainDistance);
        dest.writeInt(this.pathRetainTime);
    }

    /**
     * Leaves all fields at their defaults for callers that populate the object through setters.
     */
    public HudNaviInfo() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, because a Parcel holds no field names;
     * any mismatch puts values into the wrong fields without an error.
     */
    protected HudNaviInfo(Parcel in) {
        this.speed = in.readInt();
        this.cameraDistance = in.readInt();
        this.cameraType = in.readInt();
        this.curStepRetainDistance = in.readInt();
        this.curStepRetainTime = in.readInt();
        this.direction = in.readInt();
        this.iconType = in.readInt();
        this.limitSpeed = in.readInt();
        this.nextRoadName = in.readString();
        this.pathRetainDistance = in.readInt();
        this.pathRetainTime = in.readInt();
    }

    /**
     * Android looks up this public static field by name when unparceling; createFromParcel
     * delegates to the Parcel constructor and newArray builds the typed array used for parcelled
     * arrays.
     */
    public static final Parcelable.Creator<HudNaviInfo> CREATOR = new Parcelable.Creator<HudNaviInfo>() {
        @Override
        public HudNaviInfo createFromParcel(Parcel source) {
            return new HudNaviInfo(source);
        }

        @Override
        public HudNaviInfo[] newArray(int size) {
            return new HudNaviInfo[size];
        }
    };
}
