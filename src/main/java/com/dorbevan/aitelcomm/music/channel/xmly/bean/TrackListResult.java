/*
 * Holds the outcome of a track query for one numeric id: a status code plus either the track list
 * or an error message, depending on which constructor built it.
 */
package com.dorbevan.aitelcomm.music.channel.xmly.bean;

import com.ximalaya.ting.android.opensdk.model.track.TrackList;

/**
 * Comments:  TrackList查询结果
 */

public class TrackListResult {
    //返回编号
    private int code = 0;
    //失败时的错误信息
    private String message = null;
    //查询的id
    private long id = -1;
    //查询得到的TrackList结果
    private TrackList trackList = null;

    public TrackListResult(long id, int code, TrackList trackList) {
        this.id = id;
        this.code = code;
        this.trackList = trackList;
    }
    /**
     * Failure form: getTrackList returns null for results built here.
     */
    public TrackListResult(long id, int code, String message) {
        this.id = id;
        this.code = code;
        this.message = message;
    }

    public TrackList getTrackList() {
        return trackList;
    }
    public int getCode() {
        return code;
    }
}
