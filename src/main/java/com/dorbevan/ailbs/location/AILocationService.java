/*
 * Hosts the location manager that clients bind to, and turns each client listener into a
 * LocationReceiver. Depending on ExtraLocationUtil.enabled, that receiver is registered either
 * with ExtraLocationUtil or with LocationProvider. Registration, removal, init and destroy are
 * posted to the service handler, so they run after the binder call returns and in the order
 * posted. Provider checks and last-location reads run directly on the calling binder thread.
 * Receivers are kept in the base service's table keyed by the client's binder, which is how later
 * removal, binder death and the destroy check find them.
 */
package com.dorbevan.ailbs.location;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.ailbs.R;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.navigation.route.ExtraLocationUtil;

public class AILocationService extends BaseRemoteService {
    private static final String TAG = "AILocationService";

    // Listener registered with LocationProvider while the extra location source was disabled
    private static com.dorbevan.ailbs.location.listener.AILocationListener pendingListener;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG,"onCreate()", LogLevel.RELEASE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG,"onDestroy()", LogLevel.RELEASE);
    }

    /*
         * (non-Javadoc)
         * @see android.app.Service#onBind(android.content.Intent)
         */
    @Override
    public IBinder onBind(Intent paramIntent) {
        // Each bind gets a new binder, but all of them share the service's receiver table and the
        // LocationProvider singleton.
        return new LocationManagerBinder();
    }

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_launcher;
    }

    private class LocationManagerBinder extends IAILocationManager.IAILocationManagerStub {

        public LocationManagerBinder() {
            Logger.i(TAG, "IAILocationManagerBind() " + this);
        }

        @Override
        public void init() {
            // Only creates the LocationProvider singleton; later getInstance calls reuse it until
            // destroy clears it.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    //初始化LocationProvider
                    LocationProvider.getInstance(context);
                }
            });
        }

        @Override
        public void createReceiver(final String provider, final com.dorbevan.ailbs.location.listener.AILocationListener locationListener) {
            // The client returns before the receiver exists. A removeReceiver posted later still
            // runs after this registration, because posts run in order.
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    createReceiverIfNotExist(provider, locationListener);
                }
            });
        }

        @Override
        public void removeReceiver(final com.dorbevan.ailbs.location.listener.AILocationListener locationListener) {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    AILocationService.this.removeReceiver(locationListener);
                }
            });
        }

        @Override
        public boolean isProviderEnabled(String provider) {
            // Runs on the binder thread without posting, so it creates the LocationProvider here
            // if init has not run yet.
            return LocationProvider.getInstance(context).isEnabled(provider);
        }

        @Override
        public AILocation getLastLocation() {
            return LocationProvider.getInstance(context).getLastLocation();
        }

        @Override
        public void destroy() {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    //检查所有的接受器都已经移除才进行销毁操作
                    if (hasNoRemoteReceivers()) {
                        // Providers are torn down only when the receiver table is empty; otherwise
                        // the request is dropped and not retried.
                        LocationProvider.getInstance(context).destroy();
                    } else {
                        Logger.w(TAG, "has receivers, cann't destroy", LogLevel.RELEASE);
                    }
                }
            });
        }
    }

    private void removeReceiver(com.dorbevan.ailbs.location.listener.AILocationListener locationListener) {
        // Receivers are looked up by the listener's binder, so a different proxy object for the
        // same client binder still finds its receiver.
        IBinder binder = locationListener.asBinder();
        RemoteReceiver receiver = getRemoteReceiver(binder);
        if (receiver != null && receiver instanceof LocationReceiver) {
            // A receiver is removed from ExtraLocationUtil only when the extra source is on and no
            // listener is pending; while pendingListener is set, removal goes to LocationProvider.
            if (ExtraLocationUtil.enabled&&pendingListener==null){
                ExtraLocationUtil.getInstance().removeGpsLogLocation((LocationReceiver) receiver);
            }else{
                LocationProvider.getInstance(context).removeListener((LocationReceiver) receiver);
            }
            // The table entry is dropped only after the receiver is unregistered from its source.
            // The destroy check therefore sees the receiver gone only once the source no longer
            // calls it.
            super.removeRemoteReceiver(binder, receiver);
            onRemoteReceiversChanged();
            Logger.i(TAG, "removeReceiver, binder:" + binder, LogLevel.RELEASE);
        } else {
            Logger.i(TAG, "removeReceiver failed, binder:" + binder, LogLevel.RELEASE);
        }
    }

    private RemoteReceiver createReceiverIfNotExist(String provider, com.dorbevan.ailbs.location.listener.AILocationListener locationListener) {
        // A second createReceiver for the same binder keeps the existing receiver and ignores the
        // new provider name.
        IBinder binder = locationListener.asBinder();
        RemoteReceiver receiver = getRemoteReceiver(binder);
        if (receiver == null) {
            receiver = new LocationReceiver(locationListener);
            super.addRemoteReceiver(binder, receiver);
            if (ExtraLocationUtil.enabled){
                if (pendingListener!=null){
                    // removeReceiver runs before pendingListener is cleared. While it is still
                    // set, the earlier listener is taken off LocationProvider rather than
                    // ExtraLocationUtil, and it is also dropped from the receiver table.
                    removeReceiver(pendingListener);
                    pendingListener =null;
                }
                ExtraLocationUtil.getInstance().requestGpsLogLocation((LocationReceiver) receiver);
            }else{
                // Only the most recent listener registered on this path is remembered; an earlier
                // pending one is overwritten.
                this.pendingListener = locationListener;
                LocationProvider.getInstance(context).addListener(provider, (LocationReceiver) receiver);
            }
            onRemoteReceiversChanged();
            Logger.i(TAG, "createReceiverIfNotExist, provider:" + provider + " , locationListener:" + locationListener + " ,binder:" + binder);
        }
        return receiver;
    }

    /**
     * 位置监听接收器
     */
    private final class LocationReceiver implements RemoteReceiver, AILocationListener {

        /**
         * The client listener that each callback is forwarded to. A RemoteException from the
         * client is printed and swallowed, so it is not thrown back into the source that delivered
         * the callback.
         */
        private com.dorbevan.ailbs.location.listener.AILocationListener listener;

        public LocationReceiver(com.dorbevan.ailbs.location.listener.AILocationListener locationListener) {
            this.listener = locationListener;
        }

        @Override
        public void onLocation(AILocation location) {
            try {
                if (listener != null)
                    listener.onLocation(location);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int statusCode) {
            try {
                if (listener != null)
                    listener.onError(statusCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSatelliteCountChanged(int status) {
            try {
                // The satellite-count callback reaches the client as onStatus.
                if (listener != null)
                    listener.onStatus(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void binderDied() {
            if (listener != null) {
                IBinder binder = listener.asBinder();
                Logger.w(TAG, "binderDied, listener:" + listener + " ,binder:" + binder, LogLevel.RELEASE);
                // Calls removeReceiver directly rather than posting it to the handler.
                AILocationService.this.removeReceiver(listener);
            }
        }
    }
}
