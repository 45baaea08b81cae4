package com.dorbevan.framework.service.callback;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

/**
 * Music Query Callback
 */
public interface MusicQueryResultCallback {
    /**
     * Result from music provider
     *
     * @param musicInfos List of MusicInfo
     */
    void onResult(List<MusicInfo> musicInfos);

    /**
     * Error from music provider
     *
     * @param errId Error codes
     * @param msg Error message
     */
    void onError(int errId, String msg);
}
