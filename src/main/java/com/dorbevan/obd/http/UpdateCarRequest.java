/*
 * Sends new plate, type and engine number values for a vehicle identified by VIN. buildBody maps
 * the non-empty constructor values to mostly New-prefixed JSON keys, and getHeaders sends the
 * HoneySDK session id as a Cookie when set. getParams supplies the endpoint through
 * ModifyCarPrams, and parseJson stores the raw reply on an ObdConfigResponse via buildResponse.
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
 * 更改车辆配置
 */

public class UpdateCarRequest extends BaseObdPostRequest {
    private String vin;
    private String plate;
    private String carType;
    private String engineNumber;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public Object parseJson(String json) {
        return buildResponse(json);
    }

    @Override
    public Object parseCookie(String cookie) {
        return parseResponse(cookie);
    }

    public UpdateCarRequest(String vin, String plate, String carType, String engineNumber) {
        this.vin = vin;
        this.plate = plate;
        this.carType = carType;
        this.engineNumber = engineNumber;
    }

    public ObdConfigResponse buildResponse(String result) {
        ObdConfigResponse response = new ObdConfigResponse();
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
     * Unlike registration, the plate goes under NewPL and the engine number under NewEngineNumber.
     * For example, vin "V1", plate "P", carType "" and engineNumber "E" give keys Vin, NewPL,
     * NewEngineNumber and NewPlateNumber, the last with "" as its value. With an empty
     * engineNumber, NewPlateNumber is left out too.
     */
    private byte[] buildBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(vin)) {
                jsonObject.put("Vin", vin);
            }
            // carType feeds both LX and NewEngineType, so the two keys always hold the same value
            // or are both absent.
            if (!TextUtils.isEmpty(carType)) {
                jsonObject.put("LX", carType);
                jsonObject.put("NewEngineType", carType);
            }
            if (!TextUtils.isEmpty(plate)) {
                jsonObject.put("NewPL", plate);
            }
            if (!TextUtils.isEmpty(engineNumber)) {
                jsonObject.put("NewEngineNumber", engineNumber);
                jsonObject.put("NewPlateNumber", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public ParamEntity getParams() {
        return new ModifyCarPrams();
    }

    public ObdConfigResponse parseResponse(String result) {
        return null;
    }

    @URLBuilder.Path(host = "https://ecoauto.honcloud.honeywell.com.cn/", url = "car/modify/info")
    private class ModifyCarPrams extends BaseParamEntity {
    }
}
