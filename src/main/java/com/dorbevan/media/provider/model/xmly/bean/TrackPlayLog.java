/*
 * A record of one track play that the provider builds, keeps in a local cache, and turns into a
 * JSON object with snake_case keys for upload. isEmpty is the gate that keeps incomplete records
 * out of the cache. Any record built with the no-arg constructor stays empty until a nonzero
 * trackId and a duration other than -1 are set.
 */
package com.dorbevan.media.provider.model.xmly.bean;

import com.dorbevan.aibase.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackPlayLog {
    private static final String TAG = "TrackPlayLog";

    private long trackId;
    /**
     * -1 marks an unset duration, and isEmpty relies on it.
     */
    private int duration = -1;
    private int playtype = 1;
    private int playedSecs;
    private long startTime;

    public TrackPlayLog(long trackId, int duration, int playtype, int playedSecs, long startTime) {
        this.trackId = trackId;
        this.duration = duration;
        this.playtype = playtype;
        this.playedSecs = playedSecs;
        this.startTime = startTime;
    }

    public TrackPlayLog() {
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlaytype() {
        return playtype;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }

    public int getPlayedSecs() {
        return playedSecs;
    }

    public void setPlayedSecs(int playedSecs) {
        this.playedSecs = playedSecs;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "TrackPlayLog{" +
                "trackId=" + trackId +
                ", duration=" + duration +
                ", playtype=" + playtype +
                ", playedSecs=" + playedSecs +
                ", startTime=" + startTime +
                '}';
    }

    /**
     * play_type is written as the constant 1, not taken from the playtype field; the other four
     * keys come from their fields.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject object = new JSONObject();
            object.put("track_id", trackId);
            object.put("duration", duration);
            object.put("play_type", 1);
            object.put("played_secs", playedSecs);
            object.put("started_at", startTime);
            return object;
        } catch (JSONException e) {
            Logger.e(TAG, "toJsonObject() called");
            // A put failure gives null rather than a partial object, so callers must check for
            // null.
            return null;
        }

    }

    /**
     * Example: a default-built log (trackId 0, duration -1) is empty; trackId 5 with duration 0 is
     * not, because only -1 marks a missing duration.
     */
    public boolean isEmpty() {
        return trackId == 0 || duration == -1;
    }
}
