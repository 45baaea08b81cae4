/*
 * Starts playback of online Qplay lists or single tracks after a network check run by the view.
 * Both click handlers require a live connection and then give the view a dialog listener and a
 * playback listener. Confirming the dialog or a pause from the playback listener runs the same
 * query: a non-empty result is played through the playlist manager, and an error code is passed to
 * QplayManager for a toast. The presenter registers for connection callbacks while attached and
 * posts lost-connection events through the handler to the view.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.callback.QplayStartConnectCallback;

import java.util.ArrayList;
import java.util.List;

public class QplayRankMorePresenter extends BasePresenter<QplayMoreContract.MoreView>
        implements QplayMoreContract.MorePresenter, QplayStartConnectCallback {

    private List<MusicInfo> musicList = new ArrayList<>();

    /**
     * Set from the constructor; every callback here uses this reference, not the base class's
     * attached view.
     */
    private QplayMoreContract.MoreView view;

    public QplayRankMorePresenter(QplayMoreContract.MoreView view) {
        this.view = view;
    }

    @Override
    public void onViewAttached() {
        GlobalServices.getMusicQueryService().registerQplayCallback(this);
    }

    @Override
    public void onViewDetached() {
        GlobalServices.getMusicQueryService().unregisterQplayCallback(this);
    }


    public void loadQplayData(int type, int pageIndex, int pageCount) {
        Logger.i("QplayRankMorePresenter", "loadQplayData: pageIndex :" + pageIndex + ",type : " + type + ",pageCount : " + pageCount);
        if (isConnecting()) {
        }
    }


    /**
     * Reads the play service's connection flag and logs it each time, so each click produces a log
     * line.
     */
    public boolean isConnecting(){
        boolean connecting = GlobalServices.getMusicPlayService().isConnecting();
        Logger.i("QplayRankMorePresenter","isConnecting==="+connecting);
        return connecting;
    }

    public void onClickOnlineList(final DeviceFirmware item) {
        Logger.i("QplayRankMorePresenter", "onClickOnlineList ==");
        // Without a connection, or with a null item or file name, no query is made and only a
        // toast is shown.
        if(isConnecting() && item!=null && item.getFileName()!=null ) {
            // The view decides when each listener fires; either path runs the same query, so a
            // list is fetched once each time a listener fires.
            view.playWithNetworkCheck(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onConfirm() {
                    // Requests page 0 with a page size of 300 from the list named by the item's
                    // file name.
                    GlobalServices.getMusicQueryService().queryQplayList(true, item.getFileName(), 0, 300, new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> list) {
                            Logger.d("QplayRankMorePresenter", "onResult : ");
                            if (list != null && !list.isEmpty()) {
                                MusicPlayListManager.getInstance().playMusicList(list);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            Logger.d("QplayRankMorePresenter", "errCode :  " + errCode + ",errMsg : " + errMsg);
                            // Error codes are handed to QplayManager.showCommonToast, so failures
                            // reach the user as well as the log.
                            QplayManager.getInstance().showCommonToast(errCode);
                        }
                    });
                }

                // Cancelling the dialog runs no query and plays nothing.
                @Override
                public void onCancel() {

                }
            }, new PlaybackManager.PlaybackListener() {
                @Override
                public void onPause() {
                    // Same query as onConfirm, so a pause reported by the playback listener also
                    // starts the chosen list.
                    GlobalServices.getMusicQueryService().queryQplayList(true, item.getFileName(), 0, 300, new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> list) {
                            Logger.d("QplayRankMorePresenter", "onResult : ");
                            if (list != null && !list.isEmpty()) {
                                MusicPlayListManager.getInstance().playMusicList(list);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            Logger.d("QplayRankMorePresenter", "errCode :  " + errCode + ",errMsg : " + errMsg);
                            QplayManager.getInstance().showCommonToast(errCode);
                        }
                    });
                }

                // A stop starts nothing.
                @Override
                public void onStop() {

                }
            });
        }else{
            ToastUtil.show("");
        }

    }

    public void onClickOnlineMusic(final MusicInfo musicInfo) {
        Logger.i("QplayRankMorePresenter", "onClickOnlineList ==");
        // A parent id is required as well as a connection; a track without one only gets the
        // toast.
        if(isConnecting() && musicInfo!=null && musicInfo.getParentId()!=null) {
            view.playWithNetworkCheck(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onConfirm() {
                    // The parent id names the list, the track's music id (cast to int) goes in the
                    // third argument and 0 in the fourth, so the query is tied to that one track
                    // within its parent list.
                    GlobalServices.getMusicQueryService().queryQplayList(true, musicInfo.getParentId(), (int) musicInfo.getMusicId(), 0, new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> list) {
                            Logger.d("QplayRankMorePresenter", "onResult : ");
                            if (list != null && !list.isEmpty()) {
                                MusicPlayListManager.getInstance().playMusicList(list);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            Logger.d("QplayRankMorePresenter", "errCode :  " + errCode + ",errMsg : " + errMsg);
                            QplayManager.getInstance().showCommonToast(errCode);
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            }, new PlaybackManager.PlaybackListener() {
                @Override
                public void onPause() {
                    // Mirrors onConfirm, so a pause also plays the track's parent list with the
                    // same arguments.
                    GlobalServices.getMusicQueryService().queryQplayList(true, musicInfo.getParentId(), (int) musicInfo.getMusicId(), 0, new MusicQueryCallback() {
                        @Override
                        public void onResult(List<MusicInfo> list) {
                            Logger.d("QplayRankMorePresenter", "onResult : ");
                            if (list != null && !list.isEmpty()) {
                                MusicPlayListManager.getInstance().playMusicList(list);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            Logger.d("QplayRankMorePresenter", "errCode :  " + errCode + ",errMsg : " + errMsg);
                            QplayManager.getInstance().showCommonToast(errCode);
                        }
                    });
                }

                @Override
                public void onStop() {

                }
            });
        }else{
            ToastUtil.show("");
        }
    }


    @Override
    public void onLost(final boolean showLoading) {
        // Posted to handler so the view learns of the lost connection on the handler's thread; the
        // null check on view runs when the runnable runs, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onConnectLost(showLoading);
                }

            }
        });
    }

    /**
     * The remaining connection callbacks are left empty.
     */
    @Override
    public void onNotInstall() {
    }

    @Override
    public void onSending() {
    }

    @Override
    public void onSuccess(boolean show) {
    }

    @Override
    public void onError(int errCode) {
    }
}
