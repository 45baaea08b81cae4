/*
 * Static setters for car and navigation settings. Each setter first sends the value to the server
 * through SettingsSyncUtils under a fixed key, then stores it locally through BasePrefProvider.
 * The local write does not wait for the upload, so it happens even when the upload is skipped or
 * later fails. Booleans go up as 1 or 0, ints and enums as decimal strings, and the licence plate
 * as two keys in one request.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import android.content.Context;

import com.dorbevan.ailbs.bean.route.CarType;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.navigation.NaviApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置<br>
 */
public class CarSettings {
    /**
     * The upload is gated by SettingsSyncUtils.syncLogEnabled and by account readiness, but the
     * local preference below is written in every case.
     */
    public static void setLicenseOpen(Context context, boolean switchStatus) {
        SettingsSyncUtils.uploadFlag("license_open", switchStatus);
        BasePrefProvider.setLimit(context, switchStatus);
    }

    public static void setParkingRecommend(Context context, boolean switchStatus) {
        SettingsSyncUtils.uploadFlag("parking_recommend_setting", switchStatus);
        BasePrefProvider.setAutoParking(context, switchStatus);
    }

    public static void setNaviVoiceBroadcast(Context context, boolean switchStatus) {
        SettingsSyncUtils.uploadFlag("navi_voice_broadcast_setting", switchStatus);
        BasePrefProvider.setNaviVoice(context, switchStatus);
    }

    public static void setCruiseMode(Context context, boolean switchStatus) {
        SettingsSyncUtils.uploadFlag("cruise_mode_setting", switchStatus);
        BasePrefProvider.setTrafficAimless(context, switchStatus);
    }

    public static void setCruiseMute(Context context, boolean switchStatus) {
        SettingsSyncUtils.uploadFlag("cruise_mute_setting", switchStatus);
        BasePrefProvider.setTrafficAimlessMute(context, switchStatus);
    }

    public static void setDayNightMode(Context context, int mode) {
        SettingsSyncUtils.uploadIntKey("day_night_model", mode);
        BasePrefProvider.setThemeMode(context, mode);
    }

    /**
     * carType must be non-null, because its ordinal is read before anything is stored.
     */
    public static void setCarEnergyType(Context context, CarType carType) {
        // Uploads the enum's ordinal, so the server value depends on the declaration order of
        // CarType, and reordering its constants would change what is synced.
        SettingsSyncUtils.uploadIntKey("car_energy_type", carType.ordinal());
        // Writes through the application instance rather than the passed context, so the context
        // parameter goes unused here.
        BasePrefProvider.setCarType(NaviApplication.getMaApplication(), carType);
    }

    /**
     * licenseNumber must be non-null because of toUpperCase. With area "粤" and number "b12345",
     * the upload carries license_area:粤 and license_number:B12345, but the local value is
     * "粤b12345", which is not uppercased.
     */
    public static void setLicenseNumber(Context context, String licenseArea, String licenseNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("license_area", licenseArea);
        map.put("license_number", licenseNumber.toUpperCase());
        SettingsSyncUtils.uploadKeys(map);
        BasePrefProvider.setCarNumber(context, licenseArea + licenseNumber);
    }

    public static void setNaviTrafficOverview(Context context, String overviewSetting) {
        SettingsSyncUtils.uploadKey("navi_traffic_overview_setting", overviewSetting);
        BasePrefProvider.setNaviTrafficOverviewSetting(context, overviewSetting);
    }
}
