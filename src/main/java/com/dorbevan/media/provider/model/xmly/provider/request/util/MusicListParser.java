/*
 * Turns JSON answers of the Ximalaya pass-through into lists the caller supplies: albums are
 * mapped by JsonUtils.fromJsonArray, and tracks are copied field by field into MediaInfo. Both
 * public methods go through data(), so a bad answer leaves the caller's list unchanged and nothing
 * is thrown. Items are only appended and the list is never cleared here, so a caller that wants
 * only the new items must empty the list first. One stateless shared instance serves every caller.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.util;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.media.provider.base.bean.enums.MediaListSource;
import com.dorbevan.media.provider.base.bean.enums.MediaSource;
import com.dorbevan.media.provider.base.db.MediaInfo;
import com.dorbevan.media.provider.base.json.JsonUtils;
import com.dorbevan.media.provider.model.xmly.bean.Album;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the answers of the audio server's Ximalaya pass-through ({"status": 2000, "data": ...}).
 */
public class MusicListParser {
    private static final String TAG = "MusicListParser";
    private static final MusicListParser INSTANCE = new MusicListParser();

    public static MusicListParser getInstance() {
        return INSTANCE;
    }

    /**
     * Appends the albums of data.items.
     */
    public void parseRecommendations(List<Album> albums, String json) {
        JSONObject data = data(json);
        JSONArray items = data == null ? null : data.optJSONArray("items");
        if (items != null) {
            albums.addAll(JsonUtils.getInstance().fromJsonArray(items.toString(), Album.class));
        }
    }

    /**
     * Appends the tracks of data.result as one-key-listen media of the list parentId.
     */
    public void parseMediaInfos(List<MediaInfo> mediaInfos, String json, String parentId) {
        JSONObject data = data(json);
        JSONArray result = data == null ? null : data.optJSONArray("result");
        if (result == null) {
            return;
        }
        // Entries that are not objects are skipped, so the list can grow by fewer than
        // result.length() items.
        for (int i = 0; i < result.length(); i++) {
            JSONObject obj = result.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            MediaInfo info = new MediaInfo();
            // optLong returns 0 for a missing id, so such a track gets the media id "0".
            info.setMediaId(String.valueOf(obj.optLong("id")));
            info.setSongName(obj.optString("title"));
            info.setTotalTime(obj.optInt("duration"));
            JSONObject announcer = obj.optJSONObject("announcer");
            if (announcer != null) {
                info.setArtist(announcer.optString("nickname"));
            }
            JSONObject playInfo = obj.optJSONObject("play_info");
            JSONObject play64 = playInfo == null ? null : playInfo.optJSONObject("play_64");
            // Only the play_64 variant is read; without it the track gets no music URL.
            if (play64 != null) {
                info.setMusicUrl(play64.optString("url"));
            }
            info.setParentId(parentId);
            info.applyMediaSource(MediaSource.XMLY);
            info.applyMediaListSource(MediaListSource.XMLY_ONEKEY_LISTEN);
            mediaInfos.add(info);
        }
    }

    private JSONObject data(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing status reads as 0 and counts as an error. With status 2000 but no data
            // object, this method still returns null.
            if (object.optInt("status") == 2000) {
                return object.optJSONObject("data");
            }
            Logger.e(TAG, "error of json status: " + json);
        } catch (Exception e) {
            Logger.e(TAG, "not a json object: " + json);
        }
        return null;
    }
}
