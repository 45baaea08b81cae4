/*
 * Posts a skill id and an optional user id as JSON to the endpoint named on the nested entity's
 * annotation. It adds the stored cookie as a header when present. The constructor fills the public
 * fields, and getBody rebuilds the JSON from them on each call. The reply text goes to
 * SkillDetailUploadResponse, whose code decides success.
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

public class SkillDetailUploadRequest extends HttpRequest {
    public String userId;
    public int skillId;

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parseDetailResponse(jsonString);
    }

    /**
     * Both fields are public, so values changed after construction still reach the body built
     * later.
     */
    public SkillDetailUploadRequest(int skillId, String userId) {
        this.skillId = skillId;
        this.userId = userId;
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

    public SkillDetailUploadResponse parseDetailResponse(String jsonString) throws JSONException {
        SkillDetailUploadResponse response = new SkillDetailUploadResponse();
        response.parse(jsonString);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new SkillDetailParamEntity();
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
            // A null or empty user id leaves the key out. For example, skillId 7 with userId ""
            // gives {"skillId":7}, and with userId "u1" gives {"userid":"u1","skillId":7}.
            if (!TextUtils.isEmpty(userId)) {
                reqJson.put("userid", userId);
            }
            reqJson.put("skillId", skillId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson.toString().getBytes();
    }

    @URLBuilder.Path(host = "http://lite.service.example/", url = "meebot/meebot-skill/uploadDetailShow")
    private class SkillDetailParamEntity extends BaseParamEntity {
    }
}
