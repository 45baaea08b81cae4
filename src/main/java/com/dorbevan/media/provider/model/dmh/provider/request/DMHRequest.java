/*
 * Sends a caller-supplied JSON string to the DMH service as a request body. The inherited
 * HttpRequest flow takes its host and path from the inner parameter entity's annotation, along
 * with the common DMH parameters. The reply text is parsed into a DMHResponse, whose success
 * depends on the server's state field.
 */
package com.dorbevan.media.provider.model.dmh.provider.request;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import org.json.JSONException;

/**
 * 构建JSON结构 请求
 */

public class DMHRequest extends HttpRequest {

    public DMHRequest(String body) {
        this.body = body;
    }

    @Override
    public Object parseResponse(String result) throws JSONException {
        return parseDMHResponse(result);
    }

    public DMHResponse parseDMHResponse(String result) throws JSONException {
        DMHResponse response = new DMHResponse();
        // A JSONException from parse reaches the caller of parseResponse unchanged.
        response.parse(result);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new DMHParamEntity();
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
        return getBodyBytes();
    }

    private byte[] getBodyBytes() {
        // Without a charset argument, getBytes uses the platform default, which is UTF-8 on
        // Android and matches getCharset.
        return body.getBytes();
    }

    private String body;


    /**
     * The annotation names the host and path for this request. createParamEntity returns this
     * class, so the common DMH parameters are added as well.
     */
    @URLBuilder.Path(host = "https://apis.duiopen.com/", url = "apis/taihe")
    private class DMHParamEntity extends BaseDMHParamEntity {
        public DMHParamEntity() {
        }
    }

}
