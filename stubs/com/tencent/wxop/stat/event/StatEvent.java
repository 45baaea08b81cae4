// Stand-in for the Tencent MTA statistics SDK (no registry serves it): base of report events.
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.ReportConfig;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatEvent {
    protected final Context context;
    protected User user;

    protected StatEvent(Context context, int sessionId, ReportConfig config) {
        this.context = context;
    }

    public abstract EventType getType();

    public abstract boolean writeJson(JSONObject json) throws JSONException;

    public static class User {
        private int userType;

        public int getUserType() {
            return userType;
        }
    }
}
