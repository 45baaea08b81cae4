/*
 * Shows sections of music and radio content in a vertical list, and swaps the list for an error
 * view when there is no network. onCreateView binds the layout's views, onViewCreated wires the
 * adapter and its click listeners, and loadData, overriding the base class hook, asks the
 * FmContentPresenter to load. The presenter answers through the MusicView callbacks (showList,
 * showNoData, showMusicList, showNetworkDialog), and UI work is posted to a main-thread handler so
 * those callbacks can arrive from any thread. A listener registered on the shared
 * MusicPlayListManager singleton resets the adapter's loading state on pause and is removed in
 * onDestroy.
 */
package com.dorbevan.lanrovio.music.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicManager.PrefetchScrollListener;
import com.dorbevan.lanrovio.music.MusicManager.PlaybackManager;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.EmptyMusicPlayerListener;
import com.dorbevan.lanrovio.music.adapter.FmContentAdapter;
import com.dorbevan.lanrovio.music.more.FmContentPresenter;
import com.dorbevan.lanrovio.music.more.MusicContract;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.BaseLazyPresenterFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;

import java.util.List;

public class FmContentFragment extends BaseLazyPresenterFragment implements MusicContract.MusicView {

    @BindView(R.id.swipe_refresh_fm)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the binding made in onCreateView; it is released in onDestroy, not in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.recycler_view_fm)
    RecyclerView mRecyclerView;

    @BindView(R.id.net_error_view)
    LinearLayout netErrorView;
    @BindView(R.id.tv_net_error_refresh)
    UnderLineTextView refreshBtn;

    /**
     * Bound to the main looper, so runnables posted from presenter callbacks touch views and the
     * adapter on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private FmContentAdapter adapter;
    MusicPlayListManager dataManager;
    /**
     * Time of the last accepted item click, used for the 500 ms guard below. It starts at 0, so
     * the first click always passes.
     */
    private long lastClickTime;

    /**
     * Added to the list in initView and dropped in onDestroyView by clearOnScrollListeners.
     */
    private PrefetchScrollListener scrollListener = new PrefetchScrollListener(getActivity(), "RadioContentAdapter");

    /**
     * The argument goes to bindPresenter, which does nothing with it. The listeners below use the
     * inherited presenter field instead.
     */
    @Override
    public void setPresenter(MusicContract.MusicPresenter presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(MusicContract.MusicPresenter presenter) {

    }

    @Override
    public void setInputText(String inputText) {

    }

    @Override
    public void setOutputText(String outputText) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Every listener casts presenter to FmContentPresenter, so an override must return that type
     * or a subclass, or clicks throw ClassCastException.
     */
    protected FmContentPresenter buildPresenter() {
        return new FmContentPresenter(this);
    }

    public static FmContentFragment newInstance() {
        return new FmContentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields here, before onViewCreated runs initView,
        // which dereferences them.
        View view = View.inflate(getActivity(), R.layout.fragment_fm_content, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView.clearOnScrollListeners();
    }

    private void initView() {
        // The listener registered here must be paired with removeListener in onDestroy, because
        // the singleton outlives this fragment.
        dataManager = MusicPlayListManager.getInstance();
        dataManager.addListener(dataListener);
        Logger.d(tag, "initView");

        mSwipeRefreshLayout.setProgressViewOffset(true, 0, 200);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.status_bar);
        // Pull-to-refresh is disabled. The layout only wraps the list, and showNetError toggles
        // its visibility.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setProgressBackgroundColor(R.color.white);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FmContentAdapter();
        LayoutInflater.from(getContext()).inflate(R.layout.item_header, mRecyclerView, false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setItemViewCacheSize(6);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_music_divider));
        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView.addOnScrollListener(scrollListener);
        adapter.setMoreClickListener(new FmContentAdapter.MoreClickListener() {
            @Override
            public void onMoreClick(int pageIndex,
                                    List<? extends MusicInfo> musicInfoList, int miniListSize, int pageSize) {
                // Null or empty lists are dropped, so the presenter only opens the full list for a
                // section that has items. pageIndex is not used on this path.
                if (musicInfoList != null && !musicInfoList.isEmpty())
                    ((FmContentPresenter) presenter).showMusicList(musicInfoList, miniListSize, pageSize);
            }
        });
        adapter.setXimalayaClickListener(new FmContentAdapter.XimalayaClickListener() {
            @Override
            public void onClick(int pageIndex, List<MusicInfo> musicInfoList) {
                // The item's type string picks the action: "ONE_KEY" loads tracks, "SDK_TAG" loads
                // a random page, and any other type plays the list from pageIndex. pageIndex
                // indexes musicInfoList, so it must be in range, or get throws
                // IndexOutOfBoundsException.
                if ("ONE_KEY".equals(musicInfoList.get(pageIndex).getType())) {
                    ((FmContentPresenter) presenter).loadTracks(musicInfoList.get(pageIndex));
                } else if ("SDK_TAG".equals(musicInfoList.get(pageIndex).getType())) {
                    ((FmContentPresenter) presenter).loadRandomPage(musicInfoList.get(pageIndex));
                } else
                    ((FmContentPresenter) presenter).playMusic(pageIndex, musicInfoList);
                // Rebinds every row so the state changed by the presenter call is redrawn.
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setItemClickListener(new FmContentAdapter.ItemClickListener() {
            @Override
            public void onClick(int pageIndex, List<MusicInfo> musicInfoList) {
                ((FmContentPresenter) presenter).playQPlayWithConfirm(pageIndex, musicInfoList);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setQqMusicClickListener(new FmContentAdapter.QqMusicClickListener() {
            @Override
            public void onClick(int pageIndex, List<MusicInfo> musicInfoList) {
                // Ignore repeated clicks within 500 ms
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    // Only accepted clicks update the timestamp. With clicks at 1000, 1300 and
                    // 1600 ms, the second is dropped (300 ≤ 500) and the third passes (600 > 500).
                    lastClickTime = System.currentTimeMillis();
                    ((FmContentPresenter) presenter).playMusicWithConfirm(pageIndex, musicInfoList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setNewsClickListener(new FmContentAdapter.NewsClickListener() {
            @Override
            public void onClick(String albumName, String title, String id, String detail) {
                ((FmContentPresenter) presenter).playNews(albumName, title, id, detail);
                adapter.notifyDataSetChanged();
            }
        });
        // A view holds one click listener, so this replaces the one installed by the binding
        // class. Either way, a tap runs loadData.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(tag, "onClick: refreshBtn");
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        Logger.d("lazyLoad", tag + "lazyLoad: ");
        // A null presenter also shows the error view, the same as having no network.
        if (NetworkUtil.isNetworkAvailable() && presenter != null) {
            showNetError(false);
            ((FmContentPresenter) presenter).loadInitialData();
        } else {
            showNetError(true);
        }
    }

    /**
     * Reached through the listener that FmContentFragment_ViewBinding installs on the refresh
     * text.
     */
    @OnClick(R.id.tv_net_error_refresh)
    public void onViewClicked(View view) {
        Logger.d(tag, "onViewClicked() called with: view = [" + view.getId() + "]");
        switch (view.getId()) {
            case R.id.tv_net_error_refresh:
                loadData();
                break;
        }
    }

    @Override
    public void showList(int pageIndex, List musicInfoList) {
        Logger.d(tag, "refreshFmData " + pageIndex);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (musicInfoList != null && !musicInfoList.isEmpty()) {
                    if (getActivity() != null && isAdded())
                        adapter.refreshMusicData(pageIndex, musicInfoList);
                } else {
                    Logger.d(tag, "null data !!! " + pageIndex);
                    showNoData(pageIndex);
                }
            }
        });
    }

    public void showNoData(final int pageIndex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && isAdded())
                    adapter.removeMusicItemData(pageIndex);
            }
        });
    }

    /**
     * The list and the error view are shown in opposite states. The null checks matter because
     * unbind sets these fields to null, and a posted runnable can still run after that. The
     * visibility checks skip setting a value the view already has.
     */
    public void showNetError(final boolean shouldShow) {
        Logger.d(tag, "showNetError() called with: shouldShow = [" + shouldShow + "]");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!shouldShow) {
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.getVisibility() != View.VISIBLE) {
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (netErrorView != null && netErrorView.getVisibility() == View.VISIBLE) {
                        netErrorView.setVisibility(View.GONE);
                    }
                } else {
                    if (netErrorView != null && netErrorView.getVisibility() != View.VISIBLE) {
                        netErrorView.setVisibility(View.VISIBLE);
                    }
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The host must be a MusicActivity, since getActivity is cast unchecked. The list and
     * categorySource go into the bundle for FmMoreFragment, while pageNumber is not passed.
     */
    @Override
    public void showMusicList(final List musicInfoList, final int categorySource, final int pageNumber) {
        FragmentContainer container = ((MusicActivity) getActivity()).getFragmentContainer();
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("musicInfos", musicInfoList);
        bundle.putInt("categorySource", categorySource);
        container.pushFragment(FmMoreFragment.class, bundle, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }

    @Override
    public void showNetworkDialog(final MusicNetworkDialog.NetworkDialogListener listener, PlaybackManager.PlaybackListener playbackListener) {
        // A detached fragment drops the request silently, so neither listener callback fires.
        MusicActivity parent = (MusicActivity) getActivity();
        if (null == parent) return;
        parent.playWithNetworkCheck(new MusicNetworkDialog.NetworkDialogListener() {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter, then nulls the bound view fields, then detaches from the singleton.
        // A pause posted after this still reaches the adapter.
        adapter.clearData();
        unbinder.unbind();
        dataManager.removeListener(dataListener);
    }

    /**
     * Created with the fragment and registered only in initView. EmptyMusicPlayerListener's other
     * callbacks are left as inherited.
     */
    EmptyMusicPlayerListener dataListener = new EmptyMusicPlayerListener() {
        @Override
        public void onPauseRequest() {
            super.onPauseRequest();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.resetLoadingState();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };
}
