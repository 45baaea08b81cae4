/*
 * Fetches one page of a recommended list's content. The constructor takes the list id and paging
 * values, createParamEntity copies them into a new entity for the hot_menu_content path, and the
 * reply is parsed into a RecommendContentResponse.
 */
package com.dorbevan.aitelcomm.music.net.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.GetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.RecommendContentResponse;

import org.json.JSONException;

/**
 * 网络电台-----------------------》获取推荐榜单内容
 */

public class NetEaseRecommendContentRequest extends GetRequest {


    private int page;//页码
    private int size;
    private long id;

    /**
     * The argument order is id, then page, then size. Swapping the two int arguments compiles
     * without complaint, so callers must keep the order.
     */
    public NetEaseRecommendContentRequest(long id, int page, int size) {
        this.page = page;
        this.size = size;
        this.id = id;
    }

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    public RecommendContentResponse parseResponse(String response) throws JSONException {
        RecommendContentResponse response2 = new RecommendContentResponse();
        response2.parseResponse(response);
        return response2;
    }

    @Override
    public ParamEntity createParamEntity() {
        // A fresh entity is built on each call, but the values are fixed at construction, so every
        // build carries the same id and page.
        NewMusicRequestParam recommendFMRequest = new NewMusicRequestParam();
        recommendFMRequest.page = page;
        recommendFMRequest.size = size;
        recommendFMRequest.id = id;
        return recommendFMRequest;
    }

    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/v1/hot_menu_content")
    class NewMusicRequestParam extends BaseParamEntity {

        public int page;
        public int size;
        public long id;
    }
}
