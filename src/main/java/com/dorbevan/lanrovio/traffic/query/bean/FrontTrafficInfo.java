/*
 * Query for the traffic ahead of the vehicle. It adds heading and speed, both sent as strings, to
 * the base location fields.
 */
package com.dorbevan.lanrovio.traffic.query.bean;

import com.dorbevan.aibase.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FrontTrafficInfo extends BaseTrafficInfo {
    /**
     * 方位
     */
    private float direction;
    /**
     * 速度
     */
    private float speed;

    public FrontTrafficInfo(float direction, float speed) {
        super(SearchType.FRONT);
        this.direction = direction;
        this.speed = speed;
    }


    @Override
    public JSONObject toJson() {
        // Starts from the base fields, so searchType and the location are present before heading
        // and speed are added; the full payload is logged before returning.
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("direction", String.valueOf(direction));
            jsonObject.put("speed", String.valueOf(speed));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(BaseTrafficInfo.class.getSimpleName(), "json:" + jsonObject.toString());
        return jsonObject;
    }
}
