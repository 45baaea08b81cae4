/*
 * Adds behavior on top of the MediaRecord fields: setters that take source enums, JSON and string
 * rendering, equality, and Android Parcel transport. Equality checks only three fields. mediaId
 * must match exactly, while songName and parentId are compared ignoring case, so records that
 * differ in artist, URLs or id can still be equal. writeToParcel and the Parcel constructor must
 * keep the same field order, because Parcel data carries no field names. Null Boolean flags and a
 * null totalTime travel as 0 and come back as false and 0.
 */
package com.dorbevan.media.provider.base.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aibase.listener.ParcelableConvertListener;
import com.dorbevan.media.provider.base.bean.enums.MediaListSource;
import com.dorbevan.media.provider.base.bean.enums.MediaSource;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfo<T extends Parcelable, K extends Parcelable> extends MediaRecord
        implements ParcelableConvertListener<MediaInfo> {

    public MediaInfo() {
        super();
    }

    /**
     * A null enum leaves the stored string unchanged rather than clearing it; otherwise the enum's
     * value string is stored.
     */
    public void applyMediaSource(MediaSource mediaSource) {
        if (mediaSource != null) {
            setMediaSource(mediaSource.getValue());
        }
    }

    /**
     * Same null rule as applyMediaSource: passing null keeps the current list source.
     */
    public void applyMediaListSource(MediaListSource listSource) {
        if (listSource != null) {
            setMediaListSource(listSource.getValue());
        }
    }

    public JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value removes the key, so null fields are left out of the
        // result instead of appearing as JSON null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", getId());
        jsonObject.put("mediaId", getMediaId());
        // Straight double quotes in the song name become U+201D, so a name like Say "Hi" is
        // emitted as Say ”Hi”; every other field goes in unchanged.
        jsonObject.put("songName",
                getSongName() != null ? getSongName().replaceAll("\"", "\u201d") : null);
        jsonObject.put("artist", getArtist());
        jsonObject.put("album", getAlbum());
        jsonObject.put("musicUrl", getMusicUrl());
        jsonObject.put("imageUrl", getImageUrl());
        jsonObject.put("isFav", isFav());
        jsonObject.put("totalTime", getTotalTime());
        jsonObject.put("isPlaying", isPlaying());
        jsonObject.put("isCached", isCached());
        jsonObject.put("parentId", getParentId());
        jsonObject.put("keyword", getKeyword());
        jsonObject.put("mediaSource", getMediaSource());
        jsonObject.put("mediaListSource", getMediaListSource());

        return jsonObject;
    }

    @Override
    public String toString() {
        // The JSON form is preferred; the hand-built text below is used only when toJson throws.
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "MediaInfo{id=" + getId() + ", mediaId='" + getMediaId() + "', songName='" + getSongName()
                    + "', artist='" + getArtist() + "', album='" + getAlbum() + "', musicUrl='" + getMusicUrl()
                    + "', imageUrl='" + getImageUrl() + "', isFav=" + isFav() + ", totalTime=" + getTotalTime()
                    + ", isPlaying=" + isPlaying() + ", isCached=" + isCached() + ", parentId='" + getParentId()
                    + "', keyword='" + getKeyword() + "', mediaSource='" + getMediaSource()
                    + "', mediaListSource='" + getMediaListSource() + "'}";
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaInfo) {
            MediaInfo mediaInfo = (MediaInfo) obj;
            // TextUtils.equals treats two null ids as equal. Example: ids a1 and a1, names Hello
            // and HELLO, and parent ids both null give true.
            if (TextUtils.equals(getMediaId(), mediaInfo.getMediaId())
                    && sameIgnoreCase(getSongName(), mediaInfo.getSongName())
                    && sameIgnoreCase(getParentId(), mediaInfo.getParentId())) {

                return true;
            }
        }

        return false;
    }

    /**
     * Null-safe, case-insensitive match: two nulls match, while a null and a non-null never do.
     */
    private static boolean sameIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format, and each write needs a matching read at
        // the same position in the Parcel constructor.
        dest.writeLong(getId());
        dest.writeString(getMediaId());
        dest.writeString(getSongName());
        dest.writeString(getArtist());
        dest.writeString(getAlbum());
        dest.writeString(getMusicUrl());
        dest.writeString(getImageUrl());
        // A null flag is written as 0, so it reads back as false, not null; the same holds for
        // isPlaying and isCached below.
        dest.writeByte(Boolean.TRUE.equals(isFav()) ? (byte) 1 : (byte) 0);
        Integer totalTime = getTotalTime();
        // A null total time is written as 0 and reads back as 0.
        dest.writeInt(totalTime != null ? totalTime : 0);
        dest.writeByte(Boolean.TRUE.equals(isPlaying()) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(isCached()) ? (byte) 1 : (byte) 0);
        dest.writeString(getParentId());
        dest.writeString(getKeyword());
        dest.writeString(getMediaSource());
        dest.writeString(getMediaListSource());
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side without the
     * other shifts every later value into the wrong field.
     */
    protected MediaInfo(Parcel in) {
        setId(in.readLong());
        setMediaId(in.readString());
        setSongName(in.readString());
        setArtist(in.readString());
        setAlbum(in.readString());
        setMusicUrl(in.readString());
        setImageUrl(in.readString());
        setFav(in.readByte() != 0);
        setTotalTime(in.readInt());
        setPlaying(in.readByte() != 0);
        setCached(in.readByte() != 0);
        setParentId(in.readString());
        setKeyword(in.readString());
        setMediaSource(in.readString());
        setMediaListSource(in.readString());
    }

    /**
     * Parcelable requires this creator so the Android framework can rebuild MediaInfo instances
     * through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
