/*
 * Runs POI keyword or category searches and nearby-parking searches through the global query
 * service, then returns the results to the voice module as a JSON list keyed by the caller's
 * userData. executePoiQuery and searchNearbyPark build a QueryOption from a PoiInfo via MapEnv.
 * The shared searchListener or a per-call listener hands the resulting list to sendPoiList, which
 * fills in missing distances, serializes the list and passes it on through sendPoiResultMsg.
 * Failures produce an empty list or an empty widget, so the requester still gets a callback.
 * Parking results are ranked by DistanceComparator against the static destPoiInfo.
 */
package com.dorbevan.lanrovio.navigation.search;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.PoiNearbyQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.ailbs.bean.query.result.PoiQueryResult;
import com.dorbevan.ailbs.utils.DistanceUtil;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.dui.poi.PoiJsonConverter;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.presenter.NaviGuidePresenterImpl;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchAdapter {
    /**
     * Set by searchNearbyPark and read by DistanceComparator, so sorting always ranks against the
     * destination whose result is being sorted.
     */
    private static PoiInfo destPoiInfo;
    /**
     * Shared by every executePoiQuery call, so the userData carried in the option is what routes
     * each answer back to its requester. Any option that is not a PoiQueryOption is cast to
     * PoiNearbyQueryOption.
     */
    private static QueryResultListener searchListener = new QueryResultListener() {

        @Override
        public void onSuccess(QueryOption queryOption, QueryResult result) {
            List<PoiInfo> poiInfoList = ((PoiQueryResult) result).getPoiInfoList();
            Logger.log("SearchAdapter", "查询结果列表：" + poiInfoList.toString());
            String userData;
            if (queryOption instanceof PoiQueryOption) {
                userData = ((PoiQueryOption) queryOption).getUserData();
            } else {
                userData = ((PoiNearbyQueryOption) queryOption).getUserData();
            }
            // The reply is sent first. The block below only builds a log entry from the option's
            // toString, which must parse as JSON; a parse failure is printed and ignored.
            PoiSearchAdapter.sendPoiList(userData, poiInfoList);
            if (queryOption != null) {
                try {
                    JSONObject resultJson = new JSONObject(queryOption.toString());
                    resultJson.put("poi", poiInfoList.toString());
                    Map<String, String> resultMap = new HashMap<>();
                    resultMap.put("result", resultJson.toString());
                    Log.d("SearchAdapter", "map：" + resultMap.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(QueryOption queryOption, int errId, String errDesc) {
            String userData;
            if (queryOption instanceof PoiQueryOption) {
                userData = ((PoiQueryOption) queryOption).getUserData();
            } else {
                userData = ((PoiNearbyQueryOption) queryOption).getUserData();
            }
            // An error still answers with an empty list, which also resets route-plan waypoints in
            // sendPoiList.
            PoiSearchAdapter.sendPoiList(userData, new ArrayList());
            Logger.log("SearchAdapter", "poi query errId: " + errId + " ,errDesc: " + errDesc, LogLevel.RELEASE);
        }
    };
    private static final Comparator<PoiInfo> distanceComparator;

    // Orders POIs by their distance to the current destination.
    static class DistanceComparator implements Comparator<PoiInfo> {
        DistanceComparator() {
        }

        /**
         * Distances are cast to long, so fractions of a meter are dropped: 12.3 m and 12.9 m both
         * become 12 and compare equal. With no destination set every pair compares equal, and
         * because Collections.sort is stable the list keeps its query order.
         */
        public int compareDistance(PoiInfo pio1, PoiInfo pio2) {
            if (PoiSearchAdapter.destPoiInfo != null) {
                long dis1 = (long) DistanceUtil.distanceMeters(PoiSearchAdapter.destPoiInfo.getLatitude(), PoiSearchAdapter.destPoiInfo.getLongitude(), pio1.getLatitude(), pio1.getLongitude());
                long dis2 = (long) DistanceUtil.distanceMeters(PoiSearchAdapter.destPoiInfo.getLatitude(), PoiSearchAdapter.destPoiInfo.getLongitude(), pio2.getLatitude(), pio2.getLongitude());
                if (dis1 < dis2) {
                    return -1;
                }
                if (dis1 > dis2) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int compare(PoiInfo o, PoiInfo o2) {
            return compareDistance(o, o2);
        }
    }

    public static void clearPoiCache() {
        GlobalServices.getQueryService().clearCache();
    }

    /**
     * Needs a keyword or a category, plus a known current location; otherwise it logs and sends an
     * empty list so the requester is not left waiting. The search is centered on the PoiInfo from
     * NaviLocationManager.
     */
    public static void executePoiQuery(String userData, String keyword, String category) {
        PoiInfo currentPoi = NaviLocationManager.getInstance().getPoiInfo();
        if ((TextUtils.isEmpty(keyword) && TextUtils.isEmpty(category)) || currentPoi == null) {
            Logger.logError("SearchAdapter", "executePoiQuery error: poi is null", LogLevel.RELEASE);
            sendPoiList(userData, new ArrayList());
            return;
        }
        // A missing city name is looked up from the coordinates and written into the PoiInfo
        // returned by getPoiInfo.
        if (TextUtils.isEmpty(currentPoi.getCityName())) {
            currentPoi.setCityName(GlobalServices.getQueryService().getCityName(currentPoi.getLatitude(), currentPoi.getLongitude()));
        }
        QueryOption queryOption = MapEnv.buildPoiQuery(currentPoi, trimSpaces(keyword), trimSpaces(category), userData);
        GlobalServices.getQueryService().query(queryOption, searchListener, MapEnv.getQuerySource(NaviApplication.getMaApplication()));
        Logger.log("SearchAdapter", "executePoiQuery currentPoi:" + currentPoi + " ,option:" + queryOption, LogLevel.RELEASE);
    }

    /**
     * Removes every ASCII space, not only leading and trailing ones, so "coffee shop" becomes
     * "coffeeshop"; tabs are kept and null passes through.
     */
    private static String trimSpaces(String s) {
        return s != null ? s.replace(" ", "") : null;
    }

    static {
        // The final field is declared without an initializer, so it is assigned here at class
        // load, before any parking listener can sort with it.
        distanceComparator = new DistanceComparator();
    }

    /**
     * result must be an ArrayList of PoiInfo, since it is cast without a check. Entries are
     * changed in place: a distance of zero or less is replaced by the straight-line distance from
     * the current location, truncated to an int.
     */
    private static void sendPoiList(String userData, Object result) {
        ArrayList<PoiInfo> poiList = (ArrayList) result;
        JSONArray jsonArray = new JSONArray();
        for (PoiInfo poiInfo : poiList) {
            if (poiInfo.getDistance() <= 0) {
                // AILonlat takes longitude first, then latitude. The current location must be
                // known here, or the call throws.
                poiInfo.setDistance((int) poiInfo.getPoint().distanceTo(new AILonlat(NaviLocationManager.getInstance().getPoiInfo().getLongitude(), NaviLocationManager.getInstance().getPoiInfo().getLatitude())));
            }
            Logger.log("SearchAdapter", poiInfo.toString());
            try {
                jsonArray.put(poiInfo.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendPoiResultMsg(userData, jsonArray.toString());
        // When the module is registered, an empty result also sets the route-plan waypoints to
        // that empty list.
        if (poiList.size() == 0 && ModuleRegistry.hasRoutePlanModule()) {
            ModuleRegistry.getRoutePlanModule().setWaypoints(poiList, 0, null);
        }
    }

    public static void sendPoiResultMsg(String userData, String result) {
        Logger.log("SearchAdapter", "sendPoiResultMsg: " + result, LogLevel.RELEASE);
        // Replies only when isNotUserClick accepts userData. The JSON string is turned back into a
        // ListWidget2 and delivered to the voice module under that userData.
        if (VoiceAudioUtils.isNotUserClick(userData)) {
            ListWidget2 listWidget = PoiJsonConverter.parsePoiList(result);
            ModuleRegistry.getVoiceModule().setCallback(userData, listWidget);
        }
    }

    /**
     * The error strings are joined only for the log, and a null array is tolerated; the voice
     * module receives an empty widget.
     */
    public static void sendPoiResultError(String userData, String... error) {
        if (VoiceAudioUtils.isNotUserClick(userData)) {
            StringBuffer stringBuffer = new StringBuffer();
            if (error != null) {
                for (String append : error) {
                    stringBuffer.append(append);
                }
            }
            Logger.log("SearchAdapter", "sendPoiResultError: " + stringBuffer, LogLevel.RELEASE);
            ModuleRegistry.getVoiceModule().setCallback(userData, new ListWidget2.Builder().build());
        }
    }

    /**
     * Finds the parking POI nearest to destPoi and replies with it only if it lies within 1000 m.
     * The destination is stored in the static destPoiInfo before the query because
     * DistanceComparator reads it from there. The query uses a fixed category string with no
     * keyword and no userData, so userData reaches the reply through this closure.
     */
    public static void searchNearbyPark(String userData, PoiInfo destPoi, NaviGuidePresenterImpl naviGuidePresenter) {
        destPoiInfo = destPoi;
        if (TextUtils.isEmpty(destPoi.getCityName())) {
            destPoi.setCityName(GlobalServices.getQueryService().getCityName(destPoi.getLatitude(), destPoi.getLongitude()));
        }
        QueryOption parkOption = MapEnv.buildPoiQuery(destPoi, null, "停车场", null);
        QueryResultListener qr = new QueryResultListener() {
            @Override
            public void onSuccess(QueryOption queryOption, QueryResult result) {
                List<PoiInfo> poiInfoList = ((PoiQueryResult) result).getPoiInfoList();
                Logger.log("SearchAdapter", "onSuccess " + poiInfoList + " ,mDestPoiInfo:" + destPoi);
                // An empty result sends an error back to the requester.
                if (poiInfoList.size() > 0 && destPoi != null) {
                    // Set again because another searchNearbyPark call may have replaced the static
                    // field while this query was running.
                    destPoiInfo = destPoi;
                    Collections.sort(poiInfoList, PoiSearchAdapter.distanceComparator);
                    Logger.log("SearchAdapter", "Nearest Park Lists : " + poiInfoList, LogLevel.RELEASE);
                    PoiInfo parkPoiInfo = poiInfoList.get(0);
                    // The stored distance is the straight line from destination to park as
                    // computed by AMapUtils, truncated to whole meters, while the sort used
                    // DistanceUtil.
                    parkPoiInfo.setDistance((long) AMapUtils.calculateLineDistance(new LatLng(destPoi.getLatitude(), destPoi.getLongitude()), new LatLng(parkPoiInfo.getLatitude(), parkPoiInfo.getLongitude())));
                    Logger.log("SearchAdapter", "the Nearest Park PoiInfo : " + parkPoiInfo, LogLevel.RELEASE);
                    long tempDistance = parkPoiInfo.getDistance();
                    // The accepted range is 1 to 1000 m. A park 1000.7 m away truncates to 1000
                    // and passes; 1001 m fails, and so does 0 m.
                    if (tempDistance <= 0 || tempDistance > 1000) {
                        Logger.log("SearchAdapter", "the Nearest Park distance = " + tempDistance + " ,threshold:0->1000", LogLevel.RELEASE);
                        PoiSearchAdapter.sendPoiResultError(userData, "没找到，请重说", "error");
                        return;
                    }
                    // Only the nearest park is sent, and the presenter gets the same one-element
                    // list.
                    List<PoiInfo> poiLists = new ArrayList();
                    poiLists.add(parkPoiInfo);
                    PoiSearchAdapter.sendPoiList(userData, poiLists);
                    if (naviGuidePresenter != null) {
                        naviGuidePresenter.onParkingListReceived(poiLists, false);
                    }
                } else {
                    PoiSearchAdapter.sendPoiResultError(userData, "没找到，请重说", "error");
                }
            }

            @Override
            public void onError(QueryOption queryOption, int errId, String errDesc) {
                Logger.log("SearchAdapter", "onError errId:" + errId + " ,errDesc:" + errDesc, LogLevel.RELEASE);
                PoiSearchAdapter.sendPoiResultError(userData, "没找到，请重说", "error");
            }
        };
        GlobalServices.getQueryService().query(parkOption, qr, MapEnv.getQuerySource(NaviApplication.getMaApplication()));
        Logger.log("SearchAdapter", "startRequest nearby park , mDestPoiInfo = " + destPoi, LogLevel.RELEASE);
    }
}
