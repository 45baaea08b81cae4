/*
 * Uploads the ids of locally cached tracks. getRequestBody asks the shared MusicListParser to
 * build the payload from the static ItemRegistry.keySet, and the reply is parsed into a
 * MusicLogResponseC. Nothing is stored on the request itself.
 */
package com.dorbevan.aitelcomm.music.net.request;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.MusicListParser;
import com.dorbevan.aitelcomm.music.net.response.MusicLogResponseC;
import com.dorbevan.aitelcomm.music.util.ItemRegistry;

import org.json.JSONException;

public class MusicCachedlistRequest extends HttpRequest {

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }


    public MusicLogResponseC parseResponse(String response) throws JSONException {
        MusicLogResponseC musicLogResponseC = new MusicLogResponseC();
        musicLogResponseC.parseResponse(response);
        return musicLogResponseC;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new MusicCachedlistRequestParam();
    }

    @Override
    public byte[] getRequestBody() {
        // The registry is read at send time, not at construction, so the body reflects whatever
        // keys it holds when the request goes out.
        String audios = MusicListParser.getInstance().buildCachedAudioIds(ItemRegistry.keySet);
        // A null or empty string from the parser means no body is sent.
        return !TextUtils.isEmpty(audios) ? audios.getBytes() : null;
    }


    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/upload/attr")
    class MusicCachedlistRequestParam extends BaseParamEntity {

    }
}
