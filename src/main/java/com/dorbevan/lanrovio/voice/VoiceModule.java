/*
 * Starts and restarts the speech service with a freshly built configuration, and restarts it when
 * the auto-test preference turns on. init registers the preference listener; the start and restart
 * methods each fill a Bundle with an action, the serialized config from buildDdsConfig and the
 * Bluetooth state, and pass it to VoiceService.start. The config is rebuilt on every call, so it
 * reflects the current device id and auto-test setting at that moment.
 */
package com.dorbevan.lanrovio.voice;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.common2.Params;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.tasks.Meebot2ServiceTask;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.modules.ModuleRegistry;

public class VoiceModule {

    /**
     * Reacts only to the AUTO_TEST key and only when it is now enabled; turning the setting off
     * triggers no restart, so the auto-test config stays until the next start or restart.
     */
    private SharedPreferenceApi.OnKeyChangedListener ddsCallback = new SharedPreferenceApi.OnKeyChangedListener() {

        @Override
        public void onKeyChanged(String key) {
            if (TextUtils.equals(key, "AUTO_TEST")) {
                boolean isEnableAutoTest = BasePrefProvider.isAutoTest(StartupTaskRunner.getApplication());
                Logger.info("AIDDSService", "isEnableAutoTest : " + isEnableAutoTest, LogLevel.RELEASE);
                if (isEnableAutoTest) {
                    restartDdsAutoTest();
                }
            }
        }
    };

    public void init() {
        Logger.info("VoiceModule", "init ...");
        // Must run before auto-test preference changes can trigger a restart.
        BasePrefProvider.registerListener(StartupTaskRunner.getApplication(),ddsCallback);
    }

    public void startVoiceService() {
        Logger.info("AIDDSService", "startVoiceService ...");
        Bundle bundle = new Bundle();
        bundle.putString("action", "start");
        bundle.putString("ddsConfig", buildDdsConfig().toString());
        // Bluetooth state is read from a static field of the task at call time, unlike restartDds,
        // which takes it as an argument.
        bundle.putBoolean("btConnected", Meebot2ServiceTask.btConnected);
        VoiceService.getInstance().start(MainApplication.getMaApplication(), bundle);
    }

    /**
     * Unlike the auto-test restart, this bundle also carries the record mode and a voice type of
     * 1; nothing is sent when no voice module is registered.
     */
    public void restartDds(boolean btConnected, int recordMode) {
        Logger.debug("VoiceModule", "restartDDS(), btConnected: " + btConnected + ", mode:" + recordMode);
        if (ModuleRegistry.hasVoiceModule()) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "restart");
            bundle.putString("ddsConfig", buildDdsConfig().toString());
            bundle.putBoolean("btConnected", btConnected);
            bundle.putInt("recordMode", recordMode);
            bundle.putInt("voiceType", 1);
            VoiceService.getInstance().start(MainApplication.getMaApplication(), bundle);
        }
    }

    private void restartDdsAutoTest() {
        Logger.debug("VoiceModule", "restartDDSAutoTest");
        if (ModuleRegistry.hasVoiceModule()) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "restart");
            bundle.putString("ddsConfig", buildDdsConfig().toString());
            bundle.putBoolean("btConnected", Meebot2ServiceTask.btConnected);
            VoiceService.getInstance().start(MainApplication.getMaApplication(), bundle);
        }
    }

    /**
     * Reads the cache path, device id and auto-test flag from the application on each call; the
     * other entries are fixed values.
     */
    private Params.ParamsBuilder buildDdsConfig() {
        MaApplication context = StartupTaskRunner.getApplication();

        Params.ParamsBuilder builder = new Params.ParamsBuilder();
        String deviceId = DeviceUtil2.getDeviceId(StartupTaskRunner.getApplication());

        builder.put("CACHE_PATH", FileUtils2.getCachePath(context));
        // 5 * 1024 * 1024 = 5242880, stored as a string.
        builder.put("CACHE_SIZE", String.valueOf(5 * 1024 * 1024));

        // 是否写入Wake Up音频用于调试
        builder.put("WAKEUP_DEBUG", "false");
        // #是否写入VAD音频用于调试
        builder.put("VAD_DEBUG", "false");
        // #是否写入TTS音频用于调试
        builder.put("TTS_DEBUG", "false");

        builder.put("CACHE_PATH", FileUtils2.getCachePath(context));
        builder.put("CACHE_SIZE", String.valueOf(5 * 1024 * 1024));
        builder.put("DEVICE_ID", deviceId);
        builder.put("ONESHOT_CACHETIME", 750);
        builder.put("PRODUCT_ID", "YOUR_PRODUCT_ID");
        if (!TextUtils.isEmpty("")) {
            builder.put("PRODUCT_KEY", "");
        }
        if (!TextUtils.isEmpty("")) {
            builder.put("PRODUCT_SECRET", "");
        }
        builder.put("USER_ID", "user@group");
        builder.put("ALIAS_KEY", "prod3001");
        builder.put("STREAM_TYPE",3);
        builder.put("AUDIO_SOURCE",0);
        // 设置timeout
        builder.put("TIMEOUT_NATIVEAPI",30000);
        builder.put("PING_TIMEOUT",3000);
        //#设置mid时间
        builder.put("ONESHOT_MIDTIME","500");
        //#设置end时间
        builder.put("ONESHOT_ENDTIME","0");
        // 关闭语音识别提示
        builder.put("CLOSE_TIPS", "true");
        builder.put("ASR_TIPS", "false");
        builder.put("TTS_CACHE", "false");
        builder.put("USE_GENDER", "true");
        builder.put("AUDIO_COMPRESS", "opus");


        builder.put("DUICORE_ZIP","duicore/duicore.zip");
        builder.put("CUSTOM_ZIP","duicore/product.zip");
        builder.put("USE_UPDATE_DUICORE","false");

        // 关闭多点推送
        builder.put("USE_PUSH", "false");
        builder.put("AUTH_TYPE","profile");
        builder.put("API_KEY","YOUR_API_KEY");
        // Auto-test mode also widens the VAD timeout: 60 * 1000 = 60000 ms instead of 8 * 1000 =
        // 8000 ms.
        boolean autoTest = BasePrefProvider.isAutoTest(context);
        builder.put("AUTO_TEST_MODE",autoTest?"true":"false");
        builder.put("VAD_TIMEOUT",String.valueOf(autoTest?60*1000:8*1000));

        return builder;
    }

}
