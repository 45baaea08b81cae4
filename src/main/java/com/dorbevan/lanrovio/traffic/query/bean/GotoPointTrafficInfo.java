/*
 * Describes a query for the travel time to a destination: it tags the base info with the GOTOPOINT
 * search type and adds the destination latitude and longitude, as strings, to the base JSON.
 */
package com.dorbevan.lanrovio.traffic.query.bean;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.bean.PoiInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航下去到达目的地所需的时间
 */

public class GotoPointTrafficInfo extends BaseTrafficInfo {
    private PoiInfo mDestPoiInfo;

    public GotoPointTrafficInfo(PoiInfo destPoiInfo) {
        super(SearchType.GOTOPOINT);

        mDestPoiInfo = destPoiInfo;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();

        // A JSONException is only printed, so the object is returned without the destination
        // fields; mDestPoiInfo must not be null.
        try {
            jsonObject.put("destLat", String.valueOf(mDestPoiInfo.getLatitude()));
            jsonObject.put("destLong", String.valueOf(mDestPoiInfo.getLongitude()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AILog.d("BaseTrafficInfo", "json:" + jsonObject.toString());
        return jsonObject;
    }

    public PoiInfo getPoiInfo() {
        return mDestPoiInfo;
    }

}
