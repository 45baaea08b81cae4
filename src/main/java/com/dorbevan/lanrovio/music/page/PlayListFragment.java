/*
 * Shows the current play list as pages of music items in a selector view, and turns item picks and
 * page swipes into presenter commands. The list arrives through onBundleReceived. After the view
 * is inflated and bound, onViewCreated sets up the selector and shows page 0. showMusicPage can
 * later replace the data from any thread by posting the update to the host activity's UI thread.
 * On high-end devices an icon animation starts 800 ms after setup, stops on pause, restarts on
 * resume and stops again in onDestroyView.
 */
package com.dorbevan.lanrovio.music.page;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.common.page.SelectorPagerIndicator;
import com.dorbevan.lanrovio.common.page.listener.PageCheckListener;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.R2;
import com.dorbevan.lanrovio.music.adapter.SelPlayMusicPageAdapter;
import com.dorbevan.lanrovio.music.more.MusicPageContract;
import com.dorbevan.lanrovio.music.more.PlayListPresenter;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;

import java.util.List;

/**
 * 当前播放列表的Fragment
 */
public class PlayListFragment extends BasePresenterFragment implements MusicPageContract.View2 {
    Unbinder unbinder;
    @BindView(R2.id.tv_input_edit)
    TextView tvInputEdit;
    @BindView(R2.id.iv_tip_circle)
    ImageView mVoiceIcon;
    @BindView(R2.id.musicSelectorView)
    CommonSelectorView mSelectorView;//音乐列表

    /**
     * Stays null until AnimationStarter has run, and that only happens on high-end devices, so
     * every lifecycle method checks it before use.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Filled from the bundle in onBundleReceived and shown as page 0 when the view is created.
     */
    private List<MusicInfo> musicList;
    private AnimationStarter animationStarter;

    private SelPlayMusicPageAdapter musicPageAdapter;


    @Override
    public void setPresenter(MusicPageContract.Marker2 presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPlayListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.fragment_play_list, null);
        // Binding must happen here, before onViewCreated, because initSelectorView uses
        // mSelectorView and mVoiceIcon.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here first so that musicPageAdapter exists when
        // showInitialPlayList posts setData.
        initSelectorView();
        showInitialPlayList();
    }

    private void showInitialPlayList() {
        showMusicPage(musicList, 0);
    }

    /**
     * 初始化音乐列表
     */
    private void initSelectorView() {
        musicPageAdapter = new SelPlayMusicPageAdapter(getActivity(), new PageDataListener() {
            @Override
            public void onPageData(int position, Object data) {
                String text;
                MusicInfo info = (MusicInfo) data;
                // position is the slot on the current page, and pos is the item's index in the
                // shared play list manager. A pos of -1 means the item is not in that list, so no
                // command is sent.
                int pos = MusicPlayListManager.getInstance().indexOfMusic(info);
                if(pos != -1){
                    ((PlayListPresenter) presenter).sendMusicCommand("第"+(position+1)+"个");
                    text="music play position:" + pos;
                }else {
                    text="music play failed...";
                }
                Logger.d(tag, text);
            }
        });
        mSelectorView.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.TXT);
        mSelectorView.setAdapter(musicPageAdapter);
        mSelectorView.setOnPageUserScrollerListener(new PageCheckListener() {
            @Override
            public void onPageChecked(int pageIndex, boolean pageChanged) {
                if (pageChanged) {
                    // Used only for the log. A non-negative index is shown 1-based (index 2 logs
                    // 3), and a negative one is logged unchanged. The presenter still gets the raw
                    // pageIndex.
                    int curPage = pageIndex < 0 ? pageIndex : pageIndex + 1;
                    ((PlayListPresenter) presenter).sendPageCommand(pageIndex);
                    Logger.d(tag, "OnPageUser: " + curPage + " ,pageChanged: " + pageChanged, LogLevel.RELEASE);
                } else {
                    Logger.i(tag, "OnPageUser: " + pageIndex + " ,pageChanged: " + pageChanged, LogLevel.RELEASE);
                }
            }
        });
        mSelectorView.setVisibility(View.VISIBLE);
        if (DevicePerformance.isHighEnd()) {
            animationStarter = new AnimationStarter();
            // Posting the starter on the icon lets onDestroyView cancel it with removeCallbacks if
            // the view goes away within the 800 ms.
            mVoiceIcon.postDelayed(animationStarter, 800);
        }
    }

    public void attachPresenter(MusicPageContract.Marker2 presenter) {
        // Throws ClassCastException unless the presenter is a PlayListPresenter, and the casts
        // elsewhere in this class depend on that type.
        this.presenter = (PlayListPresenter) presenter;
    }


    protected PlayListPresenter newPlayListPresenter() {
        return null;
    }


    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        // The unchecked cast assumes the sender stored a List of MusicInfo under this key.
        musicList = (List<MusicInfo>) bundle.getObject("PlayListFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((PlayListPresenter) presenter).resetVoiceSession();
        // The animation stop and the removal of a starter that has not run yet both come before
        // unbinder.unbind(), which clears the bound view fields such as mVoiceIcon.
        if (animationDrawable != null && DevicePerformance.isHighEnd())
            animationDrawable.stop();
        mVoiceIcon.removeCallbacks(animationStarter);
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animationDrawable != null && DevicePerformance.isHighEnd())
            animationDrawable.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animationDrawable != null && DevicePerformance.isHighEnd())
            animationDrawable.stop();
    }

    @OnClick({R2.id.iv_back, R2.id.iv_tip_circle, R2.id.ib_navi_edit})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Only the back button does work here: it ends the voice session.
        if (id == R.id.iv_back) {
            ((PlayListPresenter) presenter).resetVoiceSession();
        } else if (id == R.id.iv_tip_circle) {

        } else if (id == R.id.ib_navi_edit) {

        }
    }

    @Override
    public void setInputText(String content) {

    }

    @Override
    public void setOutputText(String keyWord) {
    }

    private class AnimationStarter implements Runnable {
        @Override
        public void run() {
            // The icon is loaded with the animated drawable, and a reference to it is kept so that
            // onResume, onPause and onDestroyView can control it. The cast requires the resource
            // to be an AnimationDrawable.
            mVoiceIcon.setImageResource(R.drawable.anim_silence_small);
            if (mVoiceIcon.getDrawable() != null && DevicePerformance.isHighEnd()) {
                animationDrawable = (AnimationDrawable) mVoiceIcon.getDrawable();
                animationDrawable.start();
            }
        }
    }

    @Override
    public void showMusicPage(final List<MusicInfo> musicInfos, final int page) {
        final Activity activity = getHostActivity();
        // With no host activity the update is dropped, not queued.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because it changes the adapter and the selector view.
                    musicPageAdapter.setData(musicInfos,50,4,null);
                    mSelectorView.showPageAnimated(page,true);
                }
            });
        }
    }
}
