/*
 * Holds an immutable contact entry of name, number and address strings and carries it between
 * components as a Parcelable.
 */
package com.dorbevan.mirror.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class TelItem implements Parcelable {

    private String name;
    private String number;
    private String addr;

    public TelItem(String name, String number, String addr) {
        this.name = name;
        this.number = number;
        this.addr = addr;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAddr() {
        return addr;
    }

    @Override
    public String toString() {
        return "TelItem{" +
                "name : " + name + ", " +
                "number : " + number + ", " +
                "addr : " + addr +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.number);
        dest.writeString(this.addr);
    }

    protected TelItem(Parcel in) {
        this.name = in.readString();
        this.number = in.readString();
        this.addr = in.readString();
    }

    /**
     * Android requires this field under this exact name; createFromParcel rebuilds the item
     * through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TelItem> CREATOR = new Parcelable.Creator<TelItem>() {
        @Override
        public TelItem createFromParcel(Parcel source) {
            return new TelItem(source);
        }

        @Override
        public TelItem[] newArray(int size) {
            return new TelItem[size];
        }
    };
}
