/*
 * Turns a selected place into a traffic query and sends it over the network. createTrafficInfo
 * picks the kind of query from the place name and reads bearing and speed from
 * TrafficLocationManager. query then serializes that object to JSON and posts it as a
 * TrafficRequest. It passes the parsed TrafficResponse or the error code on to a QueryCallback.
 * Both methods are static and keep no state.
 */
package com.dorbevan.lanrovio.traffic.query;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.traffic.edog.TrafficLocationManager;
import com.dorbevan.lanrovio.traffic.query.bean.BaseTrafficInfo;
import com.dorbevan.lanrovio.traffic.query.bean.FrontTrafficInfo;
import com.dorbevan.lanrovio.traffic.query.bean.PointTrafficInfo;
import com.dorbevan.lanrovio.traffic.query.bean.RoadTrafficInfo;
import com.dorbevan.lanrovio.traffic.server.request.TrafficRequest;
import com.dorbevan.lanrovio.traffic.server.response.TrafficResponse;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class TrafficQueryHelper {

    private static final String[] ROAD_SUFFIXES = {"路", "街", "环", "条", "巷", "弄", "大道", "高速", "胡同"};

    /**
     * 用指定点得到TrafficInfo
     *
     * @return TrafficInfo
     */
    public static BaseTrafficInfo createTrafficInfo(PoiInfo poiInfo) {
        BaseTrafficInfo trafficInfo = null;
        // poiInfo must not be null. An empty or null name selects an ahead-of-me query built only
        // from the current bearing and speed.
        if (TextUtils.isEmpty(poiInfo.getName())) {
            // 没有名字，认为是前方路况的Info对象
            trafficInfo = new FrontTrafficInfo(TrafficLocationManager.getInstance().getBearing(), TrafficLocationManager.getInstance().getSpeedKmh());
        } else {
            // find() with the trailing $ matches only a name that ends in one of the listed
            // suffixes. 长安街 becomes a road query, while 街心公园 has the suffix only at its start and
            // becomes a point query.
            if (Pattern.compile("(路|街|环|条|巷|弄|大道|高速|胡同)$").matcher(poiInfo.getName()).find()) {
                // 点名字带路的，有可能是查路况
                trafficInfo = new RoadTrafficInfo(poiInfo.getName(), TrafficLocationManager.getInstance().getSpeedKmh());
            } else {
                // 有名字，不带路字，有可能是查点
                trafficInfo = new PointTrafficInfo(poiInfo, TrafficLocationManager.getInstance().getBearing(), TrafficLocationManager.getInstance().getSpeedKmh());
            }

        }
        return trafficInfo;
    }

    /**
     * 查询路况信息
     *
     * @param trafficInfo
     */
    public static void query(final BaseTrafficInfo trafficInfo, final QueryCallback callback) {
        // The JSON is built here, so the base point is the location held when the info object was
        // constructed, not when the request is sent.
        JSONObject jsonObject = trafficInfo.toJson();
        TrafficRequest request = new TrafficRequest();
        request.setBody(jsonObject);
        NetworkRequestSender.sendRequest(request, new ResultCallback<TrafficResponse>() {
            @Override
            public void onError(int errorCode) {
                Logger.log("TrafficQuery", "query, onFailure: errorCode:" + errorCode, LogLevel.RELEASE);
                // A null callback is allowed; the result is then only logged.
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }

            @Override
            public void onSuccess(TrafficResponse object, boolean reused) {
                Logger.log("TrafficQuery", "query, onSuccess:" + object, LogLevel.RELEASE);
                if (callback != null) {
                    // The whole TrafficResponse is passed as the bean, next to its status and the
                    // joined overview text.
                    callback.onSuccess(object.getStatus(), extractOverview(object), object);
                }
            }
        });
    }


    private static String extractOverview(TrafficResponse trafficResponse) {
        // Returns an empty string rather than null for a missing response.
        if (trafficResponse != null) return trafficResponse.getOverview();
        return "";
    }


}
