/*
 * Keeps several music lists in one table, telling them apart by the Ctype column ("Aidl-Rank",
 * "Aidl-Recommend", "DMH_MUSIC_RADIO") or by the IsCached flag. Each save queues a background task
 * that deletes the existing rows of its group one by one and then inserts the new list with
 * insertInTx. Each get queues a background query and then posts the result to the main executor.
 * There it chooses onEmpty or onLoaded. Saves and gets are ordered only as far as the background
 * executor orders them.
 */
package com.dorbevan.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorbevan.DbManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.common.db.model.MixedFieldRecord;
import com.dorbevan.control.db.MusicListDao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicListRepository implements SyncDataSource {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile MusicListRepository instance;
    private MusicListDao musicListDao;

    private volatile List<MixedFieldRecord> cachedList;
    private AppExecutors appExecutors;

    private boolean enabled = true;

    private MusicListRepository(Context context, AppExecutors appExecutors) {
        musicListDao = DbManager.getDaoSession(context.getApplicationContext()).getMusicListDao();
        this.appExecutors = appExecutors;

        cachedList = new CopyOnWriteArrayList<>();
    }

    /**
     * Double-checked locking; the arguments passed on later calls are ignored.
     */
    public static MusicListRepository getInstance(Context context, AppExecutors appExecutors) {
        if (instance == null) {
            synchronized (MusicListRepository.class) {
                if (instance == null)
                    instance = new MusicListRepository(context, appExecutors);
            }
        }
        return instance;
    }

    /**
     * Replaces the rank group. Rows whose Ctype is "Aidl-Rank" are removed, then the list is
     * inserted as given, so its records need that Ctype to be returned by getRankList.
     */
    @Override
    public void saveRankList(final List<MixedFieldRecord> list) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                List<MixedFieldRecord> musicList = musicListDao.queryBuilder()
                        .where(MusicListDao.Properties.Ctype.eq("Aidl-Rank"))
                        .list();
                if (musicList != null && !musicList.isEmpty()) {
                    for (MixedFieldRecord record : musicList) {
                        musicListDao.delete(record);
                    }
                }
                // This insert runs in its own transaction, apart from the deletes above; if it
                // fails, the rank group is left empty.
                musicListDao.insertInTx(list);
            }
        };
        appExecutors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * 返回所有给定类型的音乐列表
     */
    @Override
    public void getRankList(@NonNull final LoadCallback callback) {
        // The query runs on the background executor; the empty check and the callback run on the
        // main executor.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<MixedFieldRecord> musicList = musicListDao.queryBuilder()
                        .where(MusicListDao.Properties.Ctype.eq("Aidl-Rank"))
                        .list();
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (musicList == null || musicList.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(musicList);
                        }
                    }
                });
            }
        };

        appExecutors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * Reads every row whatever its Ctype or IsCached value, so the result mixes all groups.
     */
    public void getAllMusicList(@NonNull final LoadCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<MixedFieldRecord> list = musicListDao.queryBuilder()
                        .list();
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (list.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(list);
                        }
                    }
                });
            }
        };

        appExecutors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * Replaces only the rows with IsCached true; rows without that flag are kept.
     */
    @Override
    public void saveMusicList(final List<MixedFieldRecord> list) {
        // A null or empty list returns before any task is queued, so the old cached rows survive.
        if (list == null || list.size() == 0) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 清除所有的缓存
                List<MixedFieldRecord> musicList = musicListDao.queryBuilder()
                        .where(MusicListDao.Properties.IsCached.eq(true))
                        .list();
                if (musicList != null && !musicList.isEmpty()) {
                    for (MixedFieldRecord record : musicList) {
                        musicListDao.delete(record);
                    }
                }
                // An insert failure is logged and swallowed. The cached rows were already deleted,
                // so the group stays empty and the caller is not told.
                try {
                    musicListDao.insertInTx(list);
                } catch (Exception ex) {
                    Logger.e("MusicListRepository", "run() called");
                    return;
                }
            }
        };
        appExecutors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * Reads the rows that saveMusicList manages, those with IsCached true, and delivers them on
     * the main executor.
     */
    public void getFlaggedList(@NonNull final LoadCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<MixedFieldRecord> list = musicListDao.queryBuilder()
                        .where(MusicListDao.Properties.IsCached.eq(true))
                        .list();
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null || list.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(list);
                        }
                    }
                });
            }
        };

        appExecutors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * Uses the same delete-then-insert replacement as saveRankList, here for the "Aidl-Recommend"
     * group.
     */
    @Override
    public void saveRecommendList(final List<MixedFieldRecord> list) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                List<MixedFieldRecord> musicList = musicListDao.queryBuilder()
                        .where(MusicListDao.Properties.Ctype.eq("Aidl-Recommend"))
                        .list();
                if (musicList != null && !musicList.isEmpty()) {
                    for (MixedFieldRecord record : musicList) {
                        musicListDao.delete(record);
                    }
                }
                musicListDao.insertInTx(list);
            }
        };
        appExecutors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * Reads the "Aidl-Recommend" group in the background and calls back on the main executor.
     */
    @Override
    public void getRecommendList(@NonNull final LoadCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<MixedFieldRecord> musicList = musicListDao.queryBuilder()
                        .where(MusicListDao.Properties.Ctype.eq("Aidl-Recommend"))
                        .list();
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (musicList == null || musicList.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(musicList);
                        }
                    }
                });
            }
        };

        appExecutors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * Uses the same delete-then-insert replacement for the "DMH_MUSIC_RADIO" group.
     */
    @Override
    public void saveRadioList(final List<MixedFieldRecord> list) {
        Logger.d("MusicListRepository", "saveDMHRadioList: ");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<MixedFieldRecord> musicList = musicListDao.queryBuilder()
                        .where(MusicListDao.Properties.Ctype.eq("DMH_MUSIC_RADIO"))
                        .list();
                if (musicList != null && !musicList.isEmpty()) {
                    for (MixedFieldRecord record : musicList) {
                        musicListDao.delete(record);
                    }
                }
                musicListDao.insertInTx(list);
            }
        };
        appExecutors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * Reads the radio group in the background and calls back on the main executor.
     */
    @Override
    public void getRadioList(@NonNull final LoadCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<MixedFieldRecord> radioList = musicListDao.queryBuilder()
                        .where(MusicListDao.Properties.Ctype.eq("DMH_MUSIC_RADIO"))
                        .list();
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (radioList == null || radioList.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(radioList);
                        }
                    }
                });
            }
        };

        appExecutors.getBackgroundExecutor().execute(runnable);
    }
}
