/*
 * Parses the speaker-list reply. The header is parsed first, then code, msg and data are read from
 * the body, and Gson maps the data text into TTSSpeakerListInfo.
 */
package com.dorbevan.account.tts;

import com.google.gson.Gson;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.lanrovio.bean.TTSSpeakerListInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSSpeakerListResponse extends BaseResponse {
    public String code;
    public String message;
    public String data;
    public TTSSpeakerListInfo ttsSpeakerListInfo;

    public void parseResponse(String response) throws JSONException {
        super.parseHeader(response);
        try {
            JSONObject json = new JSONObject(response);
            code = json.optString("code");
            message = json.optString("msg");
            // optString returns "" when the key is missing, and it returns a nested object as its
            // JSON text, which Gson then maps.
            data = json.optString("data");
            Gson gson = new Gson();
            ttsSpeakerListInfo = gson.fromJson(data, TTSSpeakerListInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("TTSSpeakerListResponse", response);
    }

    @Override
    public String toString() {
        return "TTSSpeakerListResponse{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                ", ttsSpeakerListInfo=" + ttsSpeakerListInfo +
                '}';
    }

    @Override
    public boolean isSuccess() {
        // Success means code is exactly "0"; a missing code reads as "" and counts as failure.
        return "0".equals(code);
    }
}
