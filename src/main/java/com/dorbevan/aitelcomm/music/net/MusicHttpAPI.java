/*
 * Exposes MusicHttpApi's NetEase list requests under other names and with
 * IMusicRemote.IDataCallback listeners. Each getNet* method passes its arguments straight to the
 * matching parent call and converts the listener through toDataCallback. That adapter relays
 * onSuccess as onResult, and onError with its code and message unchanged. getBlacklist sends a
 * blacklist request and only logs the outcome at release level, so no caller receives the answer.
 */
package com.dorbevan.aitelcomm.music.net;

import android.content.Context;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aitelcomm.music.net.request.MusicGetBlacklistRequest;
import com.dorbevan.aitelcomm.music.net.response.MusicLogResponseD;

import java.util.List;

/**
 * MusicHttpApi under the names and the IMusicRemote callback of the content package.
 */
public class MusicHttpAPI extends MusicHttpApi {

    public MusicHttpAPI(Context context) {
        super(context);
    }

    /**
     * listType selects which top list getNetEaseTopList fetches. offset and limit page it as the
     * parent defines them.
     */
    public void getNetEasePlayList(String listType, int offset, int limit, IMusicRemote.IDataCallback callback) {
        getNetEaseTopList(listType, offset, limit, toDataCallback(callback));
    }

    public void getNetRecommendPlayList(int offset, int limit, IMusicRemote.IDataCallback callback) {
        getNetEaseRecommendList(offset, limit, toDataCallback(callback));
    }

    public void getNetRecommendContent(long id, int offset, int limit, IMusicRemote.IDataCallback callback) {
        getNetEaseRecommendContent(id, offset, limit, toDataCallback(callback));
    }

    /**
     * Sends the ids of the cached songs; the answer is only logged.
     */
    public void getBlacklist() {
        // Neither outcome reaches a caller, and the isCachedResult flag is ignored. Success or
        // failure is visible only in the log.
        NetworkRequestSender.send(new MusicGetBlacklistRequest(), new ResultCallback<MusicLogResponseD>() {
            @Override
            public void onSuccess(MusicLogResponseD response, boolean isCachedResult) {
                AILog.d("MusicHttpAPI", "getBlacklist: " + response, LogLevel.RELEASE);
            }

            @Override
            public void onError(int errCode) {
                AILog.d("MusicHttpAPI", "getBlacklist error: " + errCode, LogLevel.RELEASE);
            }
        });
    }

    /**
     * Builds a new stateless adapter on each call. Because of the raw types, the list's element
     * type is not checked here. A null callback fails only when a result or error arrives, not
     * when the adapter is built.
     */
    private static MusicCallbacks.DataCallback toDataCallback(final IMusicRemote.IDataCallback callback) {
        return new MusicCallbacks.DataCallback() {
            @Override
            public void onSuccess(List result) {
                callback.onResult(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        };
    }
}
