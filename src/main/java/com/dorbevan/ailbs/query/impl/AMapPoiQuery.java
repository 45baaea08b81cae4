/*
 * Runs AMap POI keyword searches, nearby searches and input-tip searches as one-shot asynchronous
 * queries, and query picks the search from the option's runtime type. Each search arms the
 * base-class timeout timer before it starts the SDK call. The SDK callback stops that timer and
 * checks the shared canceled flag, so a callback that arrives after cancel or timeout is dropped.
 * Keyword and nearby options hand out their conditions one at a time. Each answer, or each empty
 * answer, re-enters query with the list of results gathered so far while conditions remain. The
 * last condition merges everything gathered through mergeResult before the listener is called.
 */
package com.dorbevan.ailbs.query.impl;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.AILbsApplicationLogic;
import com.dorbevan.ailbs.AILbsManager;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.SeparableOption;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.PoiNearbyQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.ailbs.bean.query.option.SuggestTipQueryOption;
import com.dorbevan.ailbs.bean.query.result.PoiQueryResult;
import com.dorbevan.ailbs.bean.query.result.SuggestTipQueryResult;
import com.dorbevan.ailbs.query.base.BasePoiQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AMapPoiQuery
 * @Package: com.dorbevan.ailbs.query.impl
 * @Description: Poi单次查询的查询引擎实现
 */
public class AMapPoiQuery extends BasePoiQuery {

	@Override
	public Cancelable query(final QueryOption queryOption, final QueryResultListener listener, final List<QueryResult> result) {
		// The flag is reset on every round, including the re-entry from handleNoResult or
		// handleResult. Without the reset, the flag set by the previous round's callback would
		// make the next callback return at once.
		canceled = false;
		if (queryOption instanceof PoiQueryOption) { // 关键字检索回调
			AILog.d("AIQuery", "amap poi query: " + queryOption, LogLevel.RELEASE);
			PoiQueryOption poiQueryOption = (PoiQueryOption) queryOption;
			doPoiCityQuery(poiQueryOption, listener, result);
		} else if (queryOption instanceof PoiNearbyQueryOption) { // 周边检索回调
			AILog.d("AIQuery", "amap nearby query: " + queryOption, LogLevel.RELEASE);
			PoiNearbyQueryOption poiNearbyQueryOption = (PoiNearbyQueryOption) queryOption;
			doPoiNearbyQuery(poiNearbyQueryOption, listener, result);
		} else if (queryOption instanceof SuggestTipQueryOption) { // 输入提示回调
			AILog.d("AIQuery", "amap suggest tip query: " + queryOption, LogLevel.RELEASE);
			SuggestTipQueryOption suggestTipQueryOption = (SuggestTipQueryOption) queryOption;
			doSuggestTipsQuery(suggestTipQueryOption, listener, result);
		} else {
			// Any other option type is rejected before any timer is armed or any search is
			// started.
			throw new IllegalArgumentException("error query option");
		}
		// Returns itself as the Cancelable, so the caller's cancel call reaches this object's
		// shared flag and timer.
		return this;
	}

	@Override
	public void cancel() {
		AILog.d("AIQuery", "amap query cancel", LogLevel.RELEASE);
		// The timer is stopped so timeout cannot fire afterwards, and the flag makes any late SDK
		// callback return at its first check.
		cancelTimeoutTimer();
		canceled = true;
	}

	@Override
	public void timeout(final QueryOption queryOption, final QueryResultListener listener, final List<QueryResult> result) {
		AILog.d("AIQuery", "amap query timeout: " + queryOption, LogLevel.RELEASE);
		// Marks the round as consumed so a late SDK callback is ignored, then treats the timeout
		// like an empty answer. If conditions remain, the next one is queried, which resets the
		// flag; otherwise the results collected so far are merged and reported.
		canceled = true;
		handleNoResult((SeparableOption) queryOption, 1000, listener, result);
	}

	private void doPoiCityQuery(final PoiQueryOption option, final QueryResultListener listener, final List<QueryResult> result) {
		// popCondition consumes the next keyword, and hasMoreCondition later reports whether any
		// are left. An empty keyword ends the query at once with an error, without arming a timer
		// and without looking at earlier results.
		String keyword = option.popCondition();
		if (TextUtils.isEmpty(keyword)) {
			if (null != listener) {
				AILog.d("AIQuery", "no result back error", LogLevel.RELEASE);
				listener.onError(option, 31, String.format("查询失败,%s", "-1"));
			}
		} else {
			// 关键字为**市时只按关键字检索，不带城市名
			String city = option.getCity();
			// A keyword such as "X市" names a city itself, so it is searched without the option's
			// city restriction.
			if (keyword.endsWith("市")) {
				city = "";
			}
			final PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
			query.setPageSize(option.getPageCapacity());
			query.setPageNum(option.getPageNum());
			PoiSearch poiSearch = new PoiSearch(AILbsManager.getInst().getContext(), query);
			poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

				@Override
				public void onPoiSearched(PoiResult poiResult, int rCode) {
					// The timer is stopped before the flag check, so it cannot fire after any
					// callback, even one that is then dropped.
					cancelTimeoutTimer();
					if (canceled) return;
					// Marks this round as consumed so a following timeout or repeated callback
					// does not report a second time.
					canceled = true;
					if (rCode == 1000) {
						if ((null != poiResult) && (null != poiResult.getQuery())) {
							// Only an answer whose query matches the query object built for this
							// round is processed.
							if (poiResult.getQuery().equals(query)) {
								List<PoiItem> poiItems = poiResult.getPois();
								if (null != poiItems && poiItems.size() > 0) {
									AILog.d("AIQuery", "handle result", LogLevel.RELEASE);
									handleResult(option, poiResult, listener, result);
								} else {
									AILog.d("AIQuery", "poi list is null", LogLevel.RELEASE);
									handleNoResult(option, rCode, listener, result);
								}
							}
						} else {
							AILog.d("AIQuery", "poi result is null", LogLevel.RELEASE);
							handleNoResult(option, rCode, listener, result);
						}
					} else {
						AILog.d("AIQuery", "errcode = " + rCode, LogLevel.RELEASE);
						handleNoResult(option, rCode, listener, result);
					}
				}

				@Override
				public void onPoiItemSearched(PoiItem poiItem, int rCode) {
				}
			});
			// The timer is armed before the asynchronous request starts, so the callback's
			// cancelTimeoutTimer always finds it. An unstopped timer would call timeout, which
			// does not check the flag and would report again.
			startTimeoutTimer(option, listener, result, 1);
			poiSearch.searchPOIAsyn();
		}
	}

	/**
	 * Follows the same callback flow as the keyword search. The difference is that the option's
	 * city is always kept and the search is bounded to a circle around the option's location.
	 */
	private void doPoiNearbyQuery(final PoiNearbyQueryOption option, final QueryResultListener listener, final List<QueryResult> result) {
		final PoiSearch.Query query = new PoiSearch.Query(option.popCondition(), "", option.getCity());
		query.setPageSize(option.getPageCapacity());
		query.setPageNum(option.getPageNum());
		PoiSearch poiSearch = new PoiSearch(AILbsManager.getInst().getContext(), query);
		// The circle is centred on the option's latitude and longitude, and its radius is
		// getRadius.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(option.getLocation().getLat(), option.getLocation().getLon()), option.getRadius()));
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

			@Override
			public void onPoiSearched(PoiResult poiResult, int rCode) {
				cancelTimeoutTimer();
				if (canceled) return;
				canceled = true;
				if (rCode == 1000) {
					if ((null != poiResult) && (null != poiResult.getQuery())) {
						if (poiResult.getQuery().equals(query)) {
							List<PoiItem> poiItems = poiResult.getPois();
							if (null != poiItems && poiItems.size() > 0) {
								AILog.d("AIQuery", "handle result", LogLevel.RELEASE);
								handleResult(option, poiResult, listener, result);
							} else {
								AILog.d("AIQuery", "poi list is null", LogLevel.RELEASE);
								handleNoResult(option, rCode, listener, result);
							}
						}
					} else {
						AILog.d("AIQuery", "poi result is null", LogLevel.RELEASE);
						handleNoResult(option, rCode, listener, result);
					}
				} else {
					AILog.d("AIQuery", "errcode = " + rCode, LogLevel.RELEASE);
					handleNoResult(option, rCode, listener, result);
				}
			}

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int rCode) {

			}
		});
		startTimeoutTimer(option, listener, result, 1);
		poiSearch.searchPOIAsyn();
	}

	private void doSuggestTipsQuery(final SuggestTipQueryOption option, final QueryResultListener listener, final List<QueryResult> result) {
		// Takes the keyword directly instead of popping a condition. On success the tips go
		// straight to the listener and are not added to the shared result list.
		InputtipsQuery inputtipsQuery = new InputtipsQuery(option.getKeyword(), option.getCity());
		if (!TextUtils.isEmpty(option.getCity())) {
			inputtipsQuery.setCityLimit(false);
		} else {
			inputtipsQuery.setCityLimit(false);
		}
		Inputtips inputTips = new Inputtips(AILbsApplicationLogic.getMaApplication(), inputtipsQuery);
		inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				cancelTimeoutTimer();
				if (canceled) return;
				canceled = true;
				if (rCode == 1000) {
					if (tipList != null && tipList.size() > 0) {
						SuggestTipQueryResult suggestTipQueryResult = new SuggestTipQueryResult();
						List<TipInfo> tipInfoList = new ArrayList<TipInfo>();
						for (Tip tip : tipList) {
							String adcode = tip.getAdcode();
							String district = tip.getAddress();
							String city = tip.getDistrict();
							String name = tip.getName();
							String poiid = tip.getPoiID();
							LatLonPoint point = tip.getPoint();
							String typeCode = tip.getTypeCode();
							// Tips whose name is empty or the literal "[]" are skipped, and
							// coordinates are filled in only when the tip carries a point.
							if (!TextUtils.isEmpty(name) && !TextUtils.equals("[]", name)) {
								TipInfo tipInfo = new TipInfo();
								tipInfo.setName(name);
								tipInfo.setAddress(district);
								tipInfo.setTypeCode(typeCode);
								tipInfo.setPoiId(poiid);
								tipInfo.setDistrict(city);
								tipInfo.setAdCode(adcode);
								tipInfoList.add(tipInfo);
								if (point != null) {
									tipInfo.setLatitude(point.getLatitude());
									tipInfo.setLongitude(point.getLongitude());
								}
							}
						}
						// If every tip was filtered out, the empty list is still reported through
						// onSuccess.
						suggestTipQueryResult.addTipInfoList(tipInfoList);
						if (null != listener) {
							listener.onSuccess(option, suggestTipQueryResult);
						}
						AILog.d("AIQuery", "handle result", LogLevel.RELEASE);
					} else {
						AILog.d("AIQuery", "poi result is null", LogLevel.RELEASE);
						handleNoResult(option, rCode, listener, result);
					}
				} else {
					AILog.d("AIQuery", "errcode = " + rCode, LogLevel.RELEASE);
					handleNoResult(option, rCode, listener, result);
				}
			}
		});
		startTimeoutTimer(option, listener, result, 1);
		inputTips.requestInputtipsAsyn();
	}

	/**
	 * 查询无结果，先看看还有没有更多条件的查询，没有则判断之前有没有结果，有的话返回之前的结果，无的话返回无结果的错误
	 *
	 * @param queryOption
	 *            查询条件
	 * @param listener
	 *            回调监听
	 */
	private void handleNoResult(SeparableOption queryOption, int errcode, QueryResultListener listener, List<QueryResult> result) {
		// Only the first error path includes errcode in its message. A merge that yields nothing
		// also ends in an error, with an empty detail.
		AILog.d("AIQuery", "amap no result", LogLevel.RELEASE);
		if (!queryOption.hasMoreCondition()) {
			AILog.d("AIQuery", "no more query", LogLevel.RELEASE);
			if (null == result || (result.size() == 0)) {
				if (null != listener) {
					AILog.d("AIQuery", "no result back error", LogLevel.RELEASE);
					listener.onError(queryOption, 31, String.format("查询失败,%s", "" + errcode));
				}
			} else if (null != listener) {
				PoiQueryResult queryResult = mergeResult(result);
				if ((null == queryResult) || (queryResult.size() == 0)) {
					AILog.d("AIQuery", "merge result is null back error", LogLevel.RELEASE);
					listener.onError(queryOption, 31, String.format("查询失败,%s", ""));
				} else {
					AILog.d("AIQuery", "has merge back success", LogLevel.RELEASE);
					listener.onSuccess(queryOption, queryResult);
				}
			}
		} else {
			AILog.d("AIQuery", "got more query", LogLevel.RELEASE);
			// Re-enters query with the same accumulated list; query resets the flag and arms a
			// fresh timer for the next condition.
			query(queryOption, listener, result);
		}
	}

	private void handleResult(final SeparableOption queryOption, PoiResult poiResult, final QueryResultListener listener, final List<QueryResult> result) {
		// Converts this page into a PoiQueryResult. On the last condition with no list, only this
		// page is reported; otherwise the page is appended, the list is merged and the merged
		// result is reported. While conditions remain, the page is buffered and the next condition
		// is queried.
		AILog.d("AIQuery", "amap has result");
		List<PoiItem> allPois = poiResult.getPois();
		List<PoiInfo> tmpResult = parseAMapPoiInfos(queryOption.getCity(), allPois);
		PoiQueryResult queryResult = new PoiQueryResult();
		queryResult.addPoiInfoList(tmpResult);
		if (!queryOption.hasMoreCondition()) {
			if (null != listener) {
				if (null == result) {
					listener.onSuccess(queryOption, queryResult);
				} else {
					result.add(queryResult);
					PoiQueryResult poiQueryResult = mergeResult(result);
					if ((null == poiQueryResult) || (poiQueryResult.size() == 0)) {
						listener.onError(queryOption, 31, String.format("查询失败,%s", ""));
					} else {
						listener.onSuccess(queryOption, poiQueryResult);
					}
				}
			}
		} else {
			if (null == result) {
				// A new list is created here so later rounds have somewhere to append before the
				// final merge.
				final List<QueryResult> tmpBuffer = new ArrayList<>();
				tmpBuffer.add(queryResult);
				query(queryOption, listener, tmpBuffer);
			} else {
				result.add(queryResult);
				query(queryOption, listener, result);
			}
		}
	}

	/**
	 * Builds PoiInfo items, passing the name through appendCityNameIfCrossCity with the current
	 * city and storing nameFormat's output as the processed name.
	 */
	private List<PoiInfo> parseAMapPoiInfos(final String currentCity, List<PoiItem> allPois) {
		List<PoiInfo> result = new ArrayList<>();

		if (null != allPois) {
			for (PoiItem poi : allPois) {
				String poiCity = poi.getCityName();
				String name = poi.getTitle();
				String address = poi.getSnippet();
				// Items whose title is empty or the literal "[]" are dropped.
				if (!TextUtils.isEmpty(name) && !TextUtils.equals("[]", name)) {
					LatLonPoint latLng = poi.getLatLonPoint();
					LatLonPoint enterLatLng = poi.getEnter();
					// 有入口坐标时优先使用入口坐标
					if (enterLatLng != null && enterLatLng.getLongitude() != 0 && enterLatLng.getLatitude() != 0) {
						AILog.d("amappoiquery", "enterlatlng=" + enterLatLng + " ,latlng=" + latLng);
						latLng = enterLatLng;
					}
					// The entrance point replaces the main point only when both its longitude and
					// latitude are non-zero. An item with neither point is left out.
					if (null != latLng) {
						PoiInfo poiItem = new PoiInfo();
						name = appendCityNameIfCrossCity(currentCity, poiCity, name);
						poiItem.setName(name);
						poiItem.setProcessedName(nameFormat(name));
						poiItem.setAddress(address);
						poiItem.setCityName(poi.getCityName());
						poiItem.setLatitude(latLng.getLatitude());
						poiItem.setLongitude(latLng.getLongitude());
						result.add(poiItem);
					}
				}
			}
		}

		return result;
	}
}
