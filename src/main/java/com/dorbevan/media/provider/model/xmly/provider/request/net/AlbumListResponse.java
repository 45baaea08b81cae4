/*
 * Parses a recommendations reply into a list of Album objects on top of the base response parsing.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.net;

import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.media.provider.model.xmly.bean.Album;
import com.dorbevan.media.provider.model.xmly.provider.request.util.MusicListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AlbumListResponse extends BaseResponse {
    public List<Album> albums = new ArrayList<>();

    @Override
    public void parseResponse(String response) throws JSONException {
        super.parseResponse(response);
        // The base parse runs first, then MusicListParser appends albums from the same raw text
        // into the list created at construction.
        MusicListParser.getInstance().parseRecommendations(albums, response);
    }
}
