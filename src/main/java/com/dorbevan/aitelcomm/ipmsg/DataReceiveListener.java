/*
 * Binder IPC contract for pushing received data to a client, either a string or an integer, each
 * sent as a one-way call. Stub is the receiving side: a local object extends it, and it decodes
 * incoming transactions into the two methods. Proxy is the sending side: it wraps a remote IBinder
 * and encodes each call. Both sides must agree on the descriptor string and on the codes, 1 for
 * strings and 2 for integers.
 */
package com.dorbevan.aitelcomm.ipmsg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataReceiveListener extends IInterface {
    void onStringReceived(String s) throws RemoteException;

    void onIntReceived(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements DataReceiveListener {

        /**
         * Gives null for a null binder. A binder whose queryLocalInterface yields an object of
         * this type is used directly; anything else is wrapped in a Proxy that marshals each call.
         */
        public static DataReceiveListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface("com.dorbevan.aitelcomm.ipmsg.IDataReceiveListener");
            return localInterface != null && localInterface instanceof DataReceiveListener ? ((DataReceiveListener) localInterface) : new DataReceiveListener.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.dorbevan.aitelcomm.ipmsg.IDataReceiveListener");
                    this.onStringReceived(data.readString());
                    return true;
                case 2:
                    data.enforceInterface("com.dorbevan.aitelcomm.ipmsg.IDataReceiveListener");
                    this.onIntReceived(data.readInt());
                    return true;
                // IBinder.INTERFACE_TRANSACTION, answered with the descriptor so callers can check
                // which interface the binder implements.
                case 1598968902:
                    reply.writeString("com.dorbevan.aitelcomm.ipmsg.IDataReceiveListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DataReceiveListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onStringReceived(String s) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.ipmsg.IDataReceiveListener");
                    _data.writeString(s);
                    // Flag 1 is IBinder.FLAG_ONEWAY with no reply parcel, so the call returns
                    // without waiting for the receiver.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }

            public void onIntReceived(int i) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.ipmsg.IDataReceiveListener");
                    _data.writeInt(i);
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
