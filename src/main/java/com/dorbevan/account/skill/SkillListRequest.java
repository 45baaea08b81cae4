/*
 * Requests one page of skills in a category. The constructor stores the category id, page number
 * and page size. createParamEntity copies them into the annotated entity that carries the
 * endpoint, and getBody writes the same three values as JSON, so both describe one page. Headers
 * carry the stored cookie when there is one. The reply goes to SkillListResponse, which also works
 * out whether this was the last page.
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

public class SkillListRequest extends HttpRequest {
    private static final String TAG = "SkillListRequest";
    public int categoryId;
    public int pageNum;
    public int pageSize;

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parseListResponse(jsonString);
    }

    /**
     * The fields are public. Changing them between createParamEntity and getBody would make the
     * entity and the body describe different pages.
     */
    public SkillListRequest(int categoryId, int pageNum, int pageSize) {
        this.categoryId = categoryId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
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

    public SkillListResponse parseListResponse(String jsonString) throws JSONException {
        SkillListResponse response = new SkillListResponse();
        response.parse(jsonString);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        SkillCateParamEntity entity = new SkillCateParamEntity();
        // All three values are copied at call time, so the entity reflects the fields as they are
        // when it is created.
        entity.categoryId = categoryId;
        entity.pageNum = pageNum;
        entity.pageSize = pageSize;
        return entity;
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
        // For categoryId 3, pageNum 1 and pageSize 20, the body is
        // {"categoryId":3,"pageNum":1,"pageSize":20}.
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("categoryId", categoryId);
            reqJson.put("pageNum", pageNum);
            reqJson.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson.toString().getBytes();
    }

    @URLBuilder.Path(host = "http://lite.service.example/", url = "/meebot/meebot-skill/skillmenu")
    private class SkillCateParamEntity extends BaseParamEntity {
        public int categoryId;

        public int pageNum;

        public int pageSize;

    }
}
