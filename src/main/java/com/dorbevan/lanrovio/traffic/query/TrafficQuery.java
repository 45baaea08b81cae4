/*
 * Turns a place into a traffic query and sends it to the traffic server, reporting the outcome
 * through a TrafficQueryListener. makeTrafficInfo picks the query kind from the place name: an
 * empty name asks about the road ahead using the current bearing and speed, a name ending in a
 * road suffix asks about that road, and any other name asks about the area around the point.
 * trafficQuery serializes whichever kind it gets with toJson, sends it as the body of a
 * TrafficRequest, and hands the listener either the error code or the status, overview text and
 * raw response.
 */
package com.dorbevan.lanrovio.traffic.query;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.http.HttpTrigger;
import com.dorbevan.aibase.http.http.ResponseHandler;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.traffic.manager.LocationManager;
import com.dorbevan.lanrovio.traffic.query.bean.BaseTrafficInfo;
import com.dorbevan.lanrovio.traffic.query.bean.FrontTrafficInfo;
import com.dorbevan.lanrovio.traffic.query.bean.PointTrafficInfo;
import com.dorbevan.lanrovio.traffic.query.bean.RoadTrafficInfo;
import com.dorbevan.lanrovio.traffic.server.request.TrafficRequest;
import com.dorbevan.lanrovio.traffic.server.response.TrafficResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 交通路况查询
 */
public class TrafficQuery {
    private static final String TAG = "TrafficQuery";
    private static final String[] roadTips = new String[]{"路", "街", "环", "条", "巷", "弄", "大道", "高速", "胡同"};
    /**
     * Anchored with $ so only a trailing suffix counts: "人民路" matches, but "路口超市" does not,
     * because its "路" is not at the end.
     */
    private static final String roads = "(路|街|环|条|巷|弄|大道|高速|胡同)$";

    /**
     * 创建出行信息
     * @param poiInfo 路径查询地址
     * @return 查询出行信息
     */
    public static BaseTrafficInfo makeTrafficInfo(PoiInfo poiInfo) {
        BaseTrafficInfo trafficInfo;

        // TextUtils.isEmpty treats both null and "" as empty; poiInfo itself must not be null.
        if (TextUtils.isEmpty(poiInfo.getName())) {
            trafficInfo = new FrontTrafficInfo(LocationManager.getInstance().getBearing(), LocationManager.getInstance().getSpeed());
        } else {
            Pattern pattern = Pattern.compile(roads);
            Matcher matcher = pattern.matcher(poiInfo.getName());
            // find() with the $ anchor succeeds only when the name ends in one of the suffixes.
            if(matcher.find()){
                trafficInfo = new RoadTrafficInfo(poiInfo.getName(), LocationManager.getInstance().getSpeed());
            } else {
                // Unlike the road case, the point query keeps the whole PoiInfo and also needs the
                // bearing.
                trafficInfo = new PointTrafficInfo(poiInfo, LocationManager.getInstance().getBearing(), LocationManager.getInstance().getSpeed());
            }
        }

        return trafficInfo;
    }


    /**
     * 交通路况查询
     * @param info 出行信息
     * @param listener 查询结果回调
     */
    public static void trafficQuery(BaseTrafficInfo info, final TrafficQueryListener listener) {
        JSONObject jsonObject = info.toJson();

        TrafficRequest trafficRequest = new TrafficRequest();
        trafficRequest.setBody(jsonObject);

        // Both callbacks tolerate a null listener and then only log.
        HttpTrigger.sendInNoneUIThread(trafficRequest, new ResponseHandler<TrafficResponse>() {
            @Override
            public void onFailure(int errorCode) {
                AILog.d(TAG, "query, onFailure: errorCode:" + errorCode, LogLevel.RELEASE);
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(TrafficResponse data, boolean fromCache) {
                AILog.d(TAG, "query, onSuccess:" + data, LogLevel.RELEASE);

                if (listener != null) {
                    // The response status becomes the listener's code, and its overview text
                    // becomes the traffic string.
                    listener.onSuccess(data.getStatus(), parserTrafficResponse(data), data);
                }
            }
        });
    }


    /**
     * A null response yields an empty string; otherwise the overview is passed through unchanged.
     */
    private static String parserTrafficResponse(TrafficResponse trafficResponse) {
        String s = "";

        if (trafficResponse != null) {
            s = trafficResponse.getOverview();
        }

        return s;
    }
}
