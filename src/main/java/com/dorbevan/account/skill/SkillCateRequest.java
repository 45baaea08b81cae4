/*
 * Fetches the list of skill categories. It sends an empty JSON object as the body, attaches the
 * stored cookie when there is one, and hands the reply text to SkillCateResponse for parsing. The
 * annotation on the nested entity carries the endpoint host and path, and createParamEntity
 * supplies that entity.
 */
package com.dorbevan.account.skill;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkillCateRequest extends HttpRequest {
    private static final String TAG = "SkillCateRequest";

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parseCateResponse(jsonString);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Built fresh on each call. When getCookie returns null or an empty string, the map stays
        // empty and no Cookie header is sent.
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    public SkillCateResponse parseCateResponse(String jsonString) throws JSONException {
        // A new response object is made for each reply, so no code or categories carry over from
        // an earlier call.
        SkillCateResponse response = new SkillCateResponse();
        response.parse(jsonString);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new SkillCateParamEntity();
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
        // Nothing is ever added, so the body is the bytes of "{}".
        JSONObject reqJson = new JSONObject();
        return reqJson.toString().getBytes();
    }

    @URLBuilder.Path(host = "http://lite.service.example/", url = "/meebot/meebot-skill/catagory")
    private class SkillCateParamEntity extends BaseParamEntity {
    }
}
