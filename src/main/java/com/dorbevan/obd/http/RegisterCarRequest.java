/*
 * Registers a vehicle. The constructor keeps vin, plate, car type and engine number, and buildBody
 * turns the non-empty ones into a JSON body. getHeaders attaches the HoneySDK session id as a
 * Cookie when set, and getParams supplies the endpoint through RegisterCarParam's annotation.
 * parseJson passes the raw reply to buildResponse, producing a RegisterCarResponse that logs it.
 */
package com.dorbevan.obd.http;

import android.text.TextUtils;

import com.honeywell.obd.net.HoneySDK;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求--注册车辆Request
 */

public class RegisterCarRequest extends BaseObdPostRequest {
    private String vin;
    private String plate;
    private String carType;
    private String engineNumber;

    @Override
    public Object parseJson(String json) {
        return buildResponse(json);
    }

    @Override
    public Object parseCookie(String cookie) {
        return parseResponse(cookie);
    }

    public RegisterCarRequest(String vin, String plate, String carType, String engineNumber) {
        this.vin = vin;
        this.plate = plate;
        this.carType = carType;
        this.engineNumber = engineNumber;
    }

    public RegisterCarResponse buildResponse(String result) {
        RegisterCarResponse response = new RegisterCarResponse();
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
     * Each field is added only when non-null and non-empty, so absent values produce absent keys
     * rather than empty strings; carType feeds both LX and EngineType. For example, vin "V1",
     * plate "", carType "T" and a null engineNumber give a body with VIN "V1", LX "T" and
     * EngineType "T". On a JSONException the error is printed and the keys put so far are still
     * sent.
     */
    private byte[] buildBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(vin)) {
                jsonObject.put("VIN", vin);
            }
            if (!TextUtils.isEmpty(plate)) {
                jsonObject.put("PL", plate);
            }
            if (!TextUtils.isEmpty(carType)) {
                jsonObject.put("LX", carType);
                jsonObject.put("EngineType", carType);
            }

            if (!TextUtils.isEmpty(engineNumber)) {
                jsonObject.put("EngineNumber", engineNumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public ParamEntity getParams() {
        // RegisterCarParam has no fields; it extends BaseParamEntity rather than the
        // BaseParamEntityExt used by the bind, list and unbind requests.
        return new RegisterCarParam();
    }

    public RegisterCarResponse parseResponse(String result) {
        return null;
    }

    @URLBuilder.Path(host = "https://ecoauto.honcloud.honeywell.com.cn/", url = "car/register")
    private class RegisterCarParam extends BaseParamEntity {
    }
}
