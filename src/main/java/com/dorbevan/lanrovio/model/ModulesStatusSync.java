/*
 * Reports the background-running status to the voice process as a status_upload route. Its status
 * field is a JSON string built from Config.DuiStaticsStatus.getBackRunningParam(). The two static
 * methods differ only in that one also adds an active value, and in their log text.
 */
package com.dorbevan.lanrovio.model;

import android.util.Log;

import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.common.Config;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModulesStatusSync {

    private static final String TAG = ModulesStatusSync.class.getSimpleName();

    /**
     * Sends only the backrunning value. A JSONException while building is printed, and the upload
     * still goes out with whatever was already put.
     */
    public static void updateBackrunnigTask() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("backrunning", Config.DuiStaticsStatus.getBackRunningParam());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Log.d(TAG, "updateBackrunnigTask: uploadTaskStatus->:" + jsonObject.toString());
            // Routes through NaviApplication's application instance, and any routing error is
            // printed rather than thrown.
            LocalRouter.getInstance(NaviApplication.getMaApplication())
                    .rxRoute(NaviApplication.getMaApplication(),
                            RouterRequestUtil.obtain(NaviApplication.getMaApplication())
                                    .domain("com.dorbevan.lite:voice")
                                    .provider("voice")
                                    .action("system")
                                    .data("type", "status_upload")
                                    .data("status", jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateBackrunnigTask(String active) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("backrunning", Config.DuiStaticsStatus.getBackRunningParam());
            // A null active leaves the key out, since JSONObject.put removes the mapping for a
            // null value.
            jsonObject.put("active", active);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Log.d(TAG, "updateBackrunnigTask active : uploadTaskStatus->:" + jsonObject.toString());
            LocalRouter.getInstance(NaviApplication.getMaApplication())
                    .rxRoute(NaviApplication.getMaApplication(),
                            RouterRequestUtil.obtain(NaviApplication.getMaApplication())
                                    .domain("com.dorbevan.lite:voice")
                                    .provider("voice")
                                    .action("system")
                                    .data("type", "status_upload")
                                    .data("status", jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
