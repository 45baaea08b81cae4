/*
 * Parses a recommended-content reply: after base parsing and a log of the raw text, the parser's
 * top-audio reader builds a new list that is assigned to songs.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParser;

import java.util.List;

import org.json.JSONException;

public class RecommendContentResponse extends BaseResponse {
    /**
     * Null until parseResponse completes, unlike the pre-filled lists in sibling responses, so
     * callers must check it.
     */
    public List<MusicInfo> songs;

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.log("NetEaseRecommendContentResponse", json);
        songs = MusicListParser.getInstance().parseTopAudios(json);
    }
}
