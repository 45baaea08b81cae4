/*
 * Binder interface for the local router. The serving side extends Stub, and callers get a Proxy
 * from asInterface. A Proxy call writes the interface token and its arguments into a Parcel, sends
 * them with a transaction code, then reads an exception header and the result. Stub.onTransact
 * reverses each of these steps and calls the abstract method. Parcelable values travel as an int
 * flag, 1 for present and 0 for null, followed by the object, and booleans travel as int 1 or 0.
 */
package com.dorbevan.macore.router;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ILocalRouterAIDL extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ILocalRouterAIDL {
        /**
         * Each Proxy call writes this as the interface token, and enforceInterface checks it, so
         * both processes must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.dorbevan.macore.router.ILocalRouterAIDL";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
            // caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dorbevan.macore.router.ILocalRouterAIDL interface,
         * generating a proxy if needed.
         */
        public static ILocalRouterAIDL asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the Stub itself is returned, and calls run directly without
            // parcelling. Otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILocalRouterAIDL))) {
                return ((ILocalRouterAIDL) iin);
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
                    // Answers the standard binder query for the interface name, without checking a
                    // token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_checkResponseAsync: {
                    // Throws SecurityException if the parcel's token is not DESCRIPTOR, so nothing
                    // after this line runs for a mismatched caller.
                    data.enforceInterface(DESCRIPTOR);
                    RouterRequest _arg0;
                    // Reads the presence flag that the Proxy wrote. A 0 means the caller passed
                    // null, and checkResponseAsync then receives null.
                    if ((0 != data.readInt())) {
                        _arg0 = RouterRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _result = this.checkResponseAsync(_arg0);
                    // Written before the result because the Proxy calls readException before it
                    // reads the value.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_route: {
                    data.enforceInterface(DESCRIPTOR);
                    RouterRequest _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = RouterRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    MaActionResult _result = this.route(_arg0);
                    reply.writeNoException();
                    // Follows the same rule as the arguments: 1 and then the parcelled result, or
                    // only 0 when route returned null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object that it is being written
                        // as a return value.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_stopWideRouter: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.stopWideRouter();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_connectWideRouter: {
                    data.enforceInterface(DESCRIPTOR);
                    // A void call replies with nothing but the no-exception header.
                    this.connectWideRouter();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled here go to Binder, which handles its own system codes and
                    // returns false for anything else.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Stub and Proxy both use these constants, so a code must never change on one side only.
         * Since FIRST_CALL_TRANSACTION is 1, checkResponseAsync is 1, route is 2, stopWideRouter
         * is 3 and connectWideRouter is 4.
         */
        static final int TRANSACTION_checkResponseAsync = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_route = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stopWideRouter = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_connectWideRouter = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Client-side implementation that holds the remote binder and turns each method call into
         * one synchronous transaction.
         */
        private static class Proxy implements ILocalRouterAIDL {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, whereas Stub.asBinder returns the Stub itself.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean checkResponseAsync(RouterRequest routerRequset) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws, so they must not be used after the method returns.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((routerRequset != null)) {
                        _data.writeInt(1);
                        routerRequset.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make the call blocking: it returns only after the remote onTransact
                    // has filled in the reply.
                    mRemote.transact(Stub.TRANSACTION_checkResponseAsync, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // boolean is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public MaActionResult route(RouterRequest routerRequest) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MaActionResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((routerRequest != null)) {
                        _data.writeInt(1);
                        routerRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_route, _data, _reply, 0);
                    _reply.readException();
                    // Gives null when the flag is 0, which matches the Stub writing 0 for a null
                    // route result.
                    if ((0 != _reply.readInt())) {
                        _result = MaActionResult.CREATOR.createFromParcel(_reply);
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
            public boolean stopWideRouter() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token; the reply carries the boolean as an int.
                    mRemote.transact(Stub.TRANSACTION_stopWideRouter, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void connectWideRouter() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Even without a return value, the call waits for the reply so that remote
                    // exceptions still reach the caller.
                    mRemote.transact(Stub.TRANSACTION_connectWideRouter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * 判断链接异步请求的操作, 例如可能是异步回调结果, 或者是多轮交互
     *
     * @param routerRequset
     * @return 如果是异步调用, 返回true
     * @throws RemoteException
     */
    boolean checkResponseAsync(RouterRequest routerRequset) throws RemoteException;

    /**
     * 链接器的路由方法, 链接器接收到请求之后发起MA执行, 返回结果给发起者
     *
     * @param routerRequset
     * @throws RemoteException
     */
    MaActionResult route(RouterRequest routerRequset) throws RemoteException;

    /**
     * 主动停止异步请求
     *
     * @return 是否执行停止动作
     * @throws RemoteException
     */
    boolean stopWideRouter() throws RemoteException;

    /**
     * 主动连接广域路由服务
     */
    void connectWideRouter() throws RemoteException;
}
