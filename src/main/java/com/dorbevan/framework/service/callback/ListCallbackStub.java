/*
 * Binder-side receiver for an album list query that passes the result list, or the error code and
 * message, unchanged to the wrapped callback.
 */
package com.dorbevan.framework.service.callback;

import com.dorbevan.aitelcomm.music.IAlbumQueryCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;

import java.util.List;

/**
 * 专辑列表查询的远程回调, 转给AlbumQueryCallback
 */
public class ListCallbackStub extends IAlbumQueryCallback.Stub {
    private final AlbumQueryCallback callback;

    public ListCallbackStub(AlbumQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(List<AlbumInfo> result) {
        // If the constructor was given a null callback, results and errors are silently dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onError(errorCode, errorMessage);
        }
    }
}
