/*
 * Converts between JSON and lists of MusicInfo and AlbumInfo beans, in both directions. There are
 * two input layouts. Server-style payloads are objects whose "content" string holds an array of
 * items, each with title and subTitle plus a nested extra object. Flat arrays are read by
 * json2MusicInfoList and json2AlbumInfoList. The *List2Json methods build arrays from each bean's
 * own toJson. JSON errors are printed and swallowed: a bad element is skipped, and a payload that
 * is not an array yields an empty list.
 */
package com.dorbevan.lanrovio.music.dui.utils;

import android.text.TextUtils;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

    /**
     * 将字符串类型的json对象转换成list集合
     *
     * @see #jsonArray2MusicInfoList(org.json.JSONArray)
     */
    public static List<MusicInfo> jsonObject2MusicList(JSONObject obj) {
        List<MusicInfo> list;
        try {
            // optString returns "" when content is missing, and new JSONArray("") throws, so a
            // missing or non-array content ends in the catch with an empty list rather than null.
            String json = obj.optString("content");
            JSONArray jsonArray = new JSONArray(json);
            list = jsonArray2MusicInfoList(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 将字符串类型的json集合转换成list集合
     */
    public static List<MusicInfo> jsonArray2MusicInfoList(JSONArray jsonArray) {
        List<MusicInfo> list = new ArrayList<>();
        // The loop's own catch keeps per-element JSON errors from reaching jsonObject2MusicList,
        // so that method's catch only sees parse failures of the whole string.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                MusicInfo musicInfo = new MusicInfo();
                // getJSONObject throws for an element that is not an object, and only that element
                // is skipped; for example [5, {…}] yields a list of one.
                JSONObject object = jsonArray.getJSONObject(i);
                // Only the name and artist come from the top level of each element; every other
                // field is read from the nested extra object.
                JSONObject extra = object.optJSONObject("extra");
                // The opt getters never throw; a missing key leaves "" for strings, 0 for numbers
                // and false for booleans.
                musicInfo.setmSongName(object.optString("title"));
                musicInfo.setmArtist(object.optString("subTitle"));
                musicInfo.setId(extra.optLong("musicId"));
                musicInfo.setmAlbum(extra.optString("album"));
                musicInfo.setmStyle(extra.optString("style"));
                musicInfo.setMusicUrl(extra.optString("musicUrl"));
                musicInfo.setmPrivateUUIDKey(extra.optString("privateUUIDKey"));
                musicInfo.setmImageUrl(extra.optString("imgUrl"));
                musicInfo.setmIsFav(extra.optBoolean("fav"));
                musicInfo.setmTotalTime(extra.optInt("totalTime"));
                musicInfo.setPlayCount(extra.optLong("playCount"));
                musicInfo.setLastUpdateTime(extra.optLong("lastUpdateTime"));
                musicInfo.setSubscribedCount(extra.optLong("subscribedCount"));
                musicInfo.setCtype(extra.optString("ctype"));
                musicInfo.setType(extra.optString("type"));

                //喜马拉雅固定值，需要特殊处理的时候使用
                musicInfo.setXmlyContent(extra.optBoolean("isXmlyContent"));

                // The bean is added only after every setter ran, so a skipped element never leaves
                // a half-filled entry.
                list.add(musicInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List<AlbumInfo> jsonObject2AlbumList(JSONObject obj) {
        List<AlbumInfo> list;
        try {
            String json = obj.optString("content");
            JSONArray jsonArray = new JSONArray(json);
            // Same scheme as jsonObject2MusicList: a missing or non-array content gives an empty
            // list.
            list = jsonArray2AlbumInfoList(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    public static List<AlbumInfo> jsonArray2AlbumInfoList(JSONArray jsonArray) {
        List<AlbumInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                AlbumInfo albumInfo = new AlbumInfo();
                // As in the music variant, an element that is not an object is skipped and the
                // loop continues.
                JSONObject object = jsonArray.getJSONObject(i);
                JSONObject extra = object.optJSONObject("extra");
                albumInfo.setAlbumName(object.optString("title"));
                albumInfo.setAlbumDesc(object.optString("subTitle"));
                albumInfo.setAlbumId(extra.optLong("albumId"));
                albumInfo.setAlbumImgUrl(extra.optString("albumImgUrl"));
                albumInfo.setPage(extra.optInt("page"));
                albumInfo.setPageCount(extra.optInt("pageCount"));
                // playCount and trackCount are read as int here but as long in json2AlbumInfoList.
                albumInfo.setPlayCount(extra.optInt("playCount"));
                albumInfo.setTrackCount(extra.optInt("trackCount"));
                albumInfo.setAnnouncer(extra.optString("announcer"));
                list.add(albumInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static String musicInfoList2Json(List<MusicInfo> list) {
        JSONArray jsonArray = new JSONArray();
        // A null list is treated like an empty one and serializes to "[]".
        if (list != null) {
            for (MusicInfo info : list) {
                try {
                    // An item whose toJson throws is left out while the rest are still written.
                    jsonArray.put(info.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    public static List<MusicInfo> json2MusicInfoList(String json) {
        List<MusicInfo> list = null;
        // A null or "" input returns null, while a non-empty string that is not an array, such as
        // "{}", returns an empty list, so callers can tell no input from unreadable input.
        if (!TextUtils.isEmpty(json)) {
            list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        MusicInfo musicInfo = new MusicInfo();
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Keys are read flat from each element with no extra object; type and the
                        // Xmly flag are not restored here, and isPlaying is read only by this
                        // method.
                        musicInfo.setId(object.optLong("musicId"));
                        musicInfo.setmSongName(object.optString("songName"));
                        musicInfo.setmArtist(object.optString("artist"));
                        musicInfo.setmAlbum(object.optString("album"));
                        musicInfo.setmStyle(object.optString("style"));
                        musicInfo.setMusicUrl(object.optString("musicUrl"));
                        musicInfo.setmPrivateUUIDKey(object.optString("privateUUIDKey"));
                        musicInfo.setmImageUrl(object.optString("imgUrl"));
                        musicInfo.setmIsFav(object.optBoolean("fav"));
                        musicInfo.setmTotalTime(object.optInt("totalTime"));
                        musicInfo.setPlayCount(object.optLong("playCount"));
                        musicInfo.setLastUpdateTime(object.optLong("lastUpdateTime"));
                        musicInfo.setSubscribedCount(object.optLong("subscribedCount"));
                        musicInfo.setCtype(object.optString("ctype"));
                        musicInfo.setPlaying(object.optBoolean("isPlaying"));
                        list.add(musicInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached only when the whole string fails to parse as an array, since element
                // errors are caught inside the loop.
                list = new ArrayList<>();
            }
        }
        return list;
    }


    public static String albumInfoList2Json(List<AlbumInfo> list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null) {
            for (AlbumInfo info : list) {
                try {
                    jsonArray.put(info.toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    public static List<AlbumInfo> json2AlbumInfoList(String json) {
        List<AlbumInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        AlbumInfo albumInfo = new AlbumInfo();
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Like json2MusicInfoList: null for null or "" input, an empty list for a
                        // non-array string, and bad elements skipped.
                        albumInfo.setAlbumId(object.optLong("albumId"));
                        albumInfo.setAlbumName(object.optString("albumName"));
                        albumInfo.setAlbumImgUrl(object.optString("albumImgUrl"));
                        albumInfo.setPage(object.optInt("page"));
                        albumInfo.setPageCount(object.optInt("pageCount"));
                        albumInfo.setPlayCount(object.optLong("playCount"));
                        albumInfo.setTrackCount(object.optLong("trackCount"));
                        albumInfo.setAlbumDesc(object.optString("albumDesc"));
                        albumInfo.setAnnouncer(object.optString("announcer"));
                        list.add(albumInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = new ArrayList<>();
            }
        }
        return list;
    }

}
