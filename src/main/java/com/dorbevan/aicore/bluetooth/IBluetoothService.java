/*
 * CALLS is the one table both sides share: Proxy2 turns a call name into its transaction code with
 * indexOf, and Stub.onTransact turns the code back into a name and switches on it. Arguments are
 * written and read in the same order on both sides, booleans as ints 1 or 0 and devices behind a
 * presence flag through writeDevice and readDevice. Five calls return a value, written after the
 * no-exception marker; every other call gets only the marker. Each default method forwards to one
 * table call, so it uses that call's code and needs no entry of its own.
 */
package com.dorbevan.aicore.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of LanrovioBluetoothService (Meebot link, audio mode, FM, ROM query, FOTA).
 * Proxy2 and onTransact number the calls alike: code = FIRST_CALL_TRANSACTION + index in CALLS.
 * The default methods are the names the framework clients use for the same calls.
 */
public interface IBluetoothService extends IInterface {

    /**
     * The token each call starts with; both sides must use this exact string or Stub rejects the
     * call.
     */
    String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IBluetoothService";

    /**
     * The list order is the wire protocol: FIRST_CALL_TRANSACTION is 1, so "start" is code 1 and
     * "getConnectedSppDevice", the 37th name, is 37. Inserting, removing or reordering a name
     * shifts every later code, and both sides must ship the same list. Each name must also be
     * unique, since indexOf takes the first match and onTransact needs a case for it.
     */
    String[] CALLS = {"start", "stop", "acceptCall", "endCall", "setFm", "closeFm", "queryFm", "queryRomVersion",
            "queryDao", "audioModeMatched", "switchAudioMode", "queryMeebotAudioMode", "queryConnectState",
            "getAudioMode", "checkRealAudioModeMatched", "enableClassicBt", "rebootMeebot", "alertLamp",
            "queryClassicBtState", "setLEScanMode", "forceStartDiscovery", "forceStopDiscovery", "fotaUpgrade",
            "fotaUpgradeFinish", "connectDev", "disConnectDev", "disConnectEdr", "registerCallback",
            "unRegisterCallback", "registerClassicBtCallback", "unRegisterClassicBtCallback",
            "registerRecordDataListener", "unRegisterRecordDataListener", "registerFotaListener",
            "unRegisterFotaListener", "getConnectedEdrDevice", "getConnectedSppDevice"};

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void acceptCall() throws RemoteException;

    void endCall() throws RemoteException;

    /**
     * Written and read as two ints, mode first.
     */
    void setFm(int mode, int frequency) throws RemoteException;

    void closeFm() throws RemoteException;

    void queryFm(QueryFmCallback cb) throws RemoteException;

    void queryRomVersion(QueryRomVersionCallback cb) throws RemoteException;

    void queryDao(ICommRespCallback cb) throws RemoteException;

    void audioModeMatched(boolean matched) throws RemoteException;

    void switchAudioMode(int mode, ICommRespCallback cb) throws RemoteException;

    void queryMeebotAudioMode(ICommRespCallback cb) throws RemoteException;

    /**
     * One of the five calls with a reply value, with getAudioMode, checkRealAudioModeMatched and
     * the two device getters.
     */
    String queryConnectState() throws RemoteException;

    int getAudioMode() throws RemoteException;

    boolean checkRealAudioModeMatched(int mode) throws RemoteException;

    void enableClassicBt(boolean enable) throws RemoteException;

    void rebootMeebot() throws RemoteException;

    void alertLamp() throws RemoteException;

    void queryClassicBtState(ICommRespCallback cb) throws RemoteException;

    void setLEScanMode(boolean leScanMode) throws RemoteException;

    void forceStartDiscovery() throws RemoteException;

    void forceStopDiscovery() throws RemoteException;

    /**
     * The device goes behind a presence flag, then the string.
     */
    void fotaUpgrade(BluetoothDevice device, String mac) throws RemoteException;

    void fotaUpgradeFinish() throws RemoteException;

    void connectDev(BluetoothDevice device, int mode) throws RemoteException;

    void disConnectDev(boolean onlyDisconnt) throws RemoteException;

    void disConnectEdr() throws RemoteException;

    void registerCallback(BluetoothCallback cb) throws RemoteException;

    void unRegisterCallback(BluetoothCallback cb) throws RemoteException;

    void registerClassicBtCallback(ClassicBluetoothCallback cb) throws RemoteException;

    void unRegisterClassicBtCallback(ClassicBluetoothCallback cb) throws RemoteException;

    void registerRecordDataListener(RecordDataListener listener) throws RemoteException;

    void unRegisterRecordDataListener(RecordDataListener listener) throws RemoteException;

    void registerFotaListener(FotaListener listener) throws RemoteException;

    void unRegisterFotaListener(FotaListener listener) throws RemoteException;

    BluetoothDevice getConnectedEdrDevice() throws RemoteException;

    BluetoothDevice getConnectedSppDevice() throws RemoteException;

    /**
     * Each default is a single forwarding call: a Stub never sees these names, and through Proxy2
     * they send the forwarded call's code.
     */
    default void connect() throws RemoteException { start(); }

    /**
     * disconnect sends the stop code, as connect sends start.
     */
    default void disconnect() throws RemoteException { stop(); }

    /**
     * Sends the endCall code, so the service cannot tell a rejection from hanging up.
     */
    default void rejectCall() throws RemoteException { endCall(); }

    /**
     * Sends mode 0 with the frequency.
     */
    default void setFm(int frequency) throws RemoteException { setFm(0, frequency); }

    default void setRange(int mode, int value) throws RemoteException { setFm(mode, value); }

    default void registerErrorObserver(QueryFmCallback cb) throws RemoteException { queryFm(cb); }

    default void registerConnectObserver(QueryRomVersionCallback cb) throws RemoteException { queryRomVersion(cb); }

    default void registerCallback(ICommRespCallback cb) throws RemoteException { queryDao(cb); }

    default void setScanning(boolean matched) throws RemoteException { audioModeMatched(matched); }

    default void registerCallbackWithId(int mode, ICommRespCallback cb) throws RemoteException { switchAudioMode(mode, cb); }

    default void unregisterCallback(ICommRespCallback cb) throws RemoteException { queryMeebotAudioMode(cb); }

    default int getState() throws RemoteException { return getAudioMode(); }

    default boolean isSupported(int mode) throws RemoteException { return checkRealAudioModeMatched(mode); }

    default void setDebug(boolean enable) throws RemoteException { enableClassicBt(enable); }

    default void reset() throws RemoteException { rebootMeebot(); }

    default void initialize() throws RemoteException { alertLamp(); }

    default void attachCallback(ICommRespCallback cb) throws RemoteException { queryClassicBtState(cb); }

    default void setEnabled(boolean leScanMode) throws RemoteException { setLEScanMode(leScanMode); }

    default void close() throws RemoteException { forceStartDiscovery(); }

    default void open() throws RemoteException { forceStopDiscovery(); }

    default void pairDevice(BluetoothDevice device, String rom) throws RemoteException { fotaUpgrade(device, rom); }

    default void cancelPairing() throws RemoteException { fotaUpgradeFinish(); }

    /**
     * The one-argument form sends mode -1 through the two-argument call.
     */
    default void connectDev(BluetoothDevice device) throws RemoteException { connectDev(device, -1); }

    default void connectDevice(BluetoothDevice device, int mode) throws RemoteException { connectDev(device, mode); }

    default void setAutoConnect(boolean onlyDisconnt) throws RemoteException { disConnectDev(onlyDisconnt); }

    default void release() throws RemoteException { disConnectEdr(); }

    /**
     * The state observer defaults send the registerCallback and unRegisterCallback codes with the
     * same callback.
     */
    default void registerStateObserver(BluetoothCallback cb) throws RemoteException { registerCallback(cb); }

    default void unregisterStateObserver(BluetoothCallback cb) throws RemoteException { unRegisterCallback(cb); }

    /**
     * The scan observer defaults send the classic Bluetooth callback codes.
     */
    default void registerScanObserver(ClassicBluetoothCallback cb) throws RemoteException { registerClassicBtCallback(cb); }

    default void unregisterScanObserver(ClassicBluetoothCallback cb) throws RemoteException { unRegisterClassicBtCallback(cb); }

    /**
     * The pair observer defaults send the FOTA listener codes.
     */
    default void registerPairObserver(FotaListener listener) throws RemoteException { registerFotaListener(listener); }

    default void unregisterPairObserver(FotaListener listener) throws RemoteException { unRegisterFotaListener(listener); }

    /**
     * queryConnectedEdr and getConnectedDevice both return the EDR device; getActiveDevice returns
     * the SPP one.
     */
    default BluetoothDevice queryConnectedEdr() throws RemoteException { return getConnectedEdrDevice(); }

    default BluetoothDevice getConnectedDevice() throws RemoteException { return getConnectedEdrDevice(); }

    default BluetoothDevice getActiveDevice() throws RemoteException { return getConnectedSppDevice(); }

    abstract class Stub extends Binder implements IBluetoothService {

        /**
         * Registers this object under DESCRIPTOR so asInterface finds it locally in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local service object when obj lives in this process, else a Proxy2 that
         * parcels every call; null in gives null.
         */
        public static IBluetoothService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBluetoothService) {
                return (IBluetoothService) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            // Returns itself, since the Stub is the binder.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before the table lookup and token check, since a descriptor query carries
            // no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Maps the code back to its position in CALLS, e.g. code 5 gives index 4, "setFm".
            int index = code - FIRST_CALL_TRANSACTION;
            // Codes outside 1 to 37, e.g. a call a newer client adds at 38, go to Binder's default
            // handling.
            if (index < 0 || index >= CALLS.length) {
                return super.onTransact(code, data, reply, flags);
            }
            // Every table call must start with the token; a mismatch throws SecurityException
            // before any method runs.
            data.enforceInterface(DESCRIPTOR);
            // Each case reads its arguments in the order the matching Proxy2 method writes them.
            switch (CALLS[index]) {
                case "start": start(); break;
                case "stop": stop(); break;
                case "acceptCall": acceptCall(); break;
                case "endCall": endCall(); break;
                // Mode is read first, then frequency.
                case "setFm": setFm(data.readInt(), data.readInt()); break;
                case "closeFm": closeFm(); break;
                // Callback arguments come as binders and are wrapped by their own type's
                // asInterface before the call.
                case "queryFm": queryFm(QueryFmCallback.Stub.asInterface(data.readStrongBinder())); break;
                case "queryRomVersion":
                    queryRomVersion(QueryRomVersionCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case "queryDao": queryDao(ICommRespCallback.Stub.asInterface(data.readStrongBinder())); break;
                // Any non-zero int reads as true.
                case "audioModeMatched": audioModeMatched(data.readInt() != 0); break;
                case "switchAudioMode":
                    switchAudioMode(data.readInt(), ICommRespCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case "queryMeebotAudioMode":
                    queryMeebotAudioMode(ICommRespCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                // Value calls write the marker and their result, then return here, skipping the
                // shared reply at the end.
                case "queryConnectState": {
                    String result = queryConnectState();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case "getAudioMode": {
                    int result = getAudioMode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case "checkRealAudioModeMatched": {
                    boolean result = checkRealAudioModeMatched(data.readInt());
                    reply.writeNoException();
                    // Written as 1 or 0, which Proxy2 reads back with != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case "enableClassicBt": enableClassicBt(data.readInt() != 0); break;
                case "rebootMeebot": rebootMeebot(); break;
                case "alertLamp": alertLamp(); break;
                case "queryClassicBtState":
                    queryClassicBtState(ICommRespCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case "setLEScanMode": setLEScanMode(data.readInt() != 0); break;
                case "forceStartDiscovery": forceStartDiscovery(); break;
                case "forceStopDiscovery": forceStopDiscovery(); break;
                // The device comes behind its presence flag, then the string.
                case "fotaUpgrade": fotaUpgrade(readDevice(data), data.readString()); break;
                case "fotaUpgradeFinish": fotaUpgradeFinish(); break;
                // Device first, then the mode as an int.
                case "connectDev": connectDev(readDevice(data), data.readInt()); break;
                case "disConnectDev": disConnectDev(data.readInt() != 0); break;
                case "disConnectEdr": disConnectEdr(); break;
                case "registerCallback":
                    registerCallback(BluetoothCallback.BluetoothCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case "unRegisterCallback":
                    unRegisterCallback(BluetoothCallback.BluetoothCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case "registerClassicBtCallback":
                    registerClassicBtCallback(ClassicBluetoothCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case "unRegisterClassicBtCallback":
                    unRegisterClassicBtCallback(ClassicBluetoothCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case "registerRecordDataListener":
                    registerRecordDataListener(RecordDataListener.RecordDataListenerStub.asInterface(data.readStrongBinder()));
                    break;
                case "unRegisterRecordDataListener":
                    unRegisterRecordDataListener(RecordDataListener.RecordDataListenerStub.asInterface(data.readStrongBinder()));
                    break;
                case "registerFotaListener":
                    registerFotaListener(FotaListener.FotaListenerStub.asInterface(data.readStrongBinder()));
                    break;
                case "unRegisterFotaListener":
                    unRegisterFotaListener(FotaListener.FotaListenerStub.asInterface(data.readStrongBinder()));
                    break;
                // Every other index has a case, so only getConnectedEdrDevice and
                // getConnectedSppDevice land here; a new CALLS name added without its own case
                // would also land here and be answered as getConnectedSppDevice.
                default: {
                    BluetoothDevice result = "getConnectedEdrDevice".equals(CALLS[index])
                            ? getConnectedEdrDevice() : getConnectedSppDevice();
                    reply.writeNoException();
                    // The device is written behind a presence flag so null can be returned.
                    writeDevice(reply, result);
                    return true;
                }
            }
            // Calls without a value still write the no-exception marker, which Proxy2.call reads
            // with readException.
            reply.writeNoException();
            return true;
        }

        /**
         * Layout: int 1 then the device, or int 0 alone for null; readDevice must see the same
         * layout.
         */
        static void writeDevice(Parcel parcel, BluetoothDevice device) {
            if (device != null) {
                parcel.writeInt(1);
                device.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        static BluetoothDevice readDevice(Parcel parcel) {
            // Builds a device only when the flag is non-zero, so a null sent by writeDevice comes
            // back null.
            return parcel.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(parcel) : null;
        }

        /**
         * Each method names its call in CALLS and writes its arguments through call or a send
         * helper; none keeps state beyond the remote binder.
         */
        private static class Proxy2 implements IBluetoothService {
            private final IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The remote service binder, not this proxy.
                return remote;
            }

            /** Sends the call named in CALLS with its arguments; returns the reply, read past the exception marker. */
            private Parcel call(String name, java.util.function.Consumer<Parcel> args) throws RemoteException {
                // Both parcels come from the pool; data is recycled here, the reply by whoever
                // ends up holding it.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments follow the token in the order onTransact reads them.
                    args.accept(data);
                    // indexOf scans CALLS on every call; a name not in the table gives -1 and so
                    // code 0, outside the range onTransact serves.
                    remote.transact(FIRST_CALL_TRANSACTION + java.util.Arrays.asList(CALLS).indexOf(name), data, reply, 0);
                    // Rethrows an exception the service side wrote; on return the reply is
                    // positioned at the result, if any.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is always recycled, whether the call succeeds or fails.
                    data.recycle();
                }
            }

            private void send(String name, java.util.function.Consumer<Parcel> args) throws RemoteException {
                // For calls with no value the reply is recycled at once.
                call(name, args).recycle();
            }

            private void send(String name) throws RemoteException {
                // Sends the token alone.
                send(name, p -> { });
            }

            private void send(String name, IInterface cb) throws RemoteException {
                // A null listener or callback is sent as a null binder.
                send(name, p -> p.writeStrongBinder(cb != null ? cb.asBinder() : null));
            }

            private void send(String name, boolean flag) throws RemoteException {
                // true goes as 1 and false as 0.
                send(name, p -> p.writeInt(flag ? 1 : 0));
            }

            /**
             * Used by the two device getters; the reply is recycled even if reading the device
             * throws.
             */
            private BluetoothDevice device(String name) throws RemoteException {
                Parcel reply = call(name, p -> { });
                try {
                    return readDevice(reply);
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Calls with no arguments send the token only and read only the exception marker.
             */
            @Override public void start() throws RemoteException { send("start"); }

            @Override public void stop() throws RemoteException { send("stop"); }

            @Override public void acceptCall() throws RemoteException { send("acceptCall"); }

            @Override public void endCall() throws RemoteException { send("endCall"); }

            /**
             * Mode then frequency, the order the setFm case reads.
             */
            @Override public void setFm(int mode, int frequency) throws RemoteException { send("setFm", p -> { p.writeInt(mode); p.writeInt(frequency); }); }

            @Override public void closeFm() throws RemoteException { send("closeFm"); }

            @Override public void queryFm(QueryFmCallback cb) throws RemoteException { send("queryFm", cb); }

            @Override public void queryRomVersion(QueryRomVersionCallback cb) throws RemoteException { send("queryRomVersion", cb); }

            @Override public void queryDao(ICommRespCallback cb) throws RemoteException { send("queryDao", cb); }

            /**
             * Sent as 1 or 0.
             */
            @Override public void audioModeMatched(boolean matched) throws RemoteException { send("audioModeMatched", matched); }

            /**
             * The int mode first, then the callback binder.
             */
            @Override public void switchAudioMode(int mode, ICommRespCallback cb) throws RemoteException { send("switchAudioMode", p -> { p.writeInt(mode); p.writeStrongBinder(cb != null ? cb.asBinder() : null); }); }

            @Override public void queryMeebotAudioMode(ICommRespCallback cb) throws RemoteException { send("queryMeebotAudioMode", cb); }

            @Override
            public String queryConnectState() throws RemoteException {
                // The reply is recycled once its string has been read.
                Parcel reply = call("queryConnectState", p -> { });
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getAudioMode() throws RemoteException {
                // The audio mode comes back as one int.
                Parcel reply = call("getAudioMode", p -> { });
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean checkRealAudioModeMatched(int mode) throws RemoteException {
                // The mode goes as an int; the reply holds 1 or 0.
                Parcel reply = call("checkRealAudioModeMatched", p -> p.writeInt(mode));
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override public void enableClassicBt(boolean enable) throws RemoteException { send("enableClassicBt", enable); }

            @Override public void rebootMeebot() throws RemoteException { send("rebootMeebot"); }

            @Override public void alertLamp() throws RemoteException { send("alertLamp"); }

            @Override public void queryClassicBtState(ICommRespCallback cb) throws RemoteException { send("queryClassicBtState", cb); }

            @Override public void setLEScanMode(boolean leScanMode) throws RemoteException { send("setLEScanMode", leScanMode); }

            @Override public void forceStartDiscovery() throws RemoteException { send("forceStartDiscovery"); }

            @Override public void forceStopDiscovery() throws RemoteException { send("forceStopDiscovery"); }

            /**
             * Device behind its flag, then the string, as the fotaUpgrade case reads them.
             */
            @Override public void fotaUpgrade(BluetoothDevice device, String mac) throws RemoteException { send("fotaUpgrade", p -> { writeDevice(p, device); p.writeString(mac); }); }

            @Override public void fotaUpgradeFinish() throws RemoteException { send("fotaUpgradeFinish"); }

            /**
             * Device behind its flag, then the mode; the one-argument connectDev default sends -1
             * here.
             */
            @Override public void connectDev(BluetoothDevice device, int mode) throws RemoteException { send("connectDev", p -> { writeDevice(p, device); p.writeInt(mode); }); }

            @Override public void disConnectDev(boolean onlyDisconnt) throws RemoteException { send("disConnectDev", onlyDisconnt); }

            @Override public void disConnectEdr() throws RemoteException { send("disConnectEdr"); }

            /**
             * Register and unregister calls send the callback's binder, null as a null binder.
             */
            @Override public void registerCallback(BluetoothCallback cb) throws RemoteException { send("registerCallback", cb); }

            @Override public void unRegisterCallback(BluetoothCallback cb) throws RemoteException { send("unRegisterCallback", cb); }

            @Override public void registerClassicBtCallback(ClassicBluetoothCallback cb) throws RemoteException { send("registerClassicBtCallback", cb); }

            @Override public void unRegisterClassicBtCallback(ClassicBluetoothCallback cb) throws RemoteException { send("unRegisterClassicBtCallback", cb); }

            @Override public void registerRecordDataListener(RecordDataListener listener) throws RemoteException { send("registerRecordDataListener", listener); }

            @Override public void unRegisterRecordDataListener(RecordDataListener listener) throws RemoteException { send("unRegisterRecordDataListener", listener); }

            @Override public void registerFotaListener(FotaListener listener) throws RemoteException { send("registerFotaListener", listener); }

            @Override public void unRegisterFotaListener(FotaListener listener) throws RemoteException { send("unRegisterFotaListener", listener); }

            /**
             * The two getters send no arguments and differ only in the code their name picks.
             */
            @Override public BluetoothDevice getConnectedEdrDevice() throws RemoteException { return device("getConnectedEdrDevice"); }

            @Override public BluetoothDevice getConnectedSppDevice() throws RemoteException { return device("getConnectedSppDevice"); }
        }
    }
}
