/*
 * Requests the user's score with a GET that carries userId in the query string and Cookie and
 * token headers, and hands the reply to an IntegralResponse built with the stored Context so it
 * can update the saved user record. userId and token come from setters, not the constructor, so
 * callers must set them before sending; until then userId prints as "null" in the query and no
 * token header is added.
 */
package com.dorbevan.lanrovio.server;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.http.base.BaseGetRequest;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralRequest extends BaseGetRequest<IntegralResponse> {

    private Context mContext;
    private String userId;
    private String token;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public IntegralResponse parse(String responseString) throws JSONException {
        IntegralResponse response = new IntegralResponse(mContext);
        response.parse(responseString);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        // The nested entity's annotation supplies the score endpoint, and its getCommonParam reads
        // userId at URL build time.
        return new LogoutParam();
    }

    @URLBuilder.Path(url = "account/user-score", host = "https://account.vendor.example/luobo/")
    public class LogoutParam extends BaseParamEntity {

        @Override
        public String getCommonParam() {
            return "userId=" + userId;
        }
    }

    public IntegralRequest(Context context) {
        mContext = context;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is an empty JSON object, encoded with the platform default charset.
        JSONObject jsonObject = new JSONObject();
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

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The Cookie and token headers are each included only when non-empty.
        Map<String, String> header = new HashMap<>();
        if (!TextUtils.isEmpty(getCookie())) {
            header.put("Cookie", getCookie());
        }
        if (!TextUtils.isEmpty(token)) {
            header.put("token", token);
        }
        return header;
    }

}
