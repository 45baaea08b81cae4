/*
 * Fetches audio content from the Ximalaya open SDK and delivers it either as raw Track lists to
 * XmlyQueryResultListener or as AlbumInfo and parsed tracks to the IMusicContent and IMusicRemote
 * callbacks. Fan-out queries send one SDK request per tag or album id and record each answer in a
 * map pre-seeded with null per key. The nested callback classes share that map and act only once
 * no null value remains. Tag queries run in two stages: album lists per tag become album ids,
 * which queryAlbumTrackById turns into a newest-first track list. Every request is preceded by a
 * page-size call on the shared CommonRequest instance.
 */
package com.dorbevan.aitelcomm.music.channel.xmly;

import android.util.Log;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.AITelcommApplicationLogic;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.channel.xmly.bean.XmlyTalkShowQueryInfo;
import com.dorbevan.aitelcomm.music.channel.xmly.bean.XmlyTrackListInfo;
import com.dorbevan.aitelcomm.music.channel.xmly.listener.XmlyQueryResultListener;
import com.dorbevan.aitelcomm.music.content.IMusicContent;
import com.dorbevan.aitelcomm.music.net.BaseQuery;
import com.dorbevan.aitelcomm.music.net.IMusicRemote;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class XmlyQueryAPI extends BaseQuery {

    private static final String TAG = "XmlyQueryAPI";
    /**
     * Comma-separated tag names; getTalkShowList splits this string and sends one album-list
     * request per resulting tag, so each tag added here adds one request and one map entry.
     */
    private static final String TALKSHOW_TAG = "干货铺子,奇葩绽放"; // 查询的专辑标签名称
    /**
     * Not final. It is the page size for the talk-show album requests and also the cap on how many
     * tracks getFunnyList and the news callback pick at random.
     */
    private static int SIZE = 10;

    /**
     * Requests page 1 of albums for each talk-show tag in category "28". It then chains through
     * TalkShowAblumCallBack and queryAlbumTrackById, so the listener receives one merged track
     * list, or onFail if no album or no track comes back.
     */
    public static void getTalkShowList(final XmlyQueryResultListener callBack) {
        List<String> tagList = Arrays.asList(TALKSHOW_TAG.split(","));
        AILog.i(TAG, "getTalkShowList getTagList:" + tagList);
        // Keyed by tag. Each value stays null until that tag's request answers, which is how
        // checkFinish tells that every tag has reported.
        Map<String, XmlyTalkShowQueryInfo> qureyMap = new HashMap<>();
        for (String item : tagList) {
            // Set inside the loop so the shared page size is SIZE when each album-list request is
            // sent.
            CommonRequest.getInstanse().setDefaultPagesize(SIZE);
            Map<String, String> map = new HashMap<>();   //用于存放相关的请求参数
            map.put("category_id", "28");
            map.put("page", "1");      //请求的页数
            map.put("tag_name", item);    //请求该分类下的标签
            map.put("calc_dimension", "3");
            // Seeding null keeps the key present while the request is pending, so an earlier
            // finished callback sees this tag as unanswered and waits.
            qureyMap.put(item, null);
            CommonRequest.getAlbumList(map, new TalkShowAblumCallBack(item, qureyMap, callBack));
        }
    }

    /**
     * Fetches up to 200 hot tracks in category "4" and passes a random selection of at most SIZE
     * distinct tracks to the listener. A null or empty result goes to onFail("empty back"), and an
     * SDK error goes to onFail with the numeric code as text.
     */
    public static void getFunnyList(final XmlyQueryResultListener callBack){

        AILog.i(TAG, "XmlyPlayer connected?"+ XmPlayerManager.getInstance(AITelcommApplicationLogic.getApp()).isConnected(), LogLevel.RELEASE);
        Map<String, String> param = new HashMap<String, String>();
        param.put("category_id", "4");
        param.put("page", "1");
        CommonRequest.getInstanse().setDefaultPagesize(200);
        CommonRequest.getHotTracks(param, new IDataCallBack<TrackHotList>() {

            @Override
            public void onSuccess(TrackHotList trackHotList) {
                if(trackHotList!=null && trackHotList.getTracks()!=null && trackHotList.getTracks().size()!=0) {
                    AILog.e(TAG, "onSuccess getFunnyList track size" + trackHotList.getTracks().size(), LogLevel.RELEASE);
                    List<Track> newTrackList = trackHotList.getTracks();
                    // Seeded with the current time, so each call gives a different selection.
                    Random radom = new Random(System.currentTimeMillis());
                    List<Track> radomList = new ArrayList<Track>();
                    // 随机取出不重复的节目，列表不足时取完为止
                    for (int i = 0; i < SIZE && !newTrackList.isEmpty(); ++i) {
                        // Removing the picked index shrinks the pool, so no track is chosen twice.
                        // For example, 200 hot tracks yield 10 picks, while 4 tracks yield all 4
                        // in random order.
                        int index = radom.nextInt(newTrackList.size());
                        radomList.add(newTrackList.get(index));
                        newTrackList.remove(index);
                    }
                    AILog.i(TAG, "XmlyPlayer connected?" + XmPlayerManager.getInstance(AITelcommApplicationLogic.getApp()).isConnected(), LogLevel.RELEASE);
                    callBack.onGetList(radomList);
                }else{
                    callBack.onFail("empty back");
                }

            }

            @Override
            public void onError(int code, String message) {
                AILog.e(TAG, "onError " + code + ", " + message, LogLevel.RELEASE);
                // The listener takes only a string, so the SDK code is turned into text and the
                // message appears only in the log.
                callBack.onFail(code+"");
            }
        });
    }

    /**
     * Second stage shared by the tag path and the fixed-album path. It sends one track request per
     * distinct album id, each answered by an Album2TracksCallBack that shares qureyTracksMap. A
     * null or empty id list fails at once with "no Album"; this is also how the tag path ends when
     * every tag failed.
     */
    private static void queryAlbumTrackById(List<Long> ablumIds, final XmlyQueryResultListener callBack) {
        // Page size 20 applies to every track request sent in the loop below.
        CommonRequest.getInstanse().setDefaultPagesize(20);
        AILog.i(TAG, "queryAlbumTrackById, ablumIds:" + ablumIds, LogLevel.RELEASE);
        if (ablumIds != null && ablumIds.size() != 0) {
            final Map<Long, XmlyTrackListInfo> qureyTracksMap = new HashMap<>();
            for (final Long id : ablumIds) {
                // Duplicate ids are skipped, so an album listed under two tags is requested once
                // and one map entry tracks it.
                if (qureyTracksMap.containsKey(id)) {
                    continue;
                }
                qureyTracksMap.put(id, null);
                Map<String, String> map = new HashMap<String, String>();
                map.put("album_id", id + "");
                CommonRequest.getTracks(map, new Album2TracksCallBack(id, qureyTracksMap, callBack));
            }
        } else if (callBack != null) {
            callBack.onFail("no Album");
        }
    }

    /**
     * Delegates to test, which queries a fixed list of album ids.
     */
    public static void getNewsList(XmlyQueryResultListener callBack) {
        test(callBack);
    }

    /**
     * 查询一组固定专辑的track
     */
    public static void test(XmlyQueryResultListener callBack) {
        // Thirteen fixed album ids go through queryAlbumTrackById. The listener therefore receives
        // the first-page tracks of all of them merged and sorted newest first.
        List<Long> videoData = Arrays.asList(10832272L, 3660775L, 6108936L, 4817289L, 11154069L, 4519297L,
                11079017L, 4677165L, 8782157L, 6997669L, 4308484L ,8718276L, 4489011L);
        queryAlbumTrackById(videoData, callBack);
    }

    /**
     * 获取新闻节目相关专辑的track
     *
     * @param newsAlbumIds
     * @param callBack
     */
    private static void getNewsAlbumTrack(List<Long> newsAlbumIds, final XmlyQueryResultListener callBack) {
        // Same fan-out as queryAlbumTrackById, except that ids are not de-duplicated and page size
        // is 10. Results go to NewsAlbum2TracksCallBack, which keeps only recent tracks and picks
        // a random subset.
        AILog.i(TAG, "getNewsAlbumTrack， newsAlbumIds:" + newsAlbumIds + " ,callBack:" + callBack, LogLevel.RELEASE);
        if (newsAlbumIds != null && newsAlbumIds.size() != 0) {
            final Map<Long, XmlyTrackListInfo> qureyNewsTracksMap = new HashMap<>();
            for (final Long id : newsAlbumIds) {
                qureyNewsTracksMap.put(id, null);
                Map<String, String> map = new HashMap<String, String>();
                // Set before each request, like the other loops, so the value in force when a
                // request is sent is 10.
                CommonRequest.getInstanse().setDefaultPagesize(10);
                map.put("album_id", id + "");
                CommonRequest.getTracks(map, new NewsAlbum2TracksCallBack(id, qureyNewsTracksMap, callBack));
            }
        } else if (callBack != null) {
            callBack.onFail("no Album");
        }
    }

    /**
     * Lists the albums of category id at page pageIndex, pageCount per page; no text query is
     * sent. Each album becomes an AlbumInfo with id, title, cover, play and track counts, intro
     * and announcer nickname. SDK errors pass through with their code and message.
     */
    public void searchAlbumsByName(long id, int pageIndex, int pageCount, final IMusicContent.IMusicDataCallback callBack) {
        AILog.e(TAG, "searchAlbumsByName");
        final Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", String.valueOf(id));
        map.put("page", String.valueOf(pageIndex));
        map.put("calc_dimension", "1");
        // pageCount goes straight to the shared page size, so the next request from any method
        // inherits it unless that method sets its own.
        CommonRequest.getInstanse().setDefaultPagesize(pageCount);
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onError(int code, String message) {
                AILog.i(TAG, "onError " + code + ", " + message, LogLevel.RELEASE);
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onSuccess(AlbumList albumList) {
                AILog.d(TAG, "onSuccess" + albumList.toString());
                List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
                List<Album> albums = albumList.getAlbums();
                // AlbumInfos keep the SDK's order. An empty album list still reaches onResult as
                // an empty list, unlike the name search, which reports -100.
                for (Album album : albums) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setAlbumId(album.getId());
                    albumInfo.setAlbumName(album.getAlbumTitle());
                    albumInfo.setAlbumImgUrl(album.getCoverUrlMiddle());
                    albumInfo.setPlayCount(album.getPlayCount());
                    albumInfo.setTrackCount(album.getIncludeTrackCount());
                    albumInfo.setAlbumDesc(album.getAlbumIntro());
                    albumInfo.setAnnouncer(album.getAnnouncer().getNickname());
                    albumInfos.add(albumInfo);
                    AILog.d(TAG, "callBack success album:" + album.toString());
                    AILog.d(TAG, "callBack success albumInfo:" + albumInfo.toString());
                }

                if (callBack != null) {
                    callBack.onResult(albumInfos);
                }
                AILog.d(TAG, "callBack success");
            }
        });

    }

    /**
     * Keyword search across all categories (category_id "0"), first page of 12 hits. Each hit
     * becomes an AlbumInfo with id, announcer, title and cover only. A timeout is armed after
     * dispatch and both SDK callbacks cancel it.
     */
    public void searchAlbumsByName(final String albumName, final IMusicContent.IMusicDataCallback callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("q", albumName);
        map.put("category_id", "0");
        map.put("page", "1");            //第几页
        CommonRequest.getInstanse().setDefaultPagesize(12);

        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(SearchAlbumList searchAlbumList) {
                AILog.i(TAG, "onSuccess, albumName:" + albumName + " ,searchAlbumList:" + searchAlbumList, LogLevel.RELEASE);
                // Cancels the timer armed at the end of the enclosing method as soon as the SDK
                // answers, before any result is built.
                cancelTimeoutTimer();
                List<AlbumInfo> resultList = new ArrayList<AlbumInfo>();   //保存的顺序就是接口返回的顺序
                if (searchAlbumList != null) {
                    List<Album> albumList = searchAlbumList.getAlbums();
                    if (albumList != null && albumList.size() > 0) {
                        for (int i = 0; i < albumList.size(); i++) {
                            Album xmAlbum = albumList.get(i);
                            AlbumInfo albumInfo = new AlbumInfo();
                            albumInfo.setAlbumId(xmAlbum.getId());
                            albumInfo.setAnnouncer(xmAlbum.getAnnouncer().getNickname());
                            albumInfo.setAlbumName(xmAlbum.getAlbumTitle());
                            albumInfo.setAlbumImgUrl(xmAlbum.getCoverUrlMiddle());
                            resultList.add(albumInfo);
                        }
                        if (callBack != null) {
                            callBack.onResult(resultList);
                        }
                    } else if (callBack != null) {
                        // Empty and missing results are kept apart by code: -100 "album_is_null"
                        // when the response has no albums, -200 "data_is_null" when the response
                        // itself is null.
                        callBack.onError(-100, "album_is_null");
                    }
                } else if (callBack != null) {
                    callBack.onError(-200, "data_is_null");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                cancelTimeoutTimer();
                AILog.i(TAG, "onError " + errCode + ", " + errMsg, LogLevel.RELEASE);
                if (callBack != null) {
                    callBack.onError(errCode, errMsg);
                }
            }
        });

        // Started only after the request is sent; the matching cancel calls sit in both SDK
        // callbacks above.
        startTimeoutTimer(albumName, callBack);
    }

    @Override
    public void timeout(String keyword, IMusicContent.IMusicDataCallback callBack) {
        AILog.d(TAG, "timeout, keyword＝" + keyword, LogLevel.RELEASE);
        callBack.onError(408, "request_time_out");
    }


    /**
     * Requests page 1 of one album's tracks in ascending order, up to 200, and converts them with
     * TrackParser. A null or empty list is reported as -100 "album_is_null", the same code the
     * name search uses. Tracks after the first 200 are not requested.
     */
    public static void getTracksByAlbum(AlbumInfo albumInfo, final IMusicRemote.IDataCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", String.valueOf(albumInfo.getAlbumId()));
        map.put("sort", "asc");//从小到大排序
        map.put("page", String.valueOf("1"));
        CommonRequest.getInstanse().setDefaultPagesize(200);

        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                AILog.i(TAG, "getTracksByAlbumId， onSuccess " + trackList, LogLevel.RELEASE);
                if (trackList != null && trackList.getTracks() != null && trackList.getTracks().size() > 0) {
                    if (callback != null) {
                        callback.onResult(TrackParser.parseTracks(trackList.getTracks()));
                    }
                } else if (callback != null) {
                    callback.onError(-100, "album_is_null");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                AILog.e(TAG, "onError " + errCode + ", " + errMsg, LogLevel.RELEASE);
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Tags take priority: when albumTags has entries, albumIds is ignored. Either path ends in a
     * Track list that TrackParser converts, and failures arrive as -1 with the listener's message.
     * If neither array has entries, no request is made and callback is never called.
     */
    public static void getTracksByAlbumTag(int categoryId ,String[] albumTags, long[] albumIds, final IMusicRemote.IDataCallback callback) {
        if (albumTags != null && albumTags.length > 0) {
            // 通过tag获取track
            getAlbumIdList(categoryId ,albumTags, new XmlyQueryResultListener() {
                @Override
                public void onGetList(List<Track> list) {
                    if (callback != null) {
                        callback.onResult(TrackParser.parseTracks(list));
                    }
                }

                @Override
                public void onFail(String errCode) {
                    if (callback != null) {
                        callback.onError(-1, errCode);
                    }
                }
            });
        } else if (albumIds != null && albumIds.length > 0) {
            // 通过albumId获取track
            List<Long> ablumIds = new ArrayList<Long>();
            // Boxes each primitive id because queryAlbumTrackById takes a List of Long.
            for (long l : albumIds) {
                Long l1 = l;
                ablumIds.add(l1);
            }
            queryAlbumTrackById(ablumIds, new XmlyQueryResultListener() {
                @Override
                public void onGetList(List<Track> list) {
                    if (callback != null) {
                        callback.onResult(TrackParser.parseTracks(list));
                    }
                }

                @Override
                public void onFail(String errCode) {
                    if (callback != null) {
                        callback.onError(-1, errCode);
                    }
                }
            });
        }
    }

    /**
     * Same two-stage fan-out as getTalkShowList, but for a caller-given category and tags, 12
     * albums per tag. An empty tag array sends nothing, so callback is never invoked.
     */
    public static void getAlbumIdList(int categoryId,final String[] albumTags, final XmlyQueryResultListener callback){
        Map<String, XmlyTalkShowQueryInfo> mqueryMap = new HashMap<String, XmlyTalkShowQueryInfo>();
        for (String tag : albumTags) {
            CommonRequest.getInstanse().setDefaultPagesize(12);
            Map<String, String> map = new HashMap<String, String>();   //用于存放相关的请求参数
            map.put("category_id", String.valueOf(categoryId));
            map.put("page", String.valueOf(1));      //请求的页数
            map.put("tag_name", tag);    //请求该分类下的标签
            map.put("calc_dimension", "3");
            // Seeded before the request, for the same reason as in getTalkShowList.
            mqueryMap.put(tag, null);
            CommonRequest.getAlbumList(map, new CategoryAblumCallBack(tag, mqueryMap, callback));
        }
    }

    /**
     * Per-album track callback for the news path. All instances created by one getNewsAlbumTrack
     * call share mQueryTracksMap, and whichever answers last delivers the merged result.
     */
    static class NewsAlbum2TracksCallBack implements IDataCallBack<TrackList> {
        private long mNewsAlbumId = 0;
        private Map<Long, XmlyTrackListInfo> mQueryTracksMap;
        private XmlyQueryResultListener callBack;

        public NewsAlbum2TracksCallBack(Long newsAlbumId, Map<Long, XmlyTrackListInfo> qureyNewsTracksMap, XmlyQueryResultListener callBack) {
            mNewsAlbumId = newsAlbumId;
            mQueryTracksMap = qureyNewsTracksMap;
            this.callBack = callBack;
        }

        @Override
        public void onError(int code, String message) {
            AILog.e(TAG, "NewsAlbum2TracksCallBack, onError " + code + ", " + message, LogLevel.RELEASE);
            // Error entries keep the code and message, so checkFinish treats the album as answered
            // but takes no tracks from it.
            mQueryTracksMap.put(mNewsAlbumId, new XmlyTrackListInfo(mNewsAlbumId, code, message));
            checkFinish(mQueryTracksMap);
        }

        @Override
        public void onSuccess(TrackList object) {
            AILog.i(TAG, "NewsAlbum2TracksCallBack, onSuccess " + (object != null ? object.getAlbumIntro() : " object is null"), LogLevel.RELEASE);
            mQueryTracksMap.put(mNewsAlbumId, new XmlyTrackListInfo(mNewsAlbumId, 0, object));
            checkFinish(mQueryTracksMap);
        }

        /**
         * Returns early while any album is still null. Otherwise it gathers the recent tracks of
         * every successful album and picks up to SIZE of them at random.
         */
        private void checkFinish(Map<Long, XmlyTrackListInfo> qureyMap) {
            List<Track> totalTracks = new ArrayList<>();
            Iterator<Map.Entry<Long, XmlyTrackListInfo>> iter = qureyMap.entrySet().iterator();
            AILog.i(TAG, "checkFinish qureyMap = " + qureyMap);
            while (iter.hasNext()) {
                Map.Entry<Long, XmlyTrackListInfo> entry = iter.next();
                XmlyTrackListInfo info = entry.getValue();
                if (info == null) {
                    AILog.i(TAG, entry.getKey() + " is null in step 2.", LogLevel.RELEASE);
                    return;
                } else if (info.getErrCode() == 0) {
                    // 新闻节目只取最近5天的数据
                    List<Track> list = info.getResult().getTracks();
                    for (Track item : list) {
                        // 432000000 ms is 5 × 24 × 3600 × 1000, the five-day window. A track
                        // created 6 days ago (518400000 ms) is dropped, and one created 4 days ago
                        // is kept.
                        if (System.currentTimeMillis() - item.getCreatedAt() < 432000000L) {
                            totalTracks.add(item);
                        }
                    }
                }
            }

            // 取10个新闻节目随机播放
            List<Track> randList = new ArrayList<>();
            Random radom = new Random(System.currentTimeMillis());
            if (totalTracks.size() != 0) {
                // Each pick draws from the whole list independently, so a track can appear more
                // than once. The i < size test caps picks at the list size: 3 recent tracks give 3
                // picks, while 30 give SIZE, which is 10.
                for (int i = 0; i < SIZE; ++i) {
                    if (i < totalTracks.size()) {
                        randList.add(totalTracks.get(radom.nextInt(totalTracks.size())));
                    }
                }
            }
            AILog.i(TAG, "checkFinish end, totalTracks:" + totalTracks + " ,callBack:" + callBack, LogLevel.RELEASE);
            // An empty selection is still delivered through onGetList as an empty list, not
            // through onFail.
            if (callBack != null) {
                callBack.onGetList(randList);
            }
        }

    }

    /**
     * Per-album track callback for queryAlbumTrackById. Instances from one call share
     * mQueryTracksMap, and the last one to answer merges all tracks and notifies the listener
     * once.
     */
    static class Album2TracksCallBack implements IDataCallBack<TrackList> {
        private long mAlbumId = 0;
        private Map<Long, XmlyTrackListInfo> mQueryTracksMap;
        private XmlyQueryResultListener callBack;

        public Album2TracksCallBack(Long albumId, Map<Long, XmlyTrackListInfo> qureyTracksMap, XmlyQueryResultListener callBack) {
            mAlbumId = albumId;
            mQueryTracksMap = qureyTracksMap;
            this.callBack = callBack;
        }

        @Override
        public void onError(int code, String message) {
            AILog.e(TAG, "Album2TracksCallBack, onError " + code + ", " + message, LogLevel.RELEASE);
            // An error entry marks the album as answered, so a failed album cannot keep
            // checkFinish waiting forever.
            mQueryTracksMap.put(mAlbumId, new XmlyTrackListInfo(mAlbumId, code, message));
            checkFinish(mQueryTracksMap);
        }

        @Override
        public void onSuccess(TrackList object) {
            AILog.i(TAG, "Album2TracksCallBack, onSuccess " + (object != null ? object.getAlbumIntro() : " object is null"), LogLevel.RELEASE);
            mQueryTracksMap.put(mAlbumId, new XmlyTrackListInfo(mAlbumId, 0, object));
            checkFinish(mQueryTracksMap);
        }

        /**
         * Returns early while any album is still null. Otherwise it concatenates every successful
         * album's tracks, sorts them and reports.
         */
        private void checkFinish(Map<Long, XmlyTrackListInfo> qureyMap) {
            List<Track> totalTracks = new ArrayList<>();
            Iterator<Map.Entry<Long, XmlyTrackListInfo>> iter = qureyMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, XmlyTrackListInfo> entry = iter.next();
                XmlyTrackListInfo info = entry.getValue();
                if (info == null) {
                    AILog.i(TAG, entry.getKey() + " is null in step 2.", LogLevel.RELEASE);
                    return;
                } else if (info.getErrCode() == 0 && info.getResult() != null) {
                    List<Track> list = info.getResult().getTracks();
                    totalTracks.addAll(list);
                }
            }
            // 按创建时间从新到旧排序
            Collections.sort(totalTracks, new Comparator<Track>() {
                @Override
                public int compare(Track o1, Track o2) {
                    // Descending by creation time. With times 100 and 200, the track at 200
                    // compares as -1 and comes first; equal times compare as 0 and keep their
                    // merged order.
                    return (o1.getCreatedAt()) > (o2.getCreatedAt()) ? -1 : (o1.getCreatedAt() < o2.getCreatedAt()) ? 1 : 0;
                }
            });
            if (totalTracks.size() > 0) {
                if (callBack != null) {
                    callBack.onGetList(totalTracks);
                }
            } else {
                if (callBack != null) {
                    callBack.onFail("empty back");
                }
            }
            AILog.i(TAG, "checkFinish end, totalTracks:" + totalTracks + " ,callBack:" + callBack, LogLevel.RELEASE);
        }

        /**
         * Returns today's date at 23:59:59.000 in the default time zone, as epoch milliseconds.
         */
        public Long getTimesnight() {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTimeInMillis();
        }
    }

    /**
     * First stage of the talk-show path. It records one tag's album list, and when the last tag
     * answers it flattens every successful tag's album ids into queryAlbumTrackById with the same
     * listener.
     */
    static class TalkShowAblumCallBack implements IDataCallBack<AlbumList> {

        private String albumName;
        private Map<String, XmlyTalkShowQueryInfo> mQueryMap;
        private XmlyQueryResultListener callBack;

        public TalkShowAblumCallBack(String albumName, Map<String, XmlyTalkShowQueryInfo> qureyMap, XmlyQueryResultListener callBack) {
            this.albumName = albumName;
            mQueryMap = qureyMap;
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(AlbumList object) {
            AILog.i(TAG, "TalkShowAblumCallBack, onSuccess " + (object != null ? object.getTagName() : " object is null"), LogLevel.RELEASE);
            // Error code 0 marks success; checkFinish reads albums only from such entries.
            mQueryMap.put(albumName, new XmlyTalkShowQueryInfo(albumName, 0, object));
            checkFinish(mQueryMap);
        }

        @Override
        public void onError(int code, String message) {
            AILog.e(TAG, "onError " + code + ", " + message, LogLevel.RELEASE);
            mQueryMap.put(albumName, new XmlyTalkShowQueryInfo(albumName, code, message));
            checkFinish(mQueryMap);
        }

        /**
         * If every tag failed, the id list is empty and queryAlbumTrackById reports "no Album". An
         * album found under two tags appears twice here and is de-duplicated in
         * queryAlbumTrackById.
         */
        private void checkFinish(Map<String, XmlyTalkShowQueryInfo> mQureyMap) {
            List<Long> ablumIds = new ArrayList<Long>();
            Iterator<Map.Entry<String, XmlyTalkShowQueryInfo>> iter = mQureyMap.entrySet().iterator();
            AILog.i(TAG, "checkFinish qureyMap = " + mQureyMap);
            while (iter.hasNext()) {
                Map.Entry<String, XmlyTalkShowQueryInfo> entry = iter.next();
                XmlyTalkShowQueryInfo info = entry.getValue();
                if (info == null) {
                    Log.i(TAG, entry.getKey() + " is null in step 2.");
                    return;
                } else if (info.getErrCode() == 0) {
                    List<Album> list = info.getResult().getAlbums();
                    for (Album item : list) {
                        ablumIds.add(item.getId());
                    }
                }
            }
            AILog.i(TAG, "checkFinish end, ablumIds:" + ablumIds + " ,callBack:" + callBack, LogLevel.RELEASE);
            // Runs only once, from the last tag to answer, because every earlier call returned at
            // the first null entry.
            queryAlbumTrackById(ablumIds, callBack);
        }
    }

    /**
     * Behaves like TalkShowAblumCallBack but is created by getAlbumIdList. Its success log also
     * uses the TalkShowAblumCallBack label.
     */
    static class CategoryAblumCallBack implements IDataCallBack<AlbumList> {

        private String albumName;
        private Map<String, XmlyTalkShowQueryInfo> mQueryMap;
        private XmlyQueryResultListener callBack;

        public CategoryAblumCallBack(String albumName, Map<String, XmlyTalkShowQueryInfo> qureyMap, XmlyQueryResultListener callBack) {
            this.albumName = albumName;
            mQueryMap = qureyMap;
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(AlbumList object) {
            AILog.i(TAG, "TalkShowAblumCallBack, onSuccess " + (object != null ? object.getTagName() : " object is null"), LogLevel.RELEASE);
            mQueryMap.put(albumName, new XmlyTalkShowQueryInfo(albumName, 0, object));
            checkFinish(mQueryMap);
        }

        @Override
        public void onError(int code, String message) {
            AILog.e(TAG, "onError " + code + ", " + message, LogLevel.RELEASE);
            mQueryMap.put(albumName, new XmlyTalkShowQueryInfo(albumName, code, message));
            checkFinish(mQueryMap);
        }

        /**
         * Waits for every tag, then hands the collected album ids to queryAlbumTrackById. An empty
         * list becomes onFail("no Album").
         */
        private void checkFinish(Map<String, XmlyTalkShowQueryInfo> mQureyMap) {
            List<Long> ablumIds = new ArrayList<Long>();
            Iterator<Map.Entry<String, XmlyTalkShowQueryInfo>> iter = mQureyMap.entrySet().iterator();
            AILog.i(TAG, "checkFinish qureyMap = " + mQureyMap);
            while (iter.hasNext()) {
                Map.Entry<String, XmlyTalkShowQueryInfo> entry = iter.next();
                XmlyTalkShowQueryInfo info = entry.getValue();
                if (info == null) {
                    Log.i(TAG, entry.getKey() + " is null in step 2.");
                    return;
                } else if (info.getErrCode() == 0) {
                    List<Album> list = info.getResult().getAlbums();
                    for (Album item : list) {
                        ablumIds.add(item.getId());
                    }
                }
            }
            AILog.i(TAG, "checkFinish end, ablumIds:" + ablumIds + " ,callBack:" + callBack, LogLevel.RELEASE);
            // The same listener passes through to the track stage, so getTracksByAlbumTag's
            // adapter sees either the merged, newest-first list or a failure text.
            queryAlbumTrackById(ablumIds, callBack);
        }
    }

}
