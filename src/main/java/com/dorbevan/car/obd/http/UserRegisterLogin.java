/*
 * Builds the POST request that registers or logs in a device with the OBD cloud. The JSON body
 * carries the two IDs given to the constructor, and getParamEntity supplies the endpoint path. The
 * response object is built from the cookie string by parseCookie, while parse only logs the raw
 * text.
 */
package com.dorbevan.car.obd.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录OBD接口
 */

public class UserRegisterLogin extends ObdPostRequest<RegisterLoginResponse> {
    private static final String TAG = "UserRegisterLogin";

    /**
     * Sent under the key "DeviceID", not as a user key.
     */
    private String mUserId;
    private String mTenantId;

    public UserRegisterLogin(String userId, String tenantID) {
        mUserId = userId;
        mTenantId = tenantID;
    }

    @Override
    public RegisterLoginResponse parse(String response) throws JSONException {
        AILog.d(TAG,"===UserLoginRequest==parse="+response);
        return null;
    }

    @Override
    public RegisterLoginResponse parseCookie(String cookie) throws JSONException {
        RegisterLoginResponse obdLoginResponse = new RegisterLoginResponse();
        // RegisterLoginResponse fills itself from the cookie string.
        obdLoginResponse.parse(cookie);
        return obdLoginResponse;
    }

    @Override
    public String getRequestName() {
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return getLoginBody();
    }

    private byte[] getLoginBody() {
        JSONObject jsonObject = new JSONObject();
        try {

            // Null or empty IDs are left out, so with both empty the body is "{}".
            if (!TextUtils.isEmpty(mUserId)) {
                jsonObject.put("DeviceID", mUserId);
            }

            if (!TextUtils.isEmpty(mTenantId)) {
                jsonObject.put("TenantID", mTenantId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AILog.d(TAG, "--getLoginBody--" + jsonObject.toString());

        // getBytes uses the platform default charset, which on Android is UTF-8.
        return jsonObject.toString().getBytes();
    }

    @Override
    public ParamEntity getParamEntity() {
        return new ObdLoginPramas();
    }

    /**
     * The endpoint path is declared by this annotation on the entity that getParamEntity returns.
     */
    @URLBuilder.Path(host= "https://obd-cloud.example/", url="car_robot/device/register_login")
    private class ObdLoginPramas extends BaseParamEntity{}

}
