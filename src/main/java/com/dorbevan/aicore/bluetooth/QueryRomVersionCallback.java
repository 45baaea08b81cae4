/*
 * Binder callback that delivers a version string from one process to another as a one-way call.
 * Proxy2 writes the interface token and the string under transaction code 1. Stub.onTransact
 * verifies the token, reads the string and hands it to onRomVersion, which a subclass implements.
 * The code, the descriptor and the single-string layout must be the same on both sides.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QueryRomVersionCallback extends IInterface{

    void onRomVersion(String version) throws RemoteException;

    public static abstract class Stub extends Binder implements QueryRomVersionCallback {

        private static final String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IQueryRomVersionCallback";

        /**
         * attachInterface makes queryLocalInterface return this object, so same-process callers of
         * asInterface skip the proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a local implementation is returned directly, and a remote binder is
         * wrapped in Proxy2.
         */
        public  static QueryRomVersionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);

            if (iinterface != null && iinterface instanceof QueryRomVersionCallback) {
                return ((QueryRomVersionCallback)iinterface);
            }

            return new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        private static class Proxy2 implements QueryRomVersionCallback {

            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRomVersion(String version) throws RemoteException {
                Parcel parcel = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Parcel writes a null string so that readString returns null on the other
                    // side, so a null version is passed through.
                    parcel.writeString(version);
                    // One-way transact: the caller does not block on onRomVersion, and no reply or
                    // receiver exception returns.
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
                    // The token check comes before the read, so a Parcel for another interface
                    // throws instead of being parsed.
                    data.enforceInterface(DESCRIPTOR);
                    String version = data.readString();
                    onRomVersion(version);
                    return true;
                }

            }

            // Unrecognised codes go to Binder's default handling.
            return super.onTransact(i, data, reply, j);
        }
    }
}
