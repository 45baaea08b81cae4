/*
 * Describes a paged fetch of voice items. The constructor stores an id and paging values, getBody
 * serialises them into a JSON object, and getHeaders marks the exchange as JSON. The RequestParam
 * annotation carries the host and endpoint path. A reply string reaches handleResponse, which
 * hands it to parseResponse to build a PullVoiceResponse.
 */
package com.dorbevan.voicesquare.server.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.voicesquare.server.response.PullVoiceResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PullVoiceRequest extends HttpRequest {

    private long id;
    private int pageNum;
    private int pageSize;

    public PullVoiceRequest(long id, int pageNum, int pageSize) {
        this.id = id;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public Object handleResponse(String response) throws JSONException {
        // Returns the typed PullVoiceResponse as a plain Object, so the base method yields the
        // parsed result rather than the raw string.
        return parseResponse(response);
    }

    public PullVoiceResponse parseResponse(String response) throws JSONException {
        PullVoiceResponse pullVoiceResponse = new PullVoiceResponse();
        // A JSONException from malformed text propagates out of both parseResponse and
        // handleResponse.
        pullVoiceResponse.parseResponse(response);
        return pullVoiceResponse;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new RequestParam();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Accept", "application/json");
        return header;
    }

    @Override
    public byte[] getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The key order does not matter to a JSON reader; if one put failed, the keys added
            // before it would still be sent.
            jsonObject.put("pageNum", this.pageNum);
            jsonObject.put("pageSize", this.pageSize);
            jsonObject.put("id", this.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    /**
     * Has no fields of its own and is only used for its annotation, which names the endpoint for
     * this request.
     */
    @URLBuilder.Path(host = "http://api.server.example/", url = "meebot/voice/item")
    class RequestParam extends BaseParamEntity {

    }
}
