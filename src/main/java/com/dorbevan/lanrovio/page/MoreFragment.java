/*
 * Builds the account-and-devices page: it shows the login header and points, a list of paired
 * devices, and settings rows, and it opens other screens when rows are tapped.
 * MoreFragmentPresenter supplies the device states. Each refresh path pushes those states into
 * MyDeviceAdapter, then calls updateFooter to switch between the add-device icon and the
 * empty-list footer. Taps that need an account start LoginActivity with a request code, and
 * onActivityResult maps that code plus the login result back to the action first requested.
 * Updates arrive through the DeviceStateManager listener, EventBus onEventMainThread handlers and
 * a preference-key listener; onDestroyView releases all of them. isLoggedIn() reloads userId,
 * phone and scoreText as a side effect, so later UI code shows whatever the last isLoggedIn() call
 * read.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.account.token.TokenManager;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.car.obd.activity.CarActivity;
import com.dorbevan.car.obd.activity.CarSettingActivity;
import com.dorbevan.car.obd.activity.OBDGuideActivity;
import com.dorbevan.car.obd.activity.OBDNoHistoryActivity;
import com.dorbevan.car.obd.activity.ScanActivity;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.FavoriteAddressActivity;
import com.dorbevan.lanrovio.LoginActivity;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.MyTraceActivity;
import com.dorbevan.lanrovio.SkillCenterActivity;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ThirdBluetrumActivity;
import com.dorbevan.lanrovio.adapter.MyDeviceAdapter;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.analytics.ActionRequests;
import com.dorbevan.lanrovio.analytics.StatsReporter;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.common.SyncSettingsUtils;
import com.dorbevan.lanrovio.contract.MoreContract;
import com.dorbevan.lanrovio.contract.MoreFragmentPresenter;
import com.dorbevan.lanrovio.event.AutoConnectEvent;
import com.dorbevan.lanrovio.event.BluetoothEvent;
import com.dorbevan.lanrovio.event.DeviceEvent;
import com.dorbevan.lanrovio.event.LocationEvent;
import com.dorbevan.lanrovio.event.NaviEvent;
import com.dorbevan.lanrovio.event.SelectEvent;
import com.dorbevan.lanrovio.event.VoiceEvent;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.ImageDialogManager;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialog;
import com.dorbevan.lanrovio.ui.widget.ImageDialog;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.widget.NotificationDialog;
import com.dorbevan.lanrovio.widget.ObdProgressManager;
import com.dorbevan.lanrovio.youzan.YouzanActivity;
import com.dorbevan.common.ResultCallback;
import com.dorbevan.device.bind.DeviceVerifyAndBind;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.obd.callback.ObdHelper;
import com.norrenia.blehud.BluetoothHudManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the device-state listener and the MoreView contract, so DeviceStateManager and the
 * presenter can both push updates straight into this view.
 */
public class MoreFragment extends BasePresenterFragment implements DeviceStateManager.StateListener, MoreContract.MoreView {
    @BindView(R.id.tv_add_device)
    TextView tvAddDevice;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_service)
    MaterialImageView ivService;
    @BindView(R.id.login_name)
    TextView loginName;
    @BindView(R.id.tv_needlogin)
    TextView needLogin;
    @BindView(R.id.tv_bill)
    TextView tvBill;
    @BindView(R.id.btn_logout)
    Button btnLogout;
    @BindView(R.id.rv_mydevice)
    RecyclerView rvMydevice;
    @BindView(R.id.integral)
    TextView integral;
    @BindView(R.id.iv_lab)
    MaterialImageView ivLab;
    @BindView(R.id.cl_skill_center)
    View clSkillCenter;
    @BindView(R.id.cl_often_go)
    View clOftenGo;
    @BindView(R.id.cl_set_visualTheme)
    View clTheme;
    @BindView(R.id.tv_set_threshold)
    TextView tvVoice;
    @BindView(R.id.cl_set_tts_speaker)
    View clTTS;
    @BindView(R.id.tv_set_help)
    TextView tvHelp;
    @BindView(R.id.tv_set_visualTheme)
    TextView tvTheme;
    @BindView(R.id.tv_set_music)
    TextView tvMusic;
    @BindView(R.id.tv_set_wechat)
    TextView tvWechat;
    @BindView(R.id.tv_tts_speaker_name)
    TextView tvTTSSpeakerName;
    @BindView(R.id.iv_voice_speaker_reddot)
    ImageView ivVoiceSpeakerDot;
    @BindView(R.id.footer)
    ConstraintLayout footer;
    @BindView(R.id.cl_login)
    RelativeLayout clLogin;
    @BindView(R.id.tvScore)
    TextView tvScore;
    @BindView(R.id.tv_my_trace)
    TextView tvMyTrace;
    @BindView(R.id.cl_set_about)
    ConstraintLayout cl_set_about;
    @BindView(R.id.iv_set_about_reddot)
    ImageView set_about_reddot;
    @BindView(R.id.tv_set_about)
    TextView tvAbout;
    @BindView(R.id.divider1)
    View divider1;
    @BindView(R.id.divider2)
    View divider2;
    @BindView(R.id.divider3)
    View divider3;
    @BindView(R.id.cl_skill_lib)
    View clSkillLib;
    @BindView(R.id.cl_dialog)
    View clDialog;
    @BindView(R.id.cl_yz_shop)
    View clShop;
    /**
     * Holds the ButterKnife binding made in onCreateView. onDestroyView unbinds it, and
     * ButterKnife then clears the bound view fields to null, which is why many methods null-check
     * those views.
     */
    Unbinder unbinder;
    /**
     * Filled from MmkvAccountPreferences.getToken() on every isLoggedIn() call. updateInfoTask
     * fills the logged-in header only while this is non-null, and openMemberCenter sends it as the
     * userid query value.
     */
    private String userId;
    /**
     * Filled from the stored account id by isLoggedIn() and onLogin(); it is shown as the login
     * name and sent in the member-center URL.
     */
    private String phone;
    /**
     * Filled from getUserName() and shown after the points prefix; a null or empty value is shown
     * as 0.
     */
    private String scoreText;
    /**
     * Replaced with a new adapter each time initMyDeviceList runs from onStart. Code reached
     * before the first onStart sees null here.
     */
    private MyDeviceAdapter deviceAdapter = null;
    View rootView;
    /**
     * Main-looper handler created in onViewCreated. showInfo posts updateInfoTask on it, and
     * onDestroyView removes everything still pending.
     */
    private Handler handler;
    /**
     * Time of the last logout sheet, in milliseconds; showLogoutDialog compares against it to
     * ignore repeat taps.
     */
    private long lastDialogTime;
    /**
     * Static weak references let the static userInfoCallback reach the adapter, presenter and root
     * view of the latest resumed fragment without keeping that fragment alive. doResume reassigns
     * all three.
     */
    static WeakReference<MyDeviceAdapter> adapterRef;
    static WeakReference<MoreFragmentPresenter> presenterRef;
    static WeakReference<View> viewRef;
    /**
     * Shows and hides the progress dialog for showLoading, hideLoading, setAccountName and
     * showLoggedOut.
     */
    private ObdProgressManager obdProgressManager = new ObdProgressManager();

    @Override
    public void setPresenter(MoreContract.MorePresenter presenter) {
        this.presenter = (MoreFragmentPresenter) presenter;
    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Protected factory for the presenter. An override must still return a MoreFragmentPresenter,
     * because the rest of the class casts presenter to that type.
     */
    protected MoreFragmentPresenter newPresenter() {
        return new MoreFragmentPresenter(getContext(), this);
    }

    /**
     * Runs on the main looper about 50 ms after showInfo. It calls isLoggedIn() first, which
     * reloads userId, phone and scoreText, so the header shows the stored account values. The
     * logged-in branch fills the header, hides the login prompt, starts a points fetch and shows
     * tvScore only if hasUserScore. The logged-out branch blanks the header and reloads the device
     * list.
     */
    private Runnable updateInfoTask = new Runnable() {
        @Override
        public void run() {
            if (isLoggedIn()) {
                if (userId != null) {
                    btnLogout.setVisibility(View.VISIBLE);
                    if (loginName != null) {
                        loginName.setText(phone);
                    }
                    if (integral != null) {
                        // For example, a scoreText of "120" shows the prefix followed by 120,
                        // while null or "" shows the prefix followed by 0.
                        integral.setText(TextUtils.isEmpty(scoreText) ? "积分: 0" : "积分: " + scoreText);
                    }

                    if (needLogin != null) {
                        needLogin.setVisibility(View.INVISIBLE);

                    }
                    // Starts a network fetch of the points. Its success path calls showScore,
                    // which rewrites the same header fields with freshly read values.
                    loadUserScore();
                    if (PrefHelper.hasUserScore(StartupTaskRunner.getApplication())) {
                        if (tvScore != null) {
                            tvScore.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (tvScore != null) {
                            tvScore.setVisibility(View.GONE);
                        }
                    }

                }
            } else {
                if (btnLogout != null) {
                    btnLogout.setVisibility(View.GONE);
                }
                if (loginName != null) {
                    loginName.setText("");
                }
                if (integral != null) {
                    integral.setText("");
                }
                if (needLogin != null) {
                    needLogin.setVisibility(View.VISIBLE);

                }
                // In the logged-out branch, the device list is also reloaded so that it matches
                // the presenter's states.
                if (deviceAdapter != null&&presenter!=null) {
                        deviceAdapter.setDevices(((MoreFragmentPresenter) presenter).getDeviceStates());
                }
            }
        }
    };
    /**
     * Device type of the last tapped HUD row. It is sent as EXTRA_OPEN_FROM when a HUD screen
     * opens, and stays 0 until a HUD row is tapped. It is set before the login check, so it
     * survives the login round trip under request 4113.
     */
    private int openFrom = 0;
    /**
     * True when the pending 4115 login was asked for by the frequent places row.
     */
    private boolean openFavoriteAfterLogin;

    /**
     * Inflates without a parent and binds the views. It also registers with EventBus and
     * DeviceStateManager; onDestroyView undoes each registration, so every created view is paired
     * with exactly one teardown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_more, null);

        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        DeviceStateManager.getInstance().registerListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        rootView = view;
    }

    /**
     * Reads two flags from the incoming bundle and opens the matching page. When both flags are
     * true, only the add-device page opens; when both are false, nothing happens.
     */
    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        boolean addDevice=bundle.getBoolean("open_addDevice");
        boolean openC2Lite=bundle.getBoolean("open_c2Lite");
        Logger.d("MoreFragment", "update  addDevice:" + addDevice+" ,c2Lite:"+openC2Lite);
        if(addDevice){
            openAddDeviceActivity(false,true);
        }else if(openC2Lite){
            openMoreFunctionPage(true);
        }
    }

    /**
     * Rebuilds the device list on every start, so the adapter, click listener and preference
     * listener are set up again each time the fragment becomes started.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.d("MoreFragment", "onStart()");
        initMyDeviceList();
    }

    /**
     * The order matters: pending posts are removed before the views are unbound, so a queued
     * updateInfoTask cannot run against cleared fields after this returns.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BasePrefProvider.unregisterListener(getHostActivity(), prefListener);
        handler.removeCallbacks(updateInfoTask);
        // Clears any other messages or runnables queued on the same handler, not only
        // updateInfoTask.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        unbinder = null;
        EventBus.getDefault().unregister(this);
        DeviceStateManager.getInstance().unregisterListener(this);

    }

    /**
     * When the page becomes visible to the user, it reloads the device list, footer, theme text
     * and header. This path uses deviceAdapter and presenter directly, so it relies on
     * initMyDeviceList having already created the adapter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("MoreFragment", "setUserVisibleHint(), visibleHint:" + isVisibleToUser);
        if (isVisibleToUser) {

            refreshRomStatus();
            refreshDeviceStates();
            refreshDeviceViewsFromState(BluetoothHudManager.Companion.getInstance().isHudConnected());
            refreshThemeText();

            List<DeviceStateManager.DeviceState> deviceStates = ((MoreFragmentPresenter) presenter).getDeviceStates();

            deviceAdapter.setDevices(deviceStates);
            updateFooter(deviceStates);
            showInfo();
            BluetoothConnectManager.getInstance().checkAllDeviceState();
        }

    }

    /**
     * Static copy of updateFooter that finds the views by id under a given root, for use by the
     * static userInfoCallback, which has no fragment instance. A null or empty list hides the add
     * icon and its label and shows the footer; any other list does the reverse. For example, 0
     * states shows the footer, and 2 states shows the add icon and hides the footer.
     */
    private static void updateAddDeviceViews(List<DeviceStateManager.DeviceState> deviceStateList, View rootView) {
        ImageView ivAdd = (ImageView) rootView.findViewById(R.id.iv_add);
        TextView tvAddDevice = (TextView) rootView.findViewById(R.id.tv_add_device);
        ConstraintLayout footer = (ConstraintLayout) rootView.findViewById(R.id.footer);
        if (deviceStateList == null || deviceStateList.size() < 1) {
            if (ivAdd != null) {
                ivAdd.setVisibility(View.GONE);
                tvAddDevice.setVisibility(View.GONE);
            }
            if (footer != null) {
                footer.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivAdd != null) {
                ivAdd.setVisibility(View.VISIBLE);
                tvAddDevice.setVisibility(View.VISIBLE);
            }
            if (footer != null) {
                footer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rule as updateAddDeviceViews, applied to the bound fields. A null or empty list shows
     * only the footer; one or more states shows only the add icon and label. A null ivAdd skips
     * both icon and label, and a null footer skips the footer.
     */
    private void updateFooter(List<DeviceStateManager.DeviceState> deviceStateList) {
        if (deviceStateList == null || deviceStateList.size() < 1) {
            if (ivAdd != null) {
                ivAdd.setVisibility(View.GONE);
                tvAddDevice.setVisibility(View.GONE);
            }
            if (footer != null) {
                footer.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivAdd != null) {
                ivAdd.setVisibility(View.VISIBLE);
                tvAddDevice.setVisibility(View.VISIBLE);
            }
            if (footer != null) {
                footer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, so a pending network callback does not hold the fragment. On success it acts only
     * while both the adapter and the presenter references are still live. It then reloads the
     * list, toggles the add-device views under viewRef's root, and uploads the settings. Failures
     * are only logged.
     */
    private static ResultCallback<String> userInfoCallback = new ResultCallback<String>() {
        @Override
        public void onSuccess(String resultType, String result) {
            if (adapterRef.get() != null && presenterRef.get() != null) {
                List<DeviceStateManager.DeviceState> deviceStateList = presenterRef.get().getDeviceStates();

                adapterRef.get().setDevices(deviceStateList);
                //显示发现设备
                updateAddDeviceViews(deviceStateList, viewRef.get());
                // The sync flag is set from whether the account store is ready, before the upload
                // reads it.
                SyncSettingsUtils.IS_SYNC = MmkvAccountPreferences.getInstance().isReady();
                SyncSettingsUtils.uploadSettings(false);
            }
        }

        @Override
        public void onFailure(Throwable throwable, boolean before5_5_0) {
            Logger.d("MoreFragment", "getUserInfo failed msg:"
                    + throwable.getMessage());
        }
    };

    /**
     * Sets up the device list and then syncs every dependent view: the dividers, the adapter and
     * its click handling, both red dots, the preference listener, the device rows and footer, and
     * the music-setting check. It runs from onStart, so each start replaces the adapter and
     * listener created before.
     */
    private void initMyDeviceList() {

        hideDividers();

        deviceAdapter = new MyDeviceAdapter(getActivity());
        rvMydevice.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMydevice.setAdapter(deviceAdapter);
        rvMydevice.setItemAnimator(new DefaultItemAnimator());
        // With no view cache, rows that scroll off-screen are rebound when they come back rather
        // than reused as-is.
        rvMydevice.setItemViewCacheSize(0);
        rvMydevice.setHasFixedSize(true);
        // Scrolling is left to the enclosing container; the list does not scroll on its own inside
        // it.
        rvMydevice.setNestedScrollingEnabled(false);
        // Each device model maps to a target screen. Login-gated models first start the login
        // activity with a request code, which onActivityResult turns back into the same screen
        // after a successful login. C2_LITE_HUD opens without a login check. UNKNOWN,
        // DEVICE_NEWMAN and any other model do nothing.
        deviceAdapter.setOnDeviceClickListener(new MyDeviceAdapter.OnDeviceClickListener() {


            @Override
            public void onClick(BaseDeviceInfo item) {
                Logger.i("MoreFragment", "onClick Item: " + item);
                switch (item.getEquipModel()) {
                    case MEEBOT_ONE:
                        if (isLoggedIn()) {
                            openBtSet();
                        } else {
                            startLoginForResult(4112);
                        }
                        break;
                    case BLUE_HUD:
                    case BLUE_HUD_TWO:
                    case COMMON_BLUE_HUD:
                    case BLUE_HUD_BT2:
                        // Stored before the login check, so openBleHudActivity can send the same
                        // value after the login result arrives.
                        openFrom = item.getDeviceType();
                        if (isLoggedIn()) {
                            openBleHudActivity();
                        } else {
                            startLoginForResult(4113);
                        }
                        break;
                    case BLUE_TRUM:
                        if (isLoggedIn()) {
                            openThirdBluetrum(item);
                        } else {
                            startLoginForResult(4114);
                        }
                        break;
                    case DEVICE_OBD:
                        if (isLoggedIn()) {
                            openObdPage();
                        } else {
                            startLoginForResult(4097);
                        }
                        break;
                    case MEEBOT_TWO:
                        if (isLoggedIn()) {
                            openThirdBluetrum(item);
                        } else {
                            startLoginForResult(4114);
                        }
                        break;
                    case C2_LITE_HUD:
                        openMoreFunctionPage(false);
                        break;
                    case UNKNOWN:
                    case DEVICE_NEWMAN:
                    default:
                        break;
                }
            }

            // Only DEVICE_OBD reacts to a long press: it shows a long toast with the item's BLE
            // name. That requires OBD items to be BlueDeviceInfo instances, because of the cast.
            @Override
            public void onLongClick(BaseDeviceInfo item) {
                Logger.d("MoreFragment", "onLongClick" + item.toString());

                switch (item.getEquipModel()) {
                    case MEEBOT_ONE:
                        break;
                    case DEVICE_OBD:
                        BlueDeviceInfo obdInfo = (BlueDeviceInfo) item;
                        ToastUtil.showLong("设备码为" + obdInfo.getBleName());
                        break;
                    default:
                        break;
                }
            }
        });
        updateVoiceRedDot();
        updateAboutRedDot();
        // Registers the listener that refreshes the voice red dot when the guide preference
        // changes; onDestroyView unregisters it.
        BasePrefProvider.registerListener(getHostActivity(), prefListener);

        refreshDeviceViews(BlueModuleManager.getInstance().getGenericModule().isConnected());
        refreshRomStatus();
        refreshDeviceStates();
        refreshDeviceViewsFromState(BluetoothHudManager.Companion.getInstance().isHudConnected());
        // If either music setting is on but the music app check reports it is not installed, both
        // settings are switched off and the settings dialog is shown. When both settings are
        // already off, no check is made.
        if (BasePrefProvider.isMusicLaunchEnabled(StartupTaskRunner.getApplication()) || BasePrefProvider.isMusicResumeEnabled(StartupTaskRunner.getApplication())) {
            boolean qqInstalled = QQMusicLauncher.isInstalled(getHostActivity());
            if (!qqInstalled) {
                BasePrefProvider.setMusicLaunchEnabled(StartupTaskRunner.getApplication(), false);
                BasePrefProvider.setMusicResumeEnabled(StartupTaskRunner.getApplication(), false);
                showPermissionDialog();

            }
        }

        // Asks the connect manager to re-check every device's state. Its results come back through
        // the listener and event handlers, which reload the list.
        BluetoothConnectManager.getInstance().checkAllDeviceState();
    }

    /**
     * Hides the shop row, the three dividers and the skill-library row each time the list is
     * initialised, whatever their layout visibility was.
     */
    private void hideDividers() {
        if (clShop != null) {
            clShop.setVisibility(View.GONE);
        }

        if (divider1 != null) {
            divider1.setVisibility(View.GONE);
        }
        if (divider2 != null) {
            divider2.setVisibility(View.GONE);
        }
        if (divider3 != null) {
            divider3.setVisibility(View.GONE);
        }

        if (clSkillLib != null) {
            clSkillLib.setVisibility(View.GONE);
        }

    }

    /**
     * Only the exact value "role-001" selects the first label. Any other value, including null,
     * selects the second, because TextUtils.equals compares null safely.
     */
    private void refreshThemeText() {
        String role = PrefHelper.getVisualTheme(StartupTaskRunner.getApplication());
        boolean standardType = TextUtils.equals("role-001", role);
        tvTheme.setText(standardType ? "经典" : "可爱");
    }

    /**
     * Two-button dialog. Close only dismisses it; the other button dismisses it and opens the
     * system app-details settings for this package, built from a package-scheme URI.
     */
    private void showPermissionDialog() {
        final NotificationDialog dialog = new NotificationDialog(getActivity(), R.style.TransparentDialog);
        dialog.setListener(new NotificationDialog.NotificationListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onGoNotification() {

                dialog.dismiss();
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", StartupTaskRunner.getApplication().getPackageName(), null));
                startActivity(localIntent);
            }
        });
        dialog.show(getActivity());
    }

    /**
     * Reacts only to the "use_tts_speaker_guide" key; any other key change is ignored.
     */
    SharedPreferenceApi.OnKeyChangedListener prefListener = new SharedPreferenceApi.OnKeyChangedListener() {
        @Override
        public void onKeyChanged(String key) {
            //语音助手通知刷新小红点
            if (TextUtils.equals(key, "use_tts_speaker_guide")) {
                updateVoiceRedDot();
            }
        }
    };

    /**
     * Each row either opens its target and returns, or, when login is needed, sets
     * lgRequestCodeToUse and breaks to the shared startLoginForResult at the end. The two rows
     * using 4115 start login themselves and set openFavoriteAfterLogin, so the result knows which
     * page to open. For example, tapping cl_dialog while logged out uses 4099; a later result of
     * 2000 then opens the dialogue list.
     */
    @OnClick({R.id.iv_add, R.id.cl_often_go, R.id.cl_set_visualTheme, R.id.cl_login, R.id.footer, R.id.cl_yz_shop,
            R.id.iv_service, R.id.tv_set_help, R.id.btn_logout, R.id.iv_lab, R.id.tv_bill, R.id.cl_skill_center,
            R.id.tv_set_navi, R.id.tv_set_music, R.id.tv_set_threshold, R.id.tv_set_wechat,
            R.id.cl_set_tts_speaker, R.id.tv_add_device, R.id.tv_set_about, R.id.tv_my_trace, R.id.cl_set_about, R.id.cl_dialog, R.id.cl_skill_lib})
    public void onViewClicked(View view) {
        // Assigned only on the paths that break out of the switch. Every other case returns first,
        // so the final login call always sees a value.
        int lgRequestCodeToUse;
        switch (view.getId()) {
            case R.id.cl_login:
                if (isLoggedIn()) {
                    //GoTo 会员中心
                    openMemberCenter();
                    return;
                } else {
                    lgRequestCodeToUse = 4096;
                    break;
                }
            case R.id.cl_set_about:
            case R.id.tv_set_about:
                //GoTo 关于
                openAbout();
                return;
            case R.id.cl_often_go:
                //常用去
                if (isLoggedIn()) {
                    openFavoriteAddress();
                } else {
                    // Set before the login screen starts, so onActivityResult under 4115 opens the
                    // frequent places page rather than the trace page.
                    openFavoriteAfterLogin = true;
                    startLoginForResult(4115);
                }
                return;
            case R.id.iv_add:
            case R.id.tv_add_device:
                if (isLoggedIn()) {
                    openAddDeviceActivity(false,false);
                    return;
                } else {
                    lgRequestCodeToUse = 4105;
                }
                break;
            case R.id.iv_service:
                //我要反馈
                sendFeedback();
                return;
            case R.id.tv_set_help:
                openHelp();
                return;
            case R.id.iv_lab:
                openLab();
                return;
            case R.id.cl_skill_center:
                //技能中心
                openSkillCenter();
                return;
            case R.id.btn_logout:
                showLogoutDialog();
                return;
            case R.id.tv_set_navi:
                openNavi();
                return;
            case R.id.tv_set_music:
                openMusic();
                return;
            case R.id.tv_set_wechat:
                openWechat();
                return;
            case R.id.tv_bill:
                if (isLoggedIn()) {
                    openBill();
                    return;
                } else {
                    lgRequestCodeToUse = 4104;
                }
                break;
            case R.id.cl_dialog:
                if (isLoggedIn()) {
                    //GoTo 对话记录
                    openDialogueList();
                    return;
                } else {
                    lgRequestCodeToUse = 4099;
                }
                break;
            case R.id.cl_set_visualTheme:
                if (isLoggedIn()) {
                    //视觉主题
                    openVisualTheme();
                    return;
                } else {
                    lgRequestCodeToUse = 4103;
                }
                break;
            case R.id.cl_set_tts_speaker:
                if (isLoggedIn()) {
                    openTtsSpeaker();
                    return;
                } else {
                    lgRequestCodeToUse = 4101;
                }
                break;
            case R.id.tv_set_threshold:
                //语音阈值
                openVoiceThreshold();
                return;

            case R.id.cl_yz_shop:
                if (isLoggedIn()) {
                    //有赞商城
                    openYouzanShop();
                    return;
                } else {
                    lgRequestCodeToUse = 4098;
                }
                break;
            case R.id.footer:
                if (isLoggedIn()) {
                    openAddDeviceActivity(false,false);
                    return;
                } else {
                    lgRequestCodeToUse = 4105;
                }
                break;
            case R.id.cl_skill_lib:
                openSkillSet();
                return;
            case R.id.tv_my_trace:
                if (isLoggedIn()) {
                    openMyTrace();
                } else {
                    // Cleared so that the shared 4115 result opens the trace page instead.
                    openFavoriteAfterLogin = false;
                    startLoginForResult(4115);
                }
                return;
            default:
                return;
        }
        // Reached only through a break, that is, only by a login-gated row while the user is
        // logged out.
        startLoginForResult(lgRequestCodeToUse);

    }

    /**
     * Starts AddDeviceActivity with no extras, whatever flags are passed.
     */
    private void openAddDeviceActivity(boolean isNewMan,boolean openDirectly) {
        Logger.d("MoreFragment", "go2AddDeviceFragment() called with: go2Scan = [" + isNewMan + "]");
        Intent intent = new Intent(getHostActivity(),AddDeviceActivity.class);
        startActivity(intent);
    }

    /**
     * Swaps in the dialogue list through MoreActivity's fragment container. It requires this
     * fragment to be hosted by MoreActivity, because of the cast.
     */
    private void openDialogueList() {
        ((MoreActivity) getActivity()).getFragmentContainer().switchFragment(DialogueListFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }

    /**
     * Opens the screen for a device that has just been bound. The four HUD models each save the
     * BLE name under their own key, start a scan with their own tag, and then open the HUD screen
     * followed by its guide. Every model, including the default, ends by posting VoiceEvent(true).
     */
    private void openDevice(BaseDeviceInfo deviceInfo) {
        switch (deviceInfo.getEquipModel()) {
            case MEEBOT_ONE:
                // The from-scan flag is set before the settings screen is started, so that screen
                // sees it on launch.
                MeebotAutoConnectManager.setIsFromScan(true);
                Intent intent = new Intent();
                // Started by explicit component name, with force_login as the action and
                // CLEAR_TOP, so an existing instance of that activity in the task is brought to
                // the front.
                intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.BtSetActivity");
                intent.setAction("force_login");
                intent.putExtra("is_from_qrcapture", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // COMMON_BLUE_HUD and BLUE_HUD_TWO share saveHudDeviceName, while BLUE_HUD and
            // BLUE_HUD_BT2 use their own save methods. The guide is started after the HUD screen,
            // so it opens on top of it, and its ENTRY extra carries the model's value.
            case COMMON_BLUE_HUD: {
                BasePrefProvider.saveHudDeviceName(getContext(), ((BlueDeviceInfo) deviceInfo).getBleName());
                BluetoothConnectManager.getInstance().startScan("MoreFragmentCOMMON_BLUE_HUD");
                Intent intent1 = new Intent();
                intent1.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudActivity");
                intent1.putExtra("EXTRA_OPEN_FROM", openFrom);
                startActivity(intent1);
                Intent intent2 = new Intent();
                intent2.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudGuideActivity");
                intent2.putExtra("ENTRY", EquipModel.COMMON_BLUE_HUD.getValue());
                context.startActivity(intent2);
            }
            break;
            case DEVICE_OBD: {
                Intent intent1 = new Intent();
                intent1.setClassName("com.dorbevan.lite", "com.dorbevan.car.obd.activity.ScanActivity");
                // The from_captureactivity action and the EXTRA_OBD_NAME extra give the scan
                // screen the OBD device's BLE name.
                intent1.setAction("from_captureactivity");
                intent1.putExtra("EXTRA_OBD_NAME", ((BlueDeviceInfo) deviceInfo).getBleName());
                startActivity(intent1);
            }
            break;
            case BLUE_TRUM:
            case MEEBOT_TWO:
                openThirdBluetrum(deviceInfo);
                break;
            case BLUE_HUD: {
                BasePrefProvider.saveBlueHudName(getContext(), ((BlueDeviceInfo) deviceInfo).getBleName());
                BluetoothConnectManager.getInstance().startScan("MoreFragment_BLUE_HUD");
                Intent intent1 = new Intent();
                intent1.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudActivity");
                intent1.putExtra("EXTRA_OPEN_FROM", openFrom);
                startActivity(intent1);
                Intent intent2 = new Intent();
                intent2.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudGuideActivity");
                intent2.putExtra("ENTRY", EquipModel.BLUE_HUD.getValue());
                context.startActivity(intent2);
            }
            break;
            case BLUE_HUD_TWO: {
                BasePrefProvider.saveHudDeviceName(getContext(), ((BlueDeviceInfo) deviceInfo).getBleName());
                BluetoothConnectManager.getInstance().startScan("MoreFragment_BLUE_HUD1S");
                Intent intent1 = new Intent();
                intent1.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudActivity");
                intent1.putExtra("EXTRA_OPEN_FROM", openFrom);
                startActivity(intent1);
                Intent intent2 = new Intent();
                intent2.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudGuideActivity");
                intent2.putExtra("ENTRY", EquipModel.BLUE_HUD_TWO.getValue());
                context.startActivity(intent2);
            }
            break;
            case BLUE_HUD_BT2: {
                BasePrefProvider.saveBt2HudName(getContext(), ((BlueDeviceInfo) deviceInfo).getBleName());
                BluetoothConnectManager.getInstance().startScan("MoreFragmentBT2");
                Intent intent1 = new Intent();
                intent1.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudActivity");
                intent1.putExtra("EXTRA_OPEN_FROM", openFrom);
                startActivity(intent1);
                Intent intent2 = new Intent();
                intent2.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudGuideActivity");
                intent2.putExtra("ENTRY", EquipModel.BLUE_HUD_BT2.getValue());
                context.startActivity(intent2);
            }
            break;
            // DEVICE_NEWMAN only records that the device was added; no screen is opened.
            case DEVICE_NEWMAN:
                BasePrefProvider.setNewmanAdded(getHostActivity(), true);
                break;
            default:
                break;
        }

        EventBus.getDefault().post(new VoiceEvent(true));
    }

    /**
     * Ignores taps within 600 ms of the last sheet. For example, a first tap at 1000 ms opens the
     * sheet; a tap at 1400 ms is ignored; a tap at 1700 ms opens it again. Because lastDialogTime
     * starts at 0, the first tap always opens it. Choosing the logout item calls the presenter's
     * logout.
     */
    public void showLogoutDialog() {
        if (System.currentTimeMillis() - lastDialogTime > 600) {
            new ActionSheetDialog(getContext()).builder()
                    .setTitle("下次登录可继续使用已添加的设备")
                    .setCancelButton(R.string.cancel, true)
                    .setCanceledOnTouchOutside(true).setCancelable(false)
                    .addSheetItem("退出登录", ActionSheetDialog.SheetItemColor.Red,
                            false,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    ((MoreFragmentPresenter) presenter).logout();
                                }
                            }).show();
            lastDialogTime = System.currentTimeMillis();
        }
    }

    /**
     * Shared by onResume and onHiddenChanged. It refreshes the TTS speaker name and shows the
     * notification prompt once if notifications are off. It then refreshes the header, theme text,
     * device list and footer, starts the device checks and a fast HUD connect, and finally
     * refreshes the static weak references before fetching user info.
     */
    private void doResume() {
        Logger.d("MoreFragment", "doResume: ");
        if (tvTTSSpeakerName != null) {
            tvTTSSpeakerName.setText(BasePrefProvider.getTtsSpeakerName(StartupTaskRunner.getApplication()));
        }
        /**
         * 通知权限未开启且未提示过时弹框提示，
         * 点击关闭或去设置后都记录为已提示
         */
        if (!NotificationManagerCompat.from(StartupTaskRunner.getApplication()).areNotificationsEnabled()) {
            // The prompt appears only while notifications are off and the shown flag is unset.
            // Both confirm and cancel set the flag, so later resumes skip the prompt.
            if (!BasePrefProvider.isNotificationPromptShown(StartupTaskRunner.getApplication())) {
                ImageDialogManager.show(getHostActivity()).setActionListener(new ImageDialog.ImageDialogListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            Intent intent = new Intent();
                            // On Android O and later, it opens the app's notification settings,
                            // passing the package extra. Earlier versions use the app-details
                            // action with the "app_package" and "app_uid" extras.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, StartupTaskRunner.getApplication().getPackageName());
                                intent.putExtra(Settings.EXTRA_CHANNEL_ID, StartupTaskRunner.getApplication().getApplicationInfo().uid);
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            } else {
                                intent.putExtra("app_package", StartupTaskRunner.getApplication().getPackageName());
                                intent.putExtra("app_uid", StartupTaskRunner.getApplication().getApplicationInfo().uid);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            }
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", StartupTaskRunner.getApplication().getPackageName(), null));
                            startActivity(intent);
                        }
                        BasePrefProvider.setNotificationPromptShown(StartupTaskRunner.getApplication(), true);
                        ImageDialogManager.destroy();
                    }

                    @Override
                    public void onCancel() {
                        BasePrefProvider.setNotificationPromptShown(StartupTaskRunner.getApplication(), true);
                        ImageDialogManager.destroy();
                    }
                });
            }
        }
        showInfo();
        refreshThemeText();
        List<DeviceStateManager.DeviceState> deviceStates = ((MoreFragmentPresenter) presenter).getDeviceStates();
        deviceAdapter.setDevices(deviceStates);
        updateFooter(deviceStates);
        BluetoothConnectManager.getInstance().checkAllDeviceState();
        BluetoothHudManager.Companion.getInstance().tryFastConnect();

        // The references are updated before getUserInfo is called, so userInfoCallback acts on
        // this fragment's current adapter, presenter and root view.
        adapterRef = new WeakReference<>(deviceAdapter);
        presenterRef = new WeakReference<>((MoreFragmentPresenter) presenter);
        viewRef = new WeakReference<>(rootView);
        AccountManager.getInstance().getUserInfo(MainApplication.getMaApplication(), userInfoCallback);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            // Becoming visible again through show/hide runs the same refresh as onResume.
            doResume();
        }
    }

    @Override
    public void onResume() {
        Logger.i("MoreFragment", "onResume");
        super.onResume();
        doResume();
        Logger.i("MoreFragment", "onResume " + getUserVisibleHint());

    }

    /**
     * Any non-empty VIN opens the car page, whatever the OBD name is; an empty VIN opens the
     * guide. For example, VIN "X" with an empty name goes to openObdCar, and an empty VIN with
     * name "Y" goes to the guide.
     */
    @Override
    public void openObdPage() {
        String vinCode = ObdHelper.getInstance().getVin();
        String obdName = ObdHelper.getInstance().getObdName();

        if (!TextUtils.isEmpty(vinCode) && !TextUtils.isEmpty(obdName)) {
            openObdCar();
        } else if (!TextUtils.isEmpty(vinCode)) {
            openObdCar();
        } else {
            startActivity(new Intent(getActivity(), OBDGuideActivity.class));
        }
    }

    @Override
    public void showLoading(String msg) {
        obdProgressManager.showWithMessage(getActivity(), msg);
    }

    @Override
    public void hideLoading() {
        obdProgressManager.dismiss();
    }

    /**
     * Each call posts another run 50 ms later. Several calls within that window queue several
     * runs, and each run re-reads the account store.
     */
    public void showInfo() {
        Logger.d("MoreFragment", "doShowInfo: ");
        handler.postDelayed(updateInfoTask, 50L);
    }

    /**
     * The single changed state is only logged; the whole list and the footer are reloaded from the
     * presenter.
     */
    @Override
    public void onStateChanged(DeviceStateManager.DeviceState deviceState) {
        Logger.d("MoreFragment", "onChange, DeviceState:" + deviceState);
        deviceAdapter.setDevices(((MoreFragmentPresenter) presenter).getDeviceStates());
        updateFooter(((MoreFragmentPresenter) presenter).getDeviceStates());
    }

    public void onEventMainThread(DeviceEvent event) {
        Logger.d("MoreFragment", "onEventMainThread(), MeebotHasNewRomEvent");
        refreshRomStatus();
    }

    /**
     * Only an enabled event updates the speaker name, and it is read from PrefHelper, whereas
     * doResume reads it from BasePrefProvider.
     */
    public void onEventMainThread(AutoConnectEvent event) {
        Logger.d("MoreFragment", "onEventMainThread(), ExitActivityEvent exit:" + event.enabled);
        if (event.enabled && tvTTSSpeakerName != null) {
            tvTTSSpeakerName.setText(PrefHelper.getTtsSpeakerName(StartupTaskRunner.getApplication()));
        }
    }

    /**
     * Fetches user info again and, on success, reloads the device list if the adapter and
     * presenter exist. The anonymous callback holds this fragment until it completes.
     */
    public void onEventMainThread(NaviEvent event) {
        AccountManager.getInstance().getUserInfo(MainApplication.getMaApplication(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String resultType, String result) {
                if (deviceAdapter != null&&presenter!=null) {
                    deviceAdapter.setDevices(((MoreFragmentPresenter) presenter).getDeviceStates());
                }
            }

            @Override
            public void onFailure(Throwable throwable, boolean before5_5_0) {
                Logger.d("MoreFragment", "getUserInfo failed msg:"
                        + throwable.getMessage());
            }

        });
    }

    /**
     * Reloads the list and footer from the presenter's current states; the event's contents are
     * not read.
     */
    public void onEventMainThread(BluetoothEvent event) {
        Logger.d("MoreFragment", "onEventMainThread: UpdateDeviceEvent");
        deviceAdapter.setDevices(((MoreFragmentPresenter) presenter).getDeviceStates());
        updateFooter(((MoreFragmentPresenter) presenter).getDeviceStates());
    }

    private void refreshDeviceStates() {
        ((MoreFragmentPresenter) presenter).getDeviceStates();
    }

    private void refreshRomStatus() {
    }

    /**
     * Started from the host activity, so the result is delivered to that activity. This fragment's
     * onActivityResult sees it only if the host forwards it.
     */
    public void startLoginForResult(int requestCode) {
        getHostActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), requestCode);
    }

    private void openHelp() {
        openMoreFunction(7);
    }

    /**
     * Builds the member-center URL from the userId and phone read by the last isLoggedIn call, the
     * app version code and the common HTTP parameters. It starts the screen from the host with
     * request 4102, and any result for that code reloads the points.
     */
    public void openMemberCenter() {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.UserCenterActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", "");
        String url = "https://www.member.example/lanrovio_member/member.html?userid=" + userId + "&phone=" + phone + "&vers="
                + DeviceUtil2.getAppVersionCode(StartupTaskRunner.getApplication()) + HttpParams.getCommonParams();
        intent.putExtra("url", url);
        Logger.d("MoreFragment", "go2MyCenterPage: url = " + url);
        getHostActivity().startActivityForResult(intent, 4102);
    }

    public void openMeebotQrcode() {
        // A non-empty stored QR code shows the QR fragment. Otherwise the verify-and-bind flow
        // starts, and a successful bind goes to openDevice.
        if (!TextUtils.isEmpty(BasePrefProvider.getMeebotQrcode(StartupTaskRunner.getApplication()))) {
            ((MoreActivity) getActivity()).getFragmentContainer().switchFragment(MeebotQrcodeFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
        } else {
            DeviceVerifyAndBind.start(getHostActivity(), new DeviceVerifyAndBind.DeviceBindListener() {
                @Override
                public void onBindSuccess(BaseDeviceInfo deviceInfo) {
                    openDevice(deviceInfo);
                }

                @Override
                public void onGotoNext(BaseDeviceInfo deviceInfo) {
                }
            });
        }
    }

    /**
     * Before opening the speaker page (function 5), it reports the event, clears the speaker guide
     * flag and pauses music.
     */
    public void openTtsSpeaker() {
        StatsReporter.reportSimpleEvent(StartupTaskRunner.getApplication());
        PrefHelper.setTtsSpeakerGuide(StartupTaskRunner.getApplication(), false);
        pauseMusic();
        openMoreFunction(5);
    }

    /**
     * Sends a pause_song request to the music module through the local router. Any exception is
     * printed and swallowed, so the caller goes on to open its page.
     */
    private void pauseMusic() {
        try {
            LocalRouter.getInstance(StartupTaskRunner.getApplication()).route(StartupTaskRunner.getApplication(),
                    RouterRequestBuilder.newBuilder(StartupTaskRunner.getApplication()).setPackageName("com.dorbevan.lite").setModule("music")
                            .setAction("music").addParam("type", "pause_song"));
            Logger.d("MoreFragment", "pauseMusic()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openYouzanShop() {
        openWebUrl("https://h5.youzan.com/wscshop/home/YOUZAN_SHOP_ALIAS?alias=YOUZAN_SHOP_ALIAS&redirect_count=1");
    }

    /**
     * Loads the given address in YouzanActivity, passed as the "url" extra.
     */
    private void openWebUrl(String url) {
        Intent intent = new Intent(getContext(), YouzanActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Opens function 10 by component name from the application context. NEW_TASK is required when
     * starting from a non-activity context, and CLEAR_TOP brings an existing instance to the
     * front.
     */
    private void openMoreFunctionPage(boolean tipType) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MoreFunctionActivity");
        intent.putExtra("function", 10);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StartupTaskRunner.getApplication().startActivity(intent);
    }

    /**
     * Opens the HUD screen with the openFrom value saved when the HUD row was tapped; it stays 0
     * if no HUD row was tapped.
     */
    private void openBleHudActivity() {
        Intent intent1 = new Intent();
        intent1.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudActivity");
        intent1.putExtra("EXTRA_OPEN_FROM", openFrom);
        startActivity(intent1);
    }

    /**
     * The slide animation is applied to the host activity right after the start call, so it covers
     * this transition.
     */
    public void openSkillCenter() {
        startActivity(new Intent(getContext(), SkillCenterActivity.class));
        getHostActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    public void openFavoriteAddress() {
        startActivity(new Intent(getContext(), FavoriteAddressActivity.class));
        getHostActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    public void openMyTrace() {
        startActivity(new Intent(getContext(), MyTraceActivity.class));
        getHostActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    public void openSkillSet() {
        ((MoreActivity) getActivity()).getFragmentContainer().switchFragment(SkillSetFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }

    /**
     * When the ObdHelper flag is set, the car page opens; otherwise the no-history page opens.
     */
    public void openObdCar() {
        startActivity(ObdHelper.getInstance().isMmkvFlagSet(StartupTaskRunner.getApplication()) ?
                new Intent(getActivity(), CarActivity.class) : new Intent(getActivity(), OBDNoHistoryActivity.class));
    }

    public void openVisualTheme() {
        ActionRequests.reportAvatarClick(StartupTaskRunner.getApplication());
        openMoreFunction(6);
    }

    public void openVoiceThreshold() {
        openMoreFunction(1);
    }

    public void openNavi() {
        openMoreFunction(2);
    }

    public void openMusic() {
        openMoreFunction(3);
    }

    /**
     * The WeChat red-dot flag is cleared before the page opens (function 4).
     */
    public void openWechat() {
        BasePrefProvider.setWechatRedDot(StartupTaskRunner.getApplication(), false);
        openMoreFunction(4);
    }

    public void openLab() {
        openMoreFunction(9);
    }

    public void openBtSet() {
        Intent intent = new Intent(getActivity(), BtSetActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * The device is passed as a Parcelable under "deviceInfo", so the third-party screen receives
     * a parcelled copy rather than this object.
     */
    private void openThirdBluetrum(BaseDeviceInfo device) {
        Logger.d("MoreFragment", "gotoThirdBluetrumActivity() called with: " + "device name = [" + device.getDeviceName() + "]");
        Intent intent = new Intent(getActivity(), ThirdBluetrumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("deviceInfo", device);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * Builds a support remark as comma-separated "[label=value]" parts. The OS version, app
     * version and the fixed unknown-firmware part are always included. The account, phone-side
     * device name and address, generic module name and HUD fields are added only when non-empty.
     * For example, with no account and nothing connected, it yields
     * "[...=android10],[App...=V1.2.3],[...=未知],". The remark is URL-encoded into the chat page
     * address.
     */
    public void sendFeedback() {
        String accountId = MmkvAccountPreferences.getInstance().getAccountId();
        BluetoothDevice bluetoothDevice = GlobalServices.getBluetoothExtService().getConnectedDevice();
        String btName = null;
        String btAddress = null;
        if (bluetoothDevice != null) {
            //小蜜名称
            btName = bluetoothDevice.getName();
            //小蜜蓝牙唯一标识
            btAddress = bluetoothDevice.getAddress();
        }
        String genericModuleName = null;
        if (BlueModuleManager.getInstance().getGenericModule().isConnected()) {
            genericModuleName = BlueModuleManager.getInstance().getGenericModule().getDeviceName();
        }
        String hudName = null;
        String hudFirmwareVersion = null;
        // When FeatureSwitch.enabled is set, the HUD name is the fixed string "C2-Lite" and the
        // firmware version comes from PrefHelper; otherwise both HUD parts are left out.
        if (FeatureSwitch.enabled) {
            hudName = "C2-Lite";
            hudFirmwareVersion = PrefHelper.getHudFirmwareVersion(getContext());

        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[手机系统版本=android").append(Build.VERSION.RELEASE).append("]").append(",")
                .append("[App版本=V").append(DeviceUtil2.getAppVersionName(getContext())).append("]").append(",");

        if (!TextUtils.isEmpty(accountId)) {
            stringBuilder.append("[账号=" + accountId + "]").append(",");
        }
        if (!TextUtils.isEmpty(btName)) {
            stringBuilder.append("[当前小蜜名称=" + btName + "]").append(",");
        }
        if (!TextUtils.isEmpty(btAddress)) {
            stringBuilder.append("[当前小蜜唯一标识=" + btAddress + "]").append(",");
        }

        stringBuilder.append("[当前小蜜固件版本=未知]").append(",");

        if (!TextUtils.isEmpty(genericModuleName)) {
            stringBuilder.append("[当前隐患预测仪名称=" + genericModuleName + "]").append(",");
        }
        if (!TextUtils.isEmpty(hudName)) {
            stringBuilder.append("[当前HUD名称=" + hudName + "]").append(",");
        }
        if (!TextUtils.isEmpty(hudFirmwareVersion)) {
            stringBuilder.append("[当前HUD固件版本=" + hudFirmwareVersion + "]");
        }

        String javaUrl = stringBuilder.toString();
        // Uri.encode percent-encodes the brackets, commas, equals signs and non-ASCII text, so the
        // remark survives as a single query value.
        AppNavigator.openWebPage(getHostActivity(), "联系客服", "https://www.sobot.com/chat/h5/index.html?sysNum=SOBOT_SYS_NUM&msgflag=false&satDegree_A=false&titleFlag=2&remark=" + Uri.encode(javaUrl));
        // The logged copy replaces the account id with its masked form; the remark sent to the
        // page keeps the full id.
        Logger.d("MoreFragment", "feedback remark:" + (TextUtils.isEmpty(accountId) ? javaUrl
                : javaUrl.replace(accountId, PrivacyUtils.maskContactName(accountId))));
    }


    /**
     * Uses INVISIBLE rather than GONE, so the row keeps its layout whether or not the dot is
     * shown.
     */
    private void updateVoiceRedDot() {
        boolean showVoiceRedDot = PrefHelper.isTtsSpeakerGuideEnabled(StartupTaskRunner.getApplication());
        if (showVoiceRedDot) {
            ivVoiceSpeakerDot.setVisibility(View.VISIBLE);
        } else {
            ivVoiceSpeakerDot.setVisibility(View.INVISIBLE);
        }
        Logger.d("MoreFragment", "showVoiceRedDot() showVoiceRedDot:" + showVoiceRedDot);
    }

    /**
     * Driven by the same hasUserScore preference that updateInfoTask uses for tvScore.
     */
    private void updateAboutRedDot() {
        boolean showAboutRedDot = PrefHelper.hasUserScore(StartupTaskRunner.getApplication());
        if (showAboutRedDot) {
            set_about_reddot.setVisibility(View.VISIBLE);
        } else {
            set_about_reddot.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Function codes used by callers: 1 threshold, 2 navigation, 3 music, 4 WeChat, 5 TTS speaker,
     * 6 visual theme, 7 help, 8 about, 9 lab. openMoreFunctionPage sends 10 by its own path.
     */
    private void openMoreFunction(int openPos) {
        Intent intent = new Intent(getActivity(), MoreFunctionActivity.class);
        intent.putExtra("function", openPos);
        startActivity(intent);
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        // The close button finishes the host only when the host is a MoreFunctionActivity; in any
        // other host the tap does nothing.
        if (getHostActivity() != null && getHostActivity() instanceof MoreFunctionActivity) {
            ((MoreFunctionActivity) getHostActivity()).finish();
        }
    }


    public void openAbout() {
        openMoreFunction(8);
    }

    /**
     * Apart from returning readiness, it reloads userId, phone and scoreText from the store.
     * Callers such as updateInfoTask and openMemberCenter depend on that side effect.
     */
    private boolean isLoggedIn() {
        userId = MmkvAccountPreferences.getInstance().getToken();
        phone = MmkvAccountPreferences.getInstance().getAccountId();
        scoreText = MmkvAccountPreferences.getInstance().getUserName();
        return MmkvAccountPreferences.getInstance().isReady();
    }

    @Override
    public void showLogoutFinished() {
        // Logout completion triggers a header refresh, which re-reads the store through
        // isLoggedIn.
        showInfo();
    }

    /**
     * Resets only the header views to the logged-out look; it does not change the account store or
     * the device list.
     */
    public void logout() {
        Logger.d("MoreFragment", "logout");
        if (loginName != null) {
            loginName.setText("");
        }

        if (integral != null) {
            integral.setText("");
        }
        if (needLogin != null) {
            needLogin.setVisibility(View.VISIBLE);

        }
        if (btnLogout != null) {
            btnLogout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads phone and scoreText, but not userId, and writes the header without null checks, so
     * the views must still be bound.
     */
    public void onLogin() {
        Logger.d("MoreFragment", "logined");
        phone = MmkvAccountPreferences.getInstance().getAccountId();
        scoreText = MmkvAccountPreferences.getInstance().getUserName();
        loginName.setText(phone == null ? "" : phone);

        integral.setText(!TextUtils.isEmpty(scoreText) ? "积分: " + scoreText : "积分: 0");

        needLogin.setVisibility(View.INVISIBLE);
    }

    /**
     * Without a network, it shows a toast and makes no request. On success, the header is redrawn
     * by showScore. Error "103601" forces a token refresh and shows the score once a token is
     * received. The six listed codes post SelectEvent(2003), which onEventMainThread(SelectEvent)
     * handles as a logout. Any other message is only logged.
     */
    private void loadUserScore() {
        Logger.d("MoreFragment", "getUserScore");
        boolean netAvailable = NetworkUtil.isNetworkAvailable();
        if (netAvailable) {
            AccountManager.getInstance().getIntegral(StartupTaskRunner.getApplication(), new ResultCallback<String>() {
                @Override
                public void onSuccess(String resultType, String result) {
                    showScore();
                }

                @Override
                public void onFailure(final Throwable throwable, boolean before5_5_0) {
                    Logger.d("MoreFragment", "throwable.getMessage():" + throwable.getMessage());
                    // String.valueOf turns a null message into "null", which reaches the default
                    // branch instead of throwing.
                    switch (String.valueOf(throwable.getMessage())) {
                        case "103601":
                            TokenManager.getInstance().forceRefreshToken2(new TokenManager.TokenListener2() {
                                @Override
                                public void onTokenReceived(String result) {
                                    showScore();
                                }

                                @Override
                                public void onTokenError(int error) {
                                }

                                @Override
                                public void onLogout(int error) {
                                    Logger.i("MoreFragment", "LOGOUTED");
                                }
                            });
                            break;
                        case "103108":
                        case "1002":
                        case "1003":
                        case "103602":
                        case "1001":
                        case "1006":
                            Logger.d("MoreFragment", "LoginEvent LOG_OUT by get user score: ");
                            EventBus.getDefault().post(new SelectEvent(2003));
                            break;
                        default:
                            Logger.d("MoreFragment", "erroMsg" + throwable.getMessage());
                            break;
                    }
                }
            });
        } else {
            ToastUtil.show("网络不给力");
        }
    }

    private void showScore() {


        Logger.d("MoreFragment", "showScore() called");
        // A null context means the fragment is no longer attached, so a late network callback
        // returns without touching the views.
        if (context == null) {
            return;
        }
        scoreText = MmkvAccountPreferences.getInstance().getUserName();
        // isLoggedIn runs again here, reloading phone along with the other fields before the
        // header is written.
        if (isLoggedIn()) {
            if (loginName != null) {
                loginName.setText(phone);
            }

            if (integral != null) {
                integral.setText(!TextUtils.isEmpty(scoreText) ? "积分: " + scoreText : "积分: 0");
            }

            if (needLogin == null) return;
            needLogin.setVisibility(View.INVISIBLE);

        } else {
            if (loginName != null) {
                loginName.setText("");
            }
            if (integral != null) {
                integral.setText("");
            }
            if (needLogin == null) return;
            needLogin.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Each request code is a pending action. Result 2000 calls onLogin and then runs that action;
     * 2003 runs logout in most branches; 2001 only logs. For example, request 4113 with 2000 opens
     * the HUD screen, using the openFrom value saved before login. Request 4102 reloads the points
     * for any result, and request 200 starts device binding for any non-zero result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4096: {
                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        MoreFragment.this.logout();
                        break;
                    }
                }
                break;
            }
            case 4099: {
                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        MoreFragment.this.logout();
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        openDialogueList();
                        break;
                    }
                }
                break;
            }
            case 4102: {
                loadUserScore();
                break;
            }
            case 4097: {
                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        ((MoreFragmentPresenter) presenter).loginObd();
                        openObdPage();
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        MoreFragment.this.logout();
                        break;
                    }
                }
                break;
            }
            case 4105: {

                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        openAddDeviceActivity(false,false);
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        MoreFragment.this.logout();
                        break;
                    }
                }
                break;
            }
            case 4098: {
                switch (resultCode) {
                    case 2001: {
                        return;
                    }
                    case 2003: {
                        return;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        openYouzanShop();
                        break;
                    }
                }
                break;
            }
            case 4104: {
                switch (resultCode) {
                    case 2001: {
                        break;
                    }

                    case 2003: {
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        openBill();
                        break;
                    }
                }
                break;
            }
            case 4100: {
                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        MoreFragment.this.logout();
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        // After login, the QR/bind flow opens only when no device is bound yet;
                        // otherwise nothing further opens.
                        if (!BasePrefProvider.isMeebotBound(StartupTaskRunner.getApplication())) {

                            openMeebotQrcode();
                        }
                        break;
                    }

                }
                break;
            }
            case 4112: {
                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        MoreFragment.this.logout();
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        openBtSet();
                        break;
                    }
                }
                break;
            }
            case 4113: {
                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        MoreFragment.this.logout();
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        openBleHudActivity();
                        break;
                    }
                }
                break;
            }
            case 4103: {
                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        openVisualTheme();
                        break;
                    }

                }
                break;
            }
            case 4101: {
                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        openTtsSpeaker();
                        break;
                    }

                }
                Logger.d("MoreFragment", "requestCode:"+requestCode+",resultCode:"+resultCode);
                break;
            }
            case 4115: {
                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        MoreFragment.this.logout();
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        // The flag, set when login was requested, chooses between the frequent
                        // places page and the trace page, since both rows share request 4115.
                        if (openFavoriteAfterLogin) {
                            openFavoriteAddress();
                        } else {
                            openMyTrace();
                        }
                        break;
                    }

                }
                break;
            }
            case 4114: {
                switch (resultCode) {
                    case 2001: {
                        Logger.d("MoreFragment", "LOG_NOTHING");
                        break;
                    }
                    case 2003: {
                        Logger.d("MoreFragment", "LOG_OUT");
                        MoreFragment.this.logout();
                        break;
                    }
                    case 2000: {
                        Logger.d("MoreFragment", "LOGIN_OK");
                        MoreFragment.this.onLogin();
                        List<DeviceStateManager.DeviceState> deviceStates = ((MoreFragmentPresenter) presenter).getDeviceStates();
                        // Opens the first BLUE_TRUM or MEEBOT_TWO device in the presenter's list
                        // and returns at once. If the list holds neither model, nothing opens.
                        for (Iterator<DeviceStateManager.DeviceState> iterator = deviceStates.iterator(); iterator
                                .hasNext(); ) {
                            DeviceStateManager.DeviceState dS = iterator.next();
                            BaseDeviceInfo deviceInfo = dS.getDeviceInfo();
                            switch (deviceInfo.getEquipModel()) {
                                case BLUE_TRUM:
                                case MEEBOT_TWO:
                                    openThirdBluetrum(deviceInfo);
                                    return;
                                default:
                                    break;
                            }
                        }

                        break;
                    }

                }
                break;
            }
            case 200: {
                // Any non-zero result passes, for example RESULT_OK (-1), while RESULT_CANCELED
                // (0) is ignored. A logged-in user goes straight to binding; otherwise login
                // starts with 4105.
                if (resultCode != 0) {
                    if (isLoggedIn()) {
                        DeviceVerifyAndBind.start(getHostActivity(), new DeviceVerifyAndBind.DeviceBindListener() {
                            @Override
                            public void onBindSuccess(BaseDeviceInfo deviceInfo) {
                                openDevice(deviceInfo);
                            }

                            @Override
                            public void onGotoNext(BaseDeviceInfo deviceInfo) {

                            }
                        });
                    } else {
                        startLoginForResult(4105);
                    }
                }
                break;
            }
        }

    }

    public void openBill() {
    }

    public void onEventMainThread(SelectEvent event) {
        Logger.d("MoreFragment", "onEventMainThread()");
        Logger.d("MoreFragment", "loginState ==== " + event.position);
        // The generic module is disconnected on every event, before the position is checked; only
        // 2000 and 2003 change the header.
        if (BlueModuleManager.getInstance().getGenericModule().isConnected()) {
            BlueModuleManager.getInstance().getGenericModule().disconnect();
        }
        switch (event.position) {
            case 2001: {
                Logger.d("MoreFragment", "LOG_NOTHING");
                break;
            }
            case 2000: {
                Logger.d("MoreFragment", "LOGIN_OK");
                MoreFragment.this.onLogin();
                break;
            }
            case 2003: {
                Logger.d("MoreFragment", "LOG_OUT");
                MoreFragment.this.logout();
                break;
            }
        }
    }

    @Override
    public void onStateRefreshed() {
        // Checks for a null adapter and presenter because this callback can arrive before onStart
        // creates the adapter.
        if (presenter != null && deviceAdapter != null) {
            List<DeviceStateManager.DeviceState> states = ((MoreFragmentPresenter) presenter).getDeviceStates();
            deviceAdapter.setDevices(states);
        }
    }

    @Override
    public void setAccountName(String name) {
        // The account name is used as the message of the progress dialog.
        obdProgressManager.showWithMessage(getHostActivity(), name);
    }

    @Override
    public void showLoggedOut() {
        if (obdProgressManager != null) {
            obdProgressManager.dismiss();
        }
    }

    /**
     * Disconnects the module and finishes every OBD screen, then runs openObdPage() to open the page
     * that fits the stored VIN.
     */
    public void onEventMainThread(LocationEvent event) {
        // Every OBD screen is finished before openObdPage runs, so the page it opens does not sit
        // on top of an older OBD screen.
        Logger.d("MoreFragment", "onEventMainThread() ObdClearTopEvent");
        BlueModuleManager.getInstance().getGenericModule().disconnect();
        OBDGuideActivity.finishGuide();
        CarActivity.finishActive();
        ScanActivity.finishActivity();
        CarSettingActivity.finishInstance();
        OBDNoHistoryActivity.finishExisting();
        openObdPage();
    }

    /**
     * Reloads the list and footer from the presenter; it needs deviceAdapter, so it must run after
     * initMyDeviceList creates it.
     */
    private void refreshDeviceViews(boolean isConnected) {
        deviceAdapter.setDevices(((MoreFragmentPresenter) presenter).getDeviceStates());
        updateFooter(((MoreFragmentPresenter) presenter).getDeviceStates());
    }

    /**
     * Does the same list and footer reload; the HUD flag passed in does not change what is shown.
     */
    private void refreshDeviceViewsFromState(boolean isHudConnected) {
        deviceAdapter.setDevices(((MoreFragmentPresenter) presenter).getDeviceStates());
        updateFooter(((MoreFragmentPresenter) presenter).getDeviceStates());
    }
}
