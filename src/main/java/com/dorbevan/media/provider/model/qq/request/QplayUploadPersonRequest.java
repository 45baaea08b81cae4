/*
 * Posts a caller-supplied JSON string unchanged as the request body and parses the reply into
 * QPlayUploadPersonResponse. Unlike the radio and rank requests, it extends HttpRequest and sends
 * no named parameters.
 */
package com.dorbevan.media.provider.model.qq.request;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;

public class QplayUploadPersonRequest extends HttpRequest {

    public String json;
    @Override
    public Object parseBody(String bodyString) throws JSONException {
        return parseResponse(bodyString);
    }

    @URLBuilder.Path(host = "http://api.example/",
            url = "meebot/song/upload")
    private class QAParams extends BaseParamEntity {
    }

    public QplayUploadPersonRequest(String json) {
        this.json = json;
    }

    public QPlayUploadPersonResponse parseResponse(final String bodyString)
         throws JSONException {
        QPlayUploadPersonResponse mQPlayUploadPersonResponse = new QPlayUploadPersonResponse();
        mQPlayUploadPersonResponse.parse(bodyString);
        return mQPlayUploadPersonResponse;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new QAParams();
    }


    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return buildBody();
    }

    /**
     * Logs the json, then sends its raw bytes in the platform default charset. A null json throws
     * NullPointerException here.
     */
    private byte[] buildBody() {
        Logger.d("QplayUploadPersonReques", "json :" + json);
        return json.getBytes();
    }
}
