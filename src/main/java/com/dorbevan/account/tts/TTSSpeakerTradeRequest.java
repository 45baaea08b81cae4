/*
 * Builds the request for a TTS speaker trade URL. userid, ttsId and phone are sent twice: in the
 * param entity, whose annotation selects the getTradeUrl endpoint, and in a JSON body built by
 * getBody. The reply is parsed into TTSSpeakerTradeResponse.
 */
package com.dorbevan.account.tts;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.request.BaseAppRequest;
import com.dorbevan.common.entity.BaseUserInfoParamEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSSpeakerTradeRequest extends BaseAppRequest {

    public Context context;
    public String userId;
    public String ttsId;
    public String phone;

    @Override
    public Object parseResponse(String response) throws JSONException {
        return createResponse(response);
    }

    public TTSSpeakerTradeRequest(Context context, String userId, String ttsId, String phone) {
        this.context = context;
        this.userId = userId;
        this.ttsId = ttsId;
        this.phone = phone;
    }

    public TTSSpeakerTradeResponse createResponse(String response) throws JSONException {
        TTSSpeakerTradeResponse res = new TTSSpeakerTradeResponse();
        res.parseResponse(response);
        return res;
    }


    @Override
    public ParamEntity getParams() {
        // This TTSSpeakerSetParams is the private inner class of this request, not the one in
        // TTSSpeakerSetRequest, so it points at the getTradeUrl path.
        TTSSpeakerSetParams params = new TTSSpeakerSetParams(context);
        params.userid = userId;
        params.ttsId = ttsId;
        params.phone = phone;
        return params;
    }

    @Override
    public byte[] getBody() {

        // The body keys match the param field names, including the lower-case userid, e.g.
        // {"userid":"u","ttsId":"t","phone":"p"}; org.json drops a key whose value is null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("ttsId", ttsId);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("AppEngine", "TTSSpeakerTradeRequest getBody : " + jsonObject.toString());
        return jsonObject.toString().getBytes();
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
            url = "meebot/meebot-ttsRecord/getTradeUrl")
    private class TTSSpeakerSetParams extends BaseUserInfoParamEntity {
        public String userid;
        public String ttsId;
        public String phone;

        public TTSSpeakerSetParams(Context context) {
            super(context);
        }
    }

}
