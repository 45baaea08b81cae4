/*
 * Serves on-demand audio by sending album searches, album track listings and tag-based track
 * lookups to an AlbumSearcher, and music searches to the inherited searchMusicList. Each request
 * is asynchronous: the anonymous DataCallback logs the outcome and passes on the list, or the
 * error code and message unchanged, to the caller's ResultCallback when one is given. Album search
 * and album content first run the superclass version of the same method. The plain list query and
 * all MusicQueryCallback and QPlay login methods are empty, so those callbacks are never answered.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.fm.MusicRequest.ResultCallback;
import com.dorbevan.aitelcomm.music.net.AlbumSearcher;
import com.dorbevan.aitelcomm.music.net.MusicCallbacks.DataCallback;

import java.util.List;

public class AudioOnDemandChannel extends NetChannel {
    /**
     * One searcher per channel, created at field initialization, which happens after AbsChannel's
     * constructor has already called onCreate.
     */
    private AlbumSearcher netClient = new AlbumSearcher();

    public AudioOnDemandChannel(String channelName) {
        super(channelName);
    }

    @Override
    public void searchAlbumsByKeyword(final Keyword keyword, final ResultCallback callback) {
        // The superclass step runs first. Then an album search for keyword starts, and its
        // results go to callback.
        super.searchAlbumsByKeyword(keyword, callback);
        netClient.searchAlbums(keyword, new DataCallback<AlbumInfo>() {
            @Override
            public void onSuccess(List<AlbumInfo> dataList) {
                Logger.i("AudioOnDemandChannel", "queryAlbum, onResult "
                        + "keyword :" + keyword
                        + " ,list:" + dataList
                        + " ,callback:" + callback, LogLevel.RELEASE);
                // A null callback is allowed; the result is then only logged and dropped.
                if (callback != null) {
                    callback.onSuccess(dataList);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                Logger.i("AudioOnDemandChannel", "queryAlbum, onError,"
                        + " errCode:" + code
                        + " ,errMsg:" + errMsg
                        + " ,callback:" + callback, LogLevel.RELEASE);
                if (callback != null) {
                    // code and errMsg are passed on exactly as the searcher reports them.
                    callback.onError(code, errMsg);
                }
            }
        });
    }

    @Override
    public void queryMusic(Keyword keyword, final ResultCallback callback) {
        // searchMusicList is not declared in this class, so the search itself comes from the
        // superclass; its results arrive on the same DataCallback pattern as the album queries.
        searchMusicList(keyword, new DataCallback<MusicInfo>() {
            @Override
            public void onSuccess(List<MusicInfo> dataList) {
                Logger.i("AudioOnDemandChannel", "queryMusic, onResult:" + dataList
                        + " ,callback:" + callback, LogLevel.RELEASE);
                if (callback != null) {
                    callback.onSuccess(dataList);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                Logger.i("AudioOnDemandChannel", "queryMusic, onError,"
                        + " errCode:" + code
                        + " ,errMsg:" + errMsg
                        + " ,callback:" + callback, LogLevel.RELEASE);
                if (callback != null) {
                    callback.onError(code, errMsg);
                }
            }
        });
    }

    @Override
    public void queryList(ResultCallback callback) {
        // 点播频道无queryList接口
    }

    @Override
    public void queryAlbumContent(final AlbumInfo albumInfo, final ResultCallback callback) {
        // As in searchAlbumsByKeyword, the superclass runs first; the track listing for albumInfo
        // is requested only after it returns, and its outcome goes to the same callback.
        super.queryAlbumContent(albumInfo, callback);
        netClient.searchAlbumMusics(albumInfo, new DataCallback<MusicInfo>() {
            @Override
            public void onSuccess(List<MusicInfo> dataList) {
                Logger.i("AudioOnDemandChannel", "queryAlbumContent, onResult"
                        + " albumInfo :" + albumInfo
                        + " ,list:" + dataList
                        + " ,callback:" + callback, LogLevel.RELEASE);
                if (callback != null) {
                    callback.onSuccess(dataList);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                Logger.i("AudioOnDemandChannel", "queryAlbumContent onError,"
                        + " errCode:" + code
                        + " ,errMsg:" + errMsg
                        + " ,callback:" + callback, LogLevel.RELEASE);
                if (callback != null) {
                    callback.onError(code, errMsg);
                }
            }
        });
    }

    @Override
    public void queryAlbumsByTags(int categoryId, String[] tagArr, long[] idArr,
            final ResultCallback callback) {
        Logger.i("AudioOnDemandChannel", "queryAlbumTagContent() called with: " + "categoryId = ["
                + categoryId + "], albumTags = [" + tagArr + "], albumIds = [" + idArr
                + "], callback = [" + callback + "]");
        // categoryId, tagArr and idArr are forwarded as given, with no check here for null or
        // empty arrays. Unlike the other queries, success is passed on without a log line.
        netClient.searchTracks(categoryId, tagArr, idArr, new DataCallback<MusicInfo>() {
            @Override
            public void onSuccess(List<MusicInfo> dataList) {
                if (callback != null) {
                    callback.onSuccess(dataList);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                Logger.i("AudioOnDemandChannel", "queryAlbumContent onError,"
                        + " errCode:" + code
                        + " ,errMsg:" + errMsg
                        + " ,callback:" + callback, LogLevel.RELEASE);
                if (callback != null) {
                    callback.onError(code, errMsg);
                }
            }
        });
    }

    /**
     * Like the other MusicQueryCallback overrides below, this returns at once without calling
     * callback, so a caller waiting on it gets no answer.
     */
    @Override
    public void queryByText(String text, MusicQueryCallback callback) {

    }

    @Override
    public void queryByFlag(boolean flag, MusicQueryCallback callback) {

    }

    @Override
    public void queryByNameFlag(boolean flag, String flagArr, MusicQueryCallback callback) {

    }

    @Override
    public void queryPaged(boolean isVideo, String artist, int size, int page, MusicQueryCallback callback) {

    }

    @Override
    public void cancelPaged(boolean isVideo, String artist, int size, int page, MusicQueryCallback callback) {

    }

    /**
     * Login requests are ignored; callback is never invoked.
     */
    @Override
    public void applyFlag(boolean flag, QPlayLoginCallback callback) {

    }
}
