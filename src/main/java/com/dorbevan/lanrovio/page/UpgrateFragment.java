/*
 * Displays a firmware upgrade screen whose state is driven by its on… callbacks. Download,
 * transfer and install progress fill one circular bar in three bands. Success, fail or finish
 * swaps the bar for a result icon and shows the back arrow. Views are bound in onCreateView and
 * unbound in onDestroyView, and every callback that touches a view first checks binder, so calls
 * after the view is gone are ignored. The upgradeDone flag, set by the three end callbacks,
 * decides whether a key press leaves the screen; exitUpgrade then closes the host activity or
 * opens DevMainFragment.
 */
package com.dorbevan.lanrovio.page;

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
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.ListContract;
import com.dorbevan.lanrovio.presenter.KeepAliveHelper;
import com.dorbevan.lanrovio.presenter.UpgratePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.CircleProgressWidget;
import com.dorbevan.lanrovio.utils.AppNavigator;

public class UpgrateFragment extends BasePresenterFragment implements ListContract.View2{
    /**
     * Set in onCreateView and nulled in onDestroyView. The progress callbacks treat null as "no
     * views" and return early.
     */
    Unbinder binder;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.progress_bar)
    CircleProgressWidget circleProgressWidget;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.dorbevan.car.R.id.iv_back)
    MaterialImageView ivBack;
    @BindView(R.id.tv_upgrade_tip)
    TextView tvUpgradeTip;
    @BindView(R.id.upgrade_success)
    ImageView mUpgradeSuccess;
    @BindView(R.id.upgrade_fail)
    ImageView mUpgradeFail;

    /**
     * True once success, fail or finish has been shown. Until then onKeyDown swallows keys without
     * leaving. initViews resets it to false.
     */
    private boolean upgradeDone = false;

    private static final String TAG = "UpgrateFragment";

    @Override
    public void setPresenter(ListContract.Model presenter) {
        attachPresenter(presenter);
    }

    public void attachPresenter(ListContract.Model presenter) {
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    /**
     * Goes through newUpgratePresenter, so overriding that factory changes the presenter without
     * touching this method. onBundleReceived casts presenter to UpgratePresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newUpgratePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied. The binder
        // created next is the flag the callbacks check.
        View view = View.inflate(getContext(), R.layout.fragment_upgrate, null);
        binder = ButterKnife.bind(this,view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding, so every @BindView field is set before initViews touches it.
        initViews();
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle nodeFragmentBundle) {
        Logger.d(TAG, "update(), nodeFragmentBundle:" + nodeFragmentBundle);
        if (nodeFragmentBundle != null) {
            final CharSequence romVersion = nodeFragmentBundle.getCharSequence("CURRENT_ROM_VERSION");
            final String currentRomVersion = romVersion != null ? romVersion.toString() : null;
            if (!TextUtils.isEmpty(currentRomVersion)) {
                ((UpgratePresenter)presenter).setCurrentRomVersion(currentRomVersion);
            } else {
                Logger.w(TAG, "update(), currentRomVersion is null");
            }
        }
    }

    protected UpgratePresenter newUpgratePresenter() {
        return new UpgratePresenter();
    }

    /**
     * Returns null when there is no host activity or when it is some other Activity type.
     */
    private BtSetActivity getBtSetActivity() {
        return getHostActivity() != null && (getHostActivity() instanceof BtSetActivity) ? (BtSetActivity) getHostActivity() : null;
    }

    @Override
    public void onDestroyView() {
        // super runs first, then unbind nulls the bound views and listeners. Nulling binder turns
        // later callbacks into no-ops.
        super.onDestroyView();
        binder.unbind();
        binder = null;
    }

    /**
     * There are three ways out. If the new-connect flag is set, the activity is finished.
     * Otherwise a live Bluetooth connection opens DevMainFragment in the activity's container, and
     * no connection finishes the activity. KeepAliveHelper.setAlive(true) runs after whichever
     * branch was taken.
     */
    private void exitUpgrade() {
        if (GlobalFlags.isNewConnectProc()) {
            getBtSetActivity().finish();
        } else if (GlobalServices.getBluetoothExtService().isBtConnected()) {
            getBtSetActivity().getFragmentContainer().openFragment(DevMainFragment.class);
        } else {
            getBtSetActivity().finish();
        }
        KeepAliveHelper.setAlive(true);
    }

    /**
     * The back arrow stays invisible until an end callback shows it. It calls exitUpgrade
     * directly, without checking upgradeDone.
     */
    @OnClick(com.dorbevan.car.R.id.iv_back)
    public void onViewClicked() {
        exitUpgrade();
    }
    /**
     * Only tv_upgrade_tip is routed here, and that view is made visible only by onUpgradeFinish.
     */
    @OnClick(R.id.tv_upgrade_tip)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_upgrade_tip:
                openUpgradeTip();
                break;
        }
    }

    /**
     * Consumes every key, because it always returns true. A key leaves the screen only after
     * upgradeDone is set; before that it does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (upgradeDone) {
            exitUpgrade();
        }
        return true;
    }

    /**
     * Sets progress to zero and shows the ring. The fail icon is GONE but the success icon is
     * INVISIBLE, so the success icon still takes layout space.
     */
    private void resetProgress() {
        circleProgressWidget.setProgress(0);
        circleProgressWidget.setVisibility(View.VISIBLE);
        mUpgradeFail.setVisibility(View.GONE);
        mUpgradeSuccess.setVisibility(View.INVISIBLE);
    }

    /**
     * Puts the screen in its in-progress state: back arrow hidden, upgrading title, tips shown,
     * and the ring reset and tinted with the standard color.
     */
    private void initViews() {
        upgradeDone = false;
        ivBack.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.bt_fota_upgrading_title);
        tvTips.setVisibility(View.VISIBLE);
        resetProgress();
        int color = getResources().getColor(R.color.color_standard);
        circleProgressWidget.setColor(color);
    }
    /**
     * Same visibility as resetProgress but keeps the current progress value, so the bar is not
     * zeroed when transfer starts.
     */
    private void showTransferView(){
        ivBack.setVisibility(View.INVISIBLE);
        tvTips.setVisibility(View.VISIBLE);
        circleProgressWidget.setVisibility(View.VISIBLE);
        mUpgradeFail.setVisibility(View.GONE);
        mUpgradeSuccess.setVisibility(View.INVISIBLE);
    }
    public void onRomDownloadStart() {
        Logger.d(TAG, "romDownloadStart()");
        if (binder == null)
            return;
        tvHint.setText(R.string.bt_fota_upgrade_download);
    }

    public void onRomDownloadProcess(int percent) {
        Logger.d(TAG, "romDownloadProcess(), percent:" + percent);
        if (binder == null) {
            return;
        }
        circleProgressWidget.setProgress(toDownloadPercent(percent));
    }

    public void onRomDownloadFinish() {
        Logger.d(TAG, "romDownloadFinish()");
    }

    public void onUnzipFinished() {
        Logger.d(TAG, "onUnzipFinished()");
    }

    public void onRomTransferStart() {
        Logger.d(TAG, "romTransferStart()");
        if (binder == null) {
            return;
        }
        showTransferView();
        tvHint.setText(R.string.bt_fota_upgrade_transfer);
    }

    public void onRomTransferProcess(int percent) {
        Logger.d(TAG, "romTransferProcess(), percent:" + percent);
        if (binder == null) {
            return;
        }
        circleProgressWidget.setProgress(toTransferPercent(percent));
    }

    /**
     * The install hint is shown here, before any install progress arrives; onRomInstalling sets it
     * again with each update.
     */
    public void onRomTransferFinish() {
        Logger.d(TAG, "romTransferFinish()");
        if (binder == null)
            return;
        tvHint.setText(R.string.bt_fota_upgrade_install);
    }

    public void onRomInstalling(int percent) {
        Logger.d(TAG, "romInstalling(), percent:" + percent);
        if (binder == null) {
            return;
        }
        tvHint.setText(R.string.bt_fota_upgrade_install);
        circleProgressWidget.setProgress(toInstallPercent(percent));
    }

    /**
     * Hides the ring and shows the success icon, the back arrow and the finished title. Setting
     * upgradeDone lets keys leave the screen.
     */
    public void onUpgradeSuccess() {
        Logger.d(TAG, "upgrateSuccess()");
        if (binder == null)
            return;

            tvHint.setText(R.string.bt_fota_upgrade_success);
            mUpgradeSuccess.setVisibility(View.VISIBLE);
            mUpgradeFail.setVisibility(View.GONE);
            circleProgressWidget.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.INVISIBLE);
            tvTitle.setText(R.string.bt_fota_upgraded_title);
            upgradeDone = true;
    }

    /**
     * Same end layout as success, but with the fail icon and fail hint instead.
     */
    public void onUpgradeFail() {
        Logger.d(TAG, "upgrateFail()");
        if (binder == null)
            return;

            mUpgradeFail.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.bt_fota_upgrade_fail);
            circleProgressWidget.setVisibility(View.GONE);
            mUpgradeSuccess.setVisibility(View.INVISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.INVISIBLE);
            tvTitle.setText(R.string.bt_fota_upgraded_title);
            upgradeDone = true;
    }

    /**
     * Same end state as onUpgradeSuccess with a different hint, and it is the only path that shows
     * the upgrade-tip link.
     */
    public void onUpgradeFinish() {
        Logger.d(TAG, "upgrateFinish()");
        if (binder == null)
            return;
        tvHint.setText(R.string.bt_fota_upgrade_finish);
        mUpgradeSuccess.setVisibility(View.VISIBLE);
        mUpgradeFail.setVisibility(View.GONE);
        circleProgressWidget.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        tvTips.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.bt_fota_upgraded_title);
        upgradeDone = true;
        tvUpgradeTip.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a web page in the host activity with a fixed title and a fixed address.
     */
    private void openUpgradeTip() {
        AppNavigator.openWebPage(getBtSetActivity(),"了解升级结果","https://upgrade-info.example/result");
    }

    /**
     * Maps install 0–100 onto about 70–100. For example, 45 → 45 / 3.33 = 13.5, +70 = 83.5,
     * truncated to 83.
     */
    private int toInstallPercent(int cur) {
        return (int) (cur / (100.0 / 30) + 70);
    }

    /**
     * Download fills about 0–5 of the bar. For example, 60 → 60 / 20 = 3.
     */
    private int toDownloadPercent(int cur) {
        return (int) (cur / (100.0 / 5));
    }

    /**
     * Transfer fills about 5–70. For example, 50 → 50 / 1.538 ≈ 32.5, +5 = 37.5 → 37; the cast
     * truncates after the offset is added.
     */
    private int toTransferPercent(int cur) {
        return (int) (cur / (100.0 / 65) + 5);
    }
}
