/*
 * Describes the HTTP request for one page of a user's trace list: the body is a JSON object with
 * the user id under key "userid" plus "pageNum" and "pageSize" as numbers, sent with a JSON
 * content type. The response text becomes a TracePullResponse, from which getTraceInfo takes the
 * code and re-parses the raw data.
 */
package com.dorbevan.account.track;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class TracePullRequest extends HttpRequest {

    public String userId;
    public int pageNum;
    public int pageSize;

    public TracePullRequest(String userId, int pageNum, int pageSize) {
        this.userId = userId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public Object parseResponse(String data) throws JSONException {
        return createResponse(data);
    }

    public TracePullResponse createResponse(String data) throws JSONException {
        TracePullResponse response = new TracePullResponse();
        response.parse(data);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new AddressPullEntity();
    }

    @Override
    public byte[] getBody() {
        return buildBody();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }

    @URLBuilder.Path(host = "https://api.service.example/app/", url = "trace/item")
    private class AddressPullEntity extends BaseParamEntity {
        public String userId;
        public String pageNum;
        public String pageSize;
    }

    /**
     * A put failure is only printed, so the body may then lack that key.
     */
    private byte[] buildBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }
}
