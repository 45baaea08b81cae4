/*
 * Sends a GET keyword search. The constructor stores the keywords, a result count and three flags.
 * createParamEntity turns them into the s, type and limit fields. parseResult builds a
 * SearchResponse with the same three flags, so the body is read the way it was requested. isAlbum
 * drives both sides: it picks the request type and tells the parser to expect albums.
 */
package com.dorbevan.aitelcomm.music.net.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.GetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.SearchResponse;

import org.json.JSONException;

/**
 * 网易-->关键字搜索: songs for the keywords, or (album search) the albums whose first id the
 * caller then opens with NetEaseAlbumSearchRequest.
 */
public class NetEaseSearchRequest extends GetRequest {
    private final String keywords;
    /**
     * size is sent as limit without any check, so zero or negative values reach the server as they
     * are.
     */
    private final int size;
    private final boolean isSearch;
    private final boolean isAlbum;
    private final boolean isList;

    public NetEaseSearchRequest(String keywords, int size, boolean isSearch, boolean isAlbum, boolean isList) {
        this.keywords = keywords;
        this.size = size;
        this.isSearch = isSearch;
        this.isAlbum = isAlbum;
        this.isList = isList;
    }

    @Override
    public Object parseResult(String response) throws JSONException {
        // All three flags come from the same fields used to build the request. An album request
        // (type 10) is therefore always parsed with isAlbum set.
        SearchResponse searchResponse = new SearchResponse(isSearch, isAlbum, isList);
        searchResponse.parseResponse(response);
        return searchResponse;
    }

    @Override
    public ParamEntity createParamEntity() {
        SearchParam param = new SearchParam();
        param.s = keywords;
        // type is 10 when isAlbum is set and 1 otherwise; isSearch and isList affect only parsing.
        // Example: keywords "jazz", size 5, isAlbum true gives s=jazz, type=10, limit=5.
        param.type = isAlbum ? 10 : 1;
        param.limit = size;
        return param;
    }

    @URLBuilder.Path(host = "http://music.163.com/", url = "api/search/get/web")
    class SearchParam extends BaseParamEntity {
        public String s;
        public int type;
        public int limit;
    }
}
