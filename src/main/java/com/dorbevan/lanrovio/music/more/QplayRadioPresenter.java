/*
 * Plays a radio item by querying its track list through the global music query service and handing
 * the result to the shared playlist manager. The presenter is registered for connection callbacks
 * only while its view is attached. Of those callbacks, only the not-installed case reaches the
 * view, reported as a lost connection.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.callback.QplayStartConnectCallback;

import java.util.List;

public class QplayRadioPresenter extends VoicePresenter<QplayRadioContract.QplayRadioView> implements QplayRadioContract.Presenter,
        QplayStartConnectCallback {

    private QplayRadioContract.QplayRadioView view;

    public QplayRadioPresenter(QplayRadioContract.QplayRadioView view) {
        this.view = view;
    }

    @Override
    public void onViewAttached() {
        // Registration is paired with the unregister in onViewDetached, so callbacks stop once the
        // view detaches.
        GlobalServices.getMusicQueryService().registerQplayCallback(this);
    }

    @Override
    public void onViewDetached() {
        GlobalServices.getMusicQueryService().unregisterQplayCallback(this);
    }


    /**
     * Does nothing unless the play service reports that it is available and musicInfo is non-null.
     * It queries by the item's URL with the values 0 and 300. An empty or null result plays
     * nothing, and errors are only logged.
     */
    public void playRadio(MusicInfo musicInfo) {
        Logger.i("QPlayRadioPresenter", "playRadio");
        if (GlobalServices.getMusicPlayService().isAvailable()) {
            if (musicInfo != null) {
                GlobalServices.getMusicQueryService().queryQplayList(true, musicInfo.getMusicUrl(), 0, 300, new MusicQueryCallback() {
                    @Override
                    public void onResult(List<MusicInfo> list) {
                        Logger.e("QPlayRadioPresenter", "onResult : ");
                        if (list != null && !list.isEmpty()) {
                            MusicPlayListManager.getInstance().playMusicList(list);
                        }

                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        Logger.e("QPlayRadioPresenter", "errCode :  " + errCode + ",errMsg : " + errMsg);
                    }
                });
            }
        }

    }

    @Override
    public void onSending() {

    }

    @Override
    public void onSuccess(boolean fromLocal) {

    }

    @Override
    public void onLost(boolean haveConnFlg) {

    }

    @Override
    public void onError(int errorType) {

    }

    /**
     * The null check guards the view stored in the constructor before reporting a lost connection
     * with false.
     */
    @Override
    public void onNotInstall() {
        if (view != null) {
            view.onConnectLost(false);
        }
    }
}
