/*
 * Binder callback that receives the outcome of an album query and passes it on to an
 * AlbumQueryListener. Only the first onResult or onError to arrive reaches the listener, because
 * the reference is cleared right after it. Any later callback on the same object is only logged.
 */
package com.dorbevan.framework.service.telcomm.listener;

import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.IAlbumQueryCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;

import java.util.List;

public class AlbumQueryCallbackImpl extends IAlbumQueryCallback.Stub {
    private static final String TAG = "HFMusicQueryService";
    /**
     * Package-private, and set to null after the first delivery. A null listener given to the
     * constructor is accepted, and outcomes are then only logged.
     */
    AlbumQueryListener mAlbumQueryListener;

    public AlbumQueryCallbackImpl(AlbumQueryListener albumQueryListener) {
        mAlbumQueryListener = albumQueryListener;
    }

    @Override
    public void onResult(List<AlbumInfo> musicInfos) throws RemoteException {
        // A null list is logged as such rather than through size(), so a null result cannot throw
        // here.
        AILog.d(TAG, "AlbumQueryCallbackImpl onResult :" + (musicInfos == null ? "albumInfos is null" : "albumInfos size:" + musicInfos.size()), LogLevel.RELEASE);
        if (mAlbumQueryListener != null) {
            mAlbumQueryListener.onResult(musicInfos);
        }
        mAlbumQueryListener = null;
    }

    @Override
    public void onError(int errCode, String errMsg) throws RemoteException {
        AILog.d(TAG, "AlbumQueryCallbackImpl OnError errCode:" + errCode + ",errMsg:" + errMsg, LogLevel.RELEASE);
        if (mAlbumQueryListener != null) {
            mAlbumQueryListener.onError(errCode, errMsg);
        }
        mAlbumQueryListener = null;
    }
}
