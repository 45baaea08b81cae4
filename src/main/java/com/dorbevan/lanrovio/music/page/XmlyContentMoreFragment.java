/*
 * Shows the albums of one category in a three-column grid under a header, and adds more pages as
 * the user scrolls to the bottom. setRankType supplies the category values, and each onResume asks
 * MoreXmlyContentPresenter to load that category. showPageList merges incoming albums into the
 * albums list, skipping duplicates, and hands the whole list to the adapter; showRange then sets
 * the footer text and whether load-more stays enabled. Tapping an album starts loading its music
 * and marks it buffering until a pause request from the player clears the loading states.
 */
package com.dorbevan.lanrovio.music.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.player.PlaybackManager.PlaybackListener;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.EmptyMusicPlayerListener;
import com.dorbevan.lanrovio.music.adapter.XmlyContentMoreAdapter;
import com.dorbevan.lanrovio.music.more.MoreXmlyContentPresenter;
import com.dorbevan.lanrovio.music.more.QplayRankMoreContract;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.SpacingItemDecoration;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;

import java.util.ArrayList;
import java.util.List;

public class XmlyContentMoreFragment extends BasePresenterFragment implements
        QplayRankMoreContract.QplayRankMoreView {

    @BindView(R.id.recycler_view_hot)
    PullLoadMoreRecyclerWithHeaderView mRecyclerView;
    private XmlyContentMoreAdapter adapter;
    /**
     * Set in newPresenter and kept with its concrete type, so presenter calls need no cast.
     */
    private MoreXmlyContentPresenter presenter;

    /**
     * Index of the last page requested. onLoadMore increments it before each request, and a failed
     * load sets it back through showRange.
     */
    private int page = 0;
    private int categorySource;
    private int childPageCount;
    Unbinder unbinder;
    /**
     * Holds albums from every page received. Equal albums are skipped through contains, so a
     * repeat load in onResume does not add them twice.
     */
    private List<AlbumInfo> albums = new ArrayList<>();

    @Override
    public void setPresenter(QplayRankMoreContract.QplayRankMorePresenterType
                                     presenterType) {
        bindPresenter(presenterType);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View inflate = View.inflate(getActivity(), R.layout.fragment_hot_content, null);
        unbinder = ButterKnife.bind(this, inflate);
        // Paired with removal in onDestroyView, so the listener lives as long as the view.
        playListManager = MusicPlayListManager.getInstance();
        playListManager.addListener(playerListener);
        return inflate;
    }

    public static XmlyContentMoreFragment newInstance() {
        return new XmlyContentMoreFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playListManager.removeListener(playerListener);
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, using the values from setRankType; if that was never called,
        // both values are 0.
        presenter.loadCategory(categorySource, childPageCount);
    }

    public void initView() {
        Logger.show("XmlyContentMoreFragment", "initView");
        mRecyclerView.setGridLayout(3);
        adapter = new XmlyContentMoreAdapter(false);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_header,
                mRecyclerView, false);
        adapter.setHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only pushing up to load more is enabled, which is why onRefresh below is empty.
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(true);

        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getContext(), 10, 3));
        // Loading states are reset before the tapped album is flagged, so that only the tapped
        // album shows as buffering; in the reverse order the reset would also clear the new flag.
        adapter.setOnItemClickListener(new XmlyContentMoreAdapter.AlbumClickListener() {
            @Override
            public void onClick(int position, AlbumInfo albumInfo) {
                presenter.loadAlbumMusic(albumInfo);
                MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(), "ximalaya",
                        albumInfo.getAlbumName());
                adapter.resetLoadingStates();
                albumInfo.setBuffering(true);
                adapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerWithHeaderView
                .OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The footer shows loading text until showRange replaces it.
                adapter.setNoMoreText("加载中...");
                // The prefix increment means the first load-more from page 0 requests page 1, with
                // 30 albums per page.
                presenter.loadPage(categorySource, childPageCount, ++page, 30);
                Logger.show("XmlyContentMoreFragment", "onLoadMore page " + page);
            }
        });
    }

    /**
     * Must be called before onResume for the category load to use these values.
     */
    public void setRankType(int categorySource, int childPageCount) {
        this.categorySource = categorySource;
        this.childPageCount = childPageCount;
    }

    protected MoreXmlyContentPresenter newPresenter() {
        presenter = new MoreXmlyContentPresenter(this);
        return presenter;
    }

    @Override
    public void showNetworkDialog(final MusicNetworkDialog.NetworkDialogListener listener,
                                  PlaybackListener
                                          playbackListener) {
        MusicActivity activity = (MusicActivity) getActivity();
        if (activity == null) {
            return;
        }

        activity.playWithNetworkCheck(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onConfirm() {
                listener.onConfirm();
            }
        }, playbackListener);
    }

    /**
     * Type 1 means more pages remain; type 2 means the end was reached and disables load-more;
     * type 3 means the load failed, shows a toast and sets page to pageNum, so the next load-more
     * asks for pageNum + 1. With pageNum 2, for example, the next request is for page 3. Any other
     * type returns without changing the footer, although the completion task is still posted.
     */
    @Override
    public void showRange(int type, final int pageNum) {
        if (mRecyclerView == null) {
            return;
        }
        // The pull-load-more state is marked complete 300 ms later, and the field is checked again
        // because the view may have been unbound by then.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView != null) {
                    mRecyclerView.setPullLoadMoreCompleted();
                }
            }
        }, 300);
        String no_more_text = "";
        switch (type) {
            case 1:
                no_more_text = "上拉加载更多";
                break;
            case 2:
                no_more_text = "没有更多了";
                mRecyclerView.setPushRefreshEnable(false);
                break;
            case 3:
                no_more_text = "加载失败，上拉重试";
                ToastUtil.show("网络不给力，请稍后再试");
                page = pageNum;
                break;
            default:
                return;
        }
        adapter.setNoMoreText(no_more_text);
    }

    /**
     * The merge runs on the calling thread, and the adapter is updated on the main thread,
     * directly when already on it and otherwise by posting. A null or empty list is only logged
     * and leaves the footer as it was.
     */
    @Override
    public void showPageList(final int type, final List albumInfos) {
        Logger.show("XmlyContentMoreFragment", "refreshMusicData " + type);
        if (albumInfos != null && !albumInfos.isEmpty()) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            for (int i = 0; i < albumInfos.size(); i++) {
                AlbumInfo albumInfo = (AlbumInfo) albumInfos.get(i);
                if (!albums.contains(albumInfo)) {
                    albums.add(albumInfo);
                }
            }
            if (Looper.getMainLooper() == Looper.myLooper()) {
                adapter.setAlbums(albums);
                // Each non-empty page resets the footer to the load-more state; the end of the
                // list must be reported separately through showRange with type 2.
                showRange(1, page);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setAlbums(albums);
                        showRange(1, page);
                    }
                });
            }
        } else {
            Logger.show("XmlyContentMoreFragment", "null data !!! " + type);
        }
    }

    /**
     * Assigned in onCreateView and used to remove playerListener in onDestroyView.
     */
    MusicPlayListManager playListManager;

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    /**
     * Only onPauseRequest is overridden. Its update is posted to the list's queue, so the
     * buffering flags are cleared on the UI thread.
     */
    EmptyMusicPlayerListener playerListener = new EmptyMusicPlayerListener() {
        @Override
        public void onPauseRequest() {
            super.onPauseRequest();
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.resetLoadingStates();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Left empty, so setPresenter has no effect here; the presenter comes from newPresenter.
     */
    public void bindPresenter(QplayRankMoreContract.QplayRankMorePresenterType
                                      presenterType) {

    }
}
