/*
 * GET request that looks up one vehicle by VIN. getParamEntity copies the VIN into the annotated
 * inner param class, which carries the endpoint path and a Vin field. getHeaders attaches the
 * session cookie when the SDK holds one. parse wraps the reply in a QueryCarResponse, which keeps
 * the raw text.
 */
package com.dorbevan.car.obd.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.honeywell.obd.net.HoneySDK;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class QueryCarRequest extends ObdGetRequest<QueryCarResponse> {

    private String vin;

    public QueryCarRequest(String vin) {
        this.vin = vin;
    }

    @Override
    public QueryCarResponse parse(String responseString) throws JSONException {
        QueryCarResponse carResponse = new QueryCarResponse();
        carResponse.parse(responseString);
        return carResponse;
    }

    @Override
    public QueryCarResponse parseCookie(String responseString) throws JSONException {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headParms = new HashMap<>();
        // With no session id, the map stays empty and no Cookie header is sent.
        if (!TextUtils.isEmpty(HoneySDK.getInstance().getSesionId()))
            headParms.put("Cookie", HoneySDK.getInstance().getSesionId());
        return headParms;
    }

    @Override
    public ParamEntity getParamEntity() {
        // The param object carries only the Vin field; a null vin is passed through as it is.
        HistoryParam params = new HistoryParam();
        params.Vin = vin;
        return params;
    }

    @URLBuilder.Path(host = "https://obd-cloud.example/", url = "user/get/carinfo")
    private class HistoryParam extends BaseParamEntity {
        /**
         * Set directly by the outer class, which Java allows for nested classes.
         */
        private String Vin;
    }
}
