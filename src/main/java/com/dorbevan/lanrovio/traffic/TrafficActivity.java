/*
 * Hosts the traffic map view and a fragment stack, driving both through a TrafficActivityPresenter
 * that createPresenter stores and initViews then attaches and hands the container. onCreate binds
 * views, creates the map and picks the status bar style from the theme preference or the current
 * location. onResume registers a weakly referenced voice listener, enables wakeup and opens the
 * camera and traffic features; onPause and onDestroy undo parts of this only when more than 300 ms
 * have passed since onCreate finished. Key presses and activity results are offered to the
 * container's top fragment first, and get() exposes the map view through Provider2.
 */
package com.dorbevan.lanrovio.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.LocationUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.provider.Provider2;
import com.dorbevan.lanrovio.traffic.edog.EdogTrafficManager;
import com.dorbevan.lanrovio.traffic.edog.TrafficLocationManager;
import com.dorbevan.lanrovio.traffic.ui.map.TrafficMapView;
import com.dorbevan.lanrovio.traffic.ui.page.TrafficInitFragment;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.utils.StatusBarUtils;
import skin.support.widget.SkinCompatSupportable;

public class TrafficActivity extends AIBaseActivity implements Provider2, TrafficMapView.MapLoadedCallback, SkinCompatSupportable {

    /**
     * 获取地图对象
     */
    @Override
    public Object get() {
        // Returns the bound map view, which is null before ButterKnife.bind runs in onCreate and
        // after unbind clears it in onDestroy.
        return getTrafficMapView();
    }

    /**
     * Returned by ButterKnife.bind in onCreate; unbind in onDestroy sets all four bound view
     * fields back to null.
     */
    Unbinder unbinder;

    @BindView(R.id.root_frame)
    FrameLayout rootWindow;
    @BindView(R.id.fragment_container)
    FragmentContainer fragmentContainer;
    @BindView(R.id.map_traffic)
    TrafficMapView trafficMapView;
    @BindView(R.id.traffic_map_cover)
    View trafficMapCover;

    /**
     * Assigned in createPresenter; initViews dereferences it, so createPresenter must have run
     * before onCreate reaches initViews.
     */
    private TrafficActivityPresenter presenter;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds at the end of onCreate; onPause and onDestroy subtract it from the current time
     * to decide whether to tear down.
     */
    private long createTime = 0;
    private boolean hasRequestedFinish = false;
    /**
     * Reacts to voice dialog events: some start paths open the zoom tip dialog, dialog end or
     * finish hide the home card while the initial traffic page is on top, and a voice state start
     * closes the activity.
     */
    private DefaultVoiceListener voiceListener = new DefaultVoiceListener() {
        @Override
        public void onDialogStart(String path) {
            // Only these three path strings trigger the tip; the current camera zoom is passed on
            // so the tip dialog opens at the map's present zoom level.
            if (TextUtils.equals(path, "api.avatarClick") || TextUtils.equals(path, "wakeup.major")
                    || TextUtils.equals(path, "api.startDialog")) {
                presenter.openMapWithZoom(trafficMapView.getMap().getCameraPosition().zoom);
                MirrorManager.getInstance().sendVoiceTip(TrafficApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
            }
        }

        @Override
        public void onDialogEnd(int type) {
            Logger.i("TrafficActivity", "onDialogEnd reason==>" + type);
            NodeFragment topFragment = TrafficActivity.this.fragmentContainer.getTopFragment();
            if (topFragment != null && topFragment instanceof TrafficInitFragment) {
                HomeCardManager.getInstance().hideHomeCard();
            }
        }

        @Override
        public void onDialogFinish(String command) {
            // The commands "dialog" and "wanmi" return early and leave the home card as it is; any
            // other command, null included, reaches the top fragment check.
            if (TextUtils.equals("dialog", command)) {
                return;
            }
            if (TextUtils.equals("wanmi", command)) {
                return;
            }

            NodeFragment topFragment = TrafficActivity.this.fragmentContainer.getTopFragment();
            if (topFragment != null && topFragment instanceof TrafficInitFragment) {
                HomeCardManager.getInstance().hideHomeCard();
            }
        }

        @Override
        public void onInputText(String text) {
            Logger.i("TrafficActivity", "onInput text==>" + text);
        }

        @Override
        public void onPartialText(String text) {
            Logger.i("TrafficActivity", "onOutput text==>" + text);
        }

        @Override
        public void onListWidget(String json) {
            Logger.i("TrafficActivity", "onListWidget content==>" + json);
        }

        @Override
        public void onVoiceStateChanged(boolean start) {
            // A start event finishes the activity; a stop event does nothing.
            if (start) {
                TrafficActivity.this.finish();
            }
        }
    };
    /**
     * The voice registry is given only this weak reference, while the voiceListener field holds
     * the listener strongly for as long as the activity is alive.
     */
    private WeakReference<DefaultVoiceListener> voiceListenerRef = new WeakReference<>(voiceListener);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no window background, only the layout's own views are drawn behind the content.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_traffic);
        // Binding must come before initViews and initMap, which read the bound fields and would
        // otherwise see null.
        unbinder = ButterKnife.bind(this);

        TrafficApplicationLogic.showPopupMessage();
        initViews();
        initMap();
        checkLocationState();
        // Set after all initialization, so the 300 ms window in onPause and onDestroy is measured
        // from the end of onCreate.
        createTime = System.currentTimeMillis();
        Logger.i("TrafficActivity", "onCreate: ");
        // The navigation control module is initialized only when the registry reports that one
        // exists.
        if (ModuleRegistry.hasNaviControlModule()) {
            ModuleRegistry.getNaviControlModule().initialize();
        }
    }

    private void initViews() {
        // Passing false makes the cover VISIBLE, because the flag means hide, so the map starts
        // covered.
        setTrafficMapCoverVisible(false);
        // -1 is MATCH_PARENT for both sides; a top margin equal to the status bar height keeps
        // fragments below the status bar.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        fragmentContainer.setLayoutParams(layoutParams);

        fragmentContainer.setActivity(this);

        presenter.attachView(this);
        presenter.setContainer(fragmentContainer);

        // The traffic page opens at once only for the action "ini_traffic_page"; any other launch
        // shows only the map.
        if (getIntent() != null && "ini_traffic_page".equals(getIntent().getAction())) {
            presenter.showTraffic();
        }
    }

    /**
     * Maps the theme preference to the night flag passed to setLightStatusBar: 2 gives false, 1
     * gives true, and any other value except 0 gives true. For 0 the flag is true when there is no
     * current poi, its latitude or longitude is exactly 0.0, or LocationUtils.isTimeout returns
     * true; for example, a poi at latitude 0.0 yields true.
     */
    private void checkLocationState() {
        int theme = BasePrefProvider.getThemeMode(this);
        boolean night;
        switch (theme) {
            case 2:
                night = false;
                break;
            case 1:
                night = true;
                break;
            case 0:
                PoiInfo poiInfo = TrafficLocationManager.getInstance().getCurrentPoi();
                if (poiInfo == null || poiInfo.getLatitude() == 0.0 || poiInfo.getLongitude() == 0.0 ||
                        LocationUtils.isTimeout(System.currentTimeMillis(), poiInfo.getLongitude(), poiInfo.getLatitude())) {
                    night = true;
                } else {
                    night = false;
                }
                break;
            default:
                night = true;
                break;
        }
        StatusBarUtils.with(this)
                .setLightStatusBar(night)
                .apply();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Passes the activity, which implements TrafficMapView.MapLoadedCallback, as the second
        // argument.
        trafficMapView.create(null, this, null);
    }

    /**
     * The top fragment gets the key first and, if it consumes it, the method returns true.
     * Otherwise back finishes the activity, and the key is still passed on to the base handler.
     */
    @Override
    public boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        Logger.i("TrafficActivity", "onCustomKeyDown keyCode:" + keyCode);
        if (fragmentContainer != null) {
            NodeFragment nodeFragment = fragmentContainer.getTopFragment();
            if (nodeFragment != null) {
                if (nodeFragment.onFragmentKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onCustomKeyDown(keyCode, event);
    }

    /**
     * Only back is offered to the top fragment here; other keys go straight to the base class, and
     * an unconsumed back is left to super.onKeyDown rather than calling finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i("TrafficActivity", "onKeyDown keyCode:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NodeFragment nodeFragment = fragmentContainer.getTopFragment();
            if (nodeFragment != null) {
                if (nodeFragment.onFragmentKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trafficMapView.resume();
        presenter.setWakeupEnabled(true);
        VoiceMessageManager.getInstance().registerListener(voiceListenerRef);
        AppConfig.setLogEnabled(true);
        notifyBackRunning();
        MirrorManager.getInstance().sendCloseVoiceTip();

        // EdogTrafficManager is paused first, then the camera and traffic features are opened in
        // that order.
        EdogTrafficManager.getInstance().pause();
        // 开启车镜
        Logger.i("TrafficActivity", "Open edog");
        EdogTrafficManager.getInstance().openCamera();
        // 开启路况
        Logger.i("TrafficActivity", "Open traffic");
        EdogTrafficManager.getInstance().openTraffic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Teardown runs only more than 300 ms after onCreate finished; a pause at 200 ms leaves
        // the map running and the listener registered. In debug mode the listener and wakeup stay
        // on even after that window.
        if ((System.currentTimeMillis() - this.createTime) > 300) {
            trafficMapView.pause();

            if (!StorageConfig.debugMode) {
                VoiceMessageManager.getInstance().unregisterListener(voiceListenerRef);
                presenter.setWakeupEnabled(false);
            }
            AppConfig.setLogEnabled(false);
            notifyBackRunning();
        }
    }

    /**
     * Uploads an object of the form {"backrunning": status} through ClientInfoModel; on
     * JSONException the trace is printed and the possibly empty object is still uploaded. Called
     * on both resume and pause.
     */
    public static void notifyBackRunning() {
        JSONObject data = new JSONObject();
        try {
            data.put("backrunning", StorageConfig.RunningStatus.getRunningStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClientInfoModel.getInstance().uploadStatusInfo(data);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Kept in the field as well as returned, so the activity can call presenter methods that
        // BasePresenter does not declare.
        presenter = new TrafficActivityPresenter();
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same 300 ms guard as onPause: a destroy inside that window skips unregistering, clearing
        // pending handler work, map destruction, presenter detach and unbinding.
        if ((System.currentTimeMillis() - this.createTime) > 300) {
            VoiceMessageManager.getInstance().unregisterListener(voiceListenerRef);
            // A null token removes every pending callback and message on mainHandler.
            mainHandler.removeCallbacksAndMessages(null);

            TrafficApplicationLogic.hidePopupMessage();

            trafficMapView.destroy();
            presenter.detachView();

            // Unbinding comes last because the steps before it still use trafficMapView.
            unbinder.unbind();
        }

        Logger.i("TrafficActivity", "onDestroy: ");

    }

    public TrafficMapView getTrafficMapView() {
        return trafficMapView;
    }

    @Override
    public void onReady() {
        if (!hasRequestedFinish) {
            hasRequestedFinish = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to whichever fragment is on top when it arrives, after the base
        // class has handled it.
        if (fragmentContainer.getTopFragment() != null) {
            fragmentContainer.getTopFragment().onActivityResult(requestCode, resultCode, data);
        }
        Logger.i("TrafficActivity", "onActivityResult " + requestCode + ", resultCode:" + resultCode + ",data:" + data);
    }

    @Override
    public void applySkin() {

    }

    /*value 为 true 时隐藏地图蒙版*/
    public void setTrafficMapCoverVisible(boolean value) {
        // true sets the cover to GONE and false to VISIBLE; the null check covers calls after
        // unbind has cleared the field.
        if (trafficMapCover != null)
            trafficMapCover.setVisibility(value ? View.GONE : View.VISIBLE);
    }
}
