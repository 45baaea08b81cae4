/*
 * Sends settings to the server as text of the form "key:value", with several pairs joined by
 * commas, using the stored account token. A request is built only when syncLogEnabled is true and
 * the account preferences report ready; otherwise the value is dropped with no retry and no flag
 * set. A successful response is only logged. A transport error sets a sync-failed preference,
 * which nothing in this class clears. Calls run through uploadFlag to uploadIntKey to uploadKey,
 * while uploadKeys batches several pairs into one request.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.account.sync.DownloadSettingResponse;
import com.dorbevan.account.sync.SyncSettingRequest;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.basepref.BasePrefProvider;

import java.util.Map;

/**
 * 同步到服务端<br>
 */
public class SettingsSyncUtils {

    /** 开关，同步到服务器 */
    public static boolean syncLogEnabled = true;
    /**
     * Holds the application context from the utility library, which is what the failure callbacks
     * write the preference with.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext = Utils.getApp();

    /**
     * @param key         标识
     * @param value       值
     */
    public static void uploadKey(String key, String value) {
        // When this switch is false, nothing is logged or sent for any key.
        if (syncLogEnabled) {
            Logger.d("SyncSettingsUtils", "uploadKey() called with: "
                    + "key = [" + key + "], name = [" + value + "]");

            // For example, uploadKey("day_night_model", "2") sends "day_night_model:2". A null key
            // or value turns into the text "null".
            String string = key + ":" + value;
            if (!TextUtils.isEmpty(string)) {
                // Without a ready account no request is built, and the failure flag stays
                // untouched.
                if (MmkvAccountPreferences.getInstance().isReady()) {
                    HttpRequestSender.send(new SyncSettingRequest(MmkvAccountPreferences.getInstance().getToken(), string), new ResultCallback<DownloadSettingResponse>() {
                        @Override
                        public void onSuccess(DownloadSettingResponse response, boolean isFromCache) {
                            // A response that arrives but reports no success is ignored: it is not
                            // logged and does not set the failure flag.
                            if (response.isSuccess()) {
                                Logger.d("SyncSettingsUtils", "SyncSettingRequest onSuccess: "
                                        + "key = [" + key + "], name = [" + value + "]");
                            }
                        }

                        @Override
                        public void onError(int errCode) {
                            Logger.e("SyncSettingsUtils", "SyncSettingRequest onFailure() called with: "
                                    +  "errorCode = [" + errCode + "]");
                            // Marks that at least one setting failed to reach the server, so later
                            // code reading this preference can tell that the server copy may be
                            // stale.
                            BasePrefProvider.setSyncSettingsFailed(appContext, true);
                        }
                    });
                }
            }
        }
    }

    public static void uploadFlag(String key, boolean switchStatus) {
        // true is sent as "1" and false as "0", for example "cruise_mute_setting:1".
        uploadIntKey(key, switchStatus ? 1 : 0);
    }

    public static void uploadIntKey(String key, int value) {
        uploadKey(key, String.valueOf(value));
    }

    public static void uploadKeys(Map<String, String> maps) {
        if (syncLogEnabled) {
            StringBuffer stringBuffer = new StringBuffer();
            int index = 0;
            // A null or empty map leaves the buffer empty, so only the log line runs and no
            // request is sent.
            if (maps != null && maps.size() > 0) {
                for (Map.Entry<String, String> entry : maps.entrySet()) {
                    // Places a comma before every entry except the first. Pair order follows the
                    // map's iteration order, so a HashMap may send either
                    // "license_area:粤,license_number:B12345" or the reverse.
                    if (index != 0) {
                        stringBuffer.append(",");
                    }
                    index++;
                    stringBuffer.append(entry.getKey());
                    stringBuffer.append(":");
                    stringBuffer.append(entry.getValue());
                }
            }
            Logger.d("SyncSettingsUtils", "uploadKey: string = " + stringBuffer.toString());
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                if (MmkvAccountPreferences.getInstance().isReady()) {
                    HttpRequestSender.send(new SyncSettingRequest(MmkvAccountPreferences.getInstance().getToken(), stringBuffer.toString()), new ResultCallback<DownloadSettingResponse>() {
                        @Override
                        public void onSuccess(DownloadSettingResponse response, boolean isFromCache) {
                            if (response.isSuccess()) {
                                Logger.d("SyncSettingsUtils", "SyncSettingRequest uploadKeys onSuccess: "
                                );
                            }
                        }

                        @Override
                        public void onError(int errCode) {
                            Logger.e("SyncSettingsUtils", "SyncSettingRequest uploadKeys onFailure() called with: "
                                     + "errorCode = [" + errCode + "]");
                            // Uses the same failure flag as single-key uploads, so a failed batch
                            // cannot be told apart from a failed single key.
                            BasePrefProvider.setSyncSettingsFailed(appContext, true);
                        }
                    });
                }
            }
        }
    }

}
