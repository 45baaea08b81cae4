/*
 * Static main page that shows a character over a background, picking images from the current
 * visual theme and from the awake or asleep state. The host mounts it, sets a callback, then calls
 * showActive or showInActive; both touch the views, so they need onCreateView to have run first.
 * Each ImageView's tag records which drawable it currently holds, so a repeat call with the same
 * state and theme skips reloading the image. Character clicks go to the callback, and lifecycle
 * events are reported to it once the view exists.
 */
package com.dorbevan.lanrovio.page.maintheme;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.appconfig.AppConfig;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.prefs.theme.ThemePrefs;

public class MainStaticPageFragment extends BasePresenterFragment {
    Unbinder unbinder;
    private ImageView backgroundView;
    private ImageView userView;
    private Handler handler = new Handler(Looper.getMainLooper());
    private MainPageCallback callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = View.inflate(getHostActivity(), R.layout.fragment_mainstatic, null);
        // Binding attaches the click listeners for iv_user and iv_bg; the Unbinder is kept so
        // onDestroyView can detach them.
        unbinder = ButterKnife.bind(this, rootView);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // callback is null unless setCallback ran before the view was created, in which case none
        // of the lifecycle events are reported.
        if (callback != null) {
            // All three lifecycle events fire back to back here, once per view creation.
            callback.onPageCreated();
            callback.onPageResumed();
            callback.onPageStopped();
        }
    }

    @OnClick({R.id.iv_user, R.id.iv_bg})
    public void onViewClicked(View view) {
        // Only the character click reaches the callback; iv_bg is bound to this method but matches
        // no case, and the callback's boolean result is not used.
        switch (view.getId()) {
            case R.id.iv_user:
                if (callback != null) {
                    callback.onUserClick();
                }
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind on the same binding throws IllegalStateException, so this must run once
        // per onCreateView.
        unbinder.unbind();
    }

    public void setCallback(final MainPageCallback callback) {
        this.callback = callback;
    }

    public void showActive() {
        // When AppConfig.Switches.enabled is true the stored theme is ignored and "role-001" is
        // forced.
        String themeId = AppConfig.Switches.enabled ? "role-001" : ThemePrefs.getVisualTheme(StartupTaskRunner.getApplication());
        Logger.d("MainStaticPageFragment", "showActive: themeId = " + themeId);
        // Theme ids other than the two handled leave both views unchanged.
        if (TextUtils.equals(themeId, "role-001")) {
            // User tags: 0 role-001 asleep, 1 role-001 awake, 2 role-002 asleep, 3 role-002 awake,
            // and null means nothing set yet. Background tags: 1 for role-001, 2 for role-002.
            if (null == userView.getTag() || 1 != (int) userView.getTag()) {
                userView.setBackgroundResource(R.drawable.ic_static_home_wakeup);
                userView.setTag(1);
            }
            if (null != backgroundView.getTag() && 1 == (int) backgroundView.getTag()) {
                return;
            }
            backgroundView.setBackgroundResource(R.drawable.ic_static_home_bg);
            backgroundView.setTag(1);
        } else if (TextUtils.equals(themeId, "role-002")) {
            if (null == userView.getTag() || 3 != (int) userView.getTag()) {
                userView.setBackgroundResource(R.drawable.ic_static_girl_wakeup);
                userView.setTag(3);
            }
            // The early return only skips the background, since the character image was already
            // updated above. For example, waking role-002 from asleep sets tag 3 on userView, then
            // returns because the background tag is already 2.
            if (null != backgroundView.getTag() && 2 == (int) backgroundView.getTag()) {
                return;
            }
            backgroundView.setBackgroundResource(R.drawable.ic_static_girl_bg);
            backgroundView.setTag(2);
        }
    }

    public void showInActive() {
        String themeId = AppConfig.Switches.enabled ? "role-001" : ThemePrefs.getVisualTheme(StartupTaskRunner.getApplication());
        Logger.d("MainStaticPageFragment", "showInActive: themeId = " + themeId);
        if (TextUtils.equals(themeId, "role-001")) {
            // Mirrors showActive with the sleeping drawables; the background is the same for both
            // states, so toggling activity within one theme reloads only the character.
            if (null == userView.getTag() || 0 != (int) userView.getTag()) {
                userView.setBackgroundResource(R.drawable.ic_static_home_sleep);
                userView.setTag(0);
            }
            if (null != backgroundView.getTag() && 1 == (int) backgroundView.getTag()) {
                return;
            }
            backgroundView.setBackgroundResource(R.drawable.ic_static_home_bg);
            backgroundView.setTag(1);
        } else if (TextUtils.equals(themeId, "role-002")) {
            if (null == userView.getTag() || 2 != (int) userView.getTag()) {
                userView.setBackgroundResource(R.drawable.ic_static_girl_sleep);
                userView.setTag(2);
            }
            if (null != backgroundView.getTag() && 2 == (int) backgroundView.getTag()) {
                return;
            }
            backgroundView.setBackgroundResource(R.drawable.ic_static_girl_bg);
            backgroundView.setTag(2);
        }
    }

    private void initViews(View rootView) {
        // The casts assume the layout declares these ids as ImageViews; both fields stay null
        // until onCreateView runs.
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_bg);
        userView = (ImageView) rootView.findViewById(R.id.iv_user);
    }
}
