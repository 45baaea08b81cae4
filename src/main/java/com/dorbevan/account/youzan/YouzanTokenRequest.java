/*
 * Requests a Youzan login token. createParamEntity copies userId and phoneNum into an annotated
 * param entity for the yz-login endpoint. The body is an empty JSON object, and the reply is
 * parsed into a YouzanTokenResponse.
 */
package com.dorbevan.account.youzan;

import com.dorbevan.aibase.http.base.BaseRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有赞登录请求
 */
public class YouzanTokenRequest extends BaseRequest {
    /**
     * Read when createParamEntity runs, so this field and phoneNum must be set before the entity
     * is created.
     */
    public String userId;
    public String phoneNum;

    @Override
    public Object parseResult(String json) throws JSONException {
        return parseYouzanTokenResponse(json);
    }


    /**
     * 解析json
     */
    public YouzanTokenResponse parseYouzanTokenResponse(String json) throws JSONException {
        YouzanTokenResponse response = new YouzanTokenResponse();
        response.parseResponse(json);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        // Unlike the order requests, the user values go into the param entity's fields rather than
        // into the body.
        UploadCarInfoParmas params = new UploadCarInfoParmas();
        params.userId = this.userId;
        params.phoneNum = this.phoneNum;
        return params;
    }

    @URLBuilder.Path(host = "https://account.vendor.example/luobo/", url = "yz/yz-login")
    private class UploadCarInfoParmas extends BaseParamEntityExt {
        public String userId;
        public String phoneNum;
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

    /**
     * Always the bytes of {}, since the user data travels in the parameter entity.
     */
    private byte[] buildBody() {
        return new JSONObject().toString().getBytes();
    }
}
