/*
 * Exposes a TrackListResult under the accessor names getErrCode and getResult. Both constructors
 * and both getters delegate to the parent, so each pair of names returns the same values.
 */
package com.dorbevan.aitelcomm.music.channel.xmly.bean;

import com.ximalaya.ting.android.opensdk.model.track.TrackList;

/**
 * TrackList query result under the names XmlyQueryAPI reads.
 */
public class XmlyTrackListInfo extends TrackListResult {

    /**
     * This form carries a track list; the form below carries a failure message instead.
     */
    public XmlyTrackListInfo(long id, int code, TrackList trackList) {
        super(id, code, trackList);
    }

    public XmlyTrackListInfo(long id, int code, String message) {
        super(id, code, message);
    }

    public int getErrCode() {
        return getCode();
    }

    public TrackList getResult() {
        return getTrackList();
    }
}
