/*
 * Parses a recommendation list: base parsing runs, the raw text is logged, and the shared parser
 * receives the pre-created songs list together with the JSON.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RecommendListResponse extends BaseResponse {
    public List<MusicInfo> songs = new ArrayList<>();

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.log("NetEaseRecommendListResponse", json);
        // The list comes first and the JSON second here, the reverse of the parseMusicList calls
        // in sibling responses.
        MusicListParser.getInstance().parseRecommendList(songs, json);
    }
}
