/*
 * Fetches recommended audio with a get request. setParams stores the type, size and a fresh
 * request id, createParamEntity copies them into an entity annotated with the recommend path, and
 * the reply is parsed into a MusicHttpResponse.
 */
package com.dorbevan.aitelcomm.music.net.request;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.GetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.response.MusicHttpResponse;

import org.json.JSONException;

public class MusicPlaylistRequest extends GetRequest {

    private int audioType;
    private int size;
    private String requestId;



    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }


    /**
     * Must be called before the request is built. Otherwise the entity carries 0, 0 and a null
     * request id.
     */
    public void setParams(int audioType, int size) {
        this.audioType = audioType;
        this.size = size;
        // The id is the current time in milliseconds as a decimal string, so each call to
        // setParams produces a new one.
        this.requestId = String.valueOf(System.currentTimeMillis());
    }

    public MusicHttpResponse parseResponse(String response) throws JSONException {
        MusicHttpResponse musicSearchResponse = new MusicHttpResponse();
        musicSearchResponse.parseResponse(response);
        return musicSearchResponse;
    }

    @Override
    public ParamEntity createParamEntity() {
        // A new entity is built on each call from the current fields, so values from a later
        // setParams call are picked up.
        MusicSearchRequestParam musicSearchRequestParam = new MusicSearchRequestParam();
        musicSearchRequestParam.audio_type = audioType;
        musicSearchRequestParam.size = size;
        musicSearchRequestParam.requestId = this.requestId;
        return musicSearchRequestParam;
    }

    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/recommend")
    class MusicSearchRequestParam extends BaseParamEntity {
        public int audio_type;
        public int size;
        public String requestId;
    }

}
