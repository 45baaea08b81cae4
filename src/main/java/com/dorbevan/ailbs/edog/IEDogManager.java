/*
 * Declares the eight e-dog service calls and both ends of their binder wiring: Proxy packs the
 * interface token and any argument and transacts with code FIRST_CALL_TRANSACTION plus the call's
 * index, and Stub.onTransact checks the token, unpacks in the same order and invokes the
 * implementation. Booleans travel as ints 1 or 0, listeners as strong binders, and no call returns
 * a value beyond the exception status. Indexes are fixed by position in both the switch and Proxy,
 * so both must change together.
 */
package com.dorbevan.ailbs.edog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.edog.listener.EDogListener;

/**
 * Binder contract of the e-dog service (AIEDogService). Each call is two-way, codes run from
 * FIRST_CALL_TRANSACTION in the order of the methods.
 */
public interface IEDogManager extends IInterface {

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void setEnabled(boolean enabled) throws RemoteException;

    void setScanning(boolean scanning) throws RemoteException;

    void addListener(EDogListener listener) throws RemoteException;

    void removeListener(EDogListener listener) throws RemoteException;

    void clearListener() throws RemoteException;

    void reset() throws RemoteException;

    abstract class Stub extends Binder implements IEDogManager {
        /**
         * Must match on both ends: Proxy writes it as the token and enforceInterface compares
         * against it.
         */
        private static final String DESCRIPTOR = "com.dorbevan.ailbs.edog.IEDogManager";

        public Stub() {
            // Registers the stub under DESCRIPTOR so asInterface hands a same-process caller this
            // object itself and no parcel is built.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEDogManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEDogManager) {
                return (IEDogManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // For example setScanning(true) sends FIRST_CALL_TRANSACTION + 3 with an int 1, which
            // gives index 3 here, and readInt() != 0 is then true.
            int index = code - IBinder.FIRST_CALL_TRANSACTION;
            // Codes past the eight calls fall to Binder's own handling; this bound must be raised
            // when a call is added.
            if (index < 0 || index > 7) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checked before any argument is read, since the token is the first item Proxy writes.
            data.enforceInterface(DESCRIPTOR);
            switch (index) {
                case 0:
                    start();
                    break;
                case 1:
                    stop();
                    break;
                case 2:
                    setEnabled(data.readInt() != 0);
                    break;
                case 3:
                    setScanning(data.readInt() != 0);
                    break;
                case 4:
                    // The raw binder is turned back into an EDogListener by its stub before the
                    // implementation gets it.
                    addListener(EDogListener.EDogListenerStub.asInterface(data.readStrongBinder()));
                    break;
                case 5:
                    removeListener(EDogListener.EDogListenerStub.asInterface(data.readStrongBinder()));
                    break;
                case 6:
                    clearListener();
                    break;
                // Only index 7 reaches here, given the range check above.
                default:
                    reset();
                    break;
            }
            // Reached only when the implementation returns normally; Proxy's readException
            // consumes this status.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IEDogManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * One call: an int argument when not null, or the listener's binder when given.
             */
            private void call(int index, Integer value, EDogListener listener) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, also when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (value != null) {
                        data.writeInt(value);
                    }
                    // Only add and remove carry a binder; a null listener is sent as a null
                    // binder.
                    if (index == 4 || index == 5) {
                        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    }
                    // Flags 0 make the call block until the service has replied.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                call(0, null, null);
            }

            @Override
            public void stop() throws RemoteException {
                call(1, null, null);
            }

            @Override
            public void setEnabled(boolean enabled) throws RemoteException {
                call(2, enabled ? 1 : 0, null);
            }

            @Override
            public void setScanning(boolean scanning) throws RemoteException {
                call(3, scanning ? 1 : 0, null);
            }

            @Override
            public void addListener(EDogListener listener) throws RemoteException {
                call(4, null, listener);
            }

            @Override
            public void removeListener(EDogListener listener) throws RemoteException {
                call(5, null, listener);
            }

            @Override
            public void clearListener() throws RemoteException {
                call(6, null, null);
            }

            @Override
            public void reset() throws RemoteException {
                call(7, null, null);
            }
        }
    }
}
