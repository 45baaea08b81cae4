// Stand-in for the Ximalaya open SDK (no registry serves it): a scheduled live program.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import android.os.Parcel;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;

public class Schedule extends PlayableModel {
    private String startTime;
    private String endTime;
    private long radioId;
    private String radioName;
    private String listenBackUrl;
    private Program relatedProgram;

    public Schedule() {
    }

    protected Schedule(Parcel in) {
        super(in);
        startTime = in.readString();
        endTime = in.readString();
        radioId = in.readLong();
        radioName = in.readString();
        listenBackUrl = in.readString();
        relatedProgram = (Program) in.readSerializable();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getListenBackUrl() {
        return listenBackUrl;
    }

    public void setListenBackUrl(String listenBackUrl) {
        this.listenBackUrl = listenBackUrl;
    }

    public Program getRelatedProgram() {
        return relatedProgram;
    }

    public void setRelatedProgram(Program relatedProgram) {
        this.relatedProgram = relatedProgram;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeLong(radioId);
        dest.writeString(radioName);
        dest.writeString(listenBackUrl);
        dest.writeSerializable(relatedProgram);
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
}
