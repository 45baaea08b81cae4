/*
 * Presents the content page of the music module. It loads three groups of lists (rank, online and
 * personal) and turns taps on their entries into playback through the music query service.
 * RomChecker.isSupported() picks one of two data shapes throughout the class. One is MusicInfo
 * lists filled by repository callbacks or the service; the other is DeviceFirmware lists read from
 * the cache repository or converted from service results. A tap while connected queries the
 * entry's songs and hands them to MusicPlayListManager, while a tap while disconnected may be
 * stored as pending before a connection is started. When the connection succeeds, onSuccess
 * reloads the lists and one second later requestMusicByCommand replays the pending tap.
 */
package com.dorbevan.lanrovio.music.more;

import android.text.TextUtils;

import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.callback.listener.MusicApi;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;
import com.dorbevan.lanrovio.music.callback.listener.QplayRepository;
import com.dorbevan.lanrovio.music.page.QplayOnlineMoreFragment;
import com.dorbevan.lanrovio.music.page.QplayPersonMoreFragment;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.music.playlist.QplayManager;
import com.dorbevan.lanrovio.music.playlist.QplayPreHelper;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.callback.QplayStartConnectCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the connection callback of the music query service between onViewAttached and
 * onViewDetached. Connect attempts started anywhere in this class report back through onSuccess,
 * onError, onSending, onLost and onNotInstall below.
 */
public class QplayContentPresenter extends BasePresenter<LocalMusicContract.View2> implements
        QplayStartConnectCallback, LocalMusicContract.Marker2 {

    /**
     * Log tag shared by every Logger call in this class.
     */
    private static final String TAG = "QplayContentPresenter";
    /**
     * The view given to the constructor. Most methods check it for null, but the click handlers
     * and showQplayView call it directly, so those need a live view.
     */
    private LocalMusicContract.View2 view;

    /**
     * DeviceFirmware lists, used when RomChecker.isSupported() is false. The rank and online lists
     * are replaced by the cache callbacks, and the person list is cleared and refilled from
     * converted service results. Click handlers index into them by adapter position.
     */
    private List<DeviceFirmware> rankList = new ArrayList<>();
    private List<DeviceFirmware> onlineList = new ArrayList<>();
    private List<DeviceFirmware> personList = new ArrayList<>();

    /**
     * MusicInfo lists, used when RomChecker.isSupported() is true. The rank and online lists are
     * replaced with each callback's list object, while personAidlList keeps its object and is
     * cleared and refilled.
     */
    private List<MusicInfo> rankAidlList = new ArrayList<>();
    private List<MusicInfo> personAidlList = new ArrayList<>();
    private List<MusicInfo> onlineAidlList = new ArrayList<>();

    /**
     * Set to true by any successful load callback, even one that delivered an empty list, and
     * never set back to false in this class. getType3 reads it through hasCachedData.
     */
    private boolean hasCache;//有缓存标识
    /**
     * Holds the value returned by the latest isConnecting() call.
     */
    private boolean connecting;//是否在连接中
    /**
     * Repository that delivers MusicInfo lists through the callbacks bound in requestQplayRankData
     * and requestQplayOnlineData.
     */
    private MusicCallback musicModel;
    /**
     * Cache repository that supplies the DeviceFirmware rank and online lists.
     */
    private MusicApi qplayCache;

    /**
     * True while a tap made without a connection waits for one. requestMusicByCommand acts only
     * when this field and the click flag stored through QplayPreHelper are both set, and clears
     * both before replaying.
     */
    private boolean pendingPlay = false;
    /**
     * File name of a pending DeviceFirmware entry, replayed with queryAllQplayList. An empty value
     * means no such tap is waiting.
     */
    private String pendingSongId = "";

    /**
     * Pending MusicInfo tap: the entry, the list it came from and its position.
     * requestMusicByCommand replays it by position through onClickRankAidlList or
     * onClickOnlineList, so the entry is only tested for null.
     */
    private MusicInfo pendingMusic = null;
    /**
     * doConnectByRank and doConnectByOnline set these two flags as a pair, one true and one false,
     * so the latest tap decides which list is replayed.
     */
    private boolean pendingFromRank = false;
    private boolean pendingFromOnline = false;
    /**
     * -1 means no MusicInfo position is stored; requestMusicByCommand needs a value of zero or
     * more.
     */
    private int pendingPosition = -1;


    /**
     * Keeps the view and fetches both repository singletons with the application context, passing
     * a new AppExecutors to each call.
     */
    public QplayContentPresenter(LocalMusicContract.View2 view) {
        this.view = view;
        qplayCache = QplayRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        musicModel = MusicRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
    }

    /**
     * Full reload of the rank, online and personal lists, followed by requestDmhOnlineData, which
     * only logs. requestData runs it on the background executor.
     */
    private Runnable requestDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Each request only starts a load or binds a callback; results reach the view later
            // through their callbacks, so the three sections can fill in any order.
            requestQplayRankData();
            requestQplayOnlineData();
            requestPersonData();
            requestDmhOnlineData();
        }
    };


    /**
     * Registers this presenter so connect results reach the callback methods of this class;
     * onViewDetached and unregisterQplayCallback remove it again.
     */
    @Override
    public void onViewAttached() {
        GlobalServices.getMusicQueryService().registerQplayCallback(this);
    }

    @Override
    public void onViewDetached() {
        GlobalServices.getMusicQueryService().unregisterQplayCallback(this);
    }

    //判断服务是否连接中
    public boolean isConnecting() {
        // Asks the play service on every call instead of trusting the field, so each check sees
        // the service's current state; the answer is also stored in connecting.
        connecting = GlobalServices.getMusicPlayService().isConnecting();
        Logger.d(TAG, "isConnecting===" + connecting);
        return connecting;
    }


    /**
     * Posts the full reload to the background executor, so the repository and service calls start
     * off the caller's thread.
     */
    public void requestData() {
        Logger.d(TAG, "requestData");
        BackgroundExecutor.getInstance().execute(requestDataRunnable);
    }

    /**
     * Reload used after a successful connection. It refreshes the rank, online and person lists,
     * then waits a fixed second before replaying a pending tap. The wait does not track the load
     * callbacks, so the replay reads whatever the lists hold at that moment.
     */
    private Runnable requestByCommandRunnable = new Runnable() {
        @Override
        public void run() {
            requestQplayRankData();
            requestQplayOnlineData();
            requestPersonData();
            // The replay runs 1000 ms later through the handler, after this runnable has returned
            // on the background thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestMusicByCommand();
                }
            },1000);
        }
    };

    /**
     * Called from onSuccess once a connection has been made.
     */
    public void requestDataByCommand() {
        Logger.d(TAG, "requestDataByCommand: ");
        BackgroundExecutor.getInstance().execute(requestByCommandRunnable);
    }

    /**
     * Starts a connection when QplayConvertUtil.isQplayAvailable() is true. The outcome arrives
     * later through this class's callback methods, and only while it is registered. Otherwise it
     * reports the history statistic and asks the view to refresh instead of connecting.
     */
    public void startConnection() {
        Logger.d(TAG, "startConnection");
        if (QplayConvertUtil.isQplayAvailable()) {
            Logger.d(TAG, "startConnection: has installed qq music app");
            if (GlobalServices.getMusicQueryService() != null) {
                // The service is checked for null before the connect call, but the availability
                // check above does not use the service.
                GlobalServices.getMusicQueryService().startQplayConnect(true, false, null);
            }
        } else {
            Logger.d(TAG, "startConnection: not installed qq music app");
            // This statistic and refresh form the not-available branch that every connect path in
            // this class repeats.
            MusicStatistics.reportHistoryEvent(MusicModule.getApplication());
            if (view != null) {
                view.onRefresh();
            }
        }
    }


    //是否有缓存数据
    public boolean hasCachedData() {
        // Reports whether any list load has succeeded so far; getType3 combines this with the
        // connection state.
        Logger.d(TAG, "hasCache===" + hasCache);
        return hasCache;
    }

    /**
     * Loads the rank list. On a supported ROM it only binds a play-state callback on the music
     * repository, so data arrives whenever the repository invokes that callback. On other ROMs it
     * reads the rank list from the cache repository. On either path an empty or failed load hides
     * the rank section.
     */
    public void requestQplayRankData() {
        Logger.d(TAG, "requestQplayRankData");
        if (RomChecker.isSupported()) {
            if (musicModel != null) {
                // The callback delivers the data, not this call; each success replaces
                // rankAidlList with the delivered list object.
                musicModel.setPlayStateCallback(new MusicCallback.PlayStateCallback() {
                    @Override
                    public void onSuccess(List<MusicInfo> musicInfos) {
                        // The cache is marked present before the emptiness check, so an empty
                        // result still makes getType3 report cached data.
                        hasCache = true;
                        Logger.d(TAG, "requestQplayRankData === onMusicLoaded");
                        if (musicInfos != null && !musicInfos.isEmpty()) {
                            rankAidlList = musicInfos;
                            Logger.d(TAG, "rankAidlListOrignal ==" + rankAidlList.size());
                            if (view != null) {
                                view.showSongList(musicInfos);
                            }
                        } else {
                            if (view != null) {
                                view.hideRankView();
                            }
                        }
                    }

                    // An error leaves rankAidlList as it was, so taps keep using the previous
                    // list.
                    @Override
                    public void onError(int i, String s) {
                        Logger.d(TAG, "requestQplayRankData === onError " + i);
                        if (view != null) {
                            view.hideRankView();
                        }
                    }
                });
            }


        } else {

            // DeviceFirmware path: a non-empty list from the cache replaces rankList and is shown
            // with showLocalList.
            if (qplayCache != null) {
                qplayCache.getRankList(new MusicApi.DbListCallback() {
                    @Override
                    public void onSuccess(List<DeviceFirmware> list) {
                        // As on the MusicInfo path, an empty success still sets the cache flag.
                        hasCache = true;
                        Logger.d(TAG, "requestQplayRankData === onMusicLoaded");
                        if (list != null && !list.isEmpty()) {
                            rankList = list;
                            Logger.d(TAG, "rankListOrignalSize ==" + rankList.size());
                            if (view != null) {
                                view.showLocalList(list);
                            }
                        } else {
                            if (view != null) {
                                view.hideRankView();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        Logger.d(TAG, "requestQplayRankData === onError " + errorCode);
                        if (view != null) {
                            view.hideRankView();
                        }
                    }
                });
            }

        }
    }

    /**
     * Handles a tap on the DeviceFirmware rank list. It reports the entry's version to statistics
     * only for a valid position, then shows the network dialog even for an invalid one. Confirming
     * the dialog and the playback listener's onPause run the same steps; cancel and onStop do
     * nothing.
     */
    public void onClickRankList(final int position) {
        Logger.d(TAG, "onClickRankList ==position : " + position);
        if (position < rankList.size() && rankList.get(position) != null) {
            DeviceFirmware tmp = rankList.get(position);
            MusicStatistics.reportRankName(MusicModule.getApplication(), tmp.getVersion());
        }
        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onConfirm() {
                // The position is checked again here because a reload can replace rankList between
                // the tap and the answer. When connected, all songs for the entry's file name are
                // queried and played if any come back; errors show a toast chosen by the error
                // code.
                if (isConnecting() && position < rankList.size()) {
                    DeviceFirmware deviceFirmware = rankList.get(position);
                    GlobalServices.getMusicQueryService().queryAllQplayList(true, deviceFirmware.getFileName(), new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> musicInfos) {
                            if (musicInfos != null && !musicInfos.isEmpty()) {
                                MusicPlayListManager.getInstance().playMusicList(musicInfos);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                            QplayManager.getInstance().showCommonToast(errCode);
                        }
                    });
                } else {
                    // Disconnected with the app available: the file name is stored as pending, the
                    // click flag is saved and QplayManager is marked as reconnecting before the
                    // connect starts. requestMusicByCommand then replays the tap after onSuccess.
                    if (QplayConvertUtil.isQplayAvailable()) {
                        Logger.d(TAG, "startConnection: has installed qq music app");
                        // For an out-of-range position nothing is stored, but the connection is
                        // still started.
                        if (rankList != null && position < rankList.size() && rankList.get(position) != null) {
                            pendingPlay = true;
                            QplayManager.getInstance().setReconnecting(true);
                            QplayPreHelper.setQplayClick(MusicModule.getApplication(), true);
                            pendingSongId = rankList.get(position).getFileName();
                        }
                        if (GlobalServices.getMusicQueryService() != null) {
                            GlobalServices.getMusicQueryService().startQplayConnect(true, false, null);
                        }
                    } else {
                        // Without the app, the tap only becomes a history statistic and a view
                        // refresh.
                        MusicStatistics.reportHistoryEvent(MusicModule.getApplication());
                        Logger.d(TAG, "startConnection: not installed qq music app");
                        if (view != null) {
                            view.onRefresh();
                        }
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PlaybackManager.PlaybackListener() {
            // Runs the same branches as onConfirm when the playback listener reports a pause.
            @Override
            public void onPause() {
                if (isConnecting() && position < rankList.size()) {
                    DeviceFirmware deviceFirmware = rankList.get(position);
                    GlobalServices.getMusicQueryService().queryAllQplayList(true, deviceFirmware.getFileName(), new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> musicInfos) {
                            if (musicInfos != null && !musicInfos.isEmpty()) {
                                MusicPlayListManager.getInstance().playMusicList(musicInfos);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                            QplayManager.getInstance().showCommonToast(errCode);
                        }
                    });
                } else {
                    if (QplayConvertUtil.isQplayAvailable()) {
                        Logger.d(TAG, "startConnection: has installed qq music app");
                        // This copy stores the pending file name and click flag but does not call
                        // setReconnecting on QplayManager.
                        if (rankList != null && position < rankList.size() && rankList.get(position) != null) {
                            pendingPlay = true;
                            QplayPreHelper.setQplayClick(MusicModule.getApplication(), true);
                            pendingSongId = rankList.get(position).getFileName();
                        }
                        if (GlobalServices.getMusicQueryService() != null) {
                            GlobalServices.getMusicQueryService().startQplayConnect(true, false, null);
                        }
                    } else {
                        MusicStatistics.reportHistoryEvent(MusicModule.getApplication());
                        Logger.d(TAG, "startConnection: not installed qq music app");
                        if (view != null) {
                            view.onRefresh();
                        }
                    }
                }
            }

            @Override
            public void onStop() {

            }
        });

    }

    /**
     * Handles a tap on the MusicInfo rank list. Unlike onClickRankList, an out-of-range or null
     * entry ends the method with no statistics and no dialog. When connected, the entry's parent
     * id and folder type are queried with 0 as the third value and the result is played; otherwise
     * doConnectByRank records the tap.
     */
    public void onClickRankAidlList(final int position) {
        Logger.d(TAG, "onClickRankAidlList() called with: position = [" + position + "]");

        if (position < rankAidlList.size() && rankAidlList.get(position) != null) {
            MusicInfo musicInfo = rankAidlList.get(position);
            MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(), "", musicInfo.getSongName());

            view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onConfirm() {
                    // Checked again inside the listener because rankAidlList can be replaced
                    // before the user answers. The replay from requestMusicByCommand also passes
                    // through this check with the stored position.
                    if (isConnecting() && position < rankAidlList.size()) {
                        MusicInfo tempInfo = rankAidlList.get(position);
                        GlobalServices.getMusicQueryService().queryQplayList(true,
                                tempInfo.getParentId(), tempInfo.getFolderType(),
                                0, new MusicQueryCallback() {
                                    @Override
                                    public void onResult(List<MusicInfo> musicInfos) {
                                        if (musicInfos != null && !musicInfos.isEmpty()) {
                                            MusicPlayListManager.getInstance().playMusicList(musicInfos);
                                        }
                                    }

                                    @Override
                                    public void onError(int errCode, String errMsg) {
                                        Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                                        QplayManager.getInstance().showCommonToast(errCode);
                                    }
                                });
                    } else {
                        // Disconnected: the tap is stored as pending so the replay can find it by
                        // position after connecting.
                        doConnectByRank(position);

                    }
                }

                @Override
                public void onCancel() {

                }
            }, new PlaybackManager.PlaybackListener() {
                // The pause from the playback listener follows the onConfirm branch exactly.
                @Override
                public void onPause() {
                    if (isConnecting() && position < rankAidlList.size()) {
                        MusicInfo tempInfo = rankAidlList.get(position);
                        GlobalServices.getMusicQueryService().queryQplayList(true,
                                tempInfo.getParentId(), tempInfo.getFolderType(),
                                0, new MusicQueryCallback() {
                                    @Override
                                    public void onResult(List<MusicInfo> musicInfos) {
                                        if (musicInfos != null && !musicInfos.isEmpty()) {
                                            MusicPlayListManager.getInstance().playMusicList(musicInfos);
                                        }
                                    }

                                    @Override
                                    public void onError(int errCode, String errMsg) {
                                        Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                                        QplayManager.getInstance().showCommonToast(errCode);
                                    }
                                });
                    } else {
                        doConnectByRank(position);
                    }
                }

                @Override
                public void onStop() {

                }
            });
        }
    }

    /**
     * Stores a MusicInfo rank tap as pending: the entry, its position, pendingFromRank set and
     * pendingFromOnline cleared, so the latest tap decides the replay. Then it starts a
     * connection, or reports a missing app and refreshes the view.
     */
    private void doConnectByRank(int position) {
        Logger.d(TAG, "doConnectByRank() called with: position = [" + position + "]");
        if (QplayConvertUtil.isQplayAvailable()) {
            Logger.d(TAG, "startConnection: has installed qq music app");
            // Nothing is stored for an invalid position, but the connect call still follows.
            if (rankAidlList != null && position < rankAidlList.size() && rankAidlList.get(position) != null) {
                pendingPlay = true;
                QplayManager.getInstance().setReconnecting(true);
                QplayPreHelper.setQplayClick(MusicModule.getApplication(), true);
                pendingMusic = rankAidlList.get(position);
                pendingFromRank = true;
                pendingFromOnline = false;
                pendingPosition = position;
            }
            if (GlobalServices.getMusicQueryService() != null) {
                GlobalServices.getMusicQueryService().startQplayConnect(true, false, null);
            }
        } else {
            MusicStatistics.reportHistoryEvent(MusicModule.getApplication());
            Logger.d(TAG, "startConnection: not installed qq music app");
            if (view != null) {
                view.onRefresh();
            }
        }
        startConnection();
    }


    /**
     * Loads the online lists on both data paths. It binds the repository's search callback for
     * MusicInfo results and, on every ROM, also reads the DeviceFirmware online list from the
     * cache. Empty search results hide the rank view, while an empty or failed cache read calls
     * onCleared.
     */
    public void requestQplayOnlineData() {
        Logger.d(TAG, "requestQplayOnlineData");
        if (musicModel != null) {
            musicModel.setSearchCallback(new MusicCallback.SearchCallback() {
                @Override
                public void onSuccess(List<MusicInfo> list) {
                    hasCache = true;
                    Logger.d(TAG, "requestQplayOnlineData === onMusicLoaded");
                    if (list != null && !list.isEmpty()) {
                        // The delivered list object replaces onlineAidlList and is shown with
                        // showPlaylist.
                        onlineAidlList=list;
                        Logger.d(TAG, "onlineAidlListOrignal ==" + onlineAidlList.size());

                        if (view != null) {
                            view.showPlaylist(list);
                        }
                    } else {
                        if (view != null) {
                            view.hideRankView();
                        }
                    }

                }

                // A search error changes nothing and keeps the earlier onlineAidlList.
                @Override
                public void onError(int i, String s) {

                }
            });
        }

        if (qplayCache != null) {
            qplayCache.getOnlineList(new MusicApi.DbListCallback() {
                @Override
                public void onSuccess(List<DeviceFirmware> list) {
                    hasCache = true;
                    Logger.d(TAG, "requestQplayOnlineData === onMusicLoaded");
                    if (list != null && !list.isEmpty()) {
                        // A non-empty cache list replaces onlineList and is shown with
                        // showFavorites.
                        onlineList = list;

                        if (view != null) {
                            view.showFavorites(list);
                        }
                    } else {
                        if (view != null) {
                            view.onCleared();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    Logger.d(TAG, "requestQplayOnlineData === onError " + errorCode);
                    if (view != null) {
                        view.onCleared();
                    }
                }
            });
        }
    }

    /**
     * Handles a tap on an online entry. The ROM check picks onlineAidlList, queried by parent id
     * and folder type, or onlineList, queried by file name with the values 0 and 300. Both paths
     * report statistics only for a valid entry but show the dialog for any position. They play
     * when connected and otherwise store a pending tap and connect.
     */
    public void onClickOnlineList(final int position) {
        Logger.d(TAG, "onClickOnlineList ==position : " + position);

        if (RomChecker.isSupported()) {
            if (position < onlineAidlList.size() && onlineAidlList.get(position) != null) {
                MusicInfo musicInfo = onlineAidlList.get(position);
                MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(), "", musicInfo.getSongName());
            }

            view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onConfirm() {
                    // The position must be below the current size of onlineAidlList when the
                    // dialog is answered, since a reload may have replaced it after the tap.
                    if (isConnecting() && onlineAidlList.size() >= position && position < onlineAidlList.size()) {
                        MusicInfo tempInfo = onlineAidlList.get(position);
                        GlobalServices.getMusicQueryService().queryQplayList(true,
                                tempInfo.getParentId(), tempInfo.getFolderType(), 0,
                                new MusicQueryCallback() {
                                    @Override
                                    public void onResult(List<MusicInfo> musicInfos) {
                                        if (musicInfos != null && !musicInfos.isEmpty()) {
                                            MusicPlayListManager.getInstance().playMusicList(musicInfos);
                                        }
                                    }
                                    @Override
                                    public void onError(int errCode, String errMsg) {
                                        Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                                        QplayManager.getInstance().showCommonToast(errCode);
                                    }
                                });
                    } else {
                        // doConnectByOnline stores the tap so requestMusicByCommand can replay it
                        // through this method.
                        doConnectByOnline(position);
                    }
                }

                @Override
                public void onCancel() {

                }
            }, new PlaybackManager.PlaybackListener() {
                @Override
                public void onPause() {
                    if (isConnecting() && position < onlineAidlList.size()) {
                        MusicInfo tempInfo = onlineAidlList.get(position);
                        GlobalServices.getMusicQueryService().queryQplayList(true,
                                tempInfo.getParentId(), tempInfo.getFolderType(), 0,
                                new MusicQueryCallback() {
                                    @Override
                                    public void onResult(List<MusicInfo> musicInfos) {
                                        if (musicInfos != null && !musicInfos.isEmpty()) {
                                            MusicPlayListManager.getInstance().playMusicList(musicInfos);
                                        }
                                    }
                                    @Override
                                    public void onError(int errCode, String errMsg) {
                                        Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                                        QplayManager.getInstance().showCommonToast(errCode);
                                    }
                                });
                    } else {
                        doConnectByOnline(position);
                    }
                }

                @Override
                public void onStop() {

                }
            });


        } else {
            // DeviceFirmware online path: the statistic uses the entry's version string instead of
            // a song name.
            if (position < onlineList.size() && onlineList.get(position) != null) {
                DeviceFirmware tmp = onlineList.get(position);
                MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(), "", tmp.getVersion());
            }

            view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onConfirm() {
                    if (isConnecting() && onlineList.size() >= position && position < onlineList.size()) {
                        DeviceFirmware deviceFirmware = onlineList.get(position);
                        // Queries by the entry's file name, passing 0 and 300 as they stand; the
                        // playlist is replaced only when the result is non-empty.
                        GlobalServices.getMusicQueryService().queryQplayList(true, deviceFirmware.getFileName(),0,300, new MusicQueryCallback() {
                            @Override
                            public void onResult(List<MusicInfo> musicInfos) {
                                if (musicInfos != null && !musicInfos.isEmpty()) {
                                    MusicPlayListManager.getInstance().playMusicList(musicInfos);
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                                QplayManager.getInstance().showCommonToast(errCode);
                            }
                        });
                    } else {
                        if (QplayConvertUtil.isQplayAvailable()) {
                            Logger.d(TAG, "startConnection: has installed qq music app");
                            // Stores the file name as the pending tap. Unlike doConnectByOnline,
                            // this path does not mark QplayManager as reconnecting.
                            if (onlineList != null && position < onlineList.size() && onlineList.get(position) != null) {
                                pendingPlay = true;
                                QplayPreHelper.setQplayClick(MusicModule.getApplication(), true);
                                pendingSongId = onlineList.get(position).getFileName();
                            }
                            if (GlobalServices.getMusicQueryService() != null) {
                                GlobalServices.getMusicQueryService().startQplayConnect(true, false, null);
                            }
                        } else {
                            MusicStatistics.reportHistoryEvent(MusicModule.getApplication());
                            Logger.d(TAG, "startConnection: not installed qq music app");
                            if (view != null) {
                                view.onRefresh();
                            }
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            }, new PlaybackManager.PlaybackListener() {
                @Override
                public void onPause() {

                    // Same steps as the onConfirm branch above, run on a pause.
                    if (isConnecting() && position < onlineList.size()) {
                        DeviceFirmware deviceFirmware = onlineList.get(position);

                        GlobalServices.getMusicQueryService().queryQplayList(true, deviceFirmware.getFileName(),0,300, new MusicQueryCallback() {
                            @Override
                            public void onResult(List<MusicInfo> musicInfos) {
                                if (musicInfos != null && !musicInfos.isEmpty()) {
                                    MusicPlayListManager.getInstance().playMusicList(musicInfos);
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                                QplayManager.getInstance().showCommonToast(errCode);
                            }
                        });
                    } else {
                        if (QplayConvertUtil.isQplayAvailable()) {
                            Logger.d(TAG, "startConnection: has installed qq music app");
                            if (onlineList != null && position < onlineList.size() && onlineList.get(position) != null) {
                                pendingPlay = true;
                                QplayPreHelper.setQplayClick(MusicModule.getApplication(), true);
                                pendingSongId = onlineList.get(position).getFileName();
                            }
                            if (GlobalServices.getMusicQueryService() != null) {
                                GlobalServices.getMusicQueryService().startQplayConnect(true, false, null);
                            }
                        } else {
                            MusicStatistics.reportHistoryEvent(MusicModule.getApplication());
                            Logger.d(TAG, "startConnection: not installed qq music app");
                            if (view != null) {
                                view.onRefresh();
                            }
                        }
                    }
                }

                @Override
                public void onStop() {

                }
            });

        }
    }

    /**
     * Counterpart of doConnectByRank for onlineAidlList. It stores the entry and position with
     * pendingFromOnline set and pendingFromRank cleared, so requestMusicByCommand replays the tap
     * through onClickOnlineList.
     */
    private void doConnectByOnline(int position) {
        Logger.d(TAG, "doConnectByOnline() called with: position = [" + position + "]");
        if (QplayConvertUtil.isQplayAvailable()) {
            Logger.d(TAG, "startConnection: has installed qq music app");
            // An invalid position stores nothing, and the connection is still started.
            if (onlineAidlList != null && position < onlineAidlList.size() && onlineAidlList.get(position) != null) {
                pendingPlay = true;
                QplayManager.getInstance().setReconnecting(true);
                QplayPreHelper.setQplayClick(MusicModule.getApplication(), true);
                pendingMusic = onlineAidlList.get(position);
                pendingFromRank = false;
                pendingFromOnline = true;
                pendingPosition = position;
            }
            if (GlobalServices.getMusicQueryService() != null) {
                GlobalServices.getMusicQueryService().startQplayConnect(true, false, null);
            }
        } else {
            MusicStatistics.reportHistoryEvent(MusicModule.getApplication());
            Logger.d(TAG, "startConnection: not installed qq music app");
            if (view != null) {
                view.onRefresh();
            }
        }
        startConnection();
    }

    /**
     * Public form of the unregister done in onViewDetached.
     */
    public void unregisterQplayCallback() {
        Logger.d(TAG, "unregisterQplayCallback");
        GlobalServices.getMusicQueryService().unregisterQplayCallback(this);
    }

    /**
     * Opens the online "more" page with QPLAY_TYPE 1 and no list. This happens only when connected
     * on an unsupported ROM; when connected on a supported ROM it does nothing, and when
     * disconnected it starts a connection instead.
     */
    public void goOnlineView() {
        Logger.d(TAG, "goOnLineView");
        if (isConnecting()) {//连接中
            if (!RomChecker.isSupported() && view != null) {
                // The cast requires the view's activity to be a MusicActivity; any other activity
                // throws ClassCastException.
                FragmentContainer container = ((MusicActivity) view.getActivity()).getFragmentContainer();
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putInt("QPLAY_TYPE", 1);

                container.pushFragment(QplayOnlineMoreFragment.class, bundle, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
            }


        } else {//断开连接
            startConnection();
        }
    }

    /**
     * Opens the same fragment with QPLAY_TYPE 0 and the rank list that matches the ROM path,
     * passing the list object held at this moment.
     */
    public void goRankView() {
        Logger.d(TAG, "goRankView");
        if (isConnecting()) {
            if (view != null) {
                FragmentContainer container = ((MusicActivity) view.getActivity()).getFragmentContainer();
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putInt("QPLAY_TYPE", 0);
                bundle.putObject("QPLAY_LIST", RomChecker.isSupported() ? rankAidlList : rankList);
                container.pushFragment(QplayOnlineMoreFragment.class, bundle, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
            }
        } else {
            startConnection();

        }
    }

    /**
     * Loads personal and favourite entries from the service, but only when connected. When
     * disconnected and a view is present, both person lists are cleared and the empty state is
     * shown. isConnecting() runs twice here, once for the log line.
     */
    public void requestPersonData() {
        Logger.d(TAG, "requestPersonData isConnecting " + isConnecting());
        if (isConnecting()) {
            GlobalServices.getMusicQueryService().queryQplayPersonAndFavorList(false, new MusicQueryCallback() {
                @Override
                public void onResult(List<MusicInfo> musicInfos) {
                    Logger.d(TAG, "requestPersonData onResult() called with: musicInfos = [" + musicInfos + "]");
                    // The MusicInfo branch needs a supported ROM and a non-null result. A
                    // supported ROM with a null result falls through to the conversion branch
                    // below.
                    if (RomChecker.isSupported() && musicInfos != null) {
                        if (view == null) return;
                        if (musicInfos.size() != 0) {
                            // Refilled in place, so the field keeps its list object while its
                            // contents change.
                            personAidlList.clear();
                            personAidlList.addAll(musicInfos);
                            view.showHistory(personAidlList);
                        } else {
                            personAidlList.clear();
                            view.onEmpty();
                        }
                    } else {
                        // Converts with type 2 into DeviceFirmware entries, then builds personList
                        // with playable songs first and radio entries after them. Example: two
                        // songs and one radio entry give a list of three with the radio entry
                        // last.
                        List<DeviceFirmware> historyList = QplayConvertUtil.musicInfoToQplayInfo(musicInfos, 2);
                        if (historyList != null && !historyList.isEmpty()) {
                            List<DeviceFirmware> songList = QplayConvertUtil.filterPlayableEntries(historyList);
                            List<DeviceFirmware> radioList = QplayConvertUtil.filterRadioEntries(historyList);

                            personList.clear();
                            if (songList != null && songList.size() > 0) {
                                personList.addAll(songList);
                            }

                            if (radioList != null && radioList.size() > 0) {
                                personList.addAll(radioList);
                            }

                            if (view != null) {
                                view.showDownloads(personList);
                            }

                        } else {
                            // If the conversion yields nothing, personList keeps its old contents
                            // while the view shows the empty state.
                            if (view == null) return;
                            view.onEmpty();
                        }
                    }


                }

                // Any query error clears both person lists before showing the empty state.
                @Override
                public void onError(int errCode, String errMsg) {
                    Logger.d(TAG, "requestPersonData onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                    personList.clear();
                    personAidlList.clear();
                    if (view != null) {
                        view.onEmpty();
                    }
                }
            });
        } else {
            if (view != null) {
                personList.clear();
                personAidlList.clear();
                view.onEmpty();
            }
        }
    }

    /**
     * Only logs; it is the last step of requestDataRunnable.
     */
    public void requestDmhOnlineData() {
        Logger.d(TAG, "requestDMHOnlineData: ");
    }

    /**
     * Handles a tap on a DeviceFirmware person entry. When connected, position 0 also reports a
     * stop event, then all songs for the file name are queried and played. When disconnected, only
     * startConnection runs, so no pending tap is stored and nothing is replayed after connecting.
     */
    public void onClickPersonList(final int position) {
        Logger.d(TAG, "onClickPersonList ==position : " + position);
        if (position < personList.size() && personList.get(position) != null) {
            DeviceFirmware tmp = personList.get(position);
            MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(), "", tmp.getVersion());
        }

        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onConfirm() {
                if (isConnecting() && position < personList.size()) {
                    // Only the first entry sends the stop statistic, before the query starts.
                    if (position == 0) {
                        MusicStatistics.reportStopEvent(MusicModule.getApplication());
                    }

                    DeviceFirmware deviceFirmware = personList.get(position);
                    GlobalServices.getMusicQueryService().queryAllQplayList(true, deviceFirmware.getFileName(), new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> musicInfos) {
                            if (musicInfos != null && !musicInfos.isEmpty()) {
                                MusicPlayListManager.getInstance().playMusicList(musicInfos);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                            QplayManager.getInstance().showCommonToast(errCode);
                        }
                    });
                } else {
                    startConnection();
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                if (isConnecting() && position < personList.size()) {
                    if (position == 0) {
                        MusicStatistics.reportStopEvent(MusicModule.getApplication());
                    }

                    DeviceFirmware deviceFirmware = personList.get(position);
                    GlobalServices.getMusicQueryService().queryAllQplayList(true, deviceFirmware.getFileName(), new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> musicInfos) {
                            if (musicInfos != null && !musicInfos.isEmpty()) {
                                MusicPlayListManager.getInstance().playMusicList(musicInfos);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                            QplayManager.getInstance().showCommonToast(errCode);
                        }
                    });
                } else {
                    startConnection();
                }
            }

            @Override
            public void onStop() {

            }
        });
    }

    /**
     * Handles a tap on a MusicInfo person entry, guarded like onClickRankAidlList so an invalid
     * entry shows no dialog. When disconnected, it calls startConnection without storing a pending
     * entry.
     */
    public void onClickPersonAidlList(final int position) {
        Logger.d(TAG, "onClickPersonAidlList() called with: position = [" + position + "]");

        if (position < personAidlList.size() && personAidlList.get(position) != null) {
            MusicInfo musicInfo = personAidlList.get(position);
            MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(), "", musicInfo.getSongName());


            view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onConfirm() {
                    if (isConnecting() && position < personAidlList.size()) {
                        // The first entry also sends the stop statistic before its parent id and
                        // folder type are queried.
                        if (position == 0) {
                            MusicStatistics.reportStopEvent(MusicModule.getApplication());
                        }
                        MusicInfo tempInfo = personAidlList.get(position);
                        GlobalServices.getMusicQueryService().queryQplayList(true,
                                tempInfo.getParentId(), tempInfo.getFolderType(), 0,
                                new MusicQueryCallback() {
                                    @Override
                                    public void onResult(List<MusicInfo> musicInfos) {
                                        if (musicInfos != null && !musicInfos.isEmpty()) {
                                            MusicPlayListManager.getInstance().playMusicList(musicInfos);
                                        }
                                    }

                                    @Override
                                    public void onError(int errCode, String errMsg) {
                                        Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                                        QplayManager.getInstance().showCommonToast(errCode);
                                    }
                                });
                    } else {
                        startConnection();

                    }
                }

                @Override
                public void onCancel() {

                }
            }, new PlaybackManager.PlaybackListener() {
                @Override
                public void onPause() {
                    if (isConnecting() && position < personAidlList.size()) {
                        if (position == 0) {
                            MusicStatistics.reportStopEvent(MusicModule.getApplication());
                        }
                        MusicInfo tempInfo = personAidlList.get(position);
                        GlobalServices.getMusicQueryService().queryQplayList(true,
                                tempInfo.getParentId(), tempInfo.getFolderType(), 0,
                                new MusicQueryCallback() {
                                    @Override
                                    public void onResult(List<MusicInfo> musicInfos) {
                                        if (musicInfos != null && !musicInfos.isEmpty()) {
                                            MusicPlayListManager.getInstance().playMusicList(musicInfos);
                                        }
                                    }

                                    @Override
                                    public void onError(int errCode, String errMsg) {
                                        Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                                        QplayManager.getInstance().showCommonToast(errCode);
                                    }
                                });
                    } else {
                        startConnection();
                    }

                }

                @Override
                public void onStop() {

                }
            });
        }
    }

    /**
     * Opens QplayPersonMoreFragment with QPLAY_TYPE 2 and the person list for the current ROM
     * path; when disconnected it starts a connection instead.
     */
    public void goPersonView() {
        Logger.d(TAG, "goPersonView");
        if (isConnecting()) {
            if (view != null) {
                FragmentContainer container = ((MusicActivity) view.getActivity()).getFragmentContainer();
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putInt("QPLAY_TYPE", 2);
                bundle.putObject("QPLAY_LIST", RomChecker.isSupported() ? personAidlList : personList);
                container.pushFragment(QplayPersonMoreFragment.class, bundle, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
            }
        } else {
            startConnection();
        }
    }

    /**
     * On a successful connection, requestDataByCommand reloads the lists and schedules the replay
     * of a pending tap. The view state is then chosen from the connection and cache flags, and
     * view.onError() is called when a view is present. hasCommand is only logged.
     */
    @Override
    public void onSuccess(boolean hasCommand) {
        Logger.d(TAG, "onSuccess() called with: hasCommand = [" + hasCommand + "]");
        requestDataByCommand();
        showQplayView();
        if (view != null)
            view.onError();
    }

    /**
     * Only error code -100 reaches the view, as onRetry; every other code is only logged.
     */
    @Override
    public void onError(int errorCode) {
        Logger.d(TAG, "onError,errorCode : " + errorCode);
        if (errorCode == -100) {
            if (view != null) {
                view.onRetry();
            }
        }
    }

    /**
     * While the connect request is being sent, the view gets onError(), the same call made after
     * success.
     */
    @Override
    public void onSending() {
        Logger.d(TAG, "onSending");
        if (view != null) {
            view.onError();
        }
    }

    /**
     * A lost connection shows the empty state; the boolean argument is not read.
     */
    @Override
    public void onLost(boolean b) {
        Logger.d(TAG, "onLost");
        if (view != null) {
            view.onEmpty();
        }
    }

    /**
     * Reports the same history statistic as the not-available branch of startConnection, but does
     * not refresh the view.
     */
    @Override
    public void onNotInstall() {
        Logger.d(TAG, "onNotInstall");
        MusicStatistics.reportHistoryEvent(MusicModule.getApplication());
    }

    /**
     * Maps getType3 to the view: 0 calls onBegin, 1 and 3 set loading to true, and 2 sets loading
     * to false. The view is called without a null check.
     */
    public void showQplayView() {
        Logger.d(TAG, "showQplayView");
        switch (getType3()) {
            case 0:
                view.onBegin();
                break;
            case 1:
                view.setLoading(true);
                break;
            case 2:
                view.setLoading(false);
                break;
            case 3:
                view.setLoading(true);
                break;
        }
    }

    /**
     * Combines two flags: a connection adds 2 and cached data adds 1. Example: connected before
     * any load has succeeded gives 2; disconnected after one successful load gives 1.
     */
    public int getType3() {
        int type = 0;
        if (isConnecting()) {
            if (hasCachedData()) {
                type = 3;
            } else {
                type = 2;
            }
        } else {
            if (hasCachedData()) {
                type = 1;
            } else {
                type = 0;
            }
        }

        Logger.d(TAG, "getType()====" + type);
        return type;
    }

    //连接成功后继续处理连接前点击的内容
    private void requestMusicByCommand() {
        // Runs one second after the reload that follows a successful connection, and replays at
        // most one stored tap.
        Logger.d(TAG, "requestMusicByCommand: ");
        // Both the in-memory flag and the click flag stored through QplayPreHelper must be set, so
        // a tap stored by one path is replayed only once.
        if (pendingPlay && QplayPreHelper.isQplayClick(MusicModule.getApplication())) {

            // A MusicInfo replay needs a supported ROM, a stored entry and a position of zero or
            // more. Both flags are cleared first. The click handler then shows the network dialog
            // again and checks the position against the list as it stands after the reload.
            if (RomChecker.isSupported() && pendingMusic != null && pendingPosition>=0){
                pendingPlay = false;
                QplayPreHelper.setQplayClick(MusicModule.getApplication(), false);
                // If neither source flag is set, the pending flags are still cleared and nothing
                // is replayed.
                if (pendingFromRank){
                    pendingFromRank=false;
                    onClickRankAidlList(pendingPosition);
                }else if (pendingFromOnline){
                    pendingFromOnline=false;
                    onClickOnlineList(pendingPosition);
                }
            }else {
                // Used otherwise, including on a supported ROM with no stored entry: a non-empty
                // pendingSongId is played directly through queryAllQplayList, with no dialog.
                // pendingSongId itself keeps its value.
                if (!TextUtils.isEmpty(pendingSongId)){
                    pendingPlay = false;
                    QplayPreHelper.setQplayClick(MusicModule.getApplication(), false);
                    Logger.d(TAG, "onSuccess: play onclick");
                    GlobalServices.getMusicQueryService().queryAllQplayList(true, pendingSongId, new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> musicInfos) {
                            if (musicInfos != null && !musicInfos.isEmpty()) {
                                MusicPlayListManager.getInstance().playMusicList(musicInfos);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            Logger.e(TAG, "errCode :  " + errCode + ",errMsg : " + errMsg);
                            QplayManager.getInstance().showCommonToast(errCode);
                        }
                    });
                }
            }
        }
    }

}
