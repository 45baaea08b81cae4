/*
 * Handles the reply to a history-list addition by logging the raw body only; no fields are filled
 * from it.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

/**
 * 添加正在播放的音乐到历史列表
 *
 */
public class MusicAddHistorylistResponse extends BaseResponse{
    @Override
    public void parse(String response) throws JSONException {
        AILog.d("MusicHttpAPI", response, LogLevel.RELEASE);
    }
}
