/*
 * Static helpers that read and write offline-map, brightness and ATACCT settings. All of them use
 * one private SharedPreferences file named "main_setting". Each setter writes one key and commits
 * at once, and each getter returns a fixed default while the key is missing.
 */
package com.dorbevan.lanrovio.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevan.core.sp.BasePrefProvider;

public class PrefHelper extends BasePrefProvider {
    private static final String TAG = "PrefHelper";

    public static final String KEY_SP_MAIN_SETTING = "main_setting";
    private static final String KEY_OFFLINE_USER_NEED_DOWNLOAD_PROVINCE = "offline_map_user_need_download_province";
    private static final String KEY_OFFLINE_MAP_USER_PAUSED = "offline_map_user_paused";

    /**
     * All helpers below go through this file, so each key shares one namespace; another key with
     * the same string would overwrite these values.
     */
    public static SharedPreferences getInnerPreferences(Context context) {
        return context.getSharedPreferences(KEY_SP_MAIN_SETTING, Context.MODE_PRIVATE);
    }

    public static void setOfflineMapUserNeedDownloadProvince(Context context, String provinceList) {
        SharedPreferences sp = getInnerPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_OFFLINE_USER_NEED_DOWNLOAD_PROVINCE, provinceList);
        // commit() writes to storage on the calling thread before it returns, so a getter called
        // right after sees the new value.
        editor.commit();
    }

    public static String getOfflineMapUserNeedDownloadProvince(Context context) {
        // Returns an empty string, not null, when no list has been saved.
        return getInnerPreferences(context).getString(KEY_OFFLINE_USER_NEED_DOWNLOAD_PROVINCE, "");
    }

    public static void setOfflineMapUserPaused(Context context, boolean isPaused) {
        SharedPreferences sp = getInnerPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_OFFLINE_MAP_USER_PAUSED, isPaused);
        editor.commit();
    }

    public static boolean getOfflineMapUserPaused(Context context) {
        // Returns false until a value has been saved.
        return getInnerPreferences(context).getBoolean(KEY_OFFLINE_MAP_USER_PAUSED, false);
    }


    private static final String KEY_BRIGHT_DAY = "brightlevelofday";

    public static int getBrightScale(final Context context) {
        // Returns level 3 until setBrightScale stores a value; the stored int is not range-checked
        // here or in the setter.
        return getInnerPreferences(context).getInt(KEY_BRIGHT_DAY, 3);
    }

    public static void setBrightScale(Context context, int level) {
        SharedPreferences sp = getInnerPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_BRIGHT_DAY, level);
        editor.commit();
    }

    private static final String KEY_ATACCT_DATA = "atacct_data";

    public static String getKeyAtacctData(final Context context) {
        // Returns this fixed string, with its trailing CRLF, until setKeyAtacctData stores another
        // value.
        return getInnerPreferences(context).getString(KEY_ATACCT_DATA, "ATACCT0090\r\n");
    }

    public static void setKeyAtacctData(Context context, String atacct) {
        SharedPreferences sp = getInnerPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_ATACCT_DATA, atacct);
        editor.commit();
    }

}
