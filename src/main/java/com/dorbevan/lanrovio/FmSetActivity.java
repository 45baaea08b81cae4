/*
 * Hosts the FM settings fragment for one Bluetooth device passed in the Intent. onCreate reads the
 * deviceInfo parcelable and keeps it only if it is a BlueDeviceInfo. When a voice module is
 * registered, it cancels voice input and stops speech. It then makes BluetrumSetPageFmFragment,
 * carrying that device, the container's only content. Back on that fragment closes the activity;
 * other top fragments handle back themselves.
 */
package com.dorbevan.lanrovio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.page.BluetrumSetPageFmFragment;
import com.dorbevan.lanrovio.presenter.FmSetActivityPresenter;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.ActivityAdManager;
import com.dorbevan.lanrovio.view.MapViewListener;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.ModuleRegistry;

import skin.support.utils.StatusBarUtils;

public class FmSetActivity extends AIBaseActivity implements MapViewListener {
    @BindView(R.id.fragment_container)
    FragmentContainer fragmentContainer;
    private BlueDeviceInfo deviceInfo;

    @Override
    protected BasePresenter createPresenter() {
        // Unlike the other screens here, this one supplies a presenter bound to the activity.
        return new FmSetActivityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_fm_set);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            Parcelable data = intent.getParcelableExtra("deviceInfo");
            // The instanceof check also rejects a missing extra. deviceInfo then stays null and
            // the fragment receives null.
            if (data instanceof BlueDeviceInfo) {
                deviceInfo = (BlueDeviceInfo) data;
            }

            Logger.i("AIBaseActivity", "deviceInfo data: " + deviceInfo);
        }
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().cancel();
            VoiceService.getInstance().stopAllSpeech();
        }

        showSetPage();
    }

    @Override
    protected void initStatusBar() {
        //更改状态栏底色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NodeFragment topFragment = fragmentContainer.getTopFragment();
            if (topFragment instanceof BluetrumSetPageFmFragment) {
                // Finishing here still falls through to super.onKeyDown. Other top fragments
                // return their own result, and super is skipped.
                finish();
            } else if (topFragment != null) {
                return topFragment.handleKeyDown(keyCode, event);
            }
        }
        Logger.d("AIBaseActivity", "onKeyDown keyCode:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityAdManager.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The voice module is stopped only when BasePrefProvider.isAuthed returns true.
        if (BasePrefProvider.isAuthed(StartupTaskRunner.getApplication())) {
            ModuleRegistry.getVoiceModule().stop();
        }
    }


    public void showSetPage() {//打开FM设置的fragment
        NodeFragmentBundle bs = new NodeFragmentBundle();
        bs.putObject("deviceInfo", deviceInfo);
        // Replace, not push, so the settings page is the base fragment that the back key check
        // above looks for.
        fragmentContainer.replaceFragment(BluetrumSetPageFmFragment.class,bs, 0, 0);
    }
}
