/*
 * Marks one track as a favorite at the same upload-attribute path and parses the reply into a
 * MusicLogResponseB. Unlike the blacklist request, the JSON body is fixed once in the constructor,
 * so later changes to the MusicInfo do not change what is sent.
 */
package com.dorbevan.aitelcomm.music.net.request;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.response.MusicLogResponseB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicAddFavorlistRequest extends HttpRequest {

    /**
     * Holds a one-element array such as [{"audioId":7,"collection":1}], or stays null if the JSON
     * could not be built.
     */
    private String requestBody;

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    /**
     * The MusicInfo must be non-null, and only its id is read, once, here.
     */
    public MusicAddFavorlistRequest(MusicInfo musicInfo) {

        JSONArray results = new JSONArray();

        try {
            JSONObject fav = new JSONObject();
            fav.put("audioId", musicInfo.getMusicId());
            fav.put("collection", 1);
            results.put(fav);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (results.length() != 0) {
            requestBody = results.toString();
        }
    }

    public MusicLogResponseB parseResponse(String response) throws JSONException {
        MusicLogResponseB musicLogResponseB = new MusicLogResponseB();
        musicLogResponseB.parseResponse(response);
        return musicLogResponseB;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new MusicAddFavorlistRequestParam();
    }

    @Override
    public byte[] getRequestBody() {
        // A null or empty body yields null rather than an empty byte array.
        return !TextUtils.isEmpty(requestBody) ? requestBody.getBytes() : null;
    }

    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/upload/attr")
    class MusicAddFavorlistRequestParam extends BaseParamEntity {

    }
}
