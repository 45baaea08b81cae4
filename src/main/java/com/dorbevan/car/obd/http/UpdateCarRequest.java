/*
 * POST request that sends a vehicle's VIN with a new plate, engine type or engine number to the
 * modify endpoint. getBody builds the body from whichever constructor values are non-empty.
 * getHeaders adds the Cookie header from the SDK session id when it is set. The endpoint comes
 * from the annotation on the empty param class. parse turns the reply into a ModifyCarResponse.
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

public class UpdateCarRequest extends ObdPostRequest<ModifyCarResponse> {

    /**
     * Any of these may be null or empty; such values are left out of the body.
     */
    private String carVin, newPL, newEngineType, newEngineNumber;

    public UpdateCarRequest(String carVin, String newPL, String newEngineType, String newEngineNumber) {
        this.carVin = carVin;
        this.newPL = newPL;
        this.newEngineType = newEngineType;
        this.newEngineNumber = newEngineNumber;
    }

    @Override
    public String getRequestName() {
        return null;
    }

    @Override
    public ModifyCarResponse parse(String responseString) throws JSONException {
        ModifyCarResponse obdBindResponse = new ModifyCarResponse();
        obdBindResponse.parse(responseString);
        return obdBindResponse;
    }

    @Override
    public ModifyCarResponse parseCookie(String responseString) throws JSONException {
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
            if (!TextUtils.isEmpty(carVin))
                jsonObject.put("Vin", carVin);
            // newEngineType is sent twice, under LX and under NewEngineType.
            if (!TextUtils.isEmpty(newEngineType)) {
                jsonObject.put("LX", newEngineType);
                jsonObject.put("NewEngineType", newEngineType);
            }
            if (!TextUtils.isEmpty(newPL)) {
                jsonObject.put("NewPL", newPL);
            }
            // NewPlateNumber is written, as an empty string, only when an engine number is given;
            // newPL goes out separately as NewPL.
            if (!TextUtils.isEmpty(newEngineNumber)) {
                jsonObject.put("NewEngineNumber", newEngineNumber);
                jsonObject.put("NewPlateNumber", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: carVin "V1", newPL "", newEngineType null and newEngineNumber "E9" give
        // {"Vin":"V1","NewEngineNumber":"E9","NewPlateNumber":""}.
        return jsonObject.toString().getBytes();
    }

    @Override
    public ParamEntity getParamEntity() {
        // The param class holds no fields; its annotation supplies the endpoint.
        return new ModifyCarPrams();
    }

    @URLBuilder.Path(host = "https://obd-cloud.example/", url = "car/modify/info")
    private class ModifyCarPrams extends BaseParamEntity {
    }
}
