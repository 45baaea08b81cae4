/*
 * Runs a search. The body is the song-info JSON that the shared MusicListParser builds from the
 * keyword, the entity carries only the request id, and the reply is parsed into a
 * MusicDetailResponse.
 */
package com.dorbevan.aitelcomm.music.net.request;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.net.MusicListParser;
import com.dorbevan.aitelcomm.music.net.response.MusicDetailResponse;

import org.json.JSONException;

public class MusicSearchRequest extends HttpRequest {

    /**
     * Read only when the body is built, not when the request is created.
     */
    private Keyword keyword;

    private String requestId;

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    public MusicDetailResponse parseResponse(String response) throws JSONException {
        MusicDetailResponse musicSearchResponse = new MusicDetailResponse();
        musicSearchResponse.parseResponse(response);
        return musicSearchResponse;
    }

    @Override
    public ParamEntity createParamEntity() {
        MusicSearchRequestParam musicSearchRequestParam = new MusicSearchRequestParam();
        // Only the request id goes into the entity; the search terms travel in the body.
        musicSearchRequestParam.requestId = this.requestId;
        return musicSearchRequestParam;
    }

    @Override
    public byte[] getRequestBody() {
        // Built at send time from whichever keyword is held. A null or empty result means no body
        // is sent.
        String songInfo = MusicListParser.getInstance().buildSongInfoJson(keyword);
        return !TextUtils.isEmpty(songInfo) ? songInfo.getBytes() : null;
    }


    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/search")
    class MusicSearchRequestParam extends BaseParamEntity {
        public String requestId;
    }

}
