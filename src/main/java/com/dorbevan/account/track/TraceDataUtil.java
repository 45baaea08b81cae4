/*
 * Fetches a user's trip trace list and the detail of one trace over HTTP, re-parses each
 * response's raw JSON into trace beans with Gson, and hands the result to caller callbacks. The
 * remaining static helpers turn parsed values into display strings, map coordinates, bounds and
 * traffic statuses. getTraceInfo sends a TracePullRequest and getTraceDetail a TraceDetailRequest;
 * both return quietly on a null callback and report -1 for unusable arguments. updateNaviHistory
 * chains getTraceInfo, distinctEndPoints and saveNaviHistory to store the latest trip end points
 * in the POI history repository, and cleanHistory empties that repository.
 */
package com.dorbevan.account.track;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.common.db.model.TimedRecord;
import com.dorbevan.data.repository.PoiHistoryRepository;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.AILonlatBounds;
import com.dorbevan.ailbs.bean.trace.EventBean;
import com.dorbevan.ailbs.bean.trace.SpeedsBean;
import com.dorbevan.ailbs.bean.trace.TraceDetailInfo;
import com.dorbevan.ailbs.bean.trace.TraceInfo;
import com.dorbevan.ailbs.bean.trace.TracesBean;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TraceDataUtil {

    private static final String TAG = "TraceDataUtil";

    /**
     * 获取轨迹接口方法
     *
     * @param userId       : 请求人ID
     * @param pageNum      :是 否 请求页码
     * @param pageSize:是 否 请求页大小
     * @param callback     : 回调
     */
    public static void getTraceInfo(String userId, int pageNum, int pageSize, final TraceListCallback callback) {
        Logger.d(TAG, "getTraceInfo() called with: userId = [" + userId + "], pageNum = [" + pageNum + "], pageSize = [" + pageSize + "]");
        // Without a callback nobody could receive the result, so no request is sent at all.
        if (callback == null) {
            return;
        }
        // An empty userId or a negative pageNum is reported as -1 through onFailure without
        // sending anything; pageSize is not checked.
        if (!TextUtils.isEmpty(userId) && pageNum >= 0) {
            HttpRequestSender.send(new TracePullRequest(userId, pageNum, pageSize), new ResultCallback<TracePullResponse>() {
                @Override
                public void onSuccess(TracePullResponse data, boolean isUpdate) {
                    Logger.e(TAG, "onSuccess() called with: data = [" + data + "], fromCache = [" + isUpdate + "]");
                    // Code 0 is the only success value; any other code goes straight to onFailure.
                    if (data.getCode() == 0) {
                        List<TraceInfo> traceInfoList = new ArrayList<>();
                        JsonParser jsonParser = new JsonParser();
                        // The list is read from the raw response text rather than from typed
                        // fields, so the response must contain a "data" object holding "pageSize"
                        // and "currentCount"; without them these lines throw inside this callback.
                        JsonObject jsonObject = jsonParser.parse(data.getRawData()).getAsJsonObject();
                        JsonObject dataObject = jsonObject.getAsJsonObject("data");
                        JsonArray tracesInfos = dataObject.getAsJsonArray("tracesInfos");
                        // This pageSize is the one echoed by the server and hides the method
                        // argument of the same name.
                        int pageSize = dataObject.get("pageSize").getAsInt();
                        int currentCount = dataObject.get("currentCount").getAsInt();
                        // hasMore is true only for a full page, e.g. pageSize 9 and currentCount 9
                        // gives true, while currentCount 4 gives false.
                        boolean hasMore = currentCount == pageSize;
                        // An empty or absent "tracesInfos" yields an empty list with hasMore
                        // false, whatever the counts said.
                        if (tracesInfos == null || tracesInfos.size() == 0) {
                            callback.onSuccess(traceInfoList, false);
                            return;
                        }

                        Gson gson = new Gson();
                        // Elements are converted one by one; the first one Gson rejects ends the
                        // loop and reports only the items parsed before it, with hasMore forced to
                        // false.
                        for (JsonElement traceArray : tracesInfos) {
                            try {
                                TraceInfo item = gson.fromJson(traceArray, new TypeToken<TraceInfo>() {
                                }.getType());
                                traceInfoList.add(item);
                            } catch (Exception e) {
                                callback.onSuccess(traceInfoList, false);
                                return;
                            }
                        }
                        callback.onSuccess(traceInfoList, hasMore);
                    } else {
                        int errorCode = data.getCode();
                        callback.onFailure(errorCode);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    Logger.e(TAG, "onFailure() called with: errorCode = [" + errorCode + "]");
                    callback.onFailure(errorCode);
                }
            });
        } else {
            Logger.e(TAG, "getTraceInfo() called with: userId = [" + userId + "], pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
            callback.onFailure(-1);
        }
    }

    /**
     * 获取轨迹详情接口方法
     *
     * @param userId   : 请求人ID
     * @param sessionId :sessionId
     * @param callback : 回调
     */
    public static void getTraceDetail(String userId, String sessionId, final TraceDetailCallback callback) {
        Logger.d(TAG, "getTraceDetail() called with: " + "userId = [" + userId + "], sessionId = [" + sessionId + "]");
        if (callback == null) {
            return;
        }
        // Both ids must be non-empty; otherwise onFailure gets -1 and no request is made.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sessionId)){
            HttpRequestSender.send(new TraceDetailRequest(userId,sessionId), new ResultCallback<TraceDetailResponse>() {
                @Override
                public void onSuccess(TraceDetailResponse data, boolean fromCache) {
                    Logger.d(TAG, "getTraceDetail onSuccess: " + data.getRawData());
                    if (data.getCode() == 0) {
                        Gson gson = new Gson();
                        // The Type tokens are built once per response and reused for every array
                        // element below.
                        Type tyStartPoint = new TypeToken<TraceDetailInfo.StartPointBean>() {
                        }.getType();
                        Type tyEndPoint = new TypeToken<TraceDetailInfo.EndPointBean>() {
                        }.getType();
                        Type tyTraces = new TypeToken<TracesBean>() {
                        }.getType();
                        Type tySpeeds = new TypeToken<SpeedsBean>() {
                        }.getType();
                        Type tyEvent = new TypeToken<EventBean>() {
                        }.getType();
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonObject = jsonParser.parse(data.getRawData()).getAsJsonObject();
                        JsonObject dataObject = jsonObject.getAsJsonObject("data");
                        // Scalar fields missing from "data" fall back to "" or 0 instead of
                        // throwing, so callers can see zero times and distances.
                        TraceDetailInfo traceDetailInfo = new TraceDetailInfo();
                        if (dataObject != null) {
                            JsonObject startPointObject = dataObject.getAsJsonObject("startPoint");
                            JsonObject endPointObject = dataObject.getAsJsonObject("endPoint");
                            traceDetailInfo.setSessionId(dataObject.get("sessionId") != null ? dataObject.get("sessionId").getAsString() : "");
                            traceDetailInfo.setStartTime(dataObject.get("startTime") != null ? dataObject.get("startTime").getAsLong() : 0);
                            traceDetailInfo.setEndTime(dataObject.get("endTime") != null ? dataObject.get("endTime").getAsLong() : 0);
                            traceDetailInfo.setMeters(dataObject.get("meters") != null ? dataObject.get("meters").getAsInt() : 0);
                            traceDetailInfo.setUseTime(dataObject.get("useTime") != null ? dataObject.get("useTime").getAsInt() : 0);
                            traceDetailInfo.setUseTimeDemo(dataObject.get("useTimeDemo") != null ? dataObject.get("useTimeDemo").getAsString() : "");
                            traceDetailInfo.setMaxSpeed(dataObject.get("maxSpeed") != null ? dataObject.get("maxSpeed").getAsInt() : 0);
                            traceDetailInfo.setOverSpeedTimes(dataObject.get("overSpeedTimes") != null ? dataObject.get("overSpeedTimes").getAsInt() : 0);
                            // A missing start or end point leaves that field unset on the result
                            // and is only logged.
                            if (startPointObject != null) {
                                TraceDetailInfo.StartPointBean startPointBean = gson.fromJson(startPointObject.toString(), tyStartPoint);
                                Logger.d("ResponseHandler", "getTraceDetail onSuccess: startPointBean = " + startPointBean);
                                traceDetailInfo.setStartPoint(startPointBean);
                            } else {
                                Logger.e("ResponseHandler", "getTraceDetail startPoint is null");
                            }
                            if (endPointObject != null) {
                                TraceDetailInfo.EndPointBean endPointBean = gson.fromJson(endPointObject.toString(), tyEndPoint);
                                Logger.d("ResponseHandler", "getTraceDetail onSuccess: endPointBean = " + endPointBean);
                                traceDetailInfo.setEndPoint(endPointBean);
                            } else {
                                Logger.e("ResponseHandler", "getTraceDetail endPoint is null");
                            }
                        }
                        // For traces, speeds and events a single try surrounds each whole loop, so
                        // a bad element stops that loop but keeps the elements parsed before it,
                        // and the other arrays are still read.
                        List<TracesBean> tracesBeanList = new ArrayList<>();
                        if (dataObject != null) {
                            JsonArray traceArray = dataObject.getAsJsonArray("traces");
                            if (traceArray != null) {
                                try {
                                    for (JsonElement trace : traceArray) {
                                        TracesBean traceItem = gson.fromJson(trace, tyTraces);
                                        tracesBeanList.add(traceItem);
                                    }
                                } catch (Exception e) {
                                    Logger.e("ResponseHandler", "traceArray Exception : " + e);
                                }
                            }
                            traceDetailInfo.setTraces(tracesBeanList);

                            List<SpeedsBean> speedBeanList = new ArrayList<>();
                            JsonArray speedArray = dataObject.getAsJsonArray("speeds");
                            if (speedArray != null) {
                                try {
                                    for (JsonElement speed : speedArray) {
                                        SpeedsBean speedItem = gson.fromJson(speed, tySpeeds);
                                        speedBeanList.add(speedItem);
                                    }
                                } catch (Exception e) {
                                    Logger.e("ResponseHandler", "speedArray Exception : " + e);
                                }
                            }
                            traceDetailInfo.setSpeeds(speedBeanList);


                            List<EventBean> eventBeanList = new ArrayList<>();
                            JsonArray eventArray = dataObject.getAsJsonArray("event");
                            if (eventArray != null) {
                                try {
                                    for (JsonElement event : eventArray) {
                                        EventBean eventItem = gson.fromJson(event, tyEvent);
                                        eventBeanList.add(eventItem);
                                    }
                                } catch (Exception e) {
                                    Logger.e("ResponseHandler", "eventArray Exception : " + e);
                                }
                            }
                            traceDetailInfo.setEvent(eventBeanList);

                            // Success is reported only when a "data" object was present.
                            callback.onSuccess(traceDetailInfo);
                        } else {
                            // Reached with code 0 but no "data" object, so onFailure receives 0
                            // here.
                            callback.onFailure(data.getCode());
                        }

                    } else {
                        Logger.e("ResponseHandler", "onSuccess() but dataObject is null");
                        // A non-zero response code is passed unchanged to onFailure.
                        callback.onFailure(data.getCode());
                    }
                }
                @Override
                public void onError(int errorCode) {
                    // Transport-level errors carry the error code supplied by HttpRequestSender.
                    callback.onFailure(errorCode);
                }
            });
        }else {
            Logger.e(TAG, "getTraceDetail() called with: userId = ["
                    + userId + "], sessionId = [" + sessionId + "], callback = [" + callback + "]");
            callback.onFailure(-1);
        }
    }

    /**
     * 获得总计m数
     *
     * @param meters 米
     */
    public static String getTotalMeter(int meters) {
        Logger.d(TAG, "getTotalMeter() called with: meters = [" + meters + "]");
        // Below 1000 the value is shown in whole metres, e.g. 850 gives "850m"; negative values
        // also land here.
        if (meters < 1000) {
            return meters + "m";
        } else {
            // One decimal place in kilometres, e.g. 12345 becomes 12.345 and is formatted as
            // "12.3km".
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            float kmFloat = ((float) meters) / 1000;
            return decimalFormat.format(kmFloat) + "km";
        }
    }

    /**
     * 用于获得平均速度
     * @param meters 点米数
     * @param time 时长
     * @return String
     */
    public static String getAverageSpeed(int meters, int time) {
        Logger.d(TAG, "getAverageSpeed() called with: meters = [" + meters + "], time = [" + time + "]");
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // Speed is metres per second times 3.6, e.g. 1000 m in 300 s gives 3.333 m/s, formatted as
        // "12.0km/h"; a zero or negative input gives "0km/h" with no decimal.
        if (meters > 0 && time > 0) {
            float mPerSecond = (float)meters/(float)time;
            float kmPerH = (float)(mPerSecond * 3.6);
            return decimalFormat.format(kmPerH) + "km/h";
        } else {
            return "0km/h";
        }
    }

    /**
     * 需要除以 1E6(1*10^6)W
     * 获得lata和lng
     */
    public static float toCoordinate(int coord){
        // Stored coordinates are degrees times one million, e.g. 116397428 becomes about
        // 116.39743; the int is turned into a float first, so only about seven significant digits
        // survive.
        final double figure = 1E06;
        return (float)((coord*1.0f) / figure);
    }

    /**
     * 将坐标点转成lonlat类
     */
    public static AILonlat toLonlat(int lat, int lng){
        // Note the argument order is latitude first, then longitude.
        AILonlat ai = new AILonlat();
        ai.setLat(toCoordinate(lat));
        ai.setLon(toCoordinate(lng));
        return ai;
    }

    /**
     * 获得lacation的序列
     */
    public static List<AILonlat> toLonlatList(List<TracesBean> bean){
        List<AILonlat> lonlatList;
        // A null or empty input gives a new empty list; null elements are skipped, so the output
        // can be shorter than the input.
        if (bean != null && bean.size() != 0){
            lonlatList = new ArrayList<>();
            for(TracesBean tb:bean){
                if (tb != null){
                    AILonlat location = toLonlat(tb.getLat(), tb.getLng());
                    lonlatList.add(location);
                }
            }
        }else{
            lonlatList = new ArrayList<>();
        }

        return lonlatList;
    }

    /**
     * 获取最大最小lontlot点的坐标
     * @return AILlatLonl 最大最小点的边界
     */
    public static AILonlatBounds getBounds(List<AILonlat> list){
        Logger.d(TAG, "getBounds: ");
        // The extremes start at the opposite ends of the double range so the first point always
        // replaces them; an empty list therefore leaves top at -MAX_VALUE and bottom at MAX_VALUE,
        // and a null list throws.
        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        for (AILonlat item : list) {
            if (item.getLon() < minLon) {
                minLon = item.getLon();
            }
            if (item.getLat() < minLat) {
                minLat = item.getLat();
            }
            if (item.getLon() > maxLon) {
                maxLon = item.getLon();
            }
            if (item.getLat() > maxLat) {
                maxLat = item.getLat();
            }
        }
        // top holds the largest longitude and latitude and bottom the smallest, so they are
        // opposite corners of the box.
        AILonlat top = new AILonlat(maxLon, maxLat);
        AILonlat bottom = new AILonlat(minLon, minLat);
        return new AILonlatBounds(top, bottom);
    }

    /**
     * 获取轨迹路段的路况信息
     * @param voList List<TracesBean>
     * @return List<TrafficStatus>
     */
    public static List<TrafficStatus> getTrafficStatuses(List<TracesBean> voList) {
        Logger.d(TAG, "getTrafficStatuses: ");
        List<TrafficStatus> statusList = new ArrayList<>();
        // A null list gives an empty result, and null elements are skipped.
        if (voList != null) {
            if (voList.size() == 0) {
                return statusList;
            }
            for (int i = 0; i < voList.size(); i++) {
                if (voList.get(i) != null) {
                    TrafficStatus status = new TrafficStatus();
                    // The traffic value is used as an index into the Status constants, so it must
                    // lie between 0 and the number of constants minus one or this throws.
                    status.setStatus(TrafficStatus.Status.values()[voList.get(i).getTraffic()]);
                    statusList.add(status);
                }
            }
        }
        return statusList;
    }

    /**
     * 更新导航历史
     */
    public static void updateNaviHistory(final Context context) {
        Logger.d(TAG, "updateNaviHistory: ");
        // Runs only when the account preferences are ready and the my-trace navigation setting is
        // on; the stored token is sent as the user id.
        if (MmkvAccountPreferences.getInstance().isReady() && BasePrefProvider.isNaviMyTrace(context)) {
            // Requests page 1 with 9 items; a failure is ignored and leaves the stored history
            // unchanged.
            getTraceInfo(MmkvAccountPreferences.getInstance().getToken(), 1, 9, new TraceListCallback() {
                @Override
                public void onSuccess(List<TraceInfo> traceInfoList, boolean hasMore) {
                    saveNaviHistory(context, distinctEndPoints(traceInfoList));
                }

                @Override
                public void onFailure(int errorCode) {
                }
            });
        }
    }

    /**
     * Collects the end point of each trace, stamped with that trace's start time, and drops
     * duplicates while keeping first-seen order.
     */
    private static List<TraceInfo.EndPointBean> distinctEndPoints(List<TraceInfo> traceInfoList) {
        List<TraceInfo.EndPointBean> endPoints = new ArrayList<>();
        if (traceInfoList != null) {
            for (TraceInfo info : traceInfoList) {
                if (info != null && info.getEndPoint() != null) {
                    TraceInfo.EndPointBean endPointBean = info.getEndPoint();
                    // This mutates the end point object held by the TraceInfo itself, so the
                    // caller's trace list sees the new time too.
                    endPointBean.setTime(info.getStartTime());
                    endPoints.add(endPointBean);
                }
            }
        }

        List<TraceInfo.EndPointBean> distinctList = new ArrayList<>();
        for (TraceInfo.EndPointBean bean : endPoints){
            // Duplicate detection relies on EndPointBean.equals; the quadratic scan is fine for
            // the nine-item page used here.
            if(!distinctList.contains(bean)) {
                distinctList.add(bean);
            }
        }

        return distinctList;
    }

    private static void saveNaviHistory(Context context, List<TraceInfo.EndPointBean> poiInfoList) {
        Logger.d(TAG, "saveNaviHistory: ");
        // A null list or context stores nothing; an empty list still reaches the repository as an
        // empty record list.
        if (poiInfoList == null || context == null) {
            return;
        }
        Logger.d(TAG, "saveNaviHistory: poiInfoList size = " + poiInfoList.size());
        List<TimedRecord> records = new ArrayList<>();
        for (TraceInfo.EndPointBean poi : poiInfoList) {
            if (poi != null) {
                TimedRecord poiHistory = new TimedRecord();
                // The end point name fills both token and name, latitude goes into count and
                // longitude into rank via Integer.valueOf, and the date comes from the time set in
                // distinctEndPoints.
                poiHistory.setToken(poi.getName());
                poiHistory.setCount(Integer.valueOf(poi.getLat()));
                poiHistory.setRank(Integer.valueOf(poi.getLng()));
                poiHistory.setName(poi.getName());
                poiHistory.setDate(new Date(poi.getTime()));

                records.add(poiHistory);
            }
        }
        // 排序
        Collections.sort(records, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));

        PoiHistoryRepository.getInstance(context, new AppExecutors())
                .saveHistoryPois(records);
        Logger.d(TAG, "saveNaviHistory finished size = " + records.size());
    }


    public static void cleanHistory(Context context) {
        Logger.d(TAG, "cleanHistory: ");
        // Removes every stored history record, not only those written by saveNaviHistory.
        PoiHistoryRepository.getInstance(context, new AppExecutors()).deleteAll();
    }

    /**
     * hasMore is true only when the returned page was full.
     */
    public interface TraceListCallback {
        void onSuccess(List<TraceInfo> traceInfoList, boolean hasMore);

        void onFailure(int errorCode);
    }

    public interface TraceDetailCallback {
        void onSuccess(TraceDetailInfo traceDetailInfo);

        void onFailure(int errorCode);
    }

}
