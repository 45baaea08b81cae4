/*
 * Process-wide singleton that relays firmware-over-the-air progress and status from the
 * FotaOperator library to one StatusListener. init stores the context and listener and registers
 * an IFotaOperatorCallback with FotaOperator. The callback turns library status codes and
 * connection changes into a smaller set of codes passed on through updateStatus, while flags
 * record whether the Bluetooth transfer finished or hit an error. sendFotaFirmwareData starts
 * sending a firmware file and needs the context that init stored. destroy unregisters the callback
 * and clears the listener and context.
 */
package com.dorbevan.aicore.bluetooth.fota;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.ctrl.fota.common.FotaVersion;
import com.mediatek.ctrl.fota.common.IFotaOperatorCallback;
import com.mediatek.wearable.WearableManager;

/**
 * 负责FOTA工具方法
 */

public class FotaUtils {

    @SuppressLint("StaticFieldLeak")
    private static volatile FotaUtils instance;

    private Context context;


    private boolean updating;
    private boolean transferStarted;
    /**
     * Set by error statuses -1 to -4 and cleared by statuses 2 and 3. While it is set, onProgress
     * logs progress but does not forward it.
     */
    private boolean transferErrorHappened = false;
    /**
     * Whether the last transfer reported success; a lost connection is reported as 2 when true and
     * 4 when false.
     */
    private boolean btTransferFinished;
    /**
     * Read on connection loss; only the values 5 and 6 lead to the reset and report there.
     */
    private int firmwareMethod = 5;

    private StatusListener listener = null;

    /**
     * Indexed by the connection state passed to onConnectionStateChange. Index 5 is
     * STATE_CONNECT_LOST, the only state acted on there.
     */
    public static final String[] STATE_NAMES = new String[]{
            "STATE_NONE",
            "STATE_LISTEN",
            "STATE_CONNECTING",
            "STATE_CONNECTED",
            "STATE_CONNECT_FAIL",
            "STATE_CONNECT_LOST",
            "STATE_DISCONNECTING"};

    /**
     * Fota回调
     */
    private IFotaOperatorCallback fotaCallback = new IFotaOperatorCallback() {
        @Override
        public void onCustomerInfoReceived(String phoneNum) {

        }

        @Override
        public void onProgress(int p) {
            if (!transferErrorHappened) {
                Logger.d("FotaUtils", "[onProgress] progress : " + p);
                if (listener != null) {
                    listener.onProgress(p);
                }
            } else {
                Logger.d("FotaUtils", "[onProgress] mTransferViaBTErrorHappened is TRUE, no need to update progress");
            }
        }

        @Override
        public void onStatusReceived(int status) {
            Logger.d("FotaUtils", "[onStatusReceived] status : " + status);
            // Status 2 reports 1 and marks the transfer finished, and 3 reports 3. Statuses -1 to
            // -4 set the error flag and then fail, while -5, -6, -7, -100 and -101 fail without
            // setting it. Any other status is only logged. Failures report 5, except -100 and
            // -101, which pass through unchanged: for example -2 reaches the listener as 5, while
            // -101 arrives as -101.
            switch (status) {
                case 2:
                    Logger.d("FotaUtils", "[onStatusReceived] send succeed. update text view");
                    updateStatus(1);
                    btTransferFinished = true;
                    transferErrorHappened = false;
                    return;
                case -101:
                case -100:
                case -7:
                case -6:
                case -5:
                    break;
                case -4:
                case -2:
                case -1:
                    Logger.d("FotaUtils", "[onStatusReceived] transfer error happened, set mTransferViaBTErrorHappened to be TRUE");
                    transferErrorHappened = true;
                    break;
                case -3:
                    Logger.d("FotaUtils", "[onStatusReceived] transfer error happened, FOTA_UPDATE_VIA_BT_DISK_FULL");
                    // Before the failure is reported, the disk-full case also clears
                    // WearableManager's send list for "fota".
                    WearableManager.getInstance().clearSendList("fota");
                    transferErrorHappened = true;
                    Logger.d("FotaUtils", "[onStatusReceived] transfer error happened, set mTransferViaBTErrorHappened to be TRUE");
                    transferErrorHappened = true;
                    break;
                default:
                    return;
                case 3:
                    updateStatus(3);
                    transferErrorHappened = false;
                    return;
            }
            // 以上失败及传输错误状态统一按更新失败处理
            Logger.d("FotaUtils", "[onStatusReceived] update failed!");
            updating = false;
            // Only logged; -7 is then reported as 5 like the other failures.
            if (status == -7) {
                Logger.d("FotaUtils", "[onStatusReceived] FOTA_UPDATE_TRIGGER_FAILED_CAUSE_LOW_BATTERY");
            }
            btTransferFinished = false;
            if (status != -100 && status != -101) {
                status = 5;
            }
            updateStatus(status);
        }

        @Override
        public void onConnectionStateChange(int newState) {
            // STATE_NAMES has seven entries, so newState must be 0 to 6 for this lookup to
            // succeed.
            Logger.d("FotaUtils", "[onConnectionStateChange] the state is :" + STATE_NAMES[newState]);
            switch (newState) {
                case 5:
                    Logger.d("FotaUtils", "[onConnectionStateChange] mFirmwareMethod=" + firmwareMethod + " mIsBtTransferFinished=" + btTransferFinished);
                    // For any other firmwareMethod, control falls through to default and nothing
                    // changes.
                    if (firmwareMethod == 5 || firmwareMethod == 6) {
                        updating = false;
                        transferStarted = false;
                        // A lost link after a successful transfer reports 2; otherwise it reports
                        // 4.
                        updateStatus(btTransferFinished ? 2 : 4);
                        break;
                    }
                default:
                    break;
            }

        }

        @Override
        public void onFotaVersionReceived(FotaVersion event) {

        }
    };

    public static FotaUtils getInstance() {
        // The lock is taken only while instance is still null, and the second check stops two
        // threads that both saw null from creating two objects.
        if (instance == null) {
            synchronized (FotaUtils.class) {
                if (instance == null) {
                    instance = new FotaUtils();
                }
            }
        }
        return instance;

    }



    private void updateStatus(int status) {
        Logger.i("FotaUtils", "updateStatus(), status:" + status);
        // Statuses that arrive before init or after destroy are dropped because the listener is
        // null.
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }


    /**
     * 初始化
     */
    public void init(Context ctx, StatusListener listener) {
        Logger.i("FotaUtils", "init()");
        // Does nothing if already initialised or if the listener is null. destroy must run before
        // a second init takes effect.
        if (this.listener != null || listener == null) {
            return;
        }
        this.context = ctx;
        this.listener = listener;
        FotaOperator.getInstance(ctx).registerFotaCallback(fotaCallback);
    }

    /**
     * 销毁
     */
    public void destroy() {
        Logger.i("FotaUtils", "destroy()");
        // Does nothing if init never succeeded.
        if (listener == null) {
            return;
        }
        this.listener = null;
        // The context is cleared only after unregistering, because the unregister call looks up
        // FotaOperator with it.
        FotaOperator.getInstance(context).unregisterFotaCallback(fotaCallback);
        this.context = null;
    }


    public void sendFotaFirmwareData(String fileName) {


        Logger.d("FotaUtils", "sendFotaFirmwareData(), filePath:" + fileName);


        // Relies on the context set by init. The first argument 5 equals the default
        // firmwareMethod that onConnectionStateChange checks.
        FotaOperator.getInstance(context).sendFotaFirmwareData(5, fileName); //name传的是固件的绝对路径
    }

    public interface StatusListener {
        /**
         * 状态改变
         *
         * @param status 状态码
         */
        void onStatusChanged(int status);

        /**
         * 进度改变
         *
         * @param progress 进度值
         */
        void onProgress(int progress);
    }
}
