/*
 * Holds one entry of a DMH list response: either a directory level, marked by three independent
 * flags for root, second and final level, or a playable item with picture and music URLs, duration
 * and type. Two sets of setters fill the same fields: the plain bean names and the request-manager
 * names listed above setQuery. The song-style getters read those same fields too. Identity is the
 * id alone, because equals and hashCode ignore every other field.
 */
package com.dorbevan.aitelcomm.music.bean;

import java.util.Objects;

/**
 * dmh请求列表信息
 */
public class DmhListInfo {
    @Override
    public String toString() {
        // Prints every field except description, so two entries that differ only in description
        // print alike.
        return "DMHListInfo{" +
                "count=" + count +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", artistName='" + artistName + '\'' +
                ", isRootDir=" + isRootDir +
                ", isSecDir=" + isSecDir +
                ", isFinalDir=" + isFinalDir +
                ", picUrl='" + picUrl + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", duration=" + duration +
                ", type=" + type +
                '}';
    }

    /**
     * 列表内的项目数量
     */
    private int count;
    /**
     * This is the identity key: equals and hashCode read only this field, and getSongId and
     * getStyle both return it.
     */
    private String id;
    private String name;
    private String artistName;
    /**
     * 是否是顶级目录
     */
    private boolean isRootDir;
    /**
     * 是否是二级目录
     */
    private boolean isSecDir;
    /**
     * 是否是最后一级目录
     */
    private boolean isFinalDir;
    private String picUrl;
    private String musicUrl;
    private int duration;
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Both setType and setFolderType write this field, and toString is the only shown reader.
     */
    private int type;

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isFinalDir() {
        return isFinalDir;
    }

    public void setFinalDir(boolean finalDir) {
        isFinalDir = finalDir;
    }

    public void setRootDir(boolean rootDir) {
        isRootDir = rootDir;
    }

    public void setSecDir(boolean secDir) {
        isSecDir = secDir;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Names the DMH request and data managers use: query = id, requestId = name, source2 = count,
     * status/source/track(true) = root/second/final directory, source(pic) = picUrl, status(artist)
     * = artistName, url = musicUrl, folderType = type. A track's song id is its id, also kept as
     * the played music's style.
     */
    public void setQuery(String query) {
        this.id = query;
    }

    public void setRequestId(String requestId) {
        this.name = requestId;
    }

    public void setSource2(int count) {
        this.count = count;
    }

    /**
     * setStatus and setSource are overloaded, and the argument's static type picks the field:
     * setStatus(true) sets isRootDir, while setStatus("x") sets artistName.
     */
    public void setStatus(boolean rootDir) {
        this.isRootDir = rootDir;
    }

    public void setSource(boolean secDir) {
        this.isSecDir = secDir;
    }

    public void setTrack(boolean finalDir) {
        this.isFinalDir = finalDir;
    }

    /**
     * A bare null argument resolves to this String overload, since the boolean overload cannot
     * take null.
     */
    public void setSource(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setStatus(String artistName) {
        this.artistName = artistName;
    }

    public void setUrl(String url) {
        this.musicUrl = url;
    }

    public void setFolderType(int type) {
        this.type = type;
    }

    public String getSongId() {
        return id;
    }

    public String getStyle() {
        return id;
    }

    public String getSongName() {
        return name;
    }

    public String getArtist() {
        return artistName;
    }

    public String getUrl() {
        return musicUrl;
    }

    public String getImgUrl() {
        return picUrl;
    }

    /**
     * An entry counts as Qplay content exactly when it is marked as the final directory level.
     */
    public boolean isQplayContent() {
        return isFinalDir;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Because the classes are compared with getClass, a subclass instance never equals a plain
        // DmhListInfo, even with the same id.
        if (obj == null || getClass() != obj.getClass()) return false;
        DmhListInfo dmhListInfo = (DmhListInfo) obj;
        // Only the receiver's id must be non-null; a null id on the other object just gives false.
        // Two entries with id "a" but different names are equal, so a HashSet keeps only one of
        // them.
        return id.equals(dmhListInfo.id);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps id in a one-element array, so a null id still hashes, to 31, instead
        // of failing.
        return Objects.hash(id);
    }
}
