/*
 * Serves a music channel from one of two back ends: the QPlay AIDL client when
 * RomChecker.isSupported() is true, and the Qplay Auto connection otherwise, though some methods
 * use only one of them. A query method checks its back end's connection, sends an asynchronous
 * request, and in the callback turns songs, folders or playlist items into MusicInfo lists that go
 * to a ResultCallback or a MusicQueryCallback. Several Qplay Auto paths repeat a request once when
 * the first answer yields no usable items, and that repeat decides between success and an error.
 * Login is judged by asking for a playlist and treating a non-empty answer as logged in, and
 * queryByFlag runs that check before its list query. The codes produced here are 1 for no
 * connection, 2 for no data, 3 or 4 for a login prompt from a user or system trigger, and 101 for
 * an empty AIDL search, besides codes passed through from the back ends.
 */
package com.dorbevan.aitelcomm.music.channel;

import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;
import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.fm.MusicRequest.ResultCallback;
import com.dorbevan.aitelcomm.music.source.ChannelSource;
import com.dorbevan.aitelcomm.music.util.QplayAidlUtils;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.aitelcomm.qplay.Qplay;
import com.dorbevan.aitelcomm.qplay.callback.PlayListCallback;
import com.dorbevan.aitelcomm.qplay.callback.SearchCallback;
import com.dorbevan.aitelcomm.qplay.util.QplayUtils;
import com.dorbevan.aitelcomm.qplayaidl.QplayAidlClient;
import com.dorbevan.aitelcomm.callback.listener.FolderCallback;
import com.dorbevan.aitelcomm.callback.listener.SongCallback;
import com.dorbevan.aitelcomm.callback.listener.SongListCallback;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过 QPlay AIDL 服务或 QPlay Auto 连接查询音乐的频道
 */
public class QplayChannel extends AbsChannel {

    /**
     * Starts at 1; queryPaged and cancelPaged declare a pageIndex parameter of the same name, so
     * inside those methods the parameter, not this field, is what gets sent to the back end.
     */
    protected int pageIndex = 1;

    /**
     * Only forwards the channel id to AbsChannel; no connection is opened here, because every
     * query reaches the AIDL client or the Qplay singleton through getInstance() at call time.
     */
    public QplayChannel(String id) {
        super(id);
    }

    /**
     * Left empty, since this class holds no resources of its own to prepare; the back-end
     * singletons are fetched on each call.
     */
    @Override
    public void onCreate() {

    }

    /**
     * Fetches a default song list. On the AIDL route the client's default list is converted with
     * the "Aidl-Online" tag; on the Qplay route the fixed radio request string is sent with the
     * arguments 0 and 4, only Type 1 items are kept, and one repeat request is made when none
     * remain. The callback gets either a MusicInfo list or an error code with a message.
     */
    @Override
    public void queryList(final ResultCallback callback) {
        Logger.d("QplayChannel", "getDefaultList");
        // RomChecker picks the route once per call, so the AIDL branch and the Qplay branch never
        // both run for the same request.
        if (RomChecker.isSupported()) {
            if (QplayAidlClient.getInstance().isConnected()) {
                QplayAidlClient.getInstance().getDefaultList(new SongListCallback() {
                    @Override
                    public void onSongs(ArrayList<Data.Song> songList) {
                            // Conversion of the Data.Song objects is delegated to QplayAidlUtils,
                            // and "Aidl-Online" becomes the source tag of the resulting items.
                            // Unlike the Qplay branch, the converted list goes to onSuccess with
                            // no size check.
                            List<MusicInfo> musicInfolist = QplayAidlUtils.getInstance().songListToMusicInfo(songList, "Aidl-Online");
                            callback.onSuccess(musicInfolist);
                    }

                    // This callback treats onProgress as the failure signal: whatever code arrives
                    // is forwarded to onError together with a fixed try-again-later message.
                    @Override
                    public void onProgress(int code) {
                        Logger.e("QplayChannel", "onError() called with: code = [" + code + "]");
                        if (callback != null) {
                            callback.onError(code, "稍后再试");
                        }
                    }
                });
            } else {
                Logger.e("QplayChannel", "not Connecting qplay aidl");
                // Code 1 with the not-connected message is the answer when the chosen back end is
                // unreachable; no request is sent in that case.
                callback.onError(1, "当前未连接");
            }
        } else {
            if (Qplay.getInstance().isConnecting()) {
                // isFromUser is false here, as in the other calls that send the fixed radio
                // request string; the numbers 0 and 4 are passed through as given.
                Qplay.getInstance().requestSongs(false, "ONLINE_RADIO:{\"KEY_ID\":99,\"KEY_TYPE\":10004,\"KEY_NAME\":\"个性电台\"}", 0, 4, new PlayListCallback() {
                    @Override
                    public void onPlayListResult(QPlayAutoArguments.ResponsePlayList resPlayList) {
                        if (callback != null) {
                            List<MusicInfo> musicInfoList = new ArrayList<>();
                            // Only items whose Type is 1 become MusicInfo entries. For example, a
                            // reply of five items where three have Type 1 yields a three-element
                            // list, and a reply with no Type 1 item leads to the repeat below.
                            for (int i = 0; i < resPlayList.PlayList.length; i++) {
                                QPlayAutoSongListItem songListItem = resPlayList.PlayList[i];
                                if (songListItem.Type == 1) {
                                    MusicInfo musicInfo = new MusicInfo();
                                    musicInfo.setSongName(songListItem.Name);
                                    // A null artist is replaced by an empty string so later
                                    // readers of the artist always get text; name, album and
                                    // duration are copied as they come.
                                    musicInfo.setArtist(songListItem.Artist == null ? "" : songListItem.Artist);
                                    musicInfo.setAlbum(songListItem.Album);
                                    musicInfo.setTotalTime(songListItem.Duration);
                                    // The item's ID is stored in the musicUrl field, so for Qplay
                                    // entries that field holds the item ID.
                                    musicInfo.setMusicUrl(songListItem.ID);
                                    musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                                    musicInfo.setQplayContent(true);
                                    // Every entry is stamped with the ParentID of the whole
                                    // response, so all entries from one reply share it.
                                    musicInfo.setParentId(resPlayList.ParentID);
                                    // qplayType is set to the constant 3 on this route even though
                                    // the kept items have Type 1, whereas queryPaged and
                                    // queryByNameFlag copy each item's own Type.
                                    musicInfo.setQplayType(3);
                                    musicInfoList.add(musicInfo);
                                }
                            }
                            Logger.d("QplayChannel", "musicInfoList===" + musicInfoList);
                            // An empty filtered list triggers exactly one repeat of the same
                            // request; the outcome of that repeat, not of this one, decides
                            // between success and code 2.
                            if (musicInfoList.size() == 0) {
                                Logger.d("QplayChannel", "retry request qplay list");
                                if (Qplay.getInstance().isConnecting()) {
                                    Qplay.getInstance().requestSongs(false, "ONLINE_RADIO:{\"KEY_ID\":99,\"KEY_TYPE\":10004,\"KEY_NAME\":\"个性电台\"}", 0, 4, new PlayListCallback() {
                                        @Override
                                        public void onPlayListResult(QPlayAutoArguments.ResponsePlayList resPlayList) {
                                            // The repeat appends into the outer list, which is
                                            // empty at this point because the repeat only runs
                                            // when it is, so the list ends up holding only the
                                            // repeat's Type 1 items.
                                            for (int i = 0; i < resPlayList.PlayList.length; i++) {
                                                QPlayAutoSongListItem songListItem = resPlayList.PlayList[i];
                                                if (songListItem.Type == 1) {
                                                    MusicInfo musicInfo = new MusicInfo();
                                                    musicInfo.setSongName(songListItem.Name);
                                                    musicInfo.setArtist(songListItem.Artist == null ? "" : songListItem.Artist);
                                                    musicInfo.setAlbum(songListItem.Album);
                                                    musicInfo.setTotalTime(songListItem.Duration);
                                                    musicInfo.setMusicUrl(songListItem.ID);
                                                    musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                                                    musicInfo.setQplayContent(true);
                                                    musicInfo.setParentId(resPlayList.ParentID);
                                                    musicInfo.setQplayType(3);
                                                    musicInfoList.add(musicInfo);
                                                }
                                            }
                                            Logger.d("QplayChannel", "musicInfoList===" + musicInfoList);
                                            // A second empty answer ends the attempt with code 2
                                            // and the no-data message; there is no third try.
                                            if (musicInfoList.size() > 0) {
                                                callback.onSuccess(musicInfoList);
                                            } else {
                                                callback.onError(2, "未查询到数据");
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            // Back-end errors from the repeat pass through with
                                            // their original code and message.
                                            callback.onError(errorCode, errorMsg);
                                        }
                                    });
                                }
                            } else {
                                // A non-empty first answer is delivered directly, without a
                                // repeat.
                                callback.onSuccess(musicInfoList);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
            } else {
                Logger.e("QplayChannel", "not Connecting qplay");
                callback.onError(1, "当前未连接");
            }
        }
    }

    /**
     * Album contents are not served by this channel; the method returns without touching the
     * callback.
     */
    @Override
    public void queryAlbumContent(AlbumInfo info, ResultCallback callback) {

    }

    /**
     * Searches for songs matching a Keyword. The keyword fields are first joined into one search
     * string, which is sent either to the AIDL client's searchMusic or to Qplay's search. The
     * Qplay route keeps only Type 1 results and repeats the search once when none remain. The
     * joined string is also stored on each Qplay result as its qplayId.
     */
    @Override
    public void queryMusic(final Keyword keyword, final ResultCallback callback) {
        Logger.d("QplayChannel", "queryMusic QplayList", LogLevel.RELEASE);
        Logger.d("QplayChannel", "search music =" + keyword.toString());
        // Starts empty so that each non-empty field below can be appended with += in turn.
        String dataKey = "";
        //拼接搜索关键字
        TextUtils.isEmpty(keyword.getKeyword());
        // A non-empty album replaces all other descriptive fields. Otherwise keyword, type,
        // language, style, age, file, themesong and sex are concatenated in that order with no
        // separator. For example, keyword "rain" with style "jazz" gives "rainjazz", while album
        // "Blue" alone gives "Blue".
        if (!TextUtils.isEmpty(keyword.getAlbum())) {
            dataKey = keyword.getAlbum();
        } else {
            if (!TextUtils.isEmpty(keyword.getKeyword()))
                dataKey += keyword.getKeyword();
            if (!TextUtils.isEmpty(keyword.getType()))
                dataKey += keyword.getType();
            if (!TextUtils.isEmpty(keyword.getLanguage()))
                dataKey += keyword.getLanguage();
            if (!TextUtils.isEmpty(keyword.getStyle()))
                dataKey += keyword.getStyle();
            if (!TextUtils.isEmpty(keyword.getAge()))
                dataKey += keyword.getAge();
            if (!TextUtils.isEmpty(keyword.getFile()))
                dataKey += keyword.getFile();
            if (!TextUtils.isEmpty(keyword.getThemesong()))
                dataKey += keyword.getThemesong();
            if (!TextUtils.isEmpty(keyword.getSex()))
                dataKey += keyword.getSex();
        }
        // The artist is appended in both cases, so album "Blue" with artist "Lee" gives "BlueLee",
        // and keyword "rain" with artist "Lee" gives "rainLee". If every field is empty, the
        // search string stays empty and is still sent.
        if (!TextUtils.isEmpty(keyword.getArtist())) {
            dataKey += keyword.getArtist();
        }

        // Copied into a final local so the anonymous callbacks below can capture it; dataKey
        // itself is reassigned above and so cannot be captured.
        final String key = dataKey;
        Logger.d("QplayChannel", "final search key === " + key);

        // With a null callback nothing is sent at all, so neither back end is queried for a caller
        // that cannot receive the answer.
        if (callback != null) {
            if (RomChecker.isSupported()) {
                if (QplayAidlClient.getInstance().isConnected()) {
                    QplayAidlClient.getInstance().searchMusic(key, new SongListCallback() {
                        @Override
                        public void onSongs(ArrayList<Data.Song> songList) {
                            Logger.d("QplayChannel", "onSuccess: searchList size = " + songList.size());
                            // Results are converted with the "Aidl-Search" tag and the search
                            // string; a null or empty conversion is turned into error 101 below
                            // instead of an empty success.
                            List<MusicInfo> musicInfolist = QplayAidlUtils.getInstance().songsToMusicInfo(songList, "Aidl-Search", key);
                            if (musicInfolist != null && musicInfolist.size() > 0) {
                                callback.onSuccess(musicInfolist);
                            } else {
                                callback.onError(101, "没有数据");
                            }
                        }

                        // As in queryList, onProgress is handled as the failure signal, and its
                        // code goes out with a fixed generic error message.
                        @Override
                        public void onProgress(int i) {
                            Logger.e("QplayChannel", "onError() called with: code = [" + i + "]");
                            callback.onError(i, "错误");

                        }
                    });
                } else {
                    Logger.e("QplayChannel", "error NOT_CONNECTING_CODE");
                    callback.onError(1, "当前未连接");
                }
            } else {
                if (Qplay.getInstance().isConnecting()) {
                    // The Qplay search receives the same joined string as the AIDL route would.
                    Qplay.getInstance().search(key, new SearchCallback() {

                        @Override
                        public void onSearchResult(QPlayAutoArguments.ResponseSearch resSearch) {
                            List<MusicInfo> musicInfoList = new ArrayList<>();
                            // Filtering matches queryList: only Type 1 items are kept, and each is
                            // tagged with the search string as its qplayId.
                            for (int i = 0; i < resSearch.searchList.length; i++) {
                                QPlayAutoSongListItem songListItem = resSearch.searchList[i];
                                if (songListItem.Type == 1) {
                                    MusicInfo musicInfo = new MusicInfo();
                                    musicInfo.setSongName(songListItem.Name);
                                    musicInfo.setArtist(songListItem.Artist == null ? "" : songListItem.Artist);
                                    musicInfo.setAlbum(songListItem.Album);
                                    musicInfo.setTotalTime(songListItem.Duration);
                                    musicInfo.setMusicUrl(songListItem.ID);
                                    musicInfo.setQplayId(key);
                                    musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                                    musicInfo.setQplayContent(true);
                                    // Because only Type 1 items reach this point, the stored
                                    // qplayType is always 1 on this route.
                                    musicInfo.setQplayType(songListItem.Type);
                                    musicInfoList.add(musicInfo);
                                }
                            }
                            // One repeat of the same search is made when the first answer keeps
                            // nothing; its result then decides between success and code 2.
                            if (musicInfoList.size() == 0) {
                                Logger.d("QplayChannel", "retry request qplay list");
                                if (Qplay.getInstance().isConnecting()) {
                                    Qplay.getInstance().search(key, new SearchCallback() {
                                        @Override
                                        public void onSearchResult(QPlayAutoArguments.ResponseSearch resSearch) {
                                            // The repeat builds a fresh list that shadows the
                                            // outer one, so items from the two answers are never
                                            // mixed.
                                            List<MusicInfo> musicInfoList = new ArrayList<MusicInfo>();
                                            for (int i = 0; i < resSearch.searchList.length; i++) {
                                                QPlayAutoSongListItem songListItem = resSearch.searchList[i];
                                                if (songListItem.Type == 1) {
                                                    MusicInfo musicInfo = new MusicInfo();
                                                    musicInfo.setSongName(songListItem.Name);
                                                    musicInfo.setArtist(songListItem.Artist == null ? "" : songListItem.Artist);
                                                    musicInfo.setAlbum(songListItem.Album);
                                                    musicInfo.setTotalTime(songListItem.Duration);
                                                    musicInfo.setMusicUrl(songListItem.ID);
                                                    musicInfo.setQplayId(key);
                                                    musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                                                    musicInfo.setQplayContent(true);
                                                    musicInfo.setQplayType(songListItem.Type);
                                                    musicInfoList.add(musicInfo);
                                                }
                                            }
                                            if (musicInfoList.size() > 0) {
                                                callback.onSuccess(musicInfoList);
                                            } else {
                                                callback.onError(2, "未查询到数据");
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            callback.onError(errorCode, errorMsg);
                                        }
                                    });
                                }
                            } else {
                                // A non-empty first answer is delivered without a repeat.
                                callback.onSuccess(musicInfoList);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            callback.onError(errorCode, errorMsg);
                        }
                    });
                } else {
                    Logger.e("QplayChannel", "error NOT_CONNECTING_CODE");
                    callback.onError(1, "当前未连接");
                }
            }
        }
    }

    /**
     * Album search is not served by this channel; the callback is never invoked.
     */
    @Override
    public void searchAlbumsByKeyword(Keyword keyword, ResultCallback callback) {

    }


    /**
     * Always answers false, so this channel claims no MusicInfo as playable.
     */
    @Override
    public boolean isPlayable(MusicInfo musicInfo) {
        return false;
    }

    /**
     * Does nothing; this channel's playMusic starts no playback.
     */
    @Override
    public void playMusic(MusicInfo musicInfo) {

    }

    /**
     * Loads one page of songs from a folder. On the AIDL route queryMusicByListId returns songs
     * that are converted with a type tag from getType(folderId, folderType); onError maps every
     * code to 2, and onFinish is handled as a login prompt giving 3 for user-triggered and 4 for
     * system-triggered calls. On the Qplay route requestSongs receives the caller's values, every
     * item is kept with its own Type, and one repeat is made for an empty answer.
     */
    @Override
    public void queryPaged(final boolean isFromUser, final String folderId, final int folderType, final int pageIndex, final MusicQueryCallback callback) {
        Logger.d("QplayChannel", "queryQplayList() called with: isFromUser = [" + isFromUser + "], folderId = [" + folderId + "], folderType = [" + folderType + "], pageIndex = [" + pageIndex + "], callback = [" + callback + "]");
        // A null callback skips the whole query, so no request reaches either back end.
        if (callback != null) {
            if (RomChecker.isSupported()) {
                // MusicQueryCallback methods can throw RemoteException, so each call into the
                // callback sits in a try block that only prints the stack trace; a failed delivery
                // is not retried.
                try {
                    if (QplayAidlClient.getInstance().isConnected()) {
                        QplayAidlClient.getInstance().queryMusicByListId(folderId, folderType, pageIndex, new SongCallback() {
                            @Override
                            public void onSongList(List<Data.Song> list) {
                                // The tag is computed from the folder id and type when the songs
                                // arrive, and is passed to songsToMusicInfo together with
                                // folderId.
                                final String type = QplayAidlUtils.getInstance().getType(folderId, folderType);
                                Logger.d("QplayChannel", "queryQplayList onSuccess: musicInfoList size ==" + list.size() + ", type ==" + type);
                                try {
                                    List<MusicInfo> result = QplayAidlUtils.getInstance().songsToMusicInfo(list, type, folderId);
                                    callback.onQueryResult(result);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(int i) {
                                // The back end's own code is only logged; the caller always sees
                                // code 2 with the no-data message.
                                Logger.e("QplayChannel", "queryQplayList onError() called with: code = [" + i + "]");
                                try {
                                    callback.onQueryError(2, "未查询到数据");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // onFinish is treated as the not-logged-in outcome: isFromUser
                                // chooses code 3 for a user action and code 4 for a system one, so
                                // callers can tell the two triggers apart.
                                Logger.d("QplayChannel", "ueryQplayList needLogin: ");
                                try {
                                    if (isFromUser) {
                                        callback.onQueryError(3, "用户触发未登录");
                                    } else {
                                        callback.onQueryError(4, "系统触发未登录");
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Logger.d("QplayChannel", "not connected");
                        callback.onQueryError(1, "当前未连接");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (Qplay.getInstance().isConnecting()) {
                        Qplay.getInstance().requestSongs(isFromUser, folderId, folderType, pageIndex, new PlayListCallback() {
                            @Override
                            public void onPlayListResult(QPlayAutoArguments.ResponsePlayList resPlayList) {
                                if (callback != null) {
                                    List<MusicInfo> musicInfoList = new ArrayList<>();
                                    // No Type filter here: every playlist item, whatever its Type,
                                    // becomes an entry and keeps that Type as qplayType, so mixed
                                    // item types stay distinguishable to the caller.
                                    for (int i = 0; i < resPlayList.PlayList.length; i++) {
                                        QPlayAutoSongListItem songListItem = resPlayList.PlayList[i];
                                        MusicInfo musicInfo = new MusicInfo();
                                        musicInfo.setSongName(songListItem.Name);
                                        musicInfo.setArtist(songListItem.Artist == null ? "" : songListItem.Artist);
                                        musicInfo.setAlbum(songListItem.Album);
                                        musicInfo.setTotalTime(songListItem.Duration);
                                        musicInfo.setMusicUrl(songListItem.ID);
                                        musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                                        musicInfo.setQplayContent(true);
                                        musicInfo.setParentId(resPlayList.ParentID);
                                        musicInfo.setQplayType(songListItem.Type);
                                        musicInfoList.add(musicInfo);
                                    }
                                    Logger.d("QplayChannel", "musicInfoList===" + musicInfoList);
                                    // An empty reply triggers one repeat with identical arguments;
                                    // only the repeat can end in code 2.
                                    if (musicInfoList.size() == 0) {
                                        Logger.d("QplayChannel", "retry request qplay list");
                                        if (Qplay.getInstance().isConnecting()) {
                                            Qplay.getInstance()
                                                    .requestSongs(isFromUser, folderId, folderType, pageIndex, new PlayListCallback() {
                                                        @Override
                                                        public void onPlayListResult(QPlayAutoArguments.ResponsePlayList resPlayList) {
                                                            // The repeat uses a new list that shadows the outer
                                                            // one, so only the repeat's items are delivered.
                                                            List<MusicInfo> musicInfoList = new ArrayList<>();
                                                            for (int i = 0; i < resPlayList.PlayList.length; i++) {
                                                                QPlayAutoSongListItem songListItem = resPlayList.PlayList[i];
                                                                MusicInfo musicInfo = new MusicInfo();
                                                                musicInfo.setSongName(songListItem.Name);
                                                                musicInfo.setArtist(songListItem.Artist == null ? "" : songListItem.Artist);
                                                                musicInfo.setAlbum(songListItem.Album);
                                                                musicInfo.setTotalTime(songListItem.Duration);
                                                                musicInfo.setMusicUrl(songListItem.ID);
                                                                musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                                                                musicInfo.setQplayContent(true);
                                                                musicInfo.setParentId(resPlayList.ParentID);
                                                                musicInfo.setQplayType(songListItem.Type);
                                                                musicInfoList.add(musicInfo);
                                                            }
                                                            Logger.d("QplayChannel", "musicInfoList===" + musicInfoList);
                                                            if (musicInfoList.size() > 0) {
                                                                try {
                                                                    callback.onQueryResult(musicInfoList);
                                                                } catch (RemoteException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                try {
                                                                    callback.onQueryError(2, "未查询到数据");
                                                                } catch (RemoteException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(int errorCode, String errorMsg) {
                                                            try {
                                                                callback.onQueryError(errorCode, errorMsg);
                                                            } catch (RemoteException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                        }
                                    } else {
                                        try {
                                            callback.onQueryResult(musicInfoList);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (callback != null) {
                                    try {
                                        callback.onQueryError(errorCode, errorMsg);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        // Without a connection, only user-triggered calls are told with code 1; a
                        // system-triggered call receives no callback at all.
                        Logger.d("QplayChannel", "error");
                        if (isFromUser) {
                            callback.onQueryError(1, "当前未连接");
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests a page of folders, not songs, from the AIDL client's queryMusicFolder and converts
     * them with folderInfoToMusicInfo using the tag from getType(folderId, folderType). No
     * RomChecker check is made here. Error codes follow queryPaged's AIDL route: 2 for any
     * back-end error, 3 or 4 from onFinish depending on isFromUser, and 1 without a connection.
     */
    @Override
    public void cancelPaged(final boolean isFromUser, final String folderId, final int folderType, final int pageIndex, final MusicQueryCallback callback) {
        Logger.d("QplayChannel", "queryQplayFolderList() called with: isFromUser = [" + isFromUser + "], folderId = [" + folderId + "], folderType = [" + folderType + "], pageIndex = [" + pageIndex + "], callback = [" + callback + "]");
        try {
            if (QplayAidlClient.getInstance().isConnected()) {
                QplayAidlClient.getInstance().queryMusicFolder(folderId, folderType, pageIndex, new FolderCallback() {
                    @Override
                    public void onFolders(List<Data.FolderInfo> list, String s) {
                        final String type = QplayAidlUtils.getInstance().getType(folderId, folderType);
                        Logger.d("QplayChannel", "queryQplayFolderList onSuccess: musicInfoList size ==" + list.size() + ", type ==" + type);
                        try {
                            List<MusicInfo> result = QplayAidlUtils.getInstance().folderInfoToMusicInfo(list, type);
                            // The first entry's parent id and folder type are only logged; the
                            // converted list is delivered whether or not it is empty.
                            if (result != null && !result.isEmpty()) {
                                Logger.d("QplayChannel", "onSuccess: folderId = " + result.get(0).getParentId() + ", " +
                                        "folderType = " + result.get(0).getFolderType());
                            }
                            callback.onQueryResult(result);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int i) {
                        Logger.e("QplayChannel", "queryQplayFolderList onError() called with: code = [" + i + "]");
                        try {
                            callback.onQueryError(2, "未查询到数据");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Same login mapping as queryPaged: code 3 when isFromUser is true, code 4
                        // otherwise.
                        Logger.d("QplayChannel", "ueryQplayList needLogin: ");
                        try {
                            if (isFromUser) {
                                callback.onQueryError(3, "用户触发未登录");
                            } else {
                                callback.onQueryError(4, "系统触发未登录");
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Logger.d("QplayChannel", "not connected");
                callback.onQueryError(1, "当前未连接");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a song list by parent id over Qplay with requestSongList, keeping every item with
     * its own Type. An empty answer leads to one repeat, and the repeat's list is delivered as a
     * success even when it is empty, so this method raises no no-data error of its own. Errors
     * from either request pass through unchanged, and a missing connection gives code 1.
     */
    @Override
    public void queryByNameFlag(final boolean isFromUser, final String parentId, final MusicQueryCallback callback) {
        Logger.d("QplayChannel", "queryAllList isFromUser : " + isFromUser + ",parentId :" + parentId);
        if (Qplay.getInstance().isConnecting()) {
            Qplay.getInstance().requestSongList(isFromUser, parentId, new PlayListCallback() {
                @Override
                public void onPlayListResult(QPlayAutoArguments.ResponsePlayList resPlayList) {
                    if (callback != null) {
                        List<MusicInfo> musicInfoList = new ArrayList<>();
                        for (int i = 0; i < resPlayList.PlayList.length; i++) {
                            QPlayAutoSongListItem songListItem = resPlayList.PlayList[i];
                            MusicInfo musicInfo = new MusicInfo();
                            musicInfo.setSongName(songListItem.Name);
                            musicInfo.setArtist(songListItem.Artist == null ? "" : songListItem.Artist);
                            musicInfo.setAlbum(songListItem.Album);
                            musicInfo.setTotalTime(songListItem.Duration);
                            musicInfo.setMusicUrl(songListItem.ID);
                            musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                            musicInfo.setQplayContent(true);
                            musicInfo.setParentId(resPlayList.ParentID);
                            musicInfo.setQplayType(songListItem.Type);
                            musicInfoList.add(musicInfo);
                        }
                        Logger.d("QplayChannel", "musicInfoList===" + musicInfoList);
                        if (musicInfoList.size() == 0) {
                            Logger.d("QplayChannel", "retry request qplay list");
                            Qplay.getInstance().requestSongList(isFromUser, parentId, new PlayListCallback() {
                                @Override
                                public void onPlayListResult(QPlayAutoArguments.ResponsePlayList resPlayList) {
                                    // The repeat writes into the outer list, cleared first so it
                                    // holds only the repeat's items; it is already empty here
                                    // because the repeat only runs for an empty first answer.
                                    musicInfoList.clear();
                                    for (int i = 0; i < resPlayList.PlayList.length; i++) {
                                        QPlayAutoSongListItem songListItem = resPlayList.PlayList[i];
                                        MusicInfo musicInfo = new MusicInfo();
                                        musicInfo.setSongName(songListItem.Name);
                                        musicInfo.setArtist(songListItem.Artist == null ? "" : songListItem.Artist);
                                        musicInfo.setAlbum(songListItem.Album);
                                        musicInfo.setTotalTime(songListItem.Duration);
                                        musicInfo.setMusicUrl(songListItem.ID);
                                        musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                                        musicInfo.setQplayContent(true);
                                        musicInfo.setParentId(resPlayList.ParentID);
                                        musicInfo.setQplayType(songListItem.Type);
                                        musicInfoList.add(musicInfo);
                                    }
                                    Logger.d("QplayChannel", "musicInfoList===" + musicInfoList);
                                    try {
                                        // Delivered as a success even when empty, whereas the
                                        // repeat paths in the other methods answer an empty repeat
                                        // with code 2.
                                        callback.onQueryResult(musicInfoList);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    Logger.d("QplayChannel", "onError : errorCode " + errorCode);
                                    try {
                                        callback.onQueryError(errorCode, errorMsg);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            try {
                                callback.onQueryResult(musicInfoList);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Errors from the first request pass through with their own code and message, the
                // same as errors from the repeat.
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Logger.d("QplayChannel", "onError : errorCode " + errorCode);
                    try {
                        callback.onQueryError(errorCode, errorMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Logger.d("QplayChannel", "not Connecting qplay");
            try {
                callback.onQueryError(1, "当前未连接");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a list for caller-supplied text over Qplay with isFromUser false and the arguments
     * 0 and 4, keeping only Type 1 items with qplayType fixed at 3. When nothing remains, the
     * repeat does not resend the text but sends the fixed radio request string used by queryList,
     * so an empty answer for the text falls back to that list.
     */
    @Override
    public void queryByText(String text, final MusicQueryCallback callback) {
        Logger.d("QplayChannel", "queryQPlayRadioList");
        if (Qplay.getInstance().isConnecting()) {
            Qplay.getInstance().requestSongs(false, text, 0, 4, new PlayListCallback() {
                @Override
                public void onPlayListResult(QPlayAutoArguments.ResponsePlayList resPlayList) {
                    if (callback != null) {
                        List<MusicInfo> musicInfoList = new ArrayList<>();
                        for (int i = 0; i < resPlayList.PlayList.length; i++) {
                            QPlayAutoSongListItem songListItem = resPlayList.PlayList[i];
                            if (songListItem.Type == 1) {
                                MusicInfo musicInfo = new MusicInfo();
                                musicInfo.setSongName(songListItem.Name);
                                musicInfo.setArtist(songListItem.Artist == null ? "" : songListItem.Artist);
                                musicInfo.setAlbum(songListItem.Album);
                                musicInfo.setTotalTime(songListItem.Duration);
                                musicInfo.setMusicUrl(songListItem.ID);
                                musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                                musicInfo.setQplayContent(true);
                                musicInfo.setParentId(resPlayList.ParentID);
                                musicInfo.setQplayType(3);
                                musicInfoList.add(musicInfo);
                            }
                        }
                        Logger.d("QplayChannel", "musicInfoList===" + musicInfoList);
                        if (musicInfoList.size() == 0) {
                            Logger.d("QplayChannel", "retry request qplay list");
                            if (Qplay.getInstance().isConnecting()) {
                                // The fallback request uses the fixed radio string rather than
                                // text, so the caller may receive items from a different list than
                                // the one it asked for.
                                Qplay.getInstance().requestSongs(false, "ONLINE_RADIO:{\"KEY_ID\":99,\"KEY_TYPE\":10004,\"KEY_NAME\":\"个性电台\"}", 0, 4, new PlayListCallback() {
                                    @Override
                                    public void onPlayListResult(QPlayAutoArguments.ResponsePlayList resPlayList) {
                                        // Items are appended to the outer list, which is empty at
                                        // this point, so it ends up with only the fallback's Type
                                        // 1 items.
                                        for (int i = 0; i < resPlayList.PlayList.length; i++) {
                                            QPlayAutoSongListItem songListItem = resPlayList.PlayList[i];
                                            if (songListItem.Type == 1) {
                                                MusicInfo musicInfo = new MusicInfo();
                                                musicInfo.setSongName(songListItem.Name);
                                                musicInfo.setArtist(songListItem.Artist == null ? "" : songListItem.Artist);
                                                musicInfo.setAlbum(songListItem.Album);
                                                musicInfo.setTotalTime(songListItem.Duration);
                                                musicInfo.setMusicUrl(songListItem.ID);
                                                musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                                                musicInfo.setQplayContent(true);
                                                musicInfo.setParentId(resPlayList.ParentID);
                                                musicInfo.setQplayType(3);
                                                musicInfoList.add(musicInfo);
                                            }
                                        }
                                        Logger.d("QplayChannel", "musicInfoList===" + musicInfoList);
                                        // An empty fallback gives code 2 with the no-data message.
                                        if (musicInfoList.size() > 0) {
                                            try {
                                                callback.onQueryResult(musicInfoList);
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                callback.onQueryError(2, "未查询到数据");
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        try {
                                            callback.onQueryError(errorCode, errorMsg);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else {
                            try {
                                callback.onQueryResult(musicInfoList);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (callback != null) {
                        try {
                            callback.onQueryError(errorCode, errorMsg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Logger.d("QplayChannel", "error");
            // There is no isFromUser flag on this method, so a missing connection is reported with
            // code 1 whichever side triggered the call.
            try {
                callback.onQueryError(1, "当前未连接");
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Tag-based album queries are not served by this channel; the callback is never invoked.
     */
    @Override
    public void queryAlbumsByTags(int channel, String[] tagStr, long[] tagId, final ResultCallback callback) {

    }

    /**
     * Result type passed between checkLogin and queryByFlag: success leads on to the playing-list
     * query, and failure carries the code to report.
     */
    interface LoginCallback {
        void onLoginSuccess();

        void onLoginError(int errorCode);
    }

    /**
     * Loads the user's entry list. On a supported ROM it goes straight to
     * queryQplayAidlPersonList. Otherwise it first runs checkLogin and calls queryQplayDocList
     * only from onLoginSuccess, so the list request is never sent before the login probe has
     * answered.
     */
    @Override
    public void queryByFlag(final boolean isFromUser, final MusicQueryCallback callback) {
        if (RomChecker.isSupported()) {
            queryQplayAidlPersonList(isFromUser, callback);
        } else {
            checkLogin(isFromUser, new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    queryQplayDocList(isFromUser, callback);
                }

                @Override
                public void onLoginError(int errorCode) {
                    // Login failures reach the caller only for user-triggered calls, with a
                    // message looked up by QplayUtils.getErrorMessage for the code;
                    // system-triggered failures produce no callback.
                    if (isFromUser) {
                        if (callback != null) {
                            try {
                                callback.onQueryError(errorCode, QplayUtils.getErrorMessage(errorCode));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests the currently playing list over Qplay and keeps only items whose Type is 2. Each
     * entry gets just the parent id, the ID as musicUrl, the name, the Qplay flag and the Type;
     * artist, album and duration stay unset. A non-empty result is delivered, and an empty one
     * gives code 2.
     */
    private void queryQplayDocList(boolean isFromUser, final MusicQueryCallback callback) {
        Logger.d("QplayChannel", "queryQplayDocList");
        try {
            if (Qplay.getInstance().isConnecting()) {
                Qplay.getInstance().requestPlayingList(new PlayListCallback() {
                    @Override
                    public void onPlayListResult(QPlayAutoArguments.ResponsePlayList playingList) {
                        QPlayAutoSongListItem[] playList = playingList.PlayList;
                        List<MusicInfo> musicInfoList = new ArrayList<>();
                        // A null or empty PlayList array skips the loop and falls through to the
                        // code 2 answer instead of failing.
                        if (playList != null && playList.length > 0) {
                            for (QPlayAutoSongListItem item : playList) {
                                if (item.Type == 2) {
                                    MusicInfo musicInfo = new MusicInfo();
                                    musicInfo.setParentId(playingList.ParentID);
                                    musicInfo.setMusicUrl(item.ID);
                                    musicInfo.setSongName(item.Name);
                                    musicInfo.setQplayContent(true);
                                    musicInfo.setQplayType(item.Type);
                                    musicInfoList.add(musicInfo);
                                }
                            }
                        }
                        Logger.d("QplayChannel", "musicInfoList===" + musicInfoList);
                        if (musicInfoList.size() > 0) {
                            try {
                                callback.onQueryResult(musicInfoList);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                callback.onQueryError(2, "未查询到数据");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (callback != null) {
                            try {
                                callback.onQueryError(i, s);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Logger.d("QplayChannel", "error");
                // As in queryPaged, a missing connection is reported with code 1 only when the
                // user triggered the call.
                if (isFromUser) {
                    callback.onQueryError(1, "当前未连接");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the AIDL client for folders with the arguments "", 1 and 0, and converts them with the
     * "Aidl-Person" tag. A null or empty folder list and an empty conversion both give code 2.
     * onError passes the code with its decimal text as the message, so code 7 arrives as "7", and
     * onFinish gives 3 or 4 by isFromUser.
     */
    private void queryQplayAidlPersonList(boolean isFromUser, final MusicQueryCallback callback) {
        Logger.d("QplayChannel", "queryQplayAidlPersonList: ");
        // Here code 1 is reported for any missing connection, whether or not the user triggered
        // the call, unlike queryQplayDocList.
        if (QplayAidlClient.getInstance().isConnected()) {
            QplayAidlClient.getInstance().queryMusicFolder("", 1, 0, new FolderCallback() {
                @Override
                public void onFolders(List<Data.FolderInfo> list, String s) {
                    if (list != null && list.size() > 0) {
                        List<MusicInfo> appendList = QplayAidlUtils.getInstance().folderInfoToMusicInfo(list, "Aidl-Person");
                        if (appendList.size() > 0) {
                            try {
                                callback.onQueryResult(appendList);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                callback.onQueryError(2, "未查询到数据");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            callback.onQueryError(2, "未查询到数据");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onError(int code) {
                    if (callback != null) {
                        try {
                            callback.onQueryError(code, String.valueOf(code));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        try {
                            if (isFromUser) {
                                callback.onQueryError(3, "用户触发未登录");
                            } else {

                                callback.onQueryError(4, "系统触发未登录");
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            try {
                callback.onQueryError(1, "当前未连接");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Probes login by requesting the playlist over the Qplay Auto connection. The callback fires
     * at most once: success for a non-empty playlist, error with the request's code on failure.
     * A null or empty playlist gives error code 2, and a missing connection gives code 1.
     */
    public void checkLogin(boolean isFromUser, final LoginCallback callback) {
        Logger.d("QplayChannel", "queryQplayIsLogined, isFromUser : " + isFromUser);

        if (Qplay.getInstance().isConnecting()) {
            if (Qplay.getInstance().isConnecting()) {
                // isFromUser goes unchanged to requestPlaylist; this probe uses requestPlaylist,
                // while applyFlag probes with requestPlayingList.
                Qplay.getInstance().requestPlaylist(isFromUser, new PlayListCallback() {
                    @Override
                    public void onPlayListResult(QPlayAutoArguments.ResponsePlayList playlist) {
                        // Login is inferred from a successful, non-empty playlist. A null or empty
                        // list ends with onLoginError and code 2.
                        if (playlist != null && playlist.PlayList != null && playlist.PlayList.length > 0) {
                            if (callback != null) {
                                callback.onLoginSuccess();
                            }
                        } else if (callback != null) {
                            callback.onLoginError(2);
                        }
                    }

                    // The request's code is passed on unchanged, so queryByFlag can turn it into a
                    // message with QplayUtils.getErrorMessage.
                    @Override
                    public void onError(int i, String s) {
                        if (callback != null) {
                            callback.onLoginError(i);
                        }
                    }
                });
            }
        } else if (callback != null) {
            callback.onLoginError(1);
        }
    }

    /**
     * Reports login state to a QPlayLoginCallback by asking Qplay for the playing list. A
     * non-null, non-empty list calls onLoggedIn, and a null or empty list produces no callback.
     * Errors are forwarded to onLoginError only for codes 110 and 112, and a missing connection
     * produces no callback. isFromUser appears only in the log line.
     */
    @Override
    public void applyFlag(boolean isFromUser, final QPlayLoginCallback callback) {
        Logger.d("QplayChannel", "queryQplayIsLogined, isFromUser : " + isFromUser);
        if (Qplay.getInstance().isConnecting()) {
            if (Qplay.getInstance().isConnecting()) {
                Qplay.getInstance().requestPlayingList(new PlayListCallback() {
                    @Override
                    public void onPlayListResult(QPlayAutoArguments.ResponsePlayList responsePlayList) {
                        if (responsePlayList != null && responsePlayList.PlayList != null) {
                            if (responsePlayList.PlayList.length > 0) {
                                if (callback != null) {
                                    try {
                                        callback.onLoggedIn();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Only these two codes are passed to onLoginError; any other error code
                        // ends the call with no callback.
                        if (i == 110 || i == 112) {
                            if (callback != null) {
                                try {
                                    callback.onLoginError(i);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * On a supported ROM, registers a forwarding listener with the AIDL client; each success list
     * and each error from the client is handed to the given callback when it is non-null. On other
     * ROMs nothing is registered and the callback is never used.
     */
    @Override
    public void setCallback(final ResultCallback callback) {
        if (RomChecker.isSupported()) {
            QplayAidlClient.getInstance().registerCallback(new ResultCallback<MusicInfo>() {
                @Override
                public void onSuccess(List<MusicInfo> musicList) {
                    Logger.d("QplayChannel", "observerThirdAppMusicPlay onResult: " + musicList);
                    if (callback != null) {
                        callback.onSuccess(musicList);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    Logger.d("QplayChannel", "observerThirdAppMusicPlay onError, errCode: " + errCode + ", errMsg: " + errMsg);

                    if (callback != null) {
                        callback.onError(errCode, errMsg);
                    }
                }
            });
        }
    }

    /**
     * Does nothing on this channel.
     */
    @Override
    public void getApplication() {

    }
}
