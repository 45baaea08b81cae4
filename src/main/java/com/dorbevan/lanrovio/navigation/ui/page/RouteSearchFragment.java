/*
 * Shows a planned-route preview with a map, a route detail panel and four checkable route-strategy
 * toggles, and acts as the RouteView the presenter drives. The presenter pushes loading state,
 * routes, progress and strategy state into it, and it sends strategy changes, route selection,
 * countdown control and cancel back through the same RouteSearchPresenter. Strategy toggles update
 * a shared MultiRouteStrategy, save it to preferences and forward it to the presenter after a 300
 * ms debounce. Touches on the map pause the presenter's countdown, and it resumes 2000 ms after
 * the finger lifts. Lifecycle callbacks start, pause, resume and tear down the map, countdown,
 * handlers, voice shortcuts and EventBus registration.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.LocationUtils;
import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.EnableEvent;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.R2;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;
import com.dorbevan.lanrovio.navigation.presenter.RouteContract;
import com.dorbevan.lanrovio.navigation.presenter.RouteSearchPresenter;
import com.dorbevan.lanrovio.navigation.ui.map.route.RouteMapView;
import com.dorbevan.lanrovio.navigation.ui.widget.NavigationPathDetailView;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.mirror.HudManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Most view-driving callbacks null-check the bound views, because the presenter can call in after
 * onDestroyView has unbound them.
 */
public class RouteSearchFragment extends BasePresenterFragment implements RouteContract.RouteView {
    private static final String TAG = "RouteSearchFragment";
    @BindView(R2.id.tv_destination)
    TextView tvTitle;
    @BindView(R2.id.path_detail_view)
    NavigationPathDetailView pathDetailView;
    @BindView(R2.id.route_map)
    RouteMapView routeMapView;

    @BindView(R2.id.iv_traffic)
    ImageView iv_traffic;
    @BindView(R2.id.group_strategy)
    Group group_strategy;
    @BindView(R2.id.route_map_background)
    View routeMapBackground;
    @BindView(R2.id.tv_strategy_Smart)
    CheckBox tv_strategy_Smart;
    @BindView(R2.id.tv_strategy_NoExpressways)
    CheckBox tv_strategy_NoExpressways;
    @BindView(R2.id.tv_strategy_Expressways)
    CheckBox tv_strategy_Expressways;
    @BindView(R2.id.tv_strategy_avoid_cost)
    CheckBox tv_strategy_avoid_cost;

    private Unbinder unbinder;
    private boolean nightMode;

    /**
     * Bound to the main looper, so the resume task and updateRouteIndex always run on the UI
     * thread whatever thread posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Loaded from preferences in initStrategyViews and changed in place by each strategy click.
     * The delayed handler sends this same object, so the presenter gets its state at the moment
     * the message fires, not at click time.
     */
    private MultiRouteStrategy multiStrategy;
    /**
     * The default value of strategy is taken from index 0 here, so reordering this array changes
     * that default.
     */
    private RouteStrategy[] strategies = {RouteStrategy.AvoidCongestionAndFast,
            RouteStrategy.AvoidCongestionAndExpressways, RouteStrategy.AvoidCongestionAndNoExpressways};
    /**
     * Replaced with the strategy the presenter reports each time drawRoutes runs.
     */
    private RouteStrategy strategy = strategies[0];
    /**
     * Set to true when the presenter reports a route start, and reset to false in setupViews and
     * onDestroyView.
     */
    private boolean pendingRoute = false;
    /**
     * Starts as true, so setupViews shows the detail panel in its loading state until showRoutes
     * clears it.
     */
    private boolean loading = true;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Each message, whatever its what value, forwards multiStrategy to the
     * presenter.
     */
    @SuppressLint("HandlerLeak")
    private Handler strategyDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((RouteSearchPresenter) presenter).changeStrategy(multiStrategy);
        }
    };
    /**
     * Time of the last strategy click in epoch milliseconds. It is compared with strategyDelayMs
     * to decide whether a pending change is replaced.
     */
    private long lastStrategyChangeTime = 0;
    private int strategyDelayMs = 300;
    /**
     * Stays true from the first non-UP touch event until ACTION_UP, so a drag pauses the countdown
     * once and not on every move event.
     */
    private boolean userTouching = false;
    /**
     * Posted 2000 ms after the finger lifts from the map. Any new touch removes it before it runs.
     */
    private Runnable resumeCountdownTask = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                ((RouteSearchPresenter) presenter).resumeCountDown();
            }
        }
    };

    /**
     * Part of the view contract; the presenter is stored through attachPresenter and cast to
     * RouteSearchPresenter there.
     */
    @Override
    public void setPresenter(RouteContract.RoutePresenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * Gives whatever createRoutePresenter returns, which is null unless a subclass overrides it.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createRoutePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with no parent, and this view replaces whatever the superclass
        // call built.
        View view = View.inflate(context, R.layout.fragment_route_search, null);
        unbinder = ButterKnife.bind(this, view);
        // The map view is created and set to show traffic before anything else uses it. This
        // matches the open-traffic icon that setupViews picks.
        routeMapView.create(null, null, null);
        routeMapView.enableTraffic();
        // Touching the map pauses the presenter's countdown so the route does not auto-advance
        // while the user is inspecting it.
        routeMapView.getMap().addOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Down and move events both take this branch. Only the first one of a gesture
                // acts, and only while TTS is not speaking.
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    boolean isTTs = TtsManager.getInstance().isPlaying();
                    if (!userTouching && !isTTs) {
                        userTouching = true;
                        // A resume still queued from an earlier gesture is cancelled first, or it
                        // could restart the countdown partway through this drag.
                        mainHandler.removeCallbacks(resumeCountdownTask);
                        //停止倒计时
                        ((RouteSearchPresenter) presenter).pauseCountDown();
                    }
                } else {
                    // The resume is scheduled even when TTS playback skipped the pause, so the
                    // presenter may get a resume without a matching pause.
                    userTouching = false;
                    mainHandler.postDelayed(resumeCountdownTask, 2000);
                }
            }
        });
        // Pairs with the unregister in onDestroyView. Without that unregister, EventBus would keep
        // a reference to this fragment.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();

        // When any bound device of model MEEBOT_ONE is connected, the strategy-select wake words
        // go to the voice module. With two such devices, setShortcuts is called once for each.
        ArrayList<BaseDeviceInfo> deviceInfos = DeviceManager.getInstance().getBoundDevices();
        List<DeviceStateManager.DeviceState> deviceStates = DeviceStateManager.getInstance().
                toDeviceStates(deviceInfos);
        for (DeviceStateManager.DeviceState deviceState : deviceStates) {
            if (deviceState.getDeviceInfo().getEquipModel() == EquipModel.MEEBOT_ONE && deviceState.getState() == DeviceStateManager.DeviceState.State.CONNECTED) {
                ShortcutWordModel[] wakeupWords =
                        ShortcutWordModel.getStrategySelectWakeupWords();
                ModuleRegistry.getVoiceModule().setShortcuts(wakeupWords);
            }
        }
    }

    /**
     * Bit 0 of the bundle's source value turns off the detail panel's countdown. For example,
     * source 3 gives 3 & 1 = 1 and the countdown is disabled, source 2 gives 0 and it is enabled,
     * and a missing key reads as 0.
     */
    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        int source = bundle.getInt("source", 0);
        if (pathDetailView != null) {
            if ((source & 1) == 1) {
                pathDetailView.setDisableCountdown(true);
            } else {
                pathDetailView.setDisableCountdown(false);
            }
        }
    }

    /**
     * Runs after the views are bound. It needs the presenter's selected POI, so the title and
     * destination marker are skipped when no presenter is attached.
     */
    private void setupViews() {
        setLoading(loading);
        // Hidden until drawRoutes shows it, so the strategy toggles appear only once routes exist.
        group_strategy.setVisibility(View.GONE);
        //终点位置
        if (presenter != null) {
            pathDetailView.setRouteSearchPresenter((RouteContract.RoutePresenter) presenter);
            tvTitle.setText(((RouteSearchPresenter) presenter).getSelectedPoi().getName());
            showDestination(((RouteSearchPresenter) presenter).getSelectedPoi());
        }
        // applyMapType sets nightMode, which the next lines read to pick the traffic icon, so this
        // call must come first.
        applyMapType(BasePrefProvider.getThemeMode(NaviApplication.getMaApplication()));
        if (nightMode) {
            iv_traffic.setImageResource(R.drawable.ic_nav_opentraffic_theme_night);
        } else {
            iv_traffic.setImageResource(R.drawable.ic_nav_opentraffic);
        }
        pendingRoute = false;
        initStrategyViews();
    }

    /**
     * Maps the theme mode to a map type. Mode 2 is always night, mode 0 decides from the current
     * location and time, and any other value is normal. For every mode, custom map styling is
     * turned off and nightMode is set to match.
     */
    private void applyMapType(int mode) {
        // When the feature switch is on, the map type is left alone and nightMode keeps its
        // previous value, which is false on first use.
        if (FeatureSwitch.enabled) {
            return;
        }
        if (mode == 2) {
            routeMapView.getMap().setMapCustomEnable(false);
            routeMapView.getMap().setMapType(AMap.MAP_TYPE_NIGHT);
            nightMode = true;
        } else if (mode == 0) {
            // No known location, or a latitude or longitude of exactly 0, is treated as unknown,
            // and the map falls back to night. For example, a null POI gives MAP_TYPE_NIGHT.
            PoiInfo poiInfo = NaviLocationManager.getInstance().getPoiInfo();
            if (poiInfo == null ||
                    (poiInfo.getLatitude() == 0 || poiInfo.getLongitude() == 0)) {
                routeMapView.getMap().setMapCustomEnable(false);
                routeMapView.getMap().setMapType(AMap.MAP_TYPE_NIGHT);
                nightMode = true;
                return;
            }

            // LocationUtils.isNightTime gets the current time with longitude first, then latitude.
            boolean isNight = LocationUtils.isNightTime(System.currentTimeMillis(),
                    poiInfo.getLongitude(), poiInfo.getLatitude());
            if (!isNight) {
                routeMapView.getMap().setMapCustomEnable(false);
                routeMapView.getMap().setMapType(AMap.MAP_TYPE_NORMAL);
                nightMode = false;
            } else {
                routeMapView.getMap().setMapCustomEnable(false);
                routeMapView.getMap().setMapType(AMap.MAP_TYPE_NIGHT);
                nightMode = true;
            }
        } else {
            routeMapView.getMap().setMapCustomEnable(false);
            routeMapView.getMap().setMapType(AMap.MAP_TYPE_NORMAL);
            nightMode = false;
        }
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread. Any
     * EnableEvent, enabled or not, reapplies the map style.
     */
    public void onEventMainThread(EnableEvent hudStatusEvent) {
        Logger.d(TAG, "onEventMainThread() hudStatusEvent:" + hudStatusEvent.enabled);
        if (routeMapView != null) {
            routeMapView.applyMapStyle();
        }
    }

    /**
     * The old destination is cleared before the new one is set, so only one destination marker is
     * drawn.
     */
    private void showDestination(PoiInfo selected) {
        if (routeMapView != null) {
            routeMapView.clearDestination();
            routeMapView.setMapTextVisible(true);
            routeMapView.setDestination(selected);
        }
    }

    /**
     * Runs the teardown after the superclass. Route planning is stopped, the map released, views
     * unbound, handlers cleared, voice shortcuts added back and the EventBus listener removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The route is stopped only when a route plan module is registered. The log line below
        // reports this flag.
        boolean naviStoped = ModuleRegistry.hasRoutePlanModule();
        if (naviStoped) {
            ModuleRegistry.getRoutePlanModule().stopRoute();
        }
        routeMapView.setVisibility(View.INVISIBLE);
        routeMapView.release();
        // ButterKnife's unbind sets the bound view fields to null. Later presenter callbacks
        // depend on the null checks elsewhere in this class.
        unbinder.unbind();
        // Pending debounced strategy changes are dropped, and the handler is set to null so no
        // more messages are sent to it.
        if (strategyDelayHandler != null) {
            strategyDelayHandler.removeCallbacksAndMessages(null);
            strategyDelayHandler = null;
        }
        mainHandler.removeCallbacksAndMessages(null);

        // After this page is torn down, the strategy-select wake words are passed to addShortcuts.
        ShortcutWordModel[] wakeupWords =
                ShortcutWordModel.getStrategySelectWakeupWords();
        ModuleRegistry.getVoiceModule().addShortcuts(wakeupWords);

        pendingRoute = false;

        EventBus.getDefault().unregister(this);

        // Only in debug mode, and only when the app is not in the resumed state, the mirror
        // manager is asked to check navigation now.
        if (StorageConfig.debugMode) {
            if (!AppLifecycleTracker.isAppResumed()) {
                MirrorManager.getInstance().checkNaviNow();
            }
        }

        Logger.d(TAG, "onDestroyView hasRouteMouble:" + naviStoped);
    }

    /**
     * On each start the countdown resumes if it is already running and begins fresh if not, so
     * coming back from the background continues an earlier countdown.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            if (((RouteSearchPresenter) presenter).isCountDownRunning()) {
                ((RouteSearchPresenter) presenter).resumeCountDown();
            } else {
                //开始倒计时
                ((RouteSearchPresenter) presenter).onCountDown();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        routeMapView.resume();
        if (pathDetailView != null) {
            // The re-selection is posted to the detail view's queue so it runs after pending
            // layout. The view is checked again because it may be unbound by then.
            pathDetailView.post(new Runnable() {
                @Override
                public void run() {
                    if (pathDetailView != null) {
                        int selection = pathDetailView.getSelction();
                        // A negative selection is clamped to 0. For example, -1 selects route 0,
                        // and 2 reselects route 2.
                        pathDetailView.selectRoute(selection > 0 ? selection : 0, true);
                        Logger.d(TAG, "onResume selection:" + selection);
                    }
                }
            });
        }
    }

    /**
     * Leaving the page also sends the HUD back to its main page.
     */
    @Override
    public void onPause() {
        super.onPause();
        routeMapView.pause();
        HudManager.getInstance().go2MainPage();

    }

    /**
     * The countdown is paused when the page stops, except in debug mode, where it keeps running in
     * the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            //关闭倒计时
            if (!StorageConfig.debugMode) {
                ((RouteSearchPresenter) presenter).pauseCountDown();
            }
        }
    }

    /**
     * Casts to RouteSearchPresenter, so passing any other RoutePresenter implementation throws
     * ClassCastException.
     */
    public void attachPresenter(RouteContract.RoutePresenter presenter) {
        this.presenter = (RouteSearchPresenter) presenter;
    }

    /**
     * Hook for subclasses. This base version provides no presenter, so the presenter comes only
     * from setPresenter.
     */
    protected RouteSearchPresenter createRoutePresenter() {
        return null;
    }

    @Override
    public void onRouteStart() {
        pendingRoute = true;
    }

    @Override
    public void showPoi(PoiInfo poi) {
        // Receiving a POI puts the panel back into loading until showRoutes arrives.
        setLoading(true);
    }

    @Override
    public void setInputText(String result) {

    }

    @Override
    public void setOutputText(String result) {

    }

    /**
     * Called with the planned routes. It ends loading, gives the routes to the detail panel and
     * map, then asks the presenter to select index 1.
     */
    @Override
    public void showRoutes(List<MapRouteInfo> routes, RouteStrategy strategy) {
        setLoading(false);
        drawRoutes(routes, strategy);
        selectRoute(1);
    }

    @Override
    public void showRouteError(String hint) {
        if (pathDetailView != null) {
            pathDetailView.showError(hint);
        }
    }

    /**
     * Goes through the presenter with false as its second argument, not straight to the detail
     * view.
     */
    private void selectRoute(int index) {
        if (presenter != null) {
            ((RouteSearchPresenter) presenter).selectRoute(index, false);
        }
    }

    /**
     * May be called off the UI thread, so the panel update is moved onto it. If the fragment is
     * detached, getHostActivity may be null.
     */
    @Override
    public void setRouteProgress(final int progress) {
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pathDetailView != null) {
                    pathDetailView.selectRoute(progress);
                }
            }
        });
    }

    /**
     * Posted to the main-looper handler, so the countdown text is updated on the UI thread. The
     * view is checked because it may be unbound before the post runs.
     */
    @Override
    public void updateRouteIndex(final int index) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pathDetailView != null) {
                    pathDetailView.setCountDownText(index);
                }
            }
        });
    }

    /**
     * The flag is stored even when the panel is not bound, so setupViews can replay the last state
     * once the views exist.
     */
    private void setLoading(boolean show) {
        loading = show;
        if (pathDetailView != null) {
            pathDetailView.setLoading(show);
        }
    }

    /**
     * Does nothing when the map view is gone. Otherwise it shows the strategy group, stores the
     * presenter's strategy, and hands the routes first to the panel's route list and then to its
     * redraw.
     */
    private void drawRoutes(List<MapRouteInfo> routes, RouteStrategy strategy) {
        if (routeMapView != null) {
            group_strategy.setVisibility(View.VISIBLE);
            this.strategy = strategy;
            pathDetailView.setRouteList(routeMapView, routes);
            pathDetailView.redrawRoutes(routes);
        }
    }


    /**
     * The saved strategy set is read before the views are synced to it, so the checkboxes show the
     * choice from the last session.
     */
    private void initStrategyViews() {
        multiStrategy = BasePrefProvider.getNaviMultiStrategy(NaviApplication.getMaApplication());

        tv_strategy_Smart.setText("躲避拥堵");
        tv_strategy_NoExpressways.setText("高速优先");
        tv_strategy_Expressways.setText("不走高速");
        tv_strategy_avoid_cost.setText("避免收费");

        // setChecked does not fire the click handler, so this sync does not schedule a strategy
        // change or stop the countdown.
        updateStrategyViews(multiStrategy);
    }

    /**
     * By the time this runs, a CheckBox has already toggled its checked state, so isChecked gives
     * the state the user just chose.
     */
    @OnClick({R2.id.iv_back,R2.id.tv_strategy_Smart,R2.id.tv_strategy_NoExpressways,
            R2.id.tv_strategy_Expressways,R2.id.iv_traffic,R2.id.tv_strategy_avoid_cost})
    public void onViewClicked(View view) {
        int id = view.getId();
        // The back icon goes through showLoading, which covers the map and cancels through the
        // presenter.
        if (id == R.id.iv_back) {
            //返回
            showLoading();
        } else if (id == R.id.tv_strategy_Smart) {
            //躲避拥堵
            boolean result = false;
            // The avoid-congestion toggle has no exclusions. It only adds or removes
            // AvoidCongestionAndFast.
            if (tv_strategy_Smart.isChecked()) {
                tv_strategy_Smart.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_focus));
                tv_strategy_Smart.setTextAppearance(getContext(),resolveResId(R.style.LargeSelectTextStyle20));
                result = multiStrategy.addStrategy(RouteStrategy.AvoidCongestionAndFast);
            } else {
                tv_strategy_Smart.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
                tv_strategy_Smart.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
                result = multiStrategy.removeStrategy(RouteStrategy.AvoidCongestionAndFast);
            }
            // Preferences are saved only when the add or remove of this toggle's own strategy
            // returns true.
            if (result) {
                BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(), multiStrategy);
            }
            scheduleStrategyChange();
        } else if (id == R.id.tv_strategy_NoExpressways) {
            //高速优先
            boolean result = false;
            // Turning this on clears both tv_strategy_Expressways and tv_strategy_avoid_cost and
            // removes their strategies. The view and the saved set then never hold it together
            // with either one.
            if (tv_strategy_NoExpressways.isChecked()) {
                tv_strategy_NoExpressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_focus));
                tv_strategy_NoExpressways.setTextAppearance(getContext(),resolveResId(R.style.LargeSelectTextStyle20));
                // The excluded box is unchecked by hand because setChecked fires no click. Its
                // style and strategy entry have to be reset here as well.
                if (tv_strategy_Expressways.isChecked()) {
                    tv_strategy_Expressways.setChecked(false);
                    tv_strategy_Expressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
                    tv_strategy_Expressways.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
                    multiStrategy.removeStrategy(RouteStrategy.AvoidCongestionAndNoExpressways);
                }
                if (tv_strategy_avoid_cost.isChecked()) {
                    tv_strategy_avoid_cost.setChecked(false);
                    tv_strategy_avoid_cost.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
                    tv_strategy_avoid_cost.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
                    multiStrategy.removeStrategy(RouteStrategy.AvoidCost);
                }
                result = multiStrategy.addStrategy(RouteStrategy.AvoidCongestionAndExpressways);
            } else {
                tv_strategy_NoExpressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
                tv_strategy_NoExpressways.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
                result = multiStrategy.removeStrategy(RouteStrategy.AvoidCongestionAndExpressways);
            }
            if (result) {
                BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(),multiStrategy);
            }
            scheduleStrategyChange();
        } else if (id == R.id.tv_strategy_Expressways) {
            //不走高速
            boolean result = false;
            // This toggle excludes only tv_strategy_NoExpressways. It may stay checked together
            // with tv_strategy_avoid_cost.
            if (tv_strategy_Expressways.isChecked()) {
                tv_strategy_Expressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_focus));
                tv_strategy_Expressways.setTextAppearance(getContext(),resolveResId(R.style.LargeSelectTextStyle20));
                result = multiStrategy.addStrategy(RouteStrategy.AvoidCongestionAndNoExpressways);
                if (tv_strategy_NoExpressways.isChecked()) {
                    tv_strategy_NoExpressways.setChecked(false);
                    tv_strategy_NoExpressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
                    tv_strategy_NoExpressways.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
                    multiStrategy.removeStrategy(RouteStrategy.AvoidCongestionAndExpressways);
                }
            } else {
                tv_strategy_Expressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
                tv_strategy_Expressways.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
                result = multiStrategy.removeStrategy(RouteStrategy.AvoidCongestionAndNoExpressways);
            }
            if (result) {
                BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(),multiStrategy);
            }
            scheduleStrategyChange();
        } else if (id == R.id.iv_traffic) {
            // 路况
            if (nightMode) {
                // Tapping the traffic icon turns the map's traffic layer off or on. The icon shows
                // the new state in the night or day variant set by applyMapType.
                if (routeMapView.getTrafficEnabled()) {
                    iv_traffic.setImageResource(R.drawable.ic_nav_traffic_theme_night);
                    routeMapView.disableTraffic();
                } else {
                    iv_traffic.setImageResource(R.drawable.ic_nav_opentraffic_theme_night);
                    routeMapView.enableTraffic();
                }
            } else {
                if (routeMapView.getTrafficEnabled()) {
                    iv_traffic.setImageResource(R.drawable.ic_nav_traffic);
                    routeMapView.disableTraffic();
                } else {
                    iv_traffic.setImageResource(R.drawable.ic_nav_opentraffic);
                    routeMapView.enableTraffic();
                }
            }
        } else if (id == R.id.tv_strategy_avoid_cost) {
            //避免收费
            boolean result = false;
            // Like tv_strategy_Expressways, turning this on clears only tv_strategy_NoExpressways.
            // Avoid-congestion and the other avoid options are not affected.
            if (tv_strategy_avoid_cost.isChecked()) {
                tv_strategy_avoid_cost.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_focus));
                tv_strategy_avoid_cost.setTextAppearance(getContext(),resolveResId(R.style.LargeSelectTextStyle20));
                result = multiStrategy.addStrategy(RouteStrategy.AvoidCost);
                if (tv_strategy_NoExpressways.isChecked()) {
                    tv_strategy_NoExpressways.setChecked(false);
                    tv_strategy_NoExpressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
                    tv_strategy_NoExpressways.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
                    multiStrategy.removeStrategy(RouteStrategy.AvoidCongestionAndExpressways);
                }
            } else {
                tv_strategy_avoid_cost.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
                tv_strategy_avoid_cost.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
                result = multiStrategy.removeStrategy(RouteStrategy.AvoidCost);
            }
            if (result) {
                BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(),multiStrategy);
            }
            scheduleStrategyChange();
        }
    }

    /**
     * Returns its argument unchanged, so every style and drawable id is used as given.
     */
    private int resolveResId(int StyleId){
        return StyleId;
    }

    /**
     * Debounces strategy clicks so a burst of toggles sends one change to the presenter. The
     * countdown is stopped on every click, even when no message ends up being sent.
     */
    private void scheduleStrategyChange() {
        // A click within 300 ms of the last one drops the queued message. For example, clicks at 0
        // ms and 200 ms leave only one send, at about 500 ms. Clicks at 0 ms and 400 ms send
        // twice, at 300 ms and 700 ms.
        if (System.currentTimeMillis() - lastStrategyChangeTime < strategyDelayMs) {
            strategyDelayHandler.removeCallbacksAndMessages(null);
        }
        strategyDelayHandler.sendEmptyMessageDelayed(0, strategyDelayMs);
        lastStrategyChangeTime = System.currentTimeMillis();
        //停止倒计时
        ((RouteSearchPresenter) presenter).stopCountDown();
    }

    /**
     * Back shows the cover and cancels. True is returned for every key code, not only back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            showLoading();
        }
        return true;
    }

    /**
     * Runs on the UI thread, because the presenter may call it from another thread. It shows the
     * background cover over the map, then tells the presenter to cancel.
     */
    @Override
    public void showLoading() {
        Activity activity = getHostActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    routeMapBackground.setVisibility(View.VISIBLE);

                    if (presenter != null) {
                        ((RouteSearchPresenter) presenter).onCancel();
                    }
                }
            });
        }
    }

    /**
     * Presenter callback that can come from another thread. The toggles are synced on the UI
     * thread, and it uses getActivity, not getHostActivity.
     */
    @Override
    public void showMultiRoute(MultiRouteStrategy strategy) {
        getActivity().runOnUiThread(() -> updateStrategyViews(strategy));
    }

    /**
     * Sets each checkbox and its focus or normal style from the given strategy set. It has no
     * exclusion logic, so it shows whatever combination the set holds.
     */
    private void updateStrategyViews(MultiRouteStrategy strategy){
        tv_strategy_avoid_cost.setChecked(strategy.isAvoidCost());
        tv_strategy_Smart.setChecked(strategy.isAvoidCongestion());
        tv_strategy_NoExpressways.setChecked(strategy.isPrioritiseHighway());
        tv_strategy_Expressways.setChecked(strategy.isAvoidHighway());

        if(strategy.isAvoidCongestion()){
            tv_strategy_Smart.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_focus));
            tv_strategy_Smart.setTextAppearance(getContext(),resolveResId(R.style.LargeSelectTextStyle20));
        }else{
            tv_strategy_Smart.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
            tv_strategy_Smart.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
        }

        if(strategy.isAvoidCost()){
            tv_strategy_avoid_cost.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_focus));
            tv_strategy_avoid_cost.setTextAppearance(getContext(),resolveResId(R.style.LargeSelectTextStyle20));
        }else{
            tv_strategy_avoid_cost.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
            tv_strategy_avoid_cost.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
        }

        if(strategy.isPrioritiseHighway()){
            tv_strategy_NoExpressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_focus));
            tv_strategy_NoExpressways.setTextAppearance(getContext(),resolveResId(R.style.LargeSelectTextStyle20));
        }else{
            tv_strategy_NoExpressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
            tv_strategy_NoExpressways.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
        }

        if(strategy.isAvoidHighway()){
            tv_strategy_Expressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_focus));
            tv_strategy_Expressways.setTextAppearance(getContext(),resolveResId(R.style.LargeSelectTextStyle20));
        }else{
            tv_strategy_Expressways.setBackgroundResource(resolveResId(R.drawable.shape_path_strategy_bar_normal));
            tv_strategy_Expressways.setTextAppearance(getContext(),resolveResId(R.style.LargeTitleText));
        }
    }
}
