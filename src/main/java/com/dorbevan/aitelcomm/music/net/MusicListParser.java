/*
 * Turns JSON response bodies from the music back ends into MusicInfo and AlbumInfo objects, and
 * builds the JSON request bodies and common parameters sent to them. Each parse method takes a raw
 * response string. Some append to a list the caller passes in and return a requestId. Others build
 * and return a new list. Many of them first require a top-level "status" of 2000, while others
 * look inside a "result" wrapper. A JSONException is caught and printed, so the caller gets
 * whatever was collected before the failure and no exception. The class keeps no state between
 * calls beyond its constants, so one shared instance serves every caller.
 */
package com.dorbevan.aitelcomm.music.net;

import android.util.Log;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.kaolafm.KaolaNetParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicListParser {

    private static final String TAG = "MusicListParse";
    /**
     * Created eagerly when the class loads. The class has no mutable fields, so callers share it
     * without carrying state from one parse to the next.
     */
    private static MusicListParser instance = new MusicListParser();

    public static MusicListParser getInstance() {
        return instance;
    }

    /**
     * Appends one MusicInfo for each element of "data" to records and returns the response's
     * requestId. A status other than 2000 returns that requestId with nothing added. An empty or
     * missing data array, malformed JSON, or any other exception returns "-1". Records added
     * before an exception stay in the list.
     */
    public String parseMusicList(String jsonString, List<MusicInfo> records) {
        Logger.d(TAG, "musicList json:" + jsonString, LogLevel.RELEASE);
        String requestId = "-1";
        MusicInfo record;
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
            int status = json.optInt("status");
            // requestId is read before the status check so that the server's id is still returned
            // when the status is not 2000.
            requestId = json.optString("requestId");
            if (status != 2000) {
                Log.e(TAG, "error of json status");
                return requestId;
            }
            Log.e(TAG, "requestId is" + requestId);
            JSONArray dataArray = json.optJSONArray("data");
            // An empty list returns "-1" instead of the requestId, the same value a parse failure
            // gives.
            if (dataArray == null || dataArray.length() <= 0) {
                return "-1";
            }
            for (int i = 0; i < dataArray.length(); i++) {
                record = new MusicInfo();
                JSONObject obj = dataArray.getJSONObject(i);
                // The opt getters give 0 or "" for missing keys, so an entry with absent fields is
                // still added with those defaults.
                record.setMusicId(obj.optLong("id"));
                Log.d(TAG, "musicInfo id = " + record.getMusicId());
                record.setArtist(obj.optString("hostNameList"));
                record.setSongName(obj.optString("audioName"));
                record.setImgUrl(obj.optString("cover"));
                record.setMusicUrl(obj.optString("playurl"));
                record.setTotalTime(obj.optInt("duration"));
                // Only a "collection" value of exactly 1 marks a favourite. A value of 0, a
                // missing key or any other number gives false.
                record.setFav(obj.optInt("collection") == 1);
                records.add(record);
            }
            Log.d(TAG, "json lenth " + records.size());
            return requestId;
        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        }
    }


    /**
     * Wraps each id as an object with "audioId" set to the id and "cached" set to 1, in the set's
     * iteration order, and returns the array as JSON text. For example, the ids a and b give a
     * two-element array with cached 1 on each. An empty set gives null, not "[]".
     */
    public String buildCachedAudioIds(Set<String> audioIds) {
        String idsString = "";
        JSONArray array = new JSONArray();
        for (String id : audioIds) {
            try {
                JSONObject object = new JSONObject();
                object.put("audioId", id);
                object.put("cached", 1);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The length check runs after the loop, so an ids input that yields no entries returns
        // null. Callers must check for null before sending.
        if (array.length() == 0) {
            Log.d(TAG, "get no send String");
            return null;
        } else {
            idsString = array.toString();
            Log.d(TAG, idsString);
            return idsString;
        }
    }

    /**
     * The same as buildCachedAudioIds, but each entry has "cached" set to 0. Because the input is
     * a List, duplicates and order are kept as given.
     */
    public String buildUncachedAudioIds(List<String> audioIds) {
        String idsString = "";
        JSONArray array = new JSONArray();
        for (String id : audioIds) {
            try {
                JSONObject object = new JSONObject();
                object.put("audioId", id);
                object.put("cached", 0);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (array.length() == 0) {
            Log.d(TAG, "get no send String");
            return null;
        } else {
            idsString = array.toString();
            Log.d(TAG, idsString);
            return idsString;
        }
    }

    /**
     * Copies the keyword's album, keyword text, artist and style into the keys albumName,
     * audioName, hostName and style, and returns the object as JSON text. In org.json, putting a
     * null value leaves that key out, so unset Keyword fields are simply absent.
     */
    public String buildSongInfoJson(Keyword keyword) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("albumName", keyword.getAlbum());
            jsonObj.put("audioName", keyword.getKeyword());
            jsonObj.put("hostName", keyword.getArtist());
            jsonObj.put("style", keyword.getStyle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "getSongInfoJson " + jsonObj.toString());
        return jsonObj.toString();
    }

    /**
     * Builds a new parameter object on every call. The sign and device id are read from
     * KaolaNetParam at that moment, so a changed sign is picked up on the next call.
     */
    public JSONObject buildCommonParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", "YOUR_APP_ID");
            params.put("sign", KaolaNetParam.getActiveSign());
            params.put("deviceid", KaolaNetParam.getDevId());
            params.put("packagename", "com.dorbevan.aitelcomm");
            params.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns "openid" from the "result" object. It gives "" when result exists without openid,
     * because optString defaults to an empty string. It gives "-1" when there is no result object
     * or the JSON does not parse.
     */
    public String parseOpenId(String jsonString) {
        try {
            Logger.d(TAG, jsonString);
            JSONObject obj = new JSONObject(jsonString);
            JSONObject jResult = obj.optJSONObject("result");
            if (jResult != null) {
                return jResult.optString("openid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "-1";

    }

    /**
     * Appends one AlbumInfo for each entry of result.dataList and returns the top-level requestId.
     * No status is checked here. A missing result or an empty list still returns the requestId,
     * and only a JSONException turns it into "-1".
     */
    public String parseAlbumList(String jsonString, List<AlbumInfo> albumInfoList) {
        String requestId;
        JSONArray dataArray;
        JSONObject obj;
        JSONObject result = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            requestId = json.optString("requestId");
            Log.e(TAG, "requestId is" + requestId);
            result = json.optJSONObject("result");
            if (result != null) {
                dataArray = result.optJSONArray("dataList");
            } else {
                return requestId;
            }
            if (dataArray == null || dataArray.length() <= 0) {
                return requestId;
            }
            // getJSONObject throws when an element is not an object. Control then jumps to the
            // catch with earlier albums already added and the return value set to "-1".
            for (int i = 0; i < dataArray.length(); i++) {
                obj = dataArray.getJSONObject(i);
                AlbumInfo albumInfo = new AlbumInfo();
                String albumName = obj.optString("albumName");
                long albumId = obj.optLong("id");
                String imgUrl = obj.optString("img");
                albumInfo.setAlbumName(albumName);
                albumInfo.setAlbumId(albumId);
                albumInfo.setAlbumImgUrl(imgUrl);
                albumInfoList.add(albumInfo);
                Log.d(TAG, "parseAlbumList id " + albumInfoList.size());
            }
            Log.d(TAG, "json length " + albumInfoList.size());
        } catch (JSONException e) {
            Log.d(TAG, "jJSONException " + e.getMessage());
            e.printStackTrace();
            requestId = "-1";
        }
        return requestId;


    }

    /**
     * Works like parseAlbumList but builds MusicInfo entries from result.dataList. The play URL is
     * taken from "mp3PlayUrl32". The return is the requestId, or "-1" only after a JSONException.
     */
    public String parseSearchResult(String jsonString, List<MusicInfo> musicInfoList){
        Logger.d(TAG, "musicList json:" + jsonString, LogLevel.RELEASE);
        String requestId = "-1";
        JSONArray dataArray = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            requestId = json.optString("requestId");
            Log.e(TAG, "requestId is" + requestId);
            JSONObject result = json.optJSONObject("result");
            if (result != null){
               dataArray = result.optJSONArray("dataList");
            } else {
                return requestId;
            }
            if (dataArray == null || dataArray.length() <= 0) {
                return requestId;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                MusicInfo musicInfo = new MusicInfo();
                long audioId = obj.optLong("audioId");
                String audioName = obj.optString("audioName");
                String albumName = obj.optString("albumName");
                String albumPic = obj.optString("albumPic");
                String musicUrl = obj.optString("mp3PlayUrl32");
                int duration = obj.optInt("duration");
                musicInfo.setMusicId(audioId);
                musicInfo.setSongName(audioName);
                // The artist field is filled from the entry's "albumName" value.
                musicInfo.setArtist(albumName);
                musicInfo.setImgUrl(albumPic);
                musicInfo.setMusicUrl(musicUrl);
                musicInfo.setTotalTime(duration);
                musicInfoList.add(musicInfo);
            }
            Log.d(TAG, "json length " + musicInfoList.size());
        } catch (JSONException e) {
            e.printStackTrace();
            requestId = "-1";
        }
        return requestId;
    }

    /**
     * Returns the "id" of the first element of result.albums as a string, since optString converts
     * a numeric id to its text form. It returns null when result or albums is missing or empty, or
     * when the JSON does not parse.
     */
    public String parseNetEaseAlbumId(String result) {
        Logger.d("MusicListParse", "parseNetEaseAlbum");
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jResult = jsonObject.optJSONObject("result");
            if (jResult != null) {
                JSONArray array = jResult.optJSONArray("albums");
                if (array != null && array.length() > 0) {
                    JSONObject object = array.getJSONObject(0);
                    return object.optString("id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Appends songs from a "songs" array to musicList, skipping songs whose privilege "st" is
     * negative. When isList is true, only indexes 0 to 11 are examined. For example, with 20 songs
     * where index 3 is forbidden, 11 songs are added.
     */
    public void parseNetEaseAudio(boolean isAlbumList, boolean isList, List<MusicInfo>
            musicList, String result) {
        Logger.d("MusicListParse", "parseNetEaseAudio");
        try {
            JSONObject object = new JSONObject(result);

            JSONObject jResult = object.optJSONObject("result");
            JSONObject json = null;
            // A top-level "songs" key takes precedence. Only when it is absent is the array looked
            // up inside "result", so both response shapes are accepted.
            if (object.has("songs")) {
                json = object;
            } else {
                json = jResult;
            }
            if (json == null) {
                return;
            }
            JSONArray array = json.optJSONArray("songs");
            if (array == null || array.length() <= 0) {
                return;
            }
            int forbidCount = 0;
            // The second condition ends the loop once i passes 11 for list requests. This covers
            // the case where index 11 is skipped by continue, which the break below would not
            // reach.
            for (int i = 0; i < array.length() && !(isList && i > 11); i++) {
                Logger.d("MusicListParse", "parseNetEaseAudio: " + i);
                JSONObject obj = array.getJSONObject(i);
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setMusicId(obj.optLong("id"));
                musicInfo.setSongName(obj.optString("name"));
                musicInfo.setTotalTime(obj.optInt("dt"));
                JSONArray artists = obj.optJSONArray("ar");
                if (artists != null && artists.length() > 0) {
                    // Only the first artist's name is kept. A song with no "ar" array keeps the
                    // default artist.
                    musicInfo.setArtist(artists.getJSONObject(0).optString("name"));
                }
                JSONObject album = obj.optJSONObject("al");
                if (album != null) {
                    musicInfo.setImgUrl(album.optString("picUrl"));
                }
                // 默认使用音乐重定向方式播放
                musicInfo.setMusicUrl("http://music.163.com/song/media/outer/url?id=" + musicInfo
                        .getMusicId() + ".mp3");
                // A song with no privilege object is kept. Only a present privilege with a
                // negative "st" drops it, after the play URL has already been set.
                JSONObject privilege = obj.optJSONObject("privilege");
                if (privilege != null) {
                    if (privilege.optInt("st") < 0) {
                        forbidCount++;
                        Logger.d("MusicListParse", "forbid play" + musicInfo.getSongName());
                        // This log fires when the number of skipped songs equals the array length,
                        // which means every song examined was forbidden.
                        if (forbidCount == array.length()) {
                            Logger.d("MusicListParse", "forbid all music");
                        }
                        continue;
                    }
                }

                musicList.add(musicInfo);
                // Stops after index 11 on list requests, so at most the first 12 entries are
                // considered and at most 12 songs are added.
                if (isList && i == 11) {
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each data element's "id" to its "url". A later element with the same id overwrites the
     * earlier one, a missing id becomes key 0, and a missing url becomes "". An empty or
     * unparsable body gives an empty map. An element that is not an object stops the loop, leaving
     * the pairs collected so far.
     */
    public Map<Long, String> parseNetEaseAudioUrls(String urlsJsonStr) {
        Map<Long, String> audioUrls = new HashMap<Long, String>();
        Logger.d("MusicListParse", "parseNetEaseAudioUrl");
        try {
            JSONObject object = new JSONObject(urlsJsonStr);
            JSONArray array = object.optJSONArray("data");
            if (array == null || array.length() <= 0) {
                return audioUrls;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String audioUrl = obj.optString("url");
                // optLong returns a primitive that is boxed here, so audioId holds 0 rather than
                // null when "id" is absent.
                Long audioId = obj.optLong("id");
                if (audioId != null && audioUrl != null) {
                    audioUrls.put(audioId, audioUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return audioUrls;
    }

    /**
     * Flattens the "playList" of every data entry into one new list, tagging each item with type
     * "fm_music". A status other than 2000 gives an empty list. Because getJSONArray throws when
     * "playList" is missing, one such entry ends parsing and returns the items gathered so far.
     */
    public List<MusicInfo> parseRecommendTopList(String result) {
        List<MusicInfo> musicList = new ArrayList<MusicInfo>();
        Logger.d(TAG, "parseRecommandTopList");
        try {
            JSONObject object = new JSONObject(result);
            int status = object.optInt("status");
            if (status != 2000) {
                Log.e(TAG, "error of json status");
                return musicList;
            }
            JSONArray array = object.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject resultObj = array.getJSONObject(i);
                    if (resultObj != null) {
                        JSONArray itemArray = resultObj.getJSONArray("playList");
                        for (int j = 0; itemArray != null && j < itemArray.length(); j++) {
                            JSONObject item = itemArray.getJSONObject(j);
                            MusicInfo musicInfo = new MusicInfo();
                            musicInfo.setAlbum(item.optString("albumName"));
                            musicInfo.setSongName(item.optString("audioName"));
                            musicInfo.setFav(item.optInt("collection") == 1);
                            musicInfo.setImgUrl(item.optString("cover"));
                            musicInfo.setTotalTime(item.optInt("duration"));
                            musicInfo.setArtist(item.optString("hostNameList"));
                            musicInfo.setMusicId(item.optLong("id"));
                            musicInfo.setMusicUrl(item.optString("playurl"));
                            musicInfo.setPlayCount(item.optLong("playCount"));
                            musicInfo.setType("fm_music");
                            musicList.add(musicInfo);
                        }
                        // The per-group log records each entry's "ctype" and how many items its
                        // playList held, which helps match the flattened list back to its groups.
                        Logger.d(TAG, "parseRecommandTopList type:" + resultObj.optString("ctype")
                                + ",size:" + (itemArray != null ? itemArray.length() : 0));
                    }
                }
            }
            Logger.d(TAG, "parseRecommandTopList size:" + musicList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicList;
    }

    /**
     * Returns one MusicInfo per data entry, describing a playlist rather than a song. The list
     * name goes into songName, along with the cover, ctype and play count. No id or play URL is
     * set. A status other than 2000, or an empty data array, gives an empty list.
     */
    public List<MusicInfo> parsePlaylists(String result) {
        List<MusicInfo> musicList = new ArrayList<MusicInfo>();
        Logger.d(TAG, "parseTopList");
        try {
            JSONObject object = new JSONObject(result);

            int status = object.optInt("status");
            if (status != 2000) {
                Log.e(TAG, "error of json status");
                return musicList;
            }

            JSONArray array = object.optJSONArray("data");
            if (array == null || array.length() <= 0) {
                return musicList;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (obj == null) {
                    continue;
                }
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setSongName(obj.optString("listName"));
                musicInfo.setImgUrl(obj.optString("coverImgUrl"));
                musicInfo.setCtype(obj.optString("ctype"));
                musicInfo.setPlayCount(obj.optLong("playCount"));

                musicList.add(musicInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicList;
    }

    /**
     * Returns one MusicInfo per data entry with play URL, name, id, cover and host names. Duration
     * and favourite state are left at their defaults. A status other than 2000 gives an empty
     * list.
     */
    public List<MusicInfo> parseTopAudios(String result) {
        List<MusicInfo> musicList = new ArrayList<MusicInfo>();
        Logger.d(TAG, "parseTopList");
        try {
            JSONObject object = new JSONObject(result);

            int status = object.optInt("status");
            if (status != 2000) {
                Log.e(TAG, "error of json status");
                return musicList;
            }

            JSONArray array = object.optJSONArray("data");
            if (array == null || array.length() <= 0) {
                return musicList;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (obj == null) {
                    continue;
                }
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setMusicUrl(obj.optString("playurl"));
                musicInfo.setSongName(obj.optString("audioName"));
                musicInfo.setMusicId(obj.optLong("id"));
                musicInfo.setImgUrl(obj.optString("cover"));
                musicInfo.setArtist(obj.optString("hostNameList"));
                musicList.add(musicInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicList;
    }

    /**
     * Appends one MusicInfo per data entry to the caller's list, with id, name, cover, play count
     * and subscribed count. Nothing is added when the status is not 2000.
     */
    public void parseRecommendList(List<MusicInfo> musicList, String result) {
        Logger.d(TAG, "parseRecommendList");
        try {
            JSONObject object = new JSONObject(result);

            int status = object.optInt("status");
            if (status != 2000) {
                Log.e(TAG, "error of json status");
                return;
            }

            JSONArray array = object.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setMusicId(obj.optLong("id"));
                    musicInfo.setSongName(obj.optString("name"));
                    musicInfo.setImgUrl(obj.optString("coverImgUrl"));
                    musicInfo.setPlayCount(obj.optLong("playCount"));
                    musicInfo.setSubscribedCount(obj.optLong("subscribedCount"));

                    musicList.add(musicInfo);
                }
            }
            Logger.d(TAG, "parseNetEaseAudio end: " + musicList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the items in data.result and appends them to musicList. Each item is marked with
     * setXmlyContent(true), parentId set to mParentId and ctype "onekey_listen". Nothing is added
     * when the status is not 2000 or data is missing.
     */
    public void parseOneKeyListenAudios(List<MusicInfo> musicList, String result, String mParentId) {
        try {
            JSONObject object = new JSONObject(result);

            int status = object.optInt("status");
            if (status != 2000) {
                Log.e(TAG, "error of json status");
                return;
            }
            JSONObject dataObj = object.optJSONObject("data");
            if (dataObj != null) {
                JSONArray array = dataObj.optJSONArray("result");

                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {

                        // The cast raises ClassCastException for an element that is not an object.
                        // The JSONException handler does not catch it, so it propagates to the
                        // caller.
                        JSONObject obj = (JSONObject) array.get(i);

                        MusicInfo musicInfo = new MusicInfo();
                        musicInfo.setMusicId(obj.optLong("id"));
                        musicInfo.setSongName(obj.optString("title"));
                        musicInfo.setTotalTime(obj.optInt("duration"));
                        musicInfo.setXmlyContent(true);
                        JSONObject sc = obj.optJSONObject("announcer");
                        if (sc != null) {
                            String title = sc.optString("nickname");
                            musicInfo.setArtist(title);
                        }
                        JSONObject play_info = obj.optJSONObject("play_info");
                        // Both levels are checked, so an item without play_info or play_64 is
                        // still added with its play URL left unset.
                        JSONObject play_64 = play_info != null ? play_info.optJSONObject("play_64") : null;
                        if (play_64 != null) {
                            musicInfo.setMusicUrl(play_64.optString("url"));
                        }
                        musicInfo.setParentId(mParentId);
                        musicInfo.setCtype("onekey_listen");
                        musicList.add(musicInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one AlbumInfo per entry of data.items, with id, title and play_count. A status other
     * than 2000 or a missing items array adds nothing. As in parseOneKeyListenAudios, an element
     * that is not an object raises ClassCastException past the handler.
     */
    public void parseAlbumItems(List<AlbumInfo> musicList, String result) {
        try {
            JSONObject object = new JSONObject(result);

            int status = object.optInt("status");
            if (status != 2000) {
                Log.e(TAG, "error of json status");
                return;
            }
            JSONObject data = object.optJSONObject("data");
            JSONArray array = data != null ? data.optJSONArray("items") : null;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setAlbumId(obj.optLong("id"));
                    albumInfo.setAlbumName(obj.optString("title"));
                    albumInfo.setPlayCount(obj.optLong("play_count"));
                    JSONObject cover = obj.optJSONObject("cover");
                    // The image URL is set only when both "cover" and its "middle" object exist.
                    // Otherwise the album keeps its default image URL.
                    if (cover != null && cover.optJSONObject("middle") != null) {
                        String url = cover.optJSONObject("middle").optString("url");
                        albumInfo.setAlbumImgUrl(url);
                    }

                    musicList.add(albumInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
