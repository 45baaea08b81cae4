/*
 * Accepts a reply by running the base class parsing, then writing the raw JSON to the
 * release-level log under the MusicHttpAPI tag; it keeps no parsed fields.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class MusicLogResponseA extends BaseResponse {
    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.logWithLevel("MusicHttpAPI", json, LogLevel.RELEASE);
    }
}
