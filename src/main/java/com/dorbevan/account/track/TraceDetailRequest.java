/*
 * Describes the HTTP request for one trace's detail: the body is a JSON object carrying the user
 * id under key "userid" and the session id under "sessionId", sent with a JSON content type. The
 * response text is turned into a TraceDetailResponse, which getTraceDetail reads through its code
 * and raw data.
 */
package com.dorbevan.account.track;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceDetailRequest extends HttpRequest {

    public String userId;
    public String sessionId;

    public TraceDetailRequest(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    @Override
    public Object parseResponse(String data) throws JSONException {
        return createResponse(data);
    }

    public TraceDetailResponse createResponse(String data) throws JSONException {
        TraceDetailResponse response = new TraceDetailResponse();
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
        // Returns the full "charset=UTF-8" form, not just the charset name.
        return "charset=UTF-8";
    }

    @URLBuilder.Path(host = "https://api.service.example/app/", url = "trace/traceDetail")
    private class AddressPullEntity extends BaseParamEntity {
        public String userId;
        public String sessionId;
    }

    /**
     * A put failure is only printed, so the body may then lack that key.
     */
    private byte[] buildBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }
}
