/*
 * Shows a full-screen prompt for one missing runtime permission or for the device location
 * service, then sends the user on once it is granted. onCreate reads the permission type and
 * origin flags from the intent, and initViews plus refreshView fill the page from that type.
 * Access can be granted by tapping the button (requestPermission), by returning from a settings
 * screen (onResume and onActivityResult re-check), or through the base class's permission
 * callback. Every path ends in one goTo method, which starts the next screen and finishes this
 * one. lastNavigateTime is shared by the navi, traffic and phone exits so that paths firing
 * together start only one screen.
 */
package com.dorbevan.lanrovio.permission;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.PermissionUtils;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.ContactsMd5Store.BasePrefProvider;
import com.dorbevan.lanrovio.LoginActivity;
import com.dorbevan.lanrovio.MainActivityNew;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.analytics.ActionRequests;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog2;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.utils.NaviIntentUtils;
import com.dorbevan.lanrovio.utils.TrafficIntentUtils;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.modules.ModuleRegistry;

/**
 * Has no presenter (createPresenter returns null), so all logic lives in this activity.
 */
public class CommonPermissionActivity extends AIBaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private ImageView permissionImage;
    private LinearLayout centerLayout;
    private MaterialImageView centerImage;
    private TextView protocolText;
    private Button requestButton;

    /**
     * Chosen once in onCreate and read by every branch; null only when the activity had no intent.
     */
    private PermissionType permissionType;
    private boolean fromLogin = false;
    /**
     * The initial true only survives when there is no intent, because onCreate overwrites it with
     * a default of false.
     */
    private boolean fromNavi = true;//true表示导航过来的

    /**
     * Time of the last navi, traffic or phone exit, used for a 1000 ms guard shared by all three.
     */
    private long lastNavigateTime;

    /**
     * The four display fields persist across refreshView calls; buttonString keeps its initial
     * label for the audio and location types, which never set it.
     */
    private String titleString = "";
    private String contentString = "";
    private int iconRes = 0;
    private String buttonString = "去授权";
    /**
     * Debounce clock for opening the more screen; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Filled by requestPermission; the GPS type sets no value here because it returns before the
     * array is used.
     */
    private String[] permissions = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_permision_view);
        Intent intent = getIntent();
        if (null != intent) {
            // A missing or null extra falls back to the audio prompt, so an intent without a type
            // still gets a usable page.
            permissionType = (PermissionType) intent.getSerializableExtra("permission_type");
            if (null == permissionType) {
                permissionType = PermissionType.PERMISSION_AUDIO;
            }
            fromLogin = intent.getBooleanExtra("from_login", false);
            // from_navi defaults to false here, so a caller that omits it lands on the traffic
            // page after a location grant.
            fromNavi = intent.getBooleanExtra("from_navi", false);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips all re-checks when there was no intent, since permissionType is then null.
        if (permissionType == null) {
            return;
        }
        // Runs on every resume, including the return from a system settings screen, so a
        // permission granted there moves the user on without another tap.
        switch (permissionType) {
            case PERMISSION_AUDIO:
                if (PermissionChecker.hasAudioPermission()) {
                    goToMain();
                }
                break;
            case PERMISSION_LOCATION:
                if (PermissionChecker.hasLocationPermission()) {
                    if (fromNavi) {
                        goToNavi();
                    } else {
                        goToTraffic();
                    }
                }
                break;
            case PERMISSION_GPS:
                if (PermissionChecker.isGpsOpen()) {
                    goToMain();
                }
                break;
            case PERMISSION_CALL_PHONE:
                if (PermissionChecker.hasCallPhonePermission()) {
                    goToPhone();
                }
                break;
        }
    }

    /**
     * Views must be bound before refreshView, which writes to them without null checks.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        permissionImage = (ImageView) findViewById(R.id.iv_permission_pic);
        protocolText = (TextView) findViewById(R.id.tv_user_protocol);
        requestButton = (Button) findViewById(R.id.btn_request_permission);
        centerLayout = (LinearLayout) findViewById(R.id.ll_center);
        centerImage = (MaterialImageView) findViewById(R.id.iv_center);

        requestButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // The center layout and center image share one action, so a tap on either opens the more
        // screen.
        centerLayout.setOnClickListener(this);
        centerImage.setOnClickListener(this);
        refreshView();
    }

    /**
     * Public so the page can be redrawn with the current type; each case only overwrites the
     * fields it owns.
     */
    public void refreshView() {
        Logger.log(CommonPermissionActivity.class.getSimpleName(), "setViewByPermissionType: type = " + permissionType);
        if (null != permissionType) {
            switch (permissionType) {
                case PERMISSION_AUDIO:
                    titleString = "需要使用麦克风";
                    contentString = "请打开麦克风,才能语音给我发布指令";
                    iconRes = R.drawable.ic_permission_voice;
                    // Only the audio prompt reveals the center block; the other types leave its
                    // visibility as the layout sets it.
                    if (centerLayout != null) {
                        centerLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case PERMISSION_LOCATION:
                    titleString = "需要访问你的位置";
                    contentString = "只有给我定位权限，小途才能为您定位导航";
                    iconRes = R.drawable.ic_permission_location;
                    break;
                case PERMISSION_GPS:
                    titleString = "需要开启位置服务";
                    contentString = "需要通过手机的定位服务（GPS）获取到当前定位数据，才能继续为您定位、导航。";
                    iconRes = R.drawable.ic_permission_location;
                    buttonString = "去开启";
                    break;
                case PERMISSION_CALL_PHONE:
                    titleString = "需要授予打电话权限";
                    contentString = "需要授予打电话权限才能拨打电话";
                    iconRes = R.drawable.ic_permission_phone;
                    buttonString = "去开启";
                    break;
                default:
                    break;
            }
        }
        // Empty fields leave the layout's default text in place, which is what happens for a null
        // type.
        if (!TextUtils.isEmpty(titleString)) {
            titleText.setText(titleString);
        }
        if (!TextUtils.isEmpty(contentString)) {
            contentText.setText(contentString);
        }
        // A zero iconRes means no type matched, so the layout's image stays.
        if (iconRes > 0) {
            permissionImage.setImageResource(iconRes);
        }
        if (!TextUtils.isEmpty(buttonString)) {
            requestButton.setText(buttonString);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Any other clicked id is ignored.
        switch (v.getId()) {
            case R.id.btn_request_permission:
                requestPermission();
                break;
            case R.id.ll_center:
            case R.id.iv_center:
                openMoreActivity();
                break;
            case R.id.tv_user_protocol:
                AppNavigator.openWebPage(StartupTaskRunner.getApplication(), "隐私政策", "http://www.app-policy.example/privacy");
                break;
        }
    }

    private void openMoreActivity() {
        // Ignores taps within 2000 ms of the last one that opened the screen; e.g. a tap at 1500
        // ms after it does nothing, one at 2100 ms goes through.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return;
        }
        Intent intent = new Intent(CommonPermissionActivity.this, MoreActivity.class);
        startActivity(intent);
        // Reports an analytics event for each opening that passes the debounce.
        ActionRequests.reportEventI(StartupTaskRunner.getApplication());
        // Stamped after startActivity, so the window runs from this opening.
        lastClickTime = System.currentTimeMillis();
    }

    private void requestPermission() {
        // Runtime permission requests exist only from Android 6.0 (API 23) on; older devices get
        // permissions at install and go straight to the exit for the type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.log(CommonPermissionActivity.class.getSimpleName(), "request permission");
            switch (permissionType) {
                case PERMISSION_AUDIO:
                    permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                    break;
                case PERMISSION_LOCATION:
                    // Asks for coarse and fine location together; the result is handled in the
                    // callback below.
                    permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    break;
                case PERMISSION_CALL_PHONE:
                    permissions = new String[]{Manifest.permission.CALL_PHONE};
                    break;
            }
            // Location service is a system setting, not a permission, so it sends the user to
            // settings or goes on directly, and skips the permission request.
            if (permissionType == PermissionType.PERMISSION_GPS) {
                if (!PermissionChecker.isGpsOpen()) {
                    goToGpsSetting();
                } else {
                    goToMain();
                }
                return;
            }
            // Requests the array with request code 0 through the base class; the callback below
            // routes by type.
            checkAndRequestPermissions(null, permissions, 0, new PermissionCallback() {

                @Override
                public void onPermissionGranted() {
                    Logger.log(CommonPermissionActivity.class.getSimpleName(), "onPermissionGranted");
                    if (permissionType == PermissionType.PERMISSION_AUDIO) {
                        goToMain();
                    } else if (permissionType == PermissionType.PERMISSION_LOCATION) {
                        if (fromNavi) {
                            goToNavi();
                        } else {
                            goToTraffic();
                        }
                    } else if (permissionType == PermissionType.PERMISSION_CALL_PHONE) {
                        goToPhone();
                    }
                }

                @Override
                public void onPermissionDenied(String deniedPermission) {
                    Logger.log(CommonPermissionActivity.class.getSimpleName(), "onPermissionDenied");
                    if (permissionType == PermissionType.PERMISSION_AUDIO) {
                        showRequestAudioDialog(new DialogCallback() {

                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onConfirmed() {

                            }
                        });
                    } else if (permissionType == PermissionType.PERMISSION_LOCATION) {
                        showRequestLocationDialog(new DialogCallback() {

                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onConfirmed() {
                            }
                        });
                    } else if (permissionType == PermissionType.PERMISSION_CALL_PHONE) {
                        showRequestCallPhoneDialog(new DialogCallback() {

                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onConfirmed() {

                            }
                        });
                    }
                }
            });
        } else {
            // On pre-6.0 devices the GPS type reaches no branch, so the button does nothing there.
            if (permissionType == PermissionType.PERMISSION_AUDIO) {
                goToMain();
            } else if (permissionType == PermissionType.PERMISSION_LOCATION) {
                if (fromNavi) {
                    goToNavi();
                } else {
                    goToTraffic();
                }
            } else if (permissionType == PermissionType.PERMISSION_CALL_PHONE) {
                goToPhone();
            }
        }
    }

    /**
     * Starts navigation via the application context, then closes this page.
     */
    private void goToNavi() {
        Logger.log(CommonPermissionActivity.class.getSimpleName(), "go2Navi: ");
        // Drops a second call within 1000 ms of any navi, traffic or phone exit, e.g. when
        // onResume and the grant callback both fire.
        if (System.currentTimeMillis() - lastNavigateTime < 1000) {
            return;
        }
        lastNavigateTime = System.currentTimeMillis();
        // Stops speech before leaving so earlier voice output does not play over the next screen.
        TtsManager.getInstance().stopAll();
        NaviIntentUtils.startInitNavi(StartupTaskRunner.getApplication());

        finish();
    }

    private void goToTraffic() {
        Logger.log(CommonPermissionActivity.class.getSimpleName(), "go2Traffic: ");
        if (System.currentTimeMillis() - lastNavigateTime < 1000) {
            return;
        }
        lastNavigateTime = System.currentTimeMillis();
        TtsManager.getInstance().stopAll();
        // Records the launch time in shared storage before the traffic page starts.
        StorageConfig.timestamp = System.currentTimeMillis();
        TrafficIntentUtils.startTrafficPage(StartupTaskRunner.getApplication());

        finish();
    }

    private void goToPhone() {
        Logger.log(CommonPermissionActivity.class.getSimpleName(), "go2Phone: ");
        if (System.currentTimeMillis() - lastNavigateTime < 1000) {
            return;
        }
        lastNavigateTime = System.currentTimeMillis();
        TtsManager.getInstance().stopAll();
        // Queues a call command on the voice module only when one is registered; without it the
        // page just closes.
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand("路途宝电话", "打电话", "打电话", "");
        }

        finish();
    }

    /**
     * Unlike the other exits this has no time guard and always starts an activity and finishes.
     */
    private void goToMain() {
        Logger.log(CommonPermissionActivity.class.getSimpleName(), "go2Main by permission page: isFromLogin = " + fromLogin);

        // A stored Bluetooth MAC address counts as a paired Bluetooth device.
        boolean isBleOpen = !TextUtils.isEmpty(BasePrefProvider.getBtDeviceMacAddress(StartupTaskRunner.getApplication()));
        boolean isMeebotActive = BasePrefProvider.isMeebotActive(StartupTaskRunner.getApplication());
        boolean isObdActive = BasePrefProvider.isObdActive(StartupTaskRunner.getApplication());
        boolean isBleHudActive = BasePrefProvider.isBleHudActive(StartupTaskRunner.getApplication());
        boolean isCommonHudActive = BasePrefProvider.isCommonHudActive(StartupTaskRunner.getApplication());
        boolean hasDev = DeviceManager.getInstance().hasDevices();

        Intent intent;
        // The login path is only possible when no device is registered, a MAC is stored, and none
        // of the four device kinds is active.
        if (!hasDev && isBleOpen && !isMeebotActive && !isObdActive && !isBleHudActive && !isCommonHudActive) {

            boolean walkthroughShowed = BasePrefProvider.isKeyWalkthroughShowed(StartupTaskRunner.getApplication());
            boolean newConnectProc = GlobalFlags.getNewConnectProc();

            // Both the walkthrough flag and the new-connect flag must be set to force a login;
            // otherwise the flags are cleared below.
            if (walkthroughShowed && newConnectProc) {
                intent = new Intent(CommonPermissionActivity.this, LoginActivity.class);
                // The force_login action tells LoginActivity why it was opened.
                intent.setAction("force_login");
                Logger.log(CommonPermissionActivity.class.getSimpleName(), "enter LoginActivity ...");

            } else {
                // Clears the walkthrough flag and turns off the new-connect flag before opening
                // the main screen.
                BasePrefProvider.clearKeyWalkthroughShowed(StartupTaskRunner.getApplication());
                GlobalFlags.disableNewConnectProc();
                intent = new Intent(CommonPermissionActivity.this, MainActivityNew.class);
                Logger.log(CommonPermissionActivity.class.getSimpleName(), "enter MainActivity ...");
            }

        } else {
            // Same reset as the branch above, so every route to MainActivityNew leaves both flags
            // off.
            BasePrefProvider.clearKeyWalkthroughShowed(StartupTaskRunner.getApplication());
            GlobalFlags.disableNewConnectProc();
            intent = new Intent(CommonPermissionActivity.this, MainActivityNew.class);
            Logger.log(CommonPermissionActivity.class.getSimpleName(), "hasDevice, enter MainActivity ...");
        }
        // setFlags replaces any earlier flags; CLEAR_TOP removes activities above an existing
        // instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Time of the last back press that showed the exit toast; 0 makes the first press always show
     * it.
     */
    private long lastBackPressTime = 0l;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false without calling super, so the superclass's own back-key handling in
            // onKeyDown does not run.
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    //处理返回键
    private void handleBackPress() {
        // Only the audio prompt asks for a second press; other types close right away.
        if (permissionType != null && permissionType == PermissionType.PERMISSION_AUDIO) {
            // Needs two presses within 2000 ms; e.g. a press at 0 ms shows the toast, a second at
            // 1500 ms finishes, but a second at 2500 ms shows the toast again and restarts the
            // window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Pauses the voice module while the dialog is up; only cancel resumes it, because confirm
     * leaves the app for settings.
     */
    protected void showRequestAudioDialog(final DialogCallback callback) {
        Logger.log(CommonPermissionActivity.class.getSimpleName(), "showReuqestAudioDialog: ");
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().pause();
        }

        final ConfirmDialog2 dialog = new ConfirmDialog2(this, R.style.TransparentDialog);
        dialog.setActionListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Turns voice off in the lifecycle tracker before opening app settings, so it
                // stays off while the user is away.
                AppLifecycleTracker.setVoiceEnabled(false);
                PermissionUtils.openAppSettings(CommonPermissionActivity.this);
                // The callback may be null; it runs before dismiss on both buttons.
                if (callback != null) {
                    callback.onConfirmed();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancelled();
                }
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().resume();
                }
                dialog.dismiss();
            }
        });
        // The dialog is bound to this activity before its texts are set.
        dialog.bindActivity(this);
        dialog.setTitleText("请允许路途宝访问麦克风");
        dialog.setSubtitleText("通过麦克风下发语音指令");
        dialog.setConfirmText("去授权");
        dialog.setConfirmTextColor(getResources().getColor(R.color.color_standard));
        dialog.setCancelText("取消");
    }

    /**
     * Same flow as the audio dialog, but confirm opens the location settings screen.
     */
    protected void showRequestLocationDialog(final DialogCallback callback) {
        Logger.log(CommonPermissionActivity.class.getSimpleName(), "showReuqestLocationDialog: ");
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().pause();
        }

        final ConfirmDialog2 dialog = new ConfirmDialog2(this, R.style.TransparentDialog);
        dialog.setActionListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                AppLifecycleTracker.setVoiceEnabled(false);
                // Leaving for settings means the grant is seen again in onResume when the user
                // returns.
                PermissionUtils.openLocationSettings(CommonPermissionActivity.this);

                if (callback != null) {
                    callback.onConfirmed();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancelled();
                }
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().resume();
                }
                dialog.dismiss();
            }
        });

        dialog.bindActivity(this);
        dialog.setTitleText("请允许路途宝访问位置信息");
        dialog.setSubtitleText("导航需要位置信息");
        dialog.setConfirmText("去授权");
        dialog.setConfirmTextColor(getResources().getColor(R.color.color_standard));
        dialog.setCancelText("取消");
    }

    /**
     * Same flow as the audio dialog, but confirm opens the phone settings screen.
     */
    protected void showRequestCallPhoneDialog(final DialogCallback callback) {
        Logger.log(CommonPermissionActivity.class.getSimpleName(), "showReuqestCallPhoneDialog: ");
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().pause();
        }

        final ConfirmDialog2 dialog = new ConfirmDialog2(this, R.style.TransparentDialog);
        dialog.setActionListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                AppLifecycleTracker.setVoiceEnabled(false);
                // A grant made in settings is picked up by the call-phone branch of onResume.
                PermissionUtils.openPhoneSettings(CommonPermissionActivity.this);

                if (callback != null) {
                    callback.onConfirmed();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancelled();
                }
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().resume();
                }
                dialog.dismiss();
            }
        });

        dialog.bindActivity(this);
        dialog.setTitleText("请允许路途宝使用打电话权限");
        dialog.setSubtitleText("拨打电话需要手机授予权限");
        dialog.setConfirmText("去授权");
        dialog.setConfirmTextColor(getResources().getColor(R.color.color_standard));
        dialog.setCancelText("取消");
    }

    /**
     * 跳转到系统 GPS 打开页面
     */
    private void goToGpsSetting() {
        Logger.log(CommonPermissionActivity.class.getSimpleName(), "go2GpsSetting: ");
        try {
            // Opens the system location-source settings; if starting it throws, e.g. when no
            // activity handles the action, a long toast is shown and the user stays here.
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLong(R.string.blehud_sys_loc_use_open_tip);
        }
    }

    /**
     * Package-private and shared by all result branches; each branch overwrites it before reading
     * it.
     */
    boolean rationaleShown;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each known request code re-checks one permission group; other codes only reach super.
        switch (requestCode) {
        case 275:
            // The 275 branch re-checks the audio permission itself, not through PermissionChecker.
            boolean hasAudioPermission = PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
            rationaleShown = this
                .shouldShowRationale(new String[] { Manifest.permission.RECORD_AUDIO });
            // Leaves only when the permission is held and no rationale would be shown for it.
            if (hasAudioPermission && !rationaleShown) {
                goToMain();
            }
            // Logs both values after the check so a stay on this page can be traced.
            Logger.log(CommonPermissionActivity.class.getSimpleName(),
                "onActivityResult permission audio Permission:" + hasAudioPermission + ",shouldShow:" + rationaleShown);
            break;
        case 276:
            // The rationale check covers fine and coarse location; either one being true blocks
            // the exit.
            rationaleShown = this.shouldShowRationale(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION });
            // Leads to the same navi or traffic exit as onResume, so the 1000 ms guard drops a
            // second call.
            if (PermissionChecker.hasLocationPermission() && !rationaleShown) {
                if (fromNavi) {
                    goToNavi();
                } else {
                    goToTraffic();
                }
            }
            break;
        case 277:
            rationaleShown = this.shouldShowRationale(new String[] { Manifest.permission.CALL_PHONE });
            // Goes on to the phone exit only when the call permission is held and no rationale is
            // pending.
            if (PermissionChecker.hasCallPhonePermission() && !rationaleShown) {
                goToPhone();
            }
            break;

        }
    }

    /**
     * Returns true at the first permission needing a rationale, and false for an empty array.
     */
    public  boolean shouldShowRationale(String[] permissions) {
        for(String permission:permissions){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
