/*
 * Binder IPC contract through which a sender learns the result of a send: success, failure, or an
 * integer progress value. Stub decodes incoming transactions into these calls for a local
 * implementation. Proxy wraps a remote IBinder and encodes each call as a one-way transaction
 * carrying the interface token and, for progress, one int. Codes 1, 2 and 3 map to success,
 * failure and progress, and must stay the same on both sides.
 */
package com.dorbevan.aitelcomm.ipmsg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataSendListener extends IInterface {
    void onSendSuccess() throws RemoteException;

    void onSendFailure() throws RemoteException;

    void onProgress(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements DataSendListener {

        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds one of
         * this type, and otherwise a new Proxy.
         */
        public static DataSendListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface("com.dorbevan.aitelcomm.ipmsg.IDataSendListener");
            return localInterface != null && localInterface instanceof DataSendListener ? ((DataSendListener) localInterface) : new DataSendListener.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface checks the token written by writeInterfaceToken and throws
                    // if it belongs to another descriptor.
                    data.enforceInterface("com.dorbevan.aitelcomm.ipmsg.IDataSendListener");
                    this.onSendSuccess();
                    return true;
                case 2:
                    data.enforceInterface("com.dorbevan.aitelcomm.ipmsg.IDataSendListener");
                    this.onSendFailure();
                    return true;
                case 3:
                    data.enforceInterface("com.dorbevan.aitelcomm.ipmsg.IDataSendListener");
                    // Progress is the only call with a payload; the int is read from the same
                    // position Proxy.onProgress writes it to.
                    this.onProgress(data.readInt());
                    return true;
                case 1598968902:
                    reply.writeString("com.dorbevan.aitelcomm.ipmsg.IDataSendListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DataSendListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onSendSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.ipmsg.IDataSendListener");
                    // Null reply and flag 1 (IBinder.FLAG_ONEWAY): the caller does not block on
                    // the receiver and gets nothing back.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onSendFailure() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.ipmsg.IDataSendListener");
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void onProgress(int i) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.ipmsg.IDataSendListener");
                    // The int must follow the token, matching the read order in onTransact.
                    _data.writeInt(i);
                    this.remote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
