/*
 * Keeps one token in memory with the time it was obtained and treats it as fresh for 25 minutes.
 * Public calls post a message that carries a listener to a single HandlerThread, where
 * RequestHandler runs the matching routine, so requests are handled one at a time. Each routine
 * asks AccountManager for a new token and then blocks that thread on a CountDownLatch for up to 30
 * seconds, until the callback reports success, failure or error. Success stores the token and its
 * time and uploads user info, failure posts a SelectEvent and clears the cache, and error clears
 * the cache. init must supply the Application first; while it is null, a refresh routine returns
 * without calling the listener.
 */
package com.dorbevan.account.token;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.lanrovio.event.SelectEvent;
import com.dorbevan.lanrovio.qa.ClientInfoModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {

    /**
     * Double-checked singleton; destroy resets it to null, so the next getInstance builds an empty
     * manager that needs init again.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile TokenManager instance;
    /**
     * Epoch millis when lastToken was set; 0 means none, and isTokenExpired then reports expired.
     */
    private long lastTokenTime = 0;
    private String lastToken;

    /**
     * Created lazily by getTokenHandler on handlerThread's looper and released by destroy.
     */
    private RequestHandler handler;
    private HandlerThread handlerThread;

    /**
     * Null before init and after destroy; each refresh routine skips the AccountManager call while
     * it is null.
     */
    private Application application;
    /**
     * 25 * 60 * 1000 = 1,500,000 ms, used both as the freshness window and as the auto-refresh
     * delay.
     */
    private static final int TOKEN_EXPIRE_TIME = 25 * 60 * 1000;

    private TokenManager() {

    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Application application) {
        // Clearing first stops a token cached under an earlier Application from being reported as
        // fresh.
        clear();
        Logger.d(Const.TAG, "init: " + Thread.currentThread().getStackTrace()[3].getMethodName());
        this.application = application;
    }

    /**
     * 清理缓存
     */
    public void clear() {
        Logger.d(Const.TAG, "clear: " + Thread.currentThread().getStackTrace()[3].getMethodName());
        // A zero time and an empty token both make isTokenExpired true, so the next get request
        // refreshes.
        lastTokenTime = 0;
        lastToken = "";
        MmkvAccountPreferences.getInstance().setRefreshToken("");
    }

    public void setLastToken2(String lastToken) {
        Logger.d(Const.TAG, "setLastToken() called");
        // An empty value is ignored, so it cannot wipe a cached token; otherwise the token counts
        // as fresh for 25 minutes from now.
        if (!TextUtils.isEmpty(lastToken)) {
            lastTokenTime = System.currentTimeMillis();
            this.lastToken = lastToken;
            MmkvAccountPreferences.getInstance().setRefreshToken(lastToken);
        }
    }

    /**
     * 销毁所有资源
     */
    public void destroy() {
        Logger.d(Const.TAG, "destroy: ");
        clear();
        application = null;
        // Quits the looper before the thread, dropping the handler so a later getTokenHandler call
        // would build new ones.
        if (handler != null && handler.getLooper() != null) {
            handler.removeCallbacks(null);
            handler.getLooper().quitSafely();
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        instance = null;
    }


    /**
     * 自动刷新默认方案，默认25min调用一次refreshToken
     */
    public void autoRefresh() {
        Logger.d(Const.TAG, "autoRefresh: ");
        // Removing first keeps at most one pending task, so repeated calls restart the 25-minute
        // timer instead of stacking runs.
        getTokenHandler().removeCallbacks(autoRefreshTask);
        getTokenHandler().postDelayed(autoRefreshTask, TOKEN_EXPIRE_TIME);
    }

    /**
     * Runs on the token thread and queues a FORCE_REFRESH, which runs after this task returns.
     * Success and error schedule the next run; logout does not, so the cycle stops until
     * autoRefresh is called again.
     */
    private Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            forceRefreshToken2(new TokenListener2() {
                @Override
                public void onTokenReceived(String token) {
                    Logger.d(Const.TAG, "autoRefresh onSuccess() called");
                    autoRefresh();
                }

                @Override
                public void onLogout(int code) {
                    Logger.w(Const.TAG, "autoRefresh doLogout() called with: code = [" + code + "]");
                }

                @Override
                public void onTokenError(int errorCode) {
                    Logger.w(Const.TAG, "autoRefresh onError() called with: code = [" + errorCode + "]");
                    autoRefresh();
                }
            });
        }
    };

    /**
     * Starts the thread before building the Handler, because getLooper needs a started thread.
     */
    private Handler getTokenHandler() {
        if (handlerThread == null) {
            Logger.d(Const.TAG, "init token thread: ");
            handlerThread = new HandlerThread("token-handlerThread");
            handlerThread.start();
        }
        //动态创建子线程，并得到对应的Handler
        if (handler == null) {
            Logger.d(Const.TAG, "getTokenHandler: create HandlerThread");
            handler = new RequestHandler(handlerThread.getLooper());
        }
        return handler;
    }


    private void sendRequest(int what, TokenListener2 listener) {
        // The listener rides in msg.obj; handleMessage drops messages whose obj is null, so a null
        // listener means no request is made.
        Message msg = getTokenHandler().obtainMessage(what, listener);
        getTokenHandler().sendMessage(msg);
    }

    public void getToken2(TokenListener2 listener) {
        Logger.d(Const.TAG, "getToken() called with: listener = [" + listener + "]");
        sendRequest(Const.GET_OR_REFRESH, listener);
    }

    public void forceRefreshToken2(TokenListener2 listener) {
        Logger.d(Const.TAG, "forceRefreshToken() called with: listener = [" + listener + "]");
        sendRequest(Const.FORCE_REFRESH, listener);
    }

    private boolean isTokenExpired() {
        if (TextUtils.isEmpty(lastToken)) {
            Logger.w(Const.TAG, "checkIsTokenExpired: lastToken is Empty!!!");
            return true;
        }
        // Example: a token stored at time T is fresh at T+24 min (1,440,000 < 1,500,000) and
        // expired from T+25 min.
        if (lastTokenTime > 0 && ((System.currentTimeMillis() - lastTokenTime) < TOKEN_EXPIRE_TIME)) {
            return false;
        }
        Logger.w(Const.TAG, "checkIsTokenExpired: token has expired!!!");
        return true;
    }

    /**
     * 获取或者刷新Token
     *
     * @param listener
     */
    private void getOrRefreshToken(final TokenListener2 listener) {
        Logger.d(Const.TAG, "doGetOrRefreshToken: ");
        // Only an empty or stale token triggers a network refresh; a fresh one is handed back
        // without one.
        if (isTokenExpired()) {
            if (application != null) {
                // Blocking this thread until the callback arrives (or 30 s pass) makes later
                // queued requests see the new token instead of starting their own refresh.
                final CountDownLatch latch = new CountDownLatch(1);
                AccountManager.getInstance().refreshToken(application, new AccountManager.TokenCallback() {
                    @Override
                    public void onSuccess(int code, String refreshedToken) {
                        Logger.d(Const.TAG, " doGetOrRefreshToken onSuccess() called with: code = [" + code + "]");
                        // User info is uploaded before the cache is updated, and the time is
                        // stamped only after the listener returns.
                        uploadUserInfo(refreshedToken);
                        lastToken = refreshedToken;
                        if (listener != null) {
                            listener.onTokenReceived(refreshedToken);
                        }
                        lastTokenTime = System.currentTimeMillis();
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(int code) {
                        Logger.w(Const.TAG, "doGetOrRefreshToken doLogout() called with: code = [" + code + "]");
                        if (listener != null) {
                            listener.onLogout(code);
                        }
                        Logger.d(Const.TAG, "LoginEvent LOG_OUT by refershToken: ");
                        // The account failure is broadcast as SelectEvent 2003 on the default
                        // EventBus before the cache is cleared.
                        EventBus.getDefault().post(new SelectEvent(2003));

                        clear();
                        latch.countDown();
                    }

                    @Override
                    public void onError(int errorCode) {
                        Logger.w(Const.TAG, "doGetOrRefreshToken onError() called with: errorCode = [" + errorCode + "]");
                        if (listener != null) {
                            listener.onTokenError(errorCode);
                        }
                        // Clearing on error leaves the token expired, so the next request tries a
                        // refresh again.
                        clear();
                        latch.countDown();
                    }
                });
                awaitLatch(latch);
            }
        } else {
            Logger.d(Const.TAG, "doGetOrRefreshToken with not fresh: ");
            // The cached token is delivered on the handler thread with no network call.
            listener.onTokenReceived(lastToken);
        }
    }

    /**
     * retryCount n allows up to n + 1 attempts. For example, 2 gives three calls. The listener
     * hears onTokenError only after the last one fails.
     */
    private void refreshWithRetry(final int retryCount, final TokenListener2 listener) {
        // Unlike getOrRefreshToken, an error is not passed to the listener until the retries run
        // out.
        Logger.d(Const.TAG, "doGetOrRefreshTokenWithRetry() called with: retryCount = [" + retryCount + "], listener = [" + listener + "]");
        final CountDownLatch latch = new CountDownLatch(1);
        if (isTokenExpired()) {
            if (application != null) {
                AccountManager.getInstance().refreshToken(application, new AccountManager.TokenCallback() {
                    @Override
                    public void onSuccess(int code, String refreshedToken) {
                        Logger.d(Const.TAG, "doGetOrRefreshTokenWithRetry onSuccess() called with: code = [" + code + "]");
                        uploadUserInfo(refreshedToken);
                        lastToken = refreshedToken;
                        if (listener != null) {
                            listener.onTokenReceived(refreshedToken);
                        }
                        lastTokenTime = System.currentTimeMillis();
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(int code) {
                        Logger.w(Const.TAG, "doGetOrRefreshTokenWithRetry doLogout() called with: code = [" + code + "]");
                        if (listener != null) {
                            listener.onLogout(code);
                        }
                        Logger.d(Const.TAG, "LoginEvent LOG_OUT by refresh token with retry: ");
                        EventBus.getDefault().post(new SelectEvent(2003));
                        clear();
                        latch.countDown();
                    }

                    @Override
                    public void onError(int errorCode) {
                        Logger.w(Const.TAG, "doGetOrRefreshTokenWithRetry onError() called with: errorCode = [" + errorCode + "]");
                        // Clearing first makes the recursive call see an expired token, so it
                        // requests a new one instead of returning the cache.
                        clear();
                        if (retryCount > 0) {
                            // The retry runs on whichever thread delivered onError and waits on
                            // its own latch there; this call's latch is counted down only by its
                            // own success, failure or final error.
                            refreshWithRetry(retryCount - 1, listener);
                        } else {
                            if (listener != null) {
                                listener.onTokenError(errorCode);
                            }
                            latch.countDown();
                        }
                    }
                });
                awaitLatch(latch);
            }
        } else {
            Logger.d(Const.TAG, "doGetOrRefreshTokenWithRetry with not fresh: ");
            listener.onTokenReceived(lastToken);
        }
    }

    /**
     * Skips the freshness check and always asks AccountManager when an Application is set.
     */
    private void doForceRefresh(final TokenListener2 listener) {
        final CountDownLatch latch = new CountDownLatch(1);
        if (application != null) {
            AccountManager.getInstance().refreshToken(application, new AccountManager.TokenCallback() {
                @Override
                public void onSuccess(int code, String refreshedToken) {
                    Logger.d(Const.TAG, "doForceRefreshToken onSuccess() called with: code = [" + code + "]");
                    uploadUserInfo(refreshedToken);
                    lastToken = refreshedToken;
                    if (listener != null) {
                        listener.onTokenReceived(refreshedToken);
                    }
                    lastTokenTime = System.currentTimeMillis();
                    latch.countDown();
                }

                @Override
                public void onFailure(int code) {
                    Logger.w(Const.TAG, "doForceRefreshToken doLogout() called with: code = [" + code + "]");
                    if (listener != null) {
                        listener.onLogout(code);
                    }
                    Logger.d(Const.TAG, "LoginEvent LOG_OUT by forceRefresh: ");
                    EventBus.getDefault().post(new SelectEvent(2003));
                    clear();
                    latch.countDown();
                }

                @Override
                public void onError(int errorCode) {
                    Logger.w(Const.TAG, "doForceRefreshToken onError() called with: errorCode = [" + errorCode + "]");
                    if (listener != null) {
                        Logger.d(Const.TAG, "doGetOrRefreshTokenWithRetry cancel time out error");
                        listener.onTokenError(errorCode);
                    }
                    clear();
                    latch.countDown();
                }
            });
            // Same 30-second wait as the other routines, so a forced refresh holds back later
            // queued requests.
            awaitLatch(latch);
        }
    }

    private void awaitLatch(CountDownLatch latch) {
        // A count of 0 means the callback already ran synchronously, so no wait is needed.
        if (latch != null && latch.getCount() > 0) {
            try {
                // The boolean result is ignored: after 30,000 ms the thread moves on, and a late
                // callback can still update the cache afterwards.
                latch.await(30000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private class RequestHandler extends Handler {
        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj != null) {
                switch (msg.what) {
                    // The retry count is read from arg1.
                    case Const.RETRY_REFRESH:
                        refreshWithRetry(msg.arg1, (TokenListener2) msg.obj);
                        break;
                    case Const.FORCE_REFRESH:
                        doForceRefresh((TokenListener2) msg.obj);
                        break;
                    case Const.GET_OR_REFRESH:
                    // Unknown codes are handled as a plain get-or-refresh.
                    default:
                        getOrRefreshToken((TokenListener2) msg.obj);
                        break;
                }
            } else {
                Logger.d(Const.TAG, "getTokenHandler : msg is null");
            }
        }
    }

    private interface Const {
        int GET_OR_REFRESH = 1;
        int RETRY_REFRESH = 2;
        int FORCE_REFRESH = 3;

        String TAG = "TokenManager";
    }

    /**
     * Per handled request, one of these is called: a token, an AccountManager failure (onLogout)
     * or an error.
     */
    public interface TokenListener2 {

        void onTokenReceived(String token);

        void onLogout(int errorCode);

        void onTokenError(int errorCode);

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface RefreshType {
    }


    /**
     * Missing user id or phone is sent as an empty string, so the upload object always has all
     * three keys.
     */
    private void uploadUserInfo(String token) {
        Logger.d(Const.TAG, "userUpload() called");
        JSONObject obj = new JSONObject();
        try {
            // userid is filled from the stored token preference and phone from the stored account
            // id.
            String userId = MmkvAccountPreferences.getInstance().getToken();
            String phone = MmkvAccountPreferences.getInstance().getAccountId();
            if (!TextUtils.isEmpty(userId)) {
                obj.put("userid", userId);
            } else {
                obj.put("userid", "");
            }
            if (!TextUtils.isEmpty(phone)) {
                obj.put("phone", phone);
            } else {
                obj.put("phone", "");
            }
            obj.put("token", token);

        } catch (JSONException e) {
            // The exception is only logged, and whatever was put into the object is still
            // uploaded.
            Logger.e(Const.TAG, e.getMessage(), e);

        }
        ClientInfoModel.getInstance().uploadUserInfo(obj);
    }


}
