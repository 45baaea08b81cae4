/*
 * Fetches version update details. The request carries only the parameters of its
 * BaseUserInfoParamEntity and an empty JSON body. Its reply is parsed into a
 * VersionUpdateResponse, whose version info the caller reads.
 */
package com.dorbevan.account.versionupdate;

import android.content.Context;

import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.request.BaseAppRequest;
import com.dorbevan.common.entity.BaseUserInfoParamEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新详情请求
 */
public class VersionUpdateRequest extends BaseAppRequest {

    @Override
    public Object parseResult(String json) throws JSONException {
        return parseVersionUpdateResponse(json);
    }

    /**
     * 构造方法
     */
    public VersionUpdateRequest(Context context) {
        this.context = context;
    }


    /**
     * 解析Json
     */
    public VersionUpdateResponse parseVersionUpdateResponse(String json) throws JSONException {
        VersionUpdateResponse response = new VersionUpdateResponse();
        response.parseResponse(json);
        return response;
    }

    /**
     * 创建请求的参数
     *
     * @return 返回参数
     */
    @Override
    public ParamEntity createParamEntity() {
        // The Path annotation on the inner class selects the getDetails endpoint; the context is
        // handed to the BaseUserInfoParamEntity constructor.
        return new VersionUpdateRequestParam(context);
    }

    @URLBuilder.Path(host = "https://lite.vendor.example/meebot/version-reminder/", url = "getDetails")
    private class VersionUpdateRequestParam extends BaseUserInfoParamEntity {

        /**
         * 构造方法
         *
         * @param context 上下文
         */
        public VersionUpdateRequestParam(Context context) {
            super(context);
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

    /**
     * No fields are needed for this call, so the body is always the bytes of {}.
     */
    private byte[] buildBody() {
        return new JSONObject().toString().getBytes();
    }
}
