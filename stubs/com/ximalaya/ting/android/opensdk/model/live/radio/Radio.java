// Stand-in for the Ximalaya open SDK (no registry serves it): a radio station.
package com.ximalaya.ting.android.opensdk.model.live.radio;

import android.os.Parcel;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {
    private long programId;
    private String programName;
    private String radioName;
    private String rate64AacUrl;
    private String rate64TsUrl;
    private long updateAt;

    public Radio() {
    }

    protected Radio(Parcel in) {
        super(in);
        programId = in.readLong();
        programName = in.readString();
        radioName = in.readString();
        rate64AacUrl = in.readString();
        rate64TsUrl = in.readString();
        updateAt = in.readLong();
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public void setRate64AacUrl(String rate64AacUrl) {
        this.rate64AacUrl = rate64AacUrl;
    }

    public void setRate64TsUrl(String rate64TsUrl) {
        this.rate64TsUrl = rate64TsUrl;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(programId);
        dest.writeString(programName);
        dest.writeString(radioName);
        dest.writeString(rate64AacUrl);
        dest.writeString(rate64TsUrl);
        dest.writeLong(updateAt);
    }

    public static final Creator<Radio> CREATOR = new Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel in) {
            return new Radio(in);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };
}
