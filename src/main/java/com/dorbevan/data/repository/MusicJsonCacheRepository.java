/*
 * Caches one level entry per integer level in a database table, behind a lazily created
 * process-wide singleton. Both operations do their database work on the background executor. load
 * then posts the outcome to the main executor, so the callback never runs on the background
 * thread. save replaces any rows for the level before inserting, so the level ends up holding only
 * the newest entry. Whether a save followed at once by a load sees the new entry depends on the
 * background executor running tasks in order.
 */
package com.dorbevan.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorbevan.DbManager;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.common.db.model.LevelEntry;
import com.dorbevan.control.db.MusicJsonCacheDao;

import java.util.List;

public class MusicJsonCacheRepository implements MusicJsonDataSource{

    private MusicJsonCacheDao musicJsonDao;
    private AppExecutors executors;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile MusicJsonCacheRepository instance;

    private MusicJsonCacheRepository(Context context, AppExecutors executors) {
        // The application context is used so the singleton does not keep a reference to whatever
        // context the caller passed in.
        musicJsonDao = DbManager.getDaoSession(context.getApplicationContext()).getMusicJsonCacheDao();
        this.executors = executors;
    }

    /**
     * The first caller's context and executors win; later calls ignore their arguments and return
     * the same instance.
     */
    public static MusicJsonCacheRepository getInstance(Context context, AppExecutors executors) {
        if (instance == null) {
            synchronized (MusicJsonCacheRepository.class) {
                if (instance == null) {
                    instance = new MusicJsonCacheRepository(context, executors);
                }
            }
        }

        return instance;
    }

    @Override
    public void save(int level, @NonNull LevelEntry levelEntry) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<LevelEntry> cacheJsons = musicJsonDao.queryBuilder().where(
                        MusicJsonCacheDao.Properties.Level.eq(level))
                        .list();

                // Every existing row for this level is deleted first, so after the insert the
                // level holds just the new entry; when none are found it simply inserts.
                if (cacheJsons != null && !cacheJsons.isEmpty()) {
                    for (LevelEntry his : cacheJsons) {
                        musicJsonDao.delete(his);
                    }
                }
                musicJsonDao.insert(levelEntry);
            }
        };
        executors.getBackgroundExecutor().execute(runnable);
    }

    @Override
    public void load(int level, LoadCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<LevelEntry> cacheJsons = musicJsonDao.queryBuilder().where(
                        MusicJsonCacheDao.Properties.Level.eq(level))
                        .list();
                // If several rows share the level, the first one returned is used; null means no
                // row, which routes to onEmpty below.
                final LevelEntry levelEntry = cacheJsons != null && cacheJsons.size() > 0 ? cacheJsons.get(0) : null;
                // Switches to the main executor before invoking the callback, so the callback runs
                // on that executor's thread rather than the background one.
                executors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (levelEntry == null) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(level, levelEntry);
                        }
                    }
                });
            }
        };
        executors.getBackgroundExecutor().execute(runnable);
    }
}
