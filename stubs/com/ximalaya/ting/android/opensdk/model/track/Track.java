// Stand-in for the Ximalaya open SDK (no registry serves it): a track.
package com.ximalaya.ting.android.opensdk.model.track;

import android.os.Parcel;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/**
 * The SDK's Track carries many more fields, such as the track intro and larger cover URLs, than
 * this stub reads and writes.
 */
public class Track extends PlayableModel {
    private String trackTitle;
    private String coverUrlSmall;
    private String playUrl32;
    private String playUrl64;
    private String playUrl64M4a;
    private int duration;
    private int playCount;
    private long createdAt;
    private long updatedAt;
    private SubordinatedAlbum album;
    private Announcer announcer;

    public Track() {
    }

    protected Track(Parcel in) {
        super(in);
        trackTitle = in.readString();
        coverUrlSmall = in.readString();
        playUrl32 = in.readString();
        playUrl64 = in.readString();
        playUrl64M4a = in.readString();
        duration = in.readInt();
        playCount = in.readInt();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        album = (SubordinatedAlbum) in.readSerializable();
        announcer = (Announcer) in.readSerializable();
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }

    public void setPlayUrl64M4a(String playUrl64M4a) {
        this.playUrl64M4a = playUrl64M4a;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public void setAlbum(SubordinatedAlbum album) {
        this.album = album;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(trackTitle);
        dest.writeString(coverUrlSmall);
        dest.writeString(playUrl32);
        dest.writeString(playUrl64);
        dest.writeString(playUrl64M4a);
        dest.writeInt(duration);
        dest.writeInt(playCount);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeSerializable(album);
        dest.writeSerializable(announcer);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
