/*
 * Parses a NetEase recommended-content reply with parseTotalTabList, the same parser
 * NetEaseTopListResponse uses for any ctype other than the hot list.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import java.util.List;

import org.json.JSONException;

/**
 * netease recommend content response
 *
 */
public class NetEaseRecommendContentResponse extends BaseResponse{
    public List<MusicInfo> list;
    @Override
    public void parse(String response) throws JSONException {
        AILog.d("NetEaseRecommendContentResponse", response);
        // The field is replaced by the parser's returned list, so it is null until parse has run.
        list = MusicListParse.getInstance().parseTotalTabList(response);
    }
}
