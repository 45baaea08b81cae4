/*
 * Parses a top-list reply: base parsing, a log of the raw text, then the parser's
 * recommend-top-list reader builds the list assigned to songs.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParser;

import java.util.List;

import org.json.JSONException;

public class TopListResponse extends BaseResponse {
    /**
     * Null until parseResponse completes.
     */
    public List<MusicInfo> songs;

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.log("NetEaseTopListResponse", json);
        songs = MusicListParser.getInstance().parseRecommendTopList(json);
    }
}
