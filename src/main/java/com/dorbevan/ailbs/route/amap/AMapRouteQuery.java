/*
 * Runs AMap driving-route searches for an option that carries several strategies, one strategy per
 * request, and merges the single routes found into one result. query takes the next strategy,
 * starts the timeout timer and sends an asynchronous drive search. The search callback, cancel or
 * timeout then decides what happens next. A success turns the first returned path into a
 * RouteInfo. Both success and failure start another query while the option reports more
 * conditions, passing the shared results list along. When no conditions remain, the listener gets
 * either the merged routes or an error.
 */
package com.dorbevan.ailbs.route.amap;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.SeparableOption;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.navi.NaviEngine;
import com.dorbevan.ailbs.navigation.route.RouteStrategyUtil.LegacyStrategyMapper;
import com.dorbevan.ailbs.route.merge.MultiRouteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * @desription 高德路径搜索，多路径搜索
 */

public class AMapRouteQuery extends MultiRouteQuery {

    /**
     * Generation counter for requests. Each query increments it and the callback captures the
     * value, so only the answer to the most recent request is handled and answers to earlier ones
     * are dropped.
     */
    private int searchId;

    @Override
    public Cancelable query(QueryOption option, final QueryResultListener listener, final List<QueryResult> results) {
        Logger.d("AIQuery", "AMapRerouteSearch query: " + option);

        // Reset so that the new request's callback is not ignored. A chained call from
        // notifySuccess or notifyFailure arrives here after the previous request had already set
        // the flag to true.
        canceled = false;
        final int id = ++searchId;

        // The option must be a RouteSearchOption. It is also passed on as a SeparableOption of
        // strategies, which supplies the conditions this chain walks through.
        final RouteSearchOption searchOption = (RouteSearchOption) option;
        LatLonPoint from = new LatLonPoint(searchOption.getStartPoi().getLatitude(), searchOption.getStartPoi().getLongitude());
        LatLonPoint to = new LatLonPoint(searchOption.getEndPoi().getLatitude(), searchOption.getEndPoi().getLongitude());
        // Takes the strategy for this request. buildRouteInfo reads it back through
        // currentCondition, and the hasMoreCondition checks decide whether another request
        // follows.
        final MultiRouteStrategy strategy = searchOption.popCondition();
        // Converts the strategy into the numeric drive mode that the AMap query takes.
        final int mode = LegacyStrategyMapper.toValue(strategy);

        Logger.d("AIQuery", "AMapRerouteSearch, Strategy:" + strategy + " , from:" + from + ", to:" + to, LogLevel.RELEASE);

        final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(from, to),
                mode, null, null, "");      // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

        // A new RouteSearch with its own listener is built for each request, so the id, strategy
        // and results captured by the listener belong to this request alone.
        RouteSearch routeSearch = new RouteSearch(NaviEngine.getInstance().getContext());
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errCode) {

                Logger.d("AIQuery", "onDriveRouteSearched : " + result);

                // A newer query has started since this request was sent, so this answer is stale.
                if (id != searchId) {
                    return;
                }

                // Stopped before the canceled check, so a canceled request also has its timer
                // cleared.
                cancelTimeoutTimer();

                if (canceled) {
                    return;
                }
                // Marks this request as answered. Any further callback with the same id returns at
                // the check above.
                canceled = true;

                // A null result is reported with error code 32. notifyFailure may still go on to
                // the next strategy.
                if (result == null) {
                    Logger.d("AIQuery", "Error, err NULL", LogLevel.RELEASE);
                    notifyFailure(searchOption, listener, 32, results);
                    return;
                }

                // Only error code 0 with at least one path counts as success. A zero code with a
                // null or empty path list goes to notifyFailure carrying that 0.
                if (errCode == 0) {
                    List<DrivePath> path = result.getPaths();
                    if (path != null && path.size() != 0) {
                        Logger.d("AIQuery", "strategy:" + strategy + " ,Success size:" + path.size(), LogLevel.RELEASE);
                        notifySuccess(searchOption, listener, result, results);
                    } else {
                        Logger.d("AIQuery", "Error, routLines empty :" + path, LogLevel.RELEASE);
                        notifyFailure(searchOption, listener, errCode, results);
                    }

                } else {
                    Logger.d("AIQuery", "Error, err:" + errCode, LogLevel.RELEASE);
                    notifyFailure(searchOption, listener, errCode, results);
                }
            }

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
                // no-op
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                // no-op
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                // no-op
            }
        });
        // Armed before the search is sent, so it is already running when the callback calls
        // cancelTimeoutTimer.
        startTimeoutTimer(option, listener, results);
        routeSearch.calculateDriveRouteAsyn(query);

        // The same object is returned for every request in the chain, so cancel() acts on
        // whichever strategy's request is current.
        return this;
    }

    @Override
    public void cancel() {
        // With the flag set, the pending callback clears the timer and returns without calling the
        // listener.
        canceled = true;
        cancelTimeoutTimer();
    }

    @Override
    public void timeout(QueryOption option, QueryResultListener listener, List<QueryResult> result) {
        Logger.d("AIQuery", "AMapRerouteSearch timeout: " + option);
        // Set first, so a search answer that still arrives for this request is ignored. The
        // request then counts as failed with code 1000, which moves on to the next strategy if one
        // remains.
        canceled = true;
        notifyFailure((SeparableOption<MultiRouteStrategy>) option, listener, 1000, result);
    }

    /**
     * Handles a failed request. Nothing is added to results, so the failed strategy is skipped,
     * and with more conditions the next one is queried with the same list. On the last condition,
     * routes gathered earlier still win. For example, if one earlier success left one entry in
     * results, onSuccess gets that single merged route. An empty or null list ends in onError with
     * err.
     */
    private void notifyFailure(SeparableOption<MultiRouteStrategy> option, QueryResultListener listener, int err, List<QueryResult> results) {
        Logger.d("AIQuery", "amap route search no result");
        if (option.hasMoreCondition()) {
            Logger.d("AIQuery", "got more query");
            query((QueryOption) option, listener, results);
        } else {
            Logger.d("AIQuery", "amap route search no more query");
            if (results == null || results.size() == 0) {
                // With no listener there is no one to report to, so the failure is dropped.
                if (listener == null) {
                    return;
                }
                Logger.d("AIQuery", "amap route search no result back error");
                listener.onError((QueryOption) option, err, "计算路径请求失败");
            } else {
                RouteSearchResult mergeResult = mergeResults(results);
                if (mergeResult == null || mergeResult.size() == 0) {
                    Logger.d("AIQuery", "amap route search merge result is null back error");
                    listener.onError((QueryOption) option, err, "计算路径请求失败");
                } else {
                    Logger.d("AIQuery", "amap route search has merge back success");
                    listener.onSuccess((QueryOption) option, mergeResult);
                }
            }
        }
    }

    /**
     * Handles a successful request. The caller has already checked that paths is non-empty, so
     * index 0 exists, and only that first path becomes a route. While conditions remain, the route
     * is appended to results (the list is created on the first success) and the next query gets
     * the list. On the last condition, the route is sent alone if there is no list; otherwise it
     * is appended and merged, so two earlier successes plus this one yield three routes.
     */
    private void notifySuccess(SeparableOption<MultiRouteStrategy> option, QueryResultListener listener, DriveRouteResult result, List<QueryResult> results) {
        Logger.d("AIQuery", "AMapRerouteSearch has result");

        List<DrivePath> paths = result.getPaths();

        DrivePath drivePath = paths.get(0);
        RouteInfo routeInfo = buildRouteInfo((RouteSearchOption) option, drivePath);
        RouteSearchResult searchResult = new RouteSearchResult();
        searchResult.addRouteInfo(routeInfo);

        if (option.hasMoreCondition()) {
            if (results == null) {
                results = new ArrayList<>();
                results.add(searchResult);
            } else {
                results.add(searchResult);
            }

            // Handing on the list is how routes from earlier strategies reach the final merge.
            query((QueryOption) option, listener, results);
        } else if (listener != null) {
            if (results == null) {
                listener.onSuccess((QueryOption) option, searchResult);
            } else {
                results.add(searchResult);
                RouteSearchResult mergeResult = mergeResults(results);
                if (mergeResult != null && mergeResult.size() != 0) {
                    listener.onSuccess((QueryOption) option, mergeResult);
                } else {
                    listener.onError((QueryOption) option, 32, "计算路径请求失败");
                }
            }
        }

    }

    /**
     * Copies the start and end POIs, the current strategy and the path totals into a RouteInfo.
     * Distance, duration and tolls are cast to int, so any fractional part is dropped; for
     * example, 1523.8 becomes 1523.
     */
    private RouteInfo buildRouteInfo(RouteSearchOption searchOption, DrivePath drivePath) {
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.setStartPoiInfo(searchOption.getStartPoi());
        routeInfo.setEndPoiInfo(searchOption.getEndPoi());
        routeInfo.setStrategy(searchOption.currentCondition());

        routeInfo.setAllLength((int) drivePath.getDistance());
        routeInfo.setAllTime((int) drivePath.getDuration());
        routeInfo.setTollCost((int) drivePath.getTolls());

        List<DriveStep> driveSteps = drivePath.getSteps();
        // When the path has no step list, the RouteInfo gets none. Otherwise each AMap step
        // becomes one RouteStep holding its road name, distance and polyline.
        if (driveSteps != null) {
            List<RouteInfo.RouteStep> routeSteps = new ArrayList<>();
            for (DriveStep s : driveSteps) {
                List<LatLonPoint> l = s.getPolyline();
                List<AILonlat> r = new ArrayList<>();
                for (LatLonPoint o : l) {
                    // AILonlat is built longitude first, while LatLonPoint is built latitude first
                    // as in query, so the argument order must not be copied from one to the other.
                    r.add(new AILonlat(o.getLongitude(), o.getLatitude()));
                }

                RouteInfo.RouteStep step = new RouteInfo.RouteStep();
                step.setPoints(r);
                step.setName(s.getRoad());
                step.setDistance((int) s.getDistance());
                routeSteps.add(step);
            }

            routeInfo.setRouteSteps(routeSteps);
        }


        return routeInfo;
    }
}
