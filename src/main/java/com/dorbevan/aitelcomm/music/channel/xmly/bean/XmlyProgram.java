/*
 * Models one live broadcast program: its id, name, background picture, supported bitrates, AAC and
 * TS stream URLs at rates 24 and 64, its announcers and an update time. Gson fills the fields from
 * the JSON keys in the SerializedName annotations, and the class is Parcelable so it can travel
 * between Android components. writeToParcel and the Parcel constructor form a pair that must visit
 * the ten fields in the same order. The announcer list nests XmlyLiveAnnouncer objects, which are
 * written and read through their own parcel code.
 */
package com.dorbevan.aitelcomm.music.channel.xmly.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 喜马拉雅的广播节目
 * </pre>
 */

public class XmlyProgram implements Parcelable {

    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "program_name")
    private String name;
    @SerializedName(value = "back_pic_url")
    private String backPicUrl;
    @SerializedName(value = "support_bitrates")
    private int[] supportBitrates;
    @SerializedName(value = "rate24_aac_url")
    private String rate24AacUrl;
    @SerializedName(value = "rate24_ts_url")
    private String rate24TsUrl;
    @SerializedName(value = "rate64_aac_url")
    private String rate64AacUrl;
    @SerializedName(value = "rate64_ts_url")
    private String rate64TsUrl;
    @SerializedName(value = "live_announcers")
    private ArrayList<XmlyLiveAnnouncer> liveAnnouncers;
    @SerializedName(value = "update_at")
    private long updateAt;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.backPicUrl);
        // writeIntArray stores the length ahead of the values, so createIntArray in the
        // constructor can size the new array before reading it.
        dest.writeIntArray(this.supportBitrates);
        dest.writeString(this.rate24AacUrl);
        dest.writeString(this.rate24TsUrl);
        dest.writeString(this.rate64AacUrl);
        dest.writeString(this.rate64TsUrl);
        // writeList writes each announcer together with its class name, which is why readList
        // needs a class loader that can find XmlyLiveAnnouncer.
        dest.writeList(this.liveAnnouncers);
        dest.writeLong(this.updateAt);
    }

    public XmlyProgram() {
    }

    /**
     * Each read mirrors the write at the same position in writeToParcel; reading out of order
     * would shift every later value into the wrong field.
     */
    protected XmlyProgram(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.backPicUrl = in.readString();
        this.supportBitrates = in.createIntArray();
        this.rate24AacUrl = in.readString();
        this.rate24TsUrl = in.readString();
        this.rate64AacUrl = in.readString();
        this.rate64TsUrl = in.readString();
        // The list is created here before readList fills it, so after unparceling
        // getLiveAnnouncers returns a list rather than null, even when no announcers were read.
        this.liveAnnouncers = new ArrayList<>();
        in.readList(this.liveAnnouncers, XmlyLiveAnnouncer.class.getClassLoader());
        this.updateAt = in.readLong();
    }

    public static final Parcelable.Creator<XmlyProgram> CREATOR = new Parcelable.Creator<XmlyProgram>() {
        @Override
        public XmlyProgram createFromParcel(Parcel source) {
            return new XmlyProgram(source);
        }

        @Override
        public XmlyProgram[] newArray(int size) {
            return new XmlyProgram[size];
        }
    };


    //Getters and Setters
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this object.
     */
    public int[] getSupportBitrates() {
        return supportBitrates;
    }

    public void setSupportBitrates(int[] supportBitrates) {
        this.supportBitrates = supportBitrates;
    }

    public String getRate24AacUrl() {
        return rate24AacUrl;
    }

    public void setRate24AacUrl(String rate24AacUrl) {
        this.rate24AacUrl = rate24AacUrl;
    }

    public String getRate24TsUrl() {
        return rate24TsUrl;
    }

    public void setRate24TsUrl(String rate24TsUrl) {
        this.rate24TsUrl = rate24TsUrl;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }

    public void setRate64AacUrl(String rate64AacUrl) {
        this.rate64AacUrl = rate64AacUrl;
    }

    public String getRate64TsUrl() {
        return rate64TsUrl;
    }

    public void setRate64TsUrl(String rate64TsUrl) {
        this.rate64TsUrl = rate64TsUrl;
    }

    public ArrayList<XmlyLiveAnnouncer> getLiveAnnouncers() {
        return liveAnnouncers;
    }

    public void setLiveAnnouncers(ArrayList<XmlyLiveAnnouncer> liveAnnouncers) {
        this.liveAnnouncers = liveAnnouncers;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }
}
