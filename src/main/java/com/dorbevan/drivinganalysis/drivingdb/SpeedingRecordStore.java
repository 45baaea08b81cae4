/*
 * Stores over-speed events, one row per event, tagged with the session id current at insert time.
 * Each row holds the fix, the current speed, the speed limit, the road name and the excess over
 * the limit. Rows are deleted or listed by session id, and lists come back newest first by
 * timestamp. One shared instance holds the DAO.
 */
package com.dorbevan.drivinganalysis.drivingdb;

import android.content.Context;

import com.dorbevan.DbManager;
import com.dorbevan.common.db.model.NumericRecord;
import com.dorbevan.control.db.DrivingSpeedingDBModelDao;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.drivinganalysis.event.OverSpeedRecord;

import java.util.List;

public class SpeedingRecordStore {
    private static volatile SpeedingRecordStore instance;
    private DrivingSpeedingDBModelDao dao;

    private SpeedingRecordStore(Context context) {
        dao = DbManager.getDaoSession(context).getDrivingSpeedingDBModelDao();
    }

    /**
     * Double-checked locking; only the first caller's Context opens the DAO.
     */
    public static SpeedingRecordStore getInstance(Context context) {
        if (null == instance) {
            synchronized (SpeedingRecordStore.class) {
                if (null == instance) {
                    instance = new SpeedingRecordStore(context);
                }
            }
        }

        return instance;
    }

    /**
     * The current speed goes in the width column and the limit in the height column.
     */
    public void insertRecord(OverSpeedRecord record) {
        NumericRecord dbModel = new NumericRecord();
        dbModel.setName(SessionItemHelper.getInstance(DrivingManager.getInstance()
                .getContext()).getSessionId());
        dbModel.setLatitude(record.location.getLongitude());
        dbModel.setLongitude(record.location.getLatitude());
        dbModel.setWidth(record.currentSpeed);
        dbModel.setHeight(record.speedLimit);
        dbModel.setAddress(record.roadName);
        dbModel.setTimestamp(record.location.getTime());
        // The excess is stored as computed: a current speed of 72 and a limit of 60 give 12, and a
        // current speed below the limit gives a negative value.
        dbModel.setSpeed(record.currentSpeed - record.speedLimit);
        dao.insert(dbModel);
    }

    /**
     * Bulk delete by session id that does not detach entity objects already loaded.
     */
    public void deleteBySession(String sessionId) {
        dao.queryBuilder()
                .where(DrivingSpeedingDBModelDao.Properties.sessionId.eq(sessionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Empty list for an unknown id; the newest event comes first.
     */
    public List<NumericRecord> querySpeedingBySession(String sessionId) {
        return dao.queryBuilder()
                .where(DrivingSpeedingDBModelDao.Properties.sessionId.eq(sessionId))
                .orderDesc(DrivingSpeedingDBModelDao.Properties.timestamp)
                .list();
    }
}
