/*
 * Binder IPC contract that lets a listener in another process receive location fixes, status codes
 * and satellite counts. Stub is the receiving side: it unpacks each incoming transaction and calls
 * the matching abstract method. Proxy is the sending side: it writes the arguments into a Parcel
 * in the same order and sends them one-way. asInterface chooses between the two, so a caller in
 * the same process gets the Stub object itself and skips marshalling.
 */
package com.dorbevan.ailbs.location.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.AILocation;

public interface IAILocationListener extends IInterface {

    public static abstract class Stub extends Binder implements IAILocationListener {

        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.dorbevan.ailbs.location.listener.IAILocationListener";

        /**
         * Transaction codes shared by Proxy and onTransact; a value must mean the same method on
         * both sides.
         */
        static final int TRANSACTION_onLocationChange = 1;
        static final int TRANSACTION_onStatusChange = 2;
        static final int TRANSACTION_onFixSatellitesNumChange = 3;

        public Stub() {
            // Attaching the descriptor is what lets queryLocalInterface return this object to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local binder is returned as is, and any other binder is
         * wrapped in a Proxy.
         */
        public static IAILocationListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAILocationListener) {
                return (IAILocationListener) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_onLocationChange: {
                    data.enforceInterface(DESCRIPTOR);
                    AILocation _arg0;
                    // The int flag written before the location tells whether one follows: nonzero
                    // means a parcelled AILocation, 0 means null, matching what Proxy writes.
                    if (0 != data.readInt()) {
                        _arg0 = AILocation.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onLocationChange(_arg0);
                    return true;
                }
                case TRANSACTION_onStatusChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onStatusChange(_arg0);
                    return true;
                }
                case TRANSACTION_onFixSatellitesNumChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onFixSatellitesNumChange(_arg0);
                    return true;
                }
                // Answers the standard descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Any other code, including system ones, goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAILocationListener {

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

            @Override
            public void onLocationChange(AILocation location) throws RemoteException {
                // The Parcel comes from the shared pool and is recycled in the finally block even
                // when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (location != null) {
                        _data.writeInt(1);
                        location.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes the call return without waiting, so
                    // exceptions on the receiving side are not reported back to the caller.
                    mRemote.transact(TRANSACTION_onLocationChange, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStatusChange(int status) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    mRemote.transact(TRANSACTION_onStatusChange, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFixSatellitesNumChange(int num) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(num);
                    mRemote.transact(TRANSACTION_onFixSatellitesNumChange, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    void onLocationChange(AILocation location) throws RemoteException;

    void onStatusChange(int status) throws RemoteException;

    void onFixSatellitesNumChange(int num) throws RemoteException;
}
