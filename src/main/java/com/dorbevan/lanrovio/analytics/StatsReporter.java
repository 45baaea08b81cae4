/*
 * Turns app, voice, device and selection occurrences into analytics events, and each method fills
 * a fresh parameter map with its own labelled values. The labels are Chinese strings used as map
 * keys, so changing their text changes the reported data. Nothing is returned to the caller. A
 * failed location conversion is printed, and the event is still sent without the location.
 */
package com.dorbevan.lanrovio.analytics;

import android.content.Context;
import android.os.Build;

import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.common.GlobalServices;

import java.util.Map;

import org.json.JSONException;

/**
 * Each report returns silently on a null context or service and starts from createBaseParams. It
 * sends index 0 and 1 of its event entry to trackEvent. Most pass the shared enabled flag, which
 * starts false, as the last argument. Voice state, voice disabled and user active always pass true.
 */
public class StatsReporter extends StatsBase {
    /**
     * Adds OS release, brand, whether voice is active and the network type name, plus the location
     * as JSON when one is given.
     */
    public static void reportVoiceState(Context context, boolean isVoiceEnable, AILocation ailocation) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = createBaseParams(context);
        params.put("手机系统版本", Build.VERSION.RELEASE);
        params.put("手机品牌", Build.BRAND);
        params.put("语音功能是否激活", isVoiceEnable ? "激活" : "未激活");
        params.put("当前手机网络", NetWorkMonitorManager.getInstance().getNetworkTypeName(context));
        // A null location just skips the key, and a JSONException from toJson drops only the
        // location entry.
        if (ailocation != null) {
            try {
                params.put("当前定位", ailocation.toJson().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.voiceState[0],
                EventNames.EventGroups.General.voiceState[1], params, true);
    }

    /**
     * Marks foreground or background, with the same optional location handling as
     * reportVoiceState.
     */
    public static void reportAppForeground(Context context, boolean isFore, AILocation ailocation) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = createBaseParams(context);
        params.put("App是否在前台", isFore ? "前台" : "后台");
        if (ailocation != null) {
            try {
                params.put("当前定位", ailocation.toJson().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.appForeground[0],
                EventNames.EventGroups.General.appForeground[1], params, enabled);
    }

    public static void reportVoiceDisabled(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = createBaseParams(context);
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.voiceDisabled[0],
                EventNames.EventGroups.General.voiceDisabled[1], params, true);
    }

    /**
     * The device name is a fixed literal, not a value read from the device; the firmware version
     * comes from BasePrefProvider.
     */
    public static void reportHudConnection(Context context, boolean isWireless) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = createBaseParams(context);
        params.put("HUD设备名称", "C2-Lite-xxxx");
        params.put("HUD设备固件版本", BasePrefProvider.getHudFirmwareVersion(context));
        params.put("HUD设备连接方式", isWireless ? "无线" : "有线");
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.hudConnection[0],
                EventNames.EventGroups.General.hudConnection[1], params, enabled);
    }

    /**
     * Builds the same parameters as reportHudConnection; only the event entry differs.
     */
    public static void reportHudState(Context context, boolean isWireless) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = createBaseParams(context);
        params.put("HUD设备名称", "C2-Lite-xxxx");
        params.put("HUD设备固件版本", BasePrefProvider.getHudFirmwareVersion(context));
        params.put("HUD设备连接方式", isWireless ? "无线" : "有线");
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.hudState[0],
                EventNames.EventGroups.General.hudState[1], params, enabled);
    }

    /**
     * deviceName is stored as given, with no null or empty check.
     */
    public static void reportObdDevice(Context context, String deviceName) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = createBaseParams(context);
        params.put("OBD设备名称", deviceName);
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.obdDevice[0],
                EventNames.EventGroups.General.obdDevice[1], params, enabled);
    }

    /**
     * Same parameter as reportObdDevice, sent under a different event entry.
     */
    public static void reportObdDeviceOther(Context context, String deviceName) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = createBaseParams(context);
        params.put("OBD设备名称", deviceName);
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.obdDeviceOther[0],
                EventNames.EventGroups.General.obdDeviceOther[1], params, enabled);
    }

    /**
     * Adds the failure reason beside the device name; neither value is checked.
     */
    public static void reportObdError(Context context, String deviceName, String reason) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = createBaseParams(context);
        params.put("OBD设备名称", deviceName);
        params.put("原因", reason);
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.obdError[0],
                EventNames.EventGroups.General.obdError[1], params, enabled);
    }

    /**
     * Sends only the base time parameter.
     */
    public static void reportAppStart(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = StatsBase.createBaseParams(context);
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.appStart[0],
                EventNames.EventGroups.General.appStart[1], params, enabled);
    }

    /**
     * Takes its entry from the Extra group rather than General and sends only the base parameter.
     */
    public static void reportSimpleEvent(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = StatsBase.createBaseParams(context);
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.Extra.simpleEvent[0],
                EventNames.EventGroups.Extra.simpleEvent[1], params, enabled);
    }

    /**
     * Same id and name parameters as reportVoiceSpeaker; only the event entry differs.
     */
    public static void reportVoiceSpeakerSelect(Context context, String id, String name) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = StatsBase.createBaseParams(context);
        params.put("声优音唯一ID", id);
        params.put("声优音名称", name);
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.Extra.voiceSpeakerSelect[0],
                EventNames.EventGroups.Extra.voiceSpeakerSelect[1], params, enabled);
    }

    /**
     * id and name are stored unchecked under the voice speaker labels.
     */
    public static void reportVoiceSpeaker(Context context, String id, String name) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = StatsBase.createBaseParams(context);
        params.put("声优音唯一ID", id);
        params.put("声优音名称", name);
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.Extra.voiceSpeaker[0],
                EventNames.EventGroups.Extra.voiceSpeaker[1], params, enabled);
    }

    /**
     * The flag is sent as the text "true" or "false" through String.valueOf.
     */
    public static void reportUserActive(Context context, boolean isActive) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = StatsBase.createBaseParams(context);
        params.put("是否用户主动", String.valueOf(isActive));
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.Extra.userActive[0],
                EventNames.EventGroups.Extra.userActive[1], params, true);
    }

    /**
     * Sends only the base parameter under the General group's speaker init entry.
     */
    public static void reportVoiceSpeakerInit(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = StatsBase.createBaseParams(context);
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.voiceSpeakerInit[0],
                EventNames.EventGroups.General.voiceSpeakerInit[1], params, enabled);
    }

    /**
     * Records the chosen avatar's id and name, stored as given.
     */
    public static void reportAvatarSelect(Context context, String id, String name) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return;
        Map<String, String> params = StatsBase.createBaseParams(context);
        params.put("形象唯一ID", id);
        params.put("形象名称", name);
        GlobalServices.getPageAnalyseService().trackEvent(context, EventNames.EventGroups.General.avatarSelect[0],
                EventNames.EventGroups.General.avatarSelect[1], params, enabled);
    }

}
