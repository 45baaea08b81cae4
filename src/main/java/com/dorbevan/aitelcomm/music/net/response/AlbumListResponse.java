/*
 * Turns a raw JSON reply into album records: the base class parsing runs first, then the shared
 * parser singleton reads album items into the public albums list.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AlbumListResponse extends BaseResponse {
    /**
     * Created empty, so callers see an empty list rather than null.
     */
    public List<AlbumInfo> albums = new ArrayList<>();

    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
        MusicListParser.getInstance().parseAlbumItems(albums, json);
    }
}
