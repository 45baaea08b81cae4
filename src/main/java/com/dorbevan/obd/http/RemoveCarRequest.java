/*
 * Removes a registered vehicle by VIN. The vin goes into a JSON body under Vin, and getHeaders
 * sends the HoneySDK session id as the Cookie when set. getParams returns a field-less param whose
 * annotation names the remove endpoint, and parseJson wraps the raw reply in a RemoveCarResponse
 * through buildResponse.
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
 * 解绑车辆
 */

public class RemoveCarRequest extends BaseObdPostRequest {
    private String vin;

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

    public RemoveCarRequest(String vin) {
        this.vin = vin;
    }

    public RemoveCarResponse buildResponse(String result) {
        RemoveCarResponse response = new RemoveCarResponse();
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
     * A null or empty vin gives the body {}, while "V1" gives {"Vin":"V1"}; the key here is Vin,
     * whereas RegisterCarRequest uses VIN.
     */
    private byte[] buildBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(vin)) {
                jsonObject.put("Vin", vin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }
    @Override
    public ParamEntity getParams() {
        // The param class is named ObdUnbindParams like the one in ObdUnbindRequest, but its
        // annotation points at a different path.
        return new ObdUnbindParams();
    }

    public RemoveCarResponse parseResponse(String result) {
        return null;
    }

    @URLBuilder.Path(host = "https://ecoauto.honcloud.honeywell.com.cn/", url = "car/remove")
    private class ObdUnbindParams extends BaseParamEntityExt {
    }
}
