/*
 * Collects SDK settings as string key/value pairs in one HashMap, stored under the K_ constant
 * names or literal keys. int, long and float values are turned into their decimal text, so every
 * value is held as a String. The constructor seeds protocol and SDK versions, a DNS server
 * address, an auth type and two "true" flags. Callers then chain addConfig calls, which overwrite
 * on a duplicate key, and call checkConfigs to require the core keys and URL-encode the user id in
 * place. getConfig, containsConfig, toString and checkConfigs all read the same public map.
 */
package com.quavador.dui.dds;

import com.quavador.ailog.AILog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DDSConfig {

    /**
     * Log tag for every AILog call in checkConfigs.
     */
    public static final String TAG = "DDSConfig";

    // product信息
    public final static String K_PRODUCT_ID = "PRODUCT_ID";
    /**
     * When PRODUCT_KEY is present, checkConfigs also requires PRODUCT_SECRET.
     */
    public final static String K_PRODUCT_KEY = "PRODUCT_KEY";
    public final static String K_PRODUCT_SECRET = "PRODUCT_SECRET";
    public final static String K_PRODUCT_LICENSE_ID = "PRODUCT_LICENSE_ID";
    public final static String K_PRODUCT_VERSION = "PRODUCT_VERSION"; // 产品版本号
    public final static String K_DEVICE_ID = "DEVICE_ID";
    public final static String K_DEVICE_NAME = "DEVICE_NAME";

    // 认证
    public final static String K_API_KEY = "API_KEY";
    public final static String K_ALIAS_KEY = "ALIAS_KEY";
    public final static String K_ACCESS_TOKEN = "ACCESS_TOKEN";
    public final static String K_USER_ID = "USER_ID";
    /**
     * The constructor stores "true" under this key, so it is on unless a caller overwrites it.
     */
    public final static String K_ENABLE_STREAM_URL = "ENABLE_STREAM_URL";

    // VAD
    public final static String K_VAD_BIN = "VAD_BIN";
    public final static String K_ONESHOT_MIDTIME = "ONESHOT_MIDTIME";
    public final static String K_ONESHOT_ENDTIME = "ONESHOT_ENDTIME";
    public final static String K_ASRPP_DEBUG = "ASRPP_DEBUG";
    public final static String K_VAD_DEBUG = "VAD_DEBUG";
    public final static String K_VAD_DISABLE_SIGNAL = "VAD_DISABLE_SIGNAL";
    public final static String K_FULLDUPLEX_CLOSE_DISCARD_TIPS = "FULLDUPLEX_CLOSE_DISCARD_TIPS";

    // VPRINT
    public final static String K_VPRINT_ENABLE = "VPRINT_ENABLE";
    public final static String K_VPRINT_BIN = "VPRINT_BIN";

    // ASR
    public final static String K_ASR_ROUTER = "ASR_ROUTER";
    public static final String K_ASR_TIPS = "ASR_TIPS";
    public final static String K_CLICK_MODE = "CLICK_MODE";
    public final static String K_ASR_DEBUG = "ASR_DEBUG";
    /**
     * The stored key is ENABLE_PUNCTUATION, without the ASR_ prefix that the constant name has;
     * the next two constants work the same way.
     */
    public final static String K_ASR_ENABLE_PUNCTUATION = "ENABLE_PUNCTUATION";
    public final static String K_ASR_ENABLE_NUMBER_CONVERT = "ENABLE_NUMBER_CONVERT";
    public final static String K_ASR_ENABLE_TONE = "ENABLE_TONE";
    public final static String K_TTS_MODE = "TTS_MODE";

    // WAKEUP
    public final static String K_WAKEUP_PCM = "WAKEUP_PCM";
    public final static String K_WAKEUP_BIN = "WAKEUP_BIN";
    public final static String K_WAKEUP_ROUTER = "WAKEUP_ROUTER";
    public final static String K_NOWAKEUP_WHEN_ASR = "NOWAKEUP_WHEN_ASR";

    // 降噪
    public final static String K_NR_ENABLE = "NR_ENABLE";
    public final static String K_NR_BIN = "NR_BIN";

    public final static String K_INIT_TIMEOUT = "INIT_TIMEOUT";

    // 自定义zip
    public static final String K_CUSTOM_ZIP = "CUSTOM_ZIP";
    public final static String K_DUICORE_ZIP = "DUICORE_ZIP";
    public final static String K_CUSTOM_AUDIO = "CUSTOM_AUDIO";
    public final static String K_CUSTOM_TIPS = "CUSTOM_TIPS";
    public final static String K_MIC_ARRAY_AEC_CFG = "MIC_ARRAY_AEC_CFG";
    public final static String K_MIC_ARRAY_BEAMFORMING_CFG = "MIC_ARRAY_BEAMFORMING_CFG";
    public final static String K_MIC_ARRAY_WAKEUP_CFG = "MIC_ARRAY_WAKEUP_CFG";
    public static final String K_DUPLEX_MODE = "DUPLEX_MODE";
    public static final String K_CUSTOM_HOME = "CUSTOM_HOME";

    public final static String K_DUICORE_HOME = "DUICORE_HOME";

    public final static String K_VAD_TIMEOUT = "VAD_TIMEOUT";
    /**
     * The name reads DM_TIMEOUT but the stored key is TIMEOUT_DM, and the next constant is
     * likewise reversed.
     */
    public final static String K_DM_TIMEOUT = "TIMEOUT_DM";
    public final static String K_NATIVEAPI_TIMEOUT = "TIMEOUT_NATIVEAPI";

    public final static String K_MIC_TYPE = "MIC_TYPE";
    public final static String K_AEC_MODE = "AEC_MODE";

    public final static String K_TTS_OPTIMIZATION = "TTS_OPTIMIZATION";

    public final static String K_CACHE_SIZE = "CACHE_SIZE";
    /**
     * When CACHE_PATH is present, checkConfigs also requires CACHE_SIZE; a size without a path
     * passes.
     */
    public final static String K_CACHE_PATH = "CACHE_PATH";

    //VOICEPRINT
    public final static String K_USE_VPRINT_IN_WAKEUP = "USE_VPRINT_IN_WAKEUP";
    public static final String K_WAKEUP_DEBUG = "WAKEUP_DEBUG";

    public static final String K_CUSTOM_BACKUP_ZIP_USER_DEFINED = "CUSTOM_BACKUP_ZIP_USER_DEFINED";
    public static final String K_DUICORE_BACKUP_ZIP_USER_DEFINED = "DUICORE_BACKUP_ZIP_USER_DEFINED";

    //update
    public static final String K_USE_UPDATE_DUICORE = "USE_UPDATE_DUICORE";
    public static final String K_USE_UPDATE_NOTIFICATION = "USE_UPDATE_NOTIFICATION";

    public static final String K_IS_REVERSE_AUDIO_CHANNEL  = "IS_REVERSE_AUDIO_CHANNEL";

    // 硬件信息
    public static final String K_AUDIO_SOURCE = "AUDIO_SOURCE";
    public final static String K_AUDIO_BUFFER_SIZE = "AUDIO_BUFFER_SIZE";
    public static final String K_RECORDER_MODE = "RECORDER_MODE";

    public static final String K_AUDIO_FOCUS_MODE = "AUDIO_FOCUS_MODE";
    public final static String K_HIGH_VOLUME_CHECK = "HIGH_VOLUME_CHECK";

    public final static String K_TTS_DEBUG = "TTS_DEBUG";


    public final static String K_USE_EMOTION = "USE_EMOTION";
    public final static String K_USE_GENDER = "USE_GENDER";
    public final static String K_USE_AGE = "USE_AGE";
    public final static String K_STREAM_TYPE = "STREAM_TYPE";


    /**
     * Public and mutable, so code can change it directly without going through addConfig. HashMap
     * gives no key order and no locking.
     */
    public Map<String, String> map = new HashMap<String, String>();

    /**
     * put replaces any earlier value for the key, so the last call wins. Returning this lets calls
     * chain, e.g. new DDSConfig().addConfig(K_USER_ID, "u").addConfig(K_API_KEY, "k").
     */
    public DDSConfig addConfig(String key, String value) {
        map.put(key, value);
        return this;
    }

    /**
     * Stored as decimal text, e.g. 42 becomes "42".
     */
    public DDSConfig addConfig(String key, int value) {
        map.put(key, String.valueOf(value));
        return this;
    }

    public DDSConfig addConfig(String key, long value) {
        map.put(key, String.valueOf(value));
        return this;
    }

    /**
     * Stored via String.valueOf, so 0.5f becomes "0.5" and 1e10f becomes "1.0E10".
     */
    public DDSConfig addConfig(String key, float value) {
        map.put(key, String.valueOf(value));
        return this;
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value; containsConfig
     * tells the two apart.
     */
    public String getConfig(String key) {
        return map.get(key);
    }

    /**
     * Defaults are put first, so any later addConfig with the same key overrides them.
     * DDS_PROTOCOL_VERSION_CODE and AUTH_TYPE also satisfy two of the keys that checkConfigs
     * requires.
     */
    public DDSConfig() {
        addConfig("DDS_PROTOCOL_VERSION_CODE", Version.DDS_PROTOCOL_VERSION_CODE);
        addConfig("DDS_SDK_VERSION", Version.DDS_SDK_VERSION_NAME);
        addConfig("DNS_SERVER", "127.0.0.1:5353");

        addConfig("AUTH_TYPE", "profile");
        addConfig("USE_LDM_GRAM", "true");
        addConfig(K_ENABLE_STREAM_URL, "true");
    }

    public boolean containsConfig(String key) {
        return map.containsKey(key);
    }


    @Override
    public String toString() {
        // For a map holding only AUTH_TYPE=profile this yields "{\nAUTH_TYPE='profile';\n}".
        // Entries appear in HashMap order.
        StringBuilder builder = new StringBuilder("{\n");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.append(entry.getKey()).append("='").append(entry.getValue()).append("'").append(";\n");
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Fails fast with IllegalArgumentException on the first broken rule. The constructor does not
     * set DATA_HOME, PRODUCT_ID, USER_ID, ALIAS_KEY or API_KEY, so callers must add them before
     * this runs.
     */
    public void checkConfigs() {
        AILog.i(TAG, "checkConfigs");
        // The missing key that is reported is the first one in this array order, e.g. with
        // DATA_HOME and API_KEY both absent the message names DATA_HOME.
        String[] params = {"DATA_HOME", K_PRODUCT_ID, K_USER_ID, "DDS_PROTOCOL_VERSION_CODE",
                K_ALIAS_KEY, "AUTH_TYPE", K_API_KEY};
        for (String param : params) {
            // Only presence is checked, so a key stored with an empty or null value passes.
            if (!map.containsKey(param)) {
                // only the keys are logged, the values hold secrets
                AILog.i(TAG, map.keySet().toString());
                throw new IllegalArgumentException("DDS config is invalid, lost needed param:" + param);
            }
        }
        if (map.containsKey(K_CACHE_PATH) && !map.containsKey(K_CACHE_SIZE)) {
            AILog.i(TAG, map.keySet().toString());
            throw new IllegalArgumentException("DDS config is invalid, lost CACHE_SIZE");
        }

        if (map.containsKey(K_PRODUCT_KEY) && !map.containsKey(K_PRODUCT_SECRET)) {
            AILog.i(TAG, map.keySet().toString());
            throw new IllegalArgumentException("DDS config is invalid, lost PRODUCT_SECRET");
        }

        // USER_ID is in the required list above, so whenever this line is reached the key is
        // present.
        if (map.containsKey(K_USER_ID)) {
            String ori = map.get(K_USER_ID);
            AILog.i(TAG, "USER_ID : " + ori);
            // Uses form encoding with the platform default charset: a space becomes '+', so "user
            // 1@x" becomes "user+1%40x". A USER_ID stored as null makes URLEncoder throw
            // NullPointerException.
            String userId = URLEncoder.encode(ori);
            // Overwrites the stored value, so after this call getConfig(K_USER_ID) returns the
            // encoded text.
            map.put(K_USER_ID, userId);
            AILog.i(TAG, "encode USER_ID : " + userId);
        }
    }
}
