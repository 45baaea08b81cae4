/*
 * Registers or logs in a device, sending its device id and tenant id as a JSON body, with the
 * endpoint taken from ObdLoginPramas' annotation and no Cookie header added here. The session
 * comes from parseCookie, which passes the cookie string to parseResponse. The resulting
 * RegisterLoginResponse extracts the id and hands it to HoneySDK, while parseJson only logs the
 * body.
 */
package com.dorbevan.obd.http;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求--设备注册登录Request
 */

public class UserRegisterLogin extends BaseObdPostRequest {
    private String deviceId;
    private String tenantId;

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public Object parseJson(String json) {
        return logResponse(json);
    }

    @Override
    public Object parseCookie(String cookie) {
        return parseResponse(cookie);
    }

    public UserRegisterLogin(String deviceId, String tenantId) {
        this.deviceId = deviceId;
        this.tenantId = tenantId;
    }

    public RegisterLoginResponse logResponse(String result) {
        Logger.d("UserRegisterLogin", "===UserLoginRequest==parse=" + result);
        return null;
    }

    /**
     * Expects the raw cookie text, such as "beegosessionID=ab12; Path=/". setObdName on the new
     * response parses it and calls HoneySDK.initSesionId as a side effect, so each call here calls
     * it again.
     */
    public RegisterLoginResponse parseResponse(String result) {
        RegisterLoginResponse response = new RegisterLoginResponse();
        response.setObdName(result);
        return response;
    }

    @Override
    public byte[] getBody() {
        return buildBody();
    }

    /**
     * Empty ids are left out of the body, and the JSON is logged before encoding.
     */
    private byte[] buildBody() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("DeviceID", deviceId);
            }

            if (!TextUtils.isEmpty(tenantId)) {
                jsonObject.put("TenantID", tenantId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("UserRegisterLogin", "--getLoginBody--" + jsonObject.toString());
        return jsonObject.toString().getBytes();
    }

    @Override
    public ParamEntity getParams() {
        return new ObdLoginPramas();
    }

    @URLBuilder.Path(host = "https://ecoauto.honcloud.honeywell.com.cn/", url = "car_robot/device/register_login")
    private class ObdLoginPramas extends BaseParamEntity {
    }
}
