/*
 * Computes a driving route with the AMap route search service once for each strategy held in a
 * RouteSearchOption, chaining one asynchronous request per strategy and merging the answers. query
 * pops the next strategy, sends the request and arms the timeout. The callback then goes to
 * handleResult or handleNoResult. While hasMoreCondition is true, those handlers call query again;
 * on the last strategy they report to the listener. The shared resultList carries one
 * RouteSearchResult per successful strategy from round to round, and searchSeq lets a callback
 * ignore itself once a newer round has started.
 */
package com.dorbevan.ailbs.route.impl;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.base.utils.RouteStragegyUtil;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.SeparableOption;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.navi.AINavigator;
import com.dorbevan.ailbs.route.base.RouteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图重新计算路径类
 *
 */
public class AMapRerouteSearch extends RouteQuery {

    /**
     * Counts query rounds on this instance; each round captures its own value so its callback can
     * tell whether it still belongs to the newest round.
     */
    private int searchSeq;

    @Override
    public Cancelable query(final QueryOption queryOption, final QueryResultListener listener, final List<QueryResult> result) {
        AILog.d("AIQuery", "AMapRerouteSearch query: " + queryOption);
        // 标记
        canceled = false;
        // Pre-increment gives the first round 1, the next round 2, and so on; the captured copy is
        // compared with the field inside the callback.
        final int seq = ++searchSeq;
        // 请求发起
        final RouteSearchOption routeSearchOption = (RouteSearchOption)queryOption;
        final LatLonPoint from = new LatLonPoint(routeSearchOption.getStartPoi().getLatitude(), routeSearchOption.getStartPoi().getLongitude());
        final LatLonPoint to = new LatLonPoint(routeSearchOption.getEndPoi().getLatitude(), routeSearchOption.getEndPoi().getLongitude());
        
        // Takes the next strategy off the option, so each call of query uses up one. The chained
        // calls in the handlers depend on this to move on and to make hasMoreCondition false in
        // the end.
        final RouteStrategy strategy = routeSearchOption.popCondition();
        int routeSearchStrategy = RouteStragegyUtil.AMapReRouteStragegy.toAMapRouteSearchStrategy(strategy);
        AILog.d("AIQuery", "AMapRerouteSearch, Strategy:" + strategy + ":(" + RouteStrategy.getRouteSearchStrategyDescrption(strategy) + ")  , from:" + from.toString() + ", to:" + to.toString(), LogLevel.RELEASE);
        // Only the endpoints and strategy are supplied; the other DriveRouteQuery arguments are
        // passed as null or an empty string.
        final RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(from, to), routeSearchStrategy, null, null, "");
        RouteSearch routeSearch = new RouteSearch(AINavigator.getInst().getContext());
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                AILog.d("AIQuery", "onDriveRouteSearched : " + driveRouteResult);
                // A callback from an older round is dropped without touching the timer or the
                // flag. For example, round 1 answering after round 2 has started is ignored.
                if (seq != searchSeq) return;
                cancelTimeoutTimer();

                if (!canceled) {
                    // The round is marked finished before reporting; a handler that starts the
                    // next round calls query, which clears the flag again.
                    canceled = true;
                    if (driveRouteResult == null) {
                        AILog.d("AIQuery", "Error, err NULL", LogLevel.RELEASE);
                        // A null response is reported with the fixed code 32 instead of rCode.
                        handleNoResult((SeparableOption<RouteStrategy>)queryOption, listener, 32, result);
                        return;
                    }

                    if (rCode != 0) {
                        AILog.d("AIQuery", "Error, err:" + rCode, LogLevel.RELEASE);
                        handleNoResult((SeparableOption<RouteStrategy>)queryOption, listener, rCode, result);
                    } else if (rCode == 0) {
                        List<DrivePath> routLines = driveRouteResult.getPaths();
                        // A success code with no paths is treated as a failure, so the next
                        // strategy is still tried if one is left.
                        if (routLines == null || routLines.size() == 0) {
                            AILog.d("AIQuery", "Error, routLines empty :" + routLines, LogLevel.RELEASE);
                            handleNoResult((SeparableOption<RouteStrategy>)queryOption, listener, rCode, result);
                            return;
                        }

                        AILog.d("AIQuery", "strategy:" + String.valueOf(strategy) + " ,Success size:" + routLines.size(), LogLevel.RELEASE);
                        handleResult((SeparableOption<RouteStrategy>)queryOption, listener, driveRouteResult, result);
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
            }

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
            }

			@Override
			public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
			}
        });

        // The timer is armed before the asynchronous request is sent, and it gets the shared
        // result list so the timeout path can still merge earlier rounds.
        startTimeoutTimer(queryOption, listener, result);
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);

        return this;
    }

    @Override
    public void cancel() {
        canceled = true;
        cancelTimeoutTimer();
    }

    @Override
    public void timeout(QueryOption queryOption, QueryResultListener listener, List<QueryResult> result) {
        AILog.d("AIQuery", "AMapRerouteSearch timeout: " + queryOption);
        canceled = true;
        // A timeout counts as a failed round with code 1000, so remaining strategies are still
        // tried and results from earlier rounds can still be delivered.
        handleNoResult((SeparableOption<RouteStrategy>)queryOption, listener, 1000, result);
    }

    /**
     * Ends a failed round. If strategies are left, it starts the next round with the same list.
     * Otherwise it calls onError when no earlier round produced anything, or reports the merge of
     * earlier rounds. Example: with three strategies where only the first succeeded, the list
     * holds one result at the last failure, so the listener gets onSuccess with one route.
     */
    private void handleNoResult(final SeparableOption<RouteStrategy> queryOption, final QueryResultListener listener, final int rCode, 
            List<QueryResult> resultList) {
        AILog.d("AIQuery", "amap route search no result");
        if (!queryOption.hasMoreCondition()) {
            AILog.d("AIQuery", "amap route search no more query");
            if (resultList == null || resultList.size() == 0) {
                if (listener != null) {
                    AILog.d("AIQuery", "amap route search no result back error");
                    listener.onError(queryOption, rCode, "\u8ba1\u7b97\u8def\u5f84\u8bf7\u6c42\u5931\u8d25");
                }
            } else {
                RouteSearchResult mergedResult = mergeResult(resultList);
                // An empty merge is still reported as an error, with the failing round's code.
                if (mergedResult != null && mergedResult.size() != 0) {
                    AILog.d("AIQuery", "amap route search has merge back success");
                    listener.onSuccess(queryOption, mergedResult);
                } else {
                    AILog.d("AIQuery", "amap route search merge result is null back error");
                    listener.onError(queryOption, rCode, "\u8ba1\u7b97\u8def\u5f84\u8bf7\u6c42\u5931\u8d25");
                }
            }

        } else {
            AILog.d("AIQuery", "got more query");
            query(queryOption, listener, resultList);
        }
    }

    /**
     * Ends a successful round by wrapping the first path of the response as one RouteInfo. On the
     * last strategy, it reports that route alone if there is no list; otherwise it appends the
     * route and reports the merge. If strategies remain, it appends the route, creating the list
     * on the first success, and starts the next round. Example: strategies A and B both succeeding
     * give a list of two results and a merged answer with two routes.
     */
    private void handleResult(final SeparableOption<RouteStrategy> queryOption, final QueryResultListener listener, DriveRouteResult driveRouteResult, 
            List<QueryResult> resultList) {
        AILog.d("AIQuery", "AMapRerouteSearch has result");
        // 规划路径
        final DrivePath drivePath = driveRouteResult.getPaths().get(0);
        final RouteInfo routeInfo = parseAMapRouteInfo((RouteSearchOption)queryOption, drivePath);
        
        // 聚合结果
        RouteSearchResult routeSearchResult = new RouteSearchResult();
        routeSearchResult.addRouteInfo(routeInfo);

        if (!queryOption.hasMoreCondition()) {
            if (listener != null) {
                if (resultList == null) {
                    listener.onSuccess(queryOption, routeSearchResult);
                } else {
                    resultList.add(routeSearchResult);
                    RouteSearchResult mergedResult = mergeResult(resultList);
                    if (mergedResult != null && mergedResult.size() != 0) {
                        listener.onSuccess(queryOption, mergedResult);
                    } else {
                         listener.onError(queryOption, 32, "\u8ba1\u7b97\u8def\u5f84\u8bf7\u6c42\u5931\u8d25");
                    }
                }
            }
        } else {
            if (resultList == null) {
                // A round that started with a null list creates a new list here, and that list is
                // handed to every later round.
                resultList = new ArrayList<QueryResult>();
                resultList.add(routeSearchResult);
            } else {
                resultList.add(routeSearchResult);
            }
            query(queryOption, listener, resultList);
        }
    }

    /**
     * Copies the option's endpoints and current strategy, plus the path's totals, into a
     * RouteInfo, and converts each step's polyline into AILonlat points.
     */
    private RouteInfo parseAMapRouteInfo(final RouteSearchOption routeSearchOption, final DrivePath drivePath) {
        RouteInfo routeInfo = new RouteInfo();
        // required fields
        routeInfo.setStartPoiInfo(routeSearchOption.getStartPoi());
        routeInfo.setEndPoiInfo(routeSearchOption.getEndPoi());
        routeInfo.setStrategy(routeSearchOption.currentCondition());
        // Casting to int drops any fraction, so a distance of 1520.8 becomes 1520; duration and
        // tolls are truncated the same way.
        routeInfo.setAllLength((int)drivePath.getDistance());
        routeInfo.setAllTime((int)drivePath.getDuration());
        routeInfo.setTollCost((int)drivePath.getTolls());
        List<DriveStep> driveStepList = drivePath.getSteps();
        
        // Without steps, the RouteInfo keeps only the endpoints, strategy and totals.
        if (driveStepList != null) {
            List<RouteInfo.RouteStep> routeStepList = new ArrayList<RouteInfo.RouteStep>();
            for (DriveStep driveStep : driveStepList) {
                List<LatLonPoint> dsPoints = driveStep.getPolyline();
                List<AILonlat> points = new ArrayList<AILonlat>();
                for (LatLonPoint latLonPoint : dsPoints) {
                    // AILonlat takes longitude first, the reverse of LatLonPoint, so the getters
                    // are passed in that order.
                    AILonlat aiLonlat = new AILonlat(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                    points.add(aiLonlat);
                }
                RouteInfo.RouteStep routeStep = new RouteInfo.RouteStep();
                routeStep.setPoints(points);
                routeStep.setName(driveStep.getRoad());
                routeStep.setDistance((int)driveStep.getDistance());
                routeStepList.add(routeStep);
            }
            
            routeInfo.setRouteSteps(routeStepList);
        }

        return routeInfo;
    }
}
