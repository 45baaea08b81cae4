/*
 * Asks the account service to refresh a login token. It sends the user id, current token and this
 * device's id as a JSON body, with a Cookie header when one is stored. The empty TokenRequestParam
 * supplies only the host and the refresh path. The context is used twice: for the device id when
 * the body is built, and for the RefreshLoginTokenResponse, which stores or clears the refresh
 * token depending on the reply.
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

/**
 * 重命登陆刷新token请求
 */

public class RefreshLoginTokenRequest extends HttpRequest {

    public String userId;
    public String token;
    private Context context;

    public RefreshLoginTokenRequest(Context context, String userId, String token) {
        this.context = context;
        this.token = token;
        this.userId = userId;
    }

    @Override
    public Object parseBody(String body) throws JSONException {
        return parseResponse(body);
    }

    public RefreshLoginTokenResponse parseResponse(String body) throws JSONException {
        RefreshLoginTokenResponse response = new RefreshLoginTokenResponse(context);
        response.parse(body);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new TokenRequestParam();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(getCookie())) {
            map.put("Cookie", getCookie());
        }
        return map;
    }


    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return buildRequestBody();
    }

    /**
     * A blank userId or token is left out rather than sent as an empty string, while deviceId is
     * always put. For example, userId "" with token "t" gives the keys token and deviceId. A null
     * device id drops that key too.
     */
    private byte[] buildRequestBody() {
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(userId)) {
                object.put("userId", userId);
            }
            if (!TextUtils.isEmpty(token)) {
                object.put("token", token);
            }
            object.put("deviceId", DeviceUtil2.getDeviceId(context));
            // only the field names are logged, the token stays out of the log
            Logger.d("RefreshLoginTokenReques", "body keys : " + object.names());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString().getBytes();
    }

    /**
     * Adds no fields; the request data travels in the JSON body.
     */
    @URLBuilder.Path(host = "https://account.service.example/api/", url = "account/refresh-token")
    public class TokenRequestParam extends BaseParamEntityExt {

    }

}
