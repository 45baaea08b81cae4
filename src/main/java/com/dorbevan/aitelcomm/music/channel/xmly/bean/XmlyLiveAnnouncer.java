/*
 * Carries one announcer of a live broadcast program, with id, nickname and avatar URL filled from
 * JSON by Gson through the SerializedName keys, and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * id then nickname then avatar URL, or values land in the wrong fields.
 */
package com.dorbevan.aitelcomm.music.channel.xmly.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *     desc   : 对应于喜马拉雅广播中的主播人
 * </pre>
 */

public class XmlyLiveAnnouncer implements Parcelable {

    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "nickname")
    private String nickname;
    @SerializedName(value = "avatar_url")
    private String avatarUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.avatarUrl);
    }

    public XmlyLiveAnnouncer() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field has to be added at the same
     * position in both.
     */
    protected XmlyLiveAnnouncer(Parcel in) {
        this.id = in.readLong();
        this.nickname = in.readString();
        this.avatarUrl = in.readString();
    }

    /**
     * Android calls this to rebuild instances and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<XmlyLiveAnnouncer> CREATOR = new Parcelable.Creator<XmlyLiveAnnouncer>() {
        @Override
        public XmlyLiveAnnouncer createFromParcel(Parcel source) {
            return new XmlyLiveAnnouncer(source);
        }

        @Override
        public XmlyLiveAnnouncer[] newArray(int size) {
            return new XmlyLiveAnnouncer[size];
        }
    };

    //Getters and Setters
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
