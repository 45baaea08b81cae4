/*
 * Issues a GET to the config/get path and parses the reply into a HasActivityResponse. The param
 * entity carries only the endpoint annotation, and getBody returns an empty JSON object.
 */
package com.dorbevan.account.banner;

import com.dorbevan.aibase.http.base.HttpGetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

public class HasActivityRequest extends HttpGetRequest {

    public HasActivityRequest() {

    }

    @Override
    public Object handleResponse(String body) throws JSONException {
        return parseResponse(body);
    }

    public HasActivityResponse parseResponse(String body) throws JSONException {
        HasActivityResponse result = new HasActivityResponse();
        result.parse(body);
        return result;
    }

    @Override
    public ParamEntity getParamEntity() {
        // Despite its name, this entity points at config/get and carries no car data.
        return new UploadCarInfoParmas();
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

    private byte[] buildBody() {
        JSONObject jo=new JSONObject();
        // Always the bytes of "{}"; whether a GET sends them is up to the base request class.
        return jo.toString().getBytes();
    }

    @URLBuilder.Path(host = "https://aichat.company.example/", url = "config/get")
    private class UploadCarInfoParmas extends BaseParamEntityExt {

    }

}
