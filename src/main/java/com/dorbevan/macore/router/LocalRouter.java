/*
 * Routes each request by its domain: a domain equal to this router's process name runs the
 * matching MaAction here, and any other is forwarded over the IWideRouterAIDL binder. One router
 * is cached per process name, and its tables are filled once, by reflection on the REGISTRY class.
 * The binder is guarded by this object's monitor: connectWideRouter starts the bind, the callbacks
 * set the binder and wake waiters, and routeNow waits for it. route picks the caller thread or the
 * pool through isAsync and publishes the outcome through an AsyncSubject.
 */
package com.dorbevan.macore.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.MaProvider;
import com.dorbevan.macore.tools.LevelLog;
import com.dorbevan.macore.tools.ProcessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * 进程内路由: 本进程的请求直接交给登记的MaProvider/MaAction, 其他进程的请求经广域路由转发
 */
public class LocalRouter {
    private static final String TAG = "LocalRouter";
    /**
     * 由@Provider/@Action生成的登记表, 按进程名登记provider, 按 "进程名_provider" 登记action
     */
    private static final String REGISTRY = "com.dorbevan.registry.RegistrarHub";
    /**
     * Milliseconds routeNow waits for the wide router binder before dropping the request with an
     * error result.
     */
    private static final long WIDE_ROUTER_TIMEOUT = 10_000;
    private static final HashMap<String, LocalRouter> sInstances = new HashMap<>();

    private final Context mApplication;
    private final String mProcessName;
    /**
     * Provider objects keyed by process name; findAction casts each entry to MaProvider.
     */
    private final HashMap<String, ArrayList<Object>> mProviders = new HashMap<>();
    /**
     * Action objects keyed by process name, underscore, provider name; e.g. process "main" with
     * provider "player" gives the key "main_player". Entries are cast to MaAction.
     */
    private final HashMap<String, ArrayList<Object>> mActions = new HashMap<>();
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();
    private volatile IWideRouterAIDL mWideRouterAIDL;
    /**
     * True while a bind is pending or after a disconnect; it keeps connectWideRouter from binding
     * a second time.
     */
    private boolean mConnecting;

    private final ServiceConnection mWideRouterConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (LocalRouter.this) {
                mWideRouterAIDL = IWideRouterAIDL.Stub.asInterface(service);
                mConnecting = false;
                LocalRouter.this.notifyAll();
            }
            LevelLog.info(TAG, mProcessName + " wide router connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (LocalRouter.this) {
                mWideRouterAIDL = null;
                // The binding stays registered and the system may deliver onServiceConnected
                // again, so it counts as pending and waiters keep waiting until their deadline.
                mConnecting = true;
            }
            LevelLog.info(TAG, mProcessName + " wide router disconnected");
        }
    };

    private LocalRouter(Context context, String processName) {
        mApplication = context.getApplicationContext();
        mProcessName = processName;
        try {
            // registerAll fills the two maps in place; if it cannot be called, they stay empty and
            // findAction returns null for every request.
            Class.forName(REGISTRY).getMethod("registerAll", HashMap.class, HashMap.class)
                    .invoke(null, mProviders, mActions);
        } catch (Exception e) {
            LevelLog.error(TAG, "load " + REGISTRY + " fail: " + e);
        }
    }

    public static LocalRouter getInstance(Context context) {
        return getInstance(context, ProcessUtil.getProcessName(context.getApplicationContext(), ProcessUtil.getMyPid()));
    }

    /**
     * 每个进程一个路由, 只执行登记给该进程的provider/action
     */
    public static synchronized LocalRouter getInstance(Context context, String processName) {
        // The class lock makes concurrent first calls for one process share a single router; a
        // later context for the same name is ignored.
        LocalRouter router = sInstances.get(processName);
        if (router == null) {
            router = new LocalRouter(context, processName);
            sInstances.put(processName, router);
        }
        return router;
    }

    public static LocalRouter get(Context context) {
        return getInstance(context);
    }

    public static LocalRouter with(Context context) {
        return getInstance(context);
    }

    public String getProcessName() {
        return mProcessName;
    }

    public synchronized void connectWideRouter() {
        if (mWideRouterAIDL != null || mConnecting) {
            return;
        }
        Intent intent = new Intent(mApplication, WideRouterConnectService.class);
        // bindService returns false when the service cannot be bound; mConnecting then stays
        // false, so the next call tries again.
        mConnecting = mApplication.bindService(intent, mWideRouterConnection, Context.BIND_AUTO_CREATE);
        LevelLog.info(TAG, mProcessName + " bind wide router: " + mConnecting);
    }

    public synchronized void disconnectWideRouter() {
        // Unbinding a connection that was never bound would throw, so the method returns when
        // there is neither a binder nor a pending bind.
        if (mWideRouterAIDL == null && !mConnecting) {
            return;
        }
        mApplication.unbindService(mWideRouterConnection);
        mWideRouterAIDL = null;
        mConnecting = false;
    }

    public boolean isWideRouterConnected() {
        return mWideRouterAIDL != null;
    }

    /**
     * 停止本进程的路由连接服务: 广域路由在线时由它解绑, 否则直接停止服务
     */
    public void stopConnectService(Class<? extends LocalRouterConnectService> service) {
        IWideRouterAIDL wideRouter = mWideRouterAIDL;
        try {
            // stopRouter returns false when the wide router holds no binding for this process;
            // that case and a failed call both fall through to stopService.
            if (wideRouter != null && wideRouter.stopRouter(mProcessName)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mApplication.stopService(new Intent(mApplication, service));
    }

    /**
     * 发起请求. 同步MA在调用线程执行, 异步MA和跨进程等待广域路由连接的请求在线程池执行;
     * 返回的Observable在执行结束时发出结果, 未订阅时请求同样执行.
     */
    public Observable<MaActionResult> route(Context context, final RouterRequest request) {
        // AsyncSubject replays its last value and completion to late subscribers, so a request
        // finished synchronously before subscribe still delivers.
        final AsyncSubject<MaActionResult> result = AsyncSubject.create();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    result.onNext(routeNow(request));
                    result.onComplete();
                } catch (Exception e) {
                    LevelLog.error(TAG, "route fail: " + request + ", " + e);
                    result.onError(e);
                }
            }
        };
        if (isAsync(request)) {
            mThreadPool.execute(task);
        } else {
            task.run();
        }
        return result;
    }

    public Observable<MaActionResult> rxRoute(Context context, RouterRequest request) {
        return route(context, request);
    }

    public Observable<MaActionResult> dispatch(Context context, RouterRequest request) {
        return route(context, request);
    }

    public Observable<MaActionResult> navigate(Context context, RouterRequest request) {
        return route(context, request);
    }

    /**
     * Local requests ask the MaAction. For remote ones, a missing binder or a failing query counts
     * as async, so any wait for the binding happens on the pool.
     */
    private boolean isAsync(RouterRequest request) {
        if (TextUtils.equals(request.getDomain(), mProcessName)) {
            return answerWiderAsync(request);
        }
        IWideRouterAIDL wideRouter = mWideRouterAIDL;
        if (wideRouter == null) {
            return true;
        }
        try {
            return wideRouter.checkResponseAsync(request.getDomain(), request);
        } catch (Exception e) {
            return true;
        }
    }

    private MaActionResult routeNow(RouterRequest request) throws Exception {
        if (TextUtils.equals(request.getDomain(), mProcessName)) {
            return localRoute(request);
        }
        IWideRouterAIDL wideRouter;
        synchronized (this) {
            // The wait below releases this monitor, letting onServiceConnected take it to store
            // the binder.
            connectWideRouter();
            long deadline = System.currentTimeMillis() + WIDE_ROUTER_TIMEOUT;
            // Stops when the binder arrives, no bind is pending, or the deadline passes. With 3000
            // ms left, the wait is capped at 3000; Math.max keeps it at least 1 because wait(0)
            // would block without limit.
            while (mWideRouterAIDL == null && mConnecting && System.currentTimeMillis() < deadline) {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
            wideRouter = mWideRouterAIDL;
        }
        if (wideRouter == null) {
            LevelLog.error(TAG, "wide router not connected, drop " + request);
            // Returns an error result, not an exception, so subscribers receive onNext with
            // CODE_ERROR.
            return new MaActionResult.Builder<>().asError();
        }
        // Called after leaving the lock, so a slow remote action does not hold up other routing or
        // the connection callbacks.
        return wideRouter.route(request.getDomain(), request);
    }

    /**
     * 本进程请求是否由异步MA处理
     */
    @SuppressWarnings("unchecked")
    public boolean answerWiderAsync(RouterRequest request) {
        // No matching action means synchronous, so unknown local requests fail on the caller
        // thread.
        MaAction action = findAction(request);
        return action != null && action.isAsync(mApplication, request);
    }

    /**
     * 在本进程执行请求, 找不到provider/action或MA不能处理时返回错误结果
     */
    @SuppressWarnings("unchecked")
    public MaActionResult localRoute(RouterRequest request) {
        MaAction action = findAction(request);
        if (action == null || !action.canHandle(mApplication, request)) {
            LevelLog.error(TAG, "no action for " + request);
            return new MaActionResult.Builder<>().asError();
        }
        LevelLog.debug(TAG, "route " + request.getProvider() + "/" + action.getName() + " in " + mProcessName);
        return action.invoke(mApplication, request);
    }

    private MaAction findAction(RouterRequest request) {
        boolean registered = false;
        // The provider must be registered for this process; the loop checks every entry instead of
        // stopping at the first match.
        ArrayList<Object> providers = mProviders.get(mProcessName);
        if (providers != null) {
            for (Object provider : providers) {
                registered |= TextUtils.equals(((MaProvider) provider).providerName(), request.getProvider());
            }
        }
        ArrayList<Object> actions = mActions.get(mProcessName + "_" + request.getProvider());
        if (!registered || actions == null) {
            return null;
        }
        // Returns the first action whose name equals the request's action; TextUtils.equals also
        // treats two nulls as equal.
        for (Object action : actions) {
            if (TextUtils.equals(((MaAction) action).getName(), request.getAction())) {
                return (MaAction) action;
            }
        }
        return null;
    }
}
