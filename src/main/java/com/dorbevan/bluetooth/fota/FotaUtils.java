/*
 * Relays firmware-over-the-air progress and results from the shared FotaOperator to one
 * FotaListener through a lazily created singleton. init stores the context and registers
 * mFotaCallback, and sendFotaFirmwareData then hands a file path to FotaOperator, so init must run
 * first. The callback turns raw FOTA status codes into MSG_ARG1 codes or file error codes. It also
 * keeps two flags: one that mutes progress after a transfer error, and one that decides which
 * message a lost connection produces. destroy unregisters the callback and drops the listener and
 * context.
 */
package com.dorbevan.bluetooth.fota;

import android.content.Context;
import android.util.Log;

import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.ctrl.fota.common.FotaVersion;
import com.mediatek.ctrl.fota.common.IFotaOperatorCallback;
import com.mediatek.wearable.WearableManager;

public class FotaUtils {
    /**
     * Receives progress percentages from onProgress and status values, which are either MSG_ARG1
     * codes or FILE_NOT_FOUND_ERROR and READ_FILE_FAILED passed through unchanged.
     */
    public interface FotaListener{
        public void progress(int progress);
        public void status(int status);
    }

    private static final String TAG ="FotaUtils" ;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile FotaUtils mInstance ;
    private boolean sIsSending;

    /**
     * Set by the transfer error statuses and cleared by send or update success; while it is true,
     * onProgress drops progress reports.
     */
    private boolean mTransferViaBTErrorHappened = false;
    /**
     * Becomes true on send success and false on any failure status; a lost connection reports
     * MSG_ARG1_CONNECTION_LOST when it is true and MSG_ARG1_UPDATE_FAILED_CAUSE_DISCONNECTED
     * otherwise.
     */
    private boolean mIsBtTransferFinished;


    /**
     * Passed to FotaOperator as the send method; connection loss is handled only when it is 5 or
     * 6, and it is never reassigned here.
     */
    private int mFirmwareMethod = 5;
    private static final String FOTA_VERSION_GET_FAILED = "-8";

    public static final String INTENT_EXTRA_INFO = "firmware_way";
    public static final String SEL_FILE_PATH = "sel_file_path";

    /** Names of the wearable connection states, indexed by state value. */
    public static final String[] WearableStateMap = {
            "STATE_NONE",
            "STATE_LISTEN",
            "STATE_CONNECTING",
            "STATE_CONNECTED",
            "STATE_CONNECT_FAIL",
            "STATE_CONNECT_LOST",
            "STATE_DISCONNECTING"
    };

    /** FOTA status code for application. Send succeeded. */
    private static final int FOTA_SEND_VIA_BT_SUCCESS            =  2;
    /** FOTA error code for application. Update failed. */
    private static final int FOTA_UPDATE_VIA_BT_FAILED           = -6;
    /** FOTA error code for application. Update failed due to trigger failed. */
    private static final int FOTA_UPDATE_VIA_BT_TRIGGER_FAILED   = -5;
    /** FOTA error code for application. Update failed. */
    private static final int FOTA_UPDATE_VIA_BT_DATA_TRANSFER_ERROR = -4;
    /** FOTA error code for application. Update failed due to full disk. */
    private static final int FOTA_UPDATE_VIA_BT_DISK_FULL = -3;
    /** FOTA error code for application. Update failed due to file write failure. */
    private static final int FOTA_UPDATE_VIA_BT_WRITE_FILE_FAILED = -2;
    /** FOTA error code for application. Update failed. */
    private static final int FOTA_UPDATE_VIA_BT_COMMON_ERROR     = -1;
    /** FOTA status code for application. Update succeeded. */
    private static final int FOTA_UPDATE_VIA_BT_SUCCESS          =  3;
    /** FOTA error code for application. Update failed due to low battery. */
    private static final int FOTA_UPDATE_TRIGGER_FAILED_CAUSE_LOW_BATTERY = -7;
    /** FOTA error code for application. File not found. */
    public static final int FILE_NOT_FOUND_ERROR                 = -100;
    public static final int READ_FILE_FAILED                     = -101;

    private Context mContext;

    /**
     * Status values delivered to FotaListener.status, distinct from the negative raw codes the
     * callback receives.
     */
    public static final int MSG_ARG1_DOWNLOAD_FINISHED = 1;
    public static final int MSG_ARG1_CONNECTION_LOST = 2;
    public static final int MSG_ARG1_UPDATE_FINISHED = 3;
    public static final int MSG_ARG1_UPDATE_FAILED_CAUSE_DISCONNECTED = 4;
    public static final int MSG_ARG1_DOWNLOAD_FAILED = 5;


    public static FotaUtils getInstance() {
        if (mInstance == null) {
            synchronized (FotaUtils.class) {
                if (mInstance == null) {
                    mInstance = new FotaUtils();
                }
            }
        }
        return mInstance;
    }

    private void updateStatus(int status) {
        Log.i(TAG, "updateStatus(), status:" + status);
        if(mFotaListener!=null){
            mFotaListener.status(status);
        }
    }

    private FotaListener mFotaListener = null;
    /**
     * Only the first non-null listener is accepted; later calls do nothing until destroy clears
     * it, so the callback is registered only once per init/destroy pair.
     */
    public void init(Context context,FotaListener listener){
        Log.i(TAG,"init()");
        if(mFotaListener==null&&listener!=null){
            mContext = context;
            mFotaListener = listener;
            FotaOperator.getInstance(context).registerFotaCallback(mFotaCallback);
        }
    }

    /**
     * Does nothing if init never accepted a listener, so calling it twice is harmless.
     */
    public void destroy(){
        Log.i(TAG,"destroy()");
        if(mFotaListener!=null){
            mFotaListener=null;
            FotaOperator.getInstance(mContext).unregisterFotaCallback(mFotaCallback);
            mContext =null;
        }
    }

    /**
     * Returns at once; the outcome arrives later through mFotaCallback as statuses and progress.
     */
    public void sendFotaFirmwareData(String filePath){
        Log.d(TAG,"sendFotaFirmwareData(), filePath:"+filePath);
        FotaOperator.getInstance(mContext).sendFotaFirmwareData(mFirmwareMethod, filePath);
    }

    private boolean hasSend;
    private IFotaOperatorCallback mFotaCallback = new IFotaOperatorCallback() {

        @Override
        public void onFotaVersionReceived(FotaVersion version) {

        }

        @Override
        public void onCustomerInfoReceived(String info) {

        }

        /**
         * Callback for the status changes.
         *
         * @param status
         *            The status of sending Fota.
         *
         *
         */
        @Override
        public void onStatusReceived(int status) {
            Log.d(TAG, "[onStatusReceived] status : " + status);

            // Cases fall through: disk full also clears the pending "fota" send list, then all
            // transfer errors set the error flag, and every failure ends in the shared block below
            // that reports a single code.
            switch(status) {
                case FOTA_UPDATE_VIA_BT_DISK_FULL:
                    Log.d(TAG, "[onStatusReceived] transfer error happened, FOTA_UPDATE_VIA_BT_DISK_FULL");
                    WearableManager.getInstance().clearSendList("fota");
                    mTransferViaBTErrorHappened = true;
                    // falls through
                case FOTA_UPDATE_VIA_BT_DATA_TRANSFER_ERROR:
                case FOTA_UPDATE_VIA_BT_WRITE_FILE_FAILED:
                case FOTA_UPDATE_VIA_BT_COMMON_ERROR:
                    Log.d(TAG, "[onStatusReceived] transfer error happened, set mTransferViaBTErrorHappened to be TRUE");
                    mTransferViaBTErrorHappened = true;
                    // falls through
                case READ_FILE_FAILED:
                case FILE_NOT_FOUND_ERROR:
                case FOTA_UPDATE_TRIGGER_FAILED_CAUSE_LOW_BATTERY:
                case FOTA_UPDATE_VIA_BT_FAILED:
                case FOTA_UPDATE_VIA_BT_TRIGGER_FAILED:
                    Log.d(TAG, "[onStatusReceived] update failed!");
                    sIsSending = false;
                    if (status == FOTA_UPDATE_TRIGGER_FAILED_CAUSE_LOW_BATTERY) {
                        Log.d(TAG, "[onStatusReceived] FOTA_UPDATE_TRIGGER_FAILED_CAUSE_LOW_BATTERY");
                    }
                    mIsBtTransferFinished = false;
                    int errorCode;
                    // File errors pass through as is; every other failure collapses to
                    // MSG_ARG1_DOWNLOAD_FAILED, e.g. status -4 reports 5 while -100 reports -100.
                    if (status == FILE_NOT_FOUND_ERROR ||
                            status == READ_FILE_FAILED ) {
                        errorCode = status;
                    } else {
                        errorCode = MSG_ARG1_DOWNLOAD_FAILED;
                    }
                    updateStatus(errorCode);
                    break;
                case FOTA_SEND_VIA_BT_SUCCESS:
                    Log.d(TAG, "[onStatusReceived] send succeed. update text view");
                    updateStatus(MSG_ARG1_DOWNLOAD_FINISHED);
                    // Marks the transfer complete so a later disconnect counts as connection lost
                    // rather than a failed update.
                    mIsBtTransferFinished = true;
                    mTransferViaBTErrorHappened = false;
                    break;
                case FOTA_UPDATE_VIA_BT_SUCCESS:
                    updateStatus(MSG_ARG1_UPDATE_FINISHED);
                    /* Reset the mTransferViaBTErrorHappened as false */
                    mTransferViaBTErrorHappened = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onConnectionStateChange(int newConnectionState) {

            Log.d(TAG, "[onConnectionStateChange] the state is :" + WearableStateMap[newConnectionState]);


            // 5 is the index of "STATE_CONNECT_LOST" in WearableStateMap; other states are only
            // logged.
            if (newConnectionState == 5) {
                Log.d(TAG, "[onConnectionStateChange] mFirmwareMethod=" + mFirmwareMethod + " mIsBtTransferFinished=" + mIsBtTransferFinished);
                if ((mFirmwareMethod == 5) ||
                        (mFirmwareMethod == 6)) {
                    sIsSending = false;
                    hasSend = false;
                    if (!mIsBtTransferFinished) {
                        updateStatus(MSG_ARG1_UPDATE_FAILED_CAUSE_DISCONNECTED);

                    } else {
                        updateStatus(MSG_ARG1_CONNECTION_LOST);
                    }
                }
            }
        }

        /**
         * Report the firmware sending progress, you can get the progress and
         * display to the user.
         *
         * @param progress
         *  The percentage of the firmware data which is sent.
         *
         */
        @Override
        public void onProgress(int progress) {
            // After a transfer error, progress stays muted until a send or update success clears
            // the flag.
            if(!mTransferViaBTErrorHappened) {
                Log.d(TAG, "[onProgress] progress : " + progress);
                if(mFotaListener!=null)
                    mFotaListener.progress(progress);
            } else {
                Log.d(TAG, "[onProgress] mTransferViaBTErrorHappened is TRUE, no need to update progress");
            }
        }

    };


}
