/*
 * Keeps one process-wide access token for the Xmly request layer. It caches the token, its
 * lifetime in seconds and the time it was fetched, both in fields and through XmlyPrefs, and asks
 * XmlyRequestManager for a new token when the cached one is missing or stale. Asynchronous
 * requests are posted as messages to a lazily started HandlerThread, where TokenHandler runs one
 * fetch at a time and blocks on a latch until the request answers or 30 seconds pass. getToken
 * instead refreshes on the calling thread. init must run first, because each of the three fetch
 * methods stops before requesting while application is null.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.token;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.media.provider.base.db.XmlyPrefs;
import com.dorbevan.media.provider.model.xmly.provider.request.XmlyRequestManager;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.StringIntCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class XmlyTokenManager {

    /**
     * Set by init from Utils.getApp(). While it is null, the fetch methods return without making a
     * request, and after a passed network check they also return without calling back.
     */
    private Application application;
    private HandlerThread handlerThread;
    /**
     * Created once on first use and bound to handlerThread's Looper. init only removes its pending
     * messages and does not recreate it.
     */
    private TokenHandler tokenHandler;
    /**
     * Wall-clock milliseconds of the last successful fetch. A value of 0 means no fetch yet, and
     * checkIsTokenExpired treats that as expired.
     */
    private volatile long lastRefreshTime = 0;
    private volatile int lastExpiredTime = 0; // token 过期时间 单位 秒
    /**
     * An empty string means there is no token. clear resets it both here and in XmlyPrefs.
     */
    private volatile String lastToken = "";
    /**
     * Kept so that startAutoRefresh can cancel the current periodic task before it schedules a new
     * one.
     */
    private RefreshTask refreshTask;

    @Retention(RetentionPolicy.SOURCE)
    @interface RefreshType {
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the instance, once, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final XmlyTokenManager INSTANCE = new XmlyTokenManager();
    }

    private XmlyTokenManager() {
    }

    public static XmlyTokenManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Resets cached and persisted token state, drops any queued handler messages, then starts the
     * periodic refresh. Because clear zeroes lastExpiredTime, the first delay passed to the
     * scheduler is 0.
     */
    public void init() {
        clear();
        if (tokenHandler != null) {
            tokenHandler.removeCallbacksAndMessages(null);
        }
        Logger.d("XmlyTokenManager", "init() called ");
        lastToken = XmlyPrefs.getToken(application);
        application = Utils.getApp();
        startAutoRefresh();
    }

    private void startAutoRefresh() {
        Logger.d("XmlyTokenManager", "startAutoRefresh: " + "lastExpiredTime = " + lastExpiredTime);
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTask = new RefreshTask();
        // The final argument evaluates to 30 * 50 * 1000 = 1,500,000.
        TaskScheduler.getInstance().schedule(refreshTask, "XmlyTokenTimer", lastExpiredTime, 30 * 50 * 1000);
    }

    public void clear() {
        // Stack trace indices 3 and 4 log the names of the caller and of the caller's caller.
        Logger.d("XmlyTokenManager", "clear: " + Thread.currentThread().getStackTrace()[3].getMethodName() + ",before : " + Thread.currentThread().getStackTrace()[4].getMethodName());
        lastRefreshTime = 0;
        lastExpiredTime = 0;
        lastToken = "";
        XmlyPrefs.saveToken(application, "");
        XmlyPrefs.saveTokenTime(application, 0);
    }

    /**
     * obtainMessage(what, obj) leaves arg1 at 0, so this path never supplies a retry count. The
     * value of what alone picks the branch in TokenHandler.
     */
    private void sendTokenMessage(int tokenType, TokenCallback tokenCallback) {
        final Message msg = getTokenHandler().obtainMessage(tokenType, tokenCallback);
        getTokenHandler().sendMessage(msg);
    }

    private Handler getTokenHandler() {
        Logger.d("XmlyTokenManager", "getTokenHandler: ");
        // A new thread is started if none exists or the previous one has ended. The handler,
        // however, is created only once, on the Looper of whichever thread exists at that moment.
        if (handlerThread == null || !handlerThread.isAlive()) {
            Logger.d("XmlyTokenManager", "int token thread: ");
            handlerThread = new HandlerThread("xmly_handlerThread");
            handlerThread.start();
        }
        if (tokenHandler == null) {
            Logger.d("XmlyTokenManager", "getTokenHandler: create HandlerThread");
            tokenHandler = new TokenHandler(handlerThread.getLooper());
        }
        return tokenHandler;
    }

    /**
     * Returns at once and the refresh runs later on the token thread. If the callback is null,
     * handleMessage drops the message and no refresh happens.
     */
    public void forceRefreshToken(TokenCallback tokenCallback) {
        Logger.d("XmlyTokenManager", "forceRefreshToken: ");
        sendTokenMessage(3, tokenCallback);
    }

    /**
     * Requests a new token even when the cached one is still valid. Success stores the token in
     * prefs and fields, and failure clears all state. With no network the callback gets -1; with
     * application null it gets nothing.
     */
    private void doForceRefreshToken(TokenCallback tokenCallback) {
        Logger.d("XmlyTokenManager", "doForceRefreshToken: ");
        if (!NetworkUtil.isNetworkAvailable()) {
            Logger.e("XmlyTokenManager", "doForceRefreshToken() called but network not ok");
            if (tokenCallback != null) {
                tokenCallback.onError(-1, "net work not ok");
            }
            return;
        }
        if (application == null) {
            return;
        }
        // Blocks the calling thread until the request answers. On the token thread, this makes
        // later queued messages wait their turn.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        XmlyRequestManager.getInstance().requestToken(new StringIntCallback() {
            @Override
            public void onSuccess(String token, int expiredTime) {
                XmlyPrefs.saveToken(application, token);
                XmlyPrefs.saveTokenTime(application, expiredTime);
                lastToken = token;
                lastExpiredTime = expiredTime;
                lastRefreshTime = System.currentTimeMillis();
                Logger.d("XmlyTokenManager", "doForceRefreshToken onSuccess: lastExpiredTime = " + lastExpiredTime);
                if (tokenCallback != null) {
                    tokenCallback.onSuccess(token, expiredTime);
                }
                countDownLatch.countDown();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                clear();
                if (tokenCallback != null) {
                    tokenCallback.onError(errorCode, errorMsg);
                }
                countDownLatch.countDown();
            }
        });
        awaitLatch(countDownLatch);
    }

    private void awaitLatch(CountDownLatch countDownLatch) {
        // If the request already answered synchronously, the count is 0 and no wait happens.
        // Otherwise the wait ends after 30 seconds even without an answer, and an interrupt is
        // printed and swallowed. Either way the caller continues, while the request may still
        // answer later.
        if (countDownLatch.getCount() > 0) {
            try {
                countDownLatch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached token if it is still valid, otherwise fetches. On failure it clears state
     * and, if a callback exists and retries remain, calls itself with one fewer. Since clear
     * empties lastToken, each retry makes a real request. Example: maxRetryTimes 2 allows up to 3
     * requests before onError.
     */
    private void doGetOrRefreshTokenWithRetry(int maxRetryTimes, TokenCallback tokenCallback) {
        Logger.d("XmlyTokenManager", "doGetOrRefreshTokenWithRetry() called with: retryTimes = [" + maxRetryTimes + "], callback = [" + tokenCallback + "]");
        if (!checkIsTokenExpired()) {
            if (tokenCallback != null) {
                tokenCallback.onSuccess(lastToken, lastExpiredTime);
            }
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            Logger.e("XmlyTokenManager", "doGetOrRefreshTokenWithRetry() called but network not ok");
            if (tokenCallback != null) {
                tokenCallback.onError(-1, "net work not ok");
            }
            return;
        }
        if (application == null) {
            return;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        XmlyRequestManager.getInstance().requestToken(new StringIntCallback() {
            @Override
            public void onSuccess(String token, int expiredTime) {
                XmlyPrefs.saveToken(application, token);
                XmlyPrefs.saveTokenTime(application, expiredTime);
                lastToken = token;
                lastExpiredTime = expiredTime;
                lastRefreshTime = System.currentTimeMillis();
                Logger.d("XmlyTokenManager", "doGetOrRefreshTokenWithRetry onSuccess: lastExpiredTime = " + lastExpiredTime);
                if (tokenCallback != null) {
                    tokenCallback.onSuccess(token, expiredTime);
                }
                countDownLatch.countDown();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                clear();
                if (tokenCallback != null) {
                    if (maxRetryTimes > 0) {
                        // The retry runs inside this callback, on whatever thread delivers it, and
                        // before the countDown below. The outer await therefore keeps waiting
                        // until the nested attempts finish or its 30 seconds lapse.
                        doGetOrRefreshTokenWithRetry(maxRetryTimes - 1, tokenCallback);
                    } else {
                        tokenCallback.onError(errorCode, errorMsg);
                    }
                }
                countDownLatch.countDown();
            }
        });
        awaitLatch(countDownLatch);
    }

    /**
     * Behaves like the retry variant with no retries: a failure goes straight to onError after
     * clearing state.
     */
    private void doGetOrRefreshToken(TokenCallback tokenCallback) {
        Logger.d("XmlyTokenManager", "doGetOrRefreshToken: ");
        if (!checkIsTokenExpired()) {
            if (tokenCallback != null) {
                tokenCallback.onSuccess(lastToken, lastExpiredTime);
            }
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            Logger.e("XmlyTokenManager", "doGetOrRefreshToken() called but network not ok");
            if (tokenCallback != null) {
                tokenCallback.onError(-1, "net work not ok");
            }
            return;
        }
        if (application == null) {
            return;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        XmlyRequestManager.getInstance().requestToken(new StringIntCallback() {
            @Override
            public void onSuccess(String token, int expiredTime) {
                XmlyPrefs.saveToken(application, token);
                XmlyPrefs.saveTokenTime(application, expiredTime);
                lastToken = token;
                lastExpiredTime = expiredTime;
                lastRefreshTime = System.currentTimeMillis();
                Logger.d("XmlyTokenManager", "doGetOrRefreshTokenWithRetry onSuccess: lastExpiredTime = " + lastExpiredTime);
                if (tokenCallback != null) {
                    tokenCallback.onSuccess(token, expiredTime);
                }
                countDownLatch.countDown();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                clear();
                // Called without a null check. TokenHandler drops messages whose obj is null, so
                // the callback reaching this path is non-null.
                tokenCallback.onError(errorCode, errorMsg);
                countDownLatch.countDown();
            }
        });
        awaitLatch(countDownLatch);
    }

    /**
     * Checks emptiness first, then age, so an empty token counts as expired whatever the
     * timestamps say.
     */
    public boolean checkIsTokenExpired() {
        if (TextUtils.isEmpty(lastToken)) {
            Logger.e("XmlyTokenManager", "checkIsTokenExpired: lastToken is Empty!!!");
            return true;
        }
        // The lifetime in seconds is scaled to milliseconds and compared with elapsed time, and
        // the <= makes the exact boundary count as expired. Example: expiredTime 7200 fetched at
        // time T gives 7,200,000 ms, so at T + 7,200,000 ms the token is expired.
        if (lastRefreshTime <= 0 || lastExpiredTime * 1000 <= System.currentTimeMillis() - lastRefreshTime) {
            Logger.e("XmlyTokenManager", "checkIsTokenExpired() token has expired!!!" + " lastExpiredTime = " + lastExpiredTime + ",lastRefreshTime = " + lastRefreshTime);
            return true;
        }
        return false;
    }

    /**
     * synchronized serializes callers of this method. Unlike the message paths, it refreshes on
     * the caller's thread and can block it for up to 30 seconds. It returns an empty string when
     * there is no network or the forced refresh leaves the token expired.
     */
    public synchronized String getToken() {
        if (checkIsTokenExpired()) {
            Logger.e("XmlyTokenManager", "getToken() called but token expired");
            if (NetworkUtil.isNetworkAvailable()) {
                doForceRefreshToken(null);
                if (!checkIsTokenExpired()) {
                    return lastToken;
                }
            }
            return "";
        }
        return lastToken;
    }

    private class TokenHandler extends Handler {

        public TokenHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || msg.obj == null) {
                Logger.d("XmlyTokenManager", "getTokenHandler : msg is null");
                return;
            }
            switch (msg.what) {
                case 2:
                    doGetOrRefreshTokenWithRetry(msg.arg1, (TokenCallback) msg.obj);
                    break;
                case 3:
                    doForceRefreshToken((TokenCallback) msg.obj);
                    break;
                default:
                    doGetOrRefreshToken((TokenCallback) msg.obj);
                    break;
            }
        }
    }

    /**
     * Callbacks can fire on the token thread or on whatever thread XmlyRequestManager answers on.
     * An errorCode of -1 comes from this class when the network is unavailable.
     */
    public interface TokenCallback {
        void onSuccess(String token, int expiredTime);

        void onError(int errorCode, String errorMsg);
    }

    /**
     * Scheduled by startAutoRefresh. Each run only queues a forced refresh and logs the outcome,
     * so run returns without waiting for the request.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            forceRefreshToken(new TokenCallback() {
                @Override
                public void onSuccess(String token, int expiredTime) {
                    Logger.d("XmlyTokenManager", "autoRefresh onSuccess() called with: expiredTime = [" + expiredTime + "]");
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Logger.e("XmlyTokenManager", "onError() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                }
            });
        }
    }
}
