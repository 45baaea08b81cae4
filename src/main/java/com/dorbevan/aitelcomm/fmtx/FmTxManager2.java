/*
 * Defines the FM transmitter's binder contract and both ends of it. Stub.asInterface hands back
 * the local object when the binder lives in the same process, and otherwise wraps it in Proxy.
 * Proxy turns each call into a transaction, and the remote Stub.onTransact decodes it and
 * dispatches to the concrete service methods. Both ends derive the transaction code from a
 * method's position in CALLS, so that array is the shared numbering and its order must change on
 * both sides together. Every reply, including those of start and stop, carries an exception header
 * followed by one int.
 */
package com.dorbevan.aitelcomm.fmtx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of AIFmTxService, the FM transmitter. Every call answers an int except start
 * and stop; codes are FIRST_CALL_TRANSACTION + index in CALLS.
 */
public interface FmTxManager2 extends IInterface {

    String DESCRIPTOR = "com.dorbevan.aitelcomm.fmtx.FmTxManager2";

    /**
     * FIRST_CALL_TRANSACTION is 1, so getFrequency travels as code 1, registerListener (index 7)
     * as code 8 and getStereo as code 11; adding a call means appending a name here and a matching
     * case in onTransact.
     */
    String[] CALLS = {"getFrequency", "getPower", "getChannel", "getMode", "start", "stop", "getState",
            "registerListener", "getVersion", "getStrength", "getStereo"};

    int getFrequency() throws RemoteException;

    int getPower() throws RemoteException;

    int getChannel() throws RemoteException;

    int getMode() throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    int getState() throws RemoteException;

    int registerListener(int frequency, IFmTxFreqListener listener) throws RemoteException;

    int getVersion() throws RemoteException;

    int getStrength() throws RemoteException;

    int getStereo() throws RemoteException;

    abstract class Stub extends Binder implements FmTxManager2 {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a same-process binder yields the service object itself, so
         * calls skip parceling, while a remote one is wrapped in a new Proxy on every call.
         */
        public static FmTxManager2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof FmTxManager2 ? (FmTxManager2) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the range check, so it works without an
            // interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside CALLS fall through to Binder's default handling; only in-range codes
            // require the caller's interface token, and enforceInterface throws a
            // SecurityException on a mismatch.
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index >= CALLS.length) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result = 0;
            // Because index is bounded by CALLS.length, the default branch is reached only by
            // getStereo (index 10); start and stop leave result at 0 so every reply has the same
            // shape.
            switch (CALLS[index]) {
                case "getFrequency": result = getFrequency(); break;
                case "getPower": result = getPower(); break;
                case "getChannel": result = getChannel(); break;
                case "getMode": result = getMode(); break;
                case "start": start(); break;
                case "stop": stop(); break;
                case "getState": result = getState(); break;
                case "registerListener":
                    // Arguments are read in the order the proxy writes them: the frequency first,
                    // then the listener binder, which may be null.
                    result = registerListener(data.readInt(), IFmTxFreqListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case "getVersion": result = getVersion(); break;
                case "getStrength": result = getStrength(); break;
                default: result = getStereo(); break;
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements FmTxManager2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared marshalling for every proxy method: a non-null frequency marks the
             * registerListener call and is the only case that adds arguments after the token. The
             * name must appear exactly in CALLS, since its index becomes the code; for example
             * call("getPower", ...) sends code 2. Both parcels are recycled in finally, after the
             * result int has been read.
             */
            private int call(String name, Integer frequency, IFmTxFreqListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (frequency != null) {
                        data.writeInt(frequency);
                        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + java.util.Arrays.asList(CALLS).indexOf(name), data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override public int getFrequency() throws RemoteException { return call("getFrequency", null, null); }

            @Override public int getPower() throws RemoteException { return call("getPower", null, null); }

            @Override public int getChannel() throws RemoteException { return call("getChannel", null, null); }

            @Override public int getMode() throws RemoteException { return call("getMode", null, null); }

            @Override public void start() throws RemoteException { call("start", null, null); }

            @Override public void stop() throws RemoteException { call("stop", null, null); }

            @Override public int getState() throws RemoteException { return call("getState", null, null); }

            @Override
            public int registerListener(int frequency, IFmTxFreqListener listener) throws RemoteException {
                return call("registerListener", frequency, listener);
            }

            @Override public int getVersion() throws RemoteException { return call("getVersion", null, null); }

            @Override public int getStrength() throws RemoteException { return call("getStrength", null, null); }

            @Override public int getStereo() throws RemoteException { return call("getStereo", null, null); }
        }
    }
}
