/*
 * Hosts the music home screen: four title views over a pager of four content pages. onCreateView
 * binds the views and schedules the voice-icon animation. 100 ms after the view is created, a
 * posted task asks the presenter to load the child pages and moves the pager to the page last
 * stored by scrollToPage. showFragments installs the received pages and keeps the title highlight
 * in step with swipes, while taps on a title move the pager. onResume and onPause start and stop
 * the voice animation, and onDestroyView cancels its pending task and unbinds.
 */
package com.dorbevan.lanrovio.music.page;

import android.animation.Animator;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.MusicTabAdapter;
import com.dorbevan.lanrovio.music.more.HomeContract;
import com.dorbevan.lanrovio.music.more.MusicHomePresenter;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

public class MusicHomeFragment extends BasePresenterFragment implements HomeContract.HomeView {
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.title3)
    TextView title3;
    @BindView(R.id.title4)
    TextView title4;
    @BindView(R.id.vp_music)
    ViewPager vpMusic;
    @BindView(R.id.iv_voice)
    MaterialImageView mVoiceIcon;

    Unbinder unbinder;
    private Handler handler;
    private ArrayList<Animator> animators = new ArrayList<>();

    private AnimationDrawable voiceAnimation;

    private VoiceIconRunnable voiceIconTask;
    /**
     * Page to show once the pages load; scrollToPage sets it and the delayed task in onViewCreated
     * applies it. It defaults to 0.
     */
    private int currentPage = 0;

    /**
     * Empty: this screen reads nothing from the bundle.
     */
    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {

    }

    @Override
    public void setPresenter(HomeContract.HomePresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        handler = new Handler(Looper.getMainLooper());

        View view = View.inflate(getActivity(), R.layout.fragment_music_home, null);
        unbinder = ButterKnife.bind(this, view);
        // Called after binding, so mVoiceIcon is set when the delayed task is posted on it.
        startVoiceAnimation();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page index is read when the task fires 100 ms later, so a scrollToPage call before
        // then still takes effect. Both the presenter and the pager are null-checked before use.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    ((MusicHomePresenter) presenter).loadChildFragments();
                }
                if (vpMusic != null) {
                    vpMusic.setCurrentItem(currentPage, true);
                }
            }
        }, 100);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (voiceAnimation != null && DevicePerformance.isHighEnd()) {
            voiceAnimation.stop();
        }
        // Cancels a pending icon task before unbinding, so it cannot touch the icon afterwards.
        mVoiceIcon.removeCallbacks(voiceIconTask);
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.iv_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The cast throws if the host is not a MusicActivity; a null host skips both the
                // statistics event and finish.
                MusicActivity host = (MusicActivity) getHostActivity();
                if (host != null) {
                    MusicStatistics.reportDefaultEvent(MusicModule.getApplication());
                    host.finish();
                }
                break;
            case R.id.iv_voice:
                // Speech output is stopped before voice input starts; any exception from either
                // step is printed and swallowed, so the click cannot crash the screen.
                try {
                    TtsManager.getInstance().stopAll();
                    if (ModuleRegistry.hasVoiceModule()) {
                        ModuleRegistry.getVoiceModule().start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * The cast requires a MusicHomePresenter.
     */
    public void bindPresenter(HomeContract.HomePresenter presenter) {
        this.presenter = (MusicHomePresenter) presenter;
    }

    /**
     * Returns null, so createPresenter supplies no presenter; loading in onViewCreated then
     * happens only if one has been set through setPresenter.
     */
    protected MusicHomePresenter buildPresenter() {
        return null;
    }


    /**
     * Pages are installed in the order xmly, qplay, fm, local, which differs from the parameter
     * order. Positions 0 to 3 line up with title1 to title4, so title3 shows the fm page and
     * title4 the local page.
     */
    @Override
    public void showFragments(XmlyContentFragment xmlyContentFragment,
                              QplayContentFragment qplayContentFragment,
                              LocalMusicFragment localMusicFragment,
                              FmContentFragment fmContentFragment) {
        List<Fragment> contentFragmentsList = new ArrayList<>();
        contentFragmentsList.add(xmlyContentFragment);
        contentFragmentsList.add(qplayContentFragment);
        contentFragmentsList.add(fmContentFragment);
        contentFragmentsList.add(localMusicFragment);

        MusicTabAdapter adapter = new MusicTabAdapter(getChildFragmentManager(), contentFragmentsList);
        vpMusic.setAdapter(adapter);
        // The limit set here is replaced by 3 at the end of the method; with four pages, that
        // keeps every page alive.
        vpMusic.setOffscreenPageLimit(2);
        vpMusic.setCurrentItem(0);
        // Highlights title1 directly, because the listener added below does not see the initial
        // selection.
        updateTitleSelection(title1);

        vpMusic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions beyond 3 leave the titles unchanged.
                if (position == 0) {
                    updateTitleSelection(title1);
                } else if (position == 1) {
                    updateTitleSelection(title2);
                } else if (position == 2) {
                    updateTitleSelection(title3);
                } else if (position == 3) {
                    updateTitleSelection(title4);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        vpMusic.setOffscreenPageLimit(3);
    }

    /**
     * A selected title becomes 18 sp bold and the others 16 sp normal, since setTextSize with a
     * float uses sp units.
     */
    public void styleTitle(TextView textView, boolean isSelected) {
        int typeFace;
        if (isSelected) {
            textView.setTextSize(18f);
            typeFace = Typeface.BOLD;
        } else {
            textView.setTextSize(16f);
            typeFace = Typeface.NORMAL;
        }
        textView.setTypeface(Typeface.defaultFromStyle(typeFace));
    }

    /**
     * Does nothing on devices that are not high end; otherwise the icon switches to its animation
     * 1.5 s later.
     */
    private void startVoiceAnimation() {
        if (!DevicePerformance.isHighEnd())
            return;
        voiceIconTask = new VoiceIconRunnable();
        mVoiceIcon.postDelayed(voiceIconTask, 1500);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceAnimation != null && DevicePerformance.isHighEnd()) {
            voiceAnimation.stop();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("testArno", "MusicHome onResume: ");
        if (voiceAnimation != null && DevicePerformance.isHighEnd()) {
            voiceAnimation.start();
        }
    }

    /**
     * Highlights the tapped title at once and then moves the pager; when the page actually
     * changes, onPageSelected applies the same highlight again.
     */
    @OnClick({R.id.title1, R.id.title2, R.id.title3, R.id.title4})
    public void onClick(View view) {
        updateTitleSelection(view);
        switch (view.getId()) {
            case R.id.title1:
                vpMusic.setCurrentItem(0);
                break;
            case R.id.title2:
                vpMusic.setCurrentItem(1);
                break;
            case R.id.title3:
                vpMusic.setCurrentItem(2);
                break;
            case R.id.title4:
                vpMusic.setCurrentItem(3);
                break;
        }
    }

    /**
     * Exactly one of the four titles ends up selected, enlarged and bold; an id that matches none
     * of them leaves every title as it was.
     */
    private void updateTitleSelection(View view) {
        int i = view.getId();
        if (i == R.id.title1) {
            title1.setSelected(true);
            title2.setSelected(false);
            title3.setSelected(false);
            title4.setSelected(false);
            styleTitle(title1, true);
            styleTitle(title2, false);
            styleTitle(title3, false);
            styleTitle(title4, false);
        } else if (i == R.id.title2) {
            title1.setSelected(false);
            title2.setSelected(true);
            title3.setSelected(false);
            title4.setSelected(false);
            styleTitle(title1, false);
            styleTitle(title2, true);
            styleTitle(title3, false);
            styleTitle(title4, false);
        } else if (i == R.id.title3) {
            title1.setSelected(false);
            title2.setSelected(false);
            title3.setSelected(true);
            title4.setSelected(false);
            styleTitle(title1, false);
            styleTitle(title2, false);
            styleTitle(title3, true);
            styleTitle(title4, false);
        } else if (i == R.id.title4) {
            title1.setSelected(false);
            title2.setSelected(false);
            title3.setSelected(false);
            title4.setSelected(true);
            styleTitle(title1, false);
            styleTitle(title2, false);
            styleTitle(title3, false);
            styleTitle(title4, true);
        }
    }

    /**
     * Only records the index, which the delayed task in onViewCreated applies; a call after that
     * task has run does not move the pager. For example, scrollToPage(2) before the view is
     * created makes the pager smooth-scroll to the third page 100 ms after onViewCreated.
     */
    public void scrollToPage(int pageIndex) {
        Logger.info(tag, "scrollToPage() called with: pageIndex = [" + pageIndex + "]");
        currentPage = pageIndex;
    }

    /**
     * Swaps the icon to the silence animation and stores it in voiceAnimation so that onResume and
     * onPause can start and stop it; the cast needs the resource to be an AnimationDrawable.
     */
    private class VoiceIconRunnable implements Runnable {
        @Override
        public void run() {
            if (mVoiceIcon != null) {
                mVoiceIcon.setImageResource(R.drawable.anim_silence_small);
                if (mVoiceIcon.getDrawable() != null && DevicePerformance.isHighEnd()) {
                    voiceAnimation = (AnimationDrawable) mVoiceIcon.getDrawable();
                    voiceAnimation.start();
                }
            }
        }
    }
}
