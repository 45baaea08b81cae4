/*
 * Base for the framework's service clients, with a fixed lifecycle. create stores the application
 * context and runs onCreate, then start, which runs onStart and then bind. destroy runs stop,
 * which runs unbind and then onStop, and finally onDestroy. Subclasses override the hooks, all
 * empty here, and may connect to a component in another package through bindRemoteService. Calls
 * queued before the connection exists are kept in a synchronized list and replayed when it comes
 * up.
 */
package com.dorbevan.framework.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dorbevan.aibase.common.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 框架服务的客户端基类: 由ServiceManager/HudSystem按名称创建并管理生命周期,
 * 子类在其中绑定各进程的远程服务, 连接前后的调用以PendingAction排队, 连接后重放.
 */
public abstract class HFService {
    private static final String TAG = "HFService";

    /**
     * Keys of the service managers' maps; a name that a manager maps to no class cannot be created
     * by that manager.
     */
    public enum HFServiceName {
        HFLocationService, HFQueryService, HFRouteService, HFEDogService, HFLogService, HFDataService,
        HFBeepPlayerService, HFPageAnalyseService, HFMusicPlayService, HFMusicQueryService,
        HFBluetoothExtService, HFPopMsgService, HFSequentialQueueService, HFFotaService,
        HFTirePressureService, HFShineLightService, HFCvbsCameraService
    }

    protected Context mHostContext;
    protected Context context;
    /**
     * Posts work to the main thread, whichever thread created the service.
     */
    protected Handler innerHandler = new Handler(Looper.getMainLooper());

    /**
     * Guarded by this object's monitor; it is read only by copying it under the same lock.
     */
    private final List<PendingAction> pendingActions = new ArrayList<>();
    private ServiceConnection remoteConnection;

    /**
     * getServiceName and getName each call the other, so a subclass overrides at least one of them
     * to end the chain; otherwise either call recurses until StackOverflowError.
     */
    public HFServiceName getServiceName() {
        return getName();
    }

    public HFServiceName getName() {
        return getServiceName();
    }

    /**
     * 创建服务: onCreate, 然后start
     */
    public void create(Context context) {
        // Both context fields hold the application context, while the hooks below receive the
        // context exactly as it was passed.
        mHostContext = context.getApplicationContext();
        this.context = mHostContext;
        onCreate(context);
        start(context);
    }

    public void onCreate(Context context) {
    }

    public void start(Context context) {
        onStart(context);
        bind(context);
    }

    public void onStart(Context context) {
    }

    public void bind(Context context) {
    }

    /**
     * 销毁服务: stop, 然后onDestroy
     */
    public void destroy(Context context) {
        stop(context);
        onDestroy(context);
    }

    public void stop(Context context) {
        unbind(context);
        onStop(context);
    }

    public void onStop(Context context) {
    }

    public void unbind(Context context) {
    }

    public void onDestroy(Context context) {
    }

    /**
     * 绑定远程服务, 连接成功后先回调callback, 再重放排队的调用
     */
    public boolean bindRemoteService(Context context, String pkg, String cls, final HFServiceCallback callback) {
        // Each call replaces the stored connection, so unbindRemoteService only unbinds the most
        // recent one.
        remoteConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onServiceConnected(name, service);
                runPendingActions();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onServiceDisconnected(name);
            }
        };
        Intent intent = new Intent().setComponent(new ComponentName(pkg, cls));
        // BIND_AUTO_CREATE starts the target if needed. A false result means the binding failed,
        // though the connection object is still stored.
        boolean ret = context.bindService(intent, remoteConnection, Context.BIND_AUTO_CREATE);
        Logger.d(TAG, "bind " + cls + " ret:" + ret);
        return ret;
    }

    public boolean bindService(Context context, String pkg, String cls, HFServiceCallback callback) {
        return bindRemoteService(context, pkg, cls, callback);
    }

    public void unbindRemoteService(Context context) {
        if (remoteConnection != null) {
            // Clearing the field makes a second call a no-op instead of unbinding the same
            // connection twice, which Android rejects with IllegalArgumentException.
            context.unbindService(remoteConnection);
            remoteConnection = null;
        }
    }

    public void unbindService(Context context) {
        unbindRemoteService(context);
    }

    /**
     * onServiceStopped, release and releaseService only drop queued actions; none of them unbinds.
     */
    public void onServiceStopped() {
        clearActions();
    }

    public void release() {
        clearActions();
    }

    public void releaseService() {
        clearActions();
    }

    public synchronized void addPendingAction(PendingAction action) {
        // For a Replace action with a key, every queued action with an equal key is removed first
        // and the new one is appended at the end. Example: queue [A(k1), B(k2)] plus Replace C(k1)
        // gives [B, C]. Any other action, or one with a null key, is appended without removing
        // anything.
        if (action.getType() == PendingAction.PendingActionType.Replace && action.getKey() != null) {
            Iterator<PendingAction> it = pendingActions.iterator();
            while (it.hasNext()) {
                if (action.getKey().equals(it.next().getKey())) {
                    it.remove();
                }
            }
        }
        pendingActions.add(action);
    }

    public void enqueueAction(PendingAction action) {
        addPendingAction(action);
    }

    public synchronized void clearActions() {
        pendingActions.clear();
    }

    public void clearPendingActions() {
        clearActions();
    }

    /**
     * Runs on each connection. The list is copied under the lock and run outside it, so an action
     * may call addPendingAction without disturbing the loop, and new actions wait for the next
     * connection. The queue is not cleared here, so actions run again on every later connection
     * until clearActions; a failing action is logged and the rest still run.
     */
    private void runPendingActions() {
        List<PendingAction> actions;
        synchronized (this) {
            actions = new ArrayList<>(pendingActions);
        }
        for (PendingAction action : actions) {
            try {
                action.run();
            } catch (Exception e) {
                Logger.e(TAG, "pending action fail: " + e);
            }
        }
    }
}
