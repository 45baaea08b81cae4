/*
 * Query for the condition of one road given by name, sending the road name and current speed with
 * the base location fields.
 */
package com.dorbevan.lanrovio.traffic.query.bean;

import com.dorbevan.aibase.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadTrafficInfo extends BaseTrafficInfo {

    private String roadName;

    /**
     * 速度
     */
    private float speed;

    public RoadTrafficInfo(String roadName, float speed) {
        super(SearchType.ROAD);
        this.roadName = roadName;
        this.speed = speed;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // String.valueOf turns a null name into the text null. Names from createTrafficInfo
            // are non-empty because they matched a road suffix.
            jsonObject.put("roadName", String.valueOf(roadName));
            jsonObject.put("speed", String.valueOf(speed));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(BaseTrafficInfo.class.getSimpleName(), "json:" + jsonObject.toString());
        return jsonObject;
    }
}
