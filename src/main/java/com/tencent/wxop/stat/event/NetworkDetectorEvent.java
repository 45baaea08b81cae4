/*
 * Builds a network detector statistics event whose JSON holds only the app key read from
 * StatConfig for the context, under "actky". All instances share one static ReportConfig, created
 * at class load with a fixed key string, and pass 0 as the integer argument.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.ReportConfig;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.util.JsonUtils;

import org.json.JSONObject;

public class NetworkDetectorEvent extends StatEvent
{
    public static final ReportConfig STAT_CONFIG;
    
    static {
        (STAT_CONFIG = new ReportConfig()).setAppKey("YOUR_APP_KEY");
    }
    
    public NetworkDetectorEvent(final Context context) {
        super(context, 0, NetworkDetectorEvent.STAT_CONFIG);
    }
    
    @Override
    public EventType getType() {
        return EventType.NETWORK_DETECTOR;
    }
    
    @Override
    public boolean writeJson(final JSONObject jsonObject) {
        JsonUtils.putString(jsonObject, "actky", StatConfig.getAppKey(this.context));
        return true;
    }
}
