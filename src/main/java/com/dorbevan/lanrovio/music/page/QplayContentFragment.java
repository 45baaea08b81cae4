/*
 * Runs a music home page with a rank grid, six fixed online tiles and a person grid, plus a guide
 * view and a network-error view, all driven by a QplayContentPresenter through the
 * LocalMusicContract.View2 callbacks. Each data callback stores its list in a reusable Runnable
 * and posts it to mainHandler, so views change on the main thread and a second call before the run
 * replaces the first list. RomChecker.isSupported() picks the path everywhere: MusicInfo lists and
 * their adapters when true, DeviceFirmware lists and theirs when false. Tapping an online tile
 * asks the presenter to play it and spins that tile's icon; a pause request from
 * MusicPlayListManager resets all six tiles. Views are bound in onCreateView and set up in
 * onViewCreated, and onDestroyView removes posted work, listeners and animators before unbinding.
 */
package com.dorbevan.lanrovio.music.page;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.R2;
import com.dorbevan.lanrovio.music.adapter.EmptyMusicPlayerListener;
import com.dorbevan.lanrovio.music.adapter.MusicRankAdapter;
import com.dorbevan.lanrovio.music.adapter.PersonAdapter;
import com.dorbevan.lanrovio.music.adapter.QplayMoreAdapter;
import com.dorbevan.lanrovio.music.adapter.QplayRankAdapter;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.player.PrefetchScrollListener;
import com.dorbevan.lanrovio.music.more.LocalMusicContract;
import com.dorbevan.lanrovio.music.more.QplayContentPresenter;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.BaseLazyPresenterFragment;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;
import com.dorbevan.lanrovio.utils.DensityUtils;
import com.dorbevan.common.db.model.DeviceFirmware;

import java.util.ArrayList;
import java.util.List;

/**
 * Qplay page.
 */
public class QplayContentFragment extends BaseLazyPresenterFragment implements LocalMusicContract.View2 {

    /**
     * ButterKnife fills these in onCreateView; the posted tasks below check them for null because
     * they can run once the views are unbound.
     */
    @BindView(R2.id.tv_net_error_refresh)
    UnderLineTextView refreshBtn;
    @BindView(R2.id.mGuideView)
    ConstraintLayout mGuideView;
    @BindView(R2.id.rv_rank)
    RecyclerView rvRank;
    @BindView(R2.id.rv_person)
    RecyclerView rvPerson;
    @BindView(R2.id.rank_view)
    ConstraintLayout rankView;
    @BindView(R2.id.online_view)
    ConstraintLayout onlineView;
    @BindView(R2.id.person_view)
    ConstraintLayout personView;
    @BindView(R2.id.iv_loading_one)
    ImageView ivLoadingOne;
    @BindView(R2.id.iv_loading_two)
    ImageView ivLoadingTwo;
    @BindView(R2.id.iv_loading_three)
    ImageView ivLoadingThree;
    @BindView(R2.id.iv_loading_four)
    ImageView ivLoadingFour;
    @BindView(R2.id.iv_loading_five)
    ImageView ivLoadingFive;
    @BindView(R2.id.iv_loading_six)
    ImageView ivLoadingSix;
    @BindView(R2.id.tv_name_one)
    TextView tvNameOne;
    @BindView(R2.id.tv_name_two)
    TextView tvNameTwo;
    @BindView(R2.id.tv_name_three)
    TextView tvNameThree;
    @BindView(R2.id.tv_name_four)
    TextView tvNameFour;
    @BindView(R2.id.tv_name_five)
    TextView tvNameFive;
    @BindView(R2.id.tv_name_sixe)
    TextView tvNameSixe;
    @BindView(R2.id.tv_rank_subtitle)
    TextView tvRankSubTitle;
    @BindView(R2.id.iv_set_arrow)
    ImageView onlineArrow;
    @BindView(R2.id.qplay_content_view)
    LinearLayout qplayContentView;
    @BindView(R2.id.net_error_view)
    LinearLayout netErrorView;

    /**
     * Keeps the last retry dialog so onError and the next onRetry can dismiss it.
     */
    ConfirmDialog retryDialog;

    /**
     * Four adapters exist, but setupRecyclerViews attaches only two, chosen by
     * RomChecker.isSupported(); the rank and person tasks feed the pair that matches that check.
     */
    private QplayRankAdapter rankAdapter;
    private MusicRankAdapter aidlRankAdapter;

    private PersonAdapter personAdapter;
    private QplayMoreAdapter aidlPersonAdapter;

    /**
     * Last lists accepted by the update tasks. They start empty so the pause listener can loop
     * over them before any data arrives.
     */
    private List<DeviceFirmware> rankList = new ArrayList<>();
    private List<DeviceFirmware> onlineList = new ArrayList<>();
    private List<DeviceFirmware> personList = new ArrayList<>();

    private List<MusicInfo> aidlRankList = new ArrayList<>();
    private List<MusicInfo> aidlPersonList = new ArrayList<>();
    private List<MusicInfo> aidlOnlineList = new ArrayList<>();

    /**
     * Bound to the main looper, so every task posted here touches views on the UI thread,
     * whichever thread the presenter calls from.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Parallel lists: index i of loadingAnimators rotates the image at index i of loadingImages,
     * and onViewClicked relies on that order (0 for ivLoadingOne to 5 for ivLoadingSix).
     */
    private ArrayList<ObjectAnimator> loadingAnimators = new ArrayList<ObjectAnimator>();
    private ArrayList<ImageView> loadingImages = new ArrayList<ImageView>();

    /**
     * Column count shared by both grid layout managers and the spacing decoration.
     */
    private final int spanCount = 3;
    Unbinder unbinder;

    /**
     * One prefetch listener per grid, tagged by name; added in setupRecyclerViews and dropped with
     * clearOnScrollListeners in onDestroyView.
     */
    private PrefetchScrollListener rankScrollListener = new PrefetchScrollListener(getActivity(), "rvRank");
    private PrefetchScrollListener personScrollListener = new PrefetchScrollListener(getActivity(), "rvPerson");

    @Override
    protected BasePresenter createPresenter() {
        // The returned presenter is also stored in the presenter field by newPresenter, which is
        // the object the click handlers cast to QplayContentPresenter.
        return newPresenter();
    }

    @Override
    public void setPresenter(LocalMusicContract.Marker2 presenter) {
        // bindPresenter keeps nothing, so a presenter passed here is not the one the fragment
        // uses.
        bindPresenter(presenter);
    }

    public void bindPresenter(LocalMusicContract.Marker2 presenter) {

    }


    public static QplayContentFragment newInstance() {
        return new QplayContentFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; the container is left to the caller of onCreateView.
        View view = View.inflate(getActivity(), R.layout.fragment_music_qplay, null);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i("QplayContentFragment", "onViewCreated");
        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        if (RomChecker.isSupported()) {
            if (onlineArrow != null) {
                onlineArrow.setVisibility(View.INVISIBLE);
            }
        }

        // The refresh link reloads through loadData, the same call onViewClicked makes for this
        // id.
        refreshBtn.setOnClickListener(v -> {
            Logger.i("QplayContentFragment", "onClick: refreshBtn");
            loadData();
        });

        // Registered here and removed in onDestroyView, so pause requests only reach the fragment
        // while its views exist.
        musicStateManager = MusicPlayListManager.getInstance();
        musicStateManager.addListener(playStatusListener);

        // Both steps use the bound views, so they must come after ButterKnife.bind in
        // onCreateView.
        setupRecyclerViews();
        initLoadingAnimations();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void setupRecyclerViews() {
        // Thirty dp of padding is taken off each side of the screen before the width is split into
        // columns.
        int padding = DensityUtils.dp2px(getContext(), 30.0F);

        // each item gets a third of the width plus an offset scaled from it
        int screenWidth = getResources().getDisplayMetrics().widthPixels - padding * 2;
        // Worked example: a usable width of 900 px gives itemBaseWidth 900 / 3 = 300 and
        // percentage 300 / 3 / 90 ≈ 1.11, which dp2px turns into the offset added to each item's
        // width and used as the grid gap.
        int itemBaseWidth = screenWidth / spanCount;
        float percentage = itemBaseWidth / 3.f / 90.f;
        int dpOffset = DensityUtils.dp2px(getContext(), percentage);

        int dpWidth = itemBaseWidth + dpOffset;

        // One decoration instance is shared by both grids, so ranks and persons get the same gaps.
        GridSpacingDecoration decoration = new GridSpacingDecoration(dpOffset, spanCount);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getContext(), spanCount);

        // Every adapter gets the same item width, so whichever pair is attached lays out alike.
        personAdapter = new PersonAdapter(dpWidth);
        aidlPersonAdapter = new QplayMoreAdapter(dpWidth);
        rankAdapter = new QplayRankAdapter(dpWidth);
        aidlRankAdapter = new MusicRankAdapter(dpWidth);

        rvRank.addOnScrollListener(rankScrollListener);
        rvPerson.addOnScrollListener(personScrollListener);

        // Item clicks go straight to the presenter with the adapter position; the presenter
        // resolves which entry that is.
        rankAdapter.setOnItemClickListener(position -> ((QplayContentPresenter) presenter).onClickRankList(position));

        aidlRankAdapter.setOnItemClickListener(
                position -> ((QplayContentPresenter) presenter).onClickRankAidlList(position));

        personAdapter.setOnItemClickListener(
                position -> ((QplayContentPresenter) presenter).onClickPersonList(position));

        aidlPersonAdapter.setOnItemClickListener(
                position -> ((QplayContentPresenter) presenter).onClickPersonAidlList(position));

        rvRank.setLayoutManager(gridLayoutManager);
        rvRank.addItemDecoration(decoration);

        // Same check as in the update tasks and the pause listener, so the adapter type on screen
        // matches the list type those tasks feed.
        if (RomChecker.isSupported()) {
            rvRank.setAdapter(aidlRankAdapter);
            rvPerson.setAdapter(aidlPersonAdapter);
        } else {
            rvRank.setAdapter(rankAdapter);
            rvPerson.setAdapter(personAdapter);
        }

        rvPerson.setLayoutManager(gridLayoutManager2);
        rvPerson.addItemDecoration(decoration);

        // Both grids are marked fixed-size and have nested scrolling turned off, the same for rank
        // and person.
        rvRank.setHasFixedSize(true);
        rvRank.setNestedScrollingEnabled(false);
        rvPerson.setHasFixedSize(true);
        rvPerson.setNestedScrollingEnabled(false);
    }

    void initLoadingAnimations() {
        // Clearing first keeps the two lists parallel at six entries each if this runs again.
        loadingImages.clear();
        loadingAnimators.clear();
        loadingImages.add(ivLoadingOne);
        loadingImages.add(ivLoadingTwo);
        loadingImages.add(ivLoadingThree);
        loadingImages.add(ivLoadingFour);
        loadingImages.add(ivLoadingFive);
        loadingImages.add(ivLoadingSix);
        for (ImageView image : loadingImages) {
            image.setImageResource(R.drawable.ic_more_play);
            // Rotates from the view's current angle to 360 degrees, once every 900 ms, in a linear
            // loop that restarts each turn.
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(image,
                    PropertyValuesHolder.ofFloat("rotation", 360));
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(900);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            loadingAnimators.add(animator);
        }
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Lazy-load hook; also called by the refresh link. Nothing happens when no presenter has been
     * made yet.
     */
    @Override
    protected void loadData() {
        Logger.i("lazyLoad", "QplayContentFragmentlazyLoad: ");
        if (presenter != null) {
            ((QplayContentPresenter) presenter).showQplayView();
            ((QplayContentPresenter) presenter).requestData();
        }
    }

    protected QplayContentPresenter newPresenter() {
        presenter = new QplayContentPresenter(this);
        return (QplayContentPresenter) presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown order: scroll listeners, then each posted task, then
        // removeCallbacksAndMessages(null), which drops every remaining message including the
        // anonymous runnables posted by the show and hide methods.
        rvRank.clearOnScrollListeners();
        rvPerson.clearOnScrollListeners();
        mainHandler.removeCallbacks(netErrorTask);
        mainHandler.removeCallbacks(rankTask);
        mainHandler.removeCallbacks(personTask);
        mainHandler.removeCallbacks(onlineTask);
        mainHandler.removeCallbacksAndMessages(null);
        ((QplayContentPresenter) presenter).unregisterQplayCallback();
        for (ObjectAnimator animator : loadingAnimators) {
            animator.cancel();
        }
        // Unbinding nulls the bound view fields, which the null checks in the tasks and dialogs
        // guard against.
        unbinder.unbind();
        musicStateManager.removeListener(playStatusListener);
    }

    @OnClick({R2.id.online_first, R2.id.online_second, R2.id.online_third, R2.id.online_fourth,
            R2.id.online_fifth, R2.id.online_sixth, R2.id.online_view, R2.id.rank_view, R2.id.person_view,
            R2.id.btn_go_qplay, R2.id.tv_net_error_refresh})
    public void onViewClicked(View view) {
        // Alias of loadingAnimators, indexed by loadingIndex at the end of the online-tile
        // branches.
        ArrayList<ObjectAnimator> arrayList = loadingAnimators;
        int id = view.getId();
        // The connect button falls through to the end of the method without touching the loading
        // icons.
        if (id == R.id.btn_go_qplay) {
            ((QplayContentPresenter) presenter).startConnection();
        } else if (id == R.id.tv_net_error_refresh) {
            loadData();
            return;
        } else if (id == R.id.online_view) {
            ((QplayContentPresenter) presenter).goOnlineView();
            return;
        } else if (id == R.id.rank_view) {
            ((QplayContentPresenter) presenter).goRankView();
            return;
        } else {
            // Each online branch sets an index from 0 to 5; every other id returns before the
            // start call, so -1 never reaches it.
            int loadingIndex = -1;
            if (id == R.id.online_first) {
                loadingIndex = 0;
                ((QplayContentPresenter) presenter).onClickOnlineList(loadingIndex);
                // Resetting before swapping the icon leaves only the tapped tile in the loading
                // state: all six animators pause and all six icons return to ic_more_play, then
                // this tile's icon changes.
                resetLoadingState();
                ivLoadingOne.setImageResource(R.drawable.ic_music_playlist_loading_theme_day);
            } else if (id == R.id.online_second) {
                loadingIndex = 1;
                ((QplayContentPresenter) presenter).onClickOnlineList(loadingIndex);
                resetLoadingState();
                ivLoadingTwo.setImageResource(R.drawable.ic_music_playlist_loading_theme_day);
            } else if (id == R.id.online_third) {
                loadingIndex = 2;
                ((QplayContentPresenter) presenter).onClickOnlineList(loadingIndex);
                resetLoadingState();
                ivLoadingThree.setImageResource(R.drawable.ic_music_playlist_loading_theme_day);
            } else if (id == R.id.online_fourth) {
                loadingIndex = 3;
                ((QplayContentPresenter) presenter).onClickOnlineList(loadingIndex);
                resetLoadingState();
                ivLoadingFour.setImageResource(R.drawable.ic_music_playlist_loading_theme_day);
            } else if (id == R.id.online_fifth) {
                loadingIndex = 4;
                ((QplayContentPresenter) presenter).onClickOnlineList(loadingIndex);
                resetLoadingState();
                ivLoadingFive.setImageResource(R.drawable.ic_music_playlist_loading_theme_day);
            } else if (id == R.id.online_sixth) {
                loadingIndex = 5;
                ((QplayContentPresenter) presenter).onClickOnlineList(loadingIndex);
                resetLoadingState();
                ivLoadingSix.setImageResource(R.drawable.ic_music_playlist_loading_theme_day);
            } else if (id == R.id.person_view) {
                ((QplayContentPresenter) presenter).goPersonView();
                return;
            } else {
                return;
            }
            // Example: tapping online_third sets index 2, so the animator built for ivLoadingThree
            // starts spinning its new loading icon.
            arrayList.get(loadingIndex).start();
        }

    }

    @Override
    public void onBegin() {
        Logger.i("QplayContentFragment", "showGuideView isNetWorkOk : " + NetworkUtil.isNetworkAvailable());
        // Hides the content list first, then shows either the guide or the error view depending on
        // whether the network is up right now.
        if (qplayContentView != null && qplayContentView.getVisibility() == View.VISIBLE) {
            qplayContentView.setVisibility(View.GONE);
        }

        boolean networkAvailable = NetworkUtil.isNetworkAvailable();
        // With a network the guide is shown and any error view hidden; without one the reverse.
        if (networkAvailable) {

            if (mGuideView != null && mGuideView.getVisibility() != View.VISIBLE) {
                mGuideView.setVisibility(View.VISIBLE);
            }

            if (netErrorView != null && netErrorView.getVisibility() == View.VISIBLE) {
                netErrorView.setVisibility(View.GONE);
            }

        } else {

            if (netErrorView != null && netErrorView.getVisibility() != View.VISIBLE) {
                netErrorView.setVisibility(View.VISIBLE);
            }

            if (mGuideView != null && mGuideView.getVisibility() == View.VISIBLE) {
                mGuideView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Called whenever a section gets data: shows the content list and hides both the guide and the
     * error view.
     */
    public void hideGuideView() {
        Logger.i("QplayContentFragment", "hideGuideView");
        if (qplayContentView != null && qplayContentView.getVisibility() != View.VISIBLE) {
            qplayContentView.setVisibility(View.VISIBLE);
        }
        if (mGuideView != null && mGuideView.getVisibility() == View.VISIBLE) {
            mGuideView.setVisibility(View.GONE);
        }

        if (netErrorView != null && netErrorView.getVisibility() == View.VISIBLE) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoading(boolean hasCache) {
        Logger.i("QplayContentFragment", "showQplayContentView() called with: hasCache = [" + hasCache + "]");
        // The flag is stored on the shared task, so if two calls come before it runs, only the
        // later value is used.
        netErrorTask.setNetworkOk(hasCache);
        mainHandler.post(netErrorTask);
    }

    @Override
    public void showLocalList(List<DeviceFirmware> rankList) {
        Logger.i("QplayContentFragment", "updateRankView: ");
        rankTask.setRankList(rankList);
        mainHandler.post(rankTask);

    }

    @Override
    public void showSongList(List<MusicInfo> aidlRankList) {
        Logger.i("QplayContentFragment", "updateAidlRankView: ");
        rankTask.setAidlRankList(aidlRankList);
        mainHandler.post(rankTask);
    }

    /**
     * One instance is reused for both rank paths; each setter keeps the other path's list, and run
     * reads whichever list RomChecker.isSupported() selects.
     */
    private class RankUpdateTask implements Runnable {
        private List<DeviceFirmware> rankList;
        private List<MusicInfo> aidlRankList;

        public void setRankList(List<DeviceFirmware> rankList) {
            this.rankList = rankList;
        }

        public void setAidlRankList(List<MusicInfo> aidlRankList) {
            this.aidlRankList = aidlRankList;
        }

        @Override
        public void run() {
            if (rankView == null) {
                return;
            }

            if (RomChecker.isSupported()) {
                // The rank section needs more than six entries, that is at least seven, and shows
                // only the first six. Six or fewer hides the section through hideRankView().
                if (aidlRankList != null && !aidlRankList.isEmpty() && aidlRankList.size() > 6) {
                    // The accepted list becomes the fragment's copy; the adapter gets a subList
                    // view of its first six entries, not a copy.
                    QplayContentFragment.this.aidlRankList = aidlRankList;
                    if (rankView.getVisibility() != View.VISIBLE) {
                        rankView.setVisibility(View.VISIBLE);
                        // The guide is hidden only on the change to visible, not on every refresh.
                        hideGuideView();
                    }
                    aidlRankAdapter.setMusicList(QplayContentFragment.this.aidlRankList.subList(0, 6));
                    // Selection is cleared on each new list so no old highlight carries over to
                    // the new entries.
                    aidlRankAdapter.clearSelection();
                    aidlRankAdapter.notifyDataSetChanged();
                } else {
                    // hideRankView() hides the rank section through another posted message.
                    QplayContentFragment.this.hideRankView();
                }
            } else {
                // Same more-than-six rule as the other path; example: seven entries show entries 0
                // to 5, six entries hide the section.
                if (rankList != null && !rankList.isEmpty() && rankList.size() > 6) {
                    QplayContentFragment.this.rankList = rankList;
                    if (rankView.getVisibility() != View.VISIBLE) {
                        rankView.setVisibility(View.VISIBLE);
                        hideGuideView();
                    }

                    rankAdapter.setRankItems(QplayContentFragment.this.rankList.subList(0, 6));
                    rankAdapter.notifyDataSetChanged();
                } else {
                    QplayContentFragment.this.hideRankView();
                }
            }
        }
    }

    /**
     * Shared task posted by showLocalList and showSongList and removed by onDestroyView.
     */
    private RankUpdateTask rankTask = new RankUpdateTask();

    @Override
    public void hideRankView() {
        Logger.i("QplayContentFragment", "hideRankView");
        // Posted, so the section hides on a later main-thread message rather than during the
        // caller's run.
        this.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (QplayContentFragment.this.rankView != null
                        && QplayContentFragment.this.rankView.getVisibility() == View.VISIBLE) {
                    QplayContentFragment.this.rankView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reused for both online paths like RankUpdateTask; its run only posts a second runnable, so
     * the views change one message after the task itself runs.
     */
    private class OnlineUpdateTask implements Runnable {

        private List<DeviceFirmware> onlineList;
        private List<MusicInfo> aidlOnlineList;

        public void setOnlineList(List<DeviceFirmware> onlineList) {
            this.onlineList = onlineList;
        }

        public void setAidlOnlineList(List<MusicInfo> aidlOnlineList) {
            this.aidlOnlineList = aidlOnlineList;
        }

        @Override
        public void run() {
            QplayContentFragment.this.mainHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (onlineView == null) {
                        return;
                    } else {
                        if (RomChecker.isSupported()) {
                            // This section needs at least six entries, while ranks need more than
                            // six: exactly six entries show the online tiles but hide the rank
                            // grid.
                            if (aidlOnlineList != null && !aidlOnlineList.isEmpty()
                                    && aidlOnlineList.size() >= 6) {
                                QplayContentFragment.this.aidlOnlineList = aidlOnlineList;
                                // Runs inline and reads the fragment field set just above, so the
                                // six titles are set before the section is shown.
                                showAidlOnLineTitle();
                                // Rechecked because the views can be unbound between the outer
                                // check and here.
                                if (onlineView == null) {
                                    return;
                                }
                                if (onlineView.getVisibility() != View.VISIBLE) {
                                    onlineView.setVisibility(View.VISIBLE);
                                    hideGuideView();
                                }
                            } else {
                                // Fewer than six entries, or none, hides the online section
                                // through another posted message.
                                onCleared();
                            }
                        } else {
                            if (onlineList != null && !onlineList.isEmpty() && onlineList.size() >= 6) {
                                QplayContentFragment.this.onlineList = onlineList;
                                // Unlike the other path, showOnLineTitle posts its work, so these
                                // titles are set after this runnable shows the section.
                                showOnLineTitle();
                                if (onlineView == null) {
                                    return;
                                }
                                if (onlineView.getVisibility() != View.VISIBLE) {
                                    onlineView.setVisibility(View.VISIBLE);
                                    hideGuideView();
                                }
                            } else {
                                onCleared();
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Shared task posted by showFavorites and showPlaylist and removed by onDestroyView.
     */
    private OnlineUpdateTask onlineTask = new OnlineUpdateTask();

    @Override
    public void showFavorites(List<DeviceFirmware> onlineList) {
        Logger.i("QplayContentFragment", "updateOnLineView");
        onlineTask.setOnlineList(onlineList);
        mainHandler.post(onlineTask);
    }

    @Override
    public void showPlaylist(List<MusicInfo> aidlOnlineList) {
        Logger.i("QplayContentFragment", "updateAidlOnLineView: ");
        onlineTask.setAidlOnlineList(aidlOnlineList);
        mainHandler.post(onlineTask);
    }

    @Override
    public void onCleared() {
        Logger.i("QplayContentFragment", "hideOnlieView");
        this.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (QplayContentFragment.this.onlineView != null
                        && QplayContentFragment.this.onlineView.getVisibility() == View.VISIBLE) {
                    QplayContentFragment.this.onlineView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Fills the six tile names from getVersion() of the first six DeviceFirmware entries, reading
     * the fragment's onlineList when the posted runnable runs.
     */
    public void showOnLineTitle() {
        Logger.i("QplayContentFragment", "showOnLineTitle");
        this.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                DeviceFirmware device;
                if (tvNameOne == null) {
                    return;
                }
                if (onlineList == null) {
                    return;
                }

                // With fewer than six entries no title changes; example: five entries leave all
                // six tiles with their old text.
                if (onlineList.size()<6) {
                    return;
                }

                // A null entry or an empty name leaves that tile's previous text rather than
                // clearing it.
                device = onlineList.get(0);
                if (device != null) {
                    String deviceName = device.getVersion();
                    if (!TextUtils.isEmpty(deviceName) && tvNameOne != null) {
                        tvNameOne.setText(deviceName);
                    }
                }


                device = onlineList.get(1);
                if (device != null) {
                    String deviceName = device.getVersion();
                    if (!TextUtils.isEmpty(deviceName) && tvNameTwo != null) {
                        tvNameTwo.setText(deviceName);
                    }
                }


                device = onlineList.get(2);
                if (device != null) {
                    String deviceName = device.getVersion();
                    if (!TextUtils.isEmpty(deviceName) && tvNameThree != null) {
                        tvNameThree.setText(deviceName);
                    }
                }


                device = onlineList.get(3);
                if (device != null) {
                    String deviceName = device.getVersion();
                    if (!TextUtils.isEmpty(deviceName) && tvNameFour != null) {
                        tvNameFour.setText(deviceName);
                    }
                }


                device = onlineList.get(4);
                if (device != null) {
                    String deviceName = device.getVersion();
                    if (!TextUtils.isEmpty(deviceName) && tvNameFive != null) {
                        tvNameFive.setText(deviceName);
                    }
                }


                device = onlineList.get(5);
                if (device != null) {
                    String deviceName = device.getVersion();
                    if (!TextUtils.isEmpty(deviceName) && tvNameSixe != null) {
                        tvNameSixe.setText(deviceName);
                    }
                }


            }
        });
    }

    /**
     * Same fill as showOnLineTitle but from getSongName(), and it runs at once on the caller's
     * thread, which from OnlineUpdateTask is the main thread.
     */
    public void showAidlOnLineTitle() {
        Logger.i("QplayContentFragment", "showAidlOnLineTitle");
        if (tvNameOne == null) {
            return;
        }
        if (aidlOnlineList == null) {
            return;
        }
        // Fewer than six entries changes no title, matching the size check in OnlineUpdateTask.
        if (aidlOnlineList.size()<6) {
            return;
        }

        // Null entries and empty names are skipped, so the tile keeps whatever it showed before.
        MusicInfo musicInfo = aidlOnlineList.get(0);
        if (musicInfo != null) {
            String MusicName = musicInfo.getSongName();
            if (!TextUtils.isEmpty(MusicName) && tvNameOne != null) {
                tvNameOne.setText(MusicName);
            }
        }


        musicInfo = aidlOnlineList.get(1);
        if (musicInfo != null) {
            String MusicName = musicInfo.getSongName();
            if (!TextUtils.isEmpty(MusicName) && tvNameTwo != null) {
                tvNameTwo.setText(MusicName);
            }
        }


        musicInfo = aidlOnlineList.get(2);
        if (musicInfo != null) {
            String MusicName = musicInfo.getSongName();
            if (!TextUtils.isEmpty(MusicName) && tvNameThree != null) {
                tvNameThree.setText(MusicName);
            }
        }


        musicInfo = aidlOnlineList.get(3);
        if (musicInfo != null) {
            String MusicName = musicInfo.getSongName();
            if (!TextUtils.isEmpty(MusicName) && tvNameFour != null) {
                tvNameFour.setText(MusicName);
            }
        }


        musicInfo = aidlOnlineList.get(4);
        if (musicInfo != null) {
            String MusicName = musicInfo.getSongName();
            if (!TextUtils.isEmpty(MusicName) && tvNameFive != null) {
                tvNameFive.setText(MusicName);
            }
        }


        musicInfo = aidlOnlineList.get(5);
        if (musicInfo != null) {
            String MusicName = musicInfo.getSongName();
            if (!TextUtils.isEmpty(MusicName) && tvNameSixe != null) {
                tvNameSixe.setText(MusicName);
            }
        }

    }

    private void resetRankState() {
    }

    /**
     * Used before a tile starts loading and on every pause request, so at most one tile spins at a
     * time.
     */
    private void resetLoadingState() {
        resetRankState();
        stopLoadingAnimations();
    }

    /**
     * Animators are paused, not cancelled, so the same six stay ready for onViewClicked to start
     * again; cancel happens only in onDestroyView.
     */
    private void stopLoadingAnimations() {
        for (ObjectAnimator animator : loadingAnimators) {
            animator.pause();
        }
        // Rotation is reset by hand because pausing leaves each icon at whatever angle it had
        // reached.
        ivLoadingOne.setRotation(0);
        ivLoadingOne.setImageResource(R.drawable.ic_more_play);
        ivLoadingTwo.setRotation(0);
        ivLoadingTwo.setImageResource(R.drawable.ic_more_play);
        ivLoadingThree.setRotation(0);
        ivLoadingThree.setImageResource(R.drawable.ic_more_play);
        ivLoadingFour.setRotation(0);
        ivLoadingFour.setImageResource(R.drawable.ic_more_play);
        ivLoadingFive.setRotation(0);
        ivLoadingFive.setImageResource(R.drawable.ic_more_play);
        ivLoadingSix.setRotation(0);
        ivLoadingSix.setImageResource(R.drawable.ic_more_play);
    }

    /**
     * Reused for both person paths; unlike ranks, any non-empty list is shown, trimmed to its
     * first six entries.
     */
    private class PersonUpdateTask implements Runnable {
        private List<DeviceFirmware> personList;
        private List<MusicInfo> aidlPersonList;

        public void setPersonList(List<DeviceFirmware> personList) {
            this.personList = personList;
        }

        public void setAidlPersonList(List<MusicInfo> aidlPersonList) {
            this.aidlPersonList = aidlPersonList;
        }

        @Override
        public void run() {
            if (personView == null) {
                return;
            }
            if (RomChecker.isSupported()) {
                if (aidlPersonList != null && !aidlPersonList.isEmpty()) {
                    QplayContentFragment.this.aidlPersonList = aidlPersonList;
                    if (QplayContentFragment.this.personView != null
                            && QplayContentFragment.this.personView.getVisibility() != View.VISIBLE) {
                        QplayContentFragment.this.personView.setVisibility(View.VISIBLE);
                        Logger.i("QplayContentFragment", "updateAidlPersonView run: do hide 1");
                        hideGuideView();
                    }

                    List<MusicInfo> musicList = new ArrayList<>();
                    // Example: nine entries show the first six through a subList view; four
                    // entries show all four.
                    if (QplayContentFragment.this.aidlPersonList.size() >= 6) {
                        musicList = QplayContentFragment.this.aidlPersonList.subList(0, 6);
                    } else {
                        musicList = QplayContentFragment.this.aidlPersonList;
                    }

                    aidlPersonAdapter.setMusicItems(musicList);
                    aidlPersonAdapter.clearSelection();
                    aidlPersonAdapter.notifyDataSetChanged();
                    Logger.i("QplayContentFragment", "updateAidlPersonView run: do show 3");
                } else {
                    Logger.i("QplayContentFragment", "updateAidlPersonView run: do hide 2");
                    // A null or empty list hides the person section through another posted
                    // message.
                    QplayContentFragment.this.onEmpty();
                }
            } else if (personList != null && !personList.isEmpty()) {
                QplayContentFragment.this.personList = personList;
                if (QplayContentFragment.this.personView != null
                        && QplayContentFragment.this.personView.getVisibility() != View.VISIBLE) {
                    QplayContentFragment.this.personView.setVisibility(View.VISIBLE);
                    hideGuideView();
                }

                // This local shadows the task's own personList field, so the fragment's copy is
                // read through QplayContentFragment.this in the lines after it.
                List<DeviceFirmware> personList = new ArrayList<>();
                if (QplayContentFragment.this.personList.size() >= 6) {
                    personList = QplayContentFragment.this.personList.subList(0, 6);
                } else {
                    personList = QplayContentFragment.this.personList;
                }
                personAdapter.setPersons(personList);
                personAdapter.notifyDataSetChanged();
            } else {
                QplayContentFragment.this.onEmpty();
            }
        }
    }

    private class EmptyTask implements Runnable {
        @Override
        public void run() {

        }
    }

    private QplayContentFragment.EmptyTask emptyTask = new QplayContentFragment.EmptyTask();
    /**
     * Shared task posted by showDownloads and showHistory and removed by onDestroyView.
     */
    private PersonUpdateTask personTask = new PersonUpdateTask();

    @Override
    public void showDownloads(List<DeviceFirmware> personList) {
        Logger.i("QplayContentFragment", "updatePersonView");
        personTask.setPersonList(personList);
        mainHandler.post(personTask);
    }

    @Override
    public void showHistory(List<MusicInfo> aidlPersonList) {
        Logger.i("QplayContentFragment", "updateAidlPersonView");
        personTask.setAidlPersonList(aidlPersonList);
        mainHandler.post(personTask);
    }

    @Override
    public void onEmpty() {
        Logger.i("QplayContentFragment", "hidePersonView: ");
        // Posted, so the hide lands after any update already queued on the main thread.
        this.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (QplayContentFragment.this.personView != null
                        && QplayContentFragment.this.personView.getVisibility() == View.VISIBLE) {
                    QplayContentFragment.this.personView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Listens to MusicPlayListManager; on a pause request it clears the per-item play state and
     * the loading icons on the main thread.
     */
    EmptyMusicPlayerListener playStatusListener = new EmptyMusicPlayerListener() {
        @Override
        public void onPauseRequest() {
            super.onPauseRequest();
            Logger.i("QplayContentFragment", "musicStatusAdapter isPlaying: ");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Loops over the lists last accepted by the update tasks; they start empty, so
                    // a pause before any data changes nothing here.
                    for (DeviceFirmware firmware : rankList) {
                        firmware.setVerified(false);
                    }
                    for (DeviceFirmware firmware : personList) {
                        firmware.setVerified(false);
                    }

                    // Only the person MusicInfo entries have buffering cleared; the MusicInfo rank
                    // list is handled only through clearSelection below.
                    for (MusicInfo musicInfo : aidlPersonList) {
                        musicInfo.setBuffering(false);
                    }

                    // Only the adapter pair attached in setupRecyclerViews is cleared and redrawn.
                    if (RomChecker.isSupported()) {
                        aidlRankAdapter.clearSelection();
                        aidlRankAdapter.notifyDataSetChanged();
                        aidlPersonAdapter.clearSelection();
                        aidlPersonAdapter.notifyDataSetChanged();
                    } else {
                        rankAdapter.clearSelection();
                        rankAdapter.notifyDataSetChanged();
                        personAdapter.clearSelection();
                        personAdapter.notifyDataSetChanged();
                    }
                    QplayContentFragment.this.resetLoadingState();

                }
            });


        }
    };

    /**
     * Shared task posted by setLoading and removed by onDestroyView.
     */
    private QplayContentFragment.NetErrorUpdateTask netErrorTask = new QplayContentFragment.NetErrorUpdateTask();
    private MusicPlayListManager musicStateManager;

    /**
     * Decides between the error view and the content list; like OnlineUpdateTask, its run posts
     * the real work as a second message.
     */
    private class NetErrorUpdateTask implements Runnable {
        private boolean networkOk;

        public void setNetworkOk(boolean networkOk) {
            this.networkOk = networkOk;
        }

        @Override
        public void run() {
            QplayContentFragment.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The error view appears only when there is no cache and no network; example:
                    // hasCache false with the network up falls to the else branch and shows the
                    // content.
                    if(!NetErrorUpdateTask.this.networkOk && !NetworkUtil.isNetworkAvailable()) {
                        if(!NetworkUtil.isNetworkAvailable()
                                && QplayContentFragment.this.netErrorView != null
                                && QplayContentFragment.this.netErrorView.getVisibility() != View.VISIBLE) {
                            QplayContentFragment.this.netErrorView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Otherwise content is shown and the guide and error views are hidden, as
                        // in hideGuideView.
                        if(QplayContentFragment.this.qplayContentView != null
                                && QplayContentFragment.this.qplayContentView.getVisibility() != View.VISIBLE) {
                            QplayContentFragment.this.qplayContentView.setVisibility(View.VISIBLE);
                        }

                        if(QplayContentFragment.this.mGuideView != null
                                && QplayContentFragment.this.mGuideView.getVisibility() == View.VISIBLE) {
                            QplayContentFragment.this.mGuideView.setVisibility(View.GONE);
                        }

                        if(QplayContentFragment.this.netErrorView != null
                                && QplayContentFragment.this.netErrorView.getVisibility() == View.VISIBLE) {
                            QplayContentFragment.this.netErrorView.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }
    }


    /**
     * Start at zero so the first call always passes the 200 ms check.
     */
    private long lastInstallDialogTime = 0L;
    private long lastRetryDialogTime = 0L;

    @Override
    public void onRefresh() {
        Logger.i("QplayContentFragment", "showQplayDialog");
        // Throttle: example, a call at 1000 ms is shown, one at 1150 ms is ignored (150 is not
        // over 200), one at 1250 ms is shown. The time is taken when the dialog is posted, not
        // when it appears.
        if (System.currentTimeMillis() - lastInstallDialogTime > 200) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A new dialog each time, held in a final local so its own buttons dismiss it.
                    final ConfirmDialog dialog = new ConfirmDialog(getHostActivity(),
                            com.dorbevan.lanrovio.ui.R.style.TransparentDialog);
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            Uri uri = Uri.parse("https://y.qq.com/apg/463/index.html");
                            // ACTION_VIEW hands the URI to whatever app the system picks to open
                            // it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    // The dialog is shown first and its texts and confirm color are set on it
                    // afterwards.
                    dialog.showForActivity(getHostActivity());

                    dialog.setConfirmText("安装");
                    dialog.setConfirmColor(getResources().getColor(R.color.color_standard));
                    dialog.setCancelText("取消");
                    dialog.setContent("播放音乐需要先连接QQ音乐，\n请先安装QQ音乐");
                }
            });
            lastInstallDialogTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRetry() {
        Logger.i("QplayContentFragment", "showRetryDialog: ");
        // Same 200 ms throttle as onRefresh, with its own timestamp, so install and retry dialogs
        // do not block each other.
        if (System.currentTimeMillis() - lastRetryDialogTime > 200) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Dismisses any earlier retry dialog so only the newest one is on screen.
                    if (retryDialog != null) {
                        retryDialog.dismiss();
                    }
                    retryDialog = new ConfirmDialog(getHostActivity(), com.dorbevan.lanrovio.ui.R.style.TransparentDialog);

                    retryDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            retryDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // Confirm retries the connection through the presenter, then closes
                            // the dialog; nothing is retried when no presenter exists.
                            if (presenter != null) {
                                ((QplayContentPresenter) presenter).startConnection();
                            }
                            retryDialog.dismiss();
                        }
                    });
                    retryDialog.showForActivity(getHostActivity());

                    retryDialog.setConfirmText("重试");
                    retryDialog.setConfirmColor(getResources().getColor(R.color.color_standard));
                    retryDialog.setCancelText("取消");
                    retryDialog.setContent("连接失败 \n可以重启QQ音乐后，\n再重试连接。");
                }
            });
            lastRetryDialogTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onError() {
        Logger.i("QplayContentFragment", "hideRetryDialog: ");
        // Runs at once, not posted, and does nothing when no retry dialog exists or it is already
        // closed.
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
    }

    @Override
    public void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener listener,
            PlaybackManager.PlaybackListener dialogListener) {
        Logger.i("QplayContentFragment", "showNetWorkDialog() called with: listener = [" + listener + "], dialogListener = [" + dialogListener + "]");
        // The host is cast to MusicActivity; getActivity() returns null once the fragment is
        // detached, and then the request is dropped.
        MusicActivity activity = (MusicActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The caller's listener is wrapped so each button forwards to it; the playback listener is
        // passed through unchanged.
        activity.playWithNetworkCheck(new MusicNetworkDialog.NetworkDialogListener() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onConfirm() {
                listener.onConfirm();
            }
        }, dialogListener);
    }

    /**
     * Spaces a grid so the gap between neighbouring columns is itemSize and the outer edges get
     * none; here itemSize is the dpOffset from setupRecyclerViews.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int itemSize;
        private int topOffset;
        private int bottomOffset;
        private int columns;

        public GridSpacingDecoration(int itemSize, int columns) {
            this.columns = columns;
            this.itemSize = itemSize;
            // The vertical gap is split across an item's top and bottom; example: itemSize 9 gives
            // top 4 and bottom 5, so rows sit 9 apart.
            this.topOffset = itemSize / 2;
            this.bottomOffset = itemSize - topOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // The column comes from the adapter position modulo the column count, so each item is
            // assumed to fill one cell.
            int index = parent.getChildAdapterPosition(view) % this.columns;
            outRect.top = topOffset;
            outRect.bottom = bottomOffset;
            // Integer math, multiply before divide. Example with itemSize 9 and 3 columns: left is
            // 0, 3, 6 and right is 6, 3, 0, so each inner gap is 6 + 3 = 9 and both outer edges
            // are 0.
            outRect.left = itemSize * index / columns;
            outRect.right = itemSize - (index + 1) * itemSize / columns;
        }
    }

}
