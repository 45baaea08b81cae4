/*
 * Converts music and album JSON into MusicInfo and AlbumInfo beans, and into ListWidget2 widgets.
 * Two input shapes are read: a list shape with title, subTitle, imageUrl and linkUrl plus details
 * under extra, and a flat shape keyed by bean field names such as albumName. Parsing is lenient:
 * absent fields take the opt defaults ("", 0, false), and an array element that is not an object
 * is skipped. A payload that fails to parse gives an empty list or an empty widget. The JSONObject
 * overloads read a "content" string holding a JSON array and delegate to the array overloads. The
 * widget builders first rename flat keys to widget keys, then build items.
 */
package com.dorbevan.lanrovio.music.dui.parser;

import android.text.TextUtils;

import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {


    /**
     * The top-level keys map as title to song name, subTitle to artist, imageUrl to image URL and
     * linkUrl to music URL. Every other field comes only from extra.music. A null array throws at
     * array.length().
     */
    public static List<MusicInfo> parseMusicList(JSONArray array) {
        List<MusicInfo> list = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            try {
                MusicInfo musicInfo = new MusicInfo();
                // getJSONObject throws for a non-object element, and the catch skips only that
                // element. For example, [obj, 5, obj] yields two entries, so the result can be
                // shorter than the input.
                JSONObject jsonObject = array.getJSONObject(index);
                musicInfo.setSongName(jsonObject.optString("title"));
                musicInfo.setArtist(jsonObject.optString("subTitle"));
                musicInfo.setImgUrl(jsonObject.optString("imageUrl"));
                musicInfo.setMusicUrl(jsonObject.optString("linkUrl"));

                // If extra or extra.music is absent, only the four top-level fields are set on the
                // bean.
                JSONObject extraObj = jsonObject.optJSONObject("extra");
                if (null != extraObj) {
                    JSONObject musicObj = extraObj.optJSONObject("music");
                    if (null != musicObj) {
                        musicInfo.setMusicId(musicObj.optLong("musicId"));
                        musicInfo.setAlbum(musicObj.optString("album"));
                        musicInfo.setStyle(musicObj.optString("style"));
                        musicInfo.setPrivateUuidKeyAlt(musicObj.optString("privateUUIDKey"));
                        musicInfo.setFav(musicObj.optBoolean("fav"));
                        musicInfo.setTotalTime(musicObj.optInt("totalTime"));
                        musicInfo.setPlayCount(musicObj.optLong("playCount"));
                        musicInfo.setLastUpdateTime(musicObj.optLong("lastUpdateTime"));
                        musicInfo.setSubscribedCount(musicObj.optLong("subscribedCount"));
                        musicInfo.setCtype(musicObj.optString("ctype"));
                        musicInfo.setType(musicObj.optString("type"));
                        musicInfo.setTimeStamp(musicObj.optString("timeStamp"));
                        musicInfo.setXmlyContent(musicObj.optBoolean("isXmlyContent"));
                        musicInfo.setQplayContent(musicObj.optBoolean("isQplayContent"));
                        musicInfo.setQplayType(musicObj.optInt("qplayType"));
                        musicInfo.setParentId(musicObj.optString("parentId"));
                        musicInfo.setQplayId(musicObj.optString("qplayId"));
                        musicInfo.setFolderType(musicObj.optInt("folderType"));
                    }
                }
                list.add(musicInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * content is read with optString, so a missing key gives "", which fails to parse, and the
     * method returns an empty list. An embedded array value is turned into its JSON text and still
     * parses.
     */
    public static List<MusicInfo> parseMusicList(JSONObject value) {
        try {
            String contentValue = value.optString("content");
            JSONArray array = new JSONArray(contentValue);
            return parseMusicList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failure returns a fresh empty list, never null.
        return new ArrayList<>();
    }


    /**
     * Same element handling as the music parser: title becomes the album name and subTitle the
     * description, the rest comes from extra.album, and non-object elements are skipped.
     */
    public static List<AlbumInfo> parseAlbumList(JSONArray array) {
        List<AlbumInfo> list = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            try {
                AlbumInfo albumInfo = new AlbumInfo();
                JSONObject jsonObject = array.getJSONObject(index);
                albumInfo.setAlbumName(jsonObject.optString("title"));
                albumInfo.setAlbumDesc(jsonObject.optString("subTitle"));

                JSONObject extraObj = jsonObject.optJSONObject("extra");
                if (null != extraObj) {
                    JSONObject albumObj = extraObj.optJSONObject("album");

                    if (null != albumObj) {
                        albumInfo.setAlbumId(albumObj.optLong("albumId"));
                        albumInfo.setAlbumImgUrl(albumObj.optString("albumImgUrl"));
                        albumInfo.setPage(albumObj.optInt("page"));
                        albumInfo.setPageCount(albumObj.optInt("pageCount"));
                        albumInfo.setPlayCount(albumObj.optInt("playCount"));
                        albumInfo.setTrackCount(albumObj.optInt("trackCount"));
                        albumInfo.setAnnouncer(albumObj.optString("announcer"));
                    }
                }
                list.add(albumInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List<AlbumInfo> parseAlbumList(JSONObject value) {
        try {
            // As with music, a missing or unparsable content string yields an empty list.
            String contentValue = value.optString("content");
            JSONArray array = new JSONArray(contentValue);
            return parseAlbumList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * A null list gives "[]". Each album's toJson result is appended, and an album whose toJson
     * throws is left out rather than failing the whole array.
     */
    public static String albumListToJson(List<AlbumInfo> list) {
        JSONArray array = new JSONArray();

        if (list != null) {
            for (AlbumInfo album : list) {
                try {
                    array.put(album.toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return array.toString();
    }

    /**
     * Reads the flat shape (albumName, albumDesc, etc.) rather than title/subTitle. Unlike the
     * other parsers, it returns null for null or empty input, but an empty list for malformed
     * JSON.
     */
    public static List<AlbumInfo> parseAlbumList(String albumJson) {
        if (TextUtils.isEmpty(albumJson)) {
            return null;
        }

        List<AlbumInfo> list = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(albumJson);
            for (int index = 0; index < array.length(); index++) {
                try {
                    AlbumInfo albumInfo = new AlbumInfo();

                    JSONObject jsonObject = array.getJSONObject(index);

                    albumInfo.setAlbumId(jsonObject.optLong("albumId"));
                    albumInfo.setAlbumName(jsonObject.optString("albumName"));
                    albumInfo.setAlbumImgUrl(jsonObject.optString("albumImgUrl"));
                    albumInfo.setPage(jsonObject.optInt("page"));
                    albumInfo.setPageCount(jsonObject.optInt("pageCount"));
                    // playCount and trackCount are read as longs here, whereas the list-shape
                    // parser reads them with optInt.
                    albumInfo.setPlayCount(jsonObject.optLong("playCount"));
                    albumInfo.setTrackCount(jsonObject.optLong("trackCount"));

                    albumInfo.setAlbumDesc(jsonObject.optString("albumDesc"));
                    albumInfo.setAnnouncer(jsonObject.optString("announcer"));

                    list.add(albumInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    //解析专辑列表，用于ListWidget
    public static ListWidget2 parseAlbumWidget(String albumJson) {
        ListWidget2.Builder builder = new ListWidget2.Builder();

        try {
            // convertAlbumJson always returns a JSON array, "[]" on any problem, so a bad input
            // gives an empty widget rather than an exception.
            JSONArray array = new JSONArray(convertAlbumJson(albumJson));
            for (int index = 0; index < array.length(); index++) {
                JSONObject jsonObject = array.getJSONObject(index);

                ListWidget2.ListItem item = new ListWidget2.ListItem();
                item.setTitle(jsonObject.optString("title"))
                        .setSubTitle(jsonObject.optString("subTitle"))
                        .setImageUrl(jsonObject.optString("imageUrl"))
                        .setLabel(jsonObject.optString("label"))
                        .setLinkUrl(jsonObject.optString("linkUrl"));
                // The whole renamed object is attached, so fields not shown on the item, such as
                // albumId, stay available to whoever reads the extra.
                item.putExtra("album", jsonObject);

                builder.addItem(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return builder.build();
    }

    /**
     * Renames keys in each element in place: albumName becomes title and albumDesc becomes
     * subTitle. For example, {"albumName":"A","albumDesc":"B","albumId":7} becomes
     * {"albumId":7,"title":"A","subTitle":"B"}. A missing name becomes an empty title.
     */
    private static String convertAlbumJson(String albumJson) {
        try {
            if (!TextUtils.isEmpty(albumJson)) {
                JSONArray array = new JSONArray(albumJson);
                for (int index = 0; index < array.length(); index++) {
                    JSONObject jsonObject = array.getJSONObject(index);

                    // Each put reads the old key before remove deletes it, so this order is
                    // required to keep the value.
                    jsonObject.put("title", jsonObject.optString("albumName"));
                    jsonObject.remove("albumName");
                    jsonObject.put("subTitle", jsonObject.optString("albumDesc"));
                    jsonObject.remove("albumDesc");
                }

                return array.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached for null, empty or malformed input, or when any element is not an object. One
        // bad element empties the whole result.
        return new JSONArray().toString();
    }

    //解析音乐列表，用于ListWidget
    public static ListWidget2 parseMusicWidget(String musicJson) {
        ListWidget2.Builder builder = new ListWidget2.Builder();

        try {
            JSONArray array = new JSONArray(convertMusicJson(musicJson));
            for (int index = 0; index < array.length(); index++) {
                JSONObject jsonObject = array.getJSONObject(index);

                ListWidget2.ListItem item = new ListWidget2.ListItem();
                item.setTitle(jsonObject.optString("title"))
                        .setSubTitle(jsonObject.optString("subTitle"))
                        .setImageUrl(jsonObject.optString("imageUrl"))
                        .setLabel(jsonObject.optString("label"))
                        .setLinkUrl(jsonObject.optString("linkUrl"));
                // The full renamed object is stored under "music", carrying fields beyond the
                // displayed ones.
                item.putExtra("music", jsonObject);

                builder.addItem(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return builder.build();
    }

    /**
     * Renames songName to title, artist to subTitle and musicUrl to linkUrl in each element. For
     * example, {"songName":"S","artist":"X","musicUrl":"u"} becomes
     * {"title":"S","subTitle":"X","linkUrl":"u","imageUrl":""}. Null, empty or malformed input, or
     * any non-object element, gives "[]".
     */
    private static String convertMusicJson(String musicJson) {
        try {
            if (!TextUtils.isEmpty(musicJson)) {
                JSONArray array = new JSONArray(musicJson);
                for (int index = 0; index < array.length(); index++) {
                    JSONObject jsonObject = array.getJSONObject(index);

                    jsonObject.put("title", jsonObject.optString("songName"));
                    jsonObject.remove("songName");
                    jsonObject.put("subTitle", jsonObject.optString("artist"));
                    jsonObject.remove("artist");
                    jsonObject.put("linkUrl", jsonObject.optString("musicUrl"));
                    jsonObject.remove("musicUrl");
                    // imageUrl is written back to itself, so the key always exists, as "" when
                    // absent, before the widget reads it.
                    jsonObject.put("imageUrl", jsonObject.optString("imageUrl"));
                }

                return array.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONArray().toString();
    }


}
