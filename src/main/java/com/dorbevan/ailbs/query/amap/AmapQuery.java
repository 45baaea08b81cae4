/*
 * Runs place searches and input-tip lookups through the AMap search SDK for three option types,
 * working through an option's queue of search conditions one at a time. query picks a search
 * method by option type, and each method pops the next condition, starts a timeout timer and sends
 * an async request. The SDK callback, the timeout and cancel all meet at the shared canceled flag,
 * so whichever arrives first settles the request and the rest return early. Place hits are added
 * to a results list and the next condition is queried; when no conditions remain, the collected
 * results are merged and sent to the listener.
 */
package com.dorbevan.ailbs.query.amap;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.AILbsApplication;
import com.dorbevan.ailbs.NaviManager;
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
import com.dorbevan.ailbs.query.merge.PoiResultMergeQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the query runner and the Cancelable handle it returns. The canceled flag and the
 * timeout timer are per instance, so one instance tracks only one request in flight at a time.
 */
public class AmapQuery extends PoiResultMergeQuery {

	@Override
	public Cancelable query(final QueryOption queryOption, final QueryResultListener listener, final List<QueryResult> results) {
		// Cleared for each new request so its callback is not ignored. The condition chain calls
		// query again for every condition, so the flag is reset once per condition.
		canceled = false;
		if(queryOption instanceof PoiQueryOption){
			Logger.log("AIQuery","amap poi query: " + queryOption, LogLevel.RELEASE);
			searchPoi((PoiQueryOption)queryOption,listener,results);
		}else if(queryOption instanceof PoiNearbyQueryOption){
			Logger.log("AIQuery","amap nearby query: " + queryOption, LogLevel.RELEASE);
			searchNearbyPoi((PoiNearbyQueryOption)queryOption, listener, results);
		}else if(queryOption instanceof SuggestTipQueryOption){
			Logger.log("AIQuery","amap suggest tip query: " + queryOption, LogLevel.RELEASE);
			searchSuggestTips((SuggestTipQueryOption)queryOption, listener, results);
		}else{
			// Unsupported option types fail synchronously, before any timer is started.
			throw new IllegalArgumentException("error query option");
		}
        // The caller cancels through this same object.
        return this;
	}

    @Override
    public void cancel() {
        Logger.log("AIQuery", "amap query cancel", LogLevel.RELEASE);
        // The timer is stopped first so it cannot fire after a cancel. The flag then makes any
        // late SDK callback return without reporting.
        cancelTimeoutTimer();
        canceled = true;
    }

    @Override
    public void timeout(QueryOption queryOption, QueryResultListener listener, List<QueryResult> results) {
        Logger.log("AIQuery", "amap query timeout: " + queryOption, LogLevel.RELEASE);
        canceled = true;
        handleFailure((SeparableOption)queryOption, 1000, listener, results);
    }

    private void searchPoi(final PoiQueryOption queryOption, final QueryResultListener listener, final List<QueryResult> results){
		// popCondition consumes the condition, so each call moves the queue forward. A null or
		// empty condition reports an error at once and starts no timer or request.
		String name = queryOption.popCondition();
		if(TextUtils.isEmpty(name)) {
			if (listener != null) {
				Logger.log("AIQuery", "no result back error", LogLevel.RELEASE);
				listener.onError(queryOption, 31,
						String.format("\u67e5\u8be2\u5931\u8d25,%s", "-1"));
			}
		} else{
			String city = queryOption.getCity();
			if (name.endsWith("\u5e02") == true) {
				// NOTE: 所有带"市"结尾的查询，去掉城市
				city = "";
			}

            final PoiSearch.Query searchQuery = new PoiSearch.Query(name, "", city);
			// Page size and page number come straight from the option, so paging is controlled by
			// the caller.
			searchQuery.setPageSize(queryOption.getPageCapacity());
			searchQuery.setPageNum(queryOption.getPageNum());

            final PoiSearch poiSearch = new PoiSearch(NaviManager.getInstance().getContext(), searchQuery);

			poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
				@Override
				public void onPoiSearched(PoiResult result, int rCode) {
                    // Runs first so the timeout cannot also report this request.
                    cancelTimeoutTimer();
					if(canceled){
						return;
					}
                    // Set before any result handling so a second callback for the same request is
                    // ignored.
                    canceled = true;
					if (rCode == 1000) {
						if (result != null && result.getQuery() != null) {// 搜索poi的结果
							if (result.getQuery().equals(searchQuery)) {// 是否是同一条
								List<PoiItem> poiItems = result.getPois();
								if (poiItems != null && poiItems.size() > 0) {
									Logger.log("AIQuery", "handle result", LogLevel.RELEASE);
									handleSearchResult(queryOption, result, listener, results);
								} else{
									Logger.log("AIQuery", "poi list is null", LogLevel.RELEASE);
									handleFailure(queryOption, rCode, listener, results);
								}
							}
						} else {
							Logger.log("AIQuery", "poi result is null", LogLevel.RELEASE);
							handleFailure(queryOption, rCode, listener, results);
						}
					} else {
						Logger.log("AIQuery", "errcode = " + rCode, LogLevel.RELEASE);
						handleFailure(queryOption, rCode, listener, results);
					}
				}

				@Override
				public void onPoiItemSearched(PoiItem item, int rCode) {
				}
			});
            // Started before the async call, so even a very fast reply finds a timer to cancel.
            startTimeoutTimer(queryOption, listener, results, 1);
			poiSearch.searchPOIAsyn();// 开始搜索
		}
	}

	private void searchNearbyPoi(final PoiNearbyQueryOption queryOption, final QueryResultListener listener, final List<QueryResult> results){
		String name = queryOption.popCondition();
		if(TextUtils.isEmpty(name)) {
			if (listener != null) {
				Logger.log("AIQuery", "no result back error", LogLevel.RELEASE);
				listener.onError(queryOption, 31,
						String.format("\u67e5\u8be2\u5931\u8d25,%s", "-1"));
			}
		} else {
			// Unlike searchPoi, the option's city is always kept here, whatever the keyword ends
			// with.
			final PoiSearch.Query searchQuery = new PoiSearch.Query(name, "", queryOption.getCity());
			searchQuery.setPageSize(queryOption.getPageCapacity());
			searchQuery.setPageNum(queryOption.getPageNum());

			final PoiSearch poiSearch = new PoiSearch(NaviManager.getInstance().getContext(), searchQuery);
            LatLonPoint latLonPoint = new LatLonPoint(queryOption.getLocation().getLat(), queryOption.getLocation().getLon());
            // Limits results to a circle centred on the option's location, with the option's
            // radius. getLocation must not return null here.
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, queryOption.getRadius()));

			poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
				@Override
				public void onPoiSearched(PoiResult result, int rCode) {
                    cancelTimeoutTimer();
					if(canceled){
						return;
					}
                    canceled = true;
					if (rCode == 1000) {
						if (result != null && result.getQuery() != null) {// 搜索poi的结果
							if (result.getQuery().equals(searchQuery)) {// 是否是同一条
								List<PoiItem> poiItems = result.getPois();
								if (poiItems != null && poiItems.size() > 0) {
									Logger.log("AIQuery", "handle result", LogLevel.RELEASE);
									handleSearchResult(queryOption, result, listener, results);
								} else{
									Logger.log("AIQuery", "poi list is null", LogLevel.RELEASE);
									handleFailure(queryOption, rCode, listener, results);
								}
							}
						} else {
							Logger.log("AIQuery", "poi result is null", LogLevel.RELEASE);
							handleFailure(queryOption, rCode, listener, results);
						}
					} else {
						Logger.log("AIQuery", "errcode = " + rCode, LogLevel.RELEASE);
						handleFailure(queryOption, rCode, listener, results);
					}
				}

				@Override
				public void onPoiItemSearched(PoiItem item, int rCode) {
				}
			});

            startTimeoutTimer(queryOption, listener, results, 1);
			poiSearch.searchPOIAsyn();// 开始搜索
		}
	}
	
	/**
	 * Tips are sent to the listener directly on success. The results list is used only on the
	 * failure path, where earlier place results may still be merged.
	 */
	private void searchSuggestTips(final SuggestTipQueryOption queryOption, final QueryResultListener listener,final List<QueryResult> results){
		String name = queryOption.popCondition();
		if(TextUtils.isEmpty(name)) {
			if (listener != null) {
				Logger.log("AIQuery", "no result back error", LogLevel.RELEASE);
				listener.onError(queryOption, 31,
						String.format("\u67e5\u8be2\u5931\u8d25,%s", "-1"));
			}
		} else{
			InputtipsQuery inputQuery = new InputtipsQuery(name, queryOption.getCity());
			if(!TextUtils.isEmpty(queryOption.getCity())){
				inputQuery.setCityLimit(false);
			}else {
                inputQuery.setCityLimit(false);
			}
			// Gives the tip lookup a reference point from the option's latitude and longitude.
			inputQuery.setLocation(new LatLonPoint(queryOption.getLatitude(), queryOption.getLongitude()));
			Inputtips inputTips = new Inputtips(AILbsApplication.getMaApplication(), inputQuery);
			inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
				
				@Override
				public void onGetInputtips(List<Tip> tipList, int rCode) {
					cancelTimeoutTimer();
					if(canceled){
						return;
					}
                    canceled = true;
					if (rCode == 1000) {
						if ( tipList != null && tipList.size() > 0){
							SuggestTipQueryResult result = new SuggestTipQueryResult();
							List<TipInfo> tipInfos = new ArrayList<TipInfo>();
							for (Tip entry : tipList) {
								String adcode = entry.getAdcode();
								String address = entry.getAddress();
								String district = entry.getDistrict();
								String name = entry.getName();
								String poiId = entry.getPoiID();
								LatLonPoint latLng = entry.getPoint();
								String typeCode = entry.getTypeCode();
								
								// Skips tips whose name is blank or the literal text "[]".
								if(!TextUtils.isEmpty(name) && !TextUtils.equals("[]", name) ){
									TipInfo info = new TipInfo();
									info.setName(name);
									info.setAddress(address);
									info.setTypeCode(typeCode);
									info.setPoiId(poiId);
									info.setDistrict(district);
									info.setAdCode(adcode);
									tipInfos.add(info);
									
									// The info object is already in the list, so setting
									// coordinates afterwards still changes the stored entry. Tips
									// without a point keep their default coordinates.
									if(latLng != null){
										info.setLatitude(latLng.getLatitude());
										info.setLongitude(latLng.getLongitude());
									}
								}
							}
							// The tips are not merged with any earlier results.
							result.addTipInfoList(tipInfos);
							if(listener != null) {
								listener.onSuccess(queryOption, result);
							}
                            Logger.log("AIQuery", "handle result", LogLevel.RELEASE);
						} else{
                            Logger.log("AIQuery", "poi result is null", LogLevel.RELEASE);
                            handleFailure(queryOption, rCode, listener, results);
						}
					} else {
                        Logger.log("AIQuery", "errcode = " + rCode, LogLevel.RELEASE);
                        handleFailure(queryOption, rCode, listener, results );
					}
				}
			});

            startTimeoutTimer(queryOption, listener, results, 1);
			inputTips.requestInputtipsAsyn();
		}
	}

	/**
	 * When conditions remain, the search retries with the next one and keeps what was collected.
	 * Example: conditions A then B, A finds places and B fails; results then holds A's result, so
	 * it is merged and reported as success.
	 */
	private void handleFailure(SeparableOption queryOption, int rCode, QueryResultListener listener, List<QueryResult> results){
		Logger.log("AIQuery", "amap no result", LogLevel.RELEASE);
		if(!queryOption.hasMoreCondition()){
			Logger.log("AIQuery", "no more query", LogLevel.RELEASE);

            // Nothing was collected from earlier conditions, so the error text carries this
            // request's code.
            if(results == null || results.size() == 0){
                if(listener != null) {
                    Logger.log("AIQuery", "no result back error", LogLevel.RELEASE);
                    listener.onError(queryOption, 31,
                            String.format("\u67e5\u8be2\u5931\u8d25,%s", "" + rCode));
                }
                return;
            }
			PoiQueryResult mergedResult = mergePoiResults(results);
			if(mergedResult != null && mergedResult.size() != 0){
				Logger.log("AIQuery", "has merge back success", LogLevel.RELEASE);
                listener.onSuccess(queryOption, mergedResult);
			} else{
                Logger.log("AIQuery", "merge result is null back error", LogLevel.RELEASE);
                listener.onError(queryOption, 31,
                        String.format("\u67e5\u8be2\u5931\u8d25,%s", ""));
			}
		} else{
			Logger.log("AIQuery", "got more query", LogLevel.RELEASE);
			// Calling query again pops the next condition and passes on the same results list.
			query(queryOption, listener, results);
		}
	}
	
	/**
	 * Converts the hits of the current condition. The result is either queued for the next
	 * condition or, after the last condition, reported alone or merged with earlier results.
	 */
	private void handleSearchResult(SeparableOption queryOption, PoiResult result, QueryResultListener listener,List<QueryResult> results){
		Logger.log("AIQuery", "amap has result");
		ArrayList<PoiItem> poiItems = result.getPois();
		List<PoiInfo> poiInfos = convertPoiItems(queryOption.getCity(), poiItems);
		PoiQueryResult queryResult = new PoiQueryResult();
		queryResult.addPoiInfoList(poiInfos);
		if(!queryOption.hasMoreCondition()){
			if(listener != null){
				// With a single condition there is no list, so the result is sent without merging.
				if(results == null){
					listener.onSuccess(queryOption, queryResult);
				} else{
					// The last result is added before merging so it is included together with the
					// earlier ones.
					results.add(queryResult);
					PoiQueryResult mergedResult = mergePoiResults(results);
					if(mergedResult != null && mergedResult.size() != 0){
						listener.onSuccess(queryOption, mergedResult);
					} else{
						listener.onError(queryOption, 31,
								String.format("\u67e5\u8be2\u5931\u8d25,%s", ""));
					}

				}
			}
		} else{
			// The list is created on first need, so every later condition adds its result to the
			// same list.
			if(results == null){
				results = new ArrayList<QueryResult>();
                results.add(queryResult);

			} else{
				results.add(queryResult);
			}
			// Recursion continues until hasMoreCondition is false, and each step pops one
			// condition.
			query(queryOption, listener, results);
		}
	}
	
	/**
	 * Builds PoiInfo entries from SDK items. Items with a blank or "[]" title, or with no usable
	 * coordinate, are skipped.
	 */
	private List<PoiInfo> convertPoiItems(String cityName, List<PoiItem> poiItems){
		List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
		if(poiItems != null){
			for(PoiItem entry: poiItems){
					String title = entry.getTitle();
					String snippet = entry.getSnippet();
					//x,y有的为0
					if( !TextUtils.isEmpty(title) && !TextUtils.equals("[]", title)){
						LatLonPoint latLng = entry.getLatLonPoint();
						LatLonPoint enterlatlng = entry.getEnter();
						// The entrance point replaces the main point only when both its values are
						// non-zero. For example, an entrance of latitude 0 and longitude 116.3 is
						// ignored and the main point is kept.
						if(enterlatlng != null
								&& enterlatlng.getLongitude() != 0
								&& enterlatlng.getLatitude() != 0){
							
							Logger.log("amappoiquery", "enterlatlng="+enterlatlng+" ,latlng="+latLng);
							latLng = enterlatlng;
						}
						
						// Neither the main point nor an entrance is available, so the item is
						// dropped.
						if(latLng == null){
						    continue;
                        }
						PoiInfo info = new PoiInfo();
                        // Combines the option's city, the item's own city and the title into the
                        // displayed name.
                        String processedName = joinWithDash(cityName, entry.getCityName(), title);
						info.setName(processedName);
                        // The normalized form is stored separately, so the displayed name keeps
                        // its joined form.
                        info.setProcessedName(normalize(processedName));
						info.setAddress(snippet);
						// The item's own city is stored, not the city from the query option.
						info.setCityName(entry.getCityName());
						info.setLatitude(latLng.getLatitude());
						info.setLongitude(latLng.getLongitude());
						poiInfos.add(info);
					}
			}
		}
		
		return poiInfos;
	}

}
