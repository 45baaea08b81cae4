/*
 * Loads ranking lists over a Qplay connection and starts playback of an online list the user
 * picks. While the view is attached, the presenter is registered with the music query service for
 * connection callbacks, and onLost passes the loading state on to the view. loadQplayData and
 * onClickOnlineList both check isConnecting first. Results come back through MusicQueryCallback:
 * ranking data is posted to the handler before it reaches the view, and a list the user picked
 * goes straight to the playlist manager.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.callback.QplayStartConnectCallback;

import java.util.ArrayList;
import java.util.List;

public class QplayRankMoreListPresenter extends BasePresenter<QplayRankContract.QplayRankView>
        implements QplayRankContract.QplayRankPresenter,QplayStartConnectCallback {

    /**
     * Starts empty and is replaced by each ranking result.
     */
    private List<MusicInfo> musicList = new ArrayList<>();

    /**
     * Held from the constructor and used by every callback, rather than the base class's attached
     * view.
     */
    private QplayRankContract.QplayRankView view;

    public QplayRankMoreListPresenter(QplayRankContract.QplayRankView view) {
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
            // Only type 0 issues a query, for the RANK list; while connected, any other type is
            // logged and does nothing else.
            switch (type) {
                case 0: //排行榜
                    // The first argument is false here and true for the user-picked list below;
                    // pageIndex and pageCount are passed through unchanged.
                    GlobalServices.getMusicQueryService().queryQplayList(false, "RANK", pageIndex, pageCount, new MusicQueryCallback() {
                        @Override
                        public void onResult(final List<MusicInfo> list) {
                            Logger.i("QplayRankMorePresenter", "loadQplayData == onResult");
                            musicList = list;
                            // Code 2 marks an empty result, while 3 is used both for a failed
                            // query and for having no connection.
                            if (musicList.isEmpty()) {
                                // 结果为空
                                view.showError(2);
                            } else {
                                // The list is posted through handler, so the view is updated on
                                // the handler's thread rather than on the callback's thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.showList(0, list);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            Logger.i("QplayRankMorePresenter", "loadQplayData == onError");
                            view.showError(3);
                        }
                    });
                    break;
            }
        }else{
            view.showError(3);
        }
    }



    /**
     * Reads the play service's connection flag and logs it on every call, so every load and click
     * adds a log line.
     */
    public boolean isConnecting() {
        boolean connecting = GlobalServices.getMusicPlayService().isConnecting();
        Logger.i("QplayRankMorePresenter", "isConnecting===" + connecting);
        return connecting;
    }

    public void onClickOnlineList(final DeviceFirmware item) {
        Logger.i("QplayRankMorePresenter", "onClickOnlineList ==");
        if (isConnecting() && item != null && item.getFileName() != null){
            // Requests page 0 with a page size of 300 from the list named by the item's file name,
            // and plays the result at once; a null or empty result plays nothing.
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
                }
            });
        } else{
            // Reached when there is no connection, or when the item or its file name is null; no
            // query is made.
            ToastUtil.show("");
        }

    }


    @Override
    public void onLost(boolean showLoading) {
        Logger.i("QplayRankMorePresenter", "onLost");
        if (view != null) {
            view.setLoading(showLoading);
        }
    }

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
