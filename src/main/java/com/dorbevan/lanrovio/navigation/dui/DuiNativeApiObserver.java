/*
 * Answers DUI native-API queries for navigation by parsing the JSON request and dispatching it to
 * the route, navi or voice module obtained from AppModuleDelegate, which reply as list or text
 * widget feedback. onQuery is the entry point: most APIs go straight to query, but five address
 * and route APIs first bring the navigation app to the front and wait for a route module before
 * query runs on the main thread. History lookups skip that wait while the navi status is park or
 * route. getCurrentLocationPoiInfo turns the last location fix, or a stored last location, into a
 * PoiInfo for current-position replies.
 */
package com.dorbevan.lanrovio.navigation.dui;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.navigation.storage.PrefHelper;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.module.ModuleStatusModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DUI nativeApi 监听
 */
public class DuiNativeApiObserver {
	private static String TAG = "DuiNativeApiObserver-navi";

	public static void onQuery(final String nativeApi, final String data) {
		AILog.d(TAG, "nativeApi : " + nativeApi + " data  : " + data);
		// These five APIs call into the route module, so they take the waiting path below; every
		// other API is handled at once on the calling thread.
		if (!nativeApi.equals("com.dorbevan.navi.address.common.get")
				&& !nativeApi.equals("com.dorbevan.navi.history.address.get")
				&& !nativeApi.equals("com.dorbevan.navi.address.get")
				&& !nativeApi.equals("com.dorbevan.navi.common.get")
				&& !nativeApi.equals("com.dorbevan.navi.route.get.default")) {
			query(nativeApi, data);
		} else {
			if (AppModuleDelegate.hasNaviModule() && nativeApi.equals("com.dorbevan.navi.continue.get")) {
				query(nativeApi, data);
				return;
			}
			// While the navi status is park or route, query answers a history request by echoing
			// the given data, so no route module is needed and the app is not brought forward.
			if (nativeApi.equals("com.dorbevan.navi.history.address.get")) {
				if (ModuleStatusModel.getNaviStatus().equals("park")
						|| ModuleStatusModel.getNaviStatus().equals("route")) {
					query(nativeApi, data);
					return;
				}
			}
			// 切到导航前台，等待路线模块就绪后再在主线程执行查询
			NaviApplicationLogic.bringToFront();
			// Observable.create has no subscribeOn here, so this polling loop runs on the thread
			// that called onQuery, checking every 50 ms until hasRouteModule is true and then
			// emitting data once; an interrupt is printed and polling continues.
			Observable.create(new ObservableOnSubscribe<String>() {
				@Override
				public void subscribe(ObservableEmitter<String> e) throws Exception {
					while (!AppModuleDelegate.hasRouteModule()) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					e.onNext(data);
				}
			}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
				@Override
				public void accept(String s) throws Exception {
					// query receives the captured data rather than the emitted s; both hold the
					// same string.
					query(nativeApi, data);
				}
			});
		}
	}

	/**
	 * @param nativeApi
	 *            nativeApi to discern different actions.
	 * @param data
	 *            JSON data of the request.
	 */
	private static void query(final String nativeApi, final String data) {
		JSONObject jsonObject;
		// A body that is not valid JSON is printed and dropped, so no widget feedback is sent for
		// it.
		try {
			jsonObject = new JSONObject(data);
		} catch (JSONException e2) {
			e2.printStackTrace();
			return;
		}
		if (nativeApi.equals("com.dorbevan.navi.address.common.get")) {
			String addrType = jsonObject.optString("addr_type", "");
			// Only an exact 家 or 公司 triggers a site setter; any other addr_type does nothing.
			if (!TextUtils.isEmpty(addrType) && addrType.equals("家")) {
				AppModuleDelegate.getRouteModule().setHomeSite();
			}
			if (!TextUtils.isEmpty(addrType) && addrType.equals("公司")) {
				AppModuleDelegate.getRouteModule().setCompanySite();
			}
		} else if (nativeApi.equals("com.dorbevan.navi.address.get")) {
			String type = "";
			String destination = "";
			String any = "";
			// Slots are gathered in two passes: first the nlu.semantics.request.slots array of
			// name/value pairs, where a later entry with the same name overwrites an earlier one,
			// then the flat nlu.slots object, which only fills fields still empty after the array.
			JSONObject nluJsonObject = jsonObject.optJSONObject("nlu");
			if (nluJsonObject != null) {
				JSONObject semanticsJsonObject = nluJsonObject.optJSONObject("semantics");
				if (semanticsJsonObject != null) {
					JSONObject requestJsonObject = semanticsJsonObject.optJSONObject("request");
					if (requestJsonObject != null) {
						JSONArray slotsJsonArray = requestJsonObject.optJSONArray("slots");
						if (slotsJsonArray != null) {
							for (int i = 0; i < slotsJsonArray.length(); i++) {
								JSONObject jsonObject1 = slotsJsonArray.optJSONObject(i);
								String name = jsonObject1.optString("name");
								String value = jsonObject1.optString("value");
								if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
									continue;
								}
								if (name.equalsIgnoreCase("终点名称")) {
									destination = value;
								} else if (name.equalsIgnoreCase("终点类型")) {
									type = value;
								} else if (name.equalsIgnoreCase("任意目的地")) {
									any = value;
								}
							}
						}
					}
				}
				JSONObject slotsJsonObject = nluJsonObject.optJSONObject("slots");
				if (slotsJsonObject != null) {
					if (TextUtils.isEmpty(destination)) {
						destination = slotsJsonObject.optString("终点名称");
					}
					if (TextUtils.isEmpty(type)) {
						type = slotsJsonObject.optString("终点类型");
					}
					if (TextUtils.isEmpty(any)) {
						any = slotsJsonObject.optString("任意目的地");
					}
				}
			}
			// A type wins over a name here: with both 终点类型 and 终点名称 set, searchNearbyPoi runs with
			// the type; a name is searched only when no type was found, any is the last fallback,
			// and with nothing an empty list "[]" is sent so the dialog still gets an answer.
			if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(destination)) {
				AppModuleDelegate.getRouteModule().searchPoi(nativeApi, destination);
			} else if (!TextUtils.isEmpty(type)) {
				AppModuleDelegate.getRouteModule().searchNearbyPoi(nativeApi, type);
			} else if (!TextUtils.isEmpty(any)) {
				AppModuleDelegate.getRouteModule().searchPoi(nativeApi, any);
			} else {
				AppModuleDelegate.getVoiceModule().sendListWidgetFeedback(nativeApi, "[]");
			}
			AILog.d(TAG, "com.dorbevan.navi.address.get type:" + type + ",destination:" + destination);
		} else if (nativeApi.equals("com.dorbevan.navi.common.get")) {
			String type = "";
			String address = "";
			String any = "";
			JSONObject nluJsonObject = jsonObject.optJSONObject("nlu");
			if (nluJsonObject != null) {
				JSONObject semanticsJsonObject = nluJsonObject.optJSONObject("semantics");
				if (semanticsJsonObject != null) {
					JSONObject requestJsonObject = semanticsJsonObject.optJSONObject("request");
					if (requestJsonObject != null) {
						JSONArray slotsJsonArray = requestJsonObject.optJSONArray("slots");
						if (slotsJsonArray != null) {
							for (int i = 0; i < slotsJsonArray.length(); i++) {
								JSONObject jsonObject1 = slotsJsonArray.optJSONObject(i);
								String name = jsonObject1.optString("name");
								String value = jsonObject1.optString("value");
								if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
									continue;
								}
								if (name.equalsIgnoreCase("终点名称")) {
									address = value;
								} else if (name.equalsIgnoreCase("终点类型")) {
									type = value;
								} else if (name.equalsIgnoreCase("任意目的地")) {
									any = value;
								}
							}
						}
					}
				}
				JSONObject slotsJsonObject = nluJsonObject.optJSONObject("slots");
				if (slotsJsonObject != null) {
					if (TextUtils.isEmpty(address)) {
						address = slotsJsonObject.optString("终点名称");
					}
					if (TextUtils.isEmpty(type)) {
						type = slotsJsonObject.optString("终点类型");
					}
					if (TextUtils.isEmpty(any)) {
						any = slotsJsonObject.optString("任意目的地");
					}
				}
			}
			// Unlike address.get, a name takes priority here, so the type is searched nearby only
			// when 终点名称 is empty.
			if (!TextUtils.isEmpty(address)) {
				AppModuleDelegate.getRouteModule().searchPoi(nativeApi, address);
			} else if (!TextUtils.isEmpty(type)) {
				AppModuleDelegate.getRouteModule().searchNearbyPoi(nativeApi, type);
			} else if (!TextUtils.isEmpty(any)) {
				AppModuleDelegate.getRouteModule().searchPoi(nativeApi, any);
			} else {
				AppModuleDelegate.getVoiceModule().sendListWidgetFeedback(nativeApi, "[]");
			}
		} else if (nativeApi.equals("com.dorbevan.navi.common.current.get")) {
			String addrType = jsonObject.optString("addr_type", "");
			// With a route module present it sets the common site from the current position
			// itself; otherwise a text reply is built here from the last fix.
			if (AppModuleDelegate.hasRouteModule()) {
				AppModuleDelegate.getRouteModule().setCommonSiteUseNowPosition(nativeApi, addrType);
			} else {
				if (GlobalService.getLocationService() != null) {
					final PoiInfo poiInfo = getCurrentLocationPoiInfo(
							GlobalService.getLocationService().getLastFixLocation());
					// Empty text is the reply for no usable location.
					if (poiInfo == null) {
						AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi, new String[] { "text" },
								new String[] { "" });
					} else if (TextUtils.isEmpty(poiInfo.getName())) {
						// A PoiInfo built from a fix carries no name, so it is named by an AMAP
						// reverse geocode; the reply is then sent later from the listener, with
						// empty text on error.
						ReverseGeocodeQueryOption option = new ReverseGeocodeQueryOption();
						option.location(poiInfo.getPoint());
						GlobalService.getQueryService().reverseGeocodeQuery(option, new QueryResultListener() {
							@Override
							public void onSuccess(QueryOption option, QueryResult queryResult) {
								ReverseGeocodeQueryResult reverseGeocodeQueryResult = (ReverseGeocodeQueryResult) queryResult;
								poiInfo.setName(reverseGeocodeQueryResult.getSimpleAddress());
								AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi,
										new String[] { "text" }, new String[] { poiInfo.toString() });
							}

							@Override
							public void onError(QueryOption option, int errCode, String errMsg) {
								AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi,
										new String[] { "text" }, new String[] { "" });
							}
						}, QuerySource.AMAP);

					} else {
						AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi, new String[] { "text" },
								new String[] { poiInfo.toString() });
					}
				} else {
					AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi, new String[] { "text" },
							new String[] { "" });
				}
			}
		} else if (nativeApi.equals("com.dorbevan.navi.history.address.get")) {
			// In park or route state the incoming data is echoed back as the list and the status
			// is reset to "null", so the next history request searches navi history instead.
			if (ModuleStatusModel.getNaviStatus().equals("park")
					|| ModuleStatusModel.getNaviStatus().equals("route")) {
				ModuleStatusModel.setNaviStatus("null");
				AppModuleDelegate.getVoiceModule().sendListWidgetFeedback(nativeApi, data);
			} else {
				AppModuleDelegate.getRouteModule().searchNaviHistoryPoi(nativeApi);
			}
		} else if (nativeApi.equals("com.dorbevan.navi.route.get.select")) {
			AILog.d(TAG, "route select start...");
			// index defaults to 1; "last" maps to the plan count and "center" to half of it
			// rounded down, e.g. with 5 plans last gives 5 and center gives 2, and any non-numeric
			// text leaves index at 1.
			String text = jsonObject.optString("index", "1");
			int size = AppModuleDelegate.getRouteModule().getRoutePlanSize();
			if (text.equals("last")) {
				text = String.valueOf(size);
			} else if (text.equals("center")) {
				text = String.valueOf(size / 2);
			}
			int index = 1;
			try {
				index = Integer.valueOf(text);
			} catch (NumberFormatException e2) {
				e2.printStackTrace();
			}
			AppModuleDelegate.getRouteModule().setRoutePlanMode(index);
			AILog.d(TAG, "route select end index:" + index);
		} else if (nativeApi.equals("com.dorbevan.navi.continue.get")) {
			// A foreground navigation gets a fixed text saying continuing is not needed; otherwise
			// the reply is the name of the latest unfinished navigation stored in prefs, or empty
			// text when there is none.
			if (AppModuleDelegate.hasNaviModule() && AppModuleDelegate.getNaviModule().isNaviForeground()) {
				AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi, new String[] { "text" },
						new String[] { "导航中不需要执行继续导航" });
			} else {
				PoiInfo latestNoFinishNaviInfo = PrefHelper
						.getLatestNoFinishNaviInfo(NaviApplicationLogic.getApplication());
				if (latestNoFinishNaviInfo == null) {
					AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi, new String[] { "text" },
							new String[] { "" });
				} else {
					AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi, new String[] { "text" },
							new String[] { latestNoFinishNaviInfo.getName() });
				}
			}
		} else if (nativeApi.equals("com.dorbevan.navi.route.get.default")) {
			// Three request shapes are handled: an endPoi string, saved as home or company when
			// address_type says so and then routed; a content array whose first POI is routed; or
			// an address_type, whose own content array is saved and routed, or which without
			// content goes home or to the company.
			if (jsonObject.has("endPoi")) {
				PoiInfo endPoi = DuiUtils.Slot.str2PoiInfo(jsonObject.optString("endPoi"));
				String addressType = jsonObject.optString("address_type");
				if (jsonObject.has("address_type")) {
					if (addressType.equals("家")) {
						AppModuleDelegate.getRouteModule().saveHomeSite(endPoi);
					} else if (addressType.equals("公司")) {
						AppModuleDelegate.getRouteModule().saveCompanySite(endPoi);
					}
				}
				// source is parsed to an int when present and defaults to 0 when empty; onRoute
				// receives it alongside the end POI.
				String source = jsonObject.optString("source");
				int src = 0;
				if (!TextUtils.isEmpty(source)) {
					src = Integer.parseInt(source);
				}
				AppModuleDelegate.getRouteModule().onRoute(nativeApi, endPoi, src);
			} else {
				if (!jsonObject.has("address_type") && !jsonObject.has("endPoi")) {
					String content = jsonObject.optString("content");
					JSONArray jsonArray = null;
					try {
						jsonArray = new JSONArray(content);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					if (jsonArray != null) {
						List<PoiInfo> list = DuiUtils.Slot.jsonArray2PoiList(jsonArray);
						// An empty POI list returns without routing or sending any feedback.
						if (list.isEmpty()) {
							return;
						}
						PoiInfo endPoi = list.get(0);
						String source = jsonObject.optString("source");
						int src = 0;
						if (!TextUtils.isEmpty(source)) {
							src = Integer.parseInt(source);
						}
						AppModuleDelegate.getRouteModule().onRoute(nativeApi, endPoi, src);
					}
				} else {
					if (jsonObject.has("address_type")) {
						String addressType = jsonObject.optString("address_type");
						if (jsonObject.has("content")) {
							String content = jsonObject.optString("content");
							JSONArray jsonArray = null;
							try {
								jsonArray = new JSONArray(content);
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
							if (jsonArray != null) {
								List<PoiInfo> list = DuiUtils.Slot.jsonArray2PoiList(jsonArray);
								if (list.isEmpty()) {
									return;
								}
								PoiInfo endPoi = list.get(0);
								if (addressType.equals("家")) {
									AppModuleDelegate.getRouteModule().saveHomeSite(endPoi);
								} else if (addressType.equals("公司")) {
									AppModuleDelegate.getRouteModule().saveCompanySite(endPoi);
								}
								String source = jsonObject.optString("source");
								int src = 0;
								if (!TextUtils.isEmpty(source)) {
									src = Integer.parseInt(source);
								}
								AppModuleDelegate.getRouteModule().onRoute(nativeApi, endPoi, src);
							}
						} else {
							// Without content only 家 or 公司 leads anywhere; any other address_type
							// does nothing.
							if (addressType.equals("家")) {
								AppModuleDelegate.getRouteModule().goHome(nativeApi);
							} else if (addressType.equals("公司")) {
								AppModuleDelegate.getRouteModule().goCompany(nativeApi);
							}
						}
					}
				}

			}
		} else if (nativeApi.equals("com.dorbevan.navi.route.get.strategy")) {
			String strategy = jsonObject.optString("strategy");
			// The strategy goes to the route module if present, otherwise to the navi module; with
			// neither module nothing happens.
			if (AppModuleDelegate.hasRouteModule()) {
				AppModuleDelegate.getRouteModule().onRouteStrategy(nativeApi, strategy);
			} else if (AppModuleDelegate.hasNaviModule()) {
				AppModuleDelegate.getNaviModule().onRouteStrategy(nativeApi, strategy);
			}
		} else if (nativeApi.equals("com.dorbevan.navi.carpark.get")) {
			AppModuleDelegate.getNaviModule().searchPark(nativeApi);
		} else if (nativeApi.equals("com.dorbevan.navi.parallel.get")) {
			// The parallel-road value is sent as text under the single key parallel.
			int parallel = AppModuleDelegate.getNaviModule().getParallelRoad();
			AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi, new String[] { "parallel" },
					new String[] { String.valueOf(parallel) });
		}
	}

	/**
	 * Builds a PoiInfo with coordinates and city from the fix when its longitude is above 10: a
	 * gps fix is first passed through the query service's translatePoint, taking lon, lat and city
	 * from the result, while any other provider keeps the raw coordinates and the fix's own city.
	 * Otherwise it falls back to the stored last location, returning null when that is absent or
	 * also has a longitude of 10 or less. No name is set on a PoiInfo built from a fix.
	 */
	public static PoiInfo getCurrentLocationPoiInfo(
			AILocation mLastFixLocation) {
		PoiInfo poiInfo = null;
		if (mLastFixLocation != null
				&& mLastFixLocation.getLongitude() > 10) {
			AILog.d(TAG,
					"fix location = "
							+ mLastFixLocation.toString(),
					LogLevel.RELEASE);
			// 证明定位成功
			poiInfo = new PoiInfo();
			if ("gps".equals(mLastFixLocation.getProvider())) {
				AILonlat outPoint = GlobalService.getQueryService().translatePoint(
						new AILonlat(
								mLastFixLocation.getLongitude(),
								mLastFixLocation.getLatitude()));
				poiInfo.setLongitude(outPoint.getLon());
				poiInfo.setLatitude(outPoint.getLat());
				poiInfo.setCityName(outPoint.getCity());
				AILog.d(TAG,
						"fix gps location = "
								+ outPoint.toString(),
						LogLevel.RELEASE);
			} else {
				AILonlat outPoint = new AILonlat(mLastFixLocation.getLongitude(),
						mLastFixLocation.getLatitude());
				poiInfo.setLongitude(outPoint.getLon());
				poiInfo.setLatitude(outPoint.getLat());
				poiInfo.setCityName(mLastFixLocation.getCity());
				AILog.d(TAG,
						"fix network location = "
								+ outPoint.toString(),
						LogLevel.RELEASE);
			}
		} else {
			poiInfo = PrefHelper.getLastLocation(
					NaviApplicationLogic.getApplication());
			if (poiInfo == null || poiInfo.getLongitude() <= 10) {
				return null;
			}

		}
		return poiInfo;
	}
}
