/*
 * Reports the outcome of a QPlay login across processes over Binder. Code 1 signals success with
 * no arguments, and code 2 carries an int error code. QPlayLoginStub receives and dispatches the
 * calls, and QPlayLoginProxy sends them. Calls are synchronous, with a status written and read on
 * every reply. The descriptor string must match exactly on both sides, including letter case, or
 * enforceInterface rejects the call.
 */
package com.dorbevan.aitelcomm.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QPlayLoginCallback extends IInterface {

    void onLoggedIn() throws RemoteException;

    void onLoginError(int errorCode) throws RemoteException;

    abstract class QPlayLoginStub extends Binder implements QPlayLoginCallback {
        public QPlayLoginStub() {
            // Registering under the descriptor lets asInterface return this object for
            // same-process callers.
            this.attachInterface(this, "com.dorbevan.aitelcomm.music.IQplayLoginCallback");
        }

        public static QPlayLoginCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.dorbevan.aitelcomm.music.IQplayLoginCallback");
                // When the binder is not local, asInterface wraps it in a proxy so calls are
                // parceled and sent with transact.
                return (iin != null && iin instanceof QPlayLoginCallback) ? (QPlayLoginCallback) iin : new QPlayLoginStub.QPlayLoginProxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.dorbevan.aitelcomm.music.IQplayLoginCallback");
                    this.onLoggedIn();
                    // The status is written after the handler returns so the proxy's readException
                    // finds it.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.dorbevan.aitelcomm.music.IQplayLoginCallback");
                    // This reads the single int the proxy writes in onLoginError.
                    int errorCode = data.readInt();
                    this.onLoginError(errorCode);
                    reply.writeNoException();
                    return true;
                // A descriptor query is answered with the descriptor string and no handler call.
                case 1598968902:
                    reply.writeString("com.dorbevan.aitelcomm.music.IQplayLoginCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each proxy method obtains fresh data and reply Parcels and recycles both in finally.
         */
        private static class QPlayLoginProxy implements QPlayLoginCallback {
            private IBinder remote;

            QPlayLoginProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onLoggedIn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IQplayLoginCallback");
                    // Flag 0 makes the call block until the stub has run onLoggedIn; readException
                    // then throws if the reply carries an exception.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onLoginError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IQplayLoginCallback");
                    // The error code is the only argument and is read back by case 2.
                    _data.writeInt(errorCode);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
