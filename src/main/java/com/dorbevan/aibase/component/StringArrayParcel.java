/*
 * Wraps a String array so it can be sent in an Android Parcel. writeToParcel writes the length and
 * then each string, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same order.
 */
package com.dorbevan.aibase.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提供String数组的Parcelable对象.
 *
 */
public class StringArrayParcel implements Parcelable {

    private String[] parcelStrings;

    public StringArrayParcel(String[] parcelStrings) {
        this.parcelStrings = parcelStrings;
    }

    public String[] getParcelStrings() {
        return parcelStrings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array is written as length 0, so after a round trip the receiver holds an empty
        // array rather than null.
        if (parcelStrings != null) {
            dest.writeInt(parcelStrings.length);
            for (String s : parcelStrings) {
                dest.writeString(s);
            }
        } else {
            dest.writeInt(0);
        }
    }

    protected StringArrayParcel(Parcel in) {
        int length = in.readInt();
        // The reads must match writeToParcel exactly: first the count, then that many strings in
        // order.
        parcelStrings = new String[length];
        for (int i = 0; i < length; i++) {
            parcelStrings[i] = in.readString();
        }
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
