/*
 * Runs the brightness-setting screen. The seek bar and the up and down buttons send changes to
 * BrightSettingPresenter.onSettingChanged: type 0 with a Boolean direction for the buttons, type 1
 * with the raw progress for the seek bar. showBrightnessLevel turns a level into seek-bar progress
 * and label text on the UI thread. It starts from the stored day level read through PrefHelper. An
 * EnableEvent from EventBus switches between the adjust layout and the not-connected layout.
 * Binding and registration happen in onCreateView and are released in onDestroyView.
 */
package com.dorbevan.lanrovio.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.event.EnableEvent;
import com.dorbevan.lanrovio.presenter.BrightSettingPresenter;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.DataContract;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;

import de.greenrobot.event.EventBus;

public class HudSettingBrightFragment extends BasePresenterFragment implements DataContract.View {
    /**
     * Shown alternately with mHudConnect by updateConnectionViews.
     */
    @BindView(R.id.id_ll_setting_bright_hud_not_connected) View mHudNotConnect;
    @BindView(R.id.id_ll_setting_bright_adjust) View mHudConnect;
    @BindView(R.id.id_iv_setting_bright_value_up) ImageView mBrightValueUpView;
    @BindView(R.id.id_iv_setting_bright_value_down) ImageView mBrightValueDownView;
    @BindView(R.id.id_seekBar_setting_bright) SeekBar mBrightSeekBar;
    @BindView(R.id.id_tv_settting_bright_level) TextView mBrightLevelView;
    Unbinder unbinder;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_bright_view, null);
        rootView.setClickable(true);
        // Must come before initSeekBar, which uses mBrightSeekBar.
        unbinder = ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        initSeekBar();
        return rootView;
    }

    private void initSeekBar() {
        mBrightSeekBar.setClickable(true);
        // Progress is (level-1)*20, so levels 1 to 6 map to 0, 20, …, 100; for example, level 3
        // gives 40.
        mBrightSeekBar.setMax(100);// 100/5=20, 20*5=100
        mBrightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The presenter only hears about the seek bar on release, so one drag sends one update
            // carrying raw progress, not a level.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(presenter != null){
                    ((BrightSettingPresenter)presenter).onSettingChanged(1, Integer.valueOf(seekBar.getProgress()));
                }
            }
        });
        // syncBrightness ignores its argument and always shows the day level with type 0.
        syncBrightness(2);
    }

    protected BrightSettingPresenter newPresenter() {
        return new BrightSettingPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Back refreshes the view through the presenter, then defers to super for the rest of the
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ((BrightSettingPresenter)presenter).refreshView();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    @Override
    public void setPresenter(DataContract.Model presenter) {
        attachPresenter(presenter);
    }

    @OnClick({com.dorbevan.car.R.id.iv_back, R.id.id_iv_setting_bright_value_up, R.id.id_iv_setting_bright_value_down})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                ((BrightSettingPresenter)presenter).refreshView();
                break;
            case R.id.id_iv_setting_bright_value_up:
                ((BrightSettingPresenter)presenter).onSettingChanged(0, Boolean.TRUE);
                break;
            case R.id.id_iv_setting_bright_value_down:
                ((BrightSettingPresenter)presenter).onSettingChanged(0, Boolean.FALSE);
                break;
        }
    }

    /**
     * The type parameter is unused.
     */
    public void syncBrightness(int type) {
        int level = PrefHelper.getBrightLevelOfDay(getContext());
        showBrightnessLevel(0, level);
    }

    /**
     * Safe to call from any thread because of runOnUiThread; the null checks cover a runnable that
     * runs after onDestroyView has unbound the views.
     */
    public void showBrightnessLevel(int type, final int level) {
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBrightSeekBar != null) {
                        // Level 5 gives 80. Level 0 gives -20, which SeekBar clamps to 0.
                        int progress = (level-1)*20;
                        mBrightSeekBar.setProgress(progress);
                    }
                    if (mBrightLevelView != null && getContext() != null) {
                        // Formats the level into the set_bright_current_name string resource.
                        mBrightLevelView.setText(String.format(getContext().getString(R.string.set_bright_current_name), level));
                    }
                }
            });
        }
    }

    public void onEventMainThread(EnableEvent hudStatusEvent) {
        // Runs on the main thread by EventBus convention, so the views are updated directly.
        Logger.d(tag, "onEventMainThread() hudStatusEvent aoa connected:" + hudStatusEvent.enabled);
        updateConnectionViews(hudStatusEvent.enabled);
    }

    public void updateConnectionViews(boolean connected) {
        if (connected) {
            mHudConnect.setVisibility(View.VISIBLE);
            mHudNotConnect.setVisibility(View.GONE);
        } else {
            mHudConnect.setVisibility(View.GONE);
            mHudNotConnect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets slide_right and slide_left as custom animations on the host's container, and only for a
     * MoreFunctionActivity host.
     */
    public void finishWithAnimation() {
        if(getHostActivity() == null || !(getHostActivity() instanceof MoreFunctionActivity)){
            return;
        }
        ((MoreFunctionActivity)getHostActivity()).getFragmentContainer()
                .setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind would throw, so this must run only once per onCreateView.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empty, so the Model passed to setPresenter is discarded; the presenter from createPresenter
     * is used.
     */
    public void attachPresenter(DataContract.Model presenter2) {

    }

}
