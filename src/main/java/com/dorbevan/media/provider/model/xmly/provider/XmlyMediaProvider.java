/*
 * Serves album, track, radio, schedule, ranking and recommendation queries by forwarding each one
 * to the XmlyRequestManager singleton. The caller's callback is either passed straight through or
 * wrapped to log and skip a null callback. Some methods turn a page number into an item offset,
 * page times size, before forwarding. init must run first: it stores the Context that the play-log
 * cache needs and starts the token manager. Play logs are appended to a list kept through
 * XmlyPrefs and sent in one batch when the network is up; the uploaded entries are pruned from the
 * stored list on success, and the whole batch is saved again on failure.
 */
package com.dorbevan.media.provider.model.xmly.provider;

import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.media.provider.base.BaseHttpCallback;
import com.dorbevan.media.provider.base.bean.enums.MediaListSource;
import com.dorbevan.media.provider.base.db.XmlyPrefs;
import com.dorbevan.media.provider.model.xmly.bean.Album;
import com.dorbevan.media.provider.model.xmly.bean.Track;
import com.dorbevan.media.provider.model.xmly.bean.TrackPlayLog;
import com.dorbevan.media.provider.model.xmly.provider.request.XmlyRequestManager;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.AlbumCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.AlbumListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RadioListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RankItemListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.ScheduleListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.TrackListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.token.XmlyTokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 喜马拉雅的数据提供者
 */
public class XmlyMediaProvider implements XmlyMediaProviderApi {

    private static final String TAG = "XmlyMediaProvider";

    private HashMap<Long, AlbumCallback> pendingRequests = new HashMap<>();
    /**
     * Page number from the most recent getAlbumTrack call; each call overwrites it.
     */
    private int albumTrackPage;
    /**
     * Set by init; cacheTrackLog and its upload callbacks read it for every XmlyPrefs access.
     */
    private Context context;


    /**
     * Call before uploadTrackLog, since the cache code reads and writes XmlyPrefs through the
     * stored context.
     */
    public void init(Context context2) {
        Logger.d(TAG, "init() called with: context = [" + context2 + "]");
        this.context = context2;
        XmlyTokenManager.getInstance().init();
    }


    @Override
    public int getSourceType() {
        return 0;
    }

    /**
     * 查询专辑列表
     */
    @Override
    public void getAlbumsByCateId(long cateId, String sortType, int page, int count, AlbumListCallback callback) {
        Logger.d(TAG, "getAlbumsByCateId() called with: cateId = [" + cateId + "], sortType = [" + sortType + "], offset = [" + page + "], pageSize = [" + count + "], callback = [" + callback + "]");

        // page and count are forwarded unchanged, with no conversion to an offset; the wrapper
        // logs and then forwards only when the caller's callback is non-null.
        XmlyRequestManager.getInstance().getAlbumsByCateId(cateId, sortType, page, count, new AlbumListCallback() {
            @Override
            public void onSuccess(List<Album> albums) {
                Logger.d(TAG, "getAlbumsByCateId onSuccess()");
                if (callback != null) {
                    callback.onSuccess(albums);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.e(TAG, "onError() called with: errorCode = [" + code + "], errorMsg = [" + errorMsg + "]");
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * 查询专辑中的声音列表
     */
    @Override
    public void getAlbumTrack(MediaListSource mediaListSource, long albumId, int offset, int pageSize, TrackListCallback callback) {
        Logger.d(TAG, "getAlbumTrack() called with: mediaListSource = [" + mediaListSource + "], albumId = [" + albumId + "], offset = [" + offset + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        // Returns without calling the callback, so a caller passing albumId 0 gets neither a
        // result nor an error.
        if (albumId == 0 || callback == null) {
            return;
        }
        // A null source also returns silently; past this point mediaListSource is only logged.
        if (mediaListSource == null) {
            return;
        }

        // The offset parameter holds a page number; it becomes an item offset here, for example
        // page 2 with pageSize 20 gives 40.
        int limit = offset * pageSize;
        albumTrackPage = offset;
        Logger.d(TAG, "getAlbumTrack: offset = " + limit + ",tempAlbumTrackPageNumber = " + albumTrackPage);
        // Tracks are always requested with the fixed sort "most_played".
        XmlyRequestManager.getInstance().getTrackByAlbumId(albumId, "most_played", limit, pageSize, new TrackListCallback() {
            @Override
            public void onSuccess(List<Track> list) {
                Logger.d(TAG, "getAlbumTrack onSuccess()");
                // The callback is known to be non-null from the check above, so no null test is
                // needed.
                callback.onSuccess(list);

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.e(TAG, "getAlbumTrack onError() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 根据关键字搜索专辑
     */
    @Override
    public void searchAlbum(String keyword, AlbumListCallback callback) {
        Logger.d(TAG, "searchAlbum() called with: keyword = [" + keyword + "], callback = [" + callback + "]");
        // Fixed sort "newest", offset 0 and 30 results; the caller's callback goes straight
        // through, with no wrapper or null check.
        XmlyRequestManager.getInstance().searchAlbum(keyword, "newest", 0, 30, callback);
    }


    /**
     * 查询本地电台
     */
    @Override
    public void getRadioByAreaCode(int radioCode, int pageNumber, int pageSize, RadioListCallback callback) {
        Logger.d(TAG, "getRadioByAreaCode() called with: areaCode = [" + radioCode + "], pageNumber = [" + pageNumber + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        // pageNumber is passed as-is, not turned into an offset.
        XmlyRequestManager.getInstance().getRadioByAreaCode(radioCode, pageNumber, pageSize, callback);
    }

    /**
     * 获取电台节目列表
     */

    @Override
    public void getSchedulesByRadioId(long radioId, ScheduleListCallback callback) {
        Logger.d(TAG, "getSchedulesByRadioId() called with: radioId = [" + radioId + "], callback = [" + callback + "]");
        XmlyRequestManager.getInstance().getRadioSchedules(radioId, callback);
    }

    /**
     * 查询根据分类元数据查询的推荐专辑列表
     */
    @Override
    public void getAlbumsByMetaId(int metaId, String metaKey, String metaValue, int pageNumber, int pageSize, AlbumListCallback callback) {
        // metaId, metaKey, metaValue, pageNumber and pageSize are passed through unchanged; the
        // wrapper only logs and checks the callback for null.
        XmlyRequestManager.getInstance().getAlbumsByMetaId(metaId, metaKey, metaValue, pageNumber, pageSize, new AlbumListCallback() {
            @Override
            public void onSuccess(List<Album> albums) {
                Logger.d(TAG, "getAlbumsByMetaId onSuccess()");
                if (callback != null) {
                    callback.onSuccess(albums);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.e(TAG, "onError() called with: errorCode = [" + code + "], errorMsg = [" + errorMsg + "]");
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });

    }

    /**
     * 查询排行榜专辑列表
     */
    @Override
    public void getRankAlbumList(final int rankId, int pageNumber, int pageSize, final RankItemListCallback callback) {
        Logger.d(TAG, "getRankAlbumList() called with: rankId = [" + rankId + "], pageNumber = [" + pageNumber + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        // Page to offset: pageNumber 3 with pageSize 10 gives 30.
        final int offset = pageNumber * pageSize;
        // The request is started on the IO thread pool, so this method returns before the request
        // begins.
        ThreadUtils.getIoPool().submit(new Runnable() {
            @Override
            public void run() {
                XmlyRequestManager.getInstance().getRanksById(rankId, offset, pageSize, callback);
            }
        });

    }


    /**
     * 查询猜你喜欢专辑列表
     */
    @Override
    public void getGuessLikeAlbum(int cityCode, int pageNumber, int pageSize, AlbumListCallback callback) {
        Logger.d(TAG, "getGuessLikeAlbum() called with: cityCode = [" + cityCode + "], pageNumber = [" + pageNumber + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        // The offset is computed inline; page 0 gives offset 0.
        XmlyRequestManager.getInstance().getGuessLikeAlbum(cityCode, pageNumber * pageSize, pageSize, callback);
    }


    /**
     * 上传播放记录，播放类型固定为 1（直接播放）
     *
     * @param trackId
     * @param duration
     * @param playedSecs
     * @param startTime
     */

    @Override
    public void uploadTrackLog(long trackId, int duration, int playedSecs, long startTime) {
        Logger.d(TAG, "uploadTrackLog() called with: trackId = [" + trackId + "], duration = [" + duration + "], playedTime = [" + playedSecs + "], startedAt = [" + startTime + "]");
        // Play type is fixed at 1; the record is cached and maybe uploaded, and nothing reports
        // back to the caller.
        TrackPlayLog logBean = new TrackPlayLog(trackId, duration, 1, playedSecs, startTime);
        cacheTrackLog(logBean);
    }

    /**
     * Appends the new log to the stored list, then uploads the whole list if the network is up, or
     * saves it to wait for the next call.
     */
    private void cacheTrackLog(TrackPlayLog bean) {
        Logger.d(TAG, "uploadTrackLog() called with: logBean = [" + bean + "]");
        // A null result means nothing is stored yet and is treated as an empty list.
        List<TrackPlayLog> trackPlayLogs = XmlyPrefs.getTrackLog(context);
        if (trackPlayLogs == null) {
            trackPlayLogs = new ArrayList<>();
        }
        // Empty logs, those with trackId 0 or duration -1, are logged and dropped without touching
        // the stored list.
        if (bean != null && !bean.isEmpty()) {
            trackPlayLogs.add(bean);
            if (NetworkUtil.isNetworkAvailable() && trackPlayLogs.size() > 0) {
                // 上传步骤1、从缓存区中取出所有本地缓存的播放数据，上传至服务器
                final List<TrackPlayLog> pendingLogs = trackPlayLogs;
                // Number of entries that were stored before this call; the new log is never
                // written to prefs before the upload, so only this many stored entries are covered
                // by the batch.
                final int cachedCount = pendingLogs.size() - 1;
                XmlyRequestManager.getInstance().postTrackLogs(pendingLogs, new BaseHttpCallback() {
                    @Override
                    public void onResponse(ResponseBody response) {
                        Logger.d(TAG, "postTrackLog onSuccess: ");
                        // 上传步骤2、后台上传成功后，移除本地缓存中已上传的数据信息
                        List<TrackPlayLog> remaining = XmlyPrefs.getTrackLog(context);
                        // On success the stored list is reloaded and its first cachedCount
                        // entries, the ones just sent, are dropped. For example, with 3 stored and
                        // 4 sent: if prefs now hold 5, entries 3 and 4 are kept; if they still
                        // hold 3, the list is cleared.
                        if (remaining != null && remaining.size() > cachedCount) {
                            XmlyPrefs.saveTrackLog(context, new ArrayList<>(remaining.subList(cachedCount, remaining.size())));
                        } else {
                            // Saving null clears the stored log list.
                            XmlyPrefs.saveTrackLog(context, (List<TrackPlayLog>) null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.e(TAG, "postTrackLog onError() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                        // 上传步骤3、后台上传错误后，将未上传成功的数据存入缓存区中，等待下次上传
                        XmlyPrefs.saveTrackLog(context, pendingLogs);
                    }
                });
            } else if (trackPlayLogs.size() > 0) {
                // Offline: the list, including the new log, is saved so it is sent on the next
                // call made with the network up.
                XmlyPrefs.saveTrackLog(context, trackPlayLogs);
            }
        } else {
            Logger.e(TAG, "uploadTrackLog() called with: bean = [" + bean + "]");
        }
    }

}
