/*
 * Runs one navigation session at a time and fans its events out to registered NaviListener
 * objects. startNavi builds a NaviOption from preferences, location history and plate-restriction
 * settings, registers this object with NaviProxy for the current query source, and starts the
 * route query. The NaviEventListener callbacks then arrive here, and most are relayed through the
 * notify helpers. Some also feed the TrackManager recorder, speak guidance through TtsManager,
 * save the unfinished destination to preferences, or post traffic updates on the main handler.
 * stopNavi cancels the query and detaches the listener.
 */
package com.dorbevan.lanrovio.navigation.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.dorbevan.aibase.bean.MinorNaviInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitrack.TrackManager;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.navi.listener.NaviEventListener;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.navi.widget.NaviContainer;
import com.dorbevan.ailbs.utils.LBSConfig;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.speed.SpeedManager;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.flags.NaviFlags;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.lanrovio.navigation.route.RouteUtils;
import com.dorbevan.lanrovio.navigation.route.SpeedTextUtils;
import com.dorbevan.lanrovio.navigation.search.NaviProxy;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.hudble.ble.HUDClient;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NaviManager implements NaviEventListener {
    private static final String TAG = "Navigator";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile NaviManager sInstance;

    /**
     * Values for the "state" extra of the broadcast sent by sendNaviState.
     */
    public static String STATE_CLOSE = "close";
    public static String STATE_ROUTE = "route";
    public static String STATE_NAVIGATING = "navigating";

    /**
     * Bound to the main looper, so the traffic runnable and the delayed end-of-navigation
     * notification always run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets the notify loops iterate over a snapshot while listeners register
     * or unregister during a callback.
     */
    private List<NaviListener> listeners;
    private NaviProxy naviPresenter;
    private NaviOption naviOption;

    /**
     * Set by startNavi and cleared by resetNaviState; while true, buildTopRoadNameMsg puts the
     * route label in front of the spoken route summary.
     */
    private boolean isUserCustomStrategy;

    /**
     * Route summary built when a route succeeds; onQuerySourceChanged speaks it after a guidance
     * text and then sets it to null so it is spoken once.
     */
    private String pendingNaviText;

    /**
     * Starts true and is set true again by resetNaviState, so a second stopNavi call does nothing.
     */
    private boolean isNaviStopped;
    /**
     * The most recent start passed to setStartPoi; the reverse-geocode callback compares against
     * it to detect a newer start.
     */
    private PoiInfo startPoi;
    private volatile boolean isNaviInBackground; // 导航是否在后台运行

    /**
     * In-memory copy of the destination last written to preferences; saveLatestNaviInfo uses it to
     * skip rewriting the same POI.
     */
    private PoiInfo latestNoFinishPoiInfo;//保存最新未完成的后台poi

    private NaviInfo naviInfo = null;
    /**
     * Created on first use and reused; resetNaviState drops it after removing any pending post.
     */
    private TrafficStatusUpdateRunnable trafficUpdateRunnable;
    /**
     * Cached traffic entry for the link the car was last matched to; it is looked up again only
     * when the current link changes.
     */
    private TrafficStatus trafficStatus;

    /**
     * Last link and step indices seen in onNaviInfoUpdate; both start at 0 and are not reset when
     * a new session starts.
     */
    private int lastLinkIndex;
    private int lastStepIndex;

    private AtomicBoolean firstNaviTextPending = new AtomicBoolean(true);
    /**
     * Cleared by the first Baidu guidance text that is spoken; only while it is still true does a
     * Baidu text also speak pendingNaviText.
     */
    private AtomicBoolean baiduFirstTextPending = new AtomicBoolean(true);
    private AtomicBoolean routeRefreshPending = new AtomicBoolean(true);
    /**
     * Holds the boolean flag of the last guidance text received.
     */
    private AtomicBoolean isNavTextType = new AtomicBoolean(false);
    private final String turnOrSpeedPattern = "(.*左转.*)|(.*右转.*)|(.*当前时速.*)";
    /**
     * Set only by the AMAP route-success path; together with the limit preference it decides
     * whether AMAP guidance speaks pendingNaviText.
     */
    private boolean hasRestriction;
    /**
     * While true, onQuerySourceChanged drops every guidance text before speaking or notifying.
     */
    private boolean isPhoneWorking = false;

    private NaviManager() {
        listeners = new CopyOnWriteArrayList<>();
        isNaviStopped = true;
        hasRestriction = false;
        naviPresenter = new NaviProxy();
    }

    /**
     * Double-checked locking: the unsynchronized check makes later calls cheap, and the second
     * check inside the lock stops two threads from both creating an instance.
     */
    public static NaviManager getInstance() {
        if (sInstance == null) {
            synchronized (NaviManager.class) {
                if (sInstance == null) {
                    sInstance = new NaviManager();
                }
            }
        }

        return sInstance;
    }

    public void registerListener(NaviListener listener) {
        // The contains check keeps a listener from being added twice, so each listener gets one
        // call per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            Logger.info(TAG, "registerNavigatorEventListener: " + listener, LogLevel.RELEASE);
        }
    }

    public void unregisterListener(NaviListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            Logger.info(TAG, "unregisterNavigatorEventListener: " + listener, LogLevel.RELEASE);
        }
    }

    /**
     * Besides stopping current speech, the flag makes onQuerySourceChanged discard later guidance
     * until clearNaviState or a false call resets it.
     */
    public void setPhoneWorking(boolean phoneWorking) {
        this.isPhoneWorking = phoneWorking;
        /* 如果有电话接入 ，停止所有的TTS播放 */
        if(isPhoneWorking){
            TtsManager.getInstance().shutupAll();
        }
    }

    /**
     * Returns the Cancelable from NaviProxy.queryRoute. Route results, failures and guidance
     * arrive later through the NaviEventListener callbacks, because this object is registered as
     * the query listener first.
     */
    public Cancelable startNavi(Activity activity, NaviContainer naviContainer,
                                PoiInfo startPoiInfo, PoiInfo destPoiInfo, int strategyType,
                                RouteStrategy routeStrategy, boolean isUserCustomStrategy) {
        Logger.debug(TAG, "startNavi with: activity = " + activity
                + ", naviContainer = " + naviContainer
                + ", startPoiInfo = " + startPoiInfo
                + ", destPoiInfo = " + destPoiInfo
                + ", routeStrategy = " + routeStrategy
                + ", isUserCustomStrategy = " + isUserCustomStrategy);

        // A newly started session always counts as foreground.
        setIsNaviInBackground(false);
        boolean isMockNavi = isMockNavi();
        // In simulated navigation the displayed speed is seeded with 45 before any real fix
        // arrives.
        if (isMockNavi) {
            SpeedManager.getInstance().updateCurrentSpeed(45);
        }

        this.isUserCustomStrategy = isUserCustomStrategy;

        //reset option
        naviOption = new NaviOption()
                .setStartPoi(startPoiInfo)
                .setEndPoi(destPoiInfo)
                .setStrategy(BasePrefProvider.getNaviMultiStrategy(NaviApplication.getMaApplication()))
                .setSimulator(isMockNavi)
                .setContainer(naviContainer)
                .setActivity(activity);

        // Each recorded location is added to the option as an unnamed point; an empty history adds
        // none.
        List<AILocation> travelPoints = NaviLocationManager.getInstance().getLocationHistory();
        for (AILocation point : travelPoints) {
            PoiInfo viaPoind = new PoiInfo(point.getLatitude(), point.getLongitude(), "");
            naviOption.addLocation(viaPoind);
        }

        //车牌限行信息
        if (BasePrefProvider.isSetLimit(NaviApplication.getMaApplication())) {
            String carNumber = BasePrefProvider.getCarNumber(NaviApplication.getMaApplication());
            if (!TextUtils.isEmpty(carNumber)) {
                naviOption.setCarNumber(carNumber);
                naviOption.setCarType(BasePrefProvider.getCarType(NaviApplication.getMaApplication()));
            }
        }

        naviOption.setMultiBackupRoute(NaviFlags.dataTransformed);
        naviPresenter.setQueryListener(MapEnv.getQuerySource(NaviApplication.getMaApplication()), this);

        // Marks the session running and drops the previous guidance before the query, so callbacks
        // for this route see fresh state.
        isNaviStopped = false;
        naviInfo = null;
        routeRefreshPending.set(true);
        Logger.info(TAG, "startNavi option:" + naviOption
                + " ,source:" + MapEnv.getQuerySource(NaviApplication.getMaApplication())
                + " ,isUserCustomStrategy:" + isUserCustomStrategy, LogLevel.RELEASE);

        // strategyType is handed to NaviProxy.setNaviType through selectRouteId.
        selectRouteId(strategyType);
        // The navigating broadcast goes out before any route result arrives.
        sendNaviState(NaviManager.STATE_NAVIGATING);

        return naviPresenter.queryRoute(MapEnv.getQuerySource(NaviApplication.getMaApplication()), naviOption);
    }

    public void stopNavi() {
        stopNaviWithReset(true);
    }

    /**
     * reset only appears in the log; stopping runs resetNaviState only when a session is running.
     */
    private void stopNaviWithReset(boolean reset) {
        if (!isNaviStopped) {
            resetNaviState();
            Logger.info(TAG, "stopNavi source:" +
                    MapEnv.getQuerySource(NaviApplication.getMaApplication())
                    + " ,reset:" + reset, LogLevel.RELEASE);
        }
    }

    private void resetNaviState() {
        isNaviStopped = true;
        // Cancels the query and removes this listener for the source configured at this moment,
        // then broadcasts the close state.
        naviPresenter.cancelQuery(MapEnv.getQuerySource(NaviApplication.getMaApplication()));
        naviPresenter.removeQueryListener(MapEnv.getQuerySource(NaviApplication.getMaApplication()), this);
        this.isUserCustomStrategy = false;
        sendNaviState(NaviManager.STATE_CLOSE);
        // Removes a traffic post that has not run yet and drops the runnable, so the next
        // postTrafficUpdate creates a new one.
        if (trafficUpdateRunnable != null) {
            mainHandler.removeCallbacks(trafficUpdateRunnable);
            trafficUpdateRunnable = null;
        }
    }

    public void sendNaviState(String state) {
        // Other components observe sessions through this broadcast action; the state is one of the
        // STATE_ constants.
        Intent intent = new Intent("com.dorbevan.navi.state");
        intent.putExtra("state", state);
        NaviApplication.getMaApplication().sendBroadcast(intent);
        Logger.info(TAG, "sendNaviState: " + state);
    }

    public boolean isNaviStopped() {
        return isNaviStopped;
    }

    public boolean isMockNavi() {
        // Reads the default shared preferences; if the key was never written the result is false,
        // and the same holds for the two methods below.
        return PreferenceManager.getDefaultSharedPreferences(NaviApplication.getMaApplication()).getBoolean("mock_navi", false);
    }

    public boolean isSolidPosition() {
        return PreferenceManager.getDefaultSharedPreferences(NaviApplication.getMaApplication()).getBoolean("is_solid_position", false);
    }

    public boolean isManualPosition() {
        return PreferenceManager.getDefaultSharedPreferences(NaviApplication.getMaApplication()).getBoolean("is_manual_position", false);
    }

    /* 切换平行导航模式 */
    public void switchParallelRoad() {
        Logger.info(TAG, "switchParallelRoad", LogLevel.RELEASE);
        if (null != naviPresenter) {
            naviPresenter.stopGuide();
        }
    }

    public void switchElevatedRoad(int state) {
        Logger.info(TAG, "switchElevatedRoad", LogLevel.RELEASE);
        if (null != naviPresenter) {
            // The state value is passed straight to NaviProxy.setVoiceVolume.
            naviPresenter.setVoiceVolume(state);
        }
    }

    /**
     * 开启或关闭详细导航模式
     */
    public void setNaviDetailPlayMode(boolean detailPlay) {
        Logger.info(TAG, "setNaviDetailPlayMode, detailPlayMode=" + detailPlay, LogLevel.RELEASE);
        if (null != naviPresenter) {
            // detailPlay is passed straight to NaviProxy.setMuted.
            naviPresenter.setMuted(detailPlay);
        }
    }

    public void selectRouteId(int index) {
        Logger.info(TAG, "selectRouteId, routeId=" + index, LogLevel.RELEASE);
        if (naviPresenter != null) {
            naviPresenter.setNaviType(index);
        }
    }

    /**
     * Each notify helper calls one NaviListener method on every listener in turn, on the thread
     * that delivered the callback. Some helper names differ from the listener method they call.
     */
    private void notifyNaviInfo(NaviInfo naviInfo) {
        for (NaviListener listener : listeners) {
            listener.onNaviInfoUpdate(naviInfo);
        }
    }

    private void notifyRouteFailure(QueryOption queryOption, int errorCode) {
        for (NaviListener listener : listeners) {
            listener.onQueryResult(queryOption, errorCode);
        }
    }

    private void notifyRouteInfo(RouteInfo routeInfo) {
        for (NaviListener listener : listeners) {
            listener.onRouteChanged(routeInfo);
        }
    }

    private void notifyImage(boolean value, Bitmap bitmap) {
        for (NaviListener listener : listeners) {
            listener.onImage(value, bitmap);
        }
    }

    private void notifyImageBytes(boolean value, byte[] bytes) {
        for (NaviListener listener : listeners) {
            listener.onImageData(value, bytes);
        }
    }

    private void notifyRoadColors(boolean value, int size, int[] arr, int[] arr2) {
        for (NaviListener listener : listeners) {
            listener.onRouteData(value, size, arr, arr2);
        }
    }

    private void notifyParallelRoadStatus(NaviParallelRoadStatusInfo info) {
        for (NaviListener listener : listeners) {
            listener.onParallelRoadStatus(info);
        }
    }

    private void notifyFlagChanged(boolean value) {
        for (NaviListener listener : listeners) {
            listener.onFlagChanged(value);
        }
    }

    private void notifyNaviLocation(AMapNaviLocation info) {
        for (NaviListener listener : listeners) {
            listener.onLocationUpdate(info);
        }
    }

    /**
     * notifyNaviUpdate calls onNaviStart, notifyNaviStart calls onNaviOption, notifyRouteSelected
     * calls onRouteInfo and notifyRouteChanged calls onRouteSelected.
     */
    private void notifyNaviPaths(NaviPath[] info) {
        for (NaviListener listener : listeners) {
            listener.onNaviPaths(info);
        }
    }

    private void notifyNaviUpdate() {
        for (NaviListener listener : listeners) {
            listener.onNaviStart();
        }
    }

    private void notifyInnerNaviInfos(InnerNaviInfo[] infos) {
        for (NaviListener listener : listeners) {
            listener.onInnerNaviInfos(infos);
        }
    }

    private void notifyNaviStart(NaviOption naviOption) {
        for (NaviListener listener : listeners) {
            listener.onNaviOption(naviOption);
        }
    }

    private void notifyNaviStop(NaviOption naviOption, NaviStatisticsInfo naviStatisticsInfo) {
        for (NaviListener listener : listeners) {
            listener.onNaviSessionEnd(naviOption, naviStatisticsInfo);
        }
    }

    private void notifyNaviEnd(NaviOption naviOption, NaviStatisticsInfo naviStatisticsInfo) {
        for (NaviListener listener : listeners) {
            listener.onNaviStatistics(naviOption, naviStatisticsInfo);
        }
    }

    private void notifyNaviText(String text) {
        for (NaviListener listener : listeners) {
            listener.onTextEvent(text);
        }
    }

    private void notifyRouteSelected(RouteInfo routeInfo) {
        for (NaviListener listener : listeners) {
            listener.onRouteInfo(routeInfo);
        }
    }

    private void notifyRouteChanged(RouteInfo routeInfo) {
        for (NaviListener listener : listeners) {
            listener.onRouteSelected(routeInfo);
        }
    }

    private String[] splitNaviText(String text, float speed) {
        // The speed is truncated to an int before splitting, so 45.9 is passed as 45.
        return SpeedTextUtils.splitSpeedText((int) speed, text);
    }

    /**
     * A null start is ignored. A named start goes to queryPoi at once. An unnamed start is
     * reverse-geocoded through AMAP first, so it can be queried with a readable name.
     */
    public void setStartPoi(PoiInfo startPoi) {
        Logger.debug(TAG, "setStartPoi with: startPoi = " + startPoi);
        if (startPoi == null) {
            return;
        }
        this.startPoi = startPoi;

        if (!TextUtils.isEmpty(startPoi.getName())) {
            naviPresenter.queryPoi(MapEnv.getQuerySource(NaviApplication.getMaApplication()), startPoi);
        } else {
            ReverseGeocodeQueryOption option = new ReverseGeocodeQueryOption();
            option.location(this.startPoi.getPoint());
            GlobalServices.getQueryService().query(option, new QueryResultListener() {
                @Override
                public void onSuccess(QueryOption queryOption, QueryResult queryResult) {
                    // Names the POI that was queried; it is queried only while it is still the
                    // current start.
                    ReverseGeocodeQueryResult result = (ReverseGeocodeQueryResult) queryResult;
                    // Inside the listener, startPoi is the captured method parameter and
                    // NaviManager.this.startPoi is the field, which a later setStartPoi call may
                    // have replaced. The name is always written to the captured object.
                    startPoi.setName(result.getSimpleAddress());
                    if (NaviManager.this.startPoi == startPoi) {
                        naviPresenter.queryPoi(MapEnv.getQuerySource(NaviApplication.getMaApplication()), startPoi);
                    }
                }

                @Override
                public void onError(QueryOption queryOption, int i, String s) {
                    // On failure the current field is queried as it is, which may be a newer start
                    // and may still have no name.
                    naviPresenter.queryPoi(MapEnv.getQuerySource(NaviApplication.getMaApplication()), NaviManager.this.startPoi);
                }
            }, QuerySource.AMAP);
        }
    }

    @Override
    public void onNaviError(int errCode, String detail) {
        Logger.debug(TAG, "onNaviError, errCode: " + errCode + ", errMsg:" + detail, LogLevel.RELEASE);
        // Listeners receive the fixed code 33 and the current naviOption, whatever errCode the
        // engine reported.
        notifyRouteFailure(naviOption, 33);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // The latest info is always stored and passed to listeners; the recorder work below runs
        // only when a track recorder exists.
        this.naviInfo = naviInfo;
        if (null != TrackManager.getInstance().getSession().getRecorder()) {
            // handle traffic status
            TrafficStatus.Status status = trafficStatus == null ? TrafficStatus.Status.UNKNOWN : trafficStatus.getStatus();
            if (trafficStatus == null || trafficStatus.getLinkIndex() != naviInfo.getCurLink()) {
                for (TrafficStatus trafficStatus : naviInfo.getTrafficStatuses()) {
                    if (trafficStatus.getLinkIndex() == naviInfo.getCurLink()) {
                        status = trafficStatus.getStatus();
                        this.trafficStatus = trafficStatus;
                        break;
                    }
                }
            }

            // handle car-position
            AILonlat carCoord = naviInfo.getCarCoord();
            int currentLink = naviInfo.getCurLink();
            int currentStep = naviInfo.getCurStep();

            // The car position snaps to a route vertex when the step or link changes. After a step
            // change it becomes the step's first coordinate. After a link change within the same
            // step it becomes the first coordinate of that link, if the index is within the step's
            // link list. Otherwise the engine's position is kept.
            if (lastLinkIndex != currentLink || lastStepIndex != currentStep) {
                AMapNaviStep step = getCurrentNaviPath().getSteps().get(currentStep);
                if (null != step.getCoords() && step.getCoords().size() > 0) {
                    // A step change does not update lastLinkIndex. For example, going from step
                    // 2/link 3 to step 3/link 0 snaps to the step start, and the next update on
                    // step 3/link 0 still differs at the link and snaps to link 0.
                    if (lastStepIndex != currentStep) {
                        lastStepIndex = currentStep;
                        carCoord = new AILonlat(step.getCoords().get(0).getLongitude(),
                                step.getCoords().get(0).getLatitude());
                    } else {
                        List<AMapNaviLink> aMapNaviLinks = step.getLinks();
                        if (aMapNaviLinks != null && aMapNaviLinks.size() > currentLink) {
                            AMapNaviLink aMapNaviLink = aMapNaviLinks.get(currentLink);
                            if (lastLinkIndex != currentLink) {
                                lastLinkIndex = currentLink;
                                carCoord = new AILonlat(aMapNaviLink.getCoords().get(0).getLongitude(),
                                        aMapNaviLink.getCoords().get(0).getLatitude());
                            }
                        }
                    }
                }
            }

            // The speed is truncated to an int for the recorder; the traffic status is the one
            // chosen above.
            TrackManager.getInstance().getSession().getRecorder().updateCarState(
                    carCoord,
                    (int) naviInfo.getCarSpeed(),
                    naviInfo.getCarDirection(),
                    naviInfo.getCurRoadName(),
                    naviInfo.getCameraCoord(),
                    naviInfo.getCameraDistance(),
                    naviInfo.getLimitSpeed(),
                    status);

        }

        notifyNaviInfo(naviInfo);
    }


    private AMapNaviPath getCurrentNaviPath() {
        // The path always comes from the AMAP engine singleton, whatever query source is
        // configured.
        return AMapNavi.getInstance(NaviApplication.getMaApplication()).getNaviPath();
    }

    @Override
    public void onStatisticsUpdate(NaviStatisticsInfo info) {
        // Statistics reach the recorder only while a recording session exists; listeners are not
        // told.
        if (null != TrackManager.getInstance().getSession().getRecorder()) {
            TrackManager.getInstance().getSession().getRecorder().updateStatistics(info);
        }
    }

    @Override
    public void onNaviInfoRecorded(NaviInfo info) {
        Logger.info(TAG, "onTrafficStatusUpdate naviInfo:" + info, LogLevel.RELEASE);
        // The info goes through postTrafficUpdate, so listeners receive it later on the main
        // thread through onRouteInfo.
        postTrafficUpdate(info);

    }

    private void postTrafficUpdate(RouteInfo routeInfo) {
        // With the Baidu map source no traffic updates are posted at all.
        if (MapEnv.getMapSource(NaviApplication.getMaApplication()) == MapEnv.MapSource.Baidu) {
            return;
        }
        if (trafficUpdateRunnable == null) {
            trafficUpdateRunnable = new TrafficStatusUpdateRunnable();
        }
        trafficUpdateRunnable.setRouteInfo(routeInfo);
        // Removing before posting merges bursts. If two updates arrive before the main loop runs,
        // the runnable runs once with the later route.
        mainHandler.removeCallbacks(trafficUpdateRunnable);
        mainHandler.post(trafficUpdateRunnable);
    }

    @Override
    public void onNaviOptionSet(NaviOption naviOption) {
        Logger.info(TAG, "onNaviStart, option:" + naviOption);
        // Reaches listeners through onNaviOption.
        notifyNaviStart(naviOption);
    }

    @Override
    public void onStatisticsRecorded(NaviStatisticsInfo info) {
        Logger.info(TAG, "onNaviStop, totalDistance:"
                + info.getUseDistance()
                + " ,seconds:" + info.getUseTime()
                + " ,overspeedCount:" + info.getOverSpeedCount());

        if (null != TrackManager.getInstance().getSession().getRecorder()) {
            // Stores statistics against the session's naviOption field rather than an option from
            // the callback, then ends the driving-analysis session.
            TrackManager.getInstance().getSession().getRecorder().storeStatistics(naviOption, info);
            DrivingManager.getInstance().stopNav();
        }

        notifyNaviStop(naviOption, info);
    }

    @Override
    public void onStatisticsStored(NaviStatisticsInfo info) {
        Logger.info(TAG, "onNaviEnd, totalDistance:"
                + info.getUseDistance()
                + " ,seconds:" + info.getUseTime()
                + " ,overspeedCount:" + info.getOverSpeedCount());

        // Saves the statistics and ends driving analysis, like onStatisticsRecorded, but listeners
        // are told only after the delay below.
        if (null != TrackManager.getInstance().getSession().getRecorder()) {
            TrackManager.getInstance().getSession().getRecorder().saveStatistics(naviOption, info);
            DrivingManager.getInstance().stopNav();
        }

        // After one second the saved unfinished destination is cleared, because the trip ended.
        // The runnable reads the naviOption field when it runs, so a clearNaviState call within
        // that second hands listeners null.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearLatestNaviInfo();
                notifyNaviEnd(naviOption, info);
            }
        }, 1000);
    }

    @Override
    public void onQuerySourceChanged(QuerySource naviTxtType, String type, boolean text) {
        Logger.info(TAG, "onGetNavigationText naviTxtType:" + naviTxtType
                + ", type:" + text + ", text:" + type, LogLevel.RELEASE);

        if (isPhoneWorking) {
            Logger.info(TAG, "onGetNavigationText isPhoneWorking:" + isPhoneWorking);
            return;
        }

        if (HomeCardManager.getInstance().isCmdQA()) {
            Logger.info(TAG, "onGetNavigationText is custom cmd qa.");
            return;
        }

        // This one GPS-weak message is replaced by a different wording before it is spoken or
        // passed on.
        if ("当前GPS信号弱，位置刷新可能不及时".equalsIgnoreCase(type)){
            type = "GPS变差了，导航可能不及时";
        }

        this.isNavTextType.get();
        String firstPlayText = type;
        String secondPlayText = "";

        float currentSpeed = SpeedManager.getInstance().getDisplaySpeed();
        if (naviTxtType == QuerySource.AMAP) {
            // Each AMAP text that NaviStatisticsInfo.analyseOverSpeed matches adds one overspeed
            // event to the recorder.
            if (NaviStatisticsInfo.analyseOverSpeed(type)) {
                if (null != TrackManager.getInstance().getSession().getRecorder()) {
                    TrackManager.getInstance().getSession().getRecorder().addOverSpeed(1);
                }
            }
            if (!TextUtils.isEmpty(type)) {
                // Splitting can produce a second message; it is kept only if present and
                // non-empty. An empty text skips splitting and stays empty.
                String[] messages = splitNaviText(type, currentSpeed);
                firstPlayText = messages[0];
                if (messages.length > 1 && !TextUtils.isEmpty(messages[1])) {
                    secondPlayText = messages[1];
                }
            }
        }

        // The beep plays whenever the flag is true, for any source and even when the text is
        // empty.
        if (text) {
            GlobalServices.getBeepPlayerService().playBeep(NaviApplication.getMaApplication(),
                    4);
        }

        this.isNavTextType.set(text);
        if (naviTxtType == QuerySource.AMAP) {
            if (!TextUtils.isEmpty(firstPlayText)) {
                // Only the first part depends on the voice preference; the second part and the
                // pending summary below are spoken without checking it.
                if (BasePrefProvider.isNaviVoice(NaviApplication.getMaApplication())) {
                    TtsManager.getInstance().speak(firstPlayText, 3, false);
                }
                if(HUDClient.debug){
                    /* 推送给HUD的消息内容 */
                    EventBus.getDefault().post(new MinorNaviInfo(6, firstPlayText));
                }

                if (!TextUtils.isEmpty(secondPlayText)) {
                    TtsManager.getInstance().speak(secondPlayText, 3, false);
                }
                // For AMAP the route summary is spoken only when the limit preference is on and
                // the route had a restriction; otherwise it stays pending for a later text.
                if (BasePrefProvider.isSetLimit(NaviApplication.getMaApplication()) && hasRestriction
                        && !TextUtils.isEmpty(pendingNaviText)) {
                    TtsManager.getInstance().speak(pendingNaviText, 3, false);
                    pendingNaviText = null;
                }
                if (firstNaviTextPending.get()) {
                    firstNaviTextPending.set(false);
                }
            }

        } else if (naviTxtType == QuerySource.BAIDU) {
            // Baidu texts are spoken only when the flag is false, and the pending summary is added
            // only to the first spoken Baidu text.
            if (!TextUtils.isEmpty(firstPlayText) && !text) {
                TtsManager.getInstance().speak(firstPlayText, 3, false);
                if (!TextUtils.isEmpty(secondPlayText)) {
                    TtsManager.getInstance().speak(secondPlayText, 3, false);
                }
                if (baiduFirstTextPending.get()) {
                    baiduFirstTextPending.set(false);
                    if (!TextUtils.isEmpty(pendingNaviText)) {
                        TtsManager.getInstance().speak(pendingNaviText, 3, false);
                        pendingNaviText = null;
                    }
                }
                if (firstNaviTextPending.get()) {
                    firstNaviTextPending.set(false);
                }
            }

        } else {
            Logger.warn(TAG, "incorrect QuerySource: " + naviTxtType);
        }

        // Listeners get the first part for every source, including unrecognised ones, unless the
        // early returns above fired.
        notifyNaviText(firstPlayText);
    }

    @Override
    public void onRouteCalculated(QueryOption queryOption, RouteInfo routeInfo, LBSConfig.CalRouteReason isForYaw) {
        Logger.info(TAG, "onCalculateRouteSuccess isForYaw:" + isForYaw + ", routeInfo:" + routeInfo, LogLevel.RELEASE);
        // Any reason other than ROUTE_TYPE_COMMON is treated as a reroute. Lane colours and
        // junction images are cleared, listeners get onRouteChanged, and the recorder logs the new
        // engine path.
        if (isForYaw != LBSConfig.CalRouteReason.ROUTE_TYPE_COMMON) {
            String ttsMsg = "偏航了，重新规划路线";
            TtsManager.getInstance().speak(ttsMsg, 2);
            notifyRoadColors(false, 0, null, null);
            notifyImage(false, (Bitmap) null);
            notifyImageBytes(false, (byte[]) null);

            handleRouteSuccessForYaw(queryOption, routeInfo);

            if (null != TrackManager.getInstance().getSession().getRecorder()) {
                TrackManager.getInstance().getSession().getRecorder().recordRoute(
                        AMapNavi.getInstance(NaviApplication.getMaApplication()).getNaviPath(), isForYaw
                );
            }

        } else {
            handleRouteSuccess(queryOption, routeInfo);
        }
    }

    @Override
    public void onRouteQueryStart(QueryOption queryOption, int errCode, boolean isForYaw) {
        Logger.info(TAG, "onCalculateRouteFailure errCode:" + errCode + " , isForYaw:" + isForYaw, LogLevel.RELEASE);
        // Failures flagged as reroutes are only logged; other failures reach listeners as code 32
        // through handleRouteFailure.
        if (isForYaw) {
            //这里不处理偏航导致的算路失败
        } else {
            handleRouteFailure(queryOption, errCode);
        }
    }

    /**
     * These callbacks have no logic of their own; each forwards its arguments to the matching
     * notify helper.
     */
    @Override
    public void onBitmapReady(boolean useBitmap, Bitmap bitmap) {
        notifyImage(useBitmap, bitmap);
    }

    @Override
    public void onImageDataReady(boolean useBitmap, byte[] bytes) {
        notifyImageBytes(useBitmap, bytes);
    }

    @Override
    public void onLaneInfoUpdate(boolean useBackground, int backgroundColor, int[] indicatorType, int[] indicatorTypeBackground) {
        notifyRoadColors(useBackground, backgroundColor, indicatorType, indicatorTypeBackground);
    }

    @Override
    public void onParallelRoadStatus(NaviParallelRoadStatusInfo info) {
        notifyParallelRoadStatus(info);
    }

    @Override
    public void onNaviModeChanged(boolean isParallel) {
        notifyFlagChanged(isParallel);
    }

    @Override
    public void onLocationUpdate(AMapNaviLocation info) {
        notifyNaviLocation(info);
    }

    @Override
    public void onNaviPathsUpdate(NaviPath[] name) {
        notifyNaviPaths(name);
    }

    @Override
    public void onNaviStart() {
        notifyNaviUpdate();
    }

    @Override
    public void onInnerNaviInfo(InnerNaviInfo[] info) {
        notifyInnerNaviInfos(info);
    }

    private void handleRouteSuccess(QueryOption queryOption, RouteInfo routeInfo) {
        // Saves the destination first, so an interrupted trip can be found in preferences, then
        // does the source-specific work and the traffic update.
        saveLatestNaviInfo(routeInfo.getEndPoiInfo());

        /* 优先待播报的导航播报内容 */
        if (MapEnv.getQuerySource(NaviApplication.getMaApplication()) == QuerySource.BAIDU) {
            handleRouteSuccessBaidu(queryOption, routeInfo);
        } else {
            handleRouteSuccessAmap(queryOption, routeInfo);
        }

        // With the Baidu map source, postTrafficUpdate returns without posting.
        postTrafficUpdate(routeInfo);
    }

    private void handleRouteSuccessBaidu(QueryOption queryOption, RouteInfo routeInfo) {
        Logger.info(TAG, "calculateRouteSuccessBaidu queryOption:" + queryOption, LogLevel.RELEASE);
        notifyRouteChanged(routeInfo);
        // The restriction description is appended to the spoken summary here, after a Chinese
        // comma; hasRestriction is left unchanged.
        pendingNaviText = buildTopRoadNameMsg(routeInfo);

        if (routeInfo.getRestrictionInfo() != null && !TextUtils.isEmpty(routeInfo.getRestrictionInfo().getDescription())) {
            pendingNaviText = pendingNaviText + "，" + routeInfo.getRestrictionInfo().getDescription();
        }
    }

    private void handleRouteSuccessAmap(QueryOption queryOption, RouteInfo routeInfo) {
        Logger.info(TAG, "calculateRouteSuccessAMap queryOption:" + queryOption, LogLevel.RELEASE);
        notifyRouteChanged(routeInfo);
        pendingNaviText = buildTopRoadNameMsg(routeInfo);
        // AMAP keeps the description out of the summary and only records whether one exists;
        // onQuerySourceChanged reads that flag.
        hasRestriction = routeInfo.getRestrictionInfo() != null && !TextUtils.isEmpty(routeInfo.getRestrictionInfo().getDescription());
    }

    public String buildTopRoadNameMsg(RouteInfo routeInfo) {
        StringBuffer sb = new StringBuffer();
        // Up to three major road names come from RouteUtils. If isUserCustomStrategy is false and
        // no names are returned, routeLabel is empty and both format arguments are empty strings.
        String topRoadName = RouteUtils.getInstance().topRoadNames(routeInfo, 3);

        if (isUserCustomStrategy) {
            sb.append(routeInfo.getRouteLabel()).append("路线，");
        }
        if (!TextUtils.isEmpty(topRoadName)) {
            sb.append("途经").append(topRoadName);
        }

        String routeLabel = sb.toString();
        String topRoadNameMsg = NaviApplication.getMaApplication().getResources().getString(R.string.fast_navi_format, "", routeLabel);
        Logger.info(TAG, "TopRoadNameMsg:" + topRoadNameMsg, LogLevel.RELEASE);
        return topRoadNameMsg;
    }

    private void handleRouteSuccessForYaw(QueryOption queryOption, RouteInfo routeInfo) {
        if (MapEnv.getQuerySource(NaviApplication.getMaApplication()) == QuerySource.BAIDU) {
            handleRouteSuccessBaiduForYaw(queryOption, routeInfo);
        } else {
            handleRouteSuccessAmapForYaw(queryOption, routeInfo);
        }
    }

    private void handleRouteSuccessBaiduForYaw(QueryOption queryOption, RouteInfo routeInfo) {
        Logger.info(TAG, "calculateRouteSuccessBaiduForYaw queryOption:" + queryOption, LogLevel.RELEASE);
        notifyRouteInfo(routeInfo);
    }

    /**
     * Unlike the Baidu reroute path, AMAP reroutes also post a traffic update.
     */
    private void handleRouteSuccessAmapForYaw(QueryOption queryOption, RouteInfo routeInfo) {
        Logger.info(TAG, "calculateRouteSuccessAMapForYaw queryOption:" + queryOption, LogLevel.RELEASE);
        notifyRouteInfo(routeInfo);

        postTrafficUpdate(routeInfo);
    }

    private void handleRouteFailure(QueryOption queryOption, int errCode) {
        Logger.error(TAG, "CalRouteAndNaviListenerImpl onCalculateRouteFailure, errCode:" + errCode, LogLevel.RELEASE);
        // The engine's errCode is only logged; listeners always receive 32.
        notifyRouteFailure(queryOption, 32);
    }

    public void setIsNaviInBackground(boolean value) {
        // Logs only real changes; the volatile field lets other threads read the latest value.
        if (this.isNaviInBackground != value) {
            this.isNaviInBackground = value;
            Logger.info(TAG, "setIsNaviInBackground: " + value);
        }
    }

    public boolean isNaviInBackground() {
        return isNaviInBackground;
    }

    /**
     * 清除最新正在导航的poi信息
     */
    private void clearLatestNaviInfo() {
        // Preferences are cleared only when the in-memory copy is set, so a saved entry is left
        // alone if this object never saved one.
        if (latestNoFinishPoiInfo != null) {
            NaviPrefHelper.clearLatestNoFinishNaviInfo(NaviApplication.getMaApplication());
            latestNoFinishPoiInfo = null;
            Logger.warn(TAG, "clearLatestNaviInfo");
        }
    }

    /**
     * 保存最新正在导航
     */
    private void saveLatestNaviInfo(PoiInfo poiInfo) {
        // A null POI, or one equal to the cached copy, is not written again; equality depends on
        // PoiInfo.equals.
        if (poiInfo == null
                || poiInfo.equals(latestNoFinishPoiInfo)) {
            Logger.warn(TAG, "saveLatestNaviInfo failed , poiInfo:" + poiInfo
                    + " , mLatestNoFinishPoiInfo:" + latestNoFinishPoiInfo);
            return;
        }
        latestNoFinishPoiInfo = poiInfo;
        NaviPrefHelper.setLatestNoFinishNaviInfo(NaviApplication.getMaApplication(),
                latestNoFinishPoiInfo);
        Logger.debug(TAG, "saveLatestNaviInfo success , poiInfo:"
                + latestNoFinishPoiInfo, LogLevel.RELEASE);
    }

    public void clearNaviState(){
        // Resets the phone flag, the option and the cached destination only; it neither stops a
        // running session nor touches preferences.
        isPhoneWorking = false;
        naviOption = null;
        latestNoFinishPoiInfo = null;
    }

    /**
     * Reused for every traffic post; each run delivers the most recent route to listeners through
     * onRouteInfo on the main thread.
     */
    private class TrafficStatusUpdateRunnable implements Runnable {

        RouteInfo routeInfo;

        public void setRouteInfo(RouteInfo routeInfo) {
            this.routeInfo = routeInfo;
        }

        @Override
        public void run() {
            Logger.info(TAG, "onTrafficStatusUpdate TrafficStatusUpdateRunnable run.");
            notifyRouteSelected(routeInfo);
        }
    }

}
