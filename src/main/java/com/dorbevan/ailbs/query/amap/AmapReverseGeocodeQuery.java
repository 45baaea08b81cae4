/*
 * Turns a coordinate into a structured address and nearby points of interest through the AMap
 * reverse-geocoding service, reporting to a QueryResultListener. query clears the inherited
 * canceled flag, arms the inherited timeout timer and sends the request asynchronously. The
 * reverse-geocode callback stops the timer and continues only while the flag is clear, setting it
 * so a later callback is ignored. cancel and timeout set the same flag, so a response after either
 * is dropped. A success code with a non-null result is converted to a ReverseGeocodeQueryResult;
 * every other outcome goes to notifyError.
 */
package com.dorbevan.ailbs.query.amap;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.NaviManager;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;

import java.util.List;

public class AmapReverseGeocodeQuery extends BaseQuery {

    @Override
    public Cancelable query(final QueryOption option, final QueryResultListener listener, final List<QueryResult> paramList) {
        // Clears the inherited flag so this instance accepts the response to the new request.
        this.canceled = false;
        Logger.log("AIQuery", "amap reverse geocode query: " + option);

        final ReverseGeocodeQueryOption geocodeQueryOption = (ReverseGeocodeQueryOption) option;
        // LatLonPoint takes latitude first, the reverse of AILonlat's longitude-first order;
        // 50000f is the search radius in metres and "autonavi" selects the AMap coordinate system
        // for the point.
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(geocodeQueryOption.getLocation().getLat(), geocodeQueryOption.getLocation().getLon()),
                50000f, "autonavi");

        GeocodeSearch geocoderSearch = new GeocodeSearch(NaviManager.getInstance().getContext());
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            // Left empty because this class only issues getFromLocationAsyn, which answers through
            // onRegeocodeSearched.
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // The timer is stopped first on every callback, even one arriving after cancel or
                // timeout.
                cancelTimeoutTimer();
                if (canceled) {
                    return;
                }

                // Claimed here so a repeated callback for the same request returns at the check
                // above.
                canceled = true;
                // 1000 is the AMap success code
                if (rCode == 1000) {
                    if (result != null) {
                        Logger.log("AIQuery",
                                "amap reverse geocode query has result. option: " + option + " ,result:" + result);

                        deliverResult(option, listener, result);
                    } else {
                        Logger.log("AIQuery", "amap reverse geocode query result is null");
                        notifyError(option, listener, rCode);
                    }
                } else {
                    Logger.log("AIQuery", "amap reverse geocode query errorcode = " + rCode);
                    notifyError(option, listener, rCode);
                }
            }
        });
        // Armed before the request is sent; returning this lets the caller cancel through the
        // Cancelable interface.
        startTimeoutTimer(option, listener, null);
        geocoderSearch.getFromLocationAsyn(query);
        return this;
    }

    @Override
    public void cancel() {
        Logger.log("AIQuery", "amap reverse geocode query cancel");
        // After this, a late response returns at the flag check without notifying the listener.
        this.canceled = true;
        cancelTimeoutTimer();
    }

    @Override
    public void timeout(QueryOption option, QueryResultListener listener, List<QueryResult> paramList) {
        Logger.log("AIQuery", "amap reverse geocode query timeout: " + option);
        // Set before reporting, so a response arriving after the timeout is dropped; the listener
        // receives error code -1.
        this.canceled = true;

        notifyError(option, listener, -1);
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

    private void deliverResult(QueryOption option, QueryResultListener listener, RegeocodeResult result) {
        if (listener != null) {
            // Reports success with the converted result; a null conversion falls back to type 31
            // with a fixed failure message.
            ReverseGeocodeQueryResult qResult = toQueryResult(result);
            if (qResult != null) {
                listener.onSuccess(option, qResult);
            } else {
                listener.onError(option, 31, String.format("查询失败,%s", ""));
            }
        }
    }

    private ReverseGeocodeQueryResult toQueryResult(RegeocodeResult result) {
        RegeocodeAddress address = result.getRegeocodeAddress();
        ReverseGeocodeQueryResult qResult = new ReverseGeocodeQueryResult();
        qResult.setAddress(address.getFormatAddress());
        // District, township and neighbourhood are joined with no separator, e.g. "A" + "B" + "C"
        // gives "ABC"; Java string concatenation writes a null part as the text null.
        qResult.setSimpleAddress(address.getDistrict() + address.getTownship() + address.getNeighborhood());
        qResult.setProvince(address.getProvince());
        qResult.setCity(address.getCity());
        qResult.setCityCode(address.getCityCode());
        qResult.setDistrict(address.getDistrict());

        // Each AMap POI becomes a PoiInfo in the order AMap returns them, with the title as its
        // name and the snippet as its address.
        List<PoiItem> aPois = address.getPois();
        for (PoiItem poi : aPois) {
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.setName(poi.getTitle());
            poiInfo.setAddress(poi.getSnippet());
            poiInfo.setCityName(poi.getCityName());

            qResult.addPoi(poiInfo);
        }
        return qResult;
    }
}
