/*
 * Serves the Qplay music lists by combining a local cache with queries to the music query service,
 * and reports each result through a callback. The rank and online lists are first read from the
 * cache and delivered. When the play service is available they are then fetched again, converted
 * to DeviceFirmware records, saved back to the cache and delivered on the main executor. Board,
 * folder, radio and search lookups go straight to the query service and pass its results or errors
 * through unchanged. The rank refresh can also merge in rank data and, on its first attempt,
 * schedules one retry two seconds later through the main-thread handler.
 */
package com.dorbevan.lanrovio.music.callback.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.common.ResultCallback;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.data.repository.QplayDataSource;
import com.dorbevan.data.repository.QplayInfoRepository;
import com.dorbevan.framework.service.callback.MusicQueryCallback;

import java.util.List;

public class QplayRepository implements Handler.Callback, MusicApi {

    /**
     * A static field that holds a Context would normally raise a lint warning; the constructor
     * only stores the application context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile QplayRepository instance = null;
    private AppExecutors appExecutors;
    /**
     * This cache holds two lists: the pending list (rank entries, through loadPending/savePending)
     * and the synced list (online folders, through loadSynced/saveSynced).
     */
    private QplayDataSource musicCacheSource;
    private Context context;

    /**
     * Bound to the main looper, so the delayed rank retries posted here run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper(), this);

    private QplayRepository(Context context, AppExecutors appExecutors) {

        this.context = context.getApplicationContext();

        this.appExecutors = appExecutors;

        musicCacheSource = QplayInfoRepository.getInstance(context, new AppExecutors());
    }

    /**
     * The instance is created lazily with double-checked locking. Once it exists, the context and
     * executors passed to later calls are ignored.
     */
    public static QplayRepository getInstance(Context context, AppExecutors appExecutors) {
        if (instance == null) {
            synchronized (MusicRepository.class) {
                if (instance == null) {
                    instance = new QplayRepository(context, appExecutors);
                }
            }
        }
        return instance;
    }

    /**
     * The cached pending list is delivered first. When the play service is available, a network
     * refresh follows, so the callback can be called more than once per request.
     */
    @Override
    public void getRankList(@NonNull DbListCallback callback) {

        Logger.d("QplayRepository", "getRankList");
        if (musicCacheSource != null) {
            musicCacheSource.loadPending(new QplayDataSource.PendingLoadCallback() {
                @Override
                public void onLoaded(List<DeviceFirmware> infoList) {
                    Logger.d("QplayRepository", "getRankList === onMusicCacheLoaded");
                    // The cached list goes out before the refresh starts. With a retry, the
                    // callback can get onSuccess three times: the cache, the unfilled list, and
                    // then the filled list from the retry.
                    callback.onSuccess(infoList);
                    if (GlobalServices.getMusicPlayService().isAvailable()) {
                        loadRankList(callback, true);
                    }
                }

                @Override
                public void onEmpty() {
                    Logger.d("QplayRepository", "getRankList === onDataNotAvailable");
                    if (GlobalServices.getMusicPlayService().isAvailable()) {
                        loadRankList(callback, true);
                    } else {
                        // Failure is reported only when the cache is empty and no refresh can be
                        // started.
                        callback.onFailure(-200, "没有数据");
                    }
                }
            });
        }
    }

    /**
     * This works like getRankList, but uses the synced cache and loadOnlineList, which has no
     * retry.
     */
    @Override
    public void getOnlineList(@NonNull DbListCallback callback) {
        Logger.d("QplayRepository", "getOnlineList");
        if (musicCacheSource != null) {
            musicCacheSource.loadSynced(new QplayDataSource.SyncedLoadCallback() {
                @Override
                public void onLoaded(List<DeviceFirmware> infoList) {
                    Logger.d("QplayRepository", "getOnlineList === onMusicCacheLoaded");
                    callback.onSuccess(infoList);
                    if (GlobalServices.getMusicPlayService().isAvailable()) {
                        loadOnlineList(callback);
                    }
                }

                @Override
                public void onEmpty() {
                    Logger.d("QplayRepository", "getOnlineList === onDataNotAvailable");
                    if (GlobalServices.getMusicPlayService().isAvailable()) {
                        loadOnlineList(callback);
                    } else {
                        callback.onFailure(-200, "没有数据");
                    }
                }
            });
        }
    }

    /**
     * The board type is mapped to a parent id. If the service is unavailable or no id is found,
     * the method returns without ever calling the callback.
     */
    @Override
    public void getBoardList(String boardType, int pageIndex, int pageCount, @NonNull LoadCallback callback) {
        Logger.d("QplayRepository", "getQplayBoardList() called with: boardType = [" + boardType + "], pageIndex = [" + pageIndex + "], pageCount = [" + pageCount + "], callback = [" + callback + "]");
        String parentId = QplayConvertUtil.getBoardId(context, boardType);
        if (!isLoggedIn() || TextUtils.isEmpty(parentId)) {
            return;
        }

        Logger.d("QplayRepository", "getQplayBoardList parentId :" + parentId);

        GlobalServices.getMusicQueryService().queryAllQplayList(false, parentId, new MusicQueryCallback() {

            @Override
            public void onResult(List<MusicInfo> musicInfos) {

                callback.onSuccess(musicInfos);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onFailure(errCode, errMsg);

            }
        });
    }

    @Override
    public void getAidlSongList(String folderId, int folderType, @NonNull LoadCallback callback) {
        Logger.d("QplayRepository", "getQplayAidlSonglList() called with: folderId = [" + folderId + "], folderType = [" + folderType + "], callback = [" + callback + "]");
        if (!isLoggedIn()) {
            callback.onFailure(-400, "");
            return;
        }

        // A null folder id is sent as an empty string, so the query service always gets a non-null
        // id.
        if (folderId == null) {
            folderId = "";
        }

        GlobalServices.getMusicQueryService().queryQplayFolderList(true, folderId, folderType, 0, new MusicQueryCallback() {

            @Override
            public void onResult(List<MusicInfo> musicInfos) {
                callback.onSuccess(musicInfos);

            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * The radio name is resolved to a parent id the same way as in getBoardList, and the method
     * also returns silently when it can't proceed.
     */
    @Override
    public void getRadioList(String radioName, @NonNull LoadCallback callback) {
        Logger.d("QplayRepository", "getQplayRadioList() called with: radioName = [" + radioName + "], callback = [" + callback + "]");
        String parentId;
        parentId = QplayConvertUtil.getRadioIdByName(context, radioName);
        if (!isLoggedIn() || TextUtils.isEmpty(parentId)) {
            return;
        }

        Logger.d("QplayRepository", "getQplayRadioList parentId :" + parentId);

        GlobalServices.getMusicQueryService().queryQplayRadioList(parentId, new MusicQueryCallback() {

            @Override
            public void onResult(List<MusicInfo> musicInfos) {
                Logger.d("QplayRepository", "getQplayRadioList onResult size():" + musicInfos.size());
                callback.onSuccess(musicInfos);

            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger.d("QplayRepository", "getQplayRadioList onError : errCode" + errCode);
                callback.onFailure(errCode, errMsg);

            }
        });
    }

    /**
     * An empty or null key, or an unavailable service, ends the call without invoking the
     * callback.
     */
    @Override
    public void getSearchList(String key, @NonNull LoadCallback callback) {
        Logger.d("QplayRepository", "getSearchList() called with: key = [" + key + "], callback = [" + callback + "]");
        if (!isLoggedIn() || TextUtils.isEmpty(key)) {
            return;
        }
        Logger.d("QplayRepository", "getQplayRadioList key :" + key);

        Keyword keyWord = new Keyword();
        keyWord.setKeyword(key);

        GlobalServices.getMusicQueryService().queryMusic(keyWord, new MusicQueryCallback() {
            @Override
            public void onResult(List<MusicInfo> musicInfos) {
                Logger.d("QplayRepository", "getSearchList onResult size():" + musicInfos.size());
                callback.onSuccess(musicInfos);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger.d("QplayRepository", "getSearchList onError : errCode" + errCode);
                callback.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * This is a two-step lookup. It loads the online folder list, takes its first entry, and then
     * queries the songs in that folder.
     */
    @Override
    public void getQPlayOnlineList(@NonNull SongCallback callback) {
        Logger.d("QplayRepository", "getQPlayOnlineList() called with: callback = [" + callback + "]");
        if (!isLoggedIn()) {
            callback.onError(-200, "没有数据");
            return;
        }

        loadOnlineList(new DbListCallback() {
            @Override
            public void onSuccess(List<DeviceFirmware> infoList) {

                // An empty list or a null first entry ends the chain quietly, and the SongCallback
                // gets neither success nor error.
                if (infoList == null || infoList.size() <= 0 || infoList.get(0) == null) {
                    return;
                }
                DeviceFirmware firmware = infoList.get(0);
                String entitle = firmware.getVersion();
                // The first folder's version string becomes the title. When it is empty, a fixed
                // default title is used instead.
                final String title = TextUtils.isEmpty(entitle) ? "在线歌单" : entitle;

                // The first folder's file name is passed as the parent id for the song query.
                GlobalServices.getMusicQueryService().queryAllQplayList(false, firmware.getFileName(), new MusicQueryCallback() {
                    @Override
                    public void onResult(List<MusicInfo> musicInfos) {
                        if (musicInfos != null && musicInfos.size() > 0) {
                            callback.onSuccess(title, musicInfos);
                        } else {
                            callback.onError(-200, "没有数据");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        Logger.d("QplayRepository", "onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                        callback.onError(errCode, errMsg);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Logger.d("QplayRepository", "onError() called with: errorCode = [" + errorCode + "], errorMessage = [" + errorMessage + "]");
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * This is a two-step lookup. It queries the top-level folders with an empty id and folder type
     * 3, and then opens the first result using its own parent id and folder type.
     */
    @Override
    public void getAidlRecommendFirstList(final @NonNull LoadCallback callback) {
        Logger.d("QplayRepository", "getQplayAidlRecommendFirstList: ");
        if (!isLoggedIn()) {
            callback.onFailure(-200, "没有数据");
            return;
        }
        GlobalServices.getMusicQueryService().queryQplayFolderList(true, "", 3, 0, new MusicQueryCallback() {

            @Override
            public void onResult(List<MusicInfo> musicInfos) {
                if (musicInfos != null && musicInfos.size() > 0) {
                    // The inner callback parameter hides the outer musicInfos, so inside it the
                    // name refers to the second query's result.
                    GlobalServices.getMusicQueryService().queryQplayFolderList(true, musicInfos.get(0).getParentId(), musicInfos.get(0).getFolderType(), 0, new MusicQueryCallback() {

                        @Override
                        public void onResult(List<MusicInfo> musicInfos) {

                            if (musicInfos != null && musicInfos.size() > 0) {

                                callback.onSuccess(musicInfos);
                            } else {
                                callback.onFailure(-200, "没有数据");
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            // Errors from either query are reported as -200 with the fixed
                            // message. The service's own error code and message are dropped.
                            callback.onFailure(-200, "没有数据");

                        }
                    });
                } else {
                    callback.onFailure(-200, "没有数据");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onFailure(-200, "没有数据");

            }
        });
    }


    /**
     * This is the only check used before any query. It tests whether the music play service is
     * available.
     */
    private boolean isLoggedIn() {
        return GlobalServices.getMusicPlayService().isAvailable();
    }

    /**
     * This method queries the RANK folder, converts the entries, merges in rank data and saves the
     * result as the pending cache. When isNeedReTry is true, a failure schedules one call with
     * isNeedReTry false. That second call never schedules another, so each chain has at most two
     * attempts.
     */
    private void loadRankList(@NonNull final DbListCallback callback, final boolean isNeedReTry) {
        if (!isLoggedIn()) {
            return;
        }
        GlobalServices.getMusicQueryService().queryQplayFolderList(false, "RANK", 0, 50, new MusicQueryCallback() {
            @Override
            public void onResult(final List<MusicInfo> musicInfos) {
                Logger.d("QplayRepository", "queryRankList == onResult" + musicInfos);
                // The conversion and all callbacks are moved onto the main executor, whatever
                // thread the query service used to answer.
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (musicInfos == null || musicInfos.isEmpty()) {
                            callback.onFailure(-200, "没有数据");
                            return;
                        }
                        // Type 0 is passed here for rank entries, while loadOnlineList passes 1.
                        final List<DeviceFirmware> dbInfoList = QplayConvertUtil.musicInfoToQplayInfo(musicInfos, 0);

                        QplayConvertUtil.requestQplayRank(context, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String callbackData, String resData) {
                                Logger.d("QplayRepository", "callback() called with: json = [" + callbackData + "], status = [" + resData + "]");
                                // fillTopInfo merges the rank response into dbInfoList. A null
                                // result means the merge produced nothing usable.
                                List<DeviceFirmware> dbInfoList2 = QplayConvertUtil.fillTopInfo(context, 1, callbackData, dbInfoList);
                                if (dbInfoList2 != null) {

                                    musicCacheSource.savePending(dbInfoList2);
                                    callback.onSuccess(dbInfoList2);
                                } else {
                                    // Only the first attempt schedules a retry and falls back to the unfilled list
                                    if (isNeedReTry) {
                                        Logger.d("QplayRepository", "callback: no data retry");
                                        // Every pending callback on this handler is removed first,
                                        // so several overlapping rank loads leave only the most
                                        // recent retry scheduled. The delay is 2 * 1000 = 2000 ms.
                                        mainHandler.removeCallbacksAndMessages(null);
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadRankList(callback, false);
                                            }
                                        }, 2 * 1000);
                                        // The unfilled list is still cached and delivered, so the
                                        // caller gets entries now and a possibly filled list later
                                        // from the retry. On the retry attempt, a null merge
                                        // delivers nothing.
                                        musicCacheSource.savePending(dbInfoList);
                                        callback.onSuccess(dbInfoList);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable, boolean isCache) {
                                Logger.d("QplayRepository", "requestRank error");
                                // The service is checked again here because it may have become
                                // unavailable while the rank request was running.
                                if (isLoggedIn() && isNeedReTry) {
                                    Logger.d("QplayRepository", "callback: no data retry");
                                    mainHandler.removeCallbacksAndMessages(null);
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadRankList(callback, false);
                                        }
                                    }, 2 * 1000);
                                }

                                // This runs on both attempts. A failed rank request still caches
                                // and delivers the converted list without rank data.
                                musicCacheSource.savePending(dbInfoList);
                                callback.onSuccess(dbInfoList);

                            }
                        });
                    }
                });
            }

            @Override
            public void onError(final int errCode, final String errMsg) {
                Logger.d("QplayRepository", "queryRankList == onError");
                // Here the retry is scheduled on the query service's callback thread, before the
                // failure is posted to the main executor. The handler then runs the retry on the
                // main looper 2000 ms later.
                if (isLoggedIn() && isNeedReTry) {
                    Logger.d("QplayRepository", "callback: no data retry");
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRankList(callback, false);
                        }
                    }, 2 * 1000);
                }

                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(errCode, errMsg);
                    }
                });
            }
        });

    }
    /**
     * This method fetches the ONLINE_FOLDER list, converts it, saves it as the synced cache and
     * delivers it on the main executor. It does nothing when the service is unavailable.
     */
    private void loadOnlineList(@NonNull final DbListCallback callback) {
        if (!isLoggedIn()) {
            return;
        }

        GlobalServices.getMusicQueryService().queryQplayFolderList(false, "ONLINE_FOLDER", 0, 6, new MusicQueryCallback() {
            @Override
            public void onResult(final List<MusicInfo> musicInfos) {
                Logger.d("QplayRepository", "queryOnlineList == onResult");
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (musicInfos == null || musicInfos.isEmpty()) {
                            callback.onFailure(-200, "没有数据");
                            return;
                        }
                        // Conversion type 1 marks these records as online folders.
                        // getQPlayOnlineList later reads their version and file name.
                        List<DeviceFirmware> infoList = QplayConvertUtil.musicInfoToQplayInfo(musicInfos, 1);

                        musicCacheSource.saveSynced(infoList);
                        callback.onSuccess(infoList);
                    }
                });
            }

            @Override
            public void onError(final int errCode, final String errMsg) {
                Logger.d("QplayRepository", "queryOnlineList == onError");
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(errCode, errMsg);
                    }
                });
            }
        });
    }


    /**
     * This returns false, so no messages are consumed here. The handler is used only for posted
     * Runnables.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
