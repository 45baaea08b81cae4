/*
 * Fetches audio content through the shared provider from MediaProviderImpl, the Ximalaya open
 * SDK's CommonRequest and NetworkRequestSender, then reshapes the results into AlbumInfo,
 * MusicInfo or SDK Track lists for the caller's callback. Every query is asynchronous, and its
 * outcome is handed to the callback from inside the provider's own callback. The talk-show query
 * runs in two stages. getTalkShowList seeds a map keyed by name, and TalkShowAlbumCallBack fills
 * it and collects album ids. queryAlbumTracksById then seeds a map keyed by album id, and
 * AlbumTracksCallBack fills that map and merges the tracks once no placeholder is left. Only
 * searchAlbumsByName uses instance state, through the inherited timeout, and the static
 * randomPickCount limits how many tracks getFunnyList picks.
 */
package com.dorbevan.aitelcomm.music.channel.xmly;

import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.channel.xmly.bean.AlbumListResult;
import com.dorbevan.aitelcomm.music.channel.xmly.bean.TrackListResult;
import com.dorbevan.aitelcomm.music.channel.xmly.bean.XmlyLiveAnnouncer;
import com.dorbevan.aitelcomm.music.channel.xmly.bean.XmlyProgram;
import com.dorbevan.aitelcomm.music.fm.MusicRequest;
import com.dorbevan.aitelcomm.music.net.MusicCallbacks;
import com.dorbevan.aitelcomm.music.net.TimeoutHttpRequest;
import com.dorbevan.aitelcomm.music.net.request.XmlyOneKeyRequest;
import com.dorbevan.aitelcomm.music.net.request.XmlyRecommandRequest;
import com.dorbevan.aitelcomm.music.net.response.AlbumListResponse;
import com.dorbevan.aitelcomm.music.net.response.XmlyRankResponse;
import com.dorbevan.media.provider.MediaProviderImpl;
import com.dorbevan.media.provider.base.bean.enums.MediaListSource;
import com.dorbevan.media.provider.model.xmly.bean.Album;
import com.dorbevan.media.provider.model.xmly.bean.Radio;
import com.dorbevan.media.provider.model.xmly.bean.Rank;
import com.dorbevan.media.provider.model.xmly.bean.Schedule;
import com.dorbevan.media.provider.model.xmly.bean.Track;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.AlbumListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RadioListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RankItemListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.ScheduleListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.TrackListCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Only searchAlbumsByName uses the inherited startTimeout and cancelTimeout. The other queries
 * have no timeout of their own.
 */
public class XmlyQueryApi2 extends TimeoutHttpRequest {

    /**
     * 获取脱口秀专辑下所有的声音
     *
     * @param callback
     */
    public static void getTalkShowList(final XmlyQueryCallbacks.TrackListCallback callback) {
        // Starts stage one of the two-stage talk-show query, with meta id 28, tag "10:脱口秀",
        // most_played order, and 0 and 20 as the paging arguments.
        Logger.i("XmlyQueryAPINew", "getTalkShowList ");
        // The single null placeholder makes TalkShowAlbumCallBack.checkFinish wait until this key
        // has a result; with one key, the first reply, success or error, moves on to stage two.
        Map<String, AlbumListResult> qureyMap = new HashMap<>();
        qureyMap.put("脱口秀", null);
        MediaProviderImpl.getInstance().getXmlyProvider().getAlbumsByMetaId(28,
                "most_played", "10:脱口秀", 0, 20, new TalkShowAlbumCallBack("脱口秀", qureyMap, callback));
    }

    /**
     * 随机专辑下的声音随机选出10条
     */
    public static void getFunnyList(final XmlyQueryCallbacks.TrackListCallback callback) {
        // Picks one album at random from the 10 most played albums of category 4, loads up to 100
        // of its tracks, and returns at most randomPickCount of them in random order.
        Logger.d("XmlyQueryAPINew", "getFunnyList: ");
        MediaProviderImpl.getInstance().getXmlyProvider().getAlbumsByCateId(4L,
                "most_played", 0, 10, new AlbumListCallback() {
            @Override
            public void onSuccess(List<Album> albums) {
                // The size check matters because Random.nextInt(0) throws
                // IllegalArgumentException, so an empty album list is reported as "-1" instead.
                if (albums != null && albums.size() > 0) {
                    Random random = new Random();
                    // nextInt(size) returns 0 to size-1, so with 10 albums any index from 0 to 9
                    // can be chosen.
                    int indexAlbum = random.nextInt(albums.size());
                    Album albumFM = albums.get(indexAlbum);
                    MediaProviderImpl.getInstance().getXmlyProvider().getAlbumTrack
                            (MediaListSource.XMLY_FOLDER_ALBUM, albumFM.getId(), 0, 100,
                            new TrackListCallback() {
                                @Override
                                public void onSuccess(List<Track> tracks) {
                                    if (tracks != null && tracks.size() > 0) {
                                        // Converts the provider tracks to SDK Track objects, since
                                        // the callback takes the SDK type.
                                        List<com.ximalaya.ting.android.opensdk.model.track.Track> list =
                                                XmlyMusicInfoConverter.toTrackList(tracks);
                                        Random random = new Random(System.currentTimeMillis());
                                        List<com.ximalaya.ting.android.opensdk.model.track.Track> radomList =
                                                new ArrayList<>();

                                        // Sampling without replacement: each pick is removed from
                                        // list so that no track repeats. The loop also stops when
                                        // list runs out, so 6 tracks with randomPickCount 10 give
                                        // all 6 in shuffled order, and 40 tracks give 10.
                                        for (int i = 0; i < randomPickCount && !list.isEmpty(); i++) {
                                            int randomIndex = random.nextInt(list.size());
                                            radomList.add(list.get(randomIndex));
                                            list.remove(randomIndex);
                                        }
                                        Logger.d("XmlyQueryAPINew", "onSuccess: radomList =" +
                                                " " + radomList);
                                        callback.onSuccess(radomList);
                                    } else {
                                        // An empty or null track list is reported with the string
                                        // "-1", the same code as an empty album list.
                                        callback.onError("-1");
                                    }
                                }

                                @Override
                                public void onError(int i, String s) {
                                    // XmlyQueryCallbacks.TrackListCallback takes only a message,
                                    // so the provider's numeric code is dropped here and in the
                                    // album-level onError.
                                    callback.onError(s);
                                }
                            });
                } else {
                    callback.onError("-1");
                }
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(s);
            }
        });
    }

    /**
     * Stage two of the talk-show query: loads up to 20 tracks for each album id and reports a
     * single merged, sorted list through AlbumTracksCallBack.checkFinish. A null or empty id list
     * ends right away with "no Album", and this is what happens when stage one failed or found no
     * albums.
     */
    private static void queryAlbumTracksById(final List<Long> ablumIds, final XmlyQueryCallbacks
            .TrackListCallback callback) {
        Logger.i("XmlyQueryAPINew", "queryAlbumTrackById, ablumIds:" + ablumIds, LogLevel
                .RELEASE);
        if (ablumIds == null || ablumIds.size() == 0) {
            if (callback != null) {
                callback.onError("no Album");
            }
            return;
        }
        // All AlbumTracksCallBack instances of this call share this map. Ids that appear twice
        // collapse into one key.
        Map<Long, TrackListResult> trackMap = new HashMap<>();
        // 先占位，等所有专辑都返回后再回调
        for (Long id : ablumIds) {
            trackMap.put(id, null);
        }
        // Requests go out only after every id has its placeholder. If a reply arrived while keys
        // were still missing, checkFinish would find no null entries and report a partial track
        // list.
        for (Long id : ablumIds) {
            MediaProviderImpl.getInstance().getXmlyProvider().getAlbumTrack(MediaListSource
                    .XMLY_FOLDER_ALBUM, id, 0, 20, new AlbumTracksCallBack(id, trackMap, callback));
        }
    }

    /**
     * Queries the SDK's CommonRequest directly instead of the provider, and maps the returned
     * albums to AlbumInfo with play and track counts and the album intro.
     */
    public void searchAlbumsByCategory(long cateId, int page, int pageSize, final MusicRequest
            .ResultCallback callback) {
        Logger.w("XmlyQueryAPINew", "searchAlbumsByName");
        Map<String, String> param = new HashMap<>();
        param.put("category_id", String.valueOf(cateId));
        param.put("page", String.valueOf(page));
        param.put("calc_dimension", "1");
        // Sets the page size on the shared CommonRequest instance before the call, because the
        // parameter map carries only category, page and calc_dimension.
        CommonRequest.getInstanse().setDefaultPagesize(pageSize); // 设置每页数量
        CommonRequest.getAlbumList(param, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                handleAlbumList(albumList);
            }

            @Override
            public void onError(int code, String desc) {
                Logger.i("XmlyQueryAPINew", "onError " + code + ", " + desc,
                        LogLevel.RELEASE);
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            // Copies id, title, middle cover, play count, track count, intro and announcer
            // nickname from each SDK album. An empty album list still leads to onSuccess, with an
            // empty list.
            private void handleAlbumList(AlbumList albumList) {
                Logger.d("XmlyQueryAPINew", "searchAlbumsByName onSuccess: " + albumList);
                List<AlbumInfo> albumInfos = new ArrayList<>();
                List<com.ximalaya.ting.android.opensdk.model.album.Album> albums = albumList.getAlbums();

                for (com.ximalaya.ting.android.opensdk.model.album.Album album : albums) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setAlbumId(album.getId());
                    albumInfo.setAlbumName(album.getAlbumTitle());
                    albumInfo.setAlbumImgUrl(album.getCoverUrlMiddle());
                    albumInfo.setPlayCount(album.getPlayCount());
                    albumInfo.setTrackCount(album.getIncludeTrackCount());
                    albumInfo.setAlbumDesc(album.getAlbumIntro());
                    albumInfo.setAnnouncer(album.getAnnouncer().getNickname());
                    albumInfos.add(albumInfo);
                }
                if (callback != null) {
                    callback.onSuccess(albumInfos);
                }
                Logger.d("XmlyQueryAPINew", "callBack success");
            }
        });
    }

    /**
     * Searches albums by the trimmed name and maps each hit to an AlbumInfo that has id,
     * announcer, title and middle cover only. The inherited timeout runs while the search is
     * pending.
     */
    public void searchAlbumsByName(String albumName, final MusicRequest
            .ResultCallback callback) {
        Logger.d("XmlyQueryAPINew", "searchAlbumsByName() called with: albumName = [" +
                albumName + "], " + "callBack = [" + callback + "]");
        MediaProviderImpl.getInstance().getXmlyProvider().searchAlbum(albumName.trim(),
                new AlbumListCallback() {
                    @Override
                    public void onSuccess(List<Album> list) {
                        // Both reply paths cancel the timeout first, so onTimeout does not send a
                        // second 408 result after a real answer.
                        cancelTimeout();
                        List<AlbumInfo> albumInfos = new ArrayList<>();
                        // No hits is reported as an error, -200 "data_is_null", and not as an
                        // empty success.
                        if (list == null || list.size() == 0) {
                            if (callback != null) {
                                callback.onError(-200, "data_is_null");
                            }
                            return;
                        }
                        List<com.ximalaya.ting.android.opensdk.model.album.Album> albums = new
                                ArrayList<>();
                        // Converts each provider Album to the SDK album type and then reads the
                        // fields from the converted object.
                        for (Album album : list) {
                            albums.add(XmlyMusicInfoConverter.toAlbum(album));
                        }

                        if (albums.size() > 0) {
                            for (int i = 0; i < albums.size(); i++) {
                                AlbumInfo ai = new AlbumInfo();
                                ai.setAlbumId(albums.get(i).getId());
                                ai.setAnnouncer(albums.get(i).getAnnouncer().getNickname());
                                ai.setAlbumName(albums.get(i).getAlbumTitle());
                                ai.setAlbumImgUrl(albums.get(i).getCoverUrlMiddle());
                                albumInfos.add(ai);
                            }
                            if (callback != null) {
                                callback.onSuccess(albumInfos);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(-100, "album_is_null");
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String s) {
                        cancelTimeout();
                        Logger.i("XmlyQueryAPINew", "onError " + code + ", " + s, LogLevel
                                .RELEASE);
                        if (callback != null) {
                            callback.onError(code, s);
                        }
                    }
                });
        // Starts the timeout after the request is issued and keys it by the untrimmed name;
        // onTimeout receives that name and this callback.
        startTimeout(albumName, callback);
    }


    /**
     * Loads the album's tracks, passing 0 and 50 as the paging arguments, and converts them to
     * MusicInfo with toMusicInfoListFromMedia. An empty result becomes -100 "album_is_null".
     */
    public static void getTracksByAlbum(AlbumInfo albumInfo, final MusicCallbacks.DataCallback
            callback) {
        Logger.d("XmlyQueryAPINew", "getTracksByAlbum() called with: albumInfo = [" +
                albumInfo + "], callback = [" + callback + "]");
        MediaProviderImpl.getInstance().getXmlyProvider().getAlbumTrack(MediaListSource
                .XMLY_FOLDER_ALBUM, albumInfo.getAlbumId(), 0, 50, new TrackListCallback() {
            @Override
            public void onSuccess(List<Track> list) {
                if (list == null || list.size() == 0) {
                    if (callback != null) {
                        callback.onError(-100, "album_is_null");
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(XmlyMusicInfoConverter.toMusicInfoListFromMedia(list));
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.w("XmlyQueryAPINew", "onError() called with: errorCode = [" + code +
                        "], errorMsg = [" + msg + "]");
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Reports 408 "request_time_out" for the keyword given to startTimeout. Unlike the reply
     * paths, this does not check the callback for null, so searchAlbumsByName needs a non-null
     * callback whenever the timeout can fire.
     */
    @Override
    public void onTimeout(String param, MusicRequest.ResultCallback callback) {
        Logger.d("XmlyQueryAPINew", "timeout, keyword＝" + param, LogLevel.RELEASE);
        callback.onError(408, "request_time_out");
    }

    /**
     * Upper limit on the tracks that getFunnyList returns. The field is static and not final, so
     * it is shared by every call.
     */
    private static int randomPickCount = 10; // 随机选取的声音条数

    /**
     * 分类下专辑
     */
    public static void getAlbumsByCateId(int category, String tags, int order, final int page,
                                         int pageSize, final MusicRequest
                                                 .ResultCallback callback) {
        // Paging stops after page 10: a larger page number returns onSuccess(null) at once without
        // a request, the same signal as an empty result. The callback must not be null here.
        if (page > 10) {
            callback.onSuccess(null);
            return;
        }

        // Maps order to a sort key: 1 gives hottest, 2 gives newest, and any other value, 0 or 5
        // for example, keeps most_played.
        String sort = "most_played";
        if (order == 1) {
            sort = "hottest";
        } else if (order == 2) {
            sort = "newest";
        }
        // The offset is page * pageSize, so page 3 with pageSize 20 starts at 60 and asks for 20
        // albums.
        MediaProviderImpl.getInstance().getXmlyProvider().getAlbumsByCateId(category, sort,
                page * pageSize, pageSize, new AlbumListCallback() {
                    @Override
                    public void onSuccess(List<Album> list) {
                        // An empty or null list becomes onSuccess(null), not an error, so callers
                        // can treat null as the end of the data.
                        if (list != null && list.size() != 0) {

                            Logger.d("XmlyQueryAPINew", "getAlbumsByCateId onSuccess() ");
                            List<AlbumInfo> albumInfos = new ArrayList<>();
                            for (Album album : list) {
                                AlbumInfo ai = new AlbumInfo();
                                ai.setAlbumId(album.getId());
                                ai.setAlbumName(album.getTitle());
                                // The cover and its middle size can each be null, and the image
                                // URL then stays unset instead of failing.
                                if (album.getCover() != null && album.getCover().getMiddle() != null) {
                                    ai.setAlbumImgUrl(album.getCover().getMiddle().getUrl());
                                }
                                // Math.abs turns a negative play count into a positive one, so -5
                                // is stored as 5; getGuessLikeAlbum keeps the raw value.
                                ai.setPlayCount(Math.abs(album.getPlay_count()));
                                if (album.getAnnouncer() != null) {
                                    ai.setAnnouncer(album.getAnnouncer().getNickname());
                                }
                                albumInfos.add(ai);
                            }
                            if (callback != null) {
                                callback.onSuccess(albumInfos);
                            }
                            Logger.d("XmlyQueryAPINew", "callBack success");
                        } else {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.d("XmlyQueryAPINew", "onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                        if (callback != null) {
                            callback.onError(i, s);
                        }
                    }
                });
    }

    /**
     * 查询排行榜分类下的专辑
     *
     * @param key      类型(日排行，周排行等)
     * @param page     第几页
     * @param callBack
     */
    public static void getRankAlbumList(String key, int page, final
    MusicRequest.ResultCallback callBack) {

        // Loads one page of 50 items from a ranking list. key must be a decimal integer, because
        // Integer.parseInt throws NumberFormatException before any request is sent.
        Logger.d("XmlyQueryAPINew", "getRankAlbumList() called with: rankKey = [" + key + "], " +
                "page " +
                "= [" + page + "], callBack = [" + callBack + "]");
        MediaProviderImpl.getInstance().getXmlyProvider().getRankAlbumList(Integer.parseInt(key), page, 50, new RankItemListCallback() {
            @Override
            public void onError(int i, String s) {
                Logger.d("XmlyQueryAPINew", "getRankAlbumList onError() called with: errorCode = [" + i + "], errorMsg = [" + s + "]");
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onSuccess(List<Rank.RankItemsBean> list) {
                if (list != null && list.size() != 0) {
                    Logger.d("XmlyQueryAPINew", "getRankAlbumList onSuccess()");
                    List<AlbumInfo> albumInfos = new ArrayList<>();
                    for (Rank.RankItemsBean rankItemsBean : list) {
                        AlbumInfo albumInfo = new AlbumInfo();
                        albumInfo.setAlbumId(rankItemsBean.getId());
                        albumInfo.setAlbumName(rankItemsBean.getTitle());
                        albumInfo.setAlbumImgUrl(rankItemsBean.getCover_middle());
                        albumInfo.setAnnouncer(rankItemsBean.getNickname());
                        // contains relies on AlbumInfo.equals, so whether repeated ranking items
                        // are dropped depends on how that class defines equality; the first
                        // occurrence keeps its position.
                        if (!albumInfos.contains(albumInfo)) {
                            albumInfos.add(albumInfo);
                        }
                    }
                    if (callBack != null) {
                        callBack.onSuccess(albumInfos);
                    }
                } else {
                    // An empty ranking page is reported as onSuccess(null), as in
                    // getAlbumsByCateId.
                    if (callBack != null) {
                        callBack.onSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * 猜你喜欢 专辑
     *
     * @param callBack
     */
    public static void getGuessLikeAlbum(final MusicRequest.ResultCallback callBack) {
        // Requests personalised album suggestions with arguments 0, 0 and 50 and maps them to
        // AlbumInfo. Unlike the category query, an empty result is an error, code 0 with message
        // "null".
        MediaProviderImpl.getInstance().getXmlyProvider().getGuessLikeAlbum(0, 0, 50,
                new AlbumListCallback() {
                    @Override
                    public void onSuccess(List<Album> list) {
                        if (list != null && list.size() != 0) {
                            Logger.d("XmlyQueryAPINew", "getGuessLikeAlbum onSuccess");
                            List<AlbumInfo> albumInfo = new ArrayList<>();
                            for (Album album : list) {
                                AlbumInfo albuminfo = new AlbumInfo();
                                albuminfo.setAlbumId(album.getId());
                                albuminfo.setAlbumName(album.getTitle());
                                if (album.getCover() != null && album.getCover().getMiddle() != null) {
                                    albuminfo.setAlbumImgUrl(album.getCover().getMiddle().getUrl());
                                }
                                // The play count is stored as received, with no Math.abs as in
                                // getAlbumsByCateId.
                                albuminfo.setPlayCount(album.getPlay_count());
                                if (album.getAnnouncer() != null) {
                                    albuminfo.setAnnouncer(album.getAnnouncer().getNickname());
                                }

                                albumInfo.add(albuminfo);
                                Logger.d("XmlyQueryAPINew", "getGuessLikeAlbum callBack success album:");
                            }
                            if (callBack != null) {
                                callBack.onSuccess(albumInfo);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onError(0, "null");
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.d("XmlyQueryAPINew", "getGuessLikeAlbum onError() called with: errorCode =" +
                                " [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                        if (callBack != null) {
                            callBack.onError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 全部广播或省市电台
     *
     * @param pCode     省市代码，为0或者为空代表全国电台
     * @param radioType type为1是全部电台，type为2为省市电台
     */
    public static void getRadio(String pCode, int radioType, final
    MusicRequest.ResultCallback callBack) {
        // Lists radio stations for one area as MusicInfo entries with ctype xmly_radio; the
        // converted Radio goes into parcelableObject1 for later playback.
        Logger.d("XmlyQueryAPINew", "getRadio() called with: provinceCode = [" + pCode +
                "], radioType = [" + radioType + "], callBack = [" + callBack + "]");
        int provinceId = 0;
        // An empty pCode or radioType 1 forces area 0. Any other radioType uses the parsed code,
        // so ("11", 2) gives 11 and ("11", 1) gives 0, and a non-numeric pCode throws
        // NumberFormatException.
        if (TextUtils.isEmpty(pCode) || radioType == 1) {
            provinceId = 0;
        } else {
            provinceId = Integer.parseInt(pCode);
        }
        MediaProviderImpl.getInstance().getXmlyProvider().getRadioByAreaCode(provinceId, 0,
                50, new RadioListCallback() {
                    @Override
                    public void onSuccess(List<Radio> list) {
                        if (list != null && list.size() > 0) {
                            List<MusicInfo> musicInfos = new ArrayList<>();
                            for (Radio radio : list) {
                                MusicInfo musicInfo = new MusicInfo();
                                musicInfo.setParcelableObject1(XmlyMusicInfoConverter
                                        .toRadio(radio));
                                musicInfo.setCtype("xmly_radio");
                                musicInfo.setXmlyContent(true);
                                musicInfo.setMusicId(radio.getId());
                                // The stream URL is the 64 kbps AAC address, taken only when
                                // play_url exists; otherwise the entry has no music URL.
                                if (radio.getPlay_url() != null) {
                                    musicInfo.setMusicUrl(radio.getPlay_url().getAac64());
                                }
                                musicInfo.setSongName(radio.getName());
                                // The artist field shows the name of the program the station is
                                // airing now.
                                musicInfo.setArtist(radio.getPlaying_program_name());
                                musicInfo.setImgUrl(radio.getLarge_cover_url());
                                Logger.d("XmlyQueryAPINew", radio.getLarge_cover_url());
                                musicInfos.add(musicInfo);
                            }
                            if (callBack != null) {
                                callBack.onSuccess(musicInfos);
                            }
                        } else {
                            // No stations is an error with code 0 and message "null", not an empty
                            // success.
                            if (callBack != null) {
                                callBack.onError(0, "null");
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.d("XmlyQueryAPINew", "getGuessLikeAlbum onError() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                        if (callBack != null) {
                            callBack.onError(errorCode, errorMsg);
                        }

                    }
                });
    }

    /**
     * 从标签下随机一个专辑，取其中的声音
     */
    public static void getHotTracksByTag(int categoryId, final String tagName, final int page,
                                         final int count, final MusicRequest
                                                 .ResultCallback callBack) {
        // Takes the 10 most played albums for the category and tag, picks one at random, and
        // returns its tracks, with page and count passed straight to getAlbumTrack. The result is
        // converted to MusicInfo tagged with tagName.
        Log.d("XmlyQueryAPINew", "getHotTracksByTag() called with: categoryId = [" + categoryId
                + "], tagName = [" + tagName + "], page = [" + page + "], count = [" + count
                + "], callBack = [" + callBack + "]");
        MediaProviderImpl.getInstance().getXmlyProvider().getAlbumsByMetaId(categoryId, "most_played",
                tagName, 0, 10, new AlbumListCallback() {
                    @Override
                    public void onSuccess(List<Album> list) {
                        // Checking the size before nextInt matters because nextInt(0) throws; an
                        // empty album list ends with -200 "data_is_null".
                        if (list != null && list.size() > 0) {
                            Album album = list.get(new Random().nextInt(list.size()));
                            MediaProviderImpl.getInstance().getXmlyProvider().getAlbumTrack(
                                    MediaListSource.XMLY_FOLDER_ALBUM, album.getId(), page, count,
                                    new TrackListCallback() {
                                        @Override
                                        public void onSuccess(List<Track> tracks) {
                                            if (tracks != null && tracks.size() > 0) {
                                                if (callBack != null) {
                                                    callBack.onSuccess(XmlyMusicInfoConverter.toMusicInfoList(
                                                            XmlyMusicInfoConverter.toTrackList(tracks), tagName, true));
                                                }
                                            } else if (callBack != null) {
                                                callBack.onError(-200, "data_is_null");
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            // Track-level failures lose the provider's code and
                                            // message and are always reported as -200
                                            // "data_is_null", while album-level failures pass the
                                            // original code through.
                                            if (callBack != null) {
                                                callBack.onError(-200, "data_is_null");
                                            }
                                        }
                                    });
                        } else if (callBack != null) {
                            callBack.onError(-200, "data_is_null");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.w("XmlyQueryAPINew", "getHotTracksByTag onError() called with: errorCode = ["
                                + errorCode + "], errorMsg = [" + errorMsg + "]");
                        if (callBack != null) {
                            callBack.onError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Asks the backend for one-key listening content and returns at most 4 songs chosen at random.
     * The callback is never checked for null, so it must be non-null.
     */
    public static void getOneKeyListenContent(long deviceID, String pageKey, int pageSize, final MusicRequest.ResultCallback callBack) {
        Logger.d("XmlyQueryAPINew", "getOneKeyListenContent");
        NetworkRequestSender.sendRequest(new XmlyOneKeyRequest(deviceID, pageKey, pageSize), new ResultCallback<XmlyRankResponse>() {
            @Override
            public void onSuccess(XmlyRankResponse body, boolean isCacheData) {
                Logger.d("XmlyOneKeyResponse ", "" + (body.songs != null ? body.songs.size() : 0));
                if (body.songs == null || body.songs.size() == 0) {
                    callBack.onError(-200, "data_is_null");
                    return;
                }
                Logger.d("XmlyOneKeyResponse ", "getOneKeyListenContent onSuccess ");
                // Shuffles the response list in place, then takes the first up to 4 entries. With
                // 10 songs this gives 4 random songs, and with 2 songs both come back in shuffled
                // order.
                Collections.shuffle(body.songs);
                List<Object> songs = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    if (i < body.songs.size()) {
                        songs.add(body.songs.get(i));
                    } else {
                        break;
                    }
                }
                callBack.onSuccess(songs);
            }

            @Override
            public void onError(int errorCode) {
                // This error callback carries only a code, so the message is always
                // "data_is_null".
                callBack.onError(errorCode, "data_is_null");
            }

        });
    }

    /**
     * 喜马推荐
     *
     * @param deviceID
     * @param dimension
     * @param pageSize
     * @param callBack
     */
    public static void getRecommendations(String deviceID, int dimension, int pageSize, final MusicRequest.ResultCallback callBack) {
        // Returns the backend's recommended albums exactly as received, without converting them to
        // AlbumInfo; an empty or null list becomes -200 "data_is_null". The callback must be
        // non-null.
        NetworkRequestSender.sendRequest(new XmlyRecommandRequest(deviceID, dimension, pageSize), new ResultCallback<AlbumListResponse>() {
            @Override
            public void onSuccess(AlbumListResponse body, boolean isCacheData) {
                if (body.albums != null && body.albums.size() != 0) {
                    Logger.d("XmlyQueryAPINew", "getRecommendations onSuccess ");
                    callBack.onSuccess(body.albums);
                } else {
                    Logger.w("XmlyQueryAPINew", "getRecommendations onSuccess but empty");
                    callBack.onError(-200, "data_is_null");
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.w("XmlyQueryAPINew", "getRecommendations onFailure");
                callBack.onError(errorCode, "data_is_null");
            }
        });
    }

    /**
     * 节目单信息
     *
     * @param radioId     电台ID
     * @param callback
     */
    public static void getRadioProgram(String radioId, final String radioPlayUrl, final MusicRequest.ResultCallback callback) {
        // Builds one MusicInfo per schedule entry of a radio station. radioId must parse as a
        // long, and every entry takes the radio id as its music id, so all entries of one call
        // share the same id.
        Logger.d("XmlyQueryAPINew", "getRadioProgram " + radioId);
        MediaProviderImpl.getInstance().getXmlyProvider().getSchedulesByRadioId(Long.parseLong(radioId), new ScheduleListCallback() {
            @Override
            public void onSuccess(List<Schedule> list) {
                // The provider schedules are converted to SDK Schedule objects first, and the loop
                // below reads every field from those objects.
                List<com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule> scheduleList = XmlyMusicInfoConverter.toScheduleList(list);
                if (scheduleList != null && scheduleList.size() != 0) {
                    Logger.d("XmlyQueryAPINew", "getRadioProgram success:");
                    List<MusicInfo> musicInfoList = new ArrayList<>();
                    for (int i = 0; i < scheduleList.size(); i++) {
                        // This log line dereferences getRelatedProgram(), so it has to run before
                        // the program is detached from the schedule further down.
                        Logger.d("XmlyQueryAPINew", "schedule-----" + scheduleList.get(i).getRadioName() + ", " + scheduleList.get(i).getListenBackUrl() + ","
                                + scheduleList.get(i).getStartTime() + "," + scheduleList.get(i).getRelatedProgram().getProgramName());
                        com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule schedule = scheduleList.get(i);
                        Program program = schedule.getRelatedProgram();
                        MusicInfo musicInfo = new MusicInfo();
                        musicInfo.setMusicId(schedule.getRadioId());
                        musicInfo.setSongName(program.getProgramName());
                        musicInfo.setMusicUrl(schedule.getListenBackUrl());
                        musicInfo.setCtype("xmly_schedule");
                        // Copies the program into an XmlyProgram, including its announcers and its
                        // 24 and 64 kbps AAC and TS URLs, so the program data can travel on its
                        // own in parcelableObject2.
                        XmlyProgram xmlyProgram = new XmlyProgram();
                        ArrayList<XmlyLiveAnnouncer> xmlyLiveAnnouncers = new ArrayList<>();
                        if (program.getAnnouncerList() != null) {
                            for (LiveAnnouncer liveAnnouncer : program.getAnnouncerList()) {
                                XmlyLiveAnnouncer xmlyLiveAnnouncer = new XmlyLiveAnnouncer();
                                xmlyLiveAnnouncer.setAvatarUrl(liveAnnouncer.getAvatarUrl());
                                xmlyLiveAnnouncer.setId(liveAnnouncer.getLiveAnnouncerId());
                                xmlyLiveAnnouncer.setNickname(liveAnnouncer.getNickName());
                                xmlyLiveAnnouncers.add(xmlyLiveAnnouncer);
                            }
                        }
                        xmlyProgram.setLiveAnnouncers(xmlyLiveAnnouncers);
                        xmlyProgram.setBackPicUrl(program.getBackPicUrl());
                        xmlyProgram.setId(program.getProgramId());
                        xmlyProgram.setName(program.getProgramName());
                        xmlyProgram.setRate24AacUrl(program.getRate24AacUrl());
                        xmlyProgram.setRate24TsUrl(program.getRate24TsUrl());
                        xmlyProgram.setSupportBitrates(program.getSupportBitrates());
                        xmlyProgram.setUpdateAt(program.getUpdateAt());
                        xmlyProgram.setRate64AacUrl(program.getRate64AacUrl());
                        xmlyProgram.setRate64TsUrl(program.getRate64TsUrl());
                        // The artist is the first announcer's nickname, or "未知" when the program
                        // has no announcers.
                        musicInfo.setArtist(program.getAnnouncerList() != null && program.getAnnouncerList().size() != 0 ? program.getAnnouncerList().get(0).getNickName() : "未知");
                        // The time stamp joins the start and end times with a hyphen.
                        musicInfo.setTimeStamp(schedule.getStartTime() + "-" + schedule.getEndTime());
                        // Detaches the program from the schedule after all reads are done. The
                        // schedule stored in parcelableObject1 then holds no program, and the
                        // program data comes only from XmlyProgram in parcelableObject2.
                        schedule.setRelatedProgram(null);
                        musicInfo.setParcelableObject1(schedule);
                        musicInfo.setParcelableObject2(xmlyProgram);
                        musicInfo.setMusicUrl(schedule.getListenBackUrl());
                        musicInfoList.add(musicInfo);
                        Logger.d("XmlyQueryAPINew", "onSuccess() called with: listenBackUrl = [" + schedule.getListenBackUrl() + "]");
                    }
                    // Gives the first entry that has no listen-back URL the station's playback
                    // URL, and then stops. For URLs [a, b, "", ""], index 2 gets radioPlayUrl and
                    // index 3 stays empty. The index matches musicInfoList because both lists are
                    // built in the same order.
                    for (int i = 0; i < scheduleList.size(); i++) {
                        if (TextUtils.isEmpty(scheduleList.get(i).getListenBackUrl())) {
                            musicInfoList.get(i).setMusicUrl(radioPlayUrl);
                            break;
                        }
                    }

                    callback.onSuccess(musicInfoList);
                } else {
                    Logger.d("XmlyQueryAPINew", "getRadioProgram failed");
                    callback.onError(-200, "data_is_null");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.d("XmlyQueryAPINew", "getRadioProgram failed " + errorMsg);
                callback.onError(errorCode, errorMsg);
            }
        });
        Map<String, String> param = new HashMap<>();
        param.put("radio_id", radioId);
        CommonRequest.getSchedules(param, new IDataCallBack<ScheduleList>() {
            @Override
            public void onSuccess(ScheduleList scheduleList) {
                handleScheduleList(scheduleList);
            }

            @Override
            public void onError(int code, String desc) {

            }

            private void handleScheduleList(ScheduleList scheduleList) {

            }
        });
    }

    /**
     * Reports playback of one track to the provider. deviceID appears only in the log, and
     * playedSecond is narrowed to int by the cast.
     */
    public static void uploadListenHistory(String deviceID, long trackId, int duration, long
            playedSecond, long startTime) {
        Logger.d("XmlyQueryAPINew", "uploadListenHistory() called with: deviceID = [" + deviceID + "], id = [" + trackId + "], duration = [" + duration + "], playedSec = [" + playedSecond + "], startTime = [" + startTime + "]");
        MediaProviderImpl.getInstance().getXmlyProvider().uploadTrackLog(trackId, duration, (int) playedSecond, startTime);
    }

    /**
     * 查询专辑下所有的声音
     */
    static class AlbumTracksCallBack extends TrackListCallback {

        /**
         * Key that this callback fills in the shared map when its album replies.
         */
        private long albumId;
        /**
         * Map shared by all callbacks of one queryAlbumTracksById call; a null value means that
         * album has not replied yet.
         */
        private Map<Long, TrackListResult> tracksByAlbum;
        private XmlyQueryCallbacks.TrackListCallback callback;

        public AlbumTracksCallBack(Long albumId, Map<Long, TrackListResult> trackMap, XmlyQueryCallbacks
                .TrackListCallback callback) {
            this.albumId = albumId;
            this.tracksByAlbum = trackMap;
            this.callback = callback;
        }

        /**
         * A failure still fills the placeholder, with the error code, so checkFinish counts the
         * album as finished and takes no tracks from it.
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            Logger.w("XmlyQueryAPINew", "Album2TracksCallBack, onError " + errorCode + ", " +
                    errorMsg, LogLevel.RELEASE);
            tracksByAlbum.put(albumId, new TrackListResult(albumId, errorCode, errorMsg));
            checkFinish(tracksByAlbum);
        }

        @Override
        public void onSuccess(List<Track> list) {
            Logger.d("XmlyQueryAPINew", "Album2TracksCallBack onSuccess() called with: list" +
                    " " + "= [" + list + "]");
            // Code 0 marks success, and only entries with code 0 add tracks in checkFinish.
            tracksByAlbum.put(albumId, new TrackListResult(albumId, 0, XmlyMusicInfoConverter
                    .toTrackListBean(list)));
            checkFinish(tracksByAlbum);
        }

        /**
         * Returns early while any album still has a null placeholder, so with distinct ids only
         * the callback that fills the last placeholder gets past the loop. With three albums where
         * two have replied, nothing happens; the third reply merges the tracks of every successful
         * album.
         */
        private void checkFinish(Map<Long, TrackListResult> qureyMap) {
            List<com.ximalaya.ting.android.opensdk.model.track.Track> tracks = new ArrayList<>();
            for (Map.Entry<Long, TrackListResult> entry : qureyMap.entrySet()) {
                TrackListResult albumResult = entry.getValue();
                if (albumResult == null) {
                    Logger.i("XmlyQueryAPINew", entry.getKey() + " is null in step 2.",
                            LogLevel.RELEASE);
                    return;
                }
                if (albumResult.getCode() == 0) { // success
                    tracks.addAll(albumResult.getTrackList().getTracks());
                }
            }
            // 按创建时间降序排列
            Collections.sort(tracks, new Comparator<com.ximalaya.ting.android.opensdk.model.track.Track>() {
                @Override
                public int compare(com.ximalaya.ting.android.opensdk.model.track.Track t1,
                                   com.ximalaya.ting.android.opensdk.model.track.Track t2) {
                    if ((t1.getCreatedAt()) > (t2.getCreatedAt())) {
                        return -1;
                    } else if (t1.getCreatedAt() < t2.getCreatedAt()) {
                        return 1;
                    }
                    return 0;
                }
            });
            // If every album failed or returned no tracks, the caller gets the error "empty back"
            // instead of an empty list.
            if (tracks.size() > 0) {
                if (callback != null) {
                    callback.onSuccess(tracks);
                }
            } else {
                if (callback != null) {
                    callback.onError("empty back");
                }
            }
            Logger.i("XmlyQueryAPINew", "checkFinish end, totalTracks:" + tracks + " " +
                    ",callBack:" + callback, LogLevel.RELEASE);
        }
    }

    /**
     * 查询脱口秀下的专辑
     *
     */
    static class TalkShowAlbumCallBack extends AlbumListCallback {

        /**
         * Shared map keyed by talk-show name; a null value means that query has not replied yet.
         */
        private Map<String, AlbumListResult> resultsByKey;
        private XmlyQueryCallbacks.TrackListCallback callback;
        private String talkShowName;

        public TalkShowAlbumCallBack(String talkShowName, Map<String, AlbumListResult> qureyMap,
                                     XmlyQueryCallbacks.TrackListCallback callback) {
            this.talkShowName = talkShowName;
            this.resultsByKey = qureyMap;
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<Album> list) {
            Logger.d("XmlyQueryAPINew", "TalkShowAblumCallBack onSuccess() called with:" +
                    " list = " + "[" + list + "]");
            // Converts the albums with meta id 28 and the talk-show name and stores them with code
            // 0, then tries to move on to stage two.
            resultsByKey.put(talkShowName, new AlbumListResult(talkShowName, 0, XmlyMusicInfoConverter.toAlbumList(28, talkShowName, list)));
            checkFinish(resultsByKey);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Logger.w("XmlyQueryAPINew", "onError " + errorCode + ", " + errorMsg,
                    LogLevel.RELEASE);
            // A failure stores the error code, so checkFinish collects no album ids from this key.
            resultsByKey.put(talkShowName, new AlbumListResult(talkShowName, errorCode, errorMsg));
            checkFinish(resultsByKey);
        }

        /**
         * Waits until every key has a result, then collects the album ids of all successful
         * results and passes them to queryAlbumTracksById. If the talk-show query failed, the id
         * list is empty and the caller receives "no Album".
         */
        private void checkFinish(Map<String, AlbumListResult> qureyMap) {
            List<Long> ablumIds = new ArrayList<>();
            Iterator<Map.Entry<String, AlbumListResult>> iterator = qureyMap.entrySet().iterator();
            Logger.i("XmlyQueryAPINew", "checkFinish qureyMap = " + qureyMap);
            while (iterator.hasNext()) {
                Map.Entry<String, AlbumListResult> entry = iterator.next();
                AlbumListResult albumListResult = entry.getValue();
                if (albumListResult == null) {
                    Log.i("XmlyQueryAPINew", entry.getKey() + " is null in step 2.");
                    return;
                }
                if (albumListResult.getCode() == 0) { // success
                    for (com.ximalaya.ting.android.opensdk.model.album.Album album : albumListResult.getAlbumList().getAlbums()) {
                        ablumIds.add(album.getId());
                    }
                }
            }
            Logger.i("XmlyQueryAPINew", "checkFinish end, ablumIds:" + ablumIds + " ,callBack:"
                    + callback, LogLevel.RELEASE);
            queryAlbumTracksById(ablumIds, callback);
        }
    }


}
