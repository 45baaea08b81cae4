/*
 * Shows the device's main settings page and keeps the ROM-version row, the FM frequency and the
 * configured audio mode in step with the FOTA and Bluetooth services. When the view is created,
 * initPage reads the cached FM frequency and audio mode, and a ROM-version query runs behind one
 * shared loading dialog. The state field, set from a downloaded ROM or from each version result,
 * decides what a tap on the ROM row does: it either starts an upgrade check or opens
 * RomInfoFragment. isQueryingUpgrade marks a check started by the user, so only that kind of
 * result pops a dialog or toast. Unbinding takes two steps: an action sheet, then a confirm
 * dialog.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.ResponseContract;
import com.dorbevan.lanrovio.contract.ScanContract;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.presenter.DevMainPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialog;
import com.dorbevan.lanrovio.ui.widget.LoadingProgressDialog;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.download.RomUpgradeManager;
import com.dorbevan.framework.service.audiomode.FotaService;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

/**
 * 界面：车载机器人设备-主
 */

public class DevMainFragment  extends BasePresenterFragment implements ScanContract.ScanView {

    /**
     * Non-null only between onCreateView and onDestroyView; setRomVersionText, setFmFrequencyText
     * and handleRomVersionCallback return early when it is null, so late callbacks never touch
     * unbound views.
     */
    Unbinder unbinder;

    @BindView(R.id.cl_rom_version)
    ConstraintLayout clRomVersion;
    @BindView(R.id.iv_new_version_tip)
    TextView ivNewVersionTip;
    @BindView(R.id.iv_rom_version_arr)
    MaterialImageView ivRomVersionArr;
    @BindView(R.id.tv_rom_version)
    TextView tvRomVersion;
    @BindView(R.id.cl_dev_name)
    ConstraintLayout clDevName;
    @BindView(R.id.tv_dev_name)
    TextView tvDevName;
    @BindView(R.id.cl_fm_set)
    ConstraintLayout clFmset;
    @BindView(R.id.tv_cfg_audio_mode)
    TextView tvCfgAudioMode;
    @BindView(R.id.tv_fm_frequency)
    TextView tvFmFrequency;

    /**
     * Only setRomVersionText sets this; go2UpgradeInfoPage refuses to navigate while it is empty,
     * and it is the base version compared in handleRomVersionCallback and passed to
     * checkRomUpgrade.
     */
    private String currentRomVersion = null;
    private LoadingProgressDialog loadingDialog;
    /**
     * Set true only by a ROM-row tap, and cleared by handleRomVersionCallback or resetQueryState,
     * so background version results update the icons silently.
     */
    private boolean isQueryingUpgrade = false;
    private boolean isVisibleToUser = false;
    /**
     * 0-已经是新版本；2-当前不是新版本
     */
    private int state;

    /**
     * Last accepted frequency in tenths; setFmFrequencyText stores it only when it is positive.
     */
    private int currentFrequency;

    @Override
    public void setPresenter(Object o) {
        // Any ScanPresenter that is not a DevMainPresenter fails the cast in bindPresenter with
        // ClassCastException.
        bindPresenter((ScanContract.ScanPresenter) o);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createDevMainPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, using the inherited context field, so the layout root's own
        // layout params are not applied against the container.
        View view = View.inflate(context, R.layout.fragment_devmain, null);
        unbinder = ButterKnife.bind(this, view);
        // The dialog is built here because onViewCreated and setUserVisibleHint call
        // showWithMessage on it right after.
        loadingDialog = new LoadingProgressDialog(context, R.style.CustomDialog);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initPage runs before the version query. The single loading dialog is dismissed by
        // whichever comes back first, the FM query or the ROM version query.
        initPage();
        ((DevMainPresenter) presenter).refreshRomVersion();

        loadingDialog.showWithMessage(getString(R.string.bt_dev_main_query_fm));
        // Unless a ROM-row tap is already pending, isQueryingUpgrade is false here, so the result
        // only updates the state and the new-version icons.
        GlobalServices.getFotaService().queryRomVersion6(new FotaService.RomVersionCallback() {

            @Override
            public void onResult(String currentVersion, int errorId) {
                dismissLoadingDialog();
                handleRomVersionCallback(currentVersion);
            }
        });
        isVisibleToUser = true;

    }

    @Override
    public void setUserVisibleHint(boolean visibleHint) {
        super.setUserVisibleHint(visibleHint);
        Logger.i("DevMainFragment","setUserVisibleHint(), visibleHint:" + visibleHint);
        // Becoming visible re-reads the FM frequency and audio mode, because another page may have
        // changed them.
        if (visibleHint) {
            initPage();
            isVisibleToUser = true;
            loadingDialog.showWithMessage(getString(R.string.bt_dev_main_query_fm));
        } else {
            // Hiding the page drops the dialog and any pending upgrade prompt.
            resetQueryState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("DevMainFragment","onPause()");
        // Clears the query flags so that a result arriving while paused cannot show an upgrade
        // dialog or toast.
        resetQueryState();
    }

    protected DevMainPresenter createDevMainPresenter() {
        return new DevMainPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling after unbind is the signal the view-guarded setters check.
        unbinder.unbind();
        unbinder = null;
    }

    private void initPage() {
        Logger.i("DevMainFragment", "init()");
        // Init actionbar
        if(getBtSetActivity()!=null) {
            getBtSetActivity().setStatusBarStyle(false);
        }

        // The device-name row shows whatever presenter.getRomVersion() returns.
        tvDevName.setText(((DevMainPresenter) presenter).getRomVersion());

        // A ROM already downloaded counts as a new version, so a ROM-row tap opens the upgrade
        // info page instead of checking again.
        if(GlobalServices.getFotaService().hasDownloadedRom()){
            ivNewVersionTip.setVisibility(View.VISIBLE);
            ivRomVersionArr.setVisibility(View.VISIBLE);
            transferState(STATE_NEVVERSION);
        } else {
            ivNewVersionTip.setVisibility(View.GONE);
            ivRomVersionArr.setVisibility(View.GONE);
        }
        queryFm();
        showCfgAudioMode();
    }

    private void queryFm(){
        // Shows the cached value first, then hands it to the presenter; a non-positive cached
        // value makes setFmFrequencyText toast and leave the page.
        final int currentFreq = MeebotAutoConnectManager.getFmFrequency();
        setFmFrequencyText(currentFreq);
        Logger.i("DevMainFragment", "queryFm, currentFreq: " + currentFreq);
        ((DevMainPresenter) presenter).setFmFrequency(currentFreq, new ResponseContract.Callback() {
            @Override
            public void onResult(boolean success, int frequency) {
                Logger.i("DevMainFragment", "queryFm, success: " + success + " , frequency:" + frequency);
                dismissLoadingDialog();
                // On failure the cached value shown above stays on screen.
                if(success){
                    setFmFrequencyText(frequency);
                }
            }
        });
    }

    @OnClick({R.id.iv_dev_unbind, R.id.cl_dev_name, R.id.cl_rom_version, R.id.cl_fm_set, R.id.cl_mode_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_fm_set:
                go2DevMeebotModeFmConnectedFragment();
                break;
            case R.id.cl_mode_set:
                go2DevSetPageModeSettingFragment();
                break;
            case R.id.cl_rom_version:
                clickRomVersion();
                break;
            case R.id.iv_dev_unbind:
                showUnbindDevDialog();
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        back();
    }

    /**
     * Back runs back and then still returns whatever the superclass returns.
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }

        return super.onFragmentKeyDown(keyCode, event);
    }

    public void bindPresenter(final ScanContract.ScanPresenter presenter) {
        // Narrows to DevMainPresenter because the rest of this page casts presenter to that type.
        this.presenter = (DevMainPresenter) presenter;
    }

    private BtSetActivity getBtSetActivity(){
        // instanceof is false for null, so the extra null check only saves the cast.
        if(getHostActivity()!=null && getHostActivity() instanceof BtSetActivity){
            return (BtSetActivity) getHostActivity();
        } else {
            return null;
        }
    }

    private void resetQueryState() {
        // Dismissing first and clearing isQueryingUpgrade means a late upgrade result shows
        // neither a dialog nor a no-upgrade toast.
        dismissLoadingDialog();
        isVisibleToUser = false;
        isQueryingUpgrade = false;
    }

    private void dismissLoadingDialog() {
        // Dismisses only while the host activity exists and is not finishing.
        if(getActivity()!=null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    private void back(){
        Logger.i("DevMainFragment","back()");
        // Query state is reset before leaving, so pending callbacks stay quiet.
        resetQueryState();
        getBtSetActivity().leaveActivity();
    }

    private void go2DevSetPageModeSettingFragment() {
        Logger.i("DevMainFragment", "go2DevSetPageModeSettingFragment()");
        try {
            // Sends a route request that asks the music module to pause the song; any exception is
            // printed and swallowed, so the mode-settings page still opens.
            LocalRouter.getInstance(StartupTaskRunner.getAppContext())
                    .route(StartupTaskRunner.getAppContext(),
                            RouterRequestBuilder.obtain(StartupTaskRunner.getAppContext()).app("com.dorbevan.lite")
                                    .module("music")
                                    .action("music")
                                    .param("type", "pause_song"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getBtSetActivity().getFragmentContainer().switchFragment(DevSetPageModeSettingFragment.class, null, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void go2DevMeebotModeFmConnectedFragment() {
        Logger.i("DevMainFragment", "go2DevMeebotModeFmConnectedFragment()");

        getBtSetActivity().getFragmentContainer().switchFragment(DevMeebotModeFmConnectedFragment.class, null, R.anim.slide_in_right, R.anim.slide_out_left);

    }

    private void go2UpgradeInfoPage(){
        Logger.i("DevMainFragment", "go2UpgradeInfoPage(), mCurrentRomVersion:" + currentRomVersion);
        // Without a known current version there is nothing to compare, so the tap is ignored.
        if(TextUtils.isEmpty(currentRomVersion)){
            Logger.w("DevMainFragment","go2UpgradeInfoPage(), mCurrentRomVersion is null, return");
            return;
        }

        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // Tells RomInfoFragment that it was opened from this page.
        bundle.putBoolean("PARAM_FROM_DEVMAIN", true);
        getBtSetActivity().getFragmentContainer().switchFragment(RomInfoFragment.class, bundle, R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * 显示当前配置的音频模式；配置无效时按蓝牙音频模式重新保存
     */
    private void showCfgAudioMode() {
        if(context == null){
            context = StartupTaskRunner.getAppContext();
        }
        int audioMode = GlobalServices.getBluetoothExtService().getAudioMode();
        String cfgAudioMode = BasePrefProvider.getCfgAudioMode(context);
        Logger.i("DevMainFragment", "showCfgAudioMode(), audioMode:" + audioMode + ", cfgAudioMode:" + cfgAudioMode);

        // Only "fm" shows the FM row; "aux", "phone" and "otherbt" hide it.
        if (TextUtils.equals(cfgAudioMode, "fm")) {
            tvCfgAudioMode.setText(R.string.bt_dev_modesetting_modefm);
            clFmset.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(cfgAudioMode, "aux")) {
            tvCfgAudioMode.setText(R.string.bt_dev_modesetting_modeaux);
            clFmset.setVisibility(View.GONE);
        } else if (TextUtils.equals(cfgAudioMode, "phone")) {
            tvCfgAudioMode.setText(R.string.bt_dev_modesetting_modephone);
            clFmset.setVisibility(View.GONE);
        } else if (TextUtils.equals(cfgAudioMode, "otherbt")) {
            tvCfgAudioMode.setText(R.string.bt_dev_modesetting_modeotherbt);
            clFmset.setVisibility(View.GONE);
        } else {
            Logger.w("DevMainFragment", "showCfgAudioMode(), cfgAudioMode illegal");
            BluetoothDevice device = GlobalServices.getBluetoothExtService().getConnectedDevice();
            // Audio mode 1 is saved as "fm" and every other value as "phone", keyed by the
            // connected device's address; the label and FM row are not updated in this call.
            if (1 == audioMode) {
                BasePrefProvider.saveBtAudioConfig(context, device.getAddress(), "fm");
            } else {
                BasePrefProvider.saveBtAudioConfig(context, device.getAddress(), "phone");
            }
        }
    }

    /**
     * 显示当前rom版本
     */
    public void setRomVersionText(String romVersion){
        Logger.d("DevMainFragment", "setTextViewRomVersion(), romVersion:" + romVersion + ", unbinder:" + unbinder);
        if(unbinder == null){
            return;
        }

        currentRomVersion = romVersion;

        // A null version is treated as a failed query: the page toasts and leaves.
        if(currentRomVersion==null) {
            Toast.makeText(context, R.string.bt_dev_main_query_fm_fail, Toast.LENGTH_LONG).show();
            back();
            return;
        }
        // The short tag from RomUpgradeManager, not the full version string, is saved to
        // preferences and shown.
        String currentV = RomUpgradeManager.getVersionTag(romVersion);
        BasePrefProvider.setMeebotVRomVers(context,currentV);
        tvRomVersion.setText(currentV);
    }

    // 0-已经是新版本；2-当前不是新版本
    private static final int STATE_ALREADYVERSION = 0;
    private static final int STATE_NEVVERSION = 2;

    private int getState() {
        return state;
    }

    private void transferState(final int stateWant) {
        Logger.i("DevMainFragment", "transferState(), state:" + stateWant);
        state = stateWant;
    }

    private void clickRomVersion(){
        int state = getState();
        Logger.i("DevMainFragment", "clickRomVersion(), state:" + state);
        // state starts at 0, so before any result or downloaded ROM the first tap runs an upgrade
        // check.
        if( state == STATE_ALREADYVERSION){
            isQueryingUpgrade = true;

            loadingDialog.showWithMessage(getString(R.string.bt_dev_main_query_upgrade));
            GlobalServices.getFotaService().checkRomUpgrade(new FotaService.RomVersionCallback() {
                @Override
                public void onResult(String currentVersion, int errorId) {
                    Logger.i("DevMainFragment", "clickRomVersion(), onGotRomVersion: romVersion:" + currentVersion + ", errorId" + errorId);
                    if(context == null){
                        context = StartupTaskRunner.getAppContext();
                    }
                    dismissLoadingDialog();
                    // Error ids 4 and 5 only show the network-error toast, leaving the state and
                    // isQueryingUpgrade untouched; any other id goes on to
                    // handleRomVersionCallback.
                    if(5 == errorId || 4 == errorId) {
                        if(context != null) {
                            Toast.makeText(context, R.string.bt_dev_main_neterr, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        handleRomVersionCallback(currentVersion);
                    }
                }
            }, currentRomVersion);
            ((DevMainPresenter) presenter).refreshRomVersion();
        } else
        if (state == STATE_NEVVERSION) {
            // In the new-version state the tap goes straight to the upgrade info page, with no
            // network query.
            go2UpgradeInfoPage();
        }
    }

    private void handleRomVersionCallback(final String romVersion){
        Logger.i("DevMainFragment", "onGotRomVersionCallback(), romVersion:" + romVersion);
        if( unbinder == null ){ return;}
        if(context == null){
            context = StartupTaskRunner.getAppContext();
        }
        // Compares the stored current version with the reported one; a true result turns the page
        // to the new-version state.
        if(RomUpgradeManager.checkIsNewVersion(currentRomVersion, romVersion)){
            transferState(STATE_NEVVERSION);
            ivNewVersionTip.setVisibility(View.VISIBLE);
            ivRomVersionArr.setVisibility(View.VISIBLE);
            if(isQueryingUpgrade){
                showUpgradeDialog(context);
            }
        } else {
            transferState(STATE_ALREADYVERSION);
            ivNewVersionTip.setVisibility(View.GONE);
            ivRomVersionArr.setVisibility(View.GONE);
            if(isQueryingUpgrade) {
                Toast.makeText(context, R.string.bt_dev_main_query_noupgrade, Toast.LENGTH_LONG).show();
            }
        }
        // Cleared on both branches, so each user-started check prompts at most once.
        isQueryingUpgrade = false;
    }

    private void showUnbindDialog() {

        if (context == null) {
            context = StartupTaskRunner.getAppContext();
        }
        // 确认解除绑定对话框
        new AlertDialog.Builder(context).setTitle("确定要解除此设备？").setMessage(R.string.bt_fota_upgrade_dialog_title).setCancelable(true)
                .setPositiveButton("解除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The global flag is set before the presenter unbinds and disconnects, so code
                // reading it sees the unbind as user-started.
                GlobalFlags.setUnbindClick(true);
                ((DevMainPresenter) presenter).unbindAndDisconnectDevice(context);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    private void showUnbindDevDialog(){
        Logger.i("DevMainFragment","unbindDevDialog()");
        if(context == null){
            context = StartupTaskRunner.getAppContext();
        }
        // The first step of unbinding; only its red item leads on to the confirm dialog in
        // showUnbindDialog.
        new ActionSheetDialog(context)
                .builder()
                .setCancelButton(R.string.bt_fota_newver_dialog_cacel, true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("解除绑定", ActionSheetDialog.SheetItemColor.Red, false,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showUnbindDialog();
                            }
                        })
        .show();
    }

    private void showUpgradeDialog(Context context) {
        // Offers one item that opens the upgrade info page; go2UpgradeInfoPage still checks
        // currentRomVersion.
        new ActionSheetDialog(context)
                .builder()
                .setTitle(R.string.bt_fota_newver_dialog_title)
                .setCancelButton(R.string.bt_fota_newver_dialog_cacel, false)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(context.getString(R.string.bt_fota_newver_dialog_upgrade), ActionSheetDialog.SheetItemColor.Theme,
                        true,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                go2UpgradeInfoPage();
                            }
                        })
        .show();
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    public void setFmFrequencyText(int frequency){
        Logger.d("DevMainFragment", "setTextViewFmChannel(), frequency:" + frequency + ", unbinder:" + unbinder);
        if(unbinder == null) {
            return;
        }

        // Zero or negative counts as a failed FM query: the page toasts and leaves.
        if(frequency<=0){
            Toast.makeText(context, R.string.bt_dev_main_query_fm_fail, Toast.LENGTH_LONG).show();
            back();
            return;
        }

        currentFrequency = frequency;
        // The stored value is in tenths, so for example 1015 is shown as "101.5".
        tvFmFrequency.setText(""+frequency/10.0);

    }
}
