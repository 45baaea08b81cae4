/*
 * Builds the request for the music item list the same way as the radio request. It uses the same
 * parameters and empty JSON body but a different path, and parses into QPlayRankResponse.
 */
package com.dorbevan.media.provider.model.qq.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BaseRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class QplayRankInfoRequest extends BaseRequest {

    private String qmVersion;
    /**
     * Delegates to parseRankInfo, and any JSONException from parsing reaches the caller.
     */
    @Override
    public Object parseBody(String bodyString) throws JSONException {
        return parseRankInfo(bodyString);
    }

    @URLBuilder.Path(host = "http://api.example/",
            url = "/meebot/music/item")
    private class UploadCarInfoParmas extends BaseParamEntity {
        public String qmvers;
        public String platform;
    }

    public QplayRankInfoRequest(String qmVersion) {
        this.qmVersion = qmVersion;
    }

    public QPlayRankResponse parseRankInfo(final String bodyString) throws JSONException {
        QPlayRankResponse mQPlayRankResponse = new QPlayRankResponse();
        mQPlayRankResponse.parse(bodyString);
        return mQPlayRankResponse;
    }

    /**
     * Builds a fresh parameter entity on each call, with qmvers from the constructor and platform
     * fixed to "android".
     */
    @Override
    public ParamEntity getParamEntity() {
        UploadCarInfoParmas parmas = new UploadCarInfoParmas();
        parmas.qmvers = qmVersion;
        parmas.platform = "android";
        return parmas;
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
        return buildEmptyBody();
    }

    /**
     * Yields "{}" encoded in the platform default charset, which is UTF-8 on Android.
     */
    private byte[] buildEmptyBody() {
        JSONObject jsObject = new JSONObject();
        return jsObject.toString().getBytes();
    }
}
