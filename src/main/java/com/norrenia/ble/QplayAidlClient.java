/*
 * Wraps the QQ Music third-party AIDL service behind static methods: init binds the service
 * (opening the app when binding fails), the connection callback stores the IQQMusicApi proxy and
 * runs the hi handshake, and the public commands then send named requests through execute or
 * executeAsync. All state is static and shared, so there is a single client per process. Three
 * binder stubs receive play-state, play-list and current-song events once registerListeners has
 * been called with a live proxy, and turn them into calls on the one registered PlayStateCallback.
 * The fields playState, released, fromPlay, songEventCount, currentSongId and exceptionCount are
 * written by both the commands and the listeners, and together decide which callback, if any, an
 * event produces.
 */
package com.norrenia.ble;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.norrenia.ble.callback.InitCallback;
import com.norrenia.ble.callback.PlayStateCallback;
import com.norrenia.ble.crypto.CryptoUtil;
import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ音乐接口
 */
public class QplayAidlClient {
    /**
     * Proxy to the remote service, assigned only in onServiceConnected and never cleared, so after
     * a disconnect it still points at the lost binder and calls on it end in RemoteException.
     */
    private static IQQMusicApi api;
    /**
     * Set true only after the handshake in onServiceConnected returns, and cleared on disconnect
     * and in finish; within this class it is read only for logging.
     */
    private static volatile boolean connected;
    /**
     * Context handed to init, used for binding, unbinding and every CommonCmd call, so init must
     * run before any of them.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Receives onInitSuccess from a non-null handshake reply and onInitError(-2) when the service
     * disconnects.
     */
    private static InitCallback initCallback;
    /**
     * Single listener slot for playback events; every use is null-checked, so events that arrive
     * with no callback registered are dropped.
     */
    private static PlayStateCallback playStateCallback;


    /**
     * Counts abnormal STOPPED events seen by the play-state listener; reset to 0 by init, by a new
     * connection and by a STARTED event.
     */
    private static volatile int exceptionCount = 0;
    /**
     * Once false, abnormal stops produce onStop instead of onComplete(false); only init sets it
     * back to true.
     */
    private static boolean retryEnabled = true;
    /**
     * Id of the first song passed to playSongIds, or empty after stopMusic; the song handlers
     * report a track change only for an id that differs from it.
     */
    private static String currentSongId = "";
    /**
     * Set by stopMusic; while true the play-state listener drops every state except INITIALIZED
     * and STARTED, and the first accepted state clears it.
     */
    private static volatile boolean released;
    /**
     * Last state accepted by the play-state listener, starting at 0 (IDLE), so a STOPPED arriving
     * before any other state already counts as abnormal.
     */
    private static volatile int playState;
    /**
     * True after a play request or a song report; an END seen while it is set is swallowed once
     * instead of completing playback. COMPLETED and that swallowed END clear it.
     */
    private static boolean fromPlay;
    /**
     * Number of song reports; it is only ever incremented in this class, so the END branch that
     * tests for exactly 1 can fire at most once.
     */
    private static int songEventCount;

    /**
     * Event names each listener subscribes to; each list holds a single name, added by the static
     * block below.
     */
    private static List<String> playSongEvents = new ArrayList<>();
    private static List<String> playStateEvents = new ArrayList<>();
    private static List<String> playListEvents = new ArrayList<>();

    static {
        playSongEvents.add("API_EVENT_PLAY_SONG_CHANGED");

        playListEvents.add("API_EVENT_PLAY_LIST_CHANGED");

        playStateEvents.add("API_EVENT_PLAY_STATE_CHANGED");
    }

    /**
     * Turns a play-state code into a log label; codes outside 0..12 give an empty string. The
     * listener's switch uses the same numbering.
     */
    private static String stateName(int state) {
        switch (state) {
            case 0:
                return "IDLE";
            case 1:
                return "INITIALIZED";
            case 2:
                return "PREPARED";
            case 3:
                return "PREPARING";
            case 4:
                return "STARTED";
            case 5:
                return "PAUSED";
            case 6:
                return "STOPPED";
            case 7:
                return "COMPLETED";
            case 8:
                return "END";
            case 9:
                return "ERROR";
            case 10:
                return "BUFFERING";
            case 11:
                return "PAUSING";
            case 12:
                return "STOPPING";
            default:
                return "";
        }
    }


    /**
     * 播放状态变化监听
     */
    private static final IQQMusicApiEventListener.Stub playStateListener = new IQQMusicApiEventListener.Stub() {
        // Runs on a binder thread for each play-state event. Order matters: the abnormal-stop test
        // uses the previous playState, the released filter runs before error handling, and
        // playState is updated only on the non-error path, so a run of abnormal STOPPED events
        // leaves it unchanged.
        @Override
        public void onEvent(String event, Bundle bundle) {
            // Events without a bundle carry no state and are ignored.
            if (bundle == null) return;
            // A missing playState key reads as 0, which is handled as IDLE.
            int state = bundle.getInt("playState");
            Logger.d("QplayAidl-Execute", "IQQMusicApiEventListener onEvent, " + event + " : " + stateName(playState) + " -> " + stateName(state) + (playStateCallback == null ? " mPlayStateCallback is null" : ""));
            // 从 IDLE / STOPPED / END 再收到 STOPPED 视为异常结束
            boolean isError = (playState == 0 || playState == 6 || playState == 8) && state == 6;
            // 主动停止后只处理 INITIALIZED 和 STARTED
            if (released && state != 1 && state != 4) {
                // Because this filter comes before the error branch, a STOPPED that follows
                // stopMusic is dropped instead of being counted as abnormal.
                Logger.i("QplayAidl-Execute", "not notify by release aidl isByRelease = " + released + ",mCurrent:" + stateName(playState) + " -> " + stateName(state));
                return;
            }

            // Worked example: with exceptionCount at 0 to 4 and retry enabled, each abnormal stop
            // yields onComplete(false); the sixth, seen with the count at 5, turns retry off and
            // reports onError(777); later ones, with the count at 6 or more, report onStop. The
            // post-increment means the test compares the value before it is counted.
            if (isError) {
                Logger.i("QplayAidl-Execute", "complete by error, ExceptionCount = " + exceptionCount);
                if (exceptionCount++ == 5) { // 最多重试5次
                    retryEnabled = false;
                    if (playStateCallback != null) {
                        playStateCallback.onError(777);
                    }
                } else if (retryEnabled) {
                    if (playStateCallback != null) playStateCallback.onComplete(false);
                } else {
                    if (playStateCallback != null) {
                        playStateCallback.onStop();
                    }
                }
            } else {
                // Repeated events for the same state are ignored, except while released is set.
                if (playState == state && !released) return;
                playState = state;
                // Accepting any state clears released, so after stopMusic the first INITIALIZED or
                // STARTED brings back normal reporting.
                released = false;
                switch (state) {
                    case 2: // PREPARED
                        if (playStateCallback != null) {
                            playStateCallback.onPrepared();
                        }
                        break;
                    case 3: // PREPARING
                        if (playStateCallback != null) {
                            playStateCallback.onPreparing();
                        }
                        break;
                    case 4: // STARTED
                        // A successful start ends the abnormal-stop streak.
                        exceptionCount = 0;
                        if (playStateCallback != null) {
                            // onPrepared is sent ahead of onStart, so the callback gets a prepared
                            // notification before every start reported here.
                            playStateCallback.onPrepared();
                            playStateCallback.onStart();
                        }
                        // When no song id is known (nothing started through playSongIds, or after
                        // stopMusic), the current song is queried synchronously from this binder
                        // thread, which may raise onTrackChanged with its last argument true.
                        if (TextUtils.isEmpty(currentSongId)) {
                            getCurrentSong();
                        }
                        break;
                    case 5: // PAUSED
                        if (playStateCallback != null) {
                            playStateCallback.onPause();
                        }
                        break;
                    case 7: // COMPLETED
                        // COMPLETED sends no callback; it only clears fromPlay, so a following END
                        // reaches onComplete(false).
                        fromPlay = false;
                        break;
                    case 8: // END
                        Logger.i("QplayAidl-Execute", "onEvent: END,  songEventCount = " + songEventCount + ", isFromPlay:" + fromPlay);
                        // Worked example: after the first song report songEventCount is 1, so the
                        // next END completes and bumps the count to 2; from then on an END
                        // arriving while fromPlay is true is swallowed once, and any other END
                        // completes.
                        if (songEventCount == 1) {
                            songEventCount++; // 处理一次就结束
                            if (playStateCallback != null) {
                                playStateCallback.onComplete(false);
                            }
                        } else if (fromPlay) {
                            fromPlay = false; // 刚开始播放时收到的 END 忽略
                        } else {
                            if (playStateCallback != null) {
                                playStateCallback.onComplete(false);
                            }
                        }
                        break;
                    // Reached only when the previous state was not IDLE, STOPPED or END; those
                    // cases go through the abnormal-stop branch above.
                    case 6: // STOPPED
                        if (playStateCallback != null) {
                            playStateCallback.onStop();
                        }
                        break;
                    case 9: // ERROR
                        // The state value itself (9) is passed as the error code.
                        if (playStateCallback != null) {
                            playStateCallback.onError(state);
                        }
                        break;
                    // INITIALIZED, BUFFERING, PAUSING, STOPPING and unknown codes go to the
                    // generic state report.
                    default:
                        if (playStateCallback != null) {
                            playStateCallback.onStateChanged(state);
                        }
                        break;
                }
            }
        }
    };
    /**
     * 播放列表播放歌曲数量
     */
    private static final IQQMusicApiEventListener.Stub playListSizeListener = new IQQMusicApiEventListener.Stub() {
        // Only logs the list size; no callback is made.
        @Override
        public void onEvent(String event, Bundle bundle) {
            if (bundle != null) {
                Logger.d("QplayAidl-Execute", "API_EVENT_KEY_PLAY_LIST_SIZE, size = " + bundle.getInt("playListSize"));
            }
        }
    };

    /**
     * 当前播放歌曲变化
     */
    private static final IQQMusicApiEventListener.Stub playSongListener = new IQQMusicApiEventListener.Stub() {
        // Each report counts toward songEventCount and sets fromPlay, both read by the END
        // handling. The playSong JSON is parsed for its id (a missing id reads as an empty
        // string); a malformed string is only printed. currentSongId is not updated here, so later
        // reports are compared with the same requested id.
        @Override
        public void onEvent(String event, Bundle bundle) {
            if (bundle != null) {
                String extra = bundle.getString("playSong");
                Logger.d("QplayAidl-Execute", "API_EVENT_KEY_PLAY_SONG : bundle " + extra);
                songEventCount++;
                fromPlay = true;
                try {
                    final JSONObject jo = new JSONObject(extra);
                    String id = jo.optString("id");
                    if (!TextUtils.equals(currentSongId, id)) {
                        if (playStateCallback != null) {
                            playStateCallback.onTrackChanged(bundle, id, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * QQ音乐服务连接回调
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        // Delivered on the main thread after a successful bind. The handshake runs before
        // connected is set, and listeners are not registered here, so registerListeners must be
        // called separately once the proxy exists.
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Logger.d("QplayAidl-Execute", "onServiceConnected() called with: name = [" + name + "], iBinder = [" + iBinder + "]");
            api = IQQMusicApi.Stub.asInterface(iBinder);
            exceptionCount = 0;
            sayHi();
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("QplayAidl-Execute", "onServiceDisconnected() called with: name = [" + name + "]");
            connected = false;
            if (initCallback != null) {
                initCallback.onInitError(-2);
            }
        }
    };

    /**
     * 事先交换验证消息
     */
    public static void sayHi() {
        // Sends hi with sdkVersionCode 10000. Without a proxy the reply stays null, and
        // handleCommonOpen returns false without notifying initCallback; its boolean result is not
        // used here.
        Logger.d("QplayAidl-Execute", "sayHi: ");
        try {
            Bundle bundle = null;
            Bundle args = new Bundle();
            args.putInt("sdkVersionCode", 10000);
            if (api != null) {
                bundle = api.execute("hi", args);
            }
            handleCommonOpen(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看事先交换AIDL结果
     */
    private static boolean handleCommonOpen(Bundle bundle) {
        // Any non-null reply triggers onInitSuccess before the code is checked, so codes 5, 7 and
        // 2 still report success to initCallback. The switch then sets only the return value, runs
        // verifyCaller for 5, and asks the app to log in for 7; other codes return true.
        boolean success = true;
        if (bundle == null) {
            return false;
        }
        int code = bundle.getInt("code");
        Logger.i("QplayAidl-Execute", "commonOpen: == " + code);
        if (initCallback != null) {
            initCallback.onInitSuccess();
        }
        switch (code) {
            case 5:
                success = false;
                verifyCaller();
                break;
            case 7:
                success = false;
                CommonCmd.loginQQMusic(context, "qqmusicapidemo://xxx");
                break;
            case 2:
                success = false;
                break;
            default:
                break;
        }
        return success;
    }

    /**
     * 认证通道调用
     */
    private static void verifyCaller() {
        String appId = "YOUR_QQMUSIC_APP_ID";

        // The current time in milliseconds, as a decimal string, is encrypted with CryptoUtil and
        // sent with the app id and this package name; the return code is only logged.
        long time = System.currentTimeMillis();
        String timeStr = String.valueOf(time);
        timeStr = CryptoUtil.encrypt(timeStr);
        int returnCode = CommonCmd.verifyCallerIdentity(context, appId, context.getPackageName(), timeStr, "qqmusicapidemo://xxx");

        Logger.i("QplayAidl-Execute", "rpc_verifyRequest: " + returnCode);
    }

    /**
     * 绑定AIDL服务
     */
    public static boolean bindQplayService() {
        // Explicit intent naming both action and package. bindService returns false when the
        // service cannot be bound, and init uses that to decide whether to open the app. Needs the
        // context set by init.
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setPackage("com.tencent.qqmusic");
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Asks the app to open through CommonCmd; used by init after a failed first bind.
     */
    private static void openMusic() {
        Logger.d("QplayAidl-Execute", "openMusic: ");
        CommonCmd.openQQMusic(context, "qqmusicapidemo://xxx");
    }

    //////////////////////////////////////// Public APIs ////////////////////////////////////////////

    /**
     * 事先准备
     */
    public static void init(Context context, InitCallback callback) {
        // Resets the retry state, then binds. If the first bind fails, the app is opened, the
        // calling thread sleeps one second, and a background thread starts the app process and
        // binds again; that second bind's result is ignored, and only the start code is logged.
        // Success arrives later through initCallback after the handshake.
        QplayAidlClient.context = context;
        QplayAidlClient.initCallback = callback;
        retryEnabled = true;
        exceptionCount = 0;

        if (!bindQplayService()) {
            openMusic();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            new Thread(() -> {
                int rc = CommonCmd.startQQMusicProcess(QplayAidlClient.context, QplayAidlClient.context.getPackageName());
                bindQplayService();
                Logger.i("QplayAidl-Execute", "initSDK: " + rc);
            }).start();
        } else {
            Logger.i("QplayAidl-Execute", "initSDK: has bind");
        }
    }

    /**
     * 注销监听并解绑服务
     */
    public static void finish() {
        // Listeners are removed first, while api can still reach the service. unbindService throws
        // IllegalArgumentException when nothing is bound; that is caught, and connected ends false
        // either way.
        unregisterListeners();
        Logger.d("QplayAidl-Execute", "finishQplay, isBinded = " + connected);
        try {
            if (context != null) {
                context.unbindService(serviceConnection);
                connected = false;
            }
        } catch (Exception e) {
            connected = false;
            Logger.i("QplayAidl-Execute", "finishQplay() called " + e.getCause());
        }
    }

    /**
     * 获取歌单目录
     */
    public static void getFolderList(String folderId, int type, int index, IQQMusicApiCallback callback) {
        Bundle args = new Bundle();
        // A null folderId is sent as an empty string. api is used without a null check, so this
        // needs a completed connection or it throws NullPointerException.
        args.putString("folderId", folderId == null ? "" : folderId);
        args.putInt("folderType", type);
        args.putInt("page", index);
        try {
            api.executeAsync("getFolderList", args, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取歌曲接口
     */
    public static void getSongList(String folderId, int type, int index, IQQMusicApiCallback callback) {
        Bundle args = new Bundle();
        // Same arguments as getFolderList, sent as getSongList, with the same connection
        // precondition.
        args.putString("folderId", folderId == null ? "" : folderId);
        args.putInt("folderType", type);
        args.putInt("page", index);
        try {
            api.executeAsync("getSongList", args, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always asks for the first page of search type 0; when either callback or api is null nothing
     * is sent and the callback never fires.
     */
    public static void search(String keyWord, IQQMusicApiCallback callback) {
        Logger.d("QplayAidl-Execute", "getSearchList() called with: searchStr = [" + keyWord + "], callback = [" + callback + "]");
        Bundle args = new Bundle();
        args.putString("keyword", keyWord);
        args.putInt("searchType", 0);
        args.putBoolean("firstPage", true);
        try {
            if (callback != null && api != null) {
                api.executeAsync("search", args, callback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ID开播列表歌曲
     */
    public static void playSongIds(ArrayList<String> idList, IQQMusicApiCallback callback) {
        // Worked example: for ids ["a","b"] currentSongId becomes "a"; for a null or empty list it
        // becomes "". Both this and fromPlay are set even when the request is skipped because
        // callback or api is null. The list goes into the bundle as a Serializable ArrayList.
        currentSongId = idList == null || idList.isEmpty() ? "" : idList.get(0);
        Bundle args = new Bundle();
        args.putSerializable("songIdList", idList);
        try {
            fromPlay = true;
            if (callback != null && api != null) {
                api.executeAsync("playSongId", args, callback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public static boolean pauseMusic() {
        // Success means a reply with code 0; a null reply counts as -1, and a missing proxy or
        // remote failure returns false.
        Logger.d("QplayAidl-Execute", "musicPause: ");
        try {
            if (api != null) {
                Bundle bundle = api.execute("pauseMusic", null);
                int code = -1;
                if (bundle != null) {
                    code = bundle.getInt("code");
                }
                Logger.d("QplayAidl-Execute", "pauseMusic: successd = " + (code == 0));
                notifyResult("pauseMusic", bundle);
                return code == 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取当前歌曲
     */
    private static Bundle getCurrentSong() {
        // Called from the STARTED handling. On a code 0 reply it treats the data JSON like a song
        // report: it bumps songEventCount, sets fromPlay and reports onTrackChanged with true when
        // the id differs from currentSongId. Returns the raw reply, or null without a proxy or
        // after a remote failure.
        Logger.d("QplayAidl-Execute", "getCurrentSong: ");
        try {
            if (api != null) {
                Bundle bundle = api.execute("getCurrentSong", null);
                int code = -1;
                if (bundle != null) {
                    code = bundle.getInt("code");
                }
                Logger.d("QplayAidl-Execute", "getCurrentSong: successd = " + (code == 0));
                if (bundle != null && code == 0) {
                    Logger.d("QplayAidl-Execute", "getCurrentSong: successd = " + bundle.toString());
                    String extra = bundle.getString("data");
                    Logger.d("QplayAidl-Execute", "getCurrentSong : bundle " + extra);
                    songEventCount++;
                    fromPlay = true;
                    try {
                        final JSONObject jo = new JSONObject(extra);
                        String id = jo.optString("id");
                        if (!TextUtils.equals(currentSongId, id)) {
                            if (playStateCallback != null)
                                playStateCallback.onTrackChanged(bundle, id, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                notifyResult("getCurrentSong", bundle);
                return bundle;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 继续播放
     */
    public static boolean resumeMusic() {
        // Same result rule as pauseMusic: true only for a reply code of 0.
        Logger.d("QplayAidl-Execute", "musicResume: ");
        try {
            if (api != null) {
                Bundle bundle = api.execute("resumeMusic", null);
                int code = -1;
                if (bundle != null) {
                    code = bundle.getInt("code");
                }
                Logger.d("QplayAidl-Execute", "musicResume: successd = " + (code == 0));
                notifyResult("musicResume", bundle);
                return code == 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 停止播放
     */
    public static boolean stopMusic() {
        // onStop is delivered locally and released is set before the command goes out, so the
        // STOPPED event that follows is filtered by the play-state listener instead of being
        // reported again; clearing currentSongId makes the next STARTED query the current song.
        Logger.d("QplayAidl-Execute", "musicStop: set isByRelease true");
        released = true;
        currentSongId = "";
        if (playStateCallback != null) {
            playStateCallback.onStop();
        }
        try {
            if (api != null) {
                Bundle bundle = api.execute("stopMusic", null);
                int code = -1;
                if (bundle != null) {
                    code = bundle.getInt("code");
                }
                Logger.d("QplayAidl-Execute", "musicStop: successd = " + (code == 0));
                notifyResult("musicStop", bundle);
                return code == 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 下一首
     */
    public static boolean skipToNext() {
        // True only for a reply code of 0; a null reply, a missing proxy or a remote failure gives
        // false.
        try {
            if (api != null) {
                Bundle bundle = api.execute("skipToNext", null);
                int code = bundle != null ? bundle.getInt("code") : -1;
                Logger.d("QplayAidl-Execute", "musicNext: successd = " + (code == 0));
                notifyResult("musicNext", bundle);
                return code == 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /////////////////////////////////// Event handler ///////////////////////////////////////

    public static void registerPlayState(PlayStateCallback callback) {
        // Replaces any earlier callback, since only one is held.
        Logger.d("QplayAidl-Execute", "registerPlayState: ");
        playStateCallback = callback;
    }

    public static void unregisterPlayState() { // 释放自己
        Logger.i("QplayAidl-Execute", "unregisterPlayState: ");
        playStateCallback = null;
    }

    /**
     * 结果返回回调函数
     */
    public static void notifyResult(String type, Bundle bundle) {
    }

    /**
     * 获取歌曲总时间接口
     */
    public static Bundle getTotalTime() {
        // Returns the raw reply bundle, or null when there is no proxy or the call fails; reading
        // the value out is left to the caller.
        Logger.d("QplayAidl-Execute", "getTotalTime: ");
        try {
            if (api != null) {
                return api.execute("getTotalTime", null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前播放进度
     */
    public static Bundle getCurrTime() {
        // Same contract as getTotalTime: raw reply, or null without a proxy or on failure.
        try {
            if (api != null) {
                return api.execute("getCurrTime", null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注册事件监听
     */
    public static void registerListeners() {
        // Unregistering first means a repeated call starts from a cleared registration. Each
        // listener is tied to its own one-event list; with no proxy every step is skipped
        // silently.
        unregisterListeners();
        Logger.d("QplayAidl-Execute", "doRegistListeners: ");
        registerEventListener(playStateEvents, playStateListener);
        registerEventListener(playListEvents, playListSizeListener);
        registerEventListener(playSongEvents, playSongListener);
    }

    /**
     * Used by finish and registerListeners; each step is skipped when api is null.
     */
    public static void unregisterListeners() {
        Logger.d("QplayAidl-Execute", "unRegisterListners: ");
        unregisterEventListener(playStateEvents, playStateListener);
        unregisterEventListener(playListEvents, playListSizeListener);
        unregisterEventListener(playSongEvents, playSongListener);
    }

    /**
     * Forwards to the service only when a proxy exists; remote failures are printed and otherwise
     * ignored.
     */
    private static void registerEventListener(List<String> eventList, IQQMusicApiEventListener listener) {
        Logger.d("QplayAidl-Execute", "registerEventListener() called with: eventList = [" + eventList + "], listener = [" + listener + "]");
        try {
            if (api != null) {
                api.registerEventListener(eventList, listener);
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    private static void unregisterEventListener(List<String> unList, IQQMusicApiEventListener listener) {
        Logger.d("QplayAidl-Execute", "unregisterEventListener() called with: eventList = [" + unList + "], listener = [" + listener + "]");
        try {
            if (api != null) {
                api.unregisterEventListener(unList, listener);
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }
}
