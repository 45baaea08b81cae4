/*
 * Dispatches incoming commands by name. onCall compares the command string with the DuiConstants
 * identifiers in turn and runs only the first matching branch; any other command is logged and
 * otherwise ignored. Exit and cancel end the voice dialog. Day and night switch the skin and the
 * map mode. Zoom commands go to whichever map module exists. Brightness and volume commands read
 * their JSON data and forward it to the main module.
 */
package com.dorbevan.lanrovio.dui;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.config.MirrorConfig;
import com.dorbevan.lanrovio.MainApplicationLogic;
import com.dorbevan.lanrovio.storage.PrefHelper;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.module.AppModuleDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.SkinCompatManager;

/**
 * Dui命令通知观察器
 */
public class DuiCommandObserver {
    private static final String TAG = "DuiCommandObserver-Main";

    public static void onCall(String command, String data) {
        AILog.d(TAG, "command:" + command + ",data:" + data);

        if (TextUtils.equals(DuiConstants.COMMON_COMMAND_EXIT, command)) {
            // Exit and cancel do the same work; the only difference is the flag passed to
            // notifyCommonExit, which is true for exit and false for cancel.
            AppModuleDelegate.getVoiceModule().stopDialog();
            VoiceMessageManager.getInst().notifyCommonExit(true);

        } else if (TextUtils.equals(DuiConstants.COMMON_COMMAND_CANCLE, command)) {

            AppModuleDelegate.getVoiceModule().stopDialog();
            VoiceMessageManager.getInst().notifyCommonExit(false);


        } else if (TextUtils.equals(DuiConstants.COMMON_COMMAND_MODE_DAY, command)) {

            // The skin changes only while no HUD is connected; the map-mode steps below run either
            // way.
            if (!MirrorConfig.HUD_CONNECTED) {
                SkinCompatManager.getInstance().loadSkin("theme_day", 1);
            }
            // The navigation module takes precedence over the traffic module. Only when neither is
            // present is the mode (1 for day, 2 for night) just written to preferences.
            if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().setMapMode(1);
            } else if (AppModuleDelegate.hasTrafficModule()) {
                AppModuleDelegate.getTrafficModule().mapModeAction(1);
            } else {
                BasePrefProvider.setThemeMode(TrafficApplicationLogic.getApplication(), 1);
            }

        } else if (TextUtils.equals(DuiConstants.COMMON_COMMAND_MODE_NIGHT, command)) {
            if (!MirrorConfig.HUD_CONNECTED) {
                SkinCompatManager.getInstance().loadSkin("theme_night", 1);
            }
            if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().setMapMode(2);
            } else if (AppModuleDelegate.hasTrafficModule()) {
                AppModuleDelegate.getTrafficModule().mapModeAction(2);
            } else {
                BasePrefProvider.setThemeMode(MainApplicationLogic.getApplication(), 2);
            }

        } else if (TextUtils.equals(DuiConstants.COMMON_COMMAND_MAP_ZOOMIN, command)) {

            // When neither module is present, zoom does nothing; mapAction takes true to zoom in
            // and false to zoom out.
            if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().mapZoomIn();
            } else if (AppModuleDelegate.hasTrafficModule()) {
                AppModuleDelegate.getTrafficModule().mapAction(true);
            }

        } else if (TextUtils.equals(DuiConstants.COMMON_COMMAND_MAP_ZOOMOUT, command)) {

            if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().mapZoomOut();
            } else if (AppModuleDelegate.hasTrafficModule()) {
                AppModuleDelegate.getTrafficModule().mapAction(false);
            }


        } else if (TextUtils.equals(DuiConstants.COMMON_COMMAND_BRIGHTNESS_SET, command)) {

            try {
                // Malformed JSON or a non-integer absolute value is caught below before
                // adjustBrightness runs, so the brightness stays as it was.
                JSONObject jsonObject = new JSONObject(data);

                String absoluteBrightness = jsonObject.optString("absoluteBrightness");
                String relativeBrightness = jsonObject.optString("relativeBrightness");
                // 亮度取值范围1-6，-1表示未指定
                int value = -1;
                // An absolute level takes priority over a relative one and is clamped to 1..6, so
                // "9" becomes 6 and "0" becomes 1.
                if (!TextUtils.isEmpty(absoluteBrightness)) {
                    int absoluteValue = Integer.valueOf(absoluteBrightness);

                    if (absoluteValue > 6) {
                        value = 6;
                    } else if (absoluteValue < 1) {
                        value = 1;
                    } else {
                        value = absoluteValue;
                    }
                } else if (!TextUtils.isEmpty(relativeBrightness)) {
                    // A relative step starts from the stored level: "+" at level 6 gives 7, which
                    // is clamped back to 6. Any string other than "+" or "-" keeps the stored
                    // level, still clamped.
                    int currentValue = PrefHelper.getBrightScale(MainApplicationLogic.getApplication());

                    if ("+".equalsIgnoreCase(relativeBrightness)) {
                        currentValue += 1;
                    } else if ("-".equalsIgnoreCase(relativeBrightness)) {
                        currentValue -= 1;
                    }

                    if (currentValue > 6) {
                        value = 6;
                    } else if (currentValue < 1) {
                        value = 1;
                    } else {
                        value = currentValue;
                    }
                }

                // If neither field is present, value stays -1, and that is what adjustBrightness
                // receives.
                AppModuleDelegate.getMainModule().adjustBrightness(value);


                AILog.d(TAG, "absoluteBrightness:" + absoluteBrightness
                        + ",relativeBrightness:" + relativeBrightness + ",value:" + value);


            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }


        } else if (TextUtils.equals(DuiConstants.COMMON_COMMAND_VOLUME_SET, command)) {

            try {
                JSONObject jsonObject = new JSONObject(data);

                String absoluteVolume = jsonObject.optString("absoluteVolume");
                String relativeVolume = jsonObject.optString("relativeVolume");


                // Both strings are passed on without parsing; an absent field arrives as the empty
                // string from optString.
                AppModuleDelegate.getMainModule().adjustVolume(absoluteVolume, relativeVolume);

                AILog.d(TAG, "absoluteVolume:" + absoluteVolume
                        + ",relativeVolume:" + relativeVolume);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (TextUtils.equals(DuiConstants.COMMON_COMMAND_VOLUME_UP, command)) {

            // Volume up and down reuse the relative path of adjustVolume, with an empty absolute
            // value.
            AppModuleDelegate.getMainModule().adjustVolume("", "+");

        } else if (TextUtils.equals(DuiConstants.COMMON_COMMAND_VOLUME_DOWN, command)) {

            AppModuleDelegate.getMainModule().adjustVolume("", "-");

        }
    }
}
