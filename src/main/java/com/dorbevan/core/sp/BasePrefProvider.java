/*
 * Keeps older preference accessor names working on top of the base preference provider. Most
 * methods forward to a renamed base method. The news slot settings and the music cache flag read
 * and write keys directly in the store returned by requireStore. getHUDSharedPreferences opens a
 * separate MMKV instance by a fixed ID.
 */
package com.dorbevan.core.sp;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * 旧版配置接口, 与com.dorbevan.basepref.BasePrefProvider共用同一存储和键
 */
public class BasePrefProvider extends com.dorbevan.basepref.BasePrefProvider {

    /**
     * This and the other one-line forwards pass the call on unchanged, so the values and defaults
     * come from the base class.
     */
    public static String getLastBtDevice(Context context) {
        return getBtDeviceMacAddress(context);
    }

    public static float[] getCarSpeedRatio(Context context) {
        return getCarSpeedRatios(context);
    }

    public static void setMusicPlayMode(Context context, int mode) {
        setMusicMode(context, mode);
    }

    public static int getMusicPlayMode(Context context) {
        return getMusicMode(context);
    }

    /**
     * Writes the music_cache key directly; no getter for this key is defined here.
     */
    public static void setMusicCache(Context context, boolean cache) {
        requireStore(context).putBoolean("music_cache", cache);
    }

    public static boolean getMusicNet(Context context) {
        return isMusicNet(context);
    }

    public static boolean getMusicNetPlay(Context context) {
        return isMusicNetPlay(context);
    }

    public static boolean getLimitAble(Context context) {
        return isSetLimit(context);
    }

    public static void saveRoadState(Context context, boolean open) {
        setTrafficState(context, open);
    }

    public static boolean getRoadState(Context context) {
        return isTrafficState(context);
    }

    public static void saveWatchDogState(Context context, boolean open) {
        setEDogStateOn(context, open);
    }

    public static boolean getWatchDogState(Context context) {
        return isEDogStateOn(context);
    }

    public static void setPhoneContactsTempMd5(Context context, String md5) {
        setPhoneContactsMd5Temp(context, md5);
    }

    public static String getPhoneContactsTempMd5(Context context) {
        return getPhoneContactsMd5Temp(context);
    }

    public static String getSkinTheme(Context context) {
        return resolveThemeName(context);
    }

    /**
     * Reads one flag of the navigation strategy object and returns true only when that strategy
     * includes congestion avoidance.
     */
    public static boolean hasStategyAvoidCongestion(Context context) {
        return getNaviMultiStrategy(context).isAvoidCongestion();
    }

    /**
     * key_walkthrough_showed为true表示引导尚未完成
     */
    public static boolean shouldShowWalkthrough(Context context) {
        return isKeyWalkthroughShowed(context);
    }

    /**
     * Each of the seven news slot fields (character, category, city, province, nation, source,
     * keyword) has its own key. Every getter returns an empty string when its key was never set,
     * so callers cannot tell an unset value from a stored empty one.
     */
    public static void setNewsSlotCharacter(Context context, String value) {
        requireStore(context).putString("news_slot_character", value);
    }

    public static String getNewsSlotCharacter(Context context) {
        return requireStore(context).getString("news_slot_character", "");
    }

    public static void setNewsSlotCategory(Context context, String value) {
        requireStore(context).putString("news_slot_category", value);
    }

    public static String getNewsSlotCategory(Context context) {
        return requireStore(context).getString("news_slot_category", "");
    }

    public static void setNewsSlotCity(Context context, String value) {
        requireStore(context).putString("news_slot_city", value);
    }

    public static String getNewsSlotCity(Context context) {
        return requireStore(context).getString("news_slot_city", "");
    }

    public static void setNewsSlotProvince(Context context, String value) {
        requireStore(context).putString("news_slot_province", value);
    }

    public static String getNewsSlotProvince(Context context) {
        return requireStore(context).getString("news_slot_province", "");
    }

    public static void setNewsSlotNation(Context context, String value) {
        requireStore(context).putString("news_slot_nation", value);
    }

    public static String getNewsSlotNation(Context context) {
        return requireStore(context).getString("news_slot_nation", "");
    }

    public static void setNewsSlotSource(Context context, String value) {
        requireStore(context).putString("news_slot_source", value);
    }

    public static String getNewsSlotSource(Context context) {
        return requireStore(context).getString("news_slot_source", "");
    }

    public static void setNewsSlotKeyword(Context context, String value) {
        requireStore(context).putString("news_slot_keyword", value);
    }

    public static String getNewsSlotKeyword(Context context) {
        return requireStore(context).getString("news_slot_keyword", "");
    }

    /**
     * The context argument is not used. The store is looked up by the fixed ID hud_mmkv in
     * multi-process mode, so other processes that open the same ID see the same data. MMKV itself
     * must have been initialized before this call.
     */
    protected static MMKV getHUDSharedPreferences(Context context) {
        return MMKV.mmkvWithID("hud_mmkv", MMKV.MULTI_PROCESS_MODE);
    }
}
