/*
 * Loads album lists for a fixed set of categories and keeps an offline copy of each.
 * loadAllCategories runs one background pass that issues 17 repository requests, each with a
 * CategoryCallback holding its category. A non-null network result is serialised to JSON, saved
 * under its category, then shown. A failure falls back to the saved copy through dataRepository,
 * and a successful cache read sets the loaded flag. View calls go through getAttachedView and are
 * skipped while no view is attached.
 */
package com.dorbevan.lanrovio.music.more;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;
import com.dorbevan.lanrovio.music.dui.parser.ResponseParser;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.common.db.model.LevelEntry;
import com.dorbevan.data.repository.MusicJsonCacheRepository;
import com.dorbevan.data.repository.MusicJsonDataSource;

import java.util.List;

public class XmlyContentPresenter extends BasePresenter<XmlyAlbumContract.View2> implements
        XmlyAlbumContract.Marker2 {

    private static final String TAG = "XmlyContentPresenter";

    private XmlyAlbumContract.View2 view;
    private MusicCallback musicModel;
    private MusicJsonDataSource dataRepository;
    /**
     * Request order: category 99 page 0 from the "163" source, then category 98 with up to 20
     * playlist entries for this device. After those come 15 album categories, each searched with
     * order 3, page 0 and 30 per page.
     */
    private Runnable loadAllCategories = new Runnable() {
        @Override
        public void run() {
            musicModel.loadPlaylistPage("163", 0, new CategoryCallback(99));
            musicModel.loadPlaylist(DeviceUtil2.getDeviceId(Utils.getApp()), 0, 20, new CategoryCallback(98));
            musicModel.searchAlbums(3, null, 3, 0, 30, new CategoryCallback(3));
            musicModel.searchAlbums(4, null, 3, 0, 30, new CategoryCallback(4));
            musicModel.searchAlbums(6, null, 3, 0, 30, new CategoryCallback(6));
            musicModel.searchAlbums(28, null, 3, 0, 30, new CategoryCallback(28));
            musicModel.searchAlbums(15, null, 3, 0, 30, new CategoryCallback(15));
            musicModel.searchAlbums(22, null, 3, 0, 30, new CategoryCallback(22));
            musicModel.searchAlbums(21, null, 3, 0, 30, new CategoryCallback(21));
            musicModel.searchAlbums(23, null, 3, 0, 30, new CategoryCallback(23));
            musicModel.searchAlbums(12, null, 3, 0, 30, new CategoryCallback(12));
            musicModel.searchAlbums(8, null, 3, 0, 30, new CategoryCallback(8));
            musicModel.searchAlbums(46, null, 3, 0, 30, new CategoryCallback(46));
            musicModel.searchAlbums(18, null, 3, 0, 30, new CategoryCallback(18));
            musicModel.searchAlbums(9, null, 3, 0, 30, new CategoryCallback(9));
            musicModel.searchAlbums(39, null, 3, 0, 30, new CategoryCallback(39));
            musicModel.searchAlbums(16, null, 3, 0, 30, new CategoryCallback(16));
        }
    };
    /**
     * Set true only when a cached category is read back after a network failure. Set false only
     * when category 99 has no cache while offline. A network success leaves it unchanged.
     */
    private boolean hasLoaded = false;

    /**
     * Both repositories are singletons fetched with a fresh executor set. The view argument is
     * stored, but the methods here reach the view through getAttachedView instead.
     */
    public XmlyContentPresenter(XmlyAlbumContract.View2 view) {
        musicModel = MusicRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        dataRepository = MusicJsonCacheRepository.getInstance(MusicModule.getApplication(),
                new AppExecutors());
        this.view = view;
    }

    @Override
    public void onViewAttached() {

    }

    /**
     * Asks the music repository to cancel its work when the view goes away. onViewAttached does
     * nothing, so a reattached view receives nothing until loadAllCategories is called again.
     */
    @Override
    public void onViewDetached() {
        musicModel.cancel();
    }

    /**
     * Runs the request pass on the background executor instead of the caller's thread. Calling it
     * twice issues every request twice, since nothing here checks hasLoaded.
     */
    public void loadAllCategories() {
        BackgroundExecutor.getInstance().execute(loadAllCategories);
    }

    /**
     * Passes a later page straight to the attached view, or drops it when none is attached.
     */
    public void showPage(List list, int nextPageNum, int nextPageSize) {
        if (null != getAttachedView()) {
            getAttachedView().showAlbumPage(list,nextPageNum,nextPageSize);
        }
    }

    /**
     * Refreshes the album's track list, then shows the network dialog. Playback of that list
     * starts on confirm or on a pause from the playback listener. Failure and cancel are silent,
     * and with no attached view the fetched list is dropped.
     */
    public void loadAlbumMusic(final AlbumInfo albumInfo) {
        musicModel.refreshAlbum(albumInfo, new MusicCallback.ListCallback() {
            @Override
            public void onLoaded(final List list) {
                if (null != getAttachedView()) {
                    getAttachedView().showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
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
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Reports the flag that only the cache path changes; see hasLoaded for when it flips.
     */
    public boolean isLoaded() {
        return hasLoaded;
    }

    private class CategoryCallback implements MusicCallback.ListCallback {
        private int category;

        public CategoryCallback(int category) {
            this.category = category;
        }

        /**
         * Serialises the albums to JSON and stores them in a LevelEntry with the category as both
         * its level and its save key, so loadFromDb finds them by the same number.
         */
        private void saveCategory(List list, int category4Save) {
            String json = ResponseParser.albumListToJson(list);
            LevelEntry entry = new LevelEntry();
            entry.setLabel(json);
            entry.setLevel(category4Save);
            dataRepository.save(category4Save, entry);
        }

        /**
         * Reads the cached entry for a category and parses its label back into albums. The
         * category shown is the dataType the repository returns, and hasLoaded becomes true even
         * when no view is attached.
         */
        private void loadFromDb(final int category) {
            dataRepository.load(category, new MusicJsonDataSource.LoadCallback() {
                @Override
                public void onLoaded(int dataType, LevelEntry entry) {
                    List<AlbumInfo> list = ResponseParser.parseAlbumList(entry.getLabel());
                    if (null != getAttachedView()) {
                        getAttachedView().showAlbums(dataType, list);
                    }
                    hasLoaded = true;
                }

                // A missing cache is ignored except for category 99 while offline with a view
                // attached. In that case the empty state is shown and the flag is cleared.
                @Override
                public void onEmpty() {
                    Logger.d(TAG, "onDataNotAvailable -- category : " + category);
                    if (category == 99 && (!NetworkUtil.isNetworkAvailable()) && null != getAttachedView()) {
                        getAttachedView().showEmptyState(true);
                        hasLoaded = false;
                    }
                }
            });
        }

        /**
         * For each of the 17 categories requested in loadAllCategories, a non-null list replaces
         * the saved copy. The list is shown even when it is null, so a null result reaches
         * showAlbums with no cache fallback.
         */
        @Override
        public void onLoaded(List list) {
            Logger.d(TAG, "onMusicLoaded() called with: category = [" + category + "]");
            if (null != list) {
                Logger.d(TAG, "onMusicLoaded list:" + list);
                int category4Save;
                switch (category) {
                    case 3:
                    case 4:
                    case 6:
                    case 8:
                    case 9:
                    case 12:
                    case 15:
                    case 16:
                    case 18:
                    case 21:
                    case 22:
                    case 23:
                    case 28:
                    case 39:
                    case 46:
                        category4Save = category;
                        saveCategory(list, category4Save);
                        break;
                    case 98:
                        category4Save = category;
                        saveCategory(list, category4Save);
                        break;
                    case 99:
                        category4Save = category;
                        saveCategory(list, category4Save);
                        break;
                    default:
                        break;
                }
            }
            if (null != getAttachedView()) {
                getAttachedView().showAlbums(category, list);
            }
        }

        /**
         * On failure the same 17 categories fall back to their cached lists, and any other
         * category only gets a network toast. For example, if category 12 fails, the last saved
         * list for 12 is shown if one exists; otherwise nothing is shown unless the category is
         * 99.
         */
        @Override
        public void onReset() {
            Logger.d(TAG, "onDataNotAvailable ..." + category);
            int category4Db;
            switch (category) {
                case 3:
                case 4:
                case 6:
                case 8:
                case 9:
                case 12:
                case 15:
                case 16:
                case 18:
                case 21:
                case 22:
                case 23:
                case 28:
                case 39:
                case 46:
                    category4Db = category;
                    loadFromDb(category4Db);
                    break;
                case 98:
                    category4Db = category;
                    loadFromDb(category4Db);
                    break;
                case 99:
                    category4Db = category;
                    loadFromDb(category4Db);
                    break;
                default:
                    ToastUtil.show("网络不给力，请稍后再试");
                    break;
            }
        }
    }

}
