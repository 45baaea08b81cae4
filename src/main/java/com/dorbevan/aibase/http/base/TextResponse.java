package com.dorbevan.aibase.http.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer whose code is text ("00" or "0" is success).
 */
public abstract class TextResponse {

    private String body;
    private String code;

    public abstract void parse(String body);

    protected void parseCommon(String body) {
        this.body = body;
        try {
            code = new JSONObject(body).optString("code");
        } catch (JSONException e) {
            code = null;
        }
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccess() {
        return "00".equals(code) || "0".equals(code);
    }
}
