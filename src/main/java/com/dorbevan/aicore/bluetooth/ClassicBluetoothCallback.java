/*
 * Binder callback interface for classic Bluetooth events, delivered one-way to another process.
 * One event carries three strings; the other carries an optional BluetoothDevice and two strings.
 * Proxy2 serialises a call into a Parcel and sends it with transact, and Stub.onTransact on the
 * receiving side reads the fields back in the same order and calls the abstract method a subclass
 * implements. Code 1 is onDeviceEvent and code 2 is onStringEvent. Both sides must keep these
 * codes, the field order and the descriptor identical.
 */
package com.dorbevan.aicore.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ClassicBluetoothCallback extends IInterface {
    void onStringEvent(String event, String value, String extra) throws RemoteException;
    void onDeviceEvent(BluetoothDevice bluetoothDevice, String event, String value) throws RemoteException;

    public static abstract class Stub extends Binder implements ClassicBluetoothCallback {
        private static final String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IClassicBluetoothCallback";


        /**
         * attachInterface registers this object under DESCRIPTOR, so asInterface called in the
         * same process gets the object back directly instead of a proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a ClassicBluetoothCallback interface,
         * generating a proxy if needed.
         */
        public static ClassicBluetoothCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ClassicBluetoothCallback))) {
                return ((ClassicBluetoothCallback) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy2 implements ClassicBluetoothCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStringEvent(String type, String json, String from) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(json);
                    _data.writeString(from);
                    remote.transact(2, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceEvent(BluetoothDevice device,  String type, String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A leading int says whether a device follows: 1 followed by the parcelled
                    // device, or 0 with nothing after it, so a null device can be sent. Case 1
                    // reads this flag before the two strings.
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(type);
                    _data.writeString(json);
                    // Sent one-way, so the caller does not wait for onDeviceEvent to run on the
                    // other side and no reply is read.
                    remote.transact(1, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice device;
                    // Any non-zero flag means a device was written. Reading it through
                    // BluetoothDevice.CREATOR consumes its fields, so the two strings that follow
                    // line up with what the proxy wrote.
                    if (0 != data.readInt()) {
                        device = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    String type = data.readString();
                    String json = data.readString();
                    // Calls the subclass implementation with a null device when the flag was 0.
                    this.onDeviceEvent(device, type, json);
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    String type = data.readString();
                    String json = data.readString();
                    String from = data.readString();
                    this.onStringEvent(type, json, from);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's own onTransact.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
