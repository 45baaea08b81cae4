/*
 * Binder callback interface that carries three one-way events between processes: a command with a
 * text extra, a completion signal and a state value. Proxy2 packs each call into a Parcel, writing
 * the interface token and then the arguments, and sends it under a fixed transaction code.
 * Stub.onTransact reads the same fields in the same order and dispatches to the abstract methods a
 * subclass implements. Codes 1, 2 and 3, the field order and the descriptor must match on both
 * sides, or calls are rejected or misread.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BleGattCallback2 extends IInterface {

    public abstract void onMessage(int cmd, String extra) throws RemoteException;
    public abstract void onComplete() throws RemoteException;
    public abstract void onStateChanged(int state) throws RemoteException;


    public static abstract class Stub extends Binder implements BleGattCallback2 {
        /**
         * Returns null for a null binder. It returns the object itself when queryLocalInterface
         * finds one registered under DESCRIPTOR that implements this interface, and otherwise a
         * Proxy2 that forwards every call through the binder.
         */
        public static BleGattCallback2 asInterface(IBinder target) {
            if (target == null) {
                return null;
            }
            IInterface ret = target.queryLocalInterface(DESCRIPTOR);
            if (ret != null && ret instanceof BleGattCallback2) {
                return (BleGattCallback2) ret;
            }
            return new Proxy2(target);
        }

        private static final String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IBleGattCallback";

        private static class Proxy2 implements BleGattCallback2 {

            /**
             * Binder that every proxied call is sent through; asBinder also returns it.
             */
            private IBinder remote;

            Proxy2(IBinder target) {
                remote = target;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }


            @Override
            public void onMessage(int cmd, String extra) throws RemoteException {
                Parcel inParcel = Parcel.obtain();
                try {
                    inParcel.writeInterfaceToken(DESCRIPTOR);
                    inParcel.writeInt(cmd);
                    inParcel.writeString(extra);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply Parcel is passed and nothing the receiver throws comes back to this
                    // caller.
                    remote.transact(1, inParcel, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel goes back even when writing or
                    // transact throws.
                    inParcel.recycle();
                }
            }

            @Override
            public void onComplete() throws RemoteException {
                Parcel inParcel = Parcel.obtain();
                try {
                    inParcel.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(2, inParcel, null, FLAG_ONEWAY);
                } finally {
                    inParcel.recycle();
                }
            }

            @Override
            public void onStateChanged(int state) throws RemoteException {
                Parcel inParcel = Parcel.obtain();
                try {
                    inParcel.writeInterfaceToken(DESCRIPTOR);
                    inParcel.writeInt(state);
                    remote.transact(3, inParcel, null, FLAG_ONEWAY);
                } finally {
                    inParcel.recycle();
                }
            }
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's request for the interface name by writing DESCRIPTOR
                    // into the reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 1: {
                    // enforceInterface throws if the token written by the proxy names another
                    // interface, so no argument is read from a foreign Parcel.
                    data.enforceInterface(DESCRIPTOR);
                    int cmd = data.readInt();
                    String extra = data.readString();
                    onMessage(cmd, extra);
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    onComplete();
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    int state = data.readInt();
                    onStateChanged(state);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

}
