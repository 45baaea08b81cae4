/*
 * Shows online music entries for one category, chosen by a type code passed in the navigation
 * bundle. The bundle may also carry a ready list: if it is non-empty it is shown directly,
 * otherwise the presenter is asked to load data and hands results back through showList. Both
 * paths group DeviceFirmware items into rows of up to three in pagedMusicList, which the adapter
 * reads, and then end the pull-to-load state. Row clicks go back to the presenter. A voice icon
 * animation runs only on high-end devices and is stopped and restarted in the pause, resume and
 * destroy callbacks.
 */
package com.dorbevan.lanrovio.music.page;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.QplayMoreRankMusicAdapter;
import com.dorbevan.lanrovio.music.more.QplayRankContract;
import com.dorbevan.lanrovio.music.more.QplayRankMoreListPresenter;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

public class QplayRankMoreFragment extends BasePresenterFragment implements QplayRankContract.QplayRankView {

    @BindView(R.id.iv_voice)
    MaterialImageView mVoiceIcon;
    @BindView(R.id.tv_category_title)
    TextView tvCategoryTitle;
    @BindView(R.id.recycler_view_more)
    PullLoadMoreRecyclerWithHeaderView mRecyclerView;
    /**
     * Holds the binding made in onCreateView; onDestroyView unbinds it, after which the bound view
     * fields are null.
     */
    Unbinder binding;

    private VoiceAnimationRunnable voiceAnimation;
    /**
     * Set only once VoiceAnimationRunnable has run, so it stays null on devices that are not high
     * end, or if the view is torn down before the 1.5 second delay ends.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Category code from the bundle: 0, 1 and 3 each set a title, and any other value leaves the
     * laid-out title text and showTitle false.
     */
    private int qplayType;
    /**
     * Entries handed over in the bundle; may be null or empty, in which case data is fetched
     * instead.
     */
    private List<DeviceFirmware> musicList = new ArrayList<>();
    /**
     * Rows of at most three entries each; the adapter holds this same list object, so it is only
     * cleared and appended to, never replaced, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<List<DeviceFirmware>> pagedMusicList = new ArrayList<>();
    private int pageIndex = 0;
    private boolean showTitle = false;
    /**
     * Assigned only in buildPresenter; the row click listener and the fetch branch of initViews
     * dereference it, so createPresenter must have run before either is reached.
     */
    private QplayRankMoreListPresenter rankPresenter;
    private QplayMoreRankMusicAdapter adapter;

    @Override
    protected void onBundleReceived(NodeFragmentBundle argc) {
        super.onBundleReceived(argc);
        // The cast is unchecked; a list of another element type would only fail later, when items
        // are read.
        qplayType = argc.getInt("QPLAY_TYPE");
        musicList = (List<DeviceFirmware>) argc.getObject("QPLAY_LIST");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = View.inflate(getContext(), R.layout.fragment_qplay_more_music, null);
        binding = ButterKnife.bind(this, contentView);

        return contentView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        Logger.d("QplayRankMoreFragment", "type ===" + qplayType);
        pageIndex = 0;
        // Only these three codes set a title; for any other code showTitle stays false when it is
        // passed to the adapter.
        switch (qplayType) {
            case 0:
                showTitle = true;
                tvCategoryTitle.setText("排行榜");
                break;
            case 1:
                showTitle = true;
                tvCategoryTitle.setText("在线歌单");
                break;
            case 3:
                showTitle = true;
                tvCategoryTitle.setText("在线电台");
                break;
        }

        // Push and pull refresh are both turned off, so in this code the only data request is the
        // one made below.
        mRecyclerView.setLinearLayout();
        adapter = new QplayMoreRankMusicAdapter(getHostActivity(), pagedMusicList,qplayType,showTitle);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setPushRefreshEnable(false);

        mRecyclerView.setPullRefreshEnable(false);

        mRecyclerView.setHeaderView(null);
        adapter.setOnRankClickListener(new QplayMoreRankMusicAdapter.OnRankClickListener() {
            @Override
            public void onClick(DeviceFirmware music) {
                Logger.d("QplayRankMoreFragment", "onClick :");
                rankPresenter.onClickOnlineList(music);
            }
        });
        // Cleared before filling so that a recreated view on the same fragment does not append the
        // same rows a second time.
        pagedMusicList.clear();
        if (musicList != null && musicList.size() > 0) {
            showCachedPageMusic(true, 0, musicList);
        } else {
            // Fetches with the arguments 0 and 50; results come back through showList, which
            // appends them as rows.
            rankPresenter.loadQplayData(qplayType, 0,50);
        }
        // The animated icon starts 1.5 seconds after the view is built, and only on high-end
        // devices; onDestroyView removes the runnable if it is still pending.
        if (DevicePerformance.isHighEnd()) {
            voiceAnimation = new VoiceAnimationRunnable();
            mVoiceIcon.postDelayed(voiceAnimation, 1500);
        }
    }


    @Override
    public void setPresenter(QplayRankContract.QplayRankPresenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * Keeps its own typed reference to the presenter as well as returning it to the base class;
     * initViews needs that reference to call loadQplayData and onClickOnlineList.
     */
    protected QplayRankMoreListPresenter buildPresenter() {
        rankPresenter = new QplayRankMoreListPresenter(this);
        return rankPresenter;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Back only sets slide animations on the host container when the host is a MusicActivity; the
     * voice icon closes the voice module when one is registered and otherwise does nothing.
     */
    @OnClick({R.id.iv_back, R.id.iv_voice})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
                ((MusicActivity) getHostActivity()).getFragmentContainer().setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
            }
        } else if (id == R.id.iv_voice) {
            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().close();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The drawable is stopped before unbinding; removing voiceAnimation also covers the case
        // where the 1.5 second post has not yet fired.
        if (animationDrawable != null && DevicePerformance.isHighEnd()) {
            animationDrawable.stop();
        }
        mVoiceIcon.removeCallbacks(voiceAnimation);
        binding.unbind();
    }

    /**
     * Converts presenter results using the given type, then appends them as rows; a null or empty
     * conversion adds no rows and skips the refresh, but the loading state is still ended.
     */
    @Override
    public void showList(int type, List<MusicInfo> musics) {
        Logger.d("QplayRankMoreFragment", "showNextPageMusic");

        List<DeviceFirmware> deviceFirmwareList = new ArrayList<>();
        deviceFirmwareList = QplayConvertUtil.musicInfoToQplayInfo(musics, type);

        List<List<DeviceFirmware>> list = splitIntoRows(deviceFirmwareList);
        if (list != null) {
            pagedMusicList.addAll(list);
            adapter.notifyDataSetChanged();
        }
        showError(1);
    }


    /**
     * Same row grouping as showList, but without conversion, because the entries are already
     * DeviceFirmware.
     */
    public void showCachedPageMusic(boolean fromCache, int type, List<DeviceFirmware> musics) {
        Logger.d("QplayRankMoreFragment", "showNextPageMusic fromCache");

        List<DeviceFirmware> deviceFirmwareList = new ArrayList<>();
        deviceFirmwareList = musics;

        List<List<DeviceFirmware>> list = splitIntoRows(deviceFirmwareList);
        if (list != null) {
            pagedMusicList.addAll(list);
            adapter.notifyDataSetChanged();
        }
        showError(1);
    }


    /**
     * Ends the pull-to-load state after 300 ms; the run re-checks the field because unbinding in
     * onDestroyView can null it during the delay.
     */
    @Override
    public void showError(int error) {
        if (mRecyclerView == null) return;
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView != null) {
                    mRecyclerView.setPullLoadMoreCompleted();
                }
            }
        }, 300);
    }


    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    public void attachPresenter(QplayRankContract.QplayRankPresenter presenter) {

    }

    /**
     * Sets the same slide animations on a MusicActivity host as the back button and key handling
     * do.
     */
    @Override
    public void setLoading(boolean loading) {
        Logger.d("QplayRankMoreFragment", "onConnectLost");
        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).getFragmentContainer().setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
        }
    }

    /**
     * Swaps in the animated silence drawable and starts it. The cast expects that resource to
     * inflate to an AnimationDrawable, and the reference is kept so pause, resume and destroy can
     * stop or restart it.
     */
    private class VoiceAnimationRunnable implements Runnable {

        @Override
        public void run() {
            mVoiceIcon.setImageResource(R.drawable.anim_silence_small);
            if (mVoiceIcon.getDrawable() != null && DevicePerformance.isHighEnd()) {
                animationDrawable = (AnimationDrawable) mVoiceIcon.getDrawable();
                animationDrawable.start();
            }
        }
    }


    /**
     * Groups entries into rows of three, in order, with a shorter last row for any remainder; null
     * or empty input returns null, which callers treat as nothing to add. For 7 entries, intNumber
     * = 3 and finalNumber = 1, so the loop makes rows 0-2 and 3-5 and a last row holds entry 6.
     * For 6 entries, intNumber = 3 and finalNumber = 0, giving two full rows and no extra row.
     */
    private List<List<DeviceFirmware>> splitIntoRows(List<DeviceFirmware> musics) {
        List<List<DeviceFirmware>> resultList = null;
        if (musics != null && musics.size() > 0) {
            resultList = new ArrayList<>();
            int number = musics.size();
            int intNumber = (number / 3) + 1;
            int finalNumber = number % 3;
            Logger.d("QplayRankMoreFragment", "finalNumber== " + finalNumber);
            for (int i = 0; i < intNumber - 1; i++) {

                List<DeviceFirmware> list = new ArrayList<>();
                list.add(musics.get(i * 3));
                list.add(musics.get(i * 3 + 1));
                list.add(musics.get(i * 3 + 2));
                resultList.add(list);
            }
            if (finalNumber == 1) {
                List<DeviceFirmware> list = new ArrayList<>();
                list.add(musics.get(number - 1));
                resultList.add(list);
            } else if (finalNumber == 2) {
                List<DeviceFirmware> list = new ArrayList<>();
                //如果余2
                list.add(musics.get(number - 2));
                list.add(musics.get(number - 1));
                resultList.add(list);
            }
        }

        return resultList;
    }

    /**
     * Sets the slide animations first, then leaves the key result to the base class.
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {

        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).getFragmentContainer().setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    /**
     * Pause and resume act only once the icon animation exists, which happens only on high-end
     * devices.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (animationDrawable != null && DevicePerformance.isHighEnd()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animationDrawable != null && DevicePerformance.isHighEnd()) {
            animationDrawable.start();
        }
    }
}
