/*
 * Base for route queries that combine several single-route search results into one.
 */
package com.dorbevan.ailbs.route.merge;

import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;

import java.util.List;

public abstract class MultiRouteQuery extends BaseQuery {

    /**
     * Takes the first RouteInfo of each entry, in list order, so three single-route results give
     * one result with three routes. Each entry must be a RouteSearchResult with at least one
     * route; an empty list gives an empty result.
     */
    protected RouteSearchResult mergeResults(List<QueryResult> list) {
        RouteSearchResult result = new RouteSearchResult();
        for (QueryResult queryResult : list) {
            RouteSearchResult singleResult = (RouteSearchResult) queryResult;
            result.addRouteInfo(singleResult.getRouteInfoList().get(0));
        }
        return result;
    }
}
