/*
 * Builds the request that selects a TTS speaker. getParams creates a user-info param entity from
 * the stored Context and adds ttsId, and the entity's path annotation picks the selectTtsRecoder
 * endpoint. The reply is parsed into a TTSSpeakerSetResponse.
 */
package com.dorbevan.account.tts;

import android.content.Context;

import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.request.BaseCarRequest;
import com.dorbevan.common.entity.BaseUserInfoParamEntity;

import org.json.JSONException;

public class TTSSpeakerSetRequest extends BaseCarRequest {

    public Context context;
    public String userId;
    public String ttsId;

    @Override
    public Object parseResponse(String response) throws JSONException {
        return createResponse(response);
    }

    public TTSSpeakerSetRequest(Context context, String userId, String ttsId) {
        this.context = context;
        this.userId = userId;
        this.ttsId = ttsId;
    }

    public TTSSpeakerSetResponse createResponse(String response) throws JSONException {
        TTSSpeakerSetResponse res = new TTSSpeakerSetResponse();
        res.parseResponse(response);
        return res;
    }


    @Override
    public ParamEntity getParams() {
        // The context goes to BaseUserInfoParamEntity, so it must be set before getParams is
        // called; ttsId is the only field this method sets.
        TTSSpeakerSetParams params = new TTSSpeakerSetParams(context);
        params.ttsId = ttsId;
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


    @URLBuilder.Path(host = "https://lite.example/",
            url = "meebot/meebot-ttsRecord/selectTtsRecoder")
    private class TTSSpeakerSetParams extends BaseUserInfoParamEntity {
        public String ttsId;

        /**
         * Passes the context to the base entity, which is the only use of the context in this
         * class.
         */
        public TTSSpeakerSetParams(Context context) {
            super(context);
        }
    }
}
