/*
 * Plain data holder for one media item with fifteen fields; MediaModelDao reads and writes it, and
 * MediaInfo extends it. Every field uses a wrapper type, so any of them can be null. The DAO
 * stores a null as SQL NULL, while MediaInfo's Parcel code turns null flags into false and a null
 * total time into 0.
 */
package com.dorbevan.media.provider.base.db;

public class MediaRecord {

    /**
     * Primary key; MediaModelDao writes the SQLite row id back here after an insert.
     */
    private Long id;
    private String mediaId;
    /**
     * Must be non-null before the record is saved, because MediaModelDao binds it without a null
     * check; MediaInfo.equals compares it ignoring case.
     */
    private String songName;
    private String artist;
    private String album;
    private String musicUrl;
    private String imageUrl;
    /**
     * Holds null, true or false, which the IS_FAV column stores as NULL, 1 or 0.
     */
    private Boolean isFav;
    private Integer totalTime;
    private Boolean isPlaying;
    private Boolean isCached;
    /**
     * MediaInfo.equals compares this case-insensitively, together with mediaId and songName.
     */
    private String parentId;
    private String keyword;
    /**
     * Must be non-null before saving, for the same reason as songName.
     */
    private String mediaSource;
    private String mediaListSource;

    public MediaRecord() {
    }

    /**
     * Parameter order matches the table's column ordinals, and MediaModelDao.readEntity relies on
     * that when it passes cursor columns by position.
     */
    public MediaRecord(Long id, String mediaId, String songName, String artist, String album, String musicUrl, String imageUrl, Boolean isFav, Integer totalTime, Boolean isPlaying, Boolean isCached, String parentId, String keyword, String mediaSource, String mediaListSource) {
        this.id = id;
        this.mediaId = mediaId;
        this.songName = songName;
        this.artist = artist;
        this.album = album;
        this.musicUrl = musicUrl;
        this.imageUrl = imageUrl;
        this.isFav = isFav;
        this.totalTime = totalTime;
        this.isPlaying = isPlaying;
        this.isCached = isCached;
        this.parentId = parentId;
        this.keyword = keyword;
        this.mediaSource = mediaSource;
        this.mediaListSource = mediaListSource;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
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

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the wrapper, which may be null, so unboxing it directly can throw; MediaInfo
     * compares it with Boolean.TRUE instead.
     */
    public Boolean isFav() {
        return isFav;
    }

    public void setFav(Boolean fav) {
        isFav = fav;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public Boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(Boolean playing) {
        isPlaying = playing;
    }

    public Boolean isCached() {
        return isCached;
    }

    public void setCached(Boolean cached) {
        isCached = cached;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getMediaListSource() {
        return mediaListSource;
    }

    public void setMediaListSource(String mediaListSource) {
        this.mediaListSource = mediaListSource;
    }
}
