/*
 * Runs the base class parsing and then logs the raw JSON at release level under the MusicHttpAPI
 * tag, keeping no parsed data of its own.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class MusicLogResponseB extends BaseResponse {
    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.logWithLevel("MusicHttpAPI", json, LogLevel.RELEASE);
    }
}
