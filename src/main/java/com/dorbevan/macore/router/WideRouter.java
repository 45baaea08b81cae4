/*
 * Lazily created singleton that forwards each request to the ILocalRouterAIDL of the process named
 * by its domain. mConnections records bindings made or pending and mLocalRouters the binders
 * delivered so far; both are guarded by this object's monitor. route binds on demand through
 * connectLocalRouter and waits up to ten seconds for onServiceConnected to wake it. It then calls
 * the remote router outside the lock. Failures at any step yield an error result rather than an
 * exception.
 */
package com.dorbevan.macore.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorbevan.macore.tools.LevelLog;

import java.util.HashMap;

/**
 * 广域路由: 按进程名绑定RouterRegistry登记的路由连接服务, 把请求转给目标进程的LocalRouter
 */
public class WideRouter {
    private static final String TAG = "WideRouter";
    public static final String PROCESS_NAME = "com.dorbevan.macore.widerouter";
    private static final long CONNECT_TIMEOUT = 10_000;
    private static WideRouter sInstance;

    private final Context mApplication;
    private final HashMap<String, ILocalRouterAIDL> mLocalRouters = new HashMap<>();
    private final HashMap<String, ServiceConnection> mConnections = new HashMap<>();

    private WideRouter(Context context) {
        mApplication = context.getApplicationContext();
    }

    public static synchronized WideRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WideRouter(context);
        }
        return sInstance;
    }

    private synchronized boolean connectLocalRouter(final String domain) {
        // A pending bind counts as connected, so repeated calls while waiting do not bind again.
        if (mConnections.containsKey(domain)) {
            return true;
        }
        Class<? extends LocalRouterConnectService> service = RouterRegistry.get(domain);
        // With no registered service, route stops waiting and returns an error result.
        if (service == null) {
            LevelLog.error(TAG, "no router service registered for " + domain);
            return false;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                synchronized (WideRouter.this) {
                    mLocalRouters.put(domain, ILocalRouterAIDL.Stub.asInterface(binder));
                    WideRouter.this.notifyAll();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (WideRouter.this) {
                    mLocalRouters.remove(domain);
                    // Unbinds only if this connection is still the recorded one;
                    // disconnectLocalRouter may already have removed and unbound it.
                    if (mConnections.get(domain) == this) {
                        mConnections.remove(domain);
                        mApplication.unbindService(this);
                    }
                }
            }
        };
        // A failed bind records nothing, so a later request tries again.
        if (!mApplication.bindService(new Intent(mApplication, service), connection, Context.BIND_AUTO_CREATE)) {
            return false;
        }
        mConnections.put(domain, connection);
        return true;
    }

    public synchronized boolean disconnectLocalRouter(String domain) {
        ServiceConnection connection = mConnections.remove(domain);
        // Clears the binder as well, so checkResponseAsync and route treat the process as unbound.
        mLocalRouters.remove(domain);
        if (connection == null) {
            return false;
        }
        mApplication.unbindService(connection);
        return true;
    }

    /**
     * Unbound or failing processes are reported as async, so the caller's LocalRouter runs the
     * request on its pool.
     */
    public synchronized boolean checkResponseAsync(String domain, RouterRequest request) {
        ILocalRouterAIDL localRouter = mLocalRouters.get(domain);
        if (localRouter == null) {
            return true;
        }
        try {
            return localRouter.checkResponseAsync(request);
        } catch (Exception e) {
            return true;
        }
    }

    public MaActionResult route(String domain, RouterRequest request) {
        ILocalRouterAIDL localRouter;
        synchronized (this) {
            long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT;
            // Loop ends when the binder arrives, the bind cannot be made, or the deadline passes;
            // wait releases the monitor so onServiceConnected can store the binder and notifyAll.
            while (!mLocalRouters.containsKey(domain) && connectLocalRouter(domain)
                    && System.currentTimeMillis() < deadline) {
                try {
                    wait(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    // Interruption ends the wait early; any binder already delivered is still
                    // used.
                    break;
                }
            }
            localRouter = mLocalRouters.get(domain);
        }
        try {
            if (localRouter != null) {
                // The remote call runs outside the lock, so a slow action in one process does not
                // block routing to others.
                return localRouter.route(request);
            }
        } catch (Exception e) {
            LevelLog.error(TAG, "route to " + domain + " fail: " + e);
        }
        return new MaActionResult.Builder<>().asError();
    }
}
