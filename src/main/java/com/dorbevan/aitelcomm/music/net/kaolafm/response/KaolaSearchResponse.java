/*
 * Parses a Kaola search reply into album entries: parseAlbumList fills the prepared list and
 * returns an id string that is kept in id.
 */
package com.dorbevan.aitelcomm.music.net.kaolafm.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class KaolaSearchResponse extends BaseResponse {

    public List<AlbumInfo> list = new ArrayList<>();
    public String id;

    @Override
    public void parse(String response) throws JSONException {
        AILog.d("KaolaHttpAPI", response);
        // The list is passed in and never reassigned, so it stays non-null even when the reply
        // holds no albums.
        id = MusicListParse.getInstance().parseAlbumList(response, list);
    }
}
