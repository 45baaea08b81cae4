/*
 * Creates a new query object for each route or reroute request and starts it, picking the
 * implementation from the query source. Both entry points are synchronized on the class, so two
 * requests never run their setup at the same time; only the AMAP source is accepted.
 */
package com.dorbevan.ailbs.route;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.route.amap.AMapRouteQuery;
import com.dorbevan.ailbs.route.amap.AMapRouteSearch;
import com.dorbevan.ailbs.route.merge.MultiRouteQuery;

public class RouteSearchQuery {

    private static final String TAG = "RouteSearchQuery";
    public static synchronized Cancelable query(final RouteSearchOption option, final QueryResultListener listener, final QuerySource source) {
        Logger.log(TAG, "start route search query", LogLevel.RELEASE);
        MultiRouteQuery query = createQuery(source);
        if (query != null) {
            // The third argument is passed as null. The returned Cancelable is what the service
            // stores so it can cancel the search later.
            return query.query(option, listener, null);
        }
        return null;
    }

    public static synchronized Cancelable reQuery(final RouteSearchOption option, final QueryResultListener listener, final QuerySource source) {
        MultiRouteQuery query = createReQuery(source);
        if (query != null) {
            return query.query(option, listener, null);
        }
        return null;
    }

    private static MultiRouteQuery createQuery(final QuerySource source) {
        if (source == QuerySource.AMAP) {
            return new AMapRouteSearch();
        }
        // Any other source, null included, throws here instead of returning null.
        throw new IllegalArgumentException("illegal query source");
    }

    private static MultiRouteQuery createReQuery(final QuerySource source) {
        if (source == QuerySource.AMAP) {
            return new AMapRouteQuery();
        }
        throw new IllegalArgumentException("illegal query source");
    }
}
