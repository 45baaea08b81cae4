/*
 * Runs the launch screen. A background task prepares TTS resources, and when its callback fires
 * the code either shows a privacy consent dialog or starts asking for runtime permissions.
 * Permissions are asked one at a time: currentPermissionIndex walks permissionsToRequest, and
 * onRequestPermissionsResult handles each answer and asks for the next. Answers go into
 * permissionResults, which is loaded from preferences before each round and written back when the
 * RxPermissions step completes, so a permission stored as denied is not asked again on later
 * launches. After the last answer, startMainFlow runs startup tasks on a background thread, opens
 * the login screen, the main screen or the privacy dialog, and finishes this activity.
 */
package com.dorbevan.lanrovio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.account.account.carinfo.ActiveManager;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.analytics.StatsReporter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.jsbridge.AppUpgradeManager;
import com.dorbevan.lanrovio.jsbridge.LocationManager2;
import com.dorbevan.lanrovio.jsbridge.TtsResourceManager;
import com.dorbevan.lanrovio.music.dmh.DmhDataManager;
import com.dorbevan.lanrovio.newversion.NewVersionGuideActivity;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.tasks.Meebot2ServiceTask;
import com.dorbevan.lanrovio.ui.UrlDialogManager;
import com.dorbevan.lanrovio.ui.widget.CommonDialog;
import com.dorbevan.lanrovio.ui.widget.NoUnderlineClickSpan;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.download.RomUpgradeManager;
import com.dorbevan.framework.service.audiomode.RomVersionChecker;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动的Activity
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Created on a background thread in prepareResources; its callback drives the rest of the
     * launch sequence.
     */
    private TtsResourceManager resourceCopier;
    private Handler handler;
    /**
     * Set when startMainFlow begins; navigateToNextScreen also reads it to log the total time from
     * there to the hand-off.
     */
    private long startTime;

    /**
     * Shows the tip for the permission being asked, or is hidden when that permission has no tip.
     */
    private TextView contentTextView;
    /**
     * Maps a permission name to its last known answer. loadPermissionState clears and refills it
     * from preferences, answers update it as they arrive, and savePermissionState writes it back.
     */
    private Map<String, Boolean> permissionResults = new HashMap<>();
    /**
     * Maps a permission name to the text shown while it is asked; an empty string means the text
     * view is hidden instead.
     */
    private Map<String, String> permissionTips = new HashMap<>();
    /**
     * The required permissions minus those stored as denied, in the same order. It is null until
     * the first round, and onRequestPermissionsResult checks for that before doing anything.
     */
    private String[] permissionsToRequest;
    /**
     * Permissions are asked in this order, one dialog at a time.
     */
    private String[] requiredPermissions =
            {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };

    /**
     * Always empty here; it is the permission list given to the rationale check in
     * requestPermissionsRx.
     */
    private String[] pendingPermissions = {};

    //是否有关键授权
    private boolean keyPermissionRequested = true;
    //通话记录权限和通讯录权限是否都未被拒绝
    private boolean keyPermissionPhoneRequested = true;
    //申请权限计数
    private static int requestCount = 0;
    //当前申请权限的索引
    private int currentPermissionIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("MeebotSplash", "onCreate ...");
        // When the application reports allowInit as false, the base manager is initialised here
        // with this activity.
        if (!MainApplication.getMaApplication().allowInit()) {
            AiBaseManager.getInstance().init(this);
        }
        setContentView(R.layout.layout_pop_window);

        contentTextView = (TextView) findViewById(R.id.textContent);
        initPermissionTips();

        // The handler must exist before prepareResources starts, because its callback may reach
        // showPrivacyDialog2 from the background thread, and that method posts through this
        // handler.
        handler = new Handler(Looper.getMainLooper());
        prepareResources();
    }

    /**
     * Tips for audio, phone state, call, call log and storage are empty, so the text view is
     * hidden while those are asked. Both location permissions share one text built from para1 and
     * para2.
     */
    private void initPermissionTips() {
        String para1 = "车萝卜小蜜";
        String para2 = "您使用HUD产品搭配手机，获取当前精准位置的定位、行踪轨迹，以便提供导航服务";
        permissionTips.put(Manifest.permission.RECORD_AUDIO, "");
        permissionTips.put(Manifest.permission.READ_PHONE_STATE, "");
        permissionTips.put(Manifest.permission.CALL_PHONE, "");
        permissionTips.put(Manifest.permission.READ_CALL_LOG, "");
        permissionTips.put(Manifest.permission.READ_CONTACTS, "车萝卜小蜜申请通讯录权限，选择允许后，您可以通过车萝卜小蜜，找到电话里的联系人");
        permissionTips.put(Manifest.permission.ACCESS_COARSE_LOCATION, para1 + "申请手机定位权限，选择允许后，" + para2);
        permissionTips.put(Manifest.permission.ACCESS_FINE_LOCATION, para1 + "申请手机定位权限，选择允许后，" + para2);
        permissionTips.put(Manifest.permission.READ_EXTERNAL_STORAGE, "");
    }

    private void prepareResources() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The launch continues only from onPauseRequest, logged as copyDone, so consent
                // and permissions are handled only after this manager reports back.
                resourceCopier = new TtsResourceManager(MainApplication.getMaApplication(), new TtsResourceManager.TtsCallback() {
                    @Override
                    public void onTtsConfigLoaded() {
                    }

                    @Override
                    public void onPauseRequest() {
                        Logger.i("MeebotSplash", "copyDone ...");
                        // Consent is read on the callback's thread. With consent, permissions are
                        // asked on the UI thread, and only while the activity is still alive,
                        // since the callback may arrive after it has finished. Without consent,
                        // showPrivacyDialog2 moves to the main thread itself.
                        boolean agree = BasePrefProvider.getUserPrivacy(MainApplication.getMaApplication());
                        if (agree) {
                            runOnUiThread(() -> {
                                        if (!isFinishing() && !isDestroyed()) {
                                            requestMissingPermissions();
                                        }
                                    }
                            );
                        } else {
                            showPrivacyDialog2();
                        }
                    }
                });
                // The config is loaded before the copy starts. onTtsConfigLoaded is empty, so only
                // onPauseRequest moves the launch forward.
                resourceCopier.loadTtsConfig();
                resourceCopier.startCopyFromCore();
            }
        });
    }

    /**
     * Starts one round of permission requests. The stored answers are needed first, so
     * loadPermissionState runs before filtering. Example: if READ_CONTACTS was stored as false,
     * the other seven entries of requiredPermissions go into permissionsToRequest in their
     * original order, and contacts is not asked on this launch.
     */
    private void requestMissingPermissions() {
        loadPermissionState();
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            // 之前被拒绝过的权限不再申请
            boolean previouslyDenied = permissionResults.containsKey(permission) && !permissionResults.get(permission);
            // Permissions stored as granted, or never stored, are kept; only an explicit false is
            // dropped.
            if (!previouslyDenied) {
                missingPermissions.add(permission);
            }
        }
        permissionsToRequest = missingPermissions.toArray(new String[missingPermissions.size()]);
        for (String permission : permissionsToRequest) {
            Logger.d("MeebotSplash", "request==>" + permission);
        }
        try {
            // Below Android M, permissions are granted at install, so the main flow starts at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Flags and counters are reset for every round, so a second round started from
                // onActivityResult begins clean. requestCount is static, so all instances of this
                // activity share it.
                keyPermissionRequested = true;
                keyPermissionPhoneRequested = true;
                requestCount = 0;
                currentPermissionIndex = 0;
                // Leading entries that are already granted are passed over. If the last entry is
                // reached and granted too, the flow goes straight to requestPermissionsRx. An empty
                // list throws here, and the catch below then starts the main flow.
                while (currentPermissionIndex < permissionsToRequest.length - 1
                        && ContextCompat.checkSelfPermission(getApplicationContext(), permissionsToRequest[currentPermissionIndex]) == PackageManager.PERMISSION_GRANTED) {
                    currentPermissionIndex++;
                }
                // Example: with seven entries where the first two are granted, the loop stops at
                // index 2 and that permission is asked with request code 1. Later entries are
                // asked in turn whether or not they are granted; the system answers granted ones
                // without a dialog.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), permissionsToRequest[currentPermissionIndex]) != PackageManager.PERMISSION_GRANTED) {
                    String permission = permissionsToRequest[currentPermissionIndex];
                    String tip = permissionTips.get(permission);
                    if (!TextUtils.isEmpty(tip)) {
                        contentTextView.setVisibility(View.VISIBLE);
                        contentTextView.setText(tip);
                    } else {
                        contentTextView.setVisibility(View.GONE);
                    }
                    ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
                } else {
                    requestPermissionsRx();
                }
            } else {
                startMainFlow();
            }
        } catch (Exception ex) {
            // Any exception here, including the empty-list case, falls through to the main flow,
            // so a failure in this step does not stop the launch.
            Logger.e("MeebotSplash", "requestPermissions", ex);
            startMainFlow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing is done if no round has set permissionsToRequest yet.
        if (permissionsToRequest == null) {
            return;
        }
        // An interrupted request can come back with empty arrays. The index still advances so the
        // sequence moves on, but no answer is recorded.
        boolean answered = permissions.length > 0 && grantResults.length > 0;
        currentPermissionIndex++;
        // After the last entry, its answer is written straight into permissionResults without
        // recordPermissionResult, so it changes neither requestCount nor the key flags; then the
        // Rx step ends the round. Example: with seven entries, the answer that raises the index
        // from 6 to 7 takes this branch.
        if (currentPermissionIndex >= permissionsToRequest.length) {
            if (answered) {
                permissionResults.remove(permissions[0]);
                permissionResults.put(permissions[0], grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
            requestPermissionsRx();
        } else {
            if (answered) {
                recordPermissionResult(permissions[0], (grantResults[0] == PackageManager.PERMISSION_GRANTED));
            }
            // Otherwise the answer is recorded and the next entry is asked at once, with its tip
            // shown or the text view hidden, just as for the first request.
            String permission = permissionsToRequest[currentPermissionIndex];
            String tip = permissionTips.get(permission);
            if (!TextUtils.isEmpty(tip)) {
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText(tip);
            } else {
                contentTextView.setVisibility(View.GONE);
            }
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    /**
     * Counts an answer. On denial it clears keyPermissionPhoneRequested for contacts or call log,
     * and keyPermissionRequested for any other permission. Nothing here sets a flag back to true;
     * only requestMissingPermissions resets them at the start of a round.
     */
    private void recordPermissionResult(String permission, boolean grant) {
        requestCount++;
        if (!grant) {
            if ("android.permission.READ_CONTACTS".equals(permission) || "android.permission.READ_CALL_LOG".equals(permission)) {
                keyPermissionPhoneRequested = false;
            } else {
                keyPermissionRequested = false;
            }
        }
        permissionResults.remove(permission);
        permissionResults.put(permission, grant);
        Logger.i("MeebotSplash", "permission:" + permission + ", granted:" + grant + ",keyPermissionRequested:" + keyPermissionRequested + ",keyPermissionPhoneRequested:" + keyPermissionPhoneRequested + ",count:" + requestCount);
    }

    /**
     * The Boolean from the Rx step is not used; every value leads to startMainFlow.
     */
    private void onRxPermissionResult(boolean grant) {
        startMainFlow();
    }

    /**
     * Closes a round of requests. The rationale check over pendingPermissions is observed on the
     * main thread. onNext starts the main flow and onComplete saves the answers, so the saved
     * state covers the whole round, including the last answer.
     */
    private void requestPermissionsRx() {
        (new RxPermissions(this))
                .shouldShowRequestPermissionRationale(this, pendingPermissions)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    public void onSubscribe(@NonNull Disposable disposable) {
                        Logger.i("MeebotSplash", "PermissionRunnable->onSubscribe");
                        // Kept so that onError and onComplete can dispose the subscription.
                        permissionDisposable = disposable;
                    }

                    public void onNext(@NonNull Boolean isGranted) {
                        Logger.i("MeebotSplash", "PermissionRunnable->onNext");
                        onRxPermissionResult(isGranted);
                    }

                    public void onError(@NonNull Throwable e) {
                        Logger.i("MeebotSplash", "PermissionRunnable->onError");
                        permissionDisposable.dispose();
                        e.printStackTrace();
                    }

                    public void onComplete() {
                        Logger.i("MeebotSplash", "PermissionRunnable->onComplete");
                        permissionDisposable.dispose();
                        // Saving happens here rather than after each answer, so answers from a
                        // round that never reaches completion are not persisted.
                        savePermissionState();
                    }
                });
    }

    /**
     * Set in onSubscribe, so it holds the subscription by the time onError or onComplete runs.
     */
    private Disposable permissionDisposable;

    /**
     * Writes each entry as an object with name and granted into one JSON array. HashMap order is
     * used, not request order. A JSONException on one entry is printed, and the possibly
     * incomplete object is still added.
     */
    private void savePermissionState() {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, Boolean> entry : permissionResults.entrySet()) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", entry.getKey());
                object.put("granted", entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        String jsonString = array.toString();
        Logger.d("MeebotSplash", "save:" + jsonString);
        PrefHelper.setPermissionState(getApplicationContext(), jsonString);
    }

    /**
     * Reads the name and granted array shape that savePermissionState writes. An empty or missing
     * string leaves the map empty, so every required permission is asked. If parsing fails
     * partway, entries read before the error stay in the map and the rest are lost.
     */
    private void loadPermissionState() {
        permissionResults.clear();
        String jsonString = BasePrefProvider.getPermissionState(getApplicationContext());
        Logger.d("MeebotSplash", "load:" + jsonString);

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray array = new JSONArray(jsonString);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    String name = object.getString("name");
                    Boolean granted = object.getBoolean("granted");
                    permissionResults.put(name, granted);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the startup work on a background thread once permissions are settled, then routes the
     * user. The requestFinish local broadcast is sent before any of the other startup calls.
     */
    private void startMainFlow() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                Logger.i("MeebotSplash", "startMain, isMainThread:" + (Looper.myLooper() == Looper.getMainLooper()));
                LocalBroadcastManager.getInstance(MainApplication.getMaApplication())
                        .sendBroadcast(new Intent("com.dorbevan.lanrovio.permission.requestFinish"));
                LocationManager2.getInstance().saveCurrentPoi();

                new DmhDataManager().updateCityName();

                ActiveManager.getInstance()
                        .fetchHasActivity(MainApplication.getMaApplication(), null);

                GlobalServices.loadEDogService(getApplicationContext());
                Meebot2ServiceTask.getDdsHelper().start();

                // The upgrade manager is given its query URL, its channel and a match URL carrying
                // the common HTTP parameters before ROM versions are downloaded.
                RomUpgradeManager.getInstance().setQueryUrl("https://upgrade.example/upgrade/update_apks/v1/lite_conf?&lite_ver=");
                RomUpgradeManager.getInstance().setLiteChannel("C0012");
                RomUpgradeManager.getInstance().setMatchUrl("https://lite.example/service/device/generate?" + HttpParams.getCommonParams());
                RomVersionChecker.downloadRomVersions(MainApplication.getMaApplication());
                Logger.i("MeebotSplash", "startMain, cost time: " + (System.currentTimeMillis() - startTime));
                //是否登录了
                boolean isLogin = MmkvAccountPreferences.getInstance().isReady();
                //是否同意了隐私政策
                boolean isAgree = BasePrefProvider.getUserPrivacy(MainApplication.getMaApplication());
                // With consent and a ready account, navigateToNextScreen picks the screen. With
                // consent but no account, the login screen opens. Without consent, the privacy
                // dialog is shown again, and its confirm path runs the permission round once more.
                PermissionChecker.check();
                if (isAgree) {
                    if (!isLogin) {
                        openLoginActivity();
                    } else {
                        navigateToNextScreen();
                    }
                } else {
                    showPrivacyDialog2();
                }
            }
        });
    }

    /**
     * Opens the login screen with the force_login action; CLEAR_TOP removes any activities above
     * an existing login instance. The new-version guide is started afterwards so it opens above
     * the login screen, and then the splash finishes.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("force_login");
        startActivity(intent);
        if (AppUpgradeManager.getInstance().isUpdate(MainApplication.getMaApplication())) {
            openNewVersionGuide();
        }
        Logger.i("MeebotSplash", "startLoginActivity by not login...");
        finish();
    }

    private void openNewVersionGuide() {
        Logger.i("MeebotSplash", "openNewVersionGuidePage: ");
        startActivity(new Intent(this, NewVersionGuideActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("MeebotSplash", "onDestroy ...");
    }


    /**
     * Picks the next screen. Login is chosen only when there is no device, a bound device name is
     * stored, no kind of network setup is recorded, no factory reset is recorded, and both the
     * first-time flag and the new-connect flag are set.
     */
    private void navigateToNextScreen() {
        Intent intent;
        String message;
        if (!DeviceManager.getInstance().hasDevices()
                && !TextUtils.isEmpty(BasePrefProvider.getBoundDeviceName(MainApplication.getMaApplication()))
                && !BasePrefProvider.isManualNetworkConfigured(MainApplication.getMaApplication())
                && !BasePrefProvider.isCloudNetworkConfigured(MainApplication.getMaApplication())
                && !BasePrefProvider.isFactoryReset(MainApplication.getMaApplication())
                && !BasePrefProvider.isNetworkConfigured(MainApplication.getMaApplication())) {
            boolean firstTime = BasePrefProvider.isFirstTime(MainApplication.getMaApplication());
            boolean hasExperiencedNewConnectProc = GlobalFlags.isNewConnectProc();
            // Example: with a bound name, no devices and both flags set, the user goes to login
            // and the flags are kept, so the next launch in the same state takes this branch
            // again. Any other path clears first-time and enables the new-connect flag before
            // opening the main screen.
            if (firstTime && hasExperiencedNewConnectProc) {
                intent = new Intent(this, LoginActivity.class);
                intent.setAction("force_login");
                message = "enter LoginActivity ...";
            } else {
                BasePrefProvider.clearFirstTime(MainApplication.getMaApplication());
                GlobalFlags.enableNewConnectProc();
                intent = new Intent(this, MainActivityNew.class);
                message = "enter MainActivity ...";
            }
        } else {
            BasePrefProvider.clearFirstTime(MainApplication.getMaApplication());
            GlobalFlags.enableNewConnectProc();
            intent = new Intent(this, MainActivityNew.class);
            message = "hasDevice, enter MainActivity ...";
        }
        Logger.i("MeebotSplash", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The guide is started after the target screen so it sits above it. startTime from
        // startMainFlow gives the logged total.
        if (AppUpgradeManager.getInstance().isUpdate(MainApplication.getMaApplication())) {
            openNewVersionGuide();
        }

        finish();
        Logger.i("MeebotSplash", "startMain end, cost time: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * May be called from the background thread, so the dialog is built inside a post to the main
     * handler.
     */
    private void showPrivacyDialog2() {
        Logger.w("MeebotSplash", "showPrivacyDialog()");
        handler.post(new Runnable() {
            @Override
            public void run() {
                UrlDialogManager.show(SplashActivity.this)
                        .setTitleText("温馨提示")
                        .setContent(buildPrivacySpannable())
                        .setCancelText("暂不使用")
                        .setConfirmText("同意继续")
                        .setDismissOnBack(false)
                        .setCallback(new CommonDialog.DialogCallback() {
                            @Override
                            public void onCancel() {
                                // Declining reports the event and closes the splash without
                                // starting the main flow.
                                StatsReporter.reportVoiceDisabled(MainApplication.getMaApplication());
                                finish();
                            }

                            @Override
                            public void onConfirm() {
                                //保存隐私政策
                                BasePrefProvider.setUserPrivacy(MainApplication.getMaApplication(), true);
                                // Consent is saved before app init starts. Permissions are then
                                // asked on the UI thread, if the activity is still alive, which
                                // rejoins the normal launch path.
                                MainApplication.getMaApplication().startInit();
                                runOnUiThread(() ->
                                        {
                                            if (!isFinishing() && !isDestroyed()) {
                                                requestMissingPermissions();
                                            }
                                        }
                                );
                            }
                        }, true);
            }
        });
    }

    /**
     * Characters 14 to 20 of the privacy text resource, six in all, become a link to the privacy
     * policy page and are coloured with the opaque ARGB value 0xFF0DD0A5. The resource text must
     * be at least 20 characters long, or setSpan throws.
     */
    private SpannableString buildPrivacySpannable() {
        SpannableString spannableString = new SpannableString(
                getString(R.string.user_privacy_dialog_content));
        spannableString.setSpan(new NoUnderlineClickSpan() {
                                    @Override
                                    public void onClick(@NonNull View view) {
                                        AppNavigator.openWebPage(
                                                MainApplication.getMaApplication(),
                                                "隐私政策",
                                                "http://www.example/meebot/skipUrl/19922f34b36549d4a7f5e87395aae00f");
                                    }
                                },
                14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFF0DD0A5),
                14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 17 loops: while drawing overlays is not allowed, the overlay settings
        // screen is reopened, and the main flow starts only once it is allowed, or at once below
        // M. Code 18 starts a new permission round, and 19 only logs whether system settings may
        // be written. Other codes are ignored.
        switch (requestCode) {
            case 17:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        startMainFlow();
                    } else {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 17);
                    }
                } else {
                    startMainFlow();
                }
                break;

            case 18:
                requestMissingPermissions();
                break;

            case 19:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canWrite = Settings.System.canWrite(this);
                    Logger.i("MeebotSplash", "REQUEST_CODE:" + canWrite);
                }
                break;
        }
    }

}
