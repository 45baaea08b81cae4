/*
 * Describes a paged history query for one vehicle. The constructor stores the vin, start index and
 * item count, and getParams copies them into a HistoryParam whose URLBuilder.Path annotation names
 * the endpoint. getHeaders attaches the HoneySDK session id as a Cookie header when one is set. A
 * reply reaches parseJson, which passes the raw text to setObdName on a new ObdHistoryResponse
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

public class DataHistoryRequest extends ObdGetRequest {
    private String vin;
    private int StartIndex;
    private int ItemNumber;

    @Override
    public Object parseJson(String json) {
        return buildResponse(json);
    }

    @Override
    public Object parseCookie(String cookie) {
        return parseResponse(cookie);
    }

    public DataHistoryRequest(String vin, int startIndex, int itemNumber) {
        this.vin = vin;
        this.StartIndex = startIndex;
        this.ItemNumber = itemNumber;
    }

    public ObdHistoryResponse buildResponse(String result) {
        ObdHistoryResponse response = new ObdHistoryResponse();
        response.setObdName(result);
        return response;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // The session id is read on every call rather than cached, so one set after this request
        // was built is still sent; a null or empty id leaves the map empty.
        if(!TextUtils.isEmpty(HoneySDK.getInstance().getSesionId())){
            params.put("Cookie", HoneySDK.getInstance().getSesionId());
        }
        return params;
    }

    @Override
    public ParamEntity getParams() {
        HistoryParam param = new HistoryParam();
        param.Vin = vin;
        param.StartIndex = StartIndex;
        param.ItemNumber = ItemNumber;
        return param;
    }

    public ObdHistoryResponse parseResponse(String result) {
      return null;
    }

    @URLBuilder.Path(host = "https://ecoauto.honcloud.honeywell.com.cn/", url = "car/get/history/detection")
    private class HistoryParam extends BaseParamEntityExt {
        private String Vin;
        private int StartIndex;
        private int ItemNumber;
    }
}
