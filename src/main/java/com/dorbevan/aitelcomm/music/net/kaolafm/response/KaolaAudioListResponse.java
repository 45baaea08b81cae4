/*
 * Parses a Kaola audio list reply: the shared parser fills kaolaMusicList with tracks, and the id
 * string it returns is kept.
 */
package com.dorbevan.aitelcomm.music.net.kaolafm.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class KaolaAudioListResponse extends BaseResponse {

    public List<MusicInfo> kaolaMusicList = new ArrayList<>();
    public String id;

    @Override
    public void parse(String response) throws JSONException {
        AILog.d("KaolaHttpAPI", response);
        // The list is handed to the parser rather than returned, so the field is never reassigned
        // and stays non-null after parse.
        id = MusicListParse.getInstance().parseKaolaAudioList(response, kaolaMusicList);
    }
}
