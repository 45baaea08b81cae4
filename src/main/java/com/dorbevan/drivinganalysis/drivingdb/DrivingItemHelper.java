/*
 * Keeps one running summary row for the current drive and rebuilds it on every position update
 * from the previous summary and the last saved fix. The previous summary is the in-memory lastItem
 * or, when that is null, the first stored row of the current session. The previous fix comes from
 * LastPositionStore, which recordItem overwrites at its end so the next call measures from this
 * one. The table holds only the newest summary, rewritten at most every 3 seconds, while lastItem
 * changes on every call; clearItems resets both.
 */
package com.dorbevan.drivinganalysis.drivingdb;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.dorbevan.DbManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.common.db.model.CoordinateRangeRecord;
import com.dorbevan.common.db.model.TrackPointAlt;
import com.dorbevan.control.db.DrivingDBModelDao;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.drivinganalysis.event.PositionRecord;

import java.util.List;

public class DrivingItemHelper {
    private static volatile DrivingItemHelper instance;
    private DrivingDBModelDao dao;
    /**
     * Wall-clock time of the last table write; starting at 0 makes the first recordItem call
     * always write.
     */
    private long lastInsertTime = 0;
    /**
     * Newest summary, which can be ahead of the stored row because writes are throttled.
     */
    private CoordinateRangeRecord lastItem = null;

    private DrivingItemHelper(Context context) {
        dao = DbManager.getDaoSession(context).getDrivingDBModelDao();
    }

    public static DrivingItemHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (DrivingItemHelper.class) {
                if (null == instance) {
                    instance = new DrivingItemHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * Accumulates only when both a previous summary and a previous fix exist; otherwise it starts
     * a new summary under the current session id with rank 1, count 0 and index 0.
     */
    public void recordItem(PositionRecord record, String name) {
        CoordinateRangeRecord lastRecord = getLastItem();
        TrackPointAlt lastPos = LastPositionStore.getInstance(DrivingManager.getInstance()
                .getContext()).getLastPosition();
        CoordinateRangeRecord dbModel = new CoordinateRangeRecord();
        dbModel.setType(name);
        if (null != lastRecord && null != lastPos) {
            dbModel.setName(lastRecord.getName());
            // Keeps the first non-empty start place, so a drive that began on an unnamed road
            // takes the first road name that arrives.
            dbModel.setStartPlace(!TextUtils.isEmpty(lastRecord.getStartPlace()) ? lastRecord
                    .getStartPlace() : record.roadName);
            dbModel.setStartTime(lastRecord.getStartTime());
            dbModel.setStartLatitude(lastRecord.getStartLatitude());
            dbModel.setStartLongitude(lastRecord.getStartLongitude());

            // distanceBetween writes the distance in meters into element 0; the sum is truncated
            // to int, e.g. index 120 plus 15.7 m gives 135.
            float[] distanceInMeters = new float[2];
            Location.distanceBetween(lastPos.getHeading(), lastPos.getSpeed(), record.location
                    .getLatitude(), record.location.getLongitude(), distanceInMeters);
            dbModel.setIndex((int) (lastRecord.getIndex() + distanceInMeters[0]));
            // Elapsed milliseconds since the summary's start time, cast to int.
            dbModel.setCount((int) (record.location.getTime() - lastRecord.getStartTime()));
            dbModel.setDuration(lastRecord.getDuration() > record.location.getSpeed() ? lastRecord
                    .getDuration() : record.location.getSpeed());
            Integer maxSpeedCnt;
            // Speed sum and rank only grow for fixes at speed 5 or above: previous distance 30 and
            // rank 3 with a new speed of 8 give 38 and 4, while a speed of 4 leaves both
            // unchanged.
            if (record.location.getSpeed() >= 5) {
                // A stored sum of 0 restarts the sum at the current speed with rank 1.
                if (lastRecord.getDistance() == 0) {
                    dbModel.setDistance((long) record.location.getSpeed());
                    maxSpeedCnt = 1;
                }else{
                    dbModel.setDistance(lastRecord.getDistance() + record.location.getSpeed());
                    maxSpeedCnt = lastRecord.getRank() + 1;
                }
            } else {
                dbModel.setDistance(lastRecord.getDistance());
                maxSpeedCnt = lastRecord.getRank();
            }
            dbModel.setRank(maxSpeedCnt);
            dbModel.setEndTime(record.location.getTime());
            dbModel.setEndPlace(record.roadName);
            dbModel.setEndLatitude(record.location.getLongitude());
            dbModel.setEndLongitude(record.location.getLatitude());
        } else {
            dbModel.setName(SessionItemHelper.getInstance(DrivingManager.getInstance()
                    .getContext()).getSessionId());
            dbModel.setStartPlace(record.roadName);
            dbModel.setStartLatitude(record.location.getLongitude());
            dbModel.setStartLongitude(record.location.getLatitude());
            dbModel.setStartTime(record.location.getTime());
            dbModel.setCount(0);
            dbModel.setIndex(0);
            dbModel.setDuration((int) record.location.getSpeed());
            dbModel.setDistance((long) record.location.getSpeed());
            dbModel.setRank(1);
            dbModel.setEndTime(record.location.getTime());
            dbModel.setEndPlace(record.roadName);

            Logger.logDebug("DrivingItemHelper", "first item = " + dbModel.toString());
        }

        lastItem = dbModel;
        // Persist the current item at most once every 3 seconds
        if (System.currentTimeMillis() - lastInsertTime > 3 * 1000) {
            lastInsertTime = System.currentTimeMillis();
            // Deleting everything before the insert leaves exactly one row in the table; updates
            // made inside the 3-second window exist only in lastItem.
            dao.deleteAll();
            dao.insert(dbModel);
        }

        // Saved after the summary is built so that the next call measures distance from this fix.
        LastPositionStore.getInstance(DrivingManager.getInstance().getContext()).save(record);
    }

    /**
     * Falls back to the table when lastItem is null; null means no session id or no stored row,
     * which makes recordItem start a new summary.
     */
    private CoordinateRangeRecord getLastItem() {
        if (null != lastItem) {
            return lastItem;
        }

        List<CoordinateRangeRecord> coordinateList = queryItemsBySession(SessionItemHelper.getInstance
                (DrivingManager.getInstance().getContext()).getSessionId());
        if (null == coordinateList) {
            return null;
        }
        if (coordinateList.size() <= 0) {
            return null;
        }

        return coordinateList.get(0);
    }

    /**
     * Clearing lastItem too stops the next recordItem from resuming the deleted summary.
     */
    public void clearItems(String sessionId) {
        lastItem = null;
        dao.queryBuilder()
                .where(DrivingDBModelDao.Properties.sessionId.eq(sessionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns null rather than an empty list for a null or empty id.
     */
    public List<CoordinateRangeRecord> queryItemsBySession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        return dao.queryBuilder()
                .where(DrivingDBModelDao.Properties.sessionId.eq(sessionId))
                .list();
    }

}
