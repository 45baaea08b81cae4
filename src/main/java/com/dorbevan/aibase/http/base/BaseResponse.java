package com.dorbevan.aibase.http.base;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the app's servers: {"code": "0", "message": "...", "status": 2000, ...}. parse()
 * keeps the raw text and reads the common fields; subclasses read their data in parse or
 * parseResponse. The other parse names below are the same step under the names subclasses call.
 */
public class BaseResponse {

    private String rawResponse;
    /** The server's code as text ("0", "00", ...), from "code" or else "rescode". */
    protected String code;
    private String message;
    private int status = -1;

    public void parse(String response) throws JSONException {
        parseResponse(response);
    }

    public void parseResponse(String response) throws JSONException {
        parseJson(response);
    }

    /** Keeps the text and reads code, message and status; text that is no JSON object leaves them unset. */
    public void parseJson(String response) {
        rawResponse = response;
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            code = json.has("code") ? json.optString("code") : json.optString("rescode", null);
            message = json.optString("message", json.optString("msg"));
            status = json.optInt("status", -1);
        } catch (JSONException e) {
            Logger.w("BaseResponse", "not a JSON object: " + response);
        }
    }

    public void parseResult(String response) {
        parseJson(response);
    }

    public void parseContent(String response) {
        parseJson(response);
    }

    public void parseBody(String response) {
        parseJson(response);
    }

    public void handleResponse(String response) {
        parseJson(response);
    }

    public void parseHeader(String response) {
        parseJson(response);
    }

    public void parseBase(String response) {
        parseJson(response);
    }

    public void parseCommon(String response) {
        parseJson(response);
    }

    public void checkResult(String response) {
        parseJson(response);
    }

    public boolean checkSuccess() {
        return isSuccess();
    }

    public boolean isSuccess() {
        return getCode() == 0;
    }

    /** The code as a number; -1 when there is none or it is no number. */
    public int getCode() {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getResultCode() {
        return getCode();
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message='" + message + "'}";
    }
}
