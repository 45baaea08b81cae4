/*
 * Extends the shared music item with a Ximalaya SDK Track object. Parceling goes entirely through
 * the parent, and the JSON form adds the track under one extra key.
 */
package com.dorbevan.aitelcomm.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喜马拉雅音乐信息
 */
public class XmlyMusicInfo extends MusicInfo {

    /**
     * Kept only in memory: it is not written to a Parcel, so an instance rebuilt from one has a
     * null track.
     */
    private Track track;

    public XmlyMusicInfo() {
        super();
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private XmlyMusicInfo(Parcel in) {
        super(in);
    }

    /**
     * Without this field, the inherited CREATOR would be found by class-name lookup and would
     * rebuild a plain MusicInfo.
     */
    public static final Parcelable.Creator<XmlyMusicInfo> CREATOR = new Parcelable.Creator<XmlyMusicInfo>() {
        @Override
        public XmlyMusicInfo createFromParcel(Parcel source) {
            return new XmlyMusicInfo(source);
        }

        @Override
        public XmlyMusicInfo[] newArray(int size) {
            return new XmlyMusicInfo[size];
        }
    };

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        // A null track removes the key; otherwise the Track is stored as an object and printed
        // through its own toString.
        jsonObject.put("track", track);
        return jsonObject;
    }
}
