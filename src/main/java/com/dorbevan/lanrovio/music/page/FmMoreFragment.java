/*
 * Shows a grid of music items handed over in a node bundle, titled by category, and starts
 * playback when an item is tapped. onBundleReceived stores the category id and the list,
 * onViewCreated builds a four-column recycler and registers a listener with the shared playlist
 * manager, and onDestroyView removes that listener and the view bindings. Taps go to
 * MoreMusicPresenter, chosen by item kind, while a pause request from the playlist manager clears
 * the adapter's selection on the main thread. The back button, any key press and dialog dismissal
 * all pop this page off the MusicActivity container, and on high-end devices a looping voice icon
 * animation starts after a delay and follows pause and resume.
 */
package com.dorbevan.lanrovio.music.page;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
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
import com.dorbevan.lanrovio.music.MusicManager.PlaybackManager;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.EmptyMusicPlayerListener;
import com.dorbevan.lanrovio.music.adapter.FmMoreAdapter;
import com.dorbevan.lanrovio.music.category.MusicConstants;
import com.dorbevan.lanrovio.music.more.MoreMusicPresenter;
import com.dorbevan.lanrovio.music.more.MusicDialogContract;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.PullLoadMoreRecyclerView;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.modules.ModuleRegistry;

import java.util.List;

public class FmMoreFragment extends BasePresenterFragment implements MusicDialogContract.View2 {

    private static final String TAG = "FmMoreFragment";

    /**
     * Category id read from the bundle; initViews uses it for the title lookup, the adapter and
     * the special-layout check, and it stays 0 if no bundle arrived first.
     */
    private int categorySource;
    /**
     * Reset to 1 each time the view is created.
     */
    private int pageIndex = 1;
    /**
     * Passed to setPushRefreshEnable in initViews; left false, so pull-up loading stays off unless
     * this value changes first.
     */
    private boolean pushRefreshEnabled = false;

    private MusicPlayListManager musicPlayerManager;
    /**
     * Raw list taken from the bundle, holding MusicInfo items; the adapter and the click handler
     * share this same reference, and the click handler casts each element back to MusicInfo.
     */
    private List musicInfos;
    /**
     * Set by createMusicPresenter; it is the only presenter the click handler calls.
     */
    private MoreMusicPresenter musicPresenter;
    private FmMoreAdapter adapter;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by VoiceIconAnimator once its drawable is set; it stays null on low-end devices, so
     * the pause, resume and destroy hooks check for null first.
     */
    private AnimationDrawable voiceAnimation;
    private VoiceIconAnimator voiceIconAnimator;

    Unbinder unbinder;
    @BindView(R.id.recycler_view_more)
    PullLoadMoreRecyclerView mRecyclerView;
    @BindView(R.id.iv_voice)
    MaterialImageView mVoiceIcon;
    @BindView(R.id.tv_category_title)
    TextView tvCategoryTitle;

    @Override
    public void setPresenter(MusicDialogContract.Marker2 presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void setInputText(String speechText) {

    }

    @Override
    public void setOutputText(String info) {

    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Pops the page for every key code, but only when the host is a MusicActivity; the key
        // event is still handed to the parent afterwards.
        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).getFragmentContainer()
                    .popBack(R.anim.slide_right, R.anim.slide_left);
        }

        return super.onFragmentKeyDown(keyCode, event);
    }

    @Override
    public void onDialogDismissed() {
        if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
            ((MusicActivity) getHostActivity()).getFragmentContainer()
                    .popBack(R.anim.slide_right, R.anim.slide_left);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // The base class stores this as its presenter, and the call also sets musicPresenter as a
        // side effect.
        return createMusicPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        View view = View.inflate(getContext(), R.layout.fragment_more_music, null);
        unbinder = ButterKnife.bind(this, view);



        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before initViews, which reads categorySource and musicInfos, so onBundleReceived
        // must already have filled them.
        pageIndex = 1;
        initViews();

        musicPlayerManager = MusicPlayListManager.getInstance();
        // Registered here and removed in onDestroyView, so there is one registration for each
        // created view.
        musicPlayerManager.addListener(dataChangeListener);
    }

    EmptyMusicPlayerListener dataChangeListener = new EmptyMusicPlayerListener() {

        @Override
        public void onPauseRequest() {
            // The parent body runs first, then the redraw is posted to the main looper so the
            // adapter is touched on the UI thread no matter which thread the manager calls from.
            super.onPauseRequest();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }
            });

        }
    };

    private void initViews() {
        // True when the name found for categorySource equals the name found for id 105;
        // TextUtils.equals also returns true when both lookups give null.
        boolean isDmhMode = TextUtils.equals(MusicConstants.CategoryNames.categoryNameById.get(105), MusicConstants.CategoryNames.categoryNameById.get(categorySource));


        tvCategoryTitle.setText(MusicConstants.CategoryNames.categoryNameById.get(categorySource));

        // Four columns per row; the header view set below is handed to the adapter, which decides
        // how it spans.
        mRecyclerView.setGridLayout(4);
        adapter = new FmMoreAdapter(getActivity(), musicInfos, categorySource, true);
        adapter.setUseDmhLayout(isDmhMode);

        View mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.item_header, mRecyclerView, false);
        adapter.setHeaderView(mHeadView);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(pushRefreshEnabled);
        // Kinds are checked in a fixed order and the first match wins: type "ONE_KEY", then type
        // "SDK_TAG", then QPlay content, then ctype "DMH_MUSIC_RADIO", else the plain list. For
        // example, an item of type "SDK_TAG" that is also QPlay content goes to playTagContent,
        // not playQPlayMusic.
        adapter.setOnItemClickListener((pos) -> {
            MusicInfo musicInfo = ((MusicInfo) musicInfos.get(pos));
            Logger.d(TAG," "+musicInfo);
            if (musicInfo != null) {
                // Clears the old selection and marks the tapped item as buffering before playback
                // starts; the notify at the end redraws both changes at once.
                adapter.clearSelection();
                musicInfo.setBuffering(true);
                if ("ONE_KEY".equals(musicInfo.getType())) {
                    musicPresenter.playOneKeyListen(musicInfo);
                } else if ("SDK_TAG".equals(musicInfo.getType())) {
                    musicPresenter.playTagContent(musicInfo);
                } else if (musicInfo.isQplayContent()) {
                    musicPresenter.playQPlayMusic(pos, musicInfos);
                } else if ("DMH_MUSIC_RADIO".equals(musicInfo.getCtype())) {
                    musicPresenter.playRadioItem(pos, musicInfos);
                } else {
                    musicPresenter.playListAt(pos, musicInfos);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Only high-end devices get the animated voice icon; it is posted 1500 ms later on the
        // icon's own queue, and onDestroyView removes it if it has not yet run.
        if (DevicePerformance.isHighEnd()) {
            voiceIconAnimator = new VoiceIconAnimator();
            mVoiceIcon.postDelayed(voiceIconAnimator, 1500);
        }

    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        categorySource = bundle.getInt("categorySource");
        musicInfos = (List) bundle.get("musicInfos");
        // Logs the list with toString, so a bundle without "musicInfos" throws a
        // NullPointerException here.
        Logger.d(TAG,musicInfos.toString());
    }

    protected MoreMusicPresenter createMusicPresenter() {
        musicPresenter = new MoreMusicPresenter(this);
        return musicPresenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animation before the callbacks are removed; unbind runs last because it sets
        // mVoiceIcon to null, which the removeCallbacks call still needs.
        if (voiceAnimation != null && DevicePerformance.isHighEnd()) {
            voiceAnimation.stop();
        }
        mVoiceIcon.removeCallbacks(voiceIconAnimator);
        musicPlayerManager.removeListener(dataChangeListener);
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.iv_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (getHostActivity() != null && getHostActivity() instanceof MusicActivity) {
                    ((MusicActivity) getHostActivity()).getFragmentContainer()
                            .popBack(R.anim.slide_right, R.anim.slide_left);
                }
                break;
            case R.id.iv_voice:
                // Closes the voice module only if the registry has one; otherwise the tap does
                // nothing.
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().close();
                }
                break;
            default:
                break;
        }
    }

    public void bindPresenter(MusicDialogContract.Marker2 presenter) {

    }

    @Override
    public void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener confirmCallback, PlaybackManager.PlaybackListener playbackListener) {
        // The host activity is cast before the null check; when it is null, no network check runs
        // and neither callback fires.
        MusicActivity mainActivity = (MusicActivity) getHostActivity();
        if (mainActivity != null) {

            // Wraps confirmCallback in a new listener that forwards onCancel and onConfirm one to
            // one; the playback listener is passed through unchanged.
            mainActivity.playWithNetworkCheck(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onCancel() {
                    confirmCallback.onCancel();
                }

                @Override
                public void onConfirm() {
                    confirmCallback.onConfirm();
                }
            }, playbackListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the drawable while the page is paused; onResume restarts it, but only after
        // VoiceIconAnimator has assigned it.
        if (voiceAnimation != null && DevicePerformance.isHighEnd()) {
            voiceAnimation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (voiceAnimation != null && DevicePerformance.isHighEnd()) {
            voiceAnimation.start();
        }
    }

    /**
     * Sets the icon to the silence animation and keeps its drawable in voiceAnimation so the
     * lifecycle hooks can stop and restart it; the cast assumes anim_silence_small inflates to an
     * AnimationDrawable.
     */
    private class VoiceIconAnimator implements Runnable {

        @Override
        public void run() {
            mVoiceIcon.setImageResource(R.drawable.anim_silence_small);

            if (mVoiceIcon.getDrawable() != null && DevicePerformance.isHighEnd()) {
                voiceAnimation = (AnimationDrawable) mVoiceIcon.getDrawable();
                voiceAnimation.start();
            }
        }
    }
}
