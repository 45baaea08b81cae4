/*
 * POST request that sends one VIN to the car-removal endpoint. getBody builds a JSON body holding
 * the VIN under the key Vin. getHeaders adds the Cookie header from the SDK session id when it is
 * set. The endpoint comes from the annotation on the empty param class. parse turns the reply into
 * a RemoveCarResponse, whose status comes from the header parse.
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

public class RemoveCarRequest extends ObdPostRequest<RemoveCarResponse> {

    private String carVin;

    public RemoveCarRequest(String carVin) {
        this.carVin = carVin;
    }

    @Override
    public String getRequestName() {
        return null;
    }

    @Override
    public RemoveCarResponse parse(String responseString) throws JSONException {
        RemoveCarResponse obdBindResponse = new RemoveCarResponse();
        obdBindResponse.parse(responseString);
        return obdBindResponse;
    }

    @Override
    public RemoveCarResponse parseCookie(String responseString) throws JSONException {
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
            // A null or empty VIN leaves the object empty, so the body is then {}.
            if (!TextUtils.isEmpty(carVin))
                jsonObject.put("Vin", carVin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: carVin "V1" gives the bytes of {"Vin":"V1"}, encoded in the platform default
        // charset, which is UTF-8 on Android.
        return jsonObject.toString().getBytes();
    }

    @Override
    public ParamEntity getParamEntity() {
        // The param class holds no fields; its annotation supplies the endpoint for this request.
        return new ObdUnbindParams();
    }

    @URLBuilder.Path(host = "https://obd-cloud.example/", url = "car/remove")
    private class ObdUnbindParams extends BaseParamEntity {

    }
}
