/*
 * Declares the FM transmitter calls and carries them over Binder. A client passes the service's
 * IBinder to Stub.asInterface, which returns the local object when it lives in the same process
 * and a Proxy otherwise. Each Proxy method writes an interface token and at most one int argument
 * into a Parcel and sends it under its transaction code. On the service side onTransact checks the
 * token, maps the code back to the abstract method and writes the int result after a no-exception
 * marker, so both sides must keep the same code numbering and the same Parcel layout.
 */
package com.dorbevan.aihud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the head unit's FM transmitter service ("fmtx_service"). Every call returns
 * the service's result code, except getFreq and searchFreq, which return a frequency.
 */
public interface IFmtxService extends IInterface {
    int turnOn() throws RemoteException;

    int turnOff() throws RemoteException;

    int getStatus() throws RemoteException;

    int start() throws RemoteException;

    int stop() throws RemoteException;

    int searchFreq() throws RemoteException;

    int setFreq(int freq) throws RemoteException;

    int getFreq() throws RemoteException;

    /**
     * Base for the service side: a subclass implements the eight methods, and this class turns
     * each incoming transaction into a call to one of them.
     */
    abstract class Stub extends Binder implements IFmtxService {
        private static final String DESCRIPTOR = "com.dorbevan.aihud.IFmtxService";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, which lets onTransact
         * range-check them in one test; Stub and Proxy must agree on this numbering, or a client's
         * call lands on the wrong method.
         */
        static final int TRANSACTION_turnOn = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_turnOff = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_searchFreq = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setFreq = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getFreq = IBinder.FIRST_CALL_TRANSACTION + 7;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
         * finds it and asInterface can skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder belongs to this
         * process, and otherwise a Proxy that marshals each call.
         */
        public static IFmtxService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            return iface instanceof IFmtxService ? (IFmtxService) iface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside these eight, such as INTERFACE_TRANSACTION, go to Binder's default
            // handling.
            if (code < TRANSACTION_turnOn || code > TRANSACTION_getFreq) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller wrote a different interface token, before
            // any method runs.
            data.enforceInterface(DESCRIPTOR);
            int result;
            switch (code) {
                case TRANSACTION_turnOn: result = turnOn(); break;
                case TRANSACTION_turnOff: result = turnOff(); break;
                case TRANSACTION_getStatus: result = getStatus(); break;
                case TRANSACTION_start: result = start(); break;
                case TRANSACTION_stop: result = stop(); break;
                case TRANSACTION_searchFreq: result = searchFreq(); break;
                // setFreq is the only call that reads an argument from the incoming Parcel.
                case TRANSACTION_setFreq: result = setFreq(data.readInt()); break;
                // After the range check, only TRANSACTION_getFreq reaches this default branch.
                default: result = getFreq(); break;
            }
            // The exception marker followed by the int is exactly what Proxy.call reads back with
            // readException and then readInt.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * Client side for a service in another process; it holds the remote binder and no other
         * state.
         */
        private static class Proxy implements IFmtxService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared marshalling for all eight calls: a null arg writes no argument, so only
             * setFreq passes one. transact with flags 0 blocks until the service replies,
             * readException rethrows an exception the service reported, and the finally block
             * recycles both Parcels on every path.
             */
            private int call(int code, Integer arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int turnOn() throws RemoteException {
                return call(TRANSACTION_turnOn, null);
            }

            @Override
            public int turnOff() throws RemoteException {
                return call(TRANSACTION_turnOff, null);
            }

            @Override
            public int getStatus() throws RemoteException {
                return call(TRANSACTION_getStatus, null);
            }

            @Override
            public int start() throws RemoteException {
                return call(TRANSACTION_start, null);
            }

            @Override
            public int stop() throws RemoteException {
                return call(TRANSACTION_stop, null);
            }

            @Override
            public int searchFreq() throws RemoteException {
                return call(TRANSACTION_searchFreq, null);
            }

            @Override
            public int setFreq(int freq) throws RemoteException {
                return call(TRANSACTION_setFreq, freq);
            }

            @Override
            public int getFreq() throws RemoteException {
                return call(TRANSACTION_getFreq, null);
            }
        }
    }
}
