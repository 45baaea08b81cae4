/*
 * Handles the result of a music query: on the main looper it appends up to 40 entries around the
 * current track to the caller's list, shows them as the playlist voice tip, sets them as the
 * external playlist and sends them to the app along with the keyword. The list is appended to,
 * never cleared, and the same reference is handed to all three consumers. Errors are only logged.
 */
package com.dorbevan.lanrovio.music;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.more.MusicVoiceTipPresenter;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.framework.service.callback.MusicQueryCallback;

import java.util.List;

class PlaylistLoadCallback implements MusicQueryCallback {

    private static final String TAG = "MusicPresenter";

    /**
     * Owned by the caller; this callback only appends to it.
     */
    final List targetList;
    final MusicPresenter presenter;
    /**
     * Passed only to sendMusicListToApp; the bundle shows a fixed label instead.
     */
    final String keyword;


    PlaylistLoadCallback(MusicPresenter presenter, List targetList, String keyword) {
        this.presenter = presenter;
        this.targetList = targetList;
        this.keyword = keyword;
    }

    @Override
    public void onResult(final List<MusicInfo> list) {
        // Posting keeps list changes and view calls on the main looper whatever thread delivers
        // the result.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Long lists are cut to a window of 40 entries around the current track
                if (list.size() >= 40) {
                    // Stays 0 when no entry matches the current track; later matches overwrite
                    // earlier ones, so the last match wins.
                    int index = 0;
                    for (int i =0; i< list.size();i++){
                        MusicInfo info = list.get(i);
                        if(MusicPlayListManager.getInstance().getCurrentMusic().
                                getMusicUrl().equals(info.getMusicUrl())){
                            index = i;
                        }
                    }
                    if(index >= 40){
                        Logger.debug(TAG, "");
                        // Example, size 100 and index 50: end is 70, below 100, so entries 30 to
                        // 69 are taken.
                        int endInt = index+20;
                        if(endInt < list.size()){
                            targetList.addAll(list.subList(index-20, endInt));
                        }else {
                            // Example, size 100 and index 90: end 110 overshoots by 10, so the
                            // start moves to 60 and entries 60 to 99 are taken, still 40.
                            int startInt = index-20-(endInt-list.size());
                            endInt = list.size();
                            targetList.addAll(list.subList(startInt, endInt));
                        }
                    }else {
                        // A current track at index 39 or below always gets entries 0 to 39.
                        targetList.addAll(list.subList(0, 40));
                    }
                } else {
                    targetList.addAll(list);
                }


                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putInt("type", 3);
                bundle.putObject("data", targetList);
                bundle.putString("keyword", "播放列表");
                bundle.putInt("status", 1);
                // The voice tip presenter is created on first use and reused afterwards.
                if (presenter.musicView == null) {
                    presenter.musicView = new MusicVoiceTipPresenter(presenter.containerRef);
                }
                presenter.musicView.showVoiceTip(bundle);
                Logger.info(TAG, "do setXmlyScheduleLists");
                MusicPlayListManager.getInstance().setExternalList(targetList);
                presenter.sendMusicListToApp(keyword, targetList);
            }
        });
    }

    @Override
    public void onError(int errorCode, String errMsg) {
        // On error nothing is appended, shown or sent.
        Logger.info(TAG, "onError() called with: " + "errCode = [" + errorCode + "], errMsg = [" + errMsg + "]");

    }
}
