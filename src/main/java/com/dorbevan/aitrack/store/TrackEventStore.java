/*
 * Singleton store that appends navigation events for a session to the event table and reads or
 * deletes them by session id. Each event becomes one row holding the session id, the event name
 * and the parameter JSON text.
 */
package com.dorbevan.aitrack.store;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.DbManager;
import com.dorbevan.common.db.model.TextTriple;
import com.dorbevan.control.db.TrackEventDBModelDao;

import java.util.List;

import org.json.JSONObject;

public class TrackEventStore {
    private TrackEventDBModelDao eventDao;

    private TrackEventStore() {
    }

    public static TrackEventStore getInstance() {
        return TrackEventStore.Holder.INSTANCE;
    }

    private static class Holder {
        private static final TrackEventStore INSTANCE = new TrackEventStore();
    }

    private TrackEventDBModelDao getEventDao(Context context) {
        if (eventDao == null) {
            eventDao = DbManager.getDaoSession(context.getApplicationContext()).getTrackEventDBModelDao();
        }
        return eventDao;
    }


    //操作-------------------------插入
    public void insertEvent(Context context, String sessionId, String event, JSONObject paramter) {

        // Events with a null or empty name are dropped without writing anything.
        if (TextUtils.isEmpty(event)){
            return;
        }
        TextTriple mTextTriple = new TextTriple();
        mTextTriple.setFirst(sessionId);
        mTextTriple.setSecond(event);
        // A null parameter is stored as an empty JSON object, so the third column always holds
        // parseable JSON text, at least "{}".
        if (paramter == null) {
            paramter = new JSONObject();
        }
        mTextTriple.setThird(paramter.toString());
        getEventDao(context).insert(mTextTriple);
    }

    public List<TextTriple> getEvents(Context context, String sessionId) {
        // Returns every event of the session; the list is empty when none match.
        return getEventDao(context).queryBuilder().where(TrackEventDBModelDao.Properties.SessionId.eq(sessionId)).list();
    }

    public void deleteEvents(Context context, String sessionId) {
        // Removes all of the session's events in one SQL delete without touching entities already
        // loaded.
        getEventDao(context).queryBuilder()
                .where(TrackEventDBModelDao.Properties.SessionId.eq(sessionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

}
