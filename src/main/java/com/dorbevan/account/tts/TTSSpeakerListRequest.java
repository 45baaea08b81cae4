/*
 * Builds the request that fetches the TTS speaker list. getParams supplies a param entity that
 * carries userId, and the entity's path annotation selects the pullTtsResource endpoint.
 * parseResponse hands the raw body to createResponse, which returns a parsed
 * TTSSpeakerListResponse.
 */
package com.dorbevan.account.tts;

import com.dorbevan.aibase.http.base.BaseRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;

public class TTSSpeakerListRequest extends BaseRequest {
    public String userId;

    @Override
    public Object parseResponse(String response) throws JSONException {
        return createResponse(response);
    }


    public TTSSpeakerListRequest(String userId) {
        this.userId = userId;
    }

    public TTSSpeakerListResponse createResponse(String response) throws JSONException {
        TTSSpeakerListResponse res = new TTSSpeakerListResponse();
        res.parseResponse(response);
        return res;
    }


    @Override
    public ParamEntity getParams() {
        // Only userId is sent from this request; the entity's annotation supplies the host and
        // endpoint path.
        TTSSpeakerListParams params = new TTSSpeakerListParams();
        params.userId = userId;
        return params;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }


    /**
     * The host and url in this annotation form the endpoint that these params are sent to.
     */
    @URLBuilder.Path(host = "https://lite.example/",
            url = "meebot/meebot-ttsRecord/pullTtsResource")
    private class TTSSpeakerListParams extends BaseParamEntityExt {
        public String userId;
    }

}
