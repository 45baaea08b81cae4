/*
 * Parses a reply through the base JSON parser, then keeps the raw reply text in data.
 */
package com.norrenia.blehud.net;

import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class FeedbackResponse extends BaseResponse {
    public String data;

    public void parse(String response) throws JSONException {
        super.parseJson(response);
        data = response;
    }
}
