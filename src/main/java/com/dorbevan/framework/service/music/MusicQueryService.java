/*
 * Binds to a remote music query service over Android IPC and exposes request methods that each
 * forward one call to the bound IMusicQueryService proxy. Every request method follows one
 * pattern: clear idle, wrap the work in a PendingAction with its own fixed key and the Replace
 * type, run it at once if the proxy is already connected, then pass it to addPendingAction whether
 * or not it ran. Inside each action the caller's callback is wrapped in a stub or Impl object kept
 * in a field, and that wrapper is what crosses the process boundary. The musicService field, set
 * and cleared by the connection callback, is the shared state every action checks before calling
 * out. Qplay connection callbacks are also kept in a map, so each caller callback keeps getting
 * the same wrapper.
 */
package com.dorbevan.framework.service.music;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.IMusicQueryService;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Channel;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.source.ContentSource;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.PendingAction;
import com.dorbevan.framework.service.ServiceConnectionCallback;
import com.dorbevan.framework.service.callback.AlbumQueryCallback;
import com.dorbevan.framework.service.callback.ChannelCallbackStub;
import com.dorbevan.framework.service.callback.ChannelObserverStub;
import com.dorbevan.framework.service.callback.ListCallbackStub;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.callback.MusicQueryCallbackImpl;
import com.dorbevan.framework.service.callback.MusicQueryResultCallback;
import com.dorbevan.framework.service.callback.QplayLoginCallback;
import com.dorbevan.framework.service.callback.QplayLoginCallbackImpl;
import com.dorbevan.framework.service.callback.QplayStartConnectCallback;
import com.dorbevan.framework.service.callback.QplayStartConnectCallbackImpl;

import java.util.HashMap;

/**
 * 音乐查询服务
 */

public class MusicQueryService extends HFService {

    /**
     * Remote proxy built from the binder. It is null before the first connection and again after a
     * disconnect, so every action tests it just before use instead of relying on the check made
     * when the request was issued.
     */
    private IMusicQueryService musicService;

    /**
     * Holds the wrapper passed to queryChannelMusic. Each run of the queryByChannel action
     * replaces it, so only the most recent wrapper is referenced here.
     */
    private ChannelCallbackStub channelCallbackStub;

    /**
     * Holds the latest wrapper handed to removeChannelMusic by observeMusic; resetState clears it.
     */
    private ChannelObserverStub channelObserver;

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFMusicQueryService;
    }

    @Override
    public void onCreate(Context context) {
        Logger.info("HFMusicQueryService", "oncreate service", LogLevel.RELEASE);
        // The package name and the class name, split across two literals, identify the remote
        // component. The same class name string is also the prefix of every pending-action key in
        // this class. The connection arrives later through serviceConnection. Requests made before
        // onServiceConnected fires find musicService null, so they are only passed to
        // addPendingAction.
        bindRemoteService(context, "com.dorbevan.lite", "com.dorbevan.aitelcomm.music.service" +
                ".MusicQueryService", serviceConnection);
    }

    @Override
    public void onDestroy(Context context) {
        Logger.info("HFMusicQueryService", "destroy service", LogLevel.RELEASE);
        // Unbinds even after a disconnect. Pending actions are cleared either way.
        unbindRemoteService(context);
        clearPendingActions();
    }

    /**
     * The connection callback only swaps the musicService reference. It does not run or clear
     * pending actions itself.
     */
    private ServiceConnectionCallback serviceConnection = new ServiceConnectionCallback() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("HudSystem", "fm music service connected", LogLevel.RELEASE);
            // asInterface turns the raw IBinder into the typed proxy. Calls through it can throw
            // RemoteException if the remote process goes away, and each action catches that.
            musicService = IMusicQueryService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Once the proxy is dropped, every action that runs afterward logs a warning instead
            // of calling out, until the service connects again.
            musicService = null;
            Logger.debug("HudSystem", "fm music service disconnected", LogLevel.RELEASE);
        }
    };

    /**
     * Public flag that is not read anywhere in this class. Every request method sets it to false
     * and only resetState sets it back to true, so true means no request has been issued since the
     * last reset.
     */
    public boolean idle = false;

    /**
     * Forwards a channel query with a ChannelCallbackStub around the caller's callback. The
     * wrapper is built inside run, not at call time, so an action that runs later creates its
     * wrapper only then.
     */
    public void queryByChannel(final Channel channel, final ContentSource source, final
    MusicQueryResultCallback callback) {
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "queryByChannel:" +
                        	channel + " ,source:" + source, LogLevel.RELEASE);
                try {
                    // Checked again inside run because the action may execute after the connection
                    // state has changed since the action was created.
                    if (musicService != null) {
                        channelCallbackStub = new ChannelCallbackStub(callback);
                        // The enum is sent as its ordinal; for example, the first ContentSource
                        // constant goes across as 0. A null source throws NullPointerException
                        // here, which the RemoteException handler does not catch. It escapes run
                        // and, on the immediate path, also skips addPendingAction.
                        musicService.queryChannelMusic(channel, source.ordinal(),
                                channelCallbackStub);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        // The key is the class name plus "_query_last_channel", giving
        // "...MusicQueryService_query_last_channel". The other keys have no separator, for example
        // "...MusicQueryServicequeryMusic". The key ignores channel and source, so every
        // queryByChannel action shares it whatever its arguments.
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "_query_last_channel");
        // Every action in this class is given the Replace type, and each method uses a key that no
        // other method uses.
        runnable.setType(PendingAction.PendingActionType.Replace);
        // Runs synchronously on the caller's thread, and only when the proxy is already connected.
        // Otherwise the action is just passed on below.
        if (musicService != null) {
            runnable.run();
        }
        // Reached after the immediate run as well, so the action is handed to addPendingAction in
        // both the connected and the disconnected case.
        addPendingAction(runnable);
    }

    /**
     * Sends the channel, the source ordinal and a ChannelObserverStub wrapping the callback to
     * removeChannelMusic. As in queryByChannel, source must be non-null or run throws before any
     * remote call.
     */
    public void observeMusic(final Channel channel, final ContentSource source, final
    MusicQueryResultCallback callback) {
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "observerMusic:");
                try {
                    if (musicService != null) {
                        // Replaces the previous observer wrapper on every run.
                        channelObserver = new ChannelObserverStub(callback);
                        musicService.removeChannelMusic(channel, source.ordinal(),
                                channelObserver);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "observerMusic");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    /**
     * Wrapper for subscribeKeyword results. Only the queryMusic action writes it, replacing it on
     * each run.
     */
    private MusicQueryCallbackImpl musicQueryCallback;
    /**
     * ListCallbackStub used only by queryAlbum. It is kept apart from listCallbackStub, so an
     * album keyword search does not overwrite the category, rank or recommendation wrapper.
     */
    private ListCallbackStub albumCallbackStub;
    private MusicQueryCallbackImpl lastCallback;

    /**
     * Subscribes a keyword through subscribeKeyword. Results flow back through a
     * MusicQueryCallbackImpl built around the caller's MusicQueryCallback.
     */
    public void queryMusic(final Keyword keyword, final MusicQueryCallback callback) {
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "queryMusic:");
                try {
                    if (musicService != null) {
                        // A new wrapper is made per run, even when the same caller callback is
                        // passed again.
                        musicQueryCallback = new MusicQueryCallbackImpl(callback);
                        musicService.subscribeKeyword(
                                keyword, musicQueryCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "queryMusic");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    /**
     * Looks up albums by keyword through searchByKeyword. Results come back through a
     * ListCallbackStub, which takes an AlbumQueryCallback rather than a MusicQueryCallback.
     */
    public void queryAlbum(final Keyword keyword, final AlbumQueryCallback callback) {
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "queryAlbum:");
                try {
                    if (musicService != null) {
                        // Overwrites only albumCallbackStub, never the shared listCallbackStub.
                        albumCallbackStub = new ListCallbackStub(callback);
                        musicService.searchByKeyword(
                                keyword, albumCallbackStub);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "queryAlbumByKeyword");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    private MusicQueryCallbackImpl albumContentCallback;

    /**
     * Passes the AlbumInfo to playAlbum, with a MusicQueryCallbackImpl wrapper kept in
     * albumContentCallback.
     */
    public void queryAlbumContent(final AlbumInfo albumInfo, final MusicQueryCallback callback)
    {
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "queryAlbumContent:");
                try {
                    if (musicService != null) {
                        // A new wrapper is made on each run and the previous one is dropped from
                        // this field.
                        albumContentCallback = new MusicQueryCallbackImpl(callback);
                        musicService.playAlbum(
                                albumInfo, albumContentCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "queryAlbumContent");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }


    /**
     * Clears pending actions first, then drops the wrappers held for queryByChannel, observeMusic,
     * queryMusic, queryAlbum and queryAlbumContent, and the shared listCallbackStub. musicService
     * is not touched, so the connection stays. xmlyRadioCallback, radioProgramCallback,
     * oneKeyCallback, the Qplay wrapper fields and callbackMap are also left as they are, so Qplay
     * registrations stored in the map survive a reset.
     */
    public void resetState() {
        clearPendingActions();
        defaultCallback = null;
        queuedCallback = null;
        listCallbackStub = null;
        categoryCallback = null;
        albumContentCallback = null;
        channelCallbackStub = null;
        channelObserver = null;
        musicQueryCallback = null;
        albumCallbackStub = null;
        lastCallback = null;
        // Set last, after pending actions and wrapper references have been cleared.
        idle = true;
    }

    private MusicQueryCallbackImpl queuedCallback;
    private MusicQueryCallbackImpl defaultCallback;
    /**
     * Shared by queryAlbumsByCategory, getRankAlbumList and getRecommendations. Whichever of their
     * actions ran last owns the reference.
     */
    private ListCallbackStub listCallbackStub;


    /**
     * Paged album search. zoneId, category, page, pagesize and order are forwarded unchanged to
     * searchMusic, with no range or null checks here.
     */
    public void queryAlbumsByCategory(final int zoneId, final String category, final int
            page, final int pagesize ,final int order, final AlbumQueryCallback callback) {
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "queryAlbumsByCategory:");
                try {
                    if (musicService != null) {
                        listCallbackStub = new ListCallbackStub(callback);
                        // The argument order here is zoneId, category, page, pagesize, order, then
                        // the stub. Swapping page and pagesize would still compile, since both are
                        // int.
                        musicService.searchMusic(zoneId, category, page,pagesize,order,listCallbackStub);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "queryAlbumsByCategory");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    private MusicQueryCallbackImpl categoryCallback;

    /**
     * Forwards obj and order to queryTag. The ListCallbackStub it creates overwrites the shared
     * listCallbackStub.
     */
    public void getRankAlbumList(final String obj, final int order, final AlbumQueryCallback callback) {
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "getRankAlbumList:");
                try {
                    if (musicService != null) {
                        listCallbackStub = new ListCallbackStub(callback);
                        // Issued even if an earlier list query is still pending on the remote
                        // side. Only the field reference changes.
                        musicService.queryTag(obj,order , listCallbackStub);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "getRankAlbumList");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    /**
     * 获取喜马拉雅Radio分类列表
     */
    private MusicQueryCallbackImpl xmlyRadioCallback;
    /**
     * Forwards computeItem and order to queryTagList. Its wrapper goes into xmlyRadioCallback, the
     * same field that getHotTrackByTag writes.
     */
    public void getXmlyRadioList(final String computeItem, final int order, final MusicQueryCallback callback){
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "getXmlyRadioList:");
                try {
                    if (musicService != null) {
                        xmlyRadioCallback = new MusicQueryCallbackImpl(callback);
                        // The wrapper is stored before the remote call, so it stays referenced
                        // even if the call throws RemoteException.
                        musicService.queryTagList(computeItem, order, xmlyRadioCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "getXmlyRadioList");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    /**
     * 获取喜马拉雅电台
     */
    private MusicQueryCallbackImpl radioProgramCallback;
    /**
     * Forwards tag_id and computeItem to queryArtistAlbums, keeping the wrapper in
     * radioProgramCallback. Only this method writes that field.
     */
    public void getRadioProgramById(final String tag_id, final String computeItem, final MusicQueryCallback callback){
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "getRadioProgramById:");
                try {
                    if (musicService != null) {
                        radioProgramCallback = new MusicQueryCallbackImpl(callback);
                        // Both strings are passed through as given, with no empty or null check in
                        // this class.
                        musicService.queryArtistAlbums(tag_id, computeItem,radioProgramCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "getRadioProgramById");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    /**
     * Forwards zoneId, category, page and page_size to searchAlbum. It stores its wrapper in
     * xmlyRadioCallback, so a run of this action replaces the reference set by getXmlyRadioList,
     * and the reverse.
     */
    public void getHotTrackByTag(final int zoneId, final String category, final int page, final int page_size, final MusicQueryCallback callback){
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "getHotTrackByTag:");
                try {
                    if (musicService != null) {
                        xmlyRadioCallback = new MusicQueryCallbackImpl(callback);
                        musicService.searchAlbum(zoneId, category, page, page_size,xmlyRadioCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "getHotTrackByTag");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);

    }

    /**
     * 一键听
     */
    public void  getOneKeyListenContent(final long column_id, final String computeItem, final int order, final MusicQueryCallback callback){
        // Forwards column_id, computeItem and order to queryPlaylist. The oneKeyCallback field it
        // writes is declared after this method but is an ordinary instance field.
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "getOneKeyListenContent:");
                try {
                    if (musicService != null) {
                        oneKeyCallback = new MusicQueryCallbackImpl(callback);
                        // column_id is a long, unlike the int identifiers used by the category
                        // queries.
                        musicService.queryPlaylist(column_id, computeItem, order, oneKeyCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "getOneKeyListenContent");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);

    }

    /**
     * Only getOneKeyListenContent writes this field, once per run.
     */
    private MusicQueryCallbackImpl oneKeyCallback;


    /**
     * Forwards obj, order and page_size to searchMusicByName. It shares listCallbackStub with the
     * other two list queries.
     */
    public void getRecommendations(final String obj, final int order, final int page_size, final AlbumQueryCallback callback){
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "getRecommendations:");
                try {
                    if (musicService != null) {
                        listCallbackStub = new ListCallbackStub(callback);
                        // Unlike queryAlbumsByCategory, there is no page number here, only a page
                        // size.
                        musicService.searchMusicByName(obj, order, page_size,listCallbackStub);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "getRecommendations");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);

    }

    //=================================qplay====================================================

    private MusicQueryCallbackImpl qplayListCallback;
    /**
     * Passes isLogin, sortId, page and pageSize to searchWithFlags. From here on, the Qplay
     * methods also log the RemoteException text through Logger.error. qplayListCallback is shared
     * with queryQplayRadioList and queryQplayPersonAndFavorList, so the last of them to run owns
     * it.
     */
    public void queryQplayList(final boolean isLogin, final String sortId, final int page, final int pageSize, final MusicQueryCallback callback){
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "queryQplayList:");
                try {
                    if (musicService != null) {
                        qplayListCallback = new MusicQueryCallbackImpl(callback);
                        musicService.searchWithFlags(isLogin, sortId, page, pageSize,qplayListCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    // The stack trace goes to standard error and the message to the app log. This
                    // class does not tell the caller's callback about the failure, and that is
                    // true for every method here.
                    e.printStackTrace();
                    Logger.error("HFMusicQueryService", "queryQplayList:"+e.toString());
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "queryQplayList");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    /**
     * 文件夹歌曲列表查询
     * @param isLogin 是否登录
     * @param folderName  文件夹名称
     */
    private MusicQueryCallbackImpl qplayFolderCallback;
    /**
     * Sends isLogin, folderName and the paging values to removeSearchResult. The wrapper is kept
     * in qplayFolderCallback, which no other method writes.
     */
    public void queryQplayFolderList(final boolean isLogin, final String folderName, final int page, final int pageSize, final MusicQueryCallback callback){
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "queryQplayFolderList:");
                try {
                    if (musicService != null) {
                        qplayFolderCallback = new MusicQueryCallbackImpl(callback);
                        musicService.removeSearchResult(isLogin, folderName, page, pageSize, qplayFolderCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error("HFMusicQueryService", "queryQplayFolderList:"+e.toString());
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "queryQplayFolderList");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }


    /**
     * Qplay返回所有歌
     * @param orderId 排序的id
     * @param isLogin 是否登录
     */
    private MusicQueryCallbackImpl allQplayCallback;
    /**
     * Passes only isLogin and orderId to querySongs. There are no paging arguments, unlike
     * queryQplayList.
     */
    public void queryAllQplayList(final boolean isLogin, final String orderId, final MusicQueryCallback callback){
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "queryAllQplayList:");
                try {
                    if (musicService != null) {
                        allQplayCallback = new MusicQueryCallbackImpl(callback);
                        // allQplayCallback is written only here.
                        musicService.querySongs(isLogin, orderId, allQplayCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error("HFMusicQueryService", "queryAllQplayList:"+e.toString());
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "queryAllQplayList");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }


    /**
     * qplay模式电台列表
     * @param channle 电台
     *
     */
    public void queryQplayRadioList(final String channle, final MusicQueryCallback callback){
        // Sends the channle string to queryRecommend and reuses the qplayListCallback field.
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "queryQplayRadioList:");
                try {
                    if (musicService != null) {
                        // Overwrites the wrapper that queryQplayList or
                        // queryQplayPersonAndFavorList may have stored.
                        qplayListCallback = new MusicQueryCallbackImpl(callback);
                        musicService.queryRecommend(channle, qplayListCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error("HFMusicQueryService", "queryQplayRadioList:"+e.toString());
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "queryQplayRadioList");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    /**
     *  qplay模式私人歌单和收藏歌单一起请求接口
     */
    public void queryQplayPersonAndFavorList(final boolean isLogin, final MusicQueryCallback callback){
        // Calls setRepeat with isLogin and a new wrapper stored in qplayListCallback.
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "queryQplayPersonAndFavorList:");
                try {
                    if (musicService != null) {
                        qplayListCallback = new MusicQueryCallbackImpl(callback);
                        musicService.setRepeat(isLogin, qplayListCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error("HFMusicQueryService", "queryQplayPersonAndFavorList:"+e.toString());
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "queryQplayPersonAndFavorList");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);

    }
    /**
     * qplay是否已经登录
     *
     */
    private QplayLoginCallbackImpl loginStateCallback;
    /**
     * Calls setLoopListener with isLogin. The result type is QplayLoginCallback wrapped in
     * QplayLoginCallbackImpl, separate from the MusicQueryCallback wrappers.
     */
    public void isQplayLogined(final boolean isLogin, final QplayLoginCallback callback){
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "isQplayLogined:");
                try {
                    if (musicService != null) {
                        loginStateCallback = new QplayLoginCallbackImpl(callback);
                        // loginStateCallback is replaced on each run, like the other
                        // single-request wrappers.
                        musicService.setLoopListener(isLogin, loginStateCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error("HFMusicQueryService", "isQplayLogined:"+e.toString());
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "isQplayLogined");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);

    }


    /**
     * 启动连接，连接是否成功会返回给调用者
     */
    private HashMap<QplayStartConnectCallback, QplayStartConnectCallbackImpl> callbackMap = new HashMap<>();
    /**
     * Connects through setPlayerState using the wrapper already held in callbackMap for this
     * callback, or creates and stores one if the callback is new. Lookup uses the callback's
     * equals and hashCode. For example, registerQplayCallback(a) stores Impl1 for a; a later
     * startQplayConnect(true, false, a) finds Impl1 and sends Impl1 again rather than a new
     * wrapper.
     */
    public void startQplayConnect(final boolean isLogin, final boolean isShowList, final QplayStartConnectCallback callback) {
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                try {
                    QplayStartConnectCallbackImpl connectCallback;
                    // The lookup and insertion happen before the binder check. A wrapper is
                    // therefore stored in the map even when the remote call is skipped because
                    // musicService is null.
                    if(callbackMap != null && callbackMap.containsKey(callback)){
                        connectCallback = callbackMap.get(callback);
                        Logger.debug("HFMusicQueryService", "startQplayConnect run() called containsKey " +
                                "callback:" + connectCallback + " ,connectCallback:" + callback);
                    }else{
                        connectCallback = new QplayStartConnectCallbackImpl(callback);
                        callbackMap.put(callback, connectCallback);
                        Logger.debug("HFMusicQueryService", "startQplayConnect run() called " +
                                "new callback:" + connectCallback + " ,connectCallback:" + callback);
                    }
                    if (musicService != null) {
                            // isLogin and isShowList are forwarded unchanged, together with the
                            // shared wrapper.
                            musicService.setPlayerState(isLogin, isShowList, connectCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error("HFMusicQueryService", "startQplayConnect:"+e.toString());
                }

            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "startQplayConnect");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);

    }

    /**
     * 调用者第一次调用时，将callback在map集合中绑定key,value
     * @param callback  连接回调
     *
     */
    public void registerQplayCallback(final QplayStartConnectCallback callback){
        // Same lookup-or-create step as startQplayConnect, followed by addPlayerListener with the
        // wrapper. Because both methods use one map, the remote side sees one wrapper object per
        // caller callback across registration and connection.
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                try {
                    QplayStartConnectCallbackImpl connectCallback;
                    if(callbackMap != null && callbackMap.containsKey(callback)){
                        connectCallback = callbackMap.get(callback);
                        Logger.debug("HFMusicQueryService", "registerQplayCallback run() called " +
                                "containsKey callback:" + connectCallback + " ,connectCallback:" + callback);
                    }else{
                        connectCallback = new QplayStartConnectCallbackImpl(callback);
                        callbackMap.put(callback, connectCallback);
                        Logger.debug("HFMusicQueryService", "registerQplayCallback run() called " +
                                "new callback:" + connectCallback + " ,connectCallback:" + callback);
                    }
                    if (musicService != null) {
                        // Registering the same callback twice passes the same wrapper to
                        // addPlayerListener twice.
                        musicService.addPlayerListener(connectCallback);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error("HFMusicQueryService", "registerQplayCallback:"+e.toString());
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "registerQplayCallback");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    /**
     * 调用者退出时调用，注销回调并从map集合中移除
     */
    public void unregisterQplayCallback(final QplayStartConnectCallback callback){
        // Acts only if the callback is already a key in callbackMap. An unknown callback does
        // nothing apart from the log line.
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.debug("HFMusicQueryService", "unregisterQplayCallback run() called " +
                        "connectCallback:" + callback);
                try {
                    if(callbackMap != null && callbackMap.containsKey(callback)){
                        QplayStartConnectCallbackImpl callbackImpl = callbackMap.get(callback);
                        if (musicService != null) {
                            musicService.removePlayerListener(callbackImpl);
                        } else {
                            Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                        }
                        // Removal comes after removePlayerListener in the same try block. A
                        // RemoteException therefore leaves the entry in the map, while a null
                        // musicService still removes it after the warning. The next register or
                        // connect for that callback then creates a fresh wrapper.
                        callbackMap.remove(callback);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.error("HFMusicQueryService", "unregisterQplayCallback:"+e.toString());
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "unregisterQplayCallback");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);
    }

    //=========UPLOAD XIMALAYA DATA===========//

    /**
     *
     * @param type 音频类型
     * @param currentMusicId 当前id
     * @param playType 播放类型
     * @param playCount 播放总数
     * @param duration 时长
     */

    public void uploadXmlyListenRecord(final String type, final long currentMusicId, final int
            playType, final long playCount, final long duration){
        // Reports a play record to reportPlayProgress with type, id, playType, playCount and
        // duration. There is no callback, so nothing comes back to the caller. The key ignores the
        // arguments, so reports for different ids share it.
        idle = false;
        PendingAction runnable = new PendingAction() {
            @Override
            public void run() {
                Logger.info("HFMusicQueryService", "uploadXmlyListenRecord:");
                try {
                    // Logs the binder state as "true" or "false" just before the same null test
                    // decides whether the report is sent.
                    Logger.info("HFMusicQueryService", "mbinder is null ?" + (musicService == null  ? "true" : "false"));
                    if (musicService != null) {
                        // The two long counters and the id are passed as given, with no range
                        // checks in this class.
                        musicService.reportPlayProgress(type, currentMusicId, playType,playCount,duration);
                    } else {
                        Logger.warn("HFMusicQueryService", "mBinder is null !!!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        runnable.setKey("com.dorbevan.aitelcomm.music.service.MusicQueryService" +
                "uploadXmlyListenRecord");
        runnable.setType(PendingAction.PendingActionType.Replace);
        if (musicService != null) {
            runnable.run();
        }
        addPendingAction(runnable);

    }

}
