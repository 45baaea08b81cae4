/*
 * Fetches a rank list of music items, keeps it as the list the user sees, and turns a tapped item
 * into a playlist fetch and playback behind a network dialog. loadMusicList treats category 0 as a
 * fresh load that replaces the held list and any other value as an append filtered against held
 * items. onClickItem indexes the same held list, so loadMusicList or setMusicList must have filled
 * it first. Every view update from a load is posted through the inherited handler.
 */
package com.dorbevan.lanrovio.music.more;

import android.text.TextUtils;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.dmh.DmhDataManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class OnlineMusicPresenter extends BasePresenter<MusicListContract.View2> implements MusicListContract.Marker2 {

    private MusicListContract.View2 view;
    /**
     * Items currently shown. Positions passed to onClickItem index into this list. It is replaced
     * on a category-0 load or by setMusicList and grows on other loads.
     */
    private List<MusicInfo> musicList = new ArrayList<>();

    public OnlineMusicPresenter(MusicListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    /**
     * Each call builds a new DmhDataManager. Both outcomes reach the view only through
     * handler.post, not directly on the callback's thread.
     */
    public void loadMusicList(int category, int page) {
        new DmhDataManager().getRankList(new DmhDataManager.MusicListener() {
            @Override
            public void onSuccess(List<MusicInfo> resultList) {
                //根据parentId去重
                List<MusicInfo> tempList = new ArrayList<>(resultList);
                // When appending, drops from the new batch every item whose parentId matches an item already held.
                // Removal works on the tempList copy so resultList can be iterated while items are
                // removed. Null items in the batch are kept.
                for (MusicInfo itemOne : musicList) {
                    if (itemOne != null && category != 0) {
                        for (MusicInfo itemTwo : resultList) {
                            if (itemTwo != null && TextUtils.equals(itemOne.getParentId(), itemTwo.getParentId())) {
                                tempList.remove(itemTwo);
                            }
                        }
                    }
                }

                // An empty batch, or one where every item duplicated a held parentId, shows
                // category state 2 and leaves musicList as it was. For example, holding parentIds
                // A and B and then appending a batch of A and B leaves tempList empty.
                if (tempList.isEmpty()) {
                    handler.post(() -> view.showCategory(2));
                    return;
                }

                // Category 0 skips the duplicate loop entirely and replaces the held list, so the
                // view gets true. Any other category appends only the surviving items and passes
                // just those new items to the view with false.
                if (category == 0) {
                    musicList = tempList;
                    handler.post(() -> view.showMusicList(tempList, true));
                } else {
                    musicList.addAll(tempList);
                    handler.post(() -> view.showMusicList(tempList, false));
                }
            }

            @Override
            public void onError(String msg, int code) {
                // Every error shows category state 3, and the held list is not touched.
                handler.post(() -> view.showCategory(3));
            }
        });
    }


    /**
     * Both the dialog's onConfirm and the playback listener's onPause run the same fetch-and-play
     * for the item. The index is checked against the list size when the callback fires, not when
     * the item was tapped, so a stale or out-of-range position or a null entry does nothing.
     */
    public void onClickItem(int position) {
        Logger.i("DMHOnlineMorePresenter", "onClickOnlineList ==position : " + position);
        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onConfirm() {
                if (position > -1 && position < musicList.size()) {
                    MusicInfo info = musicList.get(position);
                    if (info != null) {
                        DmhDataManager manager = new DmhDataManager();
                        // Uses the item's music URL as the query key with arguments 1 and 4. The
                        // result goes straight to the playlist manager, and a null list is only
                        // logged as "null" before being passed on.
                        manager.fetchMusicList("DMH_MUSIC_RANK", info.getMusicUrl(), 1, 4, new DmhDataManager.MusicCallback() {
                            @Override
                            public void onSuccess(List<MusicInfo> list) {
                                Logger.i("DMHOnlineMorePresenter", "getFinalList onSuccess: " + (list == null ? "null " : list.toString()));
                                MusicPlayListManager.getInstance().playMusicList(list);
                            }

                            @Override
                            public void onError(String errorMsg, int errorCode) {
                                Logger.e("DMHOnlineMorePresenter", "getFinalList onError() called with: errorMsg = [" + errorMsg + "], errorCode = [" + errorCode + "]");

                            }
                        });
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PlaybackManager.PlaybackListener() {
            @Override
            public void onPause() {
                if (position > -1 && position < musicList.size()) {
                    MusicInfo info = musicList.get(position);
                    if (info != null) {
                        DmhDataManager manager = new DmhDataManager();
                        // This is a repeat of the onConfirm fetch, so a pause callback also starts
                        // playback of the chosen item.
                        manager.fetchMusicList("DMH_MUSIC_RANK", info.getMusicUrl(), 1, 4, new DmhDataManager.MusicCallback() {
                            @Override
                            public void onSuccess(List<MusicInfo> list) {
                                Logger.i("DMHOnlineMorePresenter", "getFinalList onSuccess: " + (list == null ? "null " : list.toString()));
                                MusicPlayListManager.getInstance().playMusicList(list);
                            }

                            @Override
                            public void onError(String errorMsg, int errorCode) {
                                Logger.e("DMHOnlineMorePresenter", "getFinalList onError() called with: errorMsg = [" + errorMsg + "], errorCode = [" + errorCode + "]");

                            }
                        });
                    }
                }
            }

            @Override
            public void onStop() {

            }
        });

    }

    /**
     * Keeps the caller's list object rather than a copy, so later appends in loadMusicList add to
     * that same list.
     */
    public void setMusicList(List<MusicInfo> musicList) {
        this.musicList = musicList;
    }
}
