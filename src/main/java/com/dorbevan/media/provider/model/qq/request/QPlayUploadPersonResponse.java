/*
 * Parses an upload reply by reading its code and message, and treats only code "00" as success.
 */
package com.dorbevan.media.provider.model.qq.request;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QPlayUploadPersonResponse extends BaseResponse {

    private String message = "";

    public void parse(String json) throws JSONException {
        super.parseJson(json);
        // Errors from this second read are printed and swallowed, leaving code and message
        // unchanged. Missing keys give empty strings, so isSuccess then returns false.
        try {
            JSONObject result = new JSONObject(json);
            this.code = result.optString("code");
            this.message = result.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("QplayUploadPersonResponse", json);
    }

    @Override
    public boolean isSuccess() {
        return "00".equals(code);
    }
}
