/*
 * Runs only the base class parsing of the reply; the songs list is created empty when the object
 * is built.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MusicInfoListResponse extends BaseResponse {
    public List<MusicInfo> songs = new ArrayList<>();
    @Override
    public void parseResponse(String json) throws JSONException {
        super.parseResponse(json);
    }
}
