/*
 * Base class for route queries that chain several searches; mergeResult folds their partial
 * answers into one RouteSearchResult.
 */
package com.dorbevan.ailbs.route.base;

import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;

import java.util.List;

public abstract class RouteQuery extends BaseQuery {

	protected RouteSearchResult mergeResult(List<QueryResult> resultList) {
        RouteSearchResult routeSearchResult = new RouteSearchResult();
        for (QueryResult queryResult : resultList) {
        	RouteSearchResult tmp = (RouteSearchResult) queryResult;
            // Each partial result must be a RouteSearchResult, and only its first route is kept,
            // so the merge holds one route per entry.
            routeSearchResult.addRouteInfo(tmp.getRouteInfoList().get(0));
        }
        return routeSearchResult;
    }
}
