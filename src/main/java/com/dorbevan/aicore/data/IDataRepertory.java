/*
 * Binder interface for sending bundles, registering for them and reading them by filter key. Stub
 * is the receiving side: it unpacks each transaction's Parcel and calls the matching method on the
 * implementation. Proxy2 is the calling side: it writes the arguments, sends them under the
 * matching transaction code and reads back any exception and result. The write order in each proxy
 * method must match the read order in the corresponding onTransact case, or arguments are read
 * from the wrong bytes.
 */
package com.dorbevan.aicore.data;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IDataRepertory extends IInterface {

    abstract class Stub extends Binder implements IDataRepertory {

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDataRepertory asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the implementation is returned directly and calls skip
            // parceling; otherwise every call goes through a Proxy2.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataRepertory))) {
                return ((IDataRepertory) iin);
            }
            return new IDataRepertory.Stub.Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which carries no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_DISPATCH: {
                    // Rejects a Parcel whose leading token, written by writeInterfaceToken on the
                    // calling side, does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    Bundle _arg1;
                    // A leading int marks whether a Bundle follows: 0 means null, and any other
                    // value means a Bundle is read next.
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    boolean _arg2;
                    // The boolean travels as an int, with nonzero meaning true.
                    _arg2 = (0 != data.readInt());
                    this.send(_arg0, _arg1, _arg2);
                    // writeNoException must precede any result, so that the caller's readException
                    // finds the status first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_REGISTER: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    DataCallback _arg1;
                    // The callback arrives as a binder and is turned back into a DataCallback
                    // before the call.
                    _arg1 = DataCallback.DataCallbackStub.asInterface(data.readStrongBinder());
                    this.register(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_UNREGISTER: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    DataCallback _arg1;
                    _arg1 = DataCallback.DataCallbackStub.asInterface(data.readStrongBinder());
                    this.unregister(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GETDATA: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    Bundle _result = this.getData(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the Bundle it is being written as a
                        // return value.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Calling-side stub that holds the remote binder. Each method obtains two Parcels, blocks
         * on transact and recycles both in finally, so they are released even when the call
         * throws.
         */
        private static class Proxy2 implements IDataRepertory {
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(String filter, Bundle data, boolean flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filter);
                    // Uses the same marker the stub reads: 1 followed by the Bundle, or 0 alone
                    // for null.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(((flag) ? (1) : (0)));
                    // Flags 0 makes this a two-way call that waits for the reply.
                    remote.transact(TRANSACTION_DISPATCH, _data, _reply, 0);
                    // Rethrows on this side any exception reported in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void register(String filter, DataCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filter);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    remote.transact(TRANSACTION_REGISTER, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregister(String filter, DataCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filter);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    remote.transact(TRANSACTION_UNREGISTER, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getData(String filter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filter);
                    remote.transact(TRANSACTION_GETDATA, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the stub's reply: an int flag, then the Bundle only when the flag is
                    // nonzero.
                    if ((0 != _reply.readInt())) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    void send(String filter, Bundle data, boolean flag) throws RemoteException;

    void register(String filter, DataCallback callback) throws RemoteException;

    void unregister(String filter, DataCallback callback) throws RemoteException;

    Bundle getData(String filter) throws RemoteException;

    static final String DESCRIPTOR = "com.dorbevan.aicore.data.IDataRepertory";

    /**
     * Transaction codes count up from FIRST_CALL_TRANSACTION. Both sides must use the same
     * numbers, since onTransact chooses the method by code alone.
     */
    static final int TRANSACTION_DISPATCH = Binder.FIRST_CALL_TRANSACTION;

    static final int TRANSACTION_REGISTER = Binder.FIRST_CALL_TRANSACTION + 1;

    static final int TRANSACTION_UNREGISTER = Binder.FIRST_CALL_TRANSACTION + 2;

    static final int TRANSACTION_GETDATA = Binder.FIRST_CALL_TRANSACTION + 3;
}
