/*
 * Turns a ranking response body into MediaInfo entries for the rank named at construction. parse
 * runs the base parsing, logs the raw body, and then passes the list, the body and the rank name
 * to the shared MusicListParser.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.net;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.media.provider.base.db.MediaInfo;
import com.dorbevan.media.provider.model.xmly.provider.request.util.MusicListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Ximalaya ranking response to handle ranking related response.
 */
public class XmlyRankResponse extends BaseResponse {

    public String rankName;

    /**
     * Created at construction so callers can read it before parse runs.
     */
    public List<MediaInfo> mediaInfos = new ArrayList<>();

    /**
     * @param rankName name of the rank to get;
     */
    public XmlyRankResponse(String rankName) {
        this.rankName = rankName;
    }

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);
        Logger.d("XmlyRankResponse", "result = " + response);
        MusicListParser.getInstance().parseMediaInfos(mediaInfos, response, rankName);
    }
}
