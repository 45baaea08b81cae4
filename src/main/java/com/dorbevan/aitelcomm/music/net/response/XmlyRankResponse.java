/*
 * Parses a ranking reply for one category set at construction: after base parsing and a log of the
 * raw text, the parser receives the songs list, the JSON and that category.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class XmlyRankResponse extends BaseResponse {
    public List<MusicInfo> songs = new ArrayList<>();

    public String category;

    /**
     * The category is stored as given and passed unchanged to the parser; it is public, so it can
     * be changed before parseResponse, and null is not checked here.
     */
    public XmlyRankResponse(String category) {
        this.category = category;
    }

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.log("XmlyRankResponse", "result = " + json);
        MusicListParser.getInstance().parseOneKeyListenAudios(songs, json, category);
    }
}
