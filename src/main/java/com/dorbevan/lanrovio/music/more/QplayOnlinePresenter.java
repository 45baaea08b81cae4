/*
 * Loads Qplay music lists through the global music query service and keeps the latest result in
 * musicList, which the click methods index by position to fetch and play a full list through
 * MusicPlayListManager. A list must be loaded, or set by setMusicList or setAidlMusicList, before
 * clicks can do anything. Between onViewAttached and onViewDetached the presenter is registered as
 * the Qplay connection callback, and lost-connection reports are posted to the view through
 * handler. Load state 2 marks an empty result and 3 an error or a missing connection.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.music.playlist.QplayManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.callback.QplayStartConnectCallback;

import java.util.ArrayList;
import java.util.List;

public class QplayOnlinePresenter extends BasePresenter<MusicPageContract2.View> implements MusicPageContract2.Presenter
        , QplayStartConnectCallback {

    /**
     * Shared between loading and clicking: every successful query, setMusicList and
     * setAidlMusicList replace it, and the click handlers read it only when the dialog answers, so
     * a list replaced in between is the one indexed.
     */
    private List<MusicInfo> musicList = new ArrayList<>();

    private MusicPageContract2.View view;

    public QplayOnlinePresenter(MusicPageContract2.View view) {
        this.view = view;
    }

    @Override
    public void onViewAttached() {
        // Registers this presenter for Qplay connection events so that onLost and onNotInstall can
        // reach the view; it must be matched by the unregister call in onViewDetached.
        GlobalServices.getMusicQueryService().registerQplayCallback(this);
    }

    @Override
    public void onViewDetached() {
        // Removes the registration made on attach, so no further connection events arrive for this
        // presenter.
        GlobalServices.getMusicQueryService().unregisterQplayCallback(this);
    }

    /**
     * Picks the query category from type: 0 asks for "RANK" and 1 for "ONLINE_FOLDER", with page
     * and count passed straight through; any other type does nothing while connected. For example
     * type 1, page 2, count 20 becomes queryQplayList(false, "ONLINE_FOLDER", 2, 20, ...).
     */
    public void loadQplayData(final int type, int page, int count) {
        Logger.log("QplayOnlineMorePresente", "loadQplayData: pageIndex :" + page + ",type : " + type + ",pageCount : " + count);
        // Without a connection no query is sent; the view is told state 3 right away.
        if (isConnecting()) {
            switch (type) {
                case 0:
                    GlobalServices.getMusicQueryService().queryQplayList(false, "RANK", page, count, new MusicQueryCallback() {
                        @Override
                        public void onResult(final List<MusicInfo> list) {
                            Logger.log("QplayOnlineMorePresente", "loadQplayData == onResult");
                            // The list is stored before the emptiness check, so an empty result
                            // also empties the items clicks can index.
                            musicList = list;
                            if (list.isEmpty()) {
                                // Empty and error results call the view directly on the callback's
                                // thread, while loaded lists go through handler.
                                view.updateLoadState(2, type);
                            } else {
                                // Posting through handler moves the view update off the query
                                // callback onto handler's thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.onMusicListLoaded(0, list);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int i, String e) {
                            Logger.log("QplayOnlineMorePresente", "loadQplayData == onError");
                            // The error code and message are only logged; the view just receives
                            // state 3 for this type.
                            view.updateLoadState(3, type);
                        }
                    });
                    break;
                case 1:
                    // Same flow as the RANK branch, but the view is told list type 1.
                    GlobalServices.getMusicQueryService().queryQplayList(false, "ONLINE_FOLDER", page, count, new MusicQueryCallback() {
                        @Override
                        public void onResult(final List<MusicInfo> list) {
                            Logger.log("QplayOnlineMorePresente", "loadQplayData == onResult");
                            musicList = list;
                            if (list.isEmpty()) {
                                view.updateLoadState(2, type);
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.onMusicListLoaded(1, list);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int i, String e) {
                            Logger.log("QplayOnlineMorePresente", "loadQplayData == onError");
                            view.updateLoadState(3, type);
                        }
                    });
                    break;
            }
        } else {
            view.updateLoadState(3, type);
        }
    }

    /**
     * 通过AIDL加载Qplay数据
     */
    public void loadAidlQplayData(int type, int page, int count) {
        // Only type 0 is handled, with a fixed folder query of true, an empty string, 2 and 0, so
        // page and count appear only in the log. When not connected, nothing is sent and no load
        // state is reported, unlike loadQplayData.
        Logger.log("QplayOnlineMorePresente", "loadAidlQplayData() called with: type = [" + type + "], pageIndex = [" + page + "], pageCount = [" + count + "]");
        if (isConnecting()) {
            switch (type) {
                case 0:
                    GlobalServices.getMusicQueryService().queryQplayFolderList(true, "", 2, 0, new MusicQueryCallback() {
                        @Override
                        public void onResult(final List<MusicInfo> list) {
                            Logger.log("QplayOnlineMorePresente", "loadQplayData == onResult");
                            musicList = list;
                            if (list.isEmpty()) {
                                view.updateLoadState(2, type);
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.onMusicListLoaded(0, list);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int i, String e) {
                            Logger.log("QplayOnlineMorePresente", "loadQplayData == onError");
                            view.updateLoadState(3, type);
                        }
                    });
                    break;
            }
        }
    }


    /**
     * Asks the music play service for its current connection flag and logs it before returning it.
     */
    public boolean isConnecting() {
        boolean connecting = GlobalServices.getMusicPlayService().isConnecting();
        Logger.log("QplayOnlineMorePresente", "isConnecting===" + connecting);
        return connecting;
    }

    /**
     * 点击列表
     *
     * @param position 位置
     */
    public void onClickOnlineList(final int position) {
        // Stops with a toast when disconnected; otherwise shows the network dialog. Both the
        // dialog's confirm and the playback listener's pause run the same work: look up the
        // clicked item, query its full list by music URL and play it. Which of the two fires is
        // left to the view.
        Logger.log("QplayOnlineMorePresente", "onClickOnlineList ==" + "position : " + position);
        if (!isConnecting()) {
            ToastUtil.show("已断开连接");
            return;
        }

        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onConfirm() {
                // The position is checked against the list as it stands when the dialog answers;
                // for a list of 5 items only 0 through 4 pass, and anything else silently does
                // nothing.
                if (position > -1 && position < musicList.size()) {
                    MusicInfo musicInfo = musicList.get(position);
                    GlobalServices.getMusicQueryService().queryAllQplayList(true, musicInfo.getMusicUrl(), new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> list) {
                            Logger.log("QplayOnlineMorePresente", "onResult : ");
                            // A null or empty full list leaves current playback untouched.
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            MusicPlayListManager.getInstance().playMusicList(list);
                        }

                        @Override
                        public void onError(int i, String e) {
                            Logger.log("QplayOnlineMorePresente", "errCode :  " + i + ",errMsg : " + e);
                            // The error code is handed to QplayManager to choose the toast shown.
                            QplayManager.getInstance().showCommonToast(i);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
            }
        }, new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                // Repeats the confirm path so a playback pause starts the same query and playback.
                if (position > -1 && position < musicList.size()) {
                    MusicInfo musicInfo = musicList.get(position);
                    GlobalServices.getMusicQueryService().queryAllQplayList(true, musicInfo.getMusicUrl(), new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> list) {
                            Logger.log("QplayOnlineMorePresente", "onResult : ");
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            MusicPlayListManager.getInstance().playMusicList(list);
                        }

                        @Override
                        public void onError(int i, String e) {
                            Logger.log("QplayOnlineMorePresente", "errCode :  " + i + ",errMsg : " + e);
                            QplayManager.getInstance().showCommonToast(i);
                        }
                    });
                }
            }

            @Override
            public void onStop() {

            }
        });
    }

    /**
     * 列表点击进行播放
     */
    public void playAidlMusicList(final int position) {
        // Works like onClickOnlineList, but the full list is queried by the item's parent id and
        // folder type instead of its music URL.
        Logger.log("QplayOnlineMorePresente", "playAidlMusicList ==" + "position : " + position);
        if (!isConnecting()) {
            ToastUtil.show("已断开连接");
            return;
        }
        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onConfirm() {
                if (position > -1 && position < musicList.size()) {
                    MusicInfo musicInfo = musicList.get(position);
                    // The query passes the item's parent id and folder type with 0 as the final
                    // number, and a non-empty result replaces the play list.
                    GlobalServices.getMusicQueryService().queryQplayList(true, musicInfo.getParentId(), musicInfo.getFolderType(), 0, new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> list) {
                            Logger.log("QplayOnlineMorePresente", "onResult : ");
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            MusicPlayListManager.getInstance().playMusicList(list);
                        }

                        @Override
                        public void onError(int i, String e) {
                            Logger.log("QplayOnlineMorePresente", "errCode :  " + i + ",errMsg : " + e);
                            QplayManager.getInstance().showCommonToast(i);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
            }
        }, new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                if (position > -1 && position < musicList.size()) {
                    MusicInfo musicInfo = musicList.get(position);
                    GlobalServices.getMusicQueryService().queryQplayList(true, musicInfo.getParentId(), musicInfo.getFolderType(), 0, new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> list) {
                            Logger.log("QplayOnlineMorePresente", "onResult : ");
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            MusicPlayListManager.getInstance().playMusicList(list);
                        }

                        @Override
                        public void onError(int i, String e) {
                            Logger.log("QplayOnlineMorePresente", "errCode :  " + i + ",errMsg : " + e);
                            QplayManager.getInstance().showCommonToast(i);
                        }
                    });
                }
            }

            @Override
            public void onStop() {

            }
        });
    }


    /**
     * Converts the device records into music items with the given type, replacing whatever list
     * clicks would index.
     */
    public void setMusicList(List<DeviceFirmware> qplayInfoList, int type) {
        Logger.log("QplayOnlineMorePresente", "setMusicList");
        this.musicList = QplayConvertUtil.qplayInfoToMusicInfo(qplayInfoList, type);
    }

    /**
     * 设置aidl数据
     */
    public void setAidlMusicList(List<MusicInfo> qplayInfoList, int type) {
        // Stores the caller's list itself, not a copy, so clicks index exactly the list the caller
        // holds.
        Logger.log("QplayOnlineMorePresente", "setAidlMusicList: ");
        this.musicList = qplayInfoList;
    }

    /**
     * Posted through handler so the view is told on handler's thread; the null check guards the
     * view field before calling onConnectLost.
     */
    @Override
    public void onLost(boolean reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onConnectLost();
                }
            }
        });
    }

    /**
     * A missing install is reported to the view the same way as a lost connection.
     */
    @Override
    public void onNotInstall() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onConnectLost();
                }
            }
        });
    }

    @Override
    public void onSending() {

    }

    @Override
    public void onSuccess(boolean isConnected) {

    }

    @Override
    public void onError(int i) {

    }


}
