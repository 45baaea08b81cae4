/*
 * Callback for a Ximalaya track query: either a list of tracks or an error message.
 */
package com.dorbevan.aitelcomm.music.channel.xmly.listener;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public interface XmlyQueryResultListener {
	public void onGetList(List<Track> tracks);
    public void onFail(String errMsg);
}
