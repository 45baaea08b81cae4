/*
 * Builds string parameter maps and sends named navigation analytics events through the
 * page-analysis service held by GlobalServices. Each public method returns at once when context is
 * null. Otherwise it builds its params, adds any event-specific fields, and reports with the two
 * elements of an EventNames pair. Most events use buildBaseMap, which adds the current location
 * from NaviLocationManager to the StatsBase base params. Finish and error events use the base
 * params alone, and the statistics and summary events use buildStatisticsMap. The route request,
 * statistics and summary events pass true as the last report argument, while the others pass the
 * inherited enabled field. The class keeps no state of its own.
 */
package com.dorbevan.lanrovio.navigation.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.lanrovio.analytics.EventNames;
import com.dorbevan.lanrovio.analytics.StatsBase;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;

import java.util.Map;

import org.json.JSONException;

/**
 * Navi统计
 */
public class NaviStatisticsReporter extends StatsBase {

    // 分组-导航

    /**
     * 导航启动
     */
    public static void reportNavStart(Context context) {
        // This null-context guard opens every public method. When it triggers, no location is read
        // and nothing is reported.
        if (context == null) return;
        // The map comes from createBaseParams plus the current location, as explained at
        // buildBaseMap.
        Map<String, String> params = buildBaseMap(context);

        // Without a registered page-analysis service the event is dropped, and the map built above
        // simply goes unused.
        if (GlobalServices.getPageAnalyseService() != null) {
            // Element 0 and element 1 of the EventNames pair are the first two report arguments
            // after context. The final argument is the enabled value inherited from StatsBase.
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.navStart[0],
                    EventNames.EventGroups.Navigation.navStart[1],
                    params,
                    enabled);
        }
    }

    /** 导航暂停 */
    public static void reportNavPause(Context context) {
        // Same shape as reportNavStart. Only the event pair differs, and no event-specific fields
        // are added.
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.navPause[0],
                    EventNames.EventGroups.Navigation.navPause[1],
                    params,
                    enabled);
        }
    }

    /** 导航恢复 */
    public static void reportNavResume(Context context) {
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.navResume[0],
                    EventNames.EventGroups.Navigation.navResume[1],
                    params,
                    enabled);
        }
    }

    /** 导航关闭 */
    public static void reportNavStop(Context context) {
        // Base params only. Any extra detail about why navigation stopped has to come from the
        // caller reporting a separate event.
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.navStop[0],
                    EventNames.EventGroups.Navigation.navStop[1],
                    params,
                    enabled);
        }
    }

    /** 路线重算 */
    public static void reportRouteRecalc(Context context) {
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.routeRecalc[0],
                    EventNames.EventGroups.Navigation.routeRecalc[1],
                    params,
                    enabled);
        }
    }

    /** 路线搜索 */
    public static void reportRouteSearch(Context context) {
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.routeSearch[0],
                    EventNames.EventGroups.Navigation.routeSearch[1],
                    params,
                    enabled);
        }
    }

    /** 回家 */
    public static void reportInitHome(Context context) {
        // The map is built inside the report call, so here, unlike most methods, the location is
        // read only when the service exists.
        if (context == null) return;
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.NaviEvents.naviInitHome[0],
                    EventNames.EventGroups.NaviEvents.naviInitHome[1],
                    buildBaseMap(context),
                    enabled);
        }
    }

    /** 回公司 */
    public static void reportInitOffice(Context context) {
        // Same inline construction as reportInitHome, but with the office event pair.
        if (context == null) return;
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.NaviEvents.naviInitOffice[0],
                    EventNames.EventGroups.NaviEvents.naviInitOffice[1],
                    buildBaseMap(context),
                    enabled);
        }
    }

    /** 到达目的地 */
    public static void reportArrival(Context context) {
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.arrival[0],
                    EventNames.EventGroups.Navigation.arrival[1],
                    params,
                    enabled);
        }
    }

    /** 路线重新规划 */
    public static void reportReroute(Context context) {
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.reroute[0],
                    EventNames.EventGroups.Navigation.reroute[1],
                    params,
                    enabled);
        }
    }

    /** 拥堵播报 */
    public static void reportTrafficJam(Context context) {
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.trafficJam[0],
                    EventNames.EventGroups.Navigation.trafficJam[1],
                    params,
                    enabled);
        }
    }

    /** 语音播报 */
    public static void reportVoiceBroadcast(Context context) {
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.voiceBroadcast[0],
                    EventNames.EventGroups.Navigation.voiceBroadcast[1],
                    params,
                    enabled);
        }
    }

    /**
     * strategy is stored as given, as text. Because Map.put replaces entries, any "strategy" key
     * from the base map is overwritten.
     */
    public static void reportStrategy(Context context, String strategy) {
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);
        params.put("strategy", strategy);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.strategy[0],
                    EventNames.EventGroups.Navigation.strategy[1],
                    params,
                    enabled);
        }
    }

    /**
     * plan is added under "plan" on top of the base params, replacing any existing entry with that
     * key.
     */
    public static void reportPlan(Context context, String plan) {
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);
        params.put("plan", plan);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.plan[0],
                    EventNames.EventGroups.Navigation.plan[1],
                    params,
                    enabled);
        }
    }

    /** 统计请求路线 */
    public static void reportRouteRequest(Context context, PoiInfo start, PoiInfo end, RouteStrategy strategy, String plan, int totalTime, int totolDistance) {
        // The start point contributes only coordinates. The end point also contributes its name
        // and address, each only when non-empty.
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);
        if (start != null) {
            // Degrees are scaled by one million and cast to int, which truncates toward zero. For
            // example, 31.5 becomes 31500000 and 120.25 becomes 120250000. Even ±180 degrees gives
            // ±180000000, which fits in an int.
            params.put("fromLat", String.valueOf((int) (start.getLatitude() * 1000000)));
            params.put("fromLng", String.valueOf((int) (start.getLongitude() * 1000000)));
        }
        if (end != null) {
            params.put("toLat", String.valueOf((int) (end.getLatitude() * 1000000)));
            params.put("toLng", String.valueOf((int) (end.getLongitude() * 1000000)));

            // An empty or null name leaves "toName" out entirely, so a missing key means no usable
            // name.
            if (!TextUtils.isEmpty(end.getName())) {
                params.put("toName", end.getName());
            }

            if (!TextUtils.isEmpty(end.getAddress())) {
                params.put("toAddr", end.getAddress());
            }

        }

        // The RouteStrategy object is turned into descriptive text here. reportStrategy, by
        // contrast, takes ready-made text, and buildStatisticsMap stores the strategy as JSON.
        params.put("strategy", RouteStrategy.getRouteSearchStrategyDescrption(strategy));
        params.put("plan", plan);
        // Time and distance are written as plain decimal integers, in whatever units the caller
        // supplied.
        params.put("time", String.valueOf(totalTime));
        params.put("distance", String.valueOf(totolDistance));

        if (GlobalServices.getPageAnalyseService() != null) {
            // This passes true instead of the inherited enabled, so this event's last argument
            // does not follow that flag.
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.routeRequest[0],
                    EventNames.EventGroups.Navigation.routeRequest[1],
                    params,
                    true);
        }
    }

    /**
     * 统计导航状态
     */
    public static void reportNaviStatistics(Context context, NaviOption naviOption, NaviStatisticsInfo statisticsInfo) {
        // Only context is checked. buildStatisticsMap dereferences naviOption, its strategy and
        // statisticsInfo directly, so all three must be non-null.
        if (context == null) return;
        Map<String, String> params = buildStatisticsMap(context, naviOption, statisticsInfo);
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.statistics[0],
                    EventNames.EventGroups.Navigation.statistics[1],
                    params,
                    true);
        }
    }

    /**
     * Shared by reportNaviStatistics and reportNaviSummary, so both events carry identical fields.
     */
    private static Map<String, String> buildStatisticsMap(Context context, NaviOption naviOption, NaviStatisticsInfo statisticsInfo) {
        Map<String, String> params = buildBaseMap(context);
        // The strategy is serialized as a JSON object string, not as the descriptive text used by
        // reportRouteRequest.
        params.put("strategy", naviOption.getStrategy().toJson().toString());
        // Unlike reportRouteRequest, the start point here also adds "fromName" and "fromAddr" when
        // they are non-empty.
        PoiInfo begin = statisticsInfo.getStartPoi();
        if (begin != null) {
            params.put("fromLat", String.valueOf((int) (begin.getLatitude() * 1000000)));
            params.put("fromLng", String.valueOf((int) (begin.getLongitude() * 1000000)));

            if (!TextUtils.isEmpty(begin.getName())) {
                params.put("fromName", begin.getName());
            }

            if (!TextUtils.isEmpty(begin.getAddress())) {
                params.put("fromAddr", begin.getAddress());
            }
        }

        PoiInfo end = statisticsInfo.getEndPoi();
        if (end != null) {
            // Uses the same million-times truncating scale as the start coordinates.
            params.put("toLat", String.valueOf((int) (end.getLatitude() * 1000000)));
            params.put("toLng", String.valueOf((int) (end.getLongitude() * 1000000)));

            if (!TextUtils.isEmpty(end.getName())) {
                params.put("toName", end.getName());
            }

            if (!TextUtils.isEmpty(end.getAddress())) {
                params.put("toAddr", end.getAddress());
            }
        }

        // The key names do not always match the getters. "leftTime" reads getRemainTime and
        // "totalTime" reads getRouteTime. Values are copied unchanged via String.valueOf.
        params.put("useTime", String.valueOf(statisticsInfo.getUseTime()));
        params.put("useDist", String.valueOf(statisticsInfo.getUseDistance()));
        params.put("overSpeed", String.valueOf(statisticsInfo.getOverSpeedCount()));
        params.put("leftDist", String.valueOf(statisticsInfo.getLeftDistance()));
        params.put("totalDist", String.valueOf(statisticsInfo.getTotalDistance()));
        params.put("leftTime", String.valueOf(statisticsInfo.getRemainTime()));
        params.put("totalTime", String.valueOf(statisticsInfo.getRouteTime()));
        return params;
    }

    /**
     * 导航概览摘要
     */
    public static void reportNaviSummary(Context context, NaviOption naviOption, NaviStatisticsInfo statisticsInfo) {
        if (context == null) return;
        // Differs from reportNaviStatistics only in the event pair, and both pass true as the last
        // argument.
        Map<String, String> params = buildStatisticsMap(context, naviOption, statisticsInfo);
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.naviSummary[0],
                    EventNames.EventGroups.Navigation.naviSummary[1],
                    params,
                    true);
        }
    }

    public static void reportNaviExit(Context context) {
        // Base params with location, reported with the inherited enabled flag.
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.naviExit[0],
                    EventNames.EventGroups.Navigation.naviExit[1],
                    params,
                    enabled);
        }
    }

    /**
     * 车速
     */
    public static void reportCarSpeed(Context context) {
        // No speed value is added. The event carries only the base params and the current
        // location.
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.carSpeed[0],
                    EventNames.EventGroups.Navigation.carSpeed[1],
                    params,
                    enabled);
        }
    }

    /**
     * 路线偏航
     */
    public static void reportRouteDeviation(Context context) {
        // Deviation is reported with base params only. No route details are attached.
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.routeDeviation[0],
                    EventNames.EventGroups.Navigation.routeDeviation[1],
                    params,
                    enabled);
        }
    }

    /**
     * 路线变化
     */
    public static void reportRouteChange(Context context) {
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.routeChange[0],
                    EventNames.EventGroups.Navigation.routeChange[1],
                    params,
                    enabled);
        }
    }

    /**
     * 收费站
     */
    public static void reportTollEvent(Context context) {
        // Carries no toll-specific fields, only the base params and location.
        if (context == null) return;
        Map<String, String> params = buildBaseMap(context);

        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.tollEvent[0],
                    EventNames.EventGroups.Navigation.tollEvent[1],
                    params,
                    enabled);
        }
    }

    /**
     * Uses createBaseParams directly, so finish events carry no location entry, unlike the
     * buildBaseMap-based events.
     */
    public static void reportNaviFinish(Context context) {
        if (context == null) return;
        Map<String, String> params = createBaseParams(context);
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.naviFinish[0],
                    EventNames.EventGroups.Navigation.naviFinish[1],
                    params,
                    enabled);
        }
    }

    /**
     * Like reportNaviFinish, this omits the current location and sends only the base params.
     */
    public static void reportNaviError(Context context) {
        if (context == null) return;
        Map<String, String> params = createBaseParams(context);
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().report(context,
                    EventNames.EventGroups.Navigation.naviError[0],
                    EventNames.EventGroups.Navigation.naviError[1],
                    params,
                    enabled);
        }
    }

    /**
     * Reads the location from the NaviLocationManager singleton. When it is null or toJson fails,
     * the map is returned without a location entry and the caller still reports.
     */
    private static Map<String, String> buildBaseMap(Context context) {
        Map<String, String> params = createBaseParams(context);
        AILocation location = NaviLocationManager.getInstance().getCurrentLocation();
        if (location != null) {
            try {
                // The whole location is stored as one JSON string under a single key, not split
                // into separate coordinate fields.
                params.put("当前定位", location.toJson().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

}
