/*
 * Shows a grid of music items passed in through a bundle, titled by list type, with a back icon
 * and a voice icon. onBundleReceived stores the type and list, and initViews reads them when the
 * view is created to set the title, the adapter mode and paging. createPresenter builds the radio
 * presenter and keeps it in presenter5, and item clicks play the tapped entry through it. On
 * high-end devices a delayed task swaps the voice icon to an animated drawable, and pause, resume
 * and destroy stop or restart it. Pressing back, losing the connection or tapping the back icon
 * each pop the fragment with the same slide animation.
 */
package com.dorbevan.lanrovio.music.page;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.R2;
import com.dorbevan.lanrovio.music.adapter.QplayRadioMoreAdapter;
import com.dorbevan.lanrovio.music.more.QplayRadioContract;
import com.dorbevan.lanrovio.music.more.QplayRadioPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.PullLoadMoreRecyclerView;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.modules.ModuleRegistry;

import java.util.List;

public class QplayRadioMoreFragment extends BasePresenterFragment implements QplayRadioContract.QplayRadioView {
    @BindView(R2.id.recycler_view_more)
    PullLoadMoreRecyclerView mRecyclerView;
    @BindView(R2.id.iv_voice)
    MaterialImageView mVoiceIcon;
    @BindView(R2.id.tv_category_title)
    TextView tvCategoryTitle;
    private int qplayType; //0 排行榜 1 在线歌单 3 在线电台
    private QplayRadioMoreAdapter adapter;
    private List<MusicInfo> musicInfos;
    /**
     * Set to true only for types 0, 1 and 3. Any other type keeps it false, which leaves the title
     * unset and turns on push-to-load-more.
     */
    private boolean categoryMode = false;
    /**
     * This task is posted on mVoiceIcon, so onDestroyView removes it from that same view.
     */
    private SilenceAnimationTask silenceTask;
    /**
     * Stays null until SilenceAnimationTask has run on a high-end device, so every lifecycle
     * method checks it for null first.
     */
    private AnimationDrawable silenceDrawable;
    Unbinder unbinder;
    /**
     * Assigned in createRadioPresenter. Item clicks are ignored while it is still null.
     */
    private QplayRadioPresenter presenter5;

    @Override
    public void setPresenter(QplayRadioContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRadioPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent. ButterKnife.bind then fills the @BindView
        // fields and the @OnClick handler, and the unbinder it returns is released in
        // onDestroyView.
        View view = View.inflate(getContext(), R.layout.fragment_qplay_more_radio, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Type 2 or any unlisted value falls to default, so the title keeps its layout text and
        // categoryMode stays false.
        switch (qplayType) {
            case 0: {
                categoryMode = true;
                tvCategoryTitle.setText("排行榜");
                break;
            }
            case 1: {
                categoryMode = true;
                tvCategoryTitle.setText("在线歌单");
                break;
            }
            case 3: {
                categoryMode = true;
                tvCategoryTitle.setText("在线电台");
                break;
            }
            default: {
                break;
            }
        }
        // The icon animation runs only on high-end devices and starts after a 1500 ms delay.
        if (DevicePerformance.isHighEnd()) {
            silenceTask = new SilenceAnimationTask();
            mVoiceIcon.postDelayed(silenceTask, 1500L);
        }

        // The grid has four columns.
        mRecyclerView.setGridLayout(4);
        adapter = new QplayRadioMoreAdapter(getHostActivity(), musicInfos, categoryMode);
        // add header view
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_header, mRecyclerView, false);
        adapter.setHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPullRefreshEnable(false);
        // Category lists never page. Any other type lets the user pull up to load more.
        mRecyclerView.setPushRefreshEnable(!categoryMode);

        adapter.setOnRadioClickListener(new QplayRadioMoreAdapter.OnRadioClickListener() {
            @Override
            public void onClick(int position) {
                if (presenter5 != null) {
                    // position is used directly as an index into musicInfos.
                    presenter5.playRadio(musicInfos.get(position));
                }
            }
        });
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        // initViews reads both values, so they are expected to arrive before onViewCreated. If
        // they don't, qplayType stays 0 and the adapter gets a null list.
        qplayType = bundle.getInt("QPLAY_TYPE");
        musicInfos = (List<MusicInfo>) bundle.getObject("QPLAY_LIST");
        Logger.d("QplayRadioMoreFragment", "musicInfos size :" + musicInfos.size());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending callbacks are removed before unbind, so a task still waiting out its 1500 ms
        // delay cannot touch the icon after it is released.
        if (silenceDrawable != null && DevicePerformance.isHighEnd()) {
            silenceDrawable.stop();
        }
        mVoiceIcon.removeCallbacks(silenceTask);
        unbinder.unbind();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Pops this fragment before the key event passes on to the base class, whose result is
        // returned.
        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).getFragmentContainer().popWithAnimation(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (silenceDrawable != null && DevicePerformance.isHighEnd()) {
            silenceDrawable.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check does not test isHighEnd, because silenceDrawable is only ever set on high-end
        // devices.
        if (silenceDrawable != null) {
            silenceDrawable.start();
        }
    }

    @Override
    public void setInputText(String inputText) {

    }

    @Override
    public void setOutputText(String outputText) {

    }

    @Override
    public void onConnectLost(boolean isByUser) {
        Logger.d("QplayRadioMoreFragment", "onConnectLost() called with: isByUser = [" + isByUser + "]");
        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).getFragmentContainer().popWithAnimation(R.anim.slide_right, R.anim.slide_left);
        }
    }

    @OnClick({R2.id.iv_back, R2.id.iv_voice})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
                ((MusicActivity) getHostActivity()).getFragmentContainer().popWithAnimation(R.anim.slide_right, R.anim.slide_left);
            }
        } else if (id == R.id.iv_voice) {
            // The voice icon closes the voice module, and does nothing if no voice module is
            // registered.
            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().close();
            }
        }
    }

    /**
     * Keeps a typed reference, so item clicks can call playRadio without casting the
     * BasePresenter.
     */
    protected QplayRadioPresenter createRadioPresenter() {
        presenter5 = new QplayRadioPresenter(this);
        return presenter5;
    }

    private class SilenceAnimationTask implements Runnable {
        @Override
        public void run() {
            // getDrawable is cast to AnimationDrawable, so the anim_silence_small resource must
            // inflate to one.
            mVoiceIcon.setImageResource(R.drawable.anim_silence_small);
            if (mVoiceIcon.getDrawable() != null && DevicePerformance.isHighEnd()) {
                silenceDrawable = (AnimationDrawable) mVoiceIcon.getDrawable();
                silenceDrawable.start();
            }
        }
    }

    public void bindPresenter(QplayRadioContract.Presenter presenter) {

    }
}
