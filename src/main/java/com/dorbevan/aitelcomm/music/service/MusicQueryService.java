/*
 * Exposes music, radio and album queries, playback hand-offs and connection-state listening to
 * bound clients over an AIDL binder. Each bind returns a MusicStub whose query methods mostly post
 * a task to the main looper. Each task first calls musicManager.loadByContentSource with a channel
 * source string and a ContentSource, then issues the request with a wrapper callback. The wrappers
 * FmAlbumCallback, MusicCallback, ChannelMusicCallback and FmAlbumContentCallback relay results or
 * errors to the client's remote callback and swallow RemoteException. Connection listeners are
 * wrapped in QplayReceiver or AidlReceiver, stored under the listener's binder through the base
 * service, and registered with whichever connection client RomChecker selects.
 */
package com.dorbevan.aitelcomm.music.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.aitelcomm.R;
import com.dorbevan.aitelcomm.music.AlbumQueryCallback;
import com.dorbevan.aitelcomm.music.IMusicQueryService;
import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayConnectingCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Channel;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.channel.model.MusicInfoModel;
import com.dorbevan.aitelcomm.music.fm.MusicRequest;
import com.dorbevan.aitelcomm.music.fm.MusicRequestImpl;
import com.dorbevan.aitelcomm.music.source.ChannelSource;
import com.dorbevan.aitelcomm.music.source.ContentSource;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.aitelcomm.qplay.Qplay;
import com.dorbevan.aitelcomm.qplay.callback.StateCallback;
import com.dorbevan.aitelcomm.qplayaidl.QplayAidlClient;

import java.util.List;

/**
 * 查询远程服务
 */
public class MusicQueryService extends BaseRemoteService {

    /**
     * Shared by every stub this service hands out, so requests from all bound clients go through
     * this one instance. Each posted task sets its content source on it immediately before the
     * request it makes, rather than relying on a source set by an earlier call.
     */
    private MusicRequest musicManager;
    /**
     * Bound to the main looper, so posted tasks run on the main thread one at a time in posting
     * order. A source switch and the request that follows it in the same task therefore cannot be
     * split by another posted task.
     */
    private MainHandler handler;

    @Override
    public int getAppNameRes() {
        return R.string.app_name;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("MusicQueryService", "onCreate ...", LogLevel.RELEASE);
        // Android runs onCreate before onBind, so this is set before any stub exists; every stub
        // method except the connection and shuffle ones dereferences it.
        musicManager = new MusicRequestImpl();
        // The main looper is named explicitly, so tasks posted from binder threads always land on
        // the main thread whichever thread builds the handler.
        handler = new MainHandler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("MusicQueryService", "onDestroy", LogLevel.RELEASE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.i("MusicQueryService", "onBind ---", LogLevel.RELEASE);
        // A new stub per bind, but all stubs share this service's musicManager and handler, so
        // their work queues on the same thread.
        return new MusicStub();
    }

    /**
     * Binder entry point. Its methods are entered on binder threads and all return void; most
     * return right after posting work to the handler, so results reach the client only through the
     * callback it passed in.
     */
    private class MusicStub extends IMusicQueryService.Stub {

        /**
         * 查询指定频道的歌曲列表
         *
         * @param channel     频道信息
         * @param sourceIndex 内容来源在 ContentSource 中的序号
         * @param callback    回调接口
         */
        @Override
        public void queryChannelMusic(final Channel channel, final int sourceIndex, final MusicQueryCallback callback) {
            // An out-of-range index would make ContentSource.values()[sourceIndex] throw further
            // down, so the call ends here with a warning. The client's callback is never invoked
            // in that case, so it gets no reply at all.
            if (!isValidSourceIndex(sourceIndex)) {
                Logger.w("MusicQueryService", "queryChannel invalid source index : " + sourceIndex, LogLevel.RELEASE);
                return;
            }
            Logger.i("MusicQueryService",
                       "queryChannel channel : " + channel + ",source : " + ContentSource.values()[sourceIndex],
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The channel's own source string and the chosen ContentSource are set first,
                    // then loadAll runs. ChannelMusicCallback keeps the same source string so a
                    // non-empty result can be cached under it.
                    musicManager.loadByContentSource(channel.getChannelSource().getSource(), ContentSource.values()[sourceIndex]);
                    musicManager.loadAll(new ChannelMusicCallback(channel.getChannelSource().getSource(), callback));
                }
            });
        }

        /**
         * 关键字搜索
         *
         * @param keyword  关键字
         * @param callback 回调接口
         */
        @Override
        public void subscribeKeyword(final Keyword keyword, final MusicQueryCallback callback) {
            Logger.i("MusicQueryService",
                       "queryMusicByKeyword keyword : " + keyword.toString(),
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Keyword search always uses the QPLAY_MUSIC and ContentSource.QPLAY pairing,
                    // whatever channel the client is on. MusicCallback turns an empty result into
                    // null for the client.
                    musicManager.loadByContentSource(ChannelSource.QPLAY_MUSIC.getSource(), ContentSource.QPLAY);
                    musicManager.refreshByKeyword(keyword, new MusicCallback(callback));
                }
            });
        }

        /**
         * 查询Album的detail
         *
         * @param id       查询的album的id
         * @param offset   查询第几页
         * @param count    单页多少内容
         * @param callback 回调接口
         */
        @Override
        public void queryAlbumDetail(final long id, final int offset, final int count, final AlbumQueryCallback callback) {
            Logger.v("MusicQueryService",
                       "server queryAlbum , id : " + id,
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Album detail uses the FM_NETSEARCH and XMLY_SOURCE pairing. The id, offset
                    // and count are forwarded untouched, so paging rules and limits are
                    // musicManager's, not this method's.
                    musicManager.loadByContentSource(ChannelSource.FM_NETSEARCH.getSource(), ContentSource.XMLY_SOURCE);
                    musicManager.loadAlbumTracks(id, offset, count, new FmAlbumCallback(callback));
                }
            });
        }

        /**
         * 搜索album
         *
         * @param keyword  搜索关键字
         * @param callback 回调接口
         */
        @Override
        public void searchByKeyword(final Keyword keyword, final AlbumQueryCallback callback) {
            Logger.i("MusicQueryService",
                       "queryAlbum , keyword : " + keyword.toString(),
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    musicManager.loadByContentSource(ChannelSource.FM_NETSEARCH.getSource(), ContentSource.XMLY_SOURCE);
                    // The result is a list of albums, not tracks, so it goes through
                    // FmAlbumCallback to the client's onAlbumsLoaded rather than to a
                    // MusicQueryCallback.
                    musicManager.searchByKeyword(keyword, new FmAlbumCallback(callback));
                }
            });
        }

        /**
         * 获取album内容
         *
         * @param albumInfo album信息
         * @param callback  回调接口
         */
        @Override
        public void playAlbum(final AlbumInfo albumInfo, final MusicQueryCallback callback) {
            Logger.i("MusicQueryService",
                       "queryAlbumContent , albumInfo : " + albumInfo.toString(),
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Held in a local because the same string goes to both the load and the
                    // FmAlbumContentCallback built for this request.
                    String source = ChannelSource.FM_NETSEARCH.getSource();
                    musicManager.loadByContentSource(source, ContentSource.XMLY_SOURCE);
                    musicManager.playAlbum(albumInfo, new FmAlbumContentCallback(source, callback));
                }
            });
        }

        /**
         * 获取播单内容
         *
         * @param callback 回调接口执行
         */
        @Override
        public void updateMusicStatus(final int type, final String[] section, final long[] exec, final MusicQueryCallback callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.FM_NETSEARCH.getSource();
                    musicManager.loadByContentSource(source, ContentSource.XMLY_SOURCE);
                    // The type and the section and exec arrays go to loadPlaylists as received;
                    // nothing here checks their lengths or that they line up with each other.
                    musicManager.loadPlaylists(type, section, exec, new FmAlbumContentCallback(source, callback));
                }
            });
        }

        @Override
        public void playMusic(MusicInfo musicInfo) {
            // Normalized through the shared MusicInfoModel, then handed to the channel callback if
            // one is set; with none set the request is dropped without any reply. Unlike the
            // queries, this runs on the binder thread, not through the handler.
            MusicInfo readMusicInfo = MusicInfoModel.getInstance().normalize(musicInfo);
            if (musicManager.getChannelCallback() != null) {
                musicManager.getChannelCallback().playMusic(readMusicInfo);
            }
        }

        @Override
        public void addMusicToChannel(final Channel channel, final int sourceIndex, MusicInfo musicInfo) {
            Logger.i("MusicQueryService",
                       "fav music is " + musicInfo.toString(),
                       LogLevel.RELEASE);
            // Normalized once, before the branch, so the direct call and the posted task both
            // favorite the same object. The log line after it records whether normalize returned
            // null.
            final MusicInfo readMusicInfo = MusicInfoModel.getInstance().normalize(musicInfo);
            Logger.i("MusicQueryService",
                       "readMusiInfo is null ?" + (readMusicInfo == null),
                       LogLevel.RELEASE);
            // When a channel callback is already present it is called at once on the binder
            // thread, and no source is set first; only the fallback path below loads a source.
            if (musicManager.getChannelCallback() != null) {
                musicManager.getChannelCallback().favoriteMusic(readMusicInfo);
            } else {
                Logger.i("MusicQueryService",
                           "favorateMusic getChannel=null ",
                           LogLevel.RELEASE);
                // The index is checked only on this path because only this path indexes
                // ContentSource. The load and the favorite call are posted to the handler.
                if (!isValidSourceIndex(sourceIndex)) {
                    Logger.w("MusicQueryService", "favorateMusic invalid source index : " + sourceIndex, LogLevel.RELEASE);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        musicManager.loadByContentSource(channel.getChannelSource().getSource(), ContentSource.values()[sourceIndex]);
                        // The task reads getChannelCallback again after its own load runs, rather
                        // than using the value checked at call time.
                        musicManager.getChannelCallback().favoriteMusic(readMusicInfo);
                    }
                });
            }

        }

        @Override
        public void getMusicByName(String name, int offset, int count, MusicQueryCallback callback) {
            Logger.v("NetEasy", "aidl queryNetEasyTopMusic");
            // These three page requests call musicManager directly on the binder thread and hand
            // the client's callback through without a wrapper, so no source is set before them and
            // no empty-result mapping is applied here.
            musicManager.loadSearchPage(name, offset, count, callback);
        }

        @Override
        public void queryChannelAlbums(int offset, int count, MusicQueryCallback callback) {
            Logger.v("NetEasy", "aidl queryNetEasyTopMusic");
            // Offset and count are passed straight through without any range check in this method.
            musicManager.loadChannels(offset, count, callback);
        }

        @Override
        public void queryMusicDetail(long id, int offset, int count, MusicQueryCallback callback) {
            Logger.v("NetEasy", "aidl queryNetEasyTopMusic");
            // The id, offset and count go to loadAlbumTracksPage unchanged, with the raw client
            // callback.
            musicManager.loadAlbumTracksPage(id, offset, count, callback);
        }

        /**
         * 查询此分类标签下的所有专辑列表
         *
         * @param categoryId 标签id
         * @param page       第几页 分页执行标记
         * @param count      长度 每页条数
         * @param callback   回调接口执行
         */
        @Override
        public void searchMusic(final int categoryId, final String tag, final int calcDimen, final int page, final int count, final AlbumQueryCallback callback) {
            Logger.i("MusicQueryService",
                       "queryAlbumByCategory , categoryId : " + categoryId + ",tag : " + tag + ",order : " + calcDimen,
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.FM_NETSEARCH.getSource();
                    musicManager.loadByContentSource(source, ContentSource.XMLY_SOURCE);
                    // The log labels calcDimen as the order; it is forwarded with categoryId, tag,
                    // page and count to searchAlbums, and the album list returns through
                    // FmAlbumCallback.
                    musicManager.searchAlbums(categoryId, tag, calcDimen, page, count, new FmAlbumCallback(callback));
                }
            });
        }

        /**
         * 根据分类 获取专辑列表
         *
         * @param name     分类
         * @param page     分页
         * @param callback 回调接口
         */
        @Override
        public void queryTag(final String name, final int page, final AlbumQueryCallback callback) {
            Logger.i("MusicQueryService",
                       "getRankAlbumList , rankKey : " + name + ",page : " + page,
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.FM_NETSEARCH.getSource();
                    musicManager.loadByContentSource(source, ContentSource.XMLY_SOURCE);
                    // Recommendations are requested by name and page and come back as albums
                    // through FmAlbumCallback.
                    musicManager.loadRecommendations(name, page, new FmAlbumCallback(callback));
                }
            });
        }

        /**
         * 获取排行专辑列表
         *
         * @param callback 回调接口执行
         */
        @Override
        public void addMusicListener(final AlbumQueryCallback callback) {
            Logger.i("MusicQueryService", "getRankAlbumList", LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.FM_NETSEARCH.getSource();
                    musicManager.loadByContentSource(source, ContentSource.XMLY_SOURCE);
                    // refresh takes only the callback; the FM pairing is set first, as in the
                    // other album requests.
                    musicManager.refresh(new FmAlbumCallback(callback));
                }
            });
        }

        /**
         * 搜索电台信息
         *
         * @param name     搜索关键字
         * @param page     第几页
         * @param callback 回调接口
         */
        @Override
        public void queryTagList(final String name, final int page, final MusicQueryCallback callback) {
            Logger.i("MusicQueryService", "getXmlyRadioList", LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.FM_NETSEARCH.getSource();
                    musicManager.loadByContentSource(source, ContentSource.XMLY_SOURCE);
                    // Tracks come back through FmAlbumContentCallback, which passes an empty list
                    // to the client unchanged, unlike MusicCallback, which sends null for it.
                    musicManager.refreshByName(name, page, new FmAlbumContentCallback(source, callback));
                }
            });
        }

        @Override
        public void queryArtistAlbums(final String artistId, final String orderBy, final MusicQueryCallback callback) {
            Logger.i("MusicQueryService", "getXmlyRadioList", LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.FM_NETSEARCH.getSource();
                    musicManager.loadByContentSource(source, ContentSource.XMLY_SOURCE);
                    // artistId and orderBy are forwarded to loadByNameAndTag in that order, with
                    // the FM pairing set first.
                    musicManager.loadByNameAndTag(artistId, orderBy, new FmAlbumContentCallback(source, callback));
                }
            });
        }

        /**
         * 根据分类标签获取热门曲目
         */
        @Override
        public void searchAlbum(final int categoryId, final String tag, final int calcDimen, final int page, final MusicQueryCallback callback) {
            Logger.i("MusicQueryService",
                       "getHotTracksByTag , categoryId : " + categoryId + ", tagName : " + tag,
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.FM_NETSEARCH.getSource();
                    musicManager.loadByContentSource(source, ContentSource.XMLY_SOURCE);
                    // Hot-track lookup by category and tag; the results are tracks, so they go to
                    // onQueryResult through FmAlbumContentCallback rather than to an album
                    // callback.
                    musicManager.searchKeywords(categoryId, tag, calcDimen, page, new FmAlbumContentCallback(source, callback));
                }
            });
        }

        @Override
        public void searchWithFlags(final boolean isFromUser, final String parentId, final int pageIndex, final int count, final MusicQueryCallback callback) {
            Logger.i("MusicQueryService",
                       "getQplayPlayList=== parentID" + parentId + ",isFromUser : " + isFromUser + ",parentId " + parentId + ",pageIndex :" + pageIndex,
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The QPLAY requests from here through setLoopListener pair QPLAY_MUSIC with
                    // ContentSource.QPLAY. All but queryPlaylist and searchMusicByName hand the
                    // client's callback to musicManager unwrapped, so any empty-result handling
                    // for them is musicManager's.
                    String source = ChannelSource.QPLAY_MUSIC.getSource();
                    musicManager.loadByContentSource(source, ContentSource.QPLAY);
                    musicManager.loadFiltered(isFromUser, parentId, pageIndex, count, callback);
                }
            });
        }

        @Override
        public void removeSearchResult(final boolean isFromUser, final String artistID, final int eliminate, final int index, final MusicQueryCallback querycallback) {
            Logger.d("MusicQueryService", "getQplayFolderList() called with: isFromUser = [" + isFromUser + "], folderId = [" + artistID + "], folderType = [" + eliminate + "], pageIndex = [" + index + "], querycallback = [" + querycallback + "]");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.QPLAY_MUSIC.getSource();
                    musicManager.loadByContentSource(source, ContentSource.QPLAY);
                    // The arguments are passed in declaration order; the log line above names them
                    // folderId, folderType and pageIndex.
                    musicManager.refreshFiltered(isFromUser, artistID, eliminate, index, querycallback);
                }
            });
        }

        @Override
        public void querySongs(final boolean isFromUser, final String parentId, final MusicQueryCallback callback) {
            Logger.i("MusicQueryService",
                       "getQplayAllList=== parentID" + parentId + ",isFromUser : " + isFromUser,
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.QPLAY_MUSIC.getSource();
                    musicManager.loadByContentSource(source, ContentSource.QPLAY);
                    // The parentId and flag go to loadByFlag with the raw callback after the QPLAY
                    // pairing is set.
                    musicManager.loadByFlag(isFromUser, parentId, callback);
                }
            });
        }

        /**
         * 获取qplay推荐内容
         *
         * @param parentId parentId
         * @param callback 回调接口
         */
        @Override
        public void queryRecommend(final String parentId, final MusicQueryCallback callback) {
            Logger.i("MusicQueryService",
                       "getQplayPlayList=== parentID : " + parentId,
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.QPLAY_MUSIC.getSource();
                    musicManager.loadByContentSource(source, ContentSource.QPLAY);
                    // The parentId is passed to loadByName as the name argument.
                    musicManager.loadByName(parentId, callback);
                }
            });
        }

        @Override
        public void queryPlaylist(final long id, final String source, final int eliminate, final MusicQueryCallback callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Named source1 so that the parameter source stays reachable inside the task;
                    // the parameter goes to loadAlbumsByArtist, while source1 sets the QPLAY
                    // pairing and is stored in the callback.
                    String source1 = ChannelSource.QPLAY_MUSIC.getSource();
                    musicManager.loadByContentSource(source1, ContentSource.QPLAY);
                    musicManager.loadAlbumsByArtist(id, source, eliminate, new FmAlbumContentCallback(source1, callback));
                }
            });
        }

        @Override
        public void searchMusicByName(final String name, final int dimen, final int count, final AlbumQueryCallback callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.QPLAY_MUSIC.getSource();
                    musicManager.loadByContentSource(source, ContentSource.QPLAY);
                    // The dimen and count values are forwarded as received, and the albums come
                    // back through FmAlbumCallback.
                    musicManager.loadSearchResults(name, dimen, count, new FmAlbumCallback(callback));
                }
            });
        }

        @Override
        public void reportPlayProgress(final String entityClassName, final long m, final int n, final long l, final long l1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A playback report is posted like the queries, so it runs after every task
                    // posted before it; it takes no callback, so the client gets no reply.
                    String source = ChannelSource.QPLAY_MUSIC.getSource();
                    musicManager.loadByContentSource(source, ContentSource.QPLAY);
                    musicManager.reportPlayback(entityClassName, m, n, l, l1);
                }
            });
        }

        /**
         * @param isFromUser true是否自然播放或者切歌播放
         * @param callback   回调接口
         */
        @Override
        public void setRepeat(final boolean isFromUser, final MusicQueryCallback callback) {
            Logger.i("MusicQueryService", "getQplayPersonAndFavorList", LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.QPLAY_MUSIC.getSource();
                    musicManager.loadByContentSource(source, ContentSource.QPLAY);
                    // The boolean named isFromUser is passed to setAutoPlay unchanged, together
                    // with the raw client callback.
                    musicManager.setAutoPlay(isFromUser, callback);
                }
            });
        }

        @Override
        public void setLoopListener(final boolean isFromUser, final QPlayLoginCallback callback) {
            Logger.i("MusicQueryService", "isQQMusicLogined", LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String source = ChannelSource.QPLAY_MUSIC.getSource();
                    musicManager.loadByContentSource(source, ContentSource.QPLAY);
                    // The client's QPlayLoginCallback goes to notifyState as is; this method sends
                    // nothing back itself.
                    musicManager.notifyState(isFromUser, callback);
                }
            });
        }

        @Override
        public void setPlayerState(boolean willPlay, boolean fromUser, QPlayConnectingCallback listener) {
            Logger.i("MusicQueryService", "startQplayConnecting", LogLevel.RELEASE);
            // RomChecker.isSupported picks the connection client, QplayAidlClient when true and
            // Qplay otherwise. Every connection method below branches on the same check, and each
            // remove method ignores receivers of the other kind.
            if (RomChecker.isSupported()) {
                QplayAidlClient.getInstance().startConnection(willPlay, fromUser);
                // A receiver is created only if none is stored for this listener's binder, so
                // repeated calls with the same listener start the connection again each time but
                // register the listener once.
                createAidlReceiverIfNotExist(QplayAidlClient.getInstance(), listener);
            } else {
                Qplay.getInstance().startConnection(willPlay, fromUser);
                createQplayReceiverIfNotExist(Qplay.getInstance(), listener);
            }
        }

        @Override
        public void addPlayerListener(QPlayConnectingCallback listener) {
            Logger.i("MusicQueryService", "regesiterQplayConnectingCallback", LogLevel.RELEASE);

            if (RomChecker.isSupported()) {
                // Registers the listener for state events without starting a connection.
                createAidlReceiverIfNotExist(QplayAidlClient.getInstance(), listener);
            } else {
                createQplayReceiverIfNotExist(Qplay.getInstance(), listener);
            }
        }

        @Override
        public void removePlayerListener(QPlayConnectingCallback listener) {
            Logger.i("MusicQueryService", "removeQplayConnectingCallback", LogLevel.RELEASE);

            if (RomChecker.isSupported()) {
                // Removal goes through the same branch as registration, so it finds the receiver
                // only if RomChecker gives the same answer as when it was added.
                removeAidlReceiver(QplayAidlClient.getInstance(), listener);
            } else {
                removeQplayReceiver(Qplay.getInstance(), listener);
            }
        }

        @Override
        public void setShuffle(boolean fromUser) {
            Logger.d("MusicQueryService", "stopConnection: ");
            // Only stops the connection on the selected client and forwards fromUser; registered
            // receivers stay in place and keep receiving events.
            if (RomChecker.isSupported()) {
                QplayAidlClient.getInstance().stopConnection(fromUser);
            } else {
                Qplay.getInstance().stopConnection(fromUser);
            }
        }

        @Override
        public void removeChannelMusic(final Channel channel, final int sourceIndex, final MusicQueryCallback callback) {
            // Same index guard and source setup as queryChannelMusic, but the task calls
            // cancelPending with a ChannelMusicCallback for the channel's source.
            if (!isValidSourceIndex(sourceIndex)) {
                Logger.w("MusicQueryService", "observerThirdAppMusicPlay invalid source index : " + sourceIndex, LogLevel.RELEASE);
                return;
            }
            Logger.i("MusicQueryService",
                       "observerThirdAppMusicPlay channel : " + channel + ",source : " + ContentSource.values()[sourceIndex],
                       LogLevel.RELEASE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    musicManager.loadByContentSource(channel.getChannelSource().getSource(), ContentSource.values()[sourceIndex]);
                    musicManager.cancelPending(new ChannelMusicCallback(channel.getChannelSource().getSource(), callback));
                }
            });
        }
    }

    /**
     * Accepts 0 through values().length - 1. For an enum of n constants, both -1 and n are
     * rejected, which keeps every values()[sourceIndex] lookup in this class in range.
     */
    private static boolean isValidSourceIndex(int sourceIndex) {
        return sourceIndex >= 0 && sourceIndex < ContentSource.values().length;
    }

    /**
     * Looks up the receiver stored under the listener's binder. Only an AidlReceiver is removed
     * from the base service and unregistered from the client, so a QplayReceiver under the same
     * binder is left in place.
     */
    private void removeAidlReceiver(QplayAidlClient qplay, QPlayConnectingCallback listener) {
        IBinder binder = listener.asBinder();
        RemoteReceiver receiver = getReceiver(binder);
        if (receiver != null && receiver instanceof AidlReceiver) {
            super.removeReceiver(binder, receiver);
            qplay.unregisterCallback((AidlReceiver) receiver);
            Logger.v("MusicQueryService", "removeReceiverAidl, listener:" + listener + " ,binder:" + binder, LogLevel.RELEASE);
        }
    }

    /**
     * Mirror of removeAidlReceiver: only a QplayReceiver is removed and unregistered from Qplay; a
     * null or AidlReceiver lookup changes nothing.
     */
    private void removeQplayReceiver(Qplay qplay, QPlayConnectingCallback listener) {
        IBinder binder = listener.asBinder();
        RemoteReceiver receiver = getReceiver(binder);
        if (receiver != null && receiver instanceof QplayReceiver) {
            super.removeReceiver(binder, receiver);
            qplay.unregisterConnectionListener((QplayReceiver) receiver);
            Logger.v("MusicQueryService", "removeReceiver, listener:" + listener + " ,binder:" + binder, LogLevel.RELEASE);
        }
    }


    /**
     * Returns the receiver already stored under the listener's binder, of either kind, without
     * creating or registering another. Otherwise it builds an AidlReceiver, stores it, then
     * registers it with the client. Keying by binder lets removal and binderDied find the same
     * receiver from the listener alone.
     */
    private RemoteReceiver createAidlReceiverIfNotExist(QplayAidlClient qplay, QPlayConnectingCallback listener) {
        IBinder binder = listener.asBinder();
        RemoteReceiver receiver = getReceiver(binder);
        if (receiver == null) {
            receiver = new AidlReceiver(qplay, listener);
            super.addReceiver(binder, receiver);
            qplay.registerCallback((AidlReceiver) receiver);
            Logger.v("MusicQueryService", "createReceiverIfNotExistAidl, binder:" + binder, LogLevel.RELEASE);
        }
        return receiver;
    }

    /**
     * Same steps as the AIDL variant, but it builds a QplayReceiver and registers it through
     * registerConnectionListener.
     */
    private RemoteReceiver createQplayReceiverIfNotExist(Qplay qplay, QPlayConnectingCallback listener) {
        IBinder binder = listener.asBinder();
        RemoteReceiver receiver = getReceiver(binder);
        if (receiver == null) {
            receiver = new QplayReceiver(qplay, listener);
            super.addReceiver(binder, receiver);
            qplay.registerConnectionListener((QplayReceiver) receiver);
            Logger.v("MusicQueryService", "createReceiverIfNotExist, binder:" + binder, LogLevel.RELEASE);
        }
        return receiver;
    }

    /**
     * Adapts Qplay state events to the remote listener: onStarted to onConnecting,
     * onPlayStateChanged to onConnectResult, onError to onError, onConnectionChanged to
     * onReconnectChanged and onStopped to onDisconnected. A RemoteException from a client that is
     * gone is printed and not rethrown.
     */
    private final class QplayReceiver implements RemoteReceiver, StateCallback {
        private QPlayConnectingCallback listener;
        private Qplay qplay;

        public QplayReceiver(Qplay qplay, QPlayConnectingCallback listener) {
            this.qplay = qplay;
            this.listener = listener;
        }

        @Override
        public void binderDied() {
            // When the listener's process dies, this drops the receiver from the base service and
            // from Qplay through removeQplayReceiver, which finds it again by the listener's
            // binder.
            if (listener != null) {
                IBinder binder = listener.asBinder();
                Logger.w("Receiver-ConnListener", "binderDied, listener:" + listener + " ,binder:" + binder, LogLevel.RELEASE);
                removeQplayReceiver(qplay, listener);
            }
        }

        @Override
        public void onStarted() {
            if (listener != null) {
                try {
                    listener.onConnecting();
                    Logger.d("Receiver-ConnListener", "onSending() called");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPlayStateChanged(boolean hasCommand) {

            if (listener != null) {
                try {
                    listener.onConnectResult(hasCommand);
                    Logger.d("Receiver-ConnListener", "onSuccess() called with: hasCommand = [" + hasCommand + "]");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                try {
                    // Only the code crosses to the client; the message is kept for the log line.
                    listener.onError(code);
                    Logger.d("Receiver-ConnListener", "onError() called with: code = [" + code + "], message = [" + message + "]");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectionChanged(boolean isSuccess) {
            if (listener != null) {
                try {
                    listener.onReconnectChanged(isSuccess);
                    Logger.d("Receiver-ConnListener", "onConnectLost() called");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStopped() {
            if (listener != null) {
                try {
                    listener.onDisconnected();
                    Logger.d("Receiver-ConnListener", "notInstall() called");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same event mapping as QplayReceiver, but for QplayAidlClient; connListener holds that client
     * so binderDied can unregister from it.
     */
    private final class AidlReceiver implements RemoteReceiver, StateCallback {
        private QplayAidlClient connListener;
        private QPlayConnectingCallback listener;

        public AidlReceiver(QplayAidlClient connListener, QPlayConnectingCallback listener) {
            this.connListener = connListener;
            this.listener = listener;
        }

        @Override
        public void binderDied() {
            if (listener != null) {
                IBinder binder = listener.asBinder();
                Logger.w("ReceiverAidl-ConnListener", "binderDied, listener:" + listener + " ,binder:" + binder, LogLevel.RELEASE);
                // Removal goes through removeAidlReceiver, which acts only if the receiver stored
                // under this binder is an AidlReceiver.
                removeAidlReceiver(connListener, listener);
            }
        }

        @Override
        public void onStarted() {
            if (listener != null) {
                try {
                    listener.onConnecting();
                    Logger.d("ReceiverAidl-ConnListener", "onSending() called");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPlayStateChanged(boolean hasCommand) {

            if (listener != null) {
                try {
                    listener.onConnectResult(hasCommand);
                    Logger.d("ReceiverAidl-ConnListener", "onSuccess() called with: hasCommand = [" + hasCommand + "]");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                try {
                    // As in QplayReceiver, the message stays in the log and only the code reaches
                    // the client.
                    listener.onError(code);
                    Logger.d("ReceiverAidl-ConnListener", "onError() called with: code = [" + code + "], message = [" + message + "]");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectionChanged(boolean isSuccess) {
            if (listener != null) {
                try {
                    listener.onReconnectChanged(isSuccess);
                    Logger.d("ReceiverAidl-ConnListener", "onConnectLost() called");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStopped() {
            if (listener != null) {
                try {
                    listener.onDisconnected();
                    Logger.d("ReceiverAidl-ConnListener", "notInstall() called");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A plain Handler bound to the given looper; it adds no message handling, and all work reaches
     * it through post.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Relays album lists to the client's AlbumQueryCallback unchanged, including null or empty
     * lists, and errors with both code and message.
     */
    private class FmAlbumCallback implements MusicRequest.ResultCallback<AlbumInfo> {
        private AlbumQueryCallback callback;

        public FmAlbumCallback(AlbumQueryCallback callback) {
            this.callback = callback;
        }

        /**
         * 请求成功时执行的回调
         *
         * @param result 请求获取的结果
         */
        @Override
        public void onSuccess(List<AlbumInfo> result) {
            try {
                // A RemoteException here means the client is unreachable; it is printed so the
                // failure does not propagate back into musicManager.
                callback.onAlbumsLoaded(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * 查询失败时执行的回调
         *
         * @param code 失败码
         * @param msg  失败信息
         */
        @Override
        public void onError(int code, String msg) {
            Logger.d("FmAlbumCallback",
                        "FmAlbumCallback, onError, errCode:" + code + " , errMsg:" + msg,
                        LogLevel.RELEASE);
            try {
                callback.onError(code, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other track relays, this turns a null or empty list into onQueryResult(null), so
     * the client only has one case to handle for no results.
     */
    private class MusicCallback implements MusicRequest.ResultCallback<MusicInfo> {

        private MusicQueryCallback callback;

        public MusicCallback(MusicQueryCallback callback) {
            this.callback = callback;
        }

        /**
         * 请求成功时执行的回调
         *
         * @param result 请求获取的结果
         */
        @Override
        public void onSuccess(List<MusicInfo> result) {
            Logger.d("MusicCallback",
                        "MusicCallback, onResult, musicInfoList:" + result,
                        LogLevel.RELEASE);
            // For example, both null and a list of size 0 reach the client as null, while a list
            // of two tracks is sent as is.
            if (result == null || result.size() == 0) {
                try {
                    callback.onQueryResult(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    callback.onQueryResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 查询失败时执行的回调
         *
         * @param code 失败码
         * @param msg  失败信息
         */
        @Override
        public void onError(int code, String msg) {
            Logger.i("MusicCallback",
                       "MusicCallback, errCode:" + code + " ,errMsg:" + msg,
                       LogLevel.RELEASE);
            try {
                callback.onQueryError(code, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like MusicCallback, but it also stores non-empty results in MusicInfoModel under the channel
     * source string it was built with.
     */
    private class ChannelMusicCallback implements MusicRequest.ResultCallback<MusicInfo> {

        private MusicQueryCallback callback;

        private String source;

        public ChannelMusicCallback(String source, MusicQueryCallback callback) {
            this.callback = callback;
            this.source = source;
        }

        /**
         * 请求成功时执行的回调
         *
         * @param result 请求获取的结果
         */
        @Override
        public void onSuccess(List<MusicInfo> result) {
            Logger.d("MusicCallback",
                        "ChannelCallback, onResult, musicInfoList:" + result,
                        LogLevel.RELEASE);
            if (result == null || result.size() == 0) {
                try {
                    callback.onQueryResult(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // Stored before the client is told, so the list is cached even if the remote call
                // below throws.
                MusicInfoModel.getInstance().putMusicList(source, result);
                try {
                    callback.onQueryResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 查询失败时执行的回调
         *
         * @param code 失败码
         * @param msg  失败信息
         */
        @Override
        public void onError(int code, String msg) {
            Logger.i("MusicCallback",
                       "MusicCallback, errCode:" + code + " ,errMsg:" + msg,
                       LogLevel.RELEASE);
            try {
                callback.onQueryError(code, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes results through as given, so an empty list reaches the client as an empty list, not
     * null; errors go to onQueryError with code and message.
     */
    private class FmAlbumContentCallback implements MusicRequest.ResultCallback<MusicInfo> {

        private MusicQueryCallback callback;
        private String source;

        public FmAlbumContentCallback(String source, MusicQueryCallback callback) {
            this.callback = callback;
            this.source = source;
        }

        /**
         * 请求成功时执行的回调
         *
         * @param result 请求获取的结果
         */
        @Override
        public void onSuccess(List<MusicInfo> result) {
            Logger.d("MusicQueryService",
                        "FmAlbumContentCallback, onResult, musicInfoList:" + result,
                        LogLevel.RELEASE);
            try {
                // Null or empty, the result is sent as received; any RemoteException is printed
                // and swallowed as in the other relays.
                callback.onQueryResult(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * 查询失败时执行的回调
         *
         * @param code 失败码
         * @param msg  失败信息
         */
        @Override
        public void onError(int code, String msg) {
            Logger.d("MusicQueryService",
                        "FmAlbumContentCallback, onError, errCode:" + code + " , errMsg:" + msg,
                        LogLevel.RELEASE);
            try {
                callback.onQueryError(code, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
