/*
 * Issues a GET to the banner item path and parses the reply into a BannerUrlResponse. The param
 * entity supplies only the host and path through its annotation. getBody returns an empty JSON
 * object, so nothing request-specific is added here.
 */
package com.dorbevan.account.banner;

import com.dorbevan.aibase.http.base.HttpGetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerUrlRequest extends HttpGetRequest {

    public BannerUrlRequest() {

    }

    @Override
    public Object handleResponse(String body) throws JSONException {
        return parseResponse(body);
    }

    public BannerUrlResponse parseResponse(String body) throws JSONException {
        BannerUrlResponse result = new BannerUrlResponse();
        result.parse(body);
        return result;
    }

    @Override
    public ParamEntity getParamEntity() {
        // A new instance is made on each call; only its annotation matters, since it has no
        // fields.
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
        // Always the bytes of "{}"; whether a GET actually sends them is up to the base request
        // class.
        return jo.toString().getBytes();
    }

    @URLBuilder.Path(host = "http://lite.company.example/", url = "meebot/banner/item")
    private class UploadCarInfoParmas extends BaseParamEntityExt {

    }

}
