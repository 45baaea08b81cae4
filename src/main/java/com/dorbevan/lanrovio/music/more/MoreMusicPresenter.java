/*
 * Presenter for a music dialog that turns a pick from a list into playback through the shared
 * MusicPlayListManager singleton. Items are played directly, or first resolved through a
 * repository song load, a tag search, a Qplay list query or a DMH radio fetch, and the resolved
 * list is then started at index 0, except Qplay results, which go to the one-argument
 * playMusicList. For the load and search paths, playback waits until the view's network dialog
 * reports a confirm or a pause. The constructor registers the presenter as the Qplay connection
 * callback; of those callbacks only a lost connection is acted on, by dismissing the dialog.
 */
package com.dorbevan.lanrovio.music.more;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayManager;
import com.dorbevan.lanrovio.music.dmh.DmhDataManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.framework.service.callback.QplayStartConnectCallback;

import java.util.List;
import java.util.Random;

public class MoreMusicPresenter extends VoicePresenter<MusicDialogContract.View2>
        implements MusicDialogContract.Marker2, QplayStartConnectCallback {

    private MusicDialogContract.View2 view;
    /**
     * Repository used for song loading and tag search, obtained through
     * MusicRepository.getInstance with the module's application and a new AppExecutors.
     */
    private MusicCallback musicModel;

    public MoreMusicPresenter(MusicDialogContract.View2 view) {
        super();
        this.view = view;
        musicModel = MusicRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        // Registering here means this presenter receives Qplay connection events from the query
        // service, so onLost can close this view's dialog.
        GlobalServices.getMusicQueryService().registerQplayCallback(this);
    }

    /**
     * Starts the whole list at position without checking the index or element type;
     * requestRadioList reuses it with position 0 for fetched radio lists.
     */
    public void playListAt(int position, List musicInfos) {
        Logger.info("MoreMusicPresenter", "playmusic");
        MusicPlayListManager.getInstance().playMusicList(musicInfos, position);
    }

    public void playOneKeyListen(final MusicInfo musicInfo) {
        // Loads songs for the item's id and this device's id, then hands the result to the view's
        // network dialog; the loaded list plays from index 0 on confirm or on a reported pause,
        // while cancel, stop and reset do nothing.
        musicModel.loadSong(musicInfo.getMusicId(),
                DeviceUtil2.getDeviceId(Utils.getApp()),
                19, new MusicCallback.ListCallback() {
                    @Override
                    public void onLoaded(List list) {
                        Logger.info("MoreMusicPresenter", "playOneKeyListenContent success");

                        view.showNetworkDialog(
                                new MusicNetworkDialog.NetworkDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // list is the list passed to onLoaded and captured by this
                                        // listener, so playback uses the results of this
                                        // particular load.
                                        MusicPlayListManager.getInstance().playMusicList(list, 0);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }, new
                                        MusicManager.PlaybackManager.PlaybackListener() {
                                            @Override
                                            public void onPause() {
                                                // A pause reported to this listener also starts the
                                                // loaded list from its first item, the same as
                                                // confirming the dialog.
                                                MusicPlayListManager.getInstance()
                                                        .playMusicList(list, 0);
                                            }

                                            @Override
                                            public void onStop() {

                                            }
                                        }
                        );
                    }

                    @Override
                    public void onReset() {

                    }
                });
    }

    public void playTagContent(final MusicInfo musicInfo) {
        // Searches by the item's id cast to int and its parent id, with a random value from 1 to
        // 50 (nextInt(50) gives 0 to 49, plus 1) and 4 as further arguments; results take the same
        // dialog path as playOneKeyListen.
        musicModel.searchSongs((int) musicInfo.getMusicId(), musicInfo.getParentId(),
                new Random().nextInt(50) + 1, 4, new MusicCallback.ListCallback() {
                    @Override
                    public void onLoaded(List list) {
                        Logger.info("MoreMusicPresenter", "playTagContent success");
                        view.showNetworkDialog(
                                new MusicNetworkDialog.NetworkDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        MusicPlayListManager.getInstance().playMusicList(list, 0);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }, new
                                        MusicManager.PlaybackManager.PlaybackListener() {
                                            @Override
                                            public void onPause() {
                                                MusicPlayListManager.getInstance()
                                                        .playMusicList(list, 0);
                                            }

                                            @Override
                                            public void onStop() {
                                            }
                                        }
                        );
                    }

                    @Override
                    public void onReset() {

                    }
                });

    }

    public void playQPlayMusic(int position, List list) {
        // Does nothing unless the play service reports available; position must be a valid index
        // into list, and that item's music URL is the key for the Qplay query.
        if (GlobalServices.getMusicPlayService().isAvailable()) {
            MusicInfo musicInfo = (MusicInfo) list.get(position);

            Logger.error("MoreMusicPresenter", "playQPlayMusic :  " + musicInfo
                    .getSongName() + ", id = " + musicInfo.getImgUrl());

            GlobalServices.getMusicQueryService().queryAllQplayList(true, musicInfo.getMusicUrl(), new MusicQueryCallback() {
                @Override
                public void onResult(List<MusicInfo> musicInfos) {
                    // Null or empty results are dropped with no message, so nothing plays;
                    // non-empty results are played in full rather than from the clicked position.
                    if (musicInfos != null && !musicInfos.isEmpty()) {
                        MusicPlayListManager.getInstance().playMusicList(musicInfos);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    Logger.error("MoreMusicPresenter", "errCode :  " + errCode + ",errMsg : " + errMsg);
                    // The error code is turned into a user-facing toast by QplayManager.
                    QplayManager.getInstance().showCommonToast(errCode);
                }
            });
        }
    }

    @Override
    public void onLost(boolean isConnected) {
        // The dialog is closed whatever isConnected says; the other connection callbacks below are
        // left empty.
        view.onDialogDismissed();
    }

    @Override
    public void onSending() {

    }

    @Override
    public void onSuccess(boolean isConnected) {

    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onNotInstall() {

    }

    public void playRadioItem(int position, List<MusicInfo> lists) {
        // Radio items are not played directly: the chosen item is used to fetch its station list
        // first.
        requestRadioList(lists, position);
    }

    /**
     * 请求电台列表信息
     */
    private void requestRadioList(List<MusicInfo> musicInfos, int position) {
        // position must be in range or get throws; a null item at that index skips the request
        // entirely.
        MusicInfo musicInfo = musicInfos.get(position);
        if (musicInfo != null) {
            DmhDataManager manager = new DmhDataManager();
            // Fetches the DMH_MUSIC_RADIO list keyed by the item's music URL, with 1 and 4 passed
            // as given; on success the fetched list plays from index 0 via playListAt, on error
            // only a log line is written.
            manager.fetchMusicList("DMH_MUSIC_RADIO", musicInfo.getMusicUrl(), 1, 4, new DmhDataManager.MusicCallback() {
                @Override
                public void onSuccess(List<MusicInfo> musicInfos) {
                    playListAt(0, musicInfos);
                }

                @Override
                public void onError(String errorMsg, int errorCode) {
                    Logger.error("MoreMusicPresenter", "onError() called with: errorMsg = [" + errorMsg + "], errorCode = [" + errorCode + "]");
                }
            });
        }
    }
}
