/*
 * Sends a DM data upload call. The user id goes into the query string through the param entity,
 * and the body is an empty JSON object. A Cookie header is added when one is available, and the
 * reply is parsed as a DMUploadResponse.
 */
package com.dorbevan.account.voice;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传DM数据请求
 */
public class DMUploadRequest extends HttpRequest {
    /**
     * Must be assigned before the request URL is built, because getCommonParam appends it as the
     * userid parameter.
     */
    public String userId;


    @Override
    public Object parseResult(String json) {
        return parseDMUploadResponse(json);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns an empty map when getCookie gives null or an empty string, so no Cookie header
        // is sent in that case.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        return headers;
    }
    /**
     * 解析json
     */
    public DMUploadResponse parseDMUploadResponse(String json)
    {
        DMUploadResponse response = new DMUploadResponse();
        response.parse(json);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new DMUploadParamEntity();
    }

    @URLBuilder.Path(host = "https://aichat.vendor.example/", url = "aichat/user/qa/up/dmdata/")
    private class DMUploadParamEntity extends BaseParamEntityExt
    {
        @Override
        public String getCommonParam() {
            // With common params a=1 and userId 42, this yields a=1&userid=42; the value is
            // concatenated as is.
            return super.getCommonParam()+"&userid="+userId;
        }
    }

    /**
     * 获取请求Body的Content Type
     */
    @Override
    public String getContentType() {
        return "application/json";
    }

    /**
     * 获取请求Body的Charset
     */
    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }

    /**
     * 获取请求Body
     */
    @Override
    public byte[] getBody() {
        return buildBody();
    }

    private byte[] buildBody() {


        return new JSONObject().toString().getBytes();
    }
}
