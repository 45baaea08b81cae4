/*
 * Converts a JSON response into CarInfo objects, one per element of its "Data" array, copying nine
 * string fields across by key.
 */
package com.dorbevan.lanrovio.utils;

import com.dorbevan.lanrovio.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoParser {
    public static List<CarInfo> parseCarInfos(String response) {
        List<CarInfo> carInfoList = new ArrayList<CarInfo>();
        // Malformed JSON or a missing "Data" array throws JSONException, which is caught here, so
        // the caller gets an empty list rather than an exception.
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("Data");
            if (array != null && array.length() >= 1) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element throws mid-loop; cars already added are kept, and the
                    // list comes back partly filled.
                    JSONObject obj = array.getJSONObject(i);
                    // optString yields an empty string for absent keys, so missing fields do not
                    // stop parsing.
                    String vin = obj.optString("Vin");
                    String plateNumber = obj.optString("PlateNumber");
                    String engingNumber = obj.optString("EngineNumber");
                    String pp = obj.optString("Pp");
                    String cx = obj.optString("Cx");
                    String pl = obj.optString("Pl");
                    String ssnf = obj.optString("Ssnf");
                    String enginType = obj.optString("EngineType");
                    String latestDetectTime = obj.optString("LatestDetectTime");
                    CarInfo carInfo = new CarInfo();
                    carInfo.setVin(vin);
                    carInfo.setPlateNumber(plateNumber);
                    carInfo.setEngineNumber(engingNumber);
                    carInfo.setPp(pp);
                    carInfo.setCx(cx);
                    carInfo.setPl(pl);
                    carInfo.setSsnf(ssnf);
                    carInfo.setEnginType(enginType);
                    carInfo.setLatestDetectTime(latestDetectTime);
                    carInfoList.add(carInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carInfoList;
    }
}
