/*
 * Singleton wrapper over the session table, keyed by session id, offering upsert, lookup, delete
 * and full listing through a greenDAO DAO. The DAO is fetched from the application Context on
 * first use and reused afterwards, so the Context passed to later calls is ignored once that
 * lookup has happened.
 */
package com.dorbevan.aitrack.store;

import android.content.Context;

import com.dorbevan.DbManager;
import com.dorbevan.common.db.model.VersionRecord;
import com.dorbevan.control.db.SessionDBModelDao;

import java.util.List;

import org.json.JSONObject;

public class SessionStore {

    private SessionDBModelDao dao;

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        return SessionStore.Holder.INSTANCE;
    }

    private static class Holder {
        private static final SessionStore INSTANCE = new SessionStore();
    }

    private SessionDBModelDao getDao(Context context) {
        if (dao == null) {
            dao = DbManager.getDaoSession(context.getApplicationContext()).getSessionDBModelDao();
        }
        return dao;
    }

    /**
     * Upserts by session id. An existing row gets its revision set to the current time and, when
     * extra is non-null, its path replaced by the JSON text. Otherwise a new row is inserted with
     * the id as its name. A null extra on update keeps the previously stored path.
     */
    public void saveSession(Context context, String sessionId, JSONObject extra) {
        //记录没有，新增记录
        List<VersionRecord> history = getDao(context).queryBuilder().where(SessionDBModelDao.Properties.SessionId.eq(sessionId)).list();
        if (history != null && history.size() > 0) {
            // If several rows share the id, only the first one returned by the query is updated.
            VersionRecord mRecord = history.get(0);
            mRecord.setRevision(System.currentTimeMillis());
            //存在记录，更新记录
            if (extra != null)
                mRecord.setPath(extra.toString());
            getDao(context).update(mRecord);
        } else {
            VersionRecord mRecord = new VersionRecord();
            mRecord.setName(sessionId);
            mRecord.setRevision(System.currentTimeMillis());
            if (extra != null)
                mRecord.setPath(extra.toString());
            getDao(context).insert(mRecord);
        }
    }

    public VersionRecord getSession(Context context, String sessionId) {
        List<VersionRecord> list = getDao(context).queryBuilder().where(SessionDBModelDao.Properties.SessionId.eq(sessionId)).list();
        // Returns the first matching row, or null when the id has no row.
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Bulk delete in SQL; entities already loaded stay in the DAO session's identity scope.
     */
    public void deleteSession(Context context, String sessionId) {
        getDao(context).queryBuilder()
                .where(SessionDBModelDao.Properties.SessionId.eq(sessionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public List<VersionRecord> getAllSessions(Context context) {
        return getDao(context).queryBuilder().list();
    }

}
