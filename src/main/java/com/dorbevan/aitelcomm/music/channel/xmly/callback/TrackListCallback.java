/*
 * Callback pair for a track query: a track list on success, or a message on error.
 */
package com.dorbevan.aitelcomm.music.channel.xmly.callback;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public interface TrackListCallback {
    void onSuccess(List<Track> tracks);
    void onError(String errMsg);
}
