/*
 * Client for a remote location manager. Each AILocationListener is wrapped in a Receiver Binder
 * stub that is kept in a map and reused. Registration and removal go through runOrQueue, which
 * runs the action now when connected and always queues it. On every fix, Receivers update the
 * shared lastLocation and lastNetworkLocation fields before passing the fix on. queryLocation
 * reads that cache first and asks the service only while the cache is empty.
 */
package com.dorbevan.framework.service.location;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.AILocationListener;
import com.dorbevan.ailbs.location.IAILocationManager;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.PendingAction;
import com.dorbevan.framework.service.ServiceConnectionCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定位服务的客户端: 绑定AILocationService, 本地的AILocationListener作为远程接收器注册,
 * 并记住最近一次定位(lbs为网络定位).
 */
public class LocationService extends HFService {
    private static final String TAG = "LocationService";

    private IAILocationManager locationManager;
    /**
     * Keeping one Receiver per listener means the remote sees the same Binder object for repeated
     * registrations, and removeReceiver gets the object that was registered.
     */
    private final Map<AILocationListener, Receiver> receivers = new ConcurrentHashMap<>();
    /**
     * Written by Receiver callbacks and read by callers, which can be on different threads.
     */
    protected volatile AILocation lastLocation;
    protected volatile AILocation lastNetworkLocation;

    private final ServiceConnectionCallback connection = new ServiceConnectionCallback() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locationManager = IAILocationManager.IAILocationManagerStub.asInterface(service);
            try {
                // init is sent once per connection; if it throws, the manager stays set and later
                // calls still go through it.
                locationManager.init();
            } catch (RemoteException e) {
                Logger.e(TAG, "init exception ", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationManager = null;
        }
    };

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFLocationService;
    }

    @Override
    public void bind(Context context) {
        bindRemoteService(context, "com.dorbevan.lite", "com.dorbevan.ailbs.location.AILocationService", connection);
    }

    @Override
    public void unbind(Context context) {
        unbindRemoteService(context);
        locationManager = null;
        release();
    }

    public void requestLocationUpdates(final String provider, AILocationListener listener) {
        // A second request for the same listener, for example with another provider, reuses its
        // Receiver.
        Receiver receiver = receivers.get(listener);
        if (receiver == null) {
            receiver = new Receiver(listener);
            receivers.put(listener, receiver);
        }
        final Receiver target = receiver;
        PendingAction action = new PendingAction() {
            @Override
            public void run() {
                try {
                    if (locationManager != null) {
                        locationManager.createReceiver(provider, target);
                    }
                } catch (RemoteException e) {
                    Logger.e(TAG, "createReceiver exception ", e);
                }
            }
        };
        runOrQueue(action, listener);
    }

    public void removeLocationUpdates(AILocationListener listener) {
        // The map entry is removed before anything is queued, so a listener that was never
        // registered returns without any action.
        final Receiver receiver = receivers.remove(listener);
        if (receiver == null) {
            return;
        }
        PendingAction action = new PendingAction() {
            @Override
            public void run() {
                try {
                    if (locationManager != null) {
                        locationManager.removeReceiver(receiver);
                    }
                } catch (RemoteException e) {
                    Logger.e(TAG, "removeReceiver exception ", e);
                }
            }
        };
        runOrQueue(action, listener);
    }

    /**
     * 同一监听的注册与移除共用一个key, 重连后只重放最后一次
     */
    private void runOrQueue(PendingAction action, AILocationListener listener) {
        // Keys use the identity hash, for example LocationService_12345, so two equal but distinct
        // listener objects get separate keys even though the receivers map treats them as one.
        action.setKey(TAG + "_" + System.identityHashCode(listener));
        action.setType(PendingAction.PendingActionType.Replace);
        if (locationManager != null) {
            action.run();
        }
        addPendingAction(action);
    }

    /**
     * 最近一次定位, 还没有收到时向服务查询
     */
    protected AILocation queryLocation() {
        AILocation location = lastLocation;
        // A cached fix wins however old it is. The remote is asked only when nothing has arrived
        // yet, and a RemoteException then yields null.
        if (location == null && locationManager != null) {
            try {
                location = locationManager.getLastLocation();
            } catch (RemoteException e) {
                Logger.e(TAG, "getLastLocation exception ", e);
            }
        }
        return location;
    }

    /**
     * One exists per listener; the service calls into it, and it forwards fix, status and error to
     * the wrapped listener.
     */
    private class Receiver extends com.dorbevan.ailbs.location.listener.AILocationListener.Stub {
        private final AILocationListener listener;

        Receiver(AILocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocation(AILocation location) {
            // A null fix is still forwarded but never clears the cache; only fixes whose provider
            // is exactly "lbs" also update the network copy.
            if (location != null) {
                lastLocation = location;
                if ("lbs".equals(location.getProvider())) {
                    lastNetworkLocation = location;
                }
            }
            listener.onLocation(location);
        }

        @Override
        public void onStatus(int status) {
            // The integer status is handed on as the satellite count.
            listener.onSatelliteCountChanged(status);
        }

        @Override
        public void onError(int error) {
            listener.onError(error);
        }
    }
}
