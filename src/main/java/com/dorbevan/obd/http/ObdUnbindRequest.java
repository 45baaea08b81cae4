/*
 * Builds the request that unbinds an OBD device by name, following the bind request but with a
 * different endpoint and an ObdVehicleResponse result. The name goes into the JSON body under
 * ObdName, and the HoneySDK session id is sent as the Cookie header when present. parseJson hands
 * the raw reply to buildResponse.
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
 * 车机解绑
 */

public class ObdUnbindRequest extends BaseObdPostRequest {
    private String obdName; // obd名称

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

    public ObdUnbindRequest(String obdName) {
        this.obdName = obdName;
    }

    public ObdVehicleResponse buildResponse(String result) {
        ObdVehicleResponse response = new ObdVehicleResponse();
        response.setObdName(result);
        return response;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // The id is checked on every call, so the header reflects the session id current when
        // getHeaders runs; with none set the map is empty.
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
     * With a null or empty obdName the body is {}; a JSONException is only printed, so the request
     * still gets a body.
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
        return new ObdUnbindParams();
    }

    public ObdVehicleResponse parseResponse(String result) {
        return null;
    }

    @URLBuilder.Path(host = "https://ecoauto.honcloud.honeywell.com.cn/", url = "user/obd/unbind")
    private class ObdUnbindParams extends BaseParamEntityExt {
    }
}
