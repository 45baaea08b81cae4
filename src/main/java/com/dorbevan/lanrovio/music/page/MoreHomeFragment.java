/*
 * Shows a ranked-list screen for one music category: a title, a tab strip and a pager of up to
 * three content pages. onBundleReceived stores the category id and the page count. onViewCreated
 * sets the title, schedules the voice-icon animation and asks the presenter for that many pages.
 * showFragments receives the pages, tags each with a rank type and wires the tabs to the pager.
 * The animated voice icon is shared state: a delayed task creates it, onResume and onPause start
 * and stop it, and onDestroy cancels the task and unbinds the views.
 */
package com.dorbevan.lanrovio.music.page;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.RankTabAdapter;
import com.dorbevan.lanrovio.music.category.MusicConstants;
import com.dorbevan.lanrovio.music.more.XmlyContentMorePresenter;
import com.dorbevan.lanrovio.music.more.XmlyMoreContract;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

public class MoreHomeFragment extends BasePresenterFragment implements XmlyMoreContract.View2 {

    @BindView(R.id.tl_music)
    TabLayout tlMusic;
    @BindView(R.id.vp_music)
    ViewPager vpMusic;
    @BindView(R.id.iv_voice)
    MaterialImageView mVoiceIcon;

    Unbinder unbinder;
    @BindView(R.id.tv_category_title)
    TextView tvCategoryTitle;

    private Handler handler;

    /**
     * Set only by VoiceIconRunnable, so it stays null on devices that are not high end and until
     * that task has run; the lifecycle start and stop calls then do nothing.
     */
    private AnimationDrawable voiceAnimation;

    private VoiceIconRunnable voiceIconTask;
    /**
     * Category id read from the bundle; it keys the title lookup in initView and is passed to each
     * page's setRankType.
     */
    private int categorySource;
    /**
     * Number of pages requested from the presenter and the loop bound in showFragments, where
     * pages 0 to childPageCount-1 are read from the received list.
     */
    private int childPageCount;

    @Override
    public void setPresenter(XmlyMoreContract.Marker2 presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Sets slide-right/slide-left animations on the host's fragment container only when the host
     * is a MusicActivity; the key is always passed on to the base class and its result returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            MusicActivity host = (MusicActivity) getHostActivity();
            host.getFragmentContainer().setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
        }
        return super.onKeyDown(keyCode, event);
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
        Logger.info("MoreHomeFragment", "onCreateView");
        handler = new Handler(Looper.getMainLooper());

        // Inflates without a parent and then binds the annotated fields; the Unbinder kept here is
        // released in onDestroy.
        View view = View.inflate(getActivity(), R.layout.fragment_home_more, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs from onViewCreated after binding, so the bound views exist; categorySource must already
     * be set by onBundleReceived for the title lookup to find the right name.
     */
    private void initView(View view) {
        Logger.info("MoreHomeFragment", "initView");
        tvCategoryTitle.setText(MusicConstants.CategoryNames.categoryNameById.get(categorySource));

        // The voice-icon animation starts only on high-end devices, 1.5 s after setup; the task is
        // kept so onDestroy can cancel it if it has not run yet.
        if (DevicePerformance.isHighEnd()) {
            voiceIconTask = new VoiceIconRunnable();
            mVoiceIcon.postDelayed(voiceIconTask, 1500);
        }


    }

    /**
     * Titles are chosen by list size: three titles for three pages, two for two, and for any other
     * size a single title with the tab strip hidden. Each of the first childPageCount pages gets
     * the category and a rank type by position: index 0 gets 3, index 1 gets 1, index 2 gets 2.
     * For example, two pages get rank types 3 and 1 and sit under the first two titles.
     */
    @Override
    public void showFragments(List<XmlyContentMoreFragment> moreFragments) {
        String[] tabTitles;
        List<Fragment> contentFragmentsList = new ArrayList<>();
        if (moreFragments.size() == 3) {
            tabTitles = new String[]{"热播榜", "飙升榜", "最近更新"};
        } else if (moreFragments.size() == 2) {
            tabTitles = new String[]{"热播榜", "飙升榜"};
        } else {
            tabTitles = new String[]{"热播榜"};
            tlMusic.setVisibility(View.GONE);
        }

        for (int i = 0; i < childPageCount; i++) {
            if (i == 0) {
                moreFragments.get(i).setRankType(categorySource, 3);
            } else if (i == 1) {
                moreFragments.get(i).setRankType(categorySource, 1);
            } else if (i == 2) {
                moreFragments.get(i).setRankType(categorySource, 2);
            }
            contentFragmentsList.add(moreFragments.get(i));
        }

        RankTabAdapter adapter = new RankTabAdapter(getChildFragmentManager(), contentFragmentsList, tabTitles);
        vpMusic.setAdapter(adapter);
        // With at most three pages, an offscreen limit of 2 keeps every page alive whichever one
        // is shown.
        vpMusic.setOffscreenPageLimit(2);
        // Linking the tabs to the pager keeps the selected tab and the current page in step from
        // here on.
        tlMusic.setupWithViewPager(vpMusic);
        vpMusic.setCurrentItem(0);
        // 自定义Tab分隔符
        LinearLayout linearLayout = (LinearLayout) tlMusic.getChildAt(0);
        // Child 0 of the TabLayout is taken as the strip that holds the tab views; dividers go
        // only between tabs, inset 35 px at each end.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tab_divider_vertical));
        linearLayout.setDividerPadding(35);
        // Inside each tab view, child 1 is taken as the label. The first tab is bolded here
        // because the listener added below only reacts to later selection changes.
        if (tlMusic.getChildAt(0) != null &&
                ((LinearLayout) tlMusic.getChildAt(0)).getChildAt(0) != null) {
            // 设置tab text 的加粗
            TextView tabTitle = (TextView) ((LinearLayout) ((LinearLayout) tlMusic
                    .getChildAt(0)).getChildAt(0)).getChildAt(1);
            tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // Bold marks the newly selected tab, and normal weight is restored on the tab being left.
        tlMusic.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tlMusic.getChildAt(0) != null) {
                    TextView tabTitle = (TextView) ((LinearLayout) ((LinearLayout) tlMusic.getChildAt(0))
                            .getChildAt(tab.getPosition())).getChildAt(1);
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTitle = (TextView) ((LinearLayout) ((LinearLayout) tlMusic.getChildAt(0))
                        .getChildAt(tab.getPosition())).getChildAt(1);
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // Loading runs only when a presenter exists; childPageCount from the bundle sets how many
        // pages are built.
        if (presenter != null) {
            ((XmlyContentMorePresenter) presenter).loadMoreFragments(childPageCount);
        }

    }

    /**
     * Back only sets the slide animations on a MusicActivity host and does not pop anything
     * itself; voice starts the voice module only when one is registered.
     */
    @OnClick({R.id.iv_back, R.id.iv_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
                    MusicActivity host = (MusicActivity) getHostActivity();
                    host.getFragmentContainer().setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
                }
                break;
            case R.id.iv_voice:
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().start();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // voiceAnimation is null until the delayed icon task has run, so a resume before that
        // starts nothing.
        if (voiceAnimation != null && DevicePerformance.isHighEnd()) {
            voiceAnimation.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceAnimation != null && DevicePerformance.isHighEnd()) {
            voiceAnimation.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onDestroyView();
        if (voiceAnimation != null && DevicePerformance.isHighEnd()) {
            voiceAnimation.stop();
        }
        // Cancels the icon task if it is still pending, so it cannot run against unbound views;
        // unbinding then clears the bound fields.
        mVoiceIcon.removeCallbacks(voiceIconTask);
        unbinder.unbind();
    }

    /**
     * The cast requires an XmlyContentMorePresenter; any other Marker2 throws ClassCastException.
     */
    public void bindPresenter(XmlyMoreContract.Marker2 presenter) {
        this.presenter = (XmlyContentMorePresenter) presenter;
    }

    /**
     * Supplies the presenter for createPresenter and passes this fragment as its view.
     */
    protected XmlyContentMorePresenter buildPresenter() {
        return new XmlyContentMorePresenter(this);
    }

    /**
     * Stores the two ints that drive the title, the page count and the rank tagging; they must be
     * set before onViewCreated uses them.
     */
    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        categorySource = bundle.getInt("categorySource");
        childPageCount = bundle.getInt("childPageCount");
        Logger.info("MoreHomeFragment", categorySource + " ,childCount:" + childPageCount);
    }


    /**
     * Swaps the icon to the silence animation and starts it. The null check covers a run after
     * unbinding, and the cast needs the resource to be an AnimationDrawable.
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
