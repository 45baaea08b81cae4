/*
 * Runs the electronic-dog service as a bound remote service: onBind hands out an EDogBinder whose
 * calls start, configure, listen to and tear down one EDogManager. Every binder call is posted to
 * the service handler, and all except start do nothing while no engine exists. Each remote
 * listener is wrapped in an EDogReceiver keyed by its binder, and registered both in the base
 * service's receiver table and with the engine, which pushes text, events and tips back through
 * it. Receivers leave on removeListener or when the client's binder dies, and reset releases the
 * engine only once none remain.
 */
package com.dorbevan.ailbs.edog;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.ailbs.R;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.edog.EDogEventInfo;

/**
 * 电子狗与安全提示服务。
 */
public class AIEDogService extends BaseRemoteService {


    /**
     * Replaced on every onBind, so onDestroy resets only the binder created last.
     */
    private EDogBinder binder = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("AIEDogService", "onCreate()", LogLevel.RELEASE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (binder != null) {
                binder.reset();
                binder = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Logger.i("AIEDogService", "onDestroy()", LogLevel.RELEASE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        binder = new EDogBinder();
        return binder;
    }

    @Override
    public int getTitleRes() {
        return R.string.aiedog;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }

    /**
     * Looks up the receiver by the listener's binder and does nothing unless it is an
     * EDogReceiver. It is dropped from the service's table and detached from the given engine
     * before onReceiversChanged runs.
     */
    private void removeReceiver(EDogManager engine, com.dorbevan.ailbs.edog.listener.EDogListener listener) {
        IBinder iBinder = listener.asBinder();
        RemoteReceiver receiver = getReceiver(iBinder);
        if (receiver != null && receiver instanceof EDogReceiver) {
            super.removeRemoteReceiver(iBinder, receiver);
            //电子狗清理
            engine.removeListener((EDogReceiver) receiver);
            onReceiversChanged();
            Logger.i("AIEDogService", "removeReceiver, listener:" + listener + " ,binder:" + iBinder, LogLevel.RELEASE);
        }
    }

    /**
     * Returns the receiver already stored for this listener's binder when it belongs to the
     * current engine. A repeated addListener from the same client therefore registers only once;
     * otherwise a new receiver is built and registered with both the service and the engine.
     */
    private RemoteReceiver createReceiverIfNotExist(EDogManager engine, com.dorbevan.ailbs.edog.listener.EDogListener listener) {
        IBinder iBinder = listener.asBinder();
        RemoteReceiver receiver = getReceiver(iBinder);
        // A receiver left from an engine that clearListener released is replaced.
        if (receiver instanceof EDogReceiver && ((EDogReceiver) receiver).manager != engine) {
            // Only the service's table entry is removed here; the old engine gets no
            // removeListener call.
            super.removeRemoteReceiver(iBinder, receiver);
            receiver = null;
        }
        // Also true after the replacement above, so the listener is rebuilt and registered for the
        // new engine.
        if (receiver == null) {
            receiver = new EDogReceiver(engine, listener);
            super.addRemoteReceiver(iBinder, receiver);
            //电子狗初始化
            engine.addListener((EDogReceiver) receiver);
            onReceiversChanged();
            Logger.i("AIEDogService", "createReceiverIfNotExist, binder:" + iBinder, LogLevel.RELEASE);
        }

        return receiver;
    }

    /**
     * Each IPC method posts a Runnable to the service handler, and the engine field is read and
     * written only inside those Runnables. Creation, use and release therefore run in posting
     * order on the handler's thread.
     */
    private class EDogBinder extends IEDogManager.Stub {

        /**
         * Null until start's Runnable runs, and null again after clearListener or a successful
         * reset; the other calls are no-ops meanwhile.
         */
        private EDogManager engine;

        public EDogBinder() {
            Logger.i("AIEDogService", "IEDogManagerBind() " + this, LogLevel.RELEASE);
        }

        @Override
        public void start() {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // Repeated start calls keep the existing engine.
                    if (engine == null) {
                        engine = new EDogManager(context);
                        engine.initialize();
                        Logger.i("AIEDogService", "init", LogLevel.RELEASE);
                    }
                }
            });
        }

        @Override
        public void stop() {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (engine != null) {
                        // Unlike clearListener and reset, this keeps the engine object, so later
                        // calls still reach it.
                        engine.legacyReset();
                        Logger.i("AIEDogService", "openEDogService", LogLevel.RELEASE);
                    }
                }
            });
        }

        @Override
        public void setEnabled(final boolean enabled) throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (engine != null) {
                        engine.setEnabled(enabled);
                        Logger.i("AIEDogService", "setTrafficEDogState: " + enabled, LogLevel.RELEASE);
                    }
                }
            });
        }

        @Override
        public void setScanning(final boolean scanning) throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (engine != null) {
                        engine.setScanning(scanning);
                        Logger.i("AIEDogService", "setCameraEDogState: " + scanning, LogLevel.RELEASE);
                    }
                }
            });
        }

        @Override
        public void addListener(final com.dorbevan.ailbs.edog.listener.EDogListener aiListener) throws RemoteException {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (engine != null) {
                        // Because posts run in order, an addListener sent after start finds the
                        // engine. One sent before any start is ignored, not queued.
                        createReceiverIfNotExist(engine, aiListener);
                    }
                }
            });
        }

        @Override
        public void removeListener(final com.dorbevan.ailbs.edog.listener.EDogListener aiListener) throws RemoteException {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (engine != null) {
                        removeReceiver(engine, aiListener);
                    }
                }
            });
        }

        @Override
        public void clearListener() {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // This releases and drops the engine but leaves the service's receivers
                    // registered.
                    if (engine != null) {
                        Logger.i("AIEDogService", "closeEDogService", LogLevel.RELEASE);
                        // A later start builds a new engine, and createReceiverIfNotExist then
                        // replaces receivers that still point at this one.
                        engine.release();
                        engine = null;
                    }
                }
            });
        }

        @Override
        public void reset() throws RemoteException {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (engine != null) {
                        // While any receiver is registered, the engine survives. Clients must
                        // remove their listeners, or their binders must die, before reset can
                        // release it.
                        if (hasNoReceivers()) {
                            // Listeners are detached from the engine before it is released.
                            engine.clearListeners();
                            engine.release();
                            engine = null;
                            Logger.i("AIEDogService", "destroy", LogLevel.RELEASE);
                        } else {
                            Logger.w("AIEDogService", "has receivers, cann't destroy", LogLevel.RELEASE);
                        }
                    }
                }
            });
        }
    }


    /**
     * Bridges one remote listener to the engine: it is the engine-side EDogListener and the
     * service's RemoteReceiver for that listener's binder. It remembers which engine it was
     * registered with.
     */
    private final class EDogReceiver implements RemoteReceiver, EDogListener {

        /**
         * Compared with the live engine in createReceiverIfNotExist, and passed to removeReceiver
         * when the client's binder dies.
         */
        private EDogManager manager;
        private com.dorbevan.ailbs.edog.listener.EDogListener listener;

        public EDogReceiver(EDogManager manager, com.dorbevan.ailbs.edog.listener.EDogListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocation(AILocation location) {
        }

        @Override
        public void onEDogText(String text) {
            // A failed remote call is logged and caught here, so it never reaches the engine code
            // that invoked the callback.
            try {
                if (listener != null) {
                    listener.onNotify(text);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.e("AIEDogService", "RemoteException onEDogText text:" + text, e.getCause(), LogLevel.RELEASE);
            }
        }

        @Override
        public void onEDogEvent(EDogEventInfo eDogEventInfo) {
            try {
                if (listener != null) {
                    listener.onEvent(eDogEventInfo);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.e("AIEDogService", "RemoteException onEDogEvent text:" + eDogEventInfo, e.getCause(), LogLevel.RELEASE);
            }
        }

        @Override
        public void onTip() {
            try {
                if (listener != null) {
                    // The engine's tip callback reaches the client as onClear.
                    listener.onClear();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Logger.e("AIEDogService", "RemoteException onTip", e.getCause(), LogLevel.RELEASE);
            }
        }

        @Override
        public void binderDied() {
            // This removal runs directly rather than being posted to the handler. It uses the
            // engine stored at registration, which may no longer be the binder's current engine.
            if (listener != null) {
                IBinder iBinder = listener.asBinder();
                Logger.w("AIEDogService", "binderDied, listener:" + listener + " ,binder:" + iBinder, LogLevel.RELEASE);
                removeReceiver(manager, listener);
            }
        }
    }
}
