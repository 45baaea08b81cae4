/*
 * Query for traffic around a named place. It sends the current heading and speed together with the
 * destination's coordinates, on top of the base location fields.
 */
package com.dorbevan.lanrovio.traffic.query.bean;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.PoiInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PointTrafficInfo extends BaseTrafficInfo {
    /**
     * 方位
     */
    private float direction;
    /**
     * 目的地PoiInfo对象，见{@link PoiInfo}
     */
    private PoiInfo destination;
    /**
     * 速度
     */
    private float speed;

    /**
     * destination must not be null, because toJson reads its latitude and longitude.
     */
    public PointTrafficInfo(PoiInfo destination, float direction, float speed) {
        super(SearchType.POINT);
        this.destination = destination;
        this.direction = direction;
        this.speed = speed;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("direction", String.valueOf(direction));
            jsonObject.put("speed", String.valueOf(speed));
            // The destination comes from the PoiInfo's own latitude and longitude, while the base
            // longitude and latitude describe the current position.
            jsonObject.put("destLat", String.valueOf(destination.getLatitude()));
            jsonObject.put("destLong", String.valueOf(destination.getLongitude()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log(BaseTrafficInfo.class.getSimpleName(), "json:" + jsonObject.toString());
        return jsonObject;
    }
}
