/*
 * Presenter that fetches list pages for a QplayRankMoreView and starts album playback. Each
 * request goes to the shared music repository with a CategoryCallback that remembers the category
 * and page. That callback posts results back through the inherited handler: showPageList for data,
 * and showRange with a status code and the page for failed, empty or finished pages. Categories 98
 * and 99 use dedicated playlist calls, and every other value is searched as an album category.
 * Album playback is gated by the view's network dialog.
 */
package com.dorbevan.lanrovio.music.more;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.NetworkChecker;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;

import java.util.List;

public class MoreXmlyContentPresenter extends VoicePresenter<QplayRankMoreContract.QplayRankMoreView>
        implements QplayRankMoreContract.QplayRankMorePresenterType {

    private static final String TAG = "MoreXmlyContentPresenter";

    private QplayRankMoreContract.QplayRankMoreView view;
    private MusicCallback musicModel;

    /**
     * Gets the repository singleton with a fresh executor set. The passed view is kept in its own
     * field, and every view call in this class goes through that field.
     */
    public MoreXmlyContentPresenter(QplayRankMoreContract.QplayRankMoreView view) {
        musicModel = MusicRepository.getInstance(MusicModule.getApplication(),
                new AppExecutors());
        this.view = view;
    }

    /**
     * Loads page 0 of a category. For 98 it asks for up to 30 playlist entries keyed by this
     * device's id. For 99 it requests page 0 from the "163" source. Any other value runs an album
     * search with a null second argument, the given order, and 30 per page, so order only matters
     * in that default branch.
     */
    public void loadCategory(final int category, final int order) {
        Logger.d(TAG, "getFmByCategory() called with: category = [" + category + "], order = [" + order + "]");
        switch (category) {
            case 98:
                musicModel.loadPlaylist(DeviceUtil2.getDeviceId(Utils.getApp()), 0, 30,
                        new CategoryCallback(category, 0));
                break;
            case 99:
                musicModel.loadPlaylistPage("163", 0, new CategoryCallback(category, 0));
                break;
            default:
                musicModel.searchAlbums(category, null, order, 0, 30,
                        new CategoryCallback(category, 0));
                break;
        }
    }

    /**
     * Loads a later page. With no network it reports status 3 for that page and sends no request.
     * Category 98 is never fetched past page 0 here and reports status 2 at once. Category 99
     * ignores pageSize.
     */
    public void loadPage(int category, final int order, final int page, int pageSize) {
        if (!NetworkChecker.isNetworkAvailable(MusicModule.getApplication())) {
            // no network
            view.showRange(3, page);
            return;
        }
        switch (category) {
            case 98:
                view.showRange(2, page);
                break;
            case 99:
                musicModel.loadPlaylistPage("163", page, new CategoryCallback(category, page));
                break;
            default:
                musicModel.searchAlbums(category, null, order, page, pageSize,
                        new CategoryCallback(category, page));
                break;
        }
    }

    /**
     * Fetches an album's tracks, then asks the view to show its network dialog. Playback of the
     * album with the fetched list starts when the dialog is confirmed or when the playback
     * listener reports a pause; cancel and stop do nothing. On failure a short toast is shown
     * instead.
     */
    public void loadAlbumMusic(final AlbumInfo albumInfo) {
        Logger.d(TAG, "loadCurrentAlbumMusic:" + albumInfo.toString());
        musicModel.loadAlbum(albumInfo, new MusicCallback.ListCallback() {
            @Override
            public void onLoaded(final List list) {
                Logger.d(TAG, "onMusicLoaded:" + list.size());
                view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
                    @Override
                    public void onConfirm() {
                        MusicPlayListManager.getInstance().playAlbum(
                                albumInfo, list);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, new MusicManager.PlaybackManager.PlaybackListener() {
                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onPause() {
                        MusicPlayListManager.getInstance().playAlbum(
                                albumInfo, list);
                    }
                });

            }

            @Override
            public void onReset() {
                showToast("这个暂无可播放内容", false);
            }


        });
    }

    /**
     * The second field is named order, but every caller passes the page number, so showRange
     * receives the page being loaded. For example, a failed loadPage(5, 1, 2, 30) ends with
     * showRange(2, 2).
     */
    private class CategoryCallback implements MusicCallback.ListCallback {
        private int category;
        private int order;

        public CategoryCallback(int category, int order) {
            this.category = category;
            this.order = order;
        }

        @Override
        public void onLoaded(final List list) {
            Logger.d(TAG, "onMusicLoaded category:" + category);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null list is handled like a failure: status 2 and no page shown. A
                    // non-null list is shown first, and then only category 99 also gets status 2
                    // after each delivered page, the same code used for failures.
                    if (list == null) {
                        view.showRange(2, order);
                        return;
                    } else {
                        view.showPageList(category, list);
                    }
                    switch (category) {
                        case 99:
                            view.showRange(2, order);
                            break;
                    }
                }
            });

        }

        @Override
        public void onReset() {
            Logger.d(TAG, "onDataNotAvailable ..." + category);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.showRange(2, order);
                }
            });
        }
    }

    /**
     * Posting through the handler runs the toast on the handler's thread rather than the caller's;
     * longToast picks the long duration over the short one.
     */
    private void showToast(final String message, final boolean longToast) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (longToast) {
                    ToastUtil.showLong(message);
                } else {
                    ToastUtil.show(message);
                }
            }
        });

    }
}
