/*
 * Stores one row per turn through a greenDAO DAO, held in a lazily created singleton. save maps a
 * TurnRecord's entry location, entry time, radius, road and averaged speed into a
 * TrackPointExtended tagged with the current session id. It inserts on every call, with no
 * throttling. Queries return a session's rows ordered descending on Time, and deletes remove that
 * session's rows.
 */
package com.dorbevan.drivinganalysis.drivingdb;

import android.content.Context;

import com.dorbevan.DbManager;
import com.dorbevan.common.db.model.TrackPointExtended;
import com.dorbevan.control.db.DrivingTurningDBModelDao;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.drivinganalysis.event.TurnRecord;

import java.util.List;

/***
 * 保存每次转弯记录，只保存进入转弯的地理位置、时间，以及平均速度
 */
public class DrivingTurningStore {
    private DrivingTurningDBModelDao dao;

    /**
     * Volatile for the double-checked lazy creation; the first caller's context fixes the DAO.
     */
    private static volatile DrivingTurningStore instance = null;

    private DrivingTurningStore(Context context) {
        dao = DbManager.getDaoSession(context).getDrivingTurningDBModelDao();
    }

    public static DrivingTurningStore getInstance(Context context) {
        if (instance == null) {
            synchronized (DrivingTurningStore.class) {
                if (instance == null) {
                    instance = new DrivingTurningStore(context);
                }
            }
        }
        return instance;
    }

    public void save(TurnRecord record) {
        TrackPointExtended point = new TrackPointExtended();
        // The session id is looked up through DrivingManager's context, not the context given to
        // getInstance.
        point.setName(SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).getSessionId());
        point.setLatitude(record.startLocation.getLongitude());
        point.setLongitude(record.startLocation.getLatitude());
        point.setCount(record.radius);
        // The turn's entry time goes into the duration column; the end location is not stored.
        point.setDuration(record.startLocation.getTime());
        point.setAddress(record.roadName);
        // Integer division truncates: a start of 30 and an end of 45 give 75 / 2 = 37.
        int avg = (record.endSpeed + record.startSpeed) / 2;
        point.setLevel(avg);
        // Status holds radius squared plus average speed squared; radius 20 and average 37 give
        // 400 + 1369 = 1769.
        point.setStatus(record.radius * record.radius + avg * avg);
        dao.insert(point);
    }

    public void deleteByRoad(String road) {
        dao.queryBuilder().where(DrivingTurningDBModelDao.Properties.SessionId.eq(road)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<TrackPointExtended> queryByRoad(String roadName) {
        return dao.queryBuilder().where(DrivingTurningDBModelDao.Properties.SessionId.eq(roadName)).orderDesc(DrivingTurningDBModelDao.Properties.Time).list();
    }
}
