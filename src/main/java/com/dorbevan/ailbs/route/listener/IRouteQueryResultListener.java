/*
 * Binder interface that carries route search outcomes across processes: success with the option
 * and result, or failure with the option, a code and a message. Stub is the receiving side a
 * listener extends; asInterface gives callers either that local object or a Proxy that writes the
 * arguments into a Parcel and sends them one way. The Proxy's write order and the Stub's read
 * order must match field for field.
 */
package com.dorbevan.ailbs.route.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;

public interface IRouteQueryResultListener extends IInterface {
    void onSuccess(RouteSearchOption routeSearchOption, RouteSearchResult routeSearchResult) throws RemoteException;
    void onError(RouteSearchOption routeSearchOption, int errCode, String errMsg) throws RemoteException;
    abstract class Stub extends Binder implements IRouteQueryResultListener {
        /**
         * Written as the token by Proxy, checked by Stub, and used to register and look up the
         * local object.
         */
        private static final String DESCRIPTOR = "com.dorbevan.ailbs.route.listener.IRouteQueryResultListener";
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        /**
         * Stands in for a listener in another process; each call marshals its arguments and sends
         * them through the binder.
         */
        private static class Proxy implements IRouteQueryResultListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.dorbevan.ailbs.route.listener.IRouteQueryResultListener";
            }

            public void onSuccess(RouteSearchOption routeSearchOption, RouteSearchResult routeSearchResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.route.listener.IRouteQueryResultListener");
                    // Each parcelable is preceded by 1 when present and 0 when null, so the
                    // receiver knows whether to read one.
                    if (routeSearchOption != null) {
                        data.writeInt(1);
                        routeSearchOption.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (routeSearchResult != null) {
                        data.writeInt(1);
                        routeSearchResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // listener to run.
                    this.mRemote.transact(TRANSACTION_onSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

            public void onError(RouteSearchOption routeSearchOption, int errCode, String errMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.route.listener.IRouteQueryResultListener");
                    if (routeSearchOption != null) {
                        data.writeInt(1);
                        routeSearchOption.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(errCode);
                    data.writeString(errMsg);
                    this.mRemote.transact(TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor so asInterface in the same process finds
            // it and skips the Proxy.
            attachInterface(this, "com.dorbevan.ailbs.route.listener.IRouteQueryResultListener");
        }

        public static IRouteQueryResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.dorbevan.ailbs.route.listener.IRouteQueryResultListener");
            // A local match is returned directly, so its methods run in place; any other binder is
            // wrapped in a Proxy.
            return (iin == null || !(iin instanceof IRouteQueryResultListener)) ? new Proxy(obj) : (IRouteQueryResultListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Arguments are read in the order the Proxy wrote them; enforceInterface rejects a
            // parcel whose token is a different descriptor.
            RouteSearchResult routeSearchResult = null;
            switch (code) {
                case TRANSACTION_onSuccess /*1*/:
                    RouteSearchOption routeSearchOption;
                    data.enforceInterface("com.dorbevan.ailbs.route.listener.IRouteQueryResultListener");
                    if (data.readInt() != 0) {
                        routeSearchOption = RouteSearchOption.CREATOR.createFromParcel(data);
                    } else {
                        routeSearchOption = null;
                    }
                    if (data.readInt() != 0) {
                        routeSearchResult = RouteSearchResult.CREATOR.createFromParcel(data);
                    }
                    onSuccess(routeSearchOption, routeSearchResult);
                    return true;
                case TRANSACTION_onError /*2*/:
                    RouteSearchOption errorOption;
                    data.enforceInterface("com.dorbevan.ailbs.route.listener.IRouteQueryResultListener");
                    if (data.readInt() != 0) {
                        errorOption = RouteSearchOption.CREATOR.createFromParcel(data);
                    } else {
                        errorOption = null;
                    }
                    // errCode is read before errMsg, matching the order the Proxy's onError writes
                    // them.
                    onError(errorOption, data.readInt(), data.readString());
                    return true;
                // Answers with the descriptor in reply; unknown codes go to Binder's default
                // handling.
                case 1598968902:
                    reply.writeString("com.dorbevan.ailbs.route.listener.IRouteQueryResultListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
