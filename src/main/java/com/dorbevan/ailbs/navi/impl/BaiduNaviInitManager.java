/*
 * Starts the Baidu navigation engine and its key authorization, and tells an optional listener of
 * success only once both the engine-init callback and the auth callback have succeeded. initEngine
 * starts at once when mobile or Wi-Fi is connected. Otherwise it registers a connectivity receiver
 * that retries when any network comes up. The authing flag blocks a second init request until an
 * auth result arrives. A successful auth removes the receiver, and uninitEngine clears both status
 * flags and the receiver.
 */
package com.dorbevan.ailbs.navi.impl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.navi.InitListener;

public class BaiduNaviInitManager {
    private static final String TAG = "BaiduNaviInitManager";

    /**
     * engineInited and authSuccessed are set independently by the two SDK callbacks and are
     * combined only in isInitSuccessed.
     */
    private boolean engineInited = false;
    private boolean authSuccessed = false;
    private boolean authing = false;
    private Activity activity;
    /**
     * Tracks registration so the receiver is registered and unregistered at most once each cycle,
     * since unregistering an unregistered receiver makes Android throw IllegalArgumentException.
     */
    private boolean isRegisteredNetWorkReceiver;
    private InitListener mInitListener;

    /**
     * Both outcomes go through setEngineStatus, so a failure also resets the flag and triggers a
     * recheck of the combined result.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        public void engineInitSuccess() {
            AILog.d(TAG, "engineInitSuccess");
            setEngineStatus(true);
        }

        public void engineInitStart() {
            AILog.d(TAG, "engineInitStart");
        }

        public void engineInitFail() {
            AILog.d(TAG, "engineInitFail");
            setEngineStatus(false);
        }
    };
    private LBSAuthManagerListener mLBSAuthManagerListener = new LBSAuthManagerListener() {
        @Override
        public void onAuthResult(int status, String msg) {
            String str = null;
            // Status 0 means the key was accepted. The receiver is then dropped because no retry
            // is needed, using the activity stored by initEngine.
            if (0 == status) {
                unregisterNetWorkReceiver(activity);
                str = "key auth success,校验成功!";
            } else {
                str = "key auth failed,校验失败, " + status + " , " + msg;
            }
            setAuthStatus(0 == status);
            // Cleared after either outcome, so after a failed auth a later connectivity broadcast
            // can call initAndAuth again.
            authing = false;
            AILog.d(TAG, str);
        }
    };

    public void loadResource(Application context) {
        SDKInitializer.initialize(context);
        AILog.d(TAG, "loadResource");
    }

    /**
     * The activity is kept for later retries from the receiver and for unregistering it.
     * initListener may be null, in which case success is only logged.
     */
    public void initEngine(Activity activity, InitListener initListener) {
        this.activity = activity;
        mInitListener = initListener;

        boolean isNetWorkConnected = isNetWorkConnected(activity);
        AILog.d(TAG, "initEngine isNetWorkConnected:" + isNetWorkConnected);
        if (isNetWorkConnected) {
            initAndAuth(activity);
        } else {
            registerNetWorkReceiver(activity);
        }
    }

    public void initEngine(Activity activity) {
        initEngine(activity, null);
    }

    /**
     * The listener and activity stay set. If initEngine never ran, the receiver flag is false and
     * unregistering does nothing.
     */
    public void uninitEngine() {
        setEngineStatus(false);
        setAuthStatus(false);
        unregisterNetWorkReceiver(activity);
        authing = false;
        AILog.d(TAG, "uninitEngine");
    }

    private void initAndAuth(Activity activity) {
        // Prevents overlapping SDK init calls while an auth result is still pending, for example
        // when several connectivity broadcasts arrive in a row.
        if (authing) {
            AILog.e(TAG, "authing,waiting auth result.");
            return;
        }

        String sdcardDir = getSdcardDir();
        BaiduNaviManager.getInstance().initEngine(activity, sdcardDir, mNaviEngineInitListener, mLBSAuthManagerListener);
        authing = true;
        AILog.d(TAG, "initBaiduEngine, sdcardDir:" + sdcardDir);
    }

    /**
     * Returns null when external storage is not mounted, and that null is passed to the SDK as the
     * storage path.
     */
    private static String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    public boolean getEngineStatus() {
        return engineInited;
    }

    private void setEngineStatus(boolean status) {
        engineInited = status;
        checkInitResult();
    }

    /**
     * Runs after every flag change, so onSuccess comes from whichever callback completes second.
     * It fires again whenever a setter runs while both flags are true.
     */
    private void checkInitResult() {
        if (isInitSuccessed()) {
            AILog.e(TAG, "checkInitResult, init success.");
            if (mInitListener != null) {
                mInitListener.onSuccess();
            }
        }
    }

    public boolean isInitSuccessed() {
        return engineInited && authSuccessed;
    }


    public boolean getAuthStatus() {
        return authSuccessed;
    }

    private void setAuthStatus(boolean status) {
        authSuccessed = status;
        checkInitResult();
    }

    private boolean isNetWorkConnected(Context context) {
        boolean isNetWorkConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Indexes 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Any exception,
            // such as a null NetworkInfo, is logged and counts as disconnected.
            NetworkInfo.State gprs = cm.getNetworkInfo(0).getState();
            NetworkInfo.State wifi = cm.getNetworkInfo(1).getState();
            if (gprs == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
                isNetWorkConnected = true;
            }
        } catch (Exception e) {
            AILog.e(TAG, "isNetWorkConnected", e);
        }
        return isNetWorkConnected;
    }

    private void registerNetWorkReceiver(Context context) {
        if (!isRegisteredNetWorkReceiver) {
            AILog.d(TAG, "registerNetWorkReceiver");
            IntentFilter filterc = new IntentFilter();
            filterc.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filterc.addAction("android.net.wifi.STATE_CHANGE");
            filterc.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            // Registered on the application context so it is not tied to the activity's lifetime.
            // Unregistering uses the same context.
            context.getApplicationContext().registerReceiver(ConnectivityCheckReceiver,
                    filterc);

            isRegisteredNetWorkReceiver = true;
        }
    }

    private void unregisterNetWorkReceiver(Context context) {
        if (isRegisteredNetWorkReceiver) {
            AILog.d(TAG, "unregisterNetWorkReceiver");
            // With a null context the unregister call is skipped, but the flag is still cleared.
            if (context != null) {
                context.getApplicationContext().unregisterReceiver(ConnectivityCheckReceiver);
            }
            isRegisteredNetWorkReceiver = false;
        }
    }

    /**
     * Any network type in the CONNECTED state triggers a retry unless init has already succeeded.
     * The loop stops at the first connected network, so each broadcast retries at most once.
     */
    public final BroadcastReceiver ConnectivityCheckReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                return;
            }

            NetworkInfo[] nets = conn.getAllNetworkInfo();
            for (int i = 0; i < nets.length; i++) {
                NetworkInfo.State state = nets[i].getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    AILog.d(TAG, "Network is CONNECTED ,getAuthStatus:" + getAuthStatus()
                            + " ,activity:" + activity);
                    if (!isInitSuccessed() && activity != null) {
                        initAndAuth(activity);
                    }
                    return;
                }
            }
        }
    };
}
