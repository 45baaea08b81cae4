/*
 * Keeps XMLY token data and a list of track play logs in one MmkvPreferences store, which is
 * created on first use and shared by every static method. Tokens are stored as a plain string and
 * an int. The play log list is saved as one JSON array string and parsed back into TrackPlayLog
 * objects. saveTrackLog writes a null or empty list as an empty string, and getTrackLog then
 * reports no logs as null.
 */
package com.dorbevan.media.provider.base.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.preference.MmkvPreferences;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.media.provider.model.xmly.bean.TrackPlayLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：XMLY SharedPreferences
 */

public class XmlyPrefs {
    @SuppressLint("StaticFieldLeak")
    private static MmkvPreferences prefs;
    private static final String sessionTag = String.valueOf(AppUtils.getAppVersionCode());

    private static final String XMLY_TRACK_LOG = "xmly_track_log";
    private static final String XMLY_TOKEN = "xmly_token";
    private static final String XMLY_TOKEN_TIME = "xmly_token_time";

    /**
     * The store is built once from the first Context passed in; the Context given on any later
     * call is ignored.
     */
    private static SharedPreferenceApi getPrefs(Context context){
        if(prefs==null){
            prefs=new MmkvPreferences(context);
        }
        return prefs;
    }

    public static void saveToken(Context context, String token) {
        getPrefs(context).putString(XMLY_TOKEN,token);
    }

    public static String getToken(Context context) {
        // The second argument is what readString returns when nothing has been saved under the
        // key.
        return getPrefs(context).readString(XMLY_TOKEN,"");
    }

    public static void saveTokenTime(Context context, int time) {
        getPrefs(context).putInt(XMLY_TOKEN_TIME,time);
    }

    public static List<TrackPlayLog> getTrackLog(Context context) {
        String log = getPrefs(context).readString(XMLY_TRACK_LOG,"");
        // An empty stored string, an empty array and a parse failure all lead to a null return,
        // never to an empty list.
        if(!TextUtils.isEmpty(log)){
            List<TrackPlayLog> logs = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(log);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject js = (JSONObject) array.get(i);
                        if(js!=null){
                            TrackPlayLog log1=new TrackPlayLog();
                            // Keys read with opt fall back to 0 when missing, so a partial entry
                            // still yields a log with zeroed fields.
                            log1.setTrackId(js.optLong("track_id"));
                            log1.setDuration(js.optInt("duration"));
                            // The play type is always set to 1 rather than read from the stored
                            // entry.
                            log1.setPlaytype(1);
                            log1.setPlayedSecs(js.optInt("playedSecs"));
                            log1.setStartTime(js.optLong("startTime"));
                            logs.add(log1);
                        }
                    }
                    return logs;
                }
            } catch (JSONException e) {
                // The parse error is logged and swallowed, and the method then returns null.
                Logger.e("MediaPrefProvider", "getXmlyTrackLog() called with: context = [" + context + "]");
            }
        }
        return null;
    }

    public static void saveTrackLog(Context context, List<TrackPlayLog> logs) {
        Logger.d("MediaPrefProvider", "setXmlyTrackLog: ");
        SharedPreferenceApi prefs=getPrefs(context);
        // Clearing writes an empty string rather than removing the key, and getTrackLog treats
        // that as no logs.
        if (logs == null || logs.size() == 0) {
            prefs.putString(XMLY_TRACK_LOG,"");
        } else {
            JSONArray array = new JSONArray();
            for (TrackPlayLog log :logs) {
                // Each entry comes from TrackPlayLog.toJsonObject, but getTrackLog reads back only
                // track_id, duration, playedSecs and startTime.
                array.put(log.toJsonObject());
            }
            prefs.putString(XMLY_TRACK_LOG,array.toString());
        }
    }
}
