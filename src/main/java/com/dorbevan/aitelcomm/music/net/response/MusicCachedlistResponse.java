/*
 * Handles the reply to a move into the cached list by logging the raw body; nothing else is
 * extracted.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

/**
 * 移入缓存列表
 *
 */
public class MusicCachedlistResponse extends BaseResponse{
    @Override
    public void parse(String response) throws JSONException {
        AILog.d("MusicHttpAPI", response, LogLevel.RELEASE);
    }
}
