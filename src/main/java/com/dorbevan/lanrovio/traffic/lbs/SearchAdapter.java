/*
 * Runs POI searches for a voice API name and reports the outcome back through the voice module's
 * text widget feedback. doPoiQuery checks that a name or type was given and that a current
 * location exists. It then fills in a missing city from the coordinates, strips spaces from the
 * terms and submits the query with one shared static listener. The API name travels inside the
 * query option as user data, so the listener can recover it. The listener then sends either the
 * first POI as JSON under "poi" or an error text under "error".
 */
package com.dorbevan.lanrovio.traffic.lbs;

import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.PoiNearbyQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.ailbs.bean.query.result.PoiQueryResult;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.manager.LocationManager;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.module.AppModuleDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter {

    private static final String TAG = "SearchAdapter";

    /**
     * Shared by every query and holding no per-call state; requests are told apart only by the
     * user data carried in each option.
     */
    private static QueryResultListener queryResultListener = new QueryResultListener() {
        @Override
        public void onSuccess(QueryOption option, QueryResult queryResult) {
            // Assumes the result is a PoiQueryResult; onPoiResult later casts this list to
            // ArrayList.
            List<PoiInfo> poiLists = ((PoiQueryResult) queryResult).getPoiInfoList();
            AILog.d(TAG, "查询结果列表：" + poiLists.toString());

            String nativeAPI;
            // Any option that is not a PoiQueryOption is treated as a PoiNearbyQueryOption to read
            // back the API name set in doPoiQuery.
            if (option instanceof PoiQueryOption) {
                nativeAPI = ((PoiQueryOption) option).getUserData();
            } else {
                nativeAPI = ((PoiNearbyQueryOption) option).getUserData();
            }
            onPoiResult(nativeAPI, poiLists);

            if (option != null) {
                try {
                    // Builds a JSON copy of the option plus the POI list only for the debug log;
                    // nothing is sent from it.
                    JSONObject json = new JSONObject(option.toString());
                    json.put("poi", poiLists.toString());
                    Map<String, String> params = new HashMap<>();
                    params.put("result", json.toString());
                    Log.d(TAG, "map：" + params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(QueryOption option, int errId, String errDesc) {

            String nativeAPI;
            if (option instanceof PoiQueryOption) {
                nativeAPI = ((PoiQueryOption) option).getUserData();
            } else {
                nativeAPI = ((PoiNearbyQueryOption) option).getUserData();
            }

            // The message is sent as the error text, giving "没找到，请重说".
            sendPoiResultError(nativeAPI, "没找到，请重说");
            AppModuleDelegate.getRouteModule().onStartNavi();
            AILog.d(TAG, "poi query errId: " + errId + " ,errDesc: " + errDesc, LogLevel.RELEASE);
        }
    };

    public static void doPoiQuery(String nativeApi,String name, String type) {
        PoiInfo currentPoi = LocationManager.getInstance().getCurrentLocationPoiInfo();
        // Fails early when both terms are empty or there is no location; the location message
        // wins, so a missing location with no terms reports the location error.
        if ((TextUtils.isEmpty(name) && TextUtils.isEmpty(type)) || currentPoi == null) {
            AILog.e(TAG, "executePoiQuery error: poi is null", LogLevel.RELEASE);

            sendPoiResultError(nativeApi, currentPoi == null ? "暂时无法定位当前位置" : "没找到，请重说");
            return;
        }

        // Looks up the city from latitude and longitude only when it is empty, and sets it on the
        // PoiInfo held here before the option is built.
        if (TextUtils.isEmpty(currentPoi.getCityName())) {
            String city = GlobalService.getQueryService().getCity(
                    currentPoi.getLatitude(),
                    currentPoi.getLongitude()
            );
            currentPoi.setCityName(city);
        }
        // A null term stays null rather than becoming an empty string.
        name = formatName(name);
        type = formatName(type);

        QueryOption option = MapEnv.getQueryOption(currentPoi, name, type, nativeApi);

        GlobalService.getQueryService().poiQuery(option, queryResultListener,
                MapEnv.getQuerySource(TrafficApplicationLogic.getApplication()));
        AILog.d(TAG, "executePoiQuery currentPoi:" + currentPoi +
                " ,option:" + option, LogLevel.RELEASE);
    }

    /**
     * Joins all error parts with no separator; with no parts, as from onPoiResult on an empty
     * list, the feedback carries an empty error string.
     */
    public static void sendPoiResultError(String nativeApi, String... error) {

        StringBuffer sb = new StringBuffer();

        if (error != null) {

            for (String str : error) {
                sb.append(str);
            }
        }
        AILog.d(TAG, "sendPoiResultError: " + sb, LogLevel.RELEASE);
        AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi, new String[]{"error"}, new String[]{sb.toString()});
    }

    public static void sendPoiResultMsg(String nativeApi, String msgJsonString) {
        AILog.d(TAG, "sendPoiResultMsg: " + msgJsonString, LogLevel.RELEASE);
        AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi, new String[]{"poi"}, new String[]{msgJsonString});
    }

    /**
     * 对于客户端上传的“中 华 路”，去除空格
     */
    private static String formatName(String name) {
        String formatName = null;
        if (name != null) {
            formatName = name.replace(" ", "");
        }
        return formatName;
    }


    /**
     * Only the first POI is converted and sent; any further hits are dropped, and the cast assumes
     * the listener passes an ArrayList.
     */
    private static void onPoiResult(String nativeApiStr, Object result) {
        ArrayList<PoiInfo> list = (ArrayList<PoiInfo>) result;
        if (list.size() > 0) {

            //组装成一个JSON数据
            String data = DuiUtils.Slot.PoiInfo2Str(list.get(0)).toString();
            sendPoiResultMsg(nativeApiStr, data);
        } else {
            sendPoiResultError(nativeApiStr);
        }
    }

}
