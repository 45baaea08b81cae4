/*
 * Declares the four route calls of the remote route service, plus the binder plumbing that carries
 * them between processes. On the client side, RouteProxy writes each call's arguments into a
 * Parcel and transacts with a fixed code. On the service side, RouteStub.onTransact reads them
 * back in the same order and calls the matching method of its subclass. asInterface chooses
 * between the two, so callers in the service's own process skip parceling entirely. The proxy's
 * write order, the stub's read order and the transaction codes must change together.
 */
package com.dorbevan.ailbs.route;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.route.listener.RouteQueryResultListener;

public interface IRoute extends IInterface {

    void route(RouteSearchOption option, RouteQueryResultListener listener, int sourceIndex) throws RemoteException;

    void reroute(RouteSearchOption option, RouteQueryResultListener listener, int sourceIndex) throws RemoteException;

    void cancelRoute() throws RemoteException;

    void cancelReroute() throws RemoteException;

    abstract class RouteStub extends Binder implements IRoute {

        private static final String DESCRIPTOR = "com.dorbevan.ailbs.route.IRoute";

        /**
         * Registering the stub under DESCRIPTOR lets queryLocalInterface find it when asInterface
         * is handed this binder inside the same process.
         */
        public RouteStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRoute asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match means the stub itself is returned and calls become plain method calls;
            // any other binder is wrapped in a RouteProxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRoute) {
                return ((IRoute) iin);
            }
            return new RouteProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Replies with the descriptor so the other side can check which interface this
                    // binder implements; no interface token is read for this code.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_route:
                    // A parcel whose interface token does not match DESCRIPTOR is rejected before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    RouteSearchOption _option = null;
                    // Reads the 1/0 presence flag that the proxy writes ahead of the option; 0
                    // leaves the option null.
                    if (0 != data.readInt()) {
                        _option = RouteSearchOption.CREATOR.createFromParcel(data);
                    }
                    // The listener arrives as a raw binder and is turned back into a
                    // RouteQueryResultListener here.
                    RouteQueryResultListener _listener = RouteQueryResultListener.Stub.asInterface(data.readStrongBinder());
                    int _sourceIndex = data.readInt();
                    this.route(_option, _listener, _sourceIndex);
                    // Marks the reply as successful; the proxy's readException reads this marker.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reroute:
                    data.enforceInterface(DESCRIPTOR);
                    RouteSearchOption _option2 = null;
                    if (0 != data.readInt()) {
                        _option2 = RouteSearchOption.CREATOR.createFromParcel(data);
                    }
                    RouteQueryResultListener _listener2 = RouteQueryResultListener.Stub.asInterface(data.readStrongBinder());
                    int _sourceIndex2 = data.readInt();
                    this.reroute(_option2, _listener2, _sourceIndex2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelRoute:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelRoute();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelReroute:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelReroute();
                    reply.writeNoException();
                    return true;
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class RouteProxy implements IRoute {
            /**
             * The service's binder; every proxied call is sent through it.
             */
            private IBinder remote;

            RouteProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void route(RouteSearchOption option, RouteQueryResultListener listener, int sourceIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Writes go in this order: token, presence flag and option, listener binder,
                    // source index. It must match the reads in onTransact.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != option) {
                        _data.writeInt(1);
                        option.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((null != listener ? listener.asBinder() : null));
                    _data.writeInt(sourceIndex);
                    // Flags 0 makes this a two-way call that blocks until the service replies;
                    // readException then rethrows any exception the service wrote into the reply.
                    remote.transact(TRANSACTION_route, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reroute(RouteSearchOption option, RouteQueryResultListener listener, int sourceIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != option) {
                        _data.writeInt(1);
                        option.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((null != listener ? listener.asBinder() : null));
                    _data.writeInt(sourceIndex);
                    // Same wire layout as route, told apart only by the transaction code.
                    remote.transact(TRANSACTION_reroute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelRoute() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the service looks up the handle it stored itself.
                    remote.transact(TRANSACTION_cancelRoute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelReroute() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_cancelReroute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order; proxy and stub read
         * these same constants, so both ends must be built from the same values.
         */
        static final int TRANSACTION_route = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_reroute = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancelRoute = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_cancelReroute = (IBinder.FIRST_CALL_TRANSACTION + 3);
    }
}
