/*
 * Uploads play records. The caller supplies the complete body string, which is logged and sent
 * unchanged, and the reply is parsed into a RawStringResponse.
 */
package com.dorbevan.aitelcomm.music.net.request;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.RawStringResponse;

import org.json.JSONException;

/**
 * 播放记录
 */
public class XmlyPlayRecordsRequest extends HttpRequest {

    /**
     * Not validated or rebuilt here; the caller decides its format.
     */
    private String body;

    public XmlyPlayRecordsRequest(String body) {
        this.body = body;
    }

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    public RawStringResponse parseResponse(String response) throws JSONException {
        RawStringResponse response2 = new RawStringResponse();
        response2.parseResponse(response);
        return response2;
    }


    @Override
    public byte[] getRequestBody() {
        // The full body goes to the log on every call.
        Logger.log("body=", body);
        // A null or empty body gives null rather than an empty array.
        return !TextUtils.isEmpty(body) ? body.getBytes() : null;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new RecordsParam();
    }

    @URLBuilder.Path(host = "http://www.musichub.example/ccs/audioAPI/xmly/", url = "play_records")
    private class RecordsParam extends BaseParamEntity {

    }
}
