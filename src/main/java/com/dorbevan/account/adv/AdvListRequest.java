/*
 * Fetches the advertisement list for one user. The body is a JSON object that holds only the user
 * id, and the reply is parsed into an AdvListResponse. Unlike the click, close and shown requests,
 * it takes no Context, and its parameter entity extends the plain BaseParamEntity rather than the
 * user-info entity.
 */
package com.dorbevan.account.adv;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.request.BaseAppRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvListRequest extends BaseAppRequest {

    public String userId;

    public AdvListRequest(String userId) {
        this.userId = userId;
    }

    /**
     * Reached through parseResponse; a JSONException from parsing is thrown on to the caller.
     */
    public AdvListResponse createResponse(String responseData) throws JSONException {
        AdvListResponse response = new AdvListResponse();
        response.parse(responseData);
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

    @Override
    public Object parseResponse(String responseData) throws JSONException {
        return createResponse(responseData);
    }

    /**
     * Serializes to {"userid":…}. A JSONException is only printed, and the object is still
     * returned as bytes.
     */
    private byte[] buildBody() {
        JSONObject content = new JSONObject();
        try {
            content.put("userid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content.toString().getBytes();
    }
    @URLBuilder.Path(host = "http://service.example/", url = "/meebot/api/avertisement")
    private class AdvListParamEntity extends BaseParamEntity {
        public String userId;
    }
}
