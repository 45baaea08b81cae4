/*
 * Requests the user's score. getParams supplies userId through LogoutParam, whose annotation picks
 * the account/user-score endpoint, and getBody always sends an empty JSON object. getHeaders
 * attaches the cookie and token. The reply goes to an IntegralResponse built with the stored
 * context.
 */
package com.dorbevan.account.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.http.base.BaseRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IntegralRequest extends BaseRequest {

    public String userId;
    public String token;

    private Context context;

    @Override
    public Object parseResponse(String response) {
        return createResponse(response);
    }

    public IntegralResponse createResponse(String response) {
        IntegralResponse res = new IntegralResponse(context);
        res.parseResponse(response);
        return res;
    }

    public IntegralRequest(Context context, String userId, String token) {
        this.context = context;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public ParamEntity getParams() {
        LogoutParam params = new LogoutParam();
        params.userId = this.userId;
        return params;
    }

    @Override
    public byte[] getBody() {
        JSONObject object = new JSONObject();
        // The body is always {}; the user id travels in the param entity instead.
        return object.toString().getBytes();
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
    public Map<String, String> getHeaders() {
        // Each header is added only when it is non-empty, so with no cookie and no token the map
        // is empty rather than holding blank values.
        Map<String,String> map =  new HashMap<String,String>();
        if(!TextUtils.isEmpty(getCookie())){
            map.put("Cookie",getCookie());
        }
        if(!TextUtils.isEmpty(token)){
            map.put("token",token);
        }
        return map;
    }

    /**
     * Targets the user-score path, and userId is its only field.
     */
    @URLBuilder.Path(host = "https://account.example/luobo/", url = "account/user-score")
    public class LogoutParam extends BaseParamEntityExt {
        /**
         * 用户标识
         */
        public String userId;
    }
}
