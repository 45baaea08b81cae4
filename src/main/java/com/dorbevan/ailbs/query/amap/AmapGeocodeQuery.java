/*
 * Turns a free-text address into one coordinate through the AMap geocoding service and reports it
 * to a QueryResultListener. query clears the shared geocodeCanceled flag, arms the inherited
 * timeout timer and sends the request asynchronously. The geocode callback stops the timer and
 * returns early if cancel or timeout has already set the flag. Otherwise it sets the flag itself
 * and passes the outcome to deliverResult or notifyError. A successful response is mapped to a
 * GeocodeQueryResult built from the first matched address.
 */
package com.dorbevan.ailbs.query.amap;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.NaviManager;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.GeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.GeocodeQueryResult;

import java.util.List;

public class AmapGeocodeQuery extends BaseQuery {
    /**
     * Written by query, cancel, timeout and the callback; volatile so a write made on one thread
     * is seen when the callback runs on another.
     */
    private volatile boolean geocodeCanceled;

    @Override
    public Cancelable query(final QueryOption option, final QueryResultListener listener, final List<QueryResult> paramList) {
        Logger.logWithLevel("AIQuery", "amap geocode query: " + option, LogLevel.RELEASE);
        // Cleared so a reused instance accepts the response to this new request.
        this.geocodeCanceled = false;

        final GeocodeQueryOption geocodeQueryOption = (GeocodeQueryOption) option;
        // The city argument is null, so only the address text is passed to the search.
        GeocodeQuery query = new GeocodeQuery(geocodeQueryOption.getAddress(), null);

        GeocodeSearch geocoderSearch = new GeocodeSearch(NaviManager.getInstance().getContext());
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Stops the timer first on every callback, even one that is then ignored because
                // the flag is already set.
                cancelTimeoutTimer();
                if (geocodeCanceled) {
                    return;
                }

                // Claimed here so any repeated callback for the same request returns at the check
                // above.
                geocodeCanceled = true;
                // 1000 is the AMap success code
                if (rCode == 1000) {
                    if (result != null) {
                        Logger.log("AIQuery",
                                "amap geocode handle result. option: " + option + " ,result:" + result);

                        // Even with success code 1000, deliverResult can still report an error
                        // when no address was matched.
                        deliverResult(option, listener, result);
                    } else {
                        Logger.log("AIQuery", "amap geocode result is null");
                        notifyError(option, listener, rCode);
                    }
                } else {
                    Logger.log("AIQuery", "amap geocode errcode = " + rCode);
                    notifyError(option, listener, rCode);
                }

            }
        });
        // The timer is armed before the request is sent; returning this lets the caller cancel
        // through the Cancelable interface.
        startTimeoutTimer(option, listener, null);
        geocoderSearch.getFromLocationNameAsyn(query);
        return this;
    }

    @Override
    public void cancel() {
        Logger.logWithLevel("AIQuery", "amap geocode cancel", LogLevel.RELEASE);
        // A response arriving after this returns at the flag check without notifying the listener.
        this.geocodeCanceled = true;
        cancelTimeoutTimer();
    }

    @Override
    public void timeout(QueryOption option, QueryResultListener listener, List<QueryResult> paramList) {
        Logger.logWithLevel("AIQuery", "amap geocode query timeout: " + option, LogLevel.RELEASE);
        // Set before reporting, so a response that arrives after the timeout is dropped by the
        // callback.
        this.geocodeCanceled = true;

        notifyError(option, listener, 1000);
    }

    /**
     * Builds a QueryResult only to turn the code into its error description, then reports it with
     * the fixed type 31; with a null listener nothing is reported.
     */
    private void notifyError(QueryOption option, QueryResultListener listener, int httpErrorCode) {
        if (listener != null) {

            QueryResult result = new QueryResult();
            result.setErrcode(httpErrorCode);
            listener.onError(option, 31, result.getErrDesc());
        }
    }

    private void deliverResult(QueryOption option, QueryResultListener listener, GeocodeResult result) {
        if (listener != null) {
            // toQueryResult returns null when nothing was matched; the listener then gets type 31
            // with a fixed failure message instead of a result.
            GeocodeQueryResult qResult = toQueryResult(result);
            if (qResult != null) {
                listener.onSuccess(option, qResult);
            } else {
                listener.onError(option, 31, String.format("查询失败,%s", ""));
            }
        }
    }

    /**
     * Returns null both for a null and an empty address list, so both reach the error branch of
     * deliverResult; otherwise only the first match is used.
     */
    private GeocodeQueryResult toQueryResult(GeocodeResult result) {
        GeocodeQueryResult queryResult = null;
        List<GeocodeAddress> geocodeAddressList = result.getGeocodeAddressList();
        if (geocodeAddressList != null) {
            if (geocodeAddressList.size() == 0) {
                return null;
            } else {
                GeocodeAddress geocodeAddress = geocodeAddressList.get(0);
                queryResult = new GeocodeQueryResult();
                // AILonlat takes longitude before latitude, followed by the matched city name.
                queryResult.setLocation(new AILonlat(geocodeAddress.getLatLonPoint().getLongitude(), geocodeAddress.getLatLonPoint().getLatitude(), geocodeAddress.getCity()));
                queryResult.setAddresss(geocodeAddress.getFormatAddress());
            }

        }

        return queryResult;
    }
}
