/*
 * Parses the NetEase smart-recommendation reply into a track list. Unlike the Kaola responses, the
 * list is not created here.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import java.util.List;

import org.json.JSONException;

/**
 * 解析智能推荐接口
 *
 */
public class NetEaseRecommandTopListResponse extends BaseResponse{

    public List<MusicInfo> list;

    @Override
    public void parse(String response) throws JSONException {
        AILog.d("NetEaseTopListResponse", response);
        // list is null before parse and afterwards holds whatever list parseRecommandTopList
        // returns.
        list = MusicListParse.getInstance().parseRecommandTopList(response);
    }
}
