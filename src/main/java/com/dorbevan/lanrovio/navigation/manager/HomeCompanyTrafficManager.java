/*
 * Keeps cached driving-route summaries from the current position to the saved home and company
 * places, and reports them to one weakly held TrafficCallback. startTraffic loads both places and
 * replays whatever is cached. refresh replays and then runs planRoutes, which searches a target
 * only when it is over 1000 m away and its last result is missing or older than ten minutes. At
 * most one search starts per pass, home first: a successful home result schedules another
 * planRoutes 500 ms later, which finds home fresh and can then ask for the company route.
 * buildRouteSummary condenses each result into a RouteSummary before it is reported.
 */
package com.dorbevan.lanrovio.navigation.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.utils.DistanceUtil;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.lanrovio.navigation.search.RouteSearchAdapter;
import com.dorbevan.basepref.BasePrefProvider;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 家、公司路况管理
 */

public class HomeCompanyTrafficManager {

    private static final String TAG = "HomeCompanyTrafficManager";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile HomeCompanyTrafficManager instance;
    /**
     * Held weakly so the manager does not keep the caller alive; every notify checks both the
     * reference and its referent and silently skips when either is gone.
     */
    private WeakReference<TrafficCallback> listenerRef;
    /**
     * Set only by startTraffic; until it runs both are null and planRoutes searches nothing.
     */
    private PoiInfo homePoi, companyPoi;
    /**
     * Latest route summaries, replayed to the callback on start and refresh and cleared only by
     * reset.
     */
    private RouteSummary homeRoute, companyRoute;
    /**
     * True after a successful search. reset clears these flags but not the times, which is enough
     * because a false flag forces a new search regardless of age.
     */
    private boolean homeRouted = false;
    private boolean companyRouted = false;
    /**
     * Wall-clock milliseconds of the last successful search for each target, compared against 10 *
     * 60 * 1000 = 600000 ms in planRoutes.
     */
    private long homeRouteTime=0l;
    private long companyRouteTime=0l;

    private HomeCompanyTrafficManager() {

    }

    /**
     * The unsynchronized null check keeps later calls lock-free, and the second check inside the
     * lock stops two racing first callers from each creating an instance.
     */
    public static HomeCompanyTrafficManager getInstance() {
        if (instance == null) {
            synchronized (HomeCompanyTrafficManager.class) {
                if (instance == null) {
                    instance = new HomeCompanyTrafficManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the callback, re-reads both saved places and reports each cached route or its
     * absence; no search starts here, so fresh data arrives only after refresh.
     */
    public void startTraffic(Context context, WeakReference<TrafficCallback> listener) {
        this.listenerRef = listener;
        homePoi = AddressDataManager.getInstance().findPoiInfo("家");
        companyPoi = AddressDataManager.getInstance().findPoiInfo("公司");
        if (homeRoute != null) {
            notifyRouteUpdated(homeRoute, Type.HOME);
        } else {
            notifyNoRoute(Type.HOME);
        }
        if (companyRoute != null) {
            notifyRouteUpdated(companyRoute, Type.COMPANY);
        } else {
            notifyNoRoute(Type.COMPANY);
        }
    }

    /**
     * Drops the callback and cached routes and marks both targets unrouted so the next planRoutes
     * searches again; the saved places are kept, and a search already in flight can still store
     * its result afterwards.
     */
    public void reset() {
        this.listenerRef = null;
        companyRoute = null;
        homeRoute = null;
        homeRouted = false;
        companyRouted = false;
    }

    /**
     * Only the cached home route is reported before planning; the cached company route is reported
     * inside planRoutes, after the home decision.
     */
    public void refresh() {
        Logger.info(TAG, "ini mHomePoiInfo :" + homePoi, LogLevel.RELEASE);
        Logger.info(TAG, "ini mCompanyPoiInfo :" + companyPoi, LogLevel.RELEASE);

        if (homeRoute != null) {
            notifyRouteUpdated(homeRoute, Type.HOME);
        } else {
            notifyNoRoute(Type.HOME);
        }
        planRoutes();
    }

    private void planRoutes() {
        RouteStrategy strategy;
        if (NaviPrefHelper.hasUsedAvoidCongestionStrategy(NaviApplication.getMaApplication())) {
            strategy = RouteStrategy.AvoidCongestionAndFast;
        } else {
            strategy = RouteStrategy.DrivingDefault;
        }
        // Set when a home search starts in this pass so the company search below is held back; the
        // follow-up pass scheduled by the home listener picks the company up.
        boolean isHomeNeedRoute = false; // 是否需要规划家的路径
         // Current position; when it is null neither target is searched, though the cached company
         // route is still reported.
         PoiInfo currentPoiInfo = NaviLocationManager.getInstance().getPoiInfo();
        if (homePoi != null && currentPoiInfo != null) {
            RouteSearchOption routeSearchOption = null;
            // Straight-line distance truncated to whole meters; within 1000 m the target counts as
            // reached and is reported unavailable instead of searched.
            int distToHome = (int) DistanceUtil.distanceMeters(currentPoiInfo.getLatitude(),
                        currentPoiInfo.getLongitude(), homePoi.getLatitude(),
                        homePoi.getLongitude());
            if (distToHome > 1000) {
                // A route 11 minutes old gives 660000 > 600000 and is searched again, while one 9
                // minutes old is skipped.
                if (!homeRouted || System.currentTimeMillis() - homeRouteTime > 10 * 60 * 1000) {
                    isHomeNeedRoute = true;
                    routeSearchOption = new RouteSearchOption();
                    // Each recorded position is added to the option as a PoiInfo with an empty
                    // name, in history order, before start and end are set.
                    List<AILocation> locHistory =
                            NaviLocationManager.getInstance().getLocationHistory();
                    for (AILocation aiLocation : locHistory) {
                        PoiInfo locHistoryPoiInfo =
                                new PoiInfo(aiLocation.getLatitude(), aiLocation.getLongitude(), "");
                        routeSearchOption.pushLocation(locHistoryPoiInfo);
                    }
                    routeSearchOption.start(currentPoiInfo);
                    routeSearchOption.end(homePoi);
                    // Uses the single multi-route strategy saved in the base preferences.
                    routeSearchOption.strategy(new MultiRouteStrategy[]{
                            BasePrefProvider.getNaviMultiStrategy(
                                    NaviApplication.getMaApplication())});
                    // Any search still running through the adapter is stopped first, which is why
                    // home and company are never both requested in one pass.
                    RouteSearchAdapter.stopSearch();
                    RouteSearchAdapter.requestRoute(routeSearchOption, new HomeRouteListener(),
                            MapEnv.getQuerySource(NaviApplication.getMaApplication()));
                    Logger.info(TAG, "route home ,routeSearchOption=" + routeSearchOption,
                            LogLevel.RELEASE);
                } else {
                    isHomeNeedRoute = false;
                    Logger.debug(TAG, "isHomeNeedRoute = false", LogLevel.RELEASE);
                }
            } else {
                isHomeNeedRoute = false;
                Logger.debug(TAG,
                        "shot distance, distToHome = " + distToHome + " ,mHomePoiInfo=" + homePoi + " ,currentPoiInfo=" + currentPoiInfo +
                                " ,isHomeNeedRoute = false", LogLevel.RELEASE);
                notifyNoRoute(Type.HOME);
            }
        }

        // The cached company route is reported on every pass, before deciding whether to refresh
        // it.
        if (companyRoute != null) {
            notifyRouteUpdated(companyRoute, Type.COMPANY);
        } else {
            notifyNoRoute(Type.COMPANY);
        }

        if (companyPoi != null && currentPoiInfo != null) {
            int distToCompany = (int) DistanceUtil.distanceMeters(currentPoiInfo.getLatitude(),
                        currentPoiInfo.getLongitude(), companyPoi.getLatitude(),
                        companyPoi.getLongitude());
            if (distToCompany > 1000) {
                // 家的路径规划中时不规划公司的路径
                if(!isHomeNeedRoute
                        && (!companyRouted || System.currentTimeMillis()-companyRouteTime>10*60*1000)){
                    RouteSearchOption routeSearchOption = new RouteSearchOption();
                    List<AILocation> locHistory =
                            NaviLocationManager.getInstance().getLocationHistory();
                    for (AILocation aiLocation : locHistory) {
                        PoiInfo locHistoryPoiInfo =
                                new PoiInfo(aiLocation.getLatitude(), aiLocation.getLongitude(), "");
                        routeSearchOption.pushLocation(locHistoryPoiInfo);
                    }
                    routeSearchOption.start(currentPoiInfo);
                    routeSearchOption.end(companyPoi);
                    routeSearchOption.strategy(new MultiRouteStrategy[]{
                            BasePrefProvider.getNaviMultiStrategy(
                                    NaviApplication.getMaApplication())});
                    RouteSearchAdapter.stopSearch();
                    RouteSearchAdapter.requestRoute(routeSearchOption, new CompanyRouteListener(),
                            MapEnv.getQuerySource(NaviApplication.getMaApplication()));
                    Logger.info(TAG, "route company ,routeSearchOption=" + routeSearchOption,
                            LogLevel.RELEASE);
                }else{
                    Logger.debug(TAG, "isCompanyeNeedRoute = false", LogLevel.RELEASE);
                }
            } else {
                Logger.debug(TAG, "shot distance, distToCompany = " + distToCompany + " ,mCompanyPoiInfo="
                        + companyPoi + ",currentPoiInfo=" + currentPoiInfo + ",isHomeNeedRoute:" + isHomeNeedRoute
                        + " ,isCompanyeNeedRoute = false", LogLevel.RELEASE);
                notifyNoRoute(Type.COMPANY);
            }

        }

    }


    /**
     * duration receives getAllLength and becomes the summary's length; cost receives getAllTime
     * and becomes its time. Traffic segments become a map from the cumulative distance at each
     * segment's end to its status, e.g. segment lengths 300, 500 and 200 give keys 300, 800 and
     * 1000.
     */
    private RouteSummary buildRouteSummary(RouteInfo routeInfos) {
        int duration = routeInfos.getAllLength();
        int cost = routeInfos.getAllTime();
        // Keys stay in ascending distance order, so callers can walk the segments from start to
        // end; a zero-length segment repeats the previous key and replaces that status.
        Map<Integer, TrafficStatus.Status> statusByDistance = new TreeMap<>(); // 使用 TreeMap，则不担心 statusByDistance
        // 里面的顺序会乱
        try {
            List<TrafficStatus> statuses = routeInfos.getTrafficStatuses();
            if (statuses == null) {
                // With no segment list the whole route becomes one UNKNOWN segment ending at the
                // total length.
                statusByDistance.put(duration, TrafficStatus.Status.UNKNOWN);
            } else {
                int preDistance = 0;
                for (int i = 0; i < statuses.size(); i++) {
                    preDistance += statuses.get(i).getLength();
                    statusByDistance.put(preDistance, statuses.get(i).getStatus());
                }
            }
        } catch (Exception e) {
            // A failure while reading segments is only printed, and the summary is still built
            // with the entries added so far.
            e.printStackTrace();
        }
        return new RouteSummary(duration, cost, statusByDistance);
    }

    /**
     * A null route is reported as length 0, time 0 and a null map; type picks which callback
     * method receives the values.
     */
    private void notifyRouteUpdated(RouteSummary route, Type type) {
        int length = route == null ? 0 : route.length;
        int time = route == null ? 0 : route.time;
        Map<Integer, TrafficStatus.Status> statusByDistance = route == null ? null : route.statusByDistance;
        if (Type.HOME == type) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onHomeRouteUpdated(length, time, statusByDistance);
            }
        }

        if (Type.COMPANY == type) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onCompanyRouteUpdated(length, time, statusByDistance);
            }
        }

    }

    private void notifyNoRoute(Type type) {
        if (Type.HOME == type) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onHomeRouteUnavailable();
            }
        }

        if (Type.COMPANY == type) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onCompanyRouteUnavailable();
            }
        }
    }


    /**
     * On success it caches the first returned route and triggers the follow-up pass for the
     * company route.
     */
    private class HomeRouteListener implements QueryResultListener {

        @Override
        public void onSuccess(QueryOption option, QueryResult result) {
            Logger.error(TAG, "CalculateHomeRoute Complete", LogLevel.RELEASE);
            RouteSearchResult routeSearchResult= (RouteSearchResult) result;
            // Marks home fresh first so the follow-up planRoutes skips it.
            homeRouted = true;
            homeRouteTime= System.currentTimeMillis();

            // Only the first route in the list is used; any alternatives are ignored.
            RouteInfo routeInfo = routeSearchResult.getRouteInfoList().get(0);
            homeRoute = buildRouteSummary(routeInfo);
            notifyRouteUpdated(homeRoute, Type.HOME);
            // 延迟 500 ms 后再刷新公司数据
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    planRoutes();
                }
            };
            handler.postDelayed(runnable, 500);
        }

        @Override
        public void onError(QueryOption option, int errCode, String errMsg) {
            Logger.error(TAG,
                    "CalculateHomeRoute onError errCode:" + errCode + ",errMsg:" + errMsg,
                    LogLevel.RELEASE);
        }
    }

    /**
     * Works like the home handler except that it schedules no further pass.
     */
    private class CompanyRouteListener implements QueryResultListener {

        @Override
        public void onSuccess(QueryOption option, QueryResult result) {
            Logger.error(TAG, "CalculateCompanyRoute Complete", LogLevel.RELEASE);
            RouteSearchResult routeSearchResult= (RouteSearchResult) result;
            companyRouted = true;
            companyRouteTime=System.currentTimeMillis();
            RouteInfo routeInfo = routeSearchResult.getRouteInfoList().get(0);
            companyRoute = buildRouteSummary(routeInfo);
            notifyRouteUpdated(companyRoute, Type.COMPANY);
        }

        @Override
        public void onError(QueryOption option, int errCode, String errMsg) {
            Logger.error(TAG,
                    "CalculateCompanyRoute onError errCode:" + errCode + ",errMsg:" + errMsg,
                    LogLevel.RELEASE);
        }
    }

    /**
     * Selects which callback method notifyRouteUpdated and notifyNoRoute call.
     */
    private enum Type {
        HOME, COMPANY,
    }

    /**
     * statusByDistance maps each segment's cumulative end distance to its traffic status in
     * ascending order, or is null when a null summary was reported. The unavailable methods fire
     * when no route is cached or the target is within 1000 m.
     */
    public interface TrafficCallback {

        void onHomeRouteUpdated(int length, int time,
                                Map<Integer, TrafficStatus.Status> statusByDistance);

        void onHomeRouteUnavailable();

        void onCompanyRouteUpdated(int length, int time,
                                   Map<Integer, TrafficStatus.Status> statusByDistance);

        void onCompanyRouteUnavailable();
    }

    /**
     * 路线分段数据摘要
     */
    private class RouteSummary {
        /**
         * Values from getAllLength and getAllTime, in whatever units RouteInfo uses.
         */
        private int length = 0;
        private int time = 0;
        private Map<Integer, TrafficStatus.Status> statusByDistance = null;

        public RouteSummary(int length, int time, Map<Integer, TrafficStatus.Status> statusByDistance) {
            this.length = length;
            this.time = time;
            this.statusByDistance = statusByDistance;
        }

    }
}
