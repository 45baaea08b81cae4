/*
 * Binder callback for a music query that forwards the result list or the error code and message to
 * a MusicQueryListener. Delivery happens at most once: after either onResult or onError, the
 * listener field is set to null. Any later callback is therefore only written to the log.
 */
package com.dorbevan.framework.service.telcomm.listener;

import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.IMusicQueryCallback;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

public class MusicQueryCallbackImpl extends IMusicQueryCallback.Stub {
    private static final String TAG = "HFMusicQueryService";
    /**
     * Package-private, and cleared after the first outcome. A null listener is allowed, and
     * results are then logged only.
     */
    MusicQueryListener mMusicQueryListener;

    public MusicQueryCallbackImpl(MusicQueryListener musicQueryListener) {
        mMusicQueryListener = musicQueryListener;
    }

    @Override
    public void onResult(List<MusicInfo> musicInfos) throws RemoteException {
        AILog.d(TAG, "MusicQueryCallbackImpl onResult:" + (musicInfos == null ? "musicInfos is null" : "musicInfos size:" + musicInfos.size()), LogLevel.RELEASE);
        if (mMusicQueryListener != null) {
            mMusicQueryListener.onResult(musicInfos);
        }
        mMusicQueryListener = null;
    }

    @Override
    public void onError(int errCode, String errMsg) throws RemoteException {
        AILog.d(TAG, "MusicQueryCallbackImpl OnError errCode:" + errCode + ",errMsg:" + errMsg, LogLevel.RELEASE);
        if (mMusicQueryListener != null) {
            mMusicQueryListener.onError(errCode, errMsg);
        }
        mMusicQueryListener = null;
    }
}
