/*
 * Parses a search reply in one of two modes chosen at construction. With singleResult set, the
 * parser extracts an album id string into result. Otherwise it passes first, hasMore and the songs
 * list to the audio reader.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchResponse extends BaseResponse {
    private static String TAG = "NetEaseSearchResponse";
    public List<MusicInfo> songs = new ArrayList<>();
    public String result;
    public boolean hasMore;
    public boolean first;
    public boolean singleResult;

    /**
     * The flags must be set here because parseResponse reads them; the argument order is first,
     * singleResult, hasMore, which differs from the field order.
     */
    public SearchResponse(boolean first, boolean singleResult, boolean hasMore){
        this.first = first;
        this.hasMore = hasMore;
        this.singleResult = singleResult;
    }

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.log(TAG, "result:" + json);
        // Only one output is produced per reply: result stays null in list mode, and songs stays
        // empty in single mode.
        if (singleResult){
            result = MusicListParser.getInstance().parseNetEaseAlbumId(json);
        } else {
            MusicListParser.getInstance().parseNetEaseAudio(first, hasMore, songs, json);
        }
    }
}
