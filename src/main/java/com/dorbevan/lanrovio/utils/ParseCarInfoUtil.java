/*
 * Turns car-service JSON responses into CarInfo objects or VIN strings. Each parser reads one
 * top-level key and copies fields with optString, so absent fields become empty strings. JSON text
 * or a required key that cannot be read yields null, while a valid but empty input yields an empty
 * list. The Carrbot variant reads a bare array and keeps only each element's numeric id.
 */
package com.dorbevan.lanrovio.utils;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCarInfoUtil {
    private static final String TAG = "ParseCarInfoUtil";

    public static List<CarInfo> parseAllCarInfo(String result) {
        List<CarInfo> mList = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(result);
            // Data must be an array. If it is missing or of another type, getJSONArray throws and
            // the whole call returns null.
            JSONArray jsonArray = jo.getJSONArray("Data");
            if (jsonArray != null && jsonArray.length() >= 1) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not an object also throws, which discards every car
                    // already parsed, because the catch sets the list to null.
                    JSONObject cardata = jsonArray.getJSONObject(i);
                    String carVin = cardata.optString("Vin");
                    String plateNumber = cardata.optString("PlateNumber");
                    String engineNumber = cardata.optString("EngineNumber");
                    String pp = cardata.optString("Pp");
                    String cx = cardata.optString("Cx");
                    String pl = cardata.optString("Pl");
                    String ssnf = cardata.optString("Ssnf");
                    // Engine type is read from "EngineType" here, but from "Cllx" in parseCarInfo.
                    String engineType = cardata.optString("EngineType");
                    String latestDetectTime = cardata.optString("LatestDetectTime");
                    CarInfo carInfo = new CarInfo();
                    carInfo.setVin(carVin);
                    carInfo.setPlateNumber(plateNumber);
                    carInfo.setEngineNumber(engineNumber);
                    carInfo.setPp(pp);
                    carInfo.setCx(cx);
                    carInfo.setPl(pl);
                    carInfo.setSsnf(ssnf);
                    carInfo.setEnginType(engineType);
                    carInfo.setLatestDetectTime(latestDetectTime);
                    mList.add(carInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mList = null;
        }
        return mList;
    }

    public static List<String> parseObdList(String result) {
        List<String> mObdList = new ArrayList<>();
        try {
            JSONObject jb = new JSONObject(result);
            // List is optional: when it is absent, the result is an empty list, not null.
            JSONArray obdList = jb.optJSONArray("List");
            if (obdList != null && obdList.length() > 0) {
                for (int i = 0; i < obdList.length(); i++) {
                    // Elements must be strings. A number or object fails the cast with
                    // ClassCastException, which is not caught. Empty strings are skipped.
                    String carVin = (String) obdList.opt(i);
                    if (!TextUtils.isEmpty(carVin)) {
                        mObdList.add(carVin);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mObdList = null;
        }
        return mObdList;
    }

    public static CarInfo parseCarInfo(String result) {
        CarInfo carInfo = new CarInfo();
        try {
            JSONObject obj = new JSONObject(result);
            // Data must be a single object here, not an array; otherwise null is returned.
            JSONObject cardata = obj.getJSONObject("Data");
            String carVin = cardata.optString("Vin");
            String plateNumber = cardata.optString("PlateNumber");
            String engineNumber = cardata.optString("EngineNumber");
            String pp = cardata.optString("Pp");
            String cx = cardata.optString("Cx");
            String pl = cardata.optString("Pl");
            String ssnf = cardata.optString("Ssnf");
            String engineType = cardata.optString("Cllx");
            String latestDetectTime = cardata.optString("LatestDetectTime");
            carInfo.setVin(carVin);
            carInfo.setPlateNumber(plateNumber);
            carInfo.setEngineNumber(engineNumber);
            carInfo.setPp(pp);
            carInfo.setCx(cx);
            carInfo.setPl(pl);
            carInfo.setSsnf(ssnf);
            carInfo.setEnginType(engineType);
            carInfo.setLatestDetectTime(latestDetectTime);
        } catch (JSONException e) {
            e.printStackTrace();
            carInfo = null;
        }
        return carInfo;
    }

    public static List<CarInfo> parseAllCarInfoFromCarrbot(String carInfo) {
        List<CarInfo> dataList = new ArrayList<>();
        try {
            // A null input falls through to the final return null, the same result as unparseable
            // JSON.
            if (carInfo != null) {
                JSONArray ja = new JSONArray(carInfo);
                if (ja.length() > 0) {
                    CarInfo info;
                    for (int i = 0; i < ja.length(); i++) {
                        // Only the id is copied; every other CarInfo field keeps its default.
                        info = new CarInfo();
                        // Each element must be a JSON object. Otherwise the cast throws
                        // ClassCastException, which the JSONException catch does not handle.
                        JSONObject job = (JSONObject) ja.get(i);
                        String infoId = job.optString("id");
                        if (!TextUtils.isEmpty(infoId)) {
                            // An element without an id is skipped. A non-numeric id throws
                            // NumberFormatException, which is not caught here.
                            info.setInfoId(Long.parseLong(infoId));
                            dataList.add(info);
                        }
                    }
                }
                if (dataList.size() > 0) {
                    AILog.d(TAG,"获得车辆成功");
                } else {
                    AILog.d(TAG,"暂无车辆信息");
                }
                AILog.d(TAG,"dataList : = " + dataList.toString());
                // An empty array still returns an empty list, not null.
                return dataList;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
