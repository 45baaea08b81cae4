/*
 * Keeps the reply text unchanged in rawText once base class parsing has run on it.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class RawStringResponse extends BaseResponse {
    public String rawText;

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        // Set only if super.parseResponse does not throw.
        rawText = json;
    }
}
