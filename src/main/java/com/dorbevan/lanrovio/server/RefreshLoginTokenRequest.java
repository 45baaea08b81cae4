/*
 * Posts a token refresh. The JSON body carries userId and the remember-me token when they are set,
 * plus the device id. A RefreshLoginTokenResponse parses the reply and writes the new access token
 * into the account. Only a Cookie header is sent, so the remember-me token travels in the body,
 * and callers set userId and rmemToken through setters before sending.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshLoginTokenRequest extends BasePostRequest<RefreshLoginTokenResponse> {
    private static final String TAG = "RefreshLoginTokenReques";
    private Context mContext;
    @URLBuilder.Path(url = "account/refresh-token", host = "https://account.vendor.example/luobo/")
    public class TokenRequestParam extends BaseParamEntity {
        @Override
        public String getCommonParam() {
            // No query parameters; everything goes in the body.
            return "";
        }
    }
    private String userId;
    private String rmemToken;

    public void setRmemToken(String rmemToken) {
        this.rmemToken = rmemToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RefreshLoginTokenRequest(Context context) {
        mContext = context;
    }

    @Override
    public RefreshLoginTokenResponse parse(String responseString) throws JSONException {
        // The Context from the constructor is passed on so the response can store the token.
        RefreshLoginTokenResponse response = new RefreshLoginTokenResponse(mContext);
        response.parse(responseString);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new TokenRequestParam();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        final Map<String, String> header = new HashMap<>();
        if (!TextUtils.isEmpty(getCookie())) {
            header.put("Cookie", getCookie());
        }
        return header;
    }
    @Override
    public byte[] getBody() throws AuthFailureError {
        return getBodyByte();
    }

    private byte[] getBodyByte() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty userId or remember-me token is left out of the body rather than sent
            // blank; the remember-me token is sent under the key "token".
            if(!TextUtils.isEmpty(userId)) {
                jsonObject.put("userId", userId);
            }
            if(!TextUtils.isEmpty(rmemToken)) {
                jsonObject.put("token", rmemToken);
            }
            jsonObject.put("deviceId", DeviceUtil.getDeviceId(mContext));
        } catch (JSONException e) {
            // If a put throws, the later keys, including deviceId, are missing, but the body is
            // still sent.
            e.printStackTrace();
        }
        // Encoded with the platform default charset.
        return jsonObject.toString().getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public String getBodyContentEncoding() {
        return "charset=UTF-8";
    }
}
