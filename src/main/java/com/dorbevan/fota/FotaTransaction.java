/*
 * Persists the current stage of a firmware-over-the-air transaction under one key in the shared
 * preferences obtained from the base provider. Callers write one of the five state constants as
 * steps complete, read it back, and remove it to reset. Each access is logged at release level.
 */
package com.dorbevan.fota;

import android.content.Context;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.core.sp.BasePrefProvider;

public class FotaTransaction extends BasePrefProvider {

    private static final String TAG = "FotaTransaction";

    private static final String KEY_FOTA_TRANSACTION_STATE = "fotaTransactionState";

    public static final String STATE_CHECK_START = "check-start";
    public static final String STATE_CHECK_SUCCESS = "check-success";
    public static final String STATE_DOWNLOADED = "downloaded";
    public static final String STATE_UNZIP = "unzip";
    public static final String STATE_SUCCESS = "all-success";

    public static String getTransactionState(Context context) {
        // Returns null when no state was ever written or after clearTransactionState.
        String state = getHUDSharedPreferences(context).getString(KEY_FOTA_TRANSACTION_STATE, null);
        AILog.d(TAG, "getTransactionState, state:" + state, LogLevel.RELEASE);
        return state;
    }

    public static void setTransactionState(Context context, String state) {
        getHUDSharedPreferences(context).putString(KEY_FOTA_TRANSACTION_STATE, state);
        AILog.d(TAG, "setTransactionState, state:" + state, LogLevel.RELEASE);
    }

    public static void clearTransactionState(Context context) {
        getHUDSharedPreferences(context).remove(KEY_FOTA_TRANSACTION_STATE);
        AILog.d(TAG, "clearTransactionState", LogLevel.RELEASE);
    }

}
