/*
 * POST request that registers a vehicle with the server. getBody turns the four constructor
 * strings into a JSON body, writing each key only when its value is non-empty. The Cookie header
 * carries the SDK session id when it is set. The endpoint comes from the annotation on the empty
 * param class. parse turns the reply into a RegisterCarResponse.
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

public class RegisterCarRequest extends ObdPostRequest<RegisterCarResponse> {


    /**
     * The fields are kept as given; null or empty ones are left out of the body rather than sent
     * as empty strings.
     */
    private String mCarVin, mCarPl, mLx, mEngineNumber;

    public RegisterCarRequest(String carVin, String carPl, String lx, String engineNumber) {
        this.mCarVin = carVin;
        this.mCarPl = carPl;
        this.mLx = lx;
        this.mEngineNumber = engineNumber;
    }

    @Override
    public RegisterCarResponse parse(String responseString) throws JSONException {
        RegisterCarResponse registerCarResponse = new RegisterCarResponse();
        registerCarResponse.parse(responseString);
        return registerCarResponse;
    }

    @Override
    public RegisterCarResponse parseCookie(String responseString) throws JSONException {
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
        return getRegisterCarBody();
    }

    private byte[] getRegisterCarBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mCarVin))
                jsonObject.put("VIN", mCarVin);
            if (!TextUtils.isEmpty(mCarPl))
                jsonObject.put("PL", mCarPl);
            // The same lx value is written under two keys, LX and EngineType, so both are present
            // or both are absent.
            if (!TextUtils.isEmpty(mLx)) {
                jsonObject.put("LX", mLx);
                jsonObject.put("EngineType", mLx);

            }
            if (!TextUtils.isEmpty(mEngineNumber)) {
                jsonObject.put("EngineNumber", mEngineNumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: carVin "V1", carPl "", lx "L" and engineNumber null give
        // {"VIN":"V1","LX":"L","EngineType":"L"}. With all four blank, the body is {}.
        return jsonObject.toString().getBytes();
    }

    @Override
    public ParamEntity getParamEntity() {
        // The param class holds no fields; its annotation supplies the endpoint.
        return new RegisterCarParam();
    }

    @URLBuilder.Path(host = "https://obd-cloud.example/", url = "car/register")
    private class RegisterCarParam extends BaseParamEntity {

    }
}
