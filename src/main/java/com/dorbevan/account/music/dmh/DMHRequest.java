/*
 * Hands a ready-made request body to the HTTP layer and turns the reply text into a DMHResponse.
 * getBody gives the stored text as bytes, getParamEntity supplies the nested DMHParamEntity, whose
 * URLBuilder.Path annotation carries the host and path, and parseBody lets a JSONException from
 * parsing escape to the caller.
 */
package com.dorbevan.account.music.dmh;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.media.provider.model.dmh.provider.request.BaseDMHParamEntity;

import org.json.JSONException;

/**
 * DMH music request; the JSON body is built by the caller (DmhRequestJson).
 */
public class DMHRequest extends HttpRequest<DMHResponse> {

    private final String body;

    public DMHRequest(String body) {
        this.body = body;
    }

    @Override
    public DMHResponse parseBody(String result) throws JSONException {
        DMHResponse response = new DMHResponse();
        response.parse(result);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        // A new entity is built on every call; it declares no fields of its own, only the path
        // annotation and what BaseDMHParamEntity holds.
        return new DMHParamEntity();
    }

    @Override
    public byte[] getBody() {
        return body.getBytes();
    }

    @URLBuilder.Path(host = "https://apis.duiopen.com/", url = "apis/taihe")
    public class DMHParamEntity extends BaseDMHParamEntity {
    }
}
