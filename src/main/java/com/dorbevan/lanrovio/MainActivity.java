/*
 * Runs the app's home screen. It binds the home views, wires in the voice, Bluetooth, HUD, music,
 * ad and WeChatManager modules, and turns their events into title text, badges, red dots and
 * enabled buttons. onCreate does the synchronous setup and then staggers heavier work on
 * delayHandler, the main-looper handler that later callbacks and postings also share. onResume and
 * onPause add and remove per-visit listeners, and onDestroy tears everything down in a fixed
 * order. The authed flag gates the home buttons and sprite taps, a HeartBeatTask periodically
 * restarts the voice service and uploads location and drive data, and loadAdvPictures, checkValid
 * and showAdvDialog form a counted, time-limited pipeline for the ad banner.
 */
package com.dorbevan.lanrovio;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import com.lanrovio.link.ConnectCallback;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.honeywell.obd.service.BtnConnectService;
import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.account.adv.AdvDataUtil;
import com.dorbevan.account.carinfo.DriveBehaviorRequest;
import com.dorbevan.account.carinfo.DriveBehaviorResponse;
import com.dorbevan.account.token.TokenManager;
import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.aibase.AiBasePrefHelper;
import com.dorbevan.aibase.bean.AliasWord;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.bean.MeebotOneDeviceInfo;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.aibase.http.http.HttpCallback;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.utils.TextUtil;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.aitelcomm.qplay.player.QplayService;
import com.dorbevan.appconfig.AppConfig;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.btmodule.util.HudDeviceHolder;
import com.dorbevan.lanrovio.active.AppStateChecker;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.analytics.ActionRequests;
import com.dorbevan.lanrovio.analytics.StatsReporter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.AdvInfo;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.common.SyncSettingsUtils;
import com.dorbevan.lanrovio.event.ConnectLastMeebotEvent;
import com.dorbevan.lanrovio.event.DeviceEvent;
import com.dorbevan.lanrovio.event.DialogEvent;
import com.dorbevan.lanrovio.event.EnableEvent;
import com.dorbevan.lanrovio.event.SelectEvent;
import com.dorbevan.lanrovio.event.TtsEvent;
import com.dorbevan.lanrovio.event.WakeupEvent;
import com.dorbevan.lanrovio.jsbridge.JsCommandDispatcher;
import com.dorbevan.lanrovio.jsbridge.LocationManager2;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.jsbridge.MeebotJsBridge;
import com.dorbevan.lanrovio.mirror.DevMirrorListenerImpl;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.music.KeepMusicAliveService;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayManager;
import com.dorbevan.lanrovio.page.DeviceBannerFragment;
import com.dorbevan.lanrovio.page.maintheme.MainPageCallback;
import com.dorbevan.lanrovio.page.maintheme.MainPageManager;
import com.dorbevan.lanrovio.permission.CommonPermissionActivity;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.permission.PermissionType;
import com.dorbevan.lanrovio.presenter.MainPresenter;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.service.WeChatNotificationService;
import com.dorbevan.lanrovio.tasks.Meebot2ServiceTask;
import com.dorbevan.lanrovio.tasks.VoiceInitTask;
import com.dorbevan.lanrovio.traffic.edog.EdogTrafficManager;
import com.dorbevan.lanrovio.ui.ActivityAdManager;
import com.dorbevan.lanrovio.ui.widget.CommonWithTitleDialog;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.CommonDialog;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardContainer;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardPresenter;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardViewImpl;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.lanrovio.view.PlayerViewListener;
import com.dorbevan.lanrovio.view.advbanner.AdvBannerView;
import com.dorbevan.lanrovio.view.custom.DialogView;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.service.DDSService;
import com.dorbevan.lanrovio.webview.JsBridgeManager;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.lanrovio.wechat.WeChatManager;
import com.dorbevan.lanrovio.youzan.YouzanActivity;
import com.dorbevan.common.CommonConfig;
import com.dorbevan.common.ResultCallback;
import com.dorbevan.common.db.model.Address;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.media.provider.MediaProviderImpl;
import com.dorbevan.media.provider.model.qq.request.OnlineListDownloader;
import com.dorbevan.mirror.HudManager;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.modules.NaviStatus;
import com.dorbevan.obd.callback.ObdHelper;
import com.norrenia.blehud.BleHudRomManager;
import com.norrenia.blehud.BleHudRomManager2;
import com.norrenia.blehud.BluetoothHudManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

/**
 * Implements DeviceStateManager.StateListener, so onStateChanged receives device connection
 * changes once onCreate registers this activity; onDestroy unregisters it.
 */
@Deprecated
public class MainActivity extends AIBaseActivity
        implements DeviceStateManager.StateListener, PlayerViewListener {
  private static final String TAG = "MainActivity-Launcher";
  /**
   * The what-code of the fallback message sent 8000 ms after creation. onSceneReady removes it, so
   * it only fires when the scene never reported itself ready in time.
   */
  private static final int MSG_DELAY_SYSTEMALERT = 4102;
  /**
   * Request code checked in onActivityResult; with result code 2000 it opens MoreActivity with the
   * "dialog" extra.
   */
  private static final int REQUEST_MEEBOT_CODE = 4101;
  /**
   * Request code checked in onActivityResult; with result code 2000 it opens YouzanActivity for
   * pendingYouzanUrl.
   */
  private static final int REQUEST_YOUZAN_CODE = 4103;
  // 开启推送服务的开关
  private static boolean pushEnabled;
  private MainPresenter presenter;
  private MainPageManager cocosScene;
  /**
   * Bound to the main looper, so every runnable posted here touches views on the UI thread. It
   * carries both the MSG_DELAY_SYSTEMALERT message and plain runnables, and onDestroy clears all
   * of them with removeCallbacksAndMessages(null).
   */
  public Handler delayHandler =
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          // Posted runnables never reach handleMessage, so the only message that matters is the
          // system-alert fallback; any other what-code is ignored.
          if (msg.what != MSG_DELAY_SYSTEMALERT) {
            return;
          }
          Logger.i(TAG, "MSG_DELAY_SYSTEMALERT");
          // The flag is set before the work so a later onSceneReady sees it and does not run
          // startMirror and requestBtPermission a second time.
          systemAlertShown = true;
          requestBtPermission();
          startMirror();
        }
      };

  @BindView(R.id.tv_main_title)
  TextView tvMainTitle;
  @BindView(R.id.iv_home_phone)
  MaterialImageView ivHomePhone;
  @BindView(R.id.iv_home_music)
  MaterialImageView ivHomeMusic;
  @BindView(R.id.iv_home_navigation)
  MaterialImageView ivHomeNavigation;
  @BindView(R.id.iv_home_traffic)
  MaterialImageView ivHomeTraffic;
  @BindView(R.id.iv_home_voicesquare)
  MaterialImageView ivHomeVoiceSquare;

  @BindView(R.id.iv_wechat)
  ImageView ivWeChat;
  @BindView(R.id.tv_wechat_num)
  TextView tvWeChatNum;
  @BindView(R.id.iv_more)
  ImageView ivMore;
  /**
   * These three views live inside the vs_root ViewStub and are not bound by ButterKnife. They stay
   * null until ensureViews inflates the stub, about 800 ms after onCreate, so every user of them
   * must null-check.
   */
  HomeCardContainer homeCardContainer;
  ViewStub rootViewStub;
  AdvBannerView advBannerView;
  @BindView(R.id.rlMainPage)
  ConstraintLayout rlMainPage;

  @BindView(R.id.cocosContainer)
  FrameLayout cocosContainer;

  @BindView(R.id.cocosMask)
  ImageView cocosMask;

  @BindView(R.id.v_head)
  View v_head;

  @BindView(R.id.iv_reddot)
  ImageView ivReddot;

  @BindView(R.id.dialogView)
  DialogView dialogView;
  @BindView(R.id.iv_reddot2)
  ImageView ivReddot2;
  @BindView(R.id.iv_reddot3)
  ImageView ivReddot3;
  /**
   * Holds today's formatted day only for the new-day check in onResume; it is cleared right after.
   */
  private String resumeDay;
  /**
   * Mirrors the activation state last passed to showAuthPage2 and gates the home buttons, sprite
   * taps and music-status handling. onDestroy resets it to false.
   */
  private boolean authed = false;
  private boolean voicePrepared = false;
  private boolean musicPlaying = false;
  /**
   * Timestamp of the last scene mute update; onMusicStatusChanged uses it to throttle repeats of
   * the same state to one per 1000 ms.
   */
  private long lastMusicUpdateTime;
  /**
   * True between onPause and onResume. authPrefListener uses it to skip the activation UI while
   * the screen is not in front.
   */
  private boolean paused = false;
  private HeartBeatTask heartBeatTask;
  public HomeCardManager.HomeCardListener homeCardListener;
  private DeviceBannerFragment deviceBannerFragment;
  /**
   * Ensures the connect-success toast shows once. It is reset in initApp, in onDestroy and when
   * the "meboot_is_active" preference turns inactive.
   */
  private boolean btConnectToastShown = false;
  /**
   * Guards the one-time startMirror plus requestBtPermission step, which either onSceneReady or
   * the 8000 ms fallback message may trigger.
   */
  private boolean systemAlertShown = false;
  private VoiceMessageManager voiceManager = null;
  /**
   * URL to open in YouzanActivity after a REQUEST_YOUZAN_CODE result of 2000; an empty value means
   * nothing is opened.
   */
  private String pendingYouzanUrl = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Start time for the cost values logged after setContentView and at the end of onCreate.
    final long start = System.currentTimeMillis();
    overridePendingTransition(0, 0);
    // An Intent carrying the "exit" extra set to true finishes the activity straight away.
    handleExitIntent(getIntent());
    Logger.d(
        TAG,
        "onCreate screenWidth:"
            + DisplayUtils.getScreenWidth(this)
            + ",screenHeight:"
            + DisplayUtils.getScreenHeight(this)
            + ",density:"
            + this.getResources().getDisplayMetrics().density
            + ",scale density:"
            + this.getResources().getDisplayMetrics().scaledDensity);
    // Paired with setInitialized(false) in onDestroy, so StartupTaskRunner reports initialized
    // exactly while this activity lives.
    StartupTaskRunner.setInitialized(true);
    setContentView(R.layout.activity_main);
    Logger.d(TAG, "onCreate setContentView, cost:" + (System.currentTimeMillis() - start));
    // ButterKnife.bind must run after setContentView and before initApp, because initApp already
    // uses the bound cocosMask and dialogView.
    ButterKnife.bind(this);
    // Pads the header view by the status bar height so content starts below the status bar.
    int headMargin = skin.support.utils.StatusBarUtils.getStatusBarHeight(this);
    v_head.setPadding(0, headMargin, 0, 0);
    voiceManager = VoiceMessageManager.getInstance();
    // initApp uses presenter, which createPresenter must have assigned before this point.
    initApp();
    // 注册本地事件
    EventBus.getDefault().register(this);
    DeviceStateManager.getInstance().registerListener(this);
    // Registers authPrefListener for preference key changes; onDestroy unregisters it with the
    // same instance.
    BasePrefProvider.registerListener(this, authPrefListener);
    // Sets authed and the title and button states before the scene is built, so initCocosScene's
    // tap callback sees the current activation state.
    refreshAuthUI();

    // The scene container stays invisible until a MainPageCallback calls hideMaskView.
    initCocosScene();
    startDelayedTasks();
    startAiServices();
    // The device banner fragment replaces whatever occupies devBannerContainer, so a recreated
    // activity does not stack two banners.
    deviceBannerFragment = new DeviceBannerFragment();
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.devBannerContainer, deviceBannerFragment)
        .commit();
    // A launch whose action is "from_login" skips this settings upload. Otherwise the sync flag
    // follows whether the account store is ready before uploadSettings(false) runs.
    if (getIntent() != null && !TextUtils.equals("from_login", getIntent().getAction())) {
      SyncSettingsUtils.IS_SYNC = MmkvAccountPreferences.getInstance().isReady();
      SyncSettingsUtils.uploadSettings(false);
    }
    loadBoundDevices();
    Logger.d(TAG, "onCreate end, cost:" + (System.currentTimeMillis() - start));
  }

  /**
   * Only runs for a ready account. It caches every bound device in preferences and hands the
   * subset that matches the connection filter to BluetoothConnectManager.
   */
  private void loadBoundDevices() {
    if (MmkvAccountPreferences.getInstance().isReady()) {
      DeviceManager.getInstance()
          .getSupportDeviceList(
              new DeviceManager.DeviceListCallback() {
                @Override
                public void onSuccess(List<BaseDeviceInfo> deviceList) {
                  // BLE HUD models (COMMON_BLUE_HUD and BLUE_HUD_BT2) are stored through
                  // setBleHudInfo; every other model is stored under its EquipModel through
                  // setBtDeviceName. Null entries are skipped.
                  if (deviceList.size() > 0) {
                    for (BaseDeviceInfo info : deviceList) {
                      if (info != null) {
                        if (info.getEquipModel() == EquipModel.COMMON_BLUE_HUD
                            || info.getEquipModel() == EquipModel.BLUE_HUD_BT2) {
                          BasePrefProvider.setBleHudInfo(
                              StartupTaskRunner.getApplication(), info);
                        } else {
                          BasePrefProvider.setBtDeviceName(
                              StartupTaskRunner.getApplication(), info.getEquipModel(), info);
                        }
                      }
                    }
                  }
                  // Keeps devices whose getConnMethod() is "2" and whose getDeviceType() is not 1.
                  // For example, a device with method "2" and type 3 is kept, while method "2"
                  // with type 1 is dropped.
                  List<BaseDeviceInfo> connectedDevices = new ArrayList<>();
                  for (BaseDeviceInfo info : deviceList) {
                    if ("2".equals(info.getConnMethod()) && info.getDeviceType() != 1) {
                      connectedDevices.add(info);
                    }
                  }
                  BluetoothConnectManager.getInstance().setConnectedDevices(connectedDevices);
                }

                @Override
                public void onFailure(int errorCode) {}
              });
    }
  }

  /**
   * Staggers startup work on delayHandler. The 800 ms task inflates the stub and builds the home
   * card, the 1000 ms task reports the DDS state, the 2000 ms task fetches the music list, the
   * 2500 ms task initialises HudManager, and the 8000 ms message is the system-alert fallback. The
   * address pull starts immediately.
   */
  private void startDelayedTasks() {
    delayHandler.sendEmptyMessageDelayed(MSG_DELAY_SYSTEMALERT, 8000);
    // The DDS-ready report is only queued when DDS was already initialised at creation time;
    // otherwise onResume's onVoicePrepared path covers it later.
    if (VoiceMessageManager.getInstance().getDdsInitialized()) {
      delayHandler.postDelayed(() -> {
        Logger.d(TAG, "delayLoad task onDDSInit run");
        presenter.onDdsInitialized(VoiceMessageManager.getInstance().getDdsInitialized());
      }, 1000);
    }
    delayHandler.postDelayed(
        () -> {
          Logger.d(TAG, "delayLoad task mix run");
          ObdHelper.getInstance().updateObdInfo(StartupTaskRunner.getApplication());
          // Inflates the stub here, so homeCardContainer, advBannerView and the stub itself exist
          // from this point on.
          ensureViews();
          setVoiceState();
          // The anonymous presenter hides the four home buttons while a home card shows and
          // restores them when it hides. setHomeButtonsVisible(true) still refuses while the
          // container is visible.
          HomeCardPresenter homeCardPresenter =
              new HomeCardPresenter(homeCardContainer) {
                @Override
                public void showHomeCard() {
                  super.showHomeCard();
                  setHomeButtonsVisible(false);
                }

                @Override
                public void hideHomeCard() {
                  super.hideHomeCard();
                  setHomeButtonsVisible(true);
                }
              };
          // The listener is kept in homeCardListener so onResume can re-register it and onStop and
          // onDestroy can unregister it.
          homeCardListener = new HomeCardViewImpl(homeCardPresenter);
          HomeCardManager.getInstance().registerListener(homeCardListener);
          presenter.startTracking();
          JsBridgeManager.getInstance().setActionListener(MeebotJsBridge.getInstance());
          // The media provider needs a logged-in account, so it is only initialised when the
          // account store is ready.
          if (MmkvAccountPreferences.getInstance().isReady()) {
            MediaProviderImpl.getInstance().init(StartupTaskRunner.getApplication());
          } else {
            Logger.w(TAG, "initXmlyPlayer() but not logined");
          }
          presenter.startAdvRotation();
          QplayManager.getInstance().registerCallback();
          BasePrefProvider.clearKeyWalkthroughShowed(getApplicationContext());
          GlobalFlags.disableNewConnectProc();
          // Notification playback stays on only if the saved switch is on and the notification
          // listener is still enabled. Otherwise the switch is forced off, so later checks in
          // onResume agree with the system state.
          if (PrefHelper.isWechatPlaySwitch(StartupTaskRunner.getApplication())
              && WeChatManager.getInstance()
              .isNotificationListenerEnabled(MainActivity.this)) {
            WeChatManager.getInstance()
                .toggleNotificationListener(this, WeChatNotificationService.class);
            WeChatManager.getInstance().startTimer(684000L);
          } else {
            PrefHelper.setWechatPlaySwitch(StartupTaskRunner.getApplication(), false);
          }
          recordLocationEvent();
          initAdvBanner();
          TraceDataUtil.updateNaviHistory(StartupTaskRunner.getApplication());
          // OpenCVLoader.initDebug loads the OpenCV native libraries bundled in the app; only the
          // success flag is logged.
          boolean initSuc = OpenCVLoader.initDebug();
          Logger.i(TAG, initSuc ? "OpenCV initialize success" : "OpenCV initialize failed");
        },
        800);
    // HudManager.init gets a fresh main-looper Handler rather than delayHandler, so onDestroy's
    // removeCallbacksAndMessages does not clear HUD work.
    delayHandler.postDelayed(
        () -> {
          Logger.d(TAG, "delayLoad task LITE_HUD run");
          DevMirrorListenerImpl mirrorListener = new DevMirrorListenerImpl(getApplication());
          HudManager.getInstance()
              .init(
                  getApplication(),
                  mirrorListener,
                  false,
                  new Handler(getApplication().getMainLooper()),
                  true);
        },
        2500);
    delayHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        requestOnlineMusicList();
      }
    }, 2000);

    // The result of the address pull is only logged; AddressDataManager keeps the list itself.
    AddressDataManager.getInstance()
        .pullAddressList(
            new AddressDataManager.ListCallback() {
              @Override
              public void onSuccess(List<Address> addressList) {
                Logger.i(TAG, "pullAddressList onSuccess: ");
              }

              @Override
              public void onError(int errorCode) {
                Logger.i(TAG, "pullAddressList onError: " + errorCode);
              }
            });
  }

  /**
   * Used with getIntent() in onCreate; onNewIntent repeats the same "exit" check for intents
   * delivered to a running instance.
   */
  private void handleExitIntent(Intent intent) {
    if (intent != null && intent.getBooleanExtra("exit", false)) {
      Logger.i(TAG, "isExitApp: exit app");
      finish();
    }
  }

  /**
   * Each view is looked up once and cached. The stub reference is kept because after inflate() the
   * ViewStub is removed from the hierarchy, and a second inflate() call would throw.
   */
  private void ensureViews() {
    if (rootViewStub == null) {
      rootViewStub = findViewById(R.id.vs_root);
      rootViewStub.inflate();
    }
    if (advBannerView == null) {
      advBannerView = findViewById(R.id.banner_adv);
    }
    if (homeCardContainer == null) {
      homeCardContainer = findViewById(R.id.id_home_card);
    }
  }

  /**
   * Sets up banner click handling and starts a 5000 ms window in which checkValid may still show
   * the banner. The presenter and AdvDataUtil request then supply ads through loadAdvPictures.
   */
  private void initAdvBanner() {
    Logger.i(TAG, "initAdvBanner() called");
    ensureViews();
    advBannerView.setAdvBannerEventListener(
        new AdvBannerView.AdvBannerEventListener() {
          @Override
          public void onBannerClick(int position) {
            Logger.i(TAG, "onClickBanner() called with: position = [" + position + "]");
            // The bounds check guards against a stale position after earlier clicks have shrunk
            // advInfos.
            if (advBannerView != null
                && advInfos != null
                && advInfos.size() > position
                && advInfos.get(position) != null) {
              advBannerView.openPage(
                  advInfos.get(position).getAdvName(),
                  advInfos.get(position).getUri(),
                  advInfos.get(position).getType());
            }
            // Removal is posted so openPage runs first. The same index is dropped from both lists,
            // which must stay parallel; for example, clicking position 1 of three ads leaves two,
            // and the banner is rebuilt from them.
            delayHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (advInfos != null && !advInfos.isEmpty()) {
                      advInfos.remove(position);
                    }
                    if (advImageFiles != null && !advImageFiles.isEmpty()) {
                      advImageFiles.remove(position);
                    }
                    // The banner hides when either list becomes empty, because setBannerInfo needs
                    // a file for each info.
                    if (advInfos == null
                        || advInfos.isEmpty()
                        || advImageFiles == null
                        || advImageFiles.isEmpty()) {
                      advBannerView.hide();
                    } else {
                      advBannerView.setBannerInfo(advImageFiles, advInfos);
                      advBannerView.show(false);
                    }
                  }
                });
          }

          @Override
          public void onClose() {
            Logger.i(TAG, "onClickClose: ");
          }
        });
    // 广告管理添加限时
    delayHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            // After 5000 ms, checkValid stops showing the banner even if every ad has been
            // processed, so a late download cannot pop the banner up in the middle of use.
            canShowAdv = false;
          }
        },
        5000);
    presenter.initAdvState();
    // 异步加载新的广告数据
    BackgroundExecutor.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                // Runs on BackgroundExecutor; without a network the ad request is skipped and only
                // cached data remains.
                if (NetworkUtil.isNetworkAvailable()) {
                  AdvDataUtil.getInstance().requestAdvInfo(StartupTaskRunner.getApplication());
                }
              }
            });
  }

  /**
   * Reports the voice state with the last known location. While no location exists it retries
   * every 1000 ms through locationCheckTask.
   */
  private void recordLocationEvent() {
    AILocation location = LocationManager2.getInstance().getLastLocation();
    if (location != null) {
      // Removing the retry first means a queued locationCheckTask cannot report the event a second
      // time.
      delayHandler.removeCallbacks(locationCheckTask);
      StatsReporter.reportVoiceState(StartupTaskRunner.getApplication(), authed, location);
      Logger.i(TAG, "record event userinfo");
    } else {
      delayHandler.postDelayed(locationCheckTask, 1000);
    }
  }

  /**
   * The "role-001" theme gets a light status bar (dark icons); every other theme gets a dark one.
   */
  protected void applyTheme() {
    boolean isNormalMode = TextUtils.equals("role-001", PrefHelper.getVisualTheme(this));
    skin.support.utils.StatusBarUtils.with(this).setLightStatusBar(isNormalMode).apply();
  }

  /**
   * Builds the scene fragment into cocosContainer. The container is hidden until a page callback
   * reports the scene created, resumed or stopped, and each of those calls hideMaskView.
   */
  private void initCocosScene() {
    long start = System.currentTimeMillis();
    cocosContainer.setVisibility(View.INVISIBLE);
    cocosScene =
        new MainPageManager(
            this,
            new MainPageCallback() {
              @Override
              public boolean onUserClick() {
                Logger.i(TAG, "onSpriteTouchUp");
                // A tap is only handled while no home card is showing and DDS is initialised; in
                // every other case it returns false so the scene handles it.
                boolean handle =
                    (homeCardContainer == null || homeCardContainer.isHomeCardHidden());
                if (handle && VoiceMessageManager.getInstance().getDdsInitialized()) {
                  if (isAuthed()) {
                    runOnUiThread(() -> presenter.handleSpriteTouch());
                    return true;
                  }
                  // A tap on a non-activated app shows the activation dialog but still returns
                  // false.
                  runOnUiThread(MainActivity.this::showActivateDialog);
                }
                return false;
              }

              @Override
              public void onPageCreated() {
                Logger.i(TAG, "onSceneLoadFinish");
                // Once the scene exists, the visual theme is applied, which recolours the title
                // and status bar through setVoiceState.
                hideMaskView();
                onVisualThemeChange(PrefHelper.getVisualTheme(StartupTaskRunner.getApplication()));
              }

              @Override
              public void onPageResumed() {
                Logger.i(TAG, "onAnimLoadFinish");
                hideMaskView();
              }

              @Override
              public void onPageStopped() {
                Logger.i(TAG, "onAnimReady");
                hideMaskView();
              }
            });
    cocosScene.init(getSupportFragmentManager(), R.id.cocosContainer);
    Logger.d(TAG, "initCocos2dx end, cost:" + (System.currentTimeMillis() - start));
  }

  /**
   * Fades the splash mask out over 200 ms and shows the scene, then 500 ms later runs
   * onSceneReady. Several page callbacks may call this, so onSceneReady guards its one-time work.
   */
  private void hideMaskView() {
    Logger.i(TAG, "hideMaskView: ");
    cocosMask.animate().alpha(0f).setDuration(200).start();
    cocosContainer.setVisibility(View.VISIBLE);
    delayHandler.postDelayed(
        () -> {
          onSceneReady();
        },
        500);
  }

  /**
   * Cancels the 8000 ms fallback and runs startMirror and requestBtPermission only if neither this
   * path nor the fallback has run. For example, a scene ready at 3000 ms triggers the work at
   * about 3500 ms, and the fallback is dropped.
   */
  private void onSceneReady() {
    delayHandler.removeMessages(MSG_DELAY_SYSTEMALERT);
    if (!systemAlertShown) {
      systemAlertShown = true;
      startMirror();
      requestBtPermission();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The scene's full-screen mode follows window focus, so it drops while dialogs or the system
    // UI take focus.
    if (cocosScene != null) {
      cocosScene.setFullScreen(hasFocus);
    }
  }

  /**
   * An intent with "exit" finishes and stops here. The mock wake-up-cancel action cancels the
   * voice module before the shared msg and action handling runs.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent == null) return;
    boolean exitApp = intent.getBooleanExtra("exit", false);
    if (exitApp) {
      Logger.i(TAG, "onNewIntent: exit app");
      finish();
      return;
    }
    if (TextUtils.equals(
        "android.intent.action.MOCK_WAKE_UP_CANCEL", intent.getAction())) {
      ModuleRegistry.getVoiceModule().cancel();
    }
    handleNewIntent(intent);
    Logger.i(TAG, "onNewIntent action:" + intent.getAction());
  }

  /**
   * Shared by initApp, for the launch intent, and onNewIntent. A non-empty "msg" extra is
   * dispatched as if spoken.
   */
  private void handleNewIntent(Intent intent) {
    if (intent == null) {
      return;
    }
    String msg = intent.getStringExtra("msg");
    if (!TextUtils.isEmpty(msg)) {
      sendVoiceText(msg);
    }
    String action = intent.getAction();
    // The connect-success toast for the "meebot_connect_finish" action shows at most once until
    // btConnectToastShown is reset.
    if (!TextUtils.isEmpty(action)
        && TextUtils.equals(action, "meebot_connect_finish")
        && !btConnectToastShown) {
      Toast.makeText(this, "连接成功", Toast.LENGTH_LONG).show();
      btConnectToastShown = true;
    }
  }

  /**
   * Starts voice and driving analysis and drives the presenter through onStart, onResume and
   * refreshState before attachView and the init calls; onCreate and onStart later call
   * presenter.onStart again.
   */
  private void initApp() {
    long start = System.currentTimeMillis();
    VoiceInitTask.initVoice();
    // 启动行车分析
    DrivingManager.getInstance().setContext(StartupTaskRunner.getApplication());
    DrivingManager.getInstance().start();
    // A ready account gets the splash background on the mask, a logged-out one gets the login
    // background.
    if (MmkvAccountPreferences.getInstance().isReady()) {
      cocosMask.setImageResource(R.drawable.ic_splash_bg);
    } else {
      cocosMask.setImageResource(R.drawable.ic_login_bg);
    }
    btConnectToastShown = false;
    paused = false;
    presenter.onStart();
    presenter.onResume();
    presenter.refreshState();
    // Cancels any pending killProcessesTask, so a process kill queued by an earlier instance does
    // not fire after this one has started.
    delayHandler.removeCallbacks(killProcessesTask);
    presenter.attachView(this);
    presenter.initListeners();
    presenter.initPlayer();
    presenter.initMusicState();
    presenter.initHomeState();
    if (homeCardContainer != null) {
      homeCardContainer.setHomeCardBackground(false);
    }

    // Processes the launch intent's "msg" and action the same way onNewIntent does for later
    // intents.
    handleNewIntent(getIntent());

    dialogView.setContent(getResources().getString(R.string.gps_alert));
    Logger.i(TAG, "init, cost:" + (System.currentTimeMillis() - start));
  }

  /**
   * Hands the text to JsCommandDispatcher as a command string.
   */
  private void sendVoiceText(String text) {
    JsCommandDispatcher.getInstance().dispatch(text);
  }

  /**
   * Reacts to three preference keys. "key_authed" shows the activated UI only while the screen is
   * resumed and the pref says authed, "meboot_is_active" turning false re-arms the connect toast,
   * and "more_user_device" re-derives activation through refreshAuthUI.
   */
  private SharedPreferenceApi.OnKeyChangedListener authPrefListener =
      (key) -> {
        if (TextUtils.equals(key, "key_authed")) {
          if (BasePrefProvider.isAuthed(this) && !paused) {
            Logger.d(TAG, "OnSharedPreferenceChangeListener, onSharedPreferenceChanged(), isAuthed");
            onAuthFinished();
            showAuthPage2(true);
          } else {
            Logger.d(
                TAG,
                "OnSharedPreferenceChangeListener, onSharedPreferenceChanged(), isAuth:"
                    + BasePrefProvider.isAuthed(this)
                    + ",mPaused:"
                    + paused);
          }
        } else if (TextUtils.equals(key, "meboot_is_active")) {
          if (!BasePrefProvider.isMeebotActive(this)) {
            btConnectToastShown = false;
          }
        } else if (TextUtils.equals(key, "more_user_device")) {
          Logger.d(
              TAG,
              "OnSharedPreferenceChangeListener, onSharedPreferenceChanged(), KEY_USER_DEVICE");
          refreshAuthUI();
        }
      };

  /**
   * Activation comes from AppStateChecker.isEnableActive, not from the "key_authed" preference, so
   * this is how device changes, EnableEvent and onResume update the UI.
   */
  public void refreshAuthUI() {
    boolean isActive = AppStateChecker.isEnableActive();
    Logger.i(TAG, "initAuthUI() called isEnableActive = " + isActive);
    showAuthPage2(isActive);
  }

  /**
   * Only when no Bluetooth device is connected does it fetch user info; success then asks
   * MeebotAutoConnectManager to reconnect the last device.
   */
  private void fetchUserInfo() {
    BluetoothDevice device = GlobalServices.getBluetoothExtService().getConnectedDevice();
    if (device == null) {
      AccountManager.getInstance()
          .getUserInfo(
              MainApplication.getMaApplication(),
              new ResultCallback<String>() {
                @Override
                public void onSuccess(String s, String msg) {
                  Logger.i(TAG, "getUserInfo Success");
                  MeebotAutoConnectManager.reconnectMeebot(getContext());
                }

                @Override
                public void onFailure(Throwable throwable, boolean isNetWorkException) {
                  Logger.i(TAG, "getUserInfo failed");
                }
              });
    }
  }

  /**
   * Only logs; HUD capture starts when mirrorCallback reports a connection.
   */
  private void startMirror() {
    Logger.i(TAG, "startMirror...");
  }

  /**
   * Resets MirrorManager; onDestroy calls this during teardown.
   */
  public void stopMirror() {
    MirrorManager.getInstance().reset();
    Logger.i(TAG, "stopMirror...");
  }

  /**
   * Starts the DDS helper only when a device phone number is cached. It then replaces any running
   * heartbeat and starts DDSService.
   */
  private void startAiServices() {
    String cachePhone = AiBasePrefHelper.getDevicePhone(this);
    if (!TextUtils.isEmpty(cachePhone)) {
      Meebot2ServiceTask.getDdsHelper().start();
    } else {
      Logger.w(
          "AIDDSService", "startCheckAIVoiceAlive, cachePhone == null, can't startVoiceService !!!");
    }
    // Resetting the timestamp makes the heartbeat's first DDS restart wait 10000 ms, because
    // startDdsService runs just below anyway.
    lastAliveCheckTime = System.currentTimeMillis();
    // Stopping first keeps a single HeartBeatTimer registered when this method runs again.
    stopHeartBeat();
    heartBeatTask = new HeartBeatTask();
    // Registered under the name "HeartBeatTimer", the same name stopHeartBeat cancels, with 3000
    // and 3000 as the scheduling arguments.
    TaskScheduler.getInstance().schedule(heartBeatTask, "HeartBeatTimer", 3000, 3000);
    startDdsService();
    Logger.i(TAG, "startCheckAIVoiceAlive");
  }

  /**
   * Cancels both the scheduler entry and the TimerTask itself and clears the field, so a second
   * call does nothing.
   */
  private void stopHeartBeat() {
    if (heartBeatTask != null) {
      TaskScheduler.getInstance().cancel("HeartBeatTimer");
      heartBeatTask.cancel();
      heartBeatTask = null;
      Logger.i(TAG, "stopCheckAIVoiceAlive");
    }
  }

  /**
   * Timestamps HeartBeatTask compares against to throttle its actions. Zero means the first check
   * passes at once.
   */
  private long lastAliveCheckTime = 0;
  private long lastRequestTime = 0;
  private long lastLocationUploadTime = 0;
  private long lastDriveUploadTime = 0;

  /**
   * Sends the last location's latitude and longitude, as strings, plus the city. The precondition
   * is a non-null last location, which HeartBeatTask ensures by calling this only when
   * hasValidLocation() is true.
   */
  private void uploadLocation() {
    Logger.d(TAG, "locationUpload---");
    AILocation lastLocation = LocationManager2.getInstance().getLastLocation();
    JSONObject o = new JSONObject();
    try {
      o.put("latitude", "" + lastLocation.getLatitude());
      o.put("longitude", "" + lastLocation.getLongitude());
      o.put("city", lastLocation.getCity());
      ClientInfoModel.getInstance().uploadLocationInfo(o);
    } catch (JSONException e) {
      Logger.e(TAG, e.getMessage(), e);
    }
  }

  private static final String DDS_QUERY_ACTION = "com.dorbevan.dds.query";

  /**
   * Starts DDSService with the DDS_QUERY_ACTION action and the current DDS-initialised flag as the
   * "init" extra. The Android platform may throw IllegalStateException when a service is started
   * from the background, which onResume catches.
   */
  private void startDdsService() {
    Intent intent = new Intent(StartupTaskRunner.getApplication(), DDSService.class);
    intent.putExtra("init", VoiceMessageManager.getInstance().getDdsInitialized());
    intent.setAction(DDS_QUERY_ACTION);
    StartupTaskRunner.getApplication().startService(intent);
  }

  @Override
  protected BasePresenter createPresenter() {
    // Also kept in the presenter field, which this class uses directly throughout.
    presenter = new MainPresenter(this);
    return presenter;
  }

  /**
   * Logs and returns false, leaving custom keys unhandled.
   */
  @Override
  public boolean onCustomKeyDown(int event, KeyEvent keyEvent) {
    Logger.i(TAG, "onCustomKeyDown keyCode:" + event);
    return false;
  }

  /**
   * Back is consumed in priority order. A visible ad banner is hidden first, then a visible home
   * card handles back, and otherwise handleBackPress applies the double-press exit. Every back
   * press returns false.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (advBannerView != null && advBannerView.getVisibility() == View.VISIBLE) {
        hideAdvDialog();
        return false;
      } else if (homeCardContainer != null && homeCardContainer.getVisibility() == View.VISIBLE) {
        HomeCardManager.getInstance().clickBack();
        return false;
      }
      handleBackPress();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  // 开启MIRROR
  private final ConnectCallback mirrorCallback =
      new ConnectCallback() {
        // onConnected starts HUD screen capture for this activity. The callback is added in
        // onResume and removed in onPause, so capture only starts while the screen is in front.
        @Override
        public void onConnected(int type) {
          Logger.d(TAG, "onConnected with: linkId = " + type);
          HudManager.getInstance().startCapture(MainActivity.this);
        }

        @Override
        public void onStart() {}

        @Override
        public void onConnectError(int errCode, String errMsg) {}

        @Override
        public void onStop() {}
      };

  /**
   * If the HUD is already connected when the screen becomes visible, the HUD is sent back to its
   * main page.
   */
  @Override
  protected void onStart() {
    Logger.d(TAG, "onStart");
    super.onStart();
    if (HudManager.getInstance().isConnected()) {
      HudManager.getInstance().go2MainPage();
    }
    presenter.onStart();
  }

  /**
   * Re-syncs everything that may have changed while the screen was away: the day rollover, scene
   * and music state, red dots, the voice title, the account icon, the WeChatManager badge, the DDS
   * service, activation, the mirror callback, traffic modules, push and GPS.
   */
  @Override
  protected void onResume() {
    super.onResume();
    final long start = System.currentTimeMillis();
    Logger.i(TAG, "onResume start");
    // presenter.onNewDay runs at most once per calendar day. If the stored day differs from
    // today's formatted day, it runs and today is stored, so a second resume on the same day skips
    // it.
    resumeDay = PrefHelper.formatDay(System.currentTimeMillis());
    if (!resumeDay.equals(PrefHelper.getVersionUpdateTime(StartupTaskRunner.getApplication()))) {
      presenter.onNewDay();
      PrefHelper.setVersionUpdateTime(StartupTaskRunner.getApplication(), resumeDay);
    }
    resumeDay = null;
    paused = false;
    if (cocosScene != null) {
      cocosScene.onResume();
    }
    // Re-registers the listener that onStop may have unregistered.
    HomeCardManager.getInstance().registerListener(homeCardListener);
    presenter.refreshMusicCards();
    presenter.checkMusicStatus();
    presenter.setPaused(false);
    presenter.onResume();
    presenter.refreshMusicState();
    // Voice listening only resumes for an activated app; onPause may have turned it off.
    if (isAuthed()) {
      presenter.setVoiceListening(true);
    }
    updateRedDots();
    // If DDS finished before this resume, the prepared title and playback request are applied now.
    if (VoiceMessageManager.getInstance().getDdsInitialized()) {
      onVoicePrepared();
    }
    if (!MmkvAccountPreferences.getInstance().isReady()) {
      ivMore.setImageResource(R.drawable.ic_home_account_logged);
    } else {
      ivMore.setImageResource(R.drawable.ic_home_account_login);
    }

    // 看看微信是否已经开启，然后处理消息
    if (PrefHelper.isWechatPlaySwitch(StartupTaskRunner.getApplication())
        && WeChatManager.getInstance().isNotificationListenerEnabled(MainActivity.this)) {
      // The badge shows the message count, capped in display. For example, 42 shows "42" and 150
      // shows "...". The icon only appears while messages are not being played.
      int msgNum = WeChatManager.getInstance().countAllMsgs();
      if (msgNum > 0) {
        if (!WeChatManager.getInstance().isListening()) {
          ivWeChat.setVisibility(View.VISIBLE);
          tvWeChatNum.setVisibility(View.VISIBLE);
          layoutDevBanner(true);
        }
        if (msgNum > 99) {
          tvWeChatNum.setText("...");
        } else {
          tvWeChatNum.setText(String.valueOf(msgNum));
        }
      } else {
        if (homeCardContainer != null) {
          homeCardContainer.hideWechatCard();
        }
        setHomeButtonsVisible(true);
        ivWeChat.setVisibility(View.GONE);
        tvWeChatNum.setVisibility(View.GONE);
        layoutDevBanner(false);
      }
    } else {
      // With the switch off or the listener revoked, queued messages are cleared, every badge view
      // is hidden and the switch is stored as off.
      WeChatManager.getInstance().clearAll();
      if (homeCardContainer != null) {
        homeCardContainer.hideWechatCard();
      }
      ivWeChat.setVisibility(View.GONE);
      tvWeChatNum.setVisibility(View.GONE);
      layoutDevBanner(false);
      PrefHelper.setWechatPlaySwitch(StartupTaskRunner.getApplication(), false);
    }
    // Tells the presenter a home card is still on screen after returning.
    if (presenter != null
        && homeCardContainer != null
        && homeCardContainer.getVisibility() == View.VISIBLE) {
      presenter.setHomeCardShowing(true);
    }
    // startService can throw IllegalStateException when Android refuses a background start; the
    // exception is caught so onResume continues.
    try {
      startDdsService();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    refreshAuthUI();
    // Paired with removeConnectCallback in onPause.
    HudManager.getInstance().addConnectCallback(mirrorCallback);
    fetchUserInfo();
    updateTrafficState();
    // pushEnabled gates both resumePush here and stopPush in onStop.
    if (pushEnabled) {
      JPushInterface.resumePush(StartupTaskRunner.getApplication());
    }
    // 检查GPS是否开启
    checkGpsEnabled();

    // 手机重连HUD
    BluetoothHudManager.Companion.getInstance().tryFastConnect();
    Logger.i(
        TAG,
        "onResume end, cost:"
            + (System.currentTimeMillis() - start)
            + ",JPush isStopped:"
            + JPushInterface.isPushStopped(StartupTaskRunner.getApplication()));
  }

  /**
   * When the GPS provider is off, it shows dialogView. Its confirm button opens the system
   * location settings, and if that activity cannot be started a toast appears instead.
   */
  void checkGpsEnabled() {
    LocationManager locationManager =
        (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    if (locationManager == null) {
      return;
    }
    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      dialogView.setVisibility(View.VISIBLE);
      dialogView.setContent(getResources().getString(R.string.gps_alert));
      dialogView.setOnConfirmListener(() -> {
        try {
          Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          startActivity(i);
        } catch (Exception e) {
          e.printStackTrace();
          ToastUtil.showLong(R.string.blehud_sys_loc_use_open_tip);
        }
        // The confirm listener is a lambda that returns a value, so it returns null.
        return null;
      });
    }
  }

  /**
   * Starts location updates and the EdogTrafficManager, then opens or closes its camera and
   * traffic features together according to the saved state.
   */
  private void updateTrafficState() {
    LocationManager2.getInstance().startLocationUpdate();
    EdogTrafficManager.getInstance().start();
    // 判断电子狗是否开启
    boolean isEnable = PrefHelper.isEDogStateOn(StartupTaskRunner.getApplication());
    if (isEnable) {
      Logger.i(TAG, "Open edog");
      EdogTrafficManager.getInstance().openCamera();
      Logger.i(TAG, "Open traffic");
      EdogTrafficManager.getInstance().openTraffic();
    } else {
      Logger.i(TAG, "Close edog");
      EdogTrafficManager.getInstance().closeCamera();
      Logger.i(TAG, "Close traffic");
      EdogTrafficManager.getInstance().closeTraffic();
    }
  }

  /**
   * Turns voice listening off unless background mode is on, and marks the screen paused for
   * authPrefListener and the presenter.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (!CommonConfig.backgroundMode) {
      presenter.setVoiceListening(false);
    }
    paused = true;
    presenter.setPaused(true);
    // The HUD status bar is hidden when a home card is visible and either the app is still in
    // front or background mode is off.
    if (presenter != null
        && homeCardContainer != null
        && homeCardContainer.getVisibility() == View.VISIBLE
        && (AppLifecycleTracker.isAppResumed() || !CommonConfig.backgroundMode)) {
      HudManager.getInstance().hideStatusBar();
    }
    HudManager.getInstance().removeConnectCallback(mirrorCallback);
    Logger.d(TAG, "onPause isForceground:" + AppLifecycleTracker.isAppResumed());
  }

  /**
   * Stops scene and playback. When the app is still in front (another screen of it covers this
   * one), or when background mode is off, it also stops the ad banner and music and unregisters
   * the home card listener. Only the in-front case also hides the card.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (cocosScene != null) {
      cocosScene.onStop();
    }
    // Background pause only applies once no screen of the app is resumed.
    if (!AppLifecycleTracker.isAppResumed()) {
      presenter.pauseBackground();
    }

    presenter.stopPlayback();

    if (AppLifecycleTracker.isAppResumed()) {
      presenter.stopAdvBanner();
      presenter.stopMusicPlay();
      if (homeCardListener != null) {
        HomeCardManager.getInstance().unregisterListener(homeCardListener);
        homeCardListener.onHideHomeCard();
      }
    } else if (!CommonConfig.backgroundMode) {
      presenter.stopAdvBanner();
      presenter.stopMusicPlay();
      if (homeCardListener != null) {
        HomeCardManager.getInstance().unregisterListener(homeCardListener);
      }
    }
    if (pushEnabled) {
      JPushInterface.stopPush(StartupTaskRunner.getApplication());
    }
    Logger.d(
        TAG,
        "onStop isForceground:"
            + AppLifecycleTracker.isAppResumed()
            + ",JPush isStopped:"
            + JPushInterface.isPushStopped(StartupTaskRunner.getApplication()));
  }

  /**
   * Kills the app's aitelcomm process by pid; processes with other names are left running.
   */
  private void killAiTelcommProcess() {
    ActivityManager activityManager =
        (ActivityManager) StartupTaskRunner.getApplication().getSystemService(ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
      // The process name is matched case-insensitively against "<package>:aitelcomm". For example,
      // "com.dorbevan.lite:aitelcomm".
      if (info.processName.equalsIgnoreCase(
          StartupTaskRunner.getApplication().getPackageName() + ":aitelcomm")) {
        android.os.Process.killProcess(info.pid);
      }
    }
  }

  /**
   * Tears down in a fixed order. Music, driving, token and voice come first, then mirror, the
   * voice service and Bluetooth, then the presenter, services, ads and handler tasks, then
   * listeners, flags, processes, HUD, broadcasts and services, and finally the scene and playlist.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    Logger.d(TAG, "onDestroy1: ");
    btConnectToastShown = false;
    paused = false;
    systemAlertShown = false;
    presenter.stopMusicPlay();
    DrivingManager.getInstance().stop();
    TokenManager.getInstance().destroy();
    destroyMusic();
    VoiceMessageManager.getInstance().destroy();
    stopMirror();
    // stopVoiceService destroys VoiceMessageManager again and stops the heartbeat, so no
    // HeartBeatTask outlives the activity.
    stopVoiceService();
    presenter.releaseMusic();
    releaseBtManager();
    presenter.detachView();
    presenter.releaseAll();

    // Unloads exactly the Bluetooth extension, FOTA and sequential queue services from
    // GlobalServices.
    GlobalServices.unloadServices(
        getApplicationContext(),
        new HFService.HFServiceName[] {
            HFService.HFServiceName.HFBluetoothExtService,
            HFService.HFServiceName.HFFotaService,
            HFService.HFServiceName.HFSequentialQueueService
        });
    presenter.stopAdvBanner();
    presenter.destroyUi();
    WeChatManager.getInstance().destroy();
    // Drops every pending delayed startup task and message, so none runs against a torn-down
    // presenter or views.
    delayHandler.removeCallbacksAndMessages(null);
    StartupTaskRunner.setInitialized(false);
    EventBus.getDefault().unregister(this);
    DeviceStateManager.getInstance().unregisterListener(this);
    if (homeCardListener != null) {
      HomeCardManager.getInstance().unregisterListener(homeCardListener);
    }
    BasePrefProvider.unregisterListener(this, authPrefListener);
    authed = false;
    GlobalFlags.clearCacheFlags();
    BasePrefProvider.clearMeebotActive(this);
    // Kills the app's aitelcomm process and releases HUD resources after local state is cleared.
    killAiTelcommProcess();
    HudManager.getInstance().release();
    BluetoothHudManager.Companion.getInstance().clearSettingsTimer();
    sendBroadcast(new Intent("com.dorbevan.wide.timeout"));
    stopService(new Intent(MainActivity.this, BtnConnectService.class));
    stopService(new Intent(MainActivity.this, PushService.class));
    if (cocosScene != null) {
      cocosScene.release();
    }
    if (MusicPlayListManager.hasInstance()) {
      MusicPlayListManager.getInstance().clearInstance();
    }
    Logger.i(TAG, "onDestroy");
  }

  /**
   * Returns the flag last set by showAuthPage2.
   */
  public boolean isAuthed() {
    return authed;
  }

  /**
   * Colours the title for the active theme. The classic style is used when
   * AppConfig.Switches.enabled is on, or else when the theme is "role-001"; low-end devices always
   * use the lite style.
   */
  private void setVoiceState() {
    boolean isNormalMode = true;
    if (!AppConfig.Switches.enabled) {
      isNormalMode = TextUtils.equals("role-001", PrefHelper.getVisualTheme(this));
    }
    if (DevicePerformance.isLowEnd()) isNormalMode = false;
    int colorId = isNormalMode ? R.color.text_main_title_color : R.color.black_top_backgroud_lite;
    // A "role-001" theme in BasePrefProvider always gets the main title colour, overriding the
    // low-end choice above.
    if (("role-001").equals(BasePrefProvider.getVisualTheme(StartupTaskRunner.getApplication()))) {
      tvMainTitle.setTextColor(getResources().getColor(R.color.text_main_title_color));
    } else {
      tvMainTitle.setTextColor(getResources().getColor(colorId));
    }
    Logger.i(TAG, "changeVisuleThemeUIStyle, isClassicTheme:" + isNormalMode);
    applyTheme();
  }

  /**
   * Sets authed and applies it to the UI. Activated means the wake-phrase or preparing title,
   * enabled buttons and an active scene. Not activated means the connect prompt, disabled buttons,
   * an inactive scene and voice listening turned off.
   */
  private void showAuthPage2(boolean isAuthed) {
    Logger.i(TAG, "showAuthPage(), authed:" + isAuthed);
    long start = System.currentTimeMillis();
    this.authed = isAuthed;
    // The presenter is paused exactly while the app is not activated.
    presenter.setPaused(!isAuthed);
    if (isAuthed) {
      // 进入授权页
      if (voicePrepared) {
        AliasWord aliasWord =
            BasePrefProvider.getWakeupAlias(StartupTaskRunner.getApplication());
        // With no saved wake alias, the title uses the built-in default phrase.
        String aliasName = (aliasWord == null ? "你好小蜜" : aliasWord.getName());
        tvMainTitle.setText(String.format("请喊“%1$s”唤醒我", aliasName));
      } else {
        tvMainTitle.setText(R.string.voice_prepare);
      }
      ivHomeNavigation.setEnabled(true);
      ivHomePhone.setEnabled(true);
      ivHomeMusic.setEnabled(true);
      ivHomeTraffic.setEnabled(true);
      if (cocosScene != null) {
        cocosScene.setActive(true);
      }
      presenter.onDdsInitialized(VoiceMessageManager.getInstance().getDdsInitialized());
      onAuthFinished();
    } else {
      tvMainTitle.setText("请连接设备激活小蜜");
      ivHomeNavigation.setEnabled(false);
      ivHomePhone.setEnabled(false);
      ivHomeMusic.setEnabled(false);
      ivHomeTraffic.setEnabled(false);
      if (cocosScene != null) {
        cocosScene.setActive(false);
      }
      presenter.setVoiceListening(false);
    }
    Logger.i(TAG, "showAuthPage(), cost:" + (System.currentTimeMillis() - start));
  }

  /**
   * Asks the user to turn Bluetooth on only when it is off and something would need it: a saved
   * Bluetooth MAC, any of the three saved BLE HUD names, or a bound Meebot device. Without an
   * adapter it logs and returns.
   */
  private void requestBtPermission() {
    final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (mBluetoothAdapter == null) {
      Logger.e(TAG, "requestBtPermission failed, bluetoothAdapter == null ");
      return;
    }
    String lastBtDevice =
        BasePrefProvider.getBtDeviceMacAddress(StartupTaskRunner.getApplication());
    final boolean currentBluetoothState = mBluetoothAdapter.isEnabled();
    String bleHudName = BasePrefProvider.getBleHudName(getContext());
    String bleHud1sName = BasePrefProvider.getBleHud1SName(getContext());
    String bleHud2Name = BasePrefProvider.getBleHud2Name(getContext());
    if (!TextUtils.isEmpty(lastBtDevice) && !currentBluetoothState) {
      Logger.i(TAG, "lastBtDevice != null && !mBluetoothAdapter.isEnabled()");
      requestEnableBluetooth();
    } else if (!(TextUtils.isEmpty(bleHudName)
        && TextUtils.isEmpty(bleHud1sName)
        && TextUtils.isEmpty(bleHud2Name))
        && !currentBluetoothState) {
      Logger.i(TAG, "has blehud && !mBluetoothAdapter.isEnabled()");
      requestEnableBluetooth();
    } else if (!currentBluetoothState && DeviceManager.getInstance().hasMeebotDevice()) {
      Logger.i(TAG, "requestBtPermission: has device");
      requestEnableBluetooth();
    } else {
      Logger.i(TAG, "requestBtPermission: has no device");
    }
  }

  /**
   * Request code 200 is what onActivityResult checks for the enable result.
   */
  private void requestEnableBluetooth() {
    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    startActivityForResult(intent, 200);
  }

  /**
   * Any non-cancel result for request 200, combined with a saved MAC, posts ConnectLastMeebotEvent
   * so the last device reconnects. Every result is also forwarded to HudManager before the
   * request-specific switches.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.i(TAG, "onActivityResult(), requestCode:" + requestCode + ", resultCode:" + resultCode);
    if (200 == requestCode && resultCode != RESULT_CANCELED) {
      String macAddress = BasePrefProvider.getBtDeviceMacAddress(this);
      if (!TextUtils.isEmpty(macAddress)) {
        EventBus.getDefault().post(new ConnectLastMeebotEvent(true));
      }
    }
    HudManager.getInstance().onActivityResult(requestCode, resultCode, data);
    Bundle bundle = new Bundle();
    HudManager.getInstance().restoreState(bundle);
    super.onSaveInstanceState(bundle);

    // Result codes follow the logged labels: 2000 LOGIN_OK, 2001 LOG_NOTHING, 2003 LOG_OUT. Only
    // 2000 acts.
    if (requestCode == REQUEST_MEEBOT_CODE) {
      switch (resultCode) {
        case 2000:
          Logger.i(TAG, "LOGIN_OK");
          Intent intent = new Intent(getContext(), MoreActivity.class);
          intent.putExtra("dialog", true);
          startActivity(intent);
          break;

        case 2001:
          Logger.i(TAG, "LOG_NOTHING");
          break;

        case 2003:
          Logger.i(TAG, "LOG_OUT");
          break;

        default:
          break;
      }
    }
    // Only 2000 acts, opening the pending URL in YouzanActivity when it is non-empty.
    if (requestCode == REQUEST_YOUZAN_CODE) {
      switch (resultCode) {
        case 2000:
          Logger.i(TAG, "LOGIN_OK");
          if (!TextUtils.isEmpty(pendingYouzanUrl)) {
            Intent intent = new Intent(getContext(), YouzanActivity.class);
            intent.putExtra("url", pendingYouzanUrl);
            startActivity(intent);
          }
          break;

        case 2001:
          Logger.i(TAG, "LOG_NOTHING");
          break;

        case 2003:
          Logger.i(TAG, "LOG_OUT");
          break;

        default:
          break;
      }
    }
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
  }

  /**
   * Phone, music, navigation and traffic require activation and show the activation dialog
   * otherwise. Navigation and traffic also need location permission and GPS, and route to
   * CommonPermissionActivity with the missing item. Bound ids without a case, such as
   * iv_home_voicesquare, do nothing.
   */
  @OnClick({
      R.id.iv_home_navigation,
      R.id.iv_home_phone,
      R.id.iv_home_music,
      R.id.iv_home_traffic,
      R.id.iv_more,
      R.id.iv_wechat,
      R.id.iv_home_voicesquare
  })
  public void onViewClicked(View view) {
    PermissionType type;
    switch (view.getId()) {
      case R.id.iv_more:
        openMore();
        break;
      case R.id.iv_home_phone:
        // Without CALL_PHONE permission, the permission screen opens instead of the phone page.
        if (isAuthed()) {
          if (PermissionChecker.hasCallPhonePermission()) {
            presenter.openPhone();
          } else {
            type = PermissionType.PERMISSION_CALL_PHONE;
            Intent intent = new Intent(this, CommonPermissionActivity.class);
            intent.putExtra("permission_type", type);
            startActivity(intent);
          }
        } else {
          showActivateDialog();
        }
        break;
      case R.id.iv_home_music:
        if (isAuthed()) {
          presenter.togglePlay();
        } else {
          showActivateDialog();
        }
        break;
      case R.id.iv_home_navigation:
        if (isAuthed()) {
          // Location permission is checked first. Without it the screen asks for location with
          // "from_navi" set; with permission but GPS off it asks for GPS.
          if (PermissionChecker.hasLocationPermission()
              && PermissionChecker.isGpsOpen()) {
            presenter.startNavigation();
          } else {
            Intent intent;
            if (!PermissionChecker.hasLocationPermission()) {
              type = PermissionType.PERMISSION_LOCATION;
              intent = new Intent(this, CommonPermissionActivity.class);
              intent.putExtra("from_navi", true);
              intent.putExtra("permission_type", type);
              startActivity(intent);
            } else {
              type = PermissionType.PERMISSION_GPS;
              intent = new Intent(this, CommonPermissionActivity.class);
              intent.putExtra("permission_type", type);
              startActivity(intent);
            }
          }
        } else {
          showActivateDialog();
        }
        break;

      case R.id.iv_home_traffic:
        if (isAuthed()) {
          if (PermissionChecker.hasLocationPermission()
              && PermissionChecker.isGpsOpen()) {
            presenter.openTraffic();
          } else {
            Intent intent;
            if (!PermissionChecker.hasLocationPermission()) {
              type = PermissionType.PERMISSION_LOCATION;
              intent = new Intent(this, CommonPermissionActivity.class);
              intent.putExtra("from_navi", true);
              intent.putExtra("permission_type", type);
              startActivity(intent);
            } else {
              type = PermissionType.PERMISSION_GPS;
              intent = new Intent(this, CommonPermissionActivity.class);
              intent.putExtra("permission_type", type);
              startActivity(intent);
            }
          }
        } else {
          showActivateDialog();
        }
        break;

      case R.id.iv_wechat:
        // Tapping the badge hides it, pulls the device banner back to the more button, and zooms
        // in the navigation map when a navi control module exists.
        ivWeChat.setVisibility(View.GONE);
        tvWeChatNum.setVisibility(View.GONE);
        layoutDevBanner(false);
        if (ModuleRegistry.hasNaviControlModule()) {
          ModuleRegistry.getNaviControlModule().zoomIn();
        }
        break;

      default:
        break;
    }
  }

  /**
   * Time of the last accepted more-menu open, used for the 1000 ms debounce.
   */
  private long lastMenuClickTime = 0;

  /**
   * Opens at most once per 1000 ms. For example, taps at 0 ms and 600 ms open one screen, and a
   * tap at 1200 ms opens another.
   */
  public void openMore() {
    if (System.currentTimeMillis() - lastMenuClickTime < 1000) {
      return;
    }
    startActivity(new Intent(this, MoreActivity.class));
    ActionRequests.reportEventI(StartupTaskRunner.getApplication());
    lastMenuClickTime = System.currentTimeMillis();
  }

  /**
   * Retry runnable for recordLocationEvent, posted every 1000 ms until a location exists.
   */
  private Runnable locationCheckTask =
      new Runnable() {

        @Override
        public void run() {
          recordLocationEvent();
        }
      };

  /**
   * Marks voice as ready and asks the presenter to play. The title changes only when it differs
   * from the default wake-phrase hint, showing the alias hint if activated or the connect prompt
   * if not.
   */
  public void onVoicePrepared() {
    this.voicePrepared = true;
    Logger.i(TAG, "voicePrepared ...");
    presenter.requestPlay();
    String preparingHint = String.format("请喊“%1$s”唤醒我", "你好小蜜");
    if (!TextUtils.equals(preparingHint, tvMainTitle.getText().toString())) {
      if (isAuthed()) {
        AliasWord aliasWord =
            BasePrefProvider.getWakeupAlias(StartupTaskRunner.getApplication());
        String aliasName = (aliasWord == null ? "你好小蜜" : aliasWord.getName());
        tvMainTitle.setText(String.format("请喊“%1$s”唤醒我", aliasName));
      } else {
        tvMainTitle.setText("请连接设备激活小蜜");
      }
    }
  }

  /**
   * Ignored when not activated. The scene is muted while no music plays, and it is updated on a
   * change of state or at most once per 1000 ms for a repeated state.
   */
  public void onMusicStatusChanged(MusicStatus musicStatus) {
    if (!isAuthed()) {
      return;
    }
    boolean oldState = musicPlaying;
    // A null status counts as not playing.
    musicPlaying = musicStatus != null && musicStatus.isPlaying();
    Logger.i(TAG, "music is playing ==>" + musicPlaying);
    // 防止频繁切换
    if (oldState != musicPlaying
        || System.currentTimeMillis() - lastMusicUpdateTime >= 1000) {
      lastMusicUpdateTime = System.currentTimeMillis();
      if (cocosScene != null) {
        cocosScene.setMuted(!musicPlaying);
      }
    }
  }

  /**
   * Runs on the main thread through the EventBus onEventMainThread convention for every posted
   * MusicStatus.
   */
  public void onEventMainThread(MusicStatus status) {
    Logger.i(TAG, "MusicStatus onEventMainThread: " + status);
    sendMusicToBlueHud(status);
  }

  /**
   * Empty input gives "", a name for which TextUtil.detectScript returns 5 is replaced by a fixed
   * placeholder, and anything else has its invalid characters stripped.
   */
  private static String formatSongName(String s) {
    if (TextUtils.isEmpty(s)) return "";
    if (TextUtil.detectScript(s) == 5) {
      return "我不认识这个歌名";
    }
    return TextUtil.stripInvalidChars(s);
  }

  /**
   * Forwards the song name to the Bluetooth HUD. An exit status clears the text, a playing status
   * sends the name, and a paused status that is not an exit sends nothing.
   */
  private void sendMusicToBlueHud(MusicStatus status) {
    Logger.i(TAG,
        "sendMessageToBlueHud() called with: status = [" + status + "]");
    // Sent only for a non-null status and either of two targets. The first is a connected HUD of
    // device type 7 with the show-music preference on and isOldVersionNewer("1.22") true. The
    // second is a BT2-model HUD.
    if (((status != null && BluetoothHudManager.Companion.getInstance().isHudConnected() &&
        BasePrefProvider.isBlehudShowMusicContent(StartupTaskRunner.getApplication())
        && BluetoothHudManager.Companion.getDeviceType() == 7
        && BleHudRomManager2.getInstance().isOldVersionNewer("1.22")) ||
        (status != null && BluetoothHudManager.Companion.getInstance().isBt2Model()))) {
      if (!status.isExit()) {
        if (status.isPlaying()) {
          String songName = "";
          if (status.getMusicName() != null) songName = formatSongName(status.getMusicName().trim());
          // Non-BT2 HUDs get at most five characters. For example, "ABCDEFG" becomes "ABCDE",
          // while a five-character name passes unchanged.
          if (!BluetoothHudManager.Companion.getInstance().isBt2Model() && songName.length() >= 6) {
            songName = songName.substring(0, 5);
          }
          Logger.i(TAG,
              "sendMessageToBlueHud: set music content " + songName);
          BlueModuleManager.getInstance().getDefaultModule().setMusicMessage(songName);
        }
      } else {
        Logger.i(TAG,
            "sendMessageToBlueHud: clear music content");
        BlueModuleManager.getInstance().getDefaultModule().setMusicMessage("");
      }
    }
  }

  /**
   * A DeviceEvent only turns the settings red dot on; updateRedDots or onStateChanged may hide it
   * again.
   */
  public void onEventMainThread(DeviceEvent deviceEvent) {
    Logger.i(TAG, "onEventMainThread(), MeebotHasNewRomEvent");
    ivReddot.setVisibility(View.VISIBLE);
  }

  /**
   * Playing a message hides the badge and shows its card; a null message instead hides the card
   * and restores the home buttons.
   */
  public void playWxMsg(WeChatIncomingMsgInfo msgInfo, int allWxCount) {
    Logger.i(
        TAG,
        "playingWxMsg main allWxCount:"
            + allWxCount
            + ",isWeChatPlaying:"
            + WeChatManager.getInstance().isListening()
            + ",msgInfo:"
            + msgInfo);
    ivWeChat.setVisibility(View.GONE);
    tvWeChatNum.setVisibility(View.GONE);
    layoutDevBanner(false);
    if (msgInfo != null) {
      HomeCardManager.getInstance().showWechatCard(msgInfo, false);
    } else {
      if (homeCardContainer != null) {
        homeCardContainer.hideWechatCard();
      }
      setHomeButtonsVisible(true);
    }
  }

  /**
   * Skipped while a message is playing, so the badge does not reappear over the card. Otherwise
   * the badge shows the count, "..." above 99, or hides at zero.
   */
  public void onWeChatIncomingMsg(WeChatIncomingMsgInfo msgInfo, int allWxCount) {
    Logger.i(
        TAG,
        "incomingMsg main allWxCount:"
            + allWxCount
            + ",isWeChatPlaying:"
            + WeChatManager.getInstance().isListening()
            + ",msgInfo:"
            + msgInfo);
    // 如果正在播放微信消息，则不再进入更新弱提示的逻辑
    if (WeChatManager.getInstance().isListening()) {
      return;
    }
    if (allWxCount > 0) {
      ivWeChat.setVisibility(View.VISIBLE);
      tvWeChatNum.setVisibility(View.VISIBLE);
      if (allWxCount > 99) {
        tvWeChatNum.setText("...");
      } else {
        tvWeChatNum.setText(String.valueOf(allWxCount));
      }
      layoutDevBanner(true);
    } else {
      ivWeChat.setVisibility(View.GONE);
      tvWeChatNum.setVisibility(View.GONE);
      layoutDevBanner(false);
    }
  }

  /**
   * Restores the badge for the remaining count, for example 3 shows "3" and 120 shows "...", then
   * hides the card and restores the home buttons.
   */
  public void onWeChatMsgExit(int allWxCount) {
    Logger.i(
        TAG,
        "onWeChatMsgExit main allWxCount:"
            + allWxCount
            + ",isWeChatPlaying:"
            + WeChatManager.getInstance().isListening());
    if (allWxCount > 0) {
      ivWeChat.setVisibility(View.VISIBLE);
      tvWeChatNum.setVisibility(View.VISIBLE);
      if (allWxCount > 99) {
        tvWeChatNum.setText("...");
      } else {
        tvWeChatNum.setText(String.valueOf(allWxCount));
      }
      layoutDevBanner(true);
    } else {
      ivWeChat.setVisibility(View.GONE);
      tvWeChatNum.setVisibility(View.GONE);
      layoutDevBanner(false);
    }
    if (homeCardContainer != null) {
      homeCardContainer.hideWechatCard();
    }
    setHomeButtonsVisible(true);
  }

  /**
   * Posted to delayHandler so the dialog is built on the main thread even when called from
   * elsewhere. Confirm opens the app store details page for the "com.dorbevan.lite" package
   * through a VIEW intent.
   */
  public void showVersionUpdateDialog(String title, String content, String packName) {
    delayHandler.post(
        () ->
            ActivityAdManager.showDialog(this)
                .setTitleText(title)
                .setContentText(content)
                .setCancelText(getString(R.string.version_update_dialog_cancel))
                .setConfirmText(getString(R.string.version_update_dialog_update))
                .setDismissOnBack(false)
                .setCallback(
                    new CommonWithTitleDialog.DialogCallback() {
                      @Override
                      public void onConfirm() {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("market://details?id=" + "com.dorbevan.lite"));
                        startActivity(intent);
                      }

                      @Override
                      public void onCancel() {}
                    },
                    true));
  }

  /** 把设备横幅的右侧约束到微信图标或更多按钮 */
  void layoutDevBanner(boolean showWeChat) {
    // Clones the current constraints of rlMainPage, rewires only the banner's right edge, and
    // applies the set back.
    ConstraintSet set = new ConstraintSet();
    set.clone(rlMainPage);
    set.connect(
        R.id.devBannerContainer,
        ConstraintSet.RIGHT,
        showWeChat ? R.id.iv_wechat : R.id.iv_more,
        ConstraintSet.LEFT);
    set.applyTo(rlMainPage);
  }

  /**
   * Confirm goes through openMore, so its 1000 ms debounce applies; cancel does nothing.
   */
  private void showActivateDialog() {
    Logger.e(TAG, "activeMeebotConfirm()");
    ActivityAdManager.showDialog(this)
        .setTitleText("请连接设备激活小蜜")
        .setContentText("连接小蜜、HUD青春版、隐患预测仪中任意一个设备，都可以激活小蜜。")
        .setCancelText("稍后")
        .setConfirmText("去连接")
        .setDismissOnBack(false)
        .setCallback(
            new CommonWithTitleDialog.DialogCallback() {
              @Override
              public void onConfirm() {
                openMore();
              }

              @Override
              public void onCancel() {}
            },
            true);
  }

  /**
   * Shows or hides the settings red dot as the event's visible flag says; hidden uses INVISIBLE,
   * keeping its layout space.
   */
  public void onEventMainThread(DialogEvent e) {
    ivReddot.setVisibility(e.visible ? View.VISIBLE : View.INVISIBLE);
  }

  public void onEventMainThread(SelectEvent event) {
    Logger.i(TAG, "onEventMainThread(), LoginEvent");
    // Only position 2003 acts. It clears the account, device keys, OBD cache, ads, addresses and
    // history, then restarts the presenter session; the re-login toast appears when the event is
    // not selected.
    if (event.position == 2003) {
      SyncSettingsUtils.IS_SYNC = false;
      if (BlueModuleManager.getInstance().getGenericModule().isEnabled()) {
        BlueModuleManager.getInstance().getGenericModule().disable();
      }
      if (!event.selected) {
        StatsReporter.reportUserActive(StartupTaskRunner.getApplication(), false);
        ToastUtil.show("登录已失效,请重新登录");
      } else {
        StatsReporter.reportUserActive(StartupTaskRunner.getApplication(), true);
      }
      BasePrefProvider.setOutMirror(this, false);
      MmkvAccountPreferences.getInstance().clearAll();
      BasePrefProvider.setLimit(MainApplication.getMaApplication(), false);
      BasePrefProvider.setMeebotKey(MainApplication.getMaApplication(), "");
      BlueModuleManager.getInstance().getGenericModule().disable();
      ObdHelper.getInstance().resetCarCache();
      ObdHelper.getInstance().clearCache(MainApplication.getMaApplication());
      AdvDataUtil.getInstance().clearAdvInfo(StartupTaskRunner.getApplication());
      AddressDataManager.getInstance().cleanAddressList();
      BasePrefProvider.setShowedNotification(StartupTaskRunner.getApplication(), false);
      TraceDataUtil.cleanHistory(StartupTaskRunner.getApplication());
      // The session is reset, stopped and started in that order, after the local data is cleared.
      presenter.resetSession();
      presenter.stopSession();
      presenter.startSession();
    }
  }

  /**
   * Converts the enable flag into a CONNECTED or IDLE state for the HUD device held by
   * HudDeviceHolder, then recomputes activation.
   */
  public void onEventMainThread(EnableEvent event) {
    if (event != null) {
      Logger.i(TAG, "onEventMainThread() called with: event = [" + event + "], event.isConnected:" + event.enabled);
      if (event.enabled) {
        DeviceStateManager.getInstance().notifyStateChange(
                new DeviceStateManager.DeviceState(HudDeviceHolder.getHudDeviceInfo(), DeviceStateManager.DeviceState.State.CONNECTED)
        );
      } else {
        DeviceStateManager.getInstance().notifyStateChange(
                new DeviceStateManager.DeviceState(HudDeviceHolder.getHudDeviceInfo(), DeviceStateManager.DeviceState.State.IDLE)
        );
      }
      refreshAuthUI();
    }
  }

  /**
   * Only OBD device infos trigger a scan and connect; every other model is ignored.
   */
  public void onEventMainThread(BlueDeviceInfo blueDeviceInfo) {
    Logger.i(TAG, "onEventMainThread: ");
    if (blueDeviceInfo != null) {
        if (blueDeviceInfo.getEquipModel() == EquipModel.DEVICE_OBD) {
            Logger.i(TAG, "onEventMainThread: do connectObd");
            BluetoothConnectManager.getInstance().scanAndConnect(blueDeviceInfo);
        }
    }
  }

  /**
   * The settings dot shows if a FOTA update is available on the last connected device, or if the
   * HUD is connected and any of the three HUD update checks is true. The second dot follows the
   * score or speaker-guide flags, and the third follows new QA messages.
   */
  private void updateRedDots() {
    boolean showDot = GlobalServices.getFotaService().isUpdateAvailable()
        && GlobalServices.getBluetoothExtService().isConnectedToLastDevice();
    boolean isConnected = BluetoothHudManager.Companion.getInstance().isHudConnected();
    boolean isNeedUpdate = BleHudRomManager2.Companion.getInstance().needsUpdate(this);
    boolean isNeedUpdate1s = BleHudRomManager.Companion.getInstance().needsUpdate(this);
    boolean isSupportBtUpgrade = BluetoothHudManager.Companion.getInstance().checkPermission(this);
    Logger.i(TAG, "showNewRomDot(), show:" + showDot + "--isConnected:" + isConnected + "--isUpdateRequired:"
        + isNeedUpdate + "--isBluetoothUpdate:" + isSupportBtUpgrade);
    ivReddot.setVisibility(
        showDot || ((isNeedUpdate1s || isNeedUpdate || isSupportBtUpgrade) && isConnected) ?
        View.VISIBLE :
        View.INVISIBLE);
    boolean showScore = PrefHelper.hasUserScore(StartupTaskRunner.getApplication());
    boolean showSpearker = PrefHelper.isTtsSpeakerGuideEnabled(StartupTaskRunner.getApplication());
    Logger.i(TAG, "showNewScoreDot(), show:" + showScore);
    ivReddot2.setVisibility(showScore || showSpearker ? View.VISIBLE : View.GONE);
    boolean hasNewQa = PrefHelper.hasNewQaMsg(StartupTaskRunner.getApplication());
    if (hasNewQa) {
      ivReddot3.setVisibility(View.VISIBLE);
    } else {
      ivReddot3.setVisibility(View.GONE);
    }
  }

  /**
   * A CONNECTED Bluetooth device starts driving navigation under its abbreviation and asks a BT2
   * HUD for its config when not navigating. Any other state of a Meebot One device hides the
   * settings dot.
   */
  @Override
  public void onStateChanged(DeviceStateManager.DeviceState state) {
    Logger.i(TAG, "onChange, DeviceState:" + state);
    switch (state.getState()) {
      case CONNECTED:
        if (state != null && state.getDeviceInfo() != null) {
          BaseDeviceInfo baseDeviceInfo = state.getDeviceInfo();
          if (baseDeviceInfo instanceof BlueDeviceInfo) {
            String abbreviation = baseDeviceInfo.getAbbreviation();
            // With no abbreviation, the BLE name is used instead.
            if (TextUtils.isEmpty(abbreviation)) {
              abbreviation = ((BlueDeviceInfo) baseDeviceInfo).getBleName();
            }
            DrivingManager.getInstance().startNav(abbreviation);
            if (baseDeviceInfo.getEquipModel() == EquipModel.BLUE_HUD_BT2
                && !NaviStatus.isNavigating()) {
              BlueModuleManager.getInstance().getDefaultModule().getHudConfig();
            }
          }
        }
        break;
      default:
        if (state != null && state.getDeviceInfo() != null
                && state.getDeviceInfo() instanceof MeebotOneDeviceInfo) {
          ivReddot.setVisibility(View.INVISIBLE);
        }
        break;
    }
  }

  @Override
  public void onStateRefreshed() {}

  /**
   * 设置底部button的显示状态
   */
  private void setHomeButtonsVisible(boolean show) {
    // Showing is refused while the home card container is visible, so the buttons never overlap a
    // card; hiding uses INVISIBLE to keep the layout.
    if (show) {
      if (homeCardContainer != null) {
        int state = homeCardContainer.getVisibility();
        if (state == View.VISIBLE) {
          return;
        }
      }
      ivHomeNavigation.setVisibility(View.VISIBLE);
      ivHomeMusic.setVisibility(View.VISIBLE);
      ivHomePhone.setVisibility(View.VISIBLE);
      ivHomeTraffic.setVisibility(View.VISIBLE);
    } else {
      ivHomeNavigation.setVisibility(View.INVISIBLE);
      ivHomeMusic.setVisibility(View.INVISIBLE);
      ivHomePhone.setVisibility(View.INVISIBLE);
      ivHomeTraffic.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Called from outside to resume the scene without a full activity resume.
   */
  public void resumeScene() {
    if (cocosScene != null) {
      cocosScene.onResume();
    }
  }

  public void pauseScene() {
    if (cocosScene != null) {
      cocosScene.onPause();
    }
  }

  /**
   * Resets the scene. Playback is only requested when no home card is on screen.
   */
  public void onIdle() {
    if (cocosScene != null) cocosScene.reset();
    String logMsg;

    if (homeCardContainer != null && homeCardContainer.getVisibility() == View.VISIBLE) {
      logMsg = "playIdel start play ...";
    } else {
      presenter.requestPlay();
      logMsg = "playIdel request whether or not play ...";
    }
    Logger.i(TAG, logMsg);
  }

  /**
   * One tick does up to three throttled jobs, each judged by its own timestamp. The DDS service
   * restarts after 10000 ms while the app is in front, location uploads after 3 minutes, and drive
   * behaviour uploads after 60000 ms.
   */
  private class HeartBeatTask extends TimerTask {

    @Override
    public void run() {
      // The timestamp advances even in the background, so a background tick skips the restart
      // rather than queueing it.
      if (System.currentTimeMillis() - lastAliveCheckTime > 10 * 1000) {
        if (AppLifecycleTracker.isAppResumed()) {
          startDdsService();
        }
        lastAliveCheckTime = System.currentTimeMillis();
      }
      // The location upload needs DDS initialised and a valid location; for example, at 200000 ms
      // since the last upload with both true, it uploads and resets the timer.
      if ((System.currentTimeMillis() - lastLocationUploadTime > 3 * 60 * 1000)
          && VoiceMessageManager.getInstance().getDdsInitialized()
          && LocationManager2.getInstance().hasValidLocation()) {
        uploadLocation();
        lastLocationUploadTime = System.currentTimeMillis();
      }
      // The timestamp is updated before the foreground check, so a background tick with no
      // navigation still waits another 60000 ms.
      if (System.currentTimeMillis() - lastDriveUploadTime > 60 * 1000) {
        lastDriveUploadTime = System.currentTimeMillis();
        boolean appForcegroud = AppLifecycleTracker.isAppResumed();
        boolean isNavi = NaviStatus.isInNavi();
        if (appForcegroud || isNavi) {
          BluetoothDevice device = GlobalServices.getBluetoothExtService().getConnectedDevice();
          AILocation location = null;
          String hudMac = device != null ? device.getAddress() : null;
          String hudName = BlueModuleManager.getInstance().getGenericModule().isEnabled() ? BlueModuleManager
              .getInstance().getGenericModule()
              .getDeviceName() : null;
          boolean meebotBtConnected =
              BlueModuleManager.getInstance().getGenericModule().isEnabled();
          // Builds "MEEBOT-<mac>-LE" from the connected device's address, or "" when none is
          // connected.
          String meebot = TextUtils.isEmpty(hudMac) ? "" : "MEEBOT-" + hudMac + "-LE";
          String phoneId = "";
          try {
            phoneId = DeviceUtil2.getDeviceId(MainActivity.this.getApplicationContext());
          } catch (Exception e) {
            e.printStackTrace();
          }

          int lat = 0;
          int lon = 0;
          int speed = 0;
          int altitude = 0;

          if (GlobalServices.getLocationService() != null) {
            location = GlobalServices.getLocationService().getLocation();
            // While navigating in the background, the network location replaces the primary one.
            if (isNavi && !appForcegroud) {
              location = GlobalServices.getLocationService().getNetworkLocation();
            }
            if (location != null) {
              // Coordinates are sent as integers in millionths of a degree; the cast truncates.
              // For example, latitude 31.2345678 becomes 31234567.
              lat = (int) (location.getLatitude() * 1E6);
              lon = (int) (location.getLongitude() * 1E6);
              speed = (int) location.getSpeed();
              altitude = (int) location.getAltitude();
              // A GPS fix without a city is reverse-geocoded, and the result's city is stored back
              // on the location.
              if (TextUtils.isEmpty(location.getCity())
                  && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                AILonlat lonlat = GlobalServices.getQueryService()
                    .reverseGeocode(
                        new AILonlat(location.getLongitude(), location.getLatitude()));
                if (lonlat != null) {
                  location.setCity(lonlat.getCity());
                }
              }
            }
          }

          if (TextUtils.isEmpty(hudName)) {
            hudName = "";
          }

          String token = MmkvAccountPreferences.getInstance().getToken();
          // An empty hudName has already been turned into "", and the constant 1 is passed along
          // with the account token.
          DriveBehaviorRequest request =
              new DriveBehaviorRequest(
                  meebotBtConnected, altitude, appForcegroud,
                  meebot, 1, phoneId, lat, lon,
                  hudName, speed, token);
          NetworkRequestSender.sendRequest(request, new HttpCallback<DriveBehaviorResponse>() {
            @Override
            public void onSuccess(DriveBehaviorResponse response, boolean isFromCache) {
              Logger.i("ResponseHandler", "data:" + response.toString());
            }

            @Override
            public void onError(int errorCode) {
              Logger.i("ResponseHandler", "errorCode:" + errorCode);
            }
          });
          Logger.i(TAG, "upload driveBehavior:" + request.toString() + ",isNavi:" + isNavi);
          StatsReporter
              .reportAppForeground(StartupTaskRunner.getApplication(), appForcegroud, location);
          Logger.i(TAG, "record event user moving track");
        } else {
          Logger.i(
              TAG,
              "upload driveBehavior fail , because of appForcegroud=false and isNave=false.");
        }
      }
    }
  }

  /**
   * Collects the pids of the main process and its named sub-processes, kills every positive pid,
   * then exits with status 1. initApp removes it from delayHandler.
   */
  private Runnable killProcessesTask =
      new Runnable() {

        @Override
        public void run() {
          int[] arrayOfPids = new int[7];
          ActivityManager activityManager =
              (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
          for (ActivityManager.RunningAppProcessInfo appProcessInfo : activityManager
              .getRunningAppProcesses()) {
            if (appProcessInfo.processName.equalsIgnoreCase(MainActivity.this.getPackageName())) {
              // The main process pid goes in the last slot, so the loop below kills it after the
              // others.
              arrayOfPids[6] = appProcessInfo.pid;
            } else if (appProcessInfo.processName.equalsIgnoreCase(
                MainActivity.this.getPackageName() + ":voice")) {
              arrayOfPids[0] = appProcessInfo.pid;
            } else if (appProcessInfo.processName.equalsIgnoreCase(
                MainActivity.this.getPackageName() + ":ailbs")) {
              arrayOfPids[1] = appProcessInfo.pid;
            } else if (appProcessInfo.processName.equalsIgnoreCase(
                MainActivity.this.getPackageName() + ":aitelcomm")) {
              arrayOfPids[2] = appProcessInfo.pid;
            } else if (appProcessInfo.processName.equalsIgnoreCase(
                MainActivity.this.getPackageName() + ":voice")) {
              arrayOfPids[3] = appProcessInfo.pid;
            } else if (appProcessInfo.processName.equalsIgnoreCase(
                "com.dorbevan.macore.widerouter")) {
              arrayOfPids[4] = appProcessInfo.pid;
            }
            Logger.i(
                TAG,
                "name:" + appProcessInfo.processName + ",pid:" + appProcessInfo.pid);
          }
          // Unset slots stay 0 and are skipped by the pid > 0 check.
          for (int pid : arrayOfPids) {
            try {
              if (pid > 0) {
                Logger.i(TAG, "kill pid:" + pid);
                android.os.Process.killProcess(pid);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          System.exit(1);
        }
      };

  /**
   * The theme argument is only logged; setVoiceState reads the current theme from preferences.
   */
  public void onVisualThemeChange(String newVisualTheme) {
    Logger.i(TAG, "onVisualThemeChange:" + newVisualTheme + ", " + cocosScene);
    setVoiceState();
  }

  /**
   * Time of the last back press that showed the exit hint.
   */
  private long lastBackPressTime = 0;

  /**
   * A second back press within 2000 ms finishes the activity. For example, presses at 0 ms and
   * 1500 ms exit, while 0 ms and 2500 ms just show the hint twice.
   */
  private void handleBackPress() {
    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
      ToastUtil.show("再按一次退出程序");
      lastBackPressTime = System.currentTimeMillis();
    } else {
      finish();
    }
  }

  /**
   * Sends a "type.destory" request to the music module through LocalRouter, ignoring routing
   * failures, then stops the keep-alive and Qplay services and unregisters the Qplay callback.
   */
  private void destroyMusic() {
    Logger.i(TAG, "destroyMusic: ");
    try {
      LocalRouter.getInstance(StartupTaskRunner.getApplication())
          .route(
              StartupTaskRunner.getApplication(),
              RouterRequestBuilder.create(StartupTaskRunner.getApplication())
                  .setPackage("com.dorbevan.lite")
                  .setModule("music")
                  .setAction("music")
                  .addParam("type", "type.destory"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    KeepMusicAliveService.stopKeepAlive();
    stopService(new Intent(this, QplayService.class));
    QplayManager.getInstance().unregisterCallback();
  }

  /**
   * 关闭默认的蓝牙管理器
   */
  private void releaseBtManager() {
    // An enabled generic module is disabled before being initialised again with this activity.
    if (BlueModuleManager.getInstance().getGenericModule().isEnabled()) {
      BlueModuleManager.getInstance().getGenericModule().disable();
      BlueModuleManager.getInstance().getGenericModule().init(this);
    }
    BlueModuleManager.getInstance().getGenericModule().init(this);
  }

  /**
   * Destroys VoiceMessageManager and stops the heartbeat; the voice module check only logs.
   */
  private void stopVoiceService() {
    Logger.d(TAG, "stopVoiceService");
    VoiceMessageManager.getInstance().destroy();
    stopHeartBeat();
    if (ModuleRegistry.getVoiceModule() != null) {
      Logger.d(TAG, "release Voice");
    }
  }

  /**
   * Open for the first 5000 ms after initAdvBanner. It is volatile because background threads read
   * it, while the timer on delayHandler writes it.
   */
  private volatile boolean canShowAdv = true;
  /**
   * requestCount counts processed ads in this pass, and totalAdvCount is the number expected;
   * checkValid compares them.
   */
  private volatile int requestCount = 0;
  private volatile int totalAdvCount = 0;

  /**
   * Called once per processed ad, whether it was kept, skipped or failed. When the count reaches
   * the total, the banner is shown on the main thread, provided some ad was kept and the 5000 ms
   * window is still open. For example, with three ads the third call triggers it.
   */
  private void checkValid() {
    synchronized (this) {
      requestCount++;
      Logger.i(
          TAG,
          "checkValid: requestCount = " + requestCount + ",totalCount =" + totalAdvCount);
      // A total of 0 never matches, so a pass with no ads shows nothing.
      if (totalAdvCount != 0 && requestCount == totalAdvCount) {
        delayHandler.post(
            new Runnable() {
              @Override
              public void run() {
                Logger.i(
                    TAG,
                    "checkValid run() called readyInfos.size() = " + advInfos.size()
                        + ",canShowAdv = "
                        + canShowAdv);
                // Runs on the main looper. It shows nothing when no ad survived the filters, or
                // when the five-second window set in initAdvBanner has already closed.
                if (advInfos.size() <= 0 || !canShowAdv) {
                  Logger.i(TAG, "run: readyInfos.size() = 0");
                  return;
                }
                // Posted a second time so showAdvDialog runs in its own main-loop turn.
                delayHandler.post(
                    new Runnable() {
                      @Override
                      public void run() {
                        showAdvDialog();
                      }
                    });
              }
            });
      }
    }
  }

  /**
   * Parallel lists kept index-aligned: advImageFiles.get(i) is the picture for advInfos.get(i).
   * Both are appended together under the activity's lock.
   */
  private List<File> advImageFiles = new ArrayList<>();
  private List<AdvInfo> advInfos = new ArrayList<>();

  /**
   * A path counts as valid only if the file exists and its bounds decode to a positive width and
   * height.
   */
  private boolean isValidImage(String path) {
    if (TextUtils.isEmpty(path)) {
      return false;
    }
    if (!com.blankj.utilcode.util.FileUtils.isFileExists(path)) return false;
    BitmapFactory.Options opts = new BitmapFactory.Options();
    // inJustDecodeBounds reads only the dimensions without allocating pixels; on a decode failure
    // BitmapFactory reports non-positive sizes.
    opts.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, opts);
    return opts.outHeight > 0 && opts.outWidth > 0;
  }

  /**
   * Resets the lists and counters, then processes each ad on BackgroundExecutor. A cached image or
   * a successful download adds the ad when showTimes exceeds clickNum, and each finished ad
   * reports to checkValid. An empty or null list does nothing.
   */
  public void loadAdvPictures(List<AdvInfo> advInfoList) {
    Logger.i(
        TAG, "AdvBanner loadAdvPicture() called with: advInfoLis = [" + advInfoList + "]");
    if (advInfoList == null || advInfoList.isEmpty()) {
      return;
    }
    advImageFiles.clear();
    advInfos.clear();
    requestCount = 0;
    // Overwritten at once by the list size, which checkValid compares against requestCount.
    totalAdvCount = -1;
    totalAdvCount = advInfoList.size();
    for (final AdvInfo advInfo : advInfoList) {
      if (!TextUtils.isEmpty(advInfo.getAdvImg())) {
        BackgroundExecutor.getInstance().execute(() -> {
          // The cached image is keyed by ad id. For example, id 42 maps to "<cache dir>/42.jpg",
          // which is also the download target below.
          final String imgPath =
              FileUtils2.getCachePath(StartupTaskRunner.getApplication())
                  + "/"
                  + advInfo.getId()
                  + ".jpg";
          if (isValidImage(imgPath)) {
            // An ad is kept only while showTimes exceeds clickNum. For example, 3 shows and 1
            // click keeps it, while 2 and 2 drops it.
            if (advInfo.getShowTimes() > advInfo.getClickNum()) {
              synchronized (MainActivity.this) {
                advImageFiles.add(com.blankj.utilcode.util.FileUtils.getFileByPath(imgPath));
                advInfos.add(advInfo);
              }
            }
            checkValid();
          } else {
            // Without a cached image, the picture downloads to the cache path; success and failure
            // both report to checkValid.
            if (NetworkUtil.isNetworkAvailable() && advBannerView != null) {
              advBannerView.download(advInfo.getAdvImg(), imgPath,
                  new AdvBannerView.DownloadListener() {
                    @Override
                    public void onSuccess(File result) {
                      if (result != null && advInfo.getShowTimes() > advInfo.getClickNum()) {
                        synchronized (MainActivity.this) {
                          advImageFiles.add(result);
                          advInfos.add(advInfo);
                        }
                      }
                      checkValid();
                    }

                    @Override
                    public void onError(final Exception e) {
                      Logger.w(
                          TAG,
                          "AdvBanner onDownloadFailed: advName : "
                              + advInfo.getAdvName()
                              + ",adv Pic address : "
                              + advInfo.getAdvImg());
                      checkValid();
                    }
                  });
            }
          }

        });
      } else {
        // An ad with no image URL still counts toward the total, so it is reported as processed.
        Logger.i(TAG, "getAdvImg() is null or empty");
        checkValid();
      }
    }
  }

  /**
   * Hands the collected lists to the banner and shows it; nothing happens before ensureViews has
   * found the banner.
   */
  private void showAdvDialog() {
    Logger.i(TAG, "showAdvDialog: ");
    if (advBannerView != null) {
      advBannerView.setBannerInfo(advImageFiles, advInfos);
      advBannerView.show(true);
    }
  }

  /**
   * Hides the banner if it exists; the back key uses this first.
   */
  private void hideAdvDialog() {
    Logger.i(TAG, "hideAdvDialog: ");
    if (advBannerView != null) {
      advBannerView.hide();
    }
  }

  /**
   * Downloads the custom music list and stores a non-empty result as the Qplay online list; an
   * empty result or an error is only logged.
   */
  private void requestOnlineMusicList() {
    Logger.i(TAG, "requestOnlineListData: ");
    OnlineListDownloader.getInstance()
        .download(
            "https://cdn.example/data/music/CustomMusicdata.json",
            new OnlineListDownloader.DownloadListener() {

              @Override
              public void onSuccess(final String result) {
                if (TextUtils.isEmpty(result)) {
                  Logger.w(TAG, "onDownloadSuccess() called with: musicJson = null !!!");
                  return;
                }
                BasePrefProvider.setQplayOnlineList(StartupTaskRunner.getApplication(), result);
              }

              @Override
              public void onError(final Exception e) {
                Logger.w(TAG, "requestOnlineListData onDownloadFailed() called with: e = [" + e + "]");
              }
            });
  }

  /**
   * Clears the Fresco image pipeline's memory caches, ignoring any exception.
   */
  @Override
  public void onLowMemory() {
    super.onLowMemory();
    try {
      ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // TRIM_MEMORY_MODERATE and higher levels, such as TRIM_MEMORY_COMPLETE, clear the image memory
    // caches; lower levels keep them.
    if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
      try {
        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Called from authPrefListener and showAuthPage2, and does nothing.
   */
  private void onAuthFinished() {}

  /**
   * TtsEvent and WakeupEvent are received through EventBus and ignored.
   */
  public void onEventMainThread(TtsEvent ttsEvent) {}

  public void onEventMainThread(WakeupEvent wakeupEvent) {}
}
