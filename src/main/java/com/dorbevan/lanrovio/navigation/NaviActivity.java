/*
 * Hosts the navigation screen: it starts KeepNaviAliveService, binds the fragment stack and map
 * view, and hands the destination, route strategy and route id from the launching intent to a
 * NaviPresenter that drives navigation. naviController is created in createPresenter and must
 * exist before onCreate reaches initFragments, which attaches it to the fragment container; the
 * guide page is shown once the map finishes loading. Lifecycle callbacks switch shared state:
 * onResume registers the voice listener, takes audio focus and clears NaviManager's background
 * flag, onPause sets that flag, and onDestroy undoes each registration and stops the service.
 * Voice dialog events go to the top fragment when it is a NaviGuideFragment, and the back key goes
 * to any top fragment.
 */
package com.dorbevan.lanrovio.navigation;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrovio.link.ConnectCallback;
import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.VoiceEvent;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.dorbevan.lanrovio.navigation.ui.map.navi.NaviMapContainer;
import com.dorbevan.lanrovio.navigation.ui.page.NaviGuideFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.provider.Provider2;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.mirror.HudManager;
import com.dorbevan.basepref.BasePrefProvider;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

/**
 * 导航的Activity页
 */

public class NaviActivity extends AIBaseActivity implements Provider2, SkinCompatSupportable {

    private static final String TAG = "NaviActivity";

    @BindView(R.id.fragment_container)
    FragmentContainer fragmentContainer;

    @BindView(R.id.map_container)
    NaviMapContainer mapContainer;

    private Unbinder unbinder;

    private Handler handler = new Handler(Looper.getMainLooper());

    private String pendingMessage = "";

    private PoiInfo destPoi;
    private RouteStrategy routeStrategy;
    /**
     * Set from each bundle, with -1 when the extra is missing; it is reset to -1 after a state
     * restore and on every resume.
     */
    private int routeId;

    private NaviPresenter naviController;

    /**
     * When a HUD link connects, screen capture of this activity starts; the other link callbacks
     * do nothing.
     */
    private final ConnectCallback mirrorListener = new ConnectCallback() {

        @Override
        public void onConnected(int linkID) {
            Logger.d(TAG, "onConnected with: linkId = " + linkID);
            HudManager.getInstance().startCapture(NaviActivity.this);
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onError(int errorCode, String msg) {

        }

        @Override
        public void onClose() {

        }
    };

    /**
     * Returns the map container for Provider2 callers, and every call also triggers
     * loadMapView(0).
     */
    @Override
    public Object get() {
        return getMapContainer();
    }

    private DefaultVoiceListener voiceListener = new DefaultVoiceListener() {

        @Override
        public void onDialogStart(String type) {
            // Only dialogs opened by avatar tap, the major wakeup word or the startDialog api
            // prepare the music presenter, send the mirror tip and hide the guide page's voice
            // icon; other dialog types are ignored.
            if (TextUtils.equals(type, "api.avatarClick") ||
                    TextUtils.equals(type, "wakeup.major") ||
                    TextUtils.equals(type, "api.startDialog")) {
                naviController.initMusicPresenter();
                MirrorManager.getInstance().sendVoiceTip(NaviApplication.getMaApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                NodeFragment fragment = fragmentContainer.getTopFragment();
                if (fragment != null && fragment instanceof NaviGuideFragment) {
                    ((NaviGuideFragment) fragment).hideVoiceIcon();
                }
            }
        }

        @Override
        public void onDialogEnd(int reason) {
            Logger.i(TAG, "onDialogEnd reason==>"+reason);
            NodeFragment fragment = fragmentContainer.getTopFragment();
            // When the guide page is on top, the home card is hidden, and the voice icon that
            // onDialogStart hid is restored along with the voice state.
            if (fragment != null && fragment instanceof NaviGuideFragment) {
                HomeCardManager.getInstance().hideHomeCard();
                NaviGuideFragment naviFragment = (NaviGuideFragment) fragment;
                naviFragment.refreshNaviVoiceState();
                naviFragment.showVoiceIcon();
            }
        }

        @Override
        public void onDialogFinish(String skillID) {
            // Results of the "dialog" and "wanmi" skills leave the home card alone; any other
            // skill hides it when the guide page is on top.
            if (TextUtils.equals("dialog", skillID)) {
                return;
            }
            if (TextUtils.equals("wanmi", skillID)) {
                return;
            }
            NodeFragment fragment = fragmentContainer.getTopFragment();
            if (fragment != null && fragment instanceof NaviGuideFragment) {
                HomeCardManager.getInstance().hideHomeCard();

            }
        }

        @Override
        public void onInputText(String text) {
            Logger.i(TAG,"onInput text==>"+text);
        }

        @Override
        public void onPartialText(String text) {
            Logger.i(TAG,"onOutput text==>"+text);
        }

        @Override
        public void onListWidget(String widget) {
            Logger.i(TAG,"onListWidget content==>"+widget);
        }

        @Override
        public void onVoiceStateChanged(boolean isMute) {
            // Muting calls notifyNaviStart; unmuting calls showParallelRoad.
            if (isMute) {
                naviController.notifyNaviStart();
            }else{
                naviController.showParallelRoad();
            }
            Logger.i(TAG, "onCommonExit ....");
        }
    };

    /**
     * The listener manager receives only this weak reference, while the voiceListener field holds
     * a strong one, so the listener stays reachable as long as the activity does.
     */
    private WeakReference<DefaultVoiceListener> voiceListenerRef = new WeakReference<DefaultVoiceListener>(voiceListener);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate savedInstanceState:" + savedInstanceState);

        // 开启service，提示导航状态，防止被关闭
        Intent keepAlive = new Intent(this, KeepNaviAliveService.class);
        startService(keepAlive);

        NaviApplication.showPopMsg();

        setContentView(R.layout.activity_navi);
        // The views are bound here, so fragmentContainer and mapContainer are null before this
        // line; initFragments and setupMapContainer depend on it.
        unbinder = ButterKnife.bind(this);
        // Must run before startNaviFromBundle because it attaches the presenter to the fragment
        // container and to this view.
        initFragments();
        setupMapContainer();

        Bundle bundle = getIntent().getExtras();
        // On a first launch the extras carry dst, strategy and routeid; without extras no
        // navigation starts.
        startNaviFromBundle(bundle);

        if (savedInstanceState != null) {
            // After recreation the stored route id is discarded, leaving only the destination and
            // strategy for a later fast restart.
            routeId = -1;
        }

        applyTheme();
        // The callback is removed again in onDestroy.
        HudManager.getInstance().addConnectCallback(mirrorListener);

        // GATT high priority stays on for the activity's lifetime and is switched off in
        // onDestroy.
        BlueModuleManager.getInstance().getDefaultModule().useGattHighPriority(true);
        Logger.i(TAG, "onCreate");
    }

    private void applyTheme() {
        String themeRes = BasePrefProvider.resolveThemeName(this);
        // For example, "Theme_Day" gives a light status bar, and any other name, such as
        // "theme_night", gives a dark one.
        boolean defaultLightTheme = "theme_day".equalsIgnoreCase(themeRes);
        skin.support.utils.StatusBarUtils.with(this).setLightStatusBar(defaultLightTheme).apply();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Redelivered intents take the same path, so a new destination replaces the current one,
        // while notification taps are ignored there.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            startNaviFromBundle(bundle);
        }
        Logger.i(TAG, "onNewIntent");
    }

    private void setupMapContainer() {
        // In debug mode, with the app not in front, the guide is shown at once without waiting for
        // the map to load.
        if (!AppLifecycleTracker.isAppResumed() && StorageConfig.debugMode) {
            naviController.showNaviGuide();
            return;
        }
        if (mapContainer != null) {
            mapContainer.addMapLoadedCallback(new NaviMapContainer.MapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    naviController.showNaviGuide();
                }
            });
            // The guide page appears only after this load calls back, so a null container means no
            // guide is shown on this path.
            mapContainer.loadMapView(0);
        }
    }

    private void initFragments() {
        NaviLocationManager.getInstance().requestLocationUpdate();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the status bar height, so fragments start below the status bar.
        lp.topMargin = skin.support.utils.StatusBarUtils.getStatusBarHeight(this);
        fragmentContainer.setLayoutParams(lp);
        fragmentContainer.setActivity(this);
        // naviController must already be set by createPresenter at this point, or this call
        // throws.
        naviController.setFragmentContainer(fragmentContainer);
        naviController.attachView(this);
    }

    private void startFastNavi() {
        // Both values must come from an earlier bundle; after a launch without extras or from the
        // notification, nothing restarts.
        if (destPoi == null || routeStrategy == null) {
            Logger.w(TAG, "invalid param, dstPoi = " + destPoi + ", routeStrategy = " + routeStrategy);
            return;
        }
        Logger.i(TAG, "fastNavi, dest: " + destPoi + ", routeStrategy:" + routeStrategy);
        naviController.fastNavi(destPoi, routeStrategy);
    }

    private void startNaviFromBundle(Bundle bundle) {
        if (bundle == null) {
            Logger.w(TAG, "invalid param, bundle = null");
            return;
        }
        // Notification taps only bring the page forward and keep the current route.
        if (bundle.getBoolean("from_notification", false)) {
            return;
        }

        destPoi = (PoiInfo) bundle.get("dst");
        routeStrategy = (RouteStrategy) bundle.get("strategy");
        routeId = bundle.getInt("routeid", -1);
        Logger.i(TAG, "startNavi, dest: " + destPoi + ", routeStrategy:" + routeStrategy +", routeID:"+routeId);
        naviController.startNavi(destPoi, routeStrategy, routeId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        routeId = -1;
        AppConfig.setTestEnabled(true);
        AppConfig.setDemoEnabled(true);
        // Navigation is restarted with the saved destination and strategy only when it was moved
        // to the background and has since stopped.
        if (NaviManager.getInstance().isNaviInBackground()) {
            if (NaviManager.getInstance().isNaviStopped()) {
                startFastNavi();
            }
        }
        if (mapContainer != null) {
            mapContainer.onResume();
        }

        // The listener is registered on every resume; onPause unregisters it outside debug mode,
        // and onDestroy always does.
        VoiceMessageManager.getInstance().registerListener(voiceListenerRef);
        // The flag is cleared only after the check above, which depends on its previous value.
        NaviManager.getInstance().setIsNaviInBackground(false);

        naviController.setAudioFocus(true);

        MirrorManager.getInstance().setPause(false);

        // Runs on every resume, so the GPS prompt returns until the provider is enabled.
        promptEnableGps();
        Logger.i(TAG, "onResume");
    }

    @Override
    public boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the top fragment, and its answer is returned; only with an empty stack does
        // goBack run, and the method then returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NodeFragment fragment = fragmentContainer.getTopFragment();
            if (fragment != null) {
                return fragment.onFragmentKeyDown(keyCode, event);
            }
            goBack();
        }
        Logger.i(TAG, "onCustomKeyDown keyCode:" + keyCode);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            NodeFragment fragment = fragmentContainer.getTopFragment();
            if (fragment != null) {
                return fragment.onFragmentKeyDown(keyCode, event);
            }
            goBack();
        }
        Logger.i(TAG, "onKeyDown keyCode:" + keyCode);
        // Other keys, and back with an empty stack, reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // Speaks the return command only if a voice module is registered; nothing else happens
        // here.
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().speak("返回");
        }
        Logger.i(TAG,"goBack ...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.setDemoEnabled(false);
        NaviManager.getInstance().setIsNaviInBackground(true);
        // In debug mode, voice events and audio focus are kept while paused.
        if (!StorageConfig.debugMode) {
            VoiceMessageManager.getInstance().unregisterListener(voiceListenerRef);
            naviController.setAudioFocus(false);
        }

        // The mirror is paused only when the whole app has left the foreground, not when another
        // of its pages covers this one.
        if (!AppLifecycleTracker.isAppResumed()) {
            MirrorManager.getInstance().setPause(true);
        }
        Logger.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Announced when the app goes to the background while navigation still runs and the
        // feature switch is on; the value 3 is passed straight to TtsManager.
        if (!AppLifecycleTracker.isAppResumed() && !NaviManager.getInstance().isNaviStopped() && FeatureSwitch.enabled) {
            TtsManager.getInstance().speak("为您切换到简洁导航模式", 3);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is kept here so the activity can call it directly; onDestroy sets it to
        // null.
        naviController = new NaviPresenter();
        return naviController;
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new VoiceEvent(true));
    }

    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    protected void onDestroy() {
        Logger.i(TAG, "onDestroy: ");
        super.onDestroy();
        TraceDataUtil.updateNaviHistory(NaviApplication.getMaApplication());

        // Unregistering comes before naviController is nulled, because several listener callbacks
        // dereference it.
        VoiceMessageManager.getInstance().unregisterListener(voiceListenerRef);
        // Sends a final update with no navigation info and the current speed cast to int, so 12.9
        // becomes 12.
        MirrorManager.getInstance().sendNaviInfo(null, true, (int)NaviLocationManager.getInstance().getSpeed(), false);
        NaviLocationManager.getInstance().removeLocationUpdate();
        AppConfig.setTestEnabled(false);
        NaviManager.getInstance().setIsNaviInBackground(false);

        NaviApplication.closePopMsg();

        if (mapContainer != null) {
            mapContainer.destroy();
        }
        naviController.detachView();
        // From here on, startNavi, stopNavi and switchRoute must not be called, because they
        // dereference naviController.
        naviController = null;

        // 关闭service，取消导航状态提示
        Intent keepAlive = new Intent(this, KeepNaviAliveService.class);
        stopService(keepAlive);

        unbinder.unbind();

        JSONObject object = new JSONObject();
        try {
            // The uploaded status is {"navi":{}}, a "navi" entry holding an empty object.
            object.put("navi", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClientInfoModel.getInstance().uploadStatusInfo(object);

        HudManager.getInstance().go2MainPage();
        HudManager.getInstance().removeConnectCallback(mirrorListener);
        BlueModuleManager.getInstance().getDefaultModule().useGattHighPriority(false);
    }

    /**
     * 获取地图
     */
    public NaviMapContainer getMapContainer() {
        // Each call asks the container to load map 0 again; the returned value is null if binding
        // found no map view.
        if (mapContainer != null) {
            mapContainer.loadMapView(0);
        }
        Logger.i(TAG, "getMap mapContainer:" + mapContainer);
        return mapContainer;
    }

    private void promptEnableGps() {
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            // Only the GPS provider counts, so having network location alone still triggers the
            // prompt.
            boolean gpsValid = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gpsValid) {
                final ConfirmDialog dialog = new ConfirmDialog(getActivity(), com.dorbevan.lanrovio.ui.R.style.TransparentDialog);
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        dialog.dismiss();

                        try {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // NEW_TASK is required because the settings page is started from the
                            // application context rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NaviApplication.getMaApplication().startActivity(intent);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                            // If no settings activity can be started, a toast asks the user to
                            // enable location instead.
                            Toast.makeText(NaviApplication.getMaApplication(), "请到手机设置中开启定位权限", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.bindActivity(getActivity());
                dialog.setCancelText("取消");
                dialog.setConfirmText("设置");
                dialog.setContent("未开启GPS无法导航，请立即设置");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "onActivityResult(), requestCode:" + requestCode + ", resultCode:" + resultCode);
        HudManager.getInstance().onActivityResult(requestCode, resultCode, data);
        Bundle savedInstanceState = new Bundle();
        HudManager.getInstance().restoreState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void startNavi(RouteStrategy strategy) {
        // Reuses the destination from the last bundle with a new strategy; destPoi is null if no
        // bundle has set it.
        naviController.fastNavi(destPoi, strategy);
    }

    public void stopNavi() {
        // Calls pauseNaviStatus, which pauses navigation rather than ending it.
        naviController.pauseNaviStatus();
    }
    public void switchRoute(int position) {
        // The list position is passed unchanged as the play mode.
        naviController.setNaviPlayMode(position);
    }

    @Override
    public void applySkin() {

    }
}
