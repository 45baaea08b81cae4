package com.dorbevan.ailbs.base.utils;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.AILbsApplication;
import com.dorbevan.ailbs.mock.MockGpsProvider;
import com.dorbevan.ailbs.navigation.route.ExtraLocationUtil;

/**
 * Feeds the recorded GPS track back to the location clients ("track callback"): once started,
 * the fixes of the track file go through ExtraLocationUtil instead of the live providers.
 */
public class ExtraLocationUtils {
    public static boolean START_GPS_TRACK_CALLBACK = false;

    private static final ExtraLocationUtils INSTANCE = new ExtraLocationUtils();
    private Context context;
    private MockGpsProvider gpsLog;

    public static ExtraLocationUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void startGPSLog() {
        Context ctx = context != null ? context : AILbsApplication.getMaApplication();
        if (ctx == null || gpsLog != null) {
            Logger.w("ExtraLocationUtils", "startGPSLog skipped, context:" + ctx + ", started:" + (gpsLog != null));
            return;
        }
        ExtraLocationUtil.enabled = true;
        gpsLog = new MockGpsProvider();
        gpsLog.start(ctx);
        Logger.i("ExtraLocationUtils", "startGPSLog");
    }
}
