/*
 * Keeps the app's settings and cached device, location, music and account data in one shared
 * MmkvPreferences store, reached through static getter and setter pairs keyed by fixed strings.
 * Every store access goes through requireStore, which builds the store from the first context it
 * sees and reuses it after that. Getters pass a default for absent keys, and a few also swap an
 * empty string for a fallback. Most setters use the plain put methods; a few use the notify
 * variants, and some treat null as a call to markKeyChanged instead of a write. Structured values
 * such as locations, route strategies, log beans and device templates go in as JSON text, and
 * importCommonData bulk-loads a string map into typed entries.
 */
package com.dorbevan.basepref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.dorbevan.aibase.bean.AliasWord;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.LocationUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.preference.MmkvPreferences;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.ailbs.bean.route.CarType;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.aitelcomm.music.bean.DMHLogBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the only state is the shared store, so every method in the class
 * reads and writes the same key space. Key strings, odd spellings included, must stay exactly as
 * written or existing stored values stop being found.
 */
public class BasePrefProvider {

    /**
     * Null until the first requireStore call. After that, the same instance serves every method
     * for the rest of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static MmkvPreferences store = null;

    /**
     * Creates the store on the first call from that call's context and returns the cached instance
     * on every later call. Later context arguments are ignored, so the context that reaches
     * MmkvPreferences is the first one passed to any method here. It is protected so subclasses
     * can reach the same instance.
     */
    protected static SharedPreferenceApi requireStore(Context context) {
        if (store == null) {
            store = new MmkvPreferences(context);
        }
        return store;
    }

    /**
     * The listener is registered on the shared store, so it watches the same entries that all
     * getters here read. It stays registered until it is passed to unregisterListener.
     */
    public static void registerListener(Context context, SharedPreferenceApi.OnKeyChangedListener listener) {
        BasePrefProvider.requireStore(context).registerListener(listener);
    }

    public static void unregisterListener(Context context, SharedPreferenceApi.OnKeyChangedListener listener) {
        BasePrefProvider.requireStore(context).unregisterListener(listener);
    }

    /**
     * Returns 180 until a value is written. setObdScreenTimeOut stores the given int with no range
     * check.
     */
    public static int getObdScreenTimeOut(Context context) {
        return requireStore(context).getInt("whud_time_out", 180);
    }

    public static void setObdScreenTimeOut(Context context, int timeOut) {
        // Uses putIntAndNotify with notify set to true, while most setters in this class use plain
        // puts.
        requireStore(context).putIntAndNotify("whud_time_out", timeOut, true);
    }

    /**
     * A null or empty stored string is also replaced by "01.6", so callers never get empty text.
     * For example, after setCarVD(ctx, "") this returns "01.6" even though "" is what is stored.
     */
    public static String getCarVD(Context context) {
        String defaultVd = "01.6";
        String carVd = requireStore(context).getString("whud_car_vd", "01.6");
        return carVd == null || "".equals(carVd) ? defaultVd : carVd;
    }

    /**
     * Stores the argument as given, empty string included, using the notify variant. getCarVD maps
     * empty text back to its default when reading.
     */
    public static void setCarVD(Context context, String timeOut) {
        requireStore(context).putStringAndNotify("whud_car_vd", timeOut, true);
    }

    /**
     * The log prints "null" for empty input, never an empty string. The value is written with
     * notify set to true.
     */
    public static void setVisualTheme(Context context, String data) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setVisualTheme===" + (TextUtils.isEmpty(data) ? "null" : data));
        store.putStringAndNotify("visual_theme", data, true);
    }

    /**
     * Falls back to "role-001" both when the key is absent and when the stored text is empty.
     */
    public static String getVisualTheme(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getVisualTheme");
        String theme = store.getString("visual_theme", "role-001");
        return theme == null || "".equals(theme) ? "role-001" : theme;
    }

    /**
     * Plain put with no notification. getTtsSpeakerId restores "zhilingf" if this stores an empty
     * string or null.
     */
    public static void setTtsSpeakerId(Context context, String speakerId) {
        requireStore(context).putString("use_tts_speaker_id", speakerId);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one gives the default id.
     */
    public static String getTtsSpeakerId(Context context) {
        String speakerId = requireStore(context).getString("use_tts_speaker_id", "zhilingf");
        if (TextUtils.isEmpty(speakerId)) {
            speakerId = "zhilingf";
        }
        return speakerId;
    }

    public static void setTtsSpeakerName(Context context, String speakerName) {
        requireStore(context).putString("use_tts_speaker_name", speakerName);
    }

    /**
     * Same empty-to-default rule as getTtsSpeakerId, with the built-in default speaker name as the
     * fallback.
     */
    public static String getTtsSpeakerName(Context context) {
        String speakerName = requireStore(context).getString("use_tts_speaker_name", "女神小玲");
        if (TextUtils.isEmpty(speakerName)) {
            speakerName = "女神小玲";
        }
        return speakerName;
    }

    public static void setUploadHudLog(Context context, boolean data) {
        requireStore(context).putBoolean("upload_hud_log", data);
    }

    /**
     * Defaults to true, so log upload counts as on until setUploadHudLog(ctx, false) is called.
     */
    public static boolean isUploadHudLog(Context context) {
        return requireStore(context).getBoolean("upload_hud_log", true);
    }

    /**
     * Packs the five values into one JSON object stored as text under "use_tts_speaker".
     * JSONObject.put with a null value removes that name, so null arguments are left out of the
     * object. If any put throws, the trace is printed and the object, holding the fields added up
     * to then, is still saved.
     */
    public static void setTtsSpeaker(Context context, String speaker, String ttsName, String ttsMode, String ttsSpeed, String ttsVolume) {
        SharedPreferenceApi store = requireStore(context);
        JSONObject object = new JSONObject();
        try {
            object.put("ttsSpeaker", speaker);
            object.put("ttsName", ttsName);
            object.put("ttsMode", ttsMode);
            object.put("ttsSpeed", ttsSpeed);
            object.put("ttsVolume", ttsVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        store.putString("use_tts_speaker", object.toString());
    }

    /**
     * Empty or null input removes the key with notification, and getMoreUserDevice then returns
     * "[]". Non-empty text is written with notification.
     */
    public static void setMoreUserDevice(Context context, String data) {
        SharedPreferenceApi store = requireStore(context);
        if (TextUtils.isEmpty(data)) {
            store.removeAndNotify("more_user_device", true);
        } else {
            store.putStringAndNotify("more_user_device", data, true);
        }
    }

    /**
     * The default "[]" is an empty JSON array in text form, so a caller parsing the result gets a
     * valid empty list when nothing is stored.
     */
    public static String getMoreUserDevice(Context context) {
        return requireStore(context).getString("more_user_device", "[]");
    }

    /**
     * For null, no value is written; the key is only passed to markKeyChanged. A non-null alias is
     * stored as its toJson text without notification.
     */
    public static void setWakeupAlias(Context context, AliasWord data) {
        SharedPreferenceApi store = requireStore(context);
        if (data == null) {
            store.markKeyChanged("wakeup_alias");
        } else {
            store.putString("wakeup_alias", data.toJson());
        }
    }

    /**
     * A missing or empty entry gives null. Otherwise the result is whatever AliasWord.fromJson
     * builds from the stored text.
     */
    public static AliasWord getWakeupAlias(Context context) {
        String value = requireStore(context).getString("wakeup_alias", null);
        return !TextUtils.isEmpty(value) ? AliasWord.fromJson(value) : null;
    }

    /**
     * The entry key is flag + "_new", so "home" becomes "home_new" and "lastLocation" becomes
     * "lastLocation_new". info must not be null because toJson is called on it. If serialization
     * throws JSONException, the trace is printed and nothing is written. notify picks whether the
     * write goes through with notification.
     */
    protected static void saveLocation(Context context, String flag, PoiInfo info, boolean notify) {
        SharedPreferenceApi store = requireStore(context);
        try {
            store.putStringAndNotify(flag + "_new", info.toJson().toString(), notify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the entry is missing or empty, or when fromJson throws JSONException. A
     * parse failure never yields a half-filled PoiInfo here.
     */
    protected static PoiInfo loadLocation(Context context, String flag) {
        String data = requireStore(context).getString(flag + "_new", null);
        if (!TextUtils.isEmpty(data)) {
            PoiInfo info = new PoiInfo();
            try {
                info.fromJson(data);
                return info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Passes only the "_new" key to markKeyChanged; no value is written. Whatever loadLocation
     * returns afterwards depends on what markKeyChanged does to the entry.
     */
    protected static void clearLocation(Context context, String flag) {
        requireStore(context).markKeyChanged(flag + "_new");
    }

    /**
     * Reads "home_new", the key built by saveLocation for the flag "home".
     */
    public static PoiInfo getHomeLocation(Context context) {
        return loadLocation(context, "home");
    }

    /**
     * Reads "company_new". clearCompanyLocation targets the same key.
     */
    public static PoiInfo getCompanyLocation(Context context) {
        return loadLocation(context, "company");
    }

    public static void clearHomeLocation(Context context) {
        clearLocation(context, "home");
    }

    /**
     * Written with notify false, so this position update does not go through the notify path.
     * resolveThemeName reads it back through getLastLocation.
     */
    public static void setLastLocation(Context context, PoiInfo info) {
        saveLocation(context, "lastLocation", info, false);
    }

    public static PoiInfo getLastLocation(Context context) {
        return loadLocation(context, "lastLocation");
    }

    /**
     * Stored under the fixed key "lastGeocodeLocation" without the "_new" suffix and without
     * notification. info must not be null, and a JSONException leaves the entry as it was.
     */
    public static void setLastGeocodeLocation(Context context, ReverseGeocodeQueryResult info) {
        try {
            requireStore(context).putStringAndNotify("lastGeocodeLocation", info.toJson().toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ReverseGeocodeQueryResult getLastGeocodeLocation(Context context) {
        SharedPreferenceApi store = requireStore(context);
        // This key is separate from the "_new" keys used by saveLocation and loadLocation.
        String data = store.getString("lastGeocodeLocation", null);
        ReverseGeocodeQueryResult info = null;
        // Only a missing key gives null. Any stored string creates a result, and if readJson
        // throws, the partly filled object is still returned. loadLocation returns null in that
        // case instead.
        if (data != null) {
            info = new ReverseGeocodeQueryResult();
            try {
                info.readJson(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Marks "company_new" changed without writing a value, the same way clearHomeLocation handles
     * "home_new".
     */
    public static void clearCompanyLocation(Context context) {
        clearLocation(context, "company");
    }

    public static void setEDogStateOn(Context context, boolean on) {
        requireStore(context).putBoolean("eDogStateOn", on);
    }

    /**
     * Returns false until setEDogStateOn writes a value.
     */
    public static boolean isEDogStateOn(Context context) {
        return requireStore(context).getBoolean("eDogStateOn", false);
    }

    public static void setNaviMyTrace(Context context, boolean on) {
        requireStore(context).putBoolean("navi_my_trace", on);
    }

    /**
     * Defaults to true, so the trace feature counts as on until it is turned off.
     */
    public static boolean isNaviMyTrace(Context context) {
        return requireStore(context).getBoolean("navi_my_trace", true);
    }

    /**
     * setTrafficState and isTrafficState share the "trafficState" key, which defaults to false.
     */
    public static void setTrafficState(Context context, boolean isOpen) {
        requireStore(context).putBoolean("trafficState", isOpen);
    }

    /**
     * "outMirror" defaults to false. setOutMirror below writes it.
     */
    public static boolean isOutMirror(Context context) {
        return requireStore(context).getBoolean("outMirror", false);
    }

    public static void setOutMirror(Context context, boolean isOpen) {
        requireStore(context).putBoolean("outMirror", isOpen);
    }

    public static boolean isTrafficState(Context context) {
        return requireStore(context).getBoolean("trafficState", false);
    }

    /**
     * The default "autonavi_map" is used only when the key is absent; a stored empty string comes
     * back unchanged.
     */
    public static String getMapSource(Context context) {
        return requireStore(context).getString("map_source", "autonavi_map");
    }

    /**
     * Returns null, not "", when no car number has been stored.
     */
    public static String getCarNumber(Context context) {
        return requireStore(context).getString("car_number", null);
    }

    public static void setCarNumber(Context context, String data) {
        requireStore(context).putString("car_number", data);
    }

    /**
     * The stored int is used as an index into CarType.values(), and the default 0 picks the first
     * constant. Because setCarType stores ordinals, reordering CarType constants changes which
     * type old data maps to, and a stored int outside 0 to values().length - 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static CarType getCarType(Context context) {
        int carTypeIndex = requireStore(context).getInt("car_type", 0);
        return CarType.values()[carTypeIndex];
    }

    /**
     * carType must not be null because ordinal() is called on it for the log and again for the
     * stored value.
     */
    public static void setCarType(Context context, CarType carType) {
        Logger.d("BasePrefProvider", "setCarType() called with: carType = [" + carType.ordinal() + "]");
        requireStore(context).putInt("car_type", carType.ordinal());
    }

    /**
     * For null, no value is written; the key is only passed to markKeyChanged. A non-null strategy
     * is stored as the text of its toJson result.
     */
    public static void setNaviMultiStrategy(Context context, MultiRouteStrategy data) {
        SharedPreferenceApi store = requireStore(context);
        if (data != null) {
            store.putString("set_navi_multi_strategy", data.toJson().toString());
        } else {
            store.markKeyChanged("set_navi_multi_strategy");
        }
    }

    /**
     * Gives the raw stored JSON text, or null when nothing is stored. getNaviMultiStrategy below
     * parses the same entry.
     */
    public static String getNaviMultiStrategyJson(Context context) {
        return requireStore(context).getString("set_navi_multi_strategy", null);
    }

    /**
     * Never returns null. With nothing stored, the strategy comes back with avoid-congestion on.
     * With stored text, it is filled by readJson and that default is not applied.
     */
    public static MultiRouteStrategy getNaviMultiStrategy(Context context) {
        String value = requireStore(context).getString("set_navi_multi_strategy", null);
        MultiRouteStrategy data = new MultiRouteStrategy();
        if (TextUtils.isEmpty(value)) {
            data.setAvoidCongestion(true); // default
            return data;
        } else {
            try {
                // On JSONException the object is returned as far as readJson got, still without
                // the avoid-congestion default.
                data.readJson(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * "set_limit" is shared with setLimit and is independent of the "is_limit" key used by
     * setIsNotLimit and isNotLimit.
     */
    public static boolean isSetLimit(Context context) {
        return requireStore(context).getBoolean("set_limit", false);
    }

    /**
     * importCommonData also writes "music_position", parsing it as an int.
     */
    public static void setMusicPosition(Context context, int data) {
        requireStore(context).putInt("music_position", data);
    }

    public static int getMusicPosition(Context context) {
        return requireStore(context).getInt("music_position", 0);
    }

    public static void setMusicNet(Context context, boolean netStatus) {
        requireStore(context).putBoolean("music_net", netStatus);
    }

    /**
     * Defaults to true until setMusicNet writes a value.
     */
    public static boolean isMusicNet(Context context) {
        return requireStore(context).getBoolean("music_net", true);
    }

    public static void setLimit(Context context, boolean limit) {
        requireStore(context).putBoolean("set_limit", limit);
    }

    /**
     * "music_net_play" defaults to false, while the related "music_net" defaults to true.
     */
    public static boolean isMusicNetPlay(Context context) {
        return requireStore(context).getBoolean("music_net_play", false);
    }

    public static void setMusicNetPlay(Context context, boolean play) {
        requireStore(context).putBoolean("music_net_play", play);
    }

    /**
     * Defaults to true until setNaviPlayMode writes a value.
     */
    public static boolean isNaviPlayMode(Context context) {
        return requireStore(context).getBoolean("navi_playmode", true);
    }

    public static void setNaviPlayMode(Context context, boolean isOpen) {
        requireStore(context).putBoolean("navi_playmode", isOpen);
    }

    /**
     * Auto parking counts as on by default.
     */
    public static boolean isAutoParking(Context context) {
        return requireStore(context).getBoolean("auto_parking", true);
    }

    public static void setAutoParking(Context context, boolean autoParking) {
        requireStore(context).putBoolean("auto_parking", autoParking);
    }

    /**
     * Defaults to true. setNaviVoice and its alias setNaviVoiceEnabled write this key.
     */
    public static boolean isNaviVoice(Context context) {
        return requireStore(context).getBoolean("navi_voice", true);
    }

    public static boolean isBlehudWaterTemp(Context context) {
        return requireStore(context).getBoolean("blehud_water_temp", false);
    }

    public static void setBlehudWaterTemp(Context context, boolean waterTemp) {
        requireStore(context).putBoolean("blehud_water_temp", waterTemp);
    }

    /**
     * Defaults to false until setBlehudShowMusicContent writes a value.
     */
    public static boolean isBlehudShowMusicContent(Context context) {
        return requireStore(context).getBoolean("blehud_show_music_content", false);
    }

    public static void setBlehudShowMusicContent(Context context, boolean showMusicContent) {
        requireStore(context).putBoolean("blehud_show_music_content", showMusicContent);
    }

    public static boolean isBlehudMinimalistStyle(Context context) {
        return requireStore(context).getBoolean("blehud_minimalist_style", false);
    }

    public static void setBlehudMinimalistStyle(Context context, boolean minimalistStyle) {
        requireStore(context).putBoolean("blehud_minimalist_style", minimalistStyle);
    }

    /**
     * The "blehud2_" key is separate from "blehud_minimalist_style", so each device family keeps
     * its own style setting.
     */
    public static void setBlehud2MinimalistStyle(Context context, boolean minimalistStyle) {
        requireStore(context).putBoolean("blehud2_minimalist_style", minimalistStyle);
    }

    public static boolean isBlehud2MinimalistStyle(Context context) {
        return requireStore(context).getBoolean("blehud2_minimalist_style", false);
    }

    public static void setObdDelay(Context context, boolean obdDelay) {
        requireStore(context).putBoolean("obd_delay", obdDelay);
    }

    public static boolean isObdDelay(Context context) {
        return requireStore(context).getBoolean("obd_delay", false);
    }

    /**
     * Stored and read under "dev_bluetooth_version" with the default "11".
     */
    public static void setDevBluetoothVersion(Context context, String bluetoothVersion) {
        requireStore(context).putString("dev_bluetooth_version", bluetoothVersion);
    }

    public static String getDevBluetoothVersion(Context context) {
        return requireStore(context).getString("dev_bluetooth_version", "11");
    }

    /**
     * Reads "bluetooth_version", a different key from "dev_bluetooth_version", with the default
     * "13".
     */
    public static String getBluetoothVersion(Context context) {
        return requireStore(context).getString("bluetooth_version", "13");
    }

    /**
     * Returns 60 until a value is stored.
     */
    public static int getObdDelayTime(Context context) {
        return requireStore(context).getInt("obd_delay_time", 60);
    }

    /**
     * Returns "" until setObdVersion stores a value; the bt2 variant below uses its own key.
     */
    public static String getObdVersion(Context context) {
        return requireStore(context).getString("obd_version", "");
    }

    public static void setObdVersion(Context context, String obdVersion) {
        requireStore(context).putString("obd_version", obdVersion);
    }

    public static String getBt2ObdVersion(Context context) {
        return requireStore(context).getString("bt2_obd_version", "");
    }

    public static void setBt2ObdVersion(Context context, String bt2ObdVersion) {
        requireStore(context).putString("bt2_obd_version", bt2ObdVersion);
    }

    /**
     * Returns -1 when no type has been stored, so callers can tell "never set" apart from any
     * stored value they write.
     */
    public static int getObdType(Context context) {
        return requireStore(context).getInt("obd_type", -1);
    }

    public static void setObdType(Context context, int theObdType) {
        requireStore(context).putInt("obd_type", theObdType);
    }

    public static boolean isBlehudInstantOil(Context context) {
        return requireStore(context).getBoolean("blehud_instant_oil", false);
    }

    public static void setBlehudInstantOil(Context context, boolean instantOil) {
        requireStore(context).putBoolean("blehud_instant_oil", instantOil);
    }

    /**
     * Device light counts as on by default.
     */
    public static boolean isBlehudDeviceLight(Context context) {
        return requireStore(context).getBoolean("blehud_device_light", true);
    }

    public static void setBlehudDeviceLight(Context context, boolean value) {
        requireStore(context).putBoolean("blehud_device_light", value);
    }

    public static void setNaviVoice(Context context, boolean isOpen) {
        requireStore(context).putBoolean("navi_voice", isOpen);
    }

    /**
     * The default is 0. importCommonData writes this key as an int.
     */
    public static int getNaviRoute(Context context) {
        return requireStore(context).getInt("set_navi_route", 0);
    }

    public static void setNaviRoute(Context context, int naviRoute) {
        requireStore(context).putInt("set_navi_route", naviRoute);
    }

    /**
     * Stored under "square_guide_presented", not a key built from the method name.
     */
    public static boolean isGuideShown(Context context) {
        return requireStore(context).getBoolean("square_guide_presented", false);
    }

    public static void setGuideShown(Context context, boolean presented) {
        requireStore(context).putBoolean("square_guide_presented", presented);
    }

    /**
     * "is_sync_settings_failed" defaults to false, so a fresh install reads as not failed.
     */
    public static void setSyncSettingsFailed(Context context, boolean failed) {
        requireStore(context).putBoolean("is_sync_settings_failed", failed);
    }

    public static boolean isSyncSettingsFailed(Context context) {
        return requireStore(context).getBoolean("is_sync_settings_failed", false);
    }

    /**
     * A separate flag from "is_sync_settings_failed"; each defaults to false on its own.
     */
    public static void setHasSyncSettings(Context context, boolean has) {
        requireStore(context).putBoolean("has_sync_settings", has);
    }

    public static boolean hasSyncSettings(Context context) {
        return requireStore(context).getBoolean("has_sync_settings", false);
    }

    /**
     * Stored as a plain int with no range check. importCommonData parses this key as an int.
     */
    public static void setThresholdMode(Context context, int trueTheyNone) {
        requireStore(context).putInt("threshold_mode", trueTheyNone);
    }

    public static int getThresholdMode(Context context) {
        return requireStore(context).getInt("threshold_mode", 0);
    }

    public static void setBtSpeakerDelay(Context context, int delay) {
        requireStore(context).putInt("bt_speaker_delay", delay);
    }

    /**
     * Returns 600 until setBtSpeakerDelay stores a value. isBtSpeakerEnable keeps its on/off state
     * under a separate key.
     */
    public static int getBtSpeakerDelay(Context context) {
        return requireStore(context).getInt("bt_speaker_delay", 600);
    }

    public static void setBtSpeakerEnable(Context context, boolean enable) {
        requireStore(context).putBoolean("bt_speaker_enable", enable);
    }

    public static boolean isBtSpeakerEnable(Context context) {
        return requireStore(context).getBoolean("bt_speaker_enable", false);
    }

    public static int getThemeMode(Context context) {
        // 0 日夜切换 1 白天 2 夜间
        return requireStore(context).getInt("theme_mode", 0);
    }

    /**
     * Mode 2 always gives "theme_night". Mode 0 decides from the sun position at the last stored
     * location. Any other mode, including 1, keeps "theme_day". For example, mode 0 with no stored
     * location uses latitude 39 and longitude 116 and returns "theme_night" when isDaytime reports
     * false for the current time.
     */
    public static String resolveThemeName(Context context) {
        String name = "theme_day";
        int themeMode = getThemeMode(context);
        if (themeMode == 2) {
            name = "theme_night";
        } else if (themeMode == 0) {
            // Goes through loadLocation, so both a missing entry and an unparsable entry come back
            // as null.
            PoiInfo lastLocation = getLastLocation(context);
            // A zero in either coordinate also triggers the fallback, so a location with latitude
            // set and longitude 0.0 is replaced entirely.
            if (lastLocation == null || lastLocation.getLatitude() == 0.0 || lastLocation.getLongitude() == 0.0) {
                lastLocation = new PoiInfo();
                lastLocation.setLatitude(39);
                lastLocation.setLongitude(116);
            }
            // isDaytime takes longitude before latitude here, which is the reverse of the set
            // calls just above.
            if (!LocationUtils.isDaytime(System.currentTimeMillis(), lastLocation.getLongitude(), lastLocation.getLatitude())) {
                name = "theme_night";
            }
        }
        return name;
    }

    /**
     * No range check. resolveThemeName treats 0 and 2 specially and reads every other value as
     * day.
     */
    public static void setThemeMode(Context context, int mode) {
        requireStore(context).putInt("theme_mode", mode);
    }

    public static void setMusicName(Context context, String name) {
        requireStore(context).putString("music_name", name);
    }

    /**
     * Returns "" until setMusicName stores a value.
     */
    public static String getMusicName(Context context) {
        return requireStore(context).getString("music_name", "");
    }

    /**
     * Defaults to 1. getPlayMode and setPlayMode are aliases for this key, and importCommonData
     * parses it as an int.
     */
    public static int getMusicMode(Context context) {
        return requireStore(context).getInt("music_mode", 1);
    }

    public static void setMusicMode(Context context, int mode) {
        requireStore(context).putInt("music_mode", mode);
    }

    public static void setCharacter(Context context, String character) {
        requireStore(context).putString("character", character);
    }

    /**
     * The news getters near the end of the class, from getNewsPerson to getNewsText, read these
     * same keys under other names, all with "" as the default.
     */
    public static String getCharacter(Context context) {
        return requireStore(context).getString("character", "");
    }

    public static void setCategory(Context context, String cat) {
        requireStore(context).putString("category", cat);
    }

    public static String getCategory(Context context) {
        return requireStore(context).getString("category", "");
    }

    public static void setCity(Context context, String city) {
        requireStore(context).putString("city", city);
    }

    /**
     * "city" is plain text and separate from "city_pinyin", which has its own setter and default.
     */
    public static String getCity(Context context) {
        return requireStore(context).getString("city", "");
    }

    public static void setProvince(Context context, String province) {
        requireStore(context).putString("province", province);
    }

    public static String getProvince(Context context) {
        return requireStore(context).getString("province", "");
    }

    public static void setNation(Context context, String nation) {
        requireStore(context).putString("nation", nation);
    }

    public static String getNation(Context context) {
        return requireStore(context).getString("nation", "");
    }

    public static void setSource(Context context, String source) {
        requireStore(context).putString("source", source);
    }

    public static String getSource(Context context) {
        return requireStore(context).getString("source", "");
    }

    public static void setKeyword(Context context, String keyword) {
        requireStore(context).putString("keyword", keyword);
    }

    public static String getKeyword(Context context) {
        return requireStore(context).getString("keyword", "");
    }

    /**
     * The key keeps the spelling "sucess"; renaming it would stop existing values from being
     * found.
     */
    public static void setHudAoaConnected(Context context, boolean isConnected) {
        requireStore(context).putBoolean("hud_aoa_connected_sucess", isConnected);
    }

    public static boolean isHudAoaConnected(Context context) {
        return requireStore(context).getBoolean("hud_aoa_connected_sucess", false);
    }

    /**
     * "phone_contacts_md5" and "phone_contacts_md5_temp" are separate entries. The getContactsMd5
     * and setContactsMd5 aliases use the _temp one.
     */
    public static void setPhoneContactsMd5(Context context, String md5) {
        requireStore(context).putString("phone_contacts_md5", md5);
    }

    /**
     * Returns null, not "", when no hash is stored.
     */
    public static String getPhoneContactsMd5(Context context) {
        return requireStore(context).getString("phone_contacts_md5", null);
    }

    public static void setPhoneContactsMd5Temp(Context context, String md5) {
        requireStore(context).putString("phone_contacts_md5_temp", md5);
    }

    public static String getPhoneContactsMd5Temp(Context context) {
        return requireStore(context).getString("phone_contacts_md5_temp", null);
    }

    public static void setContactsSyncStatus(Context context, String status) {
        requireStore(context).putString("contacts_sync_status", status);
    }

    /**
     * Returns null when unset. getContactsSyncState returns the same value.
     */
    public static String getContactsSyncStatus(Context context) {
        return requireStore(context).getString("contacts_sync_status", null);
    }

    /**
     * Writes false, and since the default is true, this is the only way isKeyWalkthroughShowed
     * turns false. Always returns true.
     */
    public static boolean clearKeyWalkthroughShowed(Context context) {
        requireStore(context).putBoolean("key_walkthrough_showed", false);
        return true;
    }

    public static boolean isKeyWalkthroughShowed(Context context) {
        // Defaults to true, so the walkthrough counts as shown until clearKeyWalkthroughShowed
        // runs.
        return requireStore(context).getBoolean("key_walkthrough_showed", true);
    }

    /**
     * Writes with notify set to true, while clearAuthed2 uses a plain put, so only setting the
     * flag goes through the notify path. Always returns true.
     */
    public static boolean setAuthed2(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setAuthed()");
        store.putBooleanAndNotify("key_authed", true, true);
        return true;
    }

    /**
     * Read-modify-write: the stored count 0 becomes 1, then 2 on the next call. The read goes
     * through getPlayedGuideTtsTimes, so each call also logs the old count.
     */
    public static void setPlayedGuideTts(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setPlayedGuideTTS()");
        int guide_tts = getPlayedGuideTtsTimes(context);
        store.putInt("key_guide_tts", guide_tts + 1);
    }

    public static int getPlayedGuideTtsTimes(Context context) {
        int guide_tts = requireStore(context).getInt("key_guide_tts", 0);
        Logger.d("BasePrefProvider", "getPlayedGuideTTS() times = " + guide_tts);
        return guide_tts;
    }

    /**
     * Resets both "key_authed" and, through clearAuthedThis2, "key_authed_this". Neither write
     * notifies. Always returns true.
     */
    public static boolean clearAuthed2(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "clearAuthed()");
        store.putBoolean("key_authed", false);
        clearAuthedThis2(context);
        return true;
    }

    public static boolean isAuthed(Context context) {
        return requireStore(context).getBoolean("key_authed", false);
    }

    /**
     * Sets only "key_authed_this"; "key_authed" is left as it is.
     */
    public static boolean setAuthedThis2(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setAuthedThis()");
        store.putBoolean("key_authed_this", true);
        return true;
    }

    public static boolean clearAuthedThis2(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "clearAuthedThis()");
        store.putBoolean("key_authed_this", false);
        return true;
    }

    public static boolean isAuthedThis(Context context) {
        return requireStore(context).getBoolean("key_authed_this", false);
    }

    public static int getKeySkipCount(Context context) {
        return requireStore(context).getInt("key_skip_count", 0);
    }

    /**
     * The pre-increment writes the new value. With nothing stored, the read gives 0 and 1 is
     * written; a stored 3 becomes 4. Always returns true.
     */
    public static boolean incrementKeySkipCount(Context context) {
        SharedPreferenceApi store = requireStore(context);
        int count = store.getInt("key_skip_count", 0);
        store.putInt("key_skip_count", ++count);
        return true;
    }

    /**
     * With a device, the key adds its BLE name and model, for example "key_fm_frequency_" + name +
     * "_" + model, so each device keeps its own frequency. A null info uses the shared
     * "key_fm_frequency". Both forms return 875 until written.
     */
    public static int getFmFrequency(Context context, BlueDeviceInfo info) {
        String key = "key_fm_frequency";
        if (info != null) {
            key = "key_fm_frequency_" + info.getBleName() + "_" + info.getEquipModel();
        }
        return requireStore(context).getInt(key, 875);
    }

    /**
     * Must build the key exactly as getFmFrequency does, or the value will not be read back.
     * Always returns true.
     */
    public static boolean setFmFrequency(Context context, BlueDeviceInfo info, int frequency) {
        String key = "key_fm_frequency";
        if (info != null) {
            key = "key_fm_frequency_" + info.getBleName() + "_" + info.getEquipModel();
        }
        requireStore(context).putInt(key, frequency);
        return true;
    }

    /**
     * The model enters the key through string concatenation, so its toString text becomes part of
     * the key. A null info is stored as "{}" rather than left unwritten.
     */
    public static void saveDeviceTemplate(Context context, EquipModel model, BaseDeviceInfo info) {
        requireStore(context).putString("DeviceTemplate_" + model, info == null ? "{}" : info.toJson());
    }

    /**
     * A missing entry passes null to BaseDeviceInfo.fromJson, and a null info saved earlier passes
     * "{}". What comes back in both cases is decided by fromJson.
     */
    public static BaseDeviceInfo loadDeviceTemplate(Context context, EquipModel model) {
        String json = requireStore(context).getString("DeviceTemplate_" + model, null);
        return BaseDeviceInfo.fromJson(json);
    }

    /**
     * info must be a BlueDeviceInfo, or the cast throws ClassCastException. The key uses the same
     * "DeviceTemplate_" prefix as saveDeviceTemplate, so a BLE name equal to a model's string form
     * shares that entry. The full JSON value is written to the debug log.
     */
    public static void saveBlueDeviceTemplate(Context context, BaseDeviceInfo info) {
        SharedPreferenceApi store = requireStore(context);
        String key = "DeviceTemplate_" + ((BlueDeviceInfo) info).getBleName();
        String value = info.toJson();
        store.putString(key, value);
        Logger.d("BasePrefProvider", "DeviceTemplateCommonHud save key is:" + key + ",value is:" + value);
    }

    /**
     * Reads the entry that saveBlueDeviceTemplate wrote for the same BLE name, and logs both the
     * key and the stored JSON.
     */
    public static BaseDeviceInfo loadBlueDeviceTemplate(Context context, String bleName) {
        SharedPreferenceApi store = requireStore(context);
        String key = "DeviceTemplate_" + bleName;
        String json = store.getString(key, null);
        Logger.d("BasePrefProvider", "DeviceTemplateCommonHud get key is:" + key + ", value is:" + json);
        return BaseDeviceInfo.fromJson(json);
    }

    /**
     * For null, no value is written; the key is only passed to markKeyChanged. Otherwise the
     * address is stored without notification.
     */
    public static void setBtDeviceMacAddress(Context context, String macAddress) {
        SharedPreferenceApi store = requireStore(context);
        if (macAddress == null) {
            store.markKeyChanged("key_bt_device_macaddress");
        } else {
            store.putString("key_bt_device_macaddress", macAddress);
        }
    }

    public static String getBtDeviceMacAddress(Context context) {
        return requireStore(context).getString("key_bt_device_macaddress", null);
    }

    /**
     * Same null rule as setBtDeviceMacAddress, applied to "key_bt_device_name".
     */
    public static void setBtDeviceName(Context context, String deviceName) {
        SharedPreferenceApi store = requireStore(context);
        if (deviceName == null) {
            store.markKeyChanged("key_bt_device_name");
        } else {
            store.putString("key_bt_device_name", deviceName);
        }
    }

    public static String getBtDeviceName(Context context) {
        return requireStore(context).getString("key_bt_device_name", null);
    }

    /**
     * Handles the address and the audio mode as a pair. A null address marks both keys changed and
     * ignores audioMode. A non-null address writes both, even if audioMode is null. Always returns
     * true.
     */
    public static boolean saveBtAudioConfig(Context context, String macAddress, String audioMode) {
        SharedPreferenceApi store = requireStore(context);
        if (macAddress == null) {
            store.markKeyChanged("key_bt_device_macaddress");
            store.markKeyChanged("key_cfg_audiomode");
        } else {
            store.putString("key_bt_device_macaddress", macAddress);
            store.putString("key_cfg_audiomode", audioMode);
        }
        return true;
    }

    /**
     * The default is the four-character string "null", not a null reference, so an unset mode
     * never compares equal to null.
     */
    public static String getCfgAudioMode(Context context) {
        return requireStore(context).getString("key_cfg_audiomode", "null");
    }

    public static void setMeebotAppRomVers(Context context, String vers) {
        requireStore(context).putString("key_meebot_srvrom_vers", vers);
    }

    /**
     * Returns null when unset. The vrom setter below writes a different key,
     * "key_meebot_vrom_vers".
     */
    public static String getMeebotAppRomVers(Context context) {
        return requireStore(context).getString("key_meebot_srvrom_vers", null);
    }

    public static void setMeebotVRomVers(Context context, String vers) {
        requireStore(context).putString("key_meebot_vrom_vers", vers);
    }

    // Counts app boots, but only up to two.
    public static void recordAppBoot(Context context) {
        SharedPreferenceApi store = requireStore(context);
        final String PREF_NAME = "app_boot_count";
        // -1 is the never-recorded marker, matching getAppBootCount's default. Once the count is 2
        // nothing more is written. Any other stored value, such as 0 or one copied in by
        // importCommonData, is also left unchanged.
        int old = store.getInt(PREF_NAME, -1);
        if (old == -1) {
            store.putInt(PREF_NAME, 1);
        } else if (old == 1) {
            store.putInt(PREF_NAME, 2);
        }
    }

    /**
     * Returns -1 when nothing was recorded. If only recordAppBoot writes this key, the only other
     * values are 1 and 2, but importCommonData can store any int here.
     */
    public static int getAppBootCount(Context context) {
        return requireStore(context).getInt("app_boot_count", -1);
    }

    /**
     * Builds a new two-element array on each call: index 0 is the speed ratio (default 1.0) and
     * index 1 is the fixed ratio (default 0.0). Callers can change it without affecting the stored
     * values.
     */
    public static float[] getCarSpeedRatios(Context context) {
        SharedPreferenceApi store = requireStore(context);
        float[] ret = new float[2];
        ret[0] = store.getFloat("vechile_speed_ratio", 1.f);
        ret[1] = store.getFloat("vechile_fixed_ratio", 0.f);
        return ret;
    }

    /**
     * The two floats are written in separate calls. importCommonData also fills these keys from
     * text with Float.parseFloat, and the "vechile" spelling must match in both places.
     */
    public static void setCarSpeedRatios(Context context, float speedRatio, float fixedRatio) {
        SharedPreferenceApi store = requireStore(context);
        store.putFloat("vechile_speed_ratio", speedRatio);
        store.putFloat("vechile_fixed_ratio", fixedRatio);
    }

    public static String getMiniRomVersion(Context context) {
        return requireStore(context).getString("mini_rom_version", "");
    }

    public static void setMiniRomVersion(Context context, String version) {
        requireStore(context).putString("mini_rom_version", version);
    }

    /**
     * The key keeps the spelling "frist".
     */
    public static void setWechatFirstPrompt(Context context, boolean flag) {
        requireStore(context).putBoolean("wechat_frist_prompt", flag);
    }

    public static void setWechatPlaySwitch(Context context, boolean on) {
        requireStore(context).putBoolean("wechat_play_switch", on);
    }

    /**
     * "wechat_play_switch" defaults to false until setWechatPlaySwitch writes it.
     */
    public static boolean isWechatPlaySwitch(Context context) {
        return requireStore(context).getBoolean("wechat_play_switch", false);
    }

    public static boolean isTrafficAimless(Context context) {
        return requireStore(context).getBoolean("traffic_aimless", false);
    }

    public static void setTrafficAimless(Context context, boolean Aimless) {
        requireStore(context).putBoolean("traffic_aimless", Aimless);
    }

    /**
     * The mute flag uses its own key, so it can be set no matter what the aimless traffic flag
     * holds.
     */
    public static boolean isTrafficAimlessMute(Context context) {
        return requireStore(context).getBoolean("traffic_aimless_mute", false);
    }

    public static void setTrafficAimlessMute(Context context, boolean state) {
        requireStore(context).putBoolean("traffic_aimless_mute", state);
    }

    public static void setVersionUpdate(Context context, boolean flag) {
        requireStore(context).putBoolean("version_update", flag);
    }

    /**
     * "version_update" defaults to false. The time text is kept separately under
     * "version_update_time", which defaults to "".
     */
    public static boolean isVersionUpdate(Context context) {
        return requireStore(context).getBoolean("version_update", false);
    }

    public static void setVersionUpdateTime(Context context, String time) {
        requireStore(context).putString("version_update_time", time);
    }

    public static String getVersionUpdateTime(Context context) {
        return requireStore(context).getString("version_update_time", "");
    }

    public static void setWechatFilterGroup(Context context, boolean flag) {
        requireStore(context).putBoolean("wechat_filter_group", flag);
    }

    /**
     * Group filtering counts as on by default. The long-text filter below also defaults to true.
     */
    public static boolean isWechatFilterGroup(Context context) {
        return requireStore(context).getBoolean("wechat_filter_group", true);
    }

    public static void setWechatFilterLongTxt(Context context, boolean flag) {
        requireStore(context).putBoolean("wechat_filter_long_txt", flag);
    }

    public static boolean isWechatFilterLongTxt(Context context) {
        return requireStore(context).getBoolean("wechat_filter_long_txt", true);
    }

    public static void setWechatCashSwitch(Context context, boolean flag) {
        requireStore(context).putBoolean("wechat_cash_switch", flag);
    }

    /**
     * Defaults to false until setWechatCashSwitch writes it.
     */
    public static boolean isWechatCashSwitch(Context context) {
        return requireStore(context).getBoolean("wechat_cash_switch", false);
    }

    public static void setKeyWakeupScreen(Context context, boolean wakeup) {
        requireStore(context).putBoolean("key_wakeup_screen", wakeup);
    }

    /**
     * isWakeScreenEnabled returns this same value under another name.
     */
    public static boolean isKeyWakeupScreen(Context context) {
        return requireStore(context).getBoolean("key_wakeup_screen", false);
    }

    /**
     * These deprecated readers each log a fixed message and return "" when their key is absent.
     * None of them has a matching setter in this class.
     */
    @Deprecated
    public static String getObdVin(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getCarVin");
        return store.getString("obd_car_vin", "");
    }

    @Deprecated
    public static String getObdDisplacement(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getCarPl");
        return store.getString("obd_car_pl", "");
    }

    @Deprecated
    public static String getObdCarModel(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getCarCx");
        return store.getString("obd_car_cx", "");
    }

    @Deprecated
    public static String getObdFuelType(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getCarLx");
        return store.getString("obd_car_lx", "");
    }

    @Deprecated
    public static String getObdCarEngineNumber(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getCarEngineNumber");
        return store.getString("obd_car_engine_number", "");
    }

    @Deprecated
    public static String getObdCarInfoJson(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getCarInfoJson");
        return store.getString("obd_car_info_json", "");
    }

    @Deprecated
    public static String getObdInfoJson(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getObdInfoJson");
        return store.getString("obd_info_json", "");
    }

    @Deprecated
    public static String getObdName(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getObdName");
        return store.getString("obd_name", "");
    }

    /**
     * type is used directly as the store key, so the caller chooses which entry is read. The
     * default is "".
     */
    @Deprecated
    public static String getObdAddress(Context context, String type) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getObdMac");
        return store.getString(type, "");
    }

    /**
     * Returns false when "obd_car_history" was never written.
     */
    @Deprecated
    public static boolean hasObdCarHistory(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getCarCarHasHistory");
        return store.getBoolean("obd_car_history", false);
    }

    @Deprecated
    public static boolean isObdReconnected(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "isObdReconnect");
        return store.getBoolean("obd_reconnected", false);
    }

    public static void setKeyVoiceUnderground(Context context, boolean flag) {
        requireStore(context).putBoolean("key_voice_underground", flag);
    }

    public static boolean isKeyVoiceUnderground(Context context) {
        return requireStore(context).getBoolean("key_voice_underground", false);
    }

    /**
     * The key keeps the spelling "enbale", and the home variant below does the same.
     */
    public static void setLabEnableAnimate(Context context, boolean enable) {
        requireStore(context).putBoolean("lab_enbale_animate", enable);
    }

    public static boolean isLabEnableAnimate(Context context) {
        return requireStore(context).getBoolean("lab_enbale_animate", true);
    }

    public static void setHomeEnableAnimate(Context context, boolean enable) {
        requireStore(context).putBoolean("home_enbale_animate", enable);
    }

    public static boolean isHomeEnableAnimate(Context context) {
        return requireStore(context).getBoolean("home_enbale_animate", true);
    }

    public static void setNaviTrafficOverviewSetting(Context context, String setting) {
        requireStore(context).putString("navi_traffic_overview_setting", setting);
    }

    /**
     * A stored non-empty setting is returned as it is. When empty, the registration time picks the
     * default: any time below the constant, including the unset value 0 from getRegistrationTime,
     * gives "smallmap", and anything at or above it gives "trafficbar". The registration time is
     * read even when it is not needed.
     */
    public static String getNaviTrafficOverviewSetting(Context context) {
        String key = "navi_traffic_overview_setting";
        String setting = requireStore(context).getString(key, "");
        long registrationTime = getRegistrationTime(context);
        if (TextUtils.isEmpty(setting)) {
            if (registrationTime < 1573747200000L) {
                setting = "smallmap";
            } else {
                setting = "trafficbar";
            }
        }
        return setting;
    }

    public static void setDdsDeviceName(Context context, String macAddress) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setDDSDeviceName" + macAddress);
        store.putString("key_dds_device_name", macAddress);
    }

    /**
     * Returns "" when unset and logs the value, with no separator after the message text.
     */
    public static String getDdsDeviceName(Context context) {
        String macAddress = requireStore(context).getString("key_dds_device_name", "");
        Logger.d("BasePrefProvider", "getDDSDeviceName" + macAddress);
        return macAddress;
    }

    public static void setHudConnectState(Context context, boolean isHudConnected) {
        requireStore(context).putBoolean("key_hud_connect_state", isHudConnected);
    }

    public static boolean isHudConnectState(Context context) {
        return requireStore(context).getBoolean("key_hud_connect_state", false);
    }

    /**
     * Returns -1 until a level is stored, which no real battery percentage can equal.
     */
    public static void setStartBatteryLevel(Context context, int batteryLevel) {
        requireStore(context).putInt("key_start_batterylevel", batteryLevel);
    }

    public static int getStartBatteryLevel(Context context) {
        return requireStore(context).getInt("key_start_batterylevel", -1);
    }

    /**
     * Logs and stores the flag; the return value is always true.
     */
    public static boolean setHasActivity(Context context, boolean hasActivity) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setHasActivity==" + hasActivity);
        store.putBoolean("has_activity", hasActivity);
        return true;
    }

    public static boolean hasActivity(Context context) {
        SharedPreferenceApi store = requireStore(context);
        boolean hasActivity = store.getBoolean("has_activity", false);
        Logger.d("BasePrefProvider", "getHasActivity hasActivity==" + hasActivity);
        return hasActivity;
    }

    /**
     * Written under "is_limit", which isNotLimit reads back. This key is separate from
     * "set_limit", used by setLimit and isSetLimit.
     */
    public static boolean setIsNotLimit(Context context, boolean isNotLimit) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setIsNotLimit==" + isNotLimit);
        store.putBoolean("is_limit", isNotLimit);
        return true;
    }

    public static boolean isNotLimit(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getIsNotLimit");
        return store.getBoolean("is_limit", false);
    }

    public static boolean setDialogQaShowed(Context context, boolean isShowed) {
        requireStore(context).putBoolean("is_dialog_qa_showed", isShowed);
        return true;
    }

    /**
     * Defaults to true, so the dialog counts as shown until setDialogQaShowed(ctx, false) is
     * called.
     */
    public static boolean isDialogQaShowed(Context context) {
        return requireStore(context).getBoolean("is_dialog_qa_showed", true);
    }

    public static boolean setFirstEnterMore(Context context, boolean isFirst) {
        requireStore(context).putBoolean("is_first_enter_more", isFirst);
        return true;
    }

    /**
     * Defaults to true: the first entry counts as pending until setFirstEnterMore writes false.
     */
    public static boolean isFirstEnterMore(Context context) {
        return requireStore(context).getBoolean("is_first_enter_more", true);
    }

    public static boolean setHasNewQaMsg(Context context, boolean hasNew) {
        requireStore(context).putBoolean("has_new_qa_msg", hasNew);
        return true;
    }

    public static boolean hasNewQaMsg(Context context) {
        return requireStore(context).getBoolean("has_new_qa_msg", false);
    }

    /**
     * Uses the notify variant, while the OBD, BLE HUD and common HUD active flags below use plain
     * puts. clearMeebotActive goes through this method, so clearing also notifies.
     */
    public static void setMeebotActive(Context context, boolean active) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setMeebotActive===" + active);
        store.putBooleanAndNotify("meboot_is_active", active, true);
    }

    public static void setObdActive(Context context, boolean active) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setOBDActive===" + active);
        store.putBoolean("OBD_active", active);
    }

    /**
     * Logs on every read and returns false when unset.
     */
    public static boolean isObdActive(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getOBDActive");
        return store.getBoolean("OBD_active", false);
    }

    public static void setBleHudActive(Context context, boolean active) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBLEHUDActive===" + active);
        store.putBoolean("BLE_HUD_active", active);
    }

    public static boolean isBleHudActive(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getBLEHUDActive");
        return store.getBoolean("BLE_HUD_active", false);
    }

    public static void setCommonHudActive(Context context, boolean active) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setCommonBleHudActive:" + active);
        store.putBoolean("common_hud_active", active);
    }

    public static boolean isCommonHudActive(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getCommonBleHudActive");
        return store.getBoolean("common_hud_active", false);
    }

    /**
     * Reads "meboot_is_active", the key setMeebotActive writes.
     */
    public static boolean isMeebotActive(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getMeebotActive");
        return store.getBoolean("meboot_is_active", false);
    }

    public static void setMeebotKey(Context context, String data) {
        SharedPreferenceApi store = requireStore(context);
        // The key value itself is not logged.
        Logger.d("BasePrefProvider", "setMeebotKey===" + (TextUtils.isEmpty(data) ? "null" : "***"));
        store.putString("meboot_key", data);
    }

    /**
     * Returns "" when unset. isMeebotBound treats any non-empty key as bound, and getMeebotQrcode
     * returns this same value.
     */
    public static String getMeebotKey(Context context) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "getMeebotKey");
        return store.getString("meboot_key", "");
    }

    /**
     * The full cache text is written to the debug log on each write.
     */
    public static void setAdvInfosCache(Context context, String infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setAdvInfosCache() called with: infos = [" + infos + "]");
        store.putString("adv_infos", infos);
    }

    public static String getAdvInfosCache(Context context) {
        String json = requireStore(context).getString("adv_infos", "");
        Logger.d("BasePrefProvider", "getAdvInfosCache: infos = " + json);
        return json;
    }

    public static void setAdvFailedShowIds(Context context, String ids) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setAdvFailedShowIds() called with: ids = [" + ids + "]");
        store.putString("adv_failed_show_ids", ids);
    }

    /**
     * Returns "" when unset and logs the ids.
     */
    public static String getAdvFailedShowIds(Context context) {
        String ids = requireStore(context).getString("adv_failed_show_ids", "");
        Logger.d("BasePrefProvider", "getAdvFailedShowIds: ids = " + ids);
        return ids;
    }

    public static void setAdvFailedClickIds(Context context, String id) {
        requireStore(context).putString("key_adv_failed_click_ids", id);
    }

    public static String getAdvFailedClickIds(Context context) {
        String id = requireStore(context).getString("key_adv_failed_click_ids", "");
        Logger.d("BasePrefProvider", "getAdvFailedClickId: id = " + id);
        return id;
    }

    /**
     * setBleHudName and saveBlueHudName both delegate here, so all three write "BLEHUD_NAME".
     */
    public static void writeBleHudName(Context context, String infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudName() called with: infos = [" + infos + "]");
        store.putString("BLEHUD_NAME", infos);
    }

    public static String getBleHudName(Context context) {
        String json = requireStore(context).getString("BLEHUD_NAME", "");
        Logger.d("BasePrefProvider", "getBleHudName: json = " + json);
        return json;
    }

    /**
     * setBleHudTwoName, saveHudDeviceName and setBleHudLight2Name all delegate here, so all four
     * write "blehud1S_NAME".
     */
    public static void setBleHud1SName(Context context, String infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudName() called with: infos = [" + infos + "]");
        store.putString("blehud1S_NAME", infos);
    }

    public static String getBleHud1SName(Context context) {
        String json = requireStore(context).getString("blehud1S_NAME", "");
        Logger.d("BasePrefProvider", "getBleHudName: json = " + json);
        return json;
    }

    /**
     * setBleHud2Name, setBleHudBt2Name and saveBt2HudName all delegate here and write
     * "ble_hud_bt2_name".
     */
    public static void writeBleHud2Name(Context context, String name) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHud2Name() called with: name = [" + name + "]");
        store.putString("ble_hud_bt2_name", name);
    }

    public static String getBleHud2Name(Context context) {
        String name = requireStore(context).getString("ble_hud_bt2_name", "");
        Logger.d("BasePrefProvider", "getBleHud2Name: name = " + name);
        return name;
    }

    /**
     * Resets ten entries by writing "" or false through their setters, not by removing keys.
     * Because the matching getters default to "" or false, the result reads the same as never set.
     * The common HUD MAC, BT2 release versions and the lights and speeds are left as they are.
     */
    public static void clearBleHudDevice(Context context) {
        Logger.d("BasePrefProvider", "clearBleHudDevice: ");
        writeBleHudName(context, "");
        setBleHud1SName(context, "");
        writeBleHud2Name(context, "");
        setBleHudActive(context, false);
        setBleHudVersion(context, "");
        setBleHud2Version(context, "");
        setBlehudNewVersion(context, "");
        setPrevBleHudMac(context, "");
        setPrevBleHud1SMac(context, "");
        setBt2HudMac(context, "");
    }

    public static void setSupportDevices(Context context, String infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setSupportDevices() called with: infos = [" + infos + "]");
        store.putString("blehud_supported_devices", infos);
    }

    /**
     * Returns "" when unset and logs the full text.
     */
    public static String getSupportDevices(Context context) {
        String json = requireStore(context).getString("blehud_supported_devices", "");
        Logger.d("BasePrefProvider", "getSupportDevices: json = " + json);
        return json;
    }

    /**
     * Stored under "BLEHUD_IS_FIRST_BIND". isUserFirstBindBleHud reads it back, with false as the
     * default.
     */
    public static void setBlehudFirstBind(Context context, boolean flag) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setUserFirstBindBLEHUD() called with: infos = [" + flag + "]");
        store.putBoolean("BLEHUD_IS_FIRST_BIND", flag);
    }

    public static boolean isUserFirstBindBleHud(Context context) {
        boolean flag = requireStore(context).getBoolean("BLEHUD_IS_FIRST_BIND", false);
        Logger.d("BasePrefProvider", "isUserFirstBindBLEHUD: json = " + flag);
        return flag;
    }

    public static void setFirstConFromScan(Context context, boolean flag) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setFirstConFromScan() called with: infos = [" + flag + "]");
        store.putBoolean("BLEHUD_IS_FIRST_FROM_SCAN", flag);
    }

    public static boolean isFirstConFromScan(Context context) {
        boolean flag = requireStore(context).getBoolean("BLEHUD_IS_FIRST_FROM_SCAN", false);
        Logger.d("BasePrefProvider", "isFirstConFromScan: json = " + flag);
        return flag;
    }

    /**
     * Returns the built-in item name when the key is absent; a stored empty string is returned
     * unchanged.
     */
    public static String getBleHudItemName(Context context) {
        String json = requireStore(context).getString("BLEHUD_ITEM_NAME", "示例智能HUD蓝牙版");
        Logger.d("BasePrefProvider", "getBleHudItemName: json = " + json);
        return json;
    }

    /**
     * Writes "blehud_light", which defaults to 0 when read. setBlehudLight, spelled with a
     * lower-case h, writes a different key, "blehud2_light", while setBleHudLight delegates here.
     */
    public static void writeBleHudLight(Context context, int infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudLight() called with: infos = [" + infos + "]");
        store.putInt("blehud_light", infos);
    }

    public static int getBleHudLight(Context context) {
        int json = requireStore(context).getInt("blehud_light", 0);
        Logger.d("BasePrefProvider", "getBleHudLight: json = " + json);
        return json;
    }

    /**
     * Writes "blehud2_light", which getBleHud2Light reads with the default 1.
     */
    public static void setBlehudLight(Context context, int infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHud2Light() called with: infos = [" + infos + "]");
        store.putInt("blehud2_light", infos);
    }

    public static int getBleHud2Light(Context context) {
        int json = requireStore(context).getInt("blehud2_light", 1);
        Logger.d("BasePrefProvider", "getBleHud2Light: json = " + json);
        return json;
    }

    public static void setWhudScreenAngle(Context context, int angle) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setWHUDScreenAngle() = " + angle);
        store.putInt("whud_screen_angle", angle);
    }

    /**
     * Defaults to 1 when no angle has been stored.
     */
    public static int getWhudScreenAngle(Context context) {
        int json = requireStore(context).getInt("whud_screen_angle", 1);
        Logger.d("BasePrefProvider", "getWHUDScreenAngle = " + json);
        return json;
    }

    /**
     * name is used directly as the store key, so it shares the key space with every fixed key in
     * this class. An equal name overwrites that entry.
     */
    public static void setQPlayId(Context context, String name, String id) {
        Logger.d("BasePrefProvider", "setQPlayId() called with: name = [" + name + "], id = [" + id + "]");
        requireStore(context).putString(name, id);
    }

    public static String getQPlayId(Context context, String name) {
        Logger.d("BasePrefProvider", "getQplayId() called with: name = [" + name + "]");
        return requireStore(context).getString(name, "");
    }

    /**
     * saveHudMac delegates here, and clearBleHudDevice resets this entry to "".
     */
    public static void setPrevBleHudMac(Context context, String willBindMac) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setPrevBleHudMac() called with:  = [" + willBindMac + "]");
        store.putString("blehud_prev_mac", willBindMac);
    }

    public static String getPrevBleHudMac(Context context) {
        return requireStore(context).getString("blehud_prev_mac", "");
    }

    public static void setPrevBleHud1SMac(Context context, String willBindMac) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setPrevBleHud1SMac() called with:  = [" + willBindMac + "]");
        store.putString("blehud1s_prev_mac", willBindMac);
    }

    public static String getPrevBleHud1SMac(Context context) {
        return requireStore(context).getString("blehud1s_prev_mac", "");
    }

    /**
     * saveCommonHudMac and setCommonBleHudMac both delegate here. clearBleHudDevice does not reset
     * this key.
     */
    public static void writeCommonBleHudMac(Context context, String willBindMac) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setCommonBleHudMac() called with:  = [" + willBindMac + "]");
        store.putString("common_hud_prev_mac", willBindMac);
    }

    public static String getCommonBleHudMac(Context context) {
        return requireStore(context).getString("common_hud_prev_mac", "");
    }

    /**
     * saveHudBt2Mac delegates here, and clearBleHudDevice resets it to "".
     */
    public static void setBt2HudMac(Context context, String mac) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setPrefBt2HudMac() called with: mac = [" + mac + "]");
        store.putString("ble_hud_bt2_prev_mac", mac);
    }

    public static String getBt2HudMac(Context context) {
        return requireStore(context).getString("ble_hud_bt2_prev_mac", "");
    }

    public static void writeBleHudSpeed(Context context, int infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudSpeed() called with: infos = [" + infos + "]");
        store.putInt("blehud_speed", infos);
    }

    /**
     * The three BLE HUD speed keys default to 2. The BLE HUD 2 speed keys below default to 0.
     */
    public static int getBleHudSpeed(Context context) {
        int json = requireStore(context).getInt("blehud_speed", 2);
        Logger.d("BasePrefProvider", "getBleHudSpeed: json = " + json);
        return json;
    }

    public static void writeBleHudSpeedLow(Context context, int infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudSpeedLow() called with: infos = [" + infos + "]");
        store.putInt("blehud_speed_low", infos);
    }

    public static int getBleHudSpeedLow(Context context) {
        int json = requireStore(context).getInt("blehud_speed_low", 2);
        Logger.d("BasePrefProvider", "getBleHudSpeedLow: json = " + json);
        return json;
    }

    public static void writeBleHudSpeedHigh(Context context, int infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudSpeedHigh() called with: infos = [" + infos + "]");
        store.putInt("blehud_speed_high", infos);
    }

    public static int getBleHudSpeedHigh(Context context) {
        int json = requireStore(context).getInt("blehud_speed_high", 2);
        Logger.d("BasePrefProvider", "getBleHudSpeedHigh: json = " + json);
        return json;
    }

    public static void setBleHud2Speed(Context context, int infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHud2Speed() called with: infos = [" + infos + "]");
        store.putInt("blehud2_speed", infos);
    }

    public static int getBleHud2Speed(Context context) {
        int json = requireStore(context).getInt("blehud2_speed", 0);
        Logger.d("BasePrefProvider", "getBleHud2Speed: json = " + json);
        return json;
    }

    /**
     * Writes "blehud2_speed_low", which getBleHud2SpeedLow reads back.
     */
    public static void setLowSpeedCorrection(Context context, int infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHud2LowSpeed() called with: infos = [" + infos + "]");
        store.putInt("blehud2_speed_low", infos);
    }

    public static int getBleHud2SpeedLow(Context context) {
        int json = requireStore(context).getInt("blehud2_speed_low", 0);
        Logger.d("BasePrefProvider", "getBleHud2LowSpeed: json = " + json);
        return json;
    }

    /**
     * Writes "blehud2_speed_high", which getBleHud2SpeedHigh reads back.
     */
    public static void setHighSpeedCorrection(Context context, int infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHud2SpeedHigh() called with: infos = [" + infos + "]");
        store.putInt("blehud2_speed_high", infos);
    }

    public static int getBleHud2SpeedHigh(Context context) {
        int json = requireStore(context).getInt("blehud2_speed_high", 0);
        Logger.d("BasePrefProvider", "getBleHud2HighSpeed: json = " + json);
        return json;
    }

    public static String getQplayVersion(Context context) {
        return requireStore(context).getString("qplay_version", "");
    }

    /**
     * The log includes the context's string form along with the version.
     */
    public static void setQplayVersion(Context context, String version) {
        Logger.d("BasePrefProvider", "setQplayVersion() called with: context = [" + context + "], version = [" + version + "]");
        requireStore(context).putString("qplay_version", version);
    }

    public static String getQplayOnlineList(Context context) {
        return requireStore(context).getString("qplay_online_list", "");
    }

    public static void setQplayOnlineList(Context context, String musicJson) {
        requireStore(context).putString("qplay_online_list", musicJson);
    }

    public static String getQplayLikeList(Context context) {
        return requireStore(context).getString("qplay_like_list", "");
    }

    public static void setQplayLikeList(Context context, String musicJson) {
        Logger.d("BasePrefProvider", "setQplayLikeList() called with: context = [" + context + "], musicJson = [" + musicJson + "]");
        requireStore(context).putString("qplay_like_list", musicJson);
    }

    /**
     * The flag is stored under the fixed key "qplay_aidl_hasconnected". The version-code key only
     * appears in the log.
     */
    public static void setConnectedQplaySuccessed(Context context, boolean flag) {
        Log.d("BasePrefProvider", "setConnectedQplaySuccessed() called with: context = [" + context + "], flag = [" + flag + "], KEY_QPLAY_HAS_CONNECTED = [" + qplayKey + "]");
        requireStore(context).putBoolean("qplay_aidl_hasconnected", flag);
    }

    public static boolean isConnectQplaySuccessed(Context context) {
        boolean flag = requireStore(context).getBoolean("qplay_aidl_hasconnected", false);
        Log.d("BasePrefProvider", "isConnectQplaySuccessed() called with: flag = [" + flag + "], KEY_QPLAY_HAS_CONNECTED = [" + qplayKey + "]");
        return flag;
    }

    /**
     * A null or empty list stores "", and getDmhLogBeans then returns null. Otherwise each usable
     * bean becomes one JSON object, and the array text replaces the whole stored list.
     */
    public static void setDmhLogBeans(Context context, List<DMHLogBean> dmhLogBeans) {
        SharedPreferenceApi store = requireStore(context);
        String msg;
        if (dmhLogBeans != null && dmhLogBeans.size() != 0) {
            JSONArray array = new JSONArray();
            int index = 0;
            for (DMHLogBean bean : dmhLogBeans) {
                // Null beans and beans whose isEmpty() is true are skipped, so a list made only of
                // those stores "[]".
                if (bean != null && !bean.isEmpty()) {
                    try {
                        JSONObject object = new JSONObject();
                        // The JSON names do not follow the bean getters. getDmhLogBeans must read
                        // each field back under the same name, so the two methods have to change
                        // together.
                        object.put("assetId", bean.getLogId());
                        object.put("rate", bean.getStatus());
                        object.put("playTime", bean.getCount());
                        object.put("playType", bean.getDuration());
                        object.put("deviceModel", bean.getQuery());
                        object.put("useTime", bean.getRequestId());
                        object.put("country", bean.getSource());
                        object.put("province", bean.getContent());
                        object.put("terminalType", bean.getExtra());
                        // index only advances after a complete object, so a bean that throws
                        // JSONException leaves no gap in the array.
                        array.put(index++, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            msg = array.toString();
        } else {
            msg = "";
        }
        store.putString("dmh_log_bean", msg);
    }

    /**
     * Returns null for a missing or empty entry, for "[]", and for text that fails to parse as a
     * JSON array. Otherwise it returns one bean per array element.
     */
    public static List<DMHLogBean> getDmhLogBeans(Context context) {
        String json = requireStore(context).getString("dmh_log_bean", "");
        if (!TextUtils.isEmpty(json)) {
            List<DMHLogBean> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(json);
                // An empty array skips the loop and falls through to return null, not an empty
                // list.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each element must be a JSON object or the cast throws
                        // ClassCastException, which is not caught. setDmhLogBeans only writes
                        // objects.
                        JSONObject object = (JSONObject) array.get(i);
                        if (object != null) {
                            DMHLogBean logBean = new DMHLogBean();
                            logBean.setLogId(object.optString("assetId"));
                            // optInt gives 0 and optString gives "" for a missing name, so a
                            // partial object still yields a bean with those values.
                            logBean.setStatus(object.optInt("rate"));
                            logBean.setCount(object.optInt("playTime"));
                            logBean.setDuration(object.optInt("playType"));
                            logBean.setQuery(object.optString("deviceModel"));
                            logBean.setRequestId(object.optString("useTime"));
                            logBean.setSource(object.optString("country"));
                            logBean.setContent(object.optString("province"));
                            logBean.setExtra(object.optString("terminalType"));
                            list.add(logBean);
                        }
                    }
                    return list;
                }
            } catch (JSONException ignore) {
            }
        }
        return null;
    }

    public static void setCityPinyin(Context context, String pinyin) {
        SharedPreferenceApi store = requireStore(context);
        store.putString("city_pinyin", pinyin);
    }

    /**
     * "beijing" is returned only when the key is absent; a stored empty string comes back
     * unchanged.
     */
    public static String getCityPinyin(Context context) {
        SharedPreferenceApi store = requireStore(context);
        String default_city = "beijing";
        return store.getString("city_pinyin", default_city);
    }

    /**
     * Evaluated once when the class initializes, before any static method here runs, so
     * setQplayUploadFlag and isQplayUploadFlag use the same key text for the whole process.
     */
    private static final String qplayKey = String.valueOf(AppUtils.getAppVersionCode());

    /**
     * The key is the app version code as text, so a hypothetical version code 120 uses the key
     * "120". After an update that changes the code, isQplayUploadFlag reads false again until this
     * is called.
     */
    public static void setQplayUploadFlag(Context context, boolean flag) {
        Log.d("BasePrefProvider", "setQplayUploadFlag() called with: context = [" + context + "], flag = [" + flag + "], QPLAY_UPLOAD_FLAG = [" + qplayKey + "]");
        requireStore(context).putBoolean(qplayKey, flag);
    }

    /**
     * Reads the same version-code key with a default of false, so a new version code starts out
     * unset.
     */
    public static boolean isQplayUploadFlag(Context context) {
        boolean flag =
                requireStore(context).getBoolean(qplayKey, false);
        Log.d("BasePrefProvider", "getQplayUploadFlag() called with: flag = [" + flag + "], QPLAY_UPLOAD_FLAG = [" + qplayKey + "]");
        return flag;
    }

    public static void saveTtsConfig(Context context, String infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setTtsConfigJson() called with: infos = [" + infos + "]");
        store.putString("TTS_CONFIG", infos);
    }

    /**
     * Returns "" when unset and logs the full configuration text.
     */
    public static String getTtsConfig(Context context) {
        String json = requireStore(context).getString("TTS_CONFIG", "");
        Logger.d("BasePrefProvider", "getTtsConfigJson: json = " + json);
        return json;
    }

    public static void setBleHudVersion(Context context, String infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudVersion() called with: " + infos);
        store.putString("blehud_version", infos);
    }

    /**
     * getHudFirmwareVersion returns this same entry.
     */
    public static String getBleHudVersion(Context context) {
        return requireStore(context).getString("blehud_version", "");
    }

    public static void setBleHud2Version(Context context, String infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHud2Version() called with: " + infos);
        store.putString("blehud2_version", infos);
    }

    public static String getBleHud2Version(Context context) {
        return requireStore(context).getString("blehud2_version", "");
    }

    /**
     * Stored as an int under "blehud_model". The log line reuses the version setter's text.
     */
    public static void setBleHudModel(Context context, int infos) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudVersion() called with: " + infos);
        store.putInt("blehud_model", infos);
    }

    /**
     * setBleHudPhoneCall delegates here. The flag defaults to true when read.
     */
    public static void writeBleHudPhoneCall(Context context, boolean flag) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudPhoneCall() called with: " + flag);
        store.putBoolean("blehud_phone_call", flag);
    }

    public static boolean isBleHudPhoneCall(Context context) {
        return requireStore(context).getBoolean("blehud_phone_call", true);
    }

    public static void setBleHudHelpPage(Context context, String helpPage) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudHelpPage() called with: " + helpPage);
        store.putString("blehud_help_page", helpPage);
    }

    public static String getBleHudHelpPage(Context context) {
        return requireStore(context).getString("blehud_help_page", "");
    }

    public static void setBleHud1SHelpPage(Context context, String helpPage) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHud1SHelpPage() called with: " + helpPage);
        store.putString("blehud1S_help_page", helpPage);
    }

    public static String getBleHud1SHelpPage(Context context) {
        return requireStore(context).getString("blehud1S_help_page", "");
    }

    public static void setBleHudBt2HelpPage(Context context, String helpPage) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudBt2HelpPage() called with: " + helpPage);
        store.putString("ble_hud_bt2_help_page", helpPage);
    }

    /**
     * getUsingGuidance returns this BT2 help page.
     */
    public static String getBleHudBt2HelpPage(Context context) {
        return requireStore(context).getString("ble_hud_bt2_help_page", "");
    }

    /**
     * clearBleHudDevice resets this entry to "". The BT2 entry below is not reset there.
     */
    public static void setBlehudNewVersion(Context context, String newVersion) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBlehudNewVersion() called with: " + newVersion);
        store.putString("blehud_new_rom", newVersion);
    }

    public static String getBlehudNewVersion(Context context) {
        return requireStore(context).getString("blehud_new_rom", "");
    }

    public static void setBt2NewVersion(Context context, String newVersion) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBT2NewVersion() called with: " + newVersion);
        store.putString("blehud2_new_rom", newVersion);
    }

    public static String getBt2NewVersion(Context context) {
        return requireStore(context).getString("blehud2_new_rom", "");
    }

    /**
     * Logs the context's string form and stores the flag under "is_first_obd". isFirstObd reads it
     * with a default of false.
     */
    public static void setIsFirstObd(Context context, boolean isFirstConnect) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setIsFirstObd() called with: context = [" + context + "], flag = [" + isFirstConnect + "]");
        store.putBoolean("is_first_obd", isFirstConnect);
    }

    public static void setBleHudPublishTime(Context context, String publishTime) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHudPublishTime() called with: " + publishTime);
        store.putString("blehud_release_time", publishTime);
    }

    public static String getBleHudPublishTime(Context context) {
        return requireStore(context).getString("blehud_release_time", "");
    }

    public static void setBleHud2PublishTime(Context context, String publishTime) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBleHud2PublishTime() called with: " + publishTime);
        store.putString("blehud2_release_time", publishTime);
    }

    public static String getBleHud2PublishTime(Context context) {
        return requireStore(context).getString("blehud2_release_time", "");
    }

    /**
     * The OBD release data uses three keys, "obd_new_rom", "obd_release_time" and
     * "obd_new_rom_desc", each returning "" when unset.
     */
    public static void setObdNewVersion(Context context, String newVersion) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setOBDNewVersion() called with: " + newVersion);
        store.putString("obd_new_rom", newVersion);
    }

    public static String getObdNewVersion(Context context) {
        return requireStore(context).getString("obd_new_rom", "");
    }

    public static void setObdReleaseTime(Context context, String releaseTime) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setOBDReleaseTime() called with: " + releaseTime);
        store.putString("obd_release_time", releaseTime);
    }

    public static String getObdReleaseTime(Context context) {
        return requireStore(context).getString("obd_release_time", "");
    }

    public static void setObdNewRomDesc(Context context, String OBDNewRomDesc) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setOBDReleaseTime() called with: " + OBDNewRomDesc);
        store.putString("obd_new_rom_desc", OBDNewRomDesc);
    }

    public static String getObdNewRomDesc(Context context) {
        return requireStore(context).getString("obd_new_rom_desc", "");
    }

    public static void setBlehudNewVersionDesc(Context context, String blehudNewVersionDesc) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBlehudNewVersionDesc() called with: " + blehudNewVersionDesc);
        store.putString("blehud_new_rom_desc", blehudNewVersionDesc);
    }

    public static String getBlehudNewVersionDesc(Context context) {
        return requireStore(context).getString("blehud_new_rom_desc", "");
    }

    public static void setBt2VersionDesc(Context context, String bt2NewVersionDesc) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setBt2VersionDesc() called with: " + bt2NewVersionDesc);
        store.putString("blehud2_new_rom_desc", bt2NewVersionDesc);
    }

    public static String getBt2NewRomDesc(Context context) {
        return requireStore(context).getString("blehud2_new_rom_desc", "");
    }

    public static boolean isFirstObd(Context context) {
        boolean flag = requireStore(context).getBoolean("is_first_obd", false);
        Logger.d("BasePrefProvider", "isFirstObd() called with: flag = [" + flag + "]");
        return flag;
    }

    public static void setLastVersionCode(Context context, int versionCode) {
        SharedPreferenceApi store = requireStore(context);
        Logger.d("BasePrefProvider", "setLastVersionCode() called with: " + versionCode);
        store.putInt("last_version_code", versionCode);
    }

    /**
     * Returns 0 until a code is stored. importCommonData parses this key as an int.
     */
    public static int getLastVersionCode(Context context) {
        return requireStore(context).getInt("last_version_code", 0);
    }

    /**
     * Only the call is logged, not the JSON, unlike most setters here that log their input.
     */
    public static void setUserInfo(Context context, String json) {
        Logger.d("BasePrefProvider", "setUserInfo() called");
        requireStore(context).putString("user_info", json);
    }

    public static void setSkillCateJson(Context context, String json) {
        Logger.d("BasePrefProvider", "setSkillCache() called with: json = [" + json + "]");
        requireStore(context).putString("skill_category", json);
    }

    public static String getSkillCateJson(Context context) {
        return requireStore(context).getString("skill_category", "");
    }

    public static void setLocalInfo(Context context, String json) {
        Logger.d("BasePrefProvider", "setLocalVoiceInfo() called with: json = [" + json + "]");
        requireStore(context).putString("local_info", json);
    }

    public static String getLocalInfo(Context context) {
        return requireStore(context).getString("local_info", "");
    }

    /**
     * Stored as a long with putLong.
     */
    public static void setLastVoiceIndex(Context context, long lastIndex) {
        Logger.d("BasePrefProvider", "setLastIndex() called with: lastIndex = [" + lastIndex + "]");
        requireStore(context).putLong("last_voice_index", lastIndex);
    }

    public static void setGender(Context context, String gender) {
        Logger.d("BasePrefProvider", "setGender() called with: gender = [" + gender + "]");
        requireStore(context).putString("gender", gender);
    }

    /**
     * The default "1" is text. importCommonData turns an incoming "1" or "0" into a boolean entry
     * for any key not in its numeric lists, this one included.
     */
    public static String getGender(Context context) {
        return requireStore(context).getString("gender", "1");
    }

    /**
     * Uses the notify variant with notify set to true.
     */
    public static void setAutoTest(Context context, boolean flag) {
        SharedPreferenceApi store = requireStore(context);
        store.putBooleanAndNotify("AUTO_TEST", flag, true);
    }

    public static boolean isAutoTest(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getBoolean("AUTO_TEST", false);
    }

    public static int getBrightLevelOfDay(Context context) {
        SharedPreferenceApi store = requireStore(context);
        // Returns 3 until a level is stored. importCommonData parses this key as an int.
        return store.getInt("brightlevelofday", 3);
    }

    public static void setBrightLevelOfDay(Context context, int level) {
        SharedPreferenceApi store = requireStore(context);
        store.putInt("brightlevelofday", level);
    }

    public static void setRegistrationTime(Context context, long time) {
        SharedPreferenceApi store = requireStore(context);
        store.putLong("registration_time", time);
    }

    /**
     * Returns 0 when unset. getNaviTrafficOverviewSetting compares this value against its cutoff.
     */
    public static long getRegistrationTime(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getLong("registration_time", 0);
    }

    public static void setUserPrivacy(Context context, boolean showed) {
        SharedPreferenceApi store = requireStore(context);
        store.putBoolean("user_privacy", showed);
    }

    /**
     * getUserPrivacy and canUploadDeviceId both return this same flag.
     */
    public static boolean isUserPrivacy(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getBoolean("user_privacy", false);
    }

    public static void setShowedNotification(Context context, boolean showed) {
        SharedPreferenceApi store = requireStore(context);
        store.putBoolean("showed_notification", showed);
    }

    public static boolean isNotificationPromptShown(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getBoolean("showed_notification", false);
    }

    public static void setBlehudFirstBindJunChi(Context context, boolean bindFirst) {
        SharedPreferenceApi store = requireStore(context);
        store.putBoolean("blehud_first_bind_jun_chi", bindFirst);
    }

    /**
     * Defaults to true, so the first bind counts as pending until set to false.
     */
    public static boolean isBlehudFirstBindJunChi(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getBoolean("blehud_first_bind_jun_chi", true);
    }

    public static void setBlehudPartnerBrake(Context context, int brake) {
        SharedPreferenceApi store = requireStore(context);
        store.putInt("blehud_jun_chi_brake", brake);
    }

    /**
     * The partner brake, strength and four blind-point values below are plain ints that each
     * default to 0.
     */
    public static int getBlehudPartnerBrake(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getInt("blehud_jun_chi_brake", 0);
    }

    public static void setBlehudJunDeveloperMode(Context context, boolean developerMode) {
        SharedPreferenceApi store = requireStore(context);
        store.putBoolean("blehud_jun_developer_mode", developerMode);
    }

    public static boolean isBlehudJunDeveloperMode(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getBoolean("blehud_jun_developer_mode", false);
    }

    public static void setBlehudJunChiStrengthProgress(Context context, int progress) {
        SharedPreferenceApi store = requireStore(context);
        store.putInt("blehud_jun_chi_strength_progress", progress);
    }

    public static int getBlehudJunChiStrengthProgress(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getInt("blehud_jun_chi_strength_progress", 0);
    }

    public static void setBlehudJunChiBlindPointFront(Context context, int progress) {
        SharedPreferenceApi store = requireStore(context);
        store.putInt("blehud_jun_chi_blind_point_front", progress);
    }

    public static int getBlehudJunChiBlindPointFront(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getInt("blehud_jun_chi_blind_point_front", 0);
    }

    public static void setBlehudJunChiBlindPointBack(Context context, int progress) {
        SharedPreferenceApi store = requireStore(context);
        store.putInt("blehud_jun_chi_blind_point_back", progress);
    }

    public static int getBlehudJunChiBlindPointBack(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getInt("blehud_jun_chi_blind_point_back", 0);
    }

    public static void setBlehudJunChiBlindPointLeft(Context context, int progress) {
        SharedPreferenceApi store = requireStore(context);
        store.putInt("blehud_jun_chi_blind_point_left", progress);
    }

    public static int getBlehudJunChiBlindPointLeft(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getInt("blehud_jun_chi_blind_point_left", 0);
    }

    public static void setBlehudJunChiBlindPointRight(Context context, int progress) {
        SharedPreferenceApi store = requireStore(context);
        store.putInt("blehud_jun_chi_blind_point_right", progress);
    }

    public static int getBlehudJunChiBlindPointRight(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getInt("blehud_jun_chi_blind_point_right", 0);
    }

    /**
     * getBoundDeviceName reads this key back, with "" as the default.
     */
    public static void setDevLastConnectName(Context context, String savaName) {
        SharedPreferenceApi store = requireStore(context);
        store.putString("dev_last_connect_name", savaName);
    }

    public static void setPermissionState(Context context, String result) {
        SharedPreferenceApi store = requireStore(context);
        store.putString("permission_result", result);
    }

    public static String getPermissionState(Context context) {
        SharedPreferenceApi store = requireStore(context);
        return store.getString("permission_result", "");
    }

    /**
     * Only sets "is_transformed_mmkv" to true; no entries are removed. isCommonDataTransformed
     * then reports true.
     */
    public static void clearOldData(Context context) {
        Logger.d("BasePrefProvider", "setTransedMMKV() called");
        requireStore(context).putBoolean("is_transformed_mmkv", true);
    }

    /**
     * Sets the same flag back to false, so isCommonDataTransformed reports false again.
     */
    public static void writeTestData(Context context) {
        Logger.d("BasePrefProvider", "setTransedMMKV() called");
        requireStore(context).putBoolean("is_transformed_mmkv", false);
    }

    public static boolean isCommonDataTransformed(Context context) {
        boolean flag =
                requireStore(context).getBoolean("is_transformed_mmkv", false);
        Logger.d("BasePrefProvider", "isTransMMKV() called with: flag = [" + flag + "]");
        return flag;
    }

    /**
     * value must not be null. Each entry is typed by key: the two ratio keys become floats, the
     * listed keys become ints, and every other non-empty value becomes a boolean when it is
     * exactly "1", "true", "0" or "false", or a string otherwise. Entries with empty or null
     * values are skipped. A value that fails to parse throws out of the loop, and entries written
     * before it stay stored.
     */
    public static void importCommonData(Context context, Map<String, String> value, boolean verbose) {
        Logger.d("BasePrefProvider", "putAll: transformed from old contentProvider");
        if (verbose) {
            // With verbose on, the ratios are logged before and after the import so the float
            // conversion can be checked.
            Logger.i("BasePrefProvider", "putAll: before transformed : getCarSpeedRatio =" + Arrays.toString(getCarSpeedRatios(context)));
        }
        SharedPreferenceApi store = requireStore(context);
        for (Map.Entry<String, String> item : value.entrySet()) {
            if ("vechile_speed_ratio".equals(item.getKey()) || "vechile_fixed_ratio".equals(item.getKey())) {
                // Float.parseFloat accepts text such as "1.05". Non-numeric text throws
                // NumberFormatException and null throws NullPointerException, and neither is
                // caught here.
                store.putFloat(item.getKey(), Float.parseFloat(item.getValue()));
            } else if ("blehud_speed".equals(item.getKey())
                    || "blehud_light".equals(item.getKey())
                    || "blehud2_light".equals(item.getKey())
                    || "music_position".equals(item.getKey())
                    || "set_navi_route".equals(item.getKey())
                    || "threshold_mode".equals(item.getKey())
                    || "threshold_mode".equals(item.getKey())
                    || "theme_mode".equals(item.getKey())
                    || "music_mode".equals(item.getKey())
                    || "key_skip_count".equals(item.getKey())
                    || "app_boot_count".equals(item.getKey())
                    || "last_version_code".equals(item.getKey())
                    || "brightlevelofday".equals(item.getKey())
            ) {
                // Integer.valueOf throws NumberFormatException for non-integer text such as "2.5"
                // or for null. The value is unboxed when passed to putInt.
                store.putInt(item.getKey(), Integer.valueOf(item.getValue()));
            } else if (!TextUtils.isEmpty(item.getValue())) {
                // For example, "gender" with the value "1" is stored as boolean true, and "city"
                // with "Shanghai" is stored as a string.
                switch (item.getValue()) {
                    case "1":
                    case "true":
                        store.putBoolean(item.getKey(), true);
                        break;
                    case "0":
                    case "false":
                        store.putBoolean(item.getKey(), false);
                        break;
                    default:
                        store.putString(item.getKey(), item.getValue());
                        break;
                }
            }
        }
        if (verbose) {
            Logger.i("BasePrefProvider", "putAll: after transformed : getCarSpeedRatio =" + Arrays.toString(getCarSpeedRatios(context)));
        }
    }

    /**
     * Same result as isUserPrivacy under a different name.
     */
    public static boolean getUserPrivacy(Context context) {
        return isUserPrivacy(context);
    }

    /**
     * The device id goes out only after the privacy policy was accepted.
     */
    public static boolean canUploadDeviceId(Context context) {
        return isUserPrivacy(context);
    }

    /**
     * Returns "" when unset.
     */
    public static String getDuiDevice(Context context) {
        return requireStore(context).getString("dui_device", "");
    }

    public static boolean isFirstTime(Context context) {
        // Defaults to true. clearFirstTime sets it to false.
        return requireStore(context).getBoolean("first_time", true);
    }

    public static void clearFirstTime(Context context) {
        requireStore(context).putBoolean("first_time", false);
    }

    public static String getBoundDeviceName(Context context) {
        return requireStore(context).getString("dev_last_connect_name", "");
    }

    public static boolean isManualNetworkConfigured(Context context) {
        return requireStore(context).getBoolean("manual_network_configured", false);
    }

    public static boolean isCloudNetworkConfigured(Context context) {
        return requireStore(context).getBoolean("cloud_network_configured", false);
    }

    /**
     * The network-configuration flags here all default to false, and none of them has a setter in
     * this class.
     */
    public static boolean isFactoryReset(Context context) {
        return requireStore(context).getBoolean("factory_reset", false);
    }

    public static boolean isNetworkConfigured(Context context) {
        return requireStore(context).getBoolean("network_configured", false);
    }

    /**
     * Goes through setMeebotActive, so the cleared flag is written with notification.
     */
    public static void clearMeebotActive(Context context) {
        setMeebotActive(context, false);
    }

    /**
     * Bound means only that the stored key text is non-empty; its content is not checked.
     */
    public static boolean isMeebotBound(Context context) {
        return !TextUtils.isEmpty(getMeebotKey(context));
    }

    public static String getMeebotQrcode(Context context) {
        return getMeebotKey(context);
    }

    /**
     * Aliases from here on keep older names working by delegating, so each reads or writes the
     * same key as the method it calls.
     */
    public static String getHudMac(Context context) {
        return getPrevBleHudMac(context);
    }

    public static void saveHudMac(Context context, String mac) {
        setPrevBleHudMac(context, mac);
    }

    public static String getHud1sMac(Context context) {
        return getPrevBleHud1SMac(context);
    }

    public static void saveHud1sMac(Context context, String mac) {
        setPrevBleHud1SMac(context, mac);
    }

    public static String getCommonHudMac(Context context) {
        return getCommonBleHudMac(context);
    }

    public static void saveCommonHudMac(Context context, String mac) {
        writeCommonBleHudMac(context, mac);
    }

    public static void setCommonBleHudMac(Context context, String mac) {
        writeCommonBleHudMac(context, mac);
    }

    public static String getHudBt2Mac(Context context) {
        return getBt2HudMac(context);
    }

    public static void saveHudBt2Mac(Context context, String mac) {
        setBt2HudMac(context, mac);
    }

    public static void setBleHudName(Context context, String name) {
        writeBleHudName(context, name);
    }

    public static void saveBlueHudName(Context context, String name) {
        writeBleHudName(context, name);
    }

    public static void setBleHudTwoName(Context context, String name) {
        setBleHud1SName(context, name);
    }

    public static void saveHudDeviceName(Context context, String name) {
        setBleHud1SName(context, name);
    }

    public static void setBleHudLight2Name(Context context, String name) {
        setBleHud1SName(context, name);
    }

    public static void setBleHud2Name(Context context, String name) {
        writeBleHud2Name(context, name);
    }

    public static void setBleHudBt2Name(Context context, String name) {
        writeBleHud2Name(context, name);
    }

    public static void saveBt2HudName(Context context, String name) {
        writeBleHud2Name(context, name);
    }

    public static void setBleHudMissing(Context context, boolean missing) {
        requireStore(context).putBoolean("blehud_missing", missing);
    }

    /**
     * The cast in saveBlueDeviceTemplate applies, so info must be a BlueDeviceInfo.
     */
    public static void setBleHudInfo(Context context, BaseDeviceInfo info) {
        saveBlueDeviceTemplate(context, info);
    }

    /**
     * This overload writes the per-model device template, not "key_bt_device_name", unlike the
     * single-string setBtDeviceName.
     */
    public static void setBtDeviceName(Context context, EquipModel model, BaseDeviceInfo info) {
        saveDeviceTemplate(context, model, info);
    }

    /**
     * Two independent writes. A null address or name each leads only to a markKeyChanged call for
     * its own key.
     */
    public static void saveBtDevice(Context context, String macAddress, String deviceName) {
        setBtDeviceMacAddress(context, macAddress);
        setBtDeviceName(context, deviceName);
    }

    /**
     * Writes "key_bt_device_name" through setBtDeviceName, so a null name only marks the key
     * changed.
     */
    public static void setBtAudioName(Context context, String name) {
        setBtDeviceName(context, name);
    }

    /**
     * Writes "blehud_light". This is not setBlehudLight, which writes "blehud2_light".
     */
    public static void setBleHudLight(Context context, int light) {
        writeBleHudLight(context, light);
    }

    public static void setBleHudSpeed(Context context, int speed) {
        writeBleHudSpeed(context, speed);
    }

    public static void setBleHudSpeedLow(Context context, int speed) {
        writeBleHudSpeedLow(context, speed);
    }

    public static void setBleHudSpeedHigh(Context context, int speed) {
        writeBleHudSpeedHigh(context, speed);
    }

    public static void setBleHudPhoneCall(Context context, boolean flag) {
        writeBleHudPhoneCall(context, flag);
    }

    public static String getUsingGuidance(Context context) {
        return getBleHudBt2HelpPage(context);
    }

    public static String getHudFirmwareVersion(Context context) {
        return getBleHudVersion(context);
    }

    /**
     * Reads "phone_contacts_md5_temp", not "phone_contacts_md5".
     */
    public static String getContactsMd5(Context context) {
        return getPhoneContactsMd5Temp(context);
    }

    public static void setContactsMd5(Context context, String md5) {
        setPhoneContactsMd5Temp(context, md5);
    }

    public static String getContactsSyncState(Context context) {
        return getContactsSyncStatus(context);
    }

    public static PoiInfo getLastPoiInfo(Context context) {
        return getLastLocation(context);
    }

    public static String getUserSex(Context context) {
        return getGender(context);
    }

    public static String getUserId(Context context) {
        return requireStore(context).getString("user_id", "");
    }

    /**
     * Returns 0 until "map_style" is stored.
     */
    public static int getMapStyle(Context context) {
        return requireStore(context).getInt("map_style", 0);
    }

    /**
     * 1 白天 2 夜间, stored as the theme mode.
     */
    public static void setDayNightMode(Context context, int mode) {
        setThemeMode(context, mode);
    }

    public static void setNaviVoiceEnabled(Context context, boolean enabled) {
        setNaviVoice(context, enabled);
    }

    /**
     * Auto navigation counts as on by default.
     */
    public static boolean isAutoNaviEnabled(Context context) {
        return requireStore(context).getBoolean("auto_navi", true);
    }

    public static boolean isWakeScreenEnabled(Context context) {
        return isKeyWakeupScreen(context);
    }

    public static boolean isBtSpeakerDelayEnabled(Context context) {
        return isBtSpeakerEnable(context);
    }

    /**
     * Returns the stored audio mode or, when unset, the four-character string "null".
     */
    public static String getSpeakerMode(Context context) {
        return getCfgAudioMode(context);
    }

    /**
     * Returns a new array on each call, ordered like getCarSpeedRatios: the speed ratio first,
     * then the fixed ratio.
     */
    public static float[] getSpeedRatios(Context context) {
        return getCarSpeedRatios(context);
    }

    public static AliasWord getWakeupWords(Context context) {
        return getWakeupAlias(context);
    }

    public static int getPlayMode(Context context) {
        return getMusicMode(context);
    }

    public static void setPlayMode(Context context, int mode) {
        setMusicMode(context, mode);
    }

    public static String getMusicScene(Context context) {
        return requireStore(context).getString("music_scene", "");
    }

    public static void setLastLocalMusic(Context context, String name) {
        requireStore(context).putString("last_local_music", name);
    }

    /**
     * The music flags that follow default to true for the tip and sync flags and to false for
     * launch and resume.
     */
    public static boolean isTtsTipEnabled(Context context) {
        return requireStore(context).getBoolean("music_tts_tip", true);
    }

    public static boolean isMusicStatusSyncEnabled(Context context) {
        return requireStore(context).getBoolean("music_status_sync", true);
    }

    public static boolean isMusicLaunchEnabled(Context context) {
        return requireStore(context).getBoolean("music_launch", false);
    }

    public static void setMusicLaunchEnabled(Context context, boolean enabled) {
        requireStore(context).putBoolean("music_launch", enabled);
    }

    public static boolean isMusicResumeEnabled(Context context) {
        return requireStore(context).getBoolean("music_resume", false);
    }

    public static void setMusicResumeEnabled(Context context, boolean enabled) {
        requireStore(context).putBoolean("music_resume", enabled);
    }

    /**
     * These news getters return the values stored by setCharacter, setCategory, setCity,
     * setProvince, setNation, setSource and setKeyword.
     */
    public static String getNewsPerson(Context context) {
        return getCharacter(context);
    }

    public static String getNewsCategory(Context context) {
        return getCategory(context);
    }

    public static String getNewsCity(Context context) {
        return getCity(context);
    }

    public static String getNewsProvince(Context context) {
        return getProvince(context);
    }

    public static String getNewsCountry(Context context) {
        return getNation(context);
    }

    public static String getNewsMedia(Context context) {
        return getSource(context);
    }

    public static String getNewsText(Context context) {
        return getKeyword(context);
    }

    /**
     * Writes "showed_notification", which isNotificationPromptShown reads.
     */
    public static void setNotificationPromptShown(Context context, boolean shown) {
        setShowedNotification(context, shown);
    }

    public static void setNewmanAdded(Context context, boolean added) {
        requireStore(context).putBoolean("newman_added", added);
    }

    public static void setWechatRedDot(Context context, boolean show) {
        requireStore(context).putBoolean("wechat_red_dot", show);
    }

    /**
     * The OBD detail readers below each return "" when their key is absent.
     */
    public static String getObdProtocol(Context context) {
        return requireStore(context).getString("obd_protocol", "");
    }

    public static String getObdMileage(Context context) {
        return requireStore(context).getString("obd_mileage", "");
    }

    public static String getObdFuelTankCapacity(Context context) {
        return requireStore(context).getString("obd_fuel_tank_capacity", "");
    }

    public static String getObdFuelConsumption(Context context) {
        return requireStore(context).getString("obd_fuel_consumption", "");
    }

    public static String getObdCarBrand(Context context) {
        return requireStore(context).getString("obd_car_brand", "");
    }

    /**
     * Formats the epoch-millisecond time as year-month-day text using the default locale and time
     * zone. A new SimpleDateFormat is built on each call, so no formatter is shared between
     * callers.
     */
    public static String formatDate(long currentTime) {
        Date date = new Date(currentTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
