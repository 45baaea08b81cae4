/*
 * Snapshot of the player's state, sent between processes as a Parcel: play position, playing,
 * exited, whether a play list exists, whether the pause is a real one, and the current song name.
 * The five-argument constructor sets everything except the name, which is filled in afterwards
 * with setMusicName. writeToParcel and the Parcel constructor must agree on field order.
 */
package com.dorbevan.aitelcomm.music.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 当前音乐的播放状态
 */
public class MusicStatus implements Parcelable {
    /**
     * 当前播放音乐进度
     */
    private int currentPlayPosition;
    /**
     * 播放状态
     */
    private boolean playing;
    /**
     * 是否已退出播放
     */
    private boolean exit = true;
    /**
     * 是否含有播放列表
     */
    private boolean hasPlayList;
    /**
     * 是否为真正的暂停
     */
    private boolean realPause;
    /**
     * 当前播放的音乐名
     */
    private String musicName;

    /**
     * Sets every field except musicName, which stays null until setMusicName is called.
     */
    public MusicStatus(int mCurrentPlayPosition, boolean isPlaying, boolean isExit, boolean isHasPlayList, boolean isRealPause) {
        this.currentPlayPosition = mCurrentPlayPosition;
        this.playing = isPlaying;
        this.exit = isExit;
        this.hasPlayList = isHasPlayList;
        this.realPause = isRealPause;
    }

    /**
     * Reads in the order writeToParcel uses: the position, four flag bytes, then the name.
     */
    protected MusicStatus(Parcel in) {
        this.currentPlayPosition = in.readInt();
        this.playing = in.readByte() != 0;
        this.exit = in.readByte() != 0;
        this.hasPlayList = in.readByte() != 0;
        this.realPause = in.readByte() != 0;
        this.musicName = in.readString();
    }

    /**
     * Can be null on a freshly built instance but never on one rebuilt from a Parcel, because
     * writeToParcel sends an empty string instead.
     */
    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRealPause() {
        return realPause;
    }

    public boolean isExit() {
        return exit;
    }

    @Override
    public String toString() {
        return "MusicStatus{" +
                " mCurrentPlayPosition=" + currentPlayPosition +
                ", isPlaying=" + playing +
                ", isExit=" + exit +
                ", isHasPlayList=" + hasPlayList +
                ", isRealPause=" + realPause +
                ", musicName=" + musicName +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentPlayPosition);
        // Each flag is one byte, 1 for true and 0 for false; the reader treats any non-zero byte
        // as true.
        dest.writeByte(this.playing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasPlayList ? (byte) 1 : (byte) 0);
        dest.writeByte(this.realPause ? (byte) 1 : (byte) 0);
        // A null or empty name goes out as "", so the reader always gets a non-null string; a
        // status with no name reads back with musicName equal to "".
        dest.writeString(TextUtils.isEmpty(this.musicName) ? "" : this.musicName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MusicStatus> CREATOR = new Parcelable.Creator<MusicStatus>() {
        @Override
        public MusicStatus createFromParcel(Parcel source) {
            return new MusicStatus(source);
        }

        @Override
        public MusicStatus[] newArray(int size) {
            return new MusicStatus[size];
        }
    };
}
