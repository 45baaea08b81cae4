/*
 * Holds an immutable route entry of three strings, kind, label and time, and carries it between
 * components as a Parcelable in that fixed field order.
 */
package com.dorbevan.mirror.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteItem implements Parcelable {

    private String kind;
    private String label;
    private String time;

    /**
     * The first argument, named type, is stored as kind.
     */
    public RouteItem(String type, String label, String time) {
        this.kind = type;
        this.label = label;
        this.time = time;
    }

    public String getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        // kind and label are joined without a separator, and kind is printed under the label type.
        return "RouteItem{" +
                "type : " + kind + "" +
                label + ", " +
                "time : " + time +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kind);
        dest.writeString(this.label);
        dest.writeString(this.time);
    }

    protected RouteItem(Parcel in) {
        this.kind = in.readString();
        this.label = in.readString();
        this.time = in.readString();
    }

    public static final Parcelable.Creator<RouteItem> CREATOR = new Parcelable.Creator<RouteItem>() {
        @Override
        public RouteItem createFromParcel(Parcel source) {
            return new RouteItem(source);
        }

        @Override
        public RouteItem[] newArray(int size) {
            return new RouteItem[size];
        }
    };
}
