/*
 * Handles a reply only by base class parsing followed by a release-level log of the raw JSON under
 * the MusicHttpAPI tag; no fields are filled.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class MusicLogResponseC extends BaseResponse {
    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.logWithLevel("MusicHttpAPI", json, LogLevel.RELEASE);
    }
}
