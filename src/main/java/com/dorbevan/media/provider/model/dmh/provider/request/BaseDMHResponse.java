/*
 * Turns a DMH server reply into a success flag, error code and error message. parse logs the raw
 * text, runs the inherited checkResult, then calls parseFields, which reads "state", "errcode" and
 * "errmsg". isSuccess reports the parsed state.
 */
package com.dorbevan.media.provider.model.dmh.provider.request;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDMHResponse extends BaseResponse {

    // 服务端返回的状态及错误码
    private boolean state = false;
    private String errorCode = "";
    private String errorMessage = "";
    private JSONObject jsonObject = null;

    public void parse(String result) throws JSONException {
        Logger.info("BaseDMHResponse", "parse() called with: result = [" + result + "]");
        // A JSONException from checkResult leaves parse before any field is read.
        checkResult(result);
        parseFields(result);
    }

    protected void parseFields(String result) {

        try {
            jsonObject = new JSONObject(result);
            // For missing keys the opt getters give defaults: false for state and "" for the
            // strings, so a reply without "state" counts as failure.
            state = jsonObject.optBoolean("state");
            errorCode = jsonObject.optString("errcode");
            errorMessage = jsonObject.optString("errmsg");
        } catch (JSONException e) {
            // Malformed JSON is caught here, so state keeps its earlier value, which is false on a
            // fresh instance.
            e.printStackTrace();
        }
    }

    public boolean isSuccess() {
        return state;
    }
}
