/*
 * Defines a one-way binder callback that carries a string filter and an optional Bundle across
 * processes. Stub receives transactions and rebuilds the arguments before calling callback, and
 * Proxy writes them into a Parcel and sends it without waiting. The Proxy writes the interface
 * token, string, presence flag and Bundle in that order, and Stub reads them back in the same
 * order. asInterface returns the local object when one is registered and otherwise wraps the
 * IBinder in a Proxy.
 */
package com.dorbevan.aicore.data;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataCallback extends IInterface {
    /**
     * @param filter data id
     * @param data   bundle object
     */
    void callback(String filter, Bundle data) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IDataCallback {
        private static final String DESCRIPTOR = "com.dorbevan.aicore.data.IDataCallback";
        /**
         * Shared by Proxy.callback and onTransact; both sides must agree on this value.
         */
        static final int TRANSACTION_callback = 1;

        /**
         * Construct the stub at attach it to the
         * interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDataCallback
         * interface, generating a proxy if needed.
         */
        public static IDataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null match means the binder lives in this process, so the Stub is used
            // directly.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDataCallback) {
                return (IDataCallback) iin;
            }
            return new IDataCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_callback: {
                    // Reads must mirror the Proxy's writes exactly, first the token, then the
                    // string, the flag and the Bundle, or later fields are read from the wrong
                    // offsets.
                    data.enforceInterface(DESCRIPTOR);
                    final String filter = data.readString();
                    final Bundle _arg1;
                    // The int is a presence marker: the Proxy writes 1 followed by the Bundle, or
                    // only 0 when the Bundle was null.
                    if (0 != data.readInt()) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.callback(filter, _arg1);
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * @param filter data id
             * @param data   bundle object
             */
            @Override
            public void callback(String filter, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filter);
                    // Writes 1 before the Bundle's contents, or a single 0 for null, so the
                    // receiver knows whether to build a Bundle.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with no reply Parcel means the call returns at once and
                    // exceptions raised in the remote callback are not reported back here.
                    mRemote.transact(Stub.TRANSACTION_callback, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally releases the Parcel even if writing or transact fails.
                    _data.recycle();
                }
            }
        }
    }
}
