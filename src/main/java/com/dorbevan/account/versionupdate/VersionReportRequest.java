/*
 * Reports a version reminder back to the server. The constructor stores the context and the
 * reminder id. createParamEntity supplies the report endpoint through its annotated param entity.
 * getBody sends the id as a JSON object, and parseResult turns the reply into a
 * VersionReportResponse.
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
 * 版本升级上报请求
 */
public class VersionReportRequest extends BaseAppRequest {
    /**
     * Sent as the only field of the request body; it is set once in the constructor.
     */
    private int versionReminderId;

    @Override
    public Object parseResult(String json) throws JSONException {
        return parseVersionReportResponse(json);
    }

    /**
     * 构造方法
     */
    public VersionReportRequest(Context context, int versionReminderId) {
        this.context = context;
        this.versionReminderId = versionReminderId;
    }

    /**
     * 解析Json
     */
    public VersionReportResponse parseVersionReportResponse(String json) throws JSONException {
        VersionReportResponse response = new VersionReportResponse();
        response.parseResponse(json);
        return response;
    }

    @Override
    public ParamEntity createParamEntity() {
        // The inner class is non-static, so it is created through this request instance; its Path
        // annotation supplies the host and the report path.
        return new VersionReportRequestParam(context);
    }

    @URLBuilder.Path(host = "https://lite.vendor.example/meebot/version-reminder/", url = "report")
    private class VersionReportRequestParam extends BaseUserInfoParamEntity {

        /**
         * 构造方法
         *
         * @param context 上下文
         */
        public VersionReportRequestParam(Context context) {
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
     * For versionReminderId 12 this yields the bytes of {"versionReminderId":12}, encoded with the
     * platform default charset. A JSONException from put is only printed, and the body is then an
     * empty object.
     */
    private byte[] buildBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionReminderId", versionReminderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }
}
