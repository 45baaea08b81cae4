/*
 * Entry points for place searches. query picks a keyword, nearby or suggest-tip search from the
 * option's runtime type, and each of those builds a new AMapPoiQuery through getQuery and starts
 * it with no cached results. The poi, poiNearby and suggestTip methods do the same jobs on a new
 * AmapQuery instead. Every method accepts only the AMAP source and throws IllegalArgumentException
 * otherwise. All are static synchronized, so calls are serialized on the class.
 */
package com.dorbevan.ailbs.query;

import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.PoiNearbyQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.ailbs.bean.query.option.SuggestTipQueryOption;
import com.dorbevan.ailbs.query.amap.AmapQuery;
import com.dorbevan.ailbs.query.impl.AMapPoiQuery;

public class PoiQuery {

    public static synchronized Cancelable query(QueryOption option, QueryResultListener resultListener, QuerySource source) {
        // A null or unrecognised option fails every instanceof check, falls through to the final
        // branch and yields null without starting any query.
        if (option instanceof PoiQueryOption) {
            return keywordsQuery((PoiQueryOption)option, resultListener, source);
        } else if (option instanceof PoiNearbyQueryOption){
            return nearbyQuery((PoiNearbyQueryOption)option, resultListener, source);
        } else if (option instanceof SuggestTipQueryOption) {
            return suggestTipQuery((SuggestTipQueryOption) option, resultListener, source);
        } else
            return null;
    }

    public static synchronized Cancelable keywordsQuery(PoiQueryOption option, QueryResultListener resultListener, QuerySource source) {
        // The source check inside getQuery runs before any query object exists, so an unsupported
        // source fails before anything is sent.
        BaseQuery baseQuery = getQuery(source);
        return baseQuery != null? baseQuery.query(option,resultListener, null): null;
    }

    public static synchronized Cancelable nearbyQuery(PoiNearbyQueryOption option, QueryResultListener resultListener, QuerySource source) {
        BaseQuery baseQuery = getQuery(source);
        return baseQuery != null? baseQuery.query(option, resultListener, null) :null;
    }

    public static synchronized Cancelable suggestTipQuery(SuggestTipQueryOption option, QueryResultListener resultListener, QuerySource source) {
        BaseQuery baseQuery = getQuery(source);
        return baseQuery != null? baseQuery.query(option, resultListener, null): null;
    }

    /**
     * The query service's entries: like the queries above, on a fresh AmapQuery.
     */
    public static synchronized Cancelable poi(PoiQueryOption option, QueryResultListener resultListener, QuerySource source) {
        // This is the same source rule as getQuery, checked inline because AmapQuery is not
        // created through it.
        if (source != QuerySource.AMAP) {
            throw new IllegalArgumentException("illegal query source");
        }
        return new AmapQuery().query(option, resultListener, null);
    }

    public static synchronized Cancelable poiNearby(PoiNearbyQueryOption option, QueryResultListener resultListener, QuerySource source) {
        if (source != QuerySource.AMAP) {
            throw new IllegalArgumentException("illegal query source");
        }
        return new AmapQuery().query(option, resultListener, null);
    }

    public static synchronized Cancelable suggestTip(SuggestTipQueryOption option, QueryResultListener resultListener, QuerySource source) {
        if (source != QuerySource.AMAP) {
            throw new IllegalArgumentException("illegal query source");
        }
        return new AmapQuery().query(option, resultListener, null);
    }

    /**
     * Returns a fresh AMapPoiQuery per call, so separate searches never share one query object;
     * null and non-AMAP sources throw.
     */
    private  static BaseQuery getQuery(QuerySource source) {
        if (source != QuerySource.AMAP) {
            throw new IllegalArgumentException("illegal query source");
        }
        return new AMapPoiQuery();
    }
}
