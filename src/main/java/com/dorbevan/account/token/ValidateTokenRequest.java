/*
 * Builds an HTTP request that sends a user id and token to be checked, and parses the reply into a
 * ValidateTokenResponse. Callers set the token and user id before the request is built:
 * getParamEntity puts them in a path-annotated parameter object, and getBody sends them with the
 * device id as a JSON body.
 */
package com.dorbevan.account.token;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateTokenRequest extends HttpRequest {

    private String token;
    private String userId;

    private Context context;

    @Override
    public Object parseBody(String s) throws JSONException {
        return parseResponse(s);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ValidateTokenRequest(Context context) {
        this.context = context;
    }

    public ValidateTokenResponse parseResponse(String bodyString) throws JSONException {
        ValidateTokenResponse response = new ValidateTokenResponse(context);
        response.parse(bodyString);
        Logger.d("ValidateTokenRequest", "parse() called with: s = [" + bodyString + "]");
        return response;
    }


    /**
     * The Path annotation supplies the endpoint; getParamEntity copies this request's token and
     * user id into it.
     */
    @URLBuilder.Path(host = "https://account.example/app/", url = "account/verify-token")
    public class TokenRequestParam extends BaseParamEntityExt {
        private String userToken;

        private String userId;
    }

    @Override
    public ParamEntity getParamEntity() {
        TokenRequestParam param = new TokenRequestParam();
        param.userId = userId;
        param.userToken = token;
        return param;
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // A Cookie header is added only when getCookie returns a non-empty value; otherwise the
        // map is empty.
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        return headers;
    }

    @Override
    public byte[] getBody() {
        return buildBody();
    }

    private byte[] buildBody() {
        JSONObject obj = new JSONObject();
        try {
            // Empty user id or token is left out of the body, but deviceId is always written.
            if (!TextUtils.isEmpty(userId)) {
                obj.put("userId", userId);
            }
            if (!TextUtils.isEmpty(token)) {
                obj.put("token", token);
            }
            obj.put("deviceId", DeviceUtil2.getDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return obj.toString().getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

}
