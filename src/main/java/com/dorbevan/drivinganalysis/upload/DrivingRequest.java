/*
 * Describes the HTTP request that posts a driving-detail log. It sends caller-supplied bytes as a
 * JSON body, with login headers taken from the account store. The reply is parsed into a
 * DrivingResponse, whose code the uploader checks to delete or keep the file.
 */
package com.dorbevan.drivinganalysis.upload;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.util.Map;

import org.json.JSONException;

public class DrivingRequest extends HttpRequest {

    private byte[] body;
    private Context context;

    @Override
    public Object parseResponse(String content) throws JSONException {
        return parseDrivingResponse(content);
    }

    public DrivingRequest(Context context) {
        this.context = context;
    }

    /**
     * A null argument leaves the previous body in place. When nothing was ever set, getBody hands
     * back null.
     */
    public void setBody(byte[] body) {
        if (body != null) {
            this.body = body;
        }
    }

    public DrivingResponse parseDrivingResponse(String response) throws JSONException {
        DrivingResponse res = new DrivingResponse();
        res.parse(response);
        return res;
    }

    @Override
    public ParamEntity newParamEntity() {
        return new LogRequestParam();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The stored token goes out as userId only when it is not empty. isLogin is always
        // present, as 1 when the account store is ready and 0 otherwise.
        Map<String, String> params = super.getHeaders();
        String token = MmkvAccountPreferences.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("userId", token);
        }
        params.put("isLogin", MmkvAccountPreferences.getInstance().isReady() ? "1" : "0");

        return params;
    }

    /**
     * The path annotation on this parameter entity gives the endpoint for driving-detail reports.
     */
    @URLBuilder.Path(host = "https://api.example/service/", url = "trace/report/drivingDetails")
    class LogRequestParam extends BaseParamEntity {
    }
}
