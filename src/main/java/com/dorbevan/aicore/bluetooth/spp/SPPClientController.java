/*
 * Runs one RFCOMM client connection to a Bluetooth device and moves raw bytes over it. The public
 * calls connect, disconnect, sendBytes and the command helpers only post SppEvent messages to a
 * Handler. EventCallback handles those messages on the handler's looper thread, moves
 * mBluetoothState and tells SppListener objects through setStateNotify. Once the socket connects,
 * a CommunicationThread reads the input stream on its own thread and hands each chunk to
 * listeners, while writes run on the looper thread. Failed connects are retried up to three
 * attempts, two seconds apart. PacketParser and ReceiveBuffer stand apart and split buffered bytes
 * into frames that carry a 4-byte header.
 */
package com.dorbevan.aicore.bluetooth.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.leprofiles.customclient.protocol.CmdProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * Singleton controller whose state fields are written mainly on the handler's looper thread; the
 * reader thread only reads mDevice and the listener list.
 */
public class SPPClientController {
    /**
     * Receives every posted event; destroy sets this field to null.
     */
    private EventCallback mCallback = new EventCallback();
    private static SPPClientController sInstance;
    /**
     * Set to the wall-clock time in setStateNotify each time a CONNECTED notification reaches a
     * listener, so it is not updated when no listener is registered.
     */
    private static long s_lastConnectTime;
    /**
     * Target of the current connect; EVENT_CONNECT sets it, retries reuse it, and the reader and
     * writer take its address for data callbacks.
     */
    private BluetoothDevice mDevice;
    /**
     * Current socket, or null between attempts; every failure, disconnect and comm-error path
     * closes it and sets it to null so the next EVENT_CONNECT builds a fresh one.
     */
    private BluetoothSocket mSocket;
    /**
     * Set to 1024 by connect and passed to CommunicationThread as the size of its read buffer,
     * which caps the length of each onDataReceived chunk.
     */
    private Integer mBuffSize;
    /**
     * At most one reader exists; startCommunication will not replace a running one, so a new
     * socket needs stopCommunication first.
     */
    private CommunicationThread mCommunicationThread;
    private ArrayList<BluetoothDevice> mHistory = new ArrayList<BluetoothDevice>();
    /**
     * add, remove and the reader's snapshot lock on this list itself; setStateNotify and write
     * iterate it directly.
     */
    private ArrayList<SppListener> sppListeners = new ArrayList<SppListener>();
    /**
     * Counts failed attempts since the last connect call or successful connection; at 3 retries
     * stop.
     */
    private int mConnectTryCount = 0;
    /**
     * Service record UUID used both for the secure socket and for the insecure fallback in
     * createSppSocket.
     */
    public static final UUID SPP_UUID = UUID.fromString("0000FF01-0000-1000-8000-00805F9B34FF");
    /**
     * Null after destroy, which turns sendEvent, postEvent and sendEventDelayed into no-ops.
     */
    private Handler mHandler = null;
    private BLUETOOTH_STATES mBluetoothState = BLUETOOTH_STATES.IDLE;

    /**
     * Connection states; setStateNotify maps each one except IDLE to one SppListener callback.
     */
    public enum BLUETOOTH_STATES {
        IDLE,
        DISCONNECTING,
        DISCONNECTED,
        CONNECTED,
        CONNECTING,
        CONNECFAIL,
        NOT_SUPPORT,
        DISABLED
    }

    /**
     * State callbacks arrive on the handler's looper thread, onDataReceived on the reader thread,
     * and onDataSent on the thread that calls write. Every state callback in this class receives a
     * null address, because every setStateNotify call passes null.
     */
    public interface SppListener {
        void onConnecting(String address);
        void onConnected(BluetoothDevice device);
        void onDisconnecting(String address);
        void onDisconnected(String address);
        void onConnectFailed(String address);
        void onDisabled();
        void onNotSupported();

        void onDataReceived(String address, byte[] data);
        void onDataSent(String address, byte[] data);
    }
    /**
     * Each value is used as Message.what; getEventByValue turns what back into the event when the
     * message is handled.
     */
    public enum SppEvent {
        EVENT_CONNECT(0),
        EVENT_CONNECT_FAILED(1),
        EVENT_DISCONNECT(3),
        EVENT_DISCONNECTED(4),
        EVENT_CONNECTED(5),
        EVENT_COMM_ERR(6),
        EVENT_COMM_READY(7),
        EVENT_SNED_PKG(8),
        EVENT_MAXIMUM(100);
        private int value;

        SppEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over all constants; a value that matches none, such as 2, returns null, and
         * handleMessage then logs and drops the message.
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
    /**
     * The handler runs on the given looper, or on the main looper when none is given. Every event,
     * including the blocking socket connect and the one-second sleep after each close, therefore
     * runs on that thread.
     */
    private SPPClientController(Context context, Looper looper) {
        Logger.i("SPPClientController", "SPPClientController(), looper:" + looper);
        if(null != looper)
            mHandler = new Handler(looper, mCallback);
        else
            mHandler = new Handler(Looper.getMainLooper(), mCallback);
    }
    /**
     * Only the first call's looper is used; later calls return the same instance and ignore their
     * arguments until destroy clears sInstance.
     */
    public static SPPClientController getInstance(Context context, Looper looper) {
        if(null == sInstance)
            sInstance = new SPPClientController(context, looper);
        return sInstance;
    }
    /**
     * Used only for the delayed connect retry; the object is the device to connect to.
     */
    private void sendEventDelayed(SppEvent event, long delay, Object object) {
        if(null != mHandler) {
            Message msg = Message.obtain(mHandler, event.getValue(), object);
            mHandler.sendMessageDelayed(msg, delay);
        }
    }
    private void sendEvent(SppEvent event) {
        postEvent(event, null, 0);
    }
    /**
     * Posts to the back of the handler queue, so an event posted while another is being handled
     * runs only after the current case returns.
     */
    private void postEvent(SppEvent event, Object obj, int arg1) {
        if(null != mHandler) {
            Message msg = Message.obtain(mHandler, event.getValue(), obj);
            msg.arg1 = arg1;
            msg.sendToTarget();
        }
    }
    /**
     * Logging calls listener.getClass(), so a null listener throws before anything is added. The
     * list accepts the same listener twice, and that listener is then notified twice.
     */
    public void addListener(SppListener listener) {
        Logger.d("SPPClientController", "addSPPListener(), LISTENER " + listener.getClass().getName() + " ADDED");
        if (null == sppListeners) {
            sppListeners = new ArrayList<SppListener>();
        }
        synchronized (sppListeners) {
            sppListeners.add(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice stays
     * registered once.
     */
    public void removeListener(SppListener listener) {
        Logger.d("SPPClientController", "removeSPPLiestener(), LISTENER " + listener.getClass().getName() + " REMOVED");
        if (null != sppListeners) {
            synchronized (sppListeners) {
                sppListeners.remove(listener);
            }
        }
    }
    /**
     * Resets the read buffer size and the retry counter, then queues EVENT_CONNECT; all socket
     * work happens later on the looper thread.
     */
    public void connect(BluetoothDevice device) {
        mBuffSize = 1024;
        Logger.d("SPPClientController", "connect(), DEVICE : " + device + ", BUFFER SIZE : " + mBuffSize);
        mConnectTryCount = 0;
        postEvent(SppEvent.EVENT_CONNECT, device, 0);
    }

    public void disconnect() {
        Logger.d("SPPClientController", "stop()");
        sendEvent(SppEvent.EVENT_DISCONNECT);
    }
    public void destroy() {
        Logger.i("SPPClientController", "destroy()");
        // disconnect queues DISCONNECT while mHandler is still set. After mHandler is cleared,
        // sendEvent and postEvent do nothing. Clearing sInstance makes the next getInstance build
        // a new controller.
        disconnect();
        stopCommunication();
        // The Handler keeps its own reference to the callback, so the DISCONNECT queued above is
        // still handled after these fields are cleared.
        mCallback = null;
        mDevice = null;
        mHandler = null;
        sInstance = null;
    }
    /**
     * Returns false when the device has no Bluetooth adapter.
     */
    private boolean isBluetoothEnabled() {
        boolean ret = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(null != adapter)
            ret = adapter.isEnabled();
        return ret;
    }
    /**
     * Does nothing when a reader already exists or the socket is null.
     */
    private void startCommunication(BluetoothSocket socket) {
        if(null == mCommunicationThread && null != socket) {
            mCommunicationThread = new CommunicationThread(socket, mBuffSize);
            mCommunicationThread.start();
        }

    }
    /**
     * Stops any current reader first, because startCommunication would otherwise keep the old
     * thread bound to the old socket.
     */
    private void restartCommunication(BluetoothSocket socket) {
        Logger.d("SPPClientController", "restartCommunicationThread(), socket:" + socket);
        stopCommunication();
        startCommunication(socket);
    }
    /**
     * Synchronized on the controller, the same lock sendPacket takes, so a send sees either the
     * live thread or null. The interrupt call closes the reader's streams.
     */
    private synchronized void stopCommunication() {
        if(null != mCommunicationThread) {
            mCommunicationThread.interrupt();
            mCommunicationThread = null;
        }
    }
    /**
     * The thread reference is copied under the lock, but the blocking write runs outside it, so
     * stopCommunication is not held up by a slow write. When the state is not CONNECTED,
     * EVENT_COMM_ERR is posted, which closes the socket. This includes a packet handled after
     * EVENT_CONNECTED but before EVENT_COMM_READY.
     */
    private  void sendPacket(byte[] packet) {
        CommunicationThread thread = null;
        synchronized (this) {
            if(null == mCommunicationThread) {
                Logger.e("SPPClientController", "_sendPacket(), communicationThread is null");
                return;
            }
            if(BLUETOOTH_STATES.CONNECTED != getBluetoothState()) {
                Logger.e("SPPClientController", "_sendPacket(), NOT CONNECTED, " + getBluetoothState());
                sendEvent(SppEvent.EVENT_COMM_ERR);
                return;
            }
            thread = mCommunicationThread;
        }
        thread.write(packet);
    }
    /**
     * The array itself is queued, not a copy, so changing it before the looper handles the event
     * changes what is written.
     */
    public void sendBytes(byte[] bytes) {
        postEvent(SppEvent.EVENT_SNED_PKG, bytes, 0);
    }
    /**
     * Tries a secure RFCOMM socket first and falls back to an insecure one only if that throws. If
     * both fail, it posts EVENT_CONNECT_FAILED and returns null; the do-while(false) runs exactly
     * once.
     */
    private BluetoothSocket createSppSocket(BluetoothDevice device) {
        BluetoothSocket socket = null;
        do {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                try {
                    socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                } catch (IOException e2) {
                    Logger.e("SPPClientController", "createSppSocket(), Failed to create SOCKET!", e2);
                    sendEvent(SppEvent.EVENT_CONNECT_FAILED);
                    socket = null;
                }
            }
        } while(false);
        Logger.i("SPPClientController", "createSppSocket(), socket:" + socket);
        return socket;
    }
    /**
     * Works on mSocket, not on the device argument, and does nothing when mSocket is null. Success
     * posts EVENT_CONNECTED with the socket; any exception posts EVENT_CONNECT_FAILED and skips
     * that post through the break.
     */
    private void connectSpp(BluetoothDevice device) {
        if(null != mSocket) {
            Logger.d("SPPClientController", "connectSpp(), socket:" + mSocket);
            do {
                try {
                    mSocket.connect();
                } catch (IOException e) {
                    Logger.e("SPPClientController", "connectSpp(), IOException, Failed to connect to SOCKET ! ", e);
                    sendEvent(SppEvent.EVENT_CONNECT_FAILED);
                    break;
                } catch (Exception e) {
                    Logger.e("SPPClientController", "connectSpp(), Exception, Failed to connect to SOCKET ! ", e);
                    sendEvent(SppEvent.EVENT_CONNECT_FAILED);
                    break;
                }
                postEvent(SppEvent.EVENT_CONNECTED, mSocket, 0);
            } while(false);
        }
    }

    /**
     * Close errors are only printed. The one-second sleep runs on the calling thread, which is the
     * looper for every caller here, so each teardown delays all queued events by a second.
     */
    private void closeSppSocket(BluetoothSocket socket) {
        if(null != socket) {
            Logger.i("SPPClientController", "closeSppSocket, mSocket:" + socket);
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            SystemClock.sleep(1000);
        }
    }

    /**
     * Returns true as soon as the bytes are queued, so true does not mean the device received them
     * or that the link was up.
     */
    private boolean sendPacketCmd(byte[] cmd) {
        Logger.d("SPPClientController", "sendPacketCmd()");
        sendBytes(cmd);
        return true;
    }
    /**
     * Each command helper below builds a packet with CmdProtocol.compoundMT2523Cmd from two short
     * codes and one int and queues it through sendPacketCmd. These two differ only in the int
     * argument, 1 or 2.
     */
    public boolean answerCall() {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 3, (short) 3, 1);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "answerCall(), ret:" + ret);
        return ret;
    }
    public boolean rejectCall() {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 3, (short) 3, 2);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "rejectCall(), ret:" + ret);
        return ret;
    }
    /**
     * freq is passed unchanged as the int argument; closeFm sends the same two codes with 0.
     */
    public boolean setFm(int freq) {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 2, (short) 1, freq);
        boolean ret = sendPacketCmd(packet);
        Logger.i("SPPClientController", "setFM(), frequency:" + freq + ", ret:" + ret);
        return ret;
    }
    public boolean closeFm() {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 2, (short) 1, 0);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "closeFm(), ret:" + ret);
        return ret;
    }
    public boolean queryFm() {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 2, (short) 2, 0);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "queryFm(), ret:" + ret);
        return ret;
    }
    public boolean queryRomVersion() {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 5, (short) 5, 0);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "queryRomVersion(), ret:" + ret);
        return ret;
    }
    public boolean queryDao() {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 7, (short) 7, 0);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "queryDao(), ret:" + ret);
        return ret;
    }
    /**
     * The second code is 2 when phone is true and 1 otherwise.
     */
    public boolean setAudioModePhone(boolean phone) {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 8,
                (phone ? (short) 2 : (short) 1),
                0);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "setAudioModePhone(), phone:" + phone + ", ret:" + ret);
        return ret;
    }

    public boolean queryAudioMode() {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 8,
                (short) 4, 0);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "queryAudioMode(), ret:" + ret);
        return ret;
    }

    public boolean queryClassicBtState() {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 9, (short) 1, 0);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "queryClassicBtState(), ret:" + ret);
        return ret;
    }

    public boolean rebootMeebot() {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 8, (short) 3, 0);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "rebootMeebot(), ret:" + ret);
        return ret;
    }

    public boolean alertLamp() {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 8, (short) 6, 0);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "alertLamp(), ret:" + ret);
        return ret;
    }

    /**
     * The second code is 3 to enable and 4 to disable.
     */
    public boolean enableClassicBt(boolean enable) {
        CmdProtocol cp = new CmdProtocol();
        byte[] packet = cp.compoundMT2523Cmd((short) 9,
                enable ? (short) 3 : (short) 4,
                0);
        boolean ret = sendPacketCmd(packet);
        Logger.d("SPPClientController", "enableClassicBt(), ret:" + ret);
        return ret;
    }
    /**
     * Runs on the looper thread, so events are handled one at a time in queue order. Returning
     * false lets the Handler also run its own handleMessage after this one.
     */
    private class EventCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            do {
                SppEvent event = SppEvent.getEventByValue(msg.what);
                if (null == event) {
                    try {
                        throw new Exception("ERROR:SPPClientController SppEvent is NULL, msg.what:" + msg.what);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                } else {
                    Logger.d("SPPClientController", "->Event: " + event.name() + ", mBluetoothState:" + String.valueOf(mBluetoothState));
                    switch (event) {
                        // A null device or list is logged and ignored. When already CONNECTED,
                        // listeners get onConnected again and the socket is left alone. When
                        // CONNECTING, the duplicate request is dropped. Any other state starts a
                        // connect.
                        case EVENT_CONNECT:
                            BluetoothDevice device = (BluetoothDevice)msg.obj;
                            if(null == sppListeners || null == device) {
                                Logger.e("SPPClientController", "EVENT_CONNECT(), sppListeners:" + String.valueOf(sppListeners) + ", dev:" + BluetoothHelper.describeDevice(device));
                                break;
                            }
                            if(BLUETOOTH_STATES.CONNECTED == mBluetoothState) {
                                Logger.w("SPPClientController", "EVENT_CONNECT(), CONNECTED and return");
                                setState(BLUETOOTH_STATES.CONNECTED);
                            } else if(BLUETOOTH_STATES.CONNECTING == mBluetoothState) {
                                Logger.w("SPPClientController", "EVENT_CONNECT() return ! mBluetoothState:" + String.valueOf(mBluetoothState));
                                break;
                            } else {
                                mDevice = device;
                                // An existing mSocket is reused. A new one is created only when
                                // Bluetooth is on; if it is off, mSocket stays null and the branch
                                // below reports CONNECFAIL with no retry.
                                if(null == mSocket && isBluetoothEnabled())
                                    mSocket = createSppSocket(mDevice);
                                Logger.d("SPPClientController", "EVENT_CONNECT(), mSocket:" + String.valueOf(mSocket));
                                if(null == mSocket) {
                                    setState(BLUETOOTH_STATES.CONNECFAIL);
                                } else {
                                    if(mSocket.isConnected()) {
                                        BluetoothDevice curDevice = mSocket.getRemoteDevice();
                                        if(null != curDevice && curDevice.equals(mDevice)) { // already connected
                                            Logger.i("SPPClientController", "EVENT_CONNECT(), already CONNECTED");
                                            postEvent(SppEvent.EVENT_CONNECTED, mSocket, 0);
                                        } else { // socket is connected to another device, close it and reconnect
                                            Logger.w("SPPClientController", "EVENT_CONNECT(), CONNECTED remoteDevice:"
                                                + BluetoothHelper.describeDevice(curDevice));
                                            // DISCONNECTING is set without notifying anyone. The
                                            // reposted EVENT_CONNECT then sees mSocket null and
                                            // builds a new socket for mDevice.
                                            setStateNotify(BLUETOOTH_STATES.DISCONNECTING, null, false);
                                            closeSppSocket(mSocket);
                                            mSocket = null;
                                            postEvent(SppEvent.EVENT_CONNECT, mDevice, 0);
                                        }
                                    } else {
                                        // connectSpp blocks this looper thread until connect()
                                        // returns or throws.
                                        setState(BLUETOOTH_STATES.CONNECTING);
                                        connectSpp(mDevice);
                                    }
                                }
                            }
                            break;
                        // Worked case after connect: the first failure makes the count 1 and the
                        // second makes it 2, each time with a silent CONNECFAIL and a retry after
                        // 2000 ms. The third failure makes it 3, resets the count and notifies
                        // onConnectFailed. A socket-creation failure reaches here too.
                        case EVENT_CONNECT_FAILED:
                            closeSppSocket(mSocket);
                            mSocket = null;
                            mConnectTryCount++;
                            Logger.w("SPPClientController", "EVENT_CONNECT_FAILED(), mConnectTryCount:" + mConnectTryCount);
                            if(mConnectTryCount >= 3) {
                                mConnectTryCount = 0;
                                setState(BLUETOOTH_STATES.CONNECFAIL);
                            } else {
                                setStateNotify(BLUETOOTH_STATES.CONNECFAIL, null, false);
                                sendEventDelayed(SppEvent.EVENT_CONNECT, 2000, mDevice);
                            }
                            break;
                        // Skipped only when already DISCONNECTED, so from IDLE or CONNECFAIL
                        // listeners still get onDisconnecting and onDisconnected. The DISCONNECTED
                        // event is queued before the reader is stopped but is handled after this
                        // case returns.
                        case EVENT_DISCONNECT:
                            if(BLUETOOTH_STATES.DISCONNECTED == mBluetoothState)
                                break;
                            setState(BLUETOOTH_STATES.DISCONNECTING);
                            closeSppSocket(mSocket);
                            mSocket = null;
                            sendEvent(SppEvent.EVENT_DISCONNECTED);
                            stopCommunication();
                            break;
                        // Guarded so the repeated DISCONNECTED posts from the disconnect and
                        // comm-error paths notify listeners only once.
                        case EVENT_DISCONNECTED:
                            if(BLUETOOTH_STATES.DISCONNECTED == mBluetoothState)
                                break;
                            setState(BLUETOOTH_STATES.DISCONNECTED);
                            break;
                        // Does not set CONNECTED itself. The new CommunicationThread's constructor
                        // posts EVENT_COMM_READY when both streams open, or EVENT_COMM_ERR when
                        // they do not.
                        case EVENT_CONNECTED: {
                            Logger.d("SPPClientController", "connected(), CONNECTED : " + String.valueOf(mDevice));
                            mConnectTryCount = 0;
                            BluetoothSocket socket = (BluetoothSocket) msg.obj;
                            restartCommunication(socket);
                            break;
                        }
                        case EVENT_COMM_READY:
                            setState(BLUETOOTH_STATES.CONNECTED);
                            break;
                        case EVENT_SNED_PKG: {
                            byte[] bytes = (byte[]) msg.obj;
                            sendPacket(bytes);
                            break;
                        }
                        // Posted by the reader or writer threads as well as by sendPacket. When
                        // the reader fails because EVENT_DISCONNECT already closed the socket,
                        // this case finds nothing left to close, and its DISCONNECTED is ignored
                        // once the state is DISCONNECTED.
                        case EVENT_COMM_ERR:
                            stopCommunication();
                            closeSppSocket(mSocket);
                            mSocket = null;
                            sendEvent(SppEvent.EVENT_DISCONNECTED);
                            break;
                        default:
                            break;
                    }
                }
            } while (false);
            return false;
        }
    }
    public BLUETOOTH_STATES getBluetoothState() {
        return mBluetoothState;
    }
    private void setState(BLUETOOTH_STATES state) {
        setStateNotify(state, null, true);
    }
    /**
     * The state is stored before the notify check, so notify=false changes state with no callback.
     * IDLE has no case and notifies no one. onConnected receives mDevice rather than the address
     * argument.
     */
    private void setStateNotify(BLUETOOTH_STATES state, String address, boolean notify) {
        mBluetoothState = state;
        Logger.d("SPPClientController", "setBluetoothState(), mBluetoothState:" + state + ", callback:" + notify);
        if(!notify)
            return;
        Iterator it = sppListeners.iterator();
        while(it.hasNext()) {
            SppListener listener = (SppListener)it.next();
            switch (state) {
                case DISABLED:
                    listener.onDisabled();
                    break;
                case NOT_SUPPORT:
                    listener.onNotSupported();
                    break;
                case CONNECTING:
                    listener.onConnecting(address);
                    break;
                case DISCONNECTING:
                    listener.onDisconnecting(address);
                    break;
                case CONNECTED:
                    s_lastConnectTime = System.currentTimeMillis();
                    listener.onConnected(mDevice);
                    break;
                case DISCONNECTED:
                    listener.onDisconnected(address);
                    break;
                case CONNECFAIL:
                    listener.onConnectFailed(address);
                    break;
            }
        }
    }
    @Override
    public String toString() {
        return " this:" + this.hashCode() + ", communicationThread:" + mCommunicationThread;
    }
    /**
     * Frame layout is a 2-byte type, a 2-byte little-endian length, then that many payload bytes;
     * only the two type prefixes below are accepted.
     */
    public static class PacketParser {
        private int msgType = -1;
        private byte[] payload = null;
        private int payloadLength = 0;
        private boolean complete = false;
        public static final byte[] TYPE_UA_HEADER = {0x55, 0x41};
        public static final byte[] TYPE_MC_HEADER = {0x4D, 0x43};
        /**
         * Returns 0 or 1 for the two known prefixes and -1 for anything else.
         */
        private int matchType(byte b0, byte b1) {
            if(TYPE_UA_HEADER[0] == b0 && TYPE_UA_HEADER[1] == b1)
                return 0;
            if(TYPE_MC_HEADER[0] == b0 && TYPE_MC_HEADER[1] == b1)
                return 1;
            return -1;
        }
        /* return -1 means need more bytes, return -2 means broken packet
         * else is continue. should keep back "return" bytes
         */
        public int decode(byte[] cache, int cacheLen, int remain) {
            if(cacheLen <= 0) {
                return -100;
            }
            int ret = 0;
            int i = cacheLen - remain;
            if(remain < 4 || i < 0 || cacheLen > cache.length) {
                Logger.w("SPPClientController", "decode(), header short, remain:" + remain);
                complete = true;
                return -1; // need more data
            }
            // 4-byte header: 2 type bytes followed by a little-endian payload length
            int realLength = 4;
            // Masking keeps the length unsigned, so bytes 0xFF 0xFF give 65535 + 4 rather than a
            // negative total. payloadLength keeps this full frame size, header included.
            realLength += bytesToShort(cache[i + 2], cache[i + 3]) & 0xffff;
            payloadLength = realLength;
            if(remain < realLength) {
                Logger.w("SPPClientController", "decode(), payload short than " + realLength);
                ret = -1; // need more data
                complete = true;
            } else {
                if(remain > realLength) {
                    ret = remain - realLength;
                    Logger.w("SPPClientController", "decode(), msg left byte:" + ret);
                } else {
                    ret = 0;
                    complete = true;
                }
                msgType = matchType(cache[i], cache[i + 1]);
                if(0 == msgType) {
                    realLength -= 4;
                    payload = new byte[realLength];
                    i += 4;
                } else if(1 == msgType) {
                    Logger.d("SPPClientController", "decode(), MSG_TYPE_CMD, realLength:" + realLength);
                    realLength -= 4;
                    payload = new byte[realLength];
                    i += 4;
                } else {
                    Logger.e("SPPClientController", "decode(), unknown type:" + msgType);
                    ret = -2;
                    return ret;
                }
                System.arraycopy(cache, i, payload, 0, realLength);
            }
            return ret;
        }

        public byte[] getPayload() {
            return payload;
        }
        public int getType() {
            return msgType;
        }
        public boolean isComplete() {
            return complete;
        }
        /**
         * Little-endian: b0 is the low byte and b1 the high byte, so 0x10 0x02 gives 0x0210, which
         * is 528.
         */
        private short bytesToShort(byte b0, byte b1) {
            return (short)((b0 & 0xff) + ((b1 & 0xff) << 8));
        }
    }

    /**
     * Holds cacheLength bytes at the front of cache; the last remain of them, starting at
     * cacheLength - remain, are not decoded yet.
     */
    public static class ReceiveBuffer {
        private byte[] cache = new byte[2048];
        private int remain = 0;
        private int cacheLength = 0;

        private byte b_temp[] = new byte[2048];

        /**
         * If the new data and the cached bytes together would exceed the 2048-byte cache,
         * everything buffered is dropped and this data is not stored either.
         */
        public void feed(byte[] data) {
            if((data.length + cacheLength) > cache.length) { // broken packet
                Logger.e("SPPClientController", "feed(), package too large:" + data.length);
                reset();
            } else {
                // feed marks all cached bytes as unread by setting remain to cacheLength. That
                // matches the layout only when earlier frames were drained by nextPacket, and a
                // mismatch is logged here.
                if(cacheLength != remain)
                    Logger.e("SPPClientController", "feed(), not equal, mCacheLen:" + cacheLength + ", mRemain:" + remain);
                System.arraycopy(data, 0, cache, cacheLength, data.length);
                cacheLength += data.length;
                remain = cacheLength;
            }
        }
        /**
         * Example: a 10-byte cache holding a 7-byte frame and 3 extra bytes. The first call
         * returns the frame and sets remain to 3. The second call gets -1 because 3 is less than
         * the 4-byte header, moves those 3 bytes to the front through b_temp, and returns a parser
         * with a null payload. A broken type or empty cache resets and returns null.
         */
        public PacketParser nextPacket() {
            PacketParser packet = new PacketParser();
            int ret = packet.decode(cache, cacheLength, remain);
            if(ret < 0) {
                if(-1 == ret) {  // need more data
                    System.arraycopy(cache, (cacheLength - remain), b_temp, 0, remain);
                    System.arraycopy(b_temp, 0, cache, 0, remain);
                    cacheLength = remain;
                    return packet;
                } else if(-2 == ret) { // data broken
                    reset();
                } else {
                    reset();
                }
                return null;
            } else {
                if(ret > 0) { // as has more packet to decode
                    remain = ret;
                    ret = 0;
                    return packet;
                } else {
                    reset();
                    ret = 0;
                }
                return packet;
            }
        }
        /**
         * Only the counters are cleared; the arrays are kept and their old bytes are overwritten
         * by later feeds.
         */
        public void reset() {
            remain = 0;
            cacheLength = 0;
        }
    }
    /**
     * Created on the looper thread in EVENT_CONNECTED. The socket is held only through a weak
     * reference, while the two streams are held directly and closed by interrupt.
     */
    private class CommunicationThread extends Thread {
        private WeakReference<BluetoothSocket> socketRef = null;
        private InputStream inputStream = null;
        private OutputStream outputStream = null;
        private final int readBufferSize;
        private boolean stopped = false;
        /**
         * Stream failures post EVENT_COMM_ERR, and EVENT_COMM_READY is then not queued.
         */
        public CommunicationThread(BluetoothSocket socket, int bufferSize) {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            socketRef = new WeakReference<BluetoothSocket>(socket);
            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Logger.e("SPPClientController", "FAILED TO OPEN I/O STREAM");
                sendEvent(SppEvent.EVENT_COMM_ERR);
            }

            stopped = false;
            inputStream = tmpIn;
            outputStream = tmpOut;
            readBufferSize = bufferSize;
            if (null != tmpIn && null != tmpOut)
                sendEvent(SppEvent.EVENT_COMM_READY);
            Logger.i("SPPClientController", "CommunicationThread, construction, buffSize:" + bufferSize + ", inputStream:" + inputStream);
        }

        /**
         * Each read delivers whatever bytes arrived, up to readBufferSize, copied to an
         * exact-length array, so chunks follow read boundaries, not frame boundaries. Listeners
         * are copied under the list lock first, so add or remove during delivery affects only
         * later chunks. End of stream counts as a failure and posts EVENT_COMM_ERR. The closing
         * interrupt releases the streams on every exit.
         */
        public void run() {
            byte[] readBuffer = new byte[readBufferSize];
            Logger.i("SPPClientController", "CommunicationThread, run()");
            int readlength = 0;
            while (!stopped && null != inputStream) {
                try {
                    readlength = inputStream.read(readBuffer);
                    if (readlength < 0)
                        throw new IOException("end of stream");
                    byte[] packet = new byte[readlength];
                    System.arraycopy(readBuffer, 0, packet, 0, readlength);
                    SppListener[] listeners;
                    synchronized (sppListeners) {
                        listeners = sppListeners.toArray(new SppListener[0]);
                    }
                    for (SppListener listener : listeners) {
                        listener.onDataReceived(mDevice.getAddress(), packet);
                    }
                } catch (IOException e) {
                    Logger.e("SPPClientController", "CommunicationThread, run() FAILED TO READ PACKET", e);
                    sendEvent(SppEvent.EVENT_COMM_ERR);
                    break;
                }
            }
            interrupt();
        }

        /**
         * Runs on the caller's thread, the looper for sendPacket. After interrupt has cleared
         * outputStream the bytes are dropped silently. onDataSent fires only when the write
         * returns normally, and the listener list is iterated without a lock or copy.
         */
        public void write(byte[] buffer) {
            if (null == outputStream)
                return;
            try {
                outputStream.write(buffer);
                for (SppListener listener : sppListeners)
                    listener.onDataSent(mDevice.getAddress(), buffer);
            } catch (IOException e) {
                Logger.e("SPPClientController", "FAILED TO WRITE PACKET", e);
                sendEvent(SppEvent.EVENT_COMM_ERR);
            }
        }

        /**
         * Overrides Thread.interrupt, so stopCommunication goes through here. Closing the input
         * stream makes a blocked read fail, which posts EVENT_COMM_ERR. run calls this again on
         * exit; by then the streams are null and only the flags change. If closing inputStream
         * throws, outputStream is left open.
         */
        public void interrupt() {
            Logger.i("SPPClientController", "CommunicationThread, interrupt()");
            try {
                stopped = true;
                if (null != socketRef)
                    socketRef = null;
                if (null != inputStream) {
                    inputStream.close();
                    inputStream = null;
                }
                if (null != outputStream) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (IOException e) {
                Logger.e("SPPClientController", "CommunicationThread interrupt(), " + e);
            }
            super.interrupt();
        }
    }

}
