/*
 * Wraps two lazily opened MMKV stores, a common one and a user one, both in multi-process mode,
 * behind typed getters and setters keyed by fixed strings. Each accessor opens its store on first
 * use. If MMKV is not yet initialized, the open throws IllegalStateException; the helper then
 * initializes MMKV with the given context and retries. Phone numbers pass through maskPhoneNumber
 * before they are logged. getDeviceInfo reads from DeviceUtil rather than from a store.
 */
package com.dorbevan.aibase;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DeviceUtil;
import com.tencent.mmkv.MMKV;

public class AiBasePrefHelper {
    private static MMKV commonStore;
    private static MMKV userStore;

    /**
     * The retry treats IllegalStateException as "MMKV not initialized"; a second failure
     * propagates to the caller.
     */
    private static MMKV getCommonStore(Context context) {
        if (commonStore == null) {
            try {
                commonStore = MMKV.mmkvWithID("common_mmkv", MMKV.MULTI_PROCESS_MODE);
            } catch (IllegalStateException e) {
                MMKV.initialize(context);
                commonStore = MMKV.mmkvWithID("common_mmkv", MMKV.MULTI_PROCESS_MODE);
            }
        }
        return commonStore;
    }

    private static MMKV getUserStore(Context context) {
        if (userStore == null) {
            try {
                userStore = MMKV.mmkvWithID("user_mmkv", MMKV.MULTI_PROCESS_MODE);
            } catch (IllegalStateException e) {
                MMKV.initialize(context);
                userStore = MMKV.mmkvWithID("user_mmkv", MMKV.MULTI_PROCESS_MODE);
            }
        }
        return userStore;
    }

    public static void setHudMacAddress(Context context, String address) {
        getCommonStore(context).putString("hud_mac_addr", address);
    }

    public static String getHudMacAddress(Context context) {
        // Returns null when no address was stored, whereas the phone and id getters return an
        // empty string.
        return getCommonStore(context).getString("hud_mac_addr", null);
    }

    public static void setLogTimestamp(Context context, long time) {
        getCommonStore(context).putLong("log_timestamp", time);
    }

    public static long getLogTimestamp(Context context) {
        // 0 means no timestamp has been stored.
        return getCommonStore(context).getLong("log_timestamp", 0L);
    }

    public static String getDeviceInfo(Context context) {
        return DeviceUtil.getSimSerialNumber(context);
    }

    /**
     * Returns null, empty and shorter-than-11 strings unchanged. Otherwise each run of 11 digits
     * keeps its first 3 and last 4, so "13812345678" becomes "138****5678". Strings with no such
     * run come back as they were.
     */
    private static String maskPhoneNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() < 11) {
                return phone;
            }
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return phone;
    }

    /**
     * Both phone accessors lock the class, so their log and store steps don't interleave; the
     * other accessors take no lock.
     */
    public synchronized static void setDevicePhone(Context context, String phone) {
        Logger.d("AiBasePrefHelper", "setDevicePhone() called with: context = [" + context + "], phone = [" + maskPhoneNumber(phone) + "]");
        getCommonStore(context).putString("phone_number", phone);
    }

    public synchronized static String getDevicePhone(Context context) {
        String phone = getCommonStore(context).getString("phone_number", "");
        Logger.d("AiBasePrefHelper", "getDevicePhone: " + maskPhoneNumber(phone));
        return phone;
    }

    public static void setDeviceId(Context context, String deviceId) {
        Logger.d("AiBasePrefHelper", "setDeviceId() called with: context = [" + context + "], deviceId = [" + deviceId + "]");
        getCommonStore(context).putString("device_id", deviceId);
    }

    public static String getDeviceId(Context context) {
        String deviceId = getCommonStore(context).getString("device_id", "");
        Logger.d("AiBasePrefHelper", "getDeviceId: " + deviceId);
        return deviceId;
    }

    /**
     * Called by AiBaseManager's broadcast receiver; AiBaseManager.init reads the value back
     * through getDebugAILog.
     */
    public static void setDebugAILog(Context context, boolean debug) {
        Logger.d("AiBasePrefHelper", "setDebugAILog() called with: context = [" + context + "], debug) = [" + debug + "]");
        getCommonStore(context).putBoolean("Debug_AILog", debug);
    }

    public static boolean getDebugAILog(Context context) {
        boolean debugenable = getCommonStore(context).getBoolean("Debug_AILog", false);
        Logger.d("AiBasePrefHelper", "getDebugAILog: " + debugenable);
        return debugenable;
    }

    public static String getUserPhone(Context context) {
        // Nothing in this class writes user_phone_num; it is only read here.
        String phone = getUserStore(context).getString("user_phone_num", "");
        Logger.d("AiBasePrefHelper", "getUserPhone: " + maskPhoneNumber(phone));
        return phone;
    }


}
