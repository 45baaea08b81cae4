/*
 * Runs one AMap reverse geocode for the option's location and reports a formatted address, a short
 * address and nearby POIs to the listener. query arms the base-class timeout with no result list,
 * then starts the asynchronous search. The callback stops the timer and checks the shared canceled
 * flag, so an answer that arrives after cancel or timeout is dropped. Failures go to onError with
 * a description that QueryResult derives from the error code.
 */
package com.dorbevan.ailbs.query.impl;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.AILbsManager;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;

import java.util.List;

public class AMapReverseGeocodeQuery extends BaseQuery {

	@Override
	public Cancelable query(final QueryOption queryOption, final QueryResultListener listener, List<QueryResult> result) {
		canceled = false;
		AILog.d("AIQuery", "amap reverse geocode query: " + queryOption);
		// The cast is unchecked, so any other option type throws ClassCastException here.
		ReverseGeocodeQueryOption reverseGeocodeQueryOption = (ReverseGeocodeQueryOption) queryOption;
		// Passes a search radius of 50000 and the "autonavi" coordinate type to RegeocodeQuery.
		RegeocodeQuery amapQueryOption = new RegeocodeQuery(new LatLonPoint(reverseGeocodeQueryOption.getLocation().getLat(),
				reverseGeocodeQueryOption.getLocation().getLon()), 50000.0F, "autonavi");
		GeocodeSearch geocodeSearch = new GeocodeSearch(AILbsManager.getInst().getContext());
		geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errCode) {
				cancelTimeoutTimer();
				if (canceled) return;
				// Marks the round as consumed so a following timeout does not report a second
				// time.
				canceled = true;
				if (errCode == 1000) {
					if (regeocodeResult != null) {
						AILog.d("AIQuery",
								"amap reverse geocode query has result. option: " + String.valueOf(queryOption) + " ,result:" + String.valueOf(regeocodeResult));
						handleResult(queryOption, listener, regeocodeResult);
					} else {
						AILog.d("AIQuery", "amap reverse geocode query result is null");
						handleNoResult(queryOption, listener, errCode);
					}
				} else {
					AILog.d("AIQuery", "amap reverse geocode query errorcode = " + errCode);
					handleNoResult(queryOption, listener, errCode);
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {

			}
		});
		// The timer is armed before the request, so the callback's cancelTimeoutTimer always finds
		// it.
		startTimeoutTimer(queryOption, listener, null);
		geocodeSearch.getFromLocationAsyn(amapQueryOption);
		return this;
	}

	@Override
	public void cancel() {
		AILog.d("AIQuery", "amap reverse geocode query cancel");
		canceled = true;
		cancelTimeoutTimer();
	}

	@Override
	public void timeout(final QueryOption queryOption, final QueryResultListener listener, final List<QueryResult> result) {
		AILog.d("AIQuery", "amap reverse geocode query timeout: " + queryOption);
		canceled = true;
		// A timeout is reported with error code -1, and its message comes from
		// QueryResult.getErrDesc.
		handleNoResult(queryOption, listener, -1);
	}

	private void handleNoResult(QueryOption queryOption, QueryResultListener listener, int errcode) {
		if (null != listener) {
			QueryResult result = new QueryResult();
			result.setErrcode(errcode);
			// The message is derived by QueryResult from errcode rather than formatted here.
			listener.onError(queryOption, 31, result.getErrDesc());
		}
	}

	private void handleResult(QueryOption queryOption, QueryResultListener listener, RegeocodeResult regeocodeResult) {
		if (null != listener) {
			ReverseGeocodeQueryResult reverseGeocodeQueryResult = parseAmapReverseGeocodeResult(regeocodeResult);
			if (null != reverseGeocodeQueryResult) {
				listener.onSuccess(queryOption, reverseGeocodeQueryResult);
			} else {
				listener.onError(queryOption, 31, String.format("查询失败,%s", ""));
			}
		}
	}

	private ReverseGeocodeQueryResult parseAmapReverseGeocodeResult(RegeocodeResult regeocodeResult) {
		RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
		ReverseGeocodeQueryResult reverseGeocodeQueryResult = new ReverseGeocodeQueryResult();
		reverseGeocodeQueryResult.setAddress(regeocodeAddress.getFormatAddress());
		// The short address joins district, township and neighborhood with no separator.
		reverseGeocodeQueryResult.setSimpleAddress(regeocodeAddress.getDistrict() + regeocodeAddress.getTownship() + regeocodeAddress.getNeighborhood());
		List<PoiItem> poiItems = regeocodeAddress.getPois();

		// Each nearby POI is copied with only its name, address and city, without coordinates.
		for (PoiItem poiItem : poiItems) {
			PoiInfo poiInfo = new PoiInfo();
			poiInfo.setName(poiItem.getTitle());
			poiInfo.setAddress(poiItem.getSnippet());
			poiInfo.setCityName(poiItem.getCityName());
			reverseGeocodeQueryResult.addPoi(poiInfo);
		}
		return reverseGeocodeQueryResult;
	}
}
