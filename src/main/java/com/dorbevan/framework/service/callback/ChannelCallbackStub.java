/*
 * Binder-side receiver for a music query that hands the result list, or the error code and
 * message, straight to the wrapped callback.
 */
package com.dorbevan.framework.service.callback;

import com.dorbevan.aitelcomm.music.IMusicQueryCallback;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

/**
 * 频道音乐查询的远程回调, 转给MusicQueryResultCallback
 */
public class ChannelCallbackStub extends IMusicQueryCallback.Stub {
    private final MusicQueryResultCallback callback;

    public ChannelCallbackStub(MusicQueryResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(List<MusicInfo> list) {
        // The constructor accepts a null callback; results and errors are then dropped without
        // notice.
        if (callback != null) {
            callback.onResult(list);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        if (callback != null) {
            callback.onError(errorCode, message);
        }
    }
}
