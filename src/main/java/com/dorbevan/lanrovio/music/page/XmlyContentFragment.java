/*
 * Lists album categories in a RecyclerView and switches between that list and a network-error
 * view, with XmlyContentPresenter supplying the data. The presenter calls back through showAlbums,
 * showAlbumPage, showNetworkDialog and showEmptyState, and showAlbums moves its work onto the main
 * thread before it touches the adapter. Views are bound in onCreateView, wired in initView from
 * onViewCreated, and released in onDestroyView, which also removes the playlist listener added in
 * onViewCreated. Of the player callbacks, only onPauseRequest changes the UI: it clears the
 * per-album loading flags that a tap on an album sets.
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
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.player.PlaybackManager.PlaybackListener;
import com.dorbevan.lanrovio.music.MusicManager.PlayerCallback;
import com.dorbevan.lanrovio.music.MusicManager.PrefetchScrollListener;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.XmlyContentAdapter;
import com.dorbevan.lanrovio.music.more.XmlyAlbumContract;
import com.dorbevan.lanrovio.music.more.XmlyContentPresenter;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.BaseLazyPresenterFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;

import java.util.List;

public class XmlyContentFragment extends BaseLazyPresenterFragment implements PlayerCallback,
        XmlyAlbumContract.View2 {

    private static String TAG = XmlyContentFragment.class.getSimpleName();
    @BindView(R.id.recycler_view_xmly)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_xmly)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.net_error_view)
    LinearLayout netErrorView;
    @BindView(R.id.tv_net_error_refresh)
    UnderLineTextView refreshBtn;
    private XmlyContentAdapter adapter;

    /**
     * Bound to the main looper so that presenter callbacks arriving on other threads, and the
     * delayed empty-state check in loadData, run where views may be touched.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    Unbinder unbinder;

    /**
     * bindPresenter has an empty body, so this call changes nothing in this class.
     */
    @Override
    public void setPresenter(XmlyAlbumContract.Marker2 presenterType) {
        bindPresenter(presenterType);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static XmlyContentFragment newInstance() {
        return new XmlyContentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout_* attributes on its root are not
        // resolved against the container.
        View inflate = View.inflate(getActivity(), R.layout.fragment_xmly_content, null);
        // The returned Unbinder must be unbound in onDestroyView; until then the @BindView fields
        // point at this view tree.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Registered once per view lifetime and removed in onDestroyView, so pause requests stop
        // arriving once the views are gone.
        playListManager = MusicPlayListManager.getInstance();
        playListManager.addListener(this);
    }

    public void initView() {
        Logger.show(TAG, "initView");
        // The spinner scales in and travels from offset 0 to 200 px.
        mSwipeRefreshLayout.setProgressViewOffset(true, 0, 200);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.status_bar);
        // The pull gesture is disabled, so the layout only wraps the list and is the part that
        // showEmptyState hides and shows.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setProgressBackgroundColor(R.color.white);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new XmlyContentAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A cache size of 0 sends rows that scroll off straight to the recycled pool, so they are
        // rebound when they come back.
        mRecyclerView.setItemViewCacheSize(0);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.shape_music_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        // This listener is removed along with all others by clearOnScrollListeners in
        // onDestroyView.
        mRecyclerView.addOnScrollListener(scrollListener);
        adapter.setCategoryRequestListener(new XmlyContentAdapter.OnCategoryRequestListener() {
            @Override
            public void requestCategory(int categoryId, List categoryList, int recommendNum,
                                        int hotTopNum) {
                // A category page opens only when the network is up and the list is non-empty; a
                // null or empty list does nothing, and offline only shows a toast.
                if (NetworkUtil.isNetworkAvailable()) {
                    if (categoryList != null && !categoryList.isEmpty()) {
                        ((XmlyContentPresenter) presenter).showPage(categoryList, recommendNum, hotTopNum);
                    }
                } else {
                    ToastUtil.show("网络不给力");
                }
            }
        });

        adapter.setAlbumClickListener(new XmlyContentAdapter.OnAlbumClickListener() {
            @Override
            public void onClick(int position, AlbumInfo albumInfo) {
                // The buffering flag is set before loading so that the full rebind below draws
                // this album as loading; onPauseRequest clears it through resetLoadingStates.
                albumInfo.setBuffering(true);
                ((XmlyContentPresenter) presenter).loadAlbumMusic(albumInfo);
                MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(), "ximalaya",
                        albumInfo.getAlbumName());
                adapter.notifyDataSetChanged();
            }
        });

        // initView runs after ButterKnife.bind, so this replaces the debouncing listener the
        // binding put on the same view, and taps reach loadData from here.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.show(TAG, "onClick: refreshBtn");
                loadData();
            }
        });

    }

    /**
     * When online, the error view is hidden at once before loading. When offline, loading is still
     * requested, and 1000 ms later the error view is shown only if the presenter reports nothing
     * loaded. For example, offline with no categories loaded, isLoaded is false and the list is
     * swapped for the error view after one second.
     */
    @Override
    protected void loadData() {
        Logger.show("lazyLoad", TAG + "lazyLoad: ");
        if (NetworkUtil.isNetworkAvailable()) {
            showEmptyState(false);
            ((XmlyContentPresenter) presenter).loadAllCategories();
        } else {
            ((XmlyContentPresenter) presenter).loadAllCategories();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmptyState(!((XmlyContentPresenter) presenter).isLoaded());
                }
            }, 1000);
        }
    }


    /**
     * Only the refresh id is handled; any other id falls through to the default case and does
     * nothing.
     */
    @OnClick(R.id.tv_net_error_refresh)
    public void onViewClicked(View view) {
        Logger.show(TAG, "onViewClicked() called with: view = [" + view.getId() + "]");
        switch (view.getId()) {
            case R.id.tv_net_error_refresh:
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void showAlbums(final int type, final List<AlbumInfo> albums) {
        Logger.show(TAG, "refreshMusicData " + type);
        // The attachment check runs inside the posted task because the fragment can detach between
        // post and run.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (albums != null && !albums.isEmpty()) {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }

                    adapter.updateAlbums(type, albums);

                } else {
                    // A null or empty result leaves the adapter's current albums as they are and
                    // is only logged.
                    Logger.show(TAG, "null data !!! " + type);
                }
            }
        });
    }

    /**
     * Pushes MoreHomeFragment onto the activity's fragment stack, passing the albums, source type
     * and page count under the keys musicInfos, categorySource and childPageCount. The host must
     * be a MusicActivity for the cast to succeed.
     */
    @Override
    public void showAlbumPage(List<AlbumInfo> albums, int type, int pageNum) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        FragmentContainer fragmentContainer = ((MusicActivity) getActivity()).getFragmentContainer();
        bundle.putObject("musicInfos", albums);
        bundle.putInt("categorySource", type);
        bundle.putInt("childPageCount", pageNum);
        fragmentContainer.pushFragment(MoreHomeFragment.class, bundle, R.anim.page_slide_in_right,
                R.anim.page_slide_out_right);
    }

    /**
     * When the fragment is detached this returns without calling either listener method. Otherwise
     * the activity runs its network check, and cancel or confirm is forwarded to the caller's
     * listener.
     */
    @Override
    public void showNetworkDialog(final MusicNetworkDialog.NetworkDialogListener listener,
                                  PlaybackListener playbackListener) {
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
     * Passing true shows the error view and hides the list; passing false does the reverse. The
     * null checks matter because the delayed task in loadData can run after unbind has cleared
     * these fields. Visibility is set only when it differs from the current value.
     */
    @Override
    public void showEmptyState(boolean isShow) {
        Logger.show(TAG, "showNetError() called with: shouldShow = [" + isShow + "]");

        if (!isShow) {
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.getVisibility() != View
                    .VISIBLE) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (netErrorView != null && netErrorView.getVisibility() == View.VISIBLE) {
                netErrorView.setVisibility(View.GONE);
            }
        } else {
            if (netErrorView != null && netErrorView.getVisibility() != View.VISIBLE) {
                netErrorView.setVisibility(View.VISIBLE);
            }
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.getVisibility() == View
                    .VISIBLE) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created along with the fragment instance, so one exists per fragment, and added to the list
     * in initView.
     */
    private PrefetchScrollListener scrollListener = new PrefetchScrollListener(getActivity(),
            "XmlyContentAdapter");

    protected XmlyContentPresenter newPresenter() {
        return new XmlyContentPresenter(this);
    }

    /**
     * The scroll listeners and adapter data are cleared before unbind, because unbind sets
     * mRecyclerView to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView.clearOnScrollListeners();
        adapter.clearData();
        unbinder.unbind();
        playListManager.removeListener(this);
    }

    /**
     * Assigned in onViewCreated; it is null until then.
     */
    MusicPlayListManager playListManager;

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void onPlayStart() {
        Logger.show(TAG, "onReady");
    }

    @Override
    public void onTrackChanged(MusicInfo music, int playerIndex) {
        Logger.show(TAG, "updateMusicInfo info:" + music.toString() + "--index:" + playerIndex);
    }

    @Override
    public void onProgress(float playProgress, int playerIndex) {
    }

    @Override
    public void onBuffering(boolean interrupted) {

    }

    @Override
    public void onSeek(int progress) {
        Logger.show(TAG, "onComplete");
    }

    /**
     * The update is posted to the list's message queue so it runs on the UI thread whatever thread
     * the callback arrives on. It clears every album's buffering flag and then rebinds all rows.
     */
    @Override
    public void onPauseRequest() {
        Logger.show(TAG, "isPlaying");
        mRecyclerView.post(() -> {
            adapter.resetLoadingStates();
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onMuteChanged(boolean muteLocal) {

    }

    /**
     * Left empty, so setPresenter has no effect.
     */
    public void bindPresenter(XmlyAlbumContract.Marker2 presenterType) {

    }
}
