/*
 * Fragment page that lists online songs, loads them from OnlineMusicPresenter ten at a time and
 * hands a tapped position to the presenter. Setup runs in order: onCreateView binds the views and
 * registers dataListener with MusicPlayListManager, then onViewCreated calls initView, which
 * builds the adapter over the shared musicList and requests page 0. The presenter must exist by
 * then, because presenter2 is assigned only in newOnlineMusicPresenter. The presenter answers
 * through showMusicList and showCategory, which update musicList and the load-more footer. On
 * high-end devices a silence animation on the voice icon starts 1.5 seconds after setup and
 * follows pause and resume.
 */
package com.dorbevan.lanrovio.music.page;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.DMHMoreOnlineMusicAdapter;
import com.dorbevan.lanrovio.music.adapter.EmptyMusicPlayerListener;
import com.dorbevan.lanrovio.music.more.MusicListContract;
import com.dorbevan.lanrovio.music.more.OnlineMusicPresenter;
import com.dorbevan.lanrovio.music.playlist.ListDividerDecoration;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

public class DMHOnlineMoreFragment extends BasePresenterFragment implements MusicListContract.View2 {

    @BindView(R.id.iv_voice)
    MaterialImageView mVoiceIcon;
    @BindView(R.id.tv_category_title)
    TextView tvCategoryTitle;
    @BindView(R.id.recycler_view_more)
    PullLoadMoreRecyclerWithHeaderView mRecyclerView;

    private AnimationDrawable animationDrawable;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private SilenceAnimRunnable silenceRunnable;
    private DMHMoreOnlineMusicAdapter adapter;
    private Unbinder unbinder;

    private List<MusicInfo> musicList = new ArrayList<>();
    private OnlineMusicPresenter presenter2;
    private MusicPlayListManager musicPlayerManager;

    /**
     * Last page asked for by load-more; page 0 is the first load.
     */
    private int pageIndex = 0;
    private boolean loadMoreEnabled = false;

    @Override
    public void setPresenter(MusicListContract.Marker2 presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newOnlineMusicPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_dmh_more_music, null);
        unbinder = ButterKnife.bind(this, view);
        musicPlayerManager = MusicPlayListManager.getInstance();
        // Registers dataListener so that pause requests clear the loading marks in the list.
        musicPlayerManager.addListener(dataListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        // Appends a song list carried in the bundle, if there is one, to musicList; initView later
        // builds the adapter on this same list.
        if (((List<MusicInfo>)bundle.getObject("")) != null){
            musicList.addAll((List<MusicInfo>) bundle.getObject(""));
        }
    }

    private void initView() {
        // Paging is reset on every view creation, so a recreated view starts again from page 0.
        pageIndex = 0;
        loadMoreEnabled = true;
        tvCategoryTitle.setText("");
        mRecyclerView.setLinearLayout();
        // The adapter shares the musicList instance, so later changes to the list appear after a
        // notify call without passing the list again.
        adapter = new DMHMoreOnlineMusicAdapter(getHostActivity(), musicList, loadMoreEnabled);
        mRecyclerView.setAdapter(adapter);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(getActivity(), 1);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_music_local_divider));
        mRecyclerView.addItemDecoration(itemDecoration);
        //设置上拉刷新和下拉加载
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(true);
        //初始化列表数据
        presenter2.loadMusicList(0, 10);
        //设置上拉下拉监听
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerWithHeaderView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes the page 0 result replace the old rows rather than follow
                // them.
                musicList.clear();
                presenter2.loadMusicList(0, 10);
            }

            @Override
            public void onLoadMore() {
                adapter.setNoMoreText("");
                // Pre-increment: from pageIndex 0 the first load-more asks for page 1 with 10
                // items, the next one for page 2, and so on; the footer text is blanked while the
                // request runs.
                presenter2.loadMusicList(++pageIndex, 10);
            }
        });
        //设置Item增加，移除动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //启动静音的动画
        if (DevicePerformance.isHighEnd()){
            // Only high-end devices get the delayed silence animation; on other devices
            // silenceRunnable stays null.
            silenceRunnable = new SilenceAnimRunnable();
            mVoiceIcon.postDelayed(silenceRunnable, 1500);
        }

        // A tap marks only the tapped song as buffering, passes the position to the presenter and
        // redraws the list; the statistics report is sent only when the position lies inside
        // musicList.
        adapter.setItemClickListener(position -> {
            Logger.d("DMHOnlineMoreFragment", "onClick : postion" + position);
            adapter.clearLoading();
            adapter.getMusicList().get(position).setBuffering(true);
            presenter2.onClickItem(position);
            if (position > -1 && position < musicList.size()) {
                MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),
                        "",
                        musicList.get(position).getSongName());
            }
            adapter.notifyDataSetChanged();

        });
    }

    /**
     * 创建presenter实例
     */
    protected OnlineMusicPresenter newOnlineMusicPresenter() {
        presenter2 = new OnlineMusicPresenter(this);
        return presenter2;
    }

    @OnClick({R.id.iv_back, R.id.iv_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The slide animations are set on the host's fragment container only when the host
                // is a MusicActivity.
                if(getHostActivity() != null && getHostActivity() instanceof MusicActivity){
                    ((MusicActivity) getHostActivity()).getFragmentContainer().setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
                }
                break;
            case R.id.iv_voice:
                if(ModuleRegistry.hasVoiceModule()){
                    ModuleRegistry.getVoiceModule().close();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animationDrawable != null && DevicePerformance.isHighEnd()) {
            animationDrawable.stop();
        }
        //取消静音动画启动
        mVoiceIcon.removeCallbacks(silenceRunnable);
        // After this the bound view fields are null, which is why showCategory checks
        // mRecyclerView before using it.
        unbinder.unbind();
    }

    /**
     * 设置列表数据
     */
    @Override
    public void showMusicList(List<MusicInfo> musicList, boolean isLoadmore) {
        // When the flag is true the new songs replace the current rows; when it is false they are
        // appended. For example, 10 rows shown plus 10 received with false gives 20 rows.
        if(isLoadmore) {
            this.musicList.clear();
        }

        this.musicList.addAll(musicList);
        // The presenter gets the whole combined list, so it holds the same rows the adapter shows.
        presenter2.setMusicList(this.musicList);
        adapter.notifyDataSetChanged();
        showCategory(1);
    }

    /**
     * 设置每种状态的布局显示
     */
    @Override
    public void showCategory(int state) {
        if (mRecyclerView == null) {
            return;
        }
        // State 1 shows the load-more hint and keeps bottom loading on, state 2 blanks the hint
        // and turns bottom loading off, and state 3 blanks the hint, keeps loading on and shows a
        // network toast; any other value only ends the pending load.
        switch (state) {
            case 1://数据展示页面
                adapter.setNoMoreText("上拉加载更多");
                mRecyclerView.setPushRefreshEnable(true);
                break;
            case 2://没有更多数据时
                adapter.setNoMoreText("");
                mRecyclerView.setPushRefreshEnable(false);
                break;
            case 3:
                adapter.setNoMoreText("");
                mRecyclerView.setPushRefreshEnable(true);
                ToastUtil.show("网络不给力，请稍后再试");
                break;
        }
        // Ends the refresh or load-more indicator after 300 ms; the null check covers the views
        // being unbound during that delay.
        mRecyclerView.postDelayed(() -> {
            if (mRecyclerView != null) {
                mRecyclerView.setPullLoadMoreCompleted();
            }
        }, 300);
    }

    /**
     * 显示网络提示框
     */
    @Override
    public void showNetworkDialog(final MusicNetworkDialog.NetworkDialogListener dialogListener, MusicManager.PlaybackManager.PlaybackListener marker) {
        MusicActivity activity = (MusicActivity) getHostActivity();
        // Hands the network check to the host activity and forwards both dialog callbacks to the
        // caller's listener; without a host nothing happens.
        if (activity != null) {
            activity.playWithNetworkCheck(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onCancel() {
                    dialogListener.onCancel();
                }

                @Override
                public void onConfirm() {
                    dialogListener.onConfirm();
                }
            }, marker);
        }
    }

    @Override
    public void setInputText(String inputText) {

    }

    @Override
    public void setOutputText(String outputText) {

    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Applies the same slide animations as the back button, then lets the base class handle
        // every key code.
        if(getHostActivity() != null && getHostActivity() instanceof MusicActivity){
            ((MusicActivity) getHostActivity()).getFragmentContainer().setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    /**
     * 启动静音动画的Runnable
     */
    private class SilenceAnimRunnable implements Runnable {
        @Override
        public void run() {
            // Swaps in the animated silence drawable and keeps a reference to it so that onPause,
            // onResume and onDestroyView can stop or restart it.
            mVoiceIcon.setImageResource(R.drawable.anim_silence_small);
            if (mVoiceIcon.getDrawable() != null && DevicePerformance.isHighEnd()) {
                animationDrawable = (AnimationDrawable) mVoiceIcon.getDrawable();
                animationDrawable.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    EmptyMusicPlayerListener dataListener = new EmptyMusicPlayerListener() {


        @Override
        public void onPauseRequest() {
            // RecyclerView adapters must be changed on the main thread, so clearing every loading
            // mark and the redraw are posted there.
            mainHandler.post(() -> {
                adapter.clearLoading();
                adapter.notifyDataSetChanged();
            });
        }
    };

    public void bindPresenter(MusicListContract.Marker2 presenter2){

    }
}
