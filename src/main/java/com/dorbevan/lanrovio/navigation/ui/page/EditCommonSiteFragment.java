/*
 * A screen for editing a saved common site: it shows a search label and a voice icon whose
 * animation follows the voice assistant's state. Views are bound with ButterKnife in onCreateView
 * and released in onDestroyView. showKeyword cancels any pending icon update and then posts one of
 * three runnables 100 ms later. That runnable swaps in an animation drawable and starts it, and
 * the shared animationDrawable field keeps it so the lifecycle can pause and resume it. Taps and
 * the back key are passed to the presenter, cast to EditCommonSitePresenterImpl.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.presenter.EditCommonSitePresenterImpl;
import com.dorbevan.lanrovio.navigation.presenter.KeywordContract;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;

public class EditCommonSiteFragment extends BasePresenterFragment implements KeywordContract.View2{
    @BindView(R.id.voice_icon)
    ImageView mVoiceIcon;
    @BindView(R.id.selectorView)
    CommonSelectorView mSelectorView;
    @BindView(R.id.tv_search_poi_edit)
    TextView tvSearchName;
    /**
     * The three runnables are created once in initViews and reused, so removeCallbacks in
     * stopVoiceAnimation can match the exact instances that were posted.
     */
    private ListeningRunnable listeningRunnable;
    private SpeakingRunnable speakingRunnable;
    private UnderstandingRunnable understandingRunnable;
    /**
     * Holds the drawable most recently started by a runnable. It stays null until the first
     * runnable runs.
     */
    private AnimationDrawable animationDrawable;
    Unbinder unbinder;


    @Override
    public void setPresenter(KeywordContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newEditCommonSitePresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The value returned by super.onCreateView is ignored, and the layout is inflated without
        // a parent.
        View root = View.inflate(getActivity(), R.layout.fragment_poi_select, null);
        // The unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, root);
        initViews();
        return root;
    }

    private void initViews() {
        mSelectorView.setVisibility(View.GONE);
        String name = "";
        // Without a presenter the label stays an empty string.
        if (presenter != null) {
            name = ((EditCommonSitePresenterImpl) presenter).isRouteShowing() + getString(R.string.edit_commonsite_favor);
        }
        tvSearchName.setText(name);
        listeningRunnable = new ListeningRunnable();
        speakingRunnable = new SpeakingRunnable();
        understandingRunnable = new UnderstandingRunnable();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void bindPresenter(KeywordContract.Presenter presenter) {
        // Throws ClassCastException if a presenter of another KeywordContract type is passed.
        this.presenter = (EditCommonSitePresenterImpl) presenter;
    }


    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Both paths return true, so every key event is reported as consumed, not only BACK.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (presenter != null) {
                    ((EditCommonSitePresenterImpl) presenter).hideLoading();
                }
                return true;
        }
        return true;
    }

    @Override
    public void setInputText(String string) {
        // Null or empty text is ignored and the current label stays. The view check covers calls
        // that arrive after unbind has cleared the field.
        if (!TextUtils.isEmpty(string) && tvSearchName != null) {
            tvSearchName.setText(string);
        }
    }

    @Override
    public void setOutputText(String string) {
    }

    @OnClick({R.id.iv_back, R.id.tv_search_poi_edit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            if (presenter != null) {
                ((EditCommonSitePresenterImpl) presenter).hideLoading();
            }
        } else if (id == R.id.tv_search_poi_edit) {
            if (presenter != null) {
                ((EditCommonSitePresenterImpl) presenter).openPoiSuggest("navi_favorite", "", ((EditCommonSitePresenterImpl) presenter).isRouteShowing());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the last stored drawable is restarted. A runnable that is still pending starts its
        // own drawable when it runs.
        if (animationDrawable != null) {
            animationDrawable.start();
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
    public void onDestroyView() {
        super.onDestroyView();
        // This must come before unbind. After unbind mVoiceIcon is null, so the pending runnables
        // could no longer be removed.
        stopVoiceAnimation();
        unbinder.unbind();
    }

    @Override
    public void showKeyword(String state) {
        // Cancelling first leaves at most one runnable pending. For example, if listening and then
        // speaking arrive within 100 ms, only the speaking animation runs.
        stopVoiceAnimation();
        if (mVoiceIcon != null) {
            // state must not be null, because a switch on a null String throws
            // NullPointerException. An unrecognised state posts nothing.
            switch (state) {
                case "avatar.listening":
                    Logger.log("EditCommonSiteFragment","is listening");
                    mVoiceIcon.postDelayed(listeningRunnable, 100);
                    break;
                case "avatar.speaking":
                    Logger.log("EditCommonSiteFragment","is speaking");
                    mVoiceIcon.postDelayed(speakingRunnable, 100);
                    break;
                case "avatar.understanding":
                    Logger.log("EditCommonSiteFragment","is understanding");
                    mVoiceIcon.postDelayed(understandingRunnable, 100);
                    break;
            }
            // This restarts the drawable that was just stopped, so the old animation keeps playing
            // until the posted runnable replaces it.
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    /**
     * The null checks let this run before initViews has created the runnables or after the views
     * are unbound.
     */
    private void stopVoiceAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (mVoiceIcon != null) {
            if (speakingRunnable != null)
                mVoiceIcon.removeCallbacks(speakingRunnable);

            if (listeningRunnable != null)
                mVoiceIcon.removeCallbacks(listeningRunnable);

            if (understandingRunnable != null)
                mVoiceIcon.removeCallbacks(understandingRunnable);
        }
    }

    private class ListeningRunnable implements Runnable{

        @Override
        public void run() {
            if (mVoiceIcon == null) {
                return;
            }
            mVoiceIcon.setImageResource(R.drawable.anim_listening);
            if (mVoiceIcon.getDrawable() != null) {
                // The cast assumes the drawable resource is an animation list.
                animationDrawable = (AnimationDrawable) mVoiceIcon.getDrawable();
                animationDrawable.start();
            }

        }
    }

    private class SpeakingRunnable implements Runnable{

        @Override
        public void run() {
            if (mVoiceIcon == null) {
                return;
            }
            mVoiceIcon.setImageResource(R.drawable.anim_speaking);
            if (mVoiceIcon.getDrawable() != null) {
                animationDrawable = (AnimationDrawable) mVoiceIcon.getDrawable();
                animationDrawable.start();
            }

        }
    }

    private class UnderstandingRunnable implements Runnable{

        @Override
        public void run() {
            if (mVoiceIcon == null) {
                return;
            }
            // Unlike the other two runnables, this one stops the previous drawable before
            // replacing it.
            stopVoiceAnimation();
            mVoiceIcon.setImageResource(R.drawable.anim_understanding);
            if (mVoiceIcon.getDrawable() != null) {
                animationDrawable = (AnimationDrawable) mVoiceIcon.getDrawable();
                animationDrawable.start();
            }
        }
    }

    /**
     * Returns null here, so createPresenter gives no presenter unless a subclass overrides this
     * method.
     */
    protected EditCommonSitePresenterImpl newEditCommonSitePresenter() {
        return null;
    }
}
