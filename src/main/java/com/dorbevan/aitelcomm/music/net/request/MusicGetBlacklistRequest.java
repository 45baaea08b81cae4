/*
 * Sends ids taken from the static ItemRegistry.keyList, formatted by the shared MusicListParser's
 * buildUncachedAudioIds, and parses the reply into a MusicLogResponseD. The request holds no state
 * of its own.
 */
package com.dorbevan.aitelcomm.music.net.request;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.net.MusicListParser;
import com.dorbevan.aitelcomm.music.net.response.MusicLogResponseD;
import com.dorbevan.aitelcomm.music.util.ItemRegistry;

import org.json.JSONException;

public class MusicGetBlacklistRequest extends HttpRequest {

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }

    public MusicLogResponseD parseResponse(String response) throws JSONException {
        MusicLogResponseD musicLogResponseD = new MusicLogResponseD();
        musicLogResponseD.parseResponse(response);
        return musicLogResponseD;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new MusicGetBlacklistRequestParam();
    }

    @Override
    public byte[] getRequestBody() {
        // Reads keyList rather than the keySet used by the cached-list request, and reads it only
        // when the body is requested.
        String audios = MusicListParser.getInstance().buildUncachedAudioIds(ItemRegistry.keyList);
        // A null or empty result from the parser gives a null body.
        return !TextUtils.isEmpty(audios) ? audios.getBytes() : null;
    }


    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/upload/attr")
    class MusicGetBlacklistRequestParam extends BaseParamEntity {
    }
}
