/*
 * Queries stored vehicle information by VIN. getParams puts the vin into a HistoryParam whose
 * URLBuilder.Path annotation names the car-info endpoint, and getHeaders sends the HoneySDK
 * session id as a Cookie when one is set. parseJson turns the raw reply into a QueryCarResponse
 * whose content holds that text.
 */
package com.dorbevan.obd.http;

import android.text.TextUtils;

import com.honeywell.obd.net.HoneySDK;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.util.HashMap;
import java.util.Map;

public class QueryCarRequest extends ObdGetRequest {
    private String vin;

    @Override
    public Object parseJson(String json) {
        return buildResponse(json);
    }

    @Override
    public Object parseCookie(String cookie) {
        return parseResponse(cookie);
    }

    public QueryCarRequest(String vin) {
        this.vin = vin;
    }

    /**
     * The whole reply string is kept as is; QueryCarResponse.setObdName copies it into content,
     * readable through its isEmpty method.
     */
    public QueryCarResponse buildResponse(String result) {
        QueryCarResponse response = new QueryCarResponse();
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
        HistoryParam param = new HistoryParam();
        param.Vin = vin;
        return param;
    }

    public QueryCarResponse parseResponse(String result) {
      return null;
    }

    @URLBuilder.Path(host = "https://ecoauto.honcloud.honeywell.com.cn/", url = "user/get/carinfo")
    private class HistoryParam extends BaseParamEntity {
        private String Vin;
    }
}
