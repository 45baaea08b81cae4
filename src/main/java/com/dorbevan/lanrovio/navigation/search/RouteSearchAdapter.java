/*
 * Starts route searches for navigation and returns route answers to the voice module. searchRoute
 * keeps one pending search in the static searchTask and cancels any earlier one. Depending on
 * NaviManager's position modes, it may overwrite the option's start and end before querying.
 * requestRoute and stopSearch go through the global route service instead and are not tracked by
 * searchTask. Result messages are parsed with the POI list converter and delivered to the voice
 * module keyed by userData.
 */
package com.dorbevan.lanrovio.navigation.search;

import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.route.RouteSearchQuery;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.dui.poi.PoiJsonConverter;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.modules.ModuleRegistry;

public class RouteSearchAdapter {

    /**
     * Handle of the latest searchRoute query. It is cleared on cancel, so a second cancel does
     * nothing.
     */
    private static Cancelable searchTask;

    public static void searchRoute(RouteSearchOption option, QueryResultListener listener, QuerySource querySource) {
        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }
        NaviManager.getInstance().sendNaviState(NaviManager.STATE_ROUTE);
        // With solid position on, start and end are replaced by fixed coordinates and names,
        // whatever the caller set.
        if (NaviManager.getInstance().isSolidPosition()) {
            option.getStartPoi().setLatitude(40.07842472222222);
            option.getStartPoi().setLongitude(116.3110975);
            option.getStartPoi().setCityName("北京市");
            option.getStartPoi().setName("\u533a\u95f4\u6d4b\u901f\u8d77\u70b9");
            option.getEndPoi().setLatitude(40.361298d);
            option.getEndPoi().setLongitude(115.989811d);
            option.getEndPoi().setCityName("北京市");
            option.getEndPoi().setName("\u516b\u8fbe\u5cad\u957f\u57ce");
            option.getEndPoi().setAddress("G6\u4eac\u85cf\u9ad8\u901f58\u53f7\u51fa\u53e3");
        }
        // Checked after the solid-position block, so when both modes are on and a stored route
        // exists, the stored points win.
        if (NaviManager.getInstance().isManualPosition()) {
            applySimulatedRoute(option);
        }
        // The wrapper allows listener to be null, in which case results are dropped.
        searchTask = RouteSearchQuery.query(option, new QueryResultListener() {
            @Override
            public void onSuccess(QueryOption queryOption, QueryResult result) {
                if (listener != null) {
                    listener.onSuccess(queryOption, result);
                }
            }

            @Override
            public void onError(QueryOption queryOption, int errId, String errDesc) {
                if (listener != null) {
                    listener.onError(queryOption, errId, errDesc);
                }
            }
        }, querySource);
    }

    /**
     * Reads a '#'-separated list of 'a,b' pairs from the default preferences and uses the last two
     * pairs as start and end, taking the first value as latitude and the second as longitude. For
     * "40.1,116.3#40.2,116.4" the start becomes 40.1/116.3 and the end 40.2/116.4. An empty value
     * or a single pair leaves option unchanged, and a pair that does not parse as floats throws.
     */
    private static void applySimulatedRoute(RouteSearchOption option) {
        String routeParameter = PreferenceManager.getDefaultSharedPreferences(NaviApplication.getMaApplication()).getString("solid_position_points", "");
        if (!TextUtils.isEmpty(routeParameter)) {
            String[] points = routeParameter.split("#");
            if (points.length >= 2) {
                String[] start = points[points.length - 2].split(",");
                String[] end = points[points.length - 1].split(",");
                // Values pass through float, so only about seven significant digits survive.
                PointF startPoint = new PointF(Float.parseFloat(start[0]), Float.parseFloat(start[1]));
                PointF endPoint = new PointF(Float.parseFloat(end[0]), Float.parseFloat(end[1]));
                option.getStartPoi().setLatitude((double) startPoint.x);
                option.getStartPoi().setLongitude((double) startPoint.y);
                option.getStartPoi().setCityName("北京市");
                option.getEndPoi().setLatitude((double) endPoint.x);
                option.getEndPoi().setLongitude((double) endPoint.y);
                option.getEndPoi().setCityName("北京市");
                option.getEndPoi().setName("\u6a21\u62df\u5bfc\u822a\u4e2d");
                option.getEndPoi().setAddress("somewhere");
            }
        }
    }

    /**
     * Cancels only the task started by searchRoute; searches made with requestRoute are stopped
     * with stopSearch.
     */
    public static void cancelRoute() {
        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }
    }

    public static void requestRoute(RouteSearchOption routeSearchOption, QueryResultListener listener, QuerySource querySource) {
        GlobalServices.getRouteService().search(routeSearchOption, listener, querySource);
    }

    public static void stopSearch() {
        GlobalServices.getRouteService().cancel();
    }

    /**
     * The error strings are ignored, and the requester receives an empty JSON array instead.
     */
    public static void sendRouteResultError(String userData, String... error) {
        if (VoiceAudioUtils.isNotUserClick(userData)) {
            sendRouteResultMsg(userData, new JsonArray().toString());
        }
    }

    public static void sendRouteResultMsg(String userData, String result) {
        if (VoiceAudioUtils.isNotUserClick(userData)) {
            ModuleRegistry.getVoiceModule().setCallback(userData, PoiJsonConverter.parsePoiList(result));
        }
    }
}
