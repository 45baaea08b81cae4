/*
 * Stores two lists of device firmware records in one table, told apart by a Type column: 0 for
 * pending and 1 for synced. A lazily created singleton runs all database work on the background
 * executor. Loads query one type and post the outcome to the main executor, where the callback
 * gets either a non-empty list or onEmpty. Saves replace the whole list of one type: they delete
 * every row of that type, then insert the new list in one transaction, leaving the other type
 * untouched.
 */
package com.dorbevan.data.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorbevan.DbManager;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.control.db.QplayInfoDao;

import java.util.List;

public class QplayInfoRepository implements QplayDataSource{

    private QplayInfoDao qplayInfoDao;
    private AppExecutors executors;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile QplayInfoRepository instance;

    private QplayInfoRepository(Context context, AppExecutors executors) {
        qplayInfoDao = DbManager.getDaoSession(context.getApplicationContext()).getQplayInfoDao();
        this.executors = executors;
    }

    /**
     * Only the first call's context and executors are used; later arguments are ignored.
     */
    public static QplayInfoRepository getInstance(Context context, AppExecutors executors) {
        if (instance == null) {
            synchronized (QplayInfoRepository.class) {
                if (instance == null) {
                    instance = new QplayInfoRepository(context, executors);
                }
            }
        }

        return instance;
    }

    @Override
    public void loadPending(@NonNull PendingLoadCallback callback) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only rows with Type 0 count as pending.
                final List<DeviceFirmware> list = qplayInfoDao.queryBuilder()
                        .where(QplayInfoDao.Properties.Type.eq(0))
                        .list();

                executors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null result and an empty one both map to onEmpty, so onLoaded never
                        // receives an empty list.
                        if (list == null || list.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(list);
                        }
                    }
                });
            }
        };
        executors.getBackgroundExecutor().execute(runnable);
    }

    @Override
    public void loadSynced(@NonNull SyncedLoadCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Same flow as loadPending, but for rows with Type 1.
                final List<DeviceFirmware> list = qplayInfoDao.queryBuilder()
                        .where(QplayInfoDao.Properties.Type.eq(1))
                        .list();

                executors.getMainExecutor().execute(new Runnable() {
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
        executors.getBackgroundExecutor().execute(runnable);
    }


    @Override
    public void savePending(@NonNull List<DeviceFirmware> pendingList) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // delete old data in db
                final List<DeviceFirmware> pendingDevices = qplayInfoDao.queryBuilder().where(
                        QplayInfoDao.Properties.Type.eq(0)).list();

                // Deleting before inserting makes this a full replacement, so an empty pendingList
                // just clears the pending rows. Only the insert below is transactional; these
                // deletes run one by one before it.
                if (pendingDevices != null && !pendingDevices.isEmpty()) {
                    for (DeviceFirmware devicePend : pendingDevices) {
                        qplayInfoDao.delete(devicePend);
                    }
                }

                // save all new data to db
                qplayInfoDao.insertInTx(pendingList);
            }
        };
        executors.getBackgroundExecutor().execute(runnable);
    }

    @Override
    public void saveSynced(@NonNull List<DeviceFirmware> syncedList) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // delete old data in db
                final List<DeviceFirmware> syncedDevices = qplayInfoDao.queryBuilder().where(
                        QplayInfoDao.Properties.Type.eq(1)).list();

                if (syncedDevices != null && !syncedDevices.isEmpty()) {
                    for (DeviceFirmware deviceSynced : syncedDevices) {
                        qplayInfoDao.delete(deviceSynced);
                    }
                }

                // save all new data to db
                qplayInfoDao.insertInTx(syncedList);
            }
        };
        executors.getBackgroundExecutor().execute(runnable);
    }


}
