/*
 * Parses a JSON user-info response and saves its parts through BasePrefProvider: the raw JSON, the
 * theme resource id, the TTS speaker settings, the device list, the Meebot, OBD and HUD flags, and
 * the registration time. onResponse stores the raw string, then runs parseUserInfo before
 * parseDeviceInfo. parseUserInfo sets resultCode, which isSuccess reads, and parseDeviceInfo sets
 * hasBoundDevice. When the voice module is ready, the TTS settings are also applied to it. A
 * speaker other than zhilingf whose resource file is missing triggers a token check and a request
 * that switches the stored speaker to zhilingf.
 */
package com.dorbevan.account.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.account.tts.TTSSpeakerSetRequest;
import com.dorbevan.account.tts.TTSSpeakerSetResponse;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.modules.ModuleRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BaseResponse.handleResponse runs on the raw string before any parsing here, so the base class
 * sees the response first.
 */
public class UserInfoHandler extends BaseResponse {

    private Context context;
    /**
     * Only parseDeviceInfo sets this, and only to true; it decides whether the stored Meebot flag
     * and key are cleared.
     */
    private boolean hasBoundDevice = false;
    private String responseJson = "";
    /**
     * Stays -1 until parseUserInfo parses the JSON. optInt returns 0 when "code" is absent, so a
     * response with no code counts as a success.
     */
    private int resultCode = -1;

    public UserInfoHandler(Context context) {
        this.context = context;
    }

    public void onResponse(String responseInfo) {
        super.handleResponse(responseInfo);
        // Only the masked copy is logged; the unmasked string is kept in responseJson.
        Logger.i("UserInfoResponse", PrivacyUtils.maskPhoneNumbers(responseInfo));
        responseJson = responseInfo;
        // 解析用户信息并保存到本地
        parseUserInfo(responseJson);
        // 解析设备信息
        parseDeviceInfo(responseJson);
    }

    public String getResponseJson() {
        return responseJson;
    }

    /**
     * Returns a masked copy of the stored response, computed on each call; responseJson itself is
     * left unmasked.
     */
    public String getDecodedResponse() {
        return PrivacyUtils.maskPhoneNumbers(responseJson);
    }

    @Override
    public boolean isSuccess() {
        // Meaningful only after onResponse; before that, or when the JSON fails to parse,
        // resultCode is -1 and this returns false.
        return resultCode == 0;
    }

    private void parseUserInfo(String responseInfo) {
        if (TextUtils.isEmpty(responseInfo)) {
            return;
        }
        // The raw string is saved before parsing, so even text that is not valid JSON is stored;
        // the parse error is then caught at the end and resultCode keeps -1.
        BasePrefProvider.setUserInfo(context, responseInfo);
        JSONObject responseJsonObj;
        try {
            responseJsonObj = new JSONObject(responseInfo);
            resultCode = responseJsonObj.optInt("code");
            JSONObject blackgroundJsonObject = responseJsonObj.optJSONObject("background");
            if (null != blackgroundJsonObject) {
                String resourceId = blackgroundJsonObject.optString("resourceId");
                BasePrefProvider.setVisualTheme(context, resourceId);
            }
            boolean hasTtsJsonObject = responseJsonObj.optJSONObject("tts") != null;
            if(hasTtsJsonObject){
                JSONObject ttsJsonObject = responseJsonObj.optJSONObject("tts");
                String ttsSpeaker = ttsJsonObject.optString("ttsSpeaker");
                String useTtsResName = ttsJsonObject.optString("useTtsResName");
                String ttsMode = ttsJsonObject.optString("ttsMode");
                String ttsSpeed = ttsJsonObject.optString("ttsSpeed");
                String ttsVolume = ttsJsonObject.optString("ttsVolume");
                // The speaker id and name preferences are overwritten only when non-empty, but
                // setTtsSpeaker below receives all five values even when they are empty.
                if(!TextUtils.isEmpty(ttsSpeaker)){
                    BasePrefProvider.setTtsSpeakerId(context, ttsSpeaker);
                }
                if(!TextUtils.isEmpty(useTtsResName)){
                    BasePrefProvider.setTtsSpeakerName(context, useTtsResName);
                }
                BasePrefProvider.setTtsSpeaker(context, ttsSpeaker, useTtsResName, ttsMode, ttsSpeed, ttsVolume);

                // The settings are pushed to the voice engine only when the module exists and DDS
                // reports initialized; otherwise only the preferences change.
                if (ModuleRegistry.hasVoiceModule() && VoiceMessageManager.getInstance().getDdsInitialized()) {
                    try {
                        // For example, mode "1", speed "1.0" and volume "50" become 1, 1.0f and
                        // 50. An empty or non-numeric value throws NumberFormatException, and the
                        // catch below falls back to wakeUp with the speaker name.
                        int speakerMode = Integer.parseInt(ttsMode);
                        float speakerSpeed = Float.valueOf(ttsSpeed);
                        int speakerVolum = Integer.parseInt(ttsVolume);
                        // zhilingf is played directly. Any other speaker first goes through the
                        // resource-file check, which may replace it.
                        if(ttsSpeaker.equals("zhilingf")){
                            ModuleRegistry.getVoiceModule().playSound(ttsSpeaker, speakerMode, speakerSpeed, speakerVolum);
                        }else{
                            ensureSpeakerInstalled(ttsSpeaker, useTtsResName, ttsMode, ttsSpeed, ttsVolume);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (ModuleRegistry.hasVoiceModule()) {
                            ModuleRegistry.getVoiceModule().wakeUp(ttsSpeaker);
                        }
                    }
                    // Runs even when the parsing above failed. zhilingf gets its audio items
                    // listed from the "tts" assets against the external tts directory; any other
                    // speaker has its items cleared with null.
                    if (TextUtils.equals(ttsSpeaker, "zhilingf")) {
                        File path = context.getApplicationContext().getExternalFilesDir("tts");
                        if(null != path){
                            if (ModuleRegistry.hasVoiceModule()) {
                                ModuleRegistry.getVoiceModule().setItems(VoiceAudioUtils.listAssetAudioInfos(
                                        context.getApplicationContext().getAssets(), "tts", path.getPath()));
                            }
                        }
                    }else{
                        if (ModuleRegistry.hasVoiceModule()) {
                            ModuleRegistry.getVoiceModule().setItems((List) null);
                        }
                    }

                }
            }

            responseJsonObj.has("defaultAliasWords");
            JSONArray aliasWordsJsonArray = null;

            // When the key is missing, or its value is not an array, null is stored, which clears
            // any earlier device list.
            boolean hasDlJsonObject = responseJsonObj.has("userDeviceList");
            if(hasDlJsonObject) {
                JSONArray dlJsonObject = responseJsonObj.optJSONArray("userDeviceList");
                Logger.i("UserInfoResponse", "dlJsonObject store json=" + dlJsonObject);
                aliasWordsJsonArray = dlJsonObject;
            }
            BasePrefProvider.setMoreUserDevice(context, aliasWordsJsonArray == null ? null : aliasWordsJsonArray.toString());

            // The templates come from DeviceManager's current bound devices, not from this
            // response, and are saved one per equip model.
            ArrayList<BaseDeviceInfo> templates = DeviceManager.getInstance().getBoundDevices();
            if (templates != null) {
                for (BaseDeviceInfo entity : templates) {
                    BasePrefProvider.saveDeviceTemplate(context, entity.getEquipModel(), entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also reads the same response again; the boolean result mirrors hasBoundDevice after parsing.
     */
    private boolean parseDeviceInfo(String responseInfo) {
        if (TextUtils.isEmpty(responseInfo)) {
            return false;
        }
        try {
            JSONObject responseJsonObj = new JSONObject(responseInfo);
            JSONArray deviceInfoJsonArray = responseJsonObj.optJSONArray("deviceInfo");
            if (deviceInfoJsonArray != null && deviceInfoJsonArray.length() > 0) {
                for (int i = 0; i < deviceInfoJsonArray.length(); i++) {
                    // getJSONObject throws if an entry is not an object. That aborts the rest of
                    // the method, including the Meebot reset and the registration time.
                    JSONObject jsonObj = deviceInfoJsonArray.getJSONObject(i);
                    int deviceType = jsonObj.optInt("deviceType");
                    int deviceStatus = jsonObj.optInt("deviceStatus");
                    String sn = jsonObj.optString("deviceSN");
                    // Only the first entry with type 1, status 0 and a non-empty SN is used. For
                    // example, in [{type 1, status 2}, {type 1, status 0, SN "A"}] the key becomes
                    // "A".
                    if (deviceType == 1 && deviceStatus == 0 && !TextUtils.isEmpty(sn)) {
                        BasePrefProvider.setMeebotActive(context, true);
                        BasePrefProvider.setMeebotKey(context, sn);
                        hasBoundDevice = true;
                        break;
                    }
                }
            }

            JSONArray userDeviceListJsonArray = responseJsonObj.optJSONArray("userDeviceList");
            if (userDeviceListJsonArray != null && userDeviceListJsonArray.length() > 0) {
                for (int i = 0; i < userDeviceListJsonArray.length(); i++) {
                    JSONObject jsonObj = userDeviceListJsonArray.getJSONObject(i);
                    // The int is turned into a string so it can be compared with the EquipModel
                    // names. A missing equipModel yields "0".
                    String equipModel = String.valueOf(jsonObj.optInt("equipModel"));
                    if (equipModel.equals(EquipModel.DEVICE_OBD.toString())) {
                        BasePrefProvider.setObdActive(context, true);
                        Logger.i("UserInfoResponse", "OBD founded");
                    }
                    if (equipModel.equals(EquipModel.BLUE_HUD_TWO.toString())) {
                        BasePrefProvider.setBleHudActive(context, true);
                        Logger.i("UserInfoResponse", "BLEHUD1S founded");
                        String helpPage = jsonObj.optString("helpUrl");
                        BasePrefProvider.setBleHud1SHelpPage(context, helpPage);
                    }
                    if (equipModel.equals(EquipModel.BLUE_HUD.toString())) {
                        BasePrefProvider.setBleHudActive(context, true);
                        Logger.i("UserInfoResponse", "BLEHUD founded");
                        String helpPage = jsonObj.optString("helpUrl");
                        BasePrefProvider.setBleHudHelpPage(context, helpPage);
                    }
                    int tid = jsonObj.optInt("detailsTemplate");
                    // An entry of COMMON_BLUE_HUD with detailsTemplate 2 or 3 matches both this
                    // block and the next, so it sets both the BLE HUD flag and the common HUD
                    // flag.
                    if (EquipModel.toEquipModel(equipModel) == EquipModel.COMMON_BLUE_HUD && (2 == tid || 3 == tid)) {
                        BasePrefProvider.setBleHudActive(context, true);
                        Logger.i("UserInfoResponse", "BLUE_HUD_BT2 founded");
                        String helpPage = jsonObj.optString("helpUrl");
                        BasePrefProvider.setBleHudBt2HelpPage(context, helpPage);
                    }
                    if (equipModel.equals(EquipModel.COMMON_BLUE_HUD.toString())) {
                        BasePrefProvider.setCommonHudActive(context, true);
                        Logger.i("UserInfoResponse", "common blue hud founded");
                        jsonObj.optString("helpUrl");
                    }
                }
            }
            // With no qualifying deviceInfo entry, the Meebot state from an earlier response is
            // cleared here.
            if (!hasBoundDevice) {
                BasePrefProvider.setMeebotActive(context, false);
                BasePrefProvider.setMeebotKey(context, "");
            }

            // The default "0" covers only a missing key. An empty or non-numeric value makes
            // parseLong throw, and the registration time is then left unchanged.
            String createTime = responseJsonObj.optString("userCreateTime", "0");
            BasePrefProvider.setRegistrationTime(context, Long.parseLong(createTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasBoundDevice;
    }

    /**
     * ttsResId is only passed through to nothing here; only the name, mode, speed and volume are
     * used.
     */
    private void ensureSpeakerInstalled(String ttsSpeakerName, String ttsResId, String ttsMode, String ttsSpeed, String ttsVolume) {

        Logger.i("UserInfoResponse", "current speaker is:" + ttsSpeakerName);
        // The token is read once, before the asynchronous chain, and that value is the one the
        // request uses.
        final String token = MmkvAccountPreferences.getInstance().getToken();


        // Looks for <filesDir>/dds/duicore/res/tts/<name>.bin; for example, speaker "abc" needs
        // abc.bin. If the file exists, nothing further happens.
        File root = new File(context.getFilesDir(), "dds/duicore/res/tts");

        File speakerFile = new File(root, ttsSpeakerName + ".bin");
        if(!speakerFile.exists()){

            Logger.i("UserInfoResponse", "current speaker is not exist");
            // The speaker request is sent only after the token validation succeeds.
            AccountManager.getInstance().validateTokenThenDoSomething(context, new AccountManager.ValidateCallback() {
                @Override
                public void onSuccess(String json) {
                    NetworkRequestSender.sendRequest(new TTSSpeakerSetRequest(context, token, "ddf4c178838943e295a6c2bcaf919678"), new ResultCallback<TTSSpeakerSetResponse>() {
                        @Override
                        public void onSuccess(TTSSpeakerSetResponse response, boolean isCache) {
                            if(response.isSuccess()){

                                Logger.i("UserInfoResponse", "已经设置发音人为 zhilingf");
                                BasePrefProvider.setTtsSpeakerId(context, "zhilingf");
                                BasePrefProvider.setTtsSpeakerName(context, "女神小玲");
                                // Keeps the mode, speed and volume from the response and replaces
                                // only the speaker id and name with zhilingf.
                                BasePrefProvider.setTtsSpeaker(context, "zhilingf", "女神小玲", ttsMode, ttsSpeed, ttsVolume);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            // A failed request only logs and shows a toast; the stored speaker
                            // keeps the response's values.
                            Logger.i("UserInfoResponse", "errorCode:" + errorCode);
                            ToastUtil.show("网络不给力，请稍后再试");
                        }
                    });
                }

                @Override
                public void onFailure(int code) {
                    // A failed validation shows the same toast as a failed request.
                    Logger.e("UserInfoResponse", "code:" + code);
                    ToastUtil.show("网络不给力，请稍后再试");
                }

                @Override
                public void onError(int code) {
                    // Unlike onFailure, this path only logs and shows no toast.
                    Logger.e("UserInfoResponse", "doLogout() called with: code = [" + code + "]");

                }
            });
        }
    }

}
