package com.dorbevan.framework.service.callback;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;

import java.util.List;

/**
 * Album Query Callback
 */
public interface AlbumQueryCallback {
    /**
     * Result from audio provider
     *
     * @param albumInfo List of AlbumInfo
     */
    void onResult(List<AlbumInfo> albumInfo);

    /**
     * Error from audio provider
     *
     * @param errCode Error codes
     * @param errMsg Error message
     */
    void onError(int errCode, String errMsg);
}
