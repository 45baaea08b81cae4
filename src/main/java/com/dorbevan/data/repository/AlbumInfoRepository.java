/*
 * Caches TrackTimeSpan rows keyed by an album id, reached through a lazily created singleton.
 * Every operation is wrapped in a Runnable and handed to the background executor from
 * AppExecutors. save replaces rows by album id. loadAll calls back on that background thread,
 * while loadById switches to the main executor before calling back.
 */
package com.dorbevan.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorbevan.DbManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.common.db.model.TrackTimeSpan;
import com.dorbevan.control.db.XmlyAlbumInfoDao;

import java.util.List;

public class AlbumInfoRepository implements AddressDataSource {

    private static volatile AlbumInfoRepository instance;

    private XmlyAlbumInfoDao albumInfoDao;
    private AppExecutors appExecutors;

    private AlbumInfoRepository(Context context, AppExecutors appExecutors) {
        albumInfoDao = DbManager.getDaoSession(context.getApplicationContext()).getXmlyAlbumInfoDao();
        this.appExecutors = appExecutors;
    }

    /**
     * Double-checked locking; the context and executors passed on later calls are ignored.
     */
    public static AlbumInfoRepository getInstance(Context context, AppExecutors appExecutors) {
        if (instance == null) {
            synchronized (MusicJsonCacheRepository.class) {
                if (instance == null) {
                    instance = new AlbumInfoRepository(context, appExecutors);
                }
            }
        }

        return instance;
    }

    /**
     * 得到所有缓存的专辑列表信息
     *
     * @param callback 回调
     */
    @Override
    public void loadAll(@NonNull final ListCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A null callback makes the task do nothing, and no query is run.
                if (callback != null) {
                    final List<TrackTimeSpan> list = albumInfoDao.loadAll();
                    // Null and empty results both go to onEmpty; unlike loadById, these callbacks
                    // run on the background thread.
                    if (list == null || list.size() <= 0) {
                        callback.onEmpty();
                        return;
                    }
                    // 缓存有数据的情况
                    callback.onLoaded(list);
                }
            }
        };

        appExecutors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * 缓存一条专辑信息，以专辑ID为KEY，老的数据会被覆盖
     *
     * @param info 专辑信息
     */
    @Override
    public void save(@NonNull final TrackTimeSpan info) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 获取专辑id
                long albumId = info.getStartTime();
                // 删除之前的数据
                List<TrackTimeSpan> list = albumInfoDao.queryBuilder()
                        .where(XmlyAlbumInfoDao.Properties.AlbumId.eq(albumId))
                        .list();
                Logger.d("AlbumInfoRepository", "saveAlbumInfo albumId:" + albumId + " ,list size:" + (list != null ? list.size() : 0));
                // The deletes and the later insert are not in one transaction, so a failure
                // between them leaves the album with no row.
                if (list != null && !list.isEmpty()) {
                    // 有多少删除多少
                    for (TrackTimeSpan record : list) {
                        albumInfoDao.delete(record);
                    }
                }

                // 之后存储数据
                albumInfoDao.insert(info);
            }
        };

        appExecutors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * 通过专辑ID获取对应的专辑信息
     *
     * @param albumId  专辑ID
     * @param callback 得到专辑信息回调
     */
    @Override
    public void loadById(final long albumId, final ItemCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<TrackTimeSpan> list = albumInfoDao.queryBuilder()
                        .where(XmlyAlbumInfoDao.Properties.AlbumId.eq(albumId))
                        .list();
                Logger.d("AlbumInfoRepository", "getAlbumInfoById albumId:" + albumId + " ,list size:" + (list != null ? list.size() : 0));

                // The result is handed to the main executor, so the callback runs there; only the
                // first matching row is delivered.
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null || list.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(list.get(0));
                        }
                    }
                });
            }
        };

        appExecutors.getBackgroundExecutor().execute(runnable);
    }
}
