/*
 * Sends a GET request for the songs of one album. createParamEntity puts the album id into the id
 * field of AlbumParam, whose annotation gives the host and path. parseResult hands the response
 * body to a SearchResponse built with all three flags false.
 */
package com.dorbevan.aitelcomm.music.net.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.GetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.SearchResponse;

import org.json.JSONException;

/**
 * 网易-->专辑歌曲: the songs of the album found by NetEaseSearchRequest.
 */
public class NetEaseAlbumSearchRequest extends GetRequest {
    private final String albumId;

    public NetEaseAlbumSearchRequest(String albumId) {
        this.albumId = albumId;
    }

    @Override
    public Object parseResult(String response) throws JSONException {
        // None of the search, album or list flags is set, unlike the flags NetEaseSearchRequest
        // passes for its results. A body that is not valid JSON surfaces as a JSONException from
        // parseResponse.
        SearchResponse searchResponse = new SearchResponse(false, false, false);
        searchResponse.parseResponse(response);
        return searchResponse;
    }

    @Override
    public ParamEntity createParamEntity() {
        AlbumParam param = new AlbumParam();
        param.id = albumId;
        return param;
    }

    /**
     * The host and path of the request come from this annotation, not from the request class.
     */
    @URLBuilder.Path(host = "http://music.163.com/", url = "api/v1/album")
    class AlbumParam extends BaseParamEntity {
        public String id;
    }
}
