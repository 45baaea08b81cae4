/*
 * Implements MusicRequest by sending each request to one of three back ends: the current
 * AbsChannel, the XmlyQueryApi2 queries, or a new MusicHttpApi per call. The channel is set by
 * loadByContentSource through ChannelFactory and stays null until then. loadAll, playAlbum,
 * loadPlaylists, searchByKeyword, refreshByKeyword and cancelPending only log a warning and skip
 * the call when it is null, so their callback never fires. MusicHttpApi results arrive through a
 * DataCallback and are forwarded to a MusicQueryCallback. In that forwarding, a RemoteException
 * thrown by the callback is caught and printed rather than passed back into the HTTP layer.
 */
package com.dorbevan.aitelcomm.music.fm;

import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.AitelcommApplication;
import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.channel.AbsChannel;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyQueryApi2;
import com.dorbevan.aitelcomm.music.net.MusicCallbacks;
import com.dorbevan.aitelcomm.music.net.MusicHttpApi;
import com.dorbevan.aitelcomm.music.source.ContentSource;

import java.util.List;

public class FmMusicContent implements MusicRequest {
    /**
     * Current channel, replaced on each loadByContentSource call; null before the first call or
     * when the factory matched no name.
     */
    private AbsChannel channel;
    /**
     * Read only by loadAlbumTracks; the other content-source queries here use XmlyQueryApi2's
     * static methods instead.
     */
    private XmlyQueryApi2 xmlyChannel = new XmlyQueryApi2();

    @Override
    public void loadAll(ResultCallback callback) {
        if (channel != null) {
            // The channel owns the query and reports through callback; this class adds nothing to
            // the result.
            channel.queryList(callback);
        } else {
            Logger.w("FMMusicContent", "not get channel!");
        }

    }

    /**
     * 播放专辑
     */
    @Override
    public void playAlbum(AlbumInfo albumInfo, ResultCallback callback) {
        Logger.d("FMMusicContent", "queryAlbumContent, albumInfo:" + albumInfo + " ,callback:" + callback + " , nowChannel:" + channel, LogLevel.RELEASE);
        if (channel != null) {
            channel.queryAlbumContent(albumInfo, callback);
        } else {
            Logger.w("FMMusicContent", "queryAlbumContent failed, not get channel!");
        }

    }

    @Override
    public void loadPlaylists(int tagType, String[] names, long[] ids, ResultCallback callback) {
        if (channel != null) {
            // tagType, names and ids are passed through unchanged, so the two arrays must match
            // whatever the channel expects.
            channel.queryAlbumsByTags(tagType, names, ids, callback);
        } else {
            Logger.w("FMMusicContent", "queryAlbumContent failed, not get channel!");
        }
    }

    @Override
    public void loadAlbumTracks(long albumId, int page, int precount, ResultCallback callback) {
        Logger.d("FMMusicContent", "queryAlbum, id:" + albumId + " ,callback:" + callback + " , nowChannel:" + channel, LogLevel.RELEASE);
        // Bypasses the current channel even though it is logged; albumId goes in as the first
        // argument of searchAlbumsByCategory, with page and precount passed as given.
        xmlyChannel.searchAlbumsByCategory(albumId, page, precount, callback);
    }

    @Override
    public void searchByKeyword(Keyword keyword, ResultCallback callback) {
        Logger.d("FMMusicContent", "queryAlbum, keyword:" + keyword + " ,callback:" + callback + " , nowChannel:" + channel, LogLevel.RELEASE);
        if (channel != null) {
            // Keyword search asks the channel for albums, while refreshByKeyword below asks it for
            // tracks through queryMusic.
            channel.searchAlbumsByKeyword(keyword, callback);
        } else {
            Logger.w("FMMusicContent", "queryAlbum failed, not get channel!");
        }
    }

    @Override
    public void refreshByKeyword(Keyword keyword, ResultCallback callback) {
        Logger.d("FMMusicContent", "queryMusic, keyword:" + keyword + " ,callback:" + callback + " , nowChannel:" + channel, LogLevel.RELEASE);
        if (channel != null) {
            channel.queryMusic(keyword, callback);
        } else {
            Logger.w("FMMusicContent", "queryMusic failed, not get channel!");
        }
    }

    /**
     * 加载频道和内容源
     */
    @Override
    public void loadByContentSource(String channelName, ContentSource contentSource) {
        Logger.w("FMMusicContent", "setChannel : " + channelName + ", source:" + contentSource, LogLevel.RELEASE);
        if (channel != null) {
            // The old channel's getApplication() runs before its reference is dropped, so the
            // previous instance is no longer reachable from here once the factory returns.
            channel.getApplication();
            channel = null;
        }
        // If the factory matches nothing, channel stays null and the guarded methods fall back to
        // logging warnings.
        channel = ChannelFactory.createChannel(channelName, contentSource, null);
        Logger.i("FMMusicContent", "ChannelFactory . getChannel " + channel, LogLevel.RELEASE);
    }

    @Override
    public AbsChannel getChannelCallback() {
        // May return null; callers get the live instance, not a copy.
        return this.channel;
    }

    // 查询网易云热门音乐
    @Override
    public void loadSearchPage(String categoryId, int pageIndex, int pageSize, final MusicQueryCallback queryCallback) {
        Logger.v("NetEasy", "FMMusicContent queryNetEasyTopMusic");
        // A new MusicHttpApi is built on the application context for every call, so no HTTP state
        // is kept between requests.
        new MusicHttpApi(AitelcommApplication.getApplication()).getNetEaseTopList(categoryId, pageIndex, pageSize, new MusicCallbacks.DataCallback() {
            @Override
            public void onSuccess(List data) {
                // With a null queryCallback the response is simply dropped.
                if (queryCallback != null) {
                    try {
                        // Both null and empty lists become error -200 "data_is_null"; for example,
                        // a response of size 0 reaches onQueryError(-200, "data_is_null") and
                        // never onQueryResult. The debug log below runs in both cases.
                        if (data != null && data.size() != 0) {
                            queryCallback.onQueryResult(data);
                        } else {
                            queryCallback.onQueryError(-200, "data_is_null");
                        }
                        Logger.d("FMMusicContent", String.valueOf(data));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (queryCallback != null) {
                    try {
                        // Server error code and message are forwarded unchanged.
                        queryCallback.onQueryError(errorCode, errorMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    //请求网络歌单列表
    @Override
    public void loadChannels(int pageIndex, int pagecount, final MusicQueryCallback queryCallback) {
        new MusicHttpApi(AitelcommApplication.getApplication()).getNetEaseRecommendList(pageIndex, pagecount, new MusicCallbacks.DataCallback() {
            @Override
            public void onSuccess(List data) {
                if (queryCallback != null) {
                    try {
                        // Unlike loadSearchPage, only a null list is an error here; an empty list
                        // is delivered through onQueryResult.
                        if (data == null) {
                            queryCallback.onQueryError(-200, "data_is_null");
                            // Returning early keeps onQueryResult from also being called with
                            // null.
                            return;
                        }
                        queryCallback.onQueryResult(data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (queryCallback != null) {
                    try {
                        queryCallback.onQueryError(errorCode, errorMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void loadAlbumTracksPage(long id, int pageIndex, int pageSize, final MusicQueryCallback queryCallback) {
        new MusicHttpApi(AitelcommApplication.getApplication()).getNetEaseRecommendContent(id, pageIndex, pageSize, new MusicCallbacks.DataCallback() {
            @Override
            public void onSuccess(List data) {
                if (queryCallback != null) {
                    try {
                        // Null or empty both map to -200, and the return stops onQueryResult from
                        // running afterwards.
                        if (data == null || data.size() == 0) {
                            queryCallback.onQueryError(-200, "data_is_null");
                            return;
                        }
                        queryCallback.onQueryResult(data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (queryCallback != null) {
                    try {
                        // Same forwarding of error code and message as the other HTTP queries.
                        queryCallback.onQueryError(errorCode, errorMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 按分类获取专辑列表
     */
    @Override
    public void searchAlbums(int catId, String tagName, int sortType, int pageIndex, int pageSize, ResultCallback callback) {
        Logger.d("FMMusicContent", "queryAlbumByCategory, id:" + catId + " ,tagName:" + tagName + " , order:" + sortType, LogLevel.RELEASE);
        // A static query that does not depend on the current channel; the result goes to callback.
        XmlyQueryApi2.getAlbumsByCateId(catId, tagName, sortType, pageIndex, pageSize, callback);
    }

    /**
     * 获取专辑排行榜
     */
    @Override
    public void loadRecommendations(String categoryId, int pageIndex, ResultCallback callback) {
        Logger.d("FMMusicContent", "getRankAlbumList, rankKey:" + categoryId + " ,page:" + pageIndex, LogLevel.RELEASE);
        // categoryId is passed on as the rank key for the ranking list, as the log shows.
        XmlyQueryApi2.getRankAlbumList(categoryId, pageIndex, callback);
    }

    /**
     * 猜你喜欢
     */
    @Override
    public void refresh(ResultCallback callback) {
        Logger.d("FMMusicContent", "getGuessLikeList", LogLevel.RELEASE);
        // No arguments besides the callback; the query runs without the current channel.
        XmlyQueryApi2.getGuessLikeAlbum(callback);
    }

    /**
     * 搜索电台
     */
    @Override
    public void refreshByName(String query, int pageIndex, ResultCallback callback) {
        Logger.d("FMMusicContent", "getXmlyRadioList", LogLevel.RELEASE);
        // Radio search by query text and page index, independent of the current channel.
        XmlyQueryApi2.getRadio(query, pageIndex, callback);
    }


    /**
     * 查询Qplay播放列表
     */
    @Override
    public void loadFiltered(boolean isFromUser, String folderId, int pageIndex, int pageSize, MusicQueryCallback queryCallback) {
        Logger.d("FMMusicContent", "getQplayPlayList() called with: isFromUser = [" + isFromUser + "], parentId = [" + folderId + "], pageIndex = [" + pageIndex + "], precount = [" + pageSize + "], queryCallback = [" + queryCallback + "]");
        // Folder id and paging values go to channel.queryPaged unchanged, and its result is
        // delivered to queryCallback.
        channel.queryPaged(isFromUser, folderId, pageIndex, pageSize, queryCallback);
    }

    @Override
    public void refreshFiltered(boolean isFromUser, String folderId, int folderType, int pageIndex, MusicQueryCallback queryCallback) {
        Logger.d("FMMusicContent", "getQplayFolderList() called with: isFromUser = [" + isFromUser + "], folderId = [" + folderId + "], folderType = [" + folderType + "], pageIndex = [" + pageIndex + "], queryCallback = [" + queryCallback + "]");
        // Maps to channel.cancelPaged with the extra folderType, and the result goes to
        // queryCallback.
        channel.cancelPaged(isFromUser, folderId, folderType, pageIndex, queryCallback);
    }

    @Override
    public void loadByFlag(boolean isFromUser, String classify, MusicQueryCallback queryCallback) {
        Logger.d("FMMusicContent", "getQplayAllList() called with: isFromUser = [" + isFromUser + "], parentId = [" + classify + "], callback = [" + queryCallback + "]");
        // classify is handed to channel.queryByNameFlag together with isFromUser.
        channel.queryByNameFlag(isFromUser, classify, queryCallback);
    }

    @Override
    public void loadByName(String classify, MusicQueryCallback queryCallback) {
        Logger.d("FMMusicContent", "getQplayRadioList() called with: parentId = [" + classify + "], queryCallback = [" + queryCallback + "]");
        // classify is passed to channel.queryByText, so the channel decides how the text is
        // matched.
        channel.queryByText(classify, queryCallback);
    }

    /**
     * 查询个人推荐歌单和收藏的歌单
     */
    @Override
    public void setAutoPlay(boolean isFromUser, MusicQueryCallback queryCallback) {
        Logger.d("FMMusicContent", "getQplayPersonAndFavorList() called with: isFromUser = [" + isFromUser + "], queryCallback = [" + queryCallback + "]");
        // Only isFromUser is passed; the channel decides which lists to return through
        // queryCallback.
        channel.queryByFlag(isFromUser, queryCallback);
    }

    /**
     * 判断Qplay用户登录状态
     */
    @Override
    public void notifyState(boolean isFromUser, QPlayLoginCallback loginCallback) {
        Logger.d("FMMusicContent", "isQplayLogined() called with: isFromUser = [" + isFromUser + "], callback = [" + loginCallback + "]");
        // Login state comes back through loginCallback from channel.applyFlag, not as a return
        // value.
        channel.applyFlag(isFromUser, loginCallback);
    }

    /**
     * 获取推荐内容
     */
    @Override
    public void loadSearchResults(String title, int pageIndex, int pageSize, ResultCallback callback) {
        Logger.d("FMMusicContent", "getRecommendations", LogLevel.RELEASE);
        // title and paging are passed to XmlyQueryApi2.getRecommendations unchanged.
        XmlyQueryApi2.getRecommendations(title, pageIndex, pageSize, callback);
    }

    /**
     * 获取一键听内容
     */
    @Override
    public void loadAlbumsByArtist(long categoryId, String tagName, int returnCount, ResultCallback callback) {
        Logger.d("FMMusicContent", "getOneKeyListenContent", LogLevel.RELEASE);
        // returnCount limits how many items the one-key-listen query is asked for; categoryId and
        // tagName select the content.
        XmlyQueryApi2.getOneKeyListenContent(categoryId, tagName, returnCount, callback);
    }

    @Override
    public void searchKeywords(int categoryId, String title, int pageIndex, int pageSize, ResultCallback callback) {
        Logger.d("FMMusicContent", "getXmlyRadioList", LogLevel.RELEASE);
        // categoryId and title select the tag, and pageIndex and pageSize page the hot-track list.
        XmlyQueryApi2.getHotTracksByTag(categoryId, title, pageIndex, pageSize, callback);
    }

    /**
     * 根据节目ID查询节目
     */
    @Override
    public void loadByNameAndTag(String trackId, String originTrackId, ResultCallback callback) {
        Logger.d("FMMusicContent", "getRadioProgramById", LogLevel.RELEASE);
        // Both the track id and the origin track id are passed on, and the program is returned
        // through callback.
        XmlyQueryApi2.getRadioProgram(trackId, originTrackId, callback);
    }

    /**
     * 上传收听历史记录
     */
    @Override
    public void reportPlayback(String albumId, long trackId, int currentPos, long startedAt, long endedAt) {
        Logger.d("FMMusicContent", "getRadioProgramById", LogLevel.RELEASE);
        // The upload takes no callback, so its outcome is not visible to the caller. The position
        // and start and end values are passed through as given.
        XmlyQueryApi2.uploadListenHistory(albumId, trackId, currentPos, startedAt, endedAt);
    }

    @Override
    public void cancelPending(ResultCallback callback) {
        if (channel != null) {
            // Works only by handing callback to channel.setCallback; with no channel, a warning is
            // the only effect.
            channel.setCallback(callback);
        } else {
            Logger.w("FMMusicContent", "not get channel!");
        }
    }
}
