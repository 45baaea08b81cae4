/*
 * Runs a process-wide singleton that starts a local kernel, a message agent and a local DNS
 * service, and later stops them. init fills the config and builds the bootloader, updater and
 * agent on the caller's thread. It then posts an InitTask to one worker HandlerThread, which
 * starts the kernel, subscribes to bus topics and blocks on a latch until a ready or
 * hybrid-missing message arrives or the timeout ends; a separate thread starts DNS meanwhile.
 * initStatus, initError and the latch are shared by the worker thread, the agent's message
 * callback and callers. release posts a ShutdownTask to the same worker queue, while releaseSync
 * stops agent and kernel on the calling thread and polls the exit-flag file.
 */
package com.quavador.dui.dds;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.ddsdns;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.agent.Agent;
import com.quavador.dui.dds.agent.MessageObserver;
import com.quavador.dui.dds.auth.AccessTokenManager;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.quavador.dui.dds.update.DDSUpdater;
import com.quavador.dui.dds.utils.AuthUtil;
import com.quavador.dui.dds.utils.FileUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DDS {

    /**
     * 初始化完成
     */
    public static final int INIT_COMPLETE_FULL = 2;
    /**
     * 初始化部分完成
     */
    public static final int INIT_COMPLETE_NOT_FULL = 1;
    /**
     * 未初始化
     */
    public static final int INIT_COMPLETE_NONE = 0;


    /**
     * 解压 dds.bin 失败
     */
    public static final int ERROR_EXTRACT_DDS_BIN = 1;
    /**
     * 内核执行出错
     */
    public static final int ERROR_LASA_EXECUTE_FAILED = 2;
    /**
     * 内核启动超时
     */
    public static final int ERROR_KERNEL_READY_TIMEOUT = 3;
    /**
     * 存储空间不足
     */
    public static final int ERROR_NO_SPACE_LEFT = 4;

    /**
     * Address handed to ddsdns.start when init runs.
     */
    public static final String DNS_SERVER = "127.0.0.1:5353";
    /**
     * fillConfig overwrites this static field before copying it into LBRIDGE_ADDR, and nothing
     * resets it, so a later init without dynamic port keeps the last picked port.
     */
    public static String BUS_SERVER_ADDR = "127.0.0.1:50001"; // 默认50001，开启 ENABLE_DYNAMIC_PORT 时随机分配
    private DDSBootloader kernel;
    private Context context;
    private DDSUpdater updater;
    private Agent agent;
    /**
     * Indexed by error code minus one: code 1 maps to index 0 and code 4 (no space) to index 3.
     */
    private String errorMessages[] = new String[]{"解压dds.bin失败", "内核执行出错", "系统启动超时", "存储空间不足"};
    private static DDS instance;
    /**
     * Timeout in seconds for the init latch; static, so a value read from INIT_TIMEOUT stays in
     * effect for later inits that omit it.
     */
    private static int initTimeout = 60;
    /**
     * Written by the agent's message callback, ShutdownTask and awaitShutdown, and read by
     * checkInitialized to gate the query methods.
     */
    private int initStatus = INIT_COMPLETE_NONE;
    private boolean initError = false;
    /**
     * Changed only inside the synchronized init, release and releaseSync methods, which makes a
     * second init or release a logged no-op.
     */
    private int running = 0; // 0 未运行, 1 已经调用了 init 且未调用 release
    /**
     * Counted down by the first sys.kernel.ready or sys.hybrid.missing message; InitTask waits on
     * it.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Copied into LOG_LEVEL by fillConfig, so a setDebugMode call only reaches the kernel config
     * if made before init.
     */
    private int debugMode = 4;
    /**
     * One looper thread runs InitTask and ShutdownTask in the order they were posted.
     */
    private HandlerThread workerThread = new HandlerThread("DDSWorker");
    private Handler workerHandler;
    /**
     * Runs ddsdns.start; release and releaseSync join it with a time limit.
     */
    private Thread initThread;

    /**
     * Constructed on the caller's thread inside init, where it fills the config and creates the
     * shared collaborators; run executes later on the worker thread.
     */
    private class InitTask implements Runnable {
        private DDSInitListener initListener;
        private DDSAuthListener authListener;
        private String filesDir;

        @Override
        public void run() {
            try {
                // exit_flag holds the millisecond timestamp written when the kernel last reported
                // ready; a missing file throws IOException and is treated as a first start.
                String initFlagStr = FileUtils.readFile(filesDir + "/dds/exit_flag").replace("\n", "");
                AILog.d("DDS", "last init time, " + initFlagStr);
                // Only a digits-only value of at least 10 characters is parsed, so a file
                // containing '@', which awaitShutdown looks for, skips the wait.
                if (initFlagStr.length() >= 10 && initFlagStr.matches("^[0-9]*$")) {
                    long cur = System.currentTimeMillis();
                    long last = Long.parseLong(initFlagStr);
                    long dist = cur - last;
                    // Example: last = 1000, cur = 2500 gives dist = 1500, under 3000, so the task
                    // sleeps before starting the kernel.
                    if (dist < 3000) {
                        //上一次未完全注销，等待300ms后再进行init操作
                        try {
                            AILog.e("Did not completely exit,waiting! ");
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e1) {
                AILog.d("DDS", "first init.");
                e1.printStackTrace();
            }

            // init dds kernel
            int kernelInitRet = kernel.initialize();

            if (kernelInitRet != 0) {
                // Example: a return of 2 reports ERROR_LASA_EXECUTE_FAILED with errorMessages[1];
                // the task still goes on to start the agent and wait on the latch.
                initListener.onError(kernelInitRet, errorMessages[kernelInitRet - 1]);
                initError = true;
            }

            // agent start
            agent.subscribe(new String[]{"sys.hybrid.missing", "sys.kernel.ready", "local_auth.finish", "sys.token.invalid"}, new MessageObserver() {
                @Override
                public void onMessage(String topic, String message) {
                    AILog.d("DDS", "agent: " + topic);
                    if (topic.equals("sys.hybrid.missing")) {
                        // Clears the sticky copy of the topic on the bus before marking init as
                        // partial.
                        agent.getBusClient().removeSticky(topic);
                        // Partial init still counts the latch down, so onInitComplete receives
                        // false here.
                        initStatus = INIT_COMPLETE_NOT_FULL;
                        // countdown latch
                        initLatch.countDown();
                        initListener.onInitComplete(initStatus == INIT_COMPLETE_FULL);
                    } else if (topic.equals("sys.kernel.ready")) {
                        agent.getBusClient().removeSticky(topic);
                        initStatus = INIT_COMPLETE_FULL;
                        // countdown latch
                        initLatch.countDown();
                        AILog.d("DDS", "sys.kernel.ready countdown latch");
                        initListener.onInitComplete(initStatus == INIT_COMPLETE_FULL);
                        // Records the ready time that the next InitTask compares against to detect
                        // a recent restart.
                        writeExitFlag(filesDir + "/dds/exit_flag");
                    } else if (topic.equals("local_auth.finish")) {
                        // Auth results are dropped when no auth listener was given.
                        if (authListener == null) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(message);
                            String state = obj.optString("state");
                            // A state other than success or failed produces no callback.
                            if (TextUtils.equals(state, "success")) {
                                authListener.onAuthSuccess();
                            } else if (TextUtils.equals(state, "failed")) {
                                String errId = obj.optString("errId");
                                String errorInfo = obj.optString("error");
                                String datas = "\n==================================================" +
                                        "\n====================授权失败=======================" +
                                        "\n=============apk 版本 -> " + AuthUtil.getBuildVariant(context) +
                                        "\n============apk SHA256-> " + AuthUtil.getKeyHash(context) +
                                        "\n============apk packageName -> " + context.getPackageName() +
                                        "\n============errorId -> " + errId +
                                        "\n============errorInfo -> " + errorInfo +
                                        "\n==================================================";
                                AILog.e("DDS", datas);
                                authListener.onAuthFailed(errId, errorInfo);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (topic.equals("sys.token.invalid")) {
                        AILog.e("DDS", "sys.token.invalid");
                        // The token refresh runs even without an auth listener; the listener, if
                        // present, then gets a fixed error id.
                        AccessTokenManager.getInstance().refreshForInit();
                        if (authListener == null) {
                            AILog.e("DDS", "ddsAuthListener is null return");
                            return;
                        }
                        authListener.onAuthFailed("070611", "access token is invalid");
                    }
                }
            });
            agent.start();

            try {
                // wait for init completely
                if (!initLatch.await(initTimeout, TimeUnit.SECONDS) && !initError) {
                    initListener.onError(ERROR_KERNEL_READY_TIMEOUT, "");
                    initError = true;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // release is synchronized on this DDS and posts a ShutdownTask, which runs only after
            // this task returns, since both share the worker looper.
            if (initError) {
                release();
                return;
            }

            // reset init latch
            initLatch = new CountDownLatch(1);

            AILog.w("DDS", "dds running");
        }


        /**
         * fillConfig runs first so the agent, bootloader and updater are built from the filled
         * config; it reads the outer context field, which init sets before building this task.
         */
        public InitTask(Context context, DDSConfig ddsConfig, DDSInitListener initListener, DDSAuthListener ddsAuthListener ) {
            this.initListener = initListener;
            this.authListener = ddsAuthListener;
            fillConfig(ddsConfig);
            agent = new Agent(context);
            DDSConfigHolder.getInstance().setConfig(ddsConfig);
            kernel = new DDSBootloader(context, ddsConfig);
            updater = new DDSUpdater(context, ddsConfig, agent);
            filesDir = context.getFilesDir().toString();

        }

        /**
         * Mutates the caller's DDSConfig in place and may throw RuntimeException, which propagates
         * out of init.
         */
        private void fillConfig(DDSConfig ddsConfig) {
            // AUTH_TYPE为none时，使用默认的ACCESS_TOKEN
            String authType = ddsConfig.getConfig("AUTH_TYPE");
            // With AUTH_TYPE equal to none, a fixed ACCESS_TOKEN is added.
            if (TextUtils.equals("none", authType)) {
                ddsConfig.addConfig("ACCESS_TOKEN", "geComesHere");
            }
            ddsConfig.addConfig("LOG_LEVEL", debugMode);
            ddsConfig.addConfig("AUTH_SIGNATURE", AuthUtil.getKeyHash(context));
            // S_CODE joins the package name and the signing key hash with a colon.
            ddsConfig.addConfig("S_CODE", context.getPackageName() + ":" + AuthUtil.getKeyHash(context));

            String deviceId = ddsConfig.getConfig("DEVICE_ID");
            String deviceName = ddsConfig.getConfig("DEVICE_NAME");
            // Any character in the CJK ideograph range rejects the whole init.
            if (!TextUtils.isEmpty(deviceName) && containsChinese(deviceName)) {
                throw new RuntimeException("deviceName is " + deviceName + ", can not contains chinese!");
            }
            String apiKey = ddsConfig.getConfig("API_KEY");
            // isDeploy turns false only when both the package name and the API key equal the
            // literals below.
            boolean isDeploy = true;
            if (context.getPackageName()
                    .equals("com.quavador.dui.dds.demo") && apiKey != null && apiKey
                    .equals("4ff3171a1ef1f122381692fa5a2f52ea")) {
                isDeploy = false;
            }
            String deviceData = AuthUtil.getDeviceData(context, deviceId, deviceName, isDeploy);
            ddsConfig.addConfig("DEVICE_INFO", deviceData);
            // 动态端口
            String enableDyePort = ddsConfig.getConfig("ENABLE_DYNAMIC_PORT");
            // Only the exact string "true" enables a random bus port.
            if (TextUtils.equals("true", enableDyePort)) {
                int freePort = pickFreePort();
                BUS_SERVER_ADDR = "127.0.0.1:" + freePort;
            }
            ddsConfig.addConfig("LBRIDGE_ADDR", DDS.BUS_SERVER_ADDR);
            // Parsed as whole seconds; a non-numeric value throws NumberFormatException out of the
            // constructor.
            if (ddsConfig.containsConfig("INIT_TIMEOUT")) {
                String timeout = ddsConfig.getConfig("INIT_TIMEOUT");
                initTimeout = Integer.valueOf(timeout);
            }
            AILog.i("DDS", "BUS_SERVER_ADDR is " + DDS.BUS_SERVER_ADDR);
            AILog.i("DDS", "config->" + ddsConfig.toString());
        }

        /**
         * 在 50000-59999 之间随机选取一个空闲端口，被占用时重新选取
         */
        private int pickFreePort() {
            // nextInt(10000) yields 0 to 9999, so the port lies in 50000 to 59999.
            int port = new Random().nextInt(10000) + 50000;
            if (isPortFree(port)) {
                AILog.d("DDS", "端口生成成功");
                return port;
            }
            AILog.d("DDS", "端口被占用--正在尝试重新生成端口");
            // Retries with a new random port until one binds.
            return pickFreePort();
        }

        /**
         * Returns whether a loopback bind on the port succeeds right now; the socket is always
         * closed in finally, so the port is left free for the kernel.
         */
        private boolean isPortFree(int port) {
            ServerSocket serverSocket = null;
            try {
                serverSocket = new ServerSocket();
                // Address reuse keeps a port still in TIME_WAIT from being reported as busy.
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress("127.0.0.1", port));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                AILog.d("DDS", "=====finall");
                if (serverSocket != null) {
                    try {
                        AILog.d("DDS", "=====socket关闭");
                        serverSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private boolean containsChinese(String chineseStr) {
            Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
            return pattern.matcher(chineseStr).find();
        }
    }

    /**
     * The thread must be started before getLooper can return its looper for the Handler.
     */
    private DDS() {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls cannot create two.
     */
    public static synchronized DDS getInstance() {
        if (instance == null) {
            instance = new DDS();
        }
        return instance;
    }

    /**
     * 获取 DDS SDK 版本号
     */
    public String getVersionName() {
        return "1.1.11.1";
    }


    /**
     * 初始化dds：填充config、加载内核、启动agent，并启动 dns 服务
     **/
    public synchronized void init(Context context, DDSConfig ddsConfig, DDSInitListener initListener, DDSAuthListener ddsAuthListener) {
        AILog.i("DDS", "====> init. Version: " + getVersionName());
        // Stored before the running check so fillConfig, inside the InitTask constructor, can read
        // it.
        this.context = context;
        if (running == 1) {
            AILog.e("DDS", "already running, ignore.");
            return;
        }
        // The task is built before running is set, so a config that makes its constructor throw
        // leaves DDS not running and a later init is accepted.
        InitTask initTask = new InitTask(context.getApplicationContext(), ddsConfig, initListener, ddsAuthListener);
        running = 1;
        // Kernel startup runs on the worker thread while DNS starts on its own thread, so neither
        // blocks the caller.
        workerHandler.post(initTask);
        initThread = new Thread() {
            @Override
            public void run() {
                // 启动 dns 服务
                AILog.i("DDS", "ddsdns start before");
                boolean ret = ddsdns.start(DNS_SERVER);
                AILog.i("DDS", "ddsdns start ret : " + ret);
            }
        };
        initThread.start();
    }

    /**
     * 注销dds：异步停止agent和内核，并停止 dns 服务
     */
    public synchronized void release() {
        // Returns at once; agent and kernel are stopped later by ShutdownTask on the worker
        // thread, after any InitTask still waiting on its latch.
        AILog.i("DDS", "=====> release");
        if (running == 0) {
            AILog.e("DDS", "already release, ignore.");
            return;
        }
        running = 0;
        workerHandler.post(new ShutdownTask());
        AILog.d("DDS", "ddsdns stop before");
        // DNS is stopped on the caller's thread, then initThread is given up to 500 ms to finish.
        boolean ret = ddsdns.stop();
        AILog.i("DDS", "ddsdns stop ret : " + ret);
        try {
            initThread.join(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AILog.i("DDS", "=====> release end");
    }

    /**
     * Writes the current time in milliseconds; a write failure is only printed.
     */
    private void writeExitFlag(String path) {
        try {
            String ts = String.valueOf(System.currentTimeMillis());
            FileUtils.writeFile(ts, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets status first, so checkInitialized throws as soon as shutdown begins, then stops the
     * agent before the kernel.
     */
    private class ShutdownTask implements Runnable {

        @Override
        public void run() {
            // reset init status
            initStatus = INIT_COMPLETE_NONE;
            initError = false;

            agent.stop();
            kernel.exit();
            AILog.w("DDS", "dds shutdown");
        }
    }

    /**
     * 同步注销dds，等待内核退出
     */
    public synchronized void releaseSync() {
        // Unlike release, no ShutdownTask is posted; DNS is stopped, initThread gets up to 2000
        // ms, and agent and kernel are stopped on this thread.
        AILog.i("DDS", "=====> release sync");
        if (running == 0) {
            AILog.e("DDS", "already release, ignore.");
            return;
        }
        running = 0;
        AILog.d("DDS", "ddsdns stop before");
        boolean ret = ddsdns.stop();
        AILog.i("DDS", "ddsdns stop ret : " + ret);
        try {
            initThread.join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AILog.i("DDS", "=====> ddsdns stop sync end");
        awaitShutdown();
    }

    /**
     * 等待 dds 关闭成功
     */
    private void awaitShutdown() {
        // 重置init状态
        initStatus = INIT_COMPLETE_NONE;
        initError = false;
        agent.stop();// 先停agent
        kernel.exit();// 然后停kernel
        int i = 0;
        // Stops early once exit_flag contains '@'; a failed read skips the sleep, so a missing
        // file uses up all 250 passes without waiting.
        while (i < 250) {// 每次等待20ms，最多约5s
            try {
                String exitFlag = FileUtils.readFile(context.getFilesDir().toString() + "/dds/exit_flag");

                if (exitFlag.contains("@")) {
                    AILog.w("DDS", "@released");
                    break;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AILog.w("DDS", "@releasing");
            } catch (IOException e) {
                e.printStackTrace();
            }
            i++;
        }
        AILog.w("DDS", "dds shutdown");
    }

    public Agent getAgent() {
        return agent;
    }

    /**
     * 获取 DDS SDK 的更新管理器
     *
     * @return 更新管理器
     *
     * @throws DDSNotInitCompleteException 当初始化未完成时调用抛出的异常
     */
    public DDSUpdater getUpdater() throws DDSNotInitCompleteException {
        // Throws until initStatus leaves INIT_COMPLETE_NONE; partial init is enough.
        checkInitialized();
        return updater;
    }

    /**
     * 启动本地授权
     *
     * @throws DDSNotInitCompleteException 当初始化未完成时调用抛出的异常
     */
    public void doAuth() throws DDSNotInitCompleteException {
        checkInitialized();
        // Starts auth by publishing on the bus; the result arrives later as local_auth.finish in
        // the InitTask observer.
        getAgent().getBusClient().publish("local_auth.start");
    }

    /**
     * 获取本地授权的设备名称
     *
     * @return 设备名称，获取失败时为空字符串
     *
     * @throws DDSNotInitCompleteException 当初始化未完成时调用抛出的异常
     */
    public String getDeviceName() throws DDSNotInitCompleteException {
        checkInitialized();
        // The reply bytes are decoded with the platform charset; a null result or retval gives the
        // empty string.
        BusClient.RPCResult result = getAgent().getBusClient().call("/local_auth/device/name");
        if (result != null && result.retval != null) {
            return new String(result.retval);
        }
        return "";
    }

    /**
     * 是否授权成功
     *
     * @return true 为授权成功，false 为授权不成功
     *
     * @throws DDSNotInitCompleteException 当初始化未完成时调用抛出的异常
     */
    public boolean isAuthSuccess() throws DDSNotInitCompleteException {
        checkInitialized();
        // Only a reply that decodes to exactly "true" counts as success; a null reply gives false.
        BusClient.RPCResult result = getAgent().getBusClient().call("/local_auth/check_profile_valid");
        if (result != null && result.retval != null) {
            return TextUtils.equals("true", new String(result.retval));
        }
        return false;
    }

    /**
     * 获取当前初始化情况
     *
     * @return true 是初始化完成，false 为初始化不完成
     */
    @Deprecated
    public boolean isInitComplete() {
        // Both full and partial init count as complete.
        switch (initStatus) {
            case INIT_COMPLETE_FULL:
            case INIT_COMPLETE_NOT_FULL:
                return true;
            case INIT_COMPLETE_NONE:
            default:
                return false;
        }
    }

    /**
     * 获取当前初始化情况
     *
     * @return 初始化情况, 可能的值有：{@link #INIT_COMPLETE_NONE} {@link
     * #INIT_COMPLETE_NOT_FULL} {@link #INIT_COMPLETE_FULL}
     */
    public int getInitStatus() {
        // Any value other than the three constants is reported as INIT_COMPLETE_NONE.
        switch (initStatus) {
            case INIT_COMPLETE_FULL:
                return INIT_COMPLETE_FULL;
            case INIT_COMPLETE_NOT_FULL:
                return INIT_COMPLETE_NOT_FULL;
            case INIT_COMPLETE_NONE:
            default:
                return INIT_COMPLETE_NONE;
        }
    }

    /**
     * 设置 debugMode 级别
     */
    public void setDebugMode(int mode) {
        // Applies the level to AILog and the BusClient default at once, but the kernel's LOG_LEVEL
        // changes only at the next init.
        DDS.this.debugMode = mode;
        AILog.setLogLevel(debugMode);
        BusClient.DEFAULT_LOGLEVEL = debugMode;
    }

    private void checkInitialized() throws DDSNotInitCompleteException {
        // Passes for both full and partial init.
        if (getInitStatus() == INIT_COMPLETE_NONE) {
            throw new DDSNotInitCompleteException();
        }
    }

}
