/*
 * Describes an interval camera section: average speed, speed limit, remaining distance, a
 * recommended speed for that distance, start and end coordinates, and the car's enter status. The
 * status is kept as a State ordinal. The object round-trips through a Parcel, with writeToParcel
 * and the Parcel constructor using the same field order.
 */
package com.dorbevan.ailbs.bean.navi;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.ailbs.bean.AILonlat;

public class NaviIntervalCameraInfo implements Parcelable {
    private int averageSpeed;
    private int limitSpeed;
    private int remainDistance;
    private int recommendSpeedInRemainDist;
    private AILonlat start;
    private AILonlat end;
    /**
     * The status is stored as an int ordinal rather than a State. It starts at UNKNOWN, whose
     * ordinal is 0.
     */
    private int carEnterStatus = State.UNKNOWN.ordinal();

    public NaviIntervalCameraInfo() {
    }

    protected NaviIntervalCameraInfo(Parcel in) {
        this.averageSpeed = in.readInt();
        this.limitSpeed = in.readInt();
        this.remainDistance = in.readInt();
        this.recommendSpeedInRemainDist = in.readInt();
        this.start = in.readParcelable(AILonlat.class.getClassLoader());
        this.end = in.readParcelable(AILonlat.class.getClassLoader());
        this.carEnterStatus = in.readInt();
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public int getRemainDistance() {
        return remainDistance;
    }

    public void setRemainDistance(int remainDistance) {
        this.remainDistance = remainDistance;
    }

    public int getRecommendSpeedInRemainDist() {
        return recommendSpeedInRemainDist;
    }

    public void setRecommendSpeedInRemainDist(int recommendSpeedInRemainDist) {
        this.recommendSpeedInRemainDist = recommendSpeedInRemainDist;
    }

    /**
     * Creates the start AILonlat on the first call and mutates that same object on later calls.
     * Note that the argument order is latitude first.
     */
    public void setStartPosition(double lat, double lon) {
        if (start == null) {
            start = new AILonlat();
        }
        start.setLat(lat);
        start.setLon(lon);
    }

    /**
     * Behaves the same way as setStartPosition but for the end point, again with latitude first.
     */
    public void setEndPosition(double lat, double lon) {
        if (end == null) {
            end = new AILonlat();
        }
        end.setLat(lat);
        end.setLon(lon);
    }

    /**
     * Accepts any int, but getCarEnterStatus indexes State.values() with it. Only 0 to 3 read
     * back; for example, 2 reads back as ENTER, while 4 throws ArrayIndexOutOfBoundsException.
     */
    public void setCarEnterStatus(int carEnterStatus) {
        this.carEnterStatus = carEnterStatus;
    }

    /**
     * Returns null until setStartPosition has been called or a non-null start has been
     * unparcelled.
     */
    public AILonlat getStartPosition() {
        return start;
    }

    public AILonlat getEndPosition() {
        return end;
    }

    public State getCarEnterStatus() {
        return State.values()[carEnterStatus];
    }

    /**
     * The declaration order here is part of the stored and parcelled format, because
     * carEnterStatus holds ordinals.
     */
    public enum State {
        UNKNOWN,
        UNENTER,
        ENTER,
        LEAVE
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * start and end may be null, and writeParcelable writes a null marker that readParcelable
     * turns back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.averageSpeed);
        dest.writeInt(this.limitSpeed);
        dest.writeInt(this.remainDistance);
        dest.writeInt(this.recommendSpeedInRemainDist);
        dest.writeParcelable(this.start, flags);
        dest.writeParcelable(this.end, flags);
        dest.writeInt(this.carEnterStatus);
    }

    public static final Creator<NaviIntervalCameraInfo> CREATOR = new Creator<NaviIntervalCameraInfo>() {
        @Override
        public NaviIntervalCameraInfo createFromParcel(Parcel source) {return new NaviIntervalCameraInfo(source);}

        @Override
        public NaviIntervalCameraInfo[] newArray(int size) {
            return new NaviIntervalCameraInfo[size];
        }
    };
}
