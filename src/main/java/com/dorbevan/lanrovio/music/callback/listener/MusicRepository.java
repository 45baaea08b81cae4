/*
 * Serves music lists to MusicCallback clients from four sources: a remote music query service, a
 * local list cache, a bundled JSON asset, and the device MediaStore. Most query methods forward
 * their arguments to the query service and hop the reply onto the IO executor, mapping success to
 * onLoaded and any error to onReset. The three set*Callback methods work cache first: they deliver
 * cached records converted to MusicInfo, then fetch fresh data and write it back to localCache.
 * One shared instance holds the application context, the executors and the cache. The local audio
 * scan runs on the background executor and reports on the IO executor.
 */
package com.dorbevan.lanrovio.music.callback.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.QplayConvertUtil;
import com.dorbevan.lanrovio.music.playlist.MusicListConvertUtil;
import com.dorbevan.lanrovio.music.dmh.DmhDataManager;
import com.dorbevan.common.RequestCallback;
import com.dorbevan.common.db.model.MixedFieldRecord;
import com.dorbevan.data.repository.MusicListRepository;
import com.dorbevan.data.repository.SyncDataSource;
import com.dorbevan.framework.service.callback.AlbumQueryCallback;
import com.dorbevan.framework.service.callback.MusicQueryCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicRepository implements MusicCallback {

    private static final String TAG = "MusicRepository";

    /**
     * Holds the rank, recommend and radio lists. The set*Callback methods read it, and the network
     * refresh paths write to it.
     */
    private MusicListRepository localCache;

    /**
     * The IO executor carries nearly every result back to callers. The background executor runs
     * only the MediaStore scan.
     */
    private AppExecutors executors;

    /**
     * Volatile is what lets the double-checked locking in getInstance publish a fully built
     * object. The lint suppression covers the static Context reference, which the constructor
     * narrows to the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile MusicRepository INSTANCE = null;

    private Context context;

    /**
     * The cache gets its own new AppExecutors rather than the one passed in, so cache work and
     * this class's deliveries may run on different executor instances.
     */
    private MusicRepository(Context context, AppExecutors executors) {
        this.context = context.getApplicationContext();
        this.executors = executors;
        this.localCache = MusicListRepository.getInstance(context, new AppExecutors());
    }

    /**
     * Only the first call's arguments matter. Once INSTANCE is set, later context and executors
     * arguments are ignored.
     */
    public static MusicRepository getInstance(Context context, AppExecutors executors) {
        if (INSTANCE == null) {
            synchronized (MusicRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MusicRepository(context, executors);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void loadAlbum(AlbumInfo extra, @NonNull ListCallback callback) {
        // The album content arrives on the query service's thread and is re-posted to the IO
        // executor, so callback methods never run on the service's thread.
        GlobalServices.getMusicQueryService().queryAlbumContent(extra, new MusicQueryCallback() {
            @Override
            public void onResult(final List<MusicInfo> musicInfoList) {
                Logger.error(TAG, "getCurrentAlbumContent onSuccess");
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(musicInfoList);
                    }
                });
            }

            @Override
            public void onError(final int errCode, final String msg) {
                // The error code and message are dropped. The caller only learns that loading
                // failed, through onReset.
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReset();
                    }
                });
            }
        });
    }

    @Override
    public void refreshAlbum(AlbumInfo extra, final ListCallback callback) {
        // Issues the same query as loadAlbum and handles it the same way, only without the success
        // log.
        GlobalServices.getMusicQueryService().queryAlbumContent(extra, new MusicQueryCallback() {
            @Override
            public void onResult(final List<MusicInfo> musicInfoList) {
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(musicInfoList);
                    }
                });
            }

            @Override
            public void onError(final int errCode, final String msg) {
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReset();
                    }
                });
            }
        });
    }

    @Override
    public void cancel() {
        // Resets the query service's state. Tasks already queued on the IO executor are not
        // touched here.
        GlobalServices.getMusicQueryService().resetState();
        Logger.info(TAG, "removeAllListener");
    }

    @Override
    public void searchAlbums(@NonNull int type, String keyword, int page, int size, int extra, @NonNull final ListCallback callback) {
        // All five query arguments are forwarded unchanged. The result is a list of AlbumInfo, not
        // tracks.
        GlobalServices.getMusicQueryService().queryAlbumsByCategory(type, keyword, page, size, extra, new AlbumQueryCallback() {
            @Override
            public void onResult(final List<AlbumInfo> albumInfoList) {
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(albumInfoList);
                    }
                });

            }

            @Override
            public void onError(int i, final String s) {
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReset();
                    }
                });
            }
        });
    }

    @Override
    public void loadPlaylistPage(@NonNull final String folderId, final int page, @NonNull final ListCallback callback) {
        // Fetches one page of albums for folderId. The page is passed straight through, with no
        // bounds checks here.
        GlobalServices.getMusicQueryService().getRankAlbumList(folderId, page, new AlbumQueryCallback() {
            @Override
            public void onResult(final List<AlbumInfo> albumInfoList) {
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(albumInfoList);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReset();
                    }
                });
            }
        });
    }

    @Override
    public void loadPlaylist(String key, int id, int size, @NonNull final ListCallback callback) {
        // Also yields AlbumInfo. Compare refreshPlaylist, which yields MusicInfo for the same kind
        // of key and id.
        GlobalServices.getMusicQueryService().getRecommendations(key, id, size, new AlbumQueryCallback() {
            @Override
            public void onResult(final List<AlbumInfo> albumInfoList) {
                Logger.info(TAG, "getGuessLikeList onSuccess");
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(albumInfoList);
                    }
                });

            }

            @Override
            public void onError(int i, String s) {
                Logger.info(TAG, "getGuessLikeList onErr");
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReset();
                    }
                });
            }
        });
    }

    @Override
    public void refreshPlaylist(String key, int id, @NonNull final ListCallback callback) {
        // Delivers MusicInfo items to the same ListCallback type that loadPlaylist fills with
        // AlbumInfo, so receivers must handle both element types.
        GlobalServices.getMusicQueryService().getXmlyRadioList(key, id, new MusicQueryCallback() {
            @Override
            public void onResult(final List<MusicInfo> musicInfoList) {
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(musicInfoList);
                    }
                });

            }

            @Override
            public void onError(final int i, final String s) {
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReset();
                    }
                });
            }
        });
    }

    @Override
    public void loadSong(long albumId, String extra, int id, @NonNull final ListCallback callback) {
        // Forwards the album id, the extra string and the id to the one-key-listen content query.
        // Success and failure are mapped the same way as in the other list queries.
        GlobalServices.getMusicQueryService().getOneKeyListenContent(albumId, extra, id, new MusicQueryCallback() {
            @Override
            public void onResult(final List<MusicInfo> musicInfoList) {
                Logger.info(TAG, "getOneKeyListenContent onSuccess");
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(musicInfoList);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                Logger.info(TAG, "getOneKeyListenContent onError");
                executors.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReset();
                    }
                });
            }
        });
    }

    @Override
    public void setPlayStateCallback(@NonNull final PlayStateCallback callback) {
        Logger.info(TAG, "getAidlRankList: ");
        // When localCache is null, no callback fires at all.
        if (localCache != null) {
            localCache.getRankList(new SyncDataSource.LoadCallback() {
                @Override
                public void onLoaded(List<MixedFieldRecord> records) {
                    Logger.info(TAG, "getRankList === onMusicCacheLoaded");
                    // The cached list is delivered first. When online, a network refresh follows,
                    // so the callback can receive onSuccess more than once.
                    List<MusicInfo> musicInfoList = MusicListConvertUtil.getInstance().toMusicInfoList(records);
                    callback.onSuccess(musicInfoList);
                    if (GlobalServices.getMusicPlayService().isOnline()) {
                        queryRankList(callback);
                    }
                }

                @Override
                public void onEmpty() {
                    Logger.info(TAG, "getRankList === onDataNotAvailable");
                    if (GlobalServices.getMusicPlayService().isOnline()) {
                        queryRankList(callback);
                    } else {
                        // Offline with an empty cache, the caller gets error code -200 and a fixed
                        // message.
                        callback.onError(-200, "没有数据");
                    }
                }
            });
        }
    }

    /**
     * Requests the folder list with category 2. queryRecommendList asks for category 3 through the
     * same call.
     */
    private void queryRankList(final PlayStateCallback callback) {
        // When offline this returns without calling the callback. Both callers check the online
        // state before reaching here.
        if (isOnline()) {
            GlobalServices.getMusicQueryService().queryQplayFolderList(true, "", 2, 0, new MusicQueryCallback() {
                @Override
                public void onResult(final List<MusicInfo> musicInfoList) {
                    // Logs the first item's folder type, or null for an empty list, so the log
                    // line never indexes into an empty list.
                    Logger.info(TAG, "queryRankList onResult: "
                            + (musicInfoList.isEmpty() ? null : musicInfoList.get(0).getFolderType()));
                    executors.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!musicInfoList.isEmpty()) {
                                // Starts an asynchronous rank request. When applyTopIds returns a
                                // non-empty list, the success branch delivers musicInfoList again
                                // and saves it again.
                                QplayConvertUtil.requestQplayRank(context, new RequestCallback<String>() {
                                    @Override
                                    public void onSuccess(String data, String message) {
                                        Logger.info(TAG, "callback: ");
                                        // The returned topList only decides whether to deliver and
                                        // save. The list passed on is musicInfoList itself.
                                        List<MusicInfo> topList = QplayConvertUtil.applyTopIds(data, musicInfoList);
                                        if (topList != null && topList.size() > 0) {
                                            callback.onSuccess(musicInfoList);
                                            localCache.saveRankList(MusicListConvertUtil.getInstance().toDbFolderList(musicInfoList));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable, boolean canceled) {
                                        Logger.error(TAG, "error() called with: throwable = [" + throwable + "], canceled = [" + canceled + "]");
                                    }
                                });
                                // Runs right after the rank request is started, without waiting
                                // for it. The fresh list is therefore always delivered and cached
                                // whenever it is non-empty.
                                callback.onSuccess(musicInfoList);
                                localCache.saveRankList(MusicListConvertUtil.getInstance().toDbFolderList(musicInfoList));
                            } else {
                                // An empty network reply is reported with the same -200 code used
                                // for an empty offline cache.
                                callback.onError(-200, "没有数据");
                            }

                        }
                    });

                }

                @Override
                public void onError(int errCode, String errMsg) {
                    Logger.error(TAG, "queryRankList onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                    // Unlike the success path, the error is passed on the query service's thread
                    // rather than through the IO executor.
                    callback.onError(errCode, errMsg);
                }
            });
        }
    }

    @Override
    public void setSearchCallback(@NonNull final SearchCallback callback) {
        Logger.info(TAG, "getAidlRecommendList: ");
        if (localCache != null) {
            // Follows the same cache-then-network order as setPlayStateCallback, using the
            // recommend list and queryRecommendList.
            localCache.getRecommendList(new SyncDataSource.LoadCallback() {
                @Override
                public void onLoaded(List<MixedFieldRecord> records) {
                    // Reads the first record's status only for logging.
                    Logger.info(TAG, "getAidlRecommendList === onMusicCacheLoaded FolderType:"
                            + records.get(0).getStatus());
                    List<MusicInfo> musicInfoList = MusicListConvertUtil.getInstance().toMusicInfoList(records);
                    callback.onSuccess(musicInfoList);
                    if (GlobalServices.getMusicPlayService().isOnline()) {
                        queryRecommendList(callback);
                    }
                }

                @Override
                public void onEmpty() {
                    Logger.info(TAG, "getAidlRecommendList === onDataNotAvailable");
                    if (GlobalServices.getMusicPlayService().isOnline()) {
                        queryRecommendList(callback);
                    } else {
                        callback.onError(-200, "没有数据");
                    }
                }
            });
        }
    }

    @Override
    public void setPlaylistCallback(@NonNull final PlaylistCallback callback) {
        Logger.info(TAG, "getDMHRadioList: ");
        if (localCache != null) {
            // Unlike the other set*Callback methods, there is no online check. The radio fetch
            // through DmhDataManager always runs.
            localCache.getRadioList(new SyncDataSource.LoadCallback() {
                @Override
                public void onLoaded(List<MixedFieldRecord> records) {
                    Logger.info(TAG, "getDMHRadioList onMusicListLoaded: ");
                    List<MusicInfo> musicInfoList = MusicListConvertUtil.getInstance().toMusicInfoList(records);
                    callback.onMusicLoaded(musicInfoList);
                    // Passing false means the fresh radio list is only saved to the cache. The
                    // caller already has the cached copy and is not called again.
                    loadDmhRadioList(callback, false);
                }

                @Override
                public void onEmpty() {
                    Logger.info(TAG, "getDMHRadioList onDataNotAvailable: ");
                    // With nothing cached, passing true makes the fetched list the one the caller
                    // receives.
                    loadDmhRadioList(callback, true);
                }
            });
        }
    }

    /**
     * isOnlyCache is true when the cache was empty. Then the fetched list is both delivered and
     * saved; otherwise it is only saved for the next call.
     */
    private void loadDmhRadioList(final PlaylistCallback callback, final boolean isOnlyCache) {
        new DmhDataManager().getRadioList(new DmhDataManager.MusicListener() {
            @Override
            public void onSuccess(List<MusicInfo> musicInfoList) {
                if (isOnlyCache) {
                    callback.onMusicLoaded(musicInfoList);
                }
                localCache.saveRadioList(MusicListConvertUtil.getInstance().toDbFolderList(musicInfoList));
            }

            @Override
            public void onError(String message, int code) {
                // DmhDataManager reports the message first and the code second. The order is
                // swapped here to match the callback's signature.
                callback.onError(code, message);
            }
        });
    }

    private void queryRecommendList(final SearchCallback callback) {
        if (isOnline()) {
            // Category 3 selects the recommend folder list. Unlike queryRankList, no rank request
            // is made: the result is delivered and saved directly.
            GlobalServices.getMusicQueryService().queryQplayFolderList(true, "", 3, 0, new MusicQueryCallback() {
                @Override
                public void onResult(final List<MusicInfo> musicInfoList) {
                    Logger.info(TAG, "queryRecommendList onResult: "
                            + (musicInfoList.isEmpty() ? null : musicInfoList.get(0).getFolderType()));
                    executors.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!musicInfoList.isEmpty()) {
                                callback.onSuccess(musicInfoList);
                                localCache.saveRecommendList(MusicListConvertUtil.getInstance().toDbFolderList(musicInfoList));
                            } else {
                                // An empty reply gives the same -200 error used when offline with
                                // an empty cache.
                                callback.onError(-200, "没有数据");
                            }
                        }
                    });

                }

                @Override
                public void onError(int errCode, String errMsg) {
                    Logger.error(TAG, "queryRecommendList onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                    callback.onError(errCode, errMsg);
                }
            });
        }
    }

    /**
     * Wraps the play service's online flag. The private query helpers use it as a second check
     * after their callers' own check.
     */
    private boolean isOnline() {
        return GlobalServices.getMusicPlayService().isOnline();
    }

    @Override
    public void loadByKeyword(String keyword, @NonNull ListCallback callback) {
        List<MusicInfo> musicInfos = new ArrayList<>();
        try {
            // If the asset cannot be read, readAssetText returns whatever text it gathered. Text
            // that is not a JSON object makes the next line throw JSONException, which ends in
            // onReset below.
            String result = readAssetText(keyword);
            JSONObject json = new JSONObject(result);
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                JSONArray arrayJson = dataJson.optJSONArray("result");
                // Expects data.result to be an array whenever data is present. Missing fields in
                // an element fall back to optInt and optString defaults.
                for (int i = 0; i < arrayJson.length(); i++) {
                    JSONObject json1 = (JSONObject) arrayJson.get(i);
                    MusicInfo musicInfo = new MusicInfo();
                    // Example: an element with channel_id 12 and channel_name "News" becomes a
                    // MusicInfo with music id 12 and song name "News".
                    musicInfo.setMusicId(json1.optInt("channel_id"));
                    musicInfo.setParentId(json1.optString("channel_tag"));
                    musicInfo.setSongName(json1.optString("channel_name"));
                    musicInfo.setImgUrl(json1.optString("cover_url"));
                    musicInfo.setType(json1.optString("channel_property"));
                    musicInfos.add(musicInfo);
                }
            }
        } catch (JSONException e) {
            // Items parsed before the exception stay in musicInfos, so a partly bad file can still
            // produce a non-empty result.
            Logger.error(TAG, "getCustomRadioList() called with: jsonName = [" + keyword + "], callback = [" + callback + "]");
        }
        // Any non-empty list counts as success, and an empty list means onReset, so the caller
        // always receives exactly one of the two.
        if (musicInfos.size() > 0) {
            callback.onLoaded(musicInfos);
        } else {
            callback.onReset();
        }
    }

    /**
     * Joins lines with no separator. For example, "{\"a\":\n1}" becomes "{\"a\":1}", which is
     * harmless for JSON because newlines are only whitespace there.
     */
    private String readAssetText(String path) {
        BufferedReader reader = null;
        InputStreamReader reader1 = null;
        InputStream inputStream = null;
        StringBuilder sb = new StringBuilder();
        try {
            inputStream = context.getResources().getAssets().open(path);
            reader1 = new InputStreamReader(inputStream);
            reader = new BufferedReader(reader1);

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // These closes run only when reading finishes without an IOException. On an exception
            // the streams are left as they are, and the text read so far is returned.
            reader.close();
            reader1.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void searchSongs(@NonNull int target, String key, int page, int size, @NonNull final ListCallback callback) {
        GlobalServices.getMusicQueryService()
                .getHotTrackByTag(target, key, page, size, new MusicQueryCallback() {
                    @Override
                    public void onResult(final List<MusicInfo> list) {
                        executors.getIoExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded(list);
                            }
                        });

                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        executors.getIoExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onReset();
                            }
                        });

                    }
                });
    }

    @Override
    public void setResultCallback(final ResultCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<MusicInfo> musicInfoList = new ArrayList<>();
                Uri uri;
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor = null;
                try {
                    // A null projection returns every column. Sorting by title_key orders tracks
                    // by title.
                    cursor = MusicModule.getApplication().getContentResolver().query(uri, null, null, null, "title_key");
                    // A null or empty cursor is reported as onReset. The return still passes
                    // through finally, which closes a non-null cursor.
                    if (cursor == null || cursor.getCount() <= 0) {
                        executors.getIoExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onReset();
                            }
                        });
                        return;
                    }
                    MusicInfo musicInfo;
                    if (cursor.moveToFirst()) {
                        do {
                            musicInfo = new MusicInfo();
                            // The id column uses getColumnIndex, while the other columns use
                            // getColumnIndexOrThrow and throw if their column is absent.
                            musicInfo.setMusicId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                            musicInfo.setSongName(cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                            musicInfo.setAlbum(cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
                            String artist = cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                            if (TextUtils.isEmpty(artist)) {
                                // An empty or null artist is replaced by a fixed placeholder
                                // string, so setArtist never receives an empty value.
                                artist = "未知";
                            }
                            musicInfo.setArtist(artist);
                            // DURATION is in milliseconds and integer division turns it into whole
                            // seconds. For example, 61999 ms becomes 61.
                            musicInfo.setTotalTime(cursor.getInt(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) / 1000);
                            musicInfo.setMusicUrl(cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                            musicInfo.setCtype("LOCAL_MUSIC");
                            musicInfo.setPlaying(false);
                            // Only tracks longer than 60 seconds are kept. A track of 60000 ms
                            // gives 60 and is dropped, while 61000 ms gives 61 and is kept.
                            if (musicInfo.getTotalTime() > 60) {
                                musicInfoList.add(musicInfo);
                            }
                        } while (cursor.moveToNext());
                    }
                    // The list is complete before this post, so closing the cursor afterwards does
                    // not affect the posted task.
                    executors.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (musicInfoList.isEmpty()) {
                                callback.onReset();
                                return;
                            }
                            // Passes along the music name stored in BasePrefProvider together with
                            // the list.
                            callback.onResult(musicInfoList, BasePrefProvider.getMusicName(context));
                        }
                    });
                    // Closes the cursor on the normal path. The finally block covers early returns
                    // and exceptions, checking isClosed so the cursor is not closed twice.
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Logger.log(TAG, "getLocalMusic SecurityException", e, LogLevel.RELEASE);
                    callback.onReset();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        };

        // The whole scan, including the cursor work, runs here, off the caller's thread.
        executors.getBackgroundExecutor().execute(runnable);
    }
}
