/*
 * Plans a driving route with the Baidu route search service, one RouteStrategy per round, and
 * reports to a QueryResultListener. Each call to query pops the next strategy from the option,
 * arms a timeout timer and sends a fresh RoutePlanSearch; the callback or the timeout then goes to
 * handleResult or handleNoResult. Both call query again while the option still holds conditions,
 * collecting one RouteSearchResult per successful strategy in a shared list, and the list is
 * merged after the last strategy. The round counter and the inherited canceled flag decide which
 * callback may still report.
 */
package com.dorbevan.ailbs.route.impl;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.base.utils.CoordinateUtils;
import com.dorbevan.ailbs.base.utils.RouteStragegyUtil;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.SeparableOption;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.navi.route.RouteUtils;
import com.dorbevan.ailbs.route.base.RouteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径规划
 */
public class BaiduRouteSearch extends RouteQuery {
    /**
     * Counts calls to query; each callback keeps the value from its own call and is ignored once a
     * later round has begun, for example a reply to round 2 arriving after a timeout has already
     * started round 3.
     */
    private int mRound;

    @Override
    public Cancelable query(QueryOption queryOption, final QueryResultListener listener, final List<QueryResult> result) {
        AILog.d("AIQuery", "BaiduRouteSearch query: " + queryOption, LogLevel.RELEASE);
        // Reset for every round, so a cancel or timeout of an earlier round does not silence this
        // round's callback.
        canceled = false;
        final int thisRound = ++mRound;
        RouteSearchOption routeSearchOption = (RouteSearchOption) queryOption;
        LatLng start = CoordinateUtils.bd_encrypt(routeSearchOption.getStartPoi().getLatitude(), routeSearchOption.getStartPoi().getLongitude());
        LatLng end = CoordinateUtils.bd_encrypt(routeSearchOption.getEndPoi().getLatitude(), routeSearchOption.getEndPoi().getLongitude());
        // Takes a strategy off the option, which is how hasMoreCondition later tells whether
        // another round is due.
        RouteStrategy strategy = routeSearchOption.popCondition();
        DrivingRoutePlanOption.DrivingPolicy policy = RouteStragegyUtil.BaiduRouteStragegy.toBaiduRouteSearchStrategy(strategy);
        PlanNode sNode = PlanNode.withLocation(start);
        PlanNode eNode = PlanNode.withLocation(end);
        DrivingRoutePlanOption option = new DrivingRoutePlanOption();
        option.from(sNode);
        option.to(eNode);
        option.policy(policy);
        option.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);
        AILog.d("AIQuery", "BaiduRoutePlanSearch, Strategy:" + strategy +  ":(" + RouteStrategy.getRouteSearchStrategyDescrption(strategy) + ")  , from:" + sNode.toString()+ ", to:" + eNode.toString(), LogLevel.RELEASE);
        // A new search object per round, destroyed first thing in its own callback whether or not
        // its answer is still wanted.
        final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {}

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {}

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                mSearch.destroy();
                AILog.d("AIQuery", "onDriveRouteSearched : " + drivingRouteResult);
                // Drop an answer from an earlier round, then stop the timer and drop a result that
                // arrives after cancel or timeout.
                // Setting canceled keeps a later timeout from reporting a second time.
                if (thisRound != mRound) return;
                cancelTimeoutTimer();
                if (canceled) return;
                canceled = true;
                // A null result is reported with code 32; like the other failure paths it moves on
                // to the next strategy if one remains.
                if (drivingRouteResult == null) {
                    AILog.d("AIQuery", "Error, err NULL", LogLevel.RELEASE);
                    handleNoResult((SeparableOption) queryOption, listener, 32, result);
                    return;
                }
                if (drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    AILog.d("AIQuery", "Error, err:" + drivingRouteResult.error.ordinal(), LogLevel.RELEASE);
                    handleNoResult((SeparableOption) queryOption, listener, drivingRouteResult.error.ordinal(), result);
                    return;
                }
                List<DrivingRouteLine> routLines = drivingRouteResult.getRouteLines();
                // A successful result with no route lines still counts as no result; the code
                // passed is the ordinal of the result's error field.
                if (routLines == null || routLines.size() == 0) {
                    AILog.d("AIQuery", "Error, routLines empty :" + routLines, LogLevel.RELEASE);
                    handleNoResult((SeparableOption) queryOption, listener, drivingRouteResult.error.ordinal(), result);
                } else {
                    AILog.d("AIQuery", "strategy:" + String.valueOf(strategy) + " ,Success size:" + routLines.size(), LogLevel.RELEASE);
                    handleResult((SeparableOption) queryOption, listener, drivingRouteResult, result);
                }
            }
        });
        // The timer is armed before the request is sent, so a reply that never comes still ends
        // the round through timeout.
        startTimeoutTimer(queryOption, listener, result);
        mSearch.drivingSearch(option);
        return this;
    }

    @Override
    public void cancel() {
        AILog.d("AIQuery", "BaiduRoutePlanSearch cancel", LogLevel.RELEASE);
        canceled = true;
        cancelTimeoutTimer();
    }

    @Override
    public void timeout(QueryOption queryOption, QueryResultListener listener, List<QueryResult> result) {
        AILog.d("AIQuery", "BaiduRoutePlanSearch timeout: " + queryOption, LogLevel.RELEASE);
        canceled = true;
        handleNoResult((SeparableOption) queryOption, listener, 1000, result);
    }

    /**
     * With no conditions left, reports onError with rCode when nothing was collected, otherwise
     * the merge of earlier rounds, so a failed last strategy still succeeds if an earlier one
     * found a route. Otherwise tries the next strategy.
     */
    private void handleNoResult(SeparableOption<RouteStrategy> queryOption, QueryResultListener listener, int rCode, List<QueryResult> resultList) {
        AILog.d("AIQuery", "BaiduRoutePlanSearch no result", LogLevel.RELEASE);
        if (!queryOption.hasMoreCondition()) {
            AILog.d("AIQuery", "BaiduRoutePlanSearch no more query", LogLevel.RELEASE);
            if (resultList == null || resultList.size() == 0) {
                if (listener != null) {
                    AILog.d("AIQuery", "BaiduRoutePlanSearch no result back error", LogLevel.RELEASE);
                    listener.onError(queryOption, rCode, "\u8ba1\u7b97\u8def\u5f84\u8bf7\u6c42\u5931\u8d25");
                }
            } else if (listener != null) {
                RouteSearchResult mergedResult = mergeResult(resultList);
                // The merge may still come back null or empty, which is reported as an error with
                // the same rCode.
                if (mergedResult == null || mergedResult.size() == 0) {
                    AILog.d("AIQuery", "BaiduRoutePlanSearch merge result is null back error", LogLevel.RELEASE);
                    listener.onError(queryOption, rCode, "\u8ba1\u7b97\u8def\u5f84\u8bf7\u6c42\u5931\u8d25");
                } else {
                    AILog.d("AIQuery", "BaiduRoutePlanSearch has merge back success", LogLevel.RELEASE);
                    listener.onSuccess(queryOption, mergedResult);
                }
            }
        } else {
            AILog.d("AIQuery", "BaiduRoutePlanSearch got more query", LogLevel.RELEASE);
            query(queryOption, listener, resultList);
        }
    }

    private void handleResult(SeparableOption<RouteStrategy> queryOption, QueryResultListener listener, DrivingRouteResult driveRouteResult, List<QueryResult> resultList) {
        AILog.d("AIQuery", "BaiduRouteSearch has result", LogLevel.RELEASE);
        // Only the first route line of each answer is kept, so each strategy adds at most one
        // RouteInfo.
        DrivingRouteLine drivingRouteLine = driveRouteResult.getRouteLines().get(0);
        RouteInfo routeInfo = RouteUtils.parseBaiduMapRouteInfo((RouteSearchOption) queryOption, drivingRouteLine);
        RouteSearchResult routeSearchResult = new RouteSearchResult();
        routeSearchResult.addRouteInfo(routeInfo);
        AILog.d("AIQuery", "BaiduRouteSearch option:" + queryOption + " ,result [length:" + routeInfo.getAllLength() + " ,time:" + routeInfo.getAllTime() + " ,strategy:" + routeInfo.getStrategy() +"]", LogLevel.RELEASE);
        // On the last strategy a null list means this is the only result and it is sent as is;
        // otherwise it joins the earlier results and the merge is sent, or code 32 if that merge
        // is empty.
        if (!queryOption.hasMoreCondition()) {
            if (listener != null) {
                if (resultList == null) {
                    listener.onSuccess(queryOption, routeSearchResult);
                } else {
                    resultList.add(routeSearchResult);
                    RouteSearchResult mergedResult = mergeResult(resultList);
                    if (mergedResult == null || mergedResult.size() == 0) {
                        listener.onError(queryOption, 32, "\u8ba1\u7b97\u8def\u5f84\u8bf7\u6c42\u5931\u8d25");
                    } else {
                        listener.onSuccess(queryOption, mergedResult);
                    }
                }
            }
        } else {
            // The list is created on the first success and handed to the next round, so later
            // rounds keep adding to the same list.
            if (resultList == null) {
                resultList = new ArrayList<>();
                resultList.add(routeSearchResult);
            } else {
                resultList.add(routeSearchResult);
            }
            query(queryOption, listener, resultList);
        }
    }
}
