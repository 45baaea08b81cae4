/*
 * Parses a NetEase recommendation list by letting parseRecommendList fill the prepared list;
 * unlike most replies here, it keeps no id.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NetEaseRecommendListResponse extends BaseResponse{
    public List<MusicInfo> list = new ArrayList<>();
    @Override
    public void parse(String response) throws JSONException {
        AILog.d("NetEaseRecommendListResponse", response);
        // Argument order here is list first, then response, the reverse of parseMusicList and
        // parseAlbumList; the call's return value is not used.
        MusicListParse.getInstance().parseRecommendList(list, response);
    }
}
