/*
 * Persists app settings in a key-value store that is created lazily from the first Context passed
 * in, with a few values handed to BasePrefProvider. transformData moves the "main_setting"
 * SharedPreferences file into the "common_mmkv" store once, guarded by a boolean marker kept in
 * the same lazily created store. Most getters return a fixed default when their key is absent. The
 * TTS speaker getter parses a stored JSON object and fills empty fields with defaults. formatDay
 * turns a millisecond time into a yyyy-MM-dd string.
 */
package com.dorbevan.lanrovio.alias;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.preference.MmkvPreferences;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.bean.TTSSpeakerInfo;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PrefHelper extends BasePrefProvider {

    /**
     * Shared by every caller: built on the first getDataStore call and reused after that, so
     * Context arguments on later calls are not used to build a new store.
     */
    private static MmkvPreferences dataStore;

    protected static SharedPreferenceApi getDataStore(Context context) {
        if (dataStore == null) {
            dataStore = new MmkvPreferences(context);
        }
        return dataStore;
    }

    public static void transformData(Context context) {
        Logger.d("PrefHelperTask", "transformData: ");
        // 将用户数据从sharedpreference 转换到 mmkv内
        if (!isTransformed(context)) {
            MMKV mmkvCommon;
            // mmkvWithID throws IllegalStateException before MMKV is initialized, so the catch
            // initializes it with this context and retries once.
            try {
                mmkvCommon = MMKV.mmkvWithID("common_mmkv", 2);
            } catch (IllegalStateException e) {
                MMKV.initialize(context);
                mmkvCommon = MMKV.mmkvWithID("common_mmkv", 2);
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("main_setting", Context.MODE_PRIVATE);
            // The import must come before the clear below, or nothing would be left to copy; the
            // marker is set only after both.
            mmkvCommon.importFromSharedPreferences(sharedPreferences);
            // 清除原来内容
            sharedPreferences.edit().clear().apply();
            setTransformed(context, true);
        }
    }

    public static void setTransformed(Context context, boolean transformed) {
        getDataStore(context).putBoolean("trans_main_setting_mmkv", transformed);
    }

    public static boolean isTransformed(Context context) {
        return getDataStore(context).readBoolean("trans_main_setting_mmkv", false);
    }

    public static int getBrightLevelOfDay(Context context) {
        return BasePrefProvider.getBrightLevelOfDay(context);
    }

    public static void setBrightLevelOfDay(Context context, int level) {
        BasePrefProvider.setBrightLevelOfDay(context, level);
    }

    public static void setOfflineMapProvince(Context context, String provinceId) {
        getDataStore(context).putString("offline_map_user_need_download_province", provinceId);
    }

    public static String getOfflineMapProvince(Context context) {
        return getDataStore(context).readString("offline_map_user_need_download_province", "");
    }

    // 离线地图用户主动暂停
    public static void setOfflineMapPaused(Context context, boolean paused) {
        getDataStore(context).putBoolean("offline_map_user_paused", paused);
    }

    public static boolean isOfflineMapPaused(Context context) {
        return getDataStore(context).readBoolean("offline_map_user_paused", false);
    }

    public static String getAtacctData(Context context) {
        // When nothing is saved, this fixed string ending in a carriage return and line feed is
        // returned.
        return getDataStore(context).readString("atacct_data", "ATACCT0090\r\n");
    }

    public static void setAtacctData(Context context, String data) {
        getDataStore(context).putString("atacct_data", data);
    }

    public static void setAliasStatus(Context context,boolean isOpen) {
        getDataStore(context).putBoolean("AliasStatus", isOpen);
    }

    public static boolean isAliasStatus(Context context) {
        return getDataStore(context).readBoolean("AliasStatus", false);
    }

    /**
     * 保存duiId，并同步设置设备名称
     */
    public static void setDuiId(Context context, String uuid) {
        getDataStore(context).putString("dui_id", uuid);
        setDdsDeviceName(context, uuid);
    }

    /**
     * Returns null rather than an empty string when no id has been saved, unlike the other string
     * getters here, so callers must check for null.
     */
    public static String getDuiId(Context context) {
        return getDataStore(context).readString("dui_id", null);
    }

    public static void setUserHasScore(Context context, boolean isScore) {
        // The key text must keep its spelling as is, since values already saved are stored under
        // it.
        getDataStore(context).putBoolean("user_has_socre", isScore);
    }

    public static boolean hasUserScore(Context context) {
        return getDataStore(context).readBoolean("user_has_socre", false);
    }

    private static final String PREF_USE_TTS_SPEAKER_GUIDE = "use_tts_speaker_guide";

    public static void setTtsSpeakerGuide(Context context, boolean useSpeaker) {
        // Uses the notifying write variant, unlike the plain putBoolean used by the other setters.
        getDataStore(context).putBooleanAndNotify(PREF_USE_TTS_SPEAKER_GUIDE, useSpeaker, true);
    }

    public static boolean isTtsSpeakerGuideEnabled(Context context) {
        SharedPreferenceApi dataStore = getDataStore(context);
        String versionName = DeviceUtil2.getAppVersionName(context);
        if (!TextUtils.isEmpty(versionName) && versionName.startsWith("1.8.0")) {//当且仅当在1.8.0
            return dataStore.readBoolean(PREF_USE_TTS_SPEAKER_GUIDE, true);
        } else {
            return false;
        }
    }

    private static final String PREF_USE_TTS_SPEAKER_INFO = "use_tts_speaker";

    public static TTSSpeakerInfo getTtsSpeakerInfo(Context context) {
        // The default "{}" parses to an empty object, so each field below falls back to its
        // default; if the stored text is not valid JSON, the exception is caught and the object is
        // returned without those defaults being set.
        String json = getDataStore(context).readString(PREF_USE_TTS_SPEAKER_INFO, "{}");
        TTSSpeakerInfo speaker = new TTSSpeakerInfo();
        try {
            JSONObject sourceObj = new JSONObject(json);
            // optString yields an empty string for a missing key, and that empty string is what
            // makes the defaults below apply.
            String ttsSpeaker = sourceObj.optString("ttsSpeaker");
            String ttsName = sourceObj.optString("ttsName");
            String ttsMode = sourceObj.optString("ttsMode");
            String ttsSpeed = sourceObj.optString("ttsSpeed");
            String ttsVolume = sourceObj.optString("ttsVolume");
            speaker.setTtsSpeaker(TextUtils.isEmpty(ttsSpeaker) ? "zhilingf" : ttsSpeaker);//默认
            speaker.setTtsName(TextUtils.isEmpty(ttsName) ? "女神小玲" : ttsName);
            speaker.setTtsMode(TextUtils.isEmpty(ttsMode) ? "0" : ttsMode);
            speaker.setTtsSpeed(TextUtils.isEmpty(ttsSpeed) ? "50" : ttsSpeed);
            speaker.setTtsVolume(TextUtils.isEmpty(ttsVolume) ? "100" : ttsVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speaker;
    }



    /**
     * The calendar day of a time, as stored for the once-a-day checks.
     */
    public static String formatDay(long time) {
        // The formatter uses the default locale and time zone, so the same time can give different
        // days; for example 0 gives "1970-01-01" under UTC but "1969-12-31" in zones west of it.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
