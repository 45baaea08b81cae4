/*
 * Builds the login call: the setters fill fields, and getBody turns the non-empty ones plus the
 * device id into a JSON body. The endpoint comes from the LoginParam annotation. parseBody passes
 * the same user record and phone number to LoginResponse, so the setters must be called before the
 * reply is parsed.
 */
package com.dorbevan.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.common.db.model.AddressRecord;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with phone number and verification code. The reply fills the given user record and, on
 * success, the MMKV account.
 */
public class LoginRequest extends HttpRequest<LoginResponse> {

    private final Context context;
    private final AddressRecord user;
    private String phoneNum;
    private String verifyCode;
    private String token;
    private String userId;

    public LoginRequest(Context context, AddressRecord user) {
        this.context = context;
        this.user = user;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public LoginResponse parseBody(String body) throws JSONException {
        // phoneNum is read at parse time, so changing it after sending changes what the reply
        // stores.
        LoginResponse response = new LoginResponse(user, phoneNum);
        response.parse(body);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new LoginParam();
    }

    @Override
    public byte[] getBody() {
        JSONObject object = new JSONObject();
        try {
            // Empty values are left out of the body.
            if (!TextUtils.isEmpty(phoneNum)) {
                object.put("phoneNum", phoneNum);
            }
            if (!TextUtils.isEmpty(verifyCode)) {
                object.put("verifyCode", verifyCode);
            }
            if (!TextUtils.isEmpty(token)) {
                object.put("token", token);
            }
            if (!TextUtils.isEmpty(userId)) {
                object.put("userId", userId);
            }
            // deviceId is added every time, unlike the optional fields above.
            object.put("deviceId", DeviceUtil2.getDeviceId(context));
            // Only the key names are logged, never their values.
            Logger.d("LoginRequest", "body keys : " + object.names());
        } catch (JSONException e) {
            // On a JSON error the fields put so far are still sent.
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return object.toString().getBytes();
    }

    /**
     * Host and path of the login call are declared on this parameter class.
     */
    @URLBuilder.Path(host = "https://account.example/luobo/", url = "account/user-login")
    public class LoginParam extends BaseParamEntityExt {
    }
}
