/*
 * Builds the request that binds an OBD device by name. The name set in the constructor goes into a
 * JSON body under ObdName, getHeaders adds the HoneySDK session id as the Cookie header, and
 * getParams supplies the endpoint through the ObdBindParam annotation. parseJson passes the raw
 * reply to buildResponse, which stores it on an ObdDetectionResponse.
 */
package com.dorbevan.obd.http;

import android.text.TextUtils;

import com.honeywell.obd.net.HoneySDK;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obd 车机绑定请求
 */

public class ObdBindRequest extends BaseObdPostRequest {
    private String obdName;  // obd名称

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public Object parseJson(String json) {
        return buildResponse(json);
    }

    @Override
    public Object parseCookie(String cookie) {
        return parseResponse(cookie);
    }

    public ObdBindRequest(String obdName) {
        this.obdName = obdName;
    }

    public ObdDetectionResponse buildResponse(String result) {
        ObdDetectionResponse response = new ObdDetectionResponse();
        response.setObdName(result);
        return response;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(HoneySDK.getInstance().getSesionId())){
            params.put("Cookie", HoneySDK.getInstance().getSesionId());
        }
        return params;
    }

    @Override
    public byte[] getBody() {
        return buildBody();
    }

    /**
     * A null or empty obdName, or a JSONException from put, leaves the body as {}; otherwise
     * "car1" gives {"ObdName":"car1"}, encoded with the platform default charset.
     */
    private byte[] buildBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(obdName)) {
                jsonObject.put("ObdName", obdName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public ParamEntity getParams() {
        // The returned object carries no fields and serves to carry its URLBuilder.Path
        // annotation.
        return new ObdBindParam();
    }

    public ObdDetectionResponse parseResponse(String result) {
        return null;
    }

    @URLBuilder.Path(host = "https://ecoauto.honcloud.honeywell.com.cn/", url = "user/obd/bind")
    private class ObdBindParam extends BaseParamEntityExt {
    }
}
