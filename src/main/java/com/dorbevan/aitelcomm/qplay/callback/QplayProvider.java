/*
 * Wraps the QPlayAuto JNI bridge in a process-wide singleton. init registers a main-looper Handler
 * with the SDK, and startConnection starts the SDK. The request methods send playlist or search
 * requests and keep each non-null callback in pendingCallbacks under the ID the SDK returned. SDK
 * events arrive as Messages on MessageHandler; command messages go to dispatchEvent, which matches
 * replies and command errors to a pending callback by that ID and otherwise reports to the
 * MusicNotifier. Media-info results and media-info errors are forwarded to QplayService as service
 * intents with cmd 5.
 */
package com.dorbevan.aitelcomm.qplay.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.blankj.utilcode.util.LogUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.qplay.config2.QplayConfig;
import com.dorbevan.aitelcomm.qplay.player.QplayService;
import com.dorbevan.aitelcomm.qplay.util.QplayUtils;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoMobileDeviceInfos;

/**
 * 类描述：QQ 音乐的 SDK 接口供应商
 */
public class QplayProvider {
    /**
     * The single shared instance, created lazily by getInstance; volatile so the double-checked
     * lock there publishes a fully constructed object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile QplayProvider instance;
    /**
     * Set by init only when the argument is non-null and cleared by release; dispatchEvent uses it
     * to start QplayService.
     */
    private Context context;
    /**
     * Main-looper MessageHandler registered with the SDK through QPlayAutoJNI.SetHandler; replaced
     * on each init call.
     */
    public Handler handler;
    /**
     * Receives events that have no pending callback; like context, it is only overwritten by a
     * non-null argument.
     */
    private MusicNotifier notifier;
    /**
     * Callbacks awaiting an SDK reply, keyed by request ID and holding PlayListCallback or
     * SearchCallback values; entries are removed after a result or an error 110 is delivered, and
     * null callbacks are never stored.
     */
    private SparseArray<Object> pendingCallbacks = new SparseArray<>();
    /**
     * Started by init and quit by release or by the next init; the handler is bound to the main
     * looper, not to this thread.
     */
    private HandlerThread workerThread;

    /**
     * Set by startConnection and reported through onFlagChanged when the phone connects (command
     * type 1).
     */
    private boolean playStateFlag;   // 手机端总开关

    /**
     * Handed to the notifier with each decoded album cover; textCallback below is handed over the
     * same way with lyrics.
     */
    private BitmapCallback bitmapCallback;
    private TextCallback textCallback;

    /**
     * IDs of the latest requestDefaultPlayList calls, split by isTypeA; for error 110 type A maps
     * to -301 and type B to -300. They start at -1 and -2 until a request stores a real ID.
     */
    private int folderRequestA = -1;
    private int folderRequestB = -2;
    /**
     * The same for requestPlayList; both start at 0.
     */
    private int playListRequestA;
    private int playListRequestB;

    /**
     * Private, so getInstance is the only way to obtain the provider.
     */
    private QplayProvider() {
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating a provider.
     */
    public static QplayProvider getInstance() {
        if (instance == null) {
            synchronized (QplayProvider.class) {
                if (instance == null) {
                    instance = new QplayProvider();
                }
            }
        }
        return instance;
    }


    /**
     * Can be called again: the previous worker thread is quit and a new handler replaces the one
     * given to the SDK. Null arguments keep the earlier context and notifier, so a call with nulls
     * only rebuilds the thread and handler.
     */
    public void init(Context context, MusicNotifier notifyer) {
        if (workerThread != null) {
            workerThread.quit();
        }
        workerThread = new HandlerThread("qplay_music_thread_pool");
        workerThread.start();
        // Bound to the main looper, so handleMessage and dispatchEvent run on the main thread.
        handler = new MessageHandler(Looper.getMainLooper());
        QPlayAutoJNI.SetHandler(handler);
        if (context != null) {
            this.context = context;
        }
        if (notifyer != null) {
            this.notifier = notifyer;
        }
        Logger.d("QplayProvider",
                "initProvider() called with: mContext = [" + context + "], notifyer = [" + notifyer + "]");
    }

    /**
     * commandType selects the event, requestID links a reply to a pending callback, and objValue
     * is the SDK payload whose type depends on commandType. Any exception, such as a failed cast
     * or a null notifier or context, is caught and printed, and the rest of that event is skipped.
     */
    private void dispatchEvent(int commandType, int requestID, Object objValue) {
        try {
            switch (commandType) {
                case 1:// 手机连接成功
                    if (notifier != null) {
                        notifier.onFlagChanged(playStateFlag);
                    }
                    // Registers for play-state updates and only logs the result. The default list
                    // ("-1", offset 0, 18 items) is then requested with no callback, which stores
                    // its ID as playListRequestB; its reply finds no pending callback in case 2
                    // and is dropped.
                    int registerPlayState = QPlayAutoJNI.RequestRegisterPlayState(0);
                    Logger.d("QplayProvider",
                            "RegisterPlayState:" + registerPlayState);

                    // 获取播放列表
                    requestPlayList(false, "-1", 0, 18, null);
                    break;
                case 2:// 获取歌单成功
                    QPlayAutoArguments.ResponsePlayList list = (QPlayAutoArguments.ResponsePlayList) objValue;
                    // The reply is delivered only if a callback is pending for its ID; the entry
                    // is then removed, so a second reply with the same ID is ignored.
                    if (pendingCallbacks.get(requestID) != null) {
                        notifier.onPlayListResult(list, (PlayListCallback) pendingCallbacks.get(requestID));
                        pendingCallbacks.remove(requestID);
                    }
                    break;
                case 3:// 请求文本数据
                    break;
                case 4:// 手机连接状态

                    break;
                case 5:// 获取音乐その他信息
                    QPlayAutoArguments.ResponseMediaInfos RespMediaInfos = (QPlayAutoArguments.ResponseMediaInfos) objValue;

                    // Forwards media info to QplayService with cmd 5 and state 2; the MediaInfo
                    // command-error path below sends cmd 5 with state 1 and no payload.
                    Intent intent = new Intent(context, QplayService.class);
                    intent.putExtra("cmd", 5);
                    intent.putExtra("state", 2);
                    intent.putExtra("MediaInfos", RespMediaInfos);
                    context.startService(intent);
                    break;
                case 6:// 请求常规消息返回结果，例如发送控制，设置播放等接口
                    break;
                case 7:// 请求图片数据返回
                    break;
                case 8: // 收藏歌曲列表
                    break;
                case 9://取消收藏歌曲列表
                    break;
                case 10: //获取播放歌单成功
                    break;
                case 11: // 获取音乐信息
                    break;
                case 12: //获取手机设备信息时异常
                    break;
                case 21: // 手机设备信息
                    QPlayAutoMobileDeviceInfos deviceInfos = (QPlayAutoMobileDeviceInfos) objValue;
                    // Device info is only logged.
                    Logger.d("QplayProvider",
                            "Receive mobile device infos," + "Brand:" + deviceInfos.Brand + " Models:" + deviceInfos.Models + " Mac:" + deviceInfos.Mac);
                    break;
                case 14://搜索主动推送
                    QPlayAutoArguments.ResponseSearch search = (QPlayAutoArguments.ResponseSearch) objValue;
                    // Handled like playlist replies: delivered only with a pending callback, which
                    // is then removed.
                    if (pendingCallbacks.get(requestID) != null) {
                        notifier.onSearchResult(search, (SearchCallback) pendingCallbacks.get(requestID));
                        pendingCallbacks.remove(requestID);
                    }
                    break;
                case 15: //主动推送新歌单
                    break;
                case 22:// command error
                case 23:// command error

                    // Both command-error types are handled the same way. The inner switch delivers
                    // the error, then the MediaInfo check and the fallback for error 110 run.
                    QPlayAutoArguments.CommandError commandError = (QPlayAutoArguments.CommandError) objValue;
                    Logger.d("QplayProvider",
                            "CommandError ErrorNo:" + commandError.ErrorNo + ",requestID:" + requestID);
                    // Set only when the inner switch delivered an error 110 to a list callback, so
                    // the later fallback does not deliver it again.
                    boolean listErrorHandled = false;
                    switch (commandError.ErrorNo) {
                        case 100:// 触发播放器停止播放，加载中
                        case 101: // 列表已经存在
                        case 102: // 资源加载失败
                        case 103: // 画面绘图失败
                        case 104: // 未知的错误
                        case 105: // 硬解失败

                        case 106: // 解码失败
                        case 107: // 电话打进，电话中断播放
                        case 108: // 收到未知打断，播放被中断
                        case 109: // 未知异常
                        case 113: //触发播放模块重新播放，应避免
                        case 114: //已属于收藏，无需操作
                            // The error text comes from QplayUtils.getErrorMessage, and the entry
                            // stays in pendingCallbacks. A pending entry of another type gets
                            // nothing. With no pending entry, the notifier gets the raw code.
                            if (pendingCallbacks.get(requestID) != null) {
                                if (pendingCallbacks.get(requestID) instanceof SearchCallback) {
                                    (((SearchCallback) pendingCallbacks.get(requestID))).onError(commandError.ErrorNo, QplayUtils.getErrorMessage(commandError.ErrorNo));
                                } else if (pendingCallbacks.get(requestID) instanceof PlayListCallback) {
                                    ((PlayListCallback) pendingCallbacks.get(requestID)).onError(commandError.ErrorNo, QplayUtils.getErrorMessage(commandError.ErrorNo));
                                }
                            } else {
                                notifier.onErrorCode(commandError.ErrorNo);
                            }
                            break;
                        case 110:// 歌单不存在，很可能用户没有获取或者原有歌单被删除
                            Logger.d("QplayProvider",
                                    "parseMobileCommand() called with: commandType = [" + commandType + "], requestID = [" + requestID + "], objValue = [" + objValue + "]");
                            // Example: requestDefaultPlayList(true, cb) returns ID 7, so
                            // folderRequestA is 7, and an error 110 for ID 7 calls
                            // cb.onError(-301, ...). Type B is checked first, so an ID equal to
                            // both an A and a B field gets -300. An untracked ID leaves
                            // listErrorHandled false.
                            if ((requestID == folderRequestB || requestID == playListRequestB) && pendingCallbacks.get(requestID) != null) {
                                ((PlayListCallback) pendingCallbacks.get(requestID)).onError(-300, QplayUtils.getErrorMessage(-300));
                                pendingCallbacks.remove(requestID);
                                listErrorHandled = true;
                            } else if ((requestID == folderRequestA || requestID == playListRequestA) && pendingCallbacks.get(requestID) != null) {
                                ((PlayListCallback) pendingCallbacks.get(requestID)).onError(-301, QplayUtils.getErrorMessage(-301));
                                pendingCallbacks.remove(requestID);
                                listErrorHandled = true;
                            }
                            break;
                        // Any other ErrorNo, such as 111 or 112, goes straight to the notifier.
                        default:
                            notifier.onErrorCode(commandError.ErrorNo);
                            break;
                    }

                    // Checked for every command error whatever its ErrorNo. A null Command throws,
                    // and the catch then skips the error-110 fallback below.
                    if (commandError.Command.equalsIgnoreCase("MediaInfo")) {

                        Logger.e("QplayProvider", "MediaInfo error,ErrorNo ==" + commandError.ErrorNo);

                        Intent _intent = new Intent(context, QplayService.class);
                        _intent.putExtra("cmd", 5);
                        _intent.putExtra("state", 1);
                        context.startService(_intent);
                    }

                    // This runs after the switch above; an error 110 already delivered there is
                    // not handled again.
                    if (commandError.ErrorNo == 110 && !listErrorHandled) {// 歌单不存在，很可能用户没有获取或者原有歌单被删除
                        Logger.d("QplayProvider",
                                "parseMobileCommand() called with: commandType = [" + commandType + "], requestID = [" + requestID + "], objValue = [" + objValue + "]");
                        // Error-110 fallback: folderRequestA gives -301 and folderRequestB gives
                        // -300. Any other nonzero ID with a PlayListCallback or SearchCallback
                        // pending gets 110 itself. ID 0, or an ID with nothing pending, goes to
                        // the notifier.
                        if (requestID != 0 && requestID == folderRequestA && pendingCallbacks.get(requestID) != null) {
                            ((PlayListCallback) pendingCallbacks.get(requestID)).onError(-301, QplayUtils.getErrorMessage(-301));
                            pendingCallbacks.remove(requestID);
                        } else if (requestID == folderRequestB && pendingCallbacks.get(requestID) != null) {
                            ((PlayListCallback) pendingCallbacks.get(requestID)).onError(-300, QplayUtils.getErrorMessage(-300));
                            pendingCallbacks.remove(requestID);
                        } else if (requestID != 0 && pendingCallbacks.get(requestID) != null) {
                            if (pendingCallbacks.get(requestID) instanceof PlayListCallback) {
                                ((PlayListCallback) pendingCallbacks.get(requestID)).onError(110, QplayUtils.getErrorMessage(110));
                                pendingCallbacks.remove(requestID);
                            } else if (pendingCallbacks.get(requestID) instanceof SearchCallback) {
                                ((SearchCallback) pendingCallbacks.get(requestID)).onError(110, QplayUtils.getErrorMessage(110));
                                pendingCallbacks.remove(requestID);
                            } else {
                                // An entry of another type is only logged and stays pending.
                                Logger.d("QplayProvider", "should convert : " + pendingCallbacks.get(requestID).toString());
                            }
                        } else {
                            notifier.onErrorCode(commandError.ErrorNo);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. message.what selects the kind (1 command, 2 data, 4 connection, 5
     * system message), and arg1, arg2 and obj carry the details.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:// 命令消息
                    dispatchEvent(message.arg1, message.arg2, message.obj);
                    break;
                case 2:// 数据消息
                    // Data messages carry raw bytes in obj; arg1 2 is an album cover and 3 is
                    // lyrics.
                    if (message.arg1 == 2) {// 请求专辑封面图片
                        Bitmap albumCoverBitmap = QplayUtils.decodeBitmap((byte[]) message.obj);
                        // A cover that cannot be decoded is only logged, and the return ends
                        // handling of this message.
                        if (albumCoverBitmap == null) {
                            LogUtils.e("QplayProvider", "Create bitmap error!");
                            return;
                        }

                        notifier.onCoverRequest(albumCoverBitmap, bitmapCallback);
                    } else if (message.arg1 == 3) {// 请求歌词
                        // Decoded with the platform default charset, since none is passed.
                        String str_text = new String((byte[]) message.obj);
                        Logger.d("QplayProvider", "接收到歌词" + str_text);
                        if (notifier != null) {
                            notifier.onLyricResult(str_text, textCallback);
                        }
                    }
                // Case 2 has no break and falls through to here; messages with what 3 or 7 are
                // ignored.
                case 3:
                case 7:
                    break;

                case 4:
                    Logger.d("QplayProvider",
                            "handleMessage() called with: MESSAGE_RECEIVE_CONNECT = [" + message.arg1 + "]");
                    // arg1 is the connection state. 0 asks the phone for its device info. 1 stops
                    // the SDK and reports error -3. 2 and 4 stop it and report disconnected. 3 and
                    // any other value stop it and report connected (true).
                    if (message.arg1 == 0) {// 连接成功，请求设备信息
                        QPlayAutoJNI.RequestMobileDeviceInfos();


                    } else if (message.arg1 == 1) {// 连接失败
                        QPlayAutoJNI.Stop();

                        if (notifier != null) {
                            notifier.onError(-3, "与手机连接失败");
                        }
                    } else if (message.arg1 == 2 || message.arg1 == 4) {
                        QPlayAutoJNI.Stop();
                        if (notifier != null) {

                            notifier.onConnectedChanged(false);
                        }

                    } else if (message.arg1 == 3) {
                        QPlayAutoJNI.Stop();
                        if (notifier != null) {
                            notifier.onConnectedChanged(true);
                        }
                    } else {
                        QPlayAutoJNI.Stop();
                        if (notifier != null) {
                            notifier.onConnectedChanged(true);
                        }
                    }
                    break;

                case 5:
                    // Only arg1 1 is handled, and obj is passed on through toString.
                    if (message.arg1 == 1) {// 接收到系统消息
                        if (message.obj != null && notifier != null) {
                            notifier.onMessage(message.obj.toString());
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Stores playState for the connect event (command type 1), then starts the SDK with the
     * device's Android ID and the cached app and channel names. A result of 0 or more reports
     * onReady; a negative result stops the SDK and reports error -2.
     */
    public void startConnection(boolean playState) {
        playStateFlag = playState;
        int flag = QPlayAutoJNI.Start(1, 1, com.blankj.utilcode.util.DeviceUtils.getAndroidID(), QplayConfig.CacheConfig.appName, QplayConfig.CacheConfig.channelName);
        Logger.d("QplayProvider", "startConnection flag:" + flag);
        if (flag >= 0) {
            if (notifier != null) {
                notifier.onReady();
            }
        } else {
            QPlayAutoJNI.Stop();
            if (notifier != null) {
                notifier.onError(-2, "QPlayAutoJNI.stop();");
            }
        }
    }

    /**
     * The returned ID goes into playListRequestA or B by isTypeA, which decides whether a later
     * error 110 becomes -301 or -300. With a null callback nothing is stored: a reply is dropped,
     * and an error reaches the notifier.
     */
    public int requestPlayList(final boolean isTypeA, String sid, int offset, int maxlimit, final PlayListCallback callback) {
        Logger.d("QplayProvider", "requestPlayList ");
        int requestID = QPlayAutoJNI.RequestPlayList(sid, offset, maxlimit);
        if (isTypeA) {
            playListRequestA = requestID;
        } else {
            playListRequestB = requestID;
        }
        if (callback != null) {
            pendingCallbacks.put(requestID, callback);
        }
        return requestID;
    }


    /***
     * 获取默认的播放列表
     */
    public int requestDefaultPlayList(boolean isTypeA, final PlayListCallback callback) {
        // Requests "-1" with offset 0 and 18 items. Unlike requestPlayList, it stores the ID in
        // folderRequestA or B, which share the same -301/-300 mapping for error 110.
        int requestID = QPlayAutoJNI.RequestPlayList("-1", 0, 18);
        if (isTypeA) {
            folderRequestA = requestID;
        } else {
            folderRequestB = requestID;
        }

        if (callback != null) {
            pendingCallbacks.put(requestID, callback);
        }
        return requestID;
    }


    /**
     * Asks for up to 999 entries of "MY_FOLDER". The ID goes into no request field, so an error
     * 110 for it reaches the callback as 110 itself through the fallback.
     */
    public int requestMyFolderMusicList(final PlayListCallback callback) {
        int requestID = QPlayAutoJNI.RequestPlayList("MY_FOLDER", 0, 999);
        Logger.d("QplayProvider", "requestMyFloderMusicList() called with: callback = [" + callback + "]");
        Logger.d("QplayProvider", "temp requestID ==" + requestID);
        if (callback != null) {
            pendingCallbacks.put(requestID, callback);
        }
        return requestID;
    }

    /**
     * Search replies (command type 14) reach the notifier together with this callback; page is
     * passed to the SDK unchanged.
     */
    public int requestSearch(String keyword, int page, final SearchCallback callback) {
        int requestID = QPlayAutoJNI.RequestSearch(keyword, page);
        if (callback != null) {
            pendingCallbacks.put(requestID, callback);
        }
        return requestID;
    }


    /**
     * Stops the SDK only; handler, worker thread, notifier and pendingCallbacks stay in place.
     */
    public void stop() {
        QPlayAutoJNI.Stop();
    }


    /**
     * Queued handler messages are removed first, so no pending event is handled after this call.
     * Then playback stops, the phone is disconnected, the SDK stops and the worker thread quits.
     * init must have run, since handler is dereferenced; notifier and pendingCallbacks are kept.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        QPlayAutoJNI.StopPlay();
        QPlayAutoJNI.RequestDisconnect();
        QPlayAutoJNI.Stop();
        if (workerThread != null) {
            workerThread.quit();
        }
        context = null;
    }

    /**
     * Disconnects and stops the SDK but, unlike release, keeps queued messages, the worker thread
     * and the context.
     */
    public void stopConnection() {
        Logger.d("QplayProvider", "stopConnection() called");
        QPlayAutoJNI.RequestDisconnect();
        QPlayAutoJNI.Stop();
    }

}
