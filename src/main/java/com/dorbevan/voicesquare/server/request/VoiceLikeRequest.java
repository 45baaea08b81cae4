/*
 * Describes a request that records a like for one voice item. The constructor stores the user's
 * phone and the voice id, and getBody writes them as JSON with JSON headers. The annotated
 * RequestParam names the endpoint. handleResponse passes the reply to parseResponse, which returns
 * a VoiceLikeResponse.
 */
package com.dorbevan.voicesquare.server.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.voicesquare.server.response.VoiceLikeResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceLikeRequest extends HttpRequest {

    private String phone;
    private long voiceId;

    public VoiceLikeRequest(String phone, long id) {
        this.phone = phone;
        this.voiceId = id;
    }

    @Override
    public Object handleResponse(String response) throws JSONException {
        // Hands back the typed VoiceLikeResponse as an Object. Malformed JSON surfaces as a
        // JSONException to the caller.
        return parseResponse(response);
    }

    public VoiceLikeResponse parseResponse(String response) throws JSONException {
        VoiceLikeResponse voiceLikeResponse = new VoiceLikeResponse();
        voiceLikeResponse.parseResponse(response);
        return voiceLikeResponse;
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
            // Under org.json, putting a null value removes the key, so a null phone leaves "phone"
            // out of the body entirely.
            jsonObject.put("phone", this.phone);
            jsonObject.put("voiceId", this.voiceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    /**
     * Exists only to carry the endpoint annotation and adds no parameters.
     */
    @URLBuilder.Path(host = "http://api.server.example/", url = "meebot/voice/uploadLike")
    class RequestParam extends BaseParamEntity {

    }
}
