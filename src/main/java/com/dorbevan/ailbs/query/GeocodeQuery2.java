/*
 * Checks that the source is AMap and starts a new AMap geocode query, returning its Cancelable.
 */
package com.dorbevan.ailbs.query;

import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.GeocodeQueryOption;
import com.dorbevan.ailbs.query.amap.AmapGeocodeQuery;

/**
 * Geocoding entry of the query service: one AmapGeocodeQuery per request.
 */
public class GeocodeQuery2 {

    /**
     * Class-level lock: callers start queries one at a time.
     */
    public static synchronized Cancelable geocode(GeocodeQueryOption option, QueryResultListener resultListener, QuerySource source) {
        // Any other source, null included, throws IllegalArgumentException before a query is made.
        if (source != QuerySource.AMAP) {
            throw new IllegalArgumentException("illegal query source");
        }
        return new AmapGeocodeQuery().query(option, resultListener, null);
    }
}
