/*
 * Navigation preference helpers built on BasePrefProvider: most flags are read and written through
 * one lazily created MmkvPreferences store, and migrateData moves the old "hud_navi"
 * SharedPreferences into an MMKV instance once.
 */
package com.dorbevan.lanrovio.navigation.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.preference.MmkvPreferences;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.tencent.mmkv.MMKV;

/**
 * prefrence
 */
public class NaviPrefHelper extends BasePrefProvider {

    private static MmkvPreferences prefStore;

    /**
     * Built from the first context passed in and reused for every later call, whatever context
     * those calls pass.
     */
    protected static SharedPreferenceApi getPrefStore(Context context) {
        if (prefStore == null) {
            prefStore = new MmkvPreferences(context);
        }
        return prefStore;
    }

    @SuppressWarnings("deprecation")
    public static void migrateData(Context context) {
        Logger.info("PrefHelperTask", "transformData: ");
        // Guarded by the trans_navi_mmkv flag so the migration runs at most once after it
        // succeeds.
        if (!isTransformed(context)) {
            MMKV mmkv = null;
            try {
                mmkv = MMKV.mmkvWithID("common_mmkv", MMKV.MULTI_PROCESS_MODE);
            } catch (IllegalStateException e) {
                MMKV.initialize(context);
                mmkv = MMKV.mmkvWithID("common_mmkv", MMKV.MULTI_PROCESS_MODE);
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("hud_navi",
                    Context.MODE_PRIVATE);
            // Copy first, then clear, then set the flag: if the process dies before the flag is
            // written, the migration repeats on the next call.
            mmkv.importFromSharedPreferences(sharedPreferences);
            sharedPreferences.edit()
                    .clear()
                    .apply();
            setTransformed(context, true);
        }
    }

    public static void setTransformed(Context context, boolean value) {
        getPrefStore(context).putBoolean("trans_navi_mmkv", value);
    }

    public static boolean isTransformed(Context context) {
        return getPrefStore(context).getBoolean("trans_navi_mmkv", false);
    }

    /**
     * Stored and read through the base provider's location helpers under the
     * LatestNoFinishNaviInfo key.
     */
    public static void setLatestNoFinishNaviInfo(Context context, PoiInfo poiInfo) {
        saveLocation(context, "LatestNoFinishNaviInfo", poiInfo, false);
    }

    public static PoiInfo getLatestNoFinishNaviInfo(Context context) {
        return loadLocation(context, "LatestNoFinishNaviInfo");
    }

    public static void clearLatestNoFinishNaviInfo(Context context) {
        clearLocation(context, "LatestNoFinishNaviInfo");
    }

    /**
     * Defaults to false when never set; planRoutes in the traffic manager reads it.
     */
    public static boolean hasUsedAvoidCongestionStrategy(Context context) {
        return getPrefStore(context).getBoolean("hasUseStategyAvoidCongestion", false);
    }

    public static void setNaviTrafficShow(Context context, boolean value) {
        getPrefStore(context).putBoolean("naviTrafficShow", value);
    }

    public static boolean isNaviTrafficShow(Context context) {
        // Defaults to true, so traffic stays shown until it is explicitly turned off.
        return getPrefStore(context).getBoolean("naviTrafficShow", true);
    }

    public static void setNaviDetailPlayMode(Context context, boolean value) {
        getPrefStore(context).putBoolean("naviDetailPlayMode", value);
    }

    public static boolean isNaviDetailPlayMode(Context context) {
        // default is playmod is detail
        return getPrefStore(context).getBoolean("naviDetailPlayMode", true);
    }

}
