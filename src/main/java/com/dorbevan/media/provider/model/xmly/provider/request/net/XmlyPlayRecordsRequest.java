/*
 * Posts a caller-supplied play-records body to the play_records endpoint and parses the reply into
 * a PlayRecordsResponse. The body string is fixed at construction and turned into bytes only when
 * getBody is called. The param object carries no fields of its own, only the path annotation.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.net;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;

public class XmlyPlayRecordsRequest extends HttpRequest {

    private String body;

    public XmlyPlayRecordsRequest(String body) {
        this.body = body;
    }

    @Override
    public Object parseResult(String str) throws JSONException {
        return parseRecords(str);
    }

    public PlayRecordsResponse parseRecords(String s) throws JSONException {
        PlayRecordsResponse response = new PlayRecordsResponse();
        response.parseResponse(s);
        return response;
    }

    @Override
    public byte[] getBody() {
        Logger.d("body=", body);
        // A null or empty body yields null, so no body bytes are supplied. Otherwise
        // String.getBytes encodes with the platform default charset.
        return TextUtils.isEmpty(body) ? null : body.getBytes();
    }

    @Override
    public ParamEntity createParam() {
        // RecordsParam adds no values; its only role is to carry the Path annotation naming host
        // and path.
        return new RecordsParam();
    }

    @URLBuilder.Path(host = "http://audio.example/ccs/audioAPI/xmly/", url = "play_records")
    private class RecordsParam extends BaseParamEntity {
    }
}
