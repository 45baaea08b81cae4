/*
 * Keeps the latest driving position both in memory and as the only row of a greenDAO table, so it
 * survives a restart. save always replaces the in-memory point but writes the table at most once
 * every three seconds, deleting all rows before each insert. getLastPosition prefers the in-memory
 * point and falls back to the stored row.
 */
package com.dorbevan.drivinganalysis.drivingdb;

import android.content.Context;

import com.dorbevan.DbManager;
import com.dorbevan.common.db.model.TrackPointAlt;
import com.dorbevan.control.db.LastPositionDBModelDao;
import com.dorbevan.drivinganalysis.event.PositionRecord;

import java.util.List;

/***
 * 保存最后一个位置数据
 */
public class LastPositionStore {
    private static volatile LastPositionStore instance = null;
    private LastPositionStore(Context context) {
        dao = DbManager.getDaoSession(context).getLastPositionDBModelDao();
    }

    private LastPositionDBModelDao dao;
    /**
     * Set by every save, throttled or not, so it can be newer than the stored row; null until the
     * first save in this process.
     */
    private TrackPointAlt lastPosition;
    private long lastSaveTime = 0;


    public static LastPositionStore getInstance(Context context) {
        if (instance == null) {
            synchronized (LastPositionStore.class) {
                if (instance == null) {
                    instance = new LastPositionStore(context);
                }
            }
        }
        return instance;
    }

    public void save(PositionRecord record) {
        TrackPointAlt point = new TrackPointAlt();
        point.setSpeed(record.location.getLongitude());
        point.setHeading(record.location.getLatitude());
        // The cast truncates the fractional speed, so 12.9 becomes 12.
        point.setRank((int) record.location.getSpeed());
        point.setLabel(record.roadName);
        point.setUpdatedAt(record.location.getTime());
        lastPosition = point;
        // 最多每3秒写入一次数据库，只保留最新一条
        if (System.currentTimeMillis() - lastSaveTime > 3 * 1000) {
            lastSaveTime = System.currentTimeMillis();
            // Clearing first keeps at most one row in the table.
            dao.deleteAll();
            dao.insert(point);
        }
    }

    public TrackPointAlt getLastPosition() {
        if (lastPosition != null) {
            return lastPosition;
        }
        // Reached after a restart, before any save; an empty table yields null.
        List<TrackPointAlt> positionList = dao.loadAll();
        if (positionList != null) {
            if (positionList.size() > 0) {
                return positionList.get(0);
            }
        }
        return null;
    }
}
