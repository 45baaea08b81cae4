/*
 * Parses a NetEase track-URL reply into a map from long keys to URL strings through
 * parseNetEaseAudioUrl; map stays null until parse runs.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import java.util.Map;

import org.json.JSONException;

public class NetEaseGetURLResponse extends BaseResponse {
    public Map<Long, String> map;

    @Override
    public void parse(String response) throws JSONException {
        AILog.d("NetEaseGetURLResponse", "result: " + response);
        map = MusicListParse.getInstance().parseNetEaseAudioUrl(response);
    }
}
