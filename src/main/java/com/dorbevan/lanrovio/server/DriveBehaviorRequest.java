/*
 * Sends a POST whose JSON body is a snapshot of driving state (altitude, latitude, longitude,
 * speed, app-foreground flag, OBD link) plus device and user identifiers, and turns the reply into
 * a DriveBehaviorResponse. The constructor builds the JSON once and no setters exist, so the
 * payload is fixed when the request is created. makeRequestUrl gets the endpoint by passing the
 * nested path-annotated param entity to the URL builder factory. getBody and toString both
 * serialise the same prepared JSON.
 */
package com.dorbevan.lanrovio.server;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BasePostRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aibase.http.http.URLBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveBehaviorRequest extends BasePostRequest<DriveBehaviorResponse> {

    private boolean OBDconnected;
    private int altitude;
    private boolean appForground;
    private String deviceSn;
    private int deviceType;
    private String imei;
    private int latitude;
    private int longitude;
    private String obdSn;
    private int speed;
    private String userId;
    /**
     * Filled only in the constructor; getBody and toString both read it, so it is the single
     * source of the payload.
     */
    private JSONObject uploadJson = new JSONObject();

    public DriveBehaviorRequest(boolean OBDconnected, int altitude, boolean appForground, String deviceSn, int deviceType, String imei, int latitude, int longitude, String obdSn, int speed, String userId) {
        this.OBDconnected = OBDconnected;
        this.altitude = altitude;
        this.appForground = appForground;
        this.deviceSn = deviceSn;
        this.deviceType = deviceType;
        this.imei = imei;
        this.latitude = latitude;
        this.longitude = longitude;
        this.obdSn = obdSn;
        this.speed = speed;
        // A null or empty userId is stored as "" so the field is never null.
        this.userId = TextUtils.isEmpty(userId) ? "" : userId;
        try {
            uploadJson.put("OBDconnected",OBDconnected);
            uploadJson.put("altitude",altitude);
            uploadJson.put("appForground",appForground);
            uploadJson.put("deviceSn",deviceSn);
            uploadJson.put("deviceType",deviceType);
            // imei and userId go out as "" when null or empty, while deviceSn and obdSn are put as
            // given; in org.json, putting a null value removes the key, so a null serial number is
            // left out of the body.
            uploadJson.put("imei",TextUtils.isEmpty(imei) ? "":imei);
            uploadJson.put("latitude",latitude);
            uploadJson.put("longitude",longitude);
            uploadJson.put("obdSn",obdSn);
            uploadJson.put("speed",speed);
            uploadJson.put("userId",TextUtils.isEmpty(userId) ? "":userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DriveBehaviorResponse parse(String responseString) throws JSONException {
        // Parsing is delegated to the response, which catches malformed input itself, so a
        // response object is returned even for a bad body.
        DriveBehaviorResponse response = new DriveBehaviorResponse();
        response.parse(responseString);
        return response;
    }

    /**
     * The url part is empty, so the endpoint comes from the host value alone.
     */
    @URLBuilder.Path(url = "",host = "https://account.vendor.example/drivebehavior")
    class DriveBehaviorRequestParam extends BaseParamEntity {

        @Override
        public String getCommonParam() {
            // No query string is added; all data travels in the JSON body.
            return "";
        }
    }

    @Override
    public ParamEntity getParamEntity() {
        return new DriveBehaviorRequestParam();
    }

    @Override
    public String makeRequestUrl() {
        ParamEntity httpEntity = getParamEntity();
        // getParamEntity returns a new entity each call, and the builder reads its path annotation
        // to form the URL.
        URLBuilder urlBuilder = URLBuilderFactory.build(httpEntity);
        return urlBuilder.getUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // getBytes() without an argument encodes with the platform default charset.
        return uploadJson.toString().getBytes();
    }

    @Override
    public String toString() {
        return uploadJson.toString();
    }
}
