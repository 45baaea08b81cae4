/*
 * Binder callback that sends one integer result from an FM query to another process as a one-way
 * call. Proxy2 writes the interface token and the value under transaction code 1. Stub.onTransact
 * checks the token, reads the int back and passes it to onFmResult, which a subclass implements.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QueryFmCallback extends IInterface{
    void onFmResult(int frequency) throws RemoteException;

    public static abstract class Stub extends Binder implements QueryFmCallback {

        private static final String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IQueryFmCallback";

        /**
         * Registering under DESCRIPTOR lets asInterface return this object itself to callers in
         * the same process rather than wrapping it.
         */
        public Stub () {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a local Stub is returned as is, and any other binder is wrapped in a
         * Proxy2.
         */
        public static QueryFmCallback asInterface(IBinder obj) {

            if (obj == null) {
                return null;
            }

            IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof QueryFmCallback) {
                return ((QueryFmCallback)iinterface);
            }

            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy2 implements QueryFmCallback {

            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onFmResult(int result) throws RemoteException {
                Parcel parcel = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(result);
                    // With FLAG_ONEWAY, transact returns without waiting for onFmResult to run, so
                    // there is no reply and errors on the receiving side are not reported back.
                    remote.transact(1, parcel, null, FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(int i, Parcel data, Parcel reply, int j) throws RemoteException {
            switch (i) {

                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case 1: {
                    // Throws if the token at the start of the Parcel names another interface; the
                    // int is read only after this check passes.
                    data.enforceInterface(DESCRIPTOR);
                    int frequency = data.readInt();
                    onFmResult(frequency);
                    return true;
                }
            }

            // Other codes go to Binder's default handler.
            return super.onTransact(i, data, reply, j);
        }

    }
}
