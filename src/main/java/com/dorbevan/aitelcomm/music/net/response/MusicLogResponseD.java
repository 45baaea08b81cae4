/*
 * After base class parsing, writes the raw JSON to the release-level log under the MusicHttpAPI
 * tag; nothing else is extracted from the reply.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class MusicLogResponseD extends BaseResponse {
    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.logWithLevel("MusicHttpAPI", json, LogLevel.RELEASE);
    }
}
