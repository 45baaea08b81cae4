/*
 * Runs the DDS voice SDK inside an Android service that stays alive only while the lite process is
 * running. At creation it restores the last saved JSON config, and it starts, restarts or
 * re-announces the SDK in response to start, restart and query intents. Init and restart work is
 * posted to one handler backed by a HandlerThread, so those steps run one at a time in posting
 * order. The fields ddsConfig, recorderMode, audioMode, voiceType, initCompleted and initCount
 * carry state between intents and SDK callbacks. Failed inits retry after 200 ms, failed auth
 * retries after 5 s, and a restart that arrives during an init waits by polling every 10 s.
 */
package com.dorbevan.lanrovio.voice.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.DDSAuthListener;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.DDSInitListener;
import com.quavador.dui.dds.agent.Agent;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.common.AssetsFileUtils;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.encrypt.ZipUtils;
import com.dorbevan.aibase.common2.Params;
import com.dorbevan.aibase.common2.Params.ParamsBuilder;
import com.dorbevan.lanrovio.voice.agent.AgentManager;
import com.dorbevan.lanrovio.voice.module.ModuleRegistry;
import com.dorbevan.lanrovio.voice.settings.VoiceSettings;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DDSService extends Service {
    private static final String TAG = "AIDDSService";
    private static final String RECORDER_MODE_INTERNAL = "internal";
    private static final String RECORDER_MODE_EXTERNAL = "external";
    private static final String ACTION_QUERY = "com.dorbevan.dds.query";
    private static final String ACTION_START_DDS = "start";
    private static final String ACTION_RESTART_DDS = "restart";
    private static final String INIT_QUERY = "init";

    /**
     * Set to true only after a full init has published voice.ready and run the auth and wakeup
     * setup without throwing; it is reset by each initDds call and by onDestroy.
     */
    private boolean initCompleted = false;
    /**
     * Counts initDds calls. A value above zero means an init has already been attempted, which
     * lets a duplicate start be ignored and lets the restart branch choose between starting an
     * init and waiting for one.
     */
    private int initCount = 0;
    private Handler ddsHandler = null;
    /**
     * The recorder mode the next init should use, either internal or external; the restart action
     * changes it and onInitComplete compares it against the mode that init was started with.
     */
    private String recorderMode = RECORDER_MODE_INTERNAL;
    /**
     * The JSON config string from the last start or restart intent, saved through VoiceSettings so
     * onCreate can restore it.
     */
    private String ddsConfig = null;
    /**
     * audioMode and voiceType are updated only by the restart action; audioMode feeds createConfig
     * and voiceType picks OPUS or PCM after init.
     */
    private int audioMode = 0;
    private int voiceType = 0;
    private AgentManager voiceStatusTracker;
    private String[] questionMarks = {"？", "?"};
    private ParamsBuilder configBuilder = new ParamsBuilder();
    /**
     * The three runnables are single instances so removeCallbacks can find and drop a pending copy
     * before a new one is posted, which keeps at most one of each queued.
     */
    private InitErrorRunnable initErrorRunnable = new InitErrorRunnable();
    private AuthRunnable authRunnable = new AuthRunnable();
    private TimeoutRunnable timeoutRunnable = new TimeoutRunnable();

    public DDSService() {
        // The worker thread is started in the constructor, so the handler exists before onCreate
        // posts the first init.
        HandlerThread ddsInitThread = new HandlerThread("DDSService-HandlerThread");
        ddsInitThread.start();
        ddsHandler = new Handler(ddsInitThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 打印设备名称
     */
    private void logDeviceName() {
        // Any failure to read the device name is only printed, so logging can never break init.
        try {
            Logger.d(TAG, "ddsDeviceName ==>" + DDS.getInstance().getDeviceName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteOversizedLog() {
        String logPath = FileUtils2.getDataDir(this) + "/AIEVTLOG.txt";
        File logFile = new File(logPath);
        // Deletes the event log once it passes 5 * 1024 * 1024 = 5242880 bytes.
        if (logFile.exists() && logFile.length() > 5 * 1024 * 1024) {
            logFile.delete();
        }
    }

    @Override
    public void onCreate() {
        Logger.d(TAG, "onCreate");
        // Runs before AiBaseManager is initialised so an oversized log is gone before new logging
        // starts.
        deleteOversizedLog();
        AiBaseManager.getInstance().init(VoiceModule.getInstance());
        super.onCreate();

        initCompleted = false;
        initCount = 0;
        // Prompt sounds are copied only when external storage for tts is available; the zip is
        // unpacked on a background executor so onCreate does not wait on file I/O.
        final File dir = getApplication().getExternalFilesDir("tts");
        if (dir != null) {
            String ttsDir = getApplication().getExternalFilesDir("tts").getPath();
            //提示音拷贝到外部存储
            AssetsFileUtils.copyAssets(getApplication().getAssets(), "tts/wakeup.wav",
                    ttsDir + "/51.请喊小蜜唤醒我.wav");
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZipInputStream zipInputStream = new ZipInputStream(getApplication().getAssets()
                                .open("tts/tts.zip"));
                        ZipUtils.unzip(zipInputStream, dir, getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Without the lite process the whole process exits instead of running a service that
        // nothing would consume. Otherwise a saved non-empty config starts the first init right
        // away.
        if (isLiteProcessRunning()) {
            recorderMode = RECORDER_MODE_INTERNAL;
            ddsConfig = VoiceSettings.getDdsConfig(this);
            if (!TextUtils.isEmpty(ddsConfig)) {
                ddsHandler.post(initErrorRunnable);
            }
        } else {
            // lite进程未运行时直接退出
            System.exit(0);
        }
    }

    /**
     * 判断lite进程是否在run
     */
    private boolean isLiteProcessRunning() {
        ActivityManager manager = (ActivityManager) getApplication().getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : manager.getRunningAppProcesses()) {
            String processName = runningAppProcessInfo.processName;
            if (processName.equalsIgnoreCase("com.dorbevan.lite")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The log reads DDS.getInitStatus() even when the intent is null, so the SDK singleton is
        // touched on every start command.
        Logger.d(TAG, "onStartCommand action:" + (intent == null ? "null" : intent.getAction())
                + ", iniCompleted:" + initCompleted + ", initStatus:" + DDS.getInstance().getInitStatus());
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_QUERY.equals(action)) { // 通知lite服务启动结果
                // An init query gets no reply here. A later query re-sends the start notice only
                // once init has completed, and the notice is posted to the handler thread.
                final boolean isInitQuery = intent.getBooleanExtra(INIT_QUERY, false);
                if (!isInitQuery && initCompleted) {
                    ddsHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(TAG, "notifyServiceStart start>>");
                            notifyServiceStart();
                            Logger.d(TAG, "notifyServiceStart end<<");
                        }
                    });
                }
            } else if (ACTION_START_DDS.equals(action)) {
                String config = intent.getExtras().getString("ddsConfig");
                Logger.d(TAG, "START , initCount = " + initCount + ", config = " + config);
                // A start with the same config is ignored once any init has been attempted.
                // Example: ddsConfig equals config and initCount is 1, so the method returns with
                // nothing queued.
                if (TextUtils.equals(ddsConfig, config) && initCount > 0) {
                    return START_NOT_STICKY;
                }
                ddsConfig = config;
                VoiceSettings.saveDdsConfig(this, ddsConfig);
                // Removing before posting keeps a single pending init even when several start
                // intents arrive close together.
                ddsHandler.removeCallbacks(initErrorRunnable);
                ddsHandler.post(initErrorRunnable);
            } else if (ACTION_RESTART_DDS.equals(action)) {
                String config = intent.getExtras().getString("ddsConfig");
                // The new config is saved even if the recorder mode below turns out unchanged and
                // the method returns early.
                if (!TextUtils.equals(ddsConfig, config)) {
                    ddsConfig = config;
                    VoiceSettings.saveDdsConfig(this, ddsConfig);
                }

                boolean isBtConnected = intent.getBooleanExtra("btConnected", false);
                int audioMode = intent.getIntExtra("recordMode", 0);
                int voiceType = intent.getIntExtra("voiceType", 0);

                boolean autoTestMode = isAutoTestMode(new ParamsBuilder().fromJson(config));
                Logger.d(TAG, "onStartCommand(), restart, isBtConnected:" + isBtConnected
                        + ", mRecorderModeCfg:" + recorderMode + ", audioMode:" + audioMode + ", voiceType:" + voiceType +
                        ", isAutoTestMode:" + autoTestMode);
                // Example: btConnected is false but the config has AUTO_TEST_MODE set to the
                // string true, so the mode becomes external. If that equals the current
                // recorderMode, nothing restarts and the incoming audioMode and voiceType are
                // dropped.
                String curRecorderMode = isBtConnected || autoTestMode ?
                        RECORDER_MODE_EXTERNAL : RECORDER_MODE_INTERNAL;
                if (TextUtils.equals(recorderMode, curRecorderMode)) {
                    return START_NOT_STICKY;
                }
                recorderMode = curRecorderMode;
                this.audioMode = audioMode;
                this.voiceType = voiceType;
                ddsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "notifyServiceRestart start>>");
                        notifyServiceRestart();
                        Logger.d(TAG, "notifyServiceRestart end<< , iniCompleted = " + initCompleted +
                                ", initCount = " + initCount);
                        // Decides how to apply the new mode. A completed init is restarted at
                        // once. If no init was ever attempted, one is started. Otherwise an init
                        // is in flight, so TimeoutRunnable checks again in 10 s.
                        if (initCompleted) {
                            restartDds();
                        } else if (initCount <= 0) {
                            ddsHandler.removeCallbacks(initErrorRunnable);
                            ddsHandler.post(initErrorRunnable);
                        } else {
                            ddsHandler.removeCallbacks(timeoutRunnable);
                            ddsHandler.postDelayed(timeoutRunnable, 10000);
                        }
                    }
                });
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Disables wakeup and releases the state tracker, then drops any pending timeout or init
     * runnables so they cannot start a second init. The SDK is released synchronously on the
     * handler thread, and init is re-run 200 ms later.
     */
    private void restartDds() {
        Logger.d(TAG, "restart");
        try {
            DDS.getInstance().getAgent().getWakeupEngine().disableWakeup();
        } catch (DDSNotInitCompleteException e) {
            e.printStackTrace();
        }
        if (voiceStatusTracker != null) {
            voiceStatusTracker.release("RESTART");
        }
        ddsHandler.removeCallbacks(timeoutRunnable);
        ddsHandler.removeCallbacks(initErrorRunnable);
        ddsHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "restart run ...");
                DDS.getInstance().releaseSync();
                // InitErrorRunnable checks the SDK init status again before calling initDds, so it
                // keeps retrying every 200 ms until the status reads 0.
                ddsHandler.postDelayed(initErrorRunnable, 200);
            }
        });
    }

    /**
     * Marks init as not complete and counts the attempt, drops the previous state tracker,
     * registers the asset modules, then starts the SDK. The recorderMode and audioMode parameters
     * are the values captured when this init began, kept separate from the fields of the same
     * names.
     */
    private void initDds(final String config, final String recorderMode, final int audioMode) {
        initCompleted = false;
        initCount++;
        if (voiceStatusTracker != null) {
            voiceStatusTracker.release("INIT");
            voiceStatusTracker = null;
        }
        loadDuiModules(getApplicationContext());
        Logger.d(TAG, "Start DDS config:" + config + ", recorderMode:" + recorderMode + ", audioMode:" + audioMode +
                ", logLevel:" + 3);
        DDS.getInstance().setDebugMode(3);
        //初始化
        DDS.getInstance().init(getApplicationContext(), createConfig(config, recorderMode, audioMode), new DDSInitListener() {
            @Override
            public void onInitComplete(boolean isFull) {
                if (isFull) {
                    // If a restart intent changed the recorderMode field while this init was
                    // running, the result is thrown away and the SDK is restarted with the new
                    // mode.
                    if (!TextUtils.equals(DDSService.this.recorderMode, recorderMode)) {
                        Logger.e(TAG, "curRecorderMode = " + recorderMode + ", final RecorderMode = " + DDSService.this.recorderMode +
                                ", restart !!!");
                        // 初始化后如果录音机模式发生变化，则重启DDS
                        restartDds();
                        return;
                    }
                    //全功能初始化完成，发布事件
                    DDS.getInstance().getAgent().publishSticky("voice.ready");
                    //授权
                    try {
                        // doAuth runs before the tracker and wakeup setup. Any exception in this
                        // block skips the remaining steps, leaves initCompleted false, and is only
                        // logged.
                        DDS.getInstance().doAuth();
                        voiceStatusTracker = AgentManager.getInstance();
						voiceStatusTracker.getOrCreateAgent();
                        voiceStatusTracker.dispatchState(0);

                        DDS.getInstance().getAgent().getWakeupEngine().enableWakeupWhenAsr(false);
                        DDS.getInstance().getAgent().getWakeupEngine().disableWakeup();
                        if (TextUtils.equals(DDSService.this.recorderMode, RECORDER_MODE_INTERNAL)) {
                            DDS.getInstance().getAgent().getWakeupEngine().disableOneShot();
                        }
                        notifyServiceStart();
                        initCompleted = true;
                        logDeviceName();
                        // External mode with voiceType 1 selects OPUS. Every other combination,
                        // including any internal mode, selects PCM.
                        DDS.getInstance().getAgent().setRecorderMode(TextUtils.equals(DDSService.this.recorderMode,
                                RECORDER_MODE_EXTERNAL) ? voiceType == 1 ? Agent.RecorderMode.OPUS :
                                Agent.RecorderMode.PCM : Agent.RecorderMode.PCM);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.d(TAG, "dds init fail ex:" + e);
                    }
                }
                Logger.d(TAG, "onInitComplete, ifFull:" + isFull + ",iniCompleted:" + initCompleted + ", mRecorderModeCfg:" + DDSService.this.recorderMode);
            }

            @Override
            public void onError(int what, String msg) {
                // After an init error, wakeup and the tracker are shut down and the SDK is
                // released synchronously. Init is then retried through InitErrorRunnable 200 ms
                // later; the null check avoids posting once onDestroy has cleared the handler.
                Logger.e(TAG, "Init onError: " + what + ", error: " + msg + ",iniStatus:" + DDS.getInstance().getInitStatus());
                try {
                    DDS.getInstance().getAgent().getWakeupEngine().disableWakeup();
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
                if (null != voiceStatusTracker) {
                    voiceStatusTracker.release("ERROR");
                }
                DDS.getInstance().releaseSync();
                if (ddsHandler != null) {
                    ddsHandler.postDelayed(initErrorRunnable, 200);
                }

            }
        }, new DDSAuthListener() {

            @Override
            public void onAuthSuccess() {  //认证成功
                Logger.d(TAG, "onAuthSuccess");
            }

            @Override
            public void onAuthFailed(String arg0, String arg1) { //认证失败
                Logger.e(TAG, "onAuthFailed: " + arg0 + ", error:" + arg1);
                // After an auth failure, doAuth is retried in 5 s, and removing first keeps only
                // one retry pending.
                if (ddsHandler != null) {
                    ddsHandler.removeCallbacks(authRunnable);
                    ddsHandler.postDelayed(authRunnable, 5000);
                }
            }
        });
    }

    /**
     * Routes the message sys.service.restart to the lite process's main provider; routing errors
     * are printed and ignored.
     */
    private void notifyServiceStart() {
        try {
            LocalRouter.getInstance(VoiceModule.getInstance()).
                    route(VoiceModule.getInstance(), RouterRequestBuilder.obtain(VoiceModule.getInstance())
                            .setDomain("com.dorbevan.lite").setProvider("main").setAction("main")
                            .putData("type", "message").putData("message", "sys.service.restart"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "notifyServiceStart");
    }

    /**
     * Routes sys.dialog.end with an errId payload to the lite process before a restart is applied.
     */
    private void notifyServiceRestart() {
        try {
            JSONObject data = new JSONObject();
            data.put("errId", 123456);
            LocalRouter.getInstance(VoiceModule.getInstance()).
                    route(VoiceModule.getInstance(), RouterRequestBuilder.obtain(VoiceModule.getInstance())
                            .setDomain("com.dorbevan.lite").setProvider("main").setAction("main")
                            .putData("type", "message").putData("data", data.toString())
                            .putData("message", "sys.dialog.end"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "notifyServiceRestart");
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        super.onDestroy();
        // Pending init, auth and timeout runnables are cleared first. The final release is then
        // queued on the handler thread, where the looper quits safely after it runs and the
        // handler is nulled so later callbacks do not post to it.
        LocalRouter.getInstance(VoiceModule.getInstance())
                .stopConnectService(DDSRouterConnectService.class);
        if (ddsHandler != null) {
            ddsHandler.removeCallbacksAndMessages(null);
            ddsHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (voiceStatusTracker != null) {
                        voiceStatusTracker.release("onDestroy");
                    }
                    DDS.getInstance().releaseSync();
                    if (ddsHandler != null && ddsHandler.getLooper() != null) {
                        ddsHandler.getLooper().quitSafely();
                        ddsHandler = null;
                    }
                    Logger.d(TAG, "DDS Handler quit!!!");
                }
            });
        }
        initCompleted = false;
    }

    /**
     * Returns true only when the config JSON has an AUTO_TEST_MODE key whose value, read as a
     * string, is exactly true. A null builder or unparsable JSON yields false.
     */
    private boolean isAutoTestMode(ParamsBuilder builder) {
        JSONObject configJsonObj = null;
        if (builder != null) {
            try {
                configJsonObj = new JSONObject(builder.toString());
                Iterator<String> iterator = configJsonObj.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    if ("AUTO_TEST_MODE".equals(key)) {
                        final Object value = configJsonObj.optString(key);
                        return "true".equals(value);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;

    }


    /**
     * A non-empty config replaces the shared Params.builder, and an empty one reuses whatever
     * builder was stored before.
     */
    private DDSConfig createConfig(String config, String recorderMode, int audioMode) {
        DDSConfig ddsConfig = new DDSConfig();
        Logger.e(TAG, "createConfig ddsConfig : " + config + ", recorderMode:" + recorderMode + ", audioMode:" + audioMode);
        if (!TextUtils.isEmpty(config)) {
            Params.builder = new ParamsBuilder().fromJson(config);
        }
        ParamsBuilder paramsBuilder = Params.builder;
        boolean isAutoTestMode = isAutoTestMode(paramsBuilder);
        JSONObject configJsonObj = null;
        if (paramsBuilder != null) {
            try {
                configJsonObj = new JSONObject(paramsBuilder.toString());
                Iterator<String> iterator = configJsonObj.keys();
                // Only Integer and String values are copied into DDSConfig, so booleans, doubles,
                // arrays and nested objects are skipped.
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    if (configJsonObj.opt(key) instanceof Integer) {
                        ddsConfig.addConfig(key, configJsonObj.optInt(key));
                    } else if (configJsonObj.opt(key) instanceof String) {
                        ddsConfig.addConfig(key, configJsonObj.optString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        configJsonObj = new JSONObject();
        try {
            //技能不支持访问错误码
            configJsonObj.put("71306", "技能无法访问");
            configJsonObj.put("71307", "技能无法访问");
            // 查询类技能加载或访问失败
            configJsonObj.put("071313", "暂时无法获取数据，请稍后重试");
            configJsonObj.put("071314", "暂时无法获取数据，请稍后重试");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Auto-test mode forces an external recorder whatever mode was passed in. An empty mode
        // gives internal. Any other mode is passed through, and an external mode with audioMode 1
        // also sets AEC_MODE to external.
        if (isAutoTestMode) {
            ddsConfig.addConfig("USER_ID", "android_external");
            ddsConfig.addConfig("RECORDER_MODE", "external");
        } else if (TextUtils.isEmpty(recorderMode)) {
            ddsConfig.addConfig("USER_ID", "android_internal");
            ddsConfig.addConfig("RECORDER_MODE", "internal");
        } else {
            ddsConfig.addConfig("USER_ID", "android_external");
            ddsConfig.addConfig("RECORDER_MODE", recorderMode);
            if (TextUtils.equals(recorderMode, "external") && audioMode == 1) {
                ddsConfig.addConfig("AEC_MODE", "external");
            }
        }
        Logger.i(TAG, "config->" + ddsConfig.toString() + (isAutoTestMode ? " <- autoTest " : ""));
        return ddsConfig;
    }

    /**
     * Registers every JSON file in the assets modules folder with ModuleRegistry. A file that
     * fails to read or parse is logged and skipped, and the others still load.
     */
    private void loadDuiModules(Context context) {
        String[] list = null;
        try {
            list = context.getAssets().list("modules");
        } catch (IOException e1) {
            e1.printStackTrace();
            Logger.e(TAG, "no dui modules config files !!!");
        }
        if (list == null) {
            Logger.e(TAG, "dui modules config files is null !!!");
            return;
        }
        for (String s : list) {
            Logger.d(TAG, "load modules = " + s);
            InputStream is = null;
            try {
                is = context.getAssets().open("modules/" + s);
                // The buffer is sized from available(), filled by one read call, and decoded as
                // UTF-8.
                byte[] buf = new byte[is.available()];
                is.read(buf);
                String str = new String(buf, "utf8");
                ModuleRegistry.registerModule(new JSONObject(str));
            } catch (IOException e) {
                e.printStackTrace();
                Logger.d(TAG, "load modules IOException...");

            } catch (JSONException e) {
                e.printStackTrace();
                Logger.d(TAG, "load modules JSONException...");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class InitErrorRunnable implements Runnable {
        @Override
        public void run() {
            // A status of 0 starts initDds with the current field values. Any other status
            // releases the SDK and checks again in 200 ms, so this runnable keeps rescheduling
            // itself until init can begin.
            if (DDS.getInstance().getInitStatus() == 0) {
                initDds(ddsConfig, recorderMode, audioMode);
                Logger.d(TAG, "InitErrorRunnable start init sucess...");
            } else {
                try {
                    DDS.getInstance().getAgent().getWakeupEngine().disableWakeup();
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
                if (null != voiceStatusTracker) {
                    voiceStatusTracker.release("InitStatusError");
                }
                DDS.getInstance().releaseSync();
                ddsHandler.postDelayed(initErrorRunnable, 200);

                Logger.d(TAG, "InitErrorRunnable start init fail...initStatus:" + DDS.getInstance().getInitStatus());
            }
        }
    }

    private class AuthRunnable implements Runnable {
        @Override
        public void run() {
            try {
                DDS.getInstance().doAuth();
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits for an in-flight init to finish, then restarts the SDK so the recorder mode stored by
     * the restart action takes effect.
     */
    private class TimeoutRunnable implements Runnable {
        /**
         * Polls every 10000 ms until init completes, then restarts DDS so the recorder mode
         * chosen during the earlier init takes effect.
         */
        @Override
        public void run() {
            if (initCompleted) {
                restartDds();
            } else {
                ddsHandler.removeCallbacks(timeoutRunnable);
                ddsHandler.postDelayed(timeoutRunnable, 10000);
            }
            Logger.d(TAG, "TimeoutRunnable iniCompleted:" + initCompleted);
        }
    }
}
