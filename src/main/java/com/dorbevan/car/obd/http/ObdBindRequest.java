/*
 * POST request that sends one device name to the bind endpoint. getBody builds a small JSON body
 * from the name. getHeaders adds the Cookie header from the SDK session id when it is set. The
 * endpoint comes from the annotation on the empty param class. parse wraps the reply text in an
 * ObdBindResponse, whose status comes from the header parse.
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

public class ObdBindRequest extends ObdPostRequest<ObdBindResponse> {

    private String mObdName;

    public ObdBindRequest(String obdName) {
        mObdName = obdName;
    }

    @Override
    public String getRequestName() {
        return null;
    }

    @Override
    public ObdBindResponse parse(String responseString) throws JSONException {
        ObdBindResponse obdBindResponse = new ObdBindResponse();
        obdBindResponse.parse(responseString);
        return obdBindResponse;
    }

    @Override
    public ObdBindResponse parseCookie(String responseString) throws JSONException {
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
    public byte[] getBody() throws AuthFailureError {
        return getBindBody();
    }

    private byte[] getBindBody() {

        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty name leaves the object empty, so the body is then just {}.
            if (!TextUtils.isEmpty(mObdName))
                jsonObject.put("ObdName", mObdName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: the name "dev1" gives the bytes of {"ObdName":"dev1"}. getBytes uses the
        // platform default charset, which is UTF-8 on Android.
        return jsonObject.toString().getBytes();
    }

    @Override
    public ParamEntity getParamEntity() {
        // The param class carries no fields; it only supplies the endpoint through its annotation.
        return new ObdBindParam();
    }

    @URLBuilder.Path(host = "https://obd-cloud.example/", url = "user/obd/bind")
    private class ObdBindParam extends BaseParamEntity {

    }
}
