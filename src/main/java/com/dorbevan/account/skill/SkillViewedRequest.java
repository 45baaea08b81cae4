/*
 * Sends the user id as JSON to the endpoint named on the nested entity's annotation, with the
 * stored cookie as a header when present. It hands the reply text to AdvListResponse for parsing.
 * There is no constructor argument. userId is a public field and must be set before getBody runs
 * to reach the body.
 */
package com.dorbevan.account.skill;

import android.text.TextUtils;

import com.dorbevan.account.adv.AdvListResponse;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkillViewedRequest extends HttpRequest {
    public String userId;

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parseAdvResponse(jsonString);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    public AdvListResponse parseAdvResponse(String jsonString) throws JSONException {
        // A fresh AdvListResponse is made for each reply, so nothing carries over between calls.
        AdvListResponse response = new AdvListResponse();
        response.parse(jsonString);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new AdvListParamEntity();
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
        return buildBody();
    }

    private byte[] buildBody() {
        JSONObject reqJson = new JSONObject();
        try {
            // org.json's put removes the key when the value is null. So an unset userId sends {},
            // and "u1" sends {"userid":"u1"}.
            reqJson.put("userid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson.toString().getBytes();
    }

    @URLBuilder.Path(host = "http://lite.service.example/", url = "/meebot/api/avertisement")
    private class AdvListParamEntity extends BaseParamEntity {
        public String userId;
    }
}
