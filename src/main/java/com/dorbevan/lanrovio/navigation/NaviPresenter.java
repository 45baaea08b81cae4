/*
 * Drives one navigation screen by sitting between the shared NaviManager, a guide presenter that
 * draws the guidance views, and the HUD and mirror outputs. onViewAttached fetches the navigator,
 * registers the listener below and registers this object as the NaviStatusModule, so other modules
 * can reach the guide through ModuleRegistry. A start request from startNavi, fastNavi or
 * setNaviDestination becomes a StartNaviTask. That task runs at once if showNaviGuide has already
 * built the guide presenter; otherwise it waits for it. When the navigator reports its options,
 * startNav builds a driving track from the AMap paths on a background thread. onViewDetached
 * unregisters the listener, stops the navigator and drops it.
 */
package com.dorbevan.lanrovio.navigation;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.dorbevan.aibase.bean.MinorNaviInfo;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.aitrack.TrackManager;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.flags.NaviFlags;
import com.dorbevan.lanrovio.navigation.manager.NaviListener;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.lanrovio.navigation.presenter.NaviGuidePresenterImpl;
import com.dorbevan.lanrovio.navigation.presenter.NaviReportPresenterImpl;
import com.dorbevan.lanrovio.navigation.presenter.NaviVoiceTipPresenter;
import com.dorbevan.lanrovio.navigation.search.RouteSearchAdapter;
import com.dorbevan.lanrovio.navigation.statistics.NaviStatisticsReporter;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.hudble.ble.HUDClient;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.mirror.HudManager;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.modules.NaviStatusModule;
import com.norrenia.blehud.manager.HudBleManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviPresenter extends BasePresenter<NaviActivity> implements NaviStatusModule {

    private static final String TAG = "NaviPresenter";

    /**
     * Latest start request; each doStartNavi replaces it, so only the last request made before the
     * guide exists is replayed by showNaviGuide.
     */
    private StartNaviTask startNaviTask;
    /**
     * Weak so the presenter does not keep the fragment container alive; null until
     * setFragmentContainer runs, and get() may return null later.
     */
    private Reference<FragmentContainer> fragmentContainerRef;
    /**
     * Null until showNaviGuide runs; while null, most listener callbacks and status-module methods
     * below do nothing.
     */
    private NaviGuidePresenterImpl guidePresenter;
    /**
     * Created only by initMusicPresenter and used only by setMusicStatus.
     */
    private NaviVoiceTipPresenter musicPresenter;
    /**
     * Set, together with routeStrategy, from the task's values when StartNaviTask.run executes.
     */
    private PoiInfo destPoi;
    private RouteStrategy routeStrategy;
    /**
     * Taken from NaviManager.getInstance() in onViewAttached and set back to null in
     * onViewDetached, so null here means no attached view.
     */
    private NaviManager navigator;
    /**
     * Cleared by onNaviOption and set by either end callback; the delayed task from checkNaviEnded
     * reads it when it fires.
     */
    private boolean naviEnded = false;
    private NaviListener naviListener = new NaviListener() {

        // Both values are overwritten on every update and only feed the icon rewrite in
        // onNaviInfoUpdate.
        private int stepRetainDistance;
        private int iconType;
        // Last route from onRouteSelected; handed to startNav when the options arrive, and null if
        // no route was selected first.
        private RouteInfo routeInfo;

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            Logger.d(TAG, "onNaviInfoUpdate, c_retainDistance:" + naviInfo.getCurStepRetainDistance()
                            + ", c_retainTime:" + naviInfo.getCurStepRetainTime()
                            + ", nextRoad:" + naviInfo.getNextRoadName()
                            + ", retainDistance:" + naviInfo.getPathRetainDistance()
                            + ", retainTime:" + naviInfo.getPathRetainTime()
                            + ", speed:" + naviInfo.getCarSpeed()
                            + ", curPt:" + naviInfo.getCarCoord()
                            + ", direction:" + naviInfo.getCarDirection()
            );
            stepRetainDistance = naviInfo.getCurStepRetainDistance();
            iconType = naviInfo.getIconType();
            // Far-away exit/entry icons are shown as straight ahead
            if ((iconType == 16 || iconType == 14) && stepRetainDistance > 1000) {
                // With icon 16 and 1500 m left the icon becomes 9; with icon 14 and exactly 1000 m
                // it stays 14, because the test is strictly greater than 1000.
                naviInfo.setIconType(9);
            }
            // The guide and the HUD push both read the same, possibly rewritten, object, so they
            // show the same icon type.
            if (guidePresenter != null) {
                guidePresenter.onNaviInfoUpdate(naviInfo);
            }
            HudBleManager.getInstance().pushNaviInfo(naviInfo);
            // In HUD debug mode the icon type (key 0) and the next road name (key 4) are also
            // posted as MinorNaviInfo events on the EventBus.
            if (HUDClient.debug) {
                de.greenrobot.event.EventBus.getDefault().post(new MinorNaviInfo(0, naviInfo.getIconType() + ""));
                de.greenrobot.event.EventBus.getDefault().post(new MinorNaviInfo(4, naviInfo.getNextRoadName()));
            }
        }

        @Override
        public void onNaviOption(NaviOption naviOption) {
            Logger.i(TAG, "onNaviStart with: naviOption = " + naviOption);
            // Reset so the force-end check treats this session as running until one of the end
            // callbacks sets it again.
            naviEnded = false;

            // Reads the stored play mode and applies it through updateNavigatorMode, which does
            // nothing while navigator is null.
            boolean detailPlayMode = NaviPrefHelper.isNaviDetailPlayMode(NaviApplication.getMaApplication());
            updateNavigatorMode(detailPlayMode);

            // startNav reads AMap paths and may wait on a reverse geocode, so it runs on the
            // background executor. The HUD session is started right away on this thread.
            BackgroundExecutor.getInstance().execute(() -> startNav(naviOption, routeInfo));
            HudBleManager.getInstance().startSession();
        }

        @Override
        public void onNaviStatistics(NaviOption naviOption, NaviStatisticsInfo naviStatisticsInfo) {
            Logger.i(TAG, "onNaviEnd with: naviStatisticsInfo = " + naviStatisticsInfo);
            // The statistics end path does reporting, shows the report screen, resets the mirror
            // and HUD, and closes the BLE session.
            naviEnded = true;
            NaviStatisticsReporter.reportNaviStatistics(NaviApplication.getMaApplication(), naviOption, naviStatisticsInfo);
            // A new report presenter is built each time from the same weak container reference.
            NaviReportPresenterImpl reportPresenter = new NaviReportPresenterImpl(fragmentContainerRef);
            NodeFragmentBundle arguments = new NodeFragmentBundle();
            arguments.putObject("endinfo", naviStatisticsInfo);
            reportPresenter.showReport(arguments);
            // Sends null navi info with the current speed to the mirror, marked as ended, before
            // the HUD returns to its main page.
            MirrorManager.getInstance().sendNaviInfo(null, true, (int) NaviLocationManager.getInstance().getSpeed(), false);
            HudManager.getInstance().go2MainPage();
            HudBleManager.getInstance().stopSession();
        }

        @Override
        public void onNaviSessionEnd(NaviOption naviOption, NaviStatisticsInfo naviStatistics) {
            Logger.i(TAG, "onNaviStop with: naviStatisticsInfo = " + naviStatistics);
            // This end path only clears the guide image and reports the summary; it leaves the HUD
            // and BLE session as they are.
            naviEnded = true;
            if (guidePresenter != null) {
                // Uses the uncached, null-bitmap form of onNaviImageReady, the same form onImage
                // passes on when no image is cached.
                guidePresenter.onNaviImageReady(false, (Bitmap) null);
            }
            NaviStatisticsReporter.reportNaviSummary(NaviApplication.getMaApplication(), naviOption, naviStatistics);
        }

        @Override
        public void onTextEvent(String event) {
            // Every text event goes to the HUD before it is checked for the end phrase.
            HudBleManager.getInstance().pushNaviText(event);
            checkNaviEnded(event);
        }

        // Forces the navigation to end if no end callback arrives shortly after the final announcement
        void checkNaviEnded(String text) {
            // Matches by contains on a fixed end-of-navigation phrase and checks again after 5000
            // ms. For example, if the phrase arrives at 0 s and onNaviStatistics sets naviEnded at
            // 2 s, the task does nothing at 5 s. If no end callback comes, it repeats the mirror
            // and HUD reset and calls notifyNaviStart, which stops navigation and finishes the
            // activity.
            if (!TextUtils.isEmpty(text) && text.contains("本次导航结束")) {
                TaskScheduler.getInstance().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!naviEnded) {
                            MirrorManager.getInstance().sendNaviInfo(null, true, (int) NaviLocationManager.getInstance().getSpeed(), false);
                            HudManager.getInstance().go2MainPage();
                            notifyNaviStart();
                            Logger.d(TAG, "force end navigation");
                        }
                    }
                }, "CheckIfEndedTask", 5000L);
            }
        }

        @Override
        public void onImage(boolean cached, Bitmap bitmap) {
            if (guidePresenter != null) {
                guidePresenter.onNaviImageReady(cached, bitmap);
                // The guide gets every image with its cached flag, but the BLE HUD gets the bitmap
                // only when cached and null otherwise. Nothing is pushed while guidePresenter is
                // null.
                if (cached) {
                    HudBleManager.getInstance().pushImage(bitmap);
                } else {
                    HudBleManager.getInstance().pushImage((Bitmap) null);
                }
            }
        }

        @Override
        public void onImageData(boolean cached, byte[] data) {
            if (guidePresenter != null) {
                guidePresenter.onByteDataReceived(cached, data);
            }
        }

        @Override
        public void onRouteData(boolean cached, int type, int[] realColors, int[] themeColors) {
            if (guidePresenter != null) {
                guidePresenter.onLaneDataUpdated(cached, type, realColors, themeColors);
            }
            // Unlike images, road colors reach the HUD even when no guide exists: cached data is
            // pushed, and anything else clears the HUD colors.
            if (cached) {
                HudBleManager.getInstance().pushRoadColors(realColors, themeColors);
            } else {
                HudBleManager.getInstance().clearRoadColors();
            }
        }

        @Override
        public void onRouteInfo(RouteInfo routeInfo) {
            Logger.d(TAG, "onTrafficStatusUpdate onRefreshNaviTraffic naviGuidePresenter:" + String.valueOf(guidePresenter));
            if (guidePresenter != null) {
                guidePresenter.onRouteInfoReady(routeInfo);
            }
        }

        @Override
        public void onRouteSelected(RouteInfo routeInfo) {
            Logger.i(TAG, "onCalculateRouteSuccess with: routeInfo = " + routeInfo);
            // Kept so the next onNaviOption can pass the chosen route to startNav.
            this.routeInfo = routeInfo;
            if (guidePresenter != null) {
                guidePresenter.onRouteSelected(routeInfo);
            }
        }

        @Override
        public void onQueryResult(QueryOption option, int code) {
            // Any query result code reaching here is treated as a route calculation failure. A
            // fixed failure phrase is spoken at priority 3, and the guide's broadcast is stopped
            // only after playback ends.
            Logger.d(TAG, "on calc route fail = " + code, LogLevel.RELEASE);
            TtsManager.getInstance().speak("计算路径请求失败", 3, new TtsManager.TtsListener() {
                @Override
                public void onPlayBeginning(String text) {

                }

                @Override
                public void onPlayEnd(String text, int priority) {
                    // Checked when playback ends, because the guide presenter may have changed
                    // since speaking began.
                    if (guidePresenter != null) {
                        guidePresenter.stopVoiceBroadcast();
                    }
                }
            });
        }

        @Override
        public void onRouteChanged(RouteInfo routeInfo) {
            if (guidePresenter != null) {
                guidePresenter.onRouteInfoReady(routeInfo);
            }
        }

        @Override
        public void onParallelRoadStatus(NaviParallelRoadStatusInfo naviParallelRoadStatusInfo) {
            if (guidePresenter != null) {
                guidePresenter.onParallelRoadStatusChanged(naviParallelRoadStatusInfo);
            }
        }

        // One AILocation is reused for every update; all six fields are overwritten before each
        // hand-off, so the location service receives the same object each time.
        private AILocation gpsLocation = new AILocation("gps");

        @Override
        public void onLocationUpdate(AMapNaviLocation naviLocation) {
            if (guidePresenter != null) {
                guidePresenter.onLocationUpdate(naviLocation);
            }
            // A null location is still forwarded to the guide but is not sent to the location
            // service.
            if (naviLocation != null) {
                gpsLocation.setAccuracy(naviLocation.getAccuracy());
                gpsLocation.setAltitude(naviLocation.getAltitude());
                gpsLocation.setBearing(naviLocation.getBearing());
                gpsLocation.setLatitude(naviLocation.getCoord().getLatitude());
                gpsLocation.setLongitude(naviLocation.getCoord().getLongitude());
                gpsLocation.setSpeed(naviLocation.getSpeed());
                GlobalServices.getLocationService().updateLocation(gpsLocation);
            }
        }

        @Override
        public void onNaviPaths(NaviPath[] naviPaths) {
            if (guidePresenter != null) {
                guidePresenter.onPathsUpdated(naviPaths);
            }
        }

        @Override
        public void onNaviStart() {
            // The navigator's onNaviStart callback is forwarded to the guide as onRerouteStarted.
            if (guidePresenter != null) {
                guidePresenter.onRerouteStarted();
            }
        }

        @Override
        public void onInnerNaviInfos(InnerNaviInfo[] innerNaviInfos) {
            if (guidePresenter != null) {
                guidePresenter.onInnerNaviInfoUpdated(innerNaviInfos);
            }
        }

        @Override
        public void onFlagChanged(boolean dataTransformed) {
            if (guidePresenter != null) {
                guidePresenter.notifyRouteFlag(dataTransformed);
            }
        }
    };

    public void setFragmentContainer(FragmentContainer navigationFragment) {
        // Wrapped in a new WeakReference on every call, replacing any earlier container.
        fragmentContainerRef = new WeakReference<>(navigationFragment);
    }

    public void setAudioFocus(boolean focus) {
        // Gaining focus stops the voice module only when the auth preference is set; losing focus
        // always pauses it.
        if (focus) {
            boolean ifAutoAuthed = BasePrefProvider.isAuthed(NaviApplication.getMaApplication());
            if (ifAutoAuthed) {
                ModuleRegistry.getVoiceModule().stop();
            }
        } else {
            ModuleRegistry.getVoiceModule().pause();
        }
    }

    public void startNavi(PoiInfo destPoi, RouteStrategy routeStrategy, int routeId) {
        // Refreshes the navigator's start POI from the current location before the task is built;
        // this is skipped when no view is attached.
        if (navigator != null) {
            navigator.setStartPoi(NaviLocationManager.getInstance().getPoiInfo());
        }
        doStartNavi(destPoi, routeStrategy, routeId);
    }

    private void doStartNavi(PoiInfo destPoi, RouteStrategy routeStrategy, int routeId) {
        Logger.d(TAG, "doStartNavi, dst = [" + destPoi + "], routeStrategy = [" + routeStrategy + "], routeId = [" + routeId + "], guidePresenter = " + guidePresenter);
        // A null strategy falls back to AvoidCongestionAndFast, so StartNaviTask.run can call
        // strategy.ordinal() safely.
        if (routeStrategy == null) {
            routeStrategy = RouteStrategy.AvoidCongestionAndFast;
        }
        startNaviTask = new StartNaviTask(destPoi, routeStrategy, routeId);
        // Without a guide view the task waits until showNaviGuide() runs it
        if (guidePresenter != null) {
            startNaviTask.run();
        } else {
            // markWaiting only sets a flag; showNaviGuide reads it through isWaiting and runs the
            // stored task.
            startNaviTask.markWaiting();
        }
    }

    /**
     * Unlike updateNavigatorMode, this applies the mode without writing it back to preferences.
     */
    private void setDetailPlayMode(boolean detailPlayMode) {
        if (navigator != null) navigator.setNaviDetailPlayMode(detailPlayMode);
        Logger.d(TAG, "setNaviDetailPlayMode, detailPlayMode=" + detailPlayMode, LogLevel.RELEASE);
    }

    @Override
    public void notifyNaviStart() {
        // Stops mirror capture, then stops the navigator and BLE session (both only if a navigator
        // exists), silences TTS and speech, and finishes the host activity. The force-end task
        // uses this as its shutdown path.
        MirrorManager.getInstance().sendMirrorScreenCapture(false, false);
        if (navigator != null) {
            navigator.stopNavi();
            HudBleManager.getInstance().stopSession();
        }
        TtsManager.getInstance().shutupAll();
        VoiceService.getInstance().stopAllSpeech();
        // Every link is checked because the weak reference may have been cleared and the fragment
        // may be detached from its activity.
        if (fragmentContainerRef != null && fragmentContainerRef.get() != null && fragmentContainerRef.get().getActivity() != null) {
            fragmentContainerRef.get().getActivity().finish();
        }
    }

    @Override
    public void notifyNaviEnd() {
        // From here on, many status-module calls map one to one onto a guide-presenter action, for
        // example notifyNaviEnd to showRemainDistance. Each one is ignored while guidePresenter is
        // null.
        if (guidePresenter != null) {
            guidePresenter.showRemainDistance();
        }
    }

    @Override
    public void refreshNaviStatus() {
        if (guidePresenter != null) {
            guidePresenter.showRemainTime();
        }
    }

    @Override
    public void resumeNaviStatus() {
        if (guidePresenter != null) {
            guidePresenter.showDestination();
        }
    }

    @Override
    public void clearNaviStatus() {
        if (guidePresenter != null) {
            guidePresenter.zoomIn();
        }
    }

    @Override
    public void resetNaviStatus() {
        if (guidePresenter != null) {
            guidePresenter.zoomOut();
        }
    }

    @Override
    public void stopNaviStatus() {
        if (guidePresenter != null) {
            // stopNaviStatus is forwarded as onNaviStarted on the guide.
            guidePresenter.onNaviStarted();
        }
    }

    @Override
    public void pauseNaviStatus() {
        // pauseNaviStatus toggles the parallel road through the navigator, not through the guide.
        if (navigator != null) {
            navigator.switchParallelRoad();
        }
    }

    @Override
    public void setNaviStatus(int status) {
        // Once onViewAttached has registered this presenter, this lookup reaches
        // getParallelRoadStatus below, which returns null when there is no guide. Missing info or
        // flag 0 speaks the refusal phrase. Status 1 with flag 1, or status 2 with flag 2, speaks
        // that the car is already on that level. Any other case switches; for example, status 1
        // with flag 2 calls switchElevatedRoad(1).
        NaviParallelRoadStatusInfo naviParallelRoadStatusInfo =
                ModuleRegistry.getNaviStatusModule().getParallelRoadStatus();
        if (naviParallelRoadStatusInfo == null) {
            TtsManager.getInstance().speak("无法切换路线", 2);
        } else if (status == 1 && naviParallelRoadStatusInfo.getmElevatedRoadStatusFlag() == 1) {
            TtsManager.getInstance().speak("已经在桥上", 2);
        } else if (status == 2 && naviParallelRoadStatusInfo.getmElevatedRoadStatusFlag() == 2) {
            TtsManager.getInstance().speak("已经在桥下", 2);
        } else if (naviParallelRoadStatusInfo.getmElevatedRoadStatusFlag() == 0) {
            TtsManager.getInstance().speak("无法切换路线", 2);
        } else {
            if (navigator != null) {
                navigator.switchElevatedRoad(status);
            }
        }
    }

    public void setNaviPlayMode(int mode) {
        if (navigator != null) {
            // The mode value is passed straight to switchElevatedRoad.
            navigator.switchElevatedRoad(mode);
        }
    }

    @Override
    public void setNaviFlags(boolean detail, boolean action) {
        // Applies and stores the mode; when action is set, the matching confirmation string is
        // spoken with a delay at priority 3.
        updateNavigatorMode(detail);
        if (action) {
            TtsManager.getInstance().speakDelayed(
                    detail ?
                            NaviApplication.getMaApplication()
                                    .getString(R.string.navi_playmode_detail) :
                            NaviApplication.getMaApplication()
                                    .getString(R.string.navi_playmode_simple),
                    3);
        }
    }

    private void updateNavigatorMode(boolean detail) {
        // The preference is written only when a navigator exists; with navigator null, the
        // requested mode is neither stored nor applied.
        if (detail) {
            if (navigator != null) {
                NaviPrefHelper.setNaviDetailPlayMode(NaviApplication.getMaApplication(), true);
                navigator.setNaviDetailPlayMode(true);
            } else {
                return;
            }
        } else {
            if (navigator != null) {
                NaviPrefHelper.setNaviDetailPlayMode(NaviApplication.getMaApplication(), false);
                navigator.setNaviDetailPlayMode(false);
            } else {
                return;
            }
        }
    }

    @Override
    public void setRemainDistance(int navi_status_code) {
        if (guidePresenter != null) {
            // The view is refreshed before the new status code is handed over.
            guidePresenter.refreshView();
            guidePresenter.onStatusCodeChanged(navi_status_code);
        }
    }

    @Override
    public void setGuideVisible(boolean show) {
        if (guidePresenter != null) {
            guidePresenter.onMapModeChanged(show);
        }
    }

    public void fastNavi(final PoiInfo destPoi, final RouteStrategy strategy) {
        Logger.d(TAG, "fastNavi destPoi=" + destPoi + ", strategy=" + strategy);
        // Attaches itself so a navigator exists before the search. Each call registers the
        // listener again, and the module only on the first attach.
        onViewAttached();
        PoiInfo startPoi = NaviLocationManager.getInstance().getPoiInfo();
        RouteSearchOption option = new RouteSearchOption();
        // Recent positions from the location history are pushed into the option in list order,
        // before the start and end points are set.
        List<AILocation> history = NaviLocationManager.getInstance().getLocationHistory();
        for (AILocation location : history) {
            option.pushLocation(new PoiInfo(location.getLatitude(), location.getLongitude(), ""));
        }
        option.start(startPoi);
        option.end(destPoi);
        // The multi-route strategy comes from preferences, while the strategy argument is used
        // only when starting after the search.
        option.strategy(new MultiRouteStrategy[]{BasePrefProvider.getNaviMultiStrategy(NaviApplication.getMaApplication())});
        option.multiBackupRoute(NaviFlags.dataTransformed);
        // Car number and type are sent only when the limit preference is set and a non-empty car
        // number is stored.
        if (BasePrefProvider.isSetLimit(NaviApplication.getMaApplication())) {
            String carNumber = BasePrefProvider.getCarNumber(NaviApplication.getMaApplication());
            if (!TextUtils.isEmpty(carNumber)) {
                option.setCarNumber(carNumber);
                option.setCarType(BasePrefProvider.getCarType(NaviApplication.getMaApplication()));
            }
        }
        RouteSearchAdapter.searchRoute(option, new QueryResultListener() {
            @Override
            public void onSuccess(QueryOption option, QueryResult result) {
                RouteSearchResult routeSearchResult = (RouteSearchResult) result;
                Logger.i(TAG, "onSuccess with: routeSearchResult = " + routeSearchResult);
                List<RouteInfo> routeInfoList = routeSearchResult.getRouteInfoList();
                // Only the first route's id is used. An empty list, like onError, starts nothing
                // and says nothing.
                if (routeInfoList.size() > 0) {
                    startNavi(destPoi, strategy, routeInfoList.get(0).getRouteId());
                }
            }

            @Override
            public void onError(QueryOption option, int errorCode, String errorDesc) {

            }
        }, MapEnv.getQuerySource(NaviApplication.getMaApplication()));
    }

    @Override
    public void setNaviDestination(final PoiInfo destPoi, final int strategyId, final boolean action) {
        Logger.d(TAG, "simpleNavi() called with: destPoi = [" + destPoi + "], strategy = [" + strategyId + "], playRouteDetail = [" + action + "]");
        // Ignored until the guide exists; any running navigation is stopped before the new route
        // search.
        if (guidePresenter == null) return;
        if (navigator != null) {
            navigator.stopNavi();
        }
        PoiInfo startPoi = NaviLocationManager.getInstance().getPoiInfo();
        RouteSearchOption option = new RouteSearchOption();
        List<AILocation> history = NaviLocationManager.getInstance().getLocationHistory();
        for (AILocation location: history) {
            option.pushLocation(new PoiInfo(location.getLatitude(), location.getLongitude(), ""));
        }
        option.start(startPoi);
        option.end(destPoi);
        option.strategy(new MultiRouteStrategy[]{BasePrefProvider.getNaviMultiStrategy(NaviApplication.getMaApplication())});
        option.multiBackupRoute(NaviFlags.dataTransformed);

        if (BasePrefProvider.isSetLimit(NaviApplication.getMaApplication())) {
            String carNumber = BasePrefProvider.getCarNumber(NaviApplication.getMaApplication());
            if (!TextUtils.isEmpty(carNumber)) {
                option.setCarNumber(carNumber);
                option.setCarType(BasePrefProvider.getCarType(NaviApplication.getMaApplication()));
            }
        }
        RouteSearchAdapter.searchRoute(option, new QueryResultListener() {
            @Override
            public void onSuccess(QueryOption option, QueryResult result) {
                RouteSearchResult routeSearchResult = (RouteSearchResult) result;
                Logger.i(TAG, "onSuccess with: routeSearchResult = " + routeSearchResult);
                List<RouteInfo> routeInfoList = routeSearchResult.getRouteInfoList();
                if (routeInfoList.size() > 0) {
                    // strategyId indexes RouteStrategy.values(), so it must be a valid ordinal;
                    // for example, 0 selects the first constant.
                    startNavi(destPoi, RouteStrategy.values()[strategyId], routeInfoList.get(0).getRouteId());
                    if (action) {
                        // The spoken text is the strategy description followed by
                        // buildRouteDescription for the first route, at priority 3.
                        TtsManager.getInstance().speak(RouteStrategy.getRouteSearchStrategyDescrption(
                                RouteStrategy.values()[strategyId])+buildRouteDescription(routeInfoList.get(0)), 3);
                    }
                }
            }

            @Override
            public void onError(QueryOption option, int errorCode, String errorDesc) {
                Logger.d(TAG, "setNaviDestination route search error = " + errorCode + ", " + errorDesc, LogLevel.RELEASE);
                // On search failure the fixed failure phrase is spoken; the earlier stopNavi is
                // not undone.
                TtsManager.getInstance().speak("计算路径请求失败", 3);
            }
        }, MapEnv.getQuerySource(NaviApplication.getMaApplication()));

    }

    private String buildRouteDescription(RouteInfo info) {
        // Starts empty; the toll part is added only for a toll above 0. For example, toll 15 with
        // no restriction gives the toll phrase with 15. Toll 0 with a restriction description
        // gives a string that begins with the full-width comma. Toll 0 and no restriction give "".
        String rtd = "";
        if (info.getTollCost() > 0) {
            rtd = "过路费"+info.getTollCost()+"元";
        }
        if (info.getRestrictionInfo() != null && !TextUtils.isEmpty(info.getRestrictionInfo().getDescription())) {
            rtd += "，"+info.getRestrictionInfo().getDescription();
        }
        return rtd;
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        if (guidePresenter != null) {
            // setSoundEnabled is forwarded as recalculateRoute with the same flag.
            guidePresenter.recalculateRoute(enabled);
        }
    }

    @Override
    public void setNaviText(String text) {
        if (guidePresenter != null) {
            // The text is used as a search-around query on the guide.
            guidePresenter.searchAround(text);
        }
    }
    @Override
    public void setPoiList(List<PoiInfo> poiList) {
        if (guidePresenter != null) {
            // POIs are handed to the guide's parking list with the flag set to true.
            guidePresenter.onParkingListReceived(poiList, true);
        }
    }

    @Override
    public void setTurnIcon(int iconId) {
        if (guidePresenter != null) {
            // The icon id is passed to onParkingFinished.
            guidePresenter.onParkingFinished(iconId);
        }
    }

    @Override
    public void showParallelRoad() {
        if (guidePresenter != null) {
            // showParallelRoad is forwarded as onParkCancel.
            guidePresenter.onParkCancel();
        }
    }

    @Override
    public NaviParallelRoadStatusInfo getParallelRoadStatus() {
        // Null when there is no guide; setNaviStatus treats null as "cannot switch".
        return guidePresenter != null ? guidePresenter.getParallelRoadStatus() : null;
    }

    @Override
    public void setTtsMessage(String text, String type, boolean show) {
        if (guidePresenter != null) {
            // text, type and show are passed unchanged to switchRouteStrategy.
            guidePresenter.switchRouteStrategy(text, type, show);
        }
    }

    @Override
    public void setPlayingMusic(MusicInfo musicInfo, boolean status, boolean isMusicEnable) {
        if (guidePresenter != null) {
            guidePresenter.onMusicInfoChanged(musicInfo, status, isMusicEnable);
        }
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        // The preference is saved even when no map is available; the live map is updated only when
        // the view, container and map all exist.
        NaviPrefHelper.setNaviTrafficShow(NaviApplication.getMaApplication(), enabled);
        if (getView() != null && getView().getMapContainer() != null && getView().getMapContainer().getMap() != null) {
            getView().getMapContainer().getMap().setTrafficEnabled(enabled);
        }
    }

    @Override
    public void onReady() {
        if (guidePresenter != null) {
            // onReady asks the guide to request music.
            guidePresenter.requestMusic();
        }
    }

    @Override
    public void hideParallelRoad() {
        if (guidePresenter != null) {
            // hideParallelRoad is forwarded as onArrivedDestination.
            guidePresenter.onArrivedDestination();
        }
    }

    @Override
    public void setMusicStatus(MusicStatus status) {
        if (musicPresenter != null) {
            musicPresenter.showMusicTip(status);
        }
    }

    @Override
    public void onViewAttached() {
        Logger.d(TAG, "start navigator：" + navigator);
        // The first attach fetches the singleton and registers this module; the listener is
        // registered on every call.
        if (navigator == null) {
            navigator = NaviManager.getInstance();
            ModuleRegistry.registerNaviStatusModule(this);
        }
        navigator.registerListener(naviListener);
        Logger.d(TAG, "register navi moudle...");
    }

    public void showNaviGuide() {
        // Each call builds a new guide presenter, replacing any earlier one, and opens its
        // fragment with no arguments before a waiting task is replayed.
        guidePresenter = new NaviGuidePresenterImpl(fragmentContainerRef);
        guidePresenter.openGuideFragment((NodeFragmentBundle) null);
        boolean needRestoreNavi = startNaviTask != null && startNaviTask.isWaiting();
        Logger.d(TAG, "showNaviGuideInfo... need restore start navi = " + needRestoreNavi);
        if (needRestoreNavi) {
            startNaviTask.run();
        }
    }

    @Override
    public void onViewDetached() {
        // Clearing navigator makes the next onViewAttached fetch it again and re-register the
        // module. The module is unregistered even when no navigator was held.
        if (navigator != null) {
            navigator.unregisterListener(naviListener);
            navigator.stopNavi();
            navigator.clearNaviState();
            navigator = null;
        }
        ModuleRegistry.unregisterNaviStatusModule();
        Logger.d(TAG, "unregister navi moudle...");
    }

    @Override
    public boolean isNaviRunning() {
        // Running means a navigator is held and it is not in background mode.
        return navigator != null && !navigator.isNaviInBackground();
    }

    private class StartNaviTask {
        private PoiInfo destPoi;
        private RouteStrategy strategy;
        /**
         * Holds the third constructor argument, which doStartNavi fills with the route id; the
         * constructor always overwrites the -1 initializer.
         */
        private int retryCount = -1;
        private boolean waiting = false;

        private StartNaviTask(PoiInfo destPoi, RouteStrategy strategy, int retryCount) {
            this.destPoi = destPoi;
            this.strategy = strategy;
            this.retryCount = retryCount;
        }

        public void markWaiting() {
            waiting = true;
            Logger.d(TAG, "StartNaviTask waiting", LogLevel.RELEASE);
        }
        public boolean isWaiting() {
            return waiting;
        }

        /**
         * Needs guidePresenter, a set fragment container and an attached view; doStartNavi and
         * showNaviGuide call it only after the guide exists. It copies the request into the outer
         * fields, passes dest and strategy to the guide, fills a missing city, stores the strategy
         * and play mode, then starts the navigator.
         */
        public void run() {
            Logger.d(TAG, "StartNaviTask run start >>>", LogLevel.RELEASE);
            NaviPresenter.this.destPoi = destPoi;
            NaviPresenter.this.routeStrategy = strategy;
            NodeFragmentBundle argument = new NodeFragmentBundle();
            argument.putObject("dest", NaviPresenter.this.destPoi);
            argument.putObject("strategy", NaviPresenter.this.routeStrategy);
            guidePresenter.readArguments(argument);
            if (NaviPresenter.this.destPoi != null) {
                String cityName = NaviPresenter.this.destPoi.getCityName();
                // A missing city name is looked up from the destination coordinates and stored on
                // the shared POI, so later readers see it too.
                if (TextUtils.isEmpty(cityName) && GlobalServices.getQueryService() != null) {
                    cityName = GlobalServices.getQueryService().getCityName(NaviPresenter.this.destPoi.getLatitude(), NaviPresenter.this.destPoi.getLongitude());
                    NaviPresenter.this.destPoi.setCityName(cityName);
                }
                Logger.d(TAG, "cityName= " + cityName + ", poiInfo=" + NaviPresenter.this.destPoi, LogLevel.RELEASE);
            }

            // strategy is never null here, because doStartNavi replaces null with a default.
            NaviPrefHelper.setNaviRoute(NaviApplication.getMaApplication(), strategy.ordinal());
            boolean detailPlayMode = NaviPrefHelper.isNaviDetailPlayMode(NaviApplication.getMaApplication());
            setDetailPlayMode(detailPlayMode);
            if (navigator != null) {
                // The start point is read fresh from the location manager, and retryCount (the
                // route id) goes in as the route argument.
                navigator.startNavi(fragmentContainerRef.get().getActivity(), getView().getMapContainer(), NaviLocationManager.getInstance().getPoiInfo(),
                        NaviPresenter.this.destPoi, retryCount, NaviPresenter.this.routeStrategy, false);
            }
            Logger.d(TAG, "StartNaviTask run end <<<", LogLevel.RELEASE);
        }
    }

    private JSONObject poiToJson(PoiInfo info) throws JSONException {
        // Coordinates and city are turned into strings by concatenation, so a null city name is
        // stored as "null".
        JSONObject object = new JSONObject();
        object.put("name", info.getName());
        object.put("lat", info.getLatitude() + "");
        object.put("lng", info.getLongitude() + "");
        object.put("city", info.getCityName() + "");
        return object;
    }

    private void uploadNaviInfo(PoiInfo start, PoiInfo end, RouteInfo info) {

        // Builds {"navi": {"start", "end", ...}}. If a JSONException is thrown part-way, the outer
        // object is still uploaded, possibly without "navi".
        JSONObject fullObject = new JSONObject();

        JSONObject naviObject = null;
        try {
            naviObject = new JSONObject();
            JSONObject startObject = poiToJson(start);
            JSONObject endObject = poiToJson(end);
            naviObject.put("start", startObject);
            naviObject.put("end", endObject);

            if (info != null) {
                // Times are added only when a route is known. For example, getAllTime 600 gives
                // arriveTime = now + 600000 ms; each field reads the clock separately.
                naviObject.put("startTime", System.currentTimeMillis());
                naviObject.put("arriveTime", System.currentTimeMillis() + info.getAllTime() * 1000);
                naviObject.put("coordinateType", 1);
            }

            fullObject.put("navi", naviObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClientInfoModel.getInstance().uploadStatusInfo(fullObject);
    }

    private void startNav(NaviOption naviOption, RouteInfo routeInfo) {
        PoiInfo startPoi = naviOption.getStartPoi();
        PoiInfo endPoi = naviOption.getEndPoi();
        // The selected path is matched by path id against the map's iteration order. For example,
        // ids 11, 12, 13 with 12 selected give selectedIndex 1; if nothing matches, the index
        // stays 0.
        AMapNaviPath selectedNaviPath = AMapNavi.getInstance(NaviApplication.getMaApplication()).getNaviPath();

        Map<Integer, AMapNaviPath> tempRoutes = AMapNavi.getInstance(NaviApplication.getMaApplication()).getNaviPaths();
        Iterator<Map.Entry<Integer, AMapNaviPath>> iterator = tempRoutes.entrySet().iterator();
        List<AMapNaviPath> paths = new ArrayList<>();
        int selectedIndex = 0;
        int index = 0;
        while (iterator.hasNext()) {
            AMapNaviPath path = iterator.next().getValue();
            paths.add(path);
            if (path.getPathid() == selectedNaviPath.getPathid()) {
                selectedIndex = index;
            }
            index ++;
        }

        // Start point without a name gets one by reverse geocoding before the track is recorded
        if (TextUtils.isEmpty(startPoi.getName())) {
            ReverseGeocodeQueryOption option = new ReverseGeocodeQueryOption();
            // The index is copied into a one-element array for use inside the listener.
            final int[] choice = new int[1];
            choice[0] = selectedIndex;
            option.location(startPoi.getPoint());
            GlobalServices.getQueryService().query(option, new QueryResultListener() {
                @Override
                public void onSuccess(QueryOption option, QueryResult result) {
                    ReverseGeocodeQueryResult queryResult = (ReverseGeocodeQueryResult) result;
                    String address = queryResult.getAddress();
                    String simpleAddress = queryResult.getSimpleAddress();
                    String finalAddress = address;
                    // Each part is removed as literal text. Example:
                    // address "ProvinceCityDistrictRoad" with simple address "Road" becomes
                    // "ProvinceCityDistrict", then "ProvinceDistrict" once the city is removed,
                    // then "District" once the province is removed.
                    if (address.contains(simpleAddress) && !TextUtils.equals(address, simpleAddress)) {
                        finalAddress = address.replaceFirst(Pattern.quote(simpleAddress), "");
                        finalAddress = finalAddress.replaceFirst(Pattern.quote(queryResult.getCity()), "");
                        finalAddress = finalAddress.replaceFirst(Pattern.quote(queryResult.getProvince()), "");
                    }
                    Logger.d(TAG, "uploadNaviAsync: address = " + address + ",simpleAddress = " + simpleAddress + ",finalAddress = " + finalAddress);
                    // The trimmed text becomes the start name, while the full address is kept as
                    // the POI address.
                    startPoi.setName(finalAddress);
                    startPoi.setAddress(queryResult.getAddress());
                    naviOption.setStartPoi(startPoi);
                    Logger.i(TAG, "re-geocode success startNav: " + naviOption);
                    String track = TrackManager.getInstance().getTrackBuilder().buildTrack(paths, choice[0], naviOption);
                    DrivingManager.getInstance().startNav(track);
                    uploadNaviInfo(startPoi, endPoi, routeInfo);
                }

                @Override
                public void onError(QueryOption option, int errorCode, String errorDesc) {
                    // On geocode failure the track is still built with the nameless start point,
                    // but uploadNaviInfo is not called.
                    Logger.i(TAG, "re-geocode error startNav: " + naviOption);
                    String track = TrackManager.getInstance().getTrackBuilder().buildTrack(paths, choice[0], naviOption);
                    DrivingManager.getInstance().startNav(track);
                }
            }, QuerySource.AMAP);
        } else {
            Logger.i(TAG, "startNav: " + naviOption);
            // A named start point needs no lookup, so the track is built and uploaded directly on
            // the calling background thread.
            String track = TrackManager.getInstance().getTrackBuilder().buildTrack(paths, selectedIndex, naviOption);
            DrivingManager.getInstance().startNav(track);
            uploadNaviInfo(startPoi, endPoi, routeInfo);
        }
    }

    public void initMusicPresenter() {
        // Built on the current view and shown at once; setMusicStatus does nothing before this
        // runs.
        musicPresenter = new NaviVoiceTipPresenter(getView());
        musicPresenter.showDialog(new NodeFragmentBundle());
    }

    @Override
    public void setRouteVisible(boolean isPhoneWorking) {
        if (navigator != null) {
            // The phone-working flag goes to the navigator; without one, it is only logged.
            navigator.setPhoneWorking(isPhoneWorking);
            Logger.d(TAG, "isPhoneWorking:" + isPhoneWorking + ",navigator:" + navigator);
        } else {
            Logger.d(TAG, "isPhoneWorking:" + isPhoneWorking + ",navigator:" + navigator);
        }
    }

    @Override
    public void setGuideText(String text) {
        if (guidePresenter != null) {
            // The text is shown as a navigation tip on the guide.
            guidePresenter.showNaviTip(text);
        }
    }

}
