/*
 * Carries EDog event, notification and clear callbacks across a Binder boundary. The nested stub
 * decodes incoming transactions and dispatches them to the three callbacks. Its private proxy
 * encodes each callback into a transaction on a remote binder. Both sides share one descriptor
 * string and the codes 1 for onEvent, 2 for onNotify and 3 for onClear, so a change on one side
 * must be matched on the other. Every proxy call is sent one-way, so the caller does not wait for
 * the receiver and gets no reply.
 */
package com.dorbevan.ailbs.edog.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.edog.EDogEventInfo;

public interface EDogListener extends IInterface {

    void onEvent(EDogEventInfo eventInfo) throws RemoteException;

    void onNotify(String text) throws RemoteException;

    void onClear() throws RemoteException;

    static abstract class EDogListenerStub extends Binder implements EDogListener {

        /**
         * Returns null for a null binder. If the descriptor query finds an EDogListener in this
         * process, returns that object. Otherwise returns a proxy that forwards calls over the
         * binder.
         */
        public static EDogListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface("com.dorbevan.ailbs.edog.listener.IEDogListener");
            if (iin != null && iin instanceof EDogListener) {
                return (EDogListener) iin;
            }
            return new EDogListenerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the same descriptor that the proxy
                // writes as its token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.dorbevan.ailbs.edog.listener.IEDogListener");
                    return true;
                }

                case 1: {
                    data.enforceInterface("com.dorbevan.ailbs.edog.listener.IEDogListener");
                    // The leading int is a presence flag written by the proxy: 0 means the event
                    // was null, and any other value means an EDogEventInfo follows and is rebuilt
                    // through its CREATOR.
                    EDogEventInfo eventInfo = 0 != data.readInt() ? EDogEventInfo.CREATOR.createFromParcel(data) : null;
                    // No reply is written because the proxy sends this code one-way with a null
                    // reply parcel.
                    onEvent(eventInfo);
                    return true;
                }

                case 2: {
                    data.enforceInterface("com.dorbevan.ailbs.edog.listener.IEDogListener");
                    String text = data.readString();
                    onNotify(text);
                    return true;
                }

                case 3: {
                    data.enforceInterface("com.dorbevan.ailbs.edog.listener.IEDogListener");
                    onClear();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class EDogListenerProxy implements EDogListener {

            /**
             * The remote binder that every proxy call is sent to; asBinder returns it.
             */
            private IBinder remote;

            EDogListenerProxy(IBinder obj) {
                super();
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onEvent(EDogEventInfo eventInfo) throws RemoteException {
                // The parcel is taken from the pool and returned in finally, so it is recycled
                // even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.edog.listener.IEDogListener");
                    if (eventInfo != null) {
                        data.writeInt(1);
                        eventInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // receiver to run onEvent.
                    remote.transact(1, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onNotify(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.edog.listener.IEDogListener");
                    data.writeString(text);
                    remote.transact(2, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onClear() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.edog.listener.IEDogListener");
                    // Only the token is sent, because onClear takes no arguments.
                    remote.transact(3, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
