/*
 * Owns the current driving session: it creates the session row with a fresh id, caches that row
 * and its id, and fills location descriptions through reverse geocoding. The other stores call
 * getSessionId to tag their rows; the id is resolved lazily from the first row the DAO loads.
 * Extra and tag values set before startSession go into the new row, and values set later update
 * the cached row if one has been loaded. clearSession deletes the row and drops both caches.
 * fillGeoRecord blocks its caller for up to 12 seconds while waiting for a geocode callback.
 */
package com.dorbevan.drivinganalysis.drivingdb;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.DbManager;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.common.db.model.RouteHistory;
import com.dorbevan.common.db.model.SessionRecord;
import com.dorbevan.common.db.model.TrackPointAlt;
import com.dorbevan.control.db.DrivingSessionItemDao;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.drivinganalysis.geocode.ReverseGeocoder;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionItemHelper {
    private static volatile SessionItemHelper instance;
    private DrivingSessionItemDao dao;
    /**
     * Filled only by getSession; startSession does not set it, so it stays null until a row is
     * loaded from the DAO.
     */
    private RouteHistory cachedSession;
    private String sessionExtra;
    private String sessionTag;
    private String sessionId;
    /**
     * Monitor that fillGeoRecord waits on and that its geocode callbacks notify.
     */
    private Object lock = new Object();

    private SessionItemHelper(Context context) {
        dao = DbManager.getDaoSession(context).getDrivingSessionItemDao();
    }

    public static SessionItemHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (SessionItemHelper.class) {
                if (null == instance) {
                    instance = new SessionItemHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * Deletes only the first matching row, but clears the cached id and row even when the given id
     * is not the current session.
     */
    public void clearSession(String id) {
        Logger.logMessage("SessionItemHelper", "clearSession = " + id);
        List<RouteHistory> sessionList = dao.queryBuilder()
                .where(DrivingSessionItemDao.Properties.SessionId.eq(id))
                .list();
        if (null != sessionList && sessionList.size() > 0) {
            dao.delete(sessionList.get(0));
        }

        sessionId = null;
        cachedSession = null;
    }

    /**
     * Takes the first row of an unfiltered, unordered loadAll and caches it; returns null if the
     * table is empty.
     */
    public RouteHistory getSession() {
        if (null == cachedSession) {
            List<RouteHistory> sessionList = dao.loadAll();
            if (null == sessionList) {
                return null;
            }
            if (sessionList.size() <= 0) {
                return null;
            }

            cachedSession = sessionList.get(0);
        }

        return cachedSession;
    }

    /**
     * Kept in sessionExtra for the next startSession and also written into the cached row's code
     * column.
     */
    public void setSessionExtra(String extra) {
        sessionExtra = extra;
        if (cachedSession != null) {
            cachedSession.setCode(extra);
            dao.update(cachedSession);
        }
    }

    /**
     * Kept in sessionTag for the next startSession and also written into the cached row's extra
     * column.
     */
    public void setSessionTag(String tag) {
        sessionTag = tag;
        if (cachedSession != null) {
            cachedSession.setExtra(tag);
            dao.update(cachedSession);
        }
    }

    /**
     * An empty or missing title leaves the id null, so the lookup runs again on the next call;
     * once set, the id stays until clearSession or startSession.
     */
    public String getSessionId() {
        if (null == sessionId) {
            RouteHistory record = getSession();
            if (null != record && !TextUtils.isEmpty(record.getTitle())) {
                sessionId = record.getTitle();
            }
        }

        return sessionId;
    }

    /**
     * A null location gives "{}"; a non-finite number makes put throw, which leaves only the
     * fields written before it.
     */
    private String locationToJson(AILocation location) {
        JSONObject jsonObject = new JSONObject();
        if (location != null) {
            try {
                jsonObject.put("lng", location.getLongitude());
                jsonObject.put("lat", location.getLatitude());
                jsonObject.put("speed", location.getSpeed());
                jsonObject.put("bearing", location.getBearing());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Same as locationToJson plus the place fields; org.json drops a key whose value is null, so a
     * missing name, address or city is simply left out.
     */
    private String poiToJson(AILocation location, String poiName, String address, String cityName) {
        JSONObject jsonObject = new JSONObject();
        if (location != null) {
            try {
                jsonObject.put("lng", location.getLongitude());
                jsonObject.put("lat", location.getLatitude());
                jsonObject.put("speed", location.getSpeed());
                jsonObject.put("name", poiName);
                jsonObject.put("address", address);
                jsonObject.put("city", cityName);
                jsonObject.put("bearing", location.getBearing());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * The id is a random UUID with dashes removed, 32 hex characters. The row is inserted at once
     * with the raw location note, and the geocode callback later replaces the note and updates the
     * row. On error the raw note stays. The location must not be null, and the id is returned
     * before geocoding finishes.
     */
    public String startSession(final AILocation location) {
        sessionId = UUID.randomUUID().toString().replace("-", "");
        final RouteHistory history = new RouteHistory();
        history.setTitle(sessionId);
        history.setSummary(MmkvAccountPreferences.getInstance().getToken());
        history.setTag(DeviceUtil2.getDeviceId(DrivingManager.getInstance().getContext()));
        history.setCode(sessionExtra);
        history.setLabel(null);
        history.setExtra(sessionTag);
        history.setDetail(MmkvAccountPreferences.getInstance().getAccountId());
        history.setCreatedAt(location.getTime());
        history.setNote(locationToJson(location));
        dao.insert(history);
        ReverseGeocoder.reverseGeocode(location,new ReverseGeocoder.AddressCallback(){
            @Override
            public void onSuccess(PoiInfo poiInfo) {
                history.setNote(poiToJson(location, poiInfo.getName(), poiInfo.getAddress(),
                        poiInfo.getCityName()));
                dao.update(history);
            }

            @Override
            public void onError() {

            }
        });
        return sessionId;
    }

    /**
     * Fills the given record in place and returns it without saving it. It sets the update time
     * and a raw-location status, which becomes the place JSON if geocoding succeeds. Returns null
     * for any null input.
     */
    public SessionRecord fillGeoRecord(final SessionRecord history, TrackPointAlt item) {
        if (null == history || null == item) {
            return null;
        }
        final AILocation location = new AILocation("gps");
        location.setLatitude(item.getHeading());
        location.setLongitude(item.getSpeed());
        location.setTime(item.getUpdatedAt());
        location.setSpeed(item.getRank());
        history.setUpdatedAt(location.getTime());
        history.setStatus(locationToJson(location));
        final int[] geoCodeFlag = {0};// 0 等待查询 1 查询成功 2 查询失败
        ReverseGeocoder.reverseGeocode(location,new ReverseGeocoder.AddressCallback(){
            @Override
            public void onSuccess(PoiInfo poiInfo) {
                geoCodeFlag[0] = 1;
                Logger.logMessage("SessionItemHelper", "reversGeoCode success : " + poiInfo);
                history.setStatus(poiToJson(location, poiInfo.getName(), poiInfo.getAddress(),
                        poiInfo.getCityName()));
                synchronized (lock) {
                    lock.notifyAll();
                }
            }

            @Override
            public void onError() {
                geoCodeFlag[0] = 2;
                Logger.logMessage("SessionItemHelper", "reversGeoCode failed");
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        });

        // Wait at most 12 seconds for the reverse geocode result
        if (geoCodeFlag[0] == 0) {
            // A callback that already ran sets the flag and skips the wait. Otherwise the caller
            // blocks until notifyAll or the timeout, and a timeout leaves the raw-location status.
            // An interrupt ends the wait early and is only printed.
            try {
                synchronized (lock) {
                    lock.wait(12 * 1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return history;
    }
}
