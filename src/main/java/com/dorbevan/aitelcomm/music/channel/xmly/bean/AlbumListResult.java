/*
 * Holds the outcome of an album query for a key string: a status code plus either the album list
 * on success or an error message on failure, depending on which constructor built it.
 */
package com.dorbevan.aitelcomm.music.channel.xmly.bean;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

/**
 * Comments:  AlbumList查询结果
 */

public class AlbumListResult {
    //返回编号
    private int code = 0;
    //失败时的错误信息
    private String message = null;
    //搜索关键词
    private String key = null;
    //查询得到的AlbumList结果
    private AlbumList albumList = null;

    public AlbumListResult(String key, int code, AlbumList albumList) {
        this.key = key;
        this.code = code;
        this.albumList = albumList;
    }
    /**
     * Failure form: getAlbumList returns null for results built here.
     */
    public AlbumListResult(String key, int code, String message) {
        this.key = key;
        this.code = code;
        this.message = message;
    }

    public AlbumList getAlbumList() {
        return albumList;
    }
    public int getCode() {
        return code;
    }
}
