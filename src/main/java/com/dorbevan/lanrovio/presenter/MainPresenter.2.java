package com.dorbevan.lanrovio.presenter;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.honeywell.obd.api.callback.VinCallback;
import com.honeywell.obd.detection.VinService;
import com.dorbevan.account.account.integral.IntegralManager;
import com.dorbevan.account.adv.AdvDataUtil;
import com.dorbevan.account.adv.AdvListRequest;
import com.dorbevan.account.adv.AdvListResponse;
import com.dorbevan.account.token.TokenManager;
import com.dorbevan.account.versionupdate.VersionReportRequest;
import com.dorbevan.account.versionupdate.VersionReportResponse;
import com.dorbevan.account.versionupdate.VersionUpdateRequest;
import com.dorbevan.account.versionupdate.VersionUpdateResponse;
import com.dorbevan.aibase.bean.AliasWord;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.WakeWordConfig;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.DeviceIdUtil;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.btcore.discover.DiscoverManager;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.lanrovio.FavoriteAddressActivity;
import com.dorbevan.lanrovio.MainActivityNew;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.MyTraceActivity;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.bean.TTSSpeakerInfo;
import com.dorbevan.lanrovio.bean.VersionUpdateInfo;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.client.QADataUploader;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.common.ListenerHub;
import com.dorbevan.lanrovio.common.SettingsWriter;
import com.dorbevan.lanrovio.event.MuteEvent;
import com.dorbevan.lanrovio.event.SelectEvent;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.permission.CommonPermissionActivity;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.permission.PermissionType;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.active.AppStateChecker;
import com.dorbevan.lanrovio.analytics.ActionRequests;
import com.dorbevan.lanrovio.analytics.PeripheralReporter;
import com.dorbevan.lanrovio.analytics.StatsReporter;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.edog.EdogTrafficManager;
import com.dorbevan.lanrovio.traffic.edog.TrafficAlertManager;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;
import com.dorbevan.lanrovio.jsbridge.AppUpgradeManager;
import com.dorbevan.lanrovio.jsbridge.TtsResourceManager;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.utils.CarInfoParser;
import com.dorbevan.lanrovio.utils.MusicIntentUtils;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.lanrovio.wechat.WeChatManager;
import com.dorbevan.lanrovio.view.ViewMarker;
import com.dorbevan.common.RequestCallback;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.hudble.bean.NaviInfoBuilder;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.modules.NaviControlModule;
import com.dorbevan.obd.helper.ObdCallback;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.http.QueryCarRequest;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.voicesquare.VoiceSquareModel;
import com.norrenia.blehud.BluetoothHudManager;
import com.norrenia.blehud.HudDataListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter extends BasePresenter<MainActivityNew> implements VoiceMessageManager.VoiceListener {
    private static final String TAG = "MainPresenterNew";

    private MainActivityNew view;
    private QADataUploader dataUploader;
    private VoiceSquareModel voiceSquare;

    @Override
    public void showMirrorVoiceTip(boolean show) {
        super.showMirrorVoiceTip(show);
        if (show) {
            MirrorManager.getInstance().sendVoiceASR(tipText, tipText);
        }
    }

    /**
     * pageMarker must be a MainActivityNew, or the cast throws ClassCastException.
     */
    public MainPresenter(ViewMarker pageMarker) {
        this.view = (MainActivityNew) pageMarker;
        dataUploader = new QADataUploader();
        voiceSquare = VoiceSquareModel.getInstance();
        voiceSquare.init(StartupTaskRunner.getApplication().getApplicationContext());
    }

    public void stopVoice() {
        dataUploader.registerVoice();
    }

    public void resumeVoice() {
        dataUploader.init();
    }

    public void enableStartTts() {
        shouldPlayStartTts = true;
    }

    public void disableStartTts() {
        shouldPlayStartTts = false;
    }

    public void pauseVoice() {
        dataUploader.startStatusMonitor();

    }

    private boolean shouldPlayStartTts = true;

    public void releaseVoice() {
        dataUploader.stopStatusMonitor();
    }

    /**
     * The voice weak reference is only replaced when absent or cleared, so unregisterVoiceListener
     * removes the same reference object that was added.
     */
    public void registerVoiceListener() {
        Logger.debug(TAG, "registerVoiceMessageListener");
        if (voiceListenerRef == null || voiceListenerRef.get() == null) {
            voiceListenerRef = new WeakReference<VoiceMessageManager.VoiceListener>(this);
        }
        dataUploader.addVoiceListener(voiceListenerRef);
        VoiceMessageManager.getInstance().registerListener(dialogListenerRef);
        VoiceMessageManager.getInstance().registerMusicListener(musicListenerRef);
        // The current music status is requested once the music listener is in place.
        uploadMusicStatus();
    }

    /**
     * Either HEADSET or A2DP being connected counts as Bluetooth audio.
     */
    private boolean isBluetoothAudioConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (BluetoothProfile.STATE_CONNECTED != mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            && BluetoothProfile.STATE_CONNECTED != mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)) {
            Logger.info(TAG, "HEADSET or A2DP not connected");
            return false;
        } else {
            Logger.info(TAG, "HEADSET or A2DP connected");
            return true;
        }
    }

    private Runnable tipRunnable;
    private boolean updateOnce = true;

    private String tipText;

    /**
     * Nothing happens without a token. Offline, cached ads are shown. With an empty cache the
     * server result is fetched and shown. With a cache, the cache is shown first and refreshed
     * from the server without redrawing, so new data shows on the next call.
     */
    public void requestAdvInfo() {
        Logger.info(TAG, "AdvBanner requestAdvInfo() called");
        String accessToken = MmkvAccountPreferences.getInstance().getToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            if (view != null) {
                view.loadAdvPictures(AdvDataUtil
                    .getInstance().getAdvInfos(StartupTaskRunner.getApplication()));
            }
            return;
        } else if (AdvDataUtil.getInstance().getAdvInfos(StartupTaskRunner.getApplication()) == null
            || AdvDataUtil.getInstance().getAdvInfos(StartupTaskRunner.getApplication()).isEmpty()) {
            Logger.info(TAG, "AdvBanner requestAdvInfo from server");
            AdvListRequest request = new AdvListRequest(accessToken);
            HttpRequestSender.send(request, new ResultCallback<AdvListResponse>() {
                @Override
                public void onSuccess(AdvListResponse advListResponse, boolean fromCache) {
                    Logger.info("ResponseHandler", "AdvBanner requestAdvInfo from server onSuccess: ");
                    if (advListResponse == null) {
                        return;
                    }
                    // A null list leaves the cache and view unchanged. An empty list clears the
                    // cache and is still passed to the view.
                    if (advListResponse.getAdvInfos() == null) {
                        return;
                    } else if (advListResponse.getAdvInfos().size() == 0) {
                        AdvDataUtil.getInstance().clearAdvInfo(StartupTaskRunner.getApplication());
                    } else {
                        AdvDataUtil.getInstance().mergeAdvInfo(StartupTaskRunner.getApplication(), advListResponse.getAdvInfos());
                    }
                    if (view != null) {
                        view.loadAdvPictures(advListResponse.getAdvInfos());
                    }
                }

                @Override
                public void onError(int i) {
                    Logger.info("ResponseHandler", "AdvBanner requestAdvInfo onFailure() called with: i = [" + i + "]");
                    // This branch is reached only with an empty cache, so on error the view gets
                    // that empty or null cache.
                    if (view != null) {
                        view.loadAdvPictures(AdvDataUtil
                            .getInstance().getAdvInfos(StartupTaskRunner.getApplication()));
                    }
                }
            });

        } else {
            if (view != null) {
                view.loadAdvPictures(AdvDataUtil
                    .getInstance().getAdvInfos(StartupTaskRunner.getApplication()));
            }
            AdvListRequest request = new AdvListRequest(accessToken);
            Logger.info(TAG, "AdvBanner requestAdvInfo from server");
            HttpRequestSender.send(request, new ResultCallback<AdvListResponse>() {
                @Override
                public void onSuccess(AdvListResponse advListResponse, boolean fromCache) {
                    Logger.info("ResponseHandler", "AdvBanner requestAdvInfo from server onSuccess: ");
                    // Background refresh only updates the cache. An empty list clears it and a
                    // null response or list keeps it.
                    if (advListResponse == null) {
                    } else if (advListResponse.getAdvInfos() == null) {
                    } else if (advListResponse.getAdvInfos().size() == 0) {
                        AdvDataUtil.getInstance().clearAdvInfo(StartupTaskRunner.getApplication());
                    } else {
                        AdvDataUtil.getInstance().mergeAdvInfo(StartupTaskRunner.getApplication(), advListResponse.getAdvInfos());
                    }
                }

                @Override
                public void onError(int i) {
                    Logger.info("ResponseHandler", "AdvBanner requestAdvInfo onFailure() called with: i = [" + i + "]");
                }
            });
        }
    }

    public void registerWeChatListener() {
        WeChatManager.getInstance().registerListener(wechatListener);
    }

    public void unregisterWeChatListener() {
        WeChatManager.getInstance().unregisterListener(wechatListener);
    }

    /**
     * Sent only after DDS is initialized. Routing errors are only printed.
     */
    public void uploadMusicStatus() {
        if (VoiceMessageManager.getInstance().getDdsInitialized()) {
            try {
                LocalRouter.getInstance(StartupTaskRunner.getApplication()).route(StartupTaskRunner.getApplication(),
                    RouterRequestBuilder.create(StartupTaskRunner.getApplication())
                                        .target("com.dorbevan.lite")
                                        .module("music")
                                        .action("music")
                                        .param("data", "main")
                                        .param("type", "music_status"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterVoiceListener() {
        Logger.debug(TAG, "unregisterVoiceMessageListener");
        dataUploader.removeVoiceListener(voiceListenerRef);
        VoiceMessageManager.getInstance().unregisterMusicListener(musicListenerRef);
    }

    public void unregisterVoice() {
        dataUploader.unregisterVoice();
    }

    public void refreshVoiceState() {
        dataUploader.refreshVoiceState();
    }

    public void initPush() {
        dataUploader.initPush();
    }

    private boolean wakeupEnabled = false;

    /**
     * Enabling returns early only when wakeupEnabled is already true, and that field is changed
     * only through setWakeupEnabled. Wakeup starts only while the app is active. Disabling always
     * stops it. Both paths refresh the view.
     */
    public void enableWakeup(boolean enable) {
        Logger.info(TAG, "enableWakeup() called with: enable = [" + enable + "]");
        if (enable && wakeupEnabled) {
            return;
        }
        if (enable) {
            if (AppStateChecker.isActive()) {
                ModuleRegistry.getVoiceModule().startWakeup();
            }
        } else {
            ModuleRegistry.getVoiceModule().stopWakeup();
        }
        updateView();
    }

    /**
     * On the main thread the view updates at once. Otherwise the update is posted, and the view
     * and DDS state are checked again when it runs.
     */
    private void updateView() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (getView() != null && VoiceMessageManager.getInstance().getDdsInitialized()) {
                getView().updateView();
            }
        } else {
            handler.post(() -> {
                if (getView() != null && VoiceMessageManager.getInstance().getDdsInitialized()) {
                    getView().updateView();
                }
            });
        }
    }

    private Thread playbackThread;

    /**
     * The stored alias becomes the wakeup vocabulary and is then cleared from prefs, so each
     * stored alias is applied only once.
     */
    private void playAliasWord() {
        AliasWord aliasWord = BasePrefProvider.getWakeupAlias(StartupTaskRunner.getApplication());
        if (aliasWord != null) {
            playAliasTts(aliasWord.getName(), aliasWord.getPinyin(), aliasWord.getThreshold());
        }
    }

    private void playAliasTts(String aliasName, String pinyin, String threshold) {
        WakeWordConfig wakeWordConfig = new WakeWordConfig();
        wakeWordConfig.name = aliasName;
        wakeWordConfig.pinyin = pinyin;
        wakeWordConfig.threshold = threshold;
        WakeWordConfig[] wakeWordConfigs = new WakeWordConfig[]{wakeWordConfig};
        VoiceService.getInstance().setVocabularies(wakeWordConfigs);
        BasePrefProvider.setWakeupAlias((Context) StartupTaskRunner.getApplication(), (AliasWord) null);
    }

    public void setWakeupEnabled(boolean wakeupEnabled) {
        this.wakeupEnabled = wakeupEnabled;
    }

    /**
     * The resource manager is created here and used by onDdsInitialized.
     */
    @Override
    public void onViewAttached() {
        ModuleRegistry.registerNaviControlModule(actionListener);
        shouldPlayStartTts = true;
        updateOnce = true;
        carStatusManager = new TtsResourceManager(StartupTaskRunner.getApplication(), null);
        AppUpgradeManager.getInstance().doUpgrade(StartupTaskRunner.getApplication());
        BluetoothHudManager.Companion.getInstance().setObdRtListener(hudListener);
    }

    /**
     * Resets the one-time flags so the next attach runs startup setup again, and closes traffic
     * alerts through the same control module.
     */
    @Override
    public void onViewDetached() {
        ModuleRegistry.unregisterNaviControlModule();
        ListenerHub.getInstance().setCallback(null);
        DeviceStateManager.getInstance().unregisterListener(deviceStateListener);
        shouldPlayStartTts = true;
        updateOnce = true;
        actionListener.closeTrafficAlert();
    }

    /**
     * userid is always present, empty when there is no token. deviceid is added only when authed,
     * and duidevice only when not empty. HttpParams.duiDevice is assigned even when it is empty. A
     * JSONException still uploads the partly built object.
     */
    public void uploadPlatformInfo() {
        Logger.debug(TAG, "platformUpload --- ");
        JSONObject platformInfo = new JSONObject();
        try {
            platformInfo.put("platform", "android");
            String userId = MmkvAccountPreferences.getInstance().getToken();
            if (!TextUtils.isEmpty(userId)) {
                platformInfo.put("userid", userId);
            } else {
                platformInfo.put("userid", "");
            }
            if (BasePrefProvider.isAuthed(StartupTaskRunner.getApplication())) {
                platformInfo.put("deviceid", DeviceIdUtil.getDeviceId(StartupTaskRunner.getApplication()));
            }
            String duiDevice = BasePrefProvider
                                .getDdsDeviceName(StartupTaskRunner.getApplication());
            if (!TextUtils.isEmpty(duiDevice)) {
                platformInfo.put("duidevice", duiDevice);
            }
            HttpParams.duiDevice = duiDevice;
        } catch (JSONException e) {
            Logger.errorWithException(TAG, e.getMessage(), e);
        }
        ClientInfoModel.getInstance().uploadDeviceInfo(platformInfo);
    }

    /**
     * Unlike the other uploads, this upload happens inside the try, so it is skipped if a put
     * fails.
     */
    public void uploadEnvInfo() {
        Logger.debug(TAG, "envUpload---");
        JSONObject envJson = new JSONObject();
        try {
            envJson.put("proxy", "Release");
            envJson.put("appcode", "YOUR_APP_CODE");
            ClientInfoModel.getInstance().uploadEnvInfo(envJson);
        } catch (JSONException e) {
            Logger.errorWithException(TAG, e.getMessage(), e);
        }
    }

    /**
     * All three keys are always sent, empty when missing. "token" carries the refresh token and
     * "userid" the getToken value.
     */
    public void uploadUserInfo() {
        Logger.info(TAG, "userUpload --- ");
        JSONObject user = new JSONObject();
        try {
            String userId = MmkvAccountPreferences.getInstance().getToken();
            String phone = MmkvAccountPreferences.getInstance().getPhone();
            String initToken = MmkvAccountPreferences.getInstance().getRefreshToken();
            if (!TextUtils.isEmpty(userId)) {
                user.put("userid", userId);
            } else {
                user.put("userid", "");
            }
            if (!TextUtils.isEmpty(phone)) {
                user.put("phone", phone);
            } else {
                user.put("phone", "");
            }
            if (!TextUtils.isEmpty(initToken)) {
                user.put("token", initToken);
            } else {
                user.put("token", "");
            }
        } catch (JSONException e) {
            Logger.errorWithException(TAG, e.getMessage(), e);
        }
        ClientInfoModel.getInstance().uploadUserInfo(user);
    }

    /**
     * Restores OBD state from prefs only when the helper has neither a name nor a binding. Empty
     * stored values are skipped. The history flag and carInfoReady are still set even when nothing
     * was stored.
     */
    public void initObdFromPrefs() {
        if (TextUtils.isEmpty(ObdHelper.getInstance().getObdName())
            && !ObdHelper.getInstance().isObdBound()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(StartupTaskRunner.getApplication());
            String obdName = sp.getString("obd_name", "");
            String vin = sp.getString("obd_car_vin", "");
            String carPl = sp.getString("obd_car_pl", "");
            boolean hasHistory = sp.getBoolean("obd_car_history", false);
            if (!TextUtils.isEmpty(obdName)) {
                Logger.info(TAG, "obdName ===" + obdName);
                ObdHelper.getInstance().restoreObdName(obdName);
            }
            if (!TextUtils.isEmpty(vin)) {
                Logger.info(TAG, "vin ===" + vin);
                ObdHelper.getInstance().setVin(vin);
            }
            if (!TextUtils.isEmpty(carPl)) {
                Logger.info(TAG, "carPl===" + carPl);
                ObdHelper.getInstance().setPl(carPl);
            }
            ObdHelper.getInstance().setHistoryFlag(hasHistory);
            ObdHelper.getInstance().setCarInfoReady(true);
            Logger.info(TAG, "hasHistory ===" + hasHistory);
        } else {
            Logger.info(TAG, "no copy obd ===");
        }
    }

    public void startDataUpload() {
        dataUploader.initLocalMusic();
    }

    public void makePhoneCall() {
        dataUploader.callPhone();
        ActionRequests.reportPhoneCall(StartupTaskRunner.getApplication());
    }

    /**
     * Code "00" marks an update: the flag is set, the dialog is shown and the reminder id is
     * reported. Any other code clears the flag. Errors are only logged.
     */
    public void requestVersionUpdate() {
        HttpRequestSender.send(new VersionUpdateRequest(StartupTaskRunner.getApplication()), new ResultCallback<VersionUpdateResponse>() {
            @Override
            public void onSuccess(VersionUpdateResponse response, boolean fromCache) {
                Logger.info("ResponseHandler", "requestVersionUpdateInfo from server onSuccess: ");
                if ("00".equals(response.getCode())) {
                    VersionUpdateInfo versionInfo = response.getVersionInfo();
                    PrefHelper.setVersionUpdated(StartupTaskRunner.getApplication(), true);
                    view.showVersionUpdateDialog(versionInfo.getTitle(),
                        versionInfo.getDes(), versionInfo.getDownUrl());
                    reportVersion(versionInfo.getVersionReminderId());
                } else {
                    PrefHelper.setVersionUpdated(StartupTaskRunner.getApplication(), false);
                }

            }

            @Override
            public void onError(int errorCode) {
                Logger.info("ResponseHandler", "requestVersionUpdateInfo onFailure() called with: errorCode = [" + errorCode + "]");
            }
        });
    }

    public void reportVersion(int id) {
        HttpRequestSender.send(new VersionReportRequest(StartupTaskRunner.getApplication(), id), new ResultCallback<VersionReportResponse>() {

            @Override
            public void onSuccess(VersionReportResponse response, boolean fromCache) {
                Logger.info("ResponseHandler", "requestVersionReportInfo from server onSuccess: ");
                if ("00".equals(response.getCode())) {

                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.info("ResponseHandler", "requestVersionReportInfo onFailure() called with: errorCode = [" + errorCode + "]");
            }
        });
    }

    private Boolean isWeChatServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)
            (context).getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            if ("com.dorbevan.lanrovio.service.WeChatNotificationService".equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private WeakReference<VoiceMessageManager.VoiceListener> voiceListenerRef;

    /**
     * Parses the stored speaker settings. Any failure, such as a non-numeric mode, speed or
     * volume, falls back to the stored speaker id with the voice module's own parameters. Custom
     * audio is set on both paths.
     */
    private void setTtsCustomAudio() {
        Logger.info(TAG, "setTTSCustomAudio: ");
        if (ModuleRegistry.hasVoiceModule() && VoiceMessageManager.getInstance().getDdsInitialized()) {
            try {
                TTSSpeakerInfo info = PrefHelper.getTtsSpeakerInfo(MainApplication.getMaApplication());
                String speakerName = info.getTtsSpeaker();
                int mode = Integer.parseInt(info.getTtsMode());
                float speed = Float.valueOf(info.getTtsSpeed());
                int volume = Integer.parseInt(info.getTtsVolume());
                ModuleRegistry.getVoiceModule().setTtsParams(speakerName, mode, speed, volume);
                setCustomAudio(speakerName);
            } catch (Exception e) {
                Logger.error(TAG, "setTTSCustomAudio() Exception");
                e.printStackTrace();
                String speakerName = BasePrefProvider
                                .getTtsSpeakerId(StartupTaskRunner.getApplication());
                ModuleRegistry.getVoiceModule().setTtsSpeaker(speakerName);
                setCustomAudio(speakerName);
            }
        }
    }

    private boolean ttsCustomSet = false;

    /**
     * Applies only to speaker "zhilingf" with an external "tts" directory, and leaves other
     * speakers untouched. The first qualifying call after DDS init installs the asset audio list.
     * Any later call, or one made before DDS is ready, passes null and clears the list.
     */
    private void setCustomAudio(String speakerName) {
        Logger.info(TAG, "setCustomAudio() called with: speaker = [" + speakerName + "], hasSetTTSCustomAudio = " + ttsCustomSet);
        File dirTTSFile = StartupTaskRunner.getApplication()
                            .getApplicationContext().getExternalFilesDir("tts");
        if (TextUtils.equals(speakerName, "zhilingf")
            && dirTTSFile != null) {
            if (ModuleRegistry.hasVoiceModule() && VoiceMessageManager.getInstance().getDdsInitialized() && !ttsCustomSet) {
                ttsCustomSet = true;
                ModuleRegistry.getVoiceModule().setCustomAudioList(VoiceAudioUtils.listAssetAudioInfos(
                    StartupTaskRunner.getApplication().getApplicationContext().getAssets(), "tts", dirTTSFile.getPath()));
            } else {
                ModuleRegistry.getVoiceModule().setCustomAudioList((List) null);
                Logger.info(TAG, "setCustomAudio: null");
            }
        }
    }

    /**
     * Does nothing offline or before the account is ready. Auto refresh is started before the
     * token is fetched. On success a non-empty token is stored as the refresh token, and then OBD
     * and points are loaded. A logout posts SelectEvent(2003).
     */
    public void validateLogin() {
        if (NetworkUtil.isNetworkAvailable()) {
            if (!MmkvAccountPreferences.getInstance().isReady()) {
                return;
            }
            Logger.info("LoginNetWork", "first validating token");
            initAutoRefresh();
            TokenManager.getInstance().getOrRefreshToken(new TokenManager.TokenListener() {
                @Override
                public void onSuccess(String token) {
                    if (!TextUtils.isEmpty(token)) {
                        MmkvAccountPreferences.getInstance().setRefreshToken(token);
                    }
                    initObd();
                    IntegralManager.getInstance().getIntegral(StartupTaskRunner.getApplication(), new RequestCallback<String>() {
                        @Override
                        public void callback(String result, String status) {
                            Logger.info(TAG, "callback() called with: var1 = [" + result + "], status = [" + status + "]");
                        }

                        @Override
                        public void error(Throwable throwable, boolean canceled) {
                            Logger.error(TAG, "error() called with: throwable = [" + throwable
                                                + "], canceled = [" + canceled + "]");
                        }
                    });
                }

                @Override
                public void onLogout(int i) {
                    Logger.error(TAG, "doLogOut() called with: code = [" + i + "]");
                    EventBus.getDefault().post(new SelectEvent(2003));
                }

                @Override
                public void onError(int errorCode) {
                    Logger.error(TAG, "onError() called with: errorCode = [" + errorCode + "]");
                }
            });
        }
    }

    private void initAutoRefresh() {
        Logger.info(TAG, "initAutoRefresh() called");
        TokenManager.getInstance().autoRefresh();
    }

    /**
     * Needs network and a stored token. When the helper has no OBD name yet, the device list is
     * fetched and an empty list resets the car cache. A connect happens only if a name is present
     * afterwards.
     */
    private void initObd() {
        Logger.info(TAG, "initOBDInfo: ");
        if (NetworkUtil.isNetworkAvailable()) {
            String userId = MmkvAccountPreferences.getInstance().getToken();
            if (!TextUtils.isEmpty(userId)) {
                ObdHelper.getInstance().userRegisterLogin(userId, new ObdCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        if (TextUtils.isEmpty(ObdHelper.getInstance().getObdName())) {
                            ObdHelper.getInstance().getObdInfoList(new DeviceManager.DeviceListCallback() {

                                @Override
                                public void onSuccess(List<BaseDeviceInfo> devices) {
                                    if (devices == null || devices.size() <= 0) {
                                        Logger.info(TAG, "obdList is null");
                                        ObdHelper.getInstance().resetCarCache();
                                    } else {
                                        if (TextUtils.isEmpty(ObdHelper.getInstance().getObdName())) {
                                            return;
                                        } else {
                                            connectObd();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int errorType) {
                                    Logger.info(TAG, "request OBD LIST failed");
                                }
                            });
                        } else {
                            connectObd();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        Logger.info(TAG, "-doOBDUserLogin-callback--init error" + errorCode);
                    }
                });
            }
        } else {
            Logger.info(TAG, "do not init OBD");
        }
    }

    /**
     * Reconnects the stored OBD device. Bluetooth off unmutes via MuteEvent(false) and does
     * nothing else. A missing VIN starts an asynchronous car query that runs alongside the
     * connect.
     */
    private void connectObd() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            if (TextUtils.isEmpty(ObdHelper.getInstance().getVin())) {
                queryCarInfo();
            }
            String userId = MmkvAccountPreferences.getInstance().getToken();
            String obdName = ObdHelper.getInstance().getObdName();
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(obdName) && adapter.isEnabled()) {
                String obdMac = ObdHelper.getInstance().getObdMacByName(obdName);
                if (!TextUtils.isEmpty(obdMac)) {
                    Logger.info(TAG, "reconnect with mac");
                    // The state listener is registered before connect so the CONNECTED transition
                    // is not missed. Without a stored MAC for the name, no connection is
                    // attempted.
                    DeviceStateManager.getInstance().registerListener(deviceStateListener);
                    ObdHelper.getInstance().connect(obdName);
                } else {
                    Logger.error(TAG, "not do reconnect by no mac address");
                }
            }
        } else {
            Logger.error(TAG, "connectObd() called but bluetooth not open");
            EventBus.getDefault().post(new MuteEvent(false));
        }
    }

    private List<CarInfo> carInfoList;

    /**
     * Saves the raw car list JSON before parsing. A non-null list takes its first car as current,
     * and binds its VIN when that VIN is not empty. A null list clears the car cache.
     */
    private void queryCarInfo() {
        QueryCarRequest request = new QueryCarRequest("");
        ObdHelper.getInstance().queryCar(request, new ObdCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Logger.info(TAG, "==doQueryCar==" + result);
                ObdHelper.getInstance().saveCarListJson(result);
                carInfoList = CarInfoParser.parseCarList(result);
                if (carInfoList != null) {
                    CarInfo currentCar = carInfoList.get(0);
                    String vin = currentCar.getVin();
                    ObdHelper.getInstance().saveCarInfo(currentCar);
                    if (!TextUtils.isEmpty(vin)) {
                        ObdHelper.getInstance().bindCarVin(StartupTaskRunner.getApplication(), vin);
                    }

                } else {
                    Logger.info(TAG, "mCarInfoList is null");
                    ObdHelper.getInstance().clearCache(StartupTaskRunner.getApplication());
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.info(TAG, "error() called with: msg = [" + errorCode + "]");
            }
        });
    }

    /**
     * Volatile because DDS callbacks may come from a thread other than the one that built the
     * presenter. It is never reset, so even a reattached view gets no second prompt from this
     * instance.
     */
    private volatile boolean aliasPrompted = false;

    /**
     * On a successful DDS init this marks the resource manager ready, may speak a one-time guide
     * prompt, and uploads client info. carStatusManager must already exist, so onViewAttached has
     * to run first.
     */
    @Override
    public void onDdsInitialized(boolean isSuccess) {
        int bootCount = BasePrefProvider
                                .getPlayedGuideTtsTimes(StartupTaskRunner.getApplication());
        Logger.info(TAG, "onDDSInit(), bootCount:" + bootCount
                           + ",shouldPlayStartTTS:" + shouldPlayStartTts + ",updateOnce:" + updateOnce);
        if (isSuccess) {
            carStatusManager.setDdsInited(true);
            carStatusManager.startCopyToCore();
            updateView();
            AliasWord aliasWord = BasePrefProvider
                                        .getWakeupAlias(StartupTaskRunner.getApplication());
            Logger.info(TAG, "onDDSInit: aliasWord = " + aliasWord);
            String prompt = null;
            // The guide prompt plays while the stored count is below 3, at most once per presenter
            // instance. For example, counts 0, 1 and 2 play and 3 onward do not. The count is
            // increased as soon as the prompt is built, even if shouldPlayStartTts then stops it
            // from being spoken.
            if (bootCount < 3 && !aliasPrompted) {
                aliasPrompted = true;
                // "你好小蜜" is the name used in the prompt when no wakeup alias is stored.
                String producer = aliasWord == null ? "你好小蜜" : aliasWord.getName();
                BasePrefProvider.increasePlayedGuideTtsTimes(StartupTaskRunner.getApplication());
                prompt = String.format("有需要请喊%1$s", producer);

            }

            // With no prompt, wakeup is enabled immediately. If a prompt was built but
            // shouldPlayStartTts is false, wakeup is not enabled from this method.
            if (TextUtils.isEmpty(prompt)) {
                enableWakeup(true);
            } else {

                if (shouldPlayStartTts) {
                    shouldPlayStartTts = false;
                    // The millisecond timestamp serves as the utterance id. The listener compares
                    // against it so that only this prompt turns wakeup off when it starts and back
                    // on when it ends.
                    final String ttsId = "" + System.currentTimeMillis();
                    TtsManager.TtsListener ttsListener = new TtsManager.TtsListener() {
                        @Override
                        public void onPlayEnd(String ttsID, int errorCode) {
                            Logger.info(TAG, "onDDSInit playEnd...ttsID:" + ttsID + ",ttsId:" + ttsId);
                            if (!TextUtils.isEmpty(ttsId) && ttsId.equals(ttsID)) {
                                enableWakeup(true);
                            }
                        }

                        @Override
                        public void onPlayBeginning(String ttsID) {
                            Logger.info(TAG, "onDDSInit start...");
                            if (!TextUtils.isEmpty(ttsId) && ttsId.equals(ttsID)) {
                                enableWakeup(false);
                            }
                        }
                    };
                    TtsManager.getInstance().speakWithCallback(prompt, 3, ttsId, ttsListener);
                }

            }
            // Status info is cleared and platform, user and env info are uploaded on every
            // successful init, not just the first one.
            ClientInfoModel.getInstance().clearProductInfo("status");
            uploadPlatformInfo();
            uploadUserInfo();
            uploadEnvInfo();
            // updateOnce limits voice mode, TTS custom audio, alias vocabulary and contact sync to
            // once per view attach. onViewAttached and onViewDetached set it back to true.
            if (updateOnce) {
                updateOnce = false;
                // The playing flag passes false when no playlist manager instance exists yet.
                VoiceService.getInstance().
                    setVoiceMode(BasePrefProvider.getThresholdMode(StartupTaskRunner
                        .getApplication()), MusicPlayListManager
                                            .hasInstance() ? MusicPlayListManager.getInstance().isPlaying() : false);
                setTtsCustomAudio();
                playAliasWord();
                try {
                    Logger.info(TAG, "SYNC PHONE MSG +++");
                    LocalRouter.getInstance(MainApplication.getMaApplication())
                        .route(MainApplication.getMaApplication(),
                            RouterRequestBuilder
                                .create(MainApplication.getMaApplication())
                                .target("com.dorbevan.lite")
                                .module("phone")
                                .action("phone")
                                .param("type", "sync_contact"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.info(TAG, "onDDSInit isSuccess:" + isSuccess);
    }

    /**
     * Records the avatar state for the delayed tip in onInputText and updates the home card.
     * Listening shows "..." only when there was prior text and then clears that text.
     * Understanding shows a loading view with the text, or "..." when there is none. Every state
     * except idle also restarts the matching animator.
     */
    @Override
    public void onRecognized(String state) {
        avatarState = state;
        switch (state) {
            case "avatar.speaking":
                Logger.info(TAG, "is speaking");
                if (!TextUtils.isEmpty(inputEndContent)
                    && !HomeCardManager.getInstance().isCmdQA()) {
                    HomeCardManager.getInstance().showSingleLineView(inputEndContent);
                }
                HomeCardManager.getInstance().startAnimator("avatar.speaking");
                break;
            case "avatar.listening":
                Logger.info(TAG, "is listening");
                if (!HomeCardManager.getInstance().isCmdQA()
                    && !TextUtils.isEmpty(inputEndContent)) {
                    HomeCardManager.getInstance().showSingleLineView("...");
                    inputEndContent = "";
                }
                HomeCardManager.getInstance().startAnimator("avatar.listening");
                break;
            case "avatar.understanding":
                Logger.info(TAG, "is understanding");
                if (!HomeCardManager.getInstance().isCmdQA()) {
                    if (!TextUtils.isEmpty(inputEndContent)) {
                        HomeCardManager.getInstance().showLoadingView(inputEndContent);
                    } else {
                        HomeCardManager.getInstance().showSingleLineView("...");
                    }
                }
                HomeCardManager.getInstance().startAnimator("avatar.understanding");
                break;
            case "avatar.idel":
                Logger.info(TAG, "is idel");
                break;
            default:
                break;
        }
    }

    /**
     * Only avatar clicks, a major wakeup and an API start open the card and send the mirror tip.
     * Other keys are ignored. The two tip lines come from the last music status split.
     */
    @Override
    public void onDialogStart(String key) {
        Logger.info(TAG, "onDialogStart ...");
        if (TextUtils.equals(key, "api.avatarClick")
            || TextUtils.equals(key, "wakeup.major")
            || TextUtils.equals(key, "api.startDialog")) {
            MaApplication activity = StartupTaskRunner.getApplication();
            if (voiceTipLine1 != null && voiceTipLine2 != null) {
                Logger.info(TAG, "onDialogStart ... show DoubleLineView");
                HomeCardManager.getInstance().showSingleLineViewTwoLines(voiceTipLine1, voiceTipLine2);
            }
            if (TextUtils.equals(key, "api.avatarClick")) {
                ActionRequests.reportAvatarClick(activity);
            } else if (TextUtils.equals(key, "wakeup.major")) {
                ActionRequests.reportWakeup(activity);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    MirrorManager.getInstance().sendVoiceTip(
                        StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                }
            });
        }

    }

    private String voiceTipLine1 = "";
    private String voiceTipLine2 = "";

    /**
     * Any error code other than 123456 hides the home card after a delay. With 123456 the card
     * stays up. The pending tip runnable is cancelled in both cases.
     */
    @Override
    public void onDialogEnd(int errorCode) {
        Logger.info(TAG, "onDialogEnd reason:" + errorCode);
        StartupTaskRunner.getApplication();
        handler.removeCallbacks(tipRunnable);
        inputEndContent = "";
        if (errorCode != 123456) {
            HomeCardManager.getInstance().hideHomeCardDelay();
        }

        // The close is posted to the same handler as onDialogStart's sendVoiceTip, so it runs
        // after any tip that is already queued.
        handler.post(() -> {
            MirrorManager.getInstance().sendCloseVoiceTip();
        });
    }

    /**
     * Finishing the "dialog" or "wanmi" dialog leaves the card and pending tip alone. Any other
     * name clears the text, hides the card and cancels the tip.
     */
    @Override
    public void onDialogFinish(String dialogName) {
        if (!TextUtils.equals("dialog", dialogName)) {
            if (TextUtils.equals("wanmi", dialogName)) {
                return;
            }
            inputEndContent = "";
            HomeCardManager.getInstance().hideHomeCardDelay();
            handler.removeCallbacks(tipRunnable);
            Logger.info(TAG, "onDialogJump ...");
        }
    }

    private String inputEndContent = "";
    private String avatarState = "";

    // Not registered anywhere; kept alongside the presenter's own listener implementation
    private VoiceMessageManager.VoiceListener voiceMessageListener = new VoiceMessageManager.VoiceListener() {
        @Override
        public void onDdsInitialized(boolean isSuccess) {
            // This variant counts app boots instead of played prompts, prompts only when an alias
            // is stored, and skips the spoken prompt when any device is present.
            int bootCount = BasePrefProvider.getBootCount(StartupTaskRunner.getApplication());
            Logger.info(TAG, "onDDSInit(), bootCount:" + bootCount
                               + ",shouldPlayStartTTS:" + shouldPlayStartTts + ",updateOnce:" + updateOnce);
            if (isSuccess) {
                carStatusManager.setDdsInited(true);
                carStatusManager.startCopyToCore();
                updateView();
                AliasWord aliasWord = BasePrefProvider.getWakeupAlias(StartupTaskRunner.getApplication());
                String prompt = null;
                if (bootCount < 3 && aliasWord != null) {
                    prompt = String.format("有需要请喊%1$s", aliasWord.getName());
                }
                if (TextUtils.isEmpty(prompt)) {
                    enableWakeup(true);
                } else if (shouldPlayStartTts) {
                    shouldPlayStartTts = false;
                    final String ttsId = "" + System.currentTimeMillis();
                    BasePrefProvider.recordAppBoot(StartupTaskRunner.getApplication());
                    if (!DeviceManager.getInstance().hasDevices()) {
                        enableWakeup(false);
                        TtsManager.getInstance().speakWithCallback(prompt, 3, ttsId, new TtsManager.TtsListener() {
                            @Override
                            public void onPlayEnd(String ttsID, int errorCode) {
                                Logger.info(TAG, "onDDSInit playEnd...ttsID:" + ttsID + ",ttsId:" + ttsId);
                                if (!TextUtils.isEmpty(ttsId) && ttsId.equals(ttsID)) {
                                    enableWakeup(true);
                                }
                            }

                            @Override
                            public void onPlayBeginning(String ttsID) {
                                Logger.info(TAG, "onDDSInit start...");
                                if (!TextUtils.isEmpty(ttsId) && ttsId.equals(ttsID)) {
                                    enableWakeup(false);
                                }
                            }
                        });
                    } else {
                        enableWakeup(true);
                    }
                }
                ClientInfoModel.getInstance().clearProductInfo("status");
                uploadPlatformInfo();
                uploadUserInfo();
                uploadEnvInfo();
                if (updateOnce) {
                    updateOnce = false;
                    VoiceService.getInstance().
                        setVoiceMode(BasePrefProvider.getThresholdMode(StartupTaskRunner
                            .getApplication()), MusicPlayListManager
                                                .hasInstance() ? MusicPlayListManager.getInstance().isPlaying() : false);
                    setTtsCustomAudio();
                    playAliasWord();
                    try {
                        Logger.info(TAG, "SYNC PHONE MSG +++");
                        LocalRouter.getInstance(MainApplication.getMaApplication())
                            .route(MainApplication.getMaApplication(),
                                RouterRequestBuilder
                                    .create(MainApplication.getMaApplication())
                                    .target("com.dorbevan.lite")
                                    .module("phone")
                                    .action("phone")
                                    .param("type", "sync_contact"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Logger.info(TAG, "onDDSInit isSuccess:" + isSuccess);
        }

        @Override
        public void onRecognized(String state) {
            avatarState = state;
            switch (state) {
                case "avatar.speaking":
                    Logger.info(TAG, "is speaking");
                    if (!TextUtils.isEmpty(inputEndContent)
                        && !HomeCardManager.getInstance().isCmdQA()) {
                        HomeCardManager.getInstance().showSingleLineView(inputEndContent);
                    }
                    break;
                case "avatar.listening":
                    Logger.info(TAG, "is listening");
                    if (!HomeCardManager.getInstance().isCmdQA()
                        && !TextUtils.isEmpty(inputEndContent)) {
                        HomeCardManager.getInstance().showSingleLineView("...");
                        inputEndContent = "";
                    }
                    break;
                case "avatar.understanding":
                    Logger.info(TAG, "is understanding");
                    if (!HomeCardManager.getInstance().isCmdQA()) {
                        if (!TextUtils.isEmpty(inputEndContent)) {
                            HomeCardManager.getInstance().showLoadingView(inputEndContent);
                        } else {
                            HomeCardManager.getInstance().showSingleLineView("...");
                        }
                    }
                    break;
                case "avatar.idel":
                    Logger.info(TAG, "is idel");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDialogStart(String key) {
            Logger.info(TAG, "onDialogStart ...");
            if (TextUtils.equals(key, "api.avatarClick")
                || TextUtils.equals(key, "wakeup.major")
                || TextUtils.equals(key, "api.startDialog")) {
                MaApplication activity = StartupTaskRunner.getApplication();
                if (voiceTipLine1 != null && voiceTipLine2 != null) {
                    Logger.info(TAG, "onDialogStart ... show DoubleLineView");
                    HomeCardManager.getInstance().showSingleLineViewTwoLines(voiceTipLine1, voiceTipLine2);
                }
                if (TextUtils.equals(key, "api.avatarClick")) {
                    ActionRequests.reportAvatarClick(activity);
                } else if (TextUtils.equals(key, "wakeup.major")) {
                    ActionRequests.reportWakeup(activity);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MirrorManager.getInstance().sendVoiceTip(
                            StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                    }
                });
            }
        }

        @Override
        public void onDialogEnd(int errorCode) {
            Logger.info(TAG, "onDialogEnd reason:" + errorCode);
            StartupTaskRunner.getApplication();
            handler.removeCallbacks(tipRunnable);
            inputEndContent = "";
            if (errorCode != 123456) {
                HomeCardManager.getInstance().hideHomeCardDelay();
            }
            handler.post(() -> MirrorManager.getInstance().sendCloseVoiceTip());
        }

        @Override
        public void onDialogFinish(String dialogName) {
            if (!TextUtils.equals("dialog", dialogName)) {
                if (TextUtils.equals("wanmi", dialogName)) {
                    return;
                }
                inputEndContent = "";
                HomeCardManager.getInstance().hideHomeCardDelay();
                handler.removeCallbacks(tipRunnable);
                Logger.info(TAG, "onDialogJump ...");
            }
        }

        @Override
        public void onInputText(String inputText) {
            Logger.info(TAG, "onInput text:" + inputText + ",name:" + TAG);
            try {
                JSONObject json = new JSONObject(inputText);
                int eof = json.optInt("eof", -1);
                String var = json.optString("var");
                String inputTextEndOfSpeech = json.optString("text");
                if (eof == 1) {
                    if (tipRunnable != null) {
                        handler.removeCallbacks(tipRunnable);
                    }
                    tipRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (view != null
                                && !HomeCardManager.getInstance().isCmdQA()
                                && !"avatar.speaking".equalsIgnoreCase(avatarState)) {
                                HomeCardManager.getInstance().showSingleLineView("...");
                            }
                            MirrorManager.getInstance().sendVoiceTip(
                                StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                            tipText = StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
                        }
                    };
                    handler.postDelayed(tipRunnable, 500);
                } else if (eof == 0) {
                    if (!TextUtils.isEmpty(var) && !var.contains("你好小蜜") && TextUtils.equals(var, "你好小蜜")) {
                        Logger.error(TAG, "onInput1() error called with: inputText = [" + var + "]");
                        String fakeTips = "\"" + var + "\"";
                        inputEndContent = var;
                        HomeCardManager.getInstance().showSingleLineView(inputEndContent);
                        tipText = fakeTips;
                        MirrorManager.getInstance().sendVoiceASR(fakeTips, fakeTips);
                    } else if (!TextUtils.isEmpty(inputTextEndOfSpeech) && !inputTextEndOfSpeech.contains("你好小蜜") && TextUtils.equals(var, "你好小蜜")) {
                        Logger.error(TAG, "onInput2() error called with: inputText = [" + var + "]");
                        String fakeTips = "\"" + inputTextEndOfSpeech + "\"";
                        inputEndContent = inputTextEndOfSpeech;
                        HomeCardManager.getInstance().showSingleLineView(inputTextEndOfSpeech);
                        tipText = fakeTips;
                        MirrorManager.getInstance().sendVoiceASR(fakeTips, fakeTips);
                    }
                }
                if ("interrupt".equalsIgnoreCase(inputText)
                    && WeChatManager.getInstance().isListening()) {
                    WeChatManager.getInstance().setListening(false);
                }
                Logger.info(TAG, "eof:" + eof + ",onInput text:" + var + ",inputTextEndOfSpeech:" + inputTextEndOfSpeech + ",inputEndContent:" + inputEndContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPartialText(String newIst) {
            Logger.info(TAG, "onOutput text:" + newIst + ",name:" + TAG);
        }

        @Override
        public void onReply(String phrase) {
            Logger.info(TAG, "onBeginSpeak...");
            onRecognized("avatar.speaking");
        }

        @Override
        public void onTtsEnd(String ttsId, int errorCode) {
            Logger.info(TAG, "onEndSpeak...");
            onRecognized("avatar.idel");
        }

        @Override
        public void onVoiceStateChanged(boolean wakuping) {
        }

        @Override
        public void onListWidget(String jsonStr) {
        }

        @Override
        public void onTextSync(String jsonData) {
        }
    };

    /**
     * Handles recognizer input sent as JSON. eof 1 marks the end of an utterance and eof 0 a
     * partial result. A missing eof reads as -1 and matches neither branch. Input that is not JSON
     * is only logged through the catch.
     */
    @Override
    public void onInputText(String inputText) {
        Logger.info(TAG, "onInput text:" + inputText + ",name:" + TAG);
        try {
            JSONObject json = new JSONObject(inputText);
            int eof = json.optInt("eof", -1);
            String var = json.optString("var");
            String inputTextEndOfSpeech = json.optString("text");
            if (eof == 1) {
                if (tipRunnable != null) {
                    handler.removeCallbacks(tipRunnable);
                }
                // At end of speech, any pending tip is replaced by one that runs 500 ms later. The
                // "..." placeholder is skipped if the avatar is speaking by then or a QA card is
                // shown, because avatarState is read when the tip runs, not when it is posted.
                tipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (view != null
                            && !HomeCardManager.getInstance().isCmdQA()
                            && !"avatar.speaking".equalsIgnoreCase(avatarState)) {
                            HomeCardManager.getInstance().showSingleLineView("...");
                        }
                        MirrorManager.getInstance().sendVoiceTip(
                            StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                        tipText = StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
                    }
                };
                handler.postDelayed(tipRunnable, 500);

            } else if (eof == 0) {
                // Partial results prefer "var" and fall back to "text". Text containing "你好小蜜" is
                // not shown. The mirror gets the text in quotes, so var abc becomes tipText
                // "\"abc\"", which showMirrorVoiceTip can resend later.
                if (!TextUtils.isEmpty(var) && !var.contains("你好小蜜")) {
                    Logger.error(TAG, "onInput()3 error called with: inputText = [" + var + "]");
                    String fakeTips = "\"" + var + "\"";
                    // inputEndContent keeps the last shown partial text. onRecognized reuses it
                    // for the speaking and understanding cards, and dialog end or finish resets
                    // it.
                    inputEndContent = var;
                    HomeCardManager.getInstance().showSingleLineView(inputEndContent);
                    tipText = fakeTips;
                    MirrorManager.getInstance().sendVoiceASR(fakeTips, fakeTips);
                } else if (!TextUtils.isEmpty(inputTextEndOfSpeech) && !inputTextEndOfSpeech.contains("你好小蜜")) {
                    Logger.error(TAG, "onInput()4 error called with: inputText = [" + var + "]");
                    String fakeTips = "\"" + inputTextEndOfSpeech + "\"";
                    inputEndContent = inputTextEndOfSpeech;
                    HomeCardManager.getInstance().showSingleLineView(inputTextEndOfSpeech);
                    tipText = fakeTips;
                    MirrorManager.getInstance().sendVoiceASR(fakeTips, fakeTips);
                }
            }
            if ("interrupt".equalsIgnoreCase(inputText)) {
                if (WeChatManager.getInstance().isListening()) {
                    WeChatManager.getInstance().setListening(false);
                }
            }
            Logger.info(TAG, "eof:" + eof + ",onInput text:" + var + ",inputTextEndOfSpeech:" + inputTextEndOfSpeech + ",inputEndContent:" + inputEndContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPartialText(String newIst) {
        Logger.info(TAG, "onOutput text:" + newIst + ",name:" + TAG);
    }

    /**
     * Reacts only to OBD devices that have full device info. CONNECTED mutes via MuteEvent(true),
     * reports the connection, saves the MAC and starts reading the VIN. Any other state unmutes
     * and reports an error with "0".
     */
    private DeviceStateManager.StateListener deviceStateListener = new DeviceStateManager.StateListener() {
        @Override
        public void onStateChanged(DeviceStateManager.DeviceState deviceState) {
            if (deviceState == null) {
                return;
            }
            if (deviceState.getDeviceInfo() == null) {
                return;
            }
            if (deviceState.getDeviceInfo().getEquipModel() == null) {
                return;
            }
            Logger.info(TAG, "onChange() called with: deviceState = [" + deviceState.getState() + "]");
            if (deviceState.getDeviceInfo().getEquipModel() == EquipModel.DEVICE_OBD) {
                if (deviceState.getState().equals(DeviceStateManager.DeviceState.State.CONNECTED)) {
                    EventBus.getDefault().post(new MuteEvent(true));
                    // The device-enabled flag is cleared after the first report, so only the first
                    // connection after it was set goes to reportObdDevice. Later connections go to
                    // reportObdDeviceOther.
                    if (ObdHelper.getInstance().isDeviceEnabled(StartupTaskRunner.getApplication())) {
                        StatsReporter.reportObdDevice(StartupTaskRunner.getApplication(), ObdHelper.getInstance().getObdName());
                        ObdHelper.getInstance().setDeviceEnabled(StartupTaskRunner.getApplication(), false);
                    } else {
                        StatsReporter.reportObdDeviceOther(StartupTaskRunner.getApplication(), ObdHelper.getInstance().getObdName());
                    }

                    Logger.info(TAG, "Obd reconnect with Name success");
                    BlueModuleManager mgr = BlueModuleManager.getInstance();
                    // The MAC is read from the generic Bluetooth module after connecting and
                    // stored under the current OBD name. connectObd later needs that stored MAC
                    // before it will reconnect.
                    String obdMac = mgr.getGenericModule().getDeviceAddress();

                    if (!TextUtils.isEmpty(obdMac)) {
                        Logger.info(TAG, "Obd mac === " + obdMac);
                        ObdHelper.getInstance().saveObdMac(ObdHelper.getInstance().getObdName(), obdMac);
                    } else {
                        Logger.info(TAG, "Obd mac is null !!! ");
                    }
                    BasePrefProvider.setAuthed(StartupTaskRunner.getApplication());
                    BasePrefProvider
                                        .setAuthedThis(StartupTaskRunner.getApplication());
                    VinService.start(StartupTaskRunner.getApplication(), new VinCallback() {

                        @Override
                        public void vin(String vin) {
                            Logger.info(TAG, "Obd current vin is " + vin);
                            // carInfoList is filled by queryCarInfo and stays null until that
                            // request has returned, so checkVin may get null here.
                            ObdHelper.getInstance().checkVin(StartupTaskRunner.getApplication(), vin, carInfoList);
                            ObdHelper.getInstance().setVin(vin);
                            String savedVin = ObdHelper.getInstance().getVin();
                            if (vin.equals(savedVin)) {
                            } else {
                                Logger.info(TAG, "Obd current vin is not same");
                            }
                        }

                        @Override
                        public void error(int number) {
                            Logger.info(TAG, "Obd readVin fail :" + number);
                        }

                    });
                } else {
                    EventBus.getDefault().post(new MuteEvent(false));
                    StatsReporter.reportObdError(StartupTaskRunner.getApplication(), ObdHelper.getInstance().getObdName(), "0");
                }

            }
        }

        @Override
        public void onStateRefreshed() {
        }
    };

    @Override
    public void onReply(String phrase) {
        Logger.info(TAG, "onBeginSpeak...");
        onRecognized("avatar.speaking");
    }

    @Override
    public void onTtsEnd(String ttsId, int errorCode) {
        Logger.info(TAG, "onEndSpeak...");
        onRecognized("avatar.idel");
    }

    @Override
    public void onListWidget(String jsonStr) {

    }

    @Override
    public void onVoiceStateChanged(boolean wakuping) {

    }

    @Override
    public void onTextSync(String jsonData) {

    }

    /**
     * Splits the main voice tip at width 18 into two lines used by onDialogStart. getSplitTips
     * must return at least two entries.
     */
    private VoiceMessageManager.MusicListener musicStatusListener = new VoiceMessageManager.MusicListener() {
        @Override
        public void onMusicStatus(MusicStatus musicStatus) {

            voiceTips = VoiceTipManager.getInstance(StartupTaskRunner.getApplication())
                            .getSplitTips(VoiceTipManager.VoiceTipEnum.MAIN, musicStatus, 18);
            voiceTipLine1 = voiceTips.get(0);
            voiceTipLine2 = voiceTips.get(1);
        }
    };

    /**
     * musicStatusListener is also held strongly in a field, so this weak reference stays valid as
     * long as the presenter lives.
     */
    private WeakReference<VoiceMessageManager.MusicListener> musicListenerRef = new WeakReference<VoiceMessageManager.MusicListener>(musicStatusListener);

    private List<String> voiceTips = new ArrayList<>();

    /**
     * The Bluetooth speaker delay is applied at dialog start only when the setting is on and
     * HEADSET or A2DP is connected. At dialog end it is reset to 0 whenever the setting is on,
     * whether or not audio was connected.
     */
    private DefaultVoiceListener dialogListener = new DefaultVoiceListener() {
        @Override
        public void onDialogStart(String key) {
            super.onDialogStart(key);
            if (BasePrefProvider.isBtSpeakerEnable(StartupTaskRunner.getApplication())) {
                if (isBluetoothAudioConnected()) {
                    int delay = BasePrefProvider.getBtSpeakerDelay(StartupTaskRunner.getApplication());
                    TtsManager.getInstance().setPlayAfterTime(delay);
                    Logger.info(TAG, "onDialogStart:" + delay);
                } else {
                    Logger.info(TAG, "bt speaker not connected:");
                }
            } else {
                Logger.info(TAG, "bt speaker delay not enable");
            }
        }

        @Override
        public void onDialogEnd(int errorCode) {
            if (BasePrefProvider.isBtSpeakerEnable(StartupTaskRunner.getApplication())) {
                TtsManager.getInstance().setPlayAfterTime(0);
                Logger.info(TAG, "onDialogEnd reset delay to zero");
            } else {
                Logger.info(TAG, "bt speaker delay not enable");
            }
        }
    };
    /**
     * Like the music reference, this weak reference stays valid through the dialogListener field.
     */
    private WeakReference<VoiceMessageManager.VoiceListener> dialogListenerRef = new WeakReference<VoiceMessageManager.VoiceListener>(dialogListener);

    private TtsResourceManager carStatusManager;

    /**
     * Callbacks are posted to the handler, and the view is checked when each one runs.
     */
    WeChatManager.WeChatMsgListener wechatListener = new WeChatManager.WeChatMsgListener() {
        @Override
        public void onWeChatPlaying(final WeChatIncomingMsgInfo info, final int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().onWeChatPlaying(info, count);
                    }
                }
            });
        }

        @Override
        public void onWeChatIncoming(final WeChatIncomingMsgInfo info, final int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().onWeChatIncoming(info, count);
                    }
                }
            });
        }

        @Override
        public void onWeChatMsgExit(final int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().onWeChatMsgExit(count);
                    }
                }
            });
        }
    };

    /**
     * True pauses and false resumes music in the other module through the router. Routing errors
     * are only printed.
     */
    private void pauseMusic(boolean isPause) {
        try {
            if (isPause) {
                LocalRouter.getInstance(StartupTaskRunner.getApplication()).route(StartupTaskRunner.getApplication(),
                    RouterRequestBuilder.create(StartupTaskRunner.getApplication())
                                        .target("com.dorbevan.lite")
                                        .module("music")
                                        .action("music")
                                        .param("type", "pause_song_wechat"));
            } else {
                LocalRouter.getInstance(StartupTaskRunner.getApplication()).route(StartupTaskRunner.getApplication(),
                    RouterRequestBuilder.create(StartupTaskRunner.getApplication())
                                        .target("com.dorbevan.lite")
                                        .module("music")
                                        .action("music")
                                        .param("type", "resume_song_wechat"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info(TAG, "pause music staus:" + isPause);
    }

    /**
     * If TTS is already playing, only music is resumed and no hint is spoken. Otherwise listening
     * stops, the hint is spoken, and music resumes when it ends.
     */
    private void playNoOpenWeChatTts() {
        if (TtsManager.getInstance().isPlaying()) {
            pauseMusic(false);
            Logger.info(TAG, "playNoOpenWeChatTTS tts is playing.");
        } else {
            WeChatManager.getInstance().setListening(false);
            final String ttsID = "wechat_" + System.currentTimeMillis();
            TtsManager.getInstance().speakWithCallback("请开启播报微信功能后再试", 3, ttsID,
            new TtsManager.TtsListener() {
                @Override
                public void onPlayEnd(String ttsID, int errorCode) {
                    pauseMusic(false);
                    Logger.info(TAG, "playNoOpenWeChatTTS playEnd ttsID:" + ttsID);
                }

                @Override
                public void onPlayBeginning(String ttsID) {
                    Logger.info(TAG, "playNoOpenWeChatTTS playBeginning ttsID:" + ttsID);
                }
            });
            Logger.info(TAG, "playNoOpenWeChatTTS ttsID:" + ttsID);
        }
    }

    private WeChatPlayTask wechatPlayTask = new WeChatPlayTask();

    /**
     * Navigation-control callbacks registered in onViewAttached. zoomOut clears WeChat messages,
     * zoomIn starts playing them, restartNavi skips to the next sender, and setNaviParams sets
     * volume.
     */
    private NaviControlModule actionListener = new NaviControlModule() {

        @Override
        public void handleMusicIntent(boolean first, boolean second, boolean third) {
            MusicIntentUtils.handleMusicIntent(StartupTaskRunner.getApplication(), first, second, third);
        }

        @Override
        public void recenterMap() {
        }

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        @Override
        public void showMoreActivity() {
            Intent intent = new Intent();
            intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MoreActivity");
            intent.putExtra("open_addDevice", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            StartupTaskRunner.getApplication().startActivity(intent);
        }

        // Unknown permission values are ignored. GPS and location open the permission screen only
        // when not granted. Call phone dials when granted, and otherwise speaks a hint and opens
        // the screen.
        @Override
        public void go2Permission(int permissionType) {
            Logger.info(TAG, "go2Permission() called with: type = [" + permissionType + "]");
            PermissionType type = PermissionType.getTypeByValue(permissionType);
            if (type == null) {
                return;
            }
            Intent intent;
            switch (type) {
                case PERMISSION_GPS:
                    if (!PermissionChecker.isGpsEnabled()) {
                        intent = new Intent(getView(), CommonPermissionActivity.class);
                        intent.putExtra("permission_type", PermissionType.PERMISSION_GPS);
                        getView().startActivity(intent);
                    }
                    break;
                case PERMISSION_CALL_PHONE:
                    if (PermissionChecker.isCallPhoneGranted()) {
                        makePhoneCall();
                    } else {
                        TtsManager.getInstance().speak("请先开启拨打电话的权限，我才可以为您拨打电话", 0);
                        intent = new Intent(getView(), CommonPermissionActivity.class);
                        intent.putExtra("permission_type", PermissionType.PERMISSION_CALL_PHONE);
                        getView().startActivity(intent);
                    }
                    break;
                case PERMISSION_LOCATION:
                    if (!PermissionChecker.isLocationGranted()) {
                        intent = new Intent(getView(), CommonPermissionActivity.class);
                        intent.putExtra("from_navi", true);
                        intent.putExtra("permission_type", PermissionType.PERMISSION_LOCATION);
                        getView().startActivity(intent);
                    }
                    break;

            }
        }

        // With WeChat playback on, this cancels the pending message, silences TTS, empties the
        // queue, closes the message UI, resumes music and starts a 684000 ms timer, which is 11
        // min 24 s.
        @Override
        public void zoomOut() {

            boolean enable = BasePrefProvider.isWechatPlaySwitch(StartupTaskRunner.getApplication());
            if (enable) {
                handler.removeCallbacks(wechatPlayTask);
                TtsManager.getInstance().shutupAll();
                WeChatManager.getInstance().clearAll();
                WeChatManager.getInstance().setListening(false);
                WeChatManager.getInstance().notifyMsgExit();
                pauseMusic(false);
                WeChatManager.getInstance().startTimer(684000L);
            } else {
                // 1. 提示
                playNoOpenWeChatTts();
            }
            Logger.info(TAG, "clearWeChatMsg isWeChatOpen:" + enable);
        }

        // Music is paused before anything else. The threshold is set to now before the top message
        // is peeked.
        @Override
        public void zoomIn() {
            pauseMusic(true);
            boolean enable = BasePrefProvider.isWechatPlaySwitch(StartupTaskRunner.getApplication());
            if (enable) {

                if (playbackThread != null) {
                    playbackThread.interrupt();
                    playbackThread = null;
                }
                WeChatManager.getInstance().setTimeThreshold(System.currentTimeMillis());
                WeChatIncomingMsgInfo info = WeChatManager.getInstance().peekTopMsgInfo();
                if (info != null) {
                    WeChatManager.getInstance().notifyMsgPlaying(info);
                    WeChatManager.getInstance().setListening(true);
                    // 1. 提示
                    playWeChatMessage(false, true, info);
                } else {
                    TtsManager.getInstance().speak("还没有新的微信消息", 3);
                    pauseMusic(false);
                    WeChatManager.getInstance().setListening(false);
                    try {
                        Logger.error(TAG, "is NotifyService running:" + isWeChatServiceRunning(view));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With the switch off but notification access granted, the play flag is stored and
                // zoomIn runs again to start playback.
                if (WeChatManager.getInstance().isNotificationListenerEnabled(StartupTaskRunner.getApplication())) {
                    PrefHelper.setWechatPlayFlag(StartupTaskRunner.getApplication(), true);
                    zoomIn();
                } else {
                    playNoOpenWeChatTts();
                }
            }
            Logger.info(TAG, "playWeChatMsg isWeChatOpen:" + enable);
        }

        // Works only while WeChat playback is active. All messages from the current sender are
        // removed and the next sender is played with its header. An empty queue ends the session.
        @Override
        public void restartNavi() {
            if (!WeChatManager.getInstance().isListening()) {
                Logger.error(TAG, "nextWeChatContacts not allowed,because wechat is not play");
                return;
            }
            if (ModuleRegistry.hasNaviControlModule()) {
                VoiceService.getInstance().stopAllSpeech();
            }

            boolean enable = BasePrefProvider.isWechatPlaySwitch(StartupTaskRunner.getApplication());
            if (enable) {
                WeChatManager.getInstance().setTimeThreshold(System.currentTimeMillis());
                WeChatIncomingMsgInfo info = WeChatManager.getInstance().peekTopMsgInfo();
                if (info != null) {
                    // Listeners and speech are cleared before the sender's messages are removed
                    // and the next one is queued.
                    TtsManager.getInstance().clearWxListeners();
                    TtsManager.getInstance().shutupAll();
                    WeChatManager.getInstance().removeMsgsByUser(info.getUserId());
                    WeChatIncomingMsgInfo nextTopMsgInfo = WeChatManager.getInstance().peekTopMsgInfo();
                    if (nextTopMsgInfo != null) {
                        pauseMusic(true);
                        // 1. 提示
                        playWeChatMessage(false, true, nextTopMsgInfo);
                    } else {
                        WeChatManager.getInstance().notifyMsgExit();
                        pauseMusic(false);
                        WeChatManager.getInstance().setListening(false);
                        TtsManager.getInstance().speak("没有更多消息了", 3);
                    }
                } else {
                    WeChatManager.getInstance().notifyMsgExit();
                    pauseMusic(false);
                    WeChatManager.getInstance().setListening(false);
                    TtsManager.getInstance().speak("还没有新的微信消息", 3);
                }
            }
            Logger.info(TAG, "nextWeChatContacts isWeChatOpen:" + enable);
        }

        @Override
        public void exitNavi() {
            BluetoothConnectManager.getInstance().checkAllDeviceState();
            BluetoothHudManager.Companion.getInstance().setAppInForeground(true);
            DiscoverManager.getInstance().setIntervals(false);
        }

        // Speech is stopped only when allowShutdown is true. The queue is kept, so playback can
        // resume later through zoomIn.
        @Override
        public void exitWeChat(boolean allowShutdown) {
            boolean enable = BasePrefProvider.isWechatPlaySwitch(StartupTaskRunner.getApplication());
            if (enable) {
                // 1. 停止播放
                if (ModuleRegistry.hasNaviControlModule() && allowShutdown) {
                    VoiceService.getInstance().stopAllSpeech();
                }
                handler.removeCallbacks(wechatPlayTask);
                if (WeChatManager.getInstance().isListening()) {
                    TtsManager.getInstance().shutupAll();
                    WeChatManager.getInstance().setListening(false);
                }
                WeChatManager.getInstance().notifyMsgExit();
                pauseMusic(false);
            }
            if (HomeCardManager.getInstance().isCmdQA()) {
                hideSpeakDialog();
            }
            Logger.info(TAG, "exitWeChat isWeChatOpen:" + enable);
        }

        @Override
        public void closeTrafficAlert() {
            TrafficAlertManager.getInstance().stop();
            EdogTrafficManager.getInstance().release();
            EdogTrafficManager.getInstance().closeCamera();
            EdogTrafficManager.getInstance().closeTraffic();
        }

        @Override
        public void updateNaviInfo() {

        }

        @Override
        public void showNaviView() {
            BluetoothHudManager.Companion.getInstance().setAppInForeground(false);
            DiscoverManager.getInstance().setIntervals(true);
        }

        @Override
        public void hideNaviView() {

        }

        @Override
        public void closeNaviMap() {

        }

        @Override
        public void setViewMode(int mode) {

        }

        @Override
        public void showNaviAnimation() {

        }

        @Override
        public void hideNaviAnimation() {

        }

        @Override
        public void hideSpeakDialog() {

        }

        // Sets music stream volume within a fixed range of 1 to 15. A number wins over opType:
        // "min" is 1, "max" is 15, and other values are parsed and clamped, so "20" becomes 15.
        // opType "+" or "-" steps the current level by one.
        @Override
        public void setNaviParams(String number, String opType) {
            AudioManager audioManager = (AudioManager) StartupTaskRunner
                                            .getApplication().getSystemService(Context.AUDIO_SERVICE);
            int currentValue = -1;
            int adjustValue = -1;
            if (audioManager != null) {
                currentValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (!TextUtils.isEmpty(number)) {
                    if (TextUtils.equals("min", number)) {
                        adjustValue = 1;
                    } else if (TextUtils.equals("max", number)) {
                        adjustValue = 15;
                    } else {
                        // A non-numeric number that is not "min" or "max" throws
                        // NumberFormatException from here.
                        adjustValue = Integer.parseInt(number);
                        if (adjustValue > 15) {
                            adjustValue = 15;
                        } else if (adjustValue < 1) {
                            adjustValue = 1;
                        }
                    }
                } else if (!TextUtils.isEmpty(opType)) {
                    if ("+".equalsIgnoreCase(opType)) {
                        currentValue++;
                    } else if ("-".equalsIgnoreCase(opType)) {
                        currentValue--;
                    }
                    if (currentValue > 15) {
                        adjustValue = 15;
                    } else if (currentValue < 1) {
                        adjustValue = 1;
                    } else {
                        adjustValue = currentValue;
                    }
                }

                // When the volume is already at the limit that was asked for, only the min or max
                // tip is spoken and the volume is not set.
                if (currentValue == 1 && adjustValue == 1) {
                    // 最小音量
                    speakTts(StartupTaskRunner.getApplication().getResources().getString(R.string.set_volume_min));
                } else if (currentValue == 15 && adjustValue == 15) {
                    // 最大音量
                    speakTts(StartupTaskRunner.getApplication().getResources().getString(R.string.set_volume_max));
                } else {
                    // 设置音量
                    speakTts(StartupTaskRunner.getApplication().getResources().getString(R.string.set_volume_tts) + adjustValue);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjustValue, AudioManager.FLAG_PLAY_SOUND);
                }
            } else {
                // 音量出错
                speakTts(StartupTaskRunner.getApplication().getResources().getString(R.string.set_volume_error));
            }
            Logger.info(TAG, "currentValue:" + currentValue + ",adjustValue:" + adjustValue);
        }

        private void speakTts(String string) {
            TtsManager.getInstance().speak(string, 3);
        }

        @Override
        public void showMusicContent(boolean show) {
            Logger.info(TAG, "showMusicContent() called with: isShow = [" + show + "]");
            BasePrefProvider.setBlehudShowMusicContent(StartupTaskRunner.getApplication(), show);
            PeripheralReporter.instance.reportToggle(view, show, BluetoothHudManager.Companion.getHudDeviceType());
        }

        @Override
        public void openNaviMap() {
            AppNavigator.openNaviPage(StartupTaskRunner.getApplication());
        }

        @Override
        public void setTrafficVisible(boolean show) {
            if (ModuleRegistry.getNaviStatusModule() != null && ModuleRegistry.getNaviStatusModule().isNavigating()) {
                return;
            }
            if (show) {
                EdogTrafficManager.getInstance().openCamera();
                EdogTrafficManager.getInstance().openTraffic();
            } else {
                EdogTrafficManager.getInstance().closeCamera();
                EdogTrafficManager.getInstance().closeTraffic();
            }
            SettingsWriter.setCruiseMode(NaviApplication.getMaApplication(), show);

            String spark = show ? "已开启" : "已关闭";
            TtsManager.getInstance().speak(spark, 2);
        }

        // Muting also turns camera and traffic alerts on and forces cruise mode on. Unmuting
        // leaves them as they are. Both this and setTrafficVisible are ignored during navigation.
        @Override
        public void setMute(boolean mute) {
            if (ModuleRegistry.getNaviStatusModule() != null && ModuleRegistry.getNaviStatusModule().isNavigating()) {
                return;
            }
            SettingsWriter.setCruiseMute(NaviApplication.getMaApplication(), mute);
            String msg = mute ? "已开启" : "已关闭";
            TtsManager.getInstance().speak(msg, 2);
            if (mute) {
                EdogTrafficManager.getInstance().openCamera();
                EdogTrafficManager.getInstance().openTraffic();
                SettingsWriter.setCruiseMode(NaviApplication.getMaApplication(), true);
            }
        }

        // enterNavi and startNavi open their pages only when the account is ready, and otherwise
        // speak a login hint.
        @Override
        public void enterNavi() {
            if (MmkvAccountPreferences.getInstance().isReady()) {
                ActivityUtils.startActivity(MyTraceActivity.class, R.anim.slide_up, R.anim.slide_down);
            } else {
                String tipStr = "请先登录";
                TtsManager.getInstance().speak(tipStr, 2);
            }

        }

        @Override
        public void startNavi() {
            if (MmkvAccountPreferences.getInstance().isReady()) {
                ActivityUtils.startActivity(FavoriteAddressActivity.class, R.anim.slide_up, R.anim.slide_down);
            } else {
                String tipStr = "请先登录";
                TtsManager.getInstance().speak(tipStr, 2);
            }
        }

        @Override
        public boolean isNaviShowing() {
            return false;
        }
    };

    /**
     * Null turn info is dropped before it reaches the driving manager.
     */
    private HudDataListener hudListener = new HudDataListener() {
        @Override
        public void onEvent(@Nullable NaviInfoBuilder builder) {
            if (builder != null) {
                DrivingManager.getInstance().onTurn(builder);
            }
        }
    };

    /**
     * One message playback step. It speaks ttsText at priority 1 and, when that exact utterance
     * ends, decides what plays next. Its fields are overwritten by setMessage before each post, so
     * only the latest message is held.
     */
    private class WeChatPlayTask implements Runnable {
        private WeChatIncomingMsgInfo msgInfo;
        private String ttsText;
        private String ttsId;

        public void setMessage(WeChatIncomingMsgInfo msgInfo, String ttsText, String ttsId) {
            this.msgInfo = msgInfo;
            this.ttsText = ttsText;
            this.ttsId = ttsId;
        }

        @Override
        public void run() {
            TtsManager.getInstance().speakWithCallback(ttsText, 1, ttsId,
            new TtsManager.TtsListener() {
                @Override
                public void onPlayEnd(String ttsID, int errorCode) {
                    // Ends of other utterances are ignored by comparing against this task's own
                    // ttsId, so a prompt spoken in between cannot advance the queue.
                    if (ttsId.equals(ttsID)) {
                        // A red packet or transfer removes all messages of that type from the
                        // sender at once, matching the count spoken for them. Any other type
                        // removes only this one message.
                        if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO ||
                            msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                            WeChatManager.getInstance().removeMsgsByUserAndType(msgInfo.getUserId(), msgInfo.getMsgType());
                        } else {
                            WeChatManager.getInstance().removeIncomingMsg(msgInfo);
                        }

                        if (errorCode == 0) {
                            WeChatIncomingMsgInfo nextTopMsgInfo = WeChatManager.getInstance().peekTopMsgInfo();
                            if (nextTopMsgInfo != null) {
                                // 发提示音
                                boolean isPlayContactsCount = !TextUtils.equals(msgInfo.getUserId(), nextTopMsgInfo.getUserId());
                                playWeChatMessage(true, isPlayContactsCount, nextTopMsgInfo);
                            } else {
                                playWeChatMessage(false, false, null);
                            }
                        } else if (errorCode == 1) {
                            WeChatManager.getInstance().notifyMsgExit();
                            pauseMusic(false);
                        } else if (errorCode == 2) {
                            // 等待高优先级播报结束
                            WeChatManager.getInstance().notifyMsgExit();
                            if (playbackThread != null) {
                                playbackThread.interrupt();
                                playbackThread = null;
                            }
                            // Any earlier wait thread is interrupted before a new one starts, so
                            // there is normally only one poller waiting for higher-priority speech
                            // to finish.
                            playbackThread = new Thread(wechatInterruptLoop);
                            playbackThread.start();
                        }
                        // Listening is cleared after any matching end, including after the next
                        // message has been queued above. The next task's onPlayBeginning sets it
                        // back to true when that message actually starts.
                        WeChatManager.getInstance().setListening(false);
                        Logger.info(TAG, "wechat play end ttsID:" + ttsID + ",errorCode:" + errorCode);
                    } else {
                        Logger.info(TAG, "wechat play end other ttsID:" + ttsID + ",errorCode:" + errorCode);
                    }

                }

                @Override
                public void onPlayBeginning(String ttsID) {
                    Logger.info(TAG, "wechat play begin ttsID:" + ttsID);
                    if (ttsId.equals(ttsID)) {
                        // The UI is marked as playing only once speech really begins, not when the
                        // task is posted.
                        WeChatManager.getInstance().notifyMsgPlaying(msgInfo);
                        WeChatManager.getInstance().setListening(true);
                    }
                }
            });
        }
    }

    /**
     * Polls every 400 ms until no TTS is playing, then resumes WeChat playback with the top
     * message and its header. If the queue emptied meanwhile, playWeChatMessage receives null and
     * ends the session.
     */
    private Runnable wechatInterruptLoop = new Runnable() {
        @Override
        public void run() {
            boolean flag = true;
            while (flag) {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The check runs after the first sleep, so playback resumes no sooner than 400 ms
                // after the interruption.
                if (!TtsManager.getInstance().isPlaying()) {
                    WeChatIncomingMsgInfo nextTopMsgInfo = WeChatManager.getInstance().peekTopMsgInfo();
                    playWeChatMessage(false, true, nextTopMsgInfo);
                    Logger.info(TAG, "wechat play high interrupt, continue play next msg...");
                    flag = false;
                } else {
                    Logger.info(TAG, "wechat play high interrupt, looping...");
                }
            }
        }
    };

    /**
     * Builds the spoken text for one WeChat message and schedules it on the single shared
     * wechatPlayTask. A null msgInfo ends playback instead: the message UI is told to exit and
     * music resumes. If the same sender has a red-packet message, that message is spoken in place
     * of the one passed in. With isPlayContactsCount the text opens with a per-sender header. For
     * a private chat of 3 messages it reads "<nick>有3条消息，说：<content>". Without the header, a
     * private text message is spoken as its bare content.
     */
    private void playWeChatMessage(boolean playBeepTone, boolean isPlayContactsCount, WeChatIncomingMsgInfo
                                                       msgInfo) {
        if (msgInfo != null) {
            boolean isGroup = msgInfo.isGroup();
            String ttsId = "wechat_" + System.currentTimeMillis();
            String tts;
            WeChatIncomingMsgInfo can = WeChatManager.getInstance().findRedPacketMsg(msgInfo.getUserId());
            if (can != null) {
                Logger.error(TAG, "wechat play current msg is cash.");
                msgInfo = can;
            }
            if (isPlayContactsCount) {
                if (GlobalServices.getBeepPlayerService() != null) {
                    if (playBeepTone) {
                        GlobalServices.getBeepPlayerService()
                        .playBeep(TrafficApplicationLogic.getApplication(), 1003);
                    }
                }
                // The header count covers messages from this sender since the time threshold.
                // zoomIn and restartNavi set that threshold just before playback starts.
                int contactsTotalMsgCount = WeChatManager.getInstance().countMsgsSince(msgInfo.getUserId(), WeChatManager.getInstance().getTimeThreshold());
                if (isGroup) {
                    if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO) {
                        int contactsCashMsgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO);
                        tts = msgInfo.getGroupName() + "有" + contactsTotalMsgCount + "条消息，" + msgInfo.getNickName() + "说，给你包了" + contactsCashMsgCount + "个红包，记得收。";
                    } else if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                        int contactsCashMsgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG);
                        tts = msgInfo.getGroupName() + "有" + contactsTotalMsgCount + "条消息，" + msgInfo.getNickName() + "说，给你转了" + contactsCashMsgCount + "笔钱，记得收。";
                    } else {
                        tts = msgInfo.getGroupName() + "有" + contactsTotalMsgCount + "条消息，" + msgInfo.getNickName() + "说，" + msgInfo.getContent();
                    }
                } else {
                    if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO) {
                        int contactsCashMsgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO);
                        tts = msgInfo.getNickName() + "有" + contactsTotalMsgCount + "条消息，说：给你包了" + contactsCashMsgCount + "个红包，记得收。";
                    } else if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                        int contactsCashMsgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG);
                        tts = msgInfo.getNickName() + "有" + contactsTotalMsgCount + "条消息，说：给你转了" + contactsCashMsgCount + "笔钱，记得收。";
                    } else {
                        tts = msgInfo.getNickName() + "有" + contactsTotalMsgCount + "条消息，说：" + msgInfo.getContent();
                    }
                }
            } else {
                if (isGroup) {
                    if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO) {
                        int contactsCashMsgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO);
                        tts = msgInfo.getNickName() + "说：给你包了" + contactsCashMsgCount + "红包，记得收。";
                    } else if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                        int contactsCashMsgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG);
                        tts = msgInfo.getNickName() + "说：给你转了" + contactsCashMsgCount + "笔钱，记得收。";
                    } else {
                        tts = msgInfo.getNickName() + "说：" + msgInfo.getContent();
                    }
                } else {
                    if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO) {
                        int contactsCashMsgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO);
                        tts = "给你包了" + contactsCashMsgCount + "红包，记得收。";
                    } else if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                        int contactsCashMsgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG);
                        tts = "给你转了" + contactsCashMsgCount + "笔钱，记得收。";
                    } else {
                        tts = msgInfo.getContent();
                    }
                }
            }
            // Every occurrence of "小蜜" is removed from the spoken text, wherever it appears in the
            // message.
            if (!TextUtils.isEmpty(tts) && tts.contains("小蜜")) {
                tts = tts.replaceAll("小蜜", "");
            }
            // 延迟后播报消息, 给提示音足够的播放时间
            handler.removeCallbacks(wechatPlayTask);
            if (wechatPlayTask == null) {
                wechatPlayTask = new WeChatPlayTask();
            }
            wechatPlayTask.setMessage(msgInfo, tts, ttsId);
            // Any task still pending was removed just above, so at most one WeChat utterance is
            // waiting at a time. A newer call always replaces the message an older call had set.
            handler.postDelayed(wechatPlayTask, 400);
            Logger.info(TAG, "wechat play isPlayContactsCount：" + isPlayContactsCount + ",tts:" + tts);
        } else {
            WeChatManager.getInstance().notifyMsgExit();
            pauseMusic(false);
            return;
        }
    }
}
