/*
 * Obtains an OAuth access token through AuthorizationManager and keeps sending fresh tokens to DDS
 * over its bus client. start requests a token from an auth code, delivers it on success and starts
 * a refresh timer that repeats every 90 minutes. refreshForInit refreshes from the stored refresh
 * token when DDS initializes. Three Timer fields hold the periodic refresh, a 3-second retry after
 * a failed refresh, and a 200 ms retry that waits for DDS to finish initializing before delivering
 * a token. Each delivery and each scheduled refresh first checks the DDS init status, and a
 * not-ready status cancels all three timers.
 */
package com.quavador.dui.dds.auth;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.oauth.AuthorizationManager;
import com.quavador.dui.oauth.TokenListener;
import com.quavador.dui.oauth.TokenResult;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 刷新并管理 accessToken
 * 确保后台一直持有正确率可用的 accessToken
 */
public class AccessTokenManager {
    private static final String TAG = "AccessTokenManager";

    private static AccessTokenManager mInstance = null;

    /**
     * 用来管理 accessToken 的定时器
     */
    private Timer mTimer = null;

    /**
     * 用来管理 accessToken 刷新失败以后的刷新定时器
     */
    private Timer mTimerForRefreshToken = null;

    /**
     * 用来在 DDS 初始化完成之前，暂时存储传进来的 accessToken
     */
    private Timer mTimerForDDSInit = null;

    private AccessTokenManager() {
    }

    public static AccessTokenManager getInstance() {
        if (mInstance == null) {
            mInstance = new AccessTokenManager();
        }
        return mInstance;
    }

    /**
     * 启动 AccessTokenManager
     * @param clientId
     * @param authCode
     * @param codeVerifier
     * @param listener
     */
    public void start(String clientId, String authCode, String codeVerifier, TokenListener listener) {
        // Clearing first keeps refresh or retry timers from an earlier run from continuing
        // alongside the new request.
        clearTimerTask();
        requestToken(clientId, authCode, codeVerifier, listener);
    }

    /**
     * 清除所有 任务
     */
    public void clearTimerTask() {
        stopRefreshTokenTimer();
        recycleRefreshErrorTimer();
        recyclerTimerForDDSInit();
    }

    /**
     * 请求 token
     */
    private void requestToken(String clientId, String authCode, String codeVerifier, final TokenListener listener) {
        AuthorizationManager.getInstance().requestToken(clientId, authCode, codeVerifier, new TokenListener() {
            @Override
            public void onSuccess(TokenResult result) {
                AILog.i(TAG, "request token success");
                updateAccessToken(result);
                // The caller's listener is notified after the token has been delivered or
                // deferred. The listener must not be null, because it is called without a check.
                listener.onSuccess(result);
                // updateAccessToken may already have started the timer. startRefreshTokenTimer
                // does nothing while mTimer is set, so no second timer is created.
                startRefreshTokenTimer();
            }

            @Override
            public void onError(int i, String s) {
                AILog.i(TAG, "request token error : " + s);
                // On failure every timer is cancelled, and nothing runs again until start or
                // refreshForInit is called.
                clearTimerTask();
                listener.onError(i, s);
            }
        });
    }

    /**
     * DDS 初始化时触发
     */
    public void refreshForInit() {
        AILog.d(TAG, "refreshForInit");
        clearTimerTask();
        // refreshToken completes asynchronously, so the periodic timer starts here without waiting
        // for its result.
        refreshToken();
        startRefreshTokenTimer();
    }

    /**
     * 开始定时刷新 accessToken
     */
    private void startRefreshTokenTimer() {
        AILog.i(TAG, "startRefreshTokenTimer : " + (mTimer == null));
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (checkDDSInit()) {
                        AILog.d(TAG, "timer task refresh token task schedule");
                        refreshToken();
                    }
                }
            }, 90 * 60 * 1000, 90 * 60 * 1000);
        }
    }

    /**
     * 刷新 accessToken。
     * 由定时器定时1小时30分钟触发调用或者 dds 重新初始化时被调用
     */
    private void refreshToken() {
        AILog.i(TAG, "refresh token");
        final String refreshToken = AuthorizationManager.getInstance().getRefreshToken();
        // Without a stored refresh token this returns before any request, so no retry is
        // scheduled; a new start call is needed to get tokens again.
        if (TextUtils.isEmpty(refreshToken)) {
            AILog.w(TAG,
                    "refresh token is null , please request token first!");
            return;
        }
        com.quavador.dui.oauth.AuthorizationManager.getInstance().refreshToken(refreshToken, new TokenListener() {
            @Override
            public void onSuccess(TokenResult tokenResult) {
                updateAccessToken(tokenResult);
                recycleRefreshErrorTimer();
            }

            @Override
            public void onError(int i, String s) {
                AILog.i(TAG, "refreshToken error : " + s);
                // The retry Timer is kept across failures. Each failure adds one more task that
                // fires once after 3000 ms, and a successful refresh cancels the Timer through
                // recycleRefreshErrorTimer.
                if (mTimerForRefreshToken == null) {
                    mTimerForRefreshToken = new Timer();
                }
                mTimerForRefreshToken.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (checkDDSInit()) {
                            refreshToken();
                        }
                    }
                }, 3000);
            }
        });
    }

    /**
     * 将 accessToken 通过 busClient 发送给 DDS
     */
    private void updateAccessToken(TokenResult tokenResult) {
        final String accessToken = tokenResult.getAccessToken();
        // On the ready path, the pending deferral timer is cancelled before the bus call so that
        // an older deferred token is not sent afterwards.
        if (checkDDSInit()) {
            recyclerTimerForDDSInit();
            DDS.getInstance().getAgent().getBusClient()
                    .call("/local_auth/update_access_token", accessToken);
            AILog.i(TAG, "accessToken is "
                    + (TextUtils.isEmpty(AuthorizationManager.getInstance().getAccessToken()) ? "empty" : "present"));
            AILog.i(TAG, "REFRESHTOKEN is "
                    + (TextUtils.isEmpty(AuthorizationManager.getInstance().getRefreshToken()) ? "empty" : "present"));
            startRefreshTokenTimer();
        } else {
            // checkDDSInit has already cleared every timer, including the refresh timer. Each 200
            // ms retry calls this method again, and it reschedules while DDS stays uninitialized.
            // Delivery therefore polls every 200 ms until init completes, and the ready branch
            // then restarts the refresh timer.
            startTimerForDDSInit(tokenResult);
        }
    }

    /**
     * 开启定时器，存储 accessToken,在 DDS 初始化完成以后使用
     *
     * @param tokenResult
     */
    private void startTimerForDDSInit(final TokenResult tokenResult) {
        if (mTimerForDDSInit == null) {
            mTimerForDDSInit = new Timer();
        } else {
            // A cancelled Timer rejects new tasks, so a fresh one replaces it. Cancelling also
            // drops any token still waiting, so only the newest token gets delivered.
            mTimerForDDSInit.cancel();
            mTimerForDDSInit = new Timer();
        }
        mTimerForDDSInit.schedule(new TimerTask() {
            @Override
            public void run() {
                AILog.d(TAG, "mTimerForDDSInit schedule updateAccessToken");
                updateAccessToken(tokenResult);
            }
        }, 200);
    }

    /**
     * 停止刷新定时器
     */
    private void stopRefreshTokenTimer() {
        AILog.i(TAG, "stopRefreshTokenTimer : " + (mTimer == null));
        if (mTimer != null) {
            mTimer.cancel();
            // Setting the field to null after cancel lets startRefreshTokenTimer build a new
            // Timer, because the cancelled one cannot schedule again.
            mTimer = null;
        }
    }

    /**
     * 回收存储 accessToken 临时定时器
     */
    private void recyclerTimerForDDSInit() {
        AILog.i(TAG, "recyclerTimerForDDSInit : " + (mTimerForDDSInit == null));
        if (mTimerForDDSInit != null) {
            mTimerForDDSInit.cancel();
            mTimerForDDSInit = null;
        }
    }

    /**
     * 回收 刷新 Token 失败的重新刷新定时器
     */
    private void recycleRefreshErrorTimer() {
        AILog.i(TAG, "mTimerForRefreshToken : " + (mTimerForRefreshToken == null));
        if (mTimerForRefreshToken != null) {
            mTimerForRefreshToken.cancel();
            mTimerForRefreshToken = null;
        }
    }

    /**
     * 检查 DDS 是否完成初始化
     *
     * @return true 完全初始化   false 未完全初始化
     */
    private boolean checkDDSInit() {
        boolean isDDSInit = true;
        // Any init status other than 2 counts as not ready. The check also cancels all timers as a
        // side effect, which is how timer tasks stop refreshing until DDS is ready.
        if (DDS.getInstance().getInitStatus() != 2) {
            // DDS 没完全初始化好之前，不能进行access_token 的获取及下发
            clearTimerTask();
            AILog.w(TAG, "DDS is not init complete full");
            isDDSInit = false;
        }
        return isDDSInit;
    }
}
