/*
 * Parcelable wrapper around a String array, written with writeStringArray and read back with
 * createStringArray, so null and empty arrays both survive the trip. getValues and getStrings
 * return the held array itself, not a copy, so callers that change it change this instance.
 */
package com.dorbevan.macore.tools;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 在MA请求中传递的String数组
 */
public class StringArrayParcel implements Parcelable {
    private final String[] values;

    public StringArrayParcel(String[] values) {
        this.values = values;
    }

    protected StringArrayParcel(Parcel in) {
        values = in.createStringArray();
    }

    public String[] getValues() {
        return values;
    }

    public String[] getStrings() {
        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StringArrayParcel> CREATOR = new Creator<StringArrayParcel>() {
        @Override
        public StringArrayParcel createFromParcel(Parcel in) {
            return new StringArrayParcel(in);
        }

        @Override
        public StringArrayParcel[] newArray(int size) {
            return new StringArrayParcel[size];
        }
    };
}
