/*
 * Fetches a page of one hot-list category. The ctype string is sent as a parameter and also handed
 * to the TopListByNameResponse, so the parsed result is built with the category that was
 * requested. The paging values are fixed at construction and logged there.
 */
package com.dorbevan.aitelcomm.music.net.request;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.GetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.TopListByNameResponse;

import org.json.JSONException;

/**
 * 网易-->推荐/热门榜单
 */

public class NetEaseTopListRequest extends GetRequest {

    private int pageIndex;
    private int pageCount;
    private String ctype;

    public NetEaseTopListRequest(String ctype, int pageIndex, int pageCount) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.ctype = ctype;
        // Only the paging values are logged, not ctype.
        Logger.log("NetEaseTopListRequest", "pageIndex:" + pageIndex + ",pageCount:" + pageCount);
    }

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    public TopListByNameResponse parseResponse(String response) throws JSONException {
        // The response object is constructed with the same ctype that createParamEntity sends.
        TopListByNameResponse response2 = new TopListByNameResponse(ctype);
        response2.parseResponse(response);
        return response2;
    }

    @Override
    public ParamEntity createParamEntity() {
        NewMusicRequestParam recommendFMRequest = new NewMusicRequestParam();
        recommendFMRequest.pageIndex = pageIndex;
        recommendFMRequest.pageCount = pageCount;
        recommendFMRequest.ctype = ctype;

        return recommendFMRequest;
    }


    /**
     * Same path as the parameterless top-list request, but this one sends pageIndex, pageCount and
     * ctype rather than the page and size used by the hot_menu requests.
     */
    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/v1/hot_list")
    class NewMusicRequestParam extends BaseParamEntity {
        public int pageIndex;
        public int pageCount;
        public String ctype;
    }
}
