/*
 * Sends a logout for one account and turns the reply into a LogoutResponse. The caller sets the
 * login id and token first, because getHeaders and getBody read those fields when Volley asks for
 * the headers and body. getParamEntity supplies the annotated endpoint, and getBodyContentType
 * marks the body as JSON.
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

/**
 * POST logout of one user. The login id and device id go in the body, the user token as a header.
 */
public class LogoutRequest extends BasePostRequest<LogoutResponse> {

    /**
     * Needed for the device id in the body and by the response parser.
     */
    private Context mContext;
    private String loginId;
    private String token;

    public LogoutRequest(Context context) {
        mContext = context;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public LogoutResponse parse(String responseString) throws JSONException {
        // The response clears the stored account when the server reports status 0.
        LogoutResponse response = new LogoutResponse(mContext);
        response.parse(responseString);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new LogoutParam();
    }

    /**
     * The annotation gives the endpoint path and host for this request.
     */
    @URLBuilder.Path(url = "account/user-logout", host = "https://account.vendor.example/luobo/")
    public class LogoutParam extends BaseParamEntity {

        @Override
        public String getCommonParam() {
            return "";
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> header = new HashMap<>();
        // Each header is added only when its value is non-empty, so the map may come back empty.
        if (!TextUtils.isEmpty(getCookie())) {
            header.put("Cookie", getCookie());
        }
        if (!TextUtils.isEmpty(token)) {
            header.put("token", token);
        }
        return header;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty or null login id leaves userId out; deviceId is put every time.
            if (!TextUtils.isEmpty(loginId)) {
                jsonObject.put("userId", loginId);
            }
            jsonObject.put("deviceId", DeviceUtil.getDeviceId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android.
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
