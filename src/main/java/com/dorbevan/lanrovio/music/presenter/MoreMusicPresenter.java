/*
 * Serves the more-music page by fetching pages and play lists from the music repository and
 * passing results back to the view. Load-more requests go through ChannelMusicCallback, which
 * turns an empty page, a failure or a filled page into a stopRefreshing code or a
 * showNextPageMusic call. Item taps fetch a whole list and then ask the view for a network dialog.
 * Playback starts only when the user confirms through the dialog or through its activity form.
 * goPlayListPage opens the play-list page in the host activity's fragment container.
 */
package com.dorbevan.lanrovio.music.presenter;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.data.source.MusicDataSource;
import com.dorbevan.lanrovio.music.data.source.MusicRepository;
import com.dorbevan.lanrovio.music.listener.DialogActivityActionManager;
import com.dorbevan.lanrovio.music.utils.MusicPlayListManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.lang.ref.WeakReference;
import java.util.List;

public class MoreMusicPresenter extends AIVoiceBasePresenter<MoreMusicContract.IMoreMusicView> implements MoreMusicContract.IMoreMusicPresenter {
    private static final String TAG = "MoreMusicPresenter";

    private MoreMusicContract.IMoreMusicView mView;
    private MusicDataSource mSource;

    public MoreMusicPresenter(MoreMusicContract.IMoreMusicView view) {
        mView = view;
        // The data source is the repository instance, obtained with a fresh AppExecutors.
        mSource = MusicRepository.getInstance(MusicApplicationLogic.getApplication(), new AppExecutors());
    }


    @Override
    public void loadNextPageMusic(int categorySource, int pageIndex, int pageCount) {
        // Category 0 is never fetched page by page; it is answered at once with code 2 so the view
        // shows the end of the list. Category 2 uses the recommended-music source, and every other
        // category goes to the channel lookup.
        if (categorySource == 0){
            mView.stopRefreshing(2);
        }else if (categorySource == 2){
            mSource.getNetEasyRecommendMusic(pageIndex, pageCount, new ChannelMusicCallback(categorySource));
        }else {
            mSource.getChannelMusic(categorySource, pageIndex, pageCount, new ChannelMusicCallback(categorySource));
        }

    }

    @Override
    public void loadCurrentAlbumMusic(final AlbumInfo info) {
        // On success the view is asked for a network dialog and the album plays only after
        // confirmation; on failure a network toast is the only result.
        mSource.getCurrentAlbumContent(info, new MusicDataSource.GetChannelCallback() {
            @Override
            public void onMusicLoaded(final List channel) {
                mView.showNetWorkDialog(new MusicNetworkDialog.OnMusicNetWorkListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                       // Both confirm paths play the same list together with its album info, and
                       // both cancel paths do nothing.
                       MusicPlayListManager.getInstance().playMusicList(info,channel);
                    }
                }, new DialogActivityActionManager.OnDialogActivityActionListener() {
                    @Override
                    public void confirm() {
                        MusicPlayListManager.getInstance().playMusicList(info,channel);
                    }

                    @Override
                    public void cancel() {

                    }
                });

            }

            @Override
            public void onDataNotAvailable() {
                ToastUtils.showShortToast("网络不给力，请稍后再试");

            }
        });
    }

    @Override
    public void getTotalTabTopMusic(String ctype) {
        // Fetches the first page of up to 100 tracks for the chart type and plays them as one list
        // after confirmation; unlike the album path, no album info is passed.
        mSource.getNetEasyTopMusic(ctype, 1,100, new MusicDataSource.GetChannelCallback() {

            @Override
            public void onMusicLoaded(final List channel) {

                AILog.d(TAG,channel.toString());
                mView.showNetWorkDialog(new MusicNetworkDialog.OnMusicNetWorkListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        MusicPlayListManager.getInstance().playMusicList(channel);
                    }
                }, new DialogActivityActionManager.OnDialogActivityActionListener() {
                    @Override
                    public void confirm() {
                        MusicPlayListManager.getInstance().playMusicList(channel);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public void onDataNotAvailable() {
                ToastUtils.showShortToast("网络不给力，请稍后再试");

            }
        });
    }

    @Override
    public void getTotalRecmmendContentMusic(long id) {

        // Works like the chart path, but looks the tracks up by the recommended content's id.
        mSource.getNetEasyRecommendContentMusic(id, 1,100, new MusicDataSource.GetChannelCallback() {

            @Override
            public void onMusicLoaded(final List channel) {
                mView.showNetWorkDialog(new MusicNetworkDialog.OnMusicNetWorkListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        MusicPlayListManager.getInstance().playMusicList(channel);
                    }
                }, new DialogActivityActionManager.OnDialogActivityActionListener() {
                    @Override
                    public void confirm() {
                        MusicPlayListManager.getInstance().playMusicList(channel);
                    }

                    @Override
                    public void cancel() {

                    }
                });

            }

            @Override
            public void onDataNotAvailable() {
                ToastUtils.showShortToast("网络不给力，请稍后再试");

            }
        });
    }


    @Override
    public void goPlayListPage(List<MusicInfo> list) {
        // Expects the view's activity to be a MusicActivity. The container is handed over through
        // a WeakReference, so the play-list presenter does not by itself keep it alive.
        MusicActivity activity = (MusicActivity) getView().getActivity();
        PlayListPresenterImpl playListPresenterImpl = new PlayListPresenterImpl(new WeakReference<>(activity.getFragmentContainer()));
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        // The list is stored under the key "PlayListFragment", which the play-list side has to
        // read back.
        nodeFragmentBundle.putObject("PlayListFragment", list);
        playListPresenterImpl.show(nodeFragmentBundle);
    }


    /**
     * Remembers the category a request was made for, so the answer reaches the view tagged with
     * it.
     */
    private class ChannelMusicCallback implements MusicDataSource.GetChannelCallback {
        private int category;

        public ChannelMusicCallback(int category) {
            this.category = category;
        }

        @Override
        public void onMusicLoaded(List musicInfos) {
            AILog.d("onMusicLoaded", "musicInfos.size:" + musicInfos.size());
            // An empty page ends paging with code 2. For example, a page that returns 0 items
            // stops further loading, while a page of 3 items is appended.
            if (musicInfos.isEmpty()) {
                mView.stopRefreshing(2);
            } else {
                mView.showNextPageMusic(category, musicInfos);
            }
        }

        @Override
        public void onDataNotAvailable() {
            // A failed fetch gives code 3: the view shows a toast and keeps load-more available.
            mView.stopRefreshing(3);

        }
    }
}
