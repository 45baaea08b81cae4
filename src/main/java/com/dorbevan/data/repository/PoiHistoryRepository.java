/*
 * Keeps a recent-places history table, exposed through a lazily created singleton. Every database
 * call runs on the background executor. load then posts the rows to the main executor, newest
 * timestamp first. saveHistoryPoi removes any row matching the new record's Name, Lat and Lon
 * values, deletes by name when the table holds exactly nine rows, and then inserts, so a repeated
 * place is replaced rather than duplicated. saveHistoryPois queues one such save per record, and
 * deleteAll clears the table.
 */
package com.dorbevan.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorbevan.DbManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.common.db.model.TimedRecord;
import com.dorbevan.control.db.PoiHistoryDao;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PoiHistoryRepository implements ListLoader {

    private PoiHistoryDao poiHistoryDao;
    private AppExecutors executors;

    private List<TimedRecord> cachedPois;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PoiHistoryRepository instance;

    private PoiHistoryRepository(Context context, AppExecutors executors) {
        poiHistoryDao = DbManager.getDaoSession(context.getApplicationContext()).getPoiHistoryDao();
        this.executors = executors;
        this.cachedPois = new ArrayList<>();
    }

    /**
     * Only the first call's context and executors are used; later arguments are ignored.
     */
    public static PoiHistoryRepository getInstance(Context context, AppExecutors executors) {
        if (instance == null) {
            synchronized (PoiHistoryRepository.class) {
                if (instance == null) {
                    instance = new PoiHistoryRepository(context, executors);
                }
            }
        }

        return instance;
    }

    @Override
    public void load(@NonNull ListCallback callback) {
        Logger.info("PoiHistoryRepository", "getAll start mCachedPois:" + cachedPois);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Sorted by Timestamp descending, so the callback receives the most recent entry
                // first.
                final List<TimedRecord> poiHistories = poiHistoryDao.queryBuilder().orderDesc(PoiHistoryDao.Properties.Timestamp).list();
                executors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (poiHistories.isEmpty()) {
                            // This will be called if the table is new or just empty.
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(poiHistories);
                        }
                        for(TimedRecord tr:poiHistories){
                            Logger.info("PoiHistoryRepository", "getAll name:" + tr.getName() + "time = " + tr.getDate());
                        }
                        Logger.info("PoiHistoryRepository", "getAll run mCachedPois:" + cachedPois+",poiHistories:"+poiHistories);
                    }
                });
            }
        };
        executors.getBackgroundExecutor().execute(runnable);
    }


    public void deleteAll() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                poiHistoryDao.deleteAll();
            }
        };
        executors.getBackgroundExecutor().execute(runnable);
    }

    public void saveHistoryPoi(@NonNull final TimedRecord poiHistory) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A record with a null or empty name is dropped before any query or delete runs.
                if (TextUtils.isEmpty(poiHistory.getName()))
                    return;

                // The three conditions are ANDed, so a row is removed only when its name, Lat and
                // Lon all equal the values taken from the new record.
                List<TimedRecord> existrecord = poiHistoryDao.queryBuilder().where
                        (PoiHistoryDao.Properties.Name.eq(poiHistory.getName())
                                , PoiHistoryDao.Properties.Lat.eq(poiHistory.getCount())
                                , PoiHistoryDao.Properties.Lon.eq(poiHistory.getRank())).build().list();
                if(existrecord!=null&&existrecord.size()>0){
                    for(TimedRecord old:existrecord){
                        poiHistoryDao.delete(old);
                    }
                }
                // Counts the rows left after the duplicate removal; the Id ordering has no effect
                // on the size check below.
                List<TimedRecord> records=poiHistoryDao.queryBuilder().orderDesc(PoiHistoryDao.Properties.Id).list();
                // history is full: drop the entries sharing the first stored record's name
                if(records!=null&&records.size()==9){
                    // Example: with nine rows, if the first row this unordered query returns is
                    // named "Home" and two rows carry that name, both go, leaving seven, and the
                    // insert makes eight. With any other count, such as eight, nothing is removed
                    // here.
                    List<TimedRecord> alls = poiHistoryDao.queryBuilder().list();
                    if(alls.size()>0){
                        poiHistoryDao.queryBuilder().where(PoiHistoryDao.Properties.Name.eq(alls.get(0).getName())).buildDelete().executeDeleteWithoutDetachingEntities();
                    }
                }
                poiHistoryDao.insert(poiHistory);
                Logger.info("PoiHistoryRepository", "saveHistoryPoi insert name:" + poiHistory.getName() + "time = " + poiHistory.getDate());
            }
        };
        executors.getBackgroundExecutor().execute(runnable);
    }

    /**
     * Each record becomes its own queued task. An empty list queues nothing, and records with
     * empty names are skipped inside their task.
     */
    public void saveHistoryPois(@NotNull final List<TimedRecord> histories) {
        if (histories.size() > 0) {
            for (TimedRecord tr : histories) {
                saveHistoryPoi(tr);
            }
        }
    }

}
