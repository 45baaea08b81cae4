package com.dorbevan.framework.service.callback;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

/**
 * Music Query Callback
 */
public interface MusicQueryCallback {
    /**
     * Result from music provider
     *
     * @param musicInfo List of MusicInfo
     */
    void onResult(List<MusicInfo> musicInfo);

    /**
     * Error from music provider
     *
     * @param errCode Error codes
     * @param errMsg Error message
     */
    void onError(int errCode, String errMsg);
}
