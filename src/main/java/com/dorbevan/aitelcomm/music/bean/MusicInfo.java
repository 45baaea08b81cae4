/*
 * Carries one playable item's metadata and playback flags between components in three forms: an
 * Android Parcel, a JSON object and plain getters. Two optional Parcelable payloads of
 * caller-chosen types ride along and are parceled after the core fields. Alias getters and setters
 * from older and page-level names read and write the same fields as the main accessors, so a value
 * set under one name is seen under all its aliases. writeToParcel and the Parcel constructor must
 * list the fields in the same order and with the same widths. Equality uses the id, the song name
 * and the parent id.
 */
package com.dorbevan.aitelcomm.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.aibase.listener.ParcelableConvertListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐播放信息
 */
public class MusicInfo<T extends Parcelable, K extends Parcelable> implements ParcelableConvertListener<MusicInfo> {

    /**
     * Stays -1 until set; with this default, hashCode returns 0.
     */
    private long musicId = -1L;//音乐的id
    /**
     * Starts empty rather than null because equals calls equalsIgnoreCase on the receiver's name,
     * so it must stay non-null for equals to work.
     */
    private String songName = "";//歌曲名称
    private String artist;//歌手
    private String album;//专辑
    /**
     * getSourceId also returns this field, as the DMH song id.
     */
    private String style = "";//歌曲类型

    private String imgUrl;//歌曲图片地址
    private boolean fav;//是否为喜爱
    /**
     * Stays -1 until the length is known; getDuration and getmTotalTime return this same value.
     */
    private int totalTime = -1;//总时间
    //音乐本地缓存等的唯一key
    private String privateUuidKey = "";
    /**
     * getSongId returns this field, and isOnlineMusic decides by whether it starts with "http".
     */
    private String musicUrl;
    private String timeStamp;

    /**
     * 订阅的专辑数
     */
    private long subscribedCount;
    /**
     * Both getSource and getPlayType return this field.
     */
    private String ctype;
    private String type;

    private boolean isAidl;

    public boolean isAidl() {
        return isAidl;
    }

    public void setAidl(boolean aidl) {
        isAidl = aidl;
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public void setBuffering(boolean buffering) {
        isBuffering = buffering;
    }

    private boolean isBuffering;

    public K getParcelableObject2() {
        return parcelableObject2;
    }

    public void setParcelableObject2(K parcelableObject2) {
        this.parcelableObject2 = parcelableObject2;
    }

    /**
     * 是否正在播放
     */
    private boolean isPlaying;
    /**
     * 播放次数
     */
    private long playCount;
    /**
     * 最近一次更新时间
     */
    private long lastUpdateTime;

    /**
     * 是否为喜马拉雅的相关内容
     */
    private boolean isXmlyContent;

    /**
     * 是否为Qplay的相关内容
     */
    private boolean isQplayContent;

    public String getQplayId() {
        return qplayId;
    }

    public void setQplayId(String qplayId) {
        this.qplayId = qplayId;
    }

    /**
     * Empty by default; getSearchKeyword returns this same field.
     */
    private String qplayId = "";

    public T getParcelableObject1() {
        return parcelableObject1;
    }

    public void setParcelableObject1(T parcelableObject1) {
        this.parcelableObject1 = parcelableObject1;
    }

    /**
     * 随MusicInfo一起序列化传递的对象
     */
    private T parcelableObject1;
    private K parcelableObject2;


    public boolean isQplayContent() {
        return isQplayContent;
    }

    public void setQplayContent(boolean qplayContent) {
        isQplayContent = qplayContent;
    }

    /**
     * Qplay父Id
     */
    private String parentId = "";
    /**
     * Qplay类型
     */
    private int qplayType = 1;

    /**
     * Starts as an empty string. equals compares it case-insensitively and needs it non-null on
     * the receiver.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getQplayType() {
        return qplayType;
    }

    public void setQplayType(int qplayType) {
        this.qplayType = qplayType;
    }

    public boolean isXmlyContent() {
        return isXmlyContent;
    }

    public void setXmlyContent(boolean xmlyContent) {
        isXmlyContent = xmlyContent;
    }

    public int getFolderType() {
        return folderType;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    /**
     * getSourceType also returns this field; it is the last value written to the parcel.
     */
    private int folderType;//文件夹类型

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getCtype() {
        return ctype;
    }

    public String getType() {
        return type;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubscribedCount(long subscribedCount) {
        this.subscribedCount = subscribedCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: the Parcel constructor reads in exactly this order,
        // so a new field must be added at the same position in both places. fav goes out as an int
        // while the later booleans go out as single bytes, and each reader must use the matching
        // width.
        dest.writeLong(this.musicId);
        dest.writeString(this.songName);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeString(this.style);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.fav ? 1 : 0);
        dest.writeInt(this.totalTime);
        dest.writeString(this.privateUuidKey);
        dest.writeString(this.musicUrl);
        dest.writeString(this.timeStamp);
        dest.writeLong(this.playCount);
        dest.writeLong(this.lastUpdateTime);
        dest.writeLong(this.subscribedCount);
        dest.writeString(this.ctype);
        dest.writeString(this.type);
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isXmlyContent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isQplayContent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAidl ? (byte) 1 : (byte) 0);
        dest.writeString(this.parentId);
        // writeParcelable records the payload's class name before its contents. A null payload is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.parcelableObject1, flags);
        dest.writeParcelable(this.parcelableObject2, flags);
        dest.writeString(this.qplayId);
        dest.writeInt(this.qplayType);
        dest.writeByte(this.isBuffering ? (byte) 1 : (byte) 0);
        dest.writeInt(this.folderType);
    }

    /**
     * Keeps the field defaults: id -1; empty name, style, key, parentId and qplayId; qplayType 1;
     * totalTime -1.
     */
    public MusicInfo() {
    }

    protected MusicInfo(Parcel in) {
        // Mirrors writeToParcel. A mismatch in order or width shifts every later read and corrupts
        // the fields that follow.
        this.musicId = in.readLong();
        this.songName = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        this.style = in.readString();
        this.imgUrl = in.readString();
        // Read as an int to match writeInt; any value other than 1 becomes false.
        this.fav = in.readInt() == 1;
        this.totalTime = in.readInt();
        this.privateUuidKey = in.readString();
        this.musicUrl = in.readString();
        this.timeStamp = in.readString();
        this.playCount = in.readLong();
        this.lastUpdateTime = in.readLong();
        this.subscribedCount = in.readLong();
        this.ctype = in.readString();
        this.type = in.readString();
        this.isPlaying = in.readByte() != 0;
        this.isXmlyContent = in.readByte() != 0;
        this.isQplayContent = in.readByte() != 0;
        this.isAidl = in.readByte() != 0;
        this.parentId = in.readString();
        // getClass().getClassLoader() is the loader of the runtime class, so a subclass rebuilt
        // here loads its payloads through its own loader.
        this.parcelableObject1 = in.readParcelable(getClass().getClassLoader());
        this.parcelableObject2 = in.readParcelable(getClass().getClassLoader());
        this.qplayId = in.readString();
        this.qplayType = in.readInt();
        this.isBuffering = in.readByte() != 0;
        this.folderType = in.readInt();
    }

    /**
     * Always builds a plain MusicInfo. XmlyMusicInfo declares its own CREATOR, so reading by the
     * written class name recreates the subclass instead.
     */
    public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            return new MusicInfo(source);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Reports 0 whatever the two payloads' own describeContents would return.
        return 0;
    }

    /**
     * 设置音乐的key
     *
     * @param privateUuidKey 音乐缓存等的key
     */
    public void setPrivateUuidKey(String privateUuidKey) {
        this.privateUuidKey = privateUuidKey;
    }

    /**
     * Same effect as setPrivateUuidKey; setmPrivateUUIDKey and setKey also write this same field.
     */
    public void setPrivateUuidKeyAlt(String privateUuidKey){
        this.privateUuidKey = privateUuidKey;
    }

    /**
     * Names of the older MusicInfo (id, mSongName, mImageUrl, ..., key) kept by its parsers.
     */
    public long getId() {
        return musicId;
    }

    public void setId(long id) {
        this.musicId = id;
    }

    public String getmSongName() {
        return songName;
    }

    public void setmSongName(String songName) {
        this.songName = songName;
    }

    public String getmArtist() {
        return artist;
    }

    public void setmArtist(String artist) {
        this.artist = artist;
    }

    public String getmAlbum() {
        return album;
    }

    public void setmAlbum(String album) {
        this.album = album;
    }

    public void setmStyle(String style) {
        this.style = style;
    }

    public String getmImageUrl() {
        return imgUrl;
    }

    public void setmImageUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getmTotalTime() {
        return totalTime;
    }

    public void setmTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setmIsFav(boolean fav) {
        this.fav = fav;
    }

    public void setmPrivateUUIDKey(String key) {
        this.privateUuidKey = key;
    }

    public void setKey(String key) {
        this.privateUuidKey = key;
    }

    /**
     * QQ Music songs keep their song id in musicUrl.
     */
    public String getSongId() {
        return musicUrl;
    }

    /**
     * Names the music pages and play list use: name/title = songName, url = musicUrl, duration =
     * totalTime, source/playType = ctype, listId = parentId, searchKeyword = qplayId, sourceType =
     * folderType, sourceId = style (DMH song id), scheduleTime = timeStamp, schedule =
     * parcelableObject1.
     */
    public String getName() {
        return songName;
    }

    public String getTitle() {
        return songName;
    }

    public String getUrl() {
        return musicUrl;
    }

    public int getDuration() {
        return totalTime;
    }

    public String getSource() {
        return ctype;
    }

    public String getPlayType() {
        return ctype;
    }

    public String getListId() {
        return parentId;
    }

    public String getSearchKeyword() {
        return qplayId;
    }

    public int getSourceType() {
        return folderType;
    }

    public String getSourceId() {
        return style;
    }

    public String getScheduleTime() {
        return timeStamp;
    }

    public T getSchedule() {
        return parcelableObject1;
    }

    public boolean isXmly() {
        return isXmlyContent;
    }

    public boolean isQplay() {
        return isQplayContent;
    }

    public boolean isQplayMusic() {
        return isQplayContent;
    }

    /**
     * A song streamed from the network (not QQ Music, not Ximalaya, not a local file).
     */
    public boolean isOnlineMusic() {
        return !isQplayContent && !isXmlyContent && musicUrl != null && musicUrl.startsWith("http");
    }

    public boolean isCloudMusic() {
        // Alias of isOnlineMusic, so both always give the same answer.
        return isOnlineMusic();
    }

    /**
     * 转为json
     */
    public JSONObject toJson() throws JSONException {
        // On Android, passing a null value to JSONObject.put removes the key, so a null artist,
        // album, url and similar fields are left out of the output instead of being stored as JSON
        // null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("musicId", musicId);
        // Straight double quotes in the title become the typographic quote ”, so Say "Hi" is
        // stored as Say ”Hi”. The other fields are stored unchanged.
        jsonObject.put("songName", songName != null ? songName.replaceAll("\"", "”") : null);
        jsonObject.put("artist", artist);
        jsonObject.put("album", album);
        jsonObject.put("style", style);
        jsonObject.put("musicUrl", musicUrl);
        jsonObject.put("timeStamp", timeStamp);
        // The JSON key is spelled privateUUIDKey, unlike the field, so readers must use this
        // spelling.
        jsonObject.put("privateUUIDKey", privateUuidKey);
        jsonObject.put("imgUrl", imgUrl);
        jsonObject.put("fav", fav);
        jsonObject.put("totalTime", totalTime);
        jsonObject.put("playCount", playCount);
        jsonObject.put("lastUpdateTime", lastUpdateTime);
        jsonObject.put("subscribedCount", subscribedCount);
        jsonObject.put("ctype", ctype);
        jsonObject.put("type", type);
        jsonObject.put("isPlaying", isPlaying);
        jsonObject.put("isXmlyContent", isXmlyContent);
        jsonObject.put("isQplayContent", isQplayContent);
        jsonObject.put("isAidl", isAidl);
        jsonObject.put("qplayType", qplayType);
        jsonObject.put("parentId", parentId);
        // The payload objects are stored as given; when the JSON is turned into text, they appear
        // through their own toString.
        jsonObject.put("parcelableObject1", parcelableObject1);
        jsonObject.put("parcelableObject2", parcelableObject2);
        jsonObject.put("qplayId", qplayId);
        jsonObject.put("isBuffering", isBuffering);
        jsonObject.put("folderType", folderType);
        return jsonObject;
    }

    @Override
    public String toString() {
        // Falls back to Object.toString, which gives the class name and hash, if building the JSON
        // throws.
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MusicInfo) {
            // Ids 7 and 7, names "Song" and "SONG", and parent ids "" and "" make two items equal.
            // Because the check uses instanceof, an XmlyMusicInfo can equal a plain MusicInfo. A
            // null name on the other object gives false, while a null name or parent id on this
            // object throws.
            return (getMusicId() == ((MusicInfo) obj).getMusicId() && getSongName().equalsIgnoreCase(((MusicInfo) obj).getSongName()) && getParentId().equalsIgnoreCase(((MusicInfo) obj).getParentId()));
        } else {
            return false;
        }
    }

    /**
     * Built from the id alone, so items that equals treats as the same always hash alike.
     */
    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the id: the default -1 gives 0, and id 5 gives 5.
        return (int) (musicId ^ (musicId >>> 32));
    }
}
