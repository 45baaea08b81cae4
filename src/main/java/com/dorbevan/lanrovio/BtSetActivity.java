/*
 * Runs the device-connection flow inside one FragmentContainer and decides which page is on top.
 * On creation it shows the ROM info page for the "show_rom_upgrade" action and marks the presenter
 * as upgrading. Otherwise it picks a start page from the saved device info, the adapter state and
 * whether a device is connected now. After that, callers send connection states through
 * changeFragment, which maps the state string and the current top fragment to a page switch and
 * keeps the last state in devState. The presenter is cast to KeepAliveHelper throughout, and
 * several public methods lead into leaveActivity or finishProc, which finish the activity.
 */
package com.dorbevan.lanrovio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.page.CombineDevListFragment;
import com.dorbevan.lanrovio.page.DevAutoConnectFragment;
import com.dorbevan.lanrovio.page.DevConnectFragment;
import com.dorbevan.lanrovio.page.DevConnectingFragment;
import com.dorbevan.lanrovio.page.DevListFragment;
import com.dorbevan.lanrovio.page.DevMainFragment;
import com.dorbevan.lanrovio.page.DevModeSettingFragment;
import com.dorbevan.lanrovio.page.DevModeSwitchingFragment;
import com.dorbevan.lanrovio.page.DevPermissionFragment;
import com.dorbevan.lanrovio.page.DevWalkThroughFragment;
import com.dorbevan.lanrovio.page.RomInfoFragment;
import com.dorbevan.lanrovio.page.UpgrateFragment;
import com.dorbevan.lanrovio.presenter.KeepAliveHelper;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.ActivityAdManager;
import com.dorbevan.modules.ModuleRegistry;

/**
 * 蓝牙欢迎界面
 *
 */
public class BtSetActivity extends AIBaseActivity {
    private static final String TAG = "BtSetActivity";

    /**
     * Bound by ButterKnife.bind in onCreate; it is null until then, so nothing may use it before
     * that call.
     */
    @BindView(R.id.fragment_container)
    FragmentContainer fragmentContainer;

    /**
     * 从二维码页面跳转过来
     */
    private boolean isFromQrCapture;

    /**
     * 当前设备连接状态
     */
    private String devState = null;

    /**
     * 上次按返回按钮时间(ms)
     */
    private long lastBackPressTime = 0;

    private boolean connectPageActive;

    private boolean navigationEnabled;

    /**
     * Delegates to createController, so a subclass can swap the presenter. Every use casts
     * presenter to KeepAliveHelper, so an override must still return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createController();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()");
        setContentView(R.layout.activity_btset);
        // Must follow setContentView, because binding looks up R.id.fragment_container in the
        // inflated layout.
        ButterKnife.bind(this);

        // The container gets its activity before any switchFragment call below.
        fragmentContainer.setActivity(this);

        ((KeepAliveHelper) presenter).attachView(this);

        Intent intent = getIntent();
        // TextUtils.equals returns false for a null action, so an intent with no action takes the
        // normal start path.
        if (TextUtils.equals("show_rom_upgrade", intent.getAction())) {
            switchFragment(RomInfoFragment.class, null);
            ((KeepAliveHelper) presenter).setUpgradingErrRom(true);
        } else {
            // Read before initFragment, which uses it to choose between the device list and the
            // connect page. On the ROM upgrade path it stays false.
            isFromQrCapture = intent.getBooleanExtra("is_from_qrcapture", false);
            initFragment();
        }
    }

    /**
     * 设置状态栏样式
     *
     * @param light true=>状态栏背景使用background_default；false=>使用background_default_foreground
     */
    public void setStatusBarStyle(boolean light) {
        // The light status bar flag needs API 23, so both colour choices and the flag are applied
        // only from M upward. The flag is set whatever the value of light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            if (light) {
                window.setStatusBarColor(getResources().getColor(R.color.background_default));
            } else {
                window.setStatusBarColor(getResources().getColor(
                        R.color.background_default_foreground));
            }
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Runs on every API level, outside the version check.
        skin.support.utils.StatusBarUtils.compatStatsusBar(getWindow());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((KeepAliveHelper) presenter).detachView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart()");
        // Clearing the remembered state on start and stop means the first "connected" event after
        // a restart is not dropped by the repeat check in changeToConnected.
        devState = null;
        ModuleRegistry.getVoiceModule().start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop()");
        devState = null;
        ActivityAdManager.destroy();
        KeepAliveHelper.setKeepAlive(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult(), requestCode:" + requestCode + ", resultCode:"
                + resultCode);
        // Results go only to the permission and auto-connect pages when one is on top, for example
        // the Bluetooth enable request sent with code 200 by requestEnableBluetooth. Any other top
        // page never sees them.
        NodeFragment fragment = fragmentContainer.getTopFragment();
        if (fragment instanceof DevPermissionFragment || fragment instanceof DevAutoConnectFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 创建presenter
     */
    protected KeepAliveHelper createController() {
        return new KeepAliveHelper();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown(), keyCode:" + keyCode);
        // Back is consumed by default. If a page is on top, that page's own return value decides
        // instead.
        boolean consume = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                NodeFragment f = fragmentContainer.getTopFragment();
                if (f != null) {
                    // After the page has handled the key, the double-press exit runs unless an
                    // upgrade or connecting page is on top, or the ROM info page consumed the key.
                    consume = f.onFragmentKeyDown(keyCode, event);
                }
                // 升级过程中不能退出
                if (!(f instanceof UpgrateFragment)
                        && // 连接中不能退出
                        !(f instanceof DevConnectingFragment)
                        && // rom升级不能退出
                        !(f instanceof RomInfoFragment && consume)) {
                    // 再按一次退出
                    confirmExit();
                }
                break;
            default:
                // Every key other than back goes to the default handling.
                consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    /**
     * 点击两次才能退出app
     */
    private void confirmExit() {
        Logger.d(TAG,
                "exit(), isUpgradingErrRom:" + ((KeepAliveHelper) presenter).isUpgradingErrRom());
        // lastBackPressTime starts at 0, so the first press only records the time. Example: a
        // press at 10000 ms and another at 11500 ms differ by 1500, which is within 2000, so the
        // second press finishes. A second press at 12500 ms would instead start a new window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Logger.d(TAG, "exit(), finish");
            finish();
        }
    }

    /**
     * 根据当前设备连接情况，进入相应fragment
     */
    private void initFragment() {
        Class<? extends NodeFragment> cls = null;
        // The saved address and name are read here only for the log line.
        String lastBtDeviceAddr = BasePrefProvider.getBtDeviceMacAddress(this.getContext());
        String lastbtName = BasePrefProvider.getBtDeviceName(this.getContext());
        BluetoothDevice queryConnectedMeebot = GlobalServices.getBluetoothExtService()
                .getConnectedDevice();
        Logger.d(TAG, "initFragment(), queryConnectedMeebot:" + queryConnectedMeebot
                + ", lastBtDeviceAddr:" + lastBtDeviceAddr + ",lastbtName:" + lastbtName);
        // 没有连接过配件
        if (MeebotAutoConnectManager.getMeebotDeviceInfo() == null) {
            //判断蓝牙状态
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            //当手机蓝牙没有开启时
            if (adapter == null || !adapter.isEnabled()) {
                //设置目标Fragment为授权界面
                cls = DevPermissionFragment.class;
            } else {
                // With no saved device info and Bluetooth on, any link is dropped first, then the
                // list page (from QR capture) or the connect page is shown.
                MeebotAutoConnectManager.disConnectDev("BtSetActivity initFragment", true);
                cls = (isFromQrCapture ? DevListFragment.class : DevConnectFragment.class);
            }

        } else {
            // There is saved device info but no live connection. The auto-connect page is shown
            // with a null state, and the return skips the switch at the end, since autoConnectDev
            // has already switched.
            if (queryConnectedMeebot == null) {
                // 进入自动重连界面
                autoConnectDev(null, null);
                return;
            }

            // 从二维码页面跳转过来，先断开连接
            if (isFromQrCapture) {
                // When coming from QR capture, the current device is disconnected so a new one can
                // be picked from the list.
                MeebotAutoConnectManager.disConnectDev("BtSetActivity is_from_qrCapture", true);
                cls = DevListFragment.class;
            } else {
                cls = DevMainFragment.class;
            }
        }

        // cls is set on every path that reaches this line.
        switchFragment(cls, null);
    }

    /**
     * Returns true for the pages that state events must not replace: upgrade, mode switching and
     * connect. A null page is never masked.
     */
    private boolean maskFragmentList(NodeFragment fragment) {
        if (fragment == null) {
            return false;
        }

        boolean ret = false;
        if (fragment instanceof UpgrateFragment ||
                fragment instanceof DevModeSwitchingFragment ||
                fragment instanceof DevConnectFragment
                ) {
            ret = true;
        }

        Logger.d(TAG, "maskFragmentList(), mask:" + ret);
        return ret;
    }

    public void changeFragment(String state, String reason) {
        Logger.d(TAG, "changeFragment(), state:" + state + ", reason:" + reason);
        NodeFragment f = fragmentContainer.getTopFragment();
        // On a masked page the state is still recorded, so later repeat checks compare against it,
        // but the page stays.
        if (maskFragmentList(f)) {
            Logger.i(TAG, "changeFragment() return! " + f);
            devState = state;
            return;
        }

        // An auto-connect page on top is rebuilt with the new state. Any other page is routed by
        // state in connectNewDev.
        if (f instanceof DevAutoConnectFragment) {
            autoConnectDev(state, reason);
        } else {
            connectNewDev(state, reason);
        }

        // Set after dispatch, so the handlers read the previous state. Example: devState
        // "connecting" with state "connected" switches pages, and a second "connected" then
        // returns early in changeToConnected.
        devState = state;
    }

    /**
     * 重连上次设备
     */
    private void autoConnectDev(String state, String reason) {
        Logger.d(TAG, "autoConnectDev()");
        // Only the state is passed to the auto-connect page, under the key "state".
        NodeFragmentBundle param = new NodeFragmentBundle();
        param.putString("state", state);
        switchFragment(DevAutoConnectFragment.class, param);
    }

    /**
     * 通过搜索配件连接设备
     */
    private void connectNewDev(String state, String reason) {
        Logger.d(TAG, "connectNewDev()");
        // 连接成功
        if (TextUtils.equals(state, "connected")) {
            // A state string that matches none of the branches, null included, changes no page.
            // changeFragment still records it.
            changeToConnected(state, reason);
        } else if (TextUtils.equals(state, "disconnected")) {
            // 断开连接
            changeToDisConnected(reason);
        } else if (TextUtils.equals(state, "connecting")) {
            // 连接中
            changeToConnecting();
        } else if (TextUtils.equals(state, "connectfail")) {
            // 连接失败
            changeToConnectFailed();
        } else if (TextUtils.equals(state, "error")) {
            // 内部错误
            changeToErrorState(reason);
        }
    }

    private void changeToConnected(String state, String reason) {
        // A repeated "connected" event is ignored, so the mode setting page is not rebuilt.
        if (devState != null && TextUtils.equals(devState, state)) {
            return;
        }

        // The saved address is read for the log line below.
        String lastBtDeviceAddr = BasePrefProvider.getBtDeviceMacAddress(getContext());

        Logger.d(TAG, "changeToConnected(), mDevState:" + devState + ", lastBtDevice:"
                + lastBtDeviceAddr);
        if (TextUtils.isEmpty(lastBtDeviceAddr)) {
        }
        // Every first "connected" event that gets this far shows the mode setting page.
        switchFragment(DevModeSettingFragment.class, null);
    }

    private void changeToDisConnected(String reason) {
        NodeFragment fragment = fragmentContainer.getTopFragment();
        Logger.d(TAG, "changeToDisConnected(), reason:" + reason + ", fragment:" + fragment);
        // 进入设置设备连接界面
        if (fragment == null) {
            // No page is shown yet, so the connect page becomes the first one.
            switchFragment(DevConnectFragment.class, null);
        } else {
            // 升级配件过程中，禁止跳转
            if (((KeepAliveHelper) presenter).isUpgradingErrRom()) {
                // A disconnect during an upgrade goes to the connect page in the new connect flow
                // and leaves otherwise. The flag is then cleared so the next disconnect takes the
                // normal path.
                if (GlobalFlags.isNewConnectProc()) {
                    forceShowDevConnect();
                } else {
                    leaveActivity();
                }
                ((KeepAliveHelper) presenter).setUpgradingErrRom(false);
                Logger.e(TAG, "changeToDisConnected(), isUpgradingErrRom");
                return;
            }
            // 关闭蓝牙
            boolean ifBtOff = TextUtils.equals(reason, "bt_off");
            // 设置设备连接界面显示关闭蓝牙
            if (fragment instanceof DevListFragment || fragment instanceof CombineDevListFragment) {
                // List pages stay in place unless the reason is "bt_off". In that case the
                // permission page asks for Bluetooth again.
                if (ifBtOff) {
                    switchFragment(DevPermissionFragment.class, null);
                }
            } else if (fragment instanceof DevConnectingFragment) {
                // 连接中界面
                // 恢复初始状态
                NodeFragmentBundle param = new NodeFragmentBundle();
                // The connecting page is rebuilt with connect state 2, the same value
                // changeToConnectFailed passes.
                param.putInt("PARAM_CONNECT_STATE", 2);
                switchFragment(DevConnectingFragment.class, param);
            } else {
                // On any other page, a drop after "connected" leaves the activity, and a repeated
                // "disconnected" changes nothing. Every other previous state (null, connecting,
                // connectfail, error) shows the connect page in the new connect flow, and leaves
                // otherwise.
                if (TextUtils.equals(devState, "connected")) {
                    // 连接成功后再断开
                    leaveActivity();
                } else {
                    if (TextUtils.equals(devState, "disconnected")) {
                        // 断开状态时不需要处理
                    } else {
                        if (GlobalFlags.isNewConnectProc()) {
                            forceShowDevConnect();
                        } else {
                            leaveActivity();
                        }
                    }
                }
            }
        }
    }

    private void changeToConnecting() {
        Logger.d(TAG, "changeToConnecting()");

        NodeFragment fragment = fragmentContainer.getTopFragment();
        if (fragment != null) {
            // On these pages a connecting event is ignored, so the page the user is on stays.
            if (fragment instanceof DevListFragment || fragment instanceof DevConnectFragment
                    || fragment instanceof DevModeSettingFragment || fragment instanceof
                    CombineDevListFragment
                    || fragment instanceof DevModeSwitchingFragment) {
                Logger.i(TAG, "changeToConnecting() return, fragment:" + fragment);
                return;
            }
        }
        // 进入连接中界面
        switchFragment(DevConnectingFragment.class, new NodeFragmentBundle());
    }

    private void changeToConnectFailed() {
        Logger.d(TAG, "changeToConnectFailed()");

        NodeFragment fragment = fragmentContainer.getTopFragment();
        if (fragment != null) {
            // 如果连接失败，连接设备列表界面，不处理
            if (fragment instanceof DevListFragment || fragment instanceof
                    CombineDevListFragment) {
                Logger.i(TAG, "changeToConnectFailed(), DevListFragment and return");
                return;
            }
        }
        // 进入连接状态界面
        NodeFragmentBundle param = new NodeFragmentBundle();
        param.putInt("PARAM_CONNECT_STATE", 2);
        switchFragment(DevConnectingFragment.class, param);
    }

    private void changeToErrorState(String reason) {
        Logger.d(TAG, "changeToErrorState(), reason:" + reason);
        NodeFragment fragment = fragmentContainer.getTopFragment();
        if (fragment != null) {
            // An error changes the page only while the connecting page is on top, and then it is
            // handled as a failed connection.
            if (fragment instanceof DevConnectingFragment) {
                changeToConnectFailed();
            }
        }
    }

    /**
     * 切换fragment
     */
    private void switchFragment(Class<? extends NodeFragment> cls, NodeFragmentBundle param) {
        // 当前Activity中没有fragment，直接替换，不带动画
        if (fragmentContainer.getTopFragment() == null) {
            // The first page appears with no animation (0, 0). Later pages replace the top one
            // with a slide.
            fragmentContainer.replaceFragment(cls, param, 0, 0);
        } else {
            fragmentContainer.replaceFragment(cls, param, R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    /**
     * 返回FragmentContainer
     */
    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    public void finish() {
        // Every call to finish, from confirmExit, leaveActivity or finishProc, also clears the
        // upgrading flag.
        super.finish();

        ((KeepAliveHelper) presenter).setUpgradingErrRom(false);
    }

    public void leaveActivity() {
        Logger.d(TAG, "popActivity()");
        // Opens the main screen only in the new connect flow, clearing the walkthrough key and
        // turning that flow off first. In all cases the activity finishes.
        if (GlobalFlags.getNewConnectProc()) {
            BasePrefProvider.clearKeyWalkthroughShowed(this);
            GlobalFlags.disableNewConnectProc();
            Logger.d(TAG, "popActivity(), setWalkthroughShowed");
            startMainActivity();
        }

        finish();
    }

    public void finishProc() {
        Logger.d(TAG, "finishProc()");
        if (GlobalFlags.getNewConnectProc()) {
            BasePrefProvider.clearKeyWalkthroughShowed(this);
            GlobalFlags.disableNewConnectProc();
            Logger.d(TAG, "finishProc(), setWalkthroughShowed");
        }
        // Unlike leaveActivity, this always opens the main screen before finishing.
        startMainActivity();
        finish();
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivityNew.class);
        // CLEAR_TOP removes activities above an existing main screen in the task instead of
        // stacking a new one. The action is what the main screen receives.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("query_new_rom");
        startActivity(intent);
    }

    public void forceShowDevConnect() {
        Logger.d(TAG, "forceGo2DevConnectFragment()");
        switchFragment(DevConnectFragment.class, null);
    }

    public void requestEnableBluetooth() {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 200 comes back through onActivityResult.
        startActivityForResult(enabler, 200);
    }

    public void updateStatusBarColor(boolean light) {
        setStatusBarStyle(light);
    }

    /**
     * Whether a page of the connect flow (connect, list, connecting) is showing.
     */
    public void setConnectPageActive(boolean active) {
        connectPageActive = active;
    }

    public void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
    }

    /**
     * exitConnect, back, popActivity and finishActivity all behave exactly like leaveActivity, and
     * skipConnect always goes through finishProc.
     */
    public void exitConnect() {
        leaveActivity();
    }

    public void back() {
        leaveActivity();
    }

    public void popActivity() {
        leaveActivity();
    }

    public void finishActivity() {
        leaveActivity();
    }

    public void skipConnect() {
        finishProc();
    }

    public void requestBtPermission() {
        requestEnableBluetooth();
    }

    public void notifyWalkThrough(boolean shouldShow) {
        NodeFragment cur = getFragmentContainer().getTopFragment();
        // The flag reaches only a walkthrough page on top. On any other page it is dropped.
        if (cur instanceof DevWalkThroughFragment) {
            ((DevWalkThroughFragment) cur).setShouldShowWalkthrough(shouldShow);
        }
    }
}
