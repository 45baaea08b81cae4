/*
 * Searches for a point of interest near the current location and answers a voice callback,
 * identified by cbId, with either the first hit as JSON or an error. executePoiQuery checks its
 * input, fills in a missing city name and strips spaces. It then builds the option with cbId as
 * user data and hands it to the query service with the shared static listener. The listener reads
 * cbId back from the option's user data, so every query must carry it there. Both outcomes end in
 * setCallback on the voice module: failures use the extra key "error" and results use an empty
 * key.
 */
package com.dorbevan.lanrovio.traffic.search;

import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.component.voice.widget.TextWidget2;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.PoiNearbyQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.ailbs.bean.query.result.PoiQueryResult;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.edog.TrafficLocationManager;
import com.dorbevan.lanrovio.utils.PoiJsonParser;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchAdapter {

    /**
     * One listener serves all queries and holds no per-query state; each answer is routed by the
     * cbId stored in the option's user data.
     */
    private static QueryResultListener resultListener = new QueryResultListener() {
        @Override
        public void onSuccess(QueryOption option, QueryResult result) {
            PoiQueryResult poiQueryResult = (PoiQueryResult) result;
            List<PoiInfo> centrals = poiQueryResult.getPoiInfoList();
            Logger.i("SearchAdapter", "" + centrals.toString());
            // Only PoiQueryOption and PoiNearbyQueryOption are handled: any option that is not the
            // first is cast to the second.
            sendPoiResults(option instanceof PoiQueryOption ? ((PoiQueryOption) option).getUserData() : ((PoiNearbyQueryOption) option).getUserData(), centrals);
            if (option != null) {
                try {
                    // Builds a debug record from option.toString() parsed as JSON plus the result
                    // list under an empty key; it is only logged, and a JSONException just prints
                    // its stack trace.
                    JSONObject object = new JSONObject(option.toString());
                    object.put("", centrals.toString());
                    Map<String, String> result2 = new HashMap<>();
                    result2.put("result", object.toString());
                    Log.d("SearchAdapter", "" + result2.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(QueryOption option, int errId, String errMsg) {
            sendPoiResultError(option instanceof PoiQueryOption ? ((PoiQueryOption) option).getUserData() : ((PoiNearbyQueryOption) option).getUserData());
            Logger.i("SearchAdapter", "poi query errId: " + errId + " ,errDesc: " + errMsg, LogLevel.RELEASE);
        }
    };

    /**
     * cbId identifies the voice callback that receives the answer; an error is sent to it when the
     * query cannot start.
     */
    public static void executePoiQuery(String cbId, String keyword, String type) {
        PoiInfo currentPoi = TrafficLocationManager.getInstance().getCurrentPoi();
        // One of keyword or type is enough; the call fails only when both are empty or no current
        // location is known.
        if ((TextUtils.isEmpty(keyword) && TextUtils.isEmpty(type)) || currentPoi == null) {
            Logger.e("SearchAdapter", "executePoiQuery error: poi is null", LogLevel.RELEASE);
            sendPoiResultError(cbId);
            return;
        }
        // A missing city name is looked up from the current coordinates and written back onto the
        // PoiInfo before the query is built.
        if (TextUtils.isEmpty(currentPoi.getCityName())) {
            currentPoi.setCityName(GlobalServices.getQueryService().getCityName(currentPoi.getLatitude(), currentPoi.getLongitude()));
        }
        // Removes every space, not only the ends: "gas station" becomes "gasstation".
        String keywordNew = trimSpaces(keyword);
        String typeNew = trimSpaces(type);
        QueryOption option = MapEnv.buildPoiQuery(currentPoi, keywordNew, typeNew, cbId);
        GlobalServices.getQueryService().executeQuery(option, resultListener, MapEnv.getQuerySource(TrafficApplicationLogic.getApplication()));
        Logger.i("SearchAdapter", "executePoiQuery currentPoi:" + currentPoi + " ,option:" + option, LogLevel.RELEASE);
    }

    /**
     * msg must be an ArrayList of PoiInfo; an empty list is reported to the caller as an error.
     */
    private static void sendPoiResults(String cbId, Object msg) {
        List<PoiInfo> tempList = (ArrayList<PoiInfo>) msg;
        if (tempList.size() > 0) {
            // 只返回一条结果
            PoiInfo result = tempList.get(0);
            sendPoiResultMsg(cbId, PoiJsonParser.toJsonString(result).toString());
        } else {
            sendPoiResultError(cbId);
        }
    }

    /**
     * The parts are joined without separators, so ("a", "b") gives "ab"; a call with only cbId
     * passes an empty array and sends an empty error string.
     */
    public static void sendPoiResultError(String cbId, String... msg) {
        StringBuffer sb = new StringBuffer();
        if (msg != null) {
            for (String m : msg) {
                sb.append(m);
            }
        }
        Logger.i("SearchAdapter", "sendPoiResultError: " + sb, LogLevel.RELEASE);
        ModuleRegistry.getVoiceModule().setCallback(cbId, new TextWidget2.Builder().putExtra("error", sb.toString()).build());
    }

    public static void sendPoiResultMsg(String cbId, String msg) {
        Logger.i("SearchAdapter", "sendPoiResultMsg: " + msg, LogLevel.RELEASE);
        ModuleRegistry.getVoiceModule().setCallback(cbId, new TextWidget2.Builder().putExtra("", msg).build());
    }

    /**
     * Replaces only the ASCII space character; null is returned unchanged.
     */
    private static String trimSpaces(String value) {
        return value != null ? value.replace(" ", "") : null;
    }
}
