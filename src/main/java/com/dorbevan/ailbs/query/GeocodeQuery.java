/*
 * Starts an address-to-coordinates lookup by handing the option and listener to a new
 * AMapGeocodeQuery, whose Cancelable is returned to the caller. Only the AMAP source is accepted.
 */
package com.dorbevan.ailbs.query;

import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.GeocodeQueryOption;
import com.dorbevan.ailbs.query.impl.AMapGeocodeQuery;

public class GeocodeQuery {

    public static synchronized Cancelable query(GeocodeQueryOption option, QueryResultListener resultListener, QuerySource source) {
        BaseQuery baseQuery = getQuery(source);
        return baseQuery != null? baseQuery.query(option,resultListener, null): null;
    }

    /**
     * Throws IllegalArgumentException for any source other than AMAP, null included, so query
     * never gets a null from here.
     */
    private  static BaseQuery getQuery(QuerySource source) {
        if (source != QuerySource.AMAP) {
            throw new IllegalArgumentException("illegal query source");
        }
        return new AMapGeocodeQuery();
    }
}
