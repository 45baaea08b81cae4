/*
 * Starts a coordinates-to-address lookup for the AMAP source only. query runs it on a new
 * AMapReverseGeocodeQuery obtained from getQuery, while reverseGeocode runs it on a new
 * AmapReverseGeocodeQuery. Both pass no cached results and return the query as a Cancelable.
 */
package com.dorbevan.ailbs.query;

import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.query.amap.AmapReverseGeocodeQuery;
import com.dorbevan.ailbs.query.impl.AMapReverseGeocodeQuery;

public class ReverseGeocodeQuery {

    public static synchronized Cancelable query(ReverseGeocodeQueryOption option, QueryResultListener resultListener, QuerySource source) {
        BaseQuery baseQuery = getQuery(source);
        return baseQuery != null? baseQuery.query(option,resultListener, null): null;
    }

    /**
     * The query service's entry: like query, on a fresh AmapReverseGeocodeQuery.
     */
    public static synchronized Cancelable reverseGeocode(ReverseGeocodeQueryOption option, QueryResultListener resultListener, QuerySource source) {
        // Any source other than AMAP, null included, throws IllegalArgumentException before a
        // query object is made.
        if (source != QuerySource.AMAP) {
            throw new IllegalArgumentException("illegal query source");
        }
        return new AmapReverseGeocodeQuery().query(option, resultListener, null);
    }

    /**
     * Each call builds a new instance, so no query object is shared between requests.
     */
    private  static BaseQuery getQuery(QuerySource source) {
        if (source != QuerySource.AMAP) {
            throw new IllegalArgumentException("illegal query source");
        }
        return new AMapReverseGeocodeQuery();
    }
}
