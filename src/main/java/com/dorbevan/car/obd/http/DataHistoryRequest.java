/*
 * GET request that asks the server for a page of detection history for one vehicle. getParamEntity
 * copies the vin, start index and item count into the annotated inner param class, whose
 * annotation supplies the endpoint. getHeaders attaches the session cookie from the SDK singleton
 * when one exists. parse hands the raw reply to DataHistoryResponse, which reads only the header.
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

public class DataHistoryRequest extends ObdGetRequest<DataHistoryResponse> {

    private String vin;
    private int StartIndex;
    private int ItemNumber;

    public DataHistoryRequest(String vin, int startIndex, int itemNumber) {
        this.vin = vin;
        this.StartIndex = startIndex;
        this.ItemNumber = itemNumber;
    }

    @Override
    public DataHistoryResponse parse(String responseString) throws JSONException {
        DataHistoryResponse obdHistoryResponse = new DataHistoryResponse();
        obdHistoryResponse.parse(responseString);
        return obdHistoryResponse;
    }

    @Override
    public DataHistoryResponse parseCookie(String responseString) throws JSONException {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headParms = new HashMap<>();
        // The header is added only when a session id exists; before one is set, the map stays
        // empty and the request carries no Cookie header.
        if (!TextUtils.isEmpty(HoneySDK.getInstance().getSesionId()))
            headParms.put("Cookie", HoneySDK.getInstance().getSesionId());
        return headParms;
    }

    @Override
    public ParamEntity getParamEntity() {
        // A new param object is built on each call, so later changes to these fields are not
        // shared with entities built earlier.
        HistoryParam params = new HistoryParam();
        params.Vin = vin;
        params.StartIndex = StartIndex;
        params.ItemNumber = ItemNumber;
        return params;
    }

    /**
     * The outer class writes these private fields directly in getParamEntity, which Java allows
     * for nested classes.
     */
    @URLBuilder.Path(host = "https://obd-cloud.example/", url = "car/get/history/detection")
    private class HistoryParam extends BaseParamEntity {
        private String Vin;
        private int StartIndex;
        private int ItemNumber;
    }
}
