/*
 * Adapts the IMusicQueryCallback stub to a local MusicQueryCallback. Each incoming result or error
 * is logged and forwarded to the wrapped callback. The callback is then dropped, so only the first
 * reply is delivered.
 */
package com.dorbevan.framework.service.callback;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.IMusicQueryCallback;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

/**
 * Music Query Callback
 */
public class MusicQueryCallbackImpl extends IMusicQueryCallback.Stub {
    /**
     * Cleared after the first result or error, so later calls find it null and only log.
     */
    MusicQueryCallback callback;

    public MusicQueryCallbackImpl(MusicQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onQueryResult(List<MusicInfo> musicInfos) {
        // Logs the list size and the first item's folder type; an empty list logs "null" instead
        // of indexing into it.
        Logger.log("MusicQueryCallbackImpl", "MusicQueryCallbackImpl onResult:" + (musicInfos == null ?
                "musicInfos is null" : "musicInfos size:" + musicInfos.size() +
                ", musiInfos folderType : " + (musicInfos.size() == 0 ? "null" : musicInfos.get(0).getFolderType())), LogLevel.RELEASE);
        if(callback != null) {
            callback.onResult(musicInfos);
        }
        callback = null;
    }

    @Override
    public void onQueryError(int errCode, String errMsg) {
        Logger.log("MusicQueryCallbackImpl", "MusicQueryCallbackImpl OnError errCode:" + errCode + ",errMsg:" + errMsg, LogLevel.RELEASE);
        if(callback != null) {
            callback.onError(errCode, errMsg);
        }
        callback = null;
    }
}
