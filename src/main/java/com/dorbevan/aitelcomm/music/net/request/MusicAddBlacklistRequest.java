/*
 * Marks one track as blacklisted. The constructor keeps the MusicInfo, getRequestBody turns it
 * into a one-element JSON array each time it is called, and parseResult turns the reply into a
 * MusicSearchResponse. Because the body is built at send time, changes made to the MusicInfo after
 * construction are still sent.
 */
package com.dorbevan.aitelcomm.music.net.request;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.response.MusicSearchResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicAddBlacklistRequest extends HttpRequest {

    /**
     * Must be non-null by the time getRequestBody runs, because its id and favorite flag are read
     * there.
     */
    private MusicInfo musicInfo;

    public MusicAddBlacklistRequest(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    public MusicSearchResponse parseResponse(String response) throws JSONException {
        MusicSearchResponse searchResponse = new MusicSearchResponse();
        searchResponse.parseResponse(response);
        return searchResponse;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new MusicAddBlacklistRequestParam();
    }

    @Override
    public byte[] getRequestBody() {
        JSONArray results = new JSONArray();


        try {
            JSONObject fav = new JSONObject();
            fav.put("audioId", musicInfo.getMusicId());
            fav.put("black", 1);
            // A track that is already a favorite keeps collection=1 next to black=1, e.g.
            // [{"audioId":7,"black":1,"collection":1}]. Otherwise the collection key is left out.
            if (musicInfo.isFav()) {
                fav.put("collection", 1);
            }
            results.put(fav);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String audios = null;
        if (results.length() != 0) {
            audios = results.toString();
        }
        // The string is encoded with the platform default charset, and a null string gives a null
        // body.
        return !TextUtils.isEmpty(audios) ? audios.getBytes() : null;
    }

    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/upload/attr")
    class MusicAddBlacklistRequestParam extends BaseParamEntity {

    }
}
