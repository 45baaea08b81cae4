/*
 * Holds one album's id, display text, counts and paging numbers, and moves them between processes
 * as a Parcel and into text as JSON. The parcel constructor and writeToParcel must keep the same
 * field sequence, and CREATOR builds instances through that constructor. Equality and hashing use
 * only albumId, so instances behave as keys by album id in sets and maps.
 */
package com.dorbevan.aitelcomm.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.aibase.listener.ParcelableConvertListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumInfo implements ParcelableConvertListener<AlbumInfo> {

    /**
     * Zero until set, so every AlbumInfo left at this default compares equal to every other one.
     */
    private long albumId = 0;

    private String albumName;

    private String albumImgUrl;

    private int page = 1;

    /**
     * Defaults to 200, and page to 1; both go into JSON and parcels, and this class has no getter
     * for either.
     */
    private int pageCount = 200;

    private long playCount = 0;

    private long trackCount = 0;

    private String albumDesc;

    private String announcer;

    private boolean buffering;

    public boolean isBuffering() {
        return buffering;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order:
     * playCount and trackCount come before pageCount. Changing one side without the other shifts
     * every later value.
     */
    protected AlbumInfo(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        albumImgUrl = in.readString();
        page = in.readInt();
        playCount = in.readLong();
        trackCount = in.readLong();
        pageCount = in.readInt();
        albumDesc = in.readString();
        announcer = in.readString();
        // Any nonzero byte decodes as true, matching the 1 or 0 that writeToParcel writes.
        buffering = in.readByte() != 0;
    }

    public AlbumInfo() {

    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(String announcer) {
        this.announcer = announcer;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setTrackCount(long trackCount) {
        this.trackCount = trackCount;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public void setAlbumDesc(String albumDesc) {
        this.albumDesc = albumDesc;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * Builds a fresh object on each call. A null String field makes put drop that key rather than
     * store a null, and a JSONException makes the method return null.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("albumId", albumId);
            jsonObject.put("albumName", albumName);
            jsonObject.put("albumImgUrl", albumImgUrl);
            jsonObject.put("page", page);
            jsonObject.put("pageCount", pageCount);
            jsonObject.put("playCount", playCount);
            jsonObject.put("trackCount", trackCount);
            jsonObject.put("albumDesc", albumDesc);
            jsonObject.put("announcer", announcer);
            jsonObject.put("buffering", buffering);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(albumImgUrl);
        dest.writeInt(page);
        dest.writeLong(playCount);
        dest.writeLong(trackCount);
        dest.writeInt(pageCount);
        dest.writeString(albumDesc);
        dest.writeString(announcer);
        dest.writeByte((byte) (buffering ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AlbumInfo> CREATOR = new Parcelable.Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel in) {
            return new AlbumInfo(in);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Compares by albumId alone, so two objects with the same id but different names or counts
        // are equal. A null or non-AlbumInfo argument gives false.
        return obj instanceof AlbumInfo && getAlbumId() == ((AlbumInfo) obj).getAlbumId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low 32-bit halves, as
        // Long.hashCode does. For albumId 0x100000005 that gives 5 XOR 1 = 4. Equal ids always
        // give equal hashes, which keeps it consistent with equals.
        return (int) (albumId ^ (albumId >>> 32));
    }

}
