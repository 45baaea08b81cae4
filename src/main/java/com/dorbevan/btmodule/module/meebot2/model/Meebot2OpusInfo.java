/*
 * Wraps one Opus audio payload, taken from a frame whose length field matched, so it can cross
 * Parcel boundaries as a single byte array.
 */
package com.dorbevan.btmodule.module.meebot2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Meebot2语音数据Model
 */
public class Meebot2OpusInfo extends Meebot2BaseInfo implements Parcelable {

    public static final Creator<Meebot2OpusInfo> CREATOR = new Creator<Meebot2OpusInfo>() {
        @Override
        public Meebot2OpusInfo createFromParcel(Parcel source) {
            return new Meebot2OpusInfo(source);
        }

        @Override
        public Meebot2OpusInfo[] newArray(int size) {
            return new Meebot2OpusInfo[size];
        }
    };

    private byte[] opusData;

    public Meebot2OpusInfo(byte[] opusData) {
        this.opusData = opusData;
    }

    public byte[] getOpusData() {
        return opusData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The byte array is the only field written, so the Parcel constructor reads just that one
        // array; a null array comes back as null.
        dest.writeByteArray(opusData);
    }

    protected Meebot2OpusInfo (Parcel in) {
        this.opusData = in.createByteArray();
    }
}
