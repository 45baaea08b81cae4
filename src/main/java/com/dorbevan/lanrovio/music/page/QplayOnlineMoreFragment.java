/*
 * Shows the "more" online-music page either as a three-column grid (type 0) or as a paged vertical
 * list that loads ten items at a time (type 1), with the type read from the navigation bundle. For
 * type 0 the items also come from that bundle, as MusicInfo entries when RomChecker.isSupported()
 * is true and as DeviceFirmware entries otherwise, and each branch builds its own adapter.
 * onBundleReceived has to run before onViewCreated, and createPresenter before setupByType,
 * because setupByType reads qplayType, the bundled lists and presenter3. Item clicks go to
 * QplayOnlinePresenter, which reports results back through updateLoadState and onMusicListLoaded,
 * while a MusicPlayListManager listener clears the playing highlight on pause.
 */
package com.dorbevan.lanrovio.music.page;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.util.RomChecker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.EmptyMusicPlayerListener;
import com.dorbevan.lanrovio.music.adapter.QplayAidlMoreOnlineMusicAdapter;
import com.dorbevan.lanrovio.music.adapter.QplayMoreOnlineMusicAdapter;
import com.dorbevan.lanrovio.music.more.MusicPageContract2;
import com.dorbevan.lanrovio.music.more.QplayOnlinePresenter;
import com.dorbevan.lanrovio.music.player.PlaybackManager.PlaybackListener;
import com.dorbevan.lanrovio.music.playlist.ListDividerDecoration;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;
import com.dorbevan.lanrovio.utils.DensityUtils;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线音乐更多界面
 */
public class QplayOnlineMoreFragment extends BasePresenterFragment implements MusicPageContract2.View {
    private static final String TAG = "QplayOnlineMoreFragment";
    /**
     * Backing list for the non-AIDL adapter; for type 0 it is replaced by the bundled list, and
     * for type 1 it grows page by page in onMusicListLoaded.
     */
    private List<DeviceFirmware> musicList = new ArrayList<DeviceFirmware>();
    /**
     * Backing list for the AIDL adapter, replaced from the bundle only for type 0 on supported
     * ROMs.
     */
    private List<MusicInfo> aidlMusicList = new ArrayList<MusicInfo>();

    @BindView(R.id.recycler_view)
    PullLoadMoreRecyclerWithHeaderView mRecyclerView;

    @BindView(R.id.tv_category_title)
    TextView tvCategoryTitle;

    @BindView(R.id.iv_voice)
    MaterialImageView mVoiceIcon;

    Unbinder unbinder;

    /**
     * Page type from the bundle key QPLAY_TYPE; 0 selects the grid, 1 the paged list, and 3 only
     * sets the title.
     */
    private int qplayType;
    /**
     * Bound to the main looper so player callbacks can touch adapters from any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AnimationDrawable voiceAnimation;
    /**
     * Kept so onDestroyView can cancel the delayed start of the voice-icon animation.
     */
    private SilenceAnimRunnable silenceIconRunnable;

    private QplayMoreOnlineMusicAdapter adapter;
    private  QplayAidlMoreOnlineMusicAdapter aidlAdapter;
    private QplayOnlinePresenter presenter3;
    /**
     * Zero-based page number for type 1; reset in setupByType and pre-incremented by each
     * load-more.
     */
    private int pageIndex = 0;

    private boolean listShown = false;
    MusicPlayListManager playerManager;

    @Override
    public void setPresenter(MusicPageContract2.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        // newPresenter also stores the instance in presenter3, which the rest of the fragment uses
        // with its concrete type.
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_qplay_more_music, null);
        unbinder = ButterKnife.bind(this, view);
        // The listener registered here is removed in onDestroyView, so each created view registers
        // it exactly once.
        playerManager = MusicPlayListManager.getInstance();
        playerManager.addListener(dataChangeListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupByType();
    }

    private void setupByType() {
        Logger.log(TAG, "type ===" + qplayType);
        // Resets paging so a rebuilt view starts again from the first page.
        pageIndex = 0;
        switch (qplayType) {
            case 0:
                listShown = true;
                tvCategoryTitle.setText("");

                // Two 30 dp margins are taken from the screen width and the rest is split across
                // three columns; for example a 1080 px wide screen at density 3 gives margins of
                // 90 px and itemWidth (1080 - 180) / 3 = 300 px.
                int allPath = DensityUtils.dpToPx(getContext(), 30f);
                int itemWidth = (getResources().getDisplayMetrics()
                        .widthPixels - allPath * 2) / 3;
                // Spacing grows with the item width (300 / 3 / 90 ≈ 1.1 dp in the example), and
                // the item height adds it to keep the cells close to square.
                int spacing = DensityUtils.dpToPx(getContext(),
                        itemWidth / 3f / 90f);
                int itemHeight = itemWidth + spacing;

                GridSpacingItemDecoration mGridSpacingItemDecoration = new GridSpacingItemDecoration(spacing, 3);
                GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
                mRecyclerView.setLayoutManager(manager);
                mRecyclerView.addItemDecoration(mGridSpacingItemDecoration);
                // The grid shows a single fixed list from the bundle, so pull-to-refresh and
                // load-more are both switched off.
                mRecyclerView.setPullRefreshEnable(false);
                mRecyclerView.setPushRefreshEnable(false);

                if (RomChecker.isSupported()){
                    aidlAdapter = new QplayAidlMoreOnlineMusicAdapter(getHostActivity(), aidlMusicList, qplayType, listShown,itemHeight);
                    mRecyclerView.setAdapter(aidlAdapter);
                    if (aidlMusicList != null) {
                        // The bundled list is handed to the presenter at index 0 so later playback
                        // calls can resolve a clicked position against it.
                        presenter3.setAidlMusicList(aidlMusicList, 0);
                        showAidlPageMusicWithCache(qplayType, aidlMusicList);
                    } else {
                        presenter3.loadAidlQplayData(qplayType, 0, 50);
                    }
                    aidlAdapter.setNoMoreText("");
                    aidlAdapter.setOnItemClickListener(new QplayAidlMoreOnlineMusicAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            Logger.log(TAG, "onClick : postion" + position);
                            // Rejects negative positions and an empty or null adapter list before
                            // any item is read.
                            if(position<0||aidlAdapter.getMusicList()==null || aidlAdapter.getMusicList().size()==0){
                                return;
                            }
                            if (position>aidlAdapter.getMusicList().size()-1){
                                return;
                            }

                            // Clears the previous highlight before the clicked item is marked as
                            // buffering, so only one row shows that state.
                            aidlAdapter.clearPlayingState();
                            aidlAdapter.getMusicList().get(position).setBuffering(true);
                            presenter3.playAidlMusicList(position);
                            // Statistics read from the fragment's own list, so the index is
                            // checked again against that list.
                            if (position > -1 && position < aidlMusicList.size()) {
                                if(qplayType == 0) {
                                    MusicStatistics.reportRankName(MusicModule.getApplication(),aidlMusicList.get(position).getSongName());
                                } else {
                                    MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),
                                            "",aidlMusicList.get(position).getSongName());
                                }
                            }

                            // Full refresh, because both the old and the new playing rows change.
                            aidlAdapter.notifyDataSetChanged();
                        }
                    });
                }else{
                    adapter = new QplayMoreOnlineMusicAdapter(getHostActivity(), musicList, qplayType, listShown);
                    mRecyclerView.setAdapter(adapter);
                    if (musicList != null) {
                        presenter3.setMusicList(musicList, 0);
                        showPageMusicWithCache(qplayType, musicList);
                    } else {
                        presenter3.loadQplayData(qplayType, 0, 50);
                    }
                    adapter.setNoMoreText("");
                    adapter.setOnItemClickListener(new QplayMoreOnlineMusicAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int postion) {
                            Logger.log(TAG, "onClick : postion" + postion);
                            // The playing state is cleared even when the position check below
                            // fails, leaving no row highlighted.
                            adapter.clearPlayingState();
                            // Reads the item only if the position is within the adapter's list and
                            // the entry is non-null.
                            if(null!=adapter.getItems()&& adapter.getItems().size()>postion && null!=adapter.getItems().get(postion)){
                                adapter.getItems().get(postion).setVerified(true);
                                presenter3.onClickOnlineList(postion);

                                if (postion > -1 && postion < musicList.size()) {
                                    if(qplayType == 0) {
                                        // In this branch the song name reported to statistics is
                                        // taken from getVersion().
                                        MusicStatistics.reportRankName(MusicModule.getApplication(),musicList.get(postion).getVersion());
                                    } else {
                                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),
                                                "",musicList.get(postion).getVersion());
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                break;
            case 1:
                listShown = true;
                tvCategoryTitle.setText("");
                // Type 1 uses a vertical list with dividers and starts from an empty list, which
                // the presenter fills ten items at a time.
                mRecyclerView.setLinearLayout();
                if (musicList == null)
                    musicList = new ArrayList<DeviceFirmware>();
                // Emptied so a rebuilt view does not show the items of an earlier one next to the
                // newly loaded first page.
                musicList.clear();
                adapter = new QplayMoreOnlineMusicAdapter(getHostActivity(), musicList, qplayType, listShown);
                mRecyclerView.setAdapter(adapter);
                ListDividerDecoration mItemDecoration = new ListDividerDecoration(getActivity(), 1);
                mItemDecoration.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.shape_music_local_divider));
                mRecyclerView.addItemDecoration(mItemDecoration);
                mRecyclerView.setPullRefreshEnable(false);
                mRecyclerView.setPushRefreshEnable(true);
                presenter3.loadQplayData(qplayType, 0, 10);
                mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerWithHeaderView.OnPullLoadMoreListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh drops every loaded item and asks again for page 0.
                        musicList.clear();
                        presenter3.loadQplayData(qplayType, 0, 10);
                    }

                    @Override
                    public void onLoadMore() {
                        adapter.setNoMoreText("");
                        // Pre-increment: after the first page (0), the first load-more requests
                        // page 1, then 2, and so on.
                        presenter3.loadQplayData(qplayType, ++pageIndex, 10);
                    }
                });

                break;
            case 3:
                // Type 3 sets only the title; no layout manager or adapter is attached.
                listShown = true;
                tvCategoryTitle.setText("");
                break;
            default:
                break;
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The idle voice animation starts 1.5 s later and only on devices that DevicePerformance
        // reports as high-end.
        if (DevicePerformance.isHighEnd()) {
            silenceIconRunnable = new SilenceAnimRunnable();
            mVoiceIcon.postDelayed(silenceIconRunnable, 1500);
        }
    }

    protected QplayOnlinePresenter newPresenter() {
        // Keeps the concrete presenter so setupByType can call its type-specific loading and
        // playback methods.
        presenter3 = new QplayOnlinePresenter(this);
        return presenter3;
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        qplayType = bundle.getInt("QPLAY_TYPE");
        // Only the grid page receives its items through the bundle; the other types load them from
        // the presenter.
        if (qplayType != 0) {
            return;
        }
        if (RomChecker.isSupported()){
            // The bundled object is cast without a check, so its element type must match the
            // branch that RomChecker.isSupported() selects.
            aidlMusicList = (List<MusicInfo>) bundle.getObject("QPLAY_LIST");
        }else{
            musicList = (List<DeviceFirmware>) bundle.getObject("QPLAY_LIST");
        }
    }


    @OnClick({R.id.iv_back, R.id.iv_voice})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Sets the right and left slide animations on the host's fragment container when the
            // host is a MusicActivity.
            if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
                ((MusicActivity) getHostActivity()).getFragmentContainer()
                        .setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
            }
        } else if (id == R.id.iv_voice) {
            // Closes the voice module only when the registry reports one.
            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().close();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the frame animation before the view it draws into goes away.
        if (voiceAnimation != null && DevicePerformance.isHighEnd()) {
            voiceAnimation.stop();
        }
        // Cancels the pending start if the view is destroyed within 1.5 s; this has to run before
        // unbind, which clears the bound view fields.
        mVoiceIcon.removeCallbacks(silenceIconRunnable);
        playerManager.removeListener(dataChangeListener);
        unbinder.unbind();
    }

    /**
     * Player callback that resets the playing highlight when a pause is requested.
     */
    EmptyMusicPlayerListener dataChangeListener = new EmptyMusicPlayerListener() {
        @Override
        public void onPauseRequest() {
            // Posted to the main-thread handler because adapters may only be changed on the UI
            // thread.
            handler.post(() -> {
                if (aidlAdapter != null || adapter != null) {
                    // When an AIDL adapter exists it is the only one updated; otherwise the
                    // non-AIDL adapter is.
                    if (aidlAdapter != null){
                        aidlAdapter.clearPlayingState();
                        aidlAdapter.notifyDataSetChanged();
                    }else{
                        adapter.clearPlayingState();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }


    };

    @Override
    public void onMusicListLoaded(int resourceType, List<MusicInfo> response) {
        // Each page of MusicInfo results is converted to DeviceFirmware entries and appended, so
        // pages accumulate in load order.
        musicList.addAll(QplayConvertUtil.musicInfoToQplayInfo(response, resourceType));
        //for cache
        presenter3.setMusicList(musicList, 1);
        adapter.notifyDataSetChanged();
        // The resource type is passed as the action, so a successful type 1 load shows the
        // load-more footer text and keeps load-more enabled.
        updateLoadState(1, resourceType);
    }

    /**
     * The items are already in the list the adapter was built on, so this only logs the size and
     * redraws.
     */
    public void showPageMusicWithCache(int resourceType, List<DeviceFirmware> musicInfos) {
        Logger.log(TAG, "showPageMusicWithCache ,musicInfos size == " + musicInfos.size());
        adapter.notifyDataSetChanged();
    }

    public void showAidlPageMusicWithCache(int resourceType, List<MusicInfo> aidlMusicList) {
        Logger.log(TAG, "showAidlPageMusicWithCache ,musicInfos size == " + aidlMusicList.size());
        // Clears any playing mark left from an earlier view before redrawing the cached entries.
        aidlAdapter.clearPlayingState();
        aidlAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateLoadState(int state, int action) {
        // The view may already be unbound when a late presenter result arrives, so there is
        // nothing to update.
        if (mRecyclerView == null) {
            return;
        }
        // action selects the page type (0 grid, 1 list), and state selects the outcome: 1 keeps
        // load-more on, 2 turns it off, and 3 keeps it on and shows a network-failure toast.
        switch (action) {
            case 0:
                switch (state) {
                    case 1:
                        mRecyclerView.setPushRefreshEnable(true);
                        break;
                    case 2:
                        adapter.setNoMoreText("");
                        mRecyclerView.setPushRefreshEnable(false);
                        break;
                    case 3:
                        mRecyclerView.setPushRefreshEnable(true);
                        ToastUtil.show("网络不给力，请稍后再试");
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (state) {
                    case 1:
                        // Footer prompt that is shown only while more list pages can be loaded.
                        adapter.setNoMoreText("上拉加载更多");
                        mRecyclerView.setPushRefreshEnable(true);
                        break;
                    case 2:
                        adapter.setNoMoreText("");
                        mRecyclerView.setPushRefreshEnable(false);
                        break;
                    case 3:
                        adapter.setNoMoreText("");
                        mRecyclerView.setPushRefreshEnable(true);
                        ToastUtil.show("网络不给力，请稍后再试");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The pull-load spinner is closed 300 ms later, and the check runs again inside the
        // runnable because the view may be unbound by then.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView != null)
                    mRecyclerView.setPullLoadMoreCompleted();
            }
        }, 300);
    }

    /**
     * Part of the contract; this page has no text input, so the call has no effect.
     */
    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }


    @Override
    public void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener listener, PlaybackListener playbackListener) {
        // The host is cast to MusicActivity before the null check, so this page must be hosted by
        // a MusicActivity.
        MusicActivity activity = (MusicActivity) getHostActivity();
        if (activity != null) {
            // Wraps the caller's listener and forwards cancel and confirm unchanged, together with
            // the playback listener.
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
    }

    @Override
    public void onConnectLost() {
        Logger.log(TAG, "onConnectLost");
        // When the connection is lost, the same slide animations as the back button are set on the
        // host container.
        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).getFragmentContainer()
                    .setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
        }
    }

    /**
     * Contract hook with an empty body; the presenter comes from createPresenter.
     */
    public void bindPresenter(MusicPageContract2.Presenter presenter) {

    }


    @Override
    public boolean onFragmentKeyDown(int i, KeyEvent keyEvent) {
        // Sets the slide animations for hardware keys and then lets the base class handle the key.
        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).getFragmentContainer()
                    .setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onFragmentKeyDown(i, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // voiceAnimation is set only after the delayed runnable has run, so before that pause and
        // resume do nothing.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (voiceAnimation != null) {
            voiceAnimation.start();
        }
    }

    /**
     * Delayed task that puts the looping silence drawable on the voice icon and starts it.
     */
    private class SilenceAnimRunnable implements Runnable {

        @Override
        public void run() {
            // The drawable resource must be an animation list, because the cast below assumes an
            // AnimationDrawable.
            mVoiceIcon.setImageResource(R.drawable.anim_silence_small);
            if (mVoiceIcon.getDrawable() != null && DevicePerformance.isHighEnd()) {
                voiceAnimation = (AnimationDrawable) mVoiceIcon.getDrawable();
                voiceAnimation.start();
            }
        }
    }

    /**
     * Spreads the gap between grid columns so that each cell loses the same total width and the
     * columns stay equal.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private int topSpacing;
        private int bottomSpacing;

        public GridSpacingItemDecoration(int spacing, int spanCount) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            // The vertical gap is split between top and bottom, with any odd pixel going to the
            // bottom; for spacing 9, top is 4 and bottom is 5.
            this.topSpacing = spacing / 2;
            this.bottomSpacing = spacing - topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Column index from the adapter position; with 3 spans, positions 0, 3 and 6 fall in
            // column 0.
            int column = parent.getChildAdapterPosition(view) % spanCount;
            outRect.top = (topSpacing);
            outRect.bottom = (bottomSpacing);
            // With spacing 9 and 3 spans, the left/right offsets are 0/6, 3/3 and 6/0 for columns
            // 0 to 2, so each cell gives up 6 px in total.
            outRect.left = (spacing * column / spanCount);
            outRect.right = (spacing - (column + 1) * spacing / spanCount);
        }
    }

}
