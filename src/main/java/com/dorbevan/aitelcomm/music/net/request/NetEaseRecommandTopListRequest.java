/*
 * Fetches the hot list with a parameterless get request and parses the reply into a
 * TopListResponse.
 */
package com.dorbevan.aitelcomm.music.net.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.GetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.TopListResponse;

import org.json.JSONException;

/**
 * 网易-->推荐/热门榜单
 */

public class NetEaseRecommandTopListRequest extends GetRequest {


    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    public TopListResponse parseResponse(String response) throws JSONException {
        TopListResponse response2 = new TopListResponse();
        response2.parseResponse(response);
        return response2;
    }

    @Override
    public ParamEntity createParamEntity() {
        // The entity has no fields, so only the annotated host and path shape the request.
        // NetEaseTopListRequest uses the same path and adds paging and a ctype.
        return new NewMusicRequestParam();
    }

    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/v1/hot_list")
    class NewMusicRequestParam extends BaseParamEntity {

    }
}
