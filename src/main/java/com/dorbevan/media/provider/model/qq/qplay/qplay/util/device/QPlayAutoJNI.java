/*
 * Bridges Java to native code: native methods start and stop the service and send requests, while
 * static fields hold session state shared across threads. resetSession swaps the auth token and
 * clears queued PCM chunks and the play and status state before a new session. notifyStatus logs a
 * status line and forwards it to a handler as message 5.
 */
package com.dorbevan.media.provider.model.qq.qplay.qplay.util.device;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class QPlayAutoJNI {
    private static String deviceName = "";
    private static int timeout = 0;
    private static String sessionToken = "";
    private static int mediaType = 0;
    private static int sequence = 0;
    private static Handler uiHandler = null;
    private static Handler callbackHandler = null;
    private static int port = 0;
    private static int volume = 0;
    private static volatile String authToken = "";

    /**
     * Call before a new session, or a leftover PCM chunk or play state from the last one would
     * remain. playState goes back to -1 and status to 0, their initial values.
     */
    public static void resetSession(String id) {
        QPlayAutoJNI.authToken = id;
        pcmQueue.clear();
        playState = -1;
        status = 0;
    }

    /**
     * PCM 传输相关的参数
     */
    private static byte[] pcmBuffer = null;
    private static int pcmIndex = 0;
    /**
     * Public lock-free queue of PCM byte chunks that can be filled and drained from different
     * threads; resetSession empties it.
     */
    public static ConcurrentLinkedQueue<byte[]> pcmQueue = new ConcurrentLinkedQueue<byte[]>();

    public static native int Start(int port, int discoveryTime, String token, String deviceName, String deviceId);

    public static native void Stop();

    public static native int ResponseDeviceInfos(int status, DeviceInfos data);

    public static native int RequestNetworkState();

    public static native int RequestMediaInfo(String data);

    public static native int RequestAlbumData(String data, int offset);

    public static native int RequestMobileDeviceInfos();

    public static native int RequestSearch(String content, int number);

    public static native int RequestPlayList(String listId, int offset, int length);

    public static native int RequestPlaySong(String songId, String listId, String listName, String listType, String listAlbum, int songIndex);

    public static native int RequestDevicePlayPlay();

    public static native int RequestDevicePlayPause();

    public static native int RequestPlayState();

    public static native int RequestRegisterPlayState(int interval);

    public static native int RequestUnRegisterPlayState();

    public static native int RequestLyricData(String format, int interval, int songIndex);

    public static native int RequestPCMData(String songId, int songIndex);

    public static native int RequestStopSendData(String songId, int songIndex);

    public static native int RequestDisconnect();

    private static volatile int status = 0;
    public static volatile int playState = -1;
    private static int bitDepth = 0;
    private static int sampleRate = 0;
    private static int channelCount = 0;
    private static int pcmOffset = 0;
    private static int lastError = -1;
    private static boolean connected = false;

    /**
     * The status parameter shadows the static field, which stays unchanged. callbackHandler must
     * be assigned first; while it holds its initial null, this throws NullPointerException. The
     * message carries what 5, arg1 status, arg2 0 and desc as obj.
     */
    public static void notifyStatus(int status, String tag, String desc) {
        Log.d(tag, desc);
        QPlayAutoJNI.callbackHandler.obtainMessage(5, status, 0, desc).sendToTarget();
    }
}
