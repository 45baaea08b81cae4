/*
 * Hosts the music screens inside a fragment stack driven by a MusicPresenter and keeps that stack
 * in step with voice dialogs, home cards, incoming WeChat messages and storage-permission events.
 * onCreate binds the views, registers a home-card listener and opens the start page from the
 * launch intent. onResume and onPause attach and detach the voice listener and wake-up, and
 * onDestroy releases every registration. playWithNetworkCheck decides whether playback may start
 * directly or must first ask about mobile data. The back key is routed to the visible home card,
 * then to the top fragment, before the activity closes.
 */
package com.dorbevan.lanrovio.music;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.aibase.common.AppSettingsHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.PermissionEvent;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.music.page.MusicHomeFragment;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.music.widget.PlayerView;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog2;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardContainer;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardPresenter;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardViewImpl;
import com.dorbevan.lanrovio.ui.widget.homecard.QACardWidget;
import com.dorbevan.lanrovio.utils.MusicIntentUtils;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.lanrovio.wechat.WeChatManager;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.modules.ModuleRegistry;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 主容器页面，后续的fragment都在该页面的fragmentContainer中进行过渡
 */
public class MusicActivity extends AIBaseActivity {

    private static final String TAG = "MusicActivity";

    @BindView(R.id.fragment_container)
    FragmentContainer fragmentContainer;
    @BindView(R.id.music_player)
    PlayerView mPlayer;
    @BindView(R.id.home_card_container)
    HomeCardContainer homeCardContainer;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Assigned only in createPresenter and cleared in onDestroy; initFragments and the lifecycle
     * callbacks dereference it, so it must be set before onCreate reaches initFragments.
     */
    private MusicPresenter presenter;
    private String lastAction = "";
    private HomeCardManager.HomeCardListener homeCardListener;

    /**
     * Kept in a strong field because VoiceMessageManager receives only the weak reference below;
     * without this field the listener could be collected while the activity is still alive.
     */
    private DefaultVoiceListener dialogListener = new DefaultVoiceListener() {


        @Override
        public void onDialogStart(String reason) {
            // Only these three reasons open the voice tip page (bundle type 1) and send the prompt
            // to the mirror; any other reason is only logged.
            if (TextUtils.equals(reason, "api.avatarClick")
                    || TextUtils.equals(reason, "wakeup.major")
                    || TextUtils.equals(reason, "api.startDialog")) {
                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putInt("type", 1);
                presenter.showVoiceTip(nodeFragmentBundle);
                MirrorManager.getInstance().sendVoiceTip(MusicModule.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));

                if (TextUtils.equals(reason, "api.avatarClick")) {
                    MusicStatistics.reportSearchEvent(MusicModule.getApplication());
                } else if (TextUtils.equals(reason, "wakeup.major")) {
                    MusicStatistics.reportPlayEvent(MusicModule.getApplication());
                }

            }
            Logger.log(TAG, "onDialogStart reason:" + reason);
        }

        @Override
        public void onDialogEnd(int reason) {
            Logger.log(TAG, "onDialogEnd reason:" + reason);
            HomeCardManager.getInstance().hideHomeCard();
            MirrorManager.getInstance().sendCloseVoiceTip();
        }

        @Override
        public void onDialogFinish(String reason) {
            // For the "dialog" and "wanmi" reasons the home card stays on screen; every other
            // reason hides it.
            if (TextUtils.equals("dialog", reason) ||
                    TextUtils.equals("wanmi", reason)) {
                //dialog和wanmi结束时不隐藏卡片
            } else {
                HomeCardManager.getInstance().hideHomeCard();
            }
        }

        @Override
        public void onVoiceStateChanged(boolean enable) {
            // Closes the activity when voice becomes enabled; a false value is ignored.
            if (enable){
                finish();
            }
        }
    };
    private WeakReference<VoiceMessageManager.VoiceListener> dialogListenerRef = new WeakReference<VoiceMessageManager.VoiceListener>(dialogListener);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setupStatusBar();
        setContentView(R.layout.activity_music);

        getWindow().setBackgroundDrawable(null);

        ButterKnife.bind(this);

        // Wraps the card presenter so every QA card is shown without a continue hint, dismisses
        // itself, and has no action listener, whatever the caller passes.
        homeCardListener = new HomeCardViewImpl(new HomeCardPresenter(homeCardContainer) {
            @Override
            public void showQAView(String question, boolean showDot, boolean continueHint, boolean autoDismiss, QACardWidget.OnQAActionListener listener) {
                super.showQAView(question, showDot, false, true, null);
            }

            @Override
            public void showQAViewTwoLines(String question, String answer, boolean showQuestionDot, boolean continueHint, boolean autoDismiss, QACardWidget.OnQAActionListener listener) {
                super.showQAViewTwoLines(question, answer, showQuestionDot, false, true, null);
            }
        });
        // Unregistered in onDestroy with the same instance, so the field must not be replaced
        // while the activity lives.
        HomeCardManager.getInstance().registerListener(homeCardListener);

        // Runs after ButterKnife.bind because it uses fragmentContainer and homeCardContainer,
        // which are null until binding.
        initFragments();

        Logger.log(TAG, "onCreate");
        // Navigation is paused only when a navigation-control module is registered.
        if (ModuleRegistry.hasNaviControlModule()) {
            ModuleRegistry.getNaviControlModule().pauseNavi();
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupStatusBar() {
        // Below API 23 the color and light-status-bar flag are skipped and only the compatibility
        // helper runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        skin.support.utils.StatusBarUtils.compatStatsusBar(getWindow());
    }


    /**
     * On API 23 and up a dark bar uses background_default and a light one
     * background_default_foreground; the light-status-bar flag is set in both cases.
     */
    public void setStatusBarDark(boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(isDark ? getResources().getColor(R.color.background_default) : getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        skin.support.utils.StatusBarUtils.compatStatsusBar(getWindow());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An "isConfirm" extra of true pauses playback and stores the mobile-data permission, so
        // later calls to playWithNetworkCheck take the stored-permission branch instead of opening
        // the dialog again.
        boolean isPlaying = intent.getBooleanExtra("isConfirm", false);
        if (isPlaying) {
            PlaybackManager.getInstance().pause();
            BasePrefProvider.setMusicNet(MusicModule.getApplication(), true);
        }
    }


    /**
     * 初始化fragment
     */
    private void initFragments() {
        // The container needs the activity, and the presenter needs both the view and the
        // container, before any page can be opened below.
        fragmentContainer.setActivity(this);
        presenter.attachView(this);
        presenter.setContainer(fragmentContainer);

        registerWeChatListener();
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();

            // Only the "music_click_enter" action, compared case-insensitively, opens a page. For
            // example, MUSIC_PAGE_INDEX 2 calls openMusicAtIndex(action, 2), while -1 or a missing
            // extra falls back to setMusicPath(action). Any other action opens nothing.
            if ("music_click_enter".equalsIgnoreCase(action)) {
                if (intent.hasExtra("MUSIC_PAGE_INDEX")) {
                    int index = intent.getIntExtra("MUSIC_PAGE_INDEX", -1);
                    if (index >= 0) {
                        presenter.openMusicAtIndex(action, index);
                    } else {
                        presenter.setMusicPath(action);
                    }
                } else {
                    presenter.setMusicPath(action);
                }
            }
        }

        homeCardContainer.setHomeCardBackground(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VoiceMessageManager.getInstance().registerListener(dialogListenerRef);
        mPlayer.refreshMusicState();
        // Registration happens in every onResume because onPause undoes it.
        presenter.setWakeupEnabled(true);
        Logger.log(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In debug mode the voice listener and wake-up stay active while paused; onDestroy still
        // unregisters the listener.
        if (!StorageConfig.debugMode) {
            VoiceMessageManager.getInstance().unregisterListener(dialogListenerRef);
            presenter.setWakeupEnabled(false);
        }
        Logger.log(TAG, "onPause");
    }

    /**
     * Also stores the instance in presenter, so this activity and its base class share the same
     * object.
     */
    @Override
    protected BasePresenter createPresenter() {
        presenter = new MusicPresenter();
        return presenter;
    }

    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    protected void onDestroy() {
        // Releases the bus, voice, WeChat and home-card registrations made in onCreate and
        // onResume, then detaches and drops the presenter so it no longer holds the activity.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        VoiceMessageManager.getInstance().unregisterListener(dialogListenerRef);
        unregisterWeChatListener();
        HomeCardManager.getInstance().unregisterListener(homeCardListener);
        mPlayer.onDestroy();
        presenter.detachView();
        presenter = null;

        Logger.log(TAG, "onDestroy");
    }

    /**
     * @param networkListener 可以正常播放
     * @param playListener    打开弹窗
     */
    public void playWithNetworkCheck(MusicNetworkDialog.NetworkDialogListener networkListener, PlaybackManager.PlaybackListener playListener) {

        if (NetWorkMonitorManager.getInstance().isWifiConnected(this)) {
            networkListener.onConfirm();
            return;
        }

        if (BasePrefProvider.isMusicNet(MusicModule.getApplication())) {
            //判断是否播放过
            networkListener.onConfirm();
            // The data-usage toast appears only on the first play over mobile data, because the
            // flag is set right after.
            if (!BasePrefProvider.isMusicNetPlay(MusicModule.getApplication())) {
                // Posted to mainHandler so the toast runs on the UI thread even when this method
                // is called from another thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("播放在线内容会消耗手机流量");
                    }
                });
            }
            //更新之后的播放状态
            BasePrefProvider.setMusicNetPlay(MusicModule.getApplication(), true);
        } else {
            if (NetWorkMonitorManager.getInstance().isMobileConnected(this)) {
                PlaybackManager.getInstance().setListener(playListener);
                MusicIntentUtils.openMusicDialog(MusicModule.getApplication(), false, false, true);
            } else {
                networkListener.onConfirm();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a home card is visible, Back is always consumed: it recenters the map during
            // navigation and otherwise asks the card manager to handle back.
            if (homeCardContainer != null && homeCardContainer.getVisibility() == View.VISIBLE) {
                //homecard显示
                if (ModuleRegistry.getNaviControlModule().isNavigating()) {
                    ModuleRegistry.getNaviControlModule().recenterMap();
                } else {
                    HomeCardManager.getInstance().clickBack();
                }
                return true;
            }
            // Pages other than the home page decide for themselves whether Back is consumed. On
            // the home page the activity finishes and the key still reaches super; with no page at
            // all it goes straight to super.
            NodeFragment fragment = fragmentContainer.getTopFragment();
            if (fragment != null) {
                if (!(fragment instanceof MusicHomeFragment)) {
                    return fragment.onFragmentKeyDown(keyCode, event);
                } else {
                    finish();
                }
            }
        }
        Logger.log(TAG, "onKeyDown keyCode:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    public void registerWeChatListener() {
        WeChatManager.getInstance().registerListener(wechatListener);
    }

    public void unregisterWeChatListener() {
        WeChatManager.getInstance().unregisterListener(wechatListener);
    }

    /**
     * Registered from initFragments and removed in onDestroy. Card changes are posted with
     * runOnUiThread, so the callbacks may arrive on any thread.
     */
    WeChatManager.WeChatMsgListener wechatListener = new WeChatManager.WeChatMsgListener() {
        @Override
        public void onIncomingMsg(final WeChatIncomingMsgInfo msgInfo, final int allWxCount) {
            Logger.log(TAG, "incomingMsg music allWxCount:" + allWxCount + ",isWeChatPlaying:" + WeChatManager.getInstance().isListening() + ",msgInfo:" + msgInfo);
        }

        @Override
        public void onMsgPlaying(final WeChatIncomingMsgInfo msgInfo, final int allWxCount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log(TAG, "playingWxMsg music allWxCount:" + allWxCount + ",isWeChatPlaying:" + WeChatManager.getInstance().isListening() + ",msgInfo:" + msgInfo);
                    // A null message hides the WeChat card instead of showing an empty one.
                    if (msgInfo != null) {
                        HomeCardManager.getInstance().showWechatCard(msgInfo, false);
                    } else {
                        homeCardContainer.hideWechatCard();
                    }
                }
            });
        }

        @Override
        public void onMsgExit(final int allWxCount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log(TAG, "onWeChatMsgExit music allWxCount:" + allWxCount + ",isWeChatPlaying:" + WeChatManager.getInstance().isListening());
                    homeCardContainer.hideWechatCard();
                }
            });
        }
    };

    /**
     * Delivered on the main thread by EventBus once onCreate has registered the activity. A null
     * event or one without the dialog flag does nothing.
     */
    public void onEventMainThread(PermissionEvent event) {
        Logger.log(TAG, "onEventMainThread: " + event);
        if (event == null){ return;}
        if (event.isShowDialog()) {
            requestStoragePermission();
        }
    }

    public void requestStoragePermission() {
        // Below API 23 nothing is requested and no event is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(null, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // On grant, a new PermissionEvent with showContent set tells subscribers they
                    // can show local content.
                    PermissionEvent event = new PermissionEvent();
                    event.setShowContent(true);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onDenied(String permission) {
                    // Denial only offers the settings dialog; its own confirm and cancel callbacks
                    // do nothing beyond what the dialog does.
                    showReadPermissionDialog(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Both buttons run the caller's listener when one is given and then dismiss the dialog.
     */
    private void showReadPermissionDialog(final ConfirmDialog2.ConfirmDialogListener listener) {
        Logger.log(TAG, "showRequestReadPermissionDialog: ");
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, com.dorbevan.lanrovio.ui.R.style.TransparentDialog);
        confirmDialog.setActionListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Voice is turned off before the system settings page opens for this app.
                AppLifecycleTracker.setVoiceEnabled(false);
                AppSettingsHelper.openAppSettings(MusicActivity.this);
                if (listener != null) {
                    listener.onConfirm();
                }
                confirmDialog.dismiss();
            }
        });
        // Attached before the texts are set; the title and buttons are all configured on the same
        // instance.
        confirmDialog.attachTo(this);
        confirmDialog.setTitleText("请允许示例助手读取本地权限");
        confirmDialog.setSubtitleText("本地音乐需要手机授予权限");
        confirmDialog.setConfirmText("去授权");
        confirmDialog.setConfirmTextColor(getResources().getColor(com.dorbevan.lanrovio.ui.R.color.color_standard));
        confirmDialog.setCancelText("取消");
    }


}
