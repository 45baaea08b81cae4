/*
 * Binder interface for the wide router, built like ILocalRouterAIDL: a Stub dispatches incoming
 * transactions and a Proxy parcels outgoing calls. Every method takes a package name as its first
 * argument, written as a string right after the interface token. checkResponseAsync and route then
 * add a RouterRequest as an int flag plus the object. Transaction codes are dispatched only by
 * this interface's own binder, so sharing values with ILocalRouterAIDL causes no clash.
 */
package com.dorbevan.macore.router;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWideRouterAIDL extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IWideRouterAIDL {
        /**
         * Must be the same on both ends: the Proxy writes it as the token, and onTransact checks
         * it with enforceInterface.
         */
        private static final String DESCRIPTOR = "com.dorbevan.macore.router.IWideRouterAIDL";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dorbevan.macore.router.IWideRouterAIDL interface,
         * generating a proxy if needed.
         */
        public static IWideRouterAIDL asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Callers in the same process get the Stub itself; callers in another process get a
            // Proxy over the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IWideRouterAIDL))) {
                return ((IWideRouterAIDL) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_checkResponseAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // The string is read before the request flag, in the order the Proxy wrote
                    // them, and swapping either side would misread the parcel. readString can
                    // return null, which is passed on unchanged.
                    _arg0 = data.readString();
                    RouterRequest _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = RouterRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    boolean _result = this.checkResponseAsync(_arg0, _arg1);
                    reply.writeNoException();
                    // Reply layout: the no-exception header, then 1 for true or 0 for false.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_route: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    RouterRequest _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = RouterRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    MaActionResult _result = this.route(_arg0, _arg1);
                    reply.writeNoException();
                    // Writes 1 followed by the result, or 0 when route returned null; the Proxy
                    // reads the same flag.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // The same constant as Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reached
                        // here through MaActionResult.
                        _result.writeToParcel(reply, com.dorbevan.macore.router.MaActionResult.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_stopRouter: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    // Only the package name is read, since stopRouter takes no request.
                    boolean _result = this.stopRouter(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder, which returns false for codes it does
                    // not handle.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Used by both Stub and Proxy. Since FIRST_CALL_TRANSACTION is 1, checkResponseAsync is 1,
         * route is 2 and stopRouter is 3.
         */
        static final int TRANSACTION_checkResponseAsync = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_route = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stopRouter = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Turns each call into a blocking transaction on the remote binder, with the same parcel
         * layout that onTransact reads.
         */
        private static class Proxy implements IWideRouterAIDL {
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
            public boolean checkResponseAsync(String packageName, RouterRequest routerRequset) throws RemoteException {
                // Pooled parcels, recycled in finally even if the transaction fails.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written before the request flag, which is the order onTransact reads them
                    // in.
                    _data.writeString(packageName);
                    if ((routerRequset != null)) {
                        _data.writeInt(1);
                        routerRequset.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 mean the call waits until the remote side has written its reply.
                    mRemote.transact(Stub.TRANSACTION_checkResponseAsync, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side before the boolean is
                    // read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public MaActionResult route(String packageName, RouterRequest routerRequset) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MaActionResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    if ((routerRequset != null)) {
                        _data.writeInt(1);
                        routerRequset.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_route, _data, _reply, 0);
                    _reply.readException();
                    // A 0 flag gives null, matching a null result on the remote side.
                    if ((0 != _reply.readInt())) {
                        _result = com.dorbevan.macore.router.MaActionResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean stopRouter(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the package name follows the token, matching the single readString in
                    // onTransact.
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_stopRouter, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Implemented by a subclass of Stub on the serving side. packageName arrives exactly as the
     * caller wrote it and may be null.
     */
    public boolean checkResponseAsync(String packageName, RouterRequest routerRequset) throws RemoteException;

    public MaActionResult route(String packageName, RouterRequest routerRequset) throws RemoteException;

    public boolean stopRouter(String packageName) throws RemoteException;
}
