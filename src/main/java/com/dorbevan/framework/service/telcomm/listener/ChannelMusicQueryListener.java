/*
 * Receives a channel music query outcome. The list passed to onResult may be null, since the
 * callback forwards it unchanged.
 */
package com.dorbevan.framework.service.telcomm.listener;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

public interface ChannelMusicQueryListener {
    void onResult(List<MusicInfo> musicInfos);

    void onError(int errCode, String errMsg);
}
