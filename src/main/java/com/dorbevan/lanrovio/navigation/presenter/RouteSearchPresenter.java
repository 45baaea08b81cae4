/*
 * Drives the route-planning screen: it reads the destination and launch source, asks the route
 * search adapter for routes, builds the spoken and on-screen text for each route, and then starts
 * navigation. Control moves from showRouteSearch or onViewAttached through useDefaultStrategy and
 * searchRoute to queryRoutes. The inner RouteQueryListener stores the returned routes, shows them
 * and may announce the first one. After the announcement or a route selection, a countdown starts,
 * and when it finishes startRoute launches NaviActivity and finishes the current activity. The TTS
 * playback, the voice dialog (frozen and resumed around speech) and the countdown all share the
 * presenter's route list, selected route id and easy-play flags.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.phone.ScreenWaker;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aitrack.BatteryUtils;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RoutePlanPlayMode;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.bean.traffic.SimpleRoadInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.utils.RouteTrafficAssigner;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.flags.NaviFlags;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.lanrovio.navigation.route.RouteUtils;
import com.dorbevan.lanrovio.navigation.search.RouteSearchAdapter;
import com.dorbevan.lanrovio.navigation.statistics.NaviStatisticsReporter;
import com.dorbevan.lanrovio.navigation.ui.page.RouteSearchFragment;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.CountDownHelper;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.common.db.model.TimedRecord;
import com.dorbevan.data.repository.PoiHistoryRepository;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.modules.ModuleRegistry;
import com.norrenia.blehud.BluetoothHudManager;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:路线规划界面Presenter 实现类
 */
public class RouteSearchPresenter extends VoicePresenter<RouteContract.RouteView> implements RouteContract.RoutePresenter {

    /**
     * 目的地
     */
    private PoiInfo destination;
    /**
     * 路线规划策略
     */
    @Deprecated
    private RouteStrategy strategy;
    /**
     * 路线id
     */
    private int routeId;
    /**
     * 路线列表
     */
    List<MapRouteInfo> routeInfos;
    /**
     * Maps a route id to whether that route has already had its details read out. It is rebuilt on
     * each successful search with only the first route set to true, it is cleared when the
     * strategy changes, and getPlayModeText sets the entry to true each time it runs.
     */
    Hashtable<Integer, Boolean> easyPlayFlags = new Hashtable<Integer, Boolean>();

    /**
     * CountDownHelper  这其实是一个自定义的计时器
     */
    private CountDownHelper countDown;
    /**
     * CountDown
     */
    private static final int COUNT_MAX = 9000;
    /**
     * 客户端类型
     */
    private String nativeApi;

    /**
     * route source
     */
    private int source = 0;
    /**
     * Holder of the page container. It is used to swap in the route fragment and to reach the
     * activity that is started from and then finished.
     */
    private Reference<FragmentContainer> containerRef;
    /**
     * Main-looper handler that only carries the delayed countdown start in setRouteType.
     * stopCountDown removes everything queued on it, so a pending start cannot fire after a stop.
     */
    private Handler handler6 = new Handler(Looper.getMainLooper());
    /**
     * Set to true each time the default strategy is applied and set to false after the first
     * spoken "user.click" result. Later re-searches in the same session therefore speak only the
     * route label and detail, without the destination prefix or the closing question.
     */
    private boolean announceDestination = true;

    /**
     * Set of strategies the user has combined, loaded from preferences. queryRoutes reads the
     * preference again rather than this field, so every change here must be saved before
     * searching.
     */
    private MultiRouteStrategy multiStrategy = BasePrefProvider.getNaviMultiStrategy(NaviApplication.getMaApplication());

    /**
     * Wires the countdown so that each tick updates the view and the finish automatically starts
     * navigation on the selected route.
     */
    public RouteSearchPresenter(Reference<FragmentContainer> ref) {
        containerRef = ref;
        countDown = new CountDownHelper();
        countDown.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(int second) {
                // A tick of zero is never shown. The finish callback handles the end of the
                // countdown instead.
                if (getView() != null && second != 0) {
                    if (9 == second)
                        second = 9;
                    // update UI
                    if (!AppLifecycleTracker.isAppVisible() && !StorageConfig.debugMode) {
                        pauseCountDown();
                        freezeDialog();
                    } else {
                        getView().updateRouteIndex(second);
                    }
                }
                Logger.d("RouteSearchPresenterImpl", "onTick seconds:" + second);
            }

            @Override
            public void onFinish(String data) {
                // Countdown ran out without user action, so navigation starts with whatever
                // routeId is currently selected.
                startRoute();
                Logger.d("RouteSearchPresenterImpl", "onFinish data:" + data);

            }
        });
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
        // Tells the mirror manager to capture the screen while this page is resumed. onCancel
        // sends false to end it.
        MirrorManager.getInstance ().sendMirrorScreenCapture (true, NaviManager.getInstance ().isNaviInBackground ());
    }

    /**
     * Silences all speech and stops the countdown. In easy mode the whole activity is finished;
     * otherwise the route-plan module is given the "user.click" value and the page stays open.
     */
    public void onCancel() {
        TtsManager.getInstance().shutupAll();
        stopCountDown();
        if (!isEasyMode()) {
            VoiceService.getInstance().stopAllSpeech();
            ModuleRegistry.getRoutePlanModule().setDestinationName("user.click");
        } else {
            VoiceService.getInstance().stopAllSpeech();
            containerRef.get().getActivity().finish();
        }
        NaviStatisticsReporter.reportVoiceBroadcast(NaviApplication.getMaApplication());
        MirrorManager.getInstance ().sendMirrorScreenCapture (false, NaviManager.getInstance ().isNaviInBackground ());
    }

    /**
     * Resets the countdown, shows the destination and starts an asynchronous query. The listener
     * is tagged with nativeApi so the result knows whether to announce itself. The query is made
     * only when the map source is AutoNavi; for any other source nothing is requested and no
     * callback follows.
     */
    public void searchRoute(String nativeApi, PoiInfo poiInfo) {
        stopCountDown();
        // 设置目的地信息
        if (getView() != null)
            getView().showPoi(poiInfo);
        // 请求目的地路线信息
        RouteQueryListener listener = new RouteQueryListener(nativeApi);
        if (MapEnv.getMapSource(NaviApplication.getMaApplication()) == MapEnv.MapSource.AutoNavi) {
            queryRoutes(poiInfo, new RouteStrategy[]{strategy}, listener);
        }
    }

    @Override
    public void onDialogEnded(int resId) {
        super.onDialogEnded(resId);
        pauseCountDown();
        RouteSearchAdapter.cancelRoute();
    }

    @Override
    public PoiInfo getSelectedPoi() {
        return destination;
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
        // Each attach re-reads the stored strategy and searches again for the current destination.
        useDefaultStrategy();
    }

    /**
     * 第一次点击进入规划
     */
    public void showRouteSearch(NodeFragmentBundle data) {
        // Without a live container there is nowhere to show the page, so the call is ignored.
        if (containerRef == null || containerRef.get() == null) {
            return;
        }

        // Arguments must be read before the fragment is shown, because the search below needs
        // destination, nativeApi and source.
        readArguments(data);
        containerRef.get().replaceFragment(RouteSearchFragment.class, data, 0, 0);
        ((RouteSearchFragment) containerRef.get().getTopFragment()).setPresenter(this);
        if (isViewAttached()) {
            useDefaultStrategy();
        }
    }

    /**
     * Maps the stored route preference to a RouteStrategy by ordinal and then searches. For
     * example, a stored value that resolves to DrivingDefault is replaced by
     * AvoidCongestionAndFast, so that value is never used here.
     */
    private void useDefaultStrategy() {
        Logger.d("RouteSearchPresenterImpl", "useDefaultStrategyCalRoute");
        announceDestination = true;
        int strategyIndex = 0;
        strategyIndex = NaviPrefHelper.getNaviRoute(NaviApplication.getMaApplication());
        strategy = RouteStrategy.values()[strategyIndex];
        if (strategy == RouteStrategy.DrivingDefault) {
            strategy = RouteStrategy.AvoidCongestionAndFast;
        }
        searchRoute(nativeApi, destination);
    }

    /**
     * 开始路线
     */
    @Override
    public void startRoute() {
        // Speech is stopped and the voice dialog resumed before navigation begins, so no route
        // announcement keeps playing over it.
        TtsManager.getInstance().shutupAll();
        resumeDialog();
        VoiceService.getInstance().stopAllSpeech();
        startNavi();
    }


    public void startNavi() {
        // Gives up quietly if the container is gone, because the intent needs its activity.
        if (containerRef.get() == null) {
            return;
        }
        Logger.d("RouteSearchPresenterImpl", "startNavi");
        if (getView() != null) {
            getView().onRouteStart();
        }
        saveRecentPoi(destination);

        // Records the HUD connection state and battery level at navigation start. These are stored
        // as preferences for later use.
        BasePrefProvider.setHudConnectState(NaviApplication.getMaApplication(), BluetoothHudManager.Companion.getInstance().isHudConnected());
        BasePrefProvider.setStartBatteryLevel(NaviApplication.getMaApplication(), BatteryUtils.getBatteryLevel(NaviApplication.getMaApplication()));

        // The navigation activity receives the destination, the single strategy and the selected
        // route id. The planning activity is finished right after, so navigation replaces it.
        Activity activity = containerRef.get().getActivity();
        Intent intent = new Intent(activity, NaviActivity.class);
        intent.putExtra("dst", destination);
        intent.putExtra("strategy", strategy);
        intent.putExtra("routeid", routeId);
        if (!AppLifecycleTracker.isAppResumed() && StorageConfig.debugMode && NaviPrefHelper.isWakeScreenEnabled(NaviApplication.getMaApplication())) {
            ScreenWaker.wakeScreen(NaviApplication.getMaApplication());
        }
        if (StorageConfig.debugMode && !AppLifecycleTracker.isAppResumed()) {
            QQMusicLauncher.launch(NaviApplication.getMaApplication());
        }
        activity.startActivity(intent);
        activity.finish();

        // Finds the list position of the selected route for the statistics report. If routeId
        // matches nothing, as after a strategy change sets it to -1, the label of route 0 is
        // reported with time and length of 0.
        int index = 0;
        int allTime = 0;
        int allLength = 0;
        if (routeInfos != null) {
            for (int i = 0; i < routeInfos.size(); i++) {
                MapRouteInfo mapRouteInfo = routeInfos.get(i);
                if (routeId == mapRouteInfo.getRouteId()) {
                    index = i;
                    allTime = mapRouteInfo.getAllTime();
                    allLength = mapRouteInfo.getAllLength();
                }
            }
        }
        // The report runs after the activity has been finished, but it reads only fields this
        // presenter still holds.
        PoiInfo start = NaviLocationManager.getInstance().getPoiInfo();
        if (routeInfos != null) {
            NaviStatisticsReporter.reportRouteRequest(NaviApplication.getMaApplication(), start, destination, strategy, getRouteLabel(index), allTime, allLength);
        }
    }


    /**
     * Starts navigation directly with a strategy given by its ordinal, for example 0 for the first
     * RouteStrategy value. No route id is passed, so the navigation side receives no chosen route.
     */
    public void startNaviWithStrategy(PoiInfo poiInfo, int strategy) {
        if (getView() != null) {
            getView().onRouteStart();
        }
        saveRecentPoi(poiInfo);
        Activity activity = containerRef.get().getActivity();
        Intent naviIntent = new Intent(activity, NaviActivity.class);
        naviIntent.putExtra("dst", poiInfo);
        naviIntent.putExtra("strategy", RouteStrategy.values()[strategy]);
        activity.startActivity(naviIntent);
        activity.finish();
    }


    /**
     * The index is 1-based, so index 1 selects the first route. A valid choice restarts the
     * countdown only when autoStart is set and the screen is not in easy mode.
     */
    public void selectRoute(int index, boolean autoStart) {
        if (routeInfos != null && routeInfos.size() > index - 1) {
            routeId = routeInfos.get(index - 1).getRouteId();
            getView().setRouteProgress(index - 1);
            stopCountDown();
            if (autoStart && !isEasyMode()) {
                startCountDown();
            }
        }
    }

    /**
     * Adds or removes one named strategy from the combined set, then clears the selection and play
     * history because the route ids will change. The set is saved before searching because
     * queryRoutes builds its request from the saved preference.
     */
    public void updateStrategy(String natice, String strName, boolean isAdd) {
        routeId = -1;
        //清空 easyplay
        easyPlayFlags.clear();

        RouteStrategy strategy = RouteStrategy.getRouteSearchStrategy(strName);

        if (isAdd) {
            multiStrategy.addStrategy(strategy);
        } else {
            multiStrategy.removeStrategy(strategy);
        }
        BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(), multiStrategy);
        searchRoute(natice, destination);

        getView().showMultiRoute(multiStrategy);

    }

    /**
     * Replaces the whole strategy set from the UI. Speech is silenced and the dialog frozen first;
     * the tag is set to "user.click" so the new result is announced, and saving happens before the
     * search for the same reason as in updateStrategy.
     */
    public void changeStrategy(MultiRouteStrategy multiRouteStrategy) {
        TtsManager.getInstance().silence();
        freezeDialog();
        routeId = -1;
        easyPlayFlags.clear();
        multiStrategy = multiRouteStrategy;
        nativeApi = "user.click";
        BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(), multiRouteStrategy);
        searchRoute(nativeApi, destination);
        //report
        NaviStatisticsReporter.reportStrategy(NaviApplication.getMaApplication(),multiRouteStrategy.toJson().toString());

    }

    /**
     * Shuts down the voice module while the presenter speaks or the page is hidden. resumeDialog
     * is called once the related speech ends.
     */
    private void freezeDialog() {
        Logger.d("RouteSearchPresenterImpl", "freezeDialog");
        ModuleRegistry.getVoiceModule().destroy();
    }

    private void resumeDialog() {
        Logger.d("RouteSearchPresenterImpl", "resumeDialog");
        ModuleRegistry.getVoiceModule().resume();
    }

    /**
     * Handles a tap on a route: it silences speech, freezes the dialog and selects the route, then
     * either starts the countdown or first reads the route out. The plan report is sent even when
     * position is out of range, in which case it carries an empty label.
     */
    @Override
    public void setRouteType(int position) {
        TtsManager.getInstance().silence();
        freezeDialog();
        if (routeInfos != null && routeInfos.size() > position) {
            int id = routeInfos.get(position).getRouteId();
            routeId = id;
            getView().setRouteProgress(position);
            stopCountDown();

            // getPlayModeText reads the entry for the routeId set just above and marks it as
            // played. A route whose flag was still false therefore gets its details spoken on the
            // first tap, and later taps take the short branch.
            if ("简洁播报".equals(getPlayModeText(position))) {
                if (!isEasyMode()) {
                    // The 500 ms delay runs on handler6 so that stopCountDown can still cancel it.
                    // The dialog is resumed right away because nothing is spoken in this branch.
                    handler6.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCountDown();
                        }
                    }, 500);
                }
                resumeDialog();
            } else {
                final String routeDetailText = getRouteLabel(position) + "," + getRouteDetailText(position);
                // A timestamp id tags this utterance; the end callback acts only when the finished
                // text carries this id. Listeners are cleared first so an older callback cannot
                // also restart the countdown.
                final String ttsId = String.valueOf(System.currentTimeMillis());
                TtsManager.getInstance().clearListeners();
                TtsManager.getInstance().speak(routeDetailText, 0, ttsId, new TtsManager.TtsListener() {
                    @Override
                    public void onPlayBeginning(String tts) {
                    }

                    @Override
                    public void onPlayEnd(String text, int errorCode) {
                        if (ttsId.equalsIgnoreCase(text)) {
                            if (!isEasyMode()) {
                                startCountDown();
                            }
                            resumeDialog();
                        }
                    }
                });
            }
        }
        NaviStatisticsReporter.reportPlan(NaviApplication.getMaApplication(), getRouteLabel(position));
    }

    /**
     * Public entry for restarting the countdown. Like every other start, it is skipped in easy
     * mode.
     */
    public void onCountDown() {
        Logger.i("RouteSearchPresenterImpl", "countDown");
        if (!isEasyMode()) {
            startCountDown();
        }
    }

    /**
     * 获取简洁播报
     *
     * @param position
     * @return
     */
    public String getPlayModeText(int position) {
        // Out of range, or with no routes, the literal "超出范围" is returned and no flag changes.
        // Otherwise the mode is chosen from the flag stored under routeId, not under position, and
        // that flag is then set to true. Example: a route first seen with false gives
        // DetailPlayMode, and the next call for the same id gives EasyPlayMode.
        if (this.routeInfos != null && this.routeInfos.size() > position) {

            if (easyPlayFlags == null) {
                easyPlayFlags = new Hashtable<Integer, Boolean>();
            }
            RoutePlanPlayMode playMode = RoutePlanPlayMode.DetailPlayMode;
            Boolean easyPlay = easyPlayFlags.get(routeId);
            boolean flag = easyPlay == null ? false : easyPlay;
            if (!flag) {
                playMode = RoutePlanPlayMode.DetailPlayMode;
            } else {
                playMode = RoutePlanPlayMode.EasyPlayMode;
            }
            easyPlayFlags.put(routeId, true);
            return RoutePlanPlayMode.getRoutePlayModeDescrption(playMode);
        }
        //routeInfos为空或越界时返回的值
        return "超出范围";
    }

    /**
     * 获取路线详细文字
     *
     * @param position
     * @return
     */
    public String getRouteDetailText(int position) {
        // Gives an empty string instead of failing when there are no routes or the position is too
        // large.
        if (this.routeInfos != null && this.routeInfos.size() > position) {
            return buildPlayText(routeInfos.get(position));
        }
        return "";
    }

    /**
     * Same "label,detail" text that setRouteType speaks for a route.
     */
    public String getRouteTtsText(int position) {
        return getRouteLabel(position) + "," + getRouteDetailText(position);
    }

    /**
     * 获取路线类型
     *
     * @param position
     * @return String    返回类型
     */
    public String getRouteLabel(int position) {
        // Positions outside the list give an empty label.
        if (routeInfos != null && routeInfos.size() > position) {
            return routeInfos.get(position).getRouteLabel();
        }
        return "";
    }

    /**
     * 获取路线类型
     *
     * @return String[]    返回类型
     */
    public String[] getRouteLabels() {
        // Returns null both when no search has succeeded yet and when the search returned no
        // routes.
        String[] labels = null;
        if (routeInfos != null) {
            if (routeInfos.size() == 0) {
                return null;
            }
            labels = new String[routeInfos.size()];
            for (int i = 0; i < routeInfos.size(); i++) {
                labels[i] = getRouteLabel(i);
            }
        }
        return labels;
    }

    /**
     * Easy mode speaks a traffic summary; otherwise it speaks a formatted total-time sentence with
     * any restriction notice.
     */
    private String buildPlayText(MapRouteInfo mapRouteInfo) {
        if (isEasyMode()) {
            return buildTrafficText(mapRouteInfo);
        } else {
            return buildRouteText(R.string.navigation_strategy_first_format, mapRouteInfo);
        }
    }

    private boolean isEasyMode() {
        // Only the lowest bit of source decides easy mode. For example, source 3 or 1 is easy
        // mode, and 2 or 0 is not.
        return (source & 1) == 1;
    }

    /**
     * Adds up the lengths of slow and jammed traffic segments and gives one sentence built from
     * the matching string resource. SLOW segments add to the slow total, BAD and WORST add to the
     * jam total and list their named roads, and other statuses are ignored. A null traffic list
     * returns the "not found" text.
     */
    private String buildTrafficText(RouteInfo route) {
        //List<TrafficStatus>解析
        Resources res = NaviApplication.getMaApplication().getResources();
        String trafficText = res.getString(R.string.traffic_notfount);
        List<TrafficStatus> trafficList = route.getTrafficStatuses();
        String logText;
        int totalJamLength = 0;
        int totalSlowLength = 0;
        if (trafficList == null) {
            logText = "parserTrafficResponse, trafficList is empty";
        } else {
            // The traffic is assigned to the route's steps before the totals are summed.
            RouteTrafficAssigner.assignTrafficToSteps(route, trafficList);
            // Insertion order keeps jammed roads in the order they first appear. Lengths for a
            // repeated name are merged, so 300 and then 200 on the same road give 500.
            Map<String, Integer> jamSimpleRoadInfoMap = new LinkedHashMap<>();
            for (TrafficStatus trafficStatus : trafficList) {
                int length = trafficStatus.getLength();
                TrafficStatus.Status status = trafficStatus.getStatus();
                List<SimpleRoadInfo> simpleRoadInfos = trafficStatus.getSimpleRoadList();
                Logger.log("RouteSearchPresenterImpl", "status:" + status + " ,length:" + length);
                if (TrafficStatus.Status.SLOW == status) {
                    totalSlowLength += length;
                } else if (TrafficStatus.Status.BAD == status || TrafficStatus.Status.WORST == status) {
                    if (simpleRoadInfos != null) {
                        Logger.log("RouteSearchPresenterImpl", "simpleRoadInfos:" + simpleRoadInfos);
                        for (SimpleRoadInfo roadInfo : simpleRoadInfos) {
                            String name = roadInfo.getName();
                            int lengthSimple = roadInfo.getLength();

                            // Road parts with no name or no positive length are not listed,
                            // although the whole segment length still counts toward the jam total.
                            if (!TextUtils.isEmpty(name) && lengthSimple > 0) {
                                if (jamSimpleRoadInfoMap.containsKey(name)) {
                                    lengthSimple += jamSimpleRoadInfoMap.get(name);
                                }
                                jamSimpleRoadInfoMap.put(name, lengthSimple);
                            }
                        }
                    }

                    totalJamLength += length;
                }

            }

            //拼接拥堵路段语句

            Iterator iter = jamSimpleRoadInfoMap.entrySet().iterator();

            // Each road phrase ends with a full-width comma, so the joined text fits inside the
            // larger sentence.
            StringBuffer jamBuffer = new StringBuffer();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                int val = (Integer) entry.getValue();
                jamBuffer.append(res.getString(R.string.traffic_jam_format, new Object[]{key, DistanceFormatter.format((float) val)}));
                jamBuffer.append("，");
            }

            String time = DistanceFormatter.format(route.getAllTime());

            //清空jamSimpleRoadInfoMap
            jamSimpleRoadInfoMap.clear();


            // Template choice: with jam 1200 and slow 400, the combined template is used, and its
            // long form is chosen only if any road was named. Jam alone or slow alone use their
            // own template, and neither gives the "traffic good" sentence with just the time.
            if (totalJamLength > 0 && totalSlowLength > 0) {
                if (TextUtils.isEmpty(jamBuffer.toString())) {
                    trafficText = res.getString(R.string.traffic_success_jam_slow_easy, new Object[]{time, DistanceFormatter.format((float) totalJamLength), DistanceFormatter.format((float) totalSlowLength)});
                } else {
                    trafficText = res.getString(R.string.traffic_success_jam_slow_format, new Object[]{time, DistanceFormatter.format((float) totalJamLength), DistanceFormatter.format((float) totalSlowLength), jamBuffer.toString()});
                }

            } else if (totalJamLength > 0) {
                trafficText = res.getString(R.string.traffic_success_jam_format, new Object[]{time, DistanceFormatter.format((float) totalJamLength), jamBuffer.toString()});
            } else if (totalSlowLength > 0) {
                trafficText = res.getString(R.string.traffic_success_slow_format, new Object[]{time, DistanceFormatter.format((float) totalSlowLength)});
            } else {
                trafficText = res.getString(R.string.traffic_good, new Object[]{time});
            }

            logText = "parserTrafficResponse, totalJamLength:" + totalJamLength
                    + " , totalSlowLength:" + totalSlowLength;

        }
        // Logged at release level, so the totals appear in release logs as well.
        Logger.log("RouteSearchPresenterImpl", logText, LogLevel.RELEASE);
        return trafficText;
    }

    /**
     * Fills the given format resource with the route's formatted total time. A non-empty
     * restriction description is appended after a full-width comma.
     */
    private String buildRouteText(int resId, RouteInfo route) {
        String noJson = NaviApplication.getMaApplication().getResources().getString(resId, DistanceFormatter.format(route.getAllTime()));
        if (route.getRestrictionInfo() != null && !TextUtils.isEmpty(route.getRestrictionInfo().getDescription())) {
            noJson += "，" + route.getRestrictionInfo().getDescription();
        }
        Logger.d("RouteSearchPresenterImpl", "route cal play msg:" + noJson);
        return noJson;
    }

    private void saveRecentPoi(PoiInfo poiInfo) {
        // Nothing is saved for a missing POI, an empty name, or when the trace preference is off.
        if(poiInfo==null || TextUtils.isEmpty(poiInfo.getName()) || !BasePrefProvider.isNaviMyTrace(NaviApplication.getMaApplication())){
            return;
        }
        TimedRecord record = new TimedRecord();
        record.setToken(poiInfo.getAddress());

        // Coordinates are scaled by a million and truncated to int. A value of 39.9 becomes
        // 39900000. The latitude-based value goes into count and the longitude-based one into
        // rank.
        int lon = (int) (poiInfo.getLatitude() * 1e6);
        int lat = (int) (poiInfo.getLongitude() * 1e6);

        record.setCount(Integer.valueOf(lon));
        record.setRank(Integer.valueOf(lat));
        record.setName(poiInfo.getName());
        record.setDate(new Date());
        PoiHistoryRepository.getInstance(NaviApplication.getMaApplication(), new AppExecutors())
                .saveHistoryPoi(record);
    }

    /**
     * 读取参数
     */
    private void readArguments(NodeFragmentBundle data) {
        // Reads keys "poi", "nativeapi" and "source" (default 0) from the bundle. Before anything
        // is searched, it uploads whether this session is for traffic or navigation.
        destination = (PoiInfo) data.getObject("poi");
        nativeApi = (String) data.get("nativeapi");
        source = data.getInt("source", 0);
        uploadRouteStatus(isEasyMode()?"traffic":"navi");
        Logger.d("RouteSearchPresenterImpl", "getArgs source:" + source);
    }

    /**
     * Reports the route purpose under key "route4what". A JSON error is only printed, and the
     * object is uploaded anyway.
     */
    private void uploadRouteStatus(String programRouteInfo) {
        JSONObject info = new JSONObject();
        try {
            info.put("route4what", programRouteInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClientInfoModel.getInstance().uploadStatusInfo(info);
    }

    private void uploadTaskStatus(String task) {
        JSONObject info = new JSONObject();
        // The channel is "route" only for the "route" task. Any other task, including "null" on
        // detach, sets the literal string "null".
        AppConfig.setChannel(task.equals("route")?"route":"null");
        try {
            info.put("navi4what", task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClientInfoModel.getInstance().uploadStatusInfo(info);
        Log.d("RouteSearchPresenterImpl" , "uploadTaskStatus->:" + info.toString());
    }

    private void queryRoutes(PoiInfo poiInfo, RouteStrategy[] strategies, QueryResultListener listener) {
        // 请求目的地路线信息
        PoiInfo start = NaviLocationManager.getInstance().getPoiInfo();
        RouteSearchOption option = new RouteSearchOption();
        for (AILocation location : NaviLocationManager.getInstance().getLocationHistory()) {
            option.pushLocation(new PoiInfo(location.getLatitude(), location.getLongitude(), ""));
        }
        option.start(start);
        option.end(poiInfo);
        option.strategy(new MultiRouteStrategy[]{BasePrefProvider.getNaviMultiStrategy(NaviApplication.getMaApplication())});
        option.multiBackupRoute(NaviFlags.dataTransformed);
        // The plate number and car type are sent only when the limit option is on and a plate is
        // stored.
        if (BasePrefProvider.isSetLimit(NaviApplication.getMaApplication())) {
            String carNumber = BasePrefProvider.getCarNumber(NaviApplication.getMaApplication());
            if (!TextUtils.isEmpty(carNumber)) {
                option.setCarNumber(carNumber);
                option.setCarType(BasePrefProvider.getCarType(NaviApplication.getMaApplication()));
            }
        }
        RouteSearchAdapter.searchRoute(option, listener, MapEnv.getQuerySource(NaviApplication.getMaApplication()));
    }

    /**
     * 开始计时
     */
    private void startCountDown() {
        Logger.d("RouteSearchPresenterImpl", "startCountDown", LogLevel.RELEASE);
        // Cancels first in easy mode. In every case it then starts a fresh run from COUNT_MAX,
        // ending in startRoute.
        if (isEasyMode()) {
            countDown.cancel();
        }
        countDown.startCountDown(COUNT_MAX);
    }

    /**
     * 取消计时
     */
    public void stopCountDown() {
        Logger.d("RouteSearchPresenterImpl", "stopCountDown", LogLevel.RELEASE);
        // Also drops a delayed start queued by setRouteType, then resets the view to 9, which is
        // 9000 divided by 1000.
        handler6.removeCallbacksAndMessages(null);
        if (countDown != null) {
            countDown.cancel();
        }
        if (getView() != null) {
            getView().updateRouteIndex(COUNT_MAX / 1000);
        }
    }

    /**
     * Keeps the remaining time so that resumeCountDown can continue from it. stopCountDown resets
     * it instead.
     */
    public void pauseCountDown() {
        Logger.d("RouteSearchPresenterImpl", "pauseCountDown");
        countDown.pause();
    }

    public void resumeCountDown() {
        Logger.d("RouteSearchPresenterImpl", "resumeCountDown");
        countDown.resume();
    }

    public boolean isCountDownRunning() {
        return countDown.isCounting();
    }

    /**
     * Receives the route search result for one request. Its tag decides whether the result is
     * announced by speech or passed back as a message.
     */
    private class RouteQueryListener implements QueryResultListener {

        /**
         * 用于发送语音播报回调（结束回调监听时触发）用于语音状态机
         */
        private String routeTag;

        public RouteQueryListener(String routeTag) {
            this.routeTag = routeTag;
        }

        @Override
        public void onSuccess(QueryOption option, QueryResult result) {
            // Rebuilds the route list and play flags from scratch. The first route is flagged true
            // and all others false, so tapping a later route reads its details on the first tap.
            RouteSearchOption searchOption = (RouteSearchOption) option;
            List<RouteInfo> routeInfoList = ((RouteSearchResult) result).getRouteInfoList();
            RouteSearchPresenter.this.routeInfos = new ArrayList<>();
            easyPlayFlags = new Hashtable<Integer, Boolean>();
            for (int i = 0; i < routeInfoList.size(); i++) {
                RouteInfo route = routeInfoList.get(i);
                MapRouteInfo mapRouteInfo = new MapRouteInfo(route);

                RouteSearchPresenter.this.routeInfos.add(mapRouteInfo);
                if (i == 0) {
                    easyPlayFlags.put(route.getRouteId(), true);
                } else {
                    easyPlayFlags.put(route.getRouteId(), false);
                }
            }

            // The list is replaced by whatever logRoutes returns, and that replacement is what is
            // sent and displayed.
            RouteSearchPresenter.this.routeInfos = RouteUtils.getInstance().logRoutes(NaviApplication.getMaApplication(), RouteSearchPresenter.this.routeInfos);
            sendRouteList(routeTag, RouteSearchPresenter.this.routeInfos);
            getView().showRoutes(RouteSearchPresenter.this.routeInfos, strategy);

            // Only user-started searches are announced. The first announcement includes the
            // destination and a closing question; the countdown, the voice widget and the dialog
            // resume all wait until this utterance finishes.
            if (TextUtils.equals(routeTag, "user.click")) {
                final String res = getRouteDetailText(0);
                String str = (announceDestination ? "目的地：" + destination.getName() + "," : "") +
                        getRouteLabel(0) + res + (announceDestination ? "，开始导航吗？" : "");
                final String ttsId = String.valueOf(System.currentTimeMillis());

                TtsManager.getInstance().clearListeners();
                TtsManager.getInstance().speakDelayed(str, 0, ttsId, new TtsManager.TtsListener() {

                    @Override
                    public void onPlayBeginning(String text) {
                        Logger.d("RouteSearchPresenterImpl", "playBeginning, " + text + "=>" + ttsId);
                    }

                    @Override
                    public void onPlayEnd(String text, int errorCode) {
                        Logger.d("RouteSearchPresenterImpl", "playEnd, errorCode: " + errorCode + ", " + text + "=>" + ttsId);
                        if (ttsId.equalsIgnoreCase(text)) {
                            if (!isEasyMode()) {
                                startCountDown();
                            }
                            sendVoiceWidget(res);
                            resumeDialog();
                        }
                    }
                });
                announceDestination = false;
            }
            // Marks the task as "route", which also sets the channel to "route", once results are
            // handled.
            uploadTaskStatus("route");
        }

        @Override
        public void onError(QueryOption option, int errCode, String errorMsg) {
            // On failure the countdown is reset and the error is shown and spoken. Only after that
            // speech ends is the error passed to the adapter, the routes cleared and the loading
            // state shown.
            stopCountDown();
            if (getView() != null) {
                getView().showRouteError(errorMsg);
            }
            final String errorId = "" + System.currentTimeMillis();
            TtsManager.getInstance().speak(errorMsg, 0, errorId, new TtsManager
                    .TtsListener() {

                @Override
                public void onPlayBeginning(String id) {

                }

                @Override
                public void onPlayEnd(String id, int errorCode) {
                    if (TextUtils.equals(id, errorId)) {
                        resumeDialog();
                        RouteSearchAdapter.sendRouteResultError(routeTag);
                        routeInfos = null;
                        if (getView() != null) {
                            getView().showLoading();
                        }
                    }
                }

            });

            Logger.d("RouteSearchPresenterImpl", "onError errCode:" + errCode + ", errorMsg:" + errorMsg + ", option:" + option);
        }

        /**
         * 发送路线结果
         * <p>
         * 通知路线列表信息
         *
         * @param tag    事件标签
         * @param object 路线规划结果
         */
        public void sendRouteList(String tag, Object object) {
            // Builds a JSON array with the destination name and "label + play text" for each
            // route. The array is sent to the adapter only when the tag is not a user click, since
            // user clicks are announced by speech instead.
            ArrayList<MapRouteInfo> routeInfos = (ArrayList<MapRouteInfo>) object;
            JSONArray resultArray = new JSONArray();
            for (MapRouteInfo mapRouteInfo : routeInfos) {
                JSONObject replayResultJson = new JSONObject();
                try {
                    replayResultJson.put("name", destination.getName());
                    replayResultJson.put("detail", mapRouteInfo.getRouteLabel() + buildPlayText(mapRouteInfo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultArray.put(replayResultJson);
            }

            if (VoiceAudioUtils.isNotUserClick(tag)) {
                RouteSearchAdapter.sendRouteResultMsg(tag, resultArray.toString());
            }
        }

    }

    /**
     * Wraps the route detail text in a one-item list widget (four per page, one page) under an
     * "async" object and hands it to the voice module for display.
     */
    private void sendVoiceWidget(String content) {
        try {
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            jsonObject1.put("skillId", "YOUR_SKILL_ID");
            jsonObject2.put("intent", "路径规划");
            jsonObject2.put("task", "路径规划");
            JSONObject widgetObj = new JSONObject();
            widgetObj.put("type", "list");
            widgetObj.put("name", "default");
            widgetObj.put("itemsPerPage", 4);
            widgetObj.put("totalPages", 1);
            widgetObj.put("currentPage", 1);
            widgetObj.put("count", 1);
            JSONObject dataJson = new JSONObject();
            dataJson.put("title", content);
            dataJson.put("detail", content);
            JSONObject extraObj = new JSONObject();
            extraObj.put("extra", dataJson);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(extraObj);
            widgetObj.put("content", jsonArray);
            jsonObject2.put("widget", widgetObj);
            jsonObject1.put("async", jsonObject2);
            ModuleRegistry.getVoiceModule().handleJson(jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewDetached() {
        // Leaving the page resets the task status to "null", which also resets the channel.
        super.onViewDetached();
        uploadTaskStatus("null");
        Logger.d("RouteSearchPresenterImpl", "end....");
    }
}
