/*
 * Builds a session environment statistics event. Its JSON carries the user type when a user is
 * set, the supplied configuration object when present, and an ncts flag of 1 when the device check
 * allows it. It then appends the fields written by an EnvironmentInfo created for the context at
 * construction, and writeJson always returns true.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.ReportConfig;
import com.tencent.wxop.stat.util.DeviceUtils;
import com.tencent.wxop.stat.util.EnvironmentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentEvent extends StatEvent
{
    private JSONObject config;
    private EnvironmentInfo networkMonitorEvent;
    
    public EnvironmentEvent(final Context context, final int n, final JSONObject config, final ReportConfig reportConfig) {
        super(context, n, reportConfig);
        this.config = null;
        this.networkMonitorEvent = new EnvironmentInfo(context);
        this.config = config;
    }
    
    @Override
    public EventType getType() {
        return EventType.SESSION_ENV;
    }
    
    @Override
    public boolean writeJson(final JSONObject jsonObject) throws JSONException {
        if (this.user != null) {
            jsonObject.put("ut", this.user.getUserType());
        }
        if (this.config != null) {
            jsonObject.put("cfg", this.config);
        }
        if (DeviceUtils.shouldReportNcts(this.context)) {
            jsonObject.put("ncts", 1);
        }
        this.networkMonitorEvent.writeTo(jsonObject, null);
        return true;
    }
}
