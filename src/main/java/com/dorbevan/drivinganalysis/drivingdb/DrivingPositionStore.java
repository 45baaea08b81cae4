/*
 * Persists driving position samples for the current session through a greenDAO DAO, held in a
 * lazily created process-wide singleton. save copies a PositionRecord into a TrackPointBasic
 * tagged with the session id from SessionItemHelper, and inserts it at most once every three
 * seconds. deleteByRoad and queryByRoad both select rows on the SessionId property.
 */
package com.dorbevan.drivinganalysis.drivingdb;

import android.content.Context;

import com.dorbevan.DbManager;
import com.dorbevan.common.db.model.TrackPointBasic;
import com.dorbevan.control.db.DrivingPositionDBModelDao;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.drivinganalysis.event.PositionRecord;

import java.util.List;

public class DrivingPositionStore {
    private DrivingPositionDBModelDao dao;

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built store.
     */
    private static volatile DrivingPositionStore instance = null;

    /**
     * Wall-clock time of the last insert; starting at 0 makes the first save insert at once.
     */
    private long lastSaveTime = 0;

    private DrivingPositionStore(Context context) {
        dao = DbManager.getDaoSession(context).getDrivingPositionDBModelDao();
    }

    /**
     * Only the first call's context builds the DAO; later context arguments are ignored once the
     * instance exists.
     */
    public static DrivingPositionStore getInstance(Context context) {
        if (instance == null) {
            synchronized (DrivingPositionStore.class) {
                if (instance == null) {
                    instance = new DrivingPositionStore(context);
                }
            }
        }
        return instance;
    }

    public void save(PositionRecord record) {
        TrackPointBasic trackPoint = new TrackPointBasic();
        trackPoint.setLatitude(record.location.getLongitude());
        trackPoint.setLongitude(record.location.getLatitude());
        trackPoint.setAddress(record.roadName);
        trackPoint.setCount(record.speed);
        trackPoint.setTime(record.location.getTime());
        trackPoint.setName(SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).getSessionId());
        // 最多每3秒写入一次数据库
        if (System.currentTimeMillis() - lastSaveTime > 3 * 1000) {
            // Samples inside the window are dropped, not queued: saves at 0 s, 1 s and 3.5 s
            // insert the first and the third, since 3.5 s is more than 3000 ms after the last
            // insert.
            lastSaveTime = System.currentTimeMillis();
            dao.insert(trackPoint);
        }
    }

    public void deleteByRoad(String road) {
        // Resetting the throttle lets the first save after a delete insert immediately.
        lastSaveTime = 0;
        // Deletes the rows in SQL without removing already loaded entities from the DAO's identity
        // cache.
        dao.queryBuilder().where(DrivingPositionDBModelDao.Properties.SessionId.eq(road)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<TrackPointBasic> queryByRoad(String roadName) {
        return dao.queryBuilder().where(DrivingPositionDBModelDao.Properties.SessionId.eq(roadName)).list();
    }
}
