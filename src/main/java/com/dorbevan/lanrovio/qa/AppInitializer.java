/*
 * Collects the app's startup and UI-action entry points: device activation on a background thread,
 * voice registration and local-music init sent as LocalRouter requests, JPush setup with an alias
 * and a custom notification layout, and location start and stop. The six button-style actions
 * (voice refresh, navigation, traffic page, phone command and two music pages) share one
 * lastClickTime, so any one of them blocks all the others for one second. Most of them stop all
 * TTS playback before acting.
 */
package com.dorbevan.lanrovio.qa;

import android.app.Notification;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.dorbevan.account.server.request.DeviceGenerateRequest;
import com.dorbevan.account.server.response.UploadAddressResponse;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.jsbridge.LocationManager2;
import com.dorbevan.lanrovio.push.AliasHelper;
import com.dorbevan.lanrovio.utils.MusicIntentUtils;
import com.dorbevan.lanrovio.utils.NaviIntentUtils;
import com.dorbevan.lanrovio.utils.TrafficIntentUtils;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.WeakReference;

public class AppInitializer {

    /**
     * Time in ms of the last accepted action, shared by all six throttled methods. Example:
     * launchPlayer at 5000 stores 5000; playMusic at 5600 returns because 600 < 1000 and leaves
     * the value at 5000; any throttled call at 6000 passes.
     */
    private long lastClickTime;

    /**
     * 注册语音到mac
     */
    public void registerVoice() {
        try {
            // Asks the router to register the voice provider and action pair main/main. Any
            // exception from routing is printed and swallowed, so callers never see a failure.
            LocalRouter.getInstance(StartupTaskRunner.getApplication())
                    .route(StartupTaskRunner.getApplication(), RouterRequestBuilder.obtain(StartupTaskRunner.getApplication())
                            .domain("com.dorbevan.lite:voice").provider("voice").action("system")
                            .data("type", "register").data("pkg", "com.dorbevan.lite")
                            .data("provider", "main").data("action", "main"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        // Activation is a network call, so it runs on the shared background executor and init
        // returns at once.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                generateDevice();
            }
        });
    }

    /**
     * 设备激活
     */
    private void generateDevice() {
        DeviceGenerateRequest request = new DeviceGenerateRequest();
        // Both callbacks are empty, so success and error status are ignored and nothing is retried
        // or stored here.
        NetworkRequestSender.send(request, new ResultCallback<UploadAddressResponse>() {
            @Override
            public void onError(int statusCode) {
            }

            @Override
            public void onSuccess(UploadAddressResponse result, boolean isCache) {
            }
        });
    }

    public void startStatusMonitor() {
        LocationManager2.getInstance().startLocationUpdate();
    }

    public void stopStatusMonitor() {
        LocationManager2.getInstance().stopLocationUpdate();
    }

    public void addVoiceListener(WeakReference<? extends VoiceMessageManager.VoiceListener> voiceListener) {
        // Registration is delegated unchanged to VoiceMessageManager. Because the listener is
        // wrapped in a weak reference, this call does not keep it alive.
        VoiceMessageManager.getInstance().registerListener(voiceListener);
    }

    public void removeVoiceListener(WeakReference<? extends VoiceMessageManager.VoiceListener> voiceListener) {
        VoiceMessageManager.getInstance().unregisterListener(voiceListener);
    }

    public void unregisterVoice() {
        try {
            // Sends the same request as registerVoice but with type unregister; failures are
            // likewise only printed.
            LocalRouter.getInstance(StartupTaskRunner.getApplication())
                    .route(StartupTaskRunner.getApplication(), RouterRequestBuilder.obtain(StartupTaskRunner.getApplication())
                            .domain("com.dorbevan.lite:voice").provider("voice").action("system")
                            .data("type", "unregister").data("pkg", "com.dorbevan.lite")
                            .data("provider", "main").data("action", "main"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshVoiceState() {
        // This check comes before the throttle, so a call made while DDS is not initialized does
        // not use up the one-second window.
        if (!VoiceMessageManager.getInstance().getDdsInitialized()) {
            return;
        }
        if (System.currentTimeMillis() - lastClickTime < 1000){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // When no voice module is registered the refresh is skipped, although the window has
        // already been consumed.
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().refresh();
        }
    }

    public void launchPlayer() {
        if (System.currentTimeMillis() - lastClickTime < 1000){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Speech is stopped first, and then navigation is started with the application context.
        TtsManager.getInstance().stopAll();
        NaviIntentUtils.startInitNavi(StartupTaskRunner.getApplication());
    }

    public void openSettings() {
        if (System.currentTimeMillis() - lastClickTime < 1000){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        TtsManager.getInstance().stopAll();
        // The launch time is stored in a shared static field before the traffic page opens, so
        // code that reads StorageConfig.timestamp sees this moment.
        StorageConfig.timestamp = System.currentTimeMillis();
        TrafficIntentUtils.startTrafficPage(StartupTaskRunner.getApplication());
    }

    public void makePhoneCall() {
        if (System.currentTimeMillis() - lastClickTime < 1000){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        TtsManager.getInstance().stopAll();
        // Without a voice module, TTS is still stopped and the window is still consumed, but no
        // command is sent.
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand("车萝卜电话", "打电话", "打电话", "");
        }
    }

    public void playMusic() {
        if (System.currentTimeMillis() - lastClickTime < 1000){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        TtsManager.getInstance().stopAll();
        try {
            // This call uses MainApplication's context, unlike the navigation and traffic calls.
            // An exception from opening the page is printed and ignored.
            MusicIntentUtils.openMusicPage(MainApplication.getMaApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playMusicMode() {
        if (System.currentTimeMillis() - lastClickTime < 1000){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        TtsManager.getInstance().stopAll();
        try {
            // Works the same way as playMusic, but passes 1 to openMusicPageAt.
            MusicIntentUtils.openMusicPageAt(MainApplication.getMaApplication(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化本地音乐
     */
    public void initLocalMusic() {
        try {
            // Sends an init_local_music request with data main to the music provider; errors are
            // only printed.
            LocalRouter.getInstance(StartupTaskRunner.getApplication())
                    .route(StartupTaskRunner.getApplication(), RouterRequestBuilder.obtain(StartupTaskRunner.getApplication())
                            .domain("com.dorbevan.lite").provider("music").action("music")
                            .data("data", "main").data("type", "init_local_music"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initPush() {
        JPushInterface.setDebugMode(false);
        // JPush is initialized before its stopped state is queried. If push had been stopped, it
        // is resumed.
        JPushInterface.init(StartupTaskRunner.getApplication());
        if (JPushInterface.isPushStopped(StartupTaskRunner.getApplication())) {
            JPushInterface.resumePush(StartupTaskRunner.getApplication());
        }
        // The alias, which is the device id, is set only while the stored alias flag is false;
        // AliasHelper.sequence is passed along with it.
        if (!PrefHelper.isAliasStatus(StartupTaskRunner.getApplication())) {
            AliasHelper.getInstance().setAlias(StartupTaskRunner.getApplication(), AliasHelper.sequence, DeviceUtil2.getDeviceId(StartupTaskRunner.getApplication()));
        }
        // The custom notification builder is registered last, after push has been initialized.
        setupPushNotification();
    }

    // 设置通知提示方式 - 基础属性
    private void setupPushNotification() {
        // 指定定制的 Notification Layout
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(StartupTaskRunner.getApplication(), R.layout.customer_notitfication_layout,
                R.id.icon, R.id.title, R.id.text);
        // 指定最顶层状态栏小图标
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        // 指定下拉状态栏时显示的通知图标
        builder.layoutIconDrawable = R.mipmap.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        // Registers the builder with JPush under id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }
}
