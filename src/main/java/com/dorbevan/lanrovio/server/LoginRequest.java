/*
 * Builds the login POST: a JSON body with the device id and, when present, the phone number and
 * verification code, plus a Cookie header when a cookie exists. parse gives the reply to a
 * LoginResponse that holds the same UserInfo passed to the constructor, so on success that object
 * is updated in place. The setters only store values on the request.
 */
package com.dorbevan.lanrovio.server;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BasePostRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aibase.phone.DeviceUtil;
import com.dorbevan.lanrovio.account.Account;
import com.dorbevan.common.db.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BasePostRequest<LoginResponse> {

    /**
     * The caller's UserInfo; the response writes tokens, uid, mobile and score into this same
     * instance.
     */
    private UserInfo userInfo;
    private Context mContext;

    private boolean remem;
    private String rmemToken;
    private String mobile;
    private String code;
    private String weixin;
    private String qq;
    private String accessToken;
    private int loginType;

    public LoginRequest(Context context, UserInfo userInfo) {
        this.userInfo = userInfo;
        this.mContext = context;
    }

    public void setLoginType(Account.AccountType type) {
        // Stores the enum ordinal, so reordering AccountType constants changes the stored number.
        loginType = type.ordinal();
    }

    public void setMobileNumber(String loginID) {
        this.mobile = loginID;
    }

    public void setLoginCode(String code) {
        this.code = code;
    }

    public void setWxData(String wxData) {
        this.weixin = wxData;
    }

    public void setQQData(String qqData) {
        this.qq = qqData;
    }

    public void setAccessToken(String accessToken){
        this.accessToken = accessToken;
    }

    public void setToken(String userToken) {
        this.rmemToken = userToken;
    }

    public void setRemem(boolean remem) {
        this.remem = remem;
    }

    @URLBuilder.Path(url = "account/user-login", host = "https://account.vendor.example/luobo/")
    public class LoginRequestParam extends BaseParamEntity {

        @Override
        public String getCommonParam() {
            // No query parameters; login data travels in the JSON body.
            return "";
        }
        
    }

    @Override
    public LoginResponse parse(String responseString) throws JSONException {
        LoginResponse loginResponse = new LoginResponse(mContext);
        // setUserInfo must come before parse, because the response writes into this object while
        // parsing.
        loginResponse.setUserInfo(userInfo);
        loginResponse.parse(responseString);
        return loginResponse;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new LoginRequestParam();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        final Map<String, String> header = new HashMap<>();
        // Only the Cookie header is added here; no token header is sent.
        if (!TextUtils.isEmpty(getCookie())) {
            header.put("Cookie", getCookie());
        }
        return header;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return getBodyByte();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public String getBodyContentEncoding() {
        return "charset=UTF-8";
    }

    private byte[] getBodyByte() {
        JSONObject jsonObject = new JSONObject();
        try {
            // deviceId is always put first; phoneNum and verifyCode are left out when null or
            // empty, so a request with neither carries only the device id.
            jsonObject.put("deviceId", DeviceUtil.getDeviceId(mContext));
            if (!TextUtils.isEmpty(mobile)) {
                jsonObject.put("phoneNum", mobile);
            }
            if (!TextUtils.isEmpty(code)) {
                jsonObject.put("verifyCode", code);
            }
        } catch (JSONException e) {
            // If a put throws, the keys after it are missing, but the body is still sent.
            e.printStackTrace();
        }
        // Encoded with the platform default charset.
        return jsonObject.toString().getBytes();
    }
}
