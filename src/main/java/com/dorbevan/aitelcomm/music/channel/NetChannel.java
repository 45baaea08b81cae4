/*
 * Base for network-backed channels: each instance builds its own MusicHttpApi from the application
 * object at construction, and all playlist, search, favorite and blacklist requests go through it.
 * queryList fetches the playlist named by channelName, shuffles it in place and turns a null or
 * empty response into an error, so successful results are never empty. The album, tag, music and
 * keyword query hooks are empty bodies that never answer their callbacks, and the lifecycle hooks
 * only log.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.AitelcommApplication;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicCallbacks;
import com.dorbevan.aitelcomm.music.net.MusicHttpApi;
import com.dorbevan.aitelcomm.music.fm.MusicRequest;

import java.util.Collections;
import java.util.List;

public abstract class NetChannel extends AbsChannel {
    /**
     * Assigned once in the constructor and not reassigned in this class.
     */
    private MusicHttpApi musicApi;

    public NetChannel(String channelName) {
        super(channelName);
        this.musicApi = new MusicHttpApi(AitelcommApplication.getApplication());
    }

    @Override
    public void release() {
        Logger.i("NetChannel", "release", LogLevel.RELEASE);
    }

    @Override
    public void onCreate() {
        Logger.d("NetChannel", "init" + channelName, LogLevel.RELEASE);
    }

    @Override
    public void queryAlbumsByTags(int categoryId, String[] tagNames, long[] tagIds, MusicRequest.ResultCallback callback) {

    }

    @Override
    public void queryAlbumContent(AlbumInfo albumInfo, MusicRequest.ResultCallback callback) {

    }

    @Override
    public void queryMusic(Keyword query, MusicRequest.ResultCallback callback) {

    }

    /**
     * Forwards the keyword and callback to the API unchanged, so results and errors reach the
     * caller exactly as the API reports them.
     */
    protected void searchMusicList(Keyword query, MusicCallbacks.DataCallback<MusicInfo> callback) {
        Logger.d("NetChannel", "AlbumSearchAPI searchXiaoZhiMusicList", LogLevel.RELEASE);
        this.musicApi.searchMusic(query, callback);
    }

    @Override
    public void queryList(final MusicRequest.ResultCallback callback) {
        Logger.d("NetChannel", "getDeaultList, mMusicHttpAPI=" + this.musicApi + " ,callback=" + callback, LogLevel.RELEASE);
        // channelName doubles as the playlist identifier sent to the API.
        this.musicApi.getPlayList(channelName, new MusicCallbacks.DataCallback<MusicInfo>() {
            @Override
            public void onSuccess(List<MusicInfo> list) {
                Logger.d("NetChannel", "getDeaultList, onResult list:" + list + " , callback:" + callback, LogLevel.RELEASE);
                // With a null callback the response is logged and then dropped.
                if (callback != null) {
                    // Null and empty lists both map to error code -200 with message
                    // "data_is_null", so onSuccess never receives an empty list.
                    if (list == null || list.size() == 0) {
                        callback.onError(-200, "data_is_null");
                    } else {
                        // The list from the API is shuffled in place, so order differs between
                        // calls; for example [a, b, c] may arrive as [c, a, b].
                        Collections.shuffle(list);
                        callback.onSuccess(list);
                    }
                }
            }

            @Override
            public void onError(int errCode, String message) {
                Logger.d("NetChannel", "getDeaultList, onError errCode:" + errCode + " , callback:" + callback, LogLevel.RELEASE);
                if (callback != null) {
                    callback.onError(errCode, message);
                }
            }
        });
    }

    @Override
    public void searchAlbumsByKeyword(Keyword query, MusicRequest.ResultCallback callback) {

    }

    /**
     * A null argument is ignored. Otherwise the favorite flag is cleared on the object before the
     * blacklist request is sent, and the request's outcome is not reported back.
     */
    @Override
    public void deleteMusic(MusicInfo musicInfo) {
        Logger.d("NetChannel", "deleteMusic, info:" + musicInfo, LogLevel.RELEASE);
        if (musicInfo != null) {
            musicInfo.setFav(false);
            if (this.musicApi != null) {
                this.musicApi.addBlacklist(musicInfo);
            }
        }
    }

    /**
     * Returns true for any non-null MusicInfo once the flag is set and addFavor has been called,
     * without waiting for the request's result; it returns false only for null.
     */
    @Override
    public boolean favoriteMusic(MusicInfo musicInfo) {
        Logger.d("NetChannel", "favoriteMusic, info:" + musicInfo, LogLevel.RELEASE);
        boolean result = false;
        if (musicInfo != null) {
            musicInfo.setFav(true);
            if (this.musicApi != null) {
                this.musicApi.addFavor(musicInfo);
            }
            result = true;
        }
        return result;
    }
}
