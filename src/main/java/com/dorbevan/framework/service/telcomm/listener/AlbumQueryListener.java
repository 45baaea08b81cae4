/*
 * Receives an album query outcome. onResult may get a null list, because the callback forwards
 * whatever it was given.
 */
package com.dorbevan.framework.service.telcomm.listener;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;

import java.util.List;

public interface AlbumQueryListener {
    void onResult(List<AlbumInfo> musicInfos);

    void onError(int errCode, String errMsg);
}
