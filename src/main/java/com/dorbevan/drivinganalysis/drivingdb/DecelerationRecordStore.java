/*
 * Stores slow-down events the same way the acceleration store does, one row per event tagged with
 * the current session id. The row holds the start fix, both speeds, the road name and the speed
 * difference. Rows are deleted or listed by session id, and lists are sorted descending on the
 * DAO's Vector property.
 */
package com.dorbevan.drivinganalysis.drivingdb;

import android.content.Context;

import com.dorbevan.DbManager;
import com.dorbevan.common.db.model.TrackPointFull;
import com.dorbevan.control.db.DrivingDeceleratingDBModelDao;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.drivinganalysis.event.SlowDownRecord;

import java.util.List;

public class DecelerationRecordStore {
    private static volatile DecelerationRecordStore instance;
    private DrivingDeceleratingDBModelDao dao;

    private DecelerationRecordStore(Context context) {
        dao = DbManager.getDaoSession(context).getDrivingDeceleratingDBModelDao();
    }

    /**
     * One instance per process; only the Context from the first call is used to open the DAO.
     */
    public static DecelerationRecordStore getInstance(Context context) {
        if (null == instance) {
            synchronized (DecelerationRecordStore.class) {
                if (null == instance) {
                    instance = new DecelerationRecordStore(context);
                }
            }
        }

        return instance;
    }

    /**
     * The session id is read at insert time, so events recorded before a session starts are stored
     * with a null name.
     */
    public void insertRecord(SlowDownRecord record) {
        TrackPointFull dbModel = new TrackPointFull();
        dbModel.setName(SessionItemHelper.getInstance(DrivingManager.getInstance()
                .getContext()).getSessionId());
        dbModel.setLatitude(record.startLocation.getLongitude());
        dbModel.setLongitude(record.startLocation.getLatitude());
        dbModel.setCount(record.startSpeed);
        dbModel.setLevel(record.endSpeed);
        dbModel.setAddress(record.roadName);
        dbModel.setTimestamp(record.startLocation.getTime());
        dbModel.setAccuracy(record.speedDiff);
        dao.insert(dbModel);
    }

    /**
     * Bulk delete in the database that leaves any already-loaded entity objects in place.
     */
    public void deleteBySession(String sessionId) {
        dao.queryBuilder()
                .where(DrivingDeceleratingDBModelDao.Properties.SessionId.eq(sessionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Empty list for an unknown id; rows come back with the highest Vector value first.
     */
    public List<TrackPointFull> queryDecelerationBySession(String sessionId) {
        return dao.queryBuilder()
                .where(DrivingDeceleratingDBModelDao.Properties.SessionId.eq(sessionId))
                .orderDesc(DrivingDeceleratingDBModelDao.Properties.Vector)
                .list();
    }
}
