/*
 * Acts as the presenter for the home screen. It turns voice-assistant callbacks, music status,
 * queued chat-message read-out, OBD reconnection, HUD brightness, media volume, ads and version
 * checks into calls on whichever host is set: mainView (a MainActivity, from the
 * PlayerViewListener constructor) or view (a MainActivityNew, from the ViewMarker constructor).
 * Work that arrives on other threads reaches the UI through handler. The shared state is
 * lastUserText/lastAvatarState for the dialog card, the single reusable wechatPlayTask for
 * read-out, and the shouldPlayStartTts/updateOnce flags that onViewAttached and onViewDetached
 * reset. onViewAttached must run before onDdsInitialized, because it creates the
 * ttsResourceManager that onDdsInitialized uses. Most NaviControlModule and AppModule overrides
 * only forward to the presenter's own methods under other names.
 */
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
import com.lanrovio.callback.DataCallback;
import com.honeywell.obd.api.callback.VinCallback;
import com.honeywell.obd.detection.VinService;
import com.dorbevan.account.account.carinfo.AccountManager;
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
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.component.voice.WakeWordConfig;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btcore.discover.DiscoverManager;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.lanrovio.FavoriteAddressActivity;
import com.dorbevan.lanrovio.MainActivity;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.MyTraceActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.active.AppStateChecker;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.analytics.ActionRequests;
import com.dorbevan.lanrovio.analytics.PeripheralReporter;
import com.dorbevan.lanrovio.analytics.StatsReporter;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.AdvInfo;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.bean.TTSSpeakerInfo;
import com.dorbevan.lanrovio.bean.VersionUpdateInfo;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.common.ListenerHub;
import com.dorbevan.lanrovio.common.SettingsWriter;
import com.dorbevan.lanrovio.event.MuteEvent;
import com.dorbevan.lanrovio.event.SelectEvent;
import com.dorbevan.lanrovio.jsbridge.AppUpgradeManager;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.jsbridge.TtsResourceManager;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.permission.CommonPermissionActivity;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.permission.PermissionType;
import com.dorbevan.lanrovio.qa.AppInitializer;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.qa.QaDialogueModel;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.edog.EdogTrafficManager;
import com.dorbevan.lanrovio.traffic.edog.TrafficLocationManager;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.utils.CarInfoParser;
import com.dorbevan.lanrovio.utils.MusicIntentUtils;
import com.dorbevan.lanrovio.utils.NaviIntentUtils;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.view.PlayerViewListener;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.lanrovio.wechat.WeChatManager;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.hudble.bean.NaviInfoBuilder;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.mirror.HudManager;
import com.dorbevan.modules.AppModule;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.modules.NaviControlModule;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.http.QueryCarRequest;
import com.dorbevan.voicesquare.VoiceSquareModel;
import com.norrenia.blehud.BluetoothHudManager;
import com.norrenia.blehud.HudDataListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;
import com.dorbevan.lanrovio.MainActivityNew;
import com.dorbevan.aibase.phone.DeviceIdUtil;
import com.dorbevan.lanrovio.view.ViewMarker;
import com.dorbevan.common.RequestCallback;

/**
 * Presenter behind MainActivity. It wires voice, music, message read-out, OBD, brightness and
 * volume commands to the view. Callbacks that reach the view from other threads are posted through
 * handler, and each one re-checks getAttachedView() because the view can detach first.
 */
@Deprecated
public class MainPresenter extends BasePresenter<MainActivity> implements
        DeviceStateManager.StateListener,
        VoiceMessageManager.VoiceListener,
        NaviControlModule, AppModule {
    // 核心模块
    private MainActivity mainView;                           // 主视图
    /**
     * Carries out voice registration, status monitoring, player and settings launch, phone call,
     * push setup and local-music loading. Many of the short public methods below only forward to
     * it.
     */
    private AppInitializer appInitializer;                   // 应用初始化器
    /**
     * Drives the question-and-answer dialogue. The NaviControlModule and AppModule overrides
     * start, stop, upload, exit and edit that dialogue through this model.
     */
    private QaDialogueModel qaModel;                         // QA对话模型
    /**
     * Obtained as a singleton in the constructor and initialised there with the application
     * context. No other method in this class reads it again.
     */
    private VoiceSquareModel voiceSquareModel;

    /**
     * Last status delivered to musicListener. checkMusicStatus replays it to a view that was
     * stopped, and releaseMusic clears it so no stale status gets replayed.
     */
    private MusicStatus musicStatus;

    /**
     * Parsed car list from the latest queryCarInfo answer. The VIN callback in onStateChanged
     * passes it to saveCarInfoByVin, so it stays null until a query has succeeded.
     */
    private List<CarInfo> carInfos;
    /**
     * Rebuilt on every onViewAttached. onDdsInitialized marks it ready and starts its copy, so it
     * must exist before the voice engine reports that it is initialised.
     */
    private TtsResourceManager ttsResourceManager;

    /**
     * Weak reference to this presenter, handed to appInitializer as its voice listener.
     * registerVoiceListener builds a new one if the referent has gone.
     */
    private WeakReference<VoiceMessageManager.VoiceListener> voiceListenerRef = new WeakReference<>(this);

    /**
     * Lets the welcome prompt in onDdsInitialized play at most once per attach. The branch that
     * plays it sets the flag to false. onViewAttached and onViewDetached set it back to true, and
     * enableStartTts/disableStartTts set it directly.
     */
    private boolean shouldPlayStartTts = true;  // 是否应该在启动时播放欢迎语
    /**
     * Guards the voice-mode, custom-audio, wake-alias and contact-sync block in onDdsInitialized,
     * so that block runs once per attach even if initialisation is reported several times.
     */
    private boolean updateOnce = true;       // 是否只执行一次更新操作

    // 语音消息监听器
    private DefaultVoiceListener voiceListener = new DefaultVoiceListener() {
        @Override
        public void onDialogStart(String s) {
            // Runs the base handling first, then sets a TTS start delay. The delay is applied only
            // when the speaker-delay preference is on and a headset or A2DP device is connected,
            // so that speech is not clipped on a Bluetooth speaker.
            super.onDialogStart(s);
            String msg;
            if (BasePrefProvider.isBtSpeakerDelayEnabled(StartupTaskRunner.getApplication())) {
                if (isHeadsetOrA2dpConnected()) {
                    // bt speaker is connected, and delay enabled
                    int playAfterTime = BasePrefProvider.getBtSpeakerDelay(StartupTaskRunner.getApplication());
                    TtsManager.getInstance().setPlayAfterTime(playAfterTime);
                    Logger.info("MainPresenter", "onDialogStart:" + playAfterTime);

                    // Returns early so the "not connected" log below is skipped. The delay stays
                    // in effect until onDialogEnd sets it back to zero.
                    return;
                } else {
                    msg = "bt speaker not connected:";
                }
            } else {
                msg = "bt speaker delay not enable";
            }

            Logger.info("MainPresenter", msg);
        }

        @Override
        public void onDialogEnd(int i) {
            String msg;
            // The reset depends on the same preference that allowed the delay, so the delay goes
            // back to 0 at the end of each dialog only while that preference is on.
            if (BasePrefProvider.isBtSpeakerDelayEnabled(StartupTaskRunner.getApplication())) {
                TtsManager.getInstance().setPlayAfterTime(0);
                msg = "onDialogEnd reset delay to zero";
            } else {
                msg = "bt speaker delay not enable";
            }

            Logger.info("MainPresenter", msg);
        }
    };
    /**
     * Built in the constructor rather than here, because musicListener is declared further down.
     * Field initializers run in textual order, but the constructor body runs after all of them.
     */
    private WeakReference<VoiceMessageManager.MusicListener> musicListenerRef;

    /**
     * When true, setVoiceSuspended(true) returns at once. The voice module is not resumed and the
     * UI is not refreshed. setPaused sets this flag.
     */
    private boolean naviSuppressed = false;

    // 微信播发相关
    private Thread wechatThread;
    /**
     * A single task object is reused for every read-out. Each scheduling path calls
     * removeCallbacks on it before postDelayed, so at most one read-out is waiting on handler at
     * any time.
     */
    private WeChatPlayTask wechatPlayTask = new WeChatPlayTask();
    /**
     * The delayed "..." placeholder that onInputText posts at end of speech. onDialogEnd and
     * onDialogFinish remove it so a finished dialog does not show the placeholder again.
     */
    private Runnable pendingRunnable;

    /**
     * Runs on wechatThread after a read-out ends with code 2. It polls every 400 ms until
     * TtsManager stops playing, then reads out the queue's top message again with its sender
     * count. An interrupt during the sleep ends the loop without reading anything.
     */
    private Runnable wechatInterruptWatcher = new Runnable() {
        @Override
        public void run() {
            boolean loop = true;
            while (loop) {
                try {
                    Thread.sleep(400L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // The check comes after the sleep, so even when TTS is already idle the next
                // message starts 400 ms later at the earliest.
                if (!TtsManager.getInstance().isPlaying()) {
                    // Called from this background thread, but setMirrorVoiceTipText only builds
                    // text and posts wechatPlayTask through handler, so the speech itself starts
                    // on handler's looper.
                    setMirrorVoiceTipText(false, true, WeChatManager.getInstance().peekTopMsgInfo());
                    Logger.info("MainPresenter", "wechat play high interrupt, continue play next msg...");
                    loop = false;
                } else {
                    Logger.info("MainPresenter", "wechat play high interrupt, looping...");
                }
            }
        }
    };

    // 语音提示
    private List<String> tipTexts = new ArrayList<>();
    /**
     * Last text sent to the mirror as a voice tip or ASR line. showMirrorVoiceTip(true) sends it
     * again. It is null until onInputText first sets it.
     */
    private String mirrorTip;
    /**
     * firstTip and secondTip hold the two lines that musicListener gets from getSplitTips.
     * onDialogStart shows them as a two-line home card.
     */
    private String firstTip = "";
    private String secondTip = "";

    // 音乐监听器
    private VoiceMessageManager.MusicListener musicListener = new VoiceMessageManager.MusicListener() {
        @Override
        public void onMusicStatus(final MusicStatus status) {
            // getSplitTips is asked to split the status tip at width 18. Reading get(0) and get(1)
            // requires the returned list to hold at least two entries, otherwise get throws.
            tipTexts = VoiceTipManager.getInstance(StartupTaskRunner.getApplication()).getSplitTips(VoiceTipManager.VoiceTipEnum.MAIN, status, 18);
            firstTip = tipTexts.get(0);
            secondTip = tipTexts.get(1);
            // Stored before the post so checkMusicStatus can hand the same status to a view that
            // attaches later.
            musicStatus = status;
            // 通知UI更新
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAttachedView() != null) {
                        getAttachedView().onMusicStatusChanged(status);
                    }
                }
            });
        }
    };

    /**
     * Each callback may come from WeChatManager's thread. It is posted to handler and forwarded to
     * MainActivity only if a view is still attached when the runnable runs. registerWechatListener
     * adds this listener and unregisterWechatListener removes it.
     */
    WeChatManager.WeChatMsgListener wechatMsgListener = new WeChatManager.WeChatMsgListener() {
        @Override
        public void onMsgPlaying(final WeChatIncomingMsgInfo info, final int remainCount) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAttachedView() != null) {
                        getAttachedView().playWxMsg(info, remainCount);
                    }
                }
            });
        }

        @Override
        public void onIncomingMsg(final WeChatIncomingMsgInfo info, final int remainCount) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAttachedView() != null) {
                        getAttachedView().onWeChatIncomingMsg(info, remainCount);
                    }
                }
            });
        }

        @Override
        public void onMsgExit(final int remainCount) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAttachedView() != null) {
                        getAttachedView().onWeChatMsgExit(remainCount);
                    }
                }
            });
        }
    };

    /**
     * Last recognised user utterance. onInputText sets it. The listening state, onDialogEnd and
     * onDialogFinish clear it. closeNaviMap starts the QA dialogue with it.
     */
    private String lastUserText = "";
    /**
     * Last state name passed to onDeviceStateChangedFromTts. pendingRunnable reads it so the "..."
     * placeholder does not cover a reply that is already being spoken.
     */
    private String lastAvatarState = "";
    /**
     * Weak reference to voiceListener, the Bluetooth-delay listener. registerVoiceMessageListener
     * registers it with VoiceMessageManager.
     */
    private WeakReference<VoiceMessageManager.VoiceListener> voiceListenerRefSelf;

    public MainPresenter(PlayerViewListener view) {
        // A null view is allowed, since the ViewMarker constructor passes one, and leaves mainView
        // null. Any non-null view must be a MainActivity or the cast throws ClassCastException.
        mainView = (MainActivity) view;
        appInitializer = new AppInitializer();
        qaModel = new QaDialogueModel();

        // Only weak references are handed out. The listener objects stay reachable through this
        // presenter's own fields, so they live exactly as long as the presenter.
        musicListenerRef = new WeakReference<>(musicListener);
        voiceListenerRefSelf = new WeakReference<>(voiceListener);

        voiceSquareModel = VoiceSquareModel.getInstance();
        // The application context is used here so the model does not keep an activity alive.
        voiceSquareModel.init(StartupTaskRunner.getApplication().getApplicationContext());
    }

    // ========== 生命周期管理 ==========
    public void registerVoice() {
        appInitializer.registerVoice();
    }

    public void initApp() {
        appInitializer.init();
    }

    public void enableStartTts() {
        shouldPlayStartTts = true;
    }

    public void disableStartTts() {
        shouldPlayStartTts = false;
    }

    public void startStatusMonitor() {
        appInitializer.startStatusMonitor();
    }

    public void stopStatusMonitor() {
        appInitializer.stopStatusMonitor();
    }

    public void registerVoiceMessageListener() {
        Logger.debug("MainPresenter", "registerVoiceMessageListener");
        // Three registrations in turn: this presenter with appInitializer, the delay listener and
        // the music listener with VoiceMessageManager.
        appInitializer.addVoiceListener(voiceListenerRef);
        VoiceMessageManager.getInstance().registerListener(voiceListenerRefSelf);
        VoiceMessageManager.getInstance().registerMusicListener(musicListenerRef);
        // Asks the music module to report its current status, which comes back through
        // musicListener. The request is sent only once getDdsInitialized is true.
        sendMusicStatusRequest();
    }

    public void registerWechatListener() {
        WeChatManager.getInstance().registerListener(wechatMsgListener);
    }

    public void unregisterWechatListener() {
        WeChatManager.getInstance().unregisterListener(wechatMsgListener);
    }

    public void registerQaListener() {
        qaModel.registerListener();
    }

    public void unregisterQaListener() {
        qaModel.unregisterListener();
    }

    public void sendMusicStatusRequest() {
        // 发送音乐状态请求
        if (VoiceMessageManager.getInstance().getDdsInitialized()) {
            try {
                // Routes a request with data=main and type=music_status to the music host of the
                // com.dorbevan.lite package. Any routing exception is printed and swallowed, so
                // listener registration still completes.
                LocalRouter.get(StartupTaskRunner.getApplication())
                        .route(StartupTaskRunner.getApplication(), RouterRequestBuilder.create(StartupTaskRunner.getApplication())
                                .setPackage("com.dorbevan.lite")
                                .setHost("music")
                                .setPath("music")
                                .addParam("data", "main")
                                .addParam("type", "music_status"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void unregisterVoiceMessageListener() {
        Logger.debug("MainPresenter", "unregisterVoiceMessageListener");
        // Undoes the appInitializer and music-listener registrations made in
        // registerVoiceMessageListener.
        appInitializer.removeVoiceListener(voiceListenerRef);
        VoiceMessageManager.getInstance().unregisterMusicListener(musicListenerRef);
    }

    public void unregisterVoice() {
        appInitializer.unregisterVoice();
    }

    public void refreshVoice() {
        appInitializer.refreshVoiceState();
    }

    // ========== 应用功能 ==========
    public void launchPlayer() {
        // Launches the player through appInitializer, then reports the action for analytics.
        // openSettings, makePhoneCall and playMusic follow the same launch-then-report order.
        appInitializer.launchPlayer();

        ActionRequests.reportLaunchPlayer(StartupTaskRunner.getApplication());
    }

    public void openSettings() {
        appInitializer.openSettings();
        ActionRequests.reportOpenSettings(StartupTaskRunner.getApplication());
    }

    public void makePhoneCall() {
        // Drops the voice and music listeners before the call is placed. Nothing in makePhoneCall
        // registers them again, so a caller must call registerVoiceMessageListener or
        // initListeners afterwards to get callbacks back.
        unregisterVoiceMessageListener();
        appInitializer.makePhoneCall();
        ActionRequests.reportPhoneCall(StartupTaskRunner.getApplication());
    }

    public void playMusic() {
        appInitializer.playMusic();
        ActionRequests.reportPlayMusic(StartupTaskRunner.getApplication());
    }


    public void initPush() {
        // Push setup is left entirely to appInitializer.
        appInitializer.initPush();
    }


    public void setVoiceSuspended(boolean suspended) {
        // The parameter is inverted relative to its name: true resumes the voice module and false
        // pauses it. While naviSuppressed is set, a resume request is dropped before the UI
        // refresh.
        if (suspended && naviSuppressed) {
            return;
        }
        // Resuming also requires AppStateChecker.isActive(). When the app is inactive, a true
        // argument only refreshes the UI, while false always pauses.
        if (suspended) {
            if (AppStateChecker.isActive()) {
                ModuleRegistry.getVoiceModule().resume();
            }
        } else {
            ModuleRegistry.getVoiceModule().pause();
        }

        refreshMainVoiceUi();
    }

    private void refreshMainVoiceUi() {
        // On the main looper the view is updated directly. From any other thread the same check is
        // posted to handler, and getAttachedView() is read again when it runs, because the view
        // can detach in between. onVoicePrepared fires only once getDdsInitialized is true.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (getAttachedView() != null) {
                boolean ddsReady = VoiceMessageManager.getInstance().getDdsInitialized();
                if (ddsReady) {
                    getAttachedView().onVoicePrepared();
                }
            }
        } else {
            handler.post(() -> {
                if (getAttachedView() != null) {
                    boolean ddsReady = VoiceMessageManager.getInstance().getDdsInitialized();
                    if (ddsReady) {
                        getAttachedView().onVoicePrepared();
                    }
                }
            });
        }
    }


    private void applyWakeupAlias() {
        // Applies a stored wake-word alias once. setWakeWord clears the stored alias afterwards,
        // so later calls do nothing until a new alias is saved.
        AliasWord wa = BasePrefProvider.getWakeupAlias(StartupTaskRunner.getApplication());
        if (wa != null) {
            setWakeWord(wa.getName(), wa.getPinyin(), wa.getThreshold());
        }
    }
    private void setWakeWord(String wakeWord, String pinyin, String threshold) {
        // The alias becomes a one-element WakeWordConfig array holding name, pinyin and threshold
        // unchanged.
        WakeWordConfig wwconfig = new WakeWordConfig();
        wwconfig.name = wakeWord;
        wwconfig.pinyin = pinyin;
        wwconfig.threshold = threshold;
        WakeWordConfig[] wwconfigs = new WakeWordConfig[]{wwconfig};

        VoiceService.getInstance().setVocabularies(wwconfigs);
        // Clearing the stored alias after it is applied is what limits it to one application.
        // onDdsInitialized reads the alias for the welcome prompt before it calls
        // applyWakeupAlias.
        BasePrefProvider.setWakeupAlias(StartupTaskRunner.getApplication(), (AliasWord) null);
    }


    public void setNaviSuppressed(boolean suppressed) {
        // Only changes the flag. It pauses or resumes nothing itself, and takes effect at the next
        // setVoiceSuspended(true).
        naviSuppressed = suppressed;
    }

    @Override
    public void onViewAttached() {
        // Registers as both NaviControlModule and AppModule, so voice commands reach this
        // presenter through ModuleRegistry from now on.
        ModuleRegistry.registerNaviControlModule(this);
        ModuleRegistry.registerAppModule(this);
        shouldPlayStartTts = true;
        updateOnce = true;

        // A new TtsResourceManager replaces any previous one, and onDdsInitialized depends on it.
        // It is created before the upgrade check and before the HUD listener is set.
        ttsResourceManager = new TtsResourceManager(StartupTaskRunner.getApplication(), null);
        AppUpgradeManager.getInstance().doUpgrade(StartupTaskRunner.getApplication());

        // Sends real-time OBD data from the Bluetooth HUD to hudDataListener until onViewDetached
        // clears it.
        BluetoothHudManager.Companion.getInstance().setObdRtListener(hudDataListener);
    }

    @Override
    public void onViewDetached() {
        // Clears the HUD listener first, so no more OBD data reaches DrivingManager through this
        // presenter.
        BluetoothHudManager.Companion.getInstance().clearObdRtListener();
        ModuleRegistry.unregisterNaviControlModule();
        ListenerHub.getInstance().setCallback(null);
        // Drops this presenter as a device-state listener. reconnectObd registered it, and
        // removing a listener that was never added is left to DeviceStateManager.
        DeviceStateManager.getInstance().unregisterListener(this);
        shouldPlayStartTts = true;  // 关键：重置播放状态
        updateOnce = true;
        // Location and traffic stop on detach. initialize() and destroyUi() run the same stop.
        stopLocationUpdatesAndTraffic();
    }

    public void stopLocationUpdatesAndTraffic() {
        // 停止位置更新和交通信息
        TrafficLocationManager.getInstance().stopLocationUpdates();
        // The traffic manager is stopped after location updates, then its camera and traffic
        // layers are closed. setTrafficVisible opens that pair again.
        EdogTrafficManager.getInstance().stop();
        EdogTrafficManager.getInstance().closeCamera();
        EdogTrafficManager.getInstance().closeTraffic();
    }

    @Override
    public void openNaviMap() {
        // Starts navigation initialisation with the application context, so an attached view is
        // not needed.
        NaviIntentUtils.startInitNavi(StartupTaskRunner.getApplication());
    }

    @Override
    public void setTrafficVisible(boolean visible) {
        // true opens the camera and traffic layers and false closes both. The choice is also saved
        // as cruise mode, then a spoken confirmation is played.
        if (visible) {
            EdogTrafficManager.getInstance().openCamera();
            EdogTrafficManager.getInstance().openTraffic();
        } else {
            EdogTrafficManager.getInstance().closeCamera();
            EdogTrafficManager.getInstance().closeTraffic();
        }
        // Saved after the layers change, so the stored cruise mode matches what is shown.
        SettingsWriter.setCruiseMode(NaviApplication.getMaApplication(), visible);
        String status = visible ? "已开启" : "已关闭";
        TtsManager.getInstance().speak(status, 2);
    }

    @Override
    public void setMute(boolean mute) {
        // Does nothing, and says nothing, while the navigation status module reports navigation
        // running.
        if (ModuleRegistry.getNaviStatusModule() != null && ModuleRegistry.getNaviStatusModule().isNaviRunning()) {
            return;
        }
        SettingsWriter.setCruiseMute(NaviApplication.getMaApplication(), mute);
        String status = mute ? "已开启" : "已关闭";
        TtsManager.getInstance().speak(status, 2);
        // Turning mute on also opens the camera and traffic layers and forces cruise mode on.
        // Turning it off leaves them as they are.
        if (mute) {
            EdogTrafficManager.getInstance().openCamera();
            EdogTrafficManager.getInstance().openTraffic();
            SettingsWriter.setCruiseMode(NaviApplication.getMaApplication(), true);
        }
    }

    @Override
    public void enterNavi() {
        // MyTraceActivity opens only when the account preferences are ready. Otherwise a spoken
        // login prompt is played. startNavi applies the same check before FavoriteAddressActivity.
        if (MmkvAccountPreferences.getInstance().isReady()) {
            ActivityUtils.startActivity(MyTraceActivity.class, R.anim.slide_up, R.anim.slide_down);
        } else {
            TtsManager.getInstance().speak("请先登录", 2);
        }
    }

    @Override
    public void startNavi() {
        if (MmkvAccountPreferences.getInstance().isReady()) {
            ActivityUtils.startActivity(FavoriteAddressActivity.class, R.anim.slide_up, R.anim.slide_down);
        } else {
            TtsManager.getInstance().speak("请先登录", 2);
        }
    }

    public void resetZoom() {
        // Explicit intent to MoreActivity in com.dorbevan.lite, with open_addDevice=true.
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MoreActivity");
        intent.putExtra("open_addDevice", true);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartupTaskRunner.getApplication().startActivity(intent);
    }

    @Override
    public void setViewMode(int mode) {
        // Maps mode to a PermissionType. Each branch uses getAttachedView() as both the Context
        // and the starter, so it needs an attached view. PermissionType values without a case fall
        // through and do nothing.
        Logger.info(getClass().getSimpleName(), "go2Permission() called with: type = [" + mode + "]");
        PermissionType type = PermissionType.getTypeByValue(mode);
        // An unknown mode value gives null and returns before any intent is built.
        if (type == null) {
            return;
        }
        Intent intent;
        switch (type) {
            case PERMISSION_GPS:
                if (!PermissionChecker.isGpsOpen()) {
                    intent = new Intent(getAttachedView(), CommonPermissionActivity.class);

                    intent.putExtra("permission_type", PermissionType.PERMISSION_GPS);
                    getAttachedView().startActivity(intent);
                }
                break;
            case PERMISSION_LOCATION:
                if (!PermissionChecker.hasLocationPermission()) {
                    intent = new Intent(getAttachedView(), CommonPermissionActivity.class);
                    intent.putExtra("from_navi", true);
                    intent.putExtra("permission_type", PermissionType.PERMISSION_LOCATION);

                    getAttachedView().startActivity(intent);
                }
                break;
            case PERMISSION_CALL_PHONE:
                // For CALL_PHONE, a granted permission places the call straight away. Otherwise
                // the user hears a spoken explanation and the permission screen opens.
                if (PermissionChecker.hasCallPhonePermission()) {
                    makePhoneCall();
                } else {
                    TtsManager.getInstance().speak("请先开启拨打电话的权限，我才可以为您拨打电话", 0);
                    intent = new Intent(getAttachedView(), CommonPermissionActivity.class);

                    intent.putExtra("permission_type", PermissionType.PERMISSION_CALL_PHONE);

                    getAttachedView().startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void setVoiceEnabled(boolean enabled) {
        Logger.info(getClass().getSimpleName(), "showMusicContent() called with: isShow = [" + enabled + "]");
        // Saves whether music content is shown on the BLE HUD, then reports the toggle. mainView
        // is passed as the context, and it is null when the host is MainActivityNew.
        BasePrefProvider.setBlehudShowMusicContent(StartupTaskRunner.getApplication(), enabled);
        PeripheralReporter.INSTANCE.reportToggle(mainView, enabled, BluetoothHudManager.Companion.getDeviceType());
    }


    public void platformUpload() {
        Logger.debug("MainPresenter", "platformUpload --- ");
        // Builds the device JSON: platform, userid (the token, or empty), deviceid only once
        // authorised, and duidevice only when it is non-empty. A JSONException is logged, and
        // whatever was added before it is still uploaded.
        JSONObject jsData = new JSONObject();
        try {
            jsData.put("platform", "android");
            String token = MmkvAccountPreferences.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                jsData.put("userid", token);
            } else {
                jsData.put("userid", "");
            }
            // add device id to request
            if (BasePrefProvider.isAuthed(StartupTaskRunner.getApplication())) {
                // The device id is added only when BasePrefProvider reports the device as
                // authorised.
                String deviceId = DeviceUtil2.getDeviceId(StartupTaskRunner.getApplication());
                jsData.put("deviceid", deviceId);
            }
            String duiDevice = BasePrefProvider.getDdsDeviceName(StartupTaskRunner.getApplication());
            if (!TextUtils.isEmpty(duiDevice)) {
                jsData.put("duidevice", duiDevice);
            }
            // HttpParams.duiDevice is set even when the name is empty, so later HTTP requests see
            // the current value.
            HttpParams.duiDevice = duiDevice;

        } catch (JSONException e) {
            Logger.error("MainPresenter", e.getMessage(), e);
        }
        ClientInfoModel.getInstance().uploadDeviceInfo(jsData);
    }

    public void envUpload() {
        Logger.debug("MainPresenter", "envUpload---");

        JSONObject jsData = new JSONObject();
        try {
            // Environment info has fixed values. Unlike the other uploads, this call sits inside
            // the try, so a JSONException skips the upload entirely.
            String serverUrl = "Release";
            jsData.put("proxy", serverUrl);
            String appcode = "RA00002";
            jsData.put("appcode", appcode);
            ClientInfoModel.getInstance().uploadEnvInfo(jsData);
        } catch (JSONException e) {
            Logger.error("MainPresenter", e.getMessage(), e);
        }
    }

    public void userUpload() {
        Logger.info("MainPresenter", "userUpload --- ");
        JSONObject jsData = new JSONObject();
        try {
            // The phone field takes the account id, and empty values are sent as "". Any
            // JSONException is logged and the partly filled object is still uploaded.
            String token = MmkvAccountPreferences.getInstance().getToken();
            String accountId = MmkvAccountPreferences.getInstance().getAccountId();
            String refreshToken = MmkvAccountPreferences.getInstance().getRefreshToken();

            if (!TextUtils.isEmpty(token)) {
                jsData.put("userid", token);
            } else {
                jsData.put("userid", "");
            }

            String phone = "";
            if (!TextUtils.isEmpty(accountId)) {
                phone = accountId;
            }

            jsData.put("phone", TextUtils.isEmpty(phone) ? "" : phone);
            if (!TextUtils.isEmpty(refreshToken)) {
                jsData.put("token", refreshToken);
            } else {
                jsData.put("token", "");
            }
        } catch (JSONException e) {
            Logger.error("MainPresenter", e.getMessage(), e);
        }

        ClientInfoModel.getInstance().uploadUserInfo(jsData);
    }

    private void uploadRecoveryInfo(boolean isBleed) {
        // Sends only the recovery flag through uploadSkillInfo. onDdsInitialized always passes
        // false.
        JSONObject jsData = new JSONObject();
        try {
            jsData.put("recovery", isBleed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClientInfoModel.getInstance().uploadSkillInfo(jsData);
    }

    @Override
    public void onDdsInitialized(boolean isSuccess) {
        // bootCount is read before recordAppBoot is called below, so the check sees the count from
        // before this launch.
        int bootCount = BasePrefProvider.getAppBootCount(StartupTaskRunner.getApplication());
        Logger.info("MainPresenter", "onDDSInit(), bootCount:" + bootCount +
                ",shouldPlayStartTTS:" + shouldPlayStartTts + ",updateOnce:" + updateOnce + ",isAuthed:" + isHostAuthed());

        // A failed initialisation, or a host that is not authorised, skips everything except the
        // final log. isHostAuthed asks whichever host screen is set.
        if (isSuccess && isHostAuthed()) {
            // Depends on onViewAttached having created ttsResourceManager.
            ttsResourceManager.setDdsInited(true);
            ttsResourceManager.startCopyToCore();

            // Refreshes the voice UI as soon as initialisation succeeds, before any welcome
            // prompt.
            refreshMainVoiceUi();

            AliasWord wakeupWord = BasePrefProvider.getWakeupAlias(StartupTaskRunner.getApplication());
            String welcomeTips = null;
            // A prompt is built only on the first boot with an alias stored. Example: bootCount 0
            // and alias name "A" gives "有需要请喊A". bootCount 1 gives null.
            if (null != wakeupWord && bootCount < 1) {
                welcomeTips = String.format("有需要请喊%1$s", wakeupWord.getName());
            }
            // With no prompt, setVoiceSuspended(true) resumes listening straight away.
            if (TextUtils.isEmpty(welcomeTips)) {
                setVoiceSuspended(true);
            } else {
                // If a prompt exists but shouldPlayStartTts is already false, this block changes
                // nothing and the voice state is left as it was.
                if (shouldPlayStartTts) {
                    shouldPlayStartTts = false;
                    // The timestamp id ties the TTS callbacks to this one utterance. Callbacks
                    // carrying another id are ignored.
                    final String ttsId = "" + System.currentTimeMillis();
                    // Recorded only when the prompt branch is taken, so bootCount moves past 0
                    // only after a prompt was due.
                    BasePrefProvider.recordAppBoot(StartupTaskRunner.getApplication());

                    boolean meebotOk = BasePrefProvider.isMeebotActive(StartupTaskRunner.getApplication());
                    boolean obdOk = BasePrefProvider.isObdActive(StartupTaskRunner.getApplication());
                    // With an OBD or meebot device active, the prompt is skipped and listening
                    // resumes. Otherwise voice is paused while the prompt plays and resumed when
                    // it ends.
                    if (obdOk || meebotOk) {
                        setVoiceSuspended(true);
                    } else {
                        setVoiceSuspended(false);
                        TtsManager.getInstance().speak(welcomeTips, 3, ttsId, new TtsManager.TtsListener() {

                            @Override
                            public void onPlayEnd(String ttsID, int code) {
                                Logger.info("MainPresenter", "onDDSInit playEnd...ttsID:" + ttsID + ",ttsId:" + ttsId);
                                // Playback end resumes listening, but only for this prompt's id.
                                if (!TextUtils.isEmpty(ttsId) && ttsId.equals(ttsID)) {
                                    setVoiceSuspended(true);
                                }
                            }

                            @Override
                            public void onPlayBeginning(String ttsID) {
                                Logger.info("MainPresenter", "onDDSInit start...");

                                // Playback start pauses listening again, which covers a resume
                                // that happened between the speak call and playback.
                                if (!TextUtils.isEmpty(ttsId) && ttsId.equals(ttsID)) {
                                    setVoiceSuspended(false);
                                }
                            }
                        });
                    }
                }
            }

            // The recovery, platform, user and environment uploads run on every successful
            // authorised initialisation, not just the first.
            uploadRecoveryInfo(false);
            ClientInfoModel.getInstance().clearProductInfo("status");

            platformUpload();
            userUpload();
            envUpload();
            emptyHook();

            // Cleared first, so this block runs once per attach even if initialisation is reported
            // again.
            if (updateOnce) {
                updateOnce = false;

                // hasInstance is checked first, so the playing flag is false when no playlist
                // manager exists yet.
                VoiceService.getInstance()
                        .setVoiceMode(BasePrefProvider.getThresholdMode(StartupTaskRunner.getApplication()),
                                MusicPlayListManager.hasInstance() && MusicPlayListManager.getInstance().isPlaying());
                setTtsCustomAudio();
                // Runs after the welcome prompt was built from the same alias. It clears the
                // stored alias, so later initialisations no longer see it.
                applyWakeupAlias();

                try {
                    Logger.info("MainPresenter", "SYNC PHONE MSG +++");
                    // Routes type=sync_contact to the phone host. A routing exception is printed
                    // and swallowed so the rest of initialisation is not affected.
                    LocalRouter.get(MainApplication.getMaApplication())
                            .route(MainApplication.getMaApplication(), RouterRequestBuilder.create(MainApplication.getMaApplication())
                                    .setPackage("com.dorbevan.lite")
                                    .setHost("phone")
                                    .setPath("phone")
                                    .addParam("type", "sync_contact")
                            );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.info("MainPresenter", "onDDSInit isSuccess:" + isSuccess);
    }


    @Override
    public void setNaviOptions(boolean showTraffic, boolean showFullBar, boolean showBroadcast) {
        // The three flags are passed on unchanged to the music dialog.
        MusicIntentUtils.openMusicDialog(StartupTaskRunner.getApplication(), showTraffic, showFullBar, showBroadcast);
    }

    public void onPlatformReady() {
        // Foreground counterpart of onPlatformPaused. It rechecks Bluetooth device states, tells
        // the HUD the app is in front and calls setIntervals(false) on discovery. exitNavi and
        // onReturnToApp call it.
        BluetoothConnectManager.getInstance().checkAllDeviceState();

        BluetoothHudManager.Companion.getInstance().setAppInForeground(true);

        // onPlatformPaused passes true here, so discovery switches its interval mode with
        // foreground and background.
        DiscoverManager.getInstance().setIntervals(false);
    }

    public void onPlatformPaused() {
        BluetoothHudManager.Companion.getInstance().setAppInForeground(false);

        DiscoverManager.getInstance().setIntervals(true);
    }

    public void refreshTrafficLocation() {
        // Only loads local music through appInitializer. No location or traffic call is made here.
        appInitializer.initLocalMusic();
    }

    @Override
    public void setDisplayMode(int displayMode) {
        // Display mode is handled as a HUD brightness level. See setScreenBrightness.
        setScreenBrightness(displayMode);
    }

    public void setVolume(String level, String command) {
        // The media stream is clamped to 1..15. Example: stream at 8 with level "20" gives 15,
        // which is spoken and set. Stream at 8 with command "+" gives 9. A level that is not
        // "min", "max" or a number makes parseInt throw NumberFormatException, which is not
        // caught.
        AudioManager am = (AudioManager) StartupTaskRunner.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int currentValue = -1;
        int adjustValue = -1;
        if (am != null) {
            currentValue = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (!TextUtils.isEmpty(level)) {
                // level wins over command. "min" and "max" map to 1 and 15 whatever the current
                // volume.
                if (TextUtils.equals("min", level)) {
                    adjustValue = 1;
                } else if (TextUtils.equals("max", level)) {
                    adjustValue = 15;
                } else {
                    adjustValue = Integer.parseInt(level);
                    if (adjustValue > 15) {
                        adjustValue = 15;
                    } else if (adjustValue < 1) {
                        adjustValue = 1;
                    }
                }
            } else if (!TextUtils.isEmpty(command)) {
                // "+" and "-" change currentValue itself before clamping. Any other command keeps
                // the current value as the target.
                if ("+".equalsIgnoreCase(command)) {
                    currentValue = currentValue + 1;
                } else if ("-".equalsIgnoreCase(command)) {
                    currentValue = currentValue - 1;
                }
                if (currentValue > 15) {
                    adjustValue = 15;
                } else if (currentValue < 1) {
                    adjustValue = 1;
                } else {
                    adjustValue = currentValue;

                }
            }
            // Only a stream already at the limit with a target equal to it gives the min or max
            // message without a change. "+" at 15 makes currentValue 16, so it takes the set
            // branch with 15.
            if (currentValue == 1 && adjustValue == 1) {
                speak(StartupTaskRunner.getApplication().getResources().getString(R.string.set_volume_min));
            } else if (currentValue == 15 && adjustValue == 15) {
                speak(StartupTaskRunner.getApplication().getResources().getString(R.string.set_volume_max));
            } else {
                speak(StartupTaskRunner.getApplication().getResources().getString(R.string.set_volume_tts) + adjustValue);
                // FLAG_PLAY_SOUND plays the system click after the change. The spoken confirmation
                // is queued before the volume is set.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, adjustValue, AudioManager.FLAG_PLAY_SOUND);
            }
        } else {
            // Without an AudioManager only an error prompt is spoken, and the log shows -1 for
            // both values.
            speak(StartupTaskRunner.getApplication().getResources().getString(R.string.set_volume_error));
        }

        Logger.info("MainPresenter", "currentValue:" + currentValue + ",adjustValue:" + adjustValue);
    }

    @Override
    public void zoomIn() {
        // Starts reading queued chat messages. Music is paused up front. The empty-queue and
        // not-enabled paths resume it themselves (playNoOpenWeChatTts does so on its own).
        pauseMusicForWechat(true);
        boolean isWeChatOpen = BasePrefProvider.isWechatPlaySwitch(StartupTaskRunner.getApplication());
        // With read-out enabled, any watcher thread left from an interrupted read-out is stopped,
        // so two paths cannot start the same message.
        if (isWeChatOpen) {
            if (wechatThread != null) {
                wechatThread.interrupt();
                wechatThread = null;
            }
            // The threshold is now, so countMsgsBefore in setMirrorVoiceTipText counts every
            // message from that sender queued up to this moment.
            WeChatManager.getInstance().setTimeThreshold(System.currentTimeMillis());
            WeChatIncomingMsgInfo msgInfo = WeChatManager.getInstance().peekTopMsgInfo();

            // Marks the message as playing and the manager as listening before the read-out text
            // is scheduled 400 ms later.
            if (msgInfo != null) {
                WeChatManager.getInstance().notifyMsgPlaying(msgInfo);
                WeChatManager.getInstance().setListening(true);
                setMirrorVoiceTipText(false, true, msgInfo);
            } else {
                // Empty queue: speaks a prompt, resumes music and stops listening. The log line
                // reports whether the notification service is running.
                TtsManager.getInstance().speak("还没有新的微信消息", 3);
                pauseMusicForWechat(false);
                WeChatManager.getInstance().setListening(false);

                try {
                    Logger.warn("MainPresenter", "is NotifyService running:" + isNotifyServiceRunning(StartupTaskRunner.getApplication()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (WeChatManager.getInstance().isNotificationListenerEnabled(StartupTaskRunner.getApplication())) {
            // The notification listener is already allowed, so the switch is turned on and zoomIn
            // runs again. That second pass stops only if isWechatPlaySwitch then reads true.
            PrefHelper.setWechatPlaySwitch(StartupTaskRunner.getApplication(), true);
            zoomIn();
        } else {
            // Neither the switch nor notification access is on, so only a spoken hint plays.
            playNoOpenWeChatTts();
        }
        Logger.info("MainPresenter", "playWeChatMsg isWeChatOpen:" + isWeChatOpen);
    }

    @Override
    public void zoomOut() {
        boolean isWeChatOpen = BasePrefProvider.isWechatPlaySwitch(StartupTaskRunner.getApplication());
        if (isWeChatOpen) {
            // Clears every queued message. The pending read-out is removed and all TTS is stopped
            // first, so nothing from the old queue is spoken after the clear.
            handler.removeCallbacks(wechatPlayTask);
            TtsManager.getInstance().shutupAll();
            WeChatManager.getInstance().clearAll();
            WeChatManager.getInstance().setListening(false);
            WeChatManager.getInstance().notifyMsgExit();
            pauseMusicForWechat(false);
            // A timer is started on the manager with 684000L after each clear.
            WeChatManager.getInstance().startTimer(684000L);
        } else {
            playNoOpenWeChatTts();
        }

        Logger.info("MainPresenter", "clearWeChatMsg isWeChatOpen:" + isWeChatOpen);
    }

    @Override
    public void restartNavi() {
        // Skips to the next sender, but only while a read-out is in progress. Otherwise it only
        // logs a warning.
        if (!WeChatManager.getInstance().isListening()) {
            Logger.warn("MainPresenter", "nextWeChatContacts not allowed,because wechat is not play");
            return;
        }
        // Speech from the voice service is stopped before the queue is changed.
        if (ModuleRegistry.hasVoiceModule()) {
            VoiceService.getInstance().stopAllSpeech();
        }
        boolean isWeChatOpen = BasePrefProvider.isWechatPlaySwitch(StartupTaskRunner.getApplication());
        if (isWeChatOpen) {
            // The threshold moves to now, so the next sender's count includes everything queued so
            // far.
            WeChatManager.getInstance().setTimeThreshold(System.currentTimeMillis());
            WeChatIncomingMsgInfo msgInfo = WeChatManager.getInstance().peekTopMsgInfo();
            if (msgInfo != null) {
                // Wx listeners are cleared before shutupAll, so stopping the current read-out does
                // not fire its onPlayEnd and chain to the next message on its own.
                TtsManager.getInstance().clearWxListeners();
                TtsManager.getInstance().shutupAll();
                // Drops every queued message from the current sender, then reads the new top
                // message with a beep-free count header.
                WeChatManager.getInstance().removeMsgsByUser(msgInfo.getUserId());
                msgInfo = WeChatManager.getInstance().peekTopMsgInfo();
                if (msgInfo != null) {
                    // Music stays paused while the next sender is read. With nothing left, the
                    // manager exits and says so.
                    pauseMusicForWechat(true);
                    setMirrorVoiceTipText(false, true, msgInfo);
                } else {
                    WeChatManager.getInstance().notifyMsgExit();
                    pauseMusicForWechat(false);
                    WeChatManager.getInstance().setListening(false);
                    TtsManager.getInstance().speak("没有更多消息了", 3);
                }
            } else {
                WeChatManager.getInstance().notifyMsgExit();
                pauseMusicForWechat(false);
                WeChatManager.getInstance().setListening(false);

                TtsManager.getInstance().speak("还没有新的微信消息", 3);
            }
        }
        Logger.info("MainPresenter", "nextWeChatContacts isWeChatOpen:" + isWeChatOpen);
    }

    public void exitWeChat(boolean playVoi) {
        boolean isWeChatOpen = BasePrefProvider.isWechatPlaySwitch(StartupTaskRunner.getApplication());
        if (isWeChatOpen) {
            // playVoi decides whether voice-service speech is stopped as well. The queued messages
            // are kept, unlike in zoomOut.
            if (ModuleRegistry.hasVoiceModule() && playVoi) {
                VoiceService.getInstance().stopAllSpeech();
            }
            // Removes a read-out still waiting its 400 ms, so it cannot start after the exit.
            handler.removeCallbacks(wechatPlayTask);
            // TTS is stopped only if a read-out is in progress, so other speech is left alone.
            if (WeChatManager.getInstance().isListening()) {
                TtsManager.getInstance().shutupAll();
                WeChatManager.getInstance().setListening(false);
            }
            WeChatManager.getInstance().notifyMsgExit();
            pauseMusicForWechat(false);
        }

        // Runs whatever the switch state: if the home card is in QA mode, the QA dialogue is
        // exited too.
        if (HomeCardManager.getInstance().isCmdQA()) {
            recenterMap();
        }
        Logger.info("MainPresenter", "exitWeChat isWeChatOpen:" + isWeChatOpen);
    }

    @Override
    public void closeNaviMap() {
        // Starts the QA dialogue seeded with the last recognised utterance, which may be empty.
        qaModel.startQADialogue(lastUserText);
    }

    @Override
    public void hideNaviView() {
        // hideNaviView stops the QA dialogue. onDialogEnd and cancel do the same.
        qaModel.stopQADialogue();
    }

    @Override
    public void stopNavi() {
        // Uploads the dialogue only. refreshNavi also speaks it.
        qaModel.uploadDialogue();
    }

    @Override
    public void refreshNavi() {
        // Uploads the dialogue and then has it spoken, as the model does.
        qaModel.uploadDialogueAndTts();
    }

    @Override
    public void recenterMap() {
        // exitWeChat calls this when the home card is in QA mode, and exitDialog calls it
        // directly.
        qaModel.exitDialogue();
    }

    @Override
    public void updateNaviInfo() {
        // Puts the QA dialogue into edit mode, reached through editDialog.
        qaModel.editDialogue();
    }

    @Override
    public boolean isNavigating() {
        // Reports whether the home card is showing, as the QA model sees it, not whether
        // navigation is running.
        return qaModel.isHomeCardShowing();
    }

    @Override
    public void pauseNavi() {
        Logger.debug("MainPresenter", "unRegisterMainVoiceListener AILifecycleHandler.isApplicationInForeground() =" + AppLifecycleTracker.isAppResumed());

        // Detaches only when the app is not resumed and StorageConfig.debugMode is set. Otherwise
        // nothing happens.
        if (!AppLifecycleTracker.isAppResumed() && StorageConfig.debugMode) {
            unregisterVoiceMessageListener();
            MainActivity activity = getAttachedView();
            if (activity != null) {
                // The home card listener belongs to the activity, so it is removed only while one
                // is attached. The card is hidden either way.
                HomeCardManager.getInstance().unregisterListener(activity.homeCardListener);
            }
            HomeCardManager.getInstance().hideHomeCard();
        }
    }

    private void setMirrorVoiceTipText(boolean isPlayContinue, boolean isPlayContactsCount, WeChatIncomingMsgInfo msgInfo) {

        if (msgInfo != null) {
            // isGroupMsg comes from the message passed in, before any swap for a cached
            // findRedPacketMsg entry.
            boolean isGroupMsg = msgInfo.isGroup();
            final String ttsId = "wechat_" + System.currentTimeMillis();
            // If the sender has a findRedPacketMsg entry, that message is read instead of the one
            // passed in.
            WeChatIncomingMsgInfo cachedMsg = WeChatManager.getInstance().findRedPacketMsg(msgInfo.getUserId());

            if (cachedMsg != null) {
                Logger.warn("MainPresenter", "wechat play current msg is cash.");
                msgInfo = cachedMsg;
            }

            String tipText = "";
            int msgCount;

            // isPlayContactsCount adds the sender or group and a message count. The beep plays
            // only when isPlayContinue is also true and a beep service exists.
            if (isPlayContactsCount) {
                if (GlobalServices.getBeepPlayerService() != null && isPlayContinue) {
                    GlobalServices.getBeepPlayerService().playBeep(TrafficApplicationLogic.getApplication(), 1003);
                }
                // Example: group "G", sender "N", three messages before the threshold, plain text
                // "hi" gives "G有3条消息，N说，hi". HONG_BAO and ZHUAN_ZHANG messages are counted by type
                // instead of showing content.
                int statisticsTotalCount = WeChatManager.getInstance().countMsgsBefore(msgInfo.getUserId(), WeChatManager.getInstance().getTimeThreshold());
                if (isGroupMsg) {
                    if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO) {
                        msgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO);
                        tipText = msgInfo.getGroupName() + "有" + statisticsTotalCount
                                + "条消息，" + msgInfo.getNickName() + "说，给你包了" + msgCount + "个红包，记得收。";
                    } else if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                        msgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG);
                        tipText = msgInfo.getGroupName() + "有" + statisticsTotalCount
                                + "条消息，" + msgInfo.getNickName() + "说，给你转了" + msgCount + "笔钱，记得收。";
                    } else {
                        tipText = msgInfo.getGroupName() + "有" + statisticsTotalCount
                                + "条消息，" + msgInfo.getNickName() + "说，" + msgInfo.getContent();
                    }
                } else {
                    if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO) {
                        msgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO);
                        tipText = msgInfo.getNickName() + "有" + statisticsTotalCount
                                + "条消息，说：给你包了" + msgCount + "个红包，记得收。";
                    } else if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                        msgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG);
                        tipText = msgInfo.getNickName() + "有" + statisticsTotalCount
                                + "条消息，说：给你转了" + msgCount + "笔钱，记得收。";
                    } else {
                        tipText = msgInfo.getNickName() + "有" + statisticsTotalCount
                                + "条消息，说：" + msgInfo.getContent();
                    }
                }
            } else {
                // Without the count header, a group message starts with the sender's nickname,
                // while a private text message is read as its bare content.
                if (isGroupMsg) {
                    if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO) {
                        msgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO);
                        tipText = msgInfo.getNickName() + "说：给你包了"
                                + msgCount + "红包，记得收。";
                    } else if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                        msgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG);
                        tipText = msgInfo.getNickName() + "说：给你转了"
                                + msgCount + "笔钱，记得收。";
                    } else {
                        tipText = msgInfo.getNickName() + "说：" + msgInfo.getContent();
                    }
                } else {
                    if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO) {
                        msgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO);
                        tipText = "给你包了" + msgCount
                                + "红包，记得收。";
                    } else if (msgInfo.getMsgType() == WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                        msgCount = WeChatManager.getInstance().countMsgsByType(msgInfo.getUserId(), WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG);
                        tipText = "给你转了" + msgCount + "笔钱，记得收。";
                    } else {
                        tipText = msgInfo.getContent();
                    }
                }
            }

            if (!TextUtils.isEmpty(tipText) ||
                    tipText.contains("小蜜")) {
                tipText = tipText.replaceAll("小蜜", "");
            }

            // The old pending read-out is replaced, so only the newest message is waiting on
            // handler.
            handler.removeCallbacks(wechatPlayTask);

            if (wechatPlayTask == null) {
                wechatPlayTask = new WeChatPlayTask();
            }

            wechatPlayTask.setPlayData(msgInfo, tipText, ttsId);

            // The 400 ms delay leaves room for the beep before speech starts.
            handler.postDelayed(wechatPlayTask, 400L);

            Logger.info("MainPresenter", "wechat play isPlayContactsCount：" + isPlayContactsCount + ",tts:" + tipText);
        } else {
            // A null message means the queue is finished: the manager is told, and music resumes.
            WeChatManager.getInstance().notifyMsgExit();
            pauseMusicForWechat(false);
        }

    }

    private void playNoOpenWeChatTts() {
        String msg = "";
        // If TTS is busy, no hint is spoken and music is only resumed.
        if (TtsManager.getInstance().isPlaying()) {
            pauseMusicForWechat(false);
            msg = "playNoOpenWeChatTTS tts is playing.";
        } else {
            // Listening is stopped before the hint, so the hint is not taken for a message
            // read-out.
            WeChatManager.getInstance().setListening(false);
            final String ttsId = "wechat_" + System.currentTimeMillis();
            TtsManager.getInstance().speak("请开启播报微信功能后再试", 3, ttsId, new TtsManager.TtsListener() {
                @Override
                public void onPlayEnd(String endTtsId, int isForceStop) {
                    // Music resumes when the hint ends, whatever id or code is reported.
                    pauseMusicForWechat(false);
                    Logger.info("MainPresenter", "playNoOpenWeChatTTS playEnd ttsID:" + endTtsId);
                }

                @Override
                public void onPlayBeginning(String beginTtsId) {
                    Logger.info("MainPresenter", "playNoOpenWeChatTTS playBeginning ttsID:" + beginTtsId);
                }
            });
            msg = "playNoOpenWeChatTTS ttsID:" + ttsId;
        }
        Logger.info("MainPresenter", msg);
    }

    private void pauseMusicForWechat(boolean isWillPlay) {
        try {
            // true routes pause_song_wechat and false routes resume_song_wechat to the same music
            // host. Routing failures are printed and swallowed.
            if (isWillPlay) {
                LocalRouter.get(StartupTaskRunner.getApplication())
                        .route(StartupTaskRunner.getApplication(), RouterRequestBuilder.create(StartupTaskRunner.getApplication())
                                .setPackage("com.dorbevan.lite")
                                .setHost("music")
                                .setPath("music")
                                .addParam("type", "pause_song_wechat"));
            } else {
                LocalRouter.get(StartupTaskRunner.getApplication())
                        .route(StartupTaskRunner.getApplication(), RouterRequestBuilder.create(StartupTaskRunner.getApplication())
                                .setPackage("com.dorbevan.lite")
                                .setHost("music")
                                .setPath("music")
                                .addParam("type", "resume_song_wechat"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("MainPresenter", "pause music staus:" + isWillPlay);
    }

    private void setScreenBrightness(int level) {
        final int adjustLevel = level;
        // Needs a connected HUD and a level above 0, otherwise the "not supported" prompt plays.
        // Levels are 1-based here and zero-based on the HUD.
        if (HudManager.getInstance().isConnected() && level > 0) {
            int displayMode = PrefHelper.getBrightLevelOfDay(StartupTaskRunner.getApplication());
            // Already at level 1 or 6 and asked for the same level: only the min or max prompt
            // plays and nothing is sent.
            if (displayMode == 1 && adjustLevel == 1) {
                speak(StartupTaskRunner.getApplication().getResources().getString(R.string.set_bright_min));
            } else if (displayMode == 6 && adjustLevel == 6) {
                speak(StartupTaskRunner.getApplication().getResources().getString(R.string.set_bright_max));
            } else {
                // Example: level 4 sends 3. A reply of
                // {"msg":"setbrightlevel","data":"ok","value":3} stores 4 and speaks the prompt
                // followed by 4.
                HudManager.getInstance().setBrightLevel(adjustLevel - 1, new DataCallback() {
                    @Override
                    public void onData(final byte[] data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The reply is parsed on handler. A reply with another msg is
                                    // ignored, and parse errors are printed.
                                    JSONObject jsb = new JSONObject(new String(data));
                                    if (jsb.optString("msg").equalsIgnoreCase("setbrightlevel")) {
                                        String setData = jsb.optString("data");
                                        // The HUD value is converted back to 1-based before it is
                                        // stored and spoken.
                                        int userBright = jsb.optInt("value") + 1;
                                        if ("ok".equals(setData)) {
                                            PrefHelper.setBrightLevelOfDay(StartupTaskRunner.getApplication(), userBright);
                                            String brightLevelStr = StartupTaskRunner.getApplication().getResources().getString(R.string.set_bright_tts) + userBright;
                                            speak(brightLevelStr);
                                        } else {
                                            speak(StartupTaskRunner.getApplication().getResources().getString(R.string.set_bright_device_not_support));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
            }
        } else {
            // Also covers level 0 or below, even with a HUD connected.
            speak(StartupTaskRunner.getApplication().getResources().getString(R.string.set_bright_device_not_support));
        }
    }

    private void speak(String message) {
        // Every spoken volume and brightness prompt goes through this wrapper with the same second
        // argument, 3.
        TtsManager.getInstance().speak(message, 3);
    }

    // obd
    public void restoreObdFromPrefs() {
        // Copies from the default SharedPreferences only when the helper has no OBD name and is
        // not bound, so it cannot overwrite a live binding.
        if (TextUtils.isEmpty(ObdHelper.getInstance().getObdName()) && !ObdHelper.getInstance().isObdBound()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(StartupTaskRunner.getApplication());
            // Missing keys read as "" or false. Empty strings are not copied, but the history flag
            // is always set.
            String obdName = sp.getString("obd_name", "");
            String vin = sp.getString("obd_car_vin", "");
            String carPl = sp.getString("obd_car_pl", "");
            boolean hasHistory = sp.getBoolean("obd_car_history", false);

            if (!TextUtils.isEmpty(obdName)) {
                Logger.info("MainPresenter", "obdName ===" + obdName);
                ObdHelper.getInstance().setObdName(obdName);
            }

            if (!TextUtils.isEmpty(vin)) {
                Logger.info("MainPresenter", "vin ===" + vin);
                ObdHelper.getInstance().setCx(vin);
            }
            if (!TextUtils.isEmpty(carPl)) {
                Logger.info("MainPresenter", "carPl===" + carPl);
                ObdHelper.getInstance().setPl(carPl);
            }

            ObdHelper.getInstance().setHistoryFlag(hasHistory);
            // Marks the device enabled, so the first CONNECTED state in onStateChanged reports it
            // with reportObdDevice and then clears the flag.
            ObdHelper.getInstance().setDeviceEnabled(StartupTaskRunner.getApplication(), true);
            Logger.info("MainPresenter", "hasHistory ===" + hasHistory);
        } else {
            Logger.info("MainPresenter", "no copy obd ===");
        }
    }

    public void validateTokenAndLoad() {
        // Needs both a network and ready account preferences. Otherwise nothing is refreshed and
        // no OBD login happens.
        if (NetworkUtil.isNetworkAvailable() && MmkvAccountPreferences.getInstance().isReady()) {
            Logger.info("LoginNetWork", "first validating token");
            // auto refresh
            initAutoRefresh();
            // Auto refresh is started before the one-off token fetch below.
            TokenManager.getInstance().getToken2(new TokenManager.TokenListener2() {
                @Override
                public void onTokenReceived(String newToken) {
                    // Only a non-empty token replaces the stored refresh token. User info, OBD
                    // login and integral still run when the token is empty.
                    if (!TextUtils.isEmpty(newToken)) {
                        MmkvAccountPreferences.getInstance().setRefreshToken(newToken);
                    }

                    // The user info request and the OBD login are started without waiting for each
                    // other.
                    loadUserInfo();
                    initObd();

                    AccountManager.getInstance().getIntegral(StartupTaskRunner.getApplication(), new com.dorbevan.common.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data, String status) {
                            Logger.info("MainPresenter", "callback() called with: var1 = [" + data + "], status = [" + status + "]");
                        }

                        @Override
                        public void onFailure(Throwable throwable, boolean canceled) {
                            Logger.warn("MainPresenter", "error() called with: throwable = [" + throwable + "], canceled = [" + canceled + "]");
                        }
                    });
                }

                @Override
                public void onLogout(int code) {
                    Logger.warn("MainPresenter", "doLogOut() called with: code = [" + code + "]");
                    // A logout from the token manager is sent as SelectEvent(2003) on EventBus.
                    // The code is passed through as is.
                    EventBus.getDefault().post(new SelectEvent(2003));
                }

                @Override
                public void onTokenError(int errorCode) {
                    Logger.warn("MainPresenter", "onError() called with: errorCode = [" + errorCode + "]");
                }
            });

        }
    }

    private void initAutoRefresh() {
        Logger.info("MainPresenter", "initAutoRefresh() called");
        TokenManager.getInstance().autoRefresh();
    }

    private void loadUserInfo() {
        // The auth UI is refreshed on success and on failure. Only success reconnects the meebot.
        // With a MainActivityNew host, mainView is null and no UI refresh happens.
        AccountManager.getInstance().getUserInfo(MainApplication.getMaApplication(), new com.dorbevan.common.ResultCallback<String>() {
            @Override
            public void onSuccess(String date, String command) {
                Logger.info("MainPresenter", "getUserInfo Success");
                if (mainView != null) {
                    mainView.refreshAuthUI();
                }
                MeebotAutoConnectManager.reconnectMeebot(MainApplication.getMaApplication());
            }

            @Override
            public void onFailure(Throwable throwable, boolean canceled) {
                Logger.info("MainPresenter", "getUserInfo failed");
                if (mainView != null) {
                    mainView.refreshAuthUI();
                }
            }
        });
    }

    private void initObd() {
        Logger.info("MainPresenter", "initOBDInfo: ");
        // Needs a network and a stored token. Otherwise OBD login is not attempted.
        if (NetworkUtil.isNetworkAvailable()) {
            String token = MmkvAccountPreferences.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                // An empty login result stops here. A non-empty one leads to a reconnect, fetching
                // the device list first if no OBD name is known.
                ObdHelper.getInstance().userRegisterLogin(token, new com.dorbevan.obd.callback.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            if (TextUtils.isEmpty(ObdHelper.getInstance().getObdName())) {
                                // With no saved name, the device list is fetched first.
                                ObdHelper.getInstance().getObdInfoList(new DeviceManager.DeviceListCallback() {


                                    @Override
                                    public void onSuccess(List<BaseDeviceInfo> list) {
                                        if (null != list && list.size() > 0) {
                                            // A reconnect happens only if the helper has a name
                                            // once the list has arrived.
                                            if (!TextUtils.isEmpty(ObdHelper.getInstance().getObdName())) {
                                                reconnectObd();
                                            }
                                        } else {
                                            Logger.info("MainPresenter", "obdList is null");
                                            // A null or empty device list clears the helper's car
                                            // cache.
                                            ObdHelper.getInstance().resetCarCache();
                                        }

                                    }

                                    @Override
                                    public void onFailure(int reqCode) {
                                        Logger.info("MainPresenter", "request OBD LIST failed");
                                    }
                                });
                            } else {
                                // A known name skips the list request and reconnects at once.
                                reconnectObd();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        Logger.info("MainPresenter", "-doOBDUserLogin-callback--init error" + errorCode);
                    }
                });
            }


        } else {
            Logger.info("MainPresenter", "do not init OBD");
        }
    }

    private void reconnectObd() {
        boolean isBleOpen = true;

        // A missing or disabled adapter is treated the same way: MuteEvent(false) is posted and
        // nothing else happens.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                isBleOpen = false;
            }
        } else {
            isBleOpen = false;
        }

        if (!isBleOpen) {
            Logger.warn("MainPresenter", "connectObd() called but bluetooth not open");
            EventBus.getDefault().post(new MuteEvent(false));
            return;
        }
        // Cx holds the VIN here (restoreObdFromPrefs and the VIN callback both set it).
        String cx = ObdHelper.getInstance().getCx();
        // Without a VIN the car list is queried. The query is asynchronous and the reconnect
        // continues without waiting for it.
        if (TextUtils.isEmpty(cx)) {
            queryCarInfo();
        }

        String token = MmkvAccountPreferences.getInstance().getToken();

        String name = ObdHelper.getInstance().getObdName();

        // Needs a token and an OBD name. The adapter was already checked above, so
        // getDefaultAdapter() is not null here.
        if (TextUtils.isEmpty(token)
                || TextUtils.isEmpty(name)
                || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {

            return;
        }
        // obd reconnect
        String nearbyObdMac = ObdHelper.getInstance().getObdMacByName(name);
        // Reconnects only to a device whose MAC address is known for that name.
        if (!TextUtils.isEmpty(nearbyObdMac)) {
            Logger.info("MainPresenter", "reconnect with mac");

            // The listener is registered before the connect event is posted, so the resulting
            // state change reaches onStateChanged.
            DeviceStateManager.getInstance().registerListener(this);
            ObdHelper.getInstance().postConnectEvent(name);
        } else {
            Logger.warn("MainPresenter", "not do reconnect by no mac address");
        }
    }

    /**
     * The first car in the parsed list becomes the saved car. A null or empty parse result clears
     * the helper's cache.
     */
    private void queryCarInfo() {
        QueryCarRequest request = new QueryCarRequest("");
        ObdHelper.getInstance().queryCar(request, new com.dorbevan.obd.callback.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.info("MainPresenter", "==doQueryCar==" + s);
                // The raw JSON is saved before parsing, so it is kept even if parsing yields
                // nothing.
                ObdHelper.getInstance().saveCarListJson(s);
                // Assigned to the carInfos field, which the VIN callback in onStateChanged later
                // passes to saveCarInfoByVin.
                carInfos = CarInfoParser.parseCarInfos(s);
                if (carInfos != null && !carInfos.isEmpty()) {
                    CarInfo firstCar = carInfos.get(0);
                    String vin = firstCar.getVin();
                    ObdHelper.getInstance().saveCarInfo(firstCar);
                    if (!TextUtils.isEmpty(vin)) {
                        // The history flag is fetched only for a first car with a non-empty VIN.
                        ObdHelper.getInstance().fetchHistoryFlag(StartupTaskRunner.getApplication(), vin);
                    }
                } else {
                    Logger.info("MainPresenter", "mCarInfoList is null");
                    ObdHelper.getInstance().clearCache(StartupTaskRunner.getApplication());
                }
            }

            @Override
            public void onFailure(int errorMsg) {
                Logger.info("MainPresenter", "error() called with: msg = [" + errorMsg + "]");
            }
        });
    }

    @Override
    public void onStateChanged(DeviceStateManager.DeviceState deviceState) {
        // States without device info or an equipment model are ignored. Only DEVICE_OBD states are
        // handled below.
        if (deviceState == null || deviceState.getDeviceInfo() == null ||
                deviceState.getDeviceInfo().getEquipModel() == null) {
            return;
        }
        Logger.info(getClass().getSimpleName(), "onChange() called with: deviceState = [" + deviceState.getState() + "]");

        if (deviceState.getDeviceInfo().getEquipModel() == EquipModel.DEVICE_OBD) {
            if (deviceState.getState().equals(DeviceStateManager.DeviceState.State.CONNECTED)) {
                // CONNECTED posts MuteEvent(true). Any other state posts MuteEvent(false) and
                // reports an error with "0".
                EventBus.getDefault().post(new MuteEvent(true));

                // The enabled flag from restoreObdFromPrefs makes the first connect report as
                // reportObdDevice and then clears the flag. Later connects report as
                // reportObdDeviceOther.
                if (ObdHelper.getInstance().isDeviceEnabled(StartupTaskRunner.getApplication())) {
                    StatsReporter.reportObdDevice(StartupTaskRunner.getApplication(), ObdHelper.getInstance().getObdName());
                    ObdHelper.getInstance().setDeviceEnabled(StartupTaskRunner.getApplication(), false);
                } else {
                    StatsReporter.reportObdDeviceOther(StartupTaskRunner.getApplication(), ObdHelper.getInstance().getObdName());
                }

                Logger.info("MainPresenter", "Obd reconnect with Name success");
                // The MAC address reported by the generic module is saved with the name, so the
                // next reconnect finds it by name.
                String obdMac = BlueModuleManager.getInstance().getGenericModule().getMacAddress();
                if (!TextUtils.isEmpty(obdMac)) {
                    Logger.info("MainPresenter", "Obd mac === " + obdMac);
                    ObdHelper.getInstance().saveObdNameAndMac(ObdHelper.getInstance().getObdName(), obdMac);
                } else {
                    Logger.info("MainPresenter", "Obd mac is null !!! ");
                }

                // Both authorisation flags are set on every successful OBD connection.
                BasePrefProvider.setAuthed2(StartupTaskRunner.getApplication());
                BasePrefProvider.setAuthedThis2(StartupTaskRunner.getApplication());

                // Reads the VIN from the connected OBD device asynchronously. A read failure is
                // only logged.
                VinService.start(StartupTaskRunner.getApplication(), new VinCallback() {
                    @Override
                    public void vin(String vin) {
                        Logger.info("MainPresenter", "Obd current vin is " + vin);
                        String oldVin = ObdHelper.getInstance().getEngineNumber();

                        // Car info is saved against carInfos, which is null if queryCarInfo has
                        // not returned yet. Cx then becomes the VIN that was just read.
                        ObdHelper.getInstance().saveCarInfoByVin(StartupTaskRunner.getApplication(), vin, carInfos);

                        ObdHelper.getInstance().setCx(vin);

                        if (TextUtils.equals(vin, oldVin)) {
                            return;
                        }
                        Logger.info("MainPresenter", "Obd current vin is not same");

                    }

                    @Override
                    public void error(int errCode) {
                        Logger.info("MainPresenter", "Obd readVin fail :" + errCode);

                    }
                });

            } else {
                // Every non-CONNECTED state unmutes, and its error report carries "0".
                EventBus.getDefault().post(new MuteEvent(false));

                StatsReporter.reportObdError(StartupTaskRunner.getApplication(), ObdHelper.getInstance().getObdName(), "0");

            }
        }
    }

    // pref listener

    public void registerPrefListener() {
        // Does nothing if a listener is already registered. unregisterPrefListener nulls it so the
        // listener can be registered again.
        if (preferenceListener == null) {
            preferenceListener = new PreferenceListener();
        } else {
            return;
        }
        PrefHelper.registerListener(StartupTaskRunner.getApplication(), preferenceListener);
    }

    public void unregisterPrefListener() {
        if (preferenceListener != null) {
            // Nulled after unregistering, so a second unregister call does nothing.
            PrefHelper.unregisterListener(StartupTaskRunner.getApplication(), preferenceListener);
            preferenceListener = null;
        }
    }

    // Preference change listener
    private PreferenceListener preferenceListener;

    public void onDeviceStateChangedFromTts(String state) {
        // Stored before the switch, so pendingRunnable sees the newest state even if it is
        // unknown.
        lastAvatarState = state;
        switch (state) {
            // speaking: marks voice as prepared and shows the last utterance, unless the home card
            // is in QA mode.
            case "avatar.speaking":
                Logger.info(getClass().getSimpleName(), "is speaking");
                if (mainView != null) {
                    mainView.onVoicePrepared();
                }
                if (!TextUtils.isEmpty(lastUserText)) {
                    if (!HomeCardManager.getInstance().isCmdQA()) {
                        HomeCardManager.getInstance().showSingleLineView(lastUserText);
                    }
                }
                break;
            // listening: stops the mirror. If an utterance was shown, it is replaced by "..." and
            // cleared.
            case "avatar.listening":
                Logger.info(getClass().getSimpleName(), "is listening");
                if (mainView != null) {
                    mainView.stopMirror();
                }
                if (!HomeCardManager.getInstance().isCmdQA()) {
                    if (!TextUtils.isEmpty(lastUserText)) {
                        HomeCardManager.getInstance().showSingleLineView("...");
                        lastUserText = "";
                    }
                }
                break;
            // The state string is "avatar.idel" in both the switch and onTtsEnd, so both must keep
            // that spelling.
            case "avatar.idel":
                Logger.info(getClass().getSimpleName(), "is idel");
                if (mainView != null) {
                    mainView.onIdle();
                }
                break;
            // understanding: shows a loading view with the utterance, or "..." when none was
            // captured yet.
            case "avatar.understanding":
                Logger.info(getClass().getSimpleName(), "is understanding");
                if (!HomeCardManager.getInstance().isCmdQA()) {
                    if (!TextUtils.isEmpty(lastUserText)) {
                        HomeCardManager.getInstance().showLoadingView(lastUserText);
                    } else {
                        HomeCardManager.getInstance().showSingleLineView("...");
                    }
                }
                break;
        }
    }

    @Override
    public void onDialogStart(String type) {
        Logger.info(getClass().getSimpleName(), "onDialogStart ...");
        // Only avatar clicks, the major wake word and api.startDialog show tips and send the
        // mirror prompt. Other start types only log.
        if (TextUtils.equals(type, "api.avatarClick")
                || TextUtils.equals(type, "wakeup.major")
                || TextUtils.equals(type, "api.startDialog")) {

            MaApplication app = StartupTaskRunner.getApplication();

            // The tips are shown even if they are still the initial empty strings, because only
            // null skips them.
            if (firstTip != null && secondTip != null) {
                Logger.info(getClass().getSimpleName(), "onDialogStart ... show DoubleLineView");
                HomeCardManager.getInstance().showSingleLineViewTwoLines(firstTip, secondTip);
            }

            if (TextUtils.equals(type, "api.avatarClick")) {
                ActionRequests.reportAvatarClick(app);
            } else if (TextUtils.equals(type, "wakeup.major")) {
                ActionRequests.reportWakeup(app);
            }

            // The mirror tip is posted through handler, as onDialogEnd does with its close.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MirrorManager.getInstance().sendVoiceTip(StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                }
            });
        }
    }

    @Override
    public void onDialogEnd(int reason) {
        Logger.info(getClass().getSimpleName(), "onDialogEnd reason:" + reason);
        StartupTaskRunner.getApplication();
        // Removes the pending "..." placeholder so it cannot appear after the dialog has ended.
        handler.removeCallbacks(pendingRunnable);
        qaModel.stopQADialogue();
        lastUserText = "";

        // End reason 123456 keeps the home card shown. Every other reason hides it.
        if (reason != 123456) {
            HomeCardManager.getInstance().hideHomeCard();
        }

        if (mainView != null) {
            mainView.onIdle();
        }
        // The mirror close is posted through handler, after the idle state is set on the host.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MirrorManager.getInstance().sendCloseVoiceTip();
            }
        });
    }

    @Override
    public void onDialogFinish(String type) {
        // Type "dialog" and type "wanmi" leave the card and text as they are. Any other type
        // clears the utterance, hides the card and removes the pending placeholder.
        if (!TextUtils.equals("dialog", type)) {
            if (TextUtils.equals("wanmi", type)) {
                return;
            }
            lastUserText = "";
            HomeCardManager.getInstance().hideHomeCard();
            handler.removeCallbacks(pendingRunnable);
            Logger.info(getClass().getSimpleName(), "onDialogJump ...");
        }
    }


    /**
     * inputText is JSON. eof 1 marks the end of speech, and eof 0 carries recognised text. Input
     * that does not parse is logged and ignored, though a bare interrupt word still stops WeChat
     * listening.
     */
    @Override
    public void onInputText(String inputText) {
        Logger.info(getClass().getSimpleName(), "onInput text:" + inputText + ",name:MainPresenter");
        try {
            JSONObject jsonObject = new JSONObject(inputText);

            // eof defaults to -1 when missing, so input without it takes neither branch and only
            // the interrupt check runs.
            int isEndOfSpeech = jsonObject.optInt("eof", -1);
            String var = jsonObject.optString("var");
            String inputTextEndOfSpeech = jsonObject.optString("text");

            // eof 1 replaces any pending placeholder with a new one that runs after 500 ms.
            if (isEndOfSpeech == 1) {
                if (pendingRunnable != null) {
                    handler.removeCallbacks(pendingRunnable);
                }
                // Skips the "..." while the QA card is active or a reply is being spoken. The
                // mirror prompt is always sent and saved as mirrorTip.
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mainView != null) {
                            if (!HomeCardManager.getInstance().isCmdQA()
                                    && !"avatar.speaking".equalsIgnoreCase(lastAvatarState)) {
                                HomeCardManager.getInstance().showSingleLineView("...");
                            }
                        }
                        MirrorManager.getInstance().sendVoiceTip(StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                        mirrorTip = StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
                    }
                };
                handler.postDelayed(pendingRunnable, 500L);
            } else if (isEndOfSpeech == 0) {
                // var is preferred over text. Text containing the literal 你好小蜜 is ignored.
                // Example: var "play music" stores that utterance and sends "\"play music\"" to
                // the mirror.
                if (!TextUtils.isEmpty(var) && !var.contains("你好小蜜")) {
                    String tips = "\"" + var + "\"";
                    lastUserText = var;
                    if (!HomeCardManager.getInstance().isCmdQA()) {
                        HomeCardManager.getInstance().showSingleLineView(lastUserText);
                    }
                    mirrorTip = tips;
                    MirrorManager.getInstance().sendVoiceASR(tips, tips);
                } else if (!TextUtils.isEmpty(inputTextEndOfSpeech) && !inputTextEndOfSpeech.contains("你好小蜜")) {
                    String tips = "\"" + inputTextEndOfSpeech + "\"";
                    lastUserText = inputTextEndOfSpeech;
                    if (!HomeCardManager.getInstance().isCmdQA()) {
                        HomeCardManager.getInstance().showSingleLineView(inputTextEndOfSpeech);
                    }
                    mirrorTip = tips;
                    MirrorManager.getInstance().sendVoiceASR(tips, tips);
                }
            }

            // Checked for every eof value: an interrupt during read-out stops listening.
            if ("interrupt".equalsIgnoreCase(jsonObject.optString("type")) &&
                    WeChatManager.getInstance().isListening()) {
                WeChatManager.getInstance().setListening(false);
            }

            Logger.info(getClass().getSimpleName(), "eof:" + isEndOfSpeech + ",onInput text:" + var
                    + ",inputTextEndOfSpeech:" + inputTextEndOfSpeech + ",inputEndContent:" + lastUserText);

        } catch (JSONException e) {
            // A plain "interrupt" that is not JSON still stops listening, then the parse error is
            // printed.
            if ("interrupt".equalsIgnoreCase(inputText) &&
                    WeChatManager.getInstance().isListening()) {
                WeChatManager.getInstance().setListening(false);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void showMirrorVoiceTip(boolean isVoiceTip) {
        super.showMirrorVoiceTip(isVoiceTip);

        // Sends mirrorTip again, which is null before any input has been handled.
        if (isVoiceTip) {
            MirrorManager.getInstance().sendVoiceASR(mirrorTip, mirrorTip);
        }
    }

    public void onOutputText(String outputText) {
        // Output text is only logged.
        Logger.info("MainPresenter", "onOutput text:" + outputText + ",name:MainPresenter");
    }

    @Override
    public void onRecognized(String service) {
        Logger.info("MainPresenter", "onBeginSpeak...");
        // The recognised service name is not used. Recognition always maps to the speaking state.
        onDeviceStateChangedFromTts("avatar.speaking");
    }

    @Override
    public void onListWidget(String data) {
    }

    private class PreferenceListener implements SharedPreferenceApi.OnKeyChangedListener {
        @Override
        public void onKeyChanged(String key) {
            // Only visual_theme changes are handled, and they go to mainView only, not to a
            // MainActivityNew host.
            if (TextUtils.equals(key, "visual_theme")) {
                // notify ui if visual theme change
                String visualTheme = PrefHelper.getVisualTheme(StartupTaskRunner.getApplication());
                Logger.info("MainPresenter", "visual theme change to : " + visualTheme, LogLevel.RELEASE);
                if (mainView != null) {
                    mainView.onVisualThemeChange(visualTheme);
                }
            }
        }
    }

    @Override
    public void onTtsEnd(String type, int result) {
        Logger.info("MainPresenter", "onEndSpeak...");
        // The end of TTS always maps to the idle state.
        onDeviceStateChangedFromTts("avatar.idel");
    }

    public void requestAdvInfo() {
        Logger.info("MainPresenter", "AdvBanner requestAdvInfo() called");
        final String token = MmkvAccountPreferences.getInstance().getToken();
        // Without a token nothing is shown, not even cached ads.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Offline, the cached list is shown as is and may be null.
        if (!NetworkUtil.isNetworkAvailable()) {
            showAdvBanner(AdvDataUtil.getInstance().getAdvInfos(StartupTaskRunner.getApplication()));
            return;
        }
        // With an empty cache, the server result fills the cache and is shown. An empty result
        // clears the cache. On error the cached list, possibly null, is shown.
        if (AdvDataUtil.getInstance().getAdvInfos(StartupTaskRunner.getApplication()) == null
                || AdvDataUtil.getInstance().getAdvInfos(StartupTaskRunner.getApplication()).isEmpty()) {
            // Local cache is empty, get from server and update cache and show
            Logger.info(getClass().getSimpleName(), "AdvBanner requestAdvInfo from server");
            AdvListRequest request = new AdvListRequest(token);
            HttpRequestSender.send(request, new ResultCallback<AdvListResponse>() {
                @Override
                public void onSuccess(AdvListResponse response, boolean isCache) {
                    Logger.info("ResponseHandler", "AdvBanner requestAdvInfo from server onSuccess: ");
                    if (response != null && response.getAdvInfos() != null) {
                        if (response.getAdvInfos().size() == 0) {
                            AdvDataUtil.getInstance().clearAdvInfo(StartupTaskRunner.getApplication());
                        } else {
                            AdvDataUtil.getInstance().mergeAdvInfo(StartupTaskRunner.getApplication(), response.getAdvInfos());
                        }
                        showAdvBanner(response.getAdvInfos());
                    }

                }

                @Override
                public void onError(int errorCode) {
                    Logger.info("ResponseHandler", "AdvBanner requestAdvInfo onFailure() called with: i = [" + errorCode + "]");
                    showAdvBanner(AdvDataUtil.getInstance().getAdvInfos(StartupTaskRunner.getApplication()));
                }
            });
        } else {
            // Get from local cache, and display first
            showAdvBanner(AdvDataUtil.getInstance().getAdvInfos(StartupTaskRunner.getApplication()));
            // And get from server and update the cache
            Logger.info(getClass().getSimpleName(), "AdvBanner requestAdvInfo from server");
            // With a non-empty cache, the cached list was already shown. This request only updates
            // the cache for next time and shows nothing.
            AdvListRequest request = new AdvListRequest(token);
            HttpRequestSender.send(request, new ResultCallback<AdvListResponse>() {
                @Override
                public void onSuccess(AdvListResponse response, boolean isCache) {
                    Logger.info("ResponseHandler", "AdvBanner requestAdvInfo from server onSuccess: ");
                    if (response != null && response.getAdvInfos() != null) {
                        if (response.getAdvInfos().size() == 0) {
                            AdvDataUtil.getInstance().clearAdvInfo(StartupTaskRunner.getApplication());
                        } else {
                            AdvDataUtil.getInstance().mergeAdvInfo(StartupTaskRunner.getApplication(), response.getAdvInfos());
                        }
                    }
                }

                @Override
                public void onError(int errorCode) {
                    Logger.info("ResponseHandler", "AdvBanner requestAdvInfo onFailure() called with: i = [" + errorCode + "]");
                }
            });
        }
    }

    public void requestVersionUpdate() {
        HttpRequestSender.send(new VersionUpdateRequest(StartupTaskRunner.getApplication()), new ResultCallback<VersionUpdateResponse>() {
            @Override
            public void onSuccess(VersionUpdateResponse response, boolean isCache) {
                Logger.info("ResponseHandler", "requestVersionUpdateInfo from server onSuccess: ");
                // Code "00" sets the update flag, shows the dialog and reports the reminder id.
                // Any other code clears the flag. A request error leaves the flag as it was.
                if ("00".equals(response.getCodeString())) {
                    VersionUpdateInfo info = response.getVersionInfo();
                    PrefHelper.setVersionUpdate(StartupTaskRunner.getApplication(), true);
                    showVersionUpdateDialog(info.getTitle(), info.getDes(), info.getDownUrl());

                    // upload version info
                    reportVersion(info.getVersionReminderId());
                } else {
                    PrefHelper.setVersionUpdate(StartupTaskRunner.getApplication(), false);
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.info("ResponseHandler", "requestVersionUpdateInfo onFailure() called with: errorCode = [" + errorCode + "]");
            }
        });
    }

    public void reportVersion(int id) {
        // Reports that the update reminder was shown. The answer is only logged.
        HttpRequestSender.send(new VersionReportRequest(StartupTaskRunner.getApplication(), id), new ResultCallback<VersionReportResponse>() {
            @Override
            public void onSuccess(VersionReportResponse response, boolean isCache) {
                Logger.info("ResponseHandler", "requestVersionReportInfo from server onSuccess: ");
                "00".equals(response.getCode());
            }

            @Override
            public void onError(int errorCode) {
                Logger.info("ResponseHandler", "requestVersionReportInfo onFailure() called with: errorCode = [" + errorCode + "]");
            }
        });
    }

    private Boolean isNotifyServiceRunning(Context context) {
        ActivityManager manager;
        manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running services for the notification service class by name. An empty list
        // returns false straight away.
        List runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices.size() == 0) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) runningServices.get(i);
            if ("com.dorbevan.lanrovio.service.WeChatNotificationService".equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * tts customAudioId setting after dds initialed and login success
     */
    private boolean hasCustomAudio = false;
    private void setTtsCustomAudio() {
        Logger.info(getClass().getSimpleName(), "setTTSCustomAudio: ");

        // Needs a voice module and an initialised voice engine. Otherwise no speaker is set.
        if (ModuleRegistry.hasVoiceModule() &&
                VoiceMessageManager.getInstance().getDdsInitialized()) {
            try {
                // Speaker, mode, speed and volume come from the stored speaker info. Mode and
                // volume are parsed as int, speed as float.
                TTSSpeakerInfo ttsSpeakerInfo = PrefHelper.getTtsSpeakerInfo(MainApplication.getMaApplication());
                String ttsSpeaker = ttsSpeakerInfo.getTtsSpeaker();
                int ttsMode = Integer.parseInt(ttsSpeakerInfo.getTtsMode());
                float ttsSpeed = Float.valueOf(ttsSpeakerInfo.getTtsSpeed());
                int ttsVolume = Integer.parseInt(ttsSpeakerInfo.getTtsVolume());
                ModuleRegistry.getVoiceModule().playSound(ttsSpeaker, ttsMode, ttsSpeed, ttsVolume);
                applyCustomAudio(ttsSpeaker);
            } catch (Exception e) {
                // A missing speaker info or an unparsable field falls back to the speaker id in
                // BasePrefProvider, passed to wakeUp instead of playSound.
                Logger.warn(getClass().getSimpleName(), "setTTSCustomAudio() Exception");
                e.printStackTrace();
                String speaker = BasePrefProvider.getTtsSpeakerId(StartupTaskRunner.getApplication());
                ModuleRegistry.getVoiceModule().wakeUp(speaker);
                applyCustomAudio(speaker);
            }
        }
    }

    private void applyCustomAudio(String speaker) {
        Logger.info(getClass().getSimpleName(), "setCustomAudio() called with: speaker = [" + speaker + "], hasSetTTSCustomAudio = " + hasCustomAudio);

        // getExternalFilesDir returns null when external storage is not available.
        File file = StartupTaskRunner.getApplication().getApplicationContext().getExternalFilesDir("tts");
        // Only speaker "zhilingf" with a tts directory is handled. Other speakers leave the items
        // unchanged.
        if (TextUtils.equals(speaker, "zhilingf") && file != null) {
            if (ModuleRegistry.hasVoiceModule() &&
                    VoiceMessageManager.getInstance().getDdsInitialized() && !hasCustomAudio) {
                hasCustomAudio = true;
                ModuleRegistry.getVoiceModule().setItems(
                        VoiceAudioUtils.listAssetAudioInfos(
                                StartupTaskRunner.getApplication().getApplicationContext().getAssets(),
                                "tts",
                                file.getPath()));
            } else {
                ModuleRegistry.getVoiceModule().setItems((List) null);
                Logger.info(getClass().getSimpleName(), "setCustomAudio: null");
            }
        }
    }

    /**
     * 检查蓝牙耳机或 A2DP 是否连接
     */
    private boolean isHeadsetOrA2dpConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // True if either the headset or the A2DP profile is connected.
        if (BluetoothAdapter.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                || BluetoothAdapter.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.A2DP)) {
            Logger.info("MainPresenter", "HEADSET or A2DP connected");
            return true;
        } else {
            Logger.info("MainPresenter", "HEADSET or A2DP not connected");
            return false;
        }
    }

    @Override
    public void onVoiceStateChanged(boolean active) {

    }

    @Override
    public void onStateRefreshed() {

    }

    @Override
    public void onTextSync(String content) {

    }

    private HudDataListener hudDataListener = new HudDataListener() {
        @Override
        public void onEvent(@Nullable NaviInfoBuilder naviInfoBuilder) {
            // Only non-null navigation info goes on to DrivingManager.
            if (naviInfoBuilder != null) {
                DrivingManager.getInstance().onNaviInfo(naviInfoBuilder);
            }

        }
    };

    private void emptyHook() {
    }

    // ========== NaviControlModule names its callers use ==========
    @Override
    public void exitNavi() {
        // exitNavi and onReturnToApp both run onPlatformReady. showNaviView and onLeaveApp run
        // onPlatformPaused.
        onPlatformReady();
    }

    @Override
    public void showNaviView() {
        onPlatformPaused();
    }

    @Override
    public void setNaviParams(String key, String value) {
        // key is used as the volume level and value as the "+"/"-" command.
        setVolume(key, value);
    }

    @Override
    public void resumeNavi() {
    }

    @Override
    public void toggleNightMode() {
    }

    @Override
    public void setCompassVisible(boolean show) {
    }

    @Override
    public void onAppBackground(boolean enabled) {
        // The flag passes through to exitWeChat and decides whether voice-service speech is
        // stopped.
        exitWeChat(enabled);
    }

    @Override
    public void onReturnToApp() {
        onPlatformReady();
    }

    @Override
    public void onLeaveApp() {
        onPlatformPaused();
    }

    @Override
    public void confirm() {
        // Unlike closeNaviMap, no last utterance is passed.
        qaModel.startQADialogue(null);
    }

    @Override
    public void cancel() {
        qaModel.stopQADialogue();
    }

    @Override
    public void quit() {
        qaModel.stopQADialogue();
        // quit also takes the home card out of QA mode, which cancel does not.
        HomeCardManager.getInstance().setCmdQA(false);
    }

    @Override
    public void setWeChatMode(boolean on) {
        // Sets listening directly. No read-out is started or stopped.
        WeChatManager.getInstance().setListening(on);
    }

    @Override
    public void openWeChat() {
        // openWeChat and playWechatMessage both start read-out through zoomIn.
        zoomIn();
    }

    @Override
    public boolean isInSession() {
        return WeChatManager.getInstance().isListening();
    }

    @Override
    public void exitSession() {
        // exitSession and onRouteCreated exit read-out with speech stopped.
        exitWeChat(true);
    }

    @Override
    public void initialize() {
        // initialize stops location and traffic, the same as on detach.
        stopLocationUpdatesAndTraffic();
    }

    @Override
    public void onRouteCreated() {
        exitWeChat(true);
    }

    // ========== AppModule: the common voice commands (CommandObserver2) ==========
    @Override
    public void setBrightness(int level) {
        // Voice brightness commands use the same 1-based HUD path as setDisplayMode.
        setScreenBrightness(level);
    }

    @Override
    public void playWechatMessage() {
        zoomIn();
    }

    @Override
    public void nextWechatMessage() {
        // nextWechatMessage skips to the next sender through restartNavi.
        restartNavi();
    }

    @Override
    public void exitWechat(boolean byVoice) {
        exitWeChat(byVoice);
    }

    @Override
    public void clearWechatMessages() {
        // Clearing messages goes through zoomOut, which empties the whole queue.
        zoomOut();
    }

    @Override
    public void startAsr() {
        // Starting ASR begins the QA dialogue seeded with the last utterance.
        closeNaviMap();
    }

    @Override
    public void logout() {
        // Logout is passed only to the QA model.
        qaModel.onLoginOut();
    }

    @Override
    public void upload() {
        // upload uploads the QA dialogue through stopNavi.
        stopNavi();
    }

    @Override
    public void exitDialog() {
        recenterMap();
    }

    @Override
    public void editDialog() {
        updateNaviInfo();
    }

    @Override
    public void setAimlessEnabled(boolean enabled) {
        // The aimless switch shows or hides camera and traffic through setTrafficVisible.
        setTrafficVisible(enabled);
    }

    @Override
    public void sendLog() {
        AppNavigator.openLogUpload(StartupTaskRunner.getApplication());
    }

    @Override
    public void setMuteCruise(boolean mute) {
        // The cruise-mute command gets the same navigation-running check as setMute.
        setMute(mute);
    }

    @Override
    public void openTrace() {
        enterNavi();
    }

    @Override
    public void openFavorites() {
        startNavi();
    }

    @Override
    public void openAddDevice() {
        // Opening add-device starts MoreActivity through resetZoom.
        resetZoom();
    }

    @Override
    public void setMusicHudVisible(boolean visible) {
        // The music-HUD toggle is stored and reported through setVoiceEnabled.
        setVoiceEnabled(visible);
    }

    // ========== MainActivity ==========
    private boolean advBannerStopped;

    public void onStart() {
        // The MainActivity lifecycle methods below only forward to the presenter methods above.
        registerVoice();
    }

    public void onResume() {
        // onResume starts status monitoring and stopPlayback stops it.
        startStatusMonitor();
    }

    public void refreshState() {
        refreshVoice();
    }

    public void initListeners() {
        // initListeners registers the voice, delay and music listeners and asks for the music
        // status.
        registerVoiceMessageListener();
    }

    public void initPlayer() {
        // initPlayer registers the chat-message listener and releaseAll removes it.
        registerWechatListener();
    }

    public void initMusicState() {
        appInitializer.initLocalMusic();
    }

    public void initHomeState() {
        // Registers the QA listener and the preference listener. Calling it twice does not add a
        // second preference listener.
        registerQaListener();
        registerPrefListener();
    }

    public void startTracking() {
        // OBD values are restored first, so initObd, started by validateTokenAndLoad, sees a
        // restored name and skips the device-list fetch.
        restoreObdFromPrefs();
        validateTokenAndLoad();
    }

    /**
     * Shows the ads the server has (through the host's banner) until stopAdvBanner.
     */
    public void startAdvRotation() {
        // The stop flag is cleared before the request, so its result can be shown.
        advBannerStopped = false;
        requestAdvInfo();
    }

    public void stopAdvBanner() {
        // Only stops showing ads. Requests already in flight still update the cache.
        advBannerStopped = true;
    }

    /**
     * Sends the show and click counts that could not be sent last time.
     */
    public void initAdvState() {
        AdvDataUtil.getInstance().uploadFailedAdvs(StartupTaskRunner.getApplication());
    }

    public void onNewDay() {
        // A new day triggers the version check.
        requestVersionUpdate();
    }

    public void handleSpriteTouch() {
        // Touching the sprite wakes the voice module if one is registered.
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().wakeUp();
        }
    }

    public void refreshMusicCards() {
        appInitializer.initLocalMusic();
    }

    /**
     * Hands the last music status again to the view, which may have missed it while stopped.
     */
    public void checkMusicStatus() {
        if (musicStatus != null && getAttachedView() != null) {
            getAttachedView().onMusicStatusChanged(musicStatus);
        }
    }

    public void refreshMusicState() {
        // Registers the music listener again and asks for the current status.
        VoiceMessageManager.getInstance().registerMusicListener(musicListenerRef);
        sendMusicStatusRequest();
    }

    public void requestPlay() {
        sendMusicStatusRequest();
    }

    public void stopMusicPlay() {
        VoiceMessageManager.getInstance().unregisterMusicListener(musicListenerRef);
    }

    public void releaseMusic() {
        unregisterVoiceMessageListener();
        // After release, checkMusicStatus does nothing until a new status arrives.
        musicStatus = null;
    }

    public void setPaused(boolean paused) {
        setNaviSuppressed(paused);
    }

    public void setVoiceListening(boolean listening) {
        // true resumes the voice module and false pauses it (see setVoiceSuspended).
        setVoiceSuspended(listening);
    }

    public void setHomeCardShowing(boolean showing) {
        // Resends the saved mirror tip when showing is true.
        showMirrorVoiceTip(showing);
    }

    public void pauseBackground() {
        pauseNavi();
    }

    public void stopPlayback() {
        stopStatusMonitor();
    }

    public void releaseAll() {
        // Releases voice, chat-message, QA and preference listeners, in that order.
        unregisterVoice();
        unregisterWechatListener();
        unregisterQaListener();
        unregisterPrefListener();
    }

    public void destroyUi() {
        // Tearing down the UI stops location updates and traffic.
        stopLocationUpdatesAndTraffic();
    }

    /**
     * After a logout: the user info goes up again without the account, and the voice registration
     * starts over.
     */
    public void resetSession() {
        // Only the user info is uploaded here. stopSession and startSession unregister and
        // register voice.
        userUpload();
    }

    public void stopSession() {
        unregisterVoice();
    }

    public void startSession() {
        registerVoice();
    }

    public void openPhone() {
        makePhoneCall();
    }

    public void togglePlay() {
        playMusic();
    }

    public void startNavigation() {
        launchPlayer();
    }

    public void openTraffic() {
        openSettings();
    }

    // ========== MainActivityNew ==========
    /**
     * Both home screens answer: MainActivity, or MainActivityNew through the ViewMarker constructor.
     */
    private boolean isHostAuthed() {
        // mainView takes priority when both hosts are set. With neither set the result is false.
        return mainView != null ? mainView.isAuthed() : view != null && view.isAuthed();
    }

    private void showAdvBanner(List<AdvInfo> advInfos) {
        // Once stopAdvBanner has been called, every list is dropped, including ones from requests
        // already in flight.
        if (advBannerStopped) {
            return;
        }
        // Each host that is set receives the same list.
        if (mainView != null) {
            mainView.loadAdvPictures(advInfos);
        }
        if (view != null) {
            view.loadAdvPictures(advInfos);
        }
    }

    private void showVersionUpdateDialog(String title, String content, String url) {
        // Each host that is set shows the same dialog.
        if (mainView != null) {
            mainView.showVersionUpdateDialog(title, content, url);
        }
        if (view != null) {
            view.showVersionUpdateDialog(title, content, url);
        }
    }

    /**
     * Log tag for the methods that serve the MainActivityNew host.
     */
    private static final String TAG = "MainPresenterNew";

    /**
     * Set only by the ViewMarker constructor. Most methods that serve the MainActivityNew host
     * check it before use.
     */
    private MainActivityNew view;

    public MainPresenter(ViewMarker pageMarker) {
        // Runs the first constructor with a null view, so mainView stays null and all other setup
        // is shared.
        this((PlayerViewListener) null);
        // The marker must be a MainActivityNew, or the cast throws.
        this.view = (MainActivityNew) pageMarker;
    }

    public void stopVoice() {
        // These four methods go by their bodies, not their names: stopVoice registers voice,
        // resumeVoice initialises the app, pauseVoice starts monitoring, and releaseVoice stops
        // it.
        appInitializer.registerVoice();
    }

    public void resumeVoice() {
        appInitializer.init();
    }

    public void pauseVoice() {
        appInitializer.startStatusMonitor();

    }

    public void releaseVoice() {
        appInitializer.stopStatusMonitor();
    }

    public void registerVoiceListener() {
        Logger.debug(TAG, "registerVoiceMessageListener");
        // Builds a new reference only when none is held or the referent has been cleared.
        if (voiceListenerRef == null || voiceListenerRef.get() == null) {
            voiceListenerRef = new WeakReference<VoiceMessageManager.VoiceListener>(this);
        }
        appInitializer.addVoiceListener(voiceListenerRef);
        // Registers dialogListener, the counterpart of the Bluetooth-delay listener for this host,
        // in place of voiceListenerRefSelf.
        VoiceMessageManager.getInstance().registerListener(dialogListenerRef);
        VoiceMessageManager.getInstance().registerMusicListener(musicListenerRef);
        // Asks for the music status through the builder API that uses target, module, action and
        // param.
        uploadMusicStatus();
    }

    private boolean isBluetoothAudioConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // False only when neither the headset nor the A2DP profile is connected.
        if (BluetoothProfile.STATE_CONNECTED != mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            && BluetoothProfile.STATE_CONNECTED != mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)) {
            Logger.info(TAG, "HEADSET or A2DP not connected");
            return false;
        } else {
            Logger.info(TAG, "HEADSET or A2DP connected");
            return true;
        }
    }

    /**
     * Delayed placeholder posted by voiceMessageListener at end of speech, the counterpart of
     * pendingRunnable.
     */
    private Runnable tipRunnable;

    /**
     * Mirror text saved by voiceMessageListener, the counterpart of mirrorTip.
     */
    private String tipText;

    public void registerWeChatListener() {
        // The listener forwards to the MainActivityNew host.
        WeChatManager.getInstance().registerListener(wechatListener);
    }

    public void unregisterWeChatListener() {
        WeChatManager.getInstance().unregisterListener(wechatListener);
    }

    public void uploadMusicStatus() {
        if (VoiceMessageManager.getInstance().getDdsInitialized()) {
            try {
                // Same music_status request as sendMusicStatusRequest, sent only once
                // getDdsInitialized is true. Exceptions are printed and swallowed.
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
        // Removes appInitializer's listener and the music listener, but not dialogListenerRef.
        appInitializer.removeVoiceListener(voiceListenerRef);
        VoiceMessageManager.getInstance().unregisterMusicListener(musicListenerRef);
    }

    public void refreshVoiceState() {
        appInitializer.refreshVoiceState();
    }

    /**
     * Set only through setWakeupEnabled. enableWakeup reads it but never writes it.
     */
    private boolean wakeupEnabled = false;

    public void enableWakeup(boolean enable) {
        Logger.info(TAG, "enableWakeup() called with: enable = [" + enable + "]");
        // While wakeupEnabled is set, an enable request returns at once without resuming or
        // refreshing.
        if (enable && wakeupEnabled) {
            return;
        }
        if (enable) {
            if (AppStateChecker.isActive()) {
                ModuleRegistry.getVoiceModule().resume();
            }
        } else {
            ModuleRegistry.getVoiceModule().pause();
        }
        // The view is refreshed after every pause or resume.
        updateView();
    }

    private void updateView() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main looper the view is refreshed directly. Otherwise the refresh is posted,
            // and view is checked again when it runs.
            if (view != null && VoiceMessageManager.getInstance().getDdsInitialized()) {
                view.updateView();
            }
        } else {
            handler.post(() -> {
                if (view != null && VoiceMessageManager.getInstance().getDdsInitialized()) {
                    view.updateView();
                }
            });
        }
    }

    private Thread playbackThread;

    private void playAliasWord() {
        // Counterpart of applyWakeupAlias: applies a stored alias once, then clears it.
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
        // The stored alias is cleared only after the vocabulary has been set.
        VoiceService.getInstance().setVocabularies(wakeWordConfigs);
        BasePrefProvider.setWakeupAlias((Context) StartupTaskRunner.getApplication(), (AliasWord) null);
    }

    public void setWakeupEnabled(boolean wakeupEnabled) {
        // Only stores the flag. Nothing is paused or resumed here.
        this.wakeupEnabled = wakeupEnabled;
    }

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
            // Counterpart of platformUpload, taking the device id from DeviceIdUtil.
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

    public void uploadUserInfo() {
        Logger.info(TAG, "userUpload --- ");
        JSONObject user = new JSONObject();
        try {
            String userId = MmkvAccountPreferences.getInstance().getToken();
            // Counterpart of userUpload, taking the phone from getPhone instead of the account id.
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

    public void initObdFromPrefs() {
        // Counterpart of restoreObdFromPrefs, logging with TAG.
        if (TextUtils.isEmpty(ObdHelper.getInstance().getObdName())
            && !ObdHelper.getInstance().isObdBound()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(StartupTaskRunner.getApplication());
            String obdName = sp.getString("obd_name", "");
            String vin = sp.getString("obd_car_vin", "");
            String carPl = sp.getString("obd_car_pl", "");
            boolean hasHistory = sp.getBoolean("obd_car_history", false);
            if (!TextUtils.isEmpty(obdName)) {
                Logger.info(TAG, "obdName ===" + obdName);
                ObdHelper.getInstance().setObdName(obdName);
            }
            if (!TextUtils.isEmpty(vin)) {
                Logger.info(TAG, "vin ===" + vin);
                ObdHelper.getInstance().setCx(vin);
            }
            if (!TextUtils.isEmpty(carPl)) {
                Logger.info(TAG, "carPl===" + carPl);
                ObdHelper.getInstance().setPl(carPl);
            }
            ObdHelper.getInstance().setHistoryFlag(hasHistory);
            ObdHelper.getInstance().setDeviceEnabled(StartupTaskRunner.getApplication(), true);
            Logger.info(TAG, "hasHistory ===" + hasHistory);
        } else {
            Logger.info(TAG, "no copy obd ===");
        }
    }

    public void startDataUpload() {
        // Loads local music through appInitializer.
        appInitializer.initLocalMusic();
    }

    private Boolean isWeChatServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)
            (context).getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices.size() == 0) {
            return false;
        }

        // Counterpart of isNotifyServiceRunning with a typed loop.
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            if ("com.dorbevan.lanrovio.service.WeChatNotificationService".equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    private boolean ttsCustomSet = false;

    private void setCustomAudio(String speakerName) {
        // Counterpart of applyCustomAudio with its own ttsCustomSet flag.
        Logger.info(TAG, "setCustomAudio() called with: speaker = [" + speakerName + "], hasSetTTSCustomAudio = " + ttsCustomSet);
        File dirTTSFile = StartupTaskRunner.getApplication()
                            .getApplicationContext().getExternalFilesDir("tts");
        if (TextUtils.equals(speakerName, "zhilingf")
            && dirTTSFile != null) {
            // The asset audio list is loaded once, on the first handled call.
            if (ModuleRegistry.hasVoiceModule() && VoiceMessageManager.getInstance().getDdsInitialized() && !ttsCustomSet) {
                ttsCustomSet = true;
                ModuleRegistry.getVoiceModule().setItems(VoiceAudioUtils.listAssetAudioInfos(
                    StartupTaskRunner.getApplication().getApplicationContext().getAssets(), "tts", dirTTSFile.getPath()));
            } else {
                ModuleRegistry.getVoiceModule().setItems((List) null);
                Logger.info(TAG, "setCustomAudio: null");
            }
        }
    }

    public void validateLogin() {
        // Counterpart of validateTokenAndLoad without loadUserInfo. Offline, or with account
        // preferences not ready, nothing runs.
        if (NetworkUtil.isNetworkAvailable()) {
            if (!MmkvAccountPreferences.getInstance().isReady()) {
                return;
            }
            Logger.info("LoginNetWork", "first validating token");
            initAutoRefresh();
            TokenManager.getInstance().getToken2(new TokenManager.TokenListener2() {
                @Override
                public void onTokenReceived(String token) {
                    if (!TextUtils.isEmpty(token)) {
                        MmkvAccountPreferences.getInstance().setRefreshToken(token);
                    }
                    // The OBD login starts before the integral request. The integral result is
                    // only logged.
                    initObd();
                    AccountManager.getInstance().getIntegral(StartupTaskRunner.getApplication(), new RequestCallback<String>() {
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
                public void onTokenError(int errorCode) {
                    Logger.error(TAG, "onError() called with: errorCode = [" + errorCode + "]");
                }
            });
        }
    }

    private void connectObd() {
        // Bluetooth must exist and be on. Otherwise MuteEvent(false) is posted and nothing else
        // happens.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            // Without a VIN the car list is queried. The query runs asynchronously while the
            // connect continues.
            if (TextUtils.isEmpty(ObdHelper.getInstance().getCx())) {
                queryCarInfo();
            }
            String userId = MmkvAccountPreferences.getInstance().getToken();
            String obdName = ObdHelper.getInstance().getObdName();
            // Needs a token, an OBD name and an adapter that is still on.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(obdName) && adapter.isEnabled()) {
                String obdMac = ObdHelper.getInstance().getObdMacByName(obdName);
                if (!TextUtils.isEmpty(obdMac)) {
                    Logger.info(TAG, "reconnect with mac");
                    // Registers deviceStateListener, not this presenter, before the connect event
                    // is posted.
                    DeviceStateManager.getInstance().registerListener(deviceStateListener);
                    ObdHelper.getInstance().postConnectEvent(obdName);
                } else {
                    Logger.error(TAG, "not do reconnect by no mac address");
                }
            }
        } else {
            Logger.error(TAG, "connectObd() called but bluetooth not open");
            EventBus.getDefault().post(new MuteEvent(false));
        }
    }

    /**
     * Passed to saveCarInfoByVin by deviceStateListener's VIN callback.
     */
    private List<CarInfo> carInfoList;

    private volatile boolean aliasPrompted = false;

    /**
     * Filled by musicStatusListener and shown by voiceMessageListener.onDialogStart.
     */
    private String voiceTipLine1 = "";
    private String voiceTipLine2 = "";

    /**
     * Utterance and state names used by voiceMessageListener, the counterparts of lastUserText and
     * lastAvatarState.
     */
    private String inputEndContent = "";
    private String avatarState = "";

    // Not registered anywhere; kept alongside the presenter's own listener implementation
    private VoiceMessageManager.VoiceListener voiceMessageListener = new VoiceMessageManager.VoiceListener() {
        @Override
        public void onDdsInitialized(boolean isSuccess) {
            // bootCount is read before recordAppBoot, as in the presenter's own onDdsInitialized.
            int bootCount = BasePrefProvider.getAppBootCount(StartupTaskRunner.getApplication());
            Logger.info(TAG, "onDDSInit(), bootCount:" + bootCount
                               + ",shouldPlayStartTTS:" + shouldPlayStartTts + ",updateOnce:" + updateOnce);
            // Success alone is enough here. Unlike the presenter's own handler, no host
            // authorisation is checked.
            if (isSuccess) {
                ttsResourceManager.setDdsInited(true);
                ttsResourceManager.startCopyToCore();
                updateView();
                AliasWord aliasWord = BasePrefProvider.getWakeupAlias(StartupTaskRunner.getApplication());
                String prompt = null;
                // Allows the prompt for the first three boots. Example: bootCount 2 with an alias
                // gives a prompt, and bootCount 3 gives none.
                if (bootCount < 3 && aliasWord != null) {
                    prompt = String.format("有需要请喊%1$s", aliasWord.getName());
                }
                // With no prompt, wakeup is enabled at once.
                if (TextUtils.isEmpty(prompt)) {
                    enableWakeup(true);
                } else if (shouldPlayStartTts) {
                    shouldPlayStartTts = false;
                    final String ttsId = "" + System.currentTimeMillis();
                    BasePrefProvider.recordAppBoot(StartupTaskRunner.getApplication());
                    // The prompt plays only when DeviceManager has no devices. Otherwise wakeup is
                    // enabled without it.
                    if (!DeviceManager.getInstance().hasDevices()) {
                        enableWakeup(false);
                        // Wakeup is turned off before speaking and back on when this prompt's id
                        // reports play end.
                        TtsManager.getInstance().speakWithListener(prompt, 3, ttsId, new TtsManager.TtsListener() {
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
                // The status product info is cleared, then platform, user and environment info are
                // uploaded.
                ClientInfoModel.getInstance().clearProductInfo("status");
                uploadPlatformInfo();
                uploadUserInfo();
                uploadEnvInfo();
                // Same once-per-attach block as in the presenter's handler, using this host's
                // alias method.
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
            // Stored before the switch, so tipRunnable can avoid covering a spoken reply.
            avatarState = state;
            switch (state) {
                case "avatar.speaking":
                    Logger.info(TAG, "is speaking");
                    // speaking: shows the stored utterance unless the home card is in QA mode.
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
                // Idle only logs here, unlike the presenter's own handler.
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
            // Counterpart of the presenter's onDialogStart, using the tip lines from
            // musicStatusListener.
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
            // Cancels the pending placeholder. End reason 123456 keeps the home card.
            handler.removeCallbacks(tipRunnable);
            inputEndContent = "";
            if (errorCode != 123456) {
                HomeCardManager.getInstance().hideHomeCard();
            }
            handler.post(() -> MirrorManager.getInstance().sendCloseVoiceTip());
        }

        @Override
        public void onDialogFinish(String dialogName) {
            // Type "dialog" and type "wanmi" change nothing. Other types clear the utterance and
            // the placeholder.
            if (!TextUtils.equals("dialog", dialogName)) {
                if (TextUtils.equals("wanmi", dialogName)) {
                    return;
                }
                inputEndContent = "";
                HomeCardManager.getInstance().hideHomeCard();
                handler.removeCallbacks(tipRunnable);
                Logger.info(TAG, "onDialogJump ...");
            }
        }

        @Override
        public void onInputText(String inputText) {
            Logger.info(TAG, "onInput text:" + inputText + ",name:" + TAG);
            try {
                JSONObject json = new JSONObject(inputText);
                // eof defaults to -1 when missing, so such input only reaches the interrupt check.
                int eof = json.optInt("eof", -1);
                String var = json.optString("var");
                String inputTextEndOfSpeech = json.optString("text");
                // eof 1 replaces any pending tipRunnable with a new one after 500 ms.
                if (eof == 1) {
                    if (tipRunnable != null) {
                        handler.removeCallbacks(tipRunnable);
                    }
                    // Shows "..." only with a host set, outside QA mode and while no reply is
                    // being spoken.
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
                // An interrupt during read-out stops listening, whatever the eof value.
                if ("interrupt".equalsIgnoreCase(json.optString("type"))
                    && WeChatManager.getInstance().isListening()) {
                    WeChatManager.getInstance().setListening(false);
                }
                Logger.info(TAG, "eof:" + eof + ",onInput text:" + var + ",inputTextEndOfSpeech:" + inputTextEndOfSpeech + ",inputEndContent:" + inputEndContent);
            } catch (JSONException e) {
                // A bare non-JSON "interrupt" also stops listening.
                if ("interrupt".equalsIgnoreCase(inputText)
                    && WeChatManager.getInstance().isListening()) {
                    WeChatManager.getInstance().setListening(false);
                }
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
            // Resolves to this listener's own onRecognized, so avatarState becomes speaking.
            onRecognized("avatar.speaking");
        }

        @Override
        public void onTtsEnd(String ttsId, int errorCode) {
            Logger.info(TAG, "onEndSpeak...");
            // Also uses this listener's own onRecognized, marking idle.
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

    @Override
    public void onPartialText(String newIst) {
        // Partial text is only logged.
        Logger.info(TAG, "onOutput text:" + newIst + ",name:" + TAG);
    }

    private DeviceStateManager.StateListener deviceStateListener = new DeviceStateManager.StateListener() {
        @Override
        public void onStateChanged(DeviceStateManager.DeviceState deviceState) {
            // Counterpart of onStateChanged, registered by connectObd. It returns early at each
            // missing level.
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
                    if (ObdHelper.getInstance().isDeviceEnabled(StartupTaskRunner.getApplication())) {
                        StatsReporter.reportObdDevice(StartupTaskRunner.getApplication(), ObdHelper.getInstance().getObdName());
                        ObdHelper.getInstance().setDeviceEnabled(StartupTaskRunner.getApplication(), false);
                    } else {
                        StatsReporter.reportObdDeviceOther(StartupTaskRunner.getApplication(), ObdHelper.getInstance().getObdName());
                    }

                    Logger.info(TAG, "Obd reconnect with Name success");
                    BlueModuleManager mgr = BlueModuleManager.getInstance();
                    // The address comes from getDeviceAddress of the generic module, then is saved
                    // with the OBD name.
                    String obdMac = mgr.getGenericModule().getDeviceAddress();

                    if (!TextUtils.isEmpty(obdMac)) {
                        Logger.info(TAG, "Obd mac === " + obdMac);
                        ObdHelper.getInstance().saveObdNameAndMac(ObdHelper.getInstance().getObdName(), obdMac);
                    } else {
                        Logger.info(TAG, "Obd mac is null !!! ");
                    }
                    BasePrefProvider.setAuthed2(StartupTaskRunner.getApplication());
                    BasePrefProvider
                                        .setAuthedThis2(StartupTaskRunner.getApplication());
                    VinService.start(StartupTaskRunner.getApplication(), new VinCallback() {

                        @Override
                        public void vin(String vin) {
                            Logger.info(TAG, "Obd current vin is " + vin);
                            String savedVin = ObdHelper.getInstance().getEngineNumber();
                            // Car info is saved against carInfoList, then Cx is set to the VIN
                            // just read.
                            ObdHelper.getInstance().saveCarInfoByVin(StartupTaskRunner.getApplication(), vin, carInfoList);
                            ObdHelper.getInstance().setCx(vin);
                            if (TextUtils.equals(vin, savedVin)) {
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
                    // Any non-CONNECTED OBD state unmutes, and its error report carries "0".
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
        // Calls the presenter's onRecognized, which sets the speaking state through
        // onDeviceStateChangedFromTts.
        onRecognized("avatar.speaking");
    }

    private VoiceMessageManager.MusicListener musicStatusListener = new VoiceMessageManager.MusicListener() {
        @Override
        public void onMusicStatus(MusicStatus musicStatus) {

            // get(0) and get(1) require at least two split lines. Only the tip lines change, and
            // no view is notified.
            voiceTips = VoiceTipManager.getInstance(StartupTaskRunner.getApplication())
                            .getSplitTips(VoiceTipManager.VoiceTipEnum.MAIN, musicStatus, 18);
            voiceTipLine1 = voiceTips.get(0);
            voiceTipLine2 = voiceTips.get(1);
        }
    };

    /**
     * Last split tips from musicStatusListener.
     */
    private List<String> voiceTips = new ArrayList<>();

    private DefaultVoiceListener dialogListener = new DefaultVoiceListener() {
        @Override
        public void onDialogStart(String key) {
            // Counterpart of voiceListener that checks isBtSpeakerEnable and has no early return.
            super.onDialogStart(key);
            // The delay applies only with the preference on and a headset or A2DP connected.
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
            // Reset to zero only while the same preference is on.
            if (BasePrefProvider.isBtSpeakerEnable(StartupTaskRunner.getApplication())) {
                TtsManager.getInstance().setPlayAfterTime(0);
                Logger.info(TAG, "onDialogEnd reset delay to zero");
            } else {
                Logger.info(TAG, "bt speaker delay not enable");
            }
        }
    };
    /**
     * Declared after dialogListener. Field initializers run in textual order, so moving this line
     * above it would wrap null.
     */
    private WeakReference<VoiceMessageManager.VoiceListener> dialogListenerRef = new WeakReference<VoiceMessageManager.VoiceListener>(dialogListener);


    WeChatManager.WeChatMsgListener wechatListener = new WeChatManager.WeChatMsgListener() {
        @Override
        public void onMsgPlaying(final WeChatIncomingMsgInfo info, final int count) {
            // Each callback is posted to handler and forwarded to the MainActivityNew host if one
            // is set.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.onWeChatPlaying(info, count);
                    }
                }
            });
        }

        @Override
        public void onIncomingMsg(final WeChatIncomingMsgInfo info, final int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.onWeChatIncoming(info, count);
                    }
                }
            });
        }

        @Override
        public void onMsgExit(final int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.onWeChatMsgExit(count);
                    }
                }
            });
        }
    };

    private void pauseMusic(boolean isPause) {
        try {
            if (isPause) {
                // Same pause and resume routing as pauseMusicForWechat, using the
                // target/module/action builder.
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

    private Runnable wechatInterruptLoop = new Runnable() {
        @Override
        public void run() {
            // Polls every 400 ms until TTS is idle, then reads the top message with its count.
            boolean flag = true;
            while (flag) {
                // An interrupt is printed and the loop keeps polling. Only TTS going idle ends it.
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!TtsManager.getInstance().isPlaying()) {
                    WeChatIncomingMsgInfo nextTopMsgInfo = WeChatManager.getInstance().peekTopMsgInfo();
                    // playWeChatMessage with a null message tells the manager to exit and resumes
                    // music.
                    playWeChatMessage(false, true, nextTopMsgInfo);
                    Logger.info(TAG, "wechat play high interrupt, continue play next msg...");
                    flag = false;
                } else {
                    Logger.info(TAG, "wechat play high interrupt, looping...");
                }
            }
        }
    };

    private void playWeChatMessage(boolean playBeepTone, boolean isPlayContactsCount, WeChatIncomingMsgInfo
                                                       msgInfo) {
        if (msgInfo != null) {
            // isGroup comes from the message passed in, before any swap for a cached
            // findRedPacketMsg entry.
            boolean isGroup = msgInfo.isGroup();
            String ttsId = "wechat_" + System.currentTimeMillis();
            String tts;
            WeChatIncomingMsgInfo can = WeChatManager.getInstance().findRedPacketMsg(msgInfo.getUserId());
            if (can != null) {
                Logger.error(TAG, "wechat play current msg is cash.");
                msgInfo = can;
            }
            if (isPlayContactsCount) {
                // The beep needs the beep service, playBeepTone and isPlayContactsCount all at
                // once.
                if (GlobalServices.getBeepPlayerService() != null) {
                    if (playBeepTone) {
                        GlobalServices.getBeepPlayerService()
                        .playBeep(TrafficApplicationLogic.getApplication(), 1003);
                    }
                }
                // Counts this sender's messages before the threshold for the header, as in
                // setMirrorVoiceTipText.
                int contactsTotalMsgCount = WeChatManager.getInstance().countMsgsBefore(msgInfo.getUserId(), WeChatManager.getInstance().getTimeThreshold());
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
            // Strips every occurrence of the literal 小蜜 from the read-out text.
            if (!TextUtils.isEmpty(tts) && tts.contains("小蜜")) {
                tts = tts.replaceAll("小蜜", "");
            }
            // 延迟后播报消息, 给提示音足够的播放时间
            handler.removeCallbacks(wechatPlayTask);
            if (wechatPlayTask == null) {
                wechatPlayTask = new WeChatPlayTask();
            }
            // Stores message, text and id, then posts the task 400 ms later. Only one is pending
            // at a time.
            wechatPlayTask.setMessage(msgInfo, tts, ttsId);
            handler.postDelayed(wechatPlayTask, 400);
            Logger.info(TAG, "wechat play isPlayContactsCount：" + isPlayContactsCount + ",tts:" + tts);
        } else {
            // With no message, the manager exits and music resumes.
            WeChatManager.getInstance().notifyMsgExit();
            pauseMusic(false);
            return;
        }
    }

    // 延迟播报一条微信消息，播完后按结果继续下一条或退出
    private class WeChatPlayTask implements Runnable {
        /**
         * Text, message and id are replaced by each setPlayData, so the task always plays the
         * newest scheduled message.
         */
        private String ttsText;
        private WeChatIncomingMsgInfo msgInfo;
        private String ttsId;

        /**
         * Stores the data without posting. The caller posts the task.
         */
        public void setPlayData(WeChatIncomingMsgInfo info, String text, String id) {
            msgInfo = info;
            ttsText = text;
            ttsId = id;
        }

        /**
         * Alias of setPlayData used by playWeChatMessage.
         */
        public void setMessage(WeChatIncomingMsgInfo msgInfo, String ttsText, String ttsId) {
            setPlayData(msgInfo, ttsText, ttsId);
        }

        @Override
        public void run() {
            // Speaks with second argument 1. The listener reacts only to callbacks carrying this
            // task's id.
            TtsManager.getInstance().speak(ttsText, 1, ttsId, new TtsManager.TtsListener() {
                @Override
                public void onPlayEnd(String endTtsId, int code) {
                    String msg;
                    // Callbacks for other utterances are only logged.
                    if (ttsId.equals(endTtsId)) {
                        // A plain message is removed alone. HONG_BAO and ZHUAN_ZHANG messages
                        // remove every message of that type from the sender, since the text
                        // counted them all.
                        if (msgInfo.getMsgType() != WeChatIncomingMsgInfo.MsgType.MSG_TYPE_HONG_BAO
                                && msgInfo.getMsgType() != WeChatIncomingMsgInfo.MsgType.MSG_TYPE_ZHUAN_ZHANG) {
                            WeChatManager.getInstance().removeIncomingMsg(msgInfo);
                        } else {
                            WeChatManager.getInstance().removeMsgsByUserAndType(msgInfo.getUserId(), msgInfo.getMsgType());
                        }
                        // Code 0 moves to the next message. The beep plays, and the count header
                        // is added only if the sender changes. Example: two texts from one private
                        // sender are read as the header line, then the bare content.
                        if (code == 0) {
                            WeChatIncomingMsgInfo nextMsg = WeChatManager.getInstance().peekTopMsgInfo();
                            if (nextMsg != null) {
                                // The next read-out is posted through handler.
                                setMirrorVoiceTipText(true,
                                        !TextUtils.equals(msgInfo.getUserId(), nextMsg.getUserId()), nextMsg);
                            } else {
                                // A null message here makes the manager exit and music resume.
                                setMirrorVoiceTipText(false, false, null);
                            }
                        } else if (code == 1) {
                            // Code 1 exits and resumes music.
                            WeChatManager.getInstance().notifyMsgExit();
                            pauseMusicForWechat(false);
                        } else if (code == 2) {
                            // Code 2 exits and restarts the watcher thread, which reads again once
                            // TTS is idle.
                            WeChatManager.getInstance().notifyMsgExit();
                            if (wechatThread != null) {
                                wechatThread.interrupt();
                                wechatThread = null;
                            }
                            // Any older watcher is interrupted first, so only one watcher runs at
                            // a time.
                            wechatThread = new Thread(wechatInterruptWatcher);
                            wechatThread.start();
                        }
                        // Listening goes false after every matching end. onPlayBeginning sets it
                        // true again when the next message starts.
                        WeChatManager.getInstance().setListening(false);
                        msg = "wechat play end ttsID:";
                    } else {
                        msg = "wechat play end other ttsID:";
                    }
                    Logger.info("MainPresenter", msg + endTtsId + ",errorCode:" + code);
                }

                @Override
                public void onPlayBeginning(String beginTtsId) {
                    Logger.info("MainPresenter", "wechat play begin ttsID:" + beginTtsId);
                    // At the start of this utterance, the manager hears the message is playing and
                    // listening is set true.
                    if (ttsId.equals(beginTtsId)) {
                        WeChatManager.getInstance().notifyMsgPlaying(msgInfo);
                        WeChatManager.getInstance().setListening(true);
                    }
                }
            });
        }
    }
}
