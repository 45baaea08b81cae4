// Stand-in for the QPlayAuto car SDK (no registry serves it): the native QPlay link, as plain Java: no phone is ever connected.
package com.tencent.qplayauto.device;

import android.os.Handler;

import java.util.concurrent.ConcurrentLinkedQueue;

public class QPlayAutoJNI {
    /** Returned by every call: no phone is connected and the native library is not there. */
    private static final int ERROR_NOT_CONNECTED = -1;

    public static int PCMPackageIndex = -1;
    public static final ConcurrentLinkedQueue<byte[]> PcmQueue = new ConcurrentLinkedQueue<>();

    public static void SetHandler(Handler handler) {
    }

    public static int Start(int deviceType, int connectType, String deviceId, String appName, String channelName) {
        return ERROR_NOT_CONNECTED;
    }

    public static int Stop() {
        return ERROR_NOT_CONNECTED;
    }

    public static int StopPlay() {
        return ERROR_NOT_CONNECTED;
    }

    public static int RequestDisconnect() {
        return ERROR_NOT_CONNECTED;
    }

    public static int RequestMobileDeviceInfos() {
        return ERROR_NOT_CONNECTED;
    }

    public static int RequestRegisterPlayState(int interval) {
        return ERROR_NOT_CONNECTED;
    }

    public static int RequestPlayList(String parentId, int pageIndex, int pageSize) {
        return ERROR_NOT_CONNECTED;
    }

    public static int RequestSearch(String keyword, int pageIndex) {
        return ERROR_NOT_CONNECTED;
    }

    public static int RequestMediaInfo(String songId) {
        return ERROR_NOT_CONNECTED;
    }

    public static int RequestPCMData(String songId, int packageIndex) {
        return ERROR_NOT_CONNECTED;
    }

    /** Drops the PCM data of the previous song. */
    public static void InitPCMData(String songId) {
        PcmQueue.clear();
        PCMPackageIndex = -1;
    }

    public static int SendInfo(int type, String tag, String info) {
        return ERROR_NOT_CONNECTED;
    }
}
