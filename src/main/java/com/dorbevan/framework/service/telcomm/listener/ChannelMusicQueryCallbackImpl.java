/*
 * Binder callback for a channel music query that hands the MusicInfo list or the error to a
 * ChannelMusicQueryListener. The listener is set to null after whichever of onResult or onError
 * comes first. Any repeat callback is then only logged, and the listener is not called a second
 * time.
 */
package com.dorbevan.framework.service.telcomm.listener;

import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.IMusicQueryCallback;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

public class ChannelMusicQueryCallbackImpl extends IMusicQueryCallback.Stub {
    private static final String TAG = "HFMusicQueryService";
    /**
     * Package-private, and null once an outcome has been delivered. If the constructor is given
     * null, outcomes are only logged.
     */
    ChannelMusicQueryListener mMusicQueryListener;

    public ChannelMusicQueryCallbackImpl(ChannelMusicQueryListener musicQueryListener) {
        mMusicQueryListener = musicQueryListener;
    }

    @Override
    public void onResult(List<MusicInfo> musicInfos) throws RemoteException {
        AILog.d(TAG, "MusicQueryCallbackImpl onResult :" + (musicInfos == null ? "musicInfos is null" : "musicInfos size:" + musicInfos.size()), LogLevel.RELEASE);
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
