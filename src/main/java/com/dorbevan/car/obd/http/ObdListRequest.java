/*
 * GET request for the device list of the current session. It sends no parameters. The endpoint
 * comes from the annotation on the empty param class, and the Cookie header carries the SDK
 * session id when one exists. parse turns the reply into an ObdListResponse.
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
import org.json.JSONObject;

public class ObdListRequest extends ObdGetRequest<ObdListResponse> {

    @Override
    public String getRequestName() {
        return null;
    }

    @Override
    public ObdListResponse parse(String responseString) throws JSONException {
        ObdListResponse response = new ObdListResponse();
        response.parse(responseString);
        return response;
    }

    @Override
    public ObdListResponse parseCookie(String responseString) throws JSONException {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headParms = new HashMap<>();
        // With no session id, the map stays empty and the request carries no Cookie header.
        if (!TextUtils.isEmpty(HoneySDK.getInstance().getSesionId()))
            headParms.put("Cookie", HoneySDK.getInstance().getSesionId());
        return headParms;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is always the bytes of an empty JSON object, {}, because getBindBody never adds
        // a key.
        return getBindBody();
    }

    private byte[] getBindBody() {

        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString().getBytes();
    }


    @Override
    public ParamEntity getParamEntity() {
        // The empty param class only supplies the endpoint through its annotation.
        return new ObdListParam();
    }

    @URLBuilder.Path(host = "https://obd-cloud.example/", url = "user/obd/list")
    private class ObdListParam extends BaseParamEntity {

    }
}
