/*
 * Holds an immutable name and address pair and carries it between components as a Parcelable,
 * writing and reading the two strings in the same order.
 */
package com.dorbevan.mirror.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {

    private String name;
    private String address;

    public PoiItem(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        // Name and address are concatenated with nothing between them, so name A and address B
        // print as {name : AB}.
        return "PoiItem " +
                "{name : " + name + "" +
                address + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.address);
    }

    protected PoiItem(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<PoiItem> CREATOR = new Parcelable.Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel source) {
            return new PoiItem(source);
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
