/*
 * Wraps a table of ROM info records with add, update, load-all and clear operations, each queued
 * on the background executor. Unlike the other repositories here it is not a singleton, so each
 * instance fetches its own data access object. loadAll reads every row and invokes the callback on
 * the background thread itself, never passing through the main executor.
 */
package com.dorbevan.data.repository;

import android.content.Context;

import com.dorbevan.DbManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.common.db.model.BleHudRomInfo;
import com.dorbevan.control.db.BleHudRomInfoDao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RomInfoRepository implements RomInfoDataSource {
    private Context context;
    private BleHudRomInfoDao romInfoDao;
    private AppExecutors executors;
    private volatile List<BleHudRomInfoDao> cachedRomInfos;

    public RomInfoRepository(Context context, AppExecutors executors) {
        this.context = context;
        romInfoDao = DbManager.getDaoSession(context.getApplicationContext()).getBleHudRomInfoDao();
        this.executors = executors;
        cachedRomInfos = new CopyOnWriteArrayList<>();
    }

    public void add(BleHudRomInfo bleHudRomInfo){
        Logger.info("RomInfoRepository","addRomInfo:"+bleHudRomInfo);
        Runnable runnable = () -> {
            // The insert returns the new row's key, which is only logged.
            Long resp = romInfoDao.insert(bleHudRomInfo);
            Logger.info("RomInfoRepository","insert resp:"+resp);
        };
        executors.getBackgroundExecutor().execute(runnable);
    }

    public void update(BleHudRomInfo bleHudRomInfo){
        Logger.info("RomInfoRepository","updateRomInfo:"+bleHudRomInfo);
        Runnable runnable = () -> romInfoDao.update(bleHudRomInfo);
        executors.getBackgroundExecutor().execute(runnable);
    }

    public void loadAll(LoadCallback callback) {
        Runnable runnable = () -> {
            // A null callback skips the query entirely.
            if (callback!=null){

                List<BleHudRomInfo> romInfos = romInfoDao.loadAll();
                // A null or empty result goes to onEmpty, so onLoaded always gets at least one
                // record.
                if (romInfos!=null&&romInfos.size()>0){
                    // This runs on the background thread, so a caller that needs another thread
                    // must switch to it itself.
                    callback.onLoaded(romInfos);
                }else {
                    callback.onEmpty();
                }
            }
        };
        executors.getBackgroundExecutor().execute(runnable);
    }

    public void clear() {
        Runnable runnable = () -> romInfoDao.deleteAll();
        executors.getBackgroundExecutor().execute(runnable);
    }

}
