/*
 * Reports a click on one advertisement. The request holds a user id and an advertisement id, turns
 * them into a JSON body, and parses the server's reply into an AdvClickResponse. The base request
 * class calls the overridden hooks. createParamEntity supplies the annotated entity whose Path
 * names the click-count endpoint, and getBody and parseResponse hand off to the private helpers.
 */
package com.dorbevan.account.adv;

import android.content.Context;

import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.request.BaseAppRequest;
import com.dorbevan.common.entity.BaseUserInfoParamEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvClickRequest extends BaseAppRequest {

    /**
     * Kept only so that createParamEntity can pass it to the user-info parameter entity.
     */
    private Context context2;

    public String userId;

    public String advId;

    public AdvClickRequest(Context context, String userId, String advId) {
        this.context2 = context;
        this.userId = userId;
        this.advId = advId;
    }

    /**
     * Parses the raw reply into a new response object; a JSONException from parsing reaches the
     * caller.
     */
    public AdvClickResponse createResponse(String responseData) throws JSONException {
        AdvClickResponse response = new AdvClickResponse();
        response.parse(responseData);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new AdvShowedParamEntity(context2);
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
     * Produces {"userid":…,"id":…}. putOpt leaves out the "id" key when advId is null. A
     * JSONException is only printed, so the returned bytes still hold whatever keys were added
     * before it.
     */
    private byte[] buildBody() {
        JSONObject content = new JSONObject();
        try {
            content.put("userid", userId);
            content.putOpt("id", advId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content.toString().getBytes();
    }
    @URLBuilder.Path(host = "http://service.example/", url = "/meebot/api/avertisement/clickTimes")
    private class AdvShowedParamEntity extends BaseUserInfoParamEntity {
        public String advId;
        public String userId;
        public AdvShowedParamEntity(Context context) {
            super(context);
        }
    }
}
