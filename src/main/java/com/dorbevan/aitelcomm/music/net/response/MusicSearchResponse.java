/*
 * Parses a search reply: after base parsing and a release-level log of the raw JSON, the shared
 * parser fills songs and returns a string stored in result.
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

public class MusicSearchResponse extends BaseResponse {
    public String result;
    public List<MusicInfo> songs = new ArrayList<>();

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.logWithLevel("MusicHttpAPI", json, LogLevel.RELEASE);
        // The same list instance created at construction is filled here, so a reference taken
        // before parsing sees the new items.
        result = MusicListParser.getInstance().parseMusicList(json, songs);
    }
}
