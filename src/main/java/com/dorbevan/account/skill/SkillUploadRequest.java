/*
 * Posts a category id and an optional user id as JSON to the endpoint named on the nested entity's
 * annotation. It adds the stored cookie as a header when present. The body is rebuilt on each
 * getBody call from the public fields set in the constructor. The reply text is parsed by
 * SkillUploadResponse, whose code decides success.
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

public class SkillUploadRequest extends HttpRequest {
    public String userId;
    public int categoryId;

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parseUploadResponse(jsonString);
    }

    public SkillUploadRequest(int categoryId, String userId) {
        this.categoryId = categoryId;
        this.userId = userId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Stays empty when getCookie returns null or an empty string.
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    public SkillUploadResponse parseUploadResponse(String jsonString) throws JSONException {
        SkillUploadResponse response = new SkillUploadResponse();
        response.parse(jsonString);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new SkillCatetUploadParamEntity();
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
            // A null or empty user id drops the key. For example, categoryId 4 with no user id
            // gives {"categoryId":4}.
            if (!TextUtils.isEmpty(userId)) {
                reqJson.put("userid", userId);
            }
            reqJson.put("categoryId", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson.toString().getBytes();
    }

    @URLBuilder.Path(host = "https://lite.service.example/", url = "meebot/meebot-skill/uploadCatagoryShow")
    private class SkillCatetUploadParamEntity extends BaseParamEntity {
    }
}
