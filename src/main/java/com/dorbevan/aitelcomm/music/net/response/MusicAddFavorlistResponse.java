/*
 * Handles the reply to a favorite-list request by logging the raw body; nothing is parsed or
 * exposed to callers.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

/**
 * 喜爱或添加到喜欢的列表接口
 *
 */
public class MusicAddFavorlistResponse extends BaseResponse{
    @Override
    public void parse(String response) throws JSONException {
        AILog.d("MusicHttpAPI", response, LogLevel.RELEASE);
    }
}
