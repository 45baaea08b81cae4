package com.dorbevan.media.provider.model.xmly.provider.request.net;

import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

/**
 * Keeps the raw response body as a string.
 */
public class StringResponse extends BaseResponse {

    public String response;

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);
        // Stored only after the base parse succeeds. If that throws, the field stays null.
        this.response = response;
    }
}
