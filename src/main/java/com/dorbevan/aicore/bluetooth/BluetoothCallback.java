/*
 * Defines a Binder IPC contract for reporting Bluetooth device events across processes. On the
 * receiving side, a subclass of the stub implements the two callbacks, and onTransact decodes each
 * incoming parcel and dispatches it by transaction code. On the sending side, asInterface wraps a
 * remote binder in a proxy that writes the arguments in the same order and sends them as one-way
 * transactions, so callers do not wait for the receiver. Stub, proxy and asInterface all depend on
 * the same descriptor string, and codes 1 and 2 must mean the same call on both sides.
 */
package com.dorbevan.aicore.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BluetoothCallback extends IInterface {

    /**
     * Sent as transaction code 1. The device may be null and travels behind a 0/1 presence flag;
     * the boolean travels as an int.
     */
    void onDeviceStateChanged(BluetoothDevice device, boolean state) throws RemoteException;

    /**
     * Sent as transaction code 2 with the four arguments in this order; either device may be null.
     */
    void onDevicePairResult(BluetoothDevice oldDevice, BluetoothDevice
            newDevice, String oldDeviceAddress, String newDeviceName) throws RemoteException;

    abstract class BluetoothCallbackStub extends Binder implements BluetoothCallback {
        public BluetoothCallbackStub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // return it directly when caller and receiver share a process.
            String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IBluetoothCallback";
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder holding a local BluetoothCallback is returned as is,
         * so calls skip parceling. Any other binder is wrapped in a new proxy.
         */
        public static BluetoothCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IBluetoothCallback";
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof BluetoothCallback) {
                return ((BluetoothCallback) iin);
            }
            return new BluetoothCallbackProxy(binder);
        }

        @Override
        public boolean onTransact(int _code, Parcel _data, Parcel _reply, int arg3) throws RemoteException {
            String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IBluetoothCallback";
            switch (_code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query with the same string the proxy writes
                    // as its interface token.
                    _reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 1: {
                    // Throws SecurityException if the token written by the sender does not equal
                    // this descriptor.
                    _data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice _arg0;
                    // A non-zero flag means a parceled device follows. A 0 means the sender passed
                    // null and wrote nothing else for that argument.
                    if ((0 != _data.readInt())) {
                        _arg0 = BluetoothDevice.CREATOR.createFromParcel(_data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _arg1;
                    _arg1 = (0 != _data.readInt());
                    this.onDeviceStateChanged(_arg0, _arg1);
                    return true;
                }
                case 2: {
                    _data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice _arg0;
                    if ((0 != _data.readInt())) {
                        _arg0 = BluetoothDevice.CREATOR.createFromParcel(_data);
                    } else {
                        _arg0 = null;
                    }
                    BluetoothDevice _arg1;
                    if ((0 != _data.readInt())) {
                        _arg1 = BluetoothDevice.CREATOR.createFromParcel(_data);
                    } else {
                        _arg1 = null;
                    }
                    String _arg2;
                    _arg2 = _data.readString();
                    String _arg3_1;
                    _arg3_1 = _data.readString();
                    this.onDevicePairResult(_arg0, _arg1, _arg2, _arg3_1);
                    return true;
                }
            }
            // Codes other than 1, 2 and the descriptor query fall through to Binder's default
            // handling.
            return super.onTransact(_code, _data, _reply, arg3);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class BluetoothCallbackProxy implements BluetoothCallback {

            private IBinder remote;

            BluetoothCallbackProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDeviceStateChanged(BluetoothDevice device, boolean state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IBluetoothCallback";
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((device != null)) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(((state) ? (1) : (0)));
                    // Flag 1 is FLAG_ONEWAY: there is no reply parcel, the call returns without
                    // waiting, and exceptions thrown in the receiver do not come back here.
                    remote.transact(1, _data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onDevicePairResult(BluetoothDevice oldDevice, BluetoothDevice
                    newDevice, String oldDeviceAddress, String newDeviceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IBluetoothCallback";
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((oldDevice != null)) {
                        _data.writeInt(1);
                        oldDevice.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((newDevice != null)) {
                        _data.writeInt(1);
                        newDevice.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The strings follow both devices, and onTransact reads them with readString
                    // in this same order; a null string is read back as null.
                    _data.writeString(oldDeviceAddress);
                    _data.writeString(newDeviceName);
                    remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
