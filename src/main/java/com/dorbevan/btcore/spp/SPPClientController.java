/*
 * Keeps a single Bluetooth RFCOMM (SPP) client connection to one remote device and reports its
 * life cycle and data to registered listeners. Public calls such as connect, stop and
 * sendPacketCmd only post events to a Handler, and EventHandler runs them one at a time on that
 * Handler's looper thread. That thread creates and connects the socket, retries failed connects
 * and closes the socket on disconnect or error. After a connect succeeds, a CommunicationThread
 * reads incoming bytes on its own thread and writes outgoing packets. Listener callbacks follow
 * from the state changes made in setBluetoothState.
 */
package com.dorbevan.btcore.spp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btcore.spp.callback.SppListener;
import com.dorbevan.btcore.util.DeviceDescriber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

public class SPPClientController {

    private static final String TAG = "SPPClientController";
    private static SPPClientController instance;
    private static long lastConnectedTime = 0;
    private BluetoothDevice device;
    private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private ArrayList<SppListener> sppListeners = new ArrayList<SppListener>();
    private BluetoothSocket socket;
    /**
     * Set to 1024 by connect and passed to each new CommunicationThread as the length of its read
     * buffer.
     */
    private Integer bufferSize;
    /**
     * Failed connect attempts since the last connect call or successful connection, used by
     * EVENT_CONNECT_FAILED to cap retries.
     */
    private int connectTryCount = 0;
    private Handler handler = null;
    private UUID uuid = null;
    /**
     * Shared between the handler thread and callers of sendPacket, so swaps and reads happen under
     * this object's monitor.
     */
    private CommunicationThread communicationThread;
    /**
     * Written only through setBluetoothState, which only EventHandler calls, but read from any
     * thread through getBluetoothState.
     */
    private BLUETOOTH_STATES bluetoothState = BLUETOOTH_STATES.IDLE;
    private EventHandler callback = new EventHandler();

    /**
     * With a null looper, events run on the main thread, so the blocking connect and the
     * one-second sleep after a close also run there.
     */
    private SPPClientController(Looper looper, UUID uuid) {
        this.uuid = uuid;

        Log.i(TAG, "SPPClientController(), looper:" + looper);
        if (looper != null) {
            handler = new Handler(looper, callback);

        } else {
            handler = new Handler(Looper.getMainLooper(), callback);
        }
    }

    /**
     * Only the first call's looper and UUID take effect; later calls return the same instance and
     * ignore their arguments.
     */
    public static SPPClientController getInstance(Looper looper, UUID uuid) {
        if (instance == null) {
            instance = new SPPClientController(looper, uuid);
        }
        return instance;
    }

    /**
     * Used only for the delayed reconnect after a failed attempt.
     */
    private void sendEventDelayed(SppEvent sppEvent, long delayMillis, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain(handler, sppEvent.getValue(), obj);
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    private void sendEvent(SppEvent sppEvent) {
        postEvent(sppEvent, null, 0);
    }

    private void postEvent(SppEvent sppEvent, Object obj, int arg) {
        if (handler != null) {
            Message msg = Message.obtain(handler, sppEvent.getValue(), obj);

            msg.arg1 = arg;
            msg.sendToTarget();
        }
    }

    /**
     * No duplicate check is made, so a listener added twice gets every callback twice.
     */
    public void addSPPListener(SppListener listener) {
        Log.d(TAG, "addSPPListener(), LISTENER " + listener.getClass().getName() + " ADDED");

        if (sppListeners == null) {
            sppListeners = new ArrayList<SppListener>();
        }

        sppListeners.add(listener);
    }

    /**
     * Resets the retry count, so each caller-initiated connect gets three attempts before
     * listeners hear of final failure.
     */
    public void connect(BluetoothDevice device) {
        bufferSize = 1024;
        Log.d(TAG, "connect(), DEVICE : " + device + ", BUFFER SIZE : " + bufferSize);
        connectTryCount = 0;

        postEvent(SppEvent.EVENT_CONNECT, device, 0);
    }

    public void stop() {
        Log.d(TAG, "stop()");
        sendEvent(SppEvent.EVENT_DISCONNECT);
    }

    /* --- Communication Thread --- */
    private void startCommunicationThread(final BluetoothSocket socket) {
        // Does nothing while a thread exists, which is why restartCommunicationThread stops the
        // old one first.
        if (communicationThread == null && socket != null) {
            communicationThread = new CommunicationThread(socket, bufferSize);
            communicationThread.start();
        }
    }

    private void restartCommunicationThread(BluetoothSocket socket) {
        Log.d(TAG, "restartCommunicationThread(), socket:" + socket);
        stopCommunicationThread();
        startCommunicationThread(socket);
    }

    private synchronized void stopCommunicationThread() {
        if (communicationThread != null) {
            communicationThread.interrupt();
            communicationThread = null;
        }
    }

    /**
     * Runs on the handler thread for EVENT_SNED_PKG. The thread reference is taken under the lock
     * and the write happens outside it, so a slow write does not hold the monitor that
     * stopCommunicationThread needs. Sending while not CONNECTED is treated as a communication
     * error and tears the link down.
     */
    private void sendPacket(byte[] sendPkg) {
        CommunicationThread thread;
        synchronized (this)// 防止其它地方 导致 communicationThread指向空指针
        {
            if (communicationThread == null) {
                Log.e(TAG, "_sendPacket(), communicationThread is null");
                return;
            }

            if (getBluetoothState() != BLUETOOTH_STATES.CONNECTED) {
                Log.e(TAG, "_sendPacket(), NOT CONNECTED, " + getBluetoothState());
                sendEvent(SppEvent.EVENT_COMM_ERR);
                return;
            }
            thread = communicationThread;
        }

        thread.write(sendPkg);
    }

    /**
     * Tries a secure socket first and an insecure one only if that throws; if both throw, it
     * queues EVENT_CONNECT_FAILED and returns null, and the caller then also reports CONNECFAIL.
     */
    private BluetoothSocket createSppSocket(BluetoothDevice mBluetoothDevice) {
        BluetoothSocket resutSocket;

        try {
            resutSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(uuid);
        } catch (IOException e1) {
            try {
                resutSocket = mBluetoothDevice.createInsecureRfcommSocketToServiceRecord(uuid);

            } catch (IOException e2) {
                Log.e(TAG, "createSppSocket(), Failed to create SOCKET!", e2);
                resutSocket = null;
                sendEvent(SppEvent.EVENT_CONNECT_FAILED);
            }
        }

        Log.i(TAG, "createSppSocket(), socket:" + resutSocket);
        return resutSocket;
    }

    /**
     * Does nothing when no socket exists. socket.connect() blocks the handler thread until it
     * succeeds or throws, so no other event is handled meanwhile. Success posts EVENT_CONNECTED
     * carrying the socket.
     */
    private void connectSpp(BluetoothDevice mBluetoothDevice) {
        if (socket != null) {
            Log.d(TAG, "connectSpp(), socket:" + socket);
            try {
                socket.connect();
            } catch (IOException e) {
                Logger.e(TAG, "connectSpp(), IOException, Failed to connect to SOCKET ! ", e);
                sendEvent(SppEvent.EVENT_CONNECT_FAILED);
                return;
            } catch (Exception e) {
                Logger.e(TAG, "connectSpp(), Exception, Failed to connect to SOCKET ! ", e);
                sendEvent(SppEvent.EVENT_CONNECT_FAILED);
                return;
            }

            postEvent(SppEvent.EVENT_CONNECTED, socket, 0);
        }
    }

    private void closeSppSocket(BluetoothSocket sock) {
        if (sock != null) {
            Log.i(TAG, "closeSppSocket, mSocket:" + sock);
            try {
                sock.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Sleeps on the calling thread, normally the handler thread, so every queued event
            // waits an extra second after each close.
            SystemClock.sleep(1000);
        }
    }

    /**
     * Always returns true, meaning only that the packet was queued; a failed send later shows up
     * as EVENT_COMM_ERR and a disconnect.
     */
    public boolean sendPacketCmd(byte[] sendPkg) {

        Log.d(TAG, "sendPacketCmd()");
        postEvent(SppEvent.EVENT_SNED_PKG, sendPkg, 0);
        return true;
    }

    public BLUETOOTH_STATES getBluetoothState() {
        return bluetoothState;
    }

    private void setBluetoothState(BLUETOOTH_STATES mState) {
        setBluetoothState(mState, null, true);
    }

    /**
     * With doCallback false, only the field changes; the retry and switch-device paths use this
     * for intermediate states that listeners should not see.
     */
    private void setBluetoothState(BLUETOOTH_STATES state, String errMsg, boolean doCallback) {
        bluetoothState = state;
        Log.d(TAG, "setBluetoothState(), mBluetoothState:" + bluetoothState + ", callback:" + doCallback);

        if (!doCallback) {
            return;
        }

        // Each state triggers the single listener method in its case below, called once per
        // registered listener on the handler thread; IDLE triggers none. CONNECTED also records
        // the time in lastConnectedTime.
        for (SppListener listener : sppListeners) {
            switch (state) {
                case CONNECTING:
                    listener.onConnectTimeout(errMsg);
                    break;
                case CONNECTED:
                    lastConnectedTime = System.currentTimeMillis();
                    listener.onDeviceFound(device);
                    break;
                case DISCONNECTED:
                    listener.onDisconnected(errMsg);
                    break;
                case DISABLED:
                    listener.onConnected();
                    break;
                case CONNECFAIL:
                    listener.onPairingRequired(errMsg);
                    break;
                case DISCONNECTING:
                    listener.onConnectFailed(errMsg);
                    break;
                case NOT_SUPPORT:
                    listener.onDiscoveryFinished();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return " this:" + hashCode() + ", communicationThread:" + communicationThread;
    }

    /**
     * No event has value 2, so getEventByValue(2) returns null, and EVENT_MAXIMUM has no case in
     * EventHandler.
     */
    public enum SppEvent {
        EVENT_CONNECT(0), EVENT_CONNECT_FAILED(1), EVENT_DISCONNECT(3),
        EVENT_DISCONNECTED(4), EVENT_CONNECTED(5), EVENT_COMM_ERR(6),
        EVENT_COMM_READY(7), EVENT_SNED_PKG(8),
        EVENT_MAXIMUM(100);
        private int value;

        SppEvent(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants; an unknown value gives null, which EventHandler logs
         * and drops.
         */
        public static SppEvent getEventByValue(int value) {
            for (SppEvent event : SppEvent.values()) {
                if (value == event.getValue()) {
                    return event;
                }
            }
            return null;
        }
    }

    public enum BLUETOOTH_STATES {
        IDLE, DISCONNECTING, DISCONNECTED, CONNECTED,
        CONNECTING, CONNECFAIL, NOT_SUPPORT, DISABLED
    }

    /**
     * Owns the socket's streams: run reads on this thread, while write is called from the handler
     * thread through sendPacket.
     */
    private class CommunicationThread extends Thread {
        private final int buffSize;
        private WeakReference<BluetoothSocket> socketRef = null;
        private InputStream inputStream = null;
        private OutputStream outputStream = null;
        /**
         * Set by interrupt and checked before each read.
         */
        private boolean stopped = false;

        /**
         * Runs on the handler thread. Queuing EVENT_COMM_READY is what finally moves the state to
         * CONNECTED, so listeners hear of the connection once the streams are opened, before run
         * starts.
         */
        public CommunicationThread(BluetoothSocket socket, int _buffSize) {
            socketRef = new WeakReference<BluetoothSocket>(socket);
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
                stopped = false;

            } catch (IOException e) {
                Log.e(TAG, "FAILED TO OPEN I/O STREAM");
                sendEvent(SppEvent.EVENT_COMM_ERR);
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
            buffSize = _buffSize;

            sendEvent(SppEvent.EVENT_COMM_READY);
            Log.i(TAG, "CommunicationThread, construction, buffSize:" + buffSize + ", inputStream:" + inputStream);
        }

        public void run() {
            // One buffer is reused for every read; each chunk is copied into an array of exactly
            // the bytes read, so a read of 17 bytes hands listeners a 17-byte array they may keep.
            byte[] buffer = new byte[buffSize];
            int bytes;
            Log.i(TAG, "CommunicationThread, run()");
            while (!stopped && inputStream != null) {
                try {
                    bytes = this.inputStream.read(buffer);
                    byte[] re = new byte[bytes];
                    System.arraycopy(buffer, 0, re, 0, bytes);
                    // Listeners receive data on this thread, not on the handler thread.
                    for (SppListener listener : sppListeners) {
                        listener.onDataReceived(device.getAddress(), re);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "CommunicationThread, run() FAILED TO READ PACKET", e);
                    sendEvent(SppEvent.EVENT_COMM_ERR);
                    break;
                }
            }
            // Closes the streams once the loop ends, through the same path used by
            // stopCommunicationThread.
            this.interrupt();
        }

        /**
         * onDataSent is called only after the whole buffer was written without an exception.
         */
        public void write(byte[] buffer) {
            if (this.outputStream == null) {
                return;
            }

            try {
                outputStream.write(buffer);
                for (SppListener listener : sppListeners) {
                    listener.onDataSent(device.getAddress(), buffer);
                }
            } catch (IOException e) {
                Log.e(TAG, "FAILED TO WRITE PACKET", e);
                sendEvent(SppEvent.EVENT_COMM_ERR);
            }
        }

        /**
         * Setting stopped and closing the streams ends the read loop; super.interrupt then sets
         * the thread's interrupt flag.
         */
        @Override
        public void interrupt() {
            Log.i(TAG, "CommunicationThread, interrupt()");
            try {
                stopped = true;
                if (socketRef != null) {
                    socketRef = null;
                }

                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "CommunicationThread interrupt(), " + e);
            }
            super.interrupt();
        }
    }

    /**
     * Every event is handled here in queue order on the looper thread. Returning false lets the
     * Handler's own handleMessage run too, which the plain Handler built in the constructor leaves
     * empty.
     */
    private class EventHandler implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            SppEvent sppEvent = SppEvent.getEventByValue(msg.what);
            if (null == sppEvent) {
                try {
                    new Exception("ERROR:" + TAG + " SppEvent is NULL, msg.what:" + msg.what).printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            Log.d(TAG, "->Event: " + sppEvent.name() + ", mBluetoothState:" + bluetoothState);

            BluetoothDevice dev = null;
            switch (sppEvent) {
                case EVENT_CONNECT:
                    dev = (BluetoothDevice) msg.obj;
                    if (sppListeners == null || dev == null) {
                        Log.e(TAG, "EVENT_CONNECT(), sppListeners:" + sppListeners + ", dev:" + DeviceDescriber.describe(dev));
                        return false;
                    }

                    // A repeat connect while CONNECTED re-announces CONNECTED without touching the
                    // socket or the device field, even if another device was passed.
                    if (bluetoothState == BLUETOOTH_STATES.CONNECTED) {
                        Log.w(TAG, "EVENT_CONNECT(), CONNECTED and return");
                        setBluetoothState(BLUETOOTH_STATES.CONNECTED);

                    } else if (bluetoothState == BLUETOOTH_STATES.CONNECTING) {
                        Log.w(TAG, "EVENT_CONNECT() return ! mBluetoothState:" + bluetoothState);
                        return false;

                    } else {
                        device = dev;
                        // An existing socket is reused, so retries to the same device try the same
                        // socket again.
                        if (socket == null) {
                            socket = createSppSocket(device);
                        }
                        Log.d(TAG, "EVENT_CONNECT(), mSocket:" + socket);

                        // createSppSocket has already queued EVENT_CONNECT_FAILED, so the retry
                        // logic still runs after this notification.
                        if (socket == null) {
                            setBluetoothState(BLUETOOTH_STATES.CONNECFAIL);

                        } else if (socket.isConnected()) {

                            // A socket already connected to the requested device skips connect()
                            // and goes straight to starting communication.
                            BluetoothDevice remoteDevice = socket.getRemoteDevice();
                            if (remoteDevice != null && remoteDevice.equals(device)) {
                                Log.i(TAG, "EVENT_CONNECT(), already CONNECTED");
                                postEvent(SppEvent.EVENT_CONNECTED, socket, 0);

                            } else {
                                Log.w(TAG, "EVENT_CONNECT(), CONNECTED remoteDevice:" + DeviceDescriber.describe(remoteDevice));

                                // Connected to some other device: close that socket without
                                // notifying listeners and re-post the connect, whose next pass
                                // finds no socket and creates one for the new device.
                                setBluetoothState(BLUETOOTH_STATES.DISCONNECTING, null, false);
                                closeSppSocket(socket);
                                socket = null;
                                postEvent(SppEvent.EVENT_CONNECT, device, 0);
                            }
                        } else {
                            // The state stays CONNECTING until EVENT_COMM_READY or
                            // EVENT_CONNECT_FAILED is handled, so a connect request queued during
                            // that gap is dropped.
                            setBluetoothState(BLUETOOTH_STATES.CONNECTING);
                            connectSpp(device);
                        }
                    }

                    break;

                case EVENT_CONNECTED:
                    Log.d(TAG, "connected(), CONNECTED : " + device);
                    connectTryCount = 0;

                    // The socket comes from the message instead of the field, as posted by
                    // connectSpp or by the already-connected path.
                    BluetoothSocket newSocket = (BluetoothSocket) msg.obj;
                    restartCommunicationThread(newSocket);

                    break;
                case EVENT_CONNECT_FAILED:

                    // After a connect call resets the count to 0, the first failure gives 1 and
                    // the second gives 2, each retrying after 2000 ms; the third gives 3, resets
                    // to 0 and tells listeners. That makes three attempts in total.
                    connectTryCount++;
                    Log.w(TAG, "EVENT_CONNECT_FAILED(), mConnectTryCount:" + connectTryCount);
                    if (connectTryCount < 3) {
                        setBluetoothState(BLUETOOTH_STATES.CONNECFAIL, null, false);

                        // Retries with the device field as it stands when this failure is handled.
                        sendEventDelayed(SppEvent.EVENT_CONNECT, 2000, device);

                    } else {
                        connectTryCount = 0;
                        setBluetoothState(BLUETOOTH_STATES.CONNECFAIL);
                    }
                    break;

                case EVENT_DISCONNECT:
                    // IDLE is not DISCONNECTED, so stop() on a controller that never connected
                    // still runs these steps; closing a null socket does nothing.
                    if (BLUETOOTH_STATES.DISCONNECTED != bluetoothState) {
                        setBluetoothState(BLUETOOTH_STATES.DISCONNECTING);
                        closeSppSocket(socket);
                        socket = null;
                        // Only queued, so listeners hear DISCONNECTED after this case has
                        // finished, including stopping the thread.
                        sendEvent(SppEvent.EVENT_DISCONNECTED);
                        stopCommunicationThread();
                    }
                    break;

                case EVENT_DISCONNECTED:
                    if (BLUETOOTH_STATES.DISCONNECTED != bluetoothState) {
                        setBluetoothState(BLUETOOTH_STATES.DISCONNECTED);
                    }
                    break;

                case EVENT_COMM_READY:
                    setBluetoothState(BLUETOOTH_STATES.CONNECTED);
                    break;

                case EVENT_COMM_ERR:
                    // Tears down without a DISCONNECTING notice; the queued EVENT_DISCONNECTED
                    // then reports the loss unless the state is already DISCONNECTED.
                    stopCommunicationThread();
                    closeSppSocket(socket);
                    socket = null;
                    sendEvent(SppEvent.EVENT_DISCONNECTED);
                    break;

                case EVENT_SNED_PKG:
                    byte[] packet = (byte[]) msg.obj;
                    sendPacket(packet);
                    break;
            }
            return false;
        }
    }

}
