/*
 * Turns JSON responses from several music services into MusicInfo and AlbumInfo beans, and builds
 * the JSON request bodies sent back to them. One shared instance, reached through getInstance,
 * keeps no state besides the log tag, so each method works only on its arguments. Parsers either
 * append to a caller-supplied list and return the response's requestId, or return a new list or
 * map. On a JSON error they print the stack trace and fall back to "-1", null, or whatever was
 * collected before the failure. Most fields are read with opt* calls, so absent keys become 0,
 * false or an empty string rather than errors.
 */
package com.dorbevan.aitelcomm.music.net;

import android.util.Log;

import com.dorbevan.aibase.common.AILog;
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

public class MusicListParse {

    /**
     * Returns the instance built by the static initializer, so it is non-null once the class has
     * loaded.
     */
    public static MusicListParse getInstance() {
        return instance;
    }

    /**
     * Created during class initialization, so every caller gets the same object without any
     * locking.
     */
    private static MusicListParse instance = new MusicListParse();

    private static final String TAG = "MusicListParse";

    /**
     * 解析音乐列表
     * @param json
     * @param list
     * @return
     */
    public String parseMusicList(String json, List<MusicInfo> list) {
        // The whole raw response is logged at release level, not just in debug builds.
        AILog.d(TAG, "musicList json:" + json, LogLevel.RELEASE);
        // "-1" is the marker callers get when parsing throws or there is no data.
        String requestId = "-1";
        try {
            JSONObject jsonObject = new JSONObject(json);

            // optInt yields 0 when the key is missing, so a response without a status is treated
            // as an error.
            int mStatus = jsonObject.optInt("status");
            requestId = jsonObject.optString("requestId");
            if (mStatus != 2000) {
                Log.e(TAG, "error of json status");
                // On a bad status the requestId already read is returned, not "-1", and the list
                // is left untouched.
                return requestId;
            }

            Log.e(TAG, "requestId is" + requestId);
            JSONArray array = jsonObject.optJSONArray("data");

            if (array == null || array.length() <= 0) {
                // An empty or missing data array returns "-1" even though a requestId was read, so
                // callers see the same value as for a parse failure.
                return "-1";
            }

            for (int i = 0; i < array.length(); i++) {
                MusicInfo musicInfo = new MusicInfo();
                // getJSONObject throws if an element is not an object; the catch below then
                // returns "-1", but items added earlier stay in the list.
                JSONObject object = array.getJSONObject(i);
                musicInfo.setId(object.optLong("id"));
                Log.d(TAG, "musicInfo id = " +musicInfo.getId());
                musicInfo.setmArtist(object.optString("hostNameList"));
                musicInfo.setmSongName(object.optString("audioName"));
                musicInfo.setmImageUrl(object.optString("cover"));
                musicInfo.setMusicUrl(object.optString("playurl"));
                musicInfo.setmTotalTime(object.optInt("duration"));
                // Only a collection value of exactly 1 marks a favourite; 0, a missing key or any
                // other number gives false.
                musicInfo.setmIsFav(object.optInt("collection") == 1);
                list.add(musicInfo);
            }
            Log.d(TAG, "json lenth " + list.size());
        }catch (Exception e) {
            e.printStackTrace();
            requestId = "-1";
        }
        return requestId;
    }

    /**
     * 获取缓存Json
     * @return
     */
    public String getCacheJson(Set<String> set) {
        // Each id becomes {"audioId": id, "cached": 1}; for the set {"7","9"} the result is a
        // two-element array, in the set's iteration order.
        JSONArray array = new JSONArray();
        for (String id : set) {
            try {
                JSONObject object = new JSONObject();
                object.put("audioId", id);
                object.put("cached", 1);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String jsonString = null;
        // An empty set returns null rather than "[]", so callers must check for null before
        // sending.
        if (array.length() != 0) {
            jsonString = array.toString();
            Log.d(TAG, jsonString);
        } else {
            Log.d(TAG, "get no send String");
        }
        return jsonString;
    }

    /**
     * 获取删除缓存Json
     * @return
     */
    public String getDeleteJson(List<String> list) {
        // Mirrors getCacheJson but with cached set to 0, so the pair marks ids as cached or no
        // longer cached.
        JSONArray array = new JSONArray();
        for (String id : list) {
            try {
                JSONObject object = new JSONObject();
                object.put("audioId", id);
                object.put("cached", 0);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String jsonString = null;
        // An empty list likewise returns null instead of an empty array.
        if (array.length() != 0) {
            jsonString = array.toString();
            Log.d(TAG, jsonString);
        } else {
            Log.d(TAG, "get no send String");
        }
        return jsonString;
    }

    /**
     * 封装Keyword 到json请求
     * @return
     */
    public String getSongInfoJson(Keyword keyword) {
        // The keyword must be non-null; a NullPointerException from it is not caught here.
        JSONObject jsonObject = new JSONObject();
        try {
            // With Android's JSONObject, putting a null value removes the key, so null Keyword
            // fields are simply left out of the request.
            jsonObject.put("albumName", keyword.getmAlbum());
            jsonObject.put("audioName", keyword.getmKeyword());
            jsonObject.put("hostName", keyword.getmArtist());
            jsonObject.put("style", keyword.getmStyle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.d(TAG, "getSongInfoJson " + jsonObject.toString());
        // Returns the serialized object even if a put failed, holding only the fields added before
        // the failure.
        return jsonObject.toString();
    }

    /**
     * 获取考拉OpenID请求Json
     * @return
     */
    public JSONObject getKaolaActiveInfo() {
        // Returns the JSONObject itself and leaves serialization to the caller; sign and device id
        // come from KaolaNetParam on each call.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", "YOUR_KAOLA_APP_ID");
            jsonObject.put("sign", KaolaNetParam.getActiveSign());
            jsonObject.put("deviceid", KaolaNetParam.getDevId());
            jsonObject.put("packagename", "com.dorbevan.aitelcomm");
            jsonObject.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 解析openid
     * @param json
     * @return
     */
    public String getKaolaOpenId(String json) {
        // Stays "-1" when the response has no result object or cannot be parsed.
        String openId = "-1";
        try {
            AILog.d(TAG, json);
            JSONObject jsonObject = new JSONObject(json).optJSONObject("result");
            if (jsonObject != null) {
                // A result object without openid gives an empty string, not "-1", so callers may
                // see either value for a missing id.
                openId = jsonObject.optString("openid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return openId;
    }

    /**
     * Unlike parseMusicList there is no status check: any response that parses returns its
     * requestId, even when no albums are found.
     */
    public String parseAlbumList(String json, List<AlbumInfo> list) {
        String requestId = "-1";
        try {
            JSONObject jsonObject = new JSONObject(json);

            requestId = jsonObject.optString("requestId");
            Log.e(TAG, "requestId is" + requestId);

            JSONObject jsonObject1 = jsonObject.optJSONObject("result");
            if (jsonObject1 != null) {
                JSONArray array = jsonObject1.optJSONArray("dataList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        AlbumInfo album = new AlbumInfo();
                        album.setAlbumName(object.optString("albumName"));
                        // optLong gives 0 for a missing id, so such albums are still added with id
                        // 0.
                        album.setAlbumId(object.optLong("id"));
                        album.setAlbumImgUrl(object.optString("img"));
                        list.add(album);
                        Log.d(TAG, "parseAlbumList id " + list.size());
                    }
                    Log.d(TAG, "json length " + list.size());
                }
            }
        }catch (JSONException e) {
            Log.d(TAG, "jJSONException " + e.getMessage());
            e.printStackTrace();
            // Albums appended before the exception remain in the list.
            requestId = "-1";
        }
        return requestId;
    }

    /**
     * Same shape as parseAlbumList, reading result.dataList, but fills MusicInfo entries and
     * appends to the caller's list.
     */
    public String parseKaolaAudioList(String json, List<MusicInfo> list) {
        AILog.d(TAG, "musicList json:" + json, LogLevel.RELEASE);
        String requestId = "-1";
        try {
            JSONObject jsonObject = new JSONObject(json);
            requestId = jsonObject.optString("requestId");
            Log.e(TAG, "requestId is" + requestId);

            JSONObject jsonObject1 = jsonObject.optJSONObject("result");
            if (jsonObject1 != null) {
                JSONArray array = jsonObject1.optJSONArray("dataList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MusicInfo music = new MusicInfo();
                        music.setId(object.optLong("audioId"));
                        music.setmSongName(object.optString("audioName"));
                        // The album name is stored in the artist field, and the album picture
                        // serves as the cover image.
                        music.setmArtist(object.optString("albumName"));
                        music.setmImageUrl(object.optString("albumPic"));
                        // 考拉对接目前只用32M
                        music.setMusicUrl(object.optString("mp3PlayUrl32"));
                        music.setmTotalTime(object.optInt("duration"));
                        list.add(music);
                    }
                    Log.d(TAG, "json length " + list.size());
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
            requestId = "-1";
        }
        return requestId;
    }

    public String parseNetEaseAlbum(String json) {
        AILog.d(TAG, "parseNetEaseAlbum");
        // Stays null when no album is found or the JSON cannot be parsed.
        String albumId = null;
        try {
            JSONObject jsonObject = new JSONObject(json).optJSONObject("result");
            if (jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("albums");
                if (array != null && array.length() > 0) {
                    // Only the first album's id is used, taken as a string through optString.
                    albumId = array.getJSONObject(0).optString("id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return albumId;
    }

    public void parseNetEaseAudio(boolean isSong, boolean isUnclearMusic, List<MusicInfo> list, String json) {
        AILog.d(TAG, "parseNetEaseAudio");
        try {
            // Songs may sit either at the top level or under "result"; a top-level "songs" key
            // wins over the nested one.
            JSONObject jsonObjectTemp = new JSONObject(json);
            JSONObject jsonObject = jsonObjectTemp.optJSONObject("result");
            if (jsonObjectTemp.has("songs")) {
                jsonObject = jsonObjectTemp;
            }
            if (jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("songs");
                if (array != null && array.length() > 0) {
                    int nForbidCount = 0;
                    for (int i = 0; i < array.length(); i++) {
                        AILog.d(TAG, "parseNetEaseAudio: " + i);
                        JSONObject object = array.getJSONObject(i);
                        MusicInfo music = new MusicInfo();
                        music.setId(object.optLong("id"));
                        music.setmSongName(object.optString("name"));
                        // dt is stored unchanged as the total time.
                        music.setmTotalTime(object.optInt("dt"));

                        // Only the first artist's name is kept; songs without an ar array get no
                        // artist set.
                        JSONArray abArray = object.optJSONArray("ar");
                        if (abArray != null && abArray.length() > 0) {
                            JSONObject abJson = abArray.getJSONObject(0);
                            music.setmArtist(abJson.optString("name"));
                        }

                        JSONObject urlJson = object.optJSONObject("al");
                        if (urlJson != null) {
                            music.setmImageUrl(urlJson.optString("picUrl"));
                        }
                            // The play URL is built from the song id rather than read from the
                            // response.
                            String musicUrl = "http://music.163.com/song/media/outer/url?id=" + music.getId() + ".mp3";
                            music.setMusicUrl(musicUrl);
                            JSONObject privilegeObject = object.optJSONObject("privilege");
                            int status = -1;

                            // A song is skipped only when a privilege object exists and its st is
                            // negative; a missing privilege or st (read as 0) keeps the song.
                            if (privilegeObject != null && (status = privilegeObject.optInt("st")) < 0 ) {
                                nForbidCount++;
                                AILog.d(TAG, "forbid play" + music.getmSongName());
                                // When every song is skipped this only logs; the list gets nothing
                                // and no error is reported to the caller.
                                if (nForbidCount == array.length()) {
                                    AILog.d(TAG, "forbid all music");
                                }
                            } else {
                                list.add(music);
                                // 不知道听什么音乐时，取到第12首为止
                                if (isUnclearMusic) {
                                    // i counts all songs, skipped ones included, and the return
                                    // fires at the first kept song at index 11 or later, so at
                                    // most 12 are added; with entries 3 and 5 skipped it returns
                                    // after index 11 with 10 songs.
                                    if (i >= 11) {
                                        return;
                                    }
                                }
                            }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Map<Long, String> parseNetEaseAudioUrl(String json) {
        // Maps song id to stream URL; a missing id becomes key 0, a missing url an empty string,
        // and a repeated id overwrites the earlier entry.
        Map<Long, String> urlMap = new HashMap<Long, String>();
        AILog.d(TAG, "parseNetEaseAudioUrl");
        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String url = object.optString("url");
                    Long id = object.optLong("id");
                    if (id != null && url != null) {
                        urlMap.put(id, url);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urlMap;
    }

    /**
     * 解析推荐榜单列表
     * @param json
     * @return
     */
    public List<MusicInfo> parseRecommandTopList(String json) {
        // Flattens the playList of every data entry into one list, tagging each song with type
        // "fm_music".
        List<MusicInfo> musicList = new ArrayList<MusicInfo>();
        AILog.d(TAG, "parseRecommandTopList");
        try {
            JSONObject jsonObject = new JSONObject(json);

            int mStatus = jsonObject.optInt("status");
            if (mStatus != 2000) {
                Log.e(TAG, "error of json status");
                // A bad status returns the empty list rather than null, as all failure paths here
                // do.
                return musicList;
            }

            JSONArray dataArray = jsonObject.optJSONArray("data");

            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObject = dataArray.getJSONObject(i);
                    if (dataObject != null ) {
                        // getJSONArray throws when an entry has no playList; the catch then stops
                        // parsing, and the songs gathered from earlier entries are returned.
                        JSONArray playListArray = dataObject.getJSONArray("playList");
                        if (playListArray != null) {
                            for (int j = 0; j < playListArray.length(); j++) {
                                JSONObject object = playListArray.getJSONObject(j);
                                MusicInfo musicInfo = new MusicInfo();
                                musicInfo.setmAlbum(object.optString("albumName"));
                                musicInfo.setmSongName(object.optString("audioName"));
                                musicInfo.setmIsFav(object.optInt("collection") == 1);
                                musicInfo.setmImageUrl(object.optString("cover"));
                                musicInfo.setmTotalTime(object.optInt("duration"));
                                musicInfo.setmArtist(object.optString("hostNameList"));
                                musicInfo.setId(object.optLong("id"));
                                musicInfo.setMusicUrl(object.optString("playurl"));
                                musicInfo.setPlayCount(object.optLong("playCount"));
                                musicInfo.setType("fm_music");
                                musicList.add(musicInfo);
                            }
                        }
                        AILog.d(TAG, "parseRecommandTopList" + " type:" + dataObject.optString("ctype") + ",size:" + (playListArray != null ? playListArray.length() : 0));
                    }
                }
            }
            AILog.d(TAG, "parseRecommandTopList" + " size:" + musicList.size());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return musicList;
    }

    /**
     * 解析Top排行榜
     * @param json
     * @return
     */
    public List<MusicInfo> parseTopList(String json) {
        // Builds one MusicInfo per chart rather than per song: the chart name goes into the
        // song-name field, and ctype and play count are kept.
        List<MusicInfo> musicList = new ArrayList<MusicInfo>();
        AILog.d(TAG, "parseTopList");
        try {
            JSONObject jsonObject = new JSONObject(json);

            int mStatus = jsonObject.optInt("status");
            if (mStatus != 2000) {
                Log.e(TAG, "error of json status");
                return musicList;
            }

            JSONArray dataArray = jsonObject.optJSONArray("data");

            if (dataArray == null || dataArray.length() <= 0) {
                // Missing or empty data gives an empty list, never null.
                return musicList;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                if (dataObject != null ) {
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setmSongName(dataObject.optString("listName"));
                    musicInfo.setmImageUrl(dataObject.optString("coverImgUrl"));
                    musicInfo.setCtype(dataObject.optString("ctype"));
                    musicInfo.setPlayCount(dataObject.optLong("playCount"));
                    musicList.add(musicInfo);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return musicList;
    }

    /**
     * 解析推荐歌曲列表
     * @return
     */
    public List<MusicInfo> parseTotalTabList(String json) {
        // Reads a flat data array of songs with only URL, name, id, cover and artist; duration and
        // favourite stay at MusicInfo's defaults.
        List<MusicInfo> musicList = new ArrayList<MusicInfo>();
        AILog.d(TAG, "parseTopList");
        try {
            JSONObject jsonObject = new JSONObject(json);

            int mStatus = jsonObject.optInt("status");
            if (mStatus != 2000) {
                Log.e(TAG, "error of json status");
                return musicList;
            }

            JSONArray dataArray = jsonObject.optJSONArray("data");

            if (dataArray == null || dataArray.length() <= 0) {
                return musicList;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                if (dataObject != null ) {
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setMusicUrl(dataObject.optString("playurl"));
                    musicInfo.setmSongName(dataObject.optString("audioName"));
                    musicInfo.setId(dataObject.optLong("id"));
                    musicInfo.setmImageUrl(dataObject.optString("cover"));
                    musicInfo.setmArtist(dataObject.optString("hostNameList"));
                    musicList.add(musicInfo);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return musicList;
    }

    /**
     * 推荐tab列表
     * @param musicList
     * @param json
     */
    public void parseRecommendList(List<MusicInfo> musicList, String json) {
        // Appends playlist summaries to the caller's list and returns nothing, so a bad status, a
        // parse error and an empty result all look the same to the caller.
        AILog.d(TAG, "parseRecommendList");
        try {
            JSONObject jsonObject = new JSONObject(json);

            int mStatus = jsonObject.optInt("status");
            if (mStatus != 2000) {
                Log.e(TAG, "error of json status");
                return;
            }
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObject = dataArray.getJSONObject(i);
                    if (dataObject != null ) {
                        MusicInfo musicInfo = new MusicInfo();
                        // Each entry is a playlist, so id, name and cover describe the playlist;
                        // the subscriber count is kept alongside the play count.
                        musicInfo.setId(dataObject.optLong("id"));
                        musicInfo.setmSongName(dataObject.optString("name"));
                        musicInfo.setmImageUrl(dataObject.optString("coverImgUrl"));
                        musicInfo.setPlayCount(dataObject.optLong("playCount"));
                        musicInfo.setSubscribedCount(dataObject.optLong("subscribedCount"));
                        musicList.add(musicInfo);
                    }
                }
            }
            AILog.d(TAG, "parseNetEaseAudio end: " + musicList.size());
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
