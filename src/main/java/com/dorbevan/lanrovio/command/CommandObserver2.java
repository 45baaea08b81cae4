/*
 * Routes voice command strings, with their optional JSON payloads, to the parts of the app that
 * act on them: the voice dialog service, the skin manager, the navi or map module, the app module,
 * stored preferences, the HUD switches and the voice square model. Everything happens in one
 * static method, a chain of exact TextUtils.equals comparisons plus one prefix check, where the
 * first matching branch runs and the rest are skipped. No state is kept between calls. A command
 * that matches no branch only produces the log line.
 */
package com.dorbevan.lanrovio.command;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.ui.more.CarSettings;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.voicesquare.VoiceSquareModel;
import com.norrenia.blehud.processor.HudSwitchKt;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.SkinCompatManager;

public class CommandObserver2 {
    private static final String TAG = "DuiCommandObserver-Main";

    /**
     * Dispatches a voice command together with its JSON data.
     */
    public static void dispatchCommand(String command, String data) {
        // Logged before any matching, so every command, including unrecognised ones, shows up in
        // the log with its raw data.
        Logger.d(TAG, "command:" + command + ",data:" + data);
        // Exit and cancel both stop the dialog. The boolean passed to notifyCommonExit is what
        // tells listeners which of the two happened: true for exit, false for cancel.
        if (TextUtils.equals("com.dorbevan.common.exit", command)) {
            VoiceService.getInstance().stopDialog();
            VoiceMessageManager.getInstance().notifyCommonExit(true);
        } else if (TextUtils.equals("com.dorbevan.common.cancel", command)) {
            VoiceService.getInstance().stopDialog();
            VoiceMessageManager.getInstance().notifyCommonExit(false);
        } else if (TextUtils.equals("com.dorbevan.common.mode.day", command)) {
            // The skin is swapped only while the feature switch is off. The day/night mode below
            // is applied either way.
            if (!FeatureSwitch.enabled) {
                SkinCompatManager.getInstance().loadSkin("theme_day", 1);
            }
            // Fallback order is the navi module if ready, else the map module, else only the
            // stored preference. Mode 1 is used for day here and 2 for night in the next branch.
            if (ModuleRegistry.isNaviModuleReady()) {
                ModuleRegistry.getNaviModule().setDayNightMode(1);
            } else if(ModuleRegistry.isMapModuleReady()){
                ModuleRegistry.getMapModule().setDayNightMode(1);
            }else {
                BasePrefProvider.setDayNightMode(StartupTaskRunner.getContext(), 1);
            }
        } else if (TextUtils.equals("com.dorbevan.common.mode.night", command)) {
            if (!FeatureSwitch.enabled) {
                SkinCompatManager.getInstance().loadSkin("theme_night", 1);
            }
            if (ModuleRegistry.isNaviModuleReady()) {
                ModuleRegistry.getNaviModule().setDayNightMode(2);
            } else if(ModuleRegistry.isMapModuleReady()){
                ModuleRegistry.getMapModule().setDayNightMode(2);
            }else {
                BasePrefProvider.setDayNightMode(StartupTaskRunner.getContext(), 2);
            }
        } else if (TextUtils.equals("com.dorbevan.common.map.zoomin", command)) {
            // If neither the navi nor the map module is ready, the zoom command has no effect.
            if (ModuleRegistry.isNaviModuleReady()) {
                ModuleRegistry.getNaviModule().zoomIn();
            } else if(ModuleRegistry.isMapModuleReady()) {
                ModuleRegistry.getMapModule().zoom(true);
            }
        } else if (TextUtils.equals("com.dorbevan.common.map.zoomout", command)) {
            if (ModuleRegistry.isNaviModuleReady()) {
                ModuleRegistry.getNaviModule().zoomOut();
            } else if(ModuleRegistry.isMapModuleReady()){
                ModuleRegistry.getMapModule().zoom(false);
            }
        } else if (TextUtils.equals("com.dorbevan.common.brightness.set", command)) {
            try {
                JSONObject obj = new JSONObject(data);
                // optString yields an empty string for a missing key, so the isEmpty checks below
                // decide which field applies. When both are present, the absolute value takes
                // precedence.
                String absoluteBrightness = obj.optString("absoluteBrightness");
                String relativeBrightness = obj.optString("relativeBrightness");
                // Stays -1 when both fields are empty, and that -1 reaches setBrightness
                // unchanged.
                int value = -1;
                if (!TextUtils.isEmpty(absoluteBrightness)) {
                    value = Integer.parseInt(absoluteBrightness);
                    // Absolute values are clamped into 1..6. For example, "9" becomes 6 and "0"
                    // becomes 1.
                    if (value > 6)
                        value = 6;
                    if (value < 1) {
                        value = 1;
                    }
                } else if (!TextUtils.isEmpty(relativeBrightness)) {
                    // Relative changes start from the stored day brightness level. "+" adds one,
                    // "-" subtracts one, and any other text leaves the level as stored. For
                    // example, a stored 6 with "+" gives 7, which is clamped back to 6.
                    value = PrefHelper.getBrightLevelOfDay(StartupTaskRunner.getContext());
                    if ("+".equalsIgnoreCase(relativeBrightness))
                        value = value + 1;
                    else if ("-".equalsIgnoreCase(relativeBrightness))
                        value = value - 1;
                    if (value > 6)
                        value = 6;
                        if (value < 1) {
                            value = 1;
                        }
                }
                ModuleRegistry.getAppModule().setBrightness(value);
                Logger.d(TAG, "absoluteBrightness:" + absoluteBrightness + ",relativeBrightness:" + relativeBrightness + ",value:" + value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("com.dorbevan.common.volume.set", command)) {
            try {
                JSONObject obj = new JSONObject(data);
                String absoluteVolume = obj.optString("absoluteVolume");
                String relativeVolume = obj.optString("relativeVolume");

                // Both strings are forwarded without checks, so a missing field arrives as an
                // empty string and interpreting it is left to setVolume.
                ModuleRegistry.getAppModule().setVolume(absoluteVolume, relativeVolume);
                Logger.d(TAG, "absoluteVolume:" + absoluteVolume + ",relativeVolume:" + relativeVolume);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("com.dorbevan.common.volume.up", command)) {
            // Uses the same call shape as volume.set, with an empty absolute value and a relative
            // step of "+" (or "-" in the next branch).
            ModuleRegistry.getAppModule().setVolume("", "+");
        } else if (TextUtils.equals("com.dorbevan.common.volume.down", command)) {
            ModuleRegistry.getAppModule().setVolume("", "-");
        } else if (TextUtils.equals("com.dorbevan.common.wechat.play", command)) {
            ModuleRegistry.getAppModule().playWechatMessage();
        } else if (TextUtils.equals("com.dorbevan.common.wechat.next", command)) {
            ModuleRegistry.getAppModule().nextWechatMessage();
        } else if (TextUtils.equals("com.dorbevan.common.wechat.exit", command)) {
            ModuleRegistry.getAppModule().exitWechat(true);
        } else if (TextUtils.equals("com.dorbevan.common.wechat.msg.clear", command)) {
            ModuleRegistry.getAppModule().clearWechatMessages();
        } else if (TextUtils.equals("com.dorbevan.dialog.start.asr", command)) {
            ModuleRegistry.getAppModule().startAsr();
        } else if (TextUtils.equals("com.dorbevan.dialog.loginout", command)) {
            ModuleRegistry.getAppModule().logout();
        } else if (TextUtils.equals("com.dorbevan.dialog.upload", command)) {
            ModuleRegistry.getAppModule().upload();
        } else if (TextUtils.equals("com.dorbevan.dialog.exit", command)) {
            ModuleRegistry.getAppModule().exitDialog();
        } else if (TextUtils.equals("com.dorbevan.dialog.edit", command)) {
            ModuleRegistry.getAppModule().editDialog();
        } else if (TextUtils.equals("com.dorbevan.common.navi_voice_enable", command)) {
            // The preference is written first, then a short spoken confirmation is played through
            // TTS.
            BasePrefProvider.setNaviVoiceEnabled(StartupTaskRunner.getContext(), true);
            TtsManager.getInstance().speak("已开启", 0, false);
        } else if (TextUtils.equals("com.dorbevan.common.navi_voice_disable", command)) {
            BasePrefProvider.setNaviVoiceEnabled(StartupTaskRunner.getContext(), false);
            TtsManager.getInstance().speak("已关闭", 0, false);
        } else if (TextUtils.equals("com.dorbevan.blehud.setting.open_instance_oil", command)) {
            // Each HUD setting command maps to a single HudSwitchKt call with the startup context.
            HudSwitchKt.enableHud(StartupTaskRunner.getContext());
        } else if (TextUtils.equals("com.dorbevan.blehud.setting.close_instance_oil", command)) {
            HudSwitchKt.toggleHud(StartupTaskRunner.getContext());
        } else if (TextUtils.equals("com.dorbevan.blehud.setting.open_water_temperature", command)) {
            HudSwitchKt.enableHudMode(StartupTaskRunner.getContext());
        } else if (TextUtils.equals("com.dorbevan.blehud.setting.close_water_temperature", command)) {
            HudSwitchKt.disableHud(StartupTaskRunner.getContext());
        } else if (TextUtils.equals("com.dorbevan.blehud.setting.open_minimalist_style", command)) {
            HudSwitchKt.enableHudEcoMode(StartupTaskRunner.getContext());
        } else if (TextUtils.equals("com.dorbevan.blehud.setting.close_minimalist_style", command)) {
            HudSwitchKt.disableHudEcoMode(StartupTaskRunner.getContext());
        } else if (command != null && command.startsWith("com.dorbevan.voicesquare")) {
            VoiceSquareModel.onCall(command, data);
        } else if (TextUtils.equals("com.dorbevan.common.aimless.camera.open", command)) {
            // The camera, road and cruise open/close commands all drive the same setAimlessEnabled
            // flag.
            ModuleRegistry.getAppModule().setAimlessEnabled(true);
        } else if (TextUtils.equals("com.dorbevan.common.aimless.camera.close", command)) {
            ModuleRegistry.getAppModule().setAimlessEnabled(false);
        } else if (TextUtils.equals("com.dorbevan.common.aimless.road.open", command)) {
            ModuleRegistry.getAppModule().setAimlessEnabled(true);
        } else if (TextUtils.equals("com.dorbevan.common.aimless.road.close", command)) {
            ModuleRegistry.getAppModule().setAimlessEnabled(false);
        } else if (TextUtils.equals("com.dorbevan.common.sendlog", command)) {
            ModuleRegistry.getAppModule().sendLog();
        } else if (TextUtils.equals("com.dorbevan.common.navi.overview.small", command)) {
            // The chosen overview style is saved to CarSettings first, then applied to the navi
            // module using the same string.
            CarSettings.setNaviTrafficOverview(NaviApplication.getAppContext(), "smallmap");
            ModuleRegistry.getNaviModule().setOverviewMode("smallmap");
        } else if (TextUtils.equals("com.dorbevan.common.navi.overview.trafficbar", command)) {
            CarSettings.setNaviTrafficOverview(NaviApplication.getAppContext(), "trafficbar");
            ModuleRegistry.getNaviModule().setOverviewMode("trafficbar");
        } else if (TextUtils.equals("com.dorbevan.common.aimless.mutecruise.close", command)) {
            // Mute cruise is a separate setting from the aimless flag above.
            ModuleRegistry.getAppModule().setMuteCruise(false);
        } else if (TextUtils.equals("com.dorbevan.common.aimless.mutecruise.open", command)) {
            ModuleRegistry.getAppModule().setMuteCruise(true);
        } else if (TextUtils.equals("com.dorbevan.common.aimless.cruise.close", command)) {
            ModuleRegistry.getAppModule().setAimlessEnabled(false);
        } else if (TextUtils.equals("com.dorbevan.common.aimless.cruise.open", command)) {
            ModuleRegistry.getAppModule().setAimlessEnabled(true);
        } else if (TextUtils.equals("com.dorbevan.common.trace.open", command)) {
            ModuleRegistry.getAppModule().openTrace();
        } else if (TextUtils.equals("com.dorbevan.common.favor.open", command)) {
            ModuleRegistry.getAppModule().openFavorites();
        } else if (TextUtils.equals("com.dorbevan.common.open_add_device", command)) {
            ModuleRegistry.getAppModule().openAddDevice();
        } else if (TextUtils.equals("com.dorbevan.common.aimless.music.showhud", command)){
            // Last branch. Commands that match nothing fall through here and do nothing beyond the
            // opening log line.
            ModuleRegistry.getAppModule().setMusicHudVisible(true);
        } else if (TextUtils.equals("com.dorbevan.common.aimless.music.hidehud", command)){
            ModuleRegistry.getAppModule().setMusicHudVisible(false);
        }
    }
}
