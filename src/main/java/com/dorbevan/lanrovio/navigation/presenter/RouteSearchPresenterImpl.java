/*
 * Runs the route-planning page for one destination. show reads the destination, a native-API tag
 * and a source flag from the fragment bundle. start loads the saved strategy and asks RouteAdapter
 * for routes. CalculateRouteListenerImpl stores the returned list, shows it, reports it to the
 * voice side and, for requests tagged "user.click", speaks the first route. selectRoute,
 * triggerPlan and selectStrategy change the chosen route or strategy, and a nine-second pausable
 * countdown then ends in triggerNavi, which opens NaviActivity with the destination, strategy and
 * chosen route id. TTS callbacks, the main-thread handler and the countdown all share
 * routeInfoList, routeid and the countdown state, so calcRoute and the selection paths call
 * stopCountDown before changing them.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.UnitConversionUtil;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RoutePlanPlayMode;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.bean.traffic.SimpleRoadInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.utils.TrafficUtils;
import com.dorbevan.lanrovio.base.AILifecycleHandler;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.bean.ModulePageConstant;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.lbs.RouteAdapter;
import com.dorbevan.lanrovio.navigation.manager.LocationManager;
import com.dorbevan.lanrovio.navigation.manager.Navigator;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;
import com.dorbevan.lanrovio.navigation.storage.PrefHelper;
import com.dorbevan.lanrovio.navigation.ui.page.RouteSearchFragment;
import com.dorbevan.lanrovio.navigation.utils.RouteUtils;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.lanrovio.utils.PauseableCountDownImpl;
import com.dorbevan.lanrovio.voice.TTSManager;
import com.dorbevan.common.db.model.PoiHistory;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.data.source.PoiHistoryRepository;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.module.ModuleStatusModel;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSearchPresenterImpl extends AIVoiceBasePresenter<RouteSearchContract.IRouteSearchView> implements RouteSearchContract.IRouteSearchPresenter {
    private static final String TAG = "RouteSearchPresenterImpl";
    /**
     * Routes of the latest successful search, in the order RouteUtils.select returned them.
     * selectRoute indexes it from 1, while triggerPlan and the detail getters index it from 0. It
     * is replaced on each success and set to null once an error message has been spoken.
     */
    List<MapRouteInfo> routeInfoList;
    private PoiInfo destPoi;
    private Reference<FragmentContainer> fragmentContainerReference;
    private String nativeApi;
    private RouteStrategy strategy;
    /**
     * Id of the route chosen by selectRoute or triggerPlan, passed to NaviActivity. It starts at 0
     * and is set to -1 on a strategy change, so an id from the previous route set is not kept for
     * the new search.
     */
    private int routeid;
    /**
     * Maps route id to whether that route has already been described by voice. onSuccess rebuilds
     * it with only the first raw route marked, and getRoutePlanPlayMode reads an entry and then
     * marks it.
     */
    Hashtable<Integer, Boolean> routePlanPlayStatus = new Hashtable<>();

    private int source = 0;//0:正常页面, 1:交通态
    /**
     * Main-thread handler whose only post is the delayed countdown start in triggerPlan;
     * stopCountDown clears every pending callback on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True until the first spoken search result after start, so only that announcement is prefixed
     * with the destination name.
     */
    private boolean isFirstPlayDestination = true;
    /**
     * Nine-second countdown whose finish starts navigation, so paths that change routes or leave
     * the page stop or pause it first.
     */
    private PauseableCountDownImpl pauseableCountDown;

    /**
     * Keeps the container reference for later fragment and activity access, and wires the
     * countdown so that ticks refresh the view's counter and the finish starts navigation.
     */
    public RouteSearchPresenterImpl(Reference<FragmentContainer> fragmentContainerReference) {
        this.fragmentContainerReference = fragmentContainerReference;
        pauseableCountDown = new PauseableCountDownImpl();
        pauseableCountDown.setCountDownListener(new PauseableCountDownImpl.CountDownListener() {
            @Override
            public void onFinish(String data) {
                // Reaching the end of the count is taken as acceptance of the focused route, so
                // navigation starts without further input.
                triggerNavi();
                AILog.d(TAG, "onFinish data:" + data);
            }

            @Override
            public void onTick(int seconds) {
                // A zero tick, or a tick while no view is attached, is not drawn; every tick is
                // still logged.
                if (getView() != null && seconds != 0) {
                    if (9 == seconds) {
                        seconds = 9;
                    }
                    getView().showCountText(seconds);
                    // If the app is no longer in the foreground, the count is paused and the voice
                    // dialog frozen, so onFinish cannot launch navigation while the app is not
                    // visible; resumeCountDown can continue it later.
                    if (!AILifecycleHandler.isApplicationInForeground()) {
                        pauseCountDown();
                        AppModuleDelegate.getVoiceModule().freezeDialog();
                    }
                }
                AILog.d(TAG, "onTick seconds:" + seconds);
            }
        });
    }

    /**
     * mirror
     */
    @Override
    public void onViewInflateFinish() {
        super.onViewInflateFinish();
        MirrorManager.getInstance().sendMirrorScreenCapture(true, Navigator.getInst().isNavigatingInBackground());
    }

    /**
     * Leaves the route page. Speech and countdown stop first, so neither a pending utterance nor
     * onFinish can act afterwards. A normal page asks the route module to search navigation
     * history again with the tag "user.click", while a traffic query finishes the hosting
     * activity. Both stop the voice dialog, record the back event and end the mirror screen
     * capture.
     */
    @Override
    public void back() {
        TTSManager.getInstance().stopAll();
        stopCountDown();
        if (!isFromTrafficQuery()) {
            AppModuleDelegate.getVoiceModule().stopDialog();
            AppModuleDelegate.getRouteModule().searchNaviHistoryPoi("user.click");
        } else {
            AppModuleDelegate.getVoiceModule().stopDialog();
            fragmentContainerReference.get().getActivity().finish();
        }
        GlobalService.getPageAnalyseService().recordEvent(
                NaviApplicationLogic.getApplication(),
                ModulePageConstant.Page.MODULE_NAVI_ROUTE[0] + "-" + ModulePageConstant.Event.Navi.EVENT_ROUTE_BACK[0],
                ModulePageConstant.Page.MODULE_NAVI_ROUTE[1] + "-" + ModulePageConstant.Event.Navi.EVENT_ROUTE_BACK[1]
        );
        MirrorManager.getInstance().sendMirrorScreenCapture(false, Navigator.getInst().isNavigatingInBackground());

    }

    /**
     * Starts a route search with the single current strategy after stopping the countdown, so it
     * cannot navigate on a list about to be replaced. The request is made only when the configured
     * map source is the one checked here; for any other source no search runs and the new listener
     * never receives a callback.
     */
    @Override
    public void calcRoute(String nativeApi, PoiInfo poiInfo) {
        stopCountDown();
        QueryResultListener calculateRouteListenerImpl = new CalculateRouteListenerImpl();
        if (MapEnv.getMapSource(NaviApplicationLogic.getApplication()) == MapEnv.MapSource.AutoNavi) {
            calculateRoutes(nativeApi, poiInfo, new RouteStrategy[]{strategy}, calculateRouteListenerImpl);
        }
    }

    /**
     * When the voice dialog ends, the countdown is paused rather than stopped, and any route
     * request still pending in RouteAdapter is cancelled.
     */
    @Override
    public void onDialogEnd(int reason) {
        super.onDialogEnd(reason);
        pauseCountDown();
        RouteAdapter.cancelRoute();
    }

    @Override
    public PoiInfo getDestination() {
        return destPoi;
    }

    /**
     * Runs each time the page starts. It resets the destination announcement, reloads the saved
     * strategy and searches again with the destination and tag that getArgs stored, so show must
     * have run first.
     */
    @Override
    public void start() {
        super.start();
        isFirstPlayDestination = true;
        // The stored preference is an ordinal of RouteStrategy, so values()[index] throws if the
        // number is outside the enum's range.
        int index = PrefHelper.getNaviRouteMode(NaviApplicationLogic.getApplication());
        strategy = RouteStrategy.values()[index];
        if (strategy == RouteStrategy.DrivingDefault) {
            //默认结果显示推荐线路
            strategy = RouteStrategy.AvoidCongestionAndFast;
        }
        calcRoute(nativeApi, destPoi);
        Navigator.getInst().setIsNaviInBackground(false);
        AILog.d(TAG, "start strategy:" + strategy.name() + ",index:" + index);
    }

    /**
     * Stores the bundle's arguments, swaps RouteSearchFragment into the container and binds this
     * presenter to it. The top fragment right after replaceFragment is cast, so the replacement
     * must already be on top. Nothing happens if the container reference has been cleared.
     */
    @Override
    public void show(NodeFragmentBundle bundle) {
        if (fragmentContainerReference != null && fragmentContainerReference.get() != null) {
            getArgs(bundle);
            fragmentContainerReference.get().replaceFragment(RouteSearchFragment.class, bundle, 0, 0);
            RouteSearchFragment routeSearchFragment = (RouteSearchFragment) fragmentContainerReference.get().getTopFragment();
            routeSearchFragment.setPresenter(this);
        }
    }

    /**
     * Entry used when the countdown finishes: stops all speech, resumes and then stops the voice
     * dialog, and only then calls startNavi.
     */
    @Override
    public void triggerNavi() {
        TTSManager.getInstance().stopAll();
        AppModuleDelegate.getVoiceModule().resumeDialog();
        AppModuleDelegate.getVoiceModule().stopDialog();
        startNavi();
    }

    /**
     * Opens NaviActivity with destination, strategy and routeid, finishes the route page's
     * activity, then records an analytics event. The event carries origin and destination
     * coordinates, the destination's name and address when present, and the strategy description.
     * When a listed route has the current routeid, it also carries that route's time and length;
     * otherwise those two keys are left out.
     */
    @Override
    public void startNavi() {
        if (fragmentContainerReference.get() != null) {
            AILog.d(TAG, "startNavi");
            if (getView() != null) {
                getView().onNaviStart();
            }
            saveNaviHistory(destPoi);
            Activity src = fragmentContainerReference.get().getActivity();
            Intent intent = new Intent(src, NaviActivity.class);
            intent.putExtra("dst", destPoi);
            intent.putExtra("strategy", strategy);
            intent.putExtra("routeid", routeid);
            src.startActivity(intent);
            src.finish();

            Map<String, String> params = new HashMap<>();
            PoiInfo poiInfo = LocationManager.getInstance().getCurrentLocationPoiInfo();
            if (poiInfo != null) {
                // Coordinates are sent as integers of degrees times one million, truncated toward
                // zero: latitude 30.5 becomes 30500000 and longitude -122.25 becomes -122250000.
                params.put("fromLat", String.valueOf((int) (poiInfo.getLatitude() * 1e6)));
                params.put("fromLng", String.valueOf((int) (poiInfo.getLongitude() * 1e6)));
            }
            if (destPoi != null) {
                params.put("toLat", String.valueOf((int) (destPoi.getLatitude() * 1e6)));
                params.put("toLng", String.valueOf((int) (destPoi.getLongitude() * 1e6)));
                if (!TextUtils.isEmpty(destPoi.getName())) {
                    params.put("toName", destPoi.getName());
                }
                if (!TextUtils.isEmpty(destPoi.getAddress())) {
                    params.put("toAddr", destPoi.getAddress());
                }
            }
            params.put("strategy", RouteStrategy.getRouteSearchStrategyDescrption(strategy));
            if (routeInfoList != null) {
                for (int i = 0; i < routeInfoList.size(); i++) {
                    MapRouteInfo mapRouteInfo = routeInfoList.get(i);
                    if (routeid == mapRouteInfo.getRouteId()) {
                        params.put("time", String.valueOf(mapRouteInfo.getAllTime()));
                        params.put("distance", String.valueOf(mapRouteInfo.getAllLength()));
                    }
                }
            }
            GlobalService.getPageAnalyseService().recordEvent(
                    NaviApplicationLogic.getApplication(),
                    ModulePageConstant.Page.MODULE_NAVI_ROUTE[0] + "-" + ModulePageConstant.Event.Navi.EVENT_NAVI_START[0],
                    ModulePageConstant.Page.MODULE_NAVI_ROUTE[1] + "-" + ModulePageConstant.Event.Navi.EVENT_NAVI_START[1],
                    params,
                    true
            );
        }
    }

    /**
     * Starts navigation straight to a given point without using the route list. strategy is an
     * ordinal into RouteStrategy.values() and must be in range. No routeid extra is added, the
     * point is saved to history first, and no analytics event is recorded.
     */
    @Override
    public void fastNavi(PoiInfo poiInfo, int strategy) {
        if (getView() != null) {
            getView().onNaviStart();
        }
        saveNaviHistory(poiInfo);
        Activity src = fragmentContainerReference.get().getActivity();
        Intent intent = new Intent(src, NaviActivity.class);
        intent.putExtra("dst", poiInfo);
        intent.putExtra("strategy", RouteStrategy.values()[strategy]);
        src.startActivity(intent);
        src.finish();
    }

    /**
     * Focuses a route by its 1-based position: routeIndex 2 selects list element 1. The check
     * admits values up to the list size, and callers must pass at least 1. The countdown is
     * stopped, and it is started again only when count is true and the page is not a traffic
     * query.
     */
    @Override
    public void selectRoute(int routeIndex, boolean count) {
        if (routeInfoList != null && routeInfoList.size() > routeIndex - 1) {
            routeid = routeInfoList.get(routeIndex - 1).getRouteId();
            getView().showFocusRoute(routeIndex - 1);
            stopCountDown();
            if (count && !isFromTrafficQuery()) {
                startCountDown();
            }
        }
    }

    /**
     * Switches strategy by its string form and searches again. routeid is reset and the play-mode
     * table emptied first, so no mark from the old routes applies to the new ones until onSuccess
     * rebuilds the table. The nativeApi tag travels with the request and decides in onSuccess
     * whether the result is spoken.
     */
    @Override
    public void selectStrategy(String nativeApi, String strategy) {
        routeid = -1;
        routePlanPlayStatus.clear();
        this.strategy = RouteStrategy.getRouteSearchStrategy(strategy);
        calcRoute(nativeApi, destPoi);
    }

    /**
     * User-triggered strategy change. Current speech stops, the dialog is frozen and the countdown
     * stopped. The search is then tagged "user.click", so onSuccess speaks the result and resumes
     * the dialog. The strategy event is recorded.
     */
    @Override
    public void triggerStrategy(String strategy) {
        TTSManager.getInstance().stopCurrent();
        AppModuleDelegate.getVoiceModule().freezeDialog();
        stopCountDown();
        selectStrategy("user.click", strategy);
        GlobalService.getPageAnalyseService().recordEvent(
                NaviApplicationLogic.getApplication(),
                ModulePageConstant.Page.MODULE_NAVI_ROUTE[0] + "-" + ModulePageConstant.Event.Navi.EVENT_ROUTE_STRATEGY[0],
                ModulePageConstant.Page.MODULE_NAVI_ROUTE[1] + "-" + ModulePageConstant.Event.Navi.EVENT_ROUTE_STRATEGY[1]
        );
    }

    /**
     * Focuses a route by its 0-based index and then either restarts the countdown at once or
     * describes the route by voice first. After a search, the route that came first in the raw
     * result is already marked, so it takes the short path, and other routes get a spoken
     * description on their first request only. An index past the list changes nothing, but the
     * plan event is still recorded.
     */
    @Override
    public void triggerPlan(int index) {
        TTSManager.getInstance().stopCurrent();
        AppModuleDelegate.getVoiceModule().freezeDialog();
        if (routeInfoList != null && routeInfoList.size() > index) {
            routeid = routeInfoList.get(index).getRouteId();
            getView().showFocusRoute(index);
            stopCountDown();
            String mode = getRoutePlanPlayMode(index);
            // The short path is taken only when the returned description equals this literal; any
            // other description takes the spoken path.
            if ("简洁播报".equals(mode)) {
                if (!isFromTrafficQuery()) {
                    // The 500 ms start is posted on the main handler, so a stopCountDown inside
                    // that window removes it before the countdown begins.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCountDown();
                        }
                    }, 500);
                }
                AppModuleDelegate.getVoiceModule().resumeDialog();
            } else {
                // Position label and route description are joined with a comma; on a traffic-query
                // page the description is the congestion summary.
                String routeTTS = getRouteTtsInfo(index) + "," + getRouteInfoPalyDetail(index);
                final String ttsid = String.valueOf(System.currentTimeMillis());
                // Old listeners are dropped and each utterance gets a millisecond-time id, so
                // playEnd acts only for this utterance.
                TTSManager.getInstance().clearAllListener();
                TTSManager.getInstance().speak(routeTTS, 0, ttsid, new TTSManager.TTSCallBack() {
                    @Override
                    public void playBeginning(String ttsID) {

                    }

                    @Override
                    public void playEnd(String ttsID) {
                        if (ttsid.equalsIgnoreCase(ttsID)) {
                            if (!isFromTrafficQuery()) {
                                startCountDown();
                            }
                            AppModuleDelegate.getVoiceModule().resumeDialog();
                        }
                    }
                });
            }
        }
        GlobalService.getPageAnalyseService().recordEvent(
                NaviApplicationLogic.getApplication(),
                ModulePageConstant.Page.MODULE_NAVI_ROUTE[0] + "-" + ModulePageConstant.Event.Navi.EVENT_ROUTE_PLAN[0],
                ModulePageConstant.Page.MODULE_NAVI_ROUTE[1] + "-" + ModulePageConstant.Event.Navi.EVENT_ROUTE_PLAN[1]
        );

    }

    /**
     * Public start for the countdown; it does nothing on a traffic-query page.
     */
    @Override
    public void countDown() {
        if (!isFromTrafficQuery()) {
            startCountDown();
        }
    }

    @Override
    public String getRoutePlanPlayMode(int index) {
        String mode;
        if (routeInfoList != null && routeInfoList.size() > index) {
            // Play mode is keyed by route id, not list index: the first request for a route gives
            // the detailed mode, then the route is marked so every later request gives the short
            // mode. The index picks the route whose mode is returned; a route with no entry gets
            // the detailed mode.
            int indexRouteId = routeInfoList.get(index).getRouteId();
            Boolean status = routePlanPlayStatus.get(indexRouteId);
            if (Boolean.TRUE.equals(status)) {
                mode = RoutePlanPlayMode.getRoutePlayModeDescrption(RoutePlanPlayMode.EasyPlayMode);
            } else {
                mode = RoutePlanPlayMode.getRoutePlayModeDescrption(RoutePlanPlayMode.DetailPlayMode);
            }
            routePlanPlayStatus.put(indexRouteId, true);

        } else {
            // An index outside the list gets a fixed out-of-range text and leaves the table
            // untouched.
            mode = "超出范围";
        }
        return mode;
    }

    /**
     * Spoken description of one route, or an empty string when there is no list or the index is
     * past its end.
     */
    @Override
    public String getRouteInfoPalyDetail(int index) {
        return routeInfoList != null && routeInfoList.size() > index ? genRouteInfoMsg(routeInfoList.get(index)) : "";
    }

    /**
     * Index 0 and index 1 each have their own fixed label. Any higher index becomes a prefix plus
     * the 1-based number, so index 2 yields 3 and index 4 yields 5.
     */
    @Override
    public String getRouteTtsInfo(int index) {
        String ttsInfo;
        if (index == 0) {
            ttsInfo = "推荐路线";
        } else if (index == 1) {
            ttsInfo = "常规路线";
        } else {
            ttsInfo = "方案" + (index + 1);
        }
        return ttsInfo;
    }

    @Override
    public int getRoutePlanSize() {
        return routeInfoList != null ? routeInfoList.size() : 0;
    }

    /**
     * A traffic-query page describes congestion along the route; a normal page describes its time,
     * length, main roads, toll and restriction.
     */
    private String genRouteInfoMsg(MapRouteInfo mapRouteInfo) {
        String msg;
        if (isFromTrafficQuery()) {
            msg = parserTrafficResponse(mapRouteInfo);
        } else {
            msg = getRouteNameMsg(R.string.navigation_strategy_first_format, mapRouteInfo);
        }
        return msg;
    }

    /**
     * Only bit 0 of source counts: 1 and 3 mean a traffic query, while 0 and 2 do not.
     */
    private boolean isFromTrafficQuery() {
        return (source & 1) == 1;
    }

    /**
     * Builds a congestion summary. SLOW segments add to a slow total. BAD and WORST segments add
     * to a jam total and, for each named road with positive length, to a per-road jam length kept
     * in first-seen order; other statuses are ignored. Example: SLOW 500 m, BAD 300 m with roads A
     * 200 and B 100, and WORST 400 m with road A 400 give slow 500, jam 700 and roads A 600, B
     * 100. That selects the jam-and-slow template with a road list.
     */
    private String parserTrafficResponse(RouteInfo routeLine) {
        Resources resource = NaviApplicationLogic.getApplication().getResources();
        // Without a traffic status list this not-found text is returned unchanged.
        String desc = resource.getString(R.string.traffic_notfount);
        List<TrafficStatus> trafficList = routeLine.getTrafficStatuses();
        if (trafficList == null) {
            AILog.e(TAG, "parserTrafficResponse, trafficList is empty", LogLevel.RELEASE);
        } else {
            TrafficUtils.analyseTrafficStatus(routeLine, trafficList);

            int totalJamLength = 0, totalSlowLength = 0;
            String name;
            int length;
            Map<String, Integer> jamRoadNameDistanceMap = new LinkedHashMap<>();
            for (TrafficStatus status : trafficList) {
                TrafficStatus.Status trafficStatus = status.getStatus();
                List<SimpleRoadInfo> simpleRoadInfos = status.getSimpleRoadList();
                AILog.e(TAG, "status:" + trafficStatus + " ,length:" + status.getLength());
                if (TrafficStatus.Status.SLOW == trafficStatus) {
                    totalSlowLength += status.getLength();
                } else {
                    if (TrafficStatus.Status.BAD == trafficStatus || TrafficStatus.Status.WORST == trafficStatus) {
                        if (simpleRoadInfos != null) {
                            AILog.e(TAG, "simpleRoadInfos:" + simpleRoadInfos);
                            for (SimpleRoadInfo simpleRoadInfo : simpleRoadInfos) {
                                name = simpleRoadInfo.getName();
                                length = simpleRoadInfo.getLength();
                                // Unnamed roads and non-positive lengths are left out of the
                                // per-road list, though the segment's own length still counts in
                                // the jam total.
                                if (!TextUtils.isEmpty(name) && length > 0) {
                                    int sameRoadTotalJamLength = length;
                                    // The same road name across segments is merged by adding
                                    // lengths, so each road appears once in the spoken list.
                                    if (jamRoadNameDistanceMap.containsKey(name)) {
                                        sameRoadTotalJamLength += jamRoadNameDistanceMap.get(name);
                                    }
                                    jamRoadNameDistanceMap.put(name, sameRoadTotalJamLength);
                                }
                            }
                        }
                        totalJamLength += status.getLength();
                    }
                }
            }
            Iterator<Map.Entry<String, Integer>> iter = jamRoadNameDistanceMap.entrySet().iterator();
            StringBuffer sb = new StringBuffer();
            while (iter.hasNext()) {
                Map.Entry<String, Integer> entry = iter.next();
                name = entry.getKey();
                length = entry.getValue();
                // Each road entry is followed by a full-width comma, so the list text ends with
                // one.
                sb.append(resource.getString(R.string.traffic_jam_format, name, UnitConversionUtil.formatMeterToCnStr(length))).append("，");
            }

            int alltime = routeLine.getAllTime();
            String timeDest = UnitConversionUtil.formatSecondToCnStr(alltime);

            jamRoadNameDistanceMap.clear();

            // Both totals positive uses the road-list template when any road was named, else the
            // shorter one. Only jam uses the jam template, whose road text may be empty. Only slow
            // uses the slow template, and neither gives the good-traffic text. Every template is
            // given the route's total time.
            if (totalJamLength > 0 && totalSlowLength > 0) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    desc = resource.getString(R.string.traffic_success_jam_slow_format, timeDest,
                            UnitConversionUtil.formatMeterToCnStr(totalJamLength),
                            UnitConversionUtil.formatMeterToCnStr(totalSlowLength),
                            sb.toString());
                } else {
                    desc = resource.getString(R.string.traffic_success_jam_slow_easy, timeDest,
                            UnitConversionUtil.formatMeterToCnStr(totalJamLength),
                            UnitConversionUtil.formatMeterToCnStr(totalSlowLength));
                }
            } else if (totalJamLength > 0) {
                desc = resource.getString(R.string.traffic_success_jam_format, timeDest,
                        UnitConversionUtil.formatMeterToCnStr(totalJamLength),
                        sb.toString());
            } else if (totalSlowLength > 0) {
                desc = resource.getString(R.string.traffic_success_slow_format, timeDest,
                        UnitConversionUtil.formatMeterToCnStr(totalSlowLength));
            } else {
                desc = resource.getString(R.string.traffic_good, timeDest);
            }
            AILog.e(TAG, "parserTrafficResponse, totalJamLength:" + totalJamLength + " , totalSlowLength:" + totalSlowLength, LogLevel.RELEASE);
        }
        return desc;
    }

    /**
     * Fills the given template with formatted time, length and up to three top road names. It then
     * appends a toll note when the cost is positive, and the restriction description after a comma
     * when one exists.
     */
    private String getRouteNameMsg(int strResId, RouteInfo route) {
        String routes = RouteUtils.getInstance().selectTopRoadName(route, 3);
        // A fixed prefix word is added only when a road text exists; an empty road text is passed
        // through unchanged.
        String s = TextUtils.isEmpty(routes) ? routes : "途经" + routes;
        String msg = NaviApplicationLogic.getApplication().getResources().getString(
                strResId,
                UnitConversionUtil.formatSecondToCnStr(route.getAllTime()),
                UnitConversionUtil.formatMeterToCnStr(route.getAllLength()),
                s
        );
        if (route.getTollCost() > 0) {
            msg += "过路费" + route.getTollCost() + "元";
        }
        if (route.getRestrictionInfo() != null && !TextUtils.isEmpty(route.getRestrictionInfo().getDescription())) {
            msg += "，" + route.getRestrictionInfo().getDescription();
        }
        AILog.d(TAG, "route cal play msg:" + msg);
        return msg;
    }

    /**
     * Saves the destination to the POI history only when it has a name. Coordinates use the same
     * times-one-million integer form as the analytics, and the timestamp is the current time.
     */
    private void saveNaviHistory(PoiInfo destPoi) {

        if (destPoi != null && !TextUtils.isEmpty(destPoi.getName())) {
            PoiHistory poiHistory = new PoiHistory();
            poiHistory.setAddress(destPoi.getAddress());
            poiHistory.setLat((int) (destPoi.getLatitude() * 1e6));
            poiHistory.setLon((int) (destPoi.getLongitude() * 1e6));
            poiHistory.setName(destPoi.getName());
            poiHistory.setTimestamp(new Date());
            PoiHistoryRepository.getInstance(NaviApplicationLogic.getApplication(), new AppExecutors()).saveHistoryPoi(poiHistory);
        }
    }


    /**
     * Reads destination, native-API tag and source flag from the bundle; source defaults to 0, a
     * normal page. It then reports to the voice side whether routing serves navigation or a
     * traffic query.
     */
    private void getArgs(NodeFragmentBundle bundle) {
        destPoi = (PoiInfo) bundle.getObject("poi");
        nativeApi = (String) bundle.get("nativeapi");
        source = bundle.getInt("source", 0);

        if (!isFromTrafficQuery()) {
            routeFromWhat("navi");
        } else {
            routeFromWhat("traffic");
        }
        AILog.d(TAG, "getArgs source:" + source);
    }


    /**
     * Sends a status_upload message to the voice provider through the local router, with JSON
     * whose route4what key holds the given word. Failures while building or sending are printed
     * and ignored, so the page continues without the upload.
     */
    private void routeFromWhat(String what) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route4what", what);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            LocalRouter.getInstance(NaviApplicationLogic.getApplication()).rxRoute(
                    NaviApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(NaviApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite:voice")
                            .provider("voice")
                            .action("system")
                            .data("type", "status_upload")
                            .data("status", jsonObject.toString())
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the shared navigation status to "route" only for the reason "route", and to the text
     * "null" for any other reason. It then uploads the reason under navi4what in the same way as
     * routeFromWhat. It is called with "route" after each successful search and with "null" when
     * the presenter ends.
     */
    private void navi4What(String reason) {
        JSONObject jsonObject = new JSONObject();
        if (reason.equals("route")) {
            ModuleStatusModel.setNaviStatus("route");
        } else {
            ModuleStatusModel.setNaviStatus("null");
        }
        try {
            jsonObject.put("navi4what", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Log.d(TAG, "uploadTaskStatus->:" + jsonObject.toString());
            LocalRouter.getInstance(NaviApplicationLogic.getApplication()).rxRoute(
                    NaviApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(NaviApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite:voice")
                            .provider("voice")
                            .action("system")
                            .data("type", "status_upload")
                            .data("status", jsonObject.toString())
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the search request: each point of the encoded location list is pushed as an unnamed
     * PoiInfo, then the current location is set as start and the given point as end.
     */
    private void calculateRoutes(String nativeApi, PoiInfo destPoiInfo, RouteStrategy[] stategyList, QueryResultListener listener) {
        PoiInfo startPoiInfo = LocationManager.getInstance().getCurrentLocationPoiInfo();

        RouteSearchOption routeSearchOption = new RouteSearchOption();
        List<AILocation> locations = LocationManager.getInstance().getEncodedLocationList();
        PoiInfo poiInfo;
        for (AILocation location : locations) {
            poiInfo = new PoiInfo(location.getLatitude(), location.getLongitude(), "");
            routeSearchOption.pushLocation(poiInfo);
        }
        routeSearchOption.start(startPoiInfo);
        routeSearchOption.end(destPoiInfo);
        routeSearchOption.strategy(stategyList);
        // nativeApi travels as user data and returns in the listener's option; this is how
        // onSuccess and onError know which caller asked.
        routeSearchOption.setUserData(nativeApi);
        // A car number is added only when the limit setting is on and a non-empty number is
        // stored.
        if (BasePrefProvider.getLimitAble(NaviApplicationLogic.getApplication())) {
            String carNumber = BasePrefProvider.getCarNumber(NaviApplicationLogic.getApplication());
            if (!TextUtils.isEmpty(carNumber)) {
                routeSearchOption.setCarNumber(carNumber);
            }
        }
        RouteAdapter.route(routeSearchOption, listener, MapEnv.getQuerySource(NaviApplicationLogic.getApplication()));
    }

    private void startCountDown() {
        AILog.d(TAG, "startCountDown", LogLevel.RELEASE);
        if (isFromTrafficQuery()) {//如果是交通态，每次都从头开始算倒计时
            pauseableCountDown.reset();
        }
        // Nine seconds matches the 9 that stopCountDown shows as the idle counter value.
        pauseableCountDown.startCountDown(9 * 1000);
    }

    /**
     * Cancels everything that could start navigation: every pending handler post, including the
     * delayed start from triggerPlan, and the countdown itself. It then resets the view's counter
     * to nine.
     */
    @Override
    public void stopCountDown() {
        AILog.d(TAG, "stopCountDown", LogLevel.RELEASE);
        handler.removeCallbacksAndMessages(null);
        if (pauseableCountDown != null) {
            pauseableCountDown.stopCountDown();
        }
        if (getView() != null) {
            getView().showCountText(9);
        }
    }

    /**
     * Pause and resume are used when the voice dialog ends or the app leaves the foreground; route
     * changes use stopCountDown instead.
     */
    public void pauseCountDown() {
        AILog.d(TAG, "pauseCountDown");
        pauseableCountDown.pauseCountDown();
    }

    public void resumeCountDown() {
        AILog.d(TAG, "resumeCountDown");
        pauseableCountDown.resumeCountDown();
    }

    public boolean isCountDown() {
        return pauseableCountDown.inProgress();
    }

    /**
     * Receives results for calculateRoutes; the option passed back is the RouteSearchOption built
     * there, so its user data is the caller's tag.
     */
    private class CalculateRouteListenerImpl implements QueryResultListener {
        /**
         * Rebuilds routeInfoList and the play-mode table from the raw result, marking only the
         * first raw route as described. RouteUtils.select then produces the list that every later
         * index refers to. The list is reported to the voice side and shown, and for "user.click"
         * requests the first route is spoken. When that speech ends, the countdown starts, the
         * dialog receives the detail as a one-item list and resumes. Finally the navigation status
         * becomes "route".
         */
        @Override
        public void onSuccess(QueryOption option, QueryResult queryResult) {
            RouteSearchOption routeSearchOption = (RouteSearchOption) option;
            RouteSearchResult routeSearchResult = (RouteSearchResult) queryResult;
            List<RouteInfo> routeInfos = routeSearchResult.getRouteInfoList();
            routeInfoList = new ArrayList<>();
            routePlanPlayStatus = new Hashtable<>();

            for (int i = 0; i < routeInfos.size(); i++) {
                RouteInfo routeInfo = routeInfos.get(i);
                MapRouteInfo mapRouteInfo = new MapRouteInfo(routeInfo);
                routeInfoList.add(mapRouteInfo);
                if (i == 0) {
                    routePlanPlayStatus.put(routeInfo.getRouteId(), true);
                } else {
                    routePlanPlayStatus.put(routeInfo.getRouteId(), false);
                }
            }
            routeInfoList = RouteUtils.getInstance().select(NaviApplicationLogic.getApplication(), routeInfoList);
            onRouteResult(routeSearchOption.getUserData(), routeInfoList);
            getView().showRoute(routeInfoList, strategy);
            if (TextUtils.equals(routeSearchOption.getUserData(), "user.click")) {
                String detail = getRouteInfoPalyDetail(0);
                // Label and detail are joined here without a separator, and the destination prefix
                // is added only while isFirstPlayDestination is still true.
                String routeTts = (isFirstPlayDestination ? "目的地：" + destPoi.getName() + "," : "") + getRouteTtsInfo(0) + detail;
                final String ttsid = String.valueOf(System.currentTimeMillis());
                TTSManager.getInstance().clearAllListener();
                TTSManager.getInstance().speakDelay(routeTts, 0, ttsid, new TTSManager.TTSCallBack() {
                    @Override
                    public void playBeginning(String ttsID) {

                    }

                    @Override
                    public void playEnd(String ttsID) {
                        if (ttsid.equalsIgnoreCase(ttsID)) {
                            if (!isFromTrafficQuery()) {
                                startCountDown();
                            }
                            recoveryRouteDialog(detail);
                            AppModuleDelegate.getVoiceModule().resumeDialog();
                        }
                    }
                });
                // Cleared right after the first spoken result, so later strategy changes announce
                // only the route.
                isFirstPlayDestination = false;
            }
            navi4What("route");
        }

        /**
         * Stops the countdown and shows and speaks the error. Only after that utterance ends are
         * the dialog resumed, the error reported under the request's tag, the route list cleared
         * and the page closed through the view's back action.
         */
        @Override
        public void onError(QueryOption option, int errCode, String errMsg) {
            stopCountDown();
            getView().showError(errMsg);
            final RouteSearchOption routeSearchOption = (RouteSearchOption) option;
            final String ttsid = "" + System.currentTimeMillis();
            TTSManager.getInstance().speak(errMsg, 0, ttsid, new TTSManager.TTSCallBack() {
                @Override
                public void playBeginning(String ttsID) {

                }

                @Override
                public void playEnd(String ttsID) {
                    if (TextUtils.equals(ttsID, ttsid)) {
                        AppModuleDelegate.getVoiceModule().resumeDialog();
                        RouteAdapter.sendRouteResultError(routeSearchOption.getUserData());
                        routeInfoList = null;
                        getView().doBack();
                    }
                }
            });
            AILog.d(TAG, "onError errorMsg:" + errMsg);
        }

        public void onRouteResult(String nativeApiStr, Object result) {
            // The result must be an ArrayList of MapRouteInfo. Every entry carries the destination
            // name and a detail that starts with the route label for its position.
            ArrayList<MapRouteInfo> routeInfos = (ArrayList<MapRouteInfo>) result;
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonObject;
            for (MapRouteInfo info : routeInfos) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", destPoi.getName());
                    jsonObject.put("detail", getRouteTtsInfo(jsonArr.length()) + genRouteInfoMsg(info));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArr.put(jsonObject);
            }
            // The JSON list is sent only for a tag that DuiUtils accepts as a native API; any
            // other tag sends nothing.
            if (DuiUtils.isValidNativeApi(nativeApiStr)) {
                RouteAdapter.sendRouteResultMsg(nativeApiStr, jsonArr.toString());
            }
        }
    }

    /**
     * Pushes an asynchronous dialog update to the voice module: a list widget with one entry whose
     * title and detail are both the given route description, under fixed skill, intent and task
     * values. A JSON error is printed and the update is skipped.
     */
    private void recoveryRouteDialog(String detail) {
        try {
            JSONObject obj = new JSONObject();
            JSONObject async = new JSONObject();
            obj.put("skillId", "2018031400000022");
            async.put("intent", "路径规划");
            async.put("task", "路径规划");
            JSONObject widget = new JSONObject();
            widget.put("type", "list");
            widget.put("name", "default");
            widget.put("itemsPerPage", 4);
            widget.put("totalPages", 1);
            widget.put("currentPage", 1);
            widget.put("count", 1);
            JSONObject extra = new JSONObject();
            extra.put("title", detail);
            extra.put("detail", detail);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("extra", extra);
            widget.put("content", new JSONArray().put(jsonObject));
            async.put("widget", widget);
            obj.put("async", async);
            AppModuleDelegate.getVoiceModule().asyncDialog(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the base teardown, resets the shared navigation status and reports the reason "null"
     * to the voice side.
     */
    @Override
    public void end() {
        super.end();
        navi4What("null");
        AILog.d(TAG, "end....");
    }
}
