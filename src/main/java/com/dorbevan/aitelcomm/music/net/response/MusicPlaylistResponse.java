/*
 * Parses a play-by-list reply into tracks through parseMusicList, the same parser the blacklist
 * addition uses, and keeps the id string it returns.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Play by list
 *
 */
public class MusicPlaylistResponse extends BaseResponse{

    public List<MusicInfo> list = new ArrayList<>();

    public String id;

    @Override
    public void parse(String response) throws JSONException {
        AILog.d("MusicHttpAPI", response, LogLevel.RELEASE);
        // The parser fills the existing list in place, so the list stays non-null even when the
        // reply holds no tracks.
        id = MusicListParse.getInstance().parseMusicList(response,list);
    }
}
