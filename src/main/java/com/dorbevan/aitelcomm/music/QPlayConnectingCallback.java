/*
 * Reports the stages of a QPlay connection across processes over Binder: connecting, the connect
 * result, an error code, a reconnect setting change, and disconnection. These map to codes 1 to 5.
 * QPlayConnectingStub is the receiving side and unpacks each code into its abstract method.
 * QPlayConnectingProxy is the sending side and packs the arguments. Unlike the album callback,
 * every call is synchronous: the proxy blocks until the stub's method returns and then reads the
 * reply status. Booleans travel as int 1 or 0.
 */
package com.dorbevan.aitelcomm.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QPlayConnectingCallback extends IInterface {


    void onConnectResult(boolean isSuccess) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onConnecting() throws RemoteException;

    void onReconnectChanged(boolean enableReconnect) throws RemoteException;

    void onDisconnected() throws RemoteException;

    abstract class QPlayConnectingStub extends Binder implements QPlayConnectingCallback {
        public QPlayConnectingStub() {
            // Registering under the descriptor lets asInterface in the same process return this
            // object instead of a proxy.
            this.attachInterface(this, "com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
        }

        public static QPlayConnectingCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                // Local callers get the stub directly; remote callers get a proxy wrapping the
                // IBinder.
                return (iin != null && iin instanceof QPlayConnectingCallback) ? (QPlayConnectingCallback) iin : new QPlayConnectingStub.QPlayConnectingProxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    // Any non-zero int decodes as true, matching the proxy's 1 for true and 0 for
                    // false.
                    boolean isSuccess = 0 != data.readInt();
                    this.onConnectResult(isSuccess);
                    // The proxy calls readException on every reply, so each case writes this
                    // status header after its handler returns.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    int errorCode = data.readInt();
                    this.onError(errorCode);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    this.onConnecting();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    boolean enableReconnect = 0 != data.readInt();
                    this.onReconnectChanged(enableReconnect);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    this.onDisconnected();
                    reply.writeNoException();
                    return true;
                // A descriptor query writes the descriptor into reply without calling any handler.
                case 1598968902:
                    reply.writeString("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    return true;
                default:
                    // Unknown codes are passed to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each call obtains its own data and reply Parcels and recycles both in finally, even when
         * transact or readException throws.
         */
        private static class QPlayConnectingProxy implements QPlayConnectingCallback {
            private IBinder remote;

            QPlayConnectingProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onConnectResult(boolean isSuccess) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    // The boolean is written as an int because case 1 reads it with readInt.
                    _data.writeInt(isSuccess ? 1 : 0);
                    // Flag 0 makes the transaction synchronous, so the call blocks until the stub
                    // has handled code 1.
                    this.remote.transact(1, _data, _reply, 0);
                    // This reads the status the stub wrote with writeNoException and throws if the
                    // reply carries an exception instead.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * A single int follows the token, which case 2 reads as the error code.
             */
            public void onError(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    _data.writeInt(code);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onConnecting() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    // Only the interface token is sent, since case 3 reads no arguments.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onReconnectChanged(boolean enableReconnect) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    // As in onConnectResult, the flag is encoded as 1 or 0 for case 4.
                    _data.writeInt(enableReconnect ? 1 : 0);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onDisconnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IQPlayConnectingCallback");
                    // Code 5 carries no arguments, like code 3.
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
