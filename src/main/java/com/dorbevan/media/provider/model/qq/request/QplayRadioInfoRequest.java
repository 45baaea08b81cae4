/*
 * Describes a radio-station list request to the base HTTP framework. It supplies the URL through
 * the annotated parameter entity, the parameters qmvers and platform, an empty JSON body, and a
 * parser that produces QPlayRadioResponse.
 */
package com.dorbevan.media.provider.model.qq.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BaseRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class QplayRadioInfoRequest extends BaseRequest {
    private String qmVersion;

    public QplayRadioInfoRequest(String qmVersion) {
        this.qmVersion = qmVersion;
    }

    @Override
    public Object parseBody(String bodyString) throws JSONException {
        return parseRadioInfo(bodyString);
    }

    /**
     * The annotation gives the host and path, and the two public fields carry the request
     * parameters.
     */
    @URLBuilder.Path(host = "http://api.example/", url = "/meebot/music/radiostation")
    private class UploadCarInfoParmas extends BaseParamEntity {

        public String qmvers;
        public String platform;
    }

    public QPlayRadioResponse parseRadioInfo(final String bodyString) throws JSONException {
        QPlayRadioResponse mQPlayRadioResponse = new QPlayRadioResponse();
        mQPlayRadioResponse.parse(bodyString);
        return mQPlayRadioResponse;
    }

    @Override
    public ParamEntity getParamEntity() {
        UploadCarInfoParmas parmas = new UploadCarInfoParmas();
        parmas.qmvers = qmVersion;
        // platform is always the literal "android"; qmvers is whatever the constructor received,
        // possibly null.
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
        // The body is always the two bytes "{}", since an empty JSONObject serializes that way.
        return buildEmptyBody();
    }

    private byte[] buildEmptyBody() {
        JSONObject jsObject = new JSONObject();
        return jsObject.toString().getBytes();
    }
}
