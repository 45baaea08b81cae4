/*
 * Wraps a remote IBluetoothService reached over a binder. create binds the component named by
 * PKG_NAME and CLS_NAME through the inherited bindService with serviceCallback, whose
 * onServiceConnected stores the proxy, links mDeathRecipient, notifies connection listeners and
 * re-registers every remembered callback. Each forwarding method reads the volatile proxy, does
 * nothing while it is null and prints rather than rethrows a RemoteException, so calls before
 * connection or after a death are silently dropped. create must run before any method that touches
 * the two lists, and destroy sets them back to null. Two helpers switch audio between speaker and
 * Bluetooth SCO.
 */
package com.dorbevan.framework.service.bluetoothext;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aicore.bluetooth.IBluetoothCallback;
import com.dorbevan.aicore.bluetooth.IBluetoothService;
import com.dorbevan.aicore.bluetooth.IQueryFmCallback;
import com.dorbevan.aicore.bluetooth.IQueryRomVersionCallback;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.HFServiceCallback;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙服务
 */
public class HFBluetoothExtService extends HFService {
    private final static String TAG = "HFBluetoothExtService";
    /**
     * Package and class of the remote component that both create and the death recipient bind to.
     */
    public static final String PKG_NAME = "com.dorbevan.lite";
    public static final String CLS_NAME = "com.dorbevan.aicore.bluetooth.LanrovioBluetoothService";

    /**
     * Null until serviceCallback connects, and again after disconnect, binder death or destroy; it
     * is volatile because binderDied clears it on a binder thread while callers read it on theirs.
     */
    private volatile IBluetoothService mIBluetoothService = null;

    /**
     * Callbacks the caller asked for, kept across reconnects so reRegisterAllCallback can hand
     * them to each new proxy; contains checks keep one entry per callback.
     */
    private CopyOnWriteArrayList<IBluetoothCallback> stickyCallbackList = null;

    /**
     * Listeners told about connect and disconnect from serviceCallback; binderDied does not notify
     * them.
     */
    private CopyOnWriteArrayList<AIBTRemoteServiceConnectionListener> mServiceConnectionListenerList = null;

    private Context mContext;

    /**
     * Set by connectDev, cleared by disConnectDev, and preferred by getLastConnectDev over the
     * stored address.
     */
    private BluetoothDevice mToConnectDev = null;

    /**
     * On remote process death, unlinks itself, drops the dead proxy, unbinds and binds again with
     * the same serviceCallback, so the next connection restores the proxy and the sticky
     * callbacks.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            AILog.d(TAG, "DeathRecipient, binder died. name:" + Thread.currentThread().getName());
            // Copy to a local so the null check and the unlink use the same reference even if
            // another thread clears the field meanwhile.
            IBluetoothService service = mIBluetoothService;
            if (service != null) {
                service.asBinder().unlinkToDeath(mDeathRecipient, 0);
            }
            mIBluetoothService = null;
            unbindService(mContext);
            bindService(mContext, PKG_NAME, CLS_NAME, serviceCallback);
        }
    };

    @Override
    public HFServiceName getName() {
        return HFServiceName.HFBluetoothExtService;
    }

    @Override
    public void create(Context context) {
        AILog.d(TAG, "create(), try to bind aibt service", LogLevel.RELEASE);

        mContext = context;

        // Binding comes first and the lists are built after it; the lists exist only between
        // create and destroy.
        bindService(context, PKG_NAME, CLS_NAME, serviceCallback);

        stickyCallbackList = new CopyOnWriteArrayList<IBluetoothCallback>();

        mServiceConnectionListenerList = new CopyOnWriteArrayList<AIBTRemoteServiceConnectionListener>();
    }

    @SuppressWarnings("unused")
    @Override
    public void destroy(Context context) {
        AILog.d(TAG, "destroy(), unbind aibt service", LogLevel.RELEASE);

        unbindService(context);

        clearActions();

        // Unlinking before the proxy is dropped keeps mDeathRecipient from firing later and
        // rebinding a service that is being torn down.
        IBluetoothService service = mIBluetoothService;
        if (service != null) {
            service.asBinder().unlinkToDeath(mDeathRecipient, 0);
        }
        mIBluetoothService = null;

        // After this, create has to run again before registerCallback or unRegisterCallback are
        // used.
        stickyCallbackList.clear();
        stickyCallbackList = null;

        mServiceConnectionListenerList.clear();
        mServiceConnectionListenerList = null;
    }

    private HFServiceCallback serviceCallback = new HFServiceCallback() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            AILog.d(TAG, "aibt ServiceConnected", LogLevel.RELEASE);
            // Wraps the raw binder in a proxy whose calls go to the remote service.
            mIBluetoothService = IBluetoothService.Stub.asInterface(iBinder);
            try {
                // A RemoteException here means the binder was already dead; it is only printed,
                // and no rebind follows from this path.
                iBinder.linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Listeners are notified only for a non-null binder.
            if (iBinder != null) {
                for (AIBTRemoteServiceConnectionListener listener
                        : mServiceConnectionListenerList) {
                    listener.onServiceConnected(name, iBinder);
                }
            }

            // Runs after the proxy is set, so callbacks registered before the connection, or
            // before a death, start receiving events without the caller registering again.
            reRegisterAllCallback();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Notifies listeners first, then unlinks and clears the proxy; unlike binderDied, this
            // path does not bind again.
            AILog.d(TAG, "aibt ServiceDisconnected", LogLevel.RELEASE);

            for (AIBTRemoteServiceConnectionListener listener
                    : mServiceConnectionListenerList) {
                listener.onServiceDisconnected();
            }

            IBluetoothService service = mIBluetoothService;
            if (service != null) {
                service.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mIBluetoothService = null;
            }
        }
    };


    /**
     * Like every forwarding method below, this one does nothing with no proxy and swallows a
     * RemoteException, so the caller gets no sign that the request failed.
     */
    public void start() {
        if (mIBluetoothService != null) {
            AILog.d(TAG, "start()");
            try {
                mIBluetoothService.start();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (mIBluetoothService != null) {
            AILog.d(TAG, "stop()");
            try {
                mIBluetoothService.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void acceptCall() {
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.acceptCall();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void rejectCall() {
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.rejectCall();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * frequency is passed to the remote service as given; no range check happens here.
     */
    public void setFm(int frequency) {
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.setFm(frequency);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeFm() {
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.closeFm();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The answer arrives through cb from the remote side; this method never calls cb itself, so
     * with no proxy cb gets no answer.
     */
    public void queryFm(IQueryFmCallback cb) {
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.queryFm(cb);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void queryRomVersion(IQueryRomVersionCallback cb) {
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.queryRomVersion(cb);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dev and romFile go to the remote service unchanged; fotaUpgradeFinish is the separate call
     * that follows.
     */
    public void fotaUpgrade(BluetoothDevice dev, String romFile) {
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.fotaUpgrade(dev, romFile);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void fotaUpgradeFinish() {
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.fotaUpgradeFinish();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dev is remembered before the remote call, so getLastConnectDev returns it even if that call
     * then throws; with no proxy, dev is not remembered and only an error is logged.
     */
    public void connectDev(BluetoothDevice dev) {
        AILog.d(TAG, "connectDev(), dev:" + dev);

        if (mIBluetoothService == null) {
            AILog.e(TAG, "connectDev(), mIBluetoothService is null");
        } else {
            try {
                mToConnectDev = dev;
                mIBluetoothService.connectDev(dev);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forgetting mToConnectDev makes getLastConnectDev fall back to the address stored in
     * preferences.
     */
    public void disConnectDev(boolean onlyDisconnt) {
        if (mIBluetoothService != null) {
            try {
                mToConnectDev = null;
                mIBluetoothService.disConnectDev(onlyDisconnt);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 强制打开蓝牙设备扫描
     */
    public void forceStartDiscovery() {
        if (mIBluetoothService != null) {
            AILog.d(TAG, "forceStartDiscovery()");
            try {
                mIBluetoothService.forceStartDiscovery();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 强制关闭蓝牙设备扫描
     */
    public void forceStopDiscovery() {
        if (mIBluetoothService != null) {
            AILog.d(TAG, "forceStopDiscovery()");
            try {
                mIBluetoothService.forceStopDiscovery();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null when there is no proxy, the service reports no device from queryConnectedEdr, or the
     * remote call fails.
     */
    public String getDevName() {
        String devName = null;
        if (mIBluetoothService != null) {
            AILog.d(TAG, "getDevName()");
            try {
                BluetoothDevice dev = mIBluetoothService.queryConnectedEdr();
                if (dev != null) {
                    devName = dev.getName();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return devName;
    }

    public BluetoothDevice queryConnectedEdr() {
        BluetoothDevice dev = null;
        if (mIBluetoothService != null) {
            AILog.d(TAG, "queryConnectedEdr()");
            try {
                dev = mIBluetoothService.queryConnectedEdr();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return dev;
    }

    /**
     * cb is kept in the sticky list even with no proxy, so reRegisterAllCallback registers it on
     * the next connection; calling this twice with the same cb stores it once.
     */
    public void registerCallback(IBluetoothCallback cb) {
        if (!stickyCallbackList.contains(cb)) {
            stickyCallbackList.add(cb);
        }

        if (mIBluetoothService == null) {
            AILog.e(TAG, "registerCallback(), mIBluetoothService is null, cb:" + cb);
        } else {
            try {
                mIBluetoothService.registerCallback(cb);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing cb from the sticky list keeps it from being registered again on the next reconnect.
     */
    public void unRegisterCallback(IBluetoothCallback cb) {
        if (stickyCallbackList.contains(cb)) {
            stickyCallbackList.remove(cb);
        }

        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.unRegisterCallback(cb);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from onServiceConnected; the CopyOnWriteArrayList iterator walks a snapshot, so
     * concurrent register or unregister calls do not disturb the loop, and one failed registration
     * does not stop the rest.
     */
    private void reRegisterAllCallback() {
        AILog.d(TAG, "reRegisterAllCallback()");
        for (Iterator<IBluetoothCallback> iter = stickyCallbackList.iterator(); iter.hasNext(); ) {
            try {
                IBluetoothCallback cb = iter.next();
                AILog.d(TAG, "reRegisterAllCallback(), cb:" + cb);
                mIBluetoothService.registerCallback(cb);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取连接状态
     *
     * @return 连接状态
     */
    public String getConnectionState() {
        // Returns the string the remote service reports from queryConnectState, or null with no
        // proxy or on remote failure.
        String state = null;

        if (mIBluetoothService == null) {
            AILog.e(TAG, "getConnectionState(), mIBluetoothService is null");
        } else {
            try {
                state = mIBluetoothService.queryConnectState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            AILog.d(TAG, "getConnectionState(), state:" + state);
        }

        return state;
    }

    /**
     * Example: after connectDev(d), returns d; after disConnectDev, returns the device for the
     * address from BasePrefProvider.getLastBtDevice, or null if that address is empty.
     */
    public BluetoothDevice getLastConnectDev() {
        BluetoothDevice dev = null;
        if (mToConnectDev != null) {
            dev = mToConnectDev;
        } else {
            String lastBtDevice = BasePrefProvider.getLastBtDevice(mContext);
            if (!TextUtils.isEmpty(lastBtDevice)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                dev = adapter.getRemoteDevice(lastBtDevice);
            }
        }

        AILog.d(TAG, "getLastConnectDev(), dev:" + dev);

        return dev;
    }

    public void registerRemoteServiceConnectionListener(
            AIBTRemoteServiceConnectionListener listener) {
        AILog.d(TAG, "registerRemoteServiceConnectionListener, listener = "
                + listener, LogLevel.RELEASE);
        // The null check covers calls before create or after destroy; a listener already present
        // is not added twice.
        if (mServiceConnectionListenerList != null
                && !mServiceConnectionListenerList.contains(listener)) {
            mServiceConnectionListenerList.add(listener);
        }
    }

    public void unregisterRemoteServiceConnectionListener(
            AIBTRemoteServiceConnectionListener listener) {
        AILog.d(TAG, "unregisterRemoteServiceConnectionListener, listener = "
                + listener, LogLevel.RELEASE);
        // Only a listener already in the list is removed, and calls before create or after destroy
        // do nothing.
        if (mServiceConnectionListenerList != null
                && mServiceConnectionListenerList.contains(listener)) {
            mServiceConnectionListenerList.remove(listener);
        }
    }

    /**
     * Routes audio to the loudspeaker by stopping SCO, turning it off and enabling speakerphone;
     * the mode is MODE_IN_COMMUNICATION when bluetoothIsConnected is true, otherwise MODE_NORMAL.
     */
    public void changeToSpeaker(boolean bluetoothIsConnected) {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(bluetoothIsConnected
                ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setSpeakerphoneOn(true);
    }

    /**
     * Routes audio over Bluetooth SCO: communication mode first, then SCO started and marked on,
     * with speakerphone off.
     */
    public void changeToHeadset() {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
        mAudioManager.setSpeakerphoneOn(false);

    }


    /**
     * Receives the same connect and disconnect events as serviceCallback, but a binder death alone
     * does not reach it.
     */
    public interface AIBTRemoteServiceConnectionListener {

        /**
         * 远程服务连接
         *
         * @param name    ：组件名称
         * @param service ：远程服务的{@link IBinder}
         */
        void onServiceConnected(ComponentName name, IBinder service);

        /**
         * 远程服务断开
         */
        void onServiceDisconnected();
    }
}
