/*
 * Common request payload for every kind of traffic query. It records the query type and takes a
 * snapshot of the current map point. toJson writes both into a JSON object, which each subclass
 * extends with its own fields.
 */
package com.dorbevan.lanrovio.traffic.query.bean;

import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.traffic.edog.TrafficLocationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTrafficInfo {

    /**
     * 查询类型，见{@link SearchType}
     */
    private SearchType searchType;

    /**
     * 地图定位点，见{@link AILonlat}
     */
    private AILonlat point;

    /**
     * The current POI is read once here. If none is available, point stays null and the request
     * carries no coordinates or city.
     */
    public BaseTrafficInfo(SearchType searchType) {
        this.searchType = searchType;
        PoiInfo poiInfo = TrafficLocationManager.getInstance().getCurrentPoi();
        if (poiInfo != null) {
            point = poiInfo.getPoint();
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every subclass passes a non-null SearchType, and its wire value is what gets sent,
            // e.g. FRONT goes out as AHEAD.
            jsonObject.put("searchType", searchType.getValue());
            if (point != null) {
                jsonObject.put("longitude", String.valueOf(point.getLon()));
                jsonObject.put("latitude", String.valueOf(point.getLat()));
                // A null city is left out of the request.
                if (point.getCity() != null) {
                    jsonObject.put("cityName", String.valueOf(point.getCity()));
                }
            }
        } catch (JSONException e) {
            // On a JSON error the fields put so far are kept and the partial object is returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * POSITION/ROAD/AHEAD/DEST
     */
    public enum SearchType {
        POINT("POSITION"), ROAD("ROAD"), FRONT("AHEAD"), GOTOPOINT("DEST");
        String value;

        SearchType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
