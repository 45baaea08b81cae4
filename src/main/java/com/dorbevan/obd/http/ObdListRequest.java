/*
 * Requests the list of OBD devices for the current session. It sends no parameters of its own and
 * an empty JSON body, plus the HoneySDK session id as a Cookie header when one is set. The raw
 * reply is wrapped in an ObdListResponse via parseJson and buildResponse.
 */
package com.dorbevan.obd.http;

import android.text.TextUtils;

import com.honeywell.obd.net.HoneySDK;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * obd车辆列表信息
 */

public class ObdListRequest extends ObdGetRequest {
    @Override
    public String getLogTag() {
        // Returning null replaces the ObdGetRequest tag inherited from the base class.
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

    @Override
    public byte[] getBody() {
        return buildBody();
    }

    /**
     * Always the two-byte body {}, since nothing is put into the object.
     */
    private byte[] buildBody() {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString().getBytes();
    }

    public ObdListResponse buildResponse(String result) {
        ObdListResponse response = new ObdListResponse();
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
    public ParamEntity getParams() {
        // ObdListParam has no fields and serves to carry its URLBuilder.Path annotation.
        return new ObdListParam();
    }

    public ObdListResponse parseResponse(String result) {
        return null;
    }

    @URLBuilder.Path(host = "https://ecoauto.honcloud.honeywell.com.cn/", url = "user/obd/list")
    private class ObdListParam extends BaseParamEntityExt {
    }
}
