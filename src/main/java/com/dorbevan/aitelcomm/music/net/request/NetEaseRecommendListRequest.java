/*
 * Fetches one page of recommended lists. It copies page and size into an entity for the
 * hot_menu_list path and parses the reply into a RecommendListResponse.
 */
package com.dorbevan.aitelcomm.music.net.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.GetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.RecommendListResponse;

import org.json.JSONException;

/**
 * 网络电台-----------------------》获取推荐榜单列表
 */

public class NetEaseRecommendListRequest extends GetRequest {



    private int page;//页码
    private int size;

    /**
     * The values are fixed here and there is no setter, so reading another page needs a new
     * request object.
     */
    public NetEaseRecommendListRequest(int page, int size){
        this.page = page;
        this.size = size;
    }

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    public RecommendListResponse parseResponse(String response) throws JSONException {
        RecommendListResponse response2 = new RecommendListResponse();
        response2.parseResponse(response);
        return response2;
    }

    @Override
    public ParamEntity createParamEntity() {
        // A new entity is filled on every call from the stored page and size.
        NewMusicRequestParam recommendFMRequest = new NewMusicRequestParam();
        recommendFMRequest.page = page;
        recommendFMRequest.size = size;
        return recommendFMRequest;
    }

    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/v1/hot_menu_list")
    class NewMusicRequestParam extends BaseParamEntity {

        public int page;
        public int size;
    }
}
