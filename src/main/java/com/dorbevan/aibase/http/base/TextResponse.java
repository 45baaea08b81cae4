/*
 * Holds the body, code and message of a JSON answer. Subclasses implement parse and call
 * parseCommon to fill these fields, and isSuccess accepts only the codes "00" and "0".
 */
package com.dorbevan.aibase.http.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer whose code is text ("00" or "0" is success).
 */
public abstract class TextResponse {

    private String body;
    private String code;
    private String message;

    public abstract void parse(String body);

    protected void parseCommon(String body) {
        this.body = body;
        try {
            JSONObject json = new JSONObject(body);
            // A missing code gives an empty string from optString, so isSuccess is false.
            code = json.optString("code");
            message = json.optString("message");
        } catch (JSONException e) {
            // Text that is not a JSON object leaves code null, so isSuccess is false; message
            // keeps any earlier value.
            code = null;
        }
    }

    public String getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return "00".equals(code) || "0".equals(code);
    }
}
