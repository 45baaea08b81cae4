/*
 * Keeps a history of recent places in a database table, capped at nine rows, plus an in-memory
 * copy of the last list read. Database work runs on the disk executor, and read results are
 * delivered on the main thread. A dirty flag decides whether getAll answers from memory or queries
 * the table newest-first by id. Each save bumps a version counter, so a read that began before the
 * save does not overwrite the cache with stale rows. A single instance is built lazily and shared.
 */
package com.dorbevan.data.source;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorbevan.DbMaster;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.common.db.model.PoiHistory;
import com.dorbevan.control.db.PoiHistoryDao;

import java.util.ArrayList;
import java.util.List;

public class PoiHistoryRepository implements PoiHistorySource {

    private static final String TAG = "PoiHistoryRepository";

    private static final long MAX_SIZE = 9; // 9条历史地点

    private PoiHistoryDao mDao;

    private AppExecutors mAppExecutors;

    /**
     * True until a database read has been copied into mCachedPois. Each save and deleteAll set it
     * again, so the next getAll goes back to the table.
     */
    private volatile boolean mCacheIsDirty = true;

    /**
     * Incremented under the instance lock after each insert. getAll compares it before and after
     * its query to detect a save that happened in between.
     */
    private volatile int mSaveVersion = 0;

    private List<PoiHistory> mCachedPois;

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile PoiHistoryRepository mInstance;

    private PoiHistoryRepository(@NonNull Context context, @NonNull AppExecutors executors) {
        mDao = DbMaster.getDaoSession(context.getApplicationContext()).getPoiHistoryDao();
        mAppExecutors = executors;
        mCachedPois = new ArrayList<>();
    }

    /**
     * Only the first call's context and executors are used; arguments passed on later calls are
     * ignored.
     */
    public static PoiHistoryRepository getInstance(@NonNull Context context, @NonNull AppExecutors executors) {
        if (null == mInstance) {
            synchronized (PoiHistoryRepository.class) {
                if (null == mInstance) {
                    mInstance = new PoiHistoryRepository(context, executors);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void getAll(@NonNull final LoadHistoryPoiCallback callback) {
        AILog.d(TAG, "getAll start mCachedPois:" + mCachedPois);
        // The cached path answers synchronously on the caller's thread, while the dirty path
        // answers later on the main thread.
        if (!mCacheIsDirty) { // 使用数据库的缓存数据
            if (mCachedPois.isEmpty()) {
                callback.onDataNotAvailable();
            }else {
                callback.onPoiHistoryLoaded(mCachedPois);
            }
        } else {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // The version is read before the query. If a save moves it from 3 to 4
                    // meanwhile, the rows are still delivered, but they are not cached and the
                    // flag stays dirty.
                    final int version = mSaveVersion;
                    final List<PoiHistory> poiHistories =
                            mDao.queryBuilder().orderDesc(PoiHistoryDao.Properties.Id).list();
                    mAppExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (poiHistories.isEmpty()) {
                                callback.onDataNotAvailable();
                            }else {
                                callback.onPoiHistoryLoaded(poiHistories);
                            }
                            // Holding the same lock as the save's increment keeps the version
                            // check and the cache update from interleaving with a save.
                            synchronized (PoiHistoryRepository.this) {
                                if (version == mSaveVersion) {
                                    refreshPois(poiHistories);
                                }
                            }
                            AILog.d(TAG, "getAll run mCachedPois:" + mCachedPois + ",poiHistories:" + poiHistories);
                        }
                    });
                }
            };
            mAppExecutors.diskIO().execute(r);
        }
    }

    private void refreshPois(List<PoiHistory> poiHistories){
        mCachedPois = poiHistories;
        mCacheIsDirty = false;
    }

    /**
     * Clears in place. The list may be the same one handed to an earlier callback, so that list is
     * emptied too.
     */
    private void clearCachedPois(){
        mCachedPois.clear();
        mCacheIsDirty = true;
    }

    @Override
    public void deleteAll() {
        clearCachedPois();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mDao.deleteAll();
            }
        };
        mAppExecutors.diskIO().execute(r);
    }

    @Override
    public void saveHistoryPoi(@NonNull final PoiHistory poiHistory) {
        AILog.d(TAG, "saveHistoryPoi start name:" + poiHistory.getName());
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // A place with a null or empty name is skipped entirely: nothing is inserted and
                // the version is not bumped.
                if(!TextUtils.isEmpty(poiHistory.getName())) {
                    List<PoiHistory> histories = mDao.queryBuilder()
                            .where(
                                    PoiHistoryDao.Properties.Name.eq(poiHistory.getName()),
                                    PoiHistoryDao.Properties.Lat.eq(poiHistory.getLat()),
                                    PoiHistoryDao.Properties.Lon.eq(poiHistory.getLon())
                            ).build().list();
                    // 如果已存在此地点，则先删除已保存的，然后重新保存
                    if(histories!=null && histories.size()>0){
                        // Every row with the same name and coordinates is removed, so the
                        // re-insert gets the newest id and moves to the top.
                        for(PoiHistory h : histories) {
                            mDao.delete(h);
                        }
                    }

                    // 超过MAX_SIZE,删除最旧的一条
                    List<PoiHistory> oldHistories = mDao.queryBuilder().orderDesc(PoiHistoryDao.Properties.Id).list();
                    // The check is for exactly MAX_SIZE. With nine rows, the last one in
                    // descending-id order (the oldest) is deleted before the insert. If a
                    // duplicate was just removed, eight rows remain and nothing is trimmed.
                    if(oldHistories!=null && oldHistories.size()==MAX_SIZE){
                        mDao.delete(oldHistories.get(oldHistories.size() - 1));
                    }

                    // 保存新的
                    mDao.insert(poiHistory);
                    synchronized (PoiHistoryRepository.this) {
                        mSaveVersion++;
                        mCacheIsDirty = true;
                    }
                    AILog.d(TAG, "saveHistoryPoi run name:" + poiHistory.getName());
                }
            }
        };
        mAppExecutors.diskIO().execute(r);
    }

    @Override
    public long getCount() {
        // When dirty, this counts rows in the table synchronously on the caller's thread.
        return mCacheIsDirty ? mDao.count() : mCachedPois.size();
    }
}
