/*
 * Checks whether the connected device's ROM version falls within the range supported by the
 * running app version. startCheck stores a RomCheckCallback, resets the retry count and asks the
 * service for the version, arming a 3-second main-thread timer that queries again when it fires. A
 * non-empty reply is matched against the supported range, taken from preferences or fetched, and
 * the result is reported once. downloadRomVersions refreshes that cache on its own, and destroy
 * cancels the timer and detaches service and callback.
 */
package com.dorbevan.framework.service.audiomode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.QueryRomVersionCallback;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.device.DeviceUtils;
import com.dorbevan.download.RomUpgradeManager;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rom版本检测
 */

public class RomVersionChecker {
    /**
     * getListener yields null once the service is collected or destroy clears this reference; the
     * query is then skipped while the timer keeps counting attempts.
     */
    private WeakReference<BluetoothExtService> listenerRef;
    /**
     * Cleared after the single result or failure is reported, so later replies or timer firings
     * report nothing.
     */
    private RomCheckCallback callback;

    private Handler handler = null;
    private Context context;

    public RomVersionChecker(BluetoothExtService service,Context context) {
        listenerRef = new WeakReference<BluetoothExtService>(service);

        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    private BluetoothExtService getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    private Runnable queryTimerTask = new Runnable() {

        @Override
        public void run() {
            Logger.w("RomChecker", "mQueryRomVersionTimer fired");
            queryRomVersion();
        }
    };
    private RomVersionChecker.QueryRomCallback queryCallback = new QueryRomCallback();

    private int retryCount = 0;

    /**
     * 查询Rom版本，最多查询4次，每次3秒超时
     */
    private void queryRomVersion() {
        // Cancels any pending timer first so at most one timeout is outstanding, whether this call
        // came from startCheck, the timer or an empty reply.
        handler.removeCallbacks(queryTimerTask);
        // retryCount starts at 0, so queries go out at counts 0 to 3, four in total; the call at
        // count 4, after the fourth timeout or empty reply, reports failure instead.
        if(retryCount < 4) {
            handler.postDelayed(queryTimerTask, 3000); // 3秒后重试
            BluetoothExtService listener = getListener();
            if(listener != null) {
                listener.queryRomVersion(queryCallback);
            }
        } else {
            Logger.w("RomChecker", "retryQueryRomVersion(), retry failed");
            if(callback != null) {
                callback.onQueryFailed();
                callback = null;
            }
        }
        retryCount++;
    }

    /**
     * 返回值: 0 匹配, 1 版本过低, 2 版本过高
     */
    private static int checkRomVersionSupport(String appVersion, String localRomVersion, JSONArray romVersArray) {

        Logger.d("RomChecker", "checkRomVersionSupport(), localRomVersion:" + localRomVersion + ", appVersion:" + appVersion + ", romVersArray:" + romVersArray);

        int retCode = 0;
        if(romVersArray != null && romVersArray.length() > 0) {
            for(int index = 0; index < romVersArray.length(); index ++) {
                JSONObject appObj = romVersArray.optJSONObject(index);
                // Uses the first entry whose "app" equals appVersion, or the last entry when none
                // matches; with entries for "1.0" and "2.0" and appVersion "3.0", the "2.0" range
                // applies. A null or empty array yields 0.
                if(TextUtils.equals(appVersion,appObj.optString("app")) || index == (romVersArray.length()-1)) {

                    JSONObject romObj = appObj.optJSONObject("rom");
                    retCode = parseRomVersion(localRomVersion,romObj.optString("max"),romObj.optString("min"));
                    return retCode;
                }
            }
        }
        return retCode;
    }

    private static int parseRomVersion(String localRomVersion,String maxRomVersion,String minRomVersion) {
        String[] ss = RomUpgradeManager.splitVersion(localRomVersion);
        String mainRomVersion = ss[0];
        int retCode = 0;
        // Only the first element from splitVersion is used, compared as strings; with min "1.3"
        // and max "1.5", a main version of "1.2" gives 1, "1.6" gives 2 and "1.4" gives 0.
        if(TextUtils.isEmpty(maxRomVersion)) {
            //最高版本为空，只和最低版本做匹配
            if(mainRomVersion.compareTo(minRomVersion) < 0) {
                retCode = 1;
            }
        } else {
            if(mainRomVersion.compareTo(minRomVersion) < 0 ||
                    mainRomVersion.compareTo(maxRomVersion) > 0) {
                if(mainRomVersion.compareTo(minRomVersion) >= 0) {
                    retCode = 2;
                } else {
                    retCode = 1;
                }
            } else {
                retCode = 0;
            }
        }
        Logger.d("RomChecker", "_parseRomVersion(), retCode:" + retCode + ", mainRomVersion:" + mainRomVersion+
                ", maxRomVersion:" + maxRomVersion + ", minRomVersion:" + minRomVersion);
        return retCode;
    }

    private static JSONArray parseRomVersions(String romVers) {
        if(TextUtils.isEmpty(romVers)) return null;

        JSONArray romVersArray = null;
        try {
            JSONObject root = new JSONObject(romVers);
            // Fetched data is an object whose "meebotAppRomVers" key holds the array; a parse
            // error or a missing key gives null.
            romVersArray = root.optJSONArray("meebotAppRomVers");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return romVersArray;
    }

    private void dispatchResult(String appVersion,String localRomVersion, JSONArray romVersArray) {
        if(callback != null) {
            int retCode = RomVersionChecker.checkRomVersionSupport(appVersion,localRomVersion, romVersArray);
            callback.onResult(retCode);
            callback = null;
        }
    }

    class QueryRomCallback extends QueryRomVersionCallback.Stub {

        @Override
        public void onRomVersion(String romVersoin) {
            Logger.d("RomChecker", "IQueryRomVersionCallback, romVersoin() " + romVersoin);

            // A reply cancels the timeout; an empty version counts as a failed attempt and
            // re-queries under the same retry limit.
            handler.removeCallbacks(queryTimerTask);
            if (TextUtils.isEmpty(romVersoin)) {
                queryRomVersion();
            } else {
                DeviceUtils.honDeviceName = romVersoin;
                final String appVersion = DeviceUtils.getAppVersion(context);
                // The cache holds the bare array string written by downloadRomVersions, so it is
                // parsed as a JSONArray directly; a parse error leaves the array null and the
                // result 0.
                String romVers = BasePrefProvider.getMeebotAppRomVers(context);
                if (!TextUtils.isEmpty(romVers)) {
                    JSONArray romVersArray = null;
                    try {
                        romVersArray = new JSONArray(romVers);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dispatchResult(appVersion,romVersoin, romVersArray);
                } else {
                    // With nothing cached, the result is dispatched when the fetched list arrives;
                    // that list is not written to preferences here.
                    RomUpgradeManager.getInstance().fetchRomMatchList(new RomUpgradeManager.RomMatchCallback() {
                        @Override
                        public void onMatchList(String romVers) {
                            JSONArray romVersArray = parseRomVersions(romVers);
                            dispatchResult(appVersion,romVersoin,romVersArray);
                        }
                    });
                }
            }
        }
    }

    public void startCheck(RomCheckCallback cb) {
        Logger.d("RomChecker", "ifRomVersionSupport(), callback:" + cb);
        this.callback = cb;
        retryCount = 0;
        queryRomVersion();
    }

    /**
     * Stores only the extracted array in preferences, leaving the cache untouched when the fetch
     * yields no array.
     */
    public static void downloadRomVersions(final Context context) {
        RomUpgradeManager.getInstance().fetchRomMatchList(new RomUpgradeManager.RomMatchCallback() {
            @Override
            public void onMatchList(String romVers) {
                JSONArray romVersArray = parseRomVersions(romVers);
                if(romVersArray != null) {
                    Logger.d("RomChecker", "downloadMeebotAppRomVers(), romVers:" + romVersArray.toString());
                    BasePrefProvider.setMeebotAppRomVers(context,romVersArray.toString());
                }
            }
        });
    }

    public static interface RomCheckCallback {
        void onResult(int code);
        void onQueryFailed();
    }

    /**
     * After this, a fetch already in progress finds no callback and its result is dropped.
     */
    public void destroy() {
        Logger.i("RomChecker", "destroy()");
        handler.removeCallbacks(queryTimerTask);
        this.callback = null;
        this.listenerRef = null;
    }
}
