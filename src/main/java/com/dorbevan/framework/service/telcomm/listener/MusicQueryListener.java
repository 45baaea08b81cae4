/*
 * Receives a music query outcome. onResult may be given a null list, because the callback passes
 * its argument straight through.
 */
package com.dorbevan.framework.service.telcomm.listener;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

public interface MusicQueryListener {
    void onResult(List<MusicInfo> musicInfos);

    void onError(int errCode, String errMsg);
}
