/*
 * Parses a song-URL reply: after base parsing and a log of the raw text, the parser builds a map
 * that replaces songUrls.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.net.MusicListParser;

import java.util.Map;

import org.json.JSONException;

public class SongUrlResponse extends BaseResponse{
    /**
     * Keys are Long and values String, as returned by the parser; null until parseResponse
     * completes.
     */
    public Map<Long, String> songUrls;
    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        Logger.log("NetEaseGetURLResponse", "result: " + json);
        songUrls = MusicListParser.getInstance().parseNetEaseAudioUrls(json);
    }
}
