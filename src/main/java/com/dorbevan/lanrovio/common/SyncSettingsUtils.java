/*
 * Keeps user settings in step between local preferences in BasePrefProvider and a server copy tied
 * to the account token. Uploads join key/value pairs into one "key:value,key:value" string and
 * send it in a SyncSettingRequest. That string can come from a single key, from a caller's map, or
 * from the full snapshot built by getAllSettings. Downloads fetch the server copy with
 * DownloadSettingRequest and pass its "data" object to syncSettingFromJson, which routes each key
 * through setBoolean2Base, setInt2Base or setString2Base to write preferences. Upload errors set a
 * persisted failed flag and download errors clear a has-synced flag; uploadSettings sends the
 * snapshot only while these say sync is incomplete, unless an intent forces it.
 */
package com.dorbevan.lanrovio.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.account.sync.DownloadSettingRequest;
import com.dorbevan.account.sync.DownloadSettingResponse;
import com.dorbevan.account.sync.SyncSettingRequest;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.jsbridge.AppUpgradeManager;
import com.dorbevan.lanrovio.traffic.edog.EdogTrafficManager;
import com.dorbevan.ailbs.bean.route.CarType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncSettingsUtils {
    /**
     * Global switch checked by every public entry point. The one exception is uploadSettings with
     * byIntentTrigger set, which still uploads when this is false.
     */
    public static boolean IS_SYNC = true;
    /**
     * The context is taken once at class load. If it is null, getAllSettings yields an empty map
     * and uploadSettings sends nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext = Utils.getApp();

    /**
     * 保存设置到云端
     *
     * @param key 键
     * @param value 值
     */
    public static void uploadKey(String key, String value) {
        // Checked before logging, so nothing is logged while sync is off.
        if (!IS_SYNC) return;
        Logger.info("SyncSettingsUtils","uploadKey() called with: key = [" + key + "], name = [" + value + "]");
        // Builds a single "key:value" pair in the same format that uploadKeys and uploadSettings
        // join with commas, e.g. key "wakeup_threshold" and value "3" give "wakeup_threshold:3".
        String str = key + ":" + value;
        // The upload is skipped without error when the account store is not ready, so the token is
        // only read once it can be used.
        if (!TextUtils.isEmpty(str) && MmkvAccountPreferences.getInstance().isReady()) {
            // The response is parsed as a DownloadSettingResponse; on success only a log line is
            // written and no sync flag is changed, unlike in uploadSettings.
            HttpRequestSender.send(new SyncSettingRequest(MmkvAccountPreferences.getInstance().getToken(), str), new ResultCallback<DownloadSettingResponse>() {
                @Override
                public void onSuccess(DownloadSettingResponse data, boolean isFromCache) {
                    if (data.isSuccess()) {
                        Logger.info("SyncSettingsUtils","SyncSettingRequest onSuccess: key = [" + key + "], name = [" + value + "]");
                    }
                }

                @Override
                public void onError(int errorType) {
                    Logger.error("SyncSettingsUtils","SyncSettingRequest onFailure() called with: errorCode = [" + errorType + "]");
                    // A failed single-key upload marks sync as failed, which makes the next
                    // uploadSettings call resend the whole snapshot.
                    BasePrefProvider.setSyncSettingsFailed(mContext, true);
                }
            });

        }
    }

    /**
     * 将布尔值换成1或0存到服务器端
     *
     * @param key   键
     * @param value 值
     */
    public static void uploadKeyFlag(String key, boolean value) {
        // Booleans travel as "1" or "0", and setBoolean2Base treats only "1" as true.
        uploadKeyValue(key, value ? 1 : 0);
    }

    /**
     * key包装value 存到服务器端
     *
     * @param key 键
     * @param value 值
     */
    public static void uploadKeyValue(String key, int value) {
        // Ints are sent as their decimal text, which setInt2Base parses back with
        // Integer.parseInt.
        uploadKey(key, String.valueOf(value));
    }

    /**
     * Sends a caller-supplied set of pairs in one request. A null or empty map produces an empty
     * string, and no request is sent.
     */
    public static void uploadKeys(Map<String, String> map) {
        if (!IS_SYNC) return;
        // Example: a map holding a→"1" and b→"2" becomes "a:1,b:2". Pair order follows the map's
        // own iteration order.
        StringBuffer stringBuffer = new StringBuffer();
        if (map != null && map.size() > 0) {
            int i = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // The counter adds a comma before every pair except the first, so the string never
                // starts or ends with a separator.
                if (i != 0) {
                    stringBuffer.append(",");
                }
                i++;
                stringBuffer.append(entry.getKey());
                stringBuffer.append(":");
                stringBuffer.append(entry.getValue());
            }
        }

        Logger.info("SyncSettingsUtils","uploadKey: string = " + stringBuffer.toString());

        // No request goes out when nothing was built or the account store is not ready.
        if (!TextUtils.isEmpty(stringBuffer.toString()) && MmkvAccountPreferences.getInstance().isReady()) {
            HttpRequestSender.send(new SyncSettingRequest(MmkvAccountPreferences.getInstance().getToken(),stringBuffer.toString()), new ResultCallback<DownloadSettingResponse>() {
                @Override public void onSuccess(DownloadSettingResponse data, boolean isFromCache) {
                    if (data.isSuccess()) {
                        Logger.info("SyncSettingsUtils","SyncSettingRequest uploadKeys onSuccess: ");
                    }
                }
                @Override public void onError(int errorCode) {
                    Logger.error("SyncSettingsUtils","SyncSettingRequest uploadKeys onFailure() called with: errorCode = [" + errorCode + "]");
                    // As in uploadKey, an error only sets the failed flag; nothing is retried
                    // here.
                    BasePrefProvider.setSyncSettingsFailed(mContext, true);
                }
            });

        }

    }


    /**
     * 从服务器同步设置
     */
    public static void syncSettingsFromServer() {
        Logger.info("SyncSettingsUtils","syncSettingsFromServer: ");
        // The entry log is written even when sync is off, because it comes before this check.
        if (!IS_SYNC) return;
        // Without a network the call returns silently and leaves both sync flags unchanged.
        if (NetworkUtil.isNetworkAvailable()) {
            HttpRequestSender.send(new DownloadSettingRequest(MmkvAccountPreferences.getInstance().getToken()), new ResultCallback<DownloadSettingResponse>() {
                @Override public void onSuccess(DownloadSettingResponse data, boolean isFromCache) {
                    Logger.info("SyncSettingsUtils","onSuccess() called with: data = [" + data + "], fromCache = [" + isFromCache + "]");
                    if (data.isSuccess()) {
                        try {
                            // The raw response is parsed again so the settings can be read from
                            // its "data" object. A missing or non-object "data" is ignored, and a
                            // parse failure is only printed.
                            JSONObject json = new JSONObject(data.getRawResponse());
                            json = json.optJSONObject("data");
                            if (json != null) {
                                syncSettingFromJson(json.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onError(int errorCode) {
                    Logger.error("SyncSettingsUtils","onFailure() called with: errorCode = [" + errorCode + "]");
                    // A failed download clears the has-synced flag, so a later uploadSettings call
                    // will push the local snapshot.
                    BasePrefProvider.setHasSyncSettings(mContext, false);
                }
            });
        }

    }

    /**
     * 同步成功 设置到本地
     *
     * 远程json设置
     *
     * @param json json
     */
    public static void syncSettingFromJson(String json) {
        Logger.info("SyncSettingsUtils","syncSettingFromJson() called with: json = [" + json + "]");
        // Runs after the input is logged, so the JSON is logged even while sync is off.
        if (!IS_SYNC) return;
        try {
            // Each key is read with optString, so a missing key yields an empty string. The
            // setters treat that as "leave the local value alone".
            JSONObject jsonObject = new JSONObject(json);

            //同步开关状态， 0x0 关，0x1 开，
            String str = jsonObject.optString("music_cellular_setting");
            // Boolean settings arrive as "1" or "0". setBoolean2Base turns only "1" into true and
            // any other non-empty text into false.
            setBoolean2Base(str, "music_cellular_setting");

            //唤醒阈值
            str = jsonObject.optString("wakeup_threshold");
            setInt2Base(str, "wakeup_threshold");

            //是否开启限号
            str = jsonObject.optString("license_open");
            setBoolean2Base(str, "license_open");

            // The plate is stored as one string, area + number, so "A" and "B12345" give
            // "AB12345". getAllSettings splits it back after the first character.
            String area = jsonObject.optString("license_area", "");
            // Missing plate parts default to empty strings. If either part is empty, both the
            // plate and the energy type are left unchanged.
            String number = jsonObject.optString("license_number", "");
            //只有区域和number都有的时候才进行设置
            if(!TextUtils.isEmpty(area) && !TextUtils.isEmpty(number)){
                String CarNumber  = area + number;
                BasePrefProvider.setCarNumber(mContext,CarNumber);
                //车类型 油车，电车
                str = jsonObject.optString("car_energy_type");
                // The energy type is an ordinal into CarType, so it is applied only together with
                // a complete plate, matching getAllSettings, which sends it only when a plate is
                // stored.
                setInt2Base(str, "car_energy_type");
            }

            //日夜间模式
            str = jsonObject.optString("day_night_model");
            setInt2Base(str, "day_night_model");

            //泊车推荐
            str = jsonObject.optString("parking_recommend_setting");
            setBoolean2Base(str, "parking_recommend_setting");

            //导航语音播报模式
            str = jsonObject.optString("navi_voice_broadcast_setting");
            setBoolean2Base(str, "navi_voice_broadcast_setting");

            //道路播报模式
            str = jsonObject.optString("traffic_road_setting");
            setBoolean2Base(str, "traffic_road_setting");


            //路线偏好
            str = jsonObject.optString("set_navi_strategy");
            setInt2Base(str, "set_navi_strategy");

            //电子眼
            str = jsonObject.optString("traffic_edog_setting");
            setBoolean2Base(str, "traffic_edog_setting");


            //巡航模式
            str = jsonObject.optString("cruise_mode_setting");
            setBoolean2Base(str, "cruise_mode_setting");

            //巡航静音模式
            str = jsonObject.optString("cruise_mute_setting");
            setBoolean2Base(str, "cruise_mute_setting");

            //微信开关
            str = jsonObject.optString("wechat_play_switch");
            setBoolean2Base(str, "wechat_play_switch");

            //微信 过滤群消息
            str = jsonObject.optString("wechat_filter_group");
            setBoolean2Base(str, "wechat_filter_group");

            //微信 过滤长文本
            str = jsonObject.optString("wechat_filter_long_txt");
            setBoolean2Base(str, "wechat_filter_long_txt");

            //微信 过滤资金变动
            str = jsonObject.optString("wechat_cash_switch");
            setBoolean2Base(str, "wechat_cash_switch");

            // String settings are stored verbatim when non-empty.
            str = jsonObject.optString("navi_traffic_overview_setting");
            setString2Base(str, "navi_traffic_overview_setting");

            str = jsonObject.optString("navi_traffic_overview_setting");
            setString2Base(str, "navi_traffic_overview_setting");

            str = jsonObject.optString("navi_my_trace");
            setBoolean2Base(str, "navi_my_trace");


            // 蓝牙音响延时启用开关
            str = jsonObject.optString("bt_speaker_delay_enable");
            setBoolean2Base(str, "bt_speaker_delay_enable");
            // 蓝牙音响延时时长
            str = jsonObject.optString("bt_speaker_delay");
            // The delay is parsed as an int. An empty value leaves the stored delay unchanged, and
            // non-numeric text throws out of this method.
            setInt2Base(str, "bt_speaker_delay");

            // This is reached only when every key above was read without an exception. A
            // NumberFormatException or ArrayIndexOutOfBoundsException from setInt2Base passes
            // this JSONException catch, so the keys after it, this call and the flag below are all
            // skipped.
            AppUpgradeManager.getInstance().doUploadSetting(mContext);

            // Marks local settings as synced, which stops uploadSettings from resending until a
            // failure or forced upload.
            BasePrefProvider.setHasSyncSettings(mContext, true);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("SyncSettingsUtils",e.toString());
        }
    }

    /**
     * 保存设置到远程
     *
     * @param byIntentTrigger 是否由意图触发，为true时必上传
     */
    public static void uploadSettings(boolean byIntentTrigger) {
        // Both flags are read before the decision, so the log line shows the exact inputs that
        // chose whether to upload.
        boolean isFailed = BasePrefProvider.isSyncSettingsFailed(mContext);
        boolean hasSync = BasePrefProvider.hasSyncSettings(mContext);
        Logger.info("SyncSettingsUtils","do uploadSettings by failed: IS_SYNC = " + IS_SYNC + ",isSyncFailed = " + isFailed + ",hasSync = " + hasSync);
        // Java groups this as (IS_SYNC && (isFailed || !hasSync)) || byIntentTrigger. For example,
        // with IS_SYNC true, isFailed false and hasSync true, it uploads only when byIntentTrigger
        // is true.
        if (IS_SYNC && (isFailed||!hasSync) || byIntentTrigger) {
            //byIntentTrigger  意图时的情况必上传
        } else {
            Logger.info("SyncSettingsUtils","uploadSettings no do by success: ");
            return;
        }

        // The full local snapshot is sent, not a diff, joined the same way as in uploadKeys.
        Map<String, String> map = getAllSettings();
        StringBuffer stringBuffer = new StringBuffer();
        if (map != null && map.size() > 0) {
            int i = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (i != 0) {
                    stringBuffer.append(",");
                }
                i++;
                stringBuffer.append(entry.getKey());
                stringBuffer.append(":");
                stringBuffer.append(entry.getValue());
            }
        }

        Logger.info("SyncSettingsUtils","uploadSettings: string = " + stringBuffer.toString());

        // Same guard as the other uploads: an empty snapshot (for example when mContext is null)
        // or an unready account store sends nothing.
        if (!TextUtils.isEmpty(stringBuffer.toString()) && MmkvAccountPreferences.getInstance().isReady()) {
            HttpRequestSender.send(new SyncSettingRequest(MmkvAccountPreferences.getInstance().getToken(),stringBuffer.toString()), new ResultCallback<DownloadSettingResponse>() {
                @Override public void onSuccess(DownloadSettingResponse data, boolean isFromCache) {
                    if (data.isSuccess()) {
                        Logger.info("SyncSettingsUtils","SyncSettingRequest onSuccess: ");
                        // Only this full upload clears the failed flag and sets has-synced;
                        // single-key uploads never clear it.
                        BasePrefProvider.setSyncSettingsFailed(mContext, false);
                        BasePrefProvider.setHasSyncSettings(mContext, true);
                    }
                }
                @Override public void onError(int errorType) {
                    Logger.error("SyncSettingsUtils","SyncSettingRequest onFailure() called with: errorCode = [" + errorType + "]");
                    // On error, only the failed flag is set. hasSync keeps whatever value it had,
                    // so the next call still tries again.
                    BasePrefProvider.setSyncSettingsFailed(mContext, true);
                }
            });

        }
    }

    /**
     * 获取到所有设置
     *
     * @return map
     */
    private static Map<String, String> getAllSettings() {

        // A fresh map is built on each call. Values are the "1"/"0" and decimal strings that the
        // download setters accept.
        Map<String, String> map = new HashMap<>();

        // With no context no preference can be read, so an empty map is returned and the caller
        // sends nothing.
        if(mContext == null){
            Logger.error("SyncSettingsUtils","getAllSettings() called mContext is null return");
            return map;
        }

        boolean boo = BasePrefProvider.isMusicNet(mContext);
        map.put("music_cellular_setting", boolToString(boo));

        int ret = BasePrefProvider.getThresholdMode(mContext);
        map.put("wakeup_threshold", intToString(ret));

        boo = BasePrefProvider.isSetLimit(mContext);
        map.put("license_open", boolToString(boo));


        // The plate keys and energy type are added only when a plate is stored.
        String carNumber = BasePrefProvider.getCarNumber(mContext);
        if(!TextUtils.isEmpty(carNumber)){
            //车牌号不为空
            map.put("license_area", carNumber.substring(0,1));
            // A one-character plate such as "A" gives an empty number. On download that empty part
            // stops the plate from being written back.
            map.put("license_number", carNumber.substring(1));
            // The energy type is sent as the enum's ordinal, which setInt2Base turns back with
            // CarType.values()[x].
            ret = BasePrefProvider.getCarType(mContext).ordinal();
            map.put("car_energy_type", intToString(ret));
        }


        ret = BasePrefProvider.getThemeMode(mContext);
        map.put("day_night_model", intToString(ret));

        boo = BasePrefProvider.isAutoParking(mContext);
        map.put("parking_recommend_setting", boolToString(boo));

        boo = BasePrefProvider.isNaviVoice(mContext);
        map.put("navi_voice_broadcast_setting", boolToString(boo));

        ret = BasePrefProvider.getNaviRoute(mContext);
        map.put("set_navi_strategy", intToString(ret));

        //道路播报模式
        boo = false;
        // Road broadcast is always sent as "0" whatever is stored. setBoolean2Base acts on this
        // key only for "1", so downloading this value changes nothing.
        map.put("traffic_road_setting", boolToString(boo));

        //电子眼状态
        boo = false;
        // Sent as constant "0" like the road setting above, with the same no-op effect when it
        // comes back down.
        map.put("traffic_edog_setting", boolToString(boo));

        boo = BasePrefProvider.isTrafficAimless(mContext);
        map.put("cruise_mode_setting", boolToString(boo));

        boo = BasePrefProvider.isTrafficAimlessMute(mContext);
        map.put("cruise_mute_setting", boolToString(boo));

        boo = BasePrefProvider.isWechatPlaySwitch(mContext);
        map.put("wechat_play_switch", boolToString(boo));

        boo = BasePrefProvider.isWechatFilterGroup(mContext);
        map.put("wechat_filter_group", boolToString(boo));

        boo = BasePrefProvider.isWechatFilterLongTxt(mContext);
        map.put("wechat_filter_long_txt", boolToString(boo));

        boo = BasePrefProvider.isWechatCashSwitch(mContext);
        map.put("wechat_cash_switch", boolToString(boo));

        // Put as the stored string, with no "1"/"0" conversion, to match setString2Base on the way
        // down.
        String  str = BasePrefProvider.getNaviTrafficOverviewSetting(mContext);
        map.put("navi_traffic_overview_setting", str);

        boo = BasePrefProvider.isNaviMyTrace(mContext);
        map.put("navi_my_trace", boolToString(boo));

        //保存多种路线类型的json
        String naviMultiStrategyJson = BasePrefProvider.getNaviMultiStrategyJson(mContext);
        map.put("set_navi_multi_strategy",naviMultiStrategyJson);

        return map;
    }

    private static void setString2Base(String str, String key) {
        Logger.info("SyncSettingsUtils","setString2Base() called with: str = [" + str + "], key = [" + key + "]");
        // Empty values are skipped, so a missing key in the downloaded JSON never clears the
        // stored setting.
        if (TextUtils.isEmpty(str)) return;
        if (TextUtils.isEmpty(key)) return;

        // Only one key is handled; any other key falls to default and is ignored.
        switch (key) {
            case "navi_traffic_overview_setting":
                BasePrefProvider.setNaviTrafficOverviewSetting(mContext, str);
                break;
            default:
                break;
        }

    }

    private static boolean setBoolean2Base(String str, String key) {
        Logger.info("SyncSettingsUtils","setBoolean2Base() called with: str = [" + str + "]");
        // Returns false without writing when either argument is empty, so a missing key keeps the
        // local value.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) return false;
        // Strict comparison: "1" is true, while "0", "true" and any other text are false.
        boolean bs = "1".equals(str);
        switch (key) {
            case "music_cellular_setting":
                BasePrefProvider.setMusicNet(mContext, bs);
                break;
            case "license_open":
                BasePrefProvider.setLimit(mContext, bs);
                break;
            case "parking_recommend_setting":
                BasePrefProvider.setAutoParking(mContext, bs);
                break;
            case "navi_voice_broadcast_setting":
                BasePrefProvider.setNaviVoice(mContext, bs);
                break;
            case "traffic_road_setting":
            case "traffic_edog_setting":
                //交通事件播报和EDOG同步的时候
                if (bs) {
                    // Either key only acts when true: cruise mode is turned on and the traffic and
                    // e-dog states are switched off. A false value leaves all three preferences
                    // untouched.
                    BasePrefProvider.setTrafficAimless(mContext, true);
                    BasePrefProvider.setTrafficState(mContext, false);
                    BasePrefProvider.setEDogStateOn(mContext, false);
                }
                break;
            case "cruise_mode_setting":
                // The preference is written for both values, but the cruise features are only
                // started when it turns on; turning it off does not close them here.
                BasePrefProvider.setTrafficAimless(mContext, bs);
                if(bs){
                    //初始化巡航
                    EdogTrafficManager.getInstance().openCamera();
                    EdogTrafficManager.getInstance().openTraffic();
                    Logger.info("SyncSettingsUtils","init aimless");
                }
                break;
            case "cruise_mute_setting":
                BasePrefProvider.setTrafficAimlessMute(mContext, bs);
                break;
            case "wechat_play_switch":
                BasePrefProvider.setWechatPlaySwitch(mContext, bs);
                break;
            case "wechat_filter_group":
                BasePrefProvider.setWechatFilterGroup(mContext, bs);
                break;
            case "wechat_filter_long_txt":
                BasePrefProvider.setWechatFilterLongTxt(mContext, bs);
                break;
            case "wechat_cash_switch":
                BasePrefProvider.setWechatCashSwitch(mContext, bs);
                break;
            case "navi_my_trace":
                BasePrefProvider.setNaviMyTrace(mContext, bs);
                break;
            case "bt_speaker_delay_enable":
                BasePrefProvider.setBtSpeakerEnable(mContext, bs);
                break;
            default:
                break;
        }

        return bs;
    }

    private static int setInt2Base(String str, String key) {
        Logger.info("SyncSettingsUtils","setInt2Base() called with: str = [" + str + "], key = [" + key + "]");
        // Returns -1 without writing when either argument is empty, so a missing key keeps the
        // stored value.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) return -1;
        // Parsing happens before the key switch, so non-numeric text throws even for keys the
        // switch ignores.
        int x = Integer.parseInt(str);
        switch (key) {
            case "wakeup_threshold":
                BasePrefProvider.setThresholdMode(mContext, x);
                break;
            case "set_navi_strategy":
                BasePrefProvider.setNaviRoute(mContext, x);
                break;
            case "day_night_model":
                BasePrefProvider.setThemeMode(mContext, x);
                break;
            case "car_energy_type":
                // The number is used as an index into CarType.values(), matching the ordinal that
                // getAllSettings uploads. For example, 1 selects the second constant.
                BasePrefProvider.setCarType(mContext, CarType.values()[x]);
                break;
            case "bt_speaker_delay":
                BasePrefProvider.setBtSpeakerDelay(mContext, x);
                break;
            default:
                break;
        }
        return x;
    }

    /**
     * Produces the "1"/"0" form that setBoolean2Base reads back, so a value survives an upload and
     * download round trip.
     */
    private static String boolToString(boolean bs) {
        if (bs) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Decimal text that Integer.parseInt in setInt2Base accepts unchanged, including negative
     * values.
     */
    private static String intToString(int s) {
        return String.valueOf(s);
    }
}
