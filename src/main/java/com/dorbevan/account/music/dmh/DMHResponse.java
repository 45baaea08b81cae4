/*
 * Keeps the raw reply text and reads the state flag, error code and error message from its
 * top-level JSON object. isSuccess is just that state flag.
 */
package com.dorbevan.account.music.dmh;

import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DMH reply: {"state": true, "errcode": "..", "errmsg": "..", "data": ..}; getBody gives the whole
 * text.
 */
public class DMHResponse extends BaseResponse {

    private String body;
    private boolean state;
    private String errcode = "";
    private String errmsg = "";

    @Override
    public void parse(String result) throws JSONException {
        // The text is stored before parsing, so getBody still returns it when the JSONObject
        // constructor throws.
        body = result;
        JSONObject json = new JSONObject(result);
        // optBoolean yields false when "state" is missing or not boolean-like, so such a reply
        // counts as a failure; optString yields "" for a missing code or message.
        state = json.optBoolean("state");
        errcode = json.optString("errcode");
        errmsg = json.optString("errmsg");
    }

    public String getBody() {
        return body;
    }

    @Override
    public boolean isSuccess() {
        return state;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    @Override
    public String toString() {
        return "DMHResponse{state=" + state + ", errcode='" + errcode + "', errmsg='" + errmsg + "'}";
    }
}
