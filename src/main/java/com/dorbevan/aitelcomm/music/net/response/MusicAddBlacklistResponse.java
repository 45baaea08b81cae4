/*
 * Parses the reply to a blacklist addition as a track list through parseMusicList and keeps the id
 * that call returns. The raw body is logged with LogLevel.RELEASE.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * add blacklist
 *
 */
public class MusicAddBlacklistResponse extends BaseResponse {

    public List<MusicInfo> list = new ArrayList<>();

    public String id;

    @Override
    public void parse(String response) throws JSONException {
        AILog.d("MusicHttpAPI", response, LogLevel.RELEASE);
        // The list is filled in place by the parser, so the field itself is never replaced and
        // never becomes null.
        id = MusicListParse.getInstance().parseMusicList(response,list);
    }
}
