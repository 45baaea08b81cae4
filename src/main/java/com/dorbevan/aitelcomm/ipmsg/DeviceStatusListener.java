/*
 * Binder IPC contract that tells a client when a device goes online or offline, with no payload
 * beyond the interface token. Stub turns transaction codes 1 and 2 back into onDeviceOnline and
 * onDeviceOffline on a local object. Proxy, built by asInterface around a remote binder, sends
 * each call as a one-way transaction under the same descriptor.
 */
package com.dorbevan.aitelcomm.ipmsg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceStatusListener extends IInterface {
    void onDeviceOnline() throws RemoteException;

    void onDeviceOffline() throws RemoteException;

    public static abstract class Stub extends Binder implements DeviceStatusListener {

        public static DeviceStatusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface("com.dorbevan.aitelcomm.ipmsg.IDeviceStatusListener");
            // A local object of this type is returned as is, so in-process callers skip
            // parcelling; otherwise calls go through a Proxy.
            return localInterface != null && localInterface instanceof DeviceStatusListener ? ((DeviceStatusListener) localInterface) : new DeviceStatusListener.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.dorbevan.aitelcomm.ipmsg.IDeviceStatusListener");
                    this.onDeviceOnline();
                    return true;
                case 2:
                    data.enforceInterface("com.dorbevan.aitelcomm.ipmsg.IDeviceStatusListener");
                    this.onDeviceOffline();
                    return true;
                // IBinder.INTERFACE_TRANSACTION: replies with the descriptor instead of
                // dispatching.
                case 1598968902:
                    reply.writeString("com.dorbevan.aitelcomm.ipmsg.IDeviceStatusListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DeviceStatusListener {
            private IBinder remote;

            Proxy(IBinder obj) {
                this.remote = obj;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onDeviceOnline() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.dorbevan.aitelcomm.ipmsg.IDeviceStatusListener");
                    // One-way transaction (flag 1) with a null reply, so this returns without
                    // waiting for the client to handle the event.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    // finally returns the parcel to the pool whether or not transact throws.
                    data.recycle();
                }

            }

            public void onDeviceOffline() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.ipmsg.IDeviceStatusListener");
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
