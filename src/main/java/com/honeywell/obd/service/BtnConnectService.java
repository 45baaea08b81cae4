/*
 * Runs as a started service that, given a device name, switches Bluetooth on if needed, discovers
 * nearby devices and hands the first one whose name matches exactly to SppService.connect with its
 * name and address. Each request starts a 15-second timer; if no match was found by then, it
 * cancels discovery, sends a CONNECT_ERROR local broadcast and stops the service. The receiver
 * field doubles as the "still searching" flag shared by the discovery listener, the timer and
 * onDestroy. This class itself only broadcasts CONNECT_ERROR; on creation it also logs devices of
 * any connected A2DP, headset or health profile.
 */
package com.honeywell.obd.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.honeywell.obd.bluetooth.SppService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scans for a Bluetooth device by name and connects to it, reporting the
 * result through local broadcasts.
 */
public class BtnConnectService extends Service {
    public static final String CONNECT_ERROR = "CONNECT_ERROR";
    public static final String STOP = "BtnConnectService_STOP";
    public static final String CONNECT_SUCCESS = "CONNECT_SUCCESS";
    /**
     * startAction sets this action and extra, but onStartCommand reads only the extra.
     */
    private static final String ACTION = "com.honeywell.obd.service.action.FOO";
    private static final String EXTRA_PARAM1 = "com.honeywell.obd.service.extra.PARAM1";
    /**
     * Non-null only while a discovery listener is registered; set to null on a match so the timer
     * and onDestroy skip it.
     */
    BroadcastReceiver receiver;
    /**
     * Target device name, compared exactly by the discovery listener.
     */
    String name;
    Timer timer;
    private BluetoothAdapter mBluetoothAdapter;

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECT_ERROR);
        filter.addAction(CONNECT_SUCCESS);
        return filter;
    }

    private void handleAction(String name) {
        this.name = name;
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        }
        Log.i("spp", "spp====>开始连接" + name);
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            Log.i("spp", "spp====>该设备不支持蓝牙");
        } else {
            initReceiver();
            // When Bluetooth is off, enable() is requested and discovery starts later from the
            // STATE_ON broadcast, which is why the receiver is registered first.
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            } else {
                Log.i("spp", "spp====>去掉扫描了");
                mBluetoothAdapter.startDiscovery();
            }
        }
        // A repeat request cancels the earlier timeout, so only the latest 15000 ms window
        // applies.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; it acts only while the discovery receiver is
                // still registered, that is, while no device has matched.
                if (receiver != null) {
                    mBluetoothAdapter.cancelDiscovery();
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(CONNECT_ERROR));
                    stopSelf();
                }
            }
        }, 15000);
    }

    private void initConnect(BluetoothDevice device) {
        // timer is non-null here, since the receiver that calls this is only registered by
        // handleAction, which schedules the timer right after.
        timer.cancel();
        Log.i("spp", "spp====>连接设备" + device.getName());

        SppService.getInstance().connect(getApplicationContext(), device.getName(), device.getAddress());
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Drops an earlier request's listener so repeated requests don't stack receivers.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case BluetoothDevice.ACTION_FOUND:
                        BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        String name = remoteDevice.getName();
                        Log.i("spp", "spp====>发现设备" + name);
                        // Unnamed devices are skipped. Unregistering and nulling receiver makes
                        // later found events and the timeout do nothing, and keeps onDestroy from
                        // unregistering it again.
                        if (!TextUtils.isEmpty(name) && name.equals(BtnConnectService.this.name)) {
                            initConnect(remoteDevice);
                            unregisterReceiver(this);
                            receiver = null;
                            mBluetoothAdapter.cancelDiscovery();
                        }

                        break;
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // The default 0 matches none of the handled states, so a missing extra is
                        // only logged.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        Log.i("spp", "spp====>蓝牙状态" + blueState);
                        switch (blueState) {
                            case BluetoothAdapter.STATE_TURNING_ON:

                                break;
                            case BluetoothAdapter.STATE_ON:
                                Log.i("spp", "spp====>主扫STATE_ON ");
                                // Continues the flow begun by enable() in handleAction.
                                mBluetoothAdapter.startDiscovery();
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                break;
                        }
                        break;
                }
            }
        };
        registerReceiver(receiver, filter);
    }


    public BtnConnectService() {
    }

    public static void startAction(Context context, String param1) {
        Intent intent = new Intent(context, BtnConnectService.class);
        intent.setAction(ACTION);
        intent.putExtra(EXTRA_PARAM1, param1);
        // A running service is not recreated; each call reaches onStartCommand with the new name.
        context.startService(intent);
    }

    /**
     * Logs the devices of the first connected A2DP, headset or health profile.
     */
    public void addOtherDeviceListener() {
        if (mBluetoothAdapter == null) {
            return;
        }
        int a2dpConState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int headsetConState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int healthConState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
        // -1 marks that none of the three profiles is connected.
        int isConnect = -1;
        if (a2dpConState == BluetoothProfile.STATE_CONNECTED) {
            isConnect = BluetoothProfile.A2DP;
        } else if (headsetConState == BluetoothProfile.STATE_CONNECTED) {
            isConnect = BluetoothProfile.HEADSET;
        } else if (healthConState == BluetoothProfile.STATE_CONNECTED) {
            isConnect = BluetoothProfile.HEALTH;
        }
        if (isConnect != -1) {
            // getProfileProxy answers asynchronously; the proxy is closed in the callback right
            // after its devices are logged.
            mBluetoothAdapter.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int p, BluetoothProfile proxy) {
                    List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                    if (mDevices != null && mDevices.size() > 0) {
                        for (BluetoothDevice bd : mDevices) {
                            Log.i("spp", "current connect device name: " + bd.getName());
                        }
                    } else {
                        Log.i("spp", "mDevices is null");
                    }
                    mBluetoothAdapter.closeProfileProxy(p, proxy);
                }

                @Override
                public void onServiceDisconnected(int p) {
                    Log.i("spp", "onServiceDisconnected " + p);
                }
            }, isConnect);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("spp", "BtnConnectService onCreate");
        // The adapter is fetched here so addOtherDeviceListener can use it; handleAction fetches
        // it again only if it is null.
        mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // 监听系统已连接的设备
        addOtherDeviceListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases a still-registered discovery listener and the pending timeout so neither
        // outlives the service.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can pass when restarting the service, starts no request.
        if (intent != null) {
            handleAction(intent.getStringExtra(EXTRA_PARAM1));
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
