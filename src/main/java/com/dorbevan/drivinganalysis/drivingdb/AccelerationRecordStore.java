/*
 * Stores speed-up events for the driving session that is current when each one is written. One
 * shared instance holds the DAO taken from DbManager's session. Each insert tags its row with the
 * id returned by SessionItemHelper.getSessionId, so a row written while no session exists gets a
 * null name. Rows are later deleted or read back by that id, and reads come back in descending
 * order of the DAO's vector property.
 */
package com.dorbevan.drivinganalysis.drivingdb;

import android.content.Context;

import com.dorbevan.DbManager;
import com.dorbevan.common.db.model.AccuracyRecord;
import com.dorbevan.control.db.DrivingAcceleratingDBModelDao;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.drivinganalysis.event.SpeedUpRecord;

import java.util.List;

public class AccelerationRecordStore {
    private static volatile AccelerationRecordStore instance;
    private DrivingAcceleratingDBModelDao dao;

    private AccelerationRecordStore(Context context) {
        dao = DbManager.getDaoSession(context).getDrivingAcceleratingDBModelDao();
    }

    /**
     * Double-checked locking on the volatile field builds the DAO from the Context given on the
     * first call, and later calls ignore their argument.
     */
    public static AccelerationRecordStore getInstance(Context context) {
        if (null == instance) {
            synchronized (AccelerationRecordStore.class) {
                if (null == instance) {
                    instance = new AccelerationRecordStore(context);
                }
            }
        }

        return instance;
    }

    /**
     * Writes one row per event: the start fix's coordinates and time, the start and end speeds,
     * the road name and the speed difference taken from the record.
     */
    public void insertRecord(SpeedUpRecord record) {
        AccuracyRecord dbModel = new AccuracyRecord();
        dbModel.setName(SessionItemHelper.getInstance(DrivingManager.getInstance()
                .getContext()).getSessionId());
        dbModel.setLatitude(record.startLocation.getLongitude());
        dbModel.setLongitude(record.startLocation.getLatitude());
        dbModel.setWidth(record.startSpeed);
        dbModel.setHeight(record.endSpeed);
        dbModel.setAddress(record.roadName);
        dbModel.setTimestamp(record.startLocation.getTime());
        dbModel.setAccuracy(record.speedDiff);
        dao.insert(dbModel);
    }

    /**
     * The delete runs directly in the database without detaching entities already loaded, so
     * objects fetched earlier for this session can still be held in memory.
     */
    public void deleteBySession(String sessionId) {
        dao.queryBuilder()
                .where(DrivingAcceleratingDBModelDao.Properties.sessionId.eq(sessionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * An id with no rows yields an empty list; rows with the largest vector value come first.
     */
    public List<AccuracyRecord> queryAccelerationBySession(String sessionId) {
        return dao.queryBuilder()
                .where(DrivingAcceleratingDBModelDao.Properties.sessionId.eq(sessionId))
                .orderDesc(DrivingAcceleratingDBModelDao.Properties.vector)
                .list();
    }

}
