/*
 * Reports listening history for a batch of tracks. getRequestBody turns the musicInfos list into a
 * JSON array of id and total-listen-time pairs at send time, and the reply is parsed into a
 * MusicLogResponseA.
 */
package com.dorbevan.aitelcomm.music.net.request;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.response.MusicLogResponseA;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicAddHistorylistRequest extends HttpRequest {

    /**
     * Package-visible so code in this package can supply the list. It must be non-null before
     * getRequestBody runs, because the loop iterates it directly.
     */
    List<MusicInfo> musicInfos;

    @Override
    public Object parseResult(String response) throws JSONException {
        return parseResponse(response);
    }


    public MusicLogResponseA parseResponse(String response) throws JSONException {
        MusicLogResponseA musicLogResponseA = new MusicLogResponseA();
        musicLogResponseA.parseResponse(response);
        return musicLogResponseA;
    }

    @Override
    public ParamEntity createParamEntity() {
        return new MusicAddHistorylistRequestParam();
    }

    @Override
    public byte[] getRequestBody() {
        String audios = buildAudioJson(musicInfos);
        return !TextUtils.isEmpty(audios) ? audios.getBytes() : null;
    }

    /**
     * Two tracks give [{"audioId":1,"totalListenTime":30},{"audioId":2,"totalListenTime":45}],
     * with each value taken from getMusicId and getTotalTime.
     */
    private String buildAudioJson(List<MusicInfo> musics) {

        JSONArray results = new JSONArray();

        for (MusicInfo requestUserMusicInfoRequest : musics) {
            // The try sits inside the loop, so a track that fails to serialize is skipped while
            // the rest are still sent.
            try {
                JSONObject result = new JSONObject();
                result.put("audioId", requestUserMusicInfoRequest.getMusicId());
                result.put("totalListenTime", requestUserMusicInfoRequest.getTotalTime());
                results.put(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // An empty list, or one where every entry failed, returns null, so no empty array is sent.
        if (results.length() != 0) {
            return results.toString();
        }
        return null;
    }


    @URLBuilder.Path(host = "http://wx.musichub.example/service/", url = "audio/upload/attr")
    class MusicAddHistorylistRequestParam extends BaseParamEntity {

    }
}
