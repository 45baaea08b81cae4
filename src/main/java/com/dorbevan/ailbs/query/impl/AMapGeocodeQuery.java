/*
 * Turns an address into coordinates through the asynchronous AMap GeocodeSearch call, bounded by
 * the timeout timer that BaseQuery provides. The search callback, cancel and timeout share the
 * canceled flag: each of them sets it, and the callback returns early once it is set. A result
 * with at least one match reaches onSuccess as a GeocodeQueryResult built from the first match.
 * Each failure path reports error code 31 to the listener.
 */
package com.dorbevan.ailbs.query.impl;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.AILbsManager;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.GeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.GeocodeQueryResult;

import java.util.List;

/**
 * 高德地理编码查询
 */
public class AMapGeocodeQuery extends BaseQuery {

    /**
     * The flag is cleared at the start of each query. It is set by cancel, by timeout, and by the
     * callback itself before it delivers.
     */
    private volatile boolean canceled;

    @Override
    public Cancelable query(final QueryOption option, final QueryResultListener listener, List<QueryResult> cachedResults) {
        AILog.d("AIQuery", "amap geocode query: " + option, LogLevel.RELEASE);
        canceled = false;
        GeocodeQueryOption geocodeQueryOption = (GeocodeQueryOption) option;
        GeocodeQuery query = new GeocodeQuery(geocodeQueryOption.getAddress(), null);
        // Uses the context held by AILbsManager, which must already be set.
        GeocodeSearch search = new GeocodeSearch(AILbsManager.getInst().getContext());
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int resultCode) {
                // The timer is stopped before the flag check, so even a result that arrives after
                // a cancel leaves no timer running.
                cancelTimeoutTimer();
                if (canceled) {
                    return;
                }
                // The flag is set before delivery so that a repeated callback returns at the check
                // above.
                canceled = true;
                // 1000: AMap success code
                if (resultCode == 1000) {
                    if (result != null) {
                        AILog.d("AIQuery", "amap geocode handle result. option: " + option + " ,result:" + result);
                        handleResult(option, listener, result);
                    } else {
                        AILog.d("AIQuery", "amap geocode result is null");
                        handleNoResult(option, listener, resultCode);
                    }
                } else {
                    AILog.d("AIQuery", "amap geocode errcode = " + resultCode);
                    handleNoResult(option, listener, resultCode);
                }
            }
        });
        // The timer starts before the request is issued, so a callback that arrives quickly still
        // finds a timer to cancel.
        startTimeoutTimer(option, listener, null);
        search.getFromLocationNameAsyn(query);
        // The caller's handle is this object: its cancel stops the timer and makes the pending
        // callback return without calling the listener.
        return this;
    }

    @Override
    public void cancel() {
        AILog.d("AIQuery", "amap geocode cancel", LogLevel.RELEASE);
        canceled = true;
        cancelTimeoutTimer();
    }

    @Override
    public void timeout(QueryOption option, QueryResultListener listener, List<QueryResult> cachedResults) {
        AILog.d("AIQuery", "amap geocode query timeout: " + option, LogLevel.RELEASE);
        // The flag is set first so that a search result arriving after the timeout is dropped by
        // the callback's check.
        canceled = true;
        handleNoResult(option, listener, 1000);
    }

    private void handleNoResult(QueryOption option, QueryResultListener listener, int errCode) {
        if (null != listener) {
            // QueryResult serves only to turn errCode into a description; the listener always
            // receives code 31 with that text.
            QueryResult result = new QueryResult();
            result.setErrcode(errCode);
            listener.onError(option, 31, result.getErrDesc());
        }
    }

    private void handleResult(QueryOption option, QueryResultListener listener, GeocodeResult geocodeResult) {
        if (null != listener) {
            GeocodeQueryResult geocodeQueryResult = parseAmapGeocodeResult(geocodeResult);
            if (geocodeQueryResult != null) {
                listener.onSuccess(option, geocodeQueryResult);
            } else {
                listener.onError(option, 31, String.format("查询失败,%s", ""));
            }
        }
    }

    private GeocodeQueryResult parseAmapGeocodeResult(GeocodeResult result) {
        List<GeocodeAddress> geocodeAddressList = result.getGeocodeAddressList();
        GeocodeQueryResult geocodeQueryResult;
        // A null or empty address list yields null, which handleResult reports as error 31.
        if (geocodeAddressList != null && geocodeAddressList.size() != 0) {
            GeocodeAddress geocodeAddress = geocodeAddressList.get(0);
            geocodeQueryResult = new GeocodeQueryResult();
            // Only the first match is used. AILonlat takes longitude before latitude, plus the
            // match's city.
            geocodeQueryResult.setLocation(new AILonlat(geocodeAddress.getLatLonPoint().getLongitude(),
                    geocodeAddress.getLatLonPoint().getLatitude(), geocodeAddress.getCity()));
            geocodeQueryResult.setAddresss(geocodeAddress.getFormatAddress());
        } else {
            geocodeQueryResult = null;
        }
        return geocodeQueryResult;
    }
}
