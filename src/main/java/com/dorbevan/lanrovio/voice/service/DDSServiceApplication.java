/*
 * Application logic for the "voice" module process. onCreate stores the MaApplication statically,
 * initializes AiBase and binds to the Bluetooth service in the com.dorbevan.lite package. Once
 * bound, it registers a listener that feeds incoming audio buffers to RecorderExNode.feedOpus and
 * a callback for connection-state reports, then queries the current state. btStateChange restarts
 * DDSService whenever the state enters or leaves "connected". If the service binder dies, a death
 * recipient binds again. getMaApplication returns null until onCreate has run.
 */
package com.dorbevan.lanrovio.voice.service;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quavador.dui.dds.nodes.RecorderExNode;
import com.dorbevan.aibase.AiBase;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aicore.bluetooth.IBluetoothCallback;
import com.dorbevan.aicore.bluetooth.IBluetoothService;
import com.dorbevan.aicore.bluetooth.RecordDataListener;
import com.dorbevan.annotation.Module;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.multiprocess.BaseApplicationLogic;

import java.io.FileOutputStream;
import java.io.IOException;

@Module(name = "voice")
public class DDSServiceApplication extends BaseApplicationLogic {
    /**
     * Set by restartDDS: true after the last restart was triggered by entering "connected", false
     * after leaving it.
     */
    public static boolean sBtConnected = false;
    private static final String TAG = "DDSServiceApplication";
    private static final boolean OPUS_DEBUG = false;
    private static final String DEV_ST_CONNECTED = "connected";
    private final String mOggFileName = "/sdcard/recorderex";
    private FileOutputStream mOutputStream = null;
    /**
     * Static so that static helpers such as DuiStatusUploader.publishStickyTopic can reach the
     * application.
     */
    private static MaApplication maApplication;
    private IBluetoothService mService = null;


    /**
     * Receives recorded audio from the Bluetooth service and passes each buffer unchanged to
     * RecorderExNode.feedOpus.
     */
    private RecordDataListener mListener = new RecordDataListener.RecordDataListenerStub() {

        @Override
        public void onRecordData(byte[] buff) throws RemoteException {
            RecorderExNode.feedOpus(buff);
        }

        @Override
        public void onRecording(boolean isOngoing) {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    /**
     * Last state handled by btStateChange. It starts as null, so the first non-null report counts
     * as a change.
     */
    private String mBluetoothState = null;

    private IBluetoothCallback mCallback = new IBluetoothCallback.Stub() {

        @Override
        public void devFound(BluetoothDevice dev, boolean isFinished) throws RemoteException {

        }

        // Only the state string is used; the device arguments and the reason are ignored.
        @Override
        public void connectionState(BluetoothDevice connectedEdr, BluetoothDevice connectedBle, String state, String reason) throws RemoteException {
            AILog.i(TAG, "connectionState(), state: " + state);
            btStateChange(state);
        }
    };

    public DDSServiceApplication() {
        super();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before startBluetoothService, which binds through maApplication.
        maApplication = mApplication;
        AiBase.getInst().Init(maApplication);
        startBluetoothService();
        AILog.i(TAG, "onCreate");
    }

    @Override
    public void onTerminate() {
        AILog.e(TAG, "onTerminate");
        super.onTerminate();
        maApplication.unbindService(mConnection);
        if (mOutputStream != null) {
            try {
                mOutputStream.flush();
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates sBtConnected first, then asks DDSService to restart, passing the flag as the
     * "btconnected" extra.
     */
    private void restartDDS(boolean b) {
        AILog.i(TAG, "restartDDS(), btConnected: " + b);
        sBtConnected = b;
        Intent intent = new Intent(maApplication, DDSService.class);
        intent.setAction("restart");
        intent.putExtra("btconnected", b);
        maApplication.startService(intent);
    }


    /**
     * When the Bluetooth service process dies, this unlinks itself, drops the stale proxy and
     * binds again. The null check means it rebinds only while a service is held.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            AILog.d(TAG, "DeathRecipient, binder died. name:" + Thread.currentThread().getName());
            if (mService != null) {
                mService.asBinder().unlinkToDeath(this, 0);
                mService = null;
                startBluetoothService();
            }
        }
    };

    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AILog.d(TAG, "onServiceConnected()");
            mService = IBluetoothService.Stub.asInterface(service);
            try {
                // Linked before registration, so a death during the registration calls still
                // triggers a rebind.
                service.linkToDeath(mDeathRecipient, 0);
                mService.registerRecordDataListener(mListener);
                mService.registerCallback(mCallback);
                // Asked after registering the callback, so the state at bind time is applied even
                // if no change event follows.
                String status = mService.queryConnectState();
                btStateChange(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AILog.d(TAG, "onServiceDisconnected()");
            try {
                if (mService != null) {
                    mService.unRegisterRecordDataListener(mListener);
                    mService.unRegisterCallback(mCallback);
                    mService.asBinder().unlinkToDeath(mDeathRecipient, 0);
                    mService = null;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Synchronized because it is reached both from the service connection and from the binder
     * callback. A null-to-"connected" change calls restartDDS(true). A
     * "connected"-to-"disconnected" change calls restartDDS(false). A
     * "disconnected"-to-"connecting" change only updates the stored state. A repeated state is
     * ignored.
     */
    private synchronized void btStateChange(String state) {
        AILog.i(TAG, "btStateChange(), state: " + state);
        if (!TextUtils.equals(state, mBluetoothState)) {
            if (TextUtils.equals(state, DEV_ST_CONNECTED)) {
                restartDDS(true);
            } else if (TextUtils.equals(mBluetoothState, DEV_ST_CONNECTED)) {
                restartDDS(false);
            }
            mBluetoothState = state;
        }
    }

    // Ogg/Speex stream header
    private byte[] oggHeader = new byte[]{0x4f, 0x67, 0x67, 0x53, 0x00, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0f, (byte) 0xb9, (byte) 0xeb, 0x11, 0x00, 0x00, 0x00, 0x00, 0x6d, (byte) 0x8c, 0x0a, 0x65, 0x01, 0x50, 0x53, 0x70, 0x65, 0x65, 0x78, 0x20, 0x20, 0x20, 0x73, 0x70, 0x65, 0x65, 0x78, 0x2d, 0x31, 0x2e, 0x32, 0x62, 0x65, 0x74, 0x61, 0x33, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x50, 0x00, 0x00, 0x00, (byte) 0x80, 0x3e, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x04, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x40, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Returns a new array holding data1 followed by data2; for example, {1,2} and {3} give
     * {1,2,3}.
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * Called from onCreate and again after the binder dies. setPackage makes the intent explicit,
     * which Android requires for bindService. BIND_AUTO_CREATE starts the service if it is not
     * running.
     */
    private void startBluetoothService() {
        Intent intent = new Intent("com.dorbevan.aicore.service.bluetooth");
        intent.setPackage("com.dorbevan.lite");
        maApplication.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static MaApplication getMaApplication() {
        return maApplication;
    }


}
