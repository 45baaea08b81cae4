/*
 * Acts as a process-wide front end that ties a music connection to a bound playback service.
 * Callers first call init with a Context and config. initQplayService then registers a broadcast
 * receiver and binds QplayService, and startConnection asks QplayProvider to connect. The provider
 * reports back through the MusicNotifier in connectionCallback, which sets the isConnecting flag,
 * runs a 45-second timeout timer and informs the registered StateCallback listeners. Query methods
 * reach the provider only while isConnecting is true, and playback methods reach the service only
 * after onServiceConnected has set player. Player broadcasts become PlayCallback calls and text
 * sent through QPlayAutoJNI.
 */
package com.dorbevan.aitelcomm.qplay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aitelcomm.qplay.callback.BitmapCallback;
import com.dorbevan.aitelcomm.qplay.callback.MusicNotifier;
import com.dorbevan.aitelcomm.qplay.callback.PlayListCallback;
import com.dorbevan.aitelcomm.qplay.callback.QplayProvider;
import com.dorbevan.aitelcomm.qplay.callback.SearchCallback;
import com.dorbevan.aitelcomm.qplay.callback.StateCallback;
import com.dorbevan.aitelcomm.qplay.callback.TextCallback;
import com.dorbevan.aitelcomm.qplay.config.PlayerConfig;
import com.dorbevan.aitelcomm.qplay.config2.QplayConfig;
import com.dorbevan.aitelcomm.qplay.player.AudioFocusManager;
import com.dorbevan.aitelcomm.qplay.player.PlayCallback;
import com.dorbevan.aitelcomm.qplay.player.QplayService;
import com.dorbevan.aitelcomm.qplay.util.QplayUtils;
import com.dorbevan.basepref.BasePrefProvider;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Qplay {

    public static ConcurrentLinkedQueue<QPlayAutoSongListItem> songQueue = new ConcurrentLinkedQueue<>();
    @SuppressLint("StaticFieldLeak")
    private static volatile Qplay instance = null;
    /**
     * Stays null until onServiceConnected runs, and goes back to null on disconnect, so every
     * playback call checks it first.
     */
    private QplayService player;
    private LinkedList<String> playHistory = new LinkedList<>();
    private Stack<String> idStack = new Stack<>();
    private ArrayList songItems = new ArrayList<>();

    /**
     * These fields are not read by any method in this class.
     */
    private volatile int state = 0;
    private volatile int errorCount = 0;
    private volatile String lastParentId = "";
    private volatile String lastUrl = "";
    private QplayProvider provider;
    private AudioFocusManager playController;
    private Timer connectionTimer;
    private List<StateCallback> connectionListeners = new ArrayList<>();
    /**
     * Set to true only in onFlagChanged. init, release, onError and onConnectedChanged reset it to
     * false. Every provider query checks it before it is sent.
     */
    private volatile boolean isConnecting = false;//标识是否已连接，一个开启连接的时候进行，标识一个连接错误或者连接断开
    private boolean needNotify = false;

    private PlayServiceReceiver receiver;
    private PlayCallback playListener;
    private Context context;

    /**
     * Binding is asynchronous: bindService returns at once, and player becomes usable only when
     * onServiceConnected runs on the main thread later.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "onServiceDisconnected() called with: name = [" + name + "], mPlayer = [" + player + "]");
            // releasePlayer runs before player is set to null because it only stops the service
            // while player is still non-null.
            releasePlayer();
            player = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "onServiceConnected() called with: name = [" + name + "], service = [" + service + "]");
            player = ((QplayService.LocalBinder) service).getService();
            // The same service object is passed as both constructor arguments. playController is
            // what the pause-flag setters and requestAudioFocus rely on, so those calls do nothing
            // until the service is connected.
            playController = new AudioFocusManager(player, player);
        }
    };

    private Qplay() {
    }

    /**
     * Lazy singleton using double-checked locking. Only the first caller that sees null under the
     * class lock creates the object.
     */
    public static Qplay getInstance() {
        if (instance == null) {
            synchronized (Qplay.class) {
                if (instance == null) {
                    instance = new Qplay();
                }
            }
        }
        return instance;
    }

    private boolean connectFlag = false;

    private boolean needOpen = false;

    /**
     * 初始化引擎
     *
     * @param context
     */
    public void init(Context context, PlayerConfig config) {
        Logger.d(TAG, "init() called with: context = [" + context + "], config = [" + config + "]");
        // With a null context the method returns before anything is set, so this.context stays
        // unset and later receiver, bind and launch steps are skipped or fail.
        if (context == null) {
            return;
        }
        Logger.d(TAG, "init: set isConnecting = false");
        isConnecting = false;
        Logger.d(TAG, "init: isConnecting1 = " + isConnecting);
        // Logging is switched on from the config's isRepeat value, or from a default-built config
        // when none is given, before setConfig runs.
        setLogEnabled((config != null ? config : new PlayerConfig.PlayerConfigBuilder().build()).isRepeat());
        //进行参数配置，若为空则用默认参数
        setConfig(config);
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        Utils.init(this.context);
    }

    /**
     * When enabled, logs are also written to file and kept for 30 days. Disabling only turns the
     * log switch off and leaves the file settings as they were.
     */
    private void setLogEnabled(boolean isEnable) {
        LogUtils.Config config = LogUtils.getConfig();
        config.setLogSwitch(isEnable);
        if (isEnable) {
            config.setLog2FileSwitch(true);
            config.setSaveDays(30);
        }
    }

    private static final String TAG = "IQplay";

    /**
     * Expects init to have run first. If context is null, no receiver is registered, bindService
     * does nothing, and the provider is initialised with a null context.
     */
    public void initQplayService() {
        Logger.d(TAG, "initQplayService: set isConnecting " + isConnecting);
        Logger.d(TAG, "initQplayService: isConnecting2 = " + isConnecting);
        initQPlayProvider();
        // The null check on receiver means repeated calls register it only once. release clears
        // the reference so that it can be registered again.
        if (context != null && receiver == null) {
            receiver = new PlayServiceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("QPlayAutoPlayReceiver");
            // From Android 13 a receiver registered at runtime must state whether it is exported.
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);//注册监听
            } else {
                context.registerReceiver(receiver, filter);//注册监听
            }
        }
        //启动服务
        Logger.d(TAG, "initQplayService() called 1");
        bindService();
    }


    /**
     * The provider singleton is created and given connectionCallback only once. Later calls reuse
     * it even if the context has changed since.
     */
    private void initQPlayProvider() {
        Logger.d(TAG, "initQPlayProvider() called");
        if (provider == null) {
            provider = QplayProvider.getInstance();
            provider.init(context, connectionCallback);
        }
    }

    /**
     * 标识是否已连接，一个开启连接的时候进行，标识一个连接错误或者连接断开
     *
     * @return true：已连接  false：未连接
     */

    public boolean isConnecting() {
        Logger.d(TAG, "isQplayConnecting() called isConnected0:" + isConnecting);
        return isConnecting;
    }

    /**
     * 配置参数
     *
     * @param config 配置参数
     */
    private void setConfig(PlayerConfig config) {
        Logger.d(TAG, "setConfig: ");
        if (config == null) {
            Logger.d(TAG, "config == null");
            config = new PlayerConfig.PlayerConfigBuilder()
                    .build();
        }
        if (config.getBufferCount() > 0) {
            QplayConfig.CacheConfig.maxConnections = config.getBufferCount();
        }
        if (config.getBufferDuration() > 0) {
            QplayConfig.CacheConfig.timeout = config.getBufferDuration();
        }
        if (!TextUtils.isEmpty(config.getTitle())) {
            QplayConfig.CacheConfig.appName = config.getTitle();
        }
        if (!TextUtils.isEmpty(config.getLabel())) {
            QplayConfig.CacheConfig.channelName = config.getLabel();
        }
        if (config.getBufferSize() > 0) {
            QplayConfig.CacheConfig.maxCacheSize = config.getBufferSize();
        }
        if (config.getChunkSize() > 0) {
            QplayConfig.CacheConfig.maxFileSize = config.getChunkSize();
        }
        if (config.getReadBufferSize() > 0) {
            QplayConfig.CacheConfig.chunkSize = config.getReadBufferSize();
        }
        if (config.getBufferSize() > 0) {
            QplayConfig.CacheConfig.maxCacheSize = config.getBufferSize();
        }
        if (!TextUtils.isEmpty(config.getVersion())) {
            QplayConfig.CacheConfig.version = config.getVersion();
        }
        if (config.getThreadCount() > 0) {
            // getThreadCount is written into the mode field, and getBufferDuration above is
            // written into timeout; the mapping follows these setters and not the getter names.
            QplayConfig.CacheConfig.mode = config.getThreadCount();
        }
    }

    /**
     * QQ音乐是否已安装且版本满足要求
     */
    public boolean isQQMusicCompatible() {
        // As a side effect, the installed app's version name is saved to BasePrefProvider every
        // time compatibility is checked.
        BasePrefProvider.setQplayVersion(context, AppUtils.getAppVersionName("com.tencent.qqmusic"));
        // The installed version code must be strictly greater than
        // QplayConfig.CacheConfig.timeout, which setConfig may have replaced with the configured
        // buffer duration.
        return AppUtils.isAppInstalled("com.tencent.qqmusic")
                && AppUtils.getAppVersionCode("com.tencent.qqmusic") > QplayConfig.CacheConfig.timeout;
    }

    /**
     * 开启与QQM的连接
     *
     * @param needOpenQQM
     */
    public void startConnection(final boolean needOpenQQM, boolean isAOA) {
        // Both flags are stored before the compatibility check. needOpen is read again later in
        // notifyOnSuccess, and connectFlag is cleared on error or loss.
        Logger.d(TAG, "startConnection() called with: needOpen = [" + needOpenQQM + "], flag = [" + isAOA + "]");
        this.needOpen = needOpenQQM;
        initQPlayProvider();
        connectFlag = isAOA;
        if (isQQMusicCompatible()) {
            Logger.d(TAG, "startConnection: QQMusic VersionCode===" + AppUtils.getAppVersionCode("com.tencent.qqmusic"));
            if (needOpenQQM) {
                // The app is launched before the provider connects. If the app is missing or too
                // old, no launch or connect happens, and every listener gets onStopped instead.
                launchQQMusic();
            }
            if (provider != null) {
                provider.startConnection(isAOA);
                Logger.d(TAG, "startConnection: QQMusic VersionName===" + AppUtils.getAppVersionName("com.tencent.qqmusic"));
            } else {
                Logger.w(TAG, "QplayProvider is null !!!");
            }
        } else {
            notifyNotInstall();
        }
    }

    /**
     * A null callback returns false. A callback already in the list returns true without being
     * added a second time, so each listener is called once per event.
     */
    public boolean registerConnectionListener(StateCallback connectionCallback) {
        Logger.d(TAG, "registerCallback :" + connectionCallback);
        if (connectionCallback != null) {
            if (connectionListeners.contains(connectionCallback)) {
                Logger.d(TAG, "registerCallback has contain callback:" + connectionCallback);
                return true;
            }
            return connectionListeners.add(connectionCallback);
        }
        return false;
    }

    public boolean unregisterConnectionListener(StateCallback connectionCallback) {
        return connectionListeners.remove(connectionCallback);
    }

    private void notifyNotInstall() {
        Logger.d(TAG, "notifyNotInstall");
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onStopped();
        }
    }

    /**
     * 3 × 15 × 1000 = 45 000 ms, which is how long the provider may take between onReady and
     * onFlagChanged before the attempt is treated as timed out.
     */
    private final long timeoutMillis = 3 * 15 * 1000;

    //开启连接计时器
    private void startConnectionTimer() {
        Logger.d(TAG, "startConnectionTimer");
        cancelConnectionTimer();
        connectionTimer = new Timer();
        // Runs on the Timer's own thread. It stops the connection with needNotify true, launches
        // the app through QQMusicLauncher, and reports error -100 to every listener.
        connectionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //连接超时：关闭连接并上报错误码
                stopConnection(true);
                QQMusicLauncher.launch(context);
                notifyConnectError(-100, QplayUtils.getErrorMessage(-100));
            }
        }, timeoutMillis);
    }

    private void cancelConnectionTimer() {
        Logger.d(TAG, "cancelConnectionTimer");
        if (connectionTimer != null) {
            connectionTimer.cancel();
            connectionTimer = null;
        }
    }

    private void notifyOnSending() {
        Logger.d(TAG, "notifyOnSending connectiongListenerList size :" + connectionListeners.size());
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onStarted();
        }
    }

    /**
     * Blocks the calling thread for about two seconds in total: one second before the optional app
     * launch and one second after it. If interrupted, the remaining sleep is skipped, and
     * listeners are still told of success.
     */
    private void notifyOnSuccess(boolean isAOA) {
        Logger.d(TAG, "notifyOnSuccess connectiongListenerList size :" + connectionListeners.size());
        try {
            Thread.sleep(1000);
            if (needOpen) {
                QQMusicLauncher.launch(context);
            }
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onPlayStateChanged(isAOA);
        }
    }

    private void notifyConnectError(int errCode, String errMessage) {
        Logger.d(TAG, "notifyConnectErrorconnectiongListenerList size :" + connectionListeners.size());
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onError(errCode, errMessage);
        }
    }

    private void notifyConnectLost(boolean isByUser) {
        Logger.d(TAG, "notifyConnectLostconnectiongListenerList size :" + connectionListeners.size());
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onConnectionChanged(isByUser);
        }
    }

    private MusicNotifier connectionCallback = new MusicNotifier() {

        // Called when the provider starts a connection attempt. It starts the 45-second timeout
        // first, so a reply that never comes is still reported.
        @Override
        public void onReady() {
            Logger.d(TAG, "onSendingBroadCast: ");
            startConnectionTimer();
            notifyOnSending();
        }

        @Override
        public void onFlagChanged(boolean isAOA) {
            Logger.d(TAG, "connectSuccess: ");
            cancelConnectionTimer();
            isConnecting = true;
            Logger.d(TAG, "connectSuccess: isConnecting4 = " + isConnecting);
            notifyOnSuccess(isAOA);
        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onError(int code, String desc) {
            Logger.w(TAG, "connectError: ");
            isConnecting = false;
            Logger.d(TAG, "connectError: isConnecting5 = " + isConnecting);
            connectFlag = false;
            cancelConnectionTimer();
            notifyConnectError(code, desc);
        }

        @Override
        public void onConnectedChanged(boolean isByUser) {
            Logger.w(TAG, "connectLost() called with: isByUser = [" + isByUser + "]");
            isConnecting = false;
            Logger.d(TAG, "connectError: isConnecting6 = " + isConnecting);
            connectFlag = false;
            provider.stop();
            notifyConnectLost(isByUser);
        }

        @Override
        public void onCoverRequest(Bitmap bitmap, BitmapCallback callback) {
            Logger.d(TAG, "onReceiveMusicPIC() called with: bitmap = [" + bitmap + "], picCallback = [" + callback + "]");
            if (callback != null) {
                callback.onBitmap(bitmap);
            }
        }

        @Override
        public void onLyricResult(String lrc, TextCallback callback) {
            Logger.d(TAG, "onReceiveMusicLRC() called with: lrc = [" + lrc + "], callback = [" + callback + "]");
            if (callback != null) {
                callback.onText(lrc);
            }
        }

        @Override
        public void onPlayListResult(QPlayAutoArguments.ResponsePlayList pl, PlayListCallback callback) {
            if (callback != null) {
                callback.onPlayListResult(pl);
            }
        }

        @Override
        public void onSearchResult(QPlayAutoArguments.ResponseSearch result, SearchCallback callback) {
            if (callback != null) {
                callback.onSearchResult(result);
            }
        }

        // A single timestamp covers all five throttled codes. For example, 109 at t=0 ms and 113
        // at t=500 ms result in only one onFinish call.
        private long lastErrorTime = 0;

        @Override
        public void onErrorCode(int code) {
            Logger.w(TAG, "onError: " + code);
            // Code 0 ends playback with onFinish(0) when a listener is set, and always goes on to
            // notify connection listeners.
            if (code == 0) {
                if (playListener != null) {
                    playListener.onFinish(0);
                }
                notifyConnectError(code, QplayUtils.getErrorMessage(code));
                return;
            }
            // The five codes 109, 111, 112, 113 and 114 go only to the play listener, at most once
            // per second, and are never passed to the connection listeners. With no play listener
            // set, they fall through to notifyConnectError.
            boolean needSend = playListener != null && (
                    code == 109
                            || code == 113
                            || code == 112
                            || code == 114
                            || code == 111
            );
            if (needSend) {
                // 同类错误 1 秒内只回调一次
                if (System.currentTimeMillis() - lastErrorTime > 1000) {
                    playListener.onFinish(code);
                    lastErrorTime = System.currentTimeMillis();
                }
                return;
            } else if (code == 106 || code == 107) {
                Logger.d(TAG, "playEnd: open music by 106 or 107");
                //释放播放器
                if (getPlayer() != null) {
                    getPlayer().exit();
                }
                stopConnection(true);
            }
            notifyConnectError(code, QplayUtils.getErrorMessage(code));
        }
    };

    /**
     * Starts the app's launcher activity in a new task. SINGLE_TOP reuses the activity if it is
     * already on top. startActivity throws if that component is not present.
     */
    private void launchQQMusic() {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchIntent.setComponent(new ComponentName(
                "com.tencent.qqmusic",
                "com.tencent.qqmusic.activity.AppStarterActivity"));
        context.startActivity(launchIntent);
    }

    /**
     * 根据关键字进行搜索
     *
     * @param keyWord  关键字
     * @param callback 搜索结果
     */
    public void search(String keyWord, SearchCallback callback) {
        if (callback != null) {
            if (isConnecting) {
                provider.requestSearch(keyWord, 0, callback);
            } else {
                callback.onError(-1, QplayUtils.getErrorMessage(-1));
            }
        }
    }


    /**
     * The arguments are passed to the provider unchanged, under the same null-callback and
     * isConnecting rules as search.
     */
    public void requestSongs(boolean fg, String parentid, int cmd, int number, PlayListCallback callback) {
        if (callback != null) {
            if (isConnecting) {
                provider.requestPlayList(fg, parentid, cmd, number, callback);
            } else {
                callback.onError(-1, QplayUtils.getErrorMessage(-1));
            }
        }
    }

    /**
     * 根据ID请求列表语音
     *
     * @param fg
     * @param id
     * @param callback
     */
    public void requestSongList(boolean fg, String id, PlayListCallback callback) {
        if (callback != null) {
            if (isConnecting()) {
                requestNextList(fg, null, id, 0, 50, callback);
            } else {
                callback.onError(-1, QplayUtils.getErrorMessage(-1));
            }
        }
    }

    /**
     * mergedSongs holds the items gathered so far. Each provider reply goes to
     * requestNextPageIfNeeded, which either finishes or calls this method again for the next page.
     * Errors go straight to the caller's callback.
     */
    private void requestNextList(final boolean fg, final QPlayAutoSongListItem[] mergedSongs, final String id, final int pageIndex, final int pageSize, final PlayListCallback callback) {
        Logger.d(TAG, "requestNextList");
        if (callback != null) {
            if (isConnecting) {
                provider.requestPlayList(fg, id, pageIndex, pageSize, new PlayListCallback() {
                    @Override
                    public void onPlayListResult(QPlayAutoArguments.ResponsePlayList result) {
                        Logger.d(TAG, "requestNextList success response:" + (result == null || result.PlayList == null ? 0 : result.PlayList.length));
                        requestNextPageIfNeeded(fg, mergedSongs, pageSize, result, callback);
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        callback.onError(errorCode, errMsg);
                    }
                });
            } else {
                callback.onError(-1, QplayUtils.getErrorMessage(-1));
            }
        }

    }

    /**
     * An empty or missing page ends the whole request with error -200, and any pages merged before
     * it are dropped.
     */
    private void requestNextPageIfNeeded(boolean fg, QPlayAutoSongListItem[] mergedSongs, int pageSize, QPlayAutoArguments.ResponsePlayList pl, PlayListCallback callback) {
        Logger.d(TAG, "shouldRequestNextPage");
        if (pl == null || pl.PlayList == null || pl.PlayList.length <= 0) {
            if (callback != null) {
                callback.onError(-200, QplayUtils.getErrorMessage(-200));
            }
            return;
        }
        // Later pages are requested with the ParentID the reply returned, not the id the caller
        // first passed in.
        String id = pl.ParentID;
        // Page 0, or a missing array, starts the merge again, so a new page-0 reply replaces
        // anything gathered earlier.
        if (pl.PageIndex == 0 || mergedSongs == null) {
            mergedSongs = pl.PlayList;
        } else {
            mergedSongs = concatSongs(mergedSongs, pl.PlayList);
        }


        // Stops once Count fits in the pages read so far. For example, with Count 120 and page
        // size 50: after page 0, 120 > 50 so page 1 is requested; after page 1, 120 > 100 so page
        // 2 is requested; after page 2, 120 > 150 is false, so 50+50+20 = 120 items are delivered.
        if (pl.Count > (pl.PageIndex + 1) * pageSize) {
            requestNextList(fg, mergedSongs, id, pl.PageIndex + 1, pageSize, callback);
        } else {
            if (callback != null) {
                Logger.d(TAG, "shouldRequestNextPage success");
                // The merged array replaces the last page's PlayList, so the callback gets the
                // final reply carrying every item.
                pl.PlayList = mergedSongs;
                callback.onPlayListResult(pl);
            }
        }
    }

    /**
     * Copies both arrays into a new array of the combined length, keeping their order, and leaves
     * the inputs unchanged.
     */
    private QPlayAutoSongListItem[] concatSongs(QPlayAutoSongListItem[] mergedSongs, QPlayAutoSongListItem[] songs) {
        QPlayAutoSongListItem[] newSongs = new QPlayAutoSongListItem[mergedSongs.length + songs.length];

        System.arraycopy(mergedSongs, 0, newSongs, 0, mergedSongs.length);
        System.arraycopy(songs, 0, newSongs, mergedSongs.length, songs.length);
        return newSongs;
    }

    /**
     * 获取默认歌单List
     *
     * @param fg
     * @param callback
     */
    public void requestPlaylist(boolean fg, PlayListCallback callback) {
        if (callback != null) {
            if (isConnecting) {
                provider.requestDefaultPlayList(fg, callback);
            } else {
                callback.onError(-1, QplayUtils.getErrorMessage(-1));
            }
        }
    }

    /**
     * 获取当前播放列表
     *
     * @param callback
     */
    public void requestPlayingList(PlayListCallback callback) {
        if (callback != null) {
            if (isConnecting) {
                provider.requestMyFolderMusicList(callback);
            } else {
                callback.onError(-1, QplayUtils.getErrorMessage(-1));
            }
        }
    }

    public QplayService getPlayer() {
        return player;
    }

    /**
     * Listeners are cleared before the provider is released, so any callbacks that arrive
     * afterwards reach no listener. The player field and the provider reference are left as they
     * are.
     */
    public void release() {
        isConnecting = false;
        Logger.d(TAG, "release: isConnecting3 = " + isConnecting);
        cancelConnectionTimer();
        connectionListeners.clear();
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (provider != null) {
            provider.release();
        }

        // Android's unbindService throws IllegalArgumentException when the connection is not
        // bound, for example when release runs twice or before binding. Catching it lets release
        // finish.
        try {
            if (context != null && serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            Logger.e(TAG, "release Exception", ex);
        }
    }

    /**
     * 启动service
     */
    private void bindService() {
        Logger.d(TAG, "bindService: ");
        // Binds only when there is no connected service yet. Because binding completes later, the
        // first play or resume call can find player still null.
        if (player == null && context != null) {
            Intent intent = new Intent(context, QplayService.class);

            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Logger.d(TAG, "initQplayService() called 2");
        }
    }

    /**
     * 释放Service
     */
    private void releasePlayer() {
        Logger.d(TAG, "releasePlayer: ");
        // Stops the service only while player is still set, which is why onServiceDisconnected
        // calls this before clearing it.
        if (player != null) {
            Intent intent = new Intent(context, QplayService.class);
            context.stopService(intent);
        }
    }

    /**
     * 关闭连接
     *
     * @param needNotify 是否需要通知
     */
    public void stopConnection(boolean needNotify) {
        Logger.d(TAG, "stopConnection() called with: needNotify = [" + needNotify + "]");
        // The flag is kept in a field and the provider is asked to stop. Listeners then hear of
        // the outcome only through connectionCallback.
        this.needNotify = needNotify;
        if (provider != null) {
            provider.stopConnection();
        }
    }

    /**
     * 记录是否是由于声音焦点失去进行的暂停
     */
    public void setPauseByFocus(boolean isPauseByFocus) {
        Logger.d(TAG, "setIsPauseByFocus() called with: mIsPauseByFocus = [" + isPauseByFocus + "]");
        // Both pause setters do nothing until onServiceConnected has created playController.
        if (playController != null) {
            playController.isPausedByFocus = isPauseByFocus;
        }
    }

    /**
     * 记录是否是由于用户主动进行的暂停
     */
    public void setPauseByUser(boolean isPauseByUser) {
        Logger.d(TAG, "setIsPauseByUser() called with: mIsPauseByUser = [" + isPauseByUser + "]");
        if (playController != null) {
            playController.isPaused = isPauseByUser;
        }
    }

    /**
     * 播放
     *
     * @param id       语音id
     * @param listener 播放状态监听
     */
    public void play(String id, final PlayCallback listener) {
        // If the service is not yet bound, this call only starts binding and stores the listener.
        // The song is not played and the listener gets no status.
        Logger.d(TAG, "play() called with: songId = [" + id + "], listener = [" + listener + "]mPlayer = " + player);
        bindService();
        if (player != null) {
            player.setCallback(listener);
        }
        this.playListener = listener;
        if (player != null) {
            // Order: the song starts first, then audio focus is requested, and finally the
            // listener gets status 3.
            player.playSong(id);
            //通知系统声音焦点
            if (playController != null) {
                playController.requestAudioFocus();
            }

            if (listener != null) {
                listener.onStatus(3);
            }
        }


    }


    /**
     * 暂停播放
     */
    public void pause() {
        Logger.d(TAG, "pause: ");
        if (player != null) {
            player.pause();
        }
        // pause and pauseNoCallback differ only in the status passed to the listener (2 here, 1
        // there). Both report it even when no player is bound.
        if (playListener != null) {
            playListener.onStatus(2);
        }
    }

    /**
     * 暂停播放，以状态 1 回调
     */
    public void pauseNoCallback() {
        Logger.d(TAG, "pauseNoCallback: ");
        if (player != null) {
            player.pause();
        }
        if (playListener != null) {
            playListener.onStatus(1);
        }
    }

    /**
     * Unlike play, this reports status 3 to the listener even if player is still null and nothing
     * resumed.
     */
    public void resume() {
        Logger.d(TAG, "resume: ");
        bindService();
        if (player != null) {
            player.resume();
        }
        //通知系统声音焦点
        if (playController != null) {
            playController.requestAudioFocus();
        }

        if (playListener != null) {
            playListener.onStatus(3);
        }
    }

    /**
     * 设置音量
     *
     * @param volume
     */
    public void setVolume(float volume) {
        Logger.d(TAG, "setVolume() called with: volume = [" + volume + "]");
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Returns false whenever the service is not bound, without asking it.
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Handles the "QPlayAutoPlayReceiver" broadcasts. It reads the int extras what, arg1 and arg2,
     * which default to 0, and the string arg3, which may be null. Only cases 6, 11 and 12 reach
     * the final SendInfo call.
     */
    public class PlayServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int msg = intent.getIntExtra("what", 0);
            int nValue1 = intent.getIntExtra("arg1", 0);
            int nValue2 = intent.getIntExtra("arg2", 0);
            String value = intent.getStringExtra("arg3");
            String templog = "";
            switch (msg) {
                case 5: {
                    // Shows arg3 as a short toast only when arg1 is 1 and the text exists, then
                    // returns without logging.
                    if (nValue1 == 1 && value != null) {
                        ToastUtils.showShort(value);
                    }
                    return;
                }
                case 6: {
                    // 出错
                    templog = "出现错误:" + value;
                    break;
                }
                case 11: {
                    // 播放结束
                    if (0 == nValue1) {
                        if (nValue2 == 0) {
                            QPlayAutoJNI.SendInfo(1, "IQplay", "无法播放，读取PCM数据错误!");
                            if (playListener != null) {
                                playListener.onStateChanged(false, false, 0);
                            }
                        } else if (nValue2 == 1) {
                            if (playListener != null) {
                                playListener.onStateChanged(false, false, 0);
                            }
                        } else if (nValue2 == 2) {
                            if (playListener != null) {
                                playListener.onStateChanged(true, true, 0);
                            }
                        }
                    } else if (1 == nValue1) {
                        if (nValue2 == 0) {
                            if (playListener != null) {
                                playListener.onStateChanged(true, false, 0);
                            }
                        } else if (nValue2 == 1) {
                            if (playListener != null) {
                                playListener.onStateChanged(true, true, 0);
                            }
                        }
                    }
                    // The log text depends only on arg1. For example, arg1 = 0 and arg2 = 2 logs
                    // the failure text with 2 appended, even though the listener was sent (true,
                    // true).
                    if (nValue1 == 1) {
                        templog = "播放完成!";
                    } else {
                        templog = "播放失败!" + nValue2;
                    }
                    break;
                }
                case 12: {
                    // 缓冲中
                    templog = "正在缓冲数据...";
                    break;
                }
                // Passes arg1 straight to onStatus as the new play state and skips the final info
                // send.
                case 13:
                    Log.d(TAG, "onReceive: MESSAGE_RECEIVE_PLAY_STATE_CHANGE === " + nValue1);
                    if (playListener != null) {
                        playListener.onStatus(nValue1);
                    }
                    return;
                default:
                    return;
            }
            QPlayAutoJNI.SendInfo(1, "IQplay", templog);
        }
    }

}
