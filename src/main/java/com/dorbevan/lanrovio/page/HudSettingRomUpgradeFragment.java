/*
 * Drives a HUD ROM upgrade screen through numeric codes passed to setUiState, which hides every
 * view and then shows the set belonging to that code. Callers use the public show methods; each
 * sets a code and then fills in texts, progress and icon. The circular bar is split in two halves:
 * the 103 phase maps its progress into 0–50 and the 104 phase into 50–100. HUD connection changes
 * arrive as EnableEvent posts and go through onHudConnected, and a single rotation animation on
 * the status icon is guarded by the animating flag. The last code is kept in upgradeState so the
 * back key can be refused during the HUD transfer.
 */
package com.dorbevan.lanrovio.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.event.EnableEvent;
import com.dorbevan.lanrovio.presenter.HudRomUpgradePresenter;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.contract.TraceContract;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.CircleProgressWidget;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeManager;

import de.greenrobot.event.EventBus;

/**
 * The lint suppression covers the String.format calls on string resources below.
 */
@SuppressLint("StringFormatInvalid")
public class HudSettingRomUpgradeFragment extends BasePresenterFragment implements TraceContract.View2 {
    private static final String TAG = "HudSettingRomUpgradeFragment";

    @BindView(R.id.id_tv_rom_upgrade_title)
    TextView mTvTitle;

    @BindView(R.id.id_tv_rom_upgrade_subtitle)
    TextView mTvSubTitle;

    @BindView(R.id.id_ll_hud_not_connected)
    View mViewHudNotConnected;

    @BindView(R.id.id_view_check_rom_info)
    LinearLayout mCheckRomView;

    @BindView(R.id.upgrading_progress_bar)
    CircleProgressWidget mUpgradingPb;

    @BindView(R.id.id_btn_rom_upgrade)
    Button mBtnTip;

    @BindView(R.id.iv_upgrading_status)
    ImageView mIvUpgradingStatus;

    @BindView(R.id.upgrading_btn_fail)
    Button mBtnUpgradingFail;

    @BindView(R.id.tv_upgrading_tips)
    TextView mTvUpgradingTitle;

    @BindView(R.id.tv_upgrading_hint)
    TextView mTvUpgradingSubTitle;

    @BindView(com.dorbevan.car.R.id.iv_back)
    MaterialImageView ivBack;

    /**
     * A single instance is reused for every start; it turns 0 to 360 degrees about the icon's own
     * centre.
     */
    private Animation rotateAnimation = new RotateAnimation(0,360,
            Animation.RELATIVE_TO_SELF, .5f,
            Animation.RELATIVE_TO_SELF, .5f);

    /**
     * Keeps startRotation and stopRotation from restarting or clearing the animation twice; it is
     * reset in onDestroyView so a new view can start it again.
     */
    private boolean animating = false;

    Unbinder unbinder;

    /**
     * Holds the last code given to setUiState. onFragmentKeyDown reads it to block back during the
     * transfer to the HUD.
     */
    private int upgradeState;

    @Override
    public void setPresenter(TraceContract.Model o) {
        bindPresenter(o);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newHudRomUpgradePresenter();
    }

    protected HudRomUpgradePresenter newHudRomUpgradePresenter() {
        return new HudRomUpgradePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_setting_rom_upgrade, null);
        root.setClickable(true);
        unbinder = ButterKnife.bind(this, root);
        EventBus.getDefault().register(this);
        return root;
    }

    private void startRotation(View view) {
        // A second start while already spinning is ignored, so moving from 100 to 105 keeps the
        // same running animation.
        if (animating) return;
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(2000L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
        animating = true;
    }

    private void stopRotation(View view) {
        if (!animating) return;
        view.clearAnimation();
        view.invalidate();
        animating = false;
    }

    /**
     * Code 100 shows the spinning status icon with the checking text, while the upgrading title is
     * kept invisible so it still holds its space.
     */
    public void showChecking() {
        setUiState(100);
        mIvUpgradingStatus.setImageResource(R.drawable.ic_more_contecting);
        mTvUpgradingSubTitle.setText(R.string.set_rom_checking);
    }

    /**
     * When connected, setUiState(2) calls showChecking, which calls setUiState(100), so
     * upgradeState ends at 100, not 2. The version update then starts only if fetchRomVersion
     * returns a non-empty string.
     */
    public void onHudConnected (boolean connected) {
        if (connected) {
            setUiState(2);

            if (!TextUtils.isEmpty(((HudRomUpgradePresenter)HudSettingRomUpgradeFragment.this.presenter)
                    .fetchRomVersion())) {
                ((HudRomUpgradePresenter)presenter).updateRomVersion();
            }

        } else {
            // The manager is stopped before the screen switches to code 1 and the not-connected
            // texts.
            RomUpgradeManager.getInstance().stop();
            setUiState(1);
            mTvTitle.setText(R.string.set_rom_upgrade_fail_not_connect_title);
            mTvSubTitle.setText(R.string.set_rom_upgrade_fail_not_connect_detail);
        }
    }

    public void showNewVersion(String version) {
        setUiState(101);
        mTvTitle.setText(R.string.set_rom_new);
        mTvSubTitle.setText(String.format(getContext().getString(R.string.set_rom_version),version));
    }

    public void showNoUpdate(String version) {
        setUiState(102);
        mTvTitle.setText(getContext().getString(R.string.set_rom_no_update));
        mTvSubTitle.setText(String.format(getContext().getString(R.string.set_rom_version),version));
    }

    public void showUpgradeStarting() {
        setUiState(103);
        mUpgradingPb.setProgress(0);
        mTvUpgradingTitle.setText(R.string.set_rom_warning_finish);
        // The percent sign is appended after formatting, so a start shows the formatted 0 followed
        // by "%".
        mTvUpgradingSubTitle.setText(String.format(getContext().getString(R.string.set_rom_upgrading_progress),0) + "%" );
    }

    public void showUpgradeProgress(int progress) {
        setUiState(103);
        // First half of the bar uses integer division: 80 becomes 40 and 99 becomes 49.
        progress = progress/2;
        mUpgradingPb.setProgress(progress);
        mTvUpgradingTitle.setText(R.string.set_rom_warning_finish);
        mTvUpgradingSubTitle.setText(String.format(getContext().getString(R.string.set_rom_upgrading_progress),progress) + "%" );
    }

    /**
     * Pins the bar at the boundary between the two halves.
     */
    public void showUpgradeMidpoint() {
        setUiState(103);
        mUpgradingPb.setProgress(50);
        mTvUpgradingTitle.setText(R.string.set_rom_warning_finish);
        mTvUpgradingSubTitle.setText(String.format(getContext().getString(R.string.set_rom_upgrading_progress),50) + "%" );
    }

    public void showVerifying() {
        setUiState(104);
        mUpgradingPb.setProgress(50);
        mTvUpgradingTitle.setText(R.string.set_rom_warning_finish);
        mTvUpgradingSubTitle.setText(String.format(getContext().getString(R.string.set_rom_upgrading_progress),50) + "%" );
    }

    public void showTransferProgress(int progress) {
        setUiState(104);
        // Second half: 60 gives 60/2+50 = 80, and 100 gives 100.
        progress = progress/2+50;
        mUpgradingPb.setProgress(progress);
        mTvUpgradingTitle.setText(R.string.set_rom_warning_finish);
        mTvUpgradingSubTitle.setText(String.format(getContext().getString(R.string.set_rom_upgrading_progress),progress) + "%" );
    }

    public void showTransferComplete(String fileName) {
        setUiState(104);
        mUpgradingPb.setProgress(100);
        mTvUpgradingTitle.setText(R.string.set_rom_warning_finish);
        mTvUpgradingSubTitle.setText(String.format(getContext().getString(R.string.set_rom_upgrading_progress),100) + "%" );

        // The bar is drawn full before the downloaded file name is handed to pushRom.
        RomUpgradeManager.getInstance().pushRom(fileName);
    }

    public void showHudTransfer() {
        setUiState(105);
        mIvUpgradingStatus.setImageResource(R.drawable.ic_more_contecting);
        mTvUpgradingTitle.setText(R.string.set_rom_warning_finish);
        mTvUpgradingSubTitle.setText(R.string.set_rom_upgrade_hud_tranfer);
    }

    public void showHudTransferAt(int progress) {
        setUiState(105);
        mIvUpgradingStatus.setImageResource(R.drawable.ic_more_contecting);
        mTvUpgradingTitle.setText(R.string.set_rom_warning_finish);
        mTvUpgradingSubTitle.setText(R.string.set_rom_upgrade_hud_tranfer);
    }

    public void showUpgradeSuccess() {
        setUiState(106);
        mIvUpgradingStatus.setImageResource(R.drawable.ic_more_success);
        mTvUpgradingTitle.setText(R.string.set_rom_warning_finish);
        mTvUpgradingSubTitle.setText(R.string.set_rom_upgrade_hud_tranfer_sucess);
    }

    /**
     * Codes 107 and 108 share one layout; code 107 keeps the manager's cache and shows the network
     * message, while any other code clears the cache for this context before showing the generic
     * failure text.
     */
    public void showUpgradeFailed(int code) {
        setUiState(108);
        mIvUpgradingStatus.setImageResource(R.drawable.ic_more_meebot_failed);
        // 107: no network connection
        if (code == 107) {
            mTvUpgradingSubTitle.setText(R.string.set_rom_upgrade_fail_net_info);
        } else {
            RomUpgradeManager.getInstance().clearCache(getContext());
            mTvUpgradingSubTitle.setText(R.string.set_rom_upgrade_fail);
        }
    }

    /**
     * Delivered on the main thread, as required by the view changes in onHudConnected.
     */
    public void onEventMainThread(EnableEvent event) {
        Logger.log(TAG, "onEventMainThread() hudStatusEvent aoa connected:" + event.enabled);
        onHudConnected(event.enabled);
    }

    /**
     * Has no body, so the model passed to setPresenter is not kept; calls go through the presenter
     * field.
     */
    public void bindPresenter(TraceContract.Model model) {
    }

    private void exitWithAnimation() {
        if (getHostActivity() == null || !(getHostActivity() instanceof MoreFunctionActivity)) {
            return;
        }
        ((MoreFunctionActivity) getHostActivity()).getFragmentContainer().popWithAnimation(R.anim.slide_right, R.anim.slide_left);
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is blocked while the ROM is being transferred to the HUD
            if (upgradeState == 105) {
                return true;
            }
            // Outside code 105, back pops the fragment with the slide animation and then still
            // returns the base class's result.
            exitWithAnimation();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    /**
     * Resets to a baseline for setUiState: the status icon goes INVISIBLE so it keeps its space
     * while the rest go GONE, and the back icon is made visible so that only code 105 hides it.
     */
    private void hideAll() {
        mViewHudNotConnected.setVisibility(View.GONE);
        mCheckRomView.setVisibility(View.GONE);
        mIvUpgradingStatus.setVisibility(View.INVISIBLE);
        mBtnUpgradingFail.setVisibility(View.GONE);
        mUpgradingPb.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.GONE);
        mTvSubTitle.setVisibility(View.GONE);
        mTvUpgradingTitle.setVisibility(View.GONE);
        mTvUpgradingSubTitle.setVisibility(View.GONE);
        mBtnTip.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
    }

    @OnClick({com.dorbevan.car.R.id.iv_back, R.id.id_btn_rom_upgrade, R.id.upgrading_btn_fail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                exitWithAnimation();
                break;

            // Requires a presenter. With no network the screen goes straight to the failure layout
            // through code 107 (shown as 108) without starting a download; otherwise the host
            // activity is handed to downloadRom.
            case R.id.id_btn_rom_upgrade:
                if (presenter != null) {
                    if(!NetWorkMonitorManager.getInstance().isNetworkAvailable(StartupTaskRunner.getApplication())){
                        showUpgradeFailed(107);
                        return;
                    }
                    RomUpgradeManager.getInstance().downloadRom(getHostActivity());
                }
                break;
            // The retry button reruns the version update, but only when fetchRomVersion returns a
            // non-empty string; otherwise the failure layout stays.
            case R.id.upgrading_btn_fail:
                if (presenter != null && !TextUtils.isEmpty(((HudRomUpgradePresenter)presenter).fetchRomVersion())) {
                    ((HudRomUpgradePresenter)presenter).updateRomVersion();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any work running in the manager singleton before unregistering from EventBus.
        RomUpgradeManager.getInstance().stop();
        EventBus.getDefault().unregister(this);
        // The cleared view no longer holds the animation, so the flag is reset or the next
        // startRotation would be skipped.
        animating = false;
    }

    // States: 1 HUD not connected, 2 HUD connected, 100 checking, 101 new version,
    // 102 no update, 103/104 upgrade progress, 105 transfer to HUD, 106 success, 107/108 failed
    public void setUiState(int state) {
        // The code is stored before any view changes so onFragmentKeyDown sees it. A code not
        // handled below leaves everything hidden except the back icon.
        upgradeState = state;
        hideAll();
        if (state == 2) {
            showChecking();
        } else if (state == 1) {
            mCheckRomView.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvSubTitle.setVisibility(View.VISIBLE);
            mViewHudNotConnected.setVisibility(View.VISIBLE);
        } else if (state == 100) {
            mTvUpgradingTitle.setVisibility(View.INVISIBLE);
            mIvUpgradingStatus.setVisibility(View.VISIBLE);
            startRotation(mIvUpgradingStatus);
            mTvUpgradingSubTitle.setVisibility(View.VISIBLE);
        } else if (state == 101) {
            // Leaving the checking code 100 for 101 stops the spinner before the start button is
            // shown.
            stopRotation(mIvUpgradingStatus);

            mCheckRomView.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvSubTitle.setVisibility(View.VISIBLE);
            mBtnTip.setVisibility(View.VISIBLE);
            mBtnTip.setText(R.string.set_rom_start);
        } else if (state == 102) {
            mCheckRomView.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvSubTitle.setVisibility(View.VISIBLE);

        } else if (state == 103) {
            mTvUpgradingTitle.setVisibility(View.VISIBLE);
            mTvUpgradingSubTitle.setVisibility(View.VISIBLE);
            mUpgradingPb.setVisibility(View.VISIBLE);
        } else if (state == 104) {
            mTvUpgradingTitle.setVisibility(View.VISIBLE);
            mTvUpgradingSubTitle.setVisibility(View.VISIBLE);
            mUpgradingPb.setVisibility(View.VISIBLE);
        } else if (state == 105) {
            mIvUpgradingStatus.setVisibility(View.VISIBLE);
            // The spinner runs and the back icon is hidden, which together with the back-key check
            // in onFragmentKeyDown keeps the user on this screen during the transfer.
            startRotation(mIvUpgradingStatus);

            mTvUpgradingTitle.setVisibility(View.VISIBLE);
            mTvUpgradingSubTitle.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
        } else if (state == 106) {
            mIvUpgradingStatus.setVisibility(View.VISIBLE);
            stopRotation(mIvUpgradingStatus);

            mTvUpgradingTitle.setVisibility(View.VISIBLE);
            mTvUpgradingSubTitle.setVisibility(View.VISIBLE);
        } else if (state == 107 || state == 108) {
            mIvUpgradingStatus.setVisibility(View.VISIBLE);
            stopRotation(mIvUpgradingStatus);

            mTvUpgradingTitle.setVisibility(View.INVISIBLE);
            mTvUpgradingSubTitle.setVisibility(View.VISIBLE);
            mBtnUpgradingFail.setVisibility(View.VISIBLE);
        }
    }
}
