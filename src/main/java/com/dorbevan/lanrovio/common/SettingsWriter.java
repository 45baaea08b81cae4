/*
 * Pushes single user settings to SyncSettingsUtils under fixed keys and stores the same values
 * locally through BasePrefProvider. Each static method handles one setting: booleans go through
 * uploadKeyFlag, integers through uploadKeyValue, the traffic overview option through uploadKey,
 * and the licence through uploadKeys with a map. No state is kept between calls, and
 * setNaviMyTrace also clears trace history when switched off.
 */
package com.dorbevan.lanrovio.common;

import android.content.Context;

import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.ailbs.bean.route.CarType;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.StartupTaskRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * 各设置项的写入入口：上报设置键值并保存到本地偏好
 */
public class SettingsWriter {

    /**
     * 流量提醒
     */
    public static void setMusicCellular(Context context, boolean switchOn) {
        // The upload runs before the preference write, so if it throws, the local value is left
        // unchanged; every setter below keeps this order.
        SyncSettingsUtils.uploadKeyFlag("music_cellular_setting", switchOn);
        BasePrefProvider.setMusicNet(context, switchOn);
    }

    /**
     * 限行推送
     */
    public static void setLicenseOpen(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("license_open", switchOn);
        BasePrefProvider.setLimit(context, switchOn);
    }

    /**
     * 停车推荐
     */
    public static void setParkingRecommend(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("parking_recommend_setting", switchOn);
        BasePrefProvider.setAutoParking(context, switchOn);
    }

    /**
     * 语音导航播报
     */
    public static void setNaviVoiceBroadcast(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("navi_voice_broadcast_setting", switchOn);
        BasePrefProvider.setNaviVoice(context, switchOn);
    }

    /**
     * 路况播报
     */
    public static void setTrafficRoad(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("traffic_road_setting", switchOn);
        BasePrefProvider.setTrafficState(context, switchOn);
    }

    /**
     * E狗播报
     */
    public static void setTrafficEdog(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("traffic_edog_setting", switchOn);
        BasePrefProvider.setEDogStateOn(context, switchOn);
    }

    /**
     * 巡航模式
     */
    public static void setCruiseMode(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("cruise_mode_setting", switchOn);
        BasePrefProvider.setTrafficAimless(context, switchOn);
    }

    /**
     * 巡航静音
     */
    public static void setCruiseMute(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("cruise_mute_setting", switchOn);
        BasePrefProvider.setTrafficAimlessMute(context, switchOn);
    }

    /**
     * 微信开关
     */
    public static void setWechatPlaySwitch(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("wechat_play_switch", switchOn);
        BasePrefProvider.setWechatPlaySwitch(context, switchOn);
    }

    /**
     * 微信不过滤群聊
     */
    public static void setWechatFilterGroup(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("wechat_filter_group", switchOn);
        BasePrefProvider.setWechatFilterGroup(context, switchOn);
    }

    /**
     * 微信不过滤超长语音
     */
    public static void setWechatFilterLongText(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("wechat_filter_long_txt", switchOn);
        BasePrefProvider.setWechatFilterLongTxt(context, switchOn);
    }

    /**
     * 微信红包播报开关
     */
    public static void setWechatCashSwitch(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("wechat_cash_switch", switchOn);
        BasePrefProvider.setWechatCashSwitch(context, switchOn);
    }

    /**
     * The threshold goes unchanged to both the upload and the preference; no range check is done
     * here.
     */
    public static void setWakeupThreshold(Context context, int value) {
        SyncSettingsUtils.uploadKeyValue("wakeup_threshold", value);
        BasePrefProvider.setThresholdMode(context, value);
    }

    /**
     * sec goes unchanged to the upload and the preference; whether the delay applies is stored
     * separately by setBtSpeakerDelayEnabled.
     */
    public static void setBtSpeakerDelay(Context context, int sec) {
        SyncSettingsUtils.uploadKeyValue("bt_speaker_delay", sec);
        BasePrefProvider.setBtSpeakerDelay(context, sec);
    }

    public static void setBtSpeakerDelayEnabled(Context context, boolean enabled) {
        SyncSettingsUtils.uploadKeyFlag("bt_speaker_delay_enable", enabled);
        BasePrefProvider.setBtSpeakerEnable(context, enabled);
    }

    /**
     * mode is stored as given, with no check against any set of theme values.
     */
    public static void setDayNightMode(Context context, int mode) {
        SyncSettingsUtils.uploadKeyValue("day_night_model", mode);
        BasePrefProvider.setThemeMode(context, mode);
    }

    public static void setCarEnergyType(Context context, CarType type) {
        // The upload carries the enum ordinal, so reordering CarType constants changes the number
        // sent for the same type, while the preference receives the enum itself; a null type
        // throws here before anything is written.
        SyncSettingsUtils.uploadKeyValue("car_energy_type", type.ordinal());
        // This write uses the application from StartupTaskRunner, not the context argument, which
        // this method otherwise ignores.
        BasePrefProvider.setCarType(StartupTaskRunner.getApplication(), type);
    }

    public static void setLicense(Context context, String area, String plate) {
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("license_area", area);
        // Only the uploaded number is upper-cased: for area "A" and plate "b12c" the upload sends
        // A and B12C, while the preference stores the joined, original-case string "Ab12c". A null
        // plate throws before the upload.
        keyValues.put("license_number", plate.toUpperCase());
        SyncSettingsUtils.uploadKeys(keyValues);

        BasePrefProvider.setCarNumber(context, area + plate);
    }

    /**
     * 设置路况播报(全览|详解)设置
     */
    public static void setNaviTrafficOverview(Context context, String option) {
        // option is uploaded and stored as the raw string, with no check against the allowed
        // choices.
        SyncSettingsUtils.uploadKey("navi_traffic_overview_setting", option);
        BasePrefProvider.setNaviTrafficOverviewSetting(context, option);
    }

    /**
     * 设置上传我的行程设置，关闭时清除行程记录
     */
    public static void setNaviMyTrace(Context context, boolean switchOn) {
        SyncSettingsUtils.uploadKeyFlag("navi_my_trace", switchOn);
        BasePrefProvider.setNaviMyTrace(context, switchOn);
        // History is cleared only after the flag and preference are written, and only when
        // switching off; switching on keeps existing records.
        if (!switchOn) {
            TraceDataUtil.cleanHistory(context);
        }
    }
}
