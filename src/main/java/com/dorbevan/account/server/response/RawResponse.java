/*
 * Runs the base class's parseResult on a reply, then keeps its raw text in body. If parsing
 * throws, body stays unset.
 */
package com.dorbevan.account.server.response;

import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class RawResponse extends BaseResponse {
    public String body;

    public void setBody(String body) throws JSONException {
        super.parseResult(body);
        this.body = body;
    }
}
