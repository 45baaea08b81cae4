/*
 * Reports one driving snapshot as a JSON body to the drivebehavior endpoint and parses the reply
 * into a DriveBehaviorResponse. The snapshot covers OBD link state, altitude, position, speed,
 * foreground state, device and OBD serials, IMEI and user. The constructor stores each argument in
 * a private field and, in the same pass, fills the params object. getBody and toString serialize
 * only params. The private fields are written only in the constructor and are not read elsewhere
 * in this class.
 */
package com.dorbevan.account.carinfo;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveBehaviorRequest extends HttpRequest {

    private boolean obdConnected;
    private int altitude;
    private boolean appForeground;
    private String deviceSn;
    private int deviceType;
    private String imei;
    private int latitude;
    private int longitude;
    private String obdSn;
    private int speed;
    private String userId;
    /**
     * Filled once in the constructor and reused by every getBody call, so each send carries the
     * same snapshot.
     */
    private JSONObject params = new JSONObject();

    public DriveBehaviorRequest(boolean OBDconnected, int altitude, boolean appForeground,
                                String deviceSn, int deviceType, String imei, int latitude,
                                int longitude, String obdSn, int speed, String userId) {

        this.obdConnected = OBDconnected;
        this.altitude = altitude;
        this.appForeground = appForeground;
        this.deviceSn = deviceSn;
        this.deviceType = deviceType;
        // A null or empty imei is stored as "", so this field is never null; userId below follows
        // the same rule.
        if (TextUtils.isEmpty(imei)) {
            this.imei = "";
        } else {
            this.imei = imei;
        }
        this.latitude = latitude;
        this.longitude = longitude;
        this.obdSn = obdSn;
        this.speed = speed;
        if (TextUtils.isEmpty(userId)) {
            this.userId = "";
        } else {
            this.userId = userId;
        }

        try {
            // The JSON keys are fixed strings and do not follow field names; for example,
            // appForeground is sent under "appForground". Renaming a field therefore leaves the
            // key unchanged.
            params.put("OBDconnected", OBDconnected);
            params.put("altitude", altitude);
            params.put("appForground", appForeground);
            // A null deviceSn or obdSn makes put drop the key, while imei and userId are always
            // present. For example, imei=null and deviceSn=null give "imei":"" and no deviceSn
            // key.
            params.put("deviceSn", deviceSn);
            params.put("deviceType", deviceType);
            if (TextUtils.isEmpty(imei)) {
                params.put("imei", "");
            } else {
                params.put("imei", imei);
            }
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("obdSn", obdSn);
            params.put("speed", speed);
            if (TextUtils.isEmpty(userId)) {
                params.put("userId", "");
            } else {
                params.put("userId", userId);
            }
        } catch (JSONException e) {
            // A failed put is only printed; params keeps every key added before it.
            e.printStackTrace();
        }
    }

    @Override
    public Object handleResponse(String body) throws JSONException {
        return parseResponse(body);
    }

    public DriveBehaviorResponse parseResponse(String body) throws JSONException {
        DriveBehaviorResponse result = new DriveBehaviorResponse();
        result.parse(body);
        return result;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new DriveBehaviorRequestParam();
    }

    @Override
    public byte[] getBody() {

        String s = params.toString();
        return s.getBytes();
    }

    @Override
    public String toString() {
        // Returns the same JSON text that getBody encodes.
        return params.toString();
    }

    /**
     * The url is empty, so the host string alone gives the whole endpoint.
     */
    @URLBuilder.Path(host = "https://account.company.example/drivebehavior", url = "")
    private class DriveBehaviorRequestParam extends BaseParamEntityExt {

    }
}
