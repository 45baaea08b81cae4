/*
 * Parses a song-list reply exactly like the detail and search responses: base parsing, a
 * release-level log of the raw JSON, then the shared parser fills songs and returns result.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MusicHttpResponse extends BaseResponse {
    public String result;
    /**
     * Starts empty and is handed to the parser as the target list.
     */
    public List<MusicInfo> songs = new ArrayList<>();

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.logWithLevel("MusicHttpAPI", json, LogLevel.RELEASE);
        result = MusicListParser.getInstance().parseMusicList(json, songs);
    }
}
