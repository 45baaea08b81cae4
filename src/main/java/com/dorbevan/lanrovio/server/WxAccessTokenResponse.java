/*
 * Reads the access token, refresh token and openid out of a token-exchange reply.
 */
package com.dorbevan.lanrovio.server;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAccessTokenResponse extends BaseResponse {

    private String access_token;
    private String refresh_token;
    private String openid;

    @Override
    public void parse(String result) throws JSONException {
        // Null or empty input leaves all three fields null. Otherwise optString gives an empty
        // string for each missing key, so {"openid":"o"} yields openid o and empty tokens.
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonData = new JSONObject(result);
            if (jsonData != null) {
                access_token=jsonData.optString("access_token");
                refresh_token = jsonData.optString("refresh_token");
                openid =jsonData.optString("openid");
            }
        }
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
